/*
 * Application subclass that, when the process starts, sets up crash reporting, ads, the X5 web
 * core, the utility library, the HTTP client and push. It also holds state shared across the whole
 * process. The static INSTANCE and context let code outside activities reach it. The payment,
 * force-update and current-user fields live only in memory and reset when the process restarts.
 * The user bean is created lazily, so getmUser never returns null.
 */
package cn.rallerel.ht.shr.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.rallerel.ht.shr.bean.VoipUserInfoBean;
import cn.rallerel.ht.shr.http.HtHttpInterceptor;
import cn.rallerel.ht.shr.http.UserAgentInterceptor;

import com.allen.library.RxHttpUtils;
import com.allen.library.config.OkHttpConfig;
import com.allen.library.cookie.store.SPCookieStore;
import com.blankj.utilcode.util.Utils;
import com.hubcloud.adhubsdk.AdHub;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import okhttp3.OkHttpClient;

public class HTApp extends Application {

    private static Context mContext;
    /**
     * INSTANCE is set in onCreate, so getInstance returns null before the Application has been
     * created.
     */
    private static HTApp INSTANCE;
    private OkHttpClient okHttpClient;
    public static final String ADS_ID = "YOUR_ADHUB_APP_ID";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static Activity mainContext;
    private boolean isSuccessPay ;
    private boolean isForceUpdate ;

    private VoipUserInfoBean mUser;

    public static HTApp getInstance() {
        return INSTANCE;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // mContext is the application context, so getContext stays valid for the life of the
        // process once onCreate has run.
        mContext = getApplicationContext();
        AdHub.initialize(getApplicationContext(), ADS_ID);
        initX5();
        INSTANCE = this;
        // Utils.init hands the utility library this Application, which SPUtils needs for G's token
        // and phone lookups.
        Utils.init(this);
        // This wires RxHttpUtils to the shared OkHttpClient, so network requests must not start
        // before onCreate reaches here.
        initRxHttpUtils();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

    }

    public static Context getContext() {
        return mContext;
    }

    private void initRxHttpUtils() {
        RxHttpUtils.getInstance().init(this);
        RxHttpUtils.getInstance()
                .init(this)
                .config()
                .setBaseUrl(System.getProperty("ht.api", "http://api.shop.example/"))
                .setOkClient(getOkHttpClient());

    }

    /**
     * The client is built once and cached. Every later call returns the same instance, so its
     * cookie store and interceptors are shared by all requests made through RxHttpUtils.
     */
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpConfig.Builder(this)
                    .setCache(true)
                    .setCookieType(new SPCookieStore(this))
                    .setReadTimeout(10)
                    .setWriteTimeout(10)
                    .setConnectTimeout(10)
                    .setDebug(false)
                    .setAddInterceptor(new UserAgentInterceptor(this, null))
                    .setAddInterceptor(new HtHttpInterceptor())
                    .build();
        }
        return okHttpClient;
    }

    public void initX5(){
        // Both callbacks are empty, so the outcome of X5 initialization is not acted on.
        QbSdk.PreInitCallback qSdkInitCallBack = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        QbSdk.initX5Environment(getApplicationContext(), qSdkInitCallBack);
    }

    public boolean isSuccessPay() {
        return isSuccessPay;
    }

    public void setSuccessPay(boolean successPay) {
        isSuccessPay = successPay;
    }

    public VoipUserInfoBean getmUser() {
        // Until setmUser stores real data, callers get an empty bean whose strings are null and
        // whose role_value is 0.
        if (mUser == null) {
            mUser = new VoipUserInfoBean();
        }
        return mUser;
    }

    public void setmUser(VoipUserInfoBean mUser) {
        this.mUser = mUser;
    }

    public boolean getForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }
}

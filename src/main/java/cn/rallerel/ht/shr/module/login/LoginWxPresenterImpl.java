/*
 * Carries out WeChat sign-in in three steps. onAuthWeChat trades an authorization code for a
 * token, onWeChatUserinfo checks an access token against an openid, and onLoginWeChat logs in to
 * the app server with the openid and unionid. The first two steps use the app's shared OkHttp
 * client and hand the raw response text to the view, which must parse it and call the next step.
 * The last step stores member data and broadcasts success, as the phone login does.
 */
package cn.rallerel.ht.shr.module.login;

import cn.rallerel.ht.shr.bean.LoginBean;
import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;
import cn.rallerel.ht.shr.util.RxBus;
import cn.rallerel.ht.shr.util.RxBusUtil;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class LoginWxPresenterImpl extends LoginWxContract.Presenter {
    /**
     * When the system property "ht.wx" is set, it replaces the base address; both URLs are built
     * once, when the class loads.
     */
    private static final String oAuth = System.getProperty("ht.wx", "https://api.weixin.qq.com/") + "sns/oauth2/access_token?appid=";
    private static final String authUrl = System.getProperty("ht.wx", "https://api.weixin.qq.com/") + "sns/auth?";


    @Override
    void onAuthWeChat(String code) {
        // The authorization_code grant type asks the token endpoint to exchange the one-time code
        // received from the WeChat client.
        StringBuffer url = new StringBuffer(oAuth)
                .append("YOUR_WECHAT_APP_ID")
                .append("&secret=")
                .append("YOUR_WECHAT_APP_SECRET")
                .append("&code=")
                .append(code)
                .append("&grant_type=authorization_code");
        Request request = new Request.Builder()
                .url(url.toString())
                .build();
        // enqueue returns at once, and OkHttp runs the callbacks on its own worker thread, so the
        // view methods below are called off the main thread.
        HTApp.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any I/O failure, such as no connection or a timeout, is reported with one fixed
                // network message.
                mView.onError("请检查网络");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A successful status passes the whole body text on, and string() reads and closes
                // the body. Otherwise the response is closed and its HTTP status message becomes
                // the error.
                if (response.isSuccessful()) {
                    mView.onSuccess(response.body().string());
                } else {
                    response.close();
                    mView.onError(response.message());
                }
            }
        });

    }

    /**
     * 根据 access_token 和 openID 请求微信接口
     * http请求方式: GET
     */
    void onWeChatUserinfo(String openId, String accessToken) {
        // authUrl already ends with "?", so the query here begins with "&access_token=".
        StringBuffer url = new StringBuffer(authUrl)
                .append("&access_token=")
                .append(accessToken)
                .append("&openid=")
                .append(openId);
        Request request = new Request.Builder()
                .url(url.toString())
                .build();
        HTApp.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mView.onError("请检查网络");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body goes to onWxSuccess, so the view can tell this reply apart from the
                    // token reply sent to onSuccess.
                    mView.onWxSuccess(response.body().string());
                } else {
                    response.close();
                    mView.onError(response.message());
                }
            }
        });

    }



    /**
     * No start-up work; requests are made only when the view calls a step.
     */
    @Override
    public void onStart() {

    }

    /**
     * 微信登录
     */
    public void onLoginWeChat(final String openId, final String unionid) {
        // No phone or SMS code is sent here; the server is asked to log in by the WeChat ids
        // alone.
        Map<String, Object> params = new HashMap<>(10);
        params.put("api_action", "Member.Member.wxLogin");
        params.put("OpenId", openId);
        params.put("Unionid", unionid);
        params.put("Type", 1);
        params.put("IP", NetworkUtils.getIPAddress(true));
        RxHttpUtils.createApi(ApiService.class)
                .login(params)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog("正在授权登录中...")))
                .subscribe(new ResponseObserver<LoginBean>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(LoginBean loginBean) {
                        mView.showToast("登录成功");
                        SPUtils.getInstance().put("MemberId", loginBean.getMemberId() + "");
                        SPUtils.getInstance().put("rolevalue", loginBean.getRoleValue());
                        // The "phone" key receives the member name from the response, because no
                        // phone is entered on this path.
                        SPUtils.getInstance().put("phone", loginBean.getMemberName());
                        SPUtils.getInstance().put("access_token", loginBean.getToken());
                        mView.finishActivity();
                        RxBusUtil.getInstance().post("login_success", true);
                        RxBus.INSTANCE.post(loginBean);
                    }

                    // A server-side failure hands both ids back with the message, so the view
                    // still has them when it handles the error.
                    @Override
                    protected void onFailure(String code, String msg) {
                        mView.onLoginWeChatError(msg, openId, unionid);
                    }
                });

    }
}

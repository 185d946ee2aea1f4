/*
 * Base for activities paired with a presenter: onCreate sets the layout, registers the activity
 * with ActivityTaskManager, builds and attaches the presenter, starts it, then calls initView, and
 * onDestroy detaches the presenter and unregisters the activity. It also keeps one reusable
 * progress dialog per activity, which RxSchedulers.io_main can show and dismiss around a request.
 * The WeChat pay and share helpers send only after initWX has created api.
 */
package cn.rallerel.ht.shr.module.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import cn.rallerel.ht.shr.bean.PayBean;
import cn.rallerel.ht.shr.bean.ResponseBean;
import cn.rallerel.ht.shr.bean.ShareMessage;
import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.util.ActivityTaskManager;
import cn.rallerel.ht.shr.util.ToastUtil;
import cn.rallerel.ht.shr.view.MaterialDialogFactory;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * MVP模式Activity 基类: the presenter P is made from the type argument, attached and started
 * before initView().
 */
public abstract class BaseActivity<P extends BasePresenter> extends RxAppCompatActivity implements BaseView {

    /**
     * Set in onCreate before initView, so subclasses may use it there and in every later callback.
     */
    protected P mPresenter;
    protected MaterialDialog mMaterialDialog;
    /**
     * Null until initWX runs; payWx and shareUrl check for that and show a toast instead of
     * sending.
     */
    public IWXAPI api;

    protected abstract int getContentViewLayoutID();

    protected abstract void initView();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayoutID());
        ActivityTaskManager.getInstance().addActivity(this);
        // BasePresenter.create receives the concrete activity class; the cast is unchecked, so a
        // presenter of the wrong type fails only where a subclass uses mPresenter as its own P.
        mPresenter = (P) BasePresenter.create(getClass());
        // attachView and onStart run before initView, so views set up there can already call the
        // presenter.
        mPresenter.attachView(this);
        mPresenter.onStart();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Used without a null check, relying on onCreate having assigned mPresenter.
        mPresenter.detachView();
        ActivityTaskManager.getInstance().removeActivity(this);
    }

    @Override
    public <T> LifecycleTransformer<ResponseBean<T>> bindLifecycle() {
        // Streams composed with this transformer stop when the activity reaches DESTROY.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public Dialog getProgressDialog(@StringRes int strResId) {
        // One dialog per activity is reused; later calls only change its content, so every caller
        // gets the same Dialog object.
        if (mMaterialDialog == null) {
            mMaterialDialog = MaterialDialogFactory.getProgressDialog(this, strResId);
        } else {
            mMaterialDialog.setContent(strResId);
        }
        return mMaterialDialog;
    }

    @Override
    public Dialog getProgressDialog(CharSequence message) {
        if (mMaterialDialog == null) {
            mMaterialDialog = MaterialDialogFactory.getProgressDialog(this, message);
        } else {
            mMaterialDialog.setContent(message);
        }
        return mMaterialDialog;
    }

    @Override
    public Dialog getProgressDialog() {
        if (mMaterialDialog == null) {
            // A new dialog starts with an empty message; an existing one keeps its last text,
            // unlike the two overloads above.
            mMaterialDialog = MaterialDialogFactory.getProgressDialog(this, "");
        }
        return mMaterialDialog;
    }

    protected void initWX() {
        // Must run before payWx or shareUrl; it creates the client for HTApp.APP_ID and registers
        // that id.
        api = WXAPIFactory.createWXAPI(this, HTApp.APP_ID, false);
        api.registerApp(HTApp.APP_ID);
    }

    public void payWx(PayBean res) {
        try {
            PayReq req = new PayReq();
            req.appId = res.getAppid();
            req.partnerId = res.getPartnerId();
            req.prepayId = res.getPrepayId();
            req.packageValue = res.getPackaged();
            req.nonceStr = res.getNonceStr();
            req.timeStamp = res.getTimeStamp();
            req.sign = res.getSign();
            // extData is a fixed string; nothing in the PayBean supplies it.
            req.extData = "app data"; // optional
            // The request is built before this check, so a missing api only skips sending and
            // shows 支付失败.
            if (api == null) {
                ToastUtil.showToast("支付失败");
                return;
            }
            // The return value of sendReq is ignored here.
            api.sendReq(req);
        } catch (Exception e) {
            // Any exception while building or sending, such as a null res, ends up here as 微信支付失败.
            ToastUtil.showToast("微信支付失败");
            e.printStackTrace();
        }
    }

    /**
     * 分享活动: json holds share_url, title and description (a ShareMessage).
     *
     * @param scene 0 微信好友, 1 朋友圈
     */
    public void shareActive(String json, int scene) {
        try {
            // Malformed JSON throws from Gson into the catch; a null json makes Gson return null,
            // and the getter call on it then throws into the same catch.
            ShareMessage message = new Gson().fromJson(json, ShareMessage.class);
            shareUrl(message.getShare_url(), message.getTitle(), message.getDescription(), scene);
        } catch (Exception e) {
            ToastUtil.showToast("分享失败");
            e.printStackTrace();
        }
    }

    /**
     * 分享网页到微信
     *
     * @param scene 0 微信好友, 1 朋友圈
     */
    public void shareUrl(String url, String title, String description, int scene) {
        if (api == null) {
            ToastUtil.showToast("分享失败");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // "webpage" followed by the current time in milliseconds keeps each share's transaction id
        // distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any scene other than 0 goes to the timeline, not only 1.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * 充值成功提示
     */
    public void showRechargeDialog() {
        // A recharge result that arrives while the activity is closing shows nothing.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("充值成功")
                .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                .show();
    }
}

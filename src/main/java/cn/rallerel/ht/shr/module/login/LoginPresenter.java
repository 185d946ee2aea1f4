/*
 * Runs the phone login flow for LoginContract.View. It sends SMS codes, runs a 60-second resend
 * countdown, and posts login or WeChat-binding requests. On success it stores the returned member
 * data in SPUtils and broadcasts the result. The constructor subscribes to the "register" RxBus
 * tag so that finishing registration also closes the login screen, and destroy unregisters that
 * subscription. Network calls are bound to the view's lifecycle and show a progress dialog while
 * in flight.
 */
package cn.rallerel.ht.shr.module.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.LoginBean;
import cn.rallerel.ht.shr.global.HTConst;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;
import cn.rallerel.ht.shr.mvp.ClmPresenter;
import cn.rallerel.ht.shr.util.RxBus;
import cn.rallerel.ht.shr.util.RxBusUtil;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @describe 登录presenter
 */
public class LoginPresenter extends ClmPresenter<LoginContract.View>
        implements LoginContract.Presenter {

    /**
     * Countdown length in seconds, and also the last value the timer emits.
     */
    private static final int TIMER_DURATION = 60;
    /**
     * Kept so that destroy can unregister this exact stream from the "register" tag.
     */
    private Observable<Boolean> mRegObservable;

    public LoginPresenter(@NonNull LoginContract.View view) {
        super(view);
        // Subscribed in the constructor, so the event is heard even before start runs.
        initEvent();
    }

    @Override
    public void start(@Nullable Bundle savedInstanceState) {
        super.start(savedInstanceState);
        // The version label is filled with the installed app's version name and shown on start.
        mView.setTvVersion(AppUtils.getAppVersionName());
        mView.setTvVersionVisibility(View.VISIBLE);
    }

    private void initEvent() {
        mRegObservable = RxBusUtil.getInstance()
                .register("register");

        // A true value on "register" closes the screen and posts "login_success", the same signal
        // a direct login sends; false is ignored.
        mCompositeDisposable.add(
                mRegObservable.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(success -> {
                            if (success) {
                                mView.finishActivity();
                                RxBusUtil.getInstance().post("login_success", true);
                            }
                        })
        );
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removes this stream from the bus under the "register" tag after the base teardown.
        RxBusUtil.getInstance().unregister("register", mRegObservable);
    }

    private void startTimer() {
        // intervalRange(1, 60, 0, 1, SECONDS) emits 1 at once and then one number per second up to
        // 60. Count 1 shows "59s" and count 59 shows "1s". Count 60 re-enables the button and
        // restores its label.
        mCompositeDisposable.add(
                Observable.intervalRange(1, TIMER_DURATION, 0, 1, TimeUnit.SECONDS)
                        .compose(mView.bindToLife())
                        .compose(Transformer.switchSchedulers())
                        .subscribe(count -> {
                            // The button stays disabled for every value below 60, so another code
                            // cannot be requested until the countdown ends.
                            if (count >= TIMER_DURATION) {
                                mView.setCodeEnable(true);
                                mView.resetCodeText();
                            } else {
                                mView.setCodeEnable(false);
                                mView.setCodeText((TIMER_DURATION - count) + "s");
                            }
                        })
        );
    }

    @Override
    public void getCode(String phone) {
        // Only emptiness is checked here; the 11-character rule applies to login and loginWeChat,
        // not to sending a code.
        if (TextUtils.isEmpty(phone)) {
            mView.showToast(R.string.please_input_phone);
            return;
        }
        Map<String, Object> args = new HashMap<>(10);
        args.put("Phone", phone);
        args.put("Type", HTConst.SMS_LOGIN);
        args.put("api_action", "Member.Member.sendSms");
        RxHttpUtils
                .createApi(ApiService.class)
                .sendSMS(args)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.get_sms_ing)))
                .subscribe(new ResponseObserver<Void>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(Void data) {
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button usable.
                        startTimer();
                    }
                });
    }

    @Override
    public void loginWeChat(String phone, String code, String openId, String unionid) {
        // Checks run in order: empty phone, a length other than 11, then empty code. The first
        // failure shows its toast and nothing is sent. For example, "1380013800" has 10 characters
        // and stops at the length check.
        if (TextUtils.isEmpty(phone)) {
            mView.showToast(R.string.please_input_phone);
            return;
        }

        if (phone.length() != 11) {
            mView.showToast(R.string.please_input_valid_phone);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            mView.showToast(R.string.please_input_code);
            return;
        }

        // Same fields as login, with api_action bindWechat and the two WeChat ids added, sent
        // through the same login endpoint.
        Map<String, Object> args = new HashMap<>(10);
        args.put("api_action", "Member.Member.bindWechat");
        args.put("Phone", phone);
        args.put("OpenId", openId);
        args.put("Unionid", unionid);
        args.put("Code", code);
        args.put("Type", 1);
        // The true argument asks NetworkUtils for the device's IPv4 address.
        args.put("IP", NetworkUtils.getIPAddress(true));

        RxHttpUtils
                .createApi(ApiService.class)
                .login(args)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.login_ing)))
                .subscribe(new ResponseObserver<LoginBean>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(LoginBean loginBean) {

                        mView.showToast("登录成功");
                        // MemberId is stored as a string through concatenation, and the phone
                        // typed by the user is stored rather than a value from the response.
                        SPUtils.getInstance().put("MemberId", loginBean.getMemberId() + "");
                        SPUtils.getInstance().put("rolevalue", loginBean.getRoleValue());
                        SPUtils.getInstance().put("phone", phone);
                        SPUtils.getInstance().put("access_token", loginBean.getToken());

                        // The screen closes before the events go out. "login_success" carries true
                        // on one bus, and the full LoginBean is posted on the other.
                        mView.finishActivity();
                        RxBusUtil.getInstance().post("login_success", true);
                        RxBus.INSTANCE.post(loginBean);
                    }
                });
    }

    @Override
    public void login(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            mView.showToast(R.string.please_input_phone);
            return;
        }

        if (phone.length() != 11) {
            mView.showToast(R.string.please_input_valid_phone);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            mView.showToast(R.string.please_input_code);
            return;
        }

        Map<String, Object> args = new HashMap<>(10);
        args.put("api_action", "Member.Member.login");
        args.put("Phone", phone);
        args.put("Code", code);
        args.put("Type", 1);
        args.put("IP", NetworkUtils.getIPAddress(true));

        RxHttpUtils
                .createApi(ApiService.class)
                .login(args)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.login_ing)))
                .subscribe(new ResponseObserver<LoginBean>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(LoginBean loginBean) {

                        // Success handling is the same as in loginWeChat, so the two paths leave
                        // identical stored keys and events.
                        mView.showToast("登录成功");
                        SPUtils.getInstance().put("MemberId", loginBean.getMemberId() + "");
                        SPUtils.getInstance().put("rolevalue", loginBean.getRoleValue());
                        SPUtils.getInstance().put("phone", phone);
                        SPUtils.getInstance().put("access_token", loginBean.getToken());

                        mView.finishActivity();
                        RxBusUtil.getInstance().post("login_success", true);
                        RxBus.INSTANCE.post(loginBean);
                    }
                });
    }
}

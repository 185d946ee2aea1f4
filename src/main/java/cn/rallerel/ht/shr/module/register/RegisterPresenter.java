/*
 * Runs phone-and-SMS-code registration through the same LoginContract view that the login screen
 * uses. getCode checks the phone, requests a registration SMS and, on success, starts a 60-second
 * resend countdown. login validates the phone and code, then calls the register action. On success
 * it stores the member's phone, id, role and token in preferences, closes the screen and posts
 * events for other listeners.
 */
package cn.rallerel.ht.shr.module.register;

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
import cn.rallerel.ht.shr.module.login.LoginContract;
import cn.rallerel.ht.shr.mvp.ClmPresenter;
import cn.rallerel.ht.shr.util.RxBus;
import cn.rallerel.ht.shr.util.RxBusUtil;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RegisterPresenter extends ClmPresenter<LoginContract.View> implements LoginContract.Presenter {
	public RegisterPresenter(@NonNull LoginContract.View view) {
		super(view);
	}

	@Override
	public void start(@Nullable Bundle savedInstanceState) {
		super.start(savedInstanceState);
		// Relabels the shared login button and hides the register link, since this screen is the
		// registration flow.
		mView.setTvLoginText("注册提交");
		mView.setTvRegVisibility(View.GONE);
	}

	private static final int TIMER_DURATION = 60;

	private void startTimer() {
		// intervalRange emits 1 to 60, one per second, starting at once. Tick 1 shows 59s and tick
		// 59 shows 1s; tick 60 re-enables the button and restores its text.
		mCompositeDisposable.add(Observable.intervalRange(1, TIMER_DURATION, 0, 1, TimeUnit.SECONDS)
				.compose(mView.bindToLife())
				.compose(Transformer.switchSchedulers())
				.subscribe(tick -> {
					if (tick >= TIMER_DURATION) {
						mView.setCodeEnable(true);
						mView.resetCodeText();
					} else {
						mView.setCodeEnable(false);
						mView.setCodeText((TIMER_DURATION - tick) + "s");
					}
				}));
	}

	@Override
	public void getCode(String phone) {
		// Only emptiness is checked here; the 11-character rule applies at submit.
		if (TextUtils.isEmpty(phone)) {
			mView.showToast(R.string.please_input_phone);
			return;
		}
		Map<String, Object> map = new HashMap<>(10);
		map.put("Phone", phone);
		map.put("Type", HTConst.SMS_REG);
		map.put("api_action", "Member.Member.sendSms");
		RxHttpUtils.createApi(ApiService.class)
				.sendSMS(map)
				.compose(mView.bindToLife())
				.compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.get_sms_ing)))
				.subscribe(new ResponseObserver<Void>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(Void data) {
						startTimer();
					}
				});
	}

	@Override
	public void login(String phone, String code) {
		// The empty check comes first so a null phone never reaches length(). Any length other
		// than 11 is rejected before the code is checked.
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
		Map<String, Object> map = new HashMap<>(10);
		map.put("api_action", "Member.Member.register");
		map.put("Phone", phone);
		map.put("Code", code);
		map.put("Type", 1);
		map.put("IP", NetworkUtils.getIPAddress(true));
		RxHttpUtils.createApi(ApiService.class)
				.register(map)
				.compose(mView.bindToLife())
				.compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.register_ing)))
				.subscribe(new ResponseObserver<LoginBean>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(LoginBean autoLoginBean) {
						mView.showToast("注册成功");
						// These preference keys are read elsewhere, for example "phone" by the
						// recharge and share presenters. MemberId is stored as a string.
						SPUtils.getInstance().put("phone", phone);
						SPUtils.getInstance().put("MemberId", autoLoginBean.getMemberId()+"");
						SPUtils.getInstance().put("rolevalue", autoLoginBean.getRoleValue());
						SPUtils.getInstance().put("access_token", autoLoginBean.getToken());
						mView.finishActivity();
						RxBusUtil.getInstance().post("register",true);
						RxBus.INSTANCE.post(autoLoginBean);
					}
				});
	}

	@Override
	public void loginWeChat(String phone, String code, String openId, String unionid) {
		//不支持
	}

}

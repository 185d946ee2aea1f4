/*
 * Drives the withdrawal screen: bank withdrawal, WeChat withdrawal, WeChat account binding, page
 * data loading and the WeChat OAuth code exchange. The server calls share one pattern: a map with
 * the stored phone and an api_action, sent through ApiService with lifecycle binding and a
 * progress dialog. The two withdrawals and the binding pass errors and failures on to the view's
 * fail after ResponseObserver's default handling. Page data errors stop at that default handling.
 * The OAuth exchange instead goes straight to WeChat through the app's shared OkHttpClient and
 * reports through onSuccess or fail.
 */
package cn.rallerel.ht.shr.module.income.withdrawal;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.WithdrawalPageData;
import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class WithdrawalPresenterImpl extends WithdrawalContract.Presenter {

	@Override
	public void onStart() {

	}

	/**
	 * 申请提现
	 *
	 * @param amount
	 * @param bankCode
	 * @param bankUser
	 * @param bankUserAccount
	 * @param contectName
	 */
	@Override
	public void applyWithdrawal(String amount, String bankCode, String bankUser, String bankUserAccount, String contectName) {
		String phone = SPUtils.getInstance().getString("phone");
		Map<String, Object> param = new HashMap<>(10);
		try {
			param.put("Phone", phone);
			param.put("Amount", amount);
			param.put("BankCode", bankCode);
			// The holder name and contact name are URL-encoded as UTF-8, so non-ASCII names are
			// sent percent-encoded; the other fields go as given.
			param.put("BankUser", URLEncoder.encode(bankUser, "UTF-8"));
			param.put("BankUserAccount", bankUserAccount);
			param.put("ContectName", URLEncoder.encode(contectName, "UTF-8"));
			// The contact phone is the same stored phone as the account.
			param.put("ContectTel", phone);
			param.put("api_action", "Core.UserCenter.withdrawal");
		} catch (Exception e) {
			// Any exception from the puts, such as URLEncoder rejecting a null name, is printed.
			// The request below still goes out with only the keys added before it.
			e.printStackTrace();
		}

		RxHttpUtils
				.createApi(ApiService.class)
				.applyWithdrawal(param)
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.profit_withdraw_apply_loading)))
				.subscribe(new ResponseObserver<Void>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(Void result) {
						// A Void body means success carries no data, so a fixed message is shown.
						mView.success("提现申请成功!");
					}

					@Override
					protected void onError(String error) {
						// Both error paths let ResponseObserver handle them first, then pass the
						// message to fail.
						super.onError(error);
						mView.fail(error);
					}

					@Override
					protected void onFailure(String code, String error) {
						super.onFailure(code, error);
						mView.fail(error);
					}
				});
	}

	/**
	 * 获取提现申请页面数据
	 */
	@Override
	public void loadWithdrawalPageData() {
		String phone = SPUtils.getInstance().getString("phone");
		Map<String, Object> param = new HashMap<>(10);
		param.put("Phone", phone);
		param.put("api_action", "Core.UserCenter.withdrawalPageData");
		RxHttpUtils
				.createApi(ApiService.class)
				.getWithdrawalPageData(param)
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
				.subscribe(new ResponseObserver<WithdrawalPageData>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(WithdrawalPageData data) {
						// The data is handed to the view without a null check, and errors here
						// never reach fail.
						mView.setPageDataCallBack(data);
					}

					@Override
					protected void onError(String error) {
						super.onError(error);
					}

					@Override
					protected void onFailure(String code, String error) {
						super.onFailure(code, error);
					}
				});
	}

	/**
	 * 申请微信提现
	 *
	 */
	public void applyWeChatWithdrawal(String amount) {
		String phone = SPUtils.getInstance().getString("phone");
		Map<String, Object> param = new HashMap<>(10);
		param.put("Phone", phone);
		param.put("Amount", amount);
		param.put("api_action", "Core.UserCenter.withdrawalByWechat");

		RxHttpUtils
				.createApi(ApiService.class)
				.applyWeChatWithdrawal(param)
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.profit_withdraw_apply_loading)))
				.subscribe(new ResponseObserver<String>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(String toastMessage) {
						// The toast text comes from the server response, not a fixed message as in
						// applyWithdrawal.
						mView.success(toastMessage);
					}

					@Override
					protected void onError(String error) {
						super.onError(error);
						mView.fail(error);
					}

					@Override
					protected void onFailure(String code, String error) {
						super.onFailure(code, error);
						mView.fail(error);
					}
				});
	}

	/**
	 * 提现微信绑定
	 *
	 * @param openId
	 * @param unionId
	 */
	public void bindWeChat(String openId, String unionId) {
		String phone = SPUtils.getInstance().getString("phone");
		Map<String, Object> param = new HashMap<>(10);
		param.put("Phone", phone);
		param.put("OpenId", openId);
		param.put("Unionid", unionId);
		param.put("api_action", "Member.Member.userCenterBindWechat");

		// Reuses the applyWeChatWithdrawal ApiService method; the api_action in the map decides
		// which server action runs, and success goes to binduccess instead of success.
		RxHttpUtils
				.createApi(ApiService.class)
				.applyWeChatWithdrawal(param)
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(mView.getProgressDialog("正在绑定中...")))
				.subscribe(new ResponseObserver<String>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(String toastMessage) {
						mView.binduccess(toastMessage);
					}

					@Override
					protected void onError(String error) {
						super.onError(error);
						mView.fail(error);
					}

					@Override
					protected void onFailure(String code, String error) {
						super.onFailure(code, error);
						mView.fail(error);
					}
				});
	}

	/**
	 * 微信授权
	 *
	 * @param authCode
	 */
	public void onAuthWeChat(String authCode) {
		// The base address comes from the ht.wx system property when it is set, otherwise from the
		// default WeChat API host. The app id, secret and authCode are appended as query
		// parameters for the authorization_code grant.
		StringBuffer authUrl = new StringBuffer(System.getProperty("ht.wx", "https://api.weixin.qq.com/") + "sns/oauth2/access_token?")
				.append("appid=").append("YOUR_WX_APP_ID")
				.append("&secret=").append("YOUR_WX_APP_SECRET")
				.append("&code=").append(authCode)
				.append("&grant_type=authorization_code");

		Request request = new Request.Builder()
				.url(authUrl.toString())
				.build();
		// enqueue runs the call asynchronously, and OkHttp invokes these callbacks on its own
		// worker thread rather than the Android main thread; nothing switches threads before the
		// view is called.
		HTApp.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				mView.fail("请检查网络");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					// string() reads the whole body and closes it, so this branch needs no
					// explicit close; the view gets the raw response text.
					mView.onSuccess(response.body().string());
				} else {
					// Responses that are not successful are closed explicitly, and the HTTP reason
					// phrase goes to fail.
					response.close();
					mView.fail(response.message());
				}
			}
		});
	}
}

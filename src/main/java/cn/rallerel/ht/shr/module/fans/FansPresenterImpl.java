/*
 * Sends fan list, partner info and partner order requests, each built as a parameter map from the
 * stored phone number plus an api_action naming the server operation. Each request goes through
 * ApiService, is bound to the view's lifecycle, is moved onto schedulers with an optional loading
 * dialog, and is handled by a ResponseObserver. Fan list and partner results go back through the
 * view's onSuccess or onFialure. The order result goes to a caller-supplied OnPayCallBack instead.
 * Every method reads mView, so a view must be attached before any of them runs.
 */
package cn.rallerel.ht.shr.module.fans;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.FanceBean;
import cn.rallerel.ht.shr.bean.PartnerBean;
import cn.rallerel.ht.shr.bean.PayBean;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class FansPresenterImpl extends FansContract.Presenter {


	@Override
	public void onStart() {
	}

	/**
	 * 粉丝列表
	 * @param pageNumber
	 * @param pageSize
	 * @param flag
	 */
	@Override
	public void getFanstList(int pageNumber, int pageSize, boolean flag) {
		// The phone saved under the "phone" key in SPUtils is what identifies the user to the
		// server.
		String phone = SPUtils.getInstance().getString("phone");
		Map param = new HashMap<>(10);
		param.put("Phone", phone);
		// Page values are put as strings here, while requestProfit in the income module puts them
		// as ints.
		param.put("PageSize", pageSize + "");
		param.put("PageNumber", pageNumber + "");
		param.put("api_action","Core.UserCenter.myFance");

		// With flag false the scheduler transformer gets null instead of a dialog, so it shows no
		// loading dialog; the observer still receives the view's progress dialog either way.
		RxHttpUtils
				.createApi(ApiService.class)
				.getFansList(param)
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(flag ? mView.getProgressDialog(R.string.clm_loading) : null))
				.subscribe(new ResponseObserver<FanceBean>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(FanceBean fanceBean) {
						// A null body counts as no data and is reported through onFialure rather
						// than onSuccess.
						if (fanceBean != null) {
							mView.onSuccess(fanceBean);
						} else {
							//请求无数据
							mView.onFialure();
						}
					}

					// Errors and failure codes only reach ResponseObserver's default handling; the
					// view gets no onFialure in these cases.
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
	 * 获取合伙人信息
	 */
	public void getPartner() {
		// The result goes through the same view onSuccess as the fan list, so a view serving both
		// calls must tell a PartnerBean from a FanceBean.
		String phone = SPUtils.getInstance().getString("phone");
		Map<String, Object> param = new HashMap<>(10);
		param.put("Phone", phone);
		param.put("api_action", "Core.Partner.getPartnerData");
		// Unlike getFanstList, this request always passes a loading dialog to the transformer.
		RxHttpUtils
				.createApi(ApiService.class)
				.getPartner(param)
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
				.subscribe(new ResponseObserver<PartnerBean>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(PartnerBean partnerBean) {
						if (partnerBean != null) {
							mView.onSuccess(partnerBean);
						} else {
							//请求无数据
							mView.onFialure();
						}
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
	 * 生成订单请求数据
	 */
	public void createPartnerOrder(String code,OnPayCallBack callBack) {
		String phone = SPUtils.getInstance().getString("phone");
		Map<String, Object> param = new HashMap<>(10);
		param.put("Phone", phone);
		// PaymentCode is fixed, so only the partner code varies between orders.
		param.put("PaymentCode", "wxpay");
		param.put("PartnerCode", code);
		param.put("api_action", "Member.Member.createPartnerOrder");
		RxHttpUtils
				.createApi(ApiService.class)
				.getOrder(param)
				.compose(mView.bindLifecycle())
				.compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
				.subscribe(new ResponseObserver<PayBean>(mView.getProgressDialog()) {
					@Override
					protected void onSuccess(PayBean payBean) {
						// Results go to callBack, not mView; mView is still used here for
						// lifecycle binding and the progress dialog.
						if (payBean != null) {
							callBack.onSuccess(payBean);
						} else {
							//请求无数据
							callBack.onFialure();
						}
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
	 * Receives the outcome of createPartnerOrder; onFialure fires only when the response body is
	 * null, not on network or server errors.
	 */
	public interface OnPayCallBack{
		void onSuccess(PayBean t);
		void onFialure();
	}
}

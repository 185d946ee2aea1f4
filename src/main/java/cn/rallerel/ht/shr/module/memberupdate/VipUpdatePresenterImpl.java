/*
 * Fetches bundled VIP products when started, places a VR VIP order and reads VOIP account info,
 * each through one server call keyed on the phone number saved in shared preferences under
 * "phone". Each call builds a parameter map whose api_action names the server method, ties the
 * request to the view's lifecycle, switches schedulers with a progress dialog, and hands a
 * non-null result to the matching view callback. A null result never reaches the view.
 */
package cn.rallerel.ht.shr.module.memberupdate;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.BundlingBean;
import cn.rallerel.ht.shr.bean.PayBean;
import cn.rallerel.ht.shr.bean.VoipUserInfoBean;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VipUpdatePresenterImpl extends VipUpdateContract.Presenter {
    @Override
    public void onStart() {
        // Bundled products load as soon as the presenter starts, so the view gets setCallBackData
        // without asking for it.
        requestBundling();
    }

    /**
     * 请求VIP捆绑产品
     */
    public void requestBundling() {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", phone);
        map.put("api_action", "Member.Member.getBundling");
        RxHttpUtils.createApi(ApiService.class)
                .getBundling(map)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<List<BundlingBean>>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(List<BundlingBean> list) {
                        if (list != null) {
                            mView.setCallBackData(list);
                        }
                    }
                });
    }

    /**
     * VIP会员开通下单接口 VR
     */
    @Override
    public void createVrVipOrder(String blId) {
        String phone = SPUtils.getInstance().getString("phone");
        // Unlike the other two calls, these keys go in a TreeMap, so they iterate in sorted key
        // order.
        Map<String, Object> params = new TreeMap<>();
        params.put("api_action", "Member.Member.createVrVipOrder");
        params.put("Phone", phone);
        params.put("BlId", blId);
        // The payment method is fixed to wxpay, and blId selects which bundle is ordered.
        params.put("PaymentCode", "wxpay");
        RxHttpUtils.createApi(ApiService.class)
                .getOrder(params)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog("正在下单...")))
                .subscribe(new ResponseObserver<PayBean>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(PayBean payBean) {
                        if (payBean != null) {
                            mView.onSuccess(payBean);
                        }
                    }
                });
    }

    /**
     * VOIP云电话的余额和分钟数
     * Voip.Voip.getVoipUserInfo
     */
    @Override
    public void getVoipUserInfo(boolean isShowProgress) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", phone);
        map.put("api_action", "Voip.Voip.getVoipUserInfo");
        RxHttpUtils.createApi(ApiService.class)
                .getVoipUserInfo(map)
                .compose(mView.bindLifecycle())
                .compose(Transformer.switchSchedulers(isShowProgress ? mView.getProgressDialog(R.string.clm_loading) : null))
                .subscribe(new ResponseObserver<VoipUserInfoBean>(isShowProgress ? mView.getProgressDialog() : null) {
                    @Override
                    protected void onSuccess(VoipUserInfoBean bean) {
                        if (bean != null) {
                            mView.setVoipUserInfo(bean);
                        }
                    }
                });
    }

}

/*
 * Talks to the server for the call-order detail screen: requestDetail sends the stored phone and
 * an order id to the orderDetail action, and cardPayment sends a card recharge to the cardPayment
 * action. Both show a loading dialog while running and pass only non-null results on to the view.
 * Recharge errors reach the view through both onError and onFailure, after ResponseObserver's own
 * handling.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.support.annotation.NonNull;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.OrderDetailCardBean;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.http.ResponseObserver;
import cn.rallerel.ht.shr.mvp.ClmPresenter;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * ================================================
 * 呼叫订单详情
 * ================================================
 */
public class CallOrderDetailPresenter extends ClmPresenter<CallOrderDetailContract.View> implements CallOrderDetailContract.Presenter{

    public CallOrderDetailPresenter(@NonNull CallOrderDetailContract.View view) {
        super(view);
    }

    @Override
    public void requestDetail(String orderId) {
        // The phone saved in preferences identifies the user; the order id comes from the
        // fragment's arguments.
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", phone);
        map.put("OrderId", orderId);
        map.put("api_action", "Core.UserCenter.orderDetail");
        RxHttpUtils.createApi(ApiService.class).getOrderDetail(map)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.clm_loading)))
                .subscribe(new ResponseObserver<OrderDetailCardBean >(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(OrderDetailCardBean orderDetailCardBean) {
                        if(orderDetailCardBean != null){
                            mView.setCallBackData(orderDetailCardBean);
                        }
                    }
                });
    }

    /**
     * Phone is the stored login phone and ToPhone the number to credit; type goes through
     * unchanged, and the detail screen always sends "1".
     */
    @Override
    public void cardPayment(String toPhone, String cardNo,String cardPwd, String type) {
        String phone = SPUtils.getInstance().getString("phone");
        Map<String, Object> map = new HashMap<>(10);
        map.put("Phone", phone);
        map.put("ToPhone", toPhone);
        map.put("CardNo", cardNo);
        map.put("CardPwd", cardPwd);
        map.put("Type", type);
        map.put("api_action", "Voip.Voip.cardPayment");
        RxHttpUtils.createApi(ApiService.class).cardPayment(map)
                .compose(mView.bindToLife())
                .compose(Transformer.switchSchedulers(mView.getProgressDialog(R.string.my_order_recharge_ing)))
                .subscribe(new ResponseObserver<String>(mView.getProgressDialog()) {
                    @Override
                    protected void onSuccess(String result) {
                        if(result != null){
                            mView.cardPaymentSuccess(result);
                        }
                    }

                    @Override
                    protected void onError(String errorMessage) {
                        // super runs first so ResponseObserver's own handling still happens before
                        // the view is told.
                        super.onError(errorMessage);
                        mView.cardPaymentFail(errorMessage);
                    }

                    @Override
                    protected void onFailure(String code, String errorMessage) {
                        // The failure code is dropped; only the message reaches the view.
                        super.onFailure(code, errorMessage);
                        mView.cardPaymentFail(errorMessage);
                    }
                });
    }
}

/*
 * Links the call-order detail view and presenter: the presenter loads an order's detail and
 * recharges a card for a phone number, and the view gets the detail and each recharge's success or
 * failure message.
 */
package cn.rallerel.ht.shr.module.myorder;

import cn.rallerel.ht.shr.bean.OrderDetailCardBean;
import cn.rallerel.ht.shr.mvp.IClmPresenter;
import cn.rallerel.ht.shr.mvp.IClmView;

/**
 * ================================================
 * 呼叫订单详情
 * ================================================
 */
public interface CallOrderDetailContract {

    interface View extends IClmView<Presenter> {

        void setCallBackData(OrderDetailCardBean bean);

        void cardPaymentSuccess(String message);

        void cardPaymentFail(String message);
    }

    interface Presenter extends IClmPresenter {

        void requestDetail(String orderId);

        void cardPayment(String toPhone,String cardNo,String cardPwd,String type);
    }
}

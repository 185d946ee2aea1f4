/*
 * Pairs the recharge screen's view, which receives banner ads, goods lists, payment orders and
 * web-view requests, with a presenter that declares only requestHead as abstract.
 */
package cn.rallerel.ht.shr.module.recharge;

import android.content.Context;

import cn.rallerel.ht.shr.bean.AdBean;
import cn.rallerel.ht.shr.bean.GoodDetailBean;
import cn.rallerel.ht.shr.bean.PayBean;
import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

import java.util.List;

public interface RechargeContract {

    interface View extends BaseView {
        void setHeadData(List<AdBean> data);
        void onSuccess(List<GoodDetailBean> data);
        void onOrderSuccess(PayBean payBean);
        void onSuccessStartWebView(Context context, String title, String url);
    }

    abstract class Presenter extends BasePresenter<RechargeContract.View> {
        /**
         * This is the only request the contract requires; the other recharge calls exist only on
         * the implementation.
         */
        abstract void requestHead();
    }

}

/*
 * Contract between the water-order list and its presenter. The presenter loads pages, applies for
 * service on one order and redeems a code. The view receives pages and a per-row update. CallBack
 * lets the redeem request report completion to the dialog that started it.
 */
package cn.rallerel.ht.shr.module.myorder;

import cn.rallerel.ht.shr.bean.CallOrderBean;
import cn.rallerel.ht.shr.mvp.IClmPresenter;
import cn.rallerel.ht.shr.mvp.IClmView;

import java.util.List;

public interface WaterOrderContract {
    interface Presenter extends IClmPresenter {
        void request(String type, int pageSize, int pageNumber);

        /**
         * position travels with the request so that the view can later update that row through
         * setNotifyDataSetChanged.
         */
        void applyService(int position, String orderId);

        void exChargeCode(String name, String phone, String address, String code, CallBack callBack);//兑换码

    }

    interface View extends IClmView<Presenter> {
        void setCallBackData(List<CallOrderBean> list);

        void setNotifyDataSetChanged(int position);

    }

    interface CallBack {
        void onCallBack();

    }
}

/*
 * Links a call-order list view and its presenter: the presenter fetches a page by query, begin and
 * size, and the view gets the list or a failure notice.
 */
package cn.rallerel.ht.shr.module.myorder;

import cn.rallerel.ht.shr.bean.CallOrderBean;
import cn.rallerel.ht.shr.mvp.IClmPresenter;
import cn.rallerel.ht.shr.mvp.IClmView;

import java.util.List;

/**
 * ================================================
 * 呼叫订单记录
 * ================================================
 */
public interface CallOrderContract {

    interface View extends IClmView<Presenter> {

        void setCallBackData(List<CallOrderBean> list);

        /** A page failed; its footer offers it again. */
        void onLoadFailure();
    }

    interface Presenter extends IClmPresenter {

        void request(String query, int begin,int size);
    }
}

/*
 * Defines the withdrawal-record screen's pair: a view that receives one WithdrawalBean result and
 * a presenter that requests a page of records by page number and page size.
 */
package cn.rallerel.ht.shr.module.cashrecord;

import cn.rallerel.ht.shr.bean.WithdrawalBean;
import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

/**
 * 提现记录Contract
 */

public interface CashRecordContract {

    interface View extends BaseView {

        void setCallBack(WithdrawalBean data);
    }

    abstract class Presenter extends BasePresenter<View> {

        abstract void requestCashRecord(int pageNumber, int pageSize);
    }
}

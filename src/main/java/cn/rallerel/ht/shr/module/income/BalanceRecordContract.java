/*
 * Defines the income record screen: its view takes a list of profit records and a list of
 * selectable months, and its presenter loads profits for a month and builds that month list.
 */
package cn.rallerel.ht.shr.module.income;

import cn.rallerel.ht.shr.bean.ProfitBean;
import cn.rallerel.ht.shr.bean.YearMonthBean;
import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

import java.util.List;

public interface BalanceRecordContract {
    interface View extends BaseView {
        void setCallBackList(List<ProfitBean> list);

        void setDateList(List<YearMonthBean> list);
    }

    abstract class Presenter extends BasePresenter<View> {
        abstract void requestProfit(int pageSize, int pageNumber, String Month);

        abstract void getDateList(int selectIndex);
    }
}

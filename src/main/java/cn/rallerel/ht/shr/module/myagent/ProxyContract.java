/*
 * Defines a proxy-profit screen: the view gets a ProxyBean with the caller's index and a month
 * list, and the abstract presenter's request also takes a query type and a loading-dialog flag.
 */
package cn.rallerel.ht.shr.module.myagent;

import cn.rallerel.ht.shr.bean.ProxyBean;
import cn.rallerel.ht.shr.bean.YearMonthBean;
import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

import java.util.List;

public interface ProxyContract {

    interface View extends BaseView {
        void setCallBackList(ProxyBean bean, int index);

        void setDateList(List<YearMonthBean> beanList);
    }

    abstract static class Presenter extends BasePresenter<View> {
        abstract void request(String month, int pageSize, int pageNumer, final int index, String queryType, boolean isShow);

        abstract void getDateList(int position);

        abstract String getCurrentDate();
    }
}

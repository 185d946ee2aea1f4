/*
 * Pairs the agent screen with its presenter: the presenter supplies the current month, pages of
 * orders or rebates for a month, and batches of months, and the view receives each page and each
 * month batch.
 */
package cn.rallerel.ht.shr.module.myagent;

import cn.rallerel.ht.shr.bean.AgentBean;
import cn.rallerel.ht.shr.bean.YearMonthBean;
import cn.rallerel.ht.shr.mvp.IClmPresenter;
import cn.rallerel.ht.shr.mvp.IClmView;

import java.util.List;

public interface AgentContract {
    interface Presenter extends IClmPresenter {
        String getCurrentDate();

        void request(String date, int pageSize, int currentPos, int index);

        void getDateList(int paramType);

        void requestRebate(String currentDate, int pageSize, int currentPos, int index);
    }

    interface View extends IClmView<Presenter> {
        void setCallBackList(AgentBean bean, int index);
        void setDateList(List<YearMonthBean> list);
    }
}

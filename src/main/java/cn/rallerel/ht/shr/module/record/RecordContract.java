/*
 * Pairs the record view, which receives call-log entries and a list of selectable months, with a
 * presenter whose one abstract step builds that month list from a type flag.
 */
package cn.rallerel.ht.shr.module.record;

import cn.rallerel.ht.shr.bean.CallLogBean;
import cn.rallerel.ht.shr.bean.YearMonthBean;
import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

import java.util.List;

/**
 * 描述: 通话记录、积分详情的契约类
 */
public interface RecordContract {
    interface View extends BaseView {

        void setCallBackList(List<CallLogBean> list);

        void setDateList(List<YearMonthBean> list);
    }

    abstract class Presenter extends BasePresenter<View> {

        abstract void getDateList(int type);
    }
}

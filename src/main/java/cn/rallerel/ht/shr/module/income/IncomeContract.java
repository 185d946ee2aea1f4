/*
 * Declares an income summary view that receives one Profit object, and a presenter base with no
 * extra abstract methods.
 */
package cn.rallerel.ht.shr.module.income;

import cn.rallerel.ht.shr.bean.Profit;
import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

public interface IncomeContract {
    interface View extends BaseView {
        void setCallBackData(Profit profit);
    }

    abstract class Presenter extends BasePresenter<View> {

    }
}

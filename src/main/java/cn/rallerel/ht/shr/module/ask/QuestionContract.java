/*
 * Pairs a question view that receives one result object through setCallBack with a presenter that
 * must load the question list.
 */
package cn.rallerel.ht.shr.module.ask;

import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

public interface QuestionContract {
    interface View<T> extends BaseView {
        void setCallBack(T data);
    }

    abstract class Presenter extends BasePresenter<View> {
        abstract void getQuestList();
    }
}

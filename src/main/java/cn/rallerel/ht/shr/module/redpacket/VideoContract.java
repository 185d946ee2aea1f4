/*
 * Defines view callbacks for a video page result, an error message and a route result, plus a
 * presenter that loads one page.
 */
package cn.rallerel.ht.shr.module.redpacket;

import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

public interface VideoContract {
    interface View<T> extends BaseView {
        void onSuccess(T t);
        void onFailure(String errorMsg);
        void onRouteSuccess(T data);
    }

    abstract class Presenter extends BasePresenter<View> {
        abstract void getVedioList(int page,int pageSize);
    }
}

/*
 * Pairs a generic view, which receives one loaded result or a no-data signal, with a presenter
 * that must implement paged fan list loading.
 */
package cn.rallerel.ht.shr.module.fans;

import cn.rallerel.ht.shr.module.base.BasePresenter;
import cn.rallerel.ht.shr.module.base.BaseView;

public interface FansContract {
    interface View<T> extends BaseView {
        void onSuccess(T t);

        void onFialure();
    }

    abstract class Presenter extends BasePresenter<View> {
        abstract void getFanstList(int pageIndex, int pageSize, boolean flag);
    }
}

/*
 * Contract for the calling screen: the view shows the contact's name, number and place, and the
 * presenter places the call and reports whether the call request succeeded.
 */
package cn.rallerel.ht.shr.module.call;

import cn.rallerel.ht.shr.mvp.IClmPresenter;
import cn.rallerel.ht.shr.mvp.IClmView;

public interface CallContract {

    interface View extends IClmView<Presenter> {

        void showName(String name);

        void showNumber(String number);

        void showPlace(String place);

    }

    interface Presenter extends IClmPresenter {
        /**
         * 呼叫
         */
        void call();

        /**
         * 是否呼叫成功
         */
        boolean isSuccess();
    }
}

/*
 * Empty presenter and view contracts pairing MyOrderFragment with MyOrderPresenter; neither adds
 * methods to its base interface.
 */
package cn.rallerel.ht.shr.module.myorder;

import cn.rallerel.ht.shr.mvp.IClmPresenter;
import cn.rallerel.ht.shr.mvp.IClmView;

public interface MyOrderContract {
    interface Presenter extends IClmPresenter {
    }

    interface View extends IClmView<Presenter> {
    }
}

/*
 * Presenter for MyOrderFragment that adds nothing beyond its base class; the constructor only
 * passes the view to ClmPresenter.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.support.annotation.NonNull;

import cn.rallerel.ht.shr.mvp.ClmPresenter;

public class MyOrderPresenter extends ClmPresenter<MyOrderContract.View> implements MyOrderContract.Presenter {

    public MyOrderPresenter(@NonNull MyOrderContract.View view) {
        super(view);
    }
}

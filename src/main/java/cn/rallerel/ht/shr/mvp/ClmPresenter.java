/*
 * Base presenter that keeps its view, disposes the subscriptions collected in mCompositeDisposable
 * on destroy, and leaves start and onSaveInstanceState as empty hooks.
 */
package cn.rallerel.ht.shr.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Clm包 [ Presenter基类 ]
 */
public abstract class ClmPresenter<V extends IClmView> implements IClmPresenter {
    protected V mView;
    protected CompositeDisposable mCompositeDisposable;

    public ClmPresenter(@NonNull V view) {
        mView = view;
        mCompositeDisposable = new CompositeDisposable(); // 控制退订
        // Registering here means that creating the presenter satisfies ClmFragment's null check,
        // as long as it happens before onCreateView.
        mView.setPresenter(this);
    }

    @Override
    public void destroy() {
        mView = null;
        if(mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void start(@Nullable Bundle savedInstanceState) {}

    @Override
    public void onSaveInstanceState(Bundle outState) {}

}

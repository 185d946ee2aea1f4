/*
 * Base for fragments paired with a presenter that load their data lazily. onCreateView inflates
 * the layout, creates the presenter once per fragment instance and then calls initView;
 * onActivityCreated and setUserVisibleHint both lead to prepareLoad, which calls lazyLoad only
 * when the view exists, the fragment is visible and the data is not yet loaded. onDestroyView
 * clears both flags, and onDestroy detaches the presenter.
 */
package cn.rallerel.ht.shr.module.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.rallerel.ht.shr.bean.ResponseBean;
import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.util.impl.BackHandlerHelper;
import cn.rallerel.ht.shr.util.impl.FragmentBackHandler;
import cn.rallerel.ht.shr.view.MaterialDialogFactory;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * MVP模式Fragment 基类: the presenter P is made from the type argument, attached and started
 * before initView(View). lazyLoad() runs once the view is made and the fragment is visible to
 * the user (in a ViewPager: its page is current), again after the view is made anew.
 */
public abstract class BaseFragment<P extends BasePresenter> extends RxFragment implements BaseView, FragmentBackHandler {

    /**
     * Created on the first onCreateView and kept while the view is destroyed and rebuilt, so a
     * ViewPager dropping a page's view does not replace it.
     */
    protected P mPresenter;
    protected MaterialDialog mMaterialDialog;
    public IWXAPI api;

    private boolean mIsViewInitiated; // 视图是否已加载
    private boolean mIsDataInitiated; // 数据是否已加载过

    protected abstract int getContentViewLayoutID();

    protected abstract void initView(View view);

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getContentViewLayoutID(), container, false);
        // The null check keeps one presenter across repeated onCreateView calls, while initView
        // still runs for each new view.
        if (mPresenter == null) {
            mPresenter = (P) BasePresenter.create(getClass());
            mPresenter.attachView(this);
            mPresenter.onStart();
        }
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view flag is set here rather than in onCreateView, so lazyLoad also waits for the
        // activity to be created.
        mIsViewInitiated = true;
        prepareLoad();
    }

    // Fragment被用户可见或者变不可见时会回调
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can come before the view exists; prepareLoad then finds mIsViewInitiated false and
        // does nothing, and onActivityCreated tries again later.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            prepareLoad();
        } else {
            // stopLoad runs on every hide, even when nothing was loaded.
            stopLoad();
        }
    }

    private void prepareLoad() {
        // Worked case in a ViewPager: an offscreen page gets onActivityCreated with the hint
        // false, so nothing loads; swiping to it sets the hint true and lazyLoad runs; swiping
        // away and back does not load again while mIsDataInitiated stays true. Outside a pager the
        // hint defaults to true, so loading starts from onActivityCreated.
        if (getUserVisibleHint() && mIsViewInitiated && !mIsDataInitiated) {
            lazyLoad();
        }
    }

    /**
     * 懒加载: subclasses load here and call super once their data is on its way; without that
     * call lazyLoad() comes again the next time the fragment becomes visible.
     */
    protected void lazyLoad() {
        mIsDataInitiated = true;
    }

    /**
     * 对用户不可见
     */
    protected void stopLoad() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes the next view load again once it is visible.
        mIsViewInitiated = false;
        mIsDataInitiated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check because onDestroy can come without onCreateView having run.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * 返回键: child fragments get it first.
     */
    @Override
    public boolean onBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }

    @Override
    public <T> LifecycleTransformer<ResponseBean<T>> bindLifecycle() {
        // Streams end at the fragment's DESTROY, not at onDestroyView, so a request can still
        // finish after the view is gone.
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    @Override
    public Dialog getProgressDialog(@StringRes int strResId) {
        if (mMaterialDialog == null) {
            // Uses getContext(), so these dialog getters belong between attach and detach.
            mMaterialDialog = MaterialDialogFactory.getProgressDialog(getContext(), strResId);
        } else {
            mMaterialDialog.setContent(strResId);
        }
        return mMaterialDialog;
    }

    @Override
    public Dialog getProgressDialog(CharSequence message) {
        if (mMaterialDialog == null) {
            mMaterialDialog = MaterialDialogFactory.getProgressDialog(getContext(), message);
        } else {
            mMaterialDialog.setContent(message);
        }
        return mMaterialDialog;
    }

    @Override
    public Dialog getProgressDialog() {
        if (mMaterialDialog == null) {
            // As in BaseActivity, a new dialog starts empty and an existing one keeps its last
            // text.
            mMaterialDialog = MaterialDialogFactory.getProgressDialog(getContext(), "");
        }
        return mMaterialDialog;
    }

    protected void initWX() {
        // Like BaseActivity.initWX but with the fragment's context; api stays null until this
        // runs.
        api = WXAPIFactory.createWXAPI(getContext(), HTApp.APP_ID, false);
        api.registerApp(HTApp.APP_ID);
    }
}

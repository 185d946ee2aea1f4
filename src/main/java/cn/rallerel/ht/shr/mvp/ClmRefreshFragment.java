/*
 * Base fragment for a screen that loads data through a refresh presenter and shows one of four
 * state views (loading, content, error, no data) inside a content container under a
 * SwipeRefreshLayout. initView finds the swipe layout and the container, then inflates and adds
 * the state views. onActivityCreated calls onLoadData, which shows the loading view and calls
 * mPresenter.doRefresh. The presenter answers through onRefreshSuccess or onRefreshFailure, which
 * pick the visible view and run onCompleted. The mLoading flag, shared by every path, stops a
 * second doRefresh from starting while one is pending.
 */
package cn.rallerel.ht.shr.mvp;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rallerel.ht.shr.mvp.config.ClmMvpConfig;
import cn.rallerel.ht.shr.mvp.config.RefreshViewConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：下拉刷新Fragment基类
 */

public abstract class ClmRefreshFragment<T extends IClmRefreshPresenter> extends ClmFragment<T> implements IClmRefreshView<T> {
    public static final String TAG = "ClmRefreshFragment";
    /**
     * swipeRefreshLayout
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 内容布局
     */
    protected FrameLayout mContentContainer;

    /**
     * refresh flag
     */
    private boolean mLoading;

    /**
     * The four state views; after any refreshView call only one of them is visible.
     */
    private View mLoadingView, mContentView, mErrorView, mNoDataView;

    /**
     * Holds the state views in the order loading, content, error, no data; refreshView walks this
     * list.
     */
    private List<View> mContentViews = new ArrayList<>();

    /**
     * onLoadData uses mSwipeRefreshLayout and the state views set by initView, so a view that is
     * still missing here throws a NullPointerException.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onLoadData();
    }

    /**
     * 获取config
     */
    private RefreshViewConfig getConfig() {
        return ClmMvpConfig.getInstance().getDefaultRefreshViewConfig();
    }

    @Override
    protected int attachLayoutId() {
        return getConfig().getRefreshFragmentLayoutId();
    }

    @IdRes
    protected int attachSwipeRefreshLayoutId() {
        return getConfig().getSwipeRefreshViewId();
    }

    @IdRes
    protected int attachContentContainerId() {
        return getConfig().getContentContainerViewId();
    }

    /**
     * Must not return null, because initOtherViews adds it to the container.
     */
    @NonNull
    public abstract View setContentView();

    /**
     * 自定义NoDataView
     */
    protected View setNoDataView() {
        return getActivity().getLayoutInflater().inflate(getConfig().getNoDataViewLayoutId(), null);
    }

    public View getNoDataView() {
        return mNoDataView;
    }


    /**
     * 设置自定义提示
     *
     * @param strId 提示信息
     */
    public void setNoDataViewTip(@StringRes int strId) {
        setNoDataViewTip(getConfig().getNoDataViewTipViewId(), strId);
    }

    /**
     * 设置自定义提示
     *
     * @param tip 提示信息
     */
    public void setNoDataViewTip(CharSequence tip) {
        setNoDataViewTip(getConfig().getNoDataViewTipViewId(), tip);
    }

    /**
     * 设置自定义提示
     *
     * @param tipId 提示view id
     * @param tip   提示信息
     */
    public void setNoDataViewTip(@IdRes int tipId, CharSequence tip) {
        if (null == mNoDataView) {
            throw new NullPointerException(TAG + " can't find NoDataView!");
        }
        TextView tipView = mNoDataView.findViewById(tipId);
        if (null == tipView) {
            throw new NullPointerException(TAG + " can't find NoDataView's tipView!");
        }
        tipView.setText(tip);
    }


    /**
     * 设置自定义提示
     *
     * @param tipId 提示view id
     * @param strId 提示信息
     */
    public void setNoDataViewTip(@IdRes int tipId, @StringRes int strId) {
        if (null == mNoDataView) {
            throw new NullPointerException(TAG + " can't find NoDataView!");
        }
        TextView tipView = mNoDataView.findViewById(tipId);
        if (null == tipView) {
            throw new NullPointerException(TAG + " can't find NoDataView's tipView!");
        }
        tipView.setText(strId);
    }

    /**
     * 设置自定义icon
     *
     * @param resId drawable id
     */
    public void setNoDataViewIcon(@DrawableRes int resId) {
        setNoDataViewIcon(getConfig().getNoDataViewIconViewId(), resId);
    }

    /**
     * 设置自定义icon
     *
     * @param iconId icon view id
     * @param resId  drawable id
     */
    public void setNoDataViewIcon(@IdRes int iconId, @DrawableRes int resId) {
        if (null == mNoDataView) {
            throw new NullPointerException(TAG + " can't find NoDataView!");
        }
        ImageView imageView = mNoDataView.findViewById(iconId);
        if (null == imageView) {
            throw new NullPointerException(TAG + " can't find NoDataView's iconView!");
        }
        imageView.setImageResource(resId);
    }

    /**
     * 自定义ErrorView
     */
    protected View setErrorView() {
        View errorView = getActivity().getLayoutInflater().inflate(getConfig().getErrorViewLayoutId(), null);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadData();
            }
        });
        return errorView;
    }

    /**
     * 自定义LoadingView
     */
    protected View setLoadingView() {
        return getActivity().getLayoutInflater().inflate(getConfig().getLoadingViewLayoutId(), null);
    }

    /**
     * Starts from MATCH_PARENT on both axes and keeps the child's own width and height if it has
     * params, e.g. a child with (WRAP_CONTENT, 200) keeps those two values.
     */
    private void addOtherView(ViewGroup parent, View child) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams clp = child.getLayoutParams();
        if (clp != null) {
            lp.width = clp.width;
            lp.height = clp.height;
        }
        parent.addView(child, lp);
    }

    /**
     * 初始化整个界面
     */
    private void initOtherViews(View view) {
        mContentContainer = view.findViewById(attachContentContainerId());
        if (null == mContentContainer) {
            throw new NullPointerException(TAG + " can't find ContentContainer!");
        }
        mNoDataView = setNoDataView();
        mErrorView = setErrorView();
        mLoadingView = setLoadingView();
        mContentView = setContentView();
        addOtherView(mContentContainer, mNoDataView);
        addOtherView(mContentContainer, mErrorView);
        addOtherView(mContentContainer, mLoadingView);
        addOtherView(mContentContainer, mContentView);
        mContentViews.add(mLoadingView);
        mContentViews.add(mContentView);
        mContentViews.add(mErrorView);
        mContentViews.add(mNoDataView);
        if (null == mErrorView) {
            throw new NullPointerException(TAG + " can't find ErrorView!");
        }
        if (null == mLoadingView) {
            throw new NullPointerException(TAG + " can't find LoadingView!");
        }
        if (null == mContentView) {
            throw new NullPointerException(TAG + " can't find ContentView!");
        }
    }

    @Override
    protected void initView(View view) {
        initSwipeLayout(view);
        initOtherViews(view);
    }

    /**
     * 只显示一个,其他都隐藏
     */
    private void refreshView(View targetView) {
        if (null == mContentViews) return;
        for (View view : mContentViews) {
            if (targetView == view) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                if (null != view && view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Throws if the layout has no view with the configured id; a pull gesture is routed to
     * onMyRefresh and the spinner colour comes from the config colour resource.
     */
    private void initSwipeLayout(View view) {
        mSwipeRefreshLayout = view.findViewById(attachSwipeRefreshLayoutId());
        if (null == mSwipeRefreshLayout) {
            throw new NullPointerException(TAG + " can't find SwipeRefreshLayout!");
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onMyRefresh();
            }
        });
        mSwipeRefreshLayout.setColorSchemeColors(ActivityCompat.getColor(getActivity(), getConfig().getSchemeColorId()));
    }

    /**
     * final refresh
     */
    private void onMyRefresh() {
        if (mLoading) return;
        mLoading = true;
        mPresenter.doRefresh();
    }

    /**
     * Shared end step of both result callbacks: it stops the spinner and clears mLoading so the
     * next refresh can start.
     */
    private void onCompleted() {
        // refresh flag
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mLoading = false;
    }

    @Override
    public void onRefreshSuccess(boolean empty) {
        if (!mSwipeRefreshLayout.isEnabled()) {
            mSwipeRefreshLayout.setEnabled(true);
        }
        if (empty) {
            refreshView(mNoDataView);
        } else {
            refreshView(mContentView);
        }
        onCompleted();
    }

    @Override
    public void onRefreshSuccess() {
        onRefreshSuccess(false);
    }

    @Override
    public void onRefreshFailure() {
        refreshView(mErrorView);
        if (mSwipeRefreshLayout.isEnabled()) {
            mSwipeRefreshLayout.setEnabled(false);
        }
        onCompleted();
    }


    @Override
    public void onLoadData() {
        mLoading = true;
        mSwipeRefreshLayout.setEnabled(false);
        refreshView(mLoadingView);
        mPresenter.doRefresh();
    }

    @Override
    public void onRefresh() {
        if (mLoading) return;
        if (mContentView.getVisibility() != View.VISIBLE) {
            onLoadData();
        } else {
            if (!mSwipeRefreshLayout.isEnabled()) {
                mSwipeRefreshLayout.setEnabled(true);
            }
            // Calling setRefreshing(true) from code does not fire the OnRefreshListener, so
            // onMyRefresh is called directly on the next line.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            onMyRefresh();
        }
    }
}

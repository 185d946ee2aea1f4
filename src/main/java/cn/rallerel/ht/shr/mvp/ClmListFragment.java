/*
 * Lazily loaded list fragment that joins a SwipeRefreshLayout, a RecyclerView and a
 * BaseQuickAdapter to an IClmListPresenter. Layout ids, the empty, error and loading views and the
 * refresh interval come from ClmMvpConfig's default ListViewConfig. A first load or a refresh with
 * no data goes through onLoadData, which clears the list, shows the loading view and calls
 * doRefresh. A pull, or a refresh over existing data, goes through onMyRefresh, and reaching the
 * list end calls doLoadMoreData with the current item count. The presenter answers with
 * onLoadSuccess or onLoadFailure, which clear mLoading and turn the refresh and load-more switches
 * back on.
 */
package cn.rallerel.ht.shr.mvp;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rallerel.ht.shr.mvp.config.ClmMvpConfig;
import cn.rallerel.ht.shr.mvp.config.ListViewConfig;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.List;

public abstract class ClmListFragment<T extends IClmListPresenter> extends ClmLazyLoadFragment<T>
        implements IClmListView<T>, BaseQuickAdapter.RequestLoadMoreListener {
    public static final String TAG = "ClmListFragment";
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    /**
     * Built by createAdapter in initView. Its data list gives the item count that paging and the
     * empty checks use.
     */
    protected BaseQuickAdapter mAdapter;
    /**
     * 上次刷新的时间
     */
    private long mLastRefreshTime;
    /**
     * While true, onRefresh skips the interval check and reloads through onLoadData. onLoadData
     * and onMyRefresh reset it, and onRefresh(true) sets it again.
     */
    protected boolean mIsForce = true;
    /**
     * Set when a refresh, a full load or a load-more request is sent, and cleared only in
     * onCompleted after a success or failure callback; onRefresh and onMyRefresh do nothing while
     * it is set.
     */
    private boolean mLoading;
    /**
     * Follows onStart and onStop, so onRefresh does nothing while the host activity is stopped.
     */
    private boolean mIsActivityForeground = true;

    private View mNoDataView;
    private View mErrorView;
    private View mLoadingView;

    @Override
    public void onStart() {
        super.onStart();
        mIsActivityForeground = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume may reload, but onRefresh skips it unless the interval has passed or a
        // forced refresh is pending.
        onRefresh(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsActivityForeground = false;
    }

    private ListViewConfig getConfig() {
        return ClmMvpConfig.getInstance().getDefaultListViewConfig();
    }

    @Override
    protected int attachLayoutId() {
        return getConfig().getListFragmentLayoutId();
    }

    @IdRes
    protected int attachSwipeRefreshLayoutId() {
        return getConfig().getSwipeRefreshViewId();
    }

    @IdRes
    protected int attachRecyclerViewId() {
        return getConfig().getRecyclerViewId();
    }

    /**
     * Set {@link BaseQuickAdapter}'s onItemClickListener
     */
    protected BaseQuickAdapter.OnItemClickListener setOnItemClickListener() {
        return null;
    }

    /**
     * Set {@link BaseQuickAdapter}'s onItemLongClickListener
     */
    protected BaseQuickAdapter.OnItemLongClickListener setOnItemLongClickListener() {
        return null;
    }

    /**
     * Set {@link BaseQuickAdapter}'s OnItemChildClickListener
     */
    protected BaseQuickAdapter.OnItemChildClickListener setOnItemChildClickListener() {
        return null;
    }

    /**
     * Set {@link BaseQuickAdapter}'s OnItemChildLongClickListener
     */
    protected BaseQuickAdapter.OnItemChildLongClickListener setOnItemChildLongClickListener() {
        return null;
    }

    protected View setNoDataView(ViewGroup parent) {
        // Hook for the empty-state view. It is inflated against the RecyclerView's parent without
        // being attached, and later given to the adapter as its empty view.
        return getActivity().getLayoutInflater().inflate(getConfig().getNoDataViewLayoutId(), parent, false);
    }

    public View getNoDataView() {
        return mNoDataView;
    }

    public void setNoDataViewTip(@StringRes int res) {
        setNoDataViewTip(getConfig().getNoDataViewTipViewId(), res);
    }

    public void setNoDataViewTip(CharSequence tip) {
        setNoDataViewTip(getConfig().getNoDataViewTipViewId(), tip);
    }

    /**
     * The tip and icon setters work only after initView has built the no-data view. They throw if
     * that view or the given child id is missing.
     */
    public void setNoDataViewTip(@IdRes int resId, CharSequence tip) {
        if(mNoDataView == null) {
            throw new NullPointerException(TAG + " can't find NoDataView!");
        }
        TextView textView = mNoDataView.findViewById(resId);
        if(textView == null) throw new NullPointerException(TAG + " can't find NoDataView's tipView!");
        textView.setText(tip);
    }

    public void setNoDataViewTip(@IdRes int resId, @StringRes int res) {
        if(mNoDataView == null) {
            throw new NullPointerException(TAG + " can't find NoDataView!");
        }

        TextView textView = mNoDataView.findViewById(resId);
        if(textView == null) {
            throw new NullPointerException(TAG + " can't find NoDataView's tipView!");
        }
        textView.setText(res);
    }

    public void setNoDataViewIcon(@DrawableRes int res) {
        setNoDataViewIcon(getConfig().getNoDataViewIconViewId(), res);
    }

    public void setNoDataViewIcon(@IdRes int resId, @DrawableRes int res) {
        if(mNoDataView == null) {
            throw new NullPointerException(TAG + " can't find NoDataView!");
        }
        ImageView imageView = mNoDataView.findViewById(resId);
        if(imageView == null) {
            throw new NullPointerException(TAG + " can't find NoDataView's iconView!");
        }
        imageView.setImageResource(res);
    }

    protected View setErrorView(ViewGroup parent) {
        View errorView = getActivity().getLayoutInflater().inflate(getConfig().getErrorViewLayoutId(), parent, false);
        // Tapping the error view retries with a full load, which swaps in the loading view.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadData();
            }
        });
        return errorView;
    }

    protected View setLoadingView(ViewGroup parent) {
        return getActivity().getLayoutInflater().inflate(getConfig().getLoadingViewLayoutId(), parent, false);
    }

    protected LoadMoreView setLoadMoveView() {
        return getConfig().getLoadMoreView();
    }

    @Override
    protected void initView(View containerView) {
        // These id hooks default to the config values; a subclass with its own layout overrides
        // them together with attachLayoutId.
        mSwipeRefreshLayout = containerView.findViewById(attachSwipeRefreshLayoutId());
        mRecyclerView = containerView.findViewById(attachRecyclerViewId());

        if (mSwipeRefreshLayout == null) {
            throw new NullPointerException(TAG + " can't find SwipeRefreshLayout!");
        }
        if (mRecyclerView == null) {
            throw new NullPointerException(TAG + " can't find RecyclerView!");
        }

        // The extra views are inflated against the RecyclerView's parent, so they are built after
        // the RecyclerView has been found.
        initSwipeLayout();
        initRecyclerView();
        initOtherViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The parent call may already fetch the first page; onRefresh then sees mLoading set and
        // returns, so only later visibility changes refresh here.
        super.setUserVisibleHint(isVisibleToUser);
        onRefresh(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onRefresh(false);
        }
    }

    private void initSwipeLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onMyRefresh();
            }
        });
        mSwipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(getConfig().getSchemeColorId()));
    }

    private void initRecyclerView() {
        mAdapter = createAdapter();
        mAdapter.setOnItemClickListener(setOnItemClickListener());
        mAdapter.setOnItemLongClickListener(setOnItemLongClickListener());
        mAdapter.setOnItemChildClickListener(setOnItemChildClickListener());
        mAdapter.setOnItemChildLongClickListener(setOnItemChildLongClickListener());
        mAdapter.setLoadMoreView(setLoadMoveView());
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when the user scrolls
        // to the end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(null); // 取消动画
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initOtherViews() {
        // The parent is used only to supply layout params for inflation; none of the three views
        // is attached here.
        mNoDataView = setNoDataView((ViewGroup)mRecyclerView.getParent());
        mErrorView = setErrorView((ViewGroup)mRecyclerView.getParent());
        mLoadingView = setLoadingView((ViewGroup)mRecyclerView.getParent());
    }

    /**
     * Checks every ancestor; one that is hidden or has a false visibility hint counts as hidden,
     * so a nested list on an off-screen page does not refresh.
     */
    private boolean hasParentFragmentHidden() {
        Fragment parentFragment = getParentFragment();
        while (parentFragment != null) {
            if (parentFragment.isHidden() || !parentFragment.getUserVisibleHint()) {
                return true;
            }
            parentFragment = parentFragment.getParentFragment();
        }
        return false;
    }

    private void onMyRefresh() {
        // Repeated pulls while a request is running send only one doRefresh. Load more is switched
        // off so reaching the list end can't append a page during the refresh.
        if (mLoading) {
            return;
        }
        mLoading = true;
        mIsForce = false;

        mAdapter.setEnableLoadMore(false);
        mPresenter.doRefresh();
    }

    private void onCompleted() {
        if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
        mLoading = false;
    }

    @Override
    public void onLoadSuccess(List<?> data, int total, boolean isMore) {
        // isMore false means a first page: the data is replaced and mLastRefreshTime is stamped
        // for onRefresh's interval check. isMore true appends a page.
        if (!isMore) {
            mLastRefreshTime = System.currentTimeMillis();
            mAdapter.setNewData(data);
        } else {
            mAdapter.addData(data);
        }

        // Example: total 25 with 20 items loaded calls loadMoreComplete, which allows another
        // page. Once a page brings the count to 25, loadMoreEnd(false) shows the end view. A first
        // page that already holds every item calls loadMoreEnd(true), which hides that view.
        if(total <= mAdapter.getData().size()) {
            mAdapter.loadMoreEnd(!isMore);
        } else {
            mAdapter.loadMoreComplete();
        }

        // Only an empty result swaps in the no-data view; with data, the loading view from
        // onLoadData stays assigned but is not shown.
        if(mAdapter.getData().size() <= 0) {
            mAdapter.setEmptyView(mNoDataView);
        }
        // onLoadData, onMyRefresh and onLoadMoreRequested each disable one or both switches before
        // calling the presenter, so both are turned back on here.
        if(!mAdapter.isLoadMoreEnable()) mAdapter.setEnableLoadMore(true);
        if(!mSwipeRefreshLayout.isEnabled()) mSwipeRefreshLayout.setEnabled(true);

        onCompleted();
    }



    @Override
    public void onLoadFailure() {
        // With nothing listed, the error view takes over and both refresh paths are disabled,
        // leaving a tap on the error view as the only retry. With items listed, only the load-more
        // footer is marked as failed.
        if (mAdapter.getData().size() <= 0) {
            mAdapter.setEmptyView(mErrorView);
            if(mAdapter.isLoadMoreEnable()) mAdapter.setEnableLoadMore(false);
            if(mSwipeRefreshLayout.isEnabled()) mSwipeRefreshLayout.setEnabled(false);
        } else {
            mAdapter.loadMoreFail();
            if(!mAdapter.isLoadMoreEnable()) mAdapter.setEnableLoadMore(true);
            if(!mSwipeRefreshLayout.isEnabled()) mSwipeRefreshLayout.setEnabled(true);
        }

        onCompleted();
    }

    @Override
    public void fetchData() {
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // Full reload: the list is emptied and the loading view shown, and swipe and load-more
        // stay off until the presenter calls back. fetchData uses it for the first page, and the
        // error view uses it to retry.
        mLoading = true;
        mIsForce = false;
        mSwipeRefreshLayout.setEnabled(false);
        mAdapter.setEnableLoadMore(false);
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(mLoadingView);
        mPresenter.doRefresh();
    }

    @Override
    public void onRefresh(boolean immediate) {
        // Example: if the config interval were 60000 ms and the last refresh was 10000 ms ago,
        // onRefresh(false) returns at the interval check while onRefresh(true) passes it. Every
        // visibility and loading condition must still hold.
        if (immediate) mIsForce = true;
        if (mIsViewInitiated && mIsDataInitiated && mIsActivityForeground && !mLoading && !isHidden()
                && getUserVisibleHint() && !hasParentFragmentHidden()) {
            // 注意：用户因为快速切换，可能会导致Adapter中的数据为空
            if (!mIsForce && System.currentTimeMillis() - mLastRefreshTime < getConfig().getRefreshInterval()) return;
            // With data already listed, the refresh keeps the items visible, shows the spinner and
            // scrolls to the top. From item 40 it first jumps to item 5, so the smooth scroll
            // covers only five rows.
            if (!mIsForce && mAdapter.getData().size() > 0) {
                if (!mSwipeRefreshLayout.isEnabled()) mSwipeRefreshLayout.setEnabled(true);
                if(!mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(true); // 显示SwipeRefreshLayout加载动画
                LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position > 5) mRecyclerView.scrollToPosition(5); // 距离较远时先跳到第5项
                mRecyclerView.smoothScrollToPosition(0); // 平滑移动到 首位置
                onMyRefresh();
            } else {
                // No items yet, or a forced refresh: do a full reload behind the loading view.
                onLoadData();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe is disabled so a pull can't replace the data while a page is being appended; the
        // offset sent is the number of items already loaded.
        mLoading = true;
        mSwipeRefreshLayout.setEnabled(false);
        mPresenter.doLoadMoreData(mAdapter.getData().size());
    }
}

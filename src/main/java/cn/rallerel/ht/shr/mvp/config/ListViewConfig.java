/*
 * Settings for list fragments: layout and view ids, state view layouts, the load-more view, the
 * refresh colour and a refresh interval. Each field starts at a default resource from this module.
 * Instances can only be made through Builder, whose setters change one field each and return the
 * Builder for chaining. build() stores the config in ClmMvpConfig as the default list config.
 */
package cn.rallerel.ht.shr.mvp.config;

import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.view.ClmLoadMoreView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

public class ListViewConfig {

    /**
     * Default for getRefreshInterval: 5 * 1000 = 5000.
     */
    public static final int CLM_REFRESH_INTERVAL = 5 * 1000;

    private int defaultListFragmentLayoutId = R.layout.clm_fragment_list;
    private int defaultSwipeRefreshViewId = R.id.swipeRefreshLayout;
    private int defaultRecyclerViewId = R.id.recyclerView;
    private int defaultNoDataViewLayoutId = R.layout.clm_layout_load_empty;
    private int defaultNoDataViewTipViewId = R.id.textView;
    private int defaultNoDataViewIconViewId = R.id.imageView;
    private int defaultErrorViewLayoutId = R.layout.clm_layout_load_error;
    private int defaultLoadingViewLayoutId = R.layout.clm_layout_load_ing;
    /**
     * Each ListViewConfig gets its own ClmLoadMoreView instance unless the Builder replaces it.
     */
    private LoadMoreView defaultLoadMoreView = new ClmLoadMoreView();
    private int defaultSchemeColorId = R.color.colorAccent;
    private int defaultRefreshInterval = CLM_REFRESH_INTERVAL;

    /**
     * Private, so Builder is the only way to make an instance.
     */
    private ListViewConfig() {

    }

    public int getListFragmentLayoutId() {
        return defaultListFragmentLayoutId;
    }

    public int getSwipeRefreshViewId() {
        return defaultSwipeRefreshViewId;
    }

    public int getRecyclerViewId() {
        return defaultRecyclerViewId;
    }

    public int getNoDataViewLayoutId() {
        return defaultNoDataViewLayoutId;
    }

    public int getNoDataViewTipViewId() {
        return defaultNoDataViewTipViewId;
    }

    public int getNoDataViewIconViewId() {
        return defaultNoDataViewIconViewId;
    }

    public int getErrorViewLayoutId() {
        return defaultErrorViewLayoutId;
    }

    public int getLoadingViewLayoutId() {
        return defaultLoadingViewLayoutId;
    }

    public LoadMoreView getLoadMoreView() {
        return defaultLoadMoreView;
    }

    public int getSchemeColorId() {
        return defaultSchemeColorId;
    }

    public int getRefreshInterval() {
        return defaultRefreshInterval;
    }

    /**
     * Fields the Builder does not set keep the defaults above, e.g. a Builder that only calls
     * setSchemeColorId still has the default list layout id.
     */
    public final static class Builder {
        ListViewConfig config;

        public Builder() {
            config = new ListViewConfig();
        }

        public Builder setListFragmentLayoutId(@LayoutRes int listFragmentLayoutId) {
            this.config.defaultListFragmentLayoutId = listFragmentLayoutId;
            return this;
        }

        public Builder setSwipeRefreshViewId(@IdRes int swipeRefreshViewId) {
            this.config.defaultSwipeRefreshViewId = swipeRefreshViewId;
            return this;
        }

        public Builder setRecyclerViewId(@IdRes int recyclerViewId) {
            this.config.defaultRecyclerViewId = recyclerViewId;
            return this;
        }

        public Builder setNoDataViewLayoutId(@LayoutRes int noDataViewId) {
            this.config.defaultNoDataViewLayoutId = noDataViewId;
            return this;
        }

        public Builder setNoDataViewTipViewId(@IdRes int viewId) {
            this.config.defaultNoDataViewTipViewId = viewId;
            return this;
        }

        public Builder setNoDataViewIconViewId(@IdRes int viewId) {
            this.config.defaultNoDataViewIconViewId = viewId;
            return this;
        }

        public Builder setErrorViewLayoutId(@LayoutRes int errorViewId) {
            this.config.defaultErrorViewLayoutId = errorViewId;
            return this;
        }

        public Builder setLoadingViewLayoutId(@LayoutRes int loadingViewId) {
            this.config.defaultLoadingViewLayoutId = loadingViewId;
            return this;
        }

        public Builder setDefaultLoadMoreView(LoadMoreView loadMoreView) {
            this.config.defaultLoadMoreView = loadMoreView;
            return this;
        }

        public Builder setSchemeColorId(@ColorRes int schemeColorId) {
            this.config.defaultSchemeColorId = schemeColorId;
            return this;
        }

        /**
         * The value is stored as given, with no range check.
         */
        public Builder setRefreshInterval(int refreshInterval) {
            this.config.defaultRefreshInterval = refreshInterval;
            return this;
        }

        /**
         * Stores this Builder's config object itself, not a copy, so setters called on the same
         * Builder afterwards also change the stored default.
         */
        public void build() {
            ClmMvpConfig.getInstance().setListViewConfig(config);
        }
    }

}

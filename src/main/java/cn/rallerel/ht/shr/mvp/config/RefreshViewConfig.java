/*
 * Settings for refresh fragments: layout and view ids, state view layouts and the refresh spinner
 * colour read by ClmRefreshFragment. Each field starts at a default resource from this module.
 * Instances are made only through Builder, whose setters change one field each and chain. build()
 * stores the config in ClmMvpConfig, where ClmRefreshFragment reads it on each getConfig call.
 */
package cn.rallerel.ht.shr.mvp.config;

import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import cn.rallerel.ht.shr.R;

public class RefreshViewConfig {
    private int defaultRefreshFragmentLayoutId = R.layout.clm_fragment_refresh;
    private int defaultSwipeRefreshViewId = R.id.swipeRefreshLayout;
    /**
     * ClmRefreshFragment looks up this id in its layout and throws if it finds no view with it.
     */
    private int defaultContentContainerViewId = R.id.contentContainer;
    private int defaultNoDataViewLayoutId = R.layout.clm_layout_load_empty;
    /**
     * The no-data view's tip and icon child ids; the setNoDataViewTip and setNoDataViewIcon calls
     * without an id use them and throw if the no-data layout lacks them.
     */
    private int defaultNoDataViewTipViewId = R.id.textView;
    private int defaultNoDataViewIconViewId = R.id.imageView;
    private int defaultErrorViewLayoutId = R.layout.clm_layout_load_error;
    private int defaultLoadingViewLayoutId = R.layout.clm_layout_load_ing;
    /**
     * A colour resource id that ClmRefreshFragment resolves through ActivityCompat.getColor before
     * passing it to the SwipeRefreshLayout.
     */
    private int defaultSchemeColorId = R.color.colorAccent;

    /**
     * Private, so Builder is the only way to make an instance.
     */
    private RefreshViewConfig() {

    }

    public int getRefreshFragmentLayoutId() {
        return defaultRefreshFragmentLayoutId;
    }

    public int getSwipeRefreshViewId() {
        return defaultSwipeRefreshViewId;
    }

    public int getContentContainerViewId() {
        return defaultContentContainerViewId;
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

    public int getSchemeColorId() {
        return defaultSchemeColorId;
    }

    public final static class Builder {
        RefreshViewConfig config;

        /**
         * Starts from a config holding every default, so only the fields that are set change.
         */
        public Builder() {
            config = new RefreshViewConfig();
        }

        public Builder setRefreshFragmentLayoutId(@LayoutRes int listFragmentLayoutId) {
            this.config.defaultRefreshFragmentLayoutId = listFragmentLayoutId;
            return this;
        }

        public Builder setSwipeRefreshViewId(@IdRes int swipeRefreshViewId) {
            this.config.defaultSwipeRefreshViewId = swipeRefreshViewId;
            return this;
        }

        public Builder setContentContainerViewId(@IdRes int contentContainerViewId) {
            this.config.defaultContentContainerViewId = contentContainerViewId;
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

        public Builder setSchemeColorId(@ColorRes int schemeColorId) {
            this.config.defaultSchemeColorId = schemeColorId;
            return this;
        }

        /**
         * Stores this Builder's config object itself, so later setter calls on the same Builder
         * also change the stored default.
         */
        public void build() {
            ClmMvpConfig.getInstance().setRefreshViewConfig(config);
        }
    }
}

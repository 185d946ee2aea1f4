/*
 * Process-wide holder of the default list and refresh fragment configs. Each getter builds a
 * config with all defaults the first time it finds none. A Builder's build() stores its config
 * back into this singleton through the matching setter, so values set by a Builder take effect
 * once build() has run.
 */
package cn.rallerel.ht.shr.mvp.config;

import android.annotation.SuppressLint;

public class ClmMvpConfig {
    private static final String TAG = ClmMvpConfig.class.getSimpleName();
    @SuppressLint("StaticFieldLeak")
    private static ClmMvpConfig instance;

    private ListViewConfig defaultListViewConfig;
    private RefreshViewConfig defaultRefreshViewConfig;

    public static ClmMvpConfig getInstance() {
        if (null == instance) {
            synchronized (ClmMvpConfig.class) {
                if (null == instance) {
                    instance = new ClmMvpConfig();
                }
            }
        }
        return instance;
    }

    public ListViewConfig getDefaultListViewConfig() {
        if (null == defaultListViewConfig) {
            configListFragment().build();
        }
        return defaultListViewConfig;
    }

    /**
     * When no config is set, a fresh Builder's build() stores the defaults through
     * setRefreshViewConfig, and that stored value is then returned; passing null to the setter
     * brings the defaults back on the next call.
     */
    public RefreshViewConfig getDefaultRefreshViewConfig() {
        if (null == defaultRefreshViewConfig) {
            configRefreshFragment().build();
        }
        return defaultRefreshViewConfig;
    }

    public void setListViewConfig(ListViewConfig listViewConfig) {
        this.defaultListViewConfig = listViewConfig;
    }

    public void setRefreshViewConfig(RefreshViewConfig refreshViewConfig) {
        this.defaultRefreshViewConfig = refreshViewConfig;
    }

    public ListViewConfig.Builder configListFragment() {
        return new ListViewConfig.Builder();
    }

    public RefreshViewConfig.Builder configRefreshFragment() {
        return new RefreshViewConfig.Builder();
    }
}

/*
 * Callbacks a refresh presenter drives: load and refresh requests, then a success report, possibly
 * empty, or a failure report.
 */
package cn.rallerel.ht.shr.mvp;

public interface IClmRefreshView<T> extends IClmView<T> {
    /**
     * 加载数据
     */
    void onLoadData();

    /**
     * 刷新
     */
    void onRefresh();

    /**
     * 刷新成功
     */
    void onRefreshSuccess(boolean empty);

    /**
     * 提前准备好数据后刷新
     */
    void onRefreshSuccess();

    /**
     * 刷新失败
     */
    void onRefreshFailure();
}

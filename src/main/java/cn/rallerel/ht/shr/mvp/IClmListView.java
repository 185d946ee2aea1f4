package cn.rallerel.ht.shr.mvp;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * @param <T> presenter
 */
public interface IClmListView<T> extends IClmView<T> {

    void onLoadData();

    void onRefresh(boolean immediate);

    /**
     * list holds the items that came and total the count of all items. isMore marks a page added to those shown.
     */
    void onLoadSuccess(List<?> list, int total, boolean isMore);

    void onLoadFailure();

    @NonNull
    BaseQuickAdapter createAdapter();
}

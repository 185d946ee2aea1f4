package cn.rallerel.ht.shr.mvp;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * @param <T> presenter
 */
public interface IClmListView<T> extends IClmView<T> {

    void onLoadData();

    void onRefresh(boolean byPullDown);

    /**
     * list holds the items of page pageIndex. isOver marks that no further page follows.
     */
    void onLoadSuccess(List<?> list, int pageIndex, boolean isOver);

    void onLoadFailure();

    @NonNull
    BaseQuickAdapter createAdapter();
}

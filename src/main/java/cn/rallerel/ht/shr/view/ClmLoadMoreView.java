/*
 * Gives the list adapter's load-more footer its layout and the ids of its loading, failed and
 * ended views. All three ids must exist inside clm_view_load_more for the library to switch
 * between them.
 */
package cn.rallerel.ht.shr.view;

import cn.rallerel.ht.shr.R;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * Clm包 [ 列表加载更多 ]
 */
public class ClmLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.clm_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}

// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by the registry): only the members this app calls.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * addOnItemTouchListener 用：在列表上轻点一行（头部、空布局、加载更多除外）时回调 onSimpleItemClick
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private View mPressedView;
    private float mDownX, mDownY;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedView = rv.findChildViewUnder(e.getX(), e.getY());
                mDownX = e.getX();
                mDownY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                if (mPressedView != null && rv.getAdapter() instanceof BaseQuickAdapter
                        && Math.abs(e.getX() - mDownX) <= slop && Math.abs(e.getY() - mDownY) <= slop) {
                    BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
                    RecyclerView.ViewHolder holder = rv.getChildViewHolder(mPressedView);
                    int type = holder.getItemViewType();
                    // Footer rows still reach onSimpleItemClick in this stub, unlike the library,
                    // which also skips FOOTER_VIEW rows; the stub also sets no pressed state on
                    // the tapped row.
                    if (type != BaseQuickAdapter.HEADER_VIEW && type != BaseQuickAdapter.EMPTY_VIEW
                            && type != BaseQuickAdapter.LOADING_VIEW) {
                        onSimpleItemClick(adapter, mPressedView, holder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                    }
                }
                mPressedView = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPressedView = null;
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

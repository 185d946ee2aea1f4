// Stand-in for SmartRefreshLayout 1.x (not served by the registry): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 包住一个内容 View；内容到顶后继续下拉，头部滑出，拉过头部高度松手即刷新并回调 OnRefreshListener，
 * finishRefresh() 收起头部
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private View mHeader;
    private View mContent;
    private OnRefreshListener mRefreshListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mTouchY;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureHeader();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void ensureHeader() {
        if (mHeader != null && mContent != null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MaterialHeader) {
                mHeader = child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mHeader == null) {
            // With no header child this stub adds a MaterialHeader and only recognises a
            // MaterialHeader child as the header; the library accepts any child implementing its
            // header interface and builds a missing header through its header creator.
            mHeader = new MaterialHeader(getContext());
            addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            mHeader.bringToFront();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 头部放在可见区域之上，用 translationY 拉出
        int height = mHeader.getMeasuredHeight();
        mHeader.layout(getPaddingLeft(), getPaddingTop() - height, right - left - getPaddingRight(), getPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfPulled(ev)) {
                    // Drag is fixed here at half the finger distance and stops at twice the header
                    // height, while the library makes both adjustable through its drag-rate and
                    // header max-drag-rate setters.
                    mHeader.setTranslationY(Math.min(Math.max(0, (ev.getY() - mTouchY) / 2), mHeader.getHeight() * 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mHeader.getTranslationY() >= mHeader.getHeight()) {
                        startRefresh();
                    } else {
                        moveHeader(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startDragIfPulled(MotionEvent ev) {
        if (!mDragging && !mRefreshing && ev.getY() - mTouchY > mTouchSlop
                && (mContent == null || !mContent.canScrollVertically(-1))) {
            mDragging = true;
            mTouchY = ev.getY();
        }
        return mDragging;
    }

    private void startRefresh() {
        mRefreshing = true;
        moveHeader(mHeader.getHeight());
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void moveHeader(float y) {
        mHeader.animate().cancel();
        mHeader.animate().translationY(y).setDuration(250).start();
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        mRefreshing = false;
        if (mHeader != null) moveHeader(0);
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }
}

/*
 * Decorates a RecyclerView with one drawable divider per visible child: getItemOffsets reserves
 * room after each child, and onDraw paints the drawable into that room. The orientation given to
 * the constructor decides both the thickness used (the drawable's height or its width) and the
 * side of the child the line lands on.
 */
package cn.rallerel.ht.shr.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线: HORIZONTAL (0) draws a line under each row, VERTICAL (1) a line right of each
 * column.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int mDividerSize;
    private int mOrientation;

    public RecycleViewDivider(Context context, int orientation, @DrawableRes int drawableId) {
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // Thickness is the drawable's intrinsic height for HORIZONTAL and its intrinsic width
        // otherwise, so any orientation value other than HORIZONTAL behaves as vertical.
        int size = orientation == LinearLayoutManager.HORIZONTAL
                ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        // A drawable without a size (e.g. a plain colour) draws 1px.
        mDividerSize = size > 0 ? size : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Only the bottom edge is offset, so every child, the last one included, gets room for
            // a line below it.
            outRect.set(0, 0, 0, mDividerSize);
        } else {
            outRect.set(0, 0, mDividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // The line starts below the child's bottom margin and spans the parent's width
                // inside its left and right padding, mDividerSize pixels tall.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerSize);
            } else {
                // In the vertical case the line starts right of the child's right margin and spans
                // the parent's height inside its top and bottom padding.
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + mDividerSize, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}

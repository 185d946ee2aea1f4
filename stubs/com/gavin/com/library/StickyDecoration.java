// Stand-in for StickyDecoration (not served by the registry): only the members this app calls.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.gavin.com.library.listener.GroupListener;

/**
 * 每组第一项上方留出组头，组头吸顶，下一组的组头到来时把它顶上去；组内各项之间画分割线
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {
    private final GroupListener mGroupListener;
    private int mGroupHeight = 120;
    private int mDivideHeight = 0;
    private int mSideMargin = 10;
    private boolean mAlignLeft = true;
    private final Paint mGroupPaint = new Paint();
    private final Paint mDividePaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private StickyDecoration(GroupListener groupListener) {
        mGroupListener = groupListener;
        mGroupPaint.setColor(0xFF888888);
        mDividePaint.setColor(0xFFCCCCCC);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextSize(50);
    }

    private String getGroupName(int position) {
        return position < 0 ? null : mGroupListener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        String name = getGroupName(position);
        return name != null && (position == 0 || !TextUtils.equals(name, getGroupName(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (getGroupName(position) == null) return;
        outRect.top = isFirstInGroup(position) ? mGroupHeight : mDivideHeight;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String name = getGroupName(position);
            if (name == null) continue;
            if (i != 0 && !isFirstInGroup(position)) {
                if (mDivideHeight > 0) c.drawRect(left, child.getTop() - mDivideHeight, right, child.getTop(), mDividePaint);
                continue;
            }
            int bottom = Math.max(mGroupHeight, child.getTop());
            if (i == 0 && !TextUtils.equals(name, getGroupName(position + 1)) && child.getBottom() < bottom) {
                bottom = child.getBottom();
            }
            c.drawRect(left, bottom - mGroupHeight, right, bottom, mGroupPaint);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float baseline = bottom - mGroupHeight / 2f - (fm.ascent + fm.descent) / 2;
            float x = mAlignLeft ? left + mSideMargin : right - mSideMargin - mTextPaint.measureText(name);
            c.drawText(name, x, baseline, mTextPaint);
        }
    }

    public static class Builder {
        private final StickyDecoration mDecoration;

        private Builder(GroupListener listener) {
            mDecoration = new StickyDecoration(listener);
        }

        public static Builder init(GroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupBackground(int background) {
            mDecoration.mGroupPaint.setColor(background);
            return this;
        }

        public Builder setGroupHeight(int groupHeight) {
            mDecoration.mGroupHeight = groupHeight;
            return this;
        }

        public Builder setDivideColor(int divideColor) {
            mDecoration.mDividePaint.setColor(divideColor);
            return this;
        }

        public Builder setDivideHeight(int divideHeight) {
            mDecoration.mDivideHeight = divideHeight;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            mDecoration.mTextPaint.setColor(color);
            return this;
        }

        public Builder setGroupTextSize(int textSize) {
            mDecoration.mTextPaint.setTextSize(textSize);
            return this;
        }

        public Builder setTextSideMargin(int sideMargin) {
            mDecoration.mSideMargin = sideMargin;
            return this;
        }

        public Builder isAlignLeft(boolean alignLeft) {
            mDecoration.mAlignLeft = alignLeft;
            return this;
        }

        public StickyDecoration build() {
            return mDecoration;
        }
    }
}

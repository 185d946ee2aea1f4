/*
 * Lays out children left to right and starts a new row when the next child does not fit. onMeasure
 * and onLayout apply the same wrap test, so the rows laid out match the measured height. Spacing
 * is set in dp and stored in px. Each CompoundButton added gets a listener that unchecks its
 * siblings.
 */
package cn.rallerel.ht.shr.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

/**
 * 自动换行的选项布局: children are laid out left to right and wrap into rows. Checkable children
 * behave like a radio group, so only one stays checked.
 */
public class CustomGroup extends ViewGroup {

    /**
     * Pixels, 0 until a setter converts a dp value.
     */
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public CustomGroup(Context context) {
        this(context, null);
    }

    public CustomGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param spacing dp
     */
    public void setHorizontalSpacing(int spacing) {
        mHorizontalSpacing = dp2px(spacing);
        // Spacing changes both size and positions, so a full measure and layout are requested.
        requestLayout();
    }

    /**
     * @param spacing dp
     */
    public void setVerticalSpacing(int spacing) {
        mVerticalSpacing = dp2px(spacing);
        requestLayout();
    }

    private int dp2px(int dp) {
        // Rounds positive values, for example 5dp at density 1.5 gives 7.5 + 0.5 = 8px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // The other ViewGroup addView overloads, and XML inflation, end up here, so every child
        // passes through this check.
        super.addView(child, index, params);
        if (child instanceof CompoundButton) {
            ((CompoundButton) child).setOnCheckedChangeListener((button, isChecked) -> {
                // Unchecking another button fires its listener with false, and the early return
                // stops that from cascading.
                if (!isChecked) return;
                for (int i = 0; i < getChildCount(); i++) {
                    View other = getChildAt(i);
                    if (other != button && other instanceof CompoundButton) {
                        ((CompoundButton) other).setChecked(false);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With UNSPECIFIED width the size is meaningless, so wrapping is turned off and all
        // children go in one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxRight = widthSize - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A row wraps only if it already holds a child, so a child wider than the row sits
            // alone on its own row. Example: width 300, no padding, children 120 wide and spacing
            // 10. The second child starts at 130 and ends at 250. The third would start at 260,
            // and 260 + 120 > 300, so it moves to a new row.
            if (!unbounded && x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mVerticalSpacing;
                rowHeight = 0;
            }
            // Tracks the right edge of the widest row, without its trailing spacing.
            usedWidth = Math.max(usedWidth, x + w);
            x += w + mHorizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        int width = resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec);
        // No vertical spacing is added after the last row.
        int height = resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually assigned, which is the measured width unless the parent
        // overrides it.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take neither space nor spacing, matching onMeasure.
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mVerticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mHorizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}

/*
 * A looping pager of RecyclerView items. A horizontal LinearLayoutManager with a PagerSnapHelper
 * stops on one item. A self-reposting Runnable moves mCurrentIndex on by one, modulo the item
 * count, every AUTO_PLAY_INTERVAL ms. The timer runs only while the view is attached; a touch
 * pauses it, and lifting or cancelling restarts the full delay. When a scroll settles, the snapped
 * view's position is written back to mCurrentIndex, so a user swipe and the timer share one index.
 */
package cn.rallerel.ht.shr.view.banner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 轮播图: a horizontal RecyclerView that stops on one page at a time and turns the page every
 * few seconds while shown and not touched.
 */
public class BannerLayout extends FrameLayout {

    /**
     * Milliseconds, used both as the first delay after a start and as the gap between turns.
     */
    private static final long AUTO_PLAY_INTERVAL = 4000;

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private int mCurrentIndex;
    private boolean mAttached;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = getItemCount();
            // With 0 or 1 item there is nothing to turn to, but the task still reposts itself, so
            // it goes on once items exist. For example, count 3 and index 2 gives (2+1)%3 = 0,
            // back to the first item.
            if (count > 1) {
                mCurrentIndex = (mCurrentIndex + 1) % count;
                mRecyclerView.smoothScrollToPosition(mCurrentIndex);
            }
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only at idle, after the snap helper has settled, is the snapped view the final
                // page; reading it mid-fling would record an item that is passing by.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = mSnapHelper.findSnapView(mLayoutManager);
                    if (snapView != null) mCurrentIndex = mLayoutManager.getPosition(snapView);
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mCurrentIndex = 0;
        mRecyclerView.setAdapter(adapter);
        startAutoPlay();
    }

    /**
     * Position of the page shown now.
     */
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    private int getItemCount() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void startAutoPlay() {
        // Removing first leaves at most one pending task, so repeated starts (adapter set, attach,
        // finger up) do not stack turns and speed up the cadence.
        removeCallbacks(mAutoPlayTask);
        if (mAttached) postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mAutoPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }
}

// Stand-in for SwitcherView (not served by the registry): only the members this app calls.
package com.maning.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * 一行文字，每隔几秒向上滚到下一条标题，循环
 */
public class SwitcherView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private static final int ROLLING_TIME = 3000;

    private ArrayList<String> mResources = new ArrayList<>();
    private int mCurrentIndex;

    private final Runnable mRolling = new Runnable() {
        @Override
        public void run() {
            if (mResources.isEmpty()) return;
            mCurrentIndex = (mCurrentIndex + 1) % mResources.size();
            setText(mResources.get(mCurrentIndex));
            postDelayed(this, ROLLING_TIME);
        }
    };

    public SwitcherView(Context context) {
        this(context, null);
    }

    public SwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    public void setResource(ArrayList<String> resources) {
        mResources = resources == null ? new ArrayList<String>() : resources;
        mCurrentIndex = 0;
    }

    public void startRolling() {
        removeCallbacks(mRolling);
        if (mResources.isEmpty()) return;
        setCurrentText(mResources.get(mCurrentIndex));
        postDelayed(mRolling, ROLLING_TIME);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void destroySwitcher() {
        removeCallbacks(mRolling);
        mResources = new ArrayList<>();
        mCurrentIndex = 0;
    }
}

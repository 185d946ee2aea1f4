// Stand-in for NewbieGuide (not served by the registry): only the members this app calls.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 在 Activity 的 decorView 上逐页盖一层引导，点一下换下一页，最后一页点过后移除
 */
public class Controller {
    /**
     * Every page gets this one fixed dim colour. The library takes the colour from each GuidePage
     * instead, and uses this value only as the default.
     */
    private static final int BACKGROUND_COLOR = 0xb2000000;

    private final Builder builder;
    private final FrameLayout mParentView;
    private final SharedPreferences sp;
    private FrameLayout currentLayout;
    private int current;
    private boolean isShowing;

    public Controller(Builder builder) {
        this.builder = builder;
        this.mParentView = (FrameLayout) builder.activity.getWindow().getDecorView();
        this.sp = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
    }

    public void show() {
        final int showed = sp.getInt(builder.label, 0);
        if ((!builder.alwaysShow && showed >= builder.showCounts) || isShowing) return;
        isShowing = true;
        mParentView.post(new Runnable() {
            @Override
            public void run() {
                if (builder.guidePages.isEmpty()) {
                    throw new IllegalStateException("there is no guide to show!! Please add at least one Page.");
                }
                current = 0;
                showGuidePage();
                if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onShowed(Controller.this);
                sp.edit().putInt(builder.label, showed + 1).apply();
            }
        });
    }

    private void showGuidePage() {
        removeCurrent();
        // A page here is only its layout on the dim overlay, with no highlighted areas cut out. In
        // the library, the guide layout draws those highlights for the views a page registers.
        currentLayout = new FrameLayout(builder.activity);
        currentLayout.setBackgroundColor(BACKGROUND_COLOR);
        currentLayout.setClickable(true);
        LayoutInflater.from(builder.activity).inflate(builder.guidePages.get(current).getLayoutResId(), currentLayout, true);
        currentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextOrRemove();
            }
        });
        mParentView.addView(currentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.onPageChangedListener != null) builder.onPageChangedListener.onPageChanged(current);
    }

    private void showNextOrRemove() {
        if (current < builder.guidePages.size() - 1) {
            current++;
            showGuidePage();
        } else {
            remove();
        }
    }

    public void remove() {
        if (!isShowing) return;
        removeCurrent();
        isShowing = false;
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onRemoved(this);
    }

    private void removeCurrent() {
        if (currentLayout != null) mParentView.removeView(currentLayout);
        currentLayout = null;
    }
}

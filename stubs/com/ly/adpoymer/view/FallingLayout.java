// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layer of falling bodies over a splash ad; a body here is a plain view that stands still.
 */
public class FallingLayout extends FrameLayout {

    public FallingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFallingBody(int count) {
        for (int i = 0; i < count; i++) {
            addView(new View(getContext()), new LayoutParams(40, 40));
        }
    }

    public void release() {
    }

    public void clean() {
        removeAllViews();
    }
}

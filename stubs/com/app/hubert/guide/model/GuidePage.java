// Stand-in for NewbieGuide (not served by the registry): only the members this app calls.
package com.app.hubert.guide.model;

import android.support.annotation.LayoutRes;

public class GuidePage {
    private int layoutResId;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setLayoutRes(@LayoutRes int resId) {
        this.layoutResId = resId;
        return this;
    }

    public int getLayoutResId() {
        return layoutResId;
    }
}

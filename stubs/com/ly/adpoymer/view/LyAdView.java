// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.view;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ly.adpoymer.interfaces.NativeListener;
import com.ly.adpoymer.model.ConfigResponseModel;

/**
 * A feed ad drawn from its network's template; here a plain view.
 */
public class LyAdView extends View {
    private boolean iLike;

    public LyAdView(Context context, ConfigResponseModel.Config config, String ration, TTFeedAd ad, NativeListener listener) {
        super(context);
    }

    public void setiLike(boolean iLike) {
        this.iLike = iLike;
    }
}

// Stand-in for the AdHub SDK (vendor-distributed, not served): only the members this app calls.
package com.hubcloud.adhubsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 横幅广告位：没有广告服务，loadAd 以"无填充"失败回调给 AdListener，广告位保持空白
 */
public class AdView extends FrameLayout {
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (mAdListener != null) post(() -> mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }
}

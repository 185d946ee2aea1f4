// Stand-in for the AdHub SDK (vendor-distributed, not served): only the members this app calls.
package com.hubcloud.adhubsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    /**
     * 开屏广告：没有广告服务，加载结果以"无填充"失败回调给 listener
     */
    public SplashAd(Activity activity, ViewGroup container, final AdListener listener, String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }
}

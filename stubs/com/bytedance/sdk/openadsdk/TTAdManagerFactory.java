// Stand-in for the ByteDance openadsdk (vendor repository only, not served; an ad service not rebuilt): only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    private static TTAdManager instance;

    public static synchronized TTAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new TTAdManager();
        }
        return instance;
    }
}

package com.ly.adpoymer.adapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;

/**
 * Holds the openadsdk TTAdManager. The app id is set again only when it changes.
 */
public class TTSdkHelper {

    private static String sAppId;

    public static synchronized TTAdManager getAdManager(Context context, String appId) {
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(context);
        if (!appId.equals(sAppId)) {
            ttAdManager.setAppId(appId);
            sAppId = appId;
        }
        return ttAdManager;
    }
}

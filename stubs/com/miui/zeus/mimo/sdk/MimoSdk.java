// Stand-in for the Xiaomi Mimo ad SDK (vendor-distributed, not served; an ad service not rebuilt): only the members the app calls.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class MimoSdk {
    public static void init(Context context, String appId, String appKey, String appToken) {
    }
}

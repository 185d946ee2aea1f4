// Stand-in for NewbieGuide (not served by the registry): only the members this app calls.
package com.app.hubert.guide.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "NewbieGuide";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}

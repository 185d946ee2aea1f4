// Stand-in for the JPush Android SDK (not served by the registry): only the members this app calls.
// Push is a service that is not rebuilt: init registers nothing and no message ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean sDebug;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        if (sDebug) Log.d("JPush", "init " + context.getPackageName() + ": push service not available");
    }
}

// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.util;

import android.content.Context;

public class PrefsUtil {
    private static final String NAME = "adpoymer";

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}

// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.util;

import android.content.Context;
import android.util.Log;

public class ErrorReporter {
    private static ErrorReporter instance;

    public static synchronized ErrorReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void report(Exception e) {
        Log.e("AdLog", "ad error", e);
    }
}

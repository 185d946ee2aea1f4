// Stand-in for AndroidUtilCode (the served 1.30.7 needs AndroidX at run time): only the members this app calls.
package com.blankj.utilcode.util;

import android.annotation.SuppressLint;
import android.app.Application;

public final class Utils {
    @SuppressLint("StaticFieldLeak")
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        if (sApp == null) {
            try {
                sApp = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new NullPointerException("u should init first");
            }
        }
        return sApp;
    }
}

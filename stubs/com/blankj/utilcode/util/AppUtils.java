// Stand-in for AndroidUtilCode (the served 1.30.7 needs AndroidX at run time): only the members this app calls.
package com.blankj.utilcode.util;

import android.content.pm.PackageManager;

public final class AppUtils {

    public static String getAppVersionName() {
        try {
            String name = Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}

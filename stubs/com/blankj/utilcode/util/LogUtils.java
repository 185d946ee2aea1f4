// Stand-in for AndroidUtilCode (the served 1.30.7 needs AndroidX at run time): only the members this app calls.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    /**
     * 标签取调用处的类名；多个内容逐行写成 args[i] = ...
     */
    private static void log(int priority, Object... contents) {
        String className = new Throwable().getStackTrace()[2].getClassName();
        String tag = className.substring(className.lastIndexOf('.') + 1);
        int inner = tag.indexOf('$');
        if (inner > 0) tag = tag.substring(0, inner);
        String msg;
        if (contents == null) {
            msg = "null";
        } else if (contents.length == 1) {
            msg = String.valueOf(contents[0]);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < contents.length; i++) {
                sb.append("args[").append(i).append("] = ").append(contents[i]).append('\n');
            }
            msg = sb.toString();
        }
        // Prints one bare line. The library's default output wraps the message in a border and
        // adds lines for the thread and the calling site.
        Log.println(priority, tag, msg);
    }
}

// Stand-in for AgentWeb 4.x (not served by the registry): only the members this app calls.
package com.just.agentweb;

import android.content.Context;

import java.io.File;

public class AgentWebConfig {

    static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + "agentweb-cache";
    }

    /**
     * 清空 WebView 的磁盘缓存目录
     */
    public static void clearDiskCache(Context context) {
        clearFolder(new File(getCachePath(context)));
    }

    private static void clearFolder(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) clearFolder(f);
            f.delete();
        }
    }
}

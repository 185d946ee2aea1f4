// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.manager;

public class AdConfigManager {
    public static boolean isNotRequestBanner;
    public static boolean isNotRequestInsert;
    public static boolean isNotRequestVideo;
}

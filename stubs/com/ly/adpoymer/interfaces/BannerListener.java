// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.interfaces;

public interface BannerListener {
    void onAdReady(String msg);

    void onAdDisplay(String msg);

    void onAdClick(String msg);

    void onAdClose(String msg);

    void onAdFailed(String msg);
}

// Stand-in for the rest of the com.ly.adpoymer ad library (not in the repo, an ad service not rebuilt): only the members the adapters call.
package com.ly.adpoymer.interfaces;

public interface InsertListener {
    void onAdReceived(String msg);

    void onAdDisplay(String msg);

    void onAdClick(String msg);

    void onAdDismiss(String msg);

    void onAdFailed(String msg);
}

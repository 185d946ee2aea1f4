// Stand-in for the Xiaomi Mimo ad SDK (vendor-distributed, not served; an ad service not rebuilt): only the members the app calls.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onStimulateSuccess();

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String msg);

    void onAdLoaded(int size);
}

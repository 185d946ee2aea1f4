// Stand-in for the AdHub SDK (vendor-distributed, not served): only the members this app calls.
package com.hubcloud.adhubsdk;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdShown() {
    }
}

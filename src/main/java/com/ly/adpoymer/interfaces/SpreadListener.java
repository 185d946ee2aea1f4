/*
 * Callbacks reporting ad receipt, failure, click, display and close events.
 */
package com.ly.adpoymer.interfaces;

public interface SpreadListener {
    void onAdReceived(String msg);

    void onAdFailed(String msg);

    /**
     * Only callback passing no message.
     */
    void onAdClick();

    void onAdDisplay(String msg);

    void onAdClose(String msg);
}

// Stand-in for the Xiaomi Mimo ad SDK (vendor-distributed, not served; an ad service not rebuilt): only the members the app calls.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void loadAndShow(String adSpaceId) throws Exception;

    void load(String adSpaceId) throws Exception;

    boolean isReady() throws Exception;

    void show() throws Exception;

    void recycle() throws Exception;
}

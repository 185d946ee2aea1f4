// Stand-in for the ByteDance openadsdk (vendor repository only, not served; an ad service not rebuilt): only the members the app calls.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    public String getImageUrl() {
        return "";
    }
}

// Stand-in for the ByteDance openadsdk (vendor repository only, not served; an ad service not rebuilt): only the members the app calls.
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

/**
 * A placeholder feed ad: a title and empty images.
 */
public class TTFeedAd {

    public String getTitle() {
        return "广告";
    }

    public String getDescription() {
        return "";
    }

    public TTImage getIcon() {
        return new TTImage();
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage());
    }
}

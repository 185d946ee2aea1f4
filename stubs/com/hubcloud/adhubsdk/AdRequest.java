// Stand-in for the AdHub SDK (vendor-distributed, not served): only the members this app calls.
package com.hubcloud.adhubsdk;

public class AdRequest {
    /** 没有广告可填充 */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

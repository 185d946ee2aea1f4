// Stand-in for the AdHub SDK (vendor-distributed, not served): only the members this app calls.
// Ads are a service that is not rebuilt: every load answers "no fill" through the app's AdListener.
package com.hubcloud.adhubsdk;

import android.content.Context;

public class AdHub {
    public static void initialize(Context context, String appId) {
    }
}

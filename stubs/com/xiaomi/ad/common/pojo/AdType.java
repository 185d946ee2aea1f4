// Stand-in for the Xiaomi Mimo ad SDK (vendor-distributed, not served; an ad service not rebuilt): only the members the app calls.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_SPLASH, AD_BANNER, AD_INTERSTITIAL
}

// Stand-in for com.ly.adpoymer's AdRequester and the fmobi ad server it asks (an ad service not rebuilt): only the
// members the adapters call. The answer is a plain placeholder ad in the server's JSON form, in the ad format of
// the tag; a request that names no ad space (or a tag the server does not serve) gets a "no ad" status.
package com.ly.adpoymer.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ly.adpoymer.request.listener.AdErrorListener;
import com.ly.adpoymer.request.listener.AdResponseListener;

import java.util.Arrays;
import java.util.List;

public class AdRequester {
    /** Tags in the order of their ad formats: banner 1, insert 2, open 3, natives 5. */
    private static final List<String> FORMATS = Arrays.asList(null, "_banner", "_insert", "_open", null, "_natives");

    private static AdRequester instance;

    public static synchronized AdRequester getInstance(Context context) {
        if (instance == null) {
            instance = new AdRequester();
        }
        return instance;
    }

    public void request(String appId, String adType, Context context, final AdResponseListener responseListener, AdErrorListener errorListener, int timeout, int configId, String adSpaceId) {
        int adformat = FORMATS.indexOf(adType);
        final String response = TextUtils.isEmpty(adSpaceId) || adformat <= 0
                ? "{\"status\":1,\"message\":\"无广告\"}"
                : "{\"status\":0,\"message\":\"ok\",\"data\":{\"adspace\":[{\"aid\":" + configId + ",\"adformat\":" + adformat
                + ",\"creative\":[{\"cid\":1,\"index\":1,\"banner\":{\"width\":640,\"height\":100,\"type\":\"img\",\"creative_url\":\"\"},"
                + "\"ad_native\":[{\"index\":1,\"index_value\":\"title\",\"required_field\":1,\"required_value\":\"广告\","
                + "\"template_id\":1,\"action_type\":1,\"type\":\"text\"}]}]}]}}";
        new Handler(Looper.getMainLooper()).post(() -> responseListener.onResponse(response));
    }
}

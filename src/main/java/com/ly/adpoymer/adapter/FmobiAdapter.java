/*
 * Requests one ad from the fmobi network when the adapter is built, parses the JSON reply into a
 * ServerParam model, and picks a display path from the first adspace's adformat. Formats 3, 2, 1
 * and 5 build a splash image view, an insert view, a banner view, or NativeInfo objects for the
 * feed listener. Other formats are ignored. A reply that carries no data or a non-zero code goes
 * through getFallbackConfig(); if it gives nothing, the listener for the ad type is told the
 * request failed. Request errors go to errorListener instead. Listener calls are posted through
 * the context cast to Activity, so the context must be an Activity.
 */
package com.ly.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ly.adpoymer.request.AdRequester;
import com.ly.adpoymer.request.listener.AdErrorListener;
import com.ly.adpoymer.request.listener.AdResponseListener;
import com.ly.adpoymer.util.AdLog;
import com.ly.adpoymer.util.PrefsUtil;
import com.ly.adpoymer.manager.AdConfigManager;
import com.ly.adpoymer.manager.InsertManager;
import com.ly.adpoymer.manager.VideoManager;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.ConfigResponseModel;
import com.ly.adpoymer.model.NativeInfo;
import com.ly.adpoymer.model.ServerParam;
import com.ly.adpoymer.view.BannerView;
import com.ly.adpoymer.view.ImageAdView;
import com.ly.adpoymer.view.InsertView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fmobi 广告适配器
 */
public class FmobiAdapter extends AdAdapter {

    /**
     * Set only when a reply has adformat 2. destroy() tears it down later.
     */
    private InsertView insertView;

    /**
     * Kept from an adformat 1 reply. destroy() does not release it.
     */
    private BannerView bannerView;

    /**
     * Timeout given to the initial request and to every fallback loadAd call.
     */
    private int timeout;

    /**
     * Config this adapter was created for. It is passed into every view and NativeInfo built from
     * the reply.
     */
    private ConfigResponseModel.Config config;

    /**
     * Host view for the splash image built on an adformat 3 reply.
     */
    private ViewGroup container;

    public FmobiAdapter(Context context, String appid, Object listener, String adType, ConfigResponseModel.Config config, ViewGroup container, List<ConfigResponseModel.Config> configs, InsertManager insertManager, VideoManager videoManager, ViewGroup bannerAdContainer, int timeout) {
        // The network name "fmobi" goes to the base class here, and the same name is stamped on
        // each NativeInfo.
        super(context, appid, adType, config, "fmobi", listener, configs, container, insertManager, videoManager, bannerAdContainer);
        this.timeout = timeout;
        this.container = container;
        this.config = config;
        // Instance field initializers run after super() returns and before this line, so
        // responseListener and errorListener are already non-null when the request is issued.
        // Moving them into a later method would pass nulls here.
        AdRequester adRequester = AdRequester.getInstance(context);
        adRequester.request(appid, this.adType, context, responseListener, errorListener, timeout, config.getId(), config.getAdSpaceId());
        // Recorded right after the request is issued, whatever the request's outcome.
        recordStatistics(ClientParam.StatisticsType.ar, config, "0");
    }

    /**
     * Turns a raw reply into one display action. Failure paths return early, so at most one view
     * or listener call results from each reply.
     */
    AdResponseListener responseListener = new AdResponseListener() {

        @Override
        public void onResponse(String response) {
            ServerParam serverParam = null;
            // ad_native entries are parsed only for native requests. For any other type, native
            // fields stay unset.
            if (adType.equals(ClientParam.AdType.natives)) {
                serverParam = parseServerParam(response, true);
            } else {
                serverParam = parseServerParam(response, false);
            }

            // parseServerParam never returns null, but data stays null when the JSON fails to
            // parse, "data" is absent, or the adspace array is empty. All of these count as no
            // fill, together with any non-zero status.
            ServerParam.Data data = serverParam.getData();
            if (data == null || serverParam.getCode() != 0) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When getFallbackConfig() yields a config, the same ad type is shown through it.
                        // Otherwise the type is flagged as not to be requested again and its
                        // listener gets onAdFailed.
                        ConfigResponseModel.Config retryBean = getFallbackConfig();
                        Activity activity = (Activity) context;
                        if (adType.equals(ClientParam.AdType.open)) {
                            if (retryBean != null) {
                                // Splash, banner and native retries pass null managers. Only the
                                // insert retry passes insertManager on.
                                loadAd(context, retryBean, null, null, timeout);
                            } else {
                                // The splash flag is stored through PrefsUtil. Insert and banner
                                // use static flags in AdConfigManager instead, and natives set no
                                // flag.
                                PrefsUtil.putBoolean(context, "is_not_request_spread", true);

                                // The code is already on the UI thread here, so
                                // Activity.runOnUiThread runs this at once rather than queueing
                                // it.
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        splashListener.onAdFailed("无广告返回");
                                    }
                                });

                            }
                        } else if (adType.equals(ClientParam.AdType.insert)) {
                            if (retryBean != null) {
                                loadAd(context, retryBean, insertManager, null, timeout);
                            } else {
                                AdConfigManager.isNotRequestInsert = true;
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        interactionListener.onAdFailed("无广告返回");
                                    }
                                });
                            }
                        } else if (adType.equals(ClientParam.AdType.banner)) {
                            if (retryBean != null) {
                                loadAd(context, retryBean, null, null, timeout);
                            } else {
                                AdConfigManager.isNotRequestBanner = true;
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        bannerListener.onAdFailed("无广告返回");
                                    }
                                });
                            }
                        } else if (adType.equals(ClientParam.AdType.natives)) {
                            // The native no-fill case marks nothing as not-to-request, so later
                            // native requests are still made.
                            if (retryBean != null) {
                                loadAd(context, retryBean, null, null, timeout);
                            } else {
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        feedListener.onAdFailed("无广告返回");
                                    }
                                });
                            }
                        }
                    }
                });
                return;
            }

            List<ServerParam.Adspace> adspaces = data.getAdspace();
            // An empty adspace list returns without calling any listener, so the caller gets
            // neither success nor failure.
            if (adspaces == null || adspaces.size() <= 0) {
                return;
            }
            // Only the first adspace decides aid and format. Formats 2, 1 and 5 still gather
            // creatives from every adspace through dedupeCreatives.
            ServerParam.Adspace adspace = adspaces.get(0);
            int aid = adspace.getAid();
            int adFormat = adspace.getAdformat();

            // Splash uses only the first creative of the first adspace and hands splashListener to
            // ImageAdView.
            if (adFormat == 3) {
                List<ServerParam.Creative> creatives = adspace.getCreative();
                if (creatives == null || creatives.size() <= 0) {
                    // With no creative, the splash listener is never called.
                    return;
                }

                ServerParam.Creative creative = creatives.get(0);
                new ImageAdView(context, config, container, aid, creative, splashListener);
                return;
            }
            if (adFormat == 2) {
                // Duplicates by cid are dropped, so the same creative is not shown twice in an
                // insert carousel.
                List<ServerParam.Creative> creatives = dedupeCreatives(adspaces);

                if (creatives == null || creatives.size() <= 0) {
                    return;
                }

                insertView = new InsertView(context, config, aid, creatives, interactionListener, insertCallback);
                // This holder is set so that destroy() can clear it again once the insert view is
                // destroyed.
                insertManager.adapter = FmobiAdapter.this;
                // Called after insertManager.adapter is set, so the manager already points at this
                // adapter when the view appears.
                insertView.show();
                return;
            }
            if (adFormat == 1) {
                List<ServerParam.Creative> creatives = dedupeCreatives(adspaces);

                if (creatives == null || creatives.size() <= 0) {
                    return;
                }
                // bannerRefresh is passed into the constructor and then set again through
                // setRefresh.
                bannerView = new BannerView(context, config, aid, creatives, bannerListener, bannerRefresh, bannerCallback);
                bannerView.setRefresh(bannerRefresh);
                return;
            }

            if (adFormat == 5) {
                List<ServerParam.Creative> creatives = dedupeCreatives(adspaces);

                if (creatives == null || creatives.size() <= 0) {
                    return;
                }
                // Declared final so the Runnable below can capture it.
                final ArrayList<NativeInfo> infos = buildNativeInfos(creatives, config);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The whole list goes to the feed listener in a single call rather than
                        // one call per ad.
                        feedListener.onAdReceived(infos);
                    }
                });
            }
        }
    };

    /**
     * Handles transport or request errors reported by AdRequester. Each branch sets the same
     * not-to-request flags as the no-fill path, but with its own failure message.
     */
    AdErrorListener errorListener = new AdErrorListener() {

        @Override
        public void onError(String error) {
            AdLog.info("fmobi json error : " + error);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adType.equals(ClientParam.AdType.open)) {
                        // The stored flag works as a once-only guard. Once a splash failure has
                        // set it, later splash errors do not call splashListener at all.
                        if (!PrefsUtil.getBoolean(context, "is_not_request_spread")) {
                            PrefsUtil.putBoolean(context, "is_not_request_spread", true);
                            splashListener.onAdFailed("spread acquire ad failure");
                        }
                    } else if (adType.equals(ClientParam.AdType.insert)) {
                        AdConfigManager.isNotRequestInsert = true;
                        interactionListener.onAdFailed("insert acquire ad failure");
                    } else if (adType.equals(ClientParam.AdType.banner)) {
                        AdConfigManager.isNotRequestBanner = true;
                        bannerListener.onAdFailed("banner acquire ad failure");
                    } else if (adType.equals(ClientParam.AdType.natives)) {
                        // Natives again set no flag and only notify feedListener.
                        feedListener.onAdFailed("native acquire ad failure");
                    }
                }
            });

        }

    };

    @Override
    public void show() {
    }

    @Override
    public void destroy() {
        if (insertView != null) {
            insertView.destroy();
            insertManager.adapter = null;
        } else {
            AdLog.info("FmobiAdapter insertview is null");
        }
    }

    /**
     * Builds one NativeInfo per creative, with a 1-based position. For example, three creatives
     * get positions 1, 2 and 3. A creative with an empty ad_native list gives an info with no texts.
     */
    private ArrayList<NativeInfo> buildNativeInfos(List<ServerParam.Creative> creatives, ConfigResponseModel.Config nativeBean) {
        ArrayList<NativeInfo> nativeInfos = new ArrayList<>();
        if (creatives != null && creatives.size() > 0) {
            for (int i = 0; i < creatives.size(); i++) {
                ServerParam.Creative creative = creatives.get(i);
                NativeInfo nativeInfo = new NativeInfo();
                List<ServerParam.AdNative> ad_native = creative.getAd_native();
                // The null check sits in the loop condition, so a creative with no ad_native list
                // skips the loop entirely.
                for (int j = 0; ad_native != null && j < ad_native.size(); j++) {
                    ServerParam.AdNative adNative = ad_native.get(j);
                    String index_value = adNative.getIndex_value();
                    // A later entry with the same key overwrites an earlier one. For example, an
                    // "img" entry followed by an "image" entry leaves the "image" URL. Keys that
                    // are not recognised are ignored.
                    if ("description".equals(index_value)) {
                        nativeInfo.setDescription(adNative.getRequired_value());
                    } else if ("icon".equals(index_value)){
                        nativeInfo.setIconUrl(adNative.getRequired_value());
                    } else if ("img".equals(index_value)) {
                        nativeInfo.setImgUrl(adNative.getRequired_value());
                    } else if ("image".equals(index_value)) {
                        nativeInfo.setImgUrl(adNative.getRequired_value());
                    } else if ("title".equals(index_value)) {
                        nativeInfo.setTitle(adNative.getRequired_value());
                    }


                }
                nativeInfo.setRation("fmobi");
                // The raw creative is kept on the info along with the extracted texts.
                nativeInfo.setOrigin(creative);
                nativeInfo.setmPosition(i + 1);
                nativeInfo.setmBean(nativeBean);
                nativeInfos.add(nativeInfo);
            }
        }
        return nativeInfos;
    }

    /**
     * Takes the first creative of each adspace and keeps only the first occurrence of each cid, in
     * input order. For example, cids 7, 7, 9 give creatives 7 and 9. An adspace whose creative
     * array was empty is skipped.
     */
    private List<ServerParam.Creative> dedupeCreatives(List<ServerParam.Adspace> adspaces) {
        List<ServerParam.Creative> creativeList = new ArrayList<>();
        List<Integer> cids = new ArrayList<>();
        if (adspaces != null && adspaces.size() > 0) {
            for (int i = 0; i < adspaces.size(); i++) {
                List<ServerParam.Creative> creatives = adspaces.get(i).getCreative();
                if (creatives == null) {
                    continue;
                }
                // get(0) is safe here because parseServerParam attaches a creative list only when
                // the JSON array had at least one element. Otherwise the list stays null and is
                // skipped above.
                ServerParam.Creative creative = creatives.get(0);
                Integer cid = creative.getCid();
                // cid is boxed, so contains compares by Integer.equals rather than by identity.
                if (cids.contains(cid)) {
                    continue;
                }
                creativeList.add(creative);
                cids.add(cid);
            }
        }

        AdLog.info("creativeList size = " + creativeList.size());
        return creativeList;
    }

    /**
     * Builds the ServerParam by hand with org.json. Any JSONException not caught by a helper
     * aborts the whole parse and leaves data unset, so one malformed adspace or creative turns the
     * entire reply into no fill.
     */
    private ServerParam parseServerParam(String response, boolean isNative) {
        JSONObject jsonObject;
        ServerParam serverParam = new ServerParam();

        try {
            jsonObject = new JSONObject(response);
            // status and message are both required. If either is missing, the outer catch leaves
            // the model without a code or data.
            int status = jsonObject.getInt("status");
            String message = jsonObject.getString("message");
            serverParam.setMsg(message);
            serverParam.setCode(status);

            JSONObject dataJsonObj = null;
            try {
                // A missing "data" is tolerated here so that status and message still reach the
                // caller, which then takes the no-fill path.
                dataJsonObj = jsonObject.getJSONObject("data");
            } catch (JSONException js) {
                // missing "data" is handled below
            }
            if (dataJsonObj != null) {
                JSONArray adpaceArray = dataJsonObj.getJSONArray("adspace");

                // An empty adspace array returns with code and message set but no data, which
                // onResponse treats as failure.
                if (adpaceArray == null || adpaceArray.length() <= 0) {
                    return serverParam;
                }

                ServerParam.Data data = new ServerParam.Data();

                List<ServerParam.Adspace> adspaceList = new ArrayList<>();
                for (int i = 0; i < adpaceArray.length(); i++) {
                    ServerParam.Adspace adspace = new ServerParam.Adspace();
                    JSONObject adspaceJsonObject = (JSONObject) adpaceArray.get(i);

                    int aid = adspaceJsonObject.getInt("aid");
                    int adformat = adspaceJsonObject.getInt("adformat");

                    adspace.setAdformat(adformat);
                    adspace.setAid(aid);

                    // Each adspace must have a "creative" array, and each creative below needs
                    // integer cid and index fields.
                    JSONArray creativeArray = adspaceJsonObject.getJSONArray("creative");
                    if (creativeArray != null && creativeArray.length() > 0) {
                        List<ServerParam.Creative> creativeList = new ArrayList<>();
                        for (int j = 0; j < creativeArray.length(); j++) {
                            ServerParam.Creative creative = new ServerParam.Creative();
                            JSONObject creativeJsonObject = (JSONObject) creativeArray.get(j);

                            String admark = "";
                            // admark is optional and defaults to "".
                            if (creativeJsonObject.has("admark")) {
                                admark = creativeJsonObject.getString("admark");
                            }
                            int cid = creativeJsonObject.getInt("cid");
                            int index = creativeJsonObject.getInt("index");
                            ServerParam.App app = parseApp(creativeJsonObject);
                            ServerParam.Tracking tracking = parseTracking(creativeJsonObject);
                            List<ServerParam.Event> events = parseEvents(creativeJsonObject);
                            // These four helpers catch their own JSON errors and return null, so a
                            // missing app, tracking, event or banner section leaves that field
                            // unset rather than failing the parse.
                            ServerParam.Banner banner = parseBanner(creativeJsonObject);

                            creative.setCid(cid);
                            creative.setAdmark(admark);
                            creative.setIndex(index);

                            if (app != null) {
                                creative.setApp(app);
                            }

                            if (banner != null) {
                                creative.setBanner(banner);
                            }

                            if (tracking != null) {
                                creative.setTracking(tracking);
                            }
                            if (events != null) {
                                creative.setEvent(events);
                            }

                            // impression and click are optional. Each element is read as a string.
                            if (creativeJsonObject.has("impression")) {
                                List<String> impreesionList = new ArrayList<>();
                                JSONArray impreesionArray = creativeJsonObject.getJSONArray("impression");
                                for (int k = 0; k < impreesionArray.length(); k++) {
                                    String impresstion = impreesionArray.getString(k);
                                    impreesionList.add(impresstion);
                                }
                                creative.setImpresstion(impreesionList);
                            }

                            if (creativeJsonObject.has("click")) {
                                List<String> clickList = new ArrayList<>();
                                JSONArray clickArray = creativeJsonObject.getJSONArray("click");
                                for (int k = 0; k < clickArray.length(); k++) {
                                    String click = clickArray.getString(k);
                                    clickList.add(click);
                                }
                                creative.setClick(clickList);
                            }

                            if (isNative) {
                                // For native requests, ad_native is required. If it is missing,
                                // getJSONArray throws and the whole reply is discarded.
                                JSONArray nativeArray = creativeJsonObject.getJSONArray("ad_native");
                                if (nativeArray != null && nativeArray.length() > 0) {
                                    List<ServerParam.AdNative> adNativeList = new ArrayList<>();
                                    for (int k = 0; k < nativeArray.length(); k++) {
                                        ServerParam.AdNative adNative = new ServerParam.AdNative();
                                        JSONObject nativeObj = (JSONObject) nativeArray.get(k);
                                        // All seven fields are required for each native entry. If
                                        // any one is missing, the parse fails through the outer
                                        // catch.
                                        int index1 = nativeObj.getInt("index");
                                        String indexValue = nativeObj.getString("index_value");
                                        int required_field = nativeObj.getInt("required_field");
                                        String required_value = nativeObj.getString("required_value");
                                        int template_id = nativeObj.getInt("template_id");
                                        int action_type = nativeObj.getInt("action_type");
                                        String type = nativeObj.getString("type");

                                        adNative.setIndex(index1);
                                        adNative.setIndex_value(indexValue);
                                        adNative.setRequired_field(required_field);
                                        adNative.setRequired_value(required_value);
                                        adNative.setTemplate_id(template_id);
                                        adNative.setAction_type(action_type);
                                        adNative.setType(type);
                                        adNativeList.add(adNative);
                                    }
                                    creative.setAd_native(adNativeList);
                                }
                            } else {
                                AdLog.info("parse not native");
                            }
                            creativeList.add(creative);
                        }
                        adspace.setCreative(creativeList);
                    }
                    adspaceList.add(adspace);
                }
                // setData runs only after every adspace has parsed, so a failure part-way never
                // leaves partial data visible.
                data.setAdspace(adspaceList);
                serverParam.setData(data);
            } else {
                AdLog.info("serverParm data is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AdLog.error("fomobi pare exception " + e);
        }
        return serverParam;
    }

    /**
     * Returns null unless width, height, type and creative_url are all present. In that case the
     * creative simply has no banner.
     */
    private ServerParam.Banner parseBanner(JSONObject creativeJsonObject) throws JSONException {
        ServerParam.Banner banner = new ServerParam.Banner();

        JSONObject bannerJsonObj;
        try {
            bannerJsonObj = creativeJsonObject.getJSONObject("banner");

            int width = bannerJsonObj.getInt("width");
            int height = bannerJsonObj.getInt("height");
            String type = bannerJsonObj.getString("type");
            String creative_url = bannerJsonObj.getString("creative_url");
            AdLog.info("height " + height + " width " + width + " type " + type + " createUrl " + creative_url);

            banner.setWidth(width);
            banner.setHeight(height);
            banner.setType(type);
            banner.setCreative_url(creative_url);
            return banner;
        } catch (JSONException e) {
            // no usable banner
        }

        return null;
    }

    /**
     * Returns null if "event" is missing or any element lacks event_key or event_value. An empty
     * array gives an empty, non-null list.
     */
    private List<ServerParam.Event> parseEvents(JSONObject creativeJsonObject) throws JSONException {
        List<ServerParam.Event> eventList = new ArrayList<>();
        JSONArray eventArray;
        try {
            eventArray = creativeJsonObject.getJSONArray("event");
            if (eventArray != null && eventArray.length() > 0) {
                for (int i = 0; i < eventArray.length(); i++) {
                    JSONObject eventObj = (JSONObject) eventArray.get(i);
                    ServerParam.Event event = new ServerParam.Event();
                    String event_key = eventObj.getString("event_key");
                    // The string key "1" maps to link and "2" maps to app. Any other key leaves
                    // event_key unset, but the event is still added with its value.
                    if (event_key.equals("1")) {
                        event.setEvent_key(ServerParam.AT.link);
                    } else if (event_key.equals("2")) {
                        event.setEvent_key(ServerParam.AT.app);
                    }

                    String event_value = eventObj.getString("event_value");
                    event.setEvent_value(event_value);
                    eventList.add(event);
                }
            }
            return eventList;
        } catch (JSONException e) {
            // no usable events
        }

        return null;
    }

    /**
     * Returns null if "tracking" or tracking_key is missing. A missing tracking_value array also
     * lands in the catch and gives null.
     */
    private ServerParam.Tracking parseTracking(JSONObject creativeJsonObject) throws JSONException {
        ServerParam.Tracking tracking = new ServerParam.Tracking();

        JSONObject trackingJsonObj;

        try {
            trackingJsonObj = creativeJsonObject.getJSONObject("tracking");
            String tracking_key = trackingJsonObj.getString("tracking_key");
            // Keys "1", "2" and "3" map to dled, cins and insed. Any other key leaves tracking_key
            // unset but still returns the object.
            if (tracking_key.equals("1")) {
                tracking.setTracking_key(ServerParam.TK.dled);
            } else if (tracking_key.equals("2")) {
                tracking.setTracking_key(ServerParam.TK.cins);
            } else if (tracking_key.equals("3")) {
                tracking.setTracking_key(ServerParam.TK.insed);
            }

            JSONArray trakingArray = trackingJsonObj.getJSONArray("tracking_value");

            if (trakingArray != null && trakingArray.length() > 0) {
                List<String> trakingValueList = new ArrayList<>();

                for (int i = 0; i < trakingArray.length(); i++) {
                    // The direct cast requires each element to be a JSON string.
                    String trackingValue = (String) trakingArray.get(i);
                    trakingValueList.add(trackingValue);
                }
                tracking.setTracking_value(trakingValueList);
            }
            return tracking;
        } catch (JSONException e) {
            // no usable tracking
        }
        return null;
    }

    /**
     * Returns null unless app_name, app_package, app_category and an integer app_size are all
     * present.
     */
    private ServerParam.App parseApp(JSONObject creativeJsonObject) throws JSONException {
        ServerParam.App app = new ServerParam.App();
        JSONObject appJsonObj;

        try {
            appJsonObj = creativeJsonObject.getJSONObject("app");

            String app_name = appJsonObj.getString("app_name");
            String app_package = appJsonObj.getString("app_package");
            String app_category = appJsonObj.getString("app_category");
            int app_size = appJsonObj.getInt("app_size");
            app.setApp_name(app_name);
            app.setApp_package(app_package);
            app.setApp_category(app_category);
            app.setApp_size(app_size);
            return app;
        } catch (JSONException e) {
            // no usable app info
        }
        return null;
    }
}

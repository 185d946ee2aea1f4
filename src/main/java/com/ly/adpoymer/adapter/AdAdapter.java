package com.ly.adpoymer.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ly.adpoymer.interfaces.BannerListener;
import com.ly.adpoymer.interfaces.InsertListener;
import com.ly.adpoymer.interfaces.NativeListener;
import com.ly.adpoymer.interfaces.SpreadListener;
import com.ly.adpoymer.interfaces.StatisticsCallback;
import com.ly.adpoymer.interfaces.VideoListener;
import com.ly.adpoymer.manager.InsertManager;
import com.ly.adpoymer.manager.VideoManager;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.ConfigResponseModel;
import com.ly.adpoymer.util.AdLog;

import java.util.List;

/**
 * Base of the ad network adapters. Keeps the values the manager hands over, takes the listener
 * for each ad kind from the caller's listener, records statistics, and on a failure hands the next
 * config of the list to the adapter of its network, with the same tag, listener and containers.
 */
public abstract class AdAdapter {

    protected Context context;
    protected String appId;
    protected String adType;
    protected ConfigResponseModel.Config currentRation;
    protected String sdkName;
    protected Object listener;
    protected List<ConfigResponseModel.Config> geneStepRation;
    protected ViewGroup adContainer;
    protected InsertManager insertManager;
    protected VideoManager videoManager;
    protected ViewGroup bannerAdContainer;

    protected SpreadListener splashListener;
    protected BannerListener bannerListener;
    protected InsertListener interactionListener;
    protected NativeListener feedListener;
    protected VideoListener rewardListener;

    // The fmobi insert and banner views report their display and clicks here.
    protected final StatisticsCallback insertCallback = type -> recordStatistics(type, currentRation, "0");
    protected final StatisticsCallback bannerCallback = insertCallback;
    // Seconds between two fmobi banners, as the toutiao banner slides.
    protected int bannerRefresh = 30;

    public AdAdapter(Context context, String appId, String adType, ConfigResponseModel.Config currentRation, String sdkName, Object listener, List<ConfigResponseModel.Config> geneStepRation, ViewGroup adContainer, InsertManager insertManager, VideoManager videoManager, ViewGroup bannerAdContainer) {
        this.context = context;
        this.appId = appId;
        this.adType = adType;
        this.currentRation = currentRation;
        this.sdkName = sdkName;
        this.listener = listener;
        this.geneStepRation = geneStepRation;
        this.adContainer = adContainer;
        this.insertManager = insertManager;
        this.videoManager = videoManager;
        this.bannerAdContainer = bannerAdContainer;
        // Each kind of listener is set only when the caller's listener implements it.
        if (listener instanceof SpreadListener) {
            splashListener = (SpreadListener) listener;
        }
        if (listener instanceof BannerListener) {
            bannerListener = (BannerListener) listener;
        }
        if (listener instanceof InsertListener) {
            interactionListener = (InsertListener) listener;
        }
        if (listener instanceof NativeListener) {
            feedListener = (NativeListener) listener;
        }
        if (listener instanceof VideoListener) {
            rewardListener = (VideoListener) listener;
        }
    }

    /**
     * Shows an ad that was only loaded (an interstitial or a reward video).
     */
    public abstract void show();

    public abstract void destroy();

    /**
     * im = display, ar = arrival, ck = click, fl = failure with its message.
     */
    protected void recordStatistics(ClientParam.StatisticsType type, ConfigResponseModel.Config config, String msg) {
        AdLog.info(sdkName + " " + adType + " " + type + " " + config.getAdSpaceId() + " " + msg);
    }

    /**
     * The config after the current one in the list, or null when none is left. When the list
     * holds only the remaining configs, its first one comes next.
     */
    protected ConfigResponseModel.Config getFallbackConfig() {
        int next = geneStepRation.indexOf(currentRation) + 1;
        return next < geneStepRation.size() ? geneStepRation.get(next) : null;
    }

    /**
     * Loads the same tag through the adapter of config's network. count is the adapter's last
     * argument (the ad count, or fmobi's timeout).
     */
    protected void loadAd(Context context, ConfigResponseModel.Config config, InsertManager insertManager, VideoManager videoManager, int count) {
        String sdk = config.getSdk();
        if ("xiaomi".equals(sdk)) {
            new MimoAdapter(context, appId, listener, adType, config, adContainer, geneStepRation, insertManager, videoManager, bannerAdContainer, count);
        } else if ("toutiao".equals(sdk)) {
            new ToutiaoAdapter(context, appId, listener, adType, config, adContainer, geneStepRation, insertManager, videoManager, bannerAdContainer, count);
        } else if ("fmobi".equals(sdk)) {
            new FmobiAdapter(context, appId, listener, adType, config, adContainer, geneStepRation, insertManager, videoManager, bannerAdContainer, count);
        } else {
            AdLog.error("no adapter for " + sdk);
        }
    }
}

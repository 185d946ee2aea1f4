/*
 * Serves splash, interstitial, feed, banner and rewarded-video ads through the SDK's TTAdNative,
 * with the constructor choosing the path by adspaceTag. Each path records statistics and forwards
 * SDK events to the listener for its kind. Splash, interstitial, banner and feed failures ask
 * getFallbackConfig for another configuration and call loadAd, and report failure only when it
 * returns null; a video error is reported at once. Feed ads are requested in parallel batches by
 * FeedTask, and each non-empty batch adds to nativeAds or templateViews and counts pendingLoads
 * down through messageHandler. Rewarded video is only cached here, and show() plays it.
 */
package com.ly.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ly.adpoymer.R;
import com.ly.adpoymer.util.ErrorReporter;
import com.ly.adpoymer.util.PrefsUtil;
import com.ly.adpoymer.manager.AdConfigManager;
import com.ly.adpoymer.manager.InsertManager;
import com.ly.adpoymer.manager.VideoManager;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.ConfigResponseModel;
import com.ly.adpoymer.model.NativeInfo;
import com.ly.adpoymer.view.FallingLayout;
import com.ly.adpoymer.view.LyAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ToutiaoAdapter extends AdAdapter {

    /**
     * Shared by every load path, including the FeedTask threads.
     */
    TTAdNative adNative;
    /**
     * Kept so messageHandler can read the template switch when the last feed batch arrives.
     */
    private ConfigResponseModel.Config config;

    public ToutiaoAdapter(Context context, String appId, Object listener, String adspaceTag, ConfigResponseModel.Config currentRation, ViewGroup adContainer, List<ConfigResponseModel.Config> geneStepRation, InsertManager insertManager, VideoManager videoManager, final ViewGroup bannerAdContainer, int count) {
        super(context, appId, adspaceTag, currentRation, "toutiao", listener, geneStepRation, adContainer, insertManager, videoManager, bannerAdContainer);
        try {
            config = currentRation;
            // Created before the tag dispatch. If this throws, the outer catch reports it and no
            // request is made.
            adNative = TTSdkHelper.getAdManager(context, currentRation.getAppId()).createAdNative(context);
            if (adspaceTag.equals("_open")) {
                //开屏广告
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(currentRation.getAdSpaceId())
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(currentRation.getWidth(), currentRation.getHeight())
                        .build();
                adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                    // 请求广告失败回调
                    @Override
                    public void onError(int i, String s) {
                        // Splash errors record the SDK message and pass insertManager to loadAd
                        // for the fallback attempt.
                        recordStatistics(ClientParam.StatisticsType.fl, currentRation, s);
                        ConfigResponseModel.Config retryBean = getFallbackConfig();
                        if (retryBean != null) {
                            loadAd(context, retryBean, insertManager, null, 0);
                        } else {
                            PrefsUtil.putBoolean(context, "is_not_request_spread", true);
                            splashListener.onAdFailed("" + s);
                        }
                    }

                    // 开屏广告请求超时回调
                    @Override
                    public void onTimeout() {
                        // Timeouts take the same fallback path as errors; with none left, the
                        // listener receives "timeout".
                        recordStatistics(ClientParam.StatisticsType.fl, currentRation, "超时");
                        ConfigResponseModel.Config retryBean = getFallbackConfig();
                        if (retryBean != null) {
                            loadAd(context, retryBean, insertManager, null, 0);
                        } else {
                            PrefsUtil.putBoolean(context, "is_not_request_spread", true);
                            splashListener.onAdFailed("timeout");
                        }
                    }

                    // 请求广告成功的回调
                    @Override
                    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                        // ar is recorded before the null check, so a null ad is still counted once
                        // but shows nothing and calls no listener.
                        recordStatistics(ClientParam.StatisticsType.ar, currentRation, "0");
                        if (ttSplashAd == null) {
                            return;
                        }
                        // 获取SplashView
                        View view = ttSplashAd.getSplashView();
                        // 展示开屏广告
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                recordStatistics(ClientParam.StatisticsType.ck, currentRation, "0");
                                splashListener.onAdClick();
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                // On display the preference is written, then onAdReceived and
                                // onAdDisplay run around the im record. onAdReceived is called
                                // here, not when the ad loads.
                                PrefsUtil.putBoolean(context, "is_not_request_spread", true);
                                splashListener.onAdReceived("");
                                recordStatistics(ClientParam.StatisticsType.im, currentRation, "0");
                                splashListener.onAdDisplay("");
                                // Configuration craType 1 adds the falling-layout overlay on top
                                // of the splash view.
                                if (currentRation.getCraType() == 1) {
                                    //todo 下雨
                                    View falling = LayoutInflater.from(context).inflate(
                                            R.layout.activity_falling, adContainer);
                                    // inflate with a non-null root attaches the layout to
                                    // adContainer and returns adContainer itself, so this lookup
                                    // searches the whole container for falling_layout.
                                    fallingLayout = falling.findViewById(R.id.falling_layout);
                                    fallingLayout.addFallingBody(1);
                                }
                            }

                            @Override
                            public void onAdSkip() {
                                // fallingLayout stays null unless a craType 1 splash was
                                // displayed, hence the check.
                                if (fallingLayout != null) {
                                    fallingLayout.release();
                                    fallingLayout.clean();
                                }
                                splashListener.onAdClose("");
                            }

                            @Override
                            public void onAdTimeOver() {
                                splashListener.onAdClose("");
                            }
                        });
                    }
                });
            } else if (adspaceTag.equals("_insert")) {
                //插屏广告
                loadInteractionAd(currentRation);
            } else if (adspaceTag.equals("_natives")) {
                //信息流
                loadNativeAds(currentRation, count, (count - 1) / 3 + 1);
            } else if (adspaceTag.equals("_banner")) {
                //banner 广告
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(currentRation.getAdSpaceId())
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(currentRation.getWidth(), currentRation.getHeight())
                        .build();
                // Banners use the same slot settings as the splash but load into
                // bannerAdContainer.
                adNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        recordStatistics(ClientParam.StatisticsType.fl, currentRation, s);
                        ConfigResponseModel.Config retryBean = getFallbackConfig();
                        if (retryBean != null) {
                            // Banner fallbacks pass null instead of insertManager to loadAd.
                            loadAd(context, retryBean, null, null, 0);
                        } else {
                            // The container is hidden only when no fallback is left.
                            bannerAdContainer.setVisibility(View.GONE);
                            AdConfigManager.isNotRequestBanner = true;
                            bannerListener.onAdFailed("" + s);
                        }
                    }

                    @Override
                    public void onBannerAdLoad(TTBannerAd banner) {
                        // As with the splash, ar is counted before the null check.
                        recordStatistics(ClientParam.StatisticsType.ar, currentRation, "0");
                        if (banner == null) {
                            return;
                        }
                        // onAdReady fires before the view is checked, so a banner whose view is
                        // null still reports ready but adds nothing to the container.
                        bannerListener.onAdReady("");
                        View bannerView = banner.getBannerView();
                        if (bannerView == null) {
                            return;
                        }
                        // The slide interval is set to 30 * 1000, i.e. 30000.
                        banner.setSlideIntervalTime(30 * 1000);

                        // The old banner view is removed first, so only one banner view stays in
                        // the container.
                        bannerAdContainer.removeAllViews();
                        bannerAdContainer.addView(bannerView);
                        banner.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                // The SDK's interaction type reaches the listener as text, so 2
                                // becomes "2".
                                bannerListener.onAdClick(type + "");
                                recordStatistics(ClientParam.StatisticsType.ck, currentRation, "0");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                recordStatistics(ClientParam.StatisticsType.im, currentRation, "0");
                                bannerListener.onAdDisplay(type + "");
                            }
                        });
                        // Attaches the no-op download listener from setBannerDownloadListener.
                        setBannerDownloadListener(banner);
                        banner.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                            @Override
                            public void onSelected(int position, String value) {
                                // Choosing a dislike option hides the container and passes the
                                // chosen text to onAdClose. Cancelling does nothing.
                                bannerAdContainer.setVisibility(View.GONE);
                                bannerListener.onAdClose(value);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                });
            } else if (adspaceTag.equals("_video")) {
                //激励视频广告
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(currentRation.getAdSpaceId())
                        .setSupportDeepLink(true)
                        .setAdCount(count)
                        .setImageAcceptedSize(currentRation.getWidth(), currentRation.getHeight())
                        .setRewardName(currentRation.getVideoRewardName())
                        .setRewardAmount(currentRation.getVideoRewardAmount())
                        .setUserID(currentRation.getVideoUserId())
                        .setMediaExtra("media_extra")
                        .setOrientation(currentRation.getVideoType())
                        .build();
                // Unlike the other kinds, a video error has no fallback and records no statistics.
                // The listener is told and isNotRequestVideo is set.
                adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        rewardListener.onAdFailed(s);
                        AdConfigManager.isNotRequestVideo = true;
                    }

                    @Override
                    public void onRewardVideoCached() {
                        recordStatistics(ClientParam.StatisticsType.ar, currentRation, "0");
                        // Registering with videoManager on cache is what lets a later show() reach
                        // this adapter's rewardAd.
                        videoManager.adapter = ToutiaoAdapter.this;
                        rewardListener.onRewardVideoCached();
                        AdConfigManager.isNotRequestVideo = true;
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        AdConfigManager.isNotRequestVideo = true;
                        // Stored here and read by show(); the interaction listener is attached
                        // before any show can happen.
                        rewardAd = ttRewardVideoAd;
                        rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                recordStatistics(ClientParam.StatisticsType.im, currentRation, "0");
                                rewardListener.onAdShow();
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                recordStatistics(ClientParam.StatisticsType.ck, currentRation, "0");
                                rewardListener.onAdVideoBarClick();
                            }

                            @Override
                            public void onAdClose() {
                                rewardListener.onAdClose();
                            }

                            @Override
                            public void onVideoComplete() {
                                rewardListener.onVideoComplete();
                            }

                            @Override
                            public void onRewardVerify(boolean b, int i, String s) {
                                rewardListener.onRewardVerify(b, i, s);
                            }
                        });
                        // Every download callback is a no-op, so download progress reaches no
                        // listener.
                        rewardAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long l, long l1, String s, String s1) {

                            }

                            @Override
                            public void onDownloadPaused(long l, long l1, String s, String s1) {

                            }

                            @Override
                            public void onDownloadFailed(long l, long l1, String s, String s1) {

                            }

                            @Override
                            public void onDownloadFinished(long l, String s, String s1) {

                            }

                            @Override
                            public void onInstalled(String s, String s1) {

                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            // Covers exceptions thrown while the constructor runs, including an ad type the SDK
            // rejects. They are reported and no listener is called.
            ErrorReporter.getInstance(context).report(e);
        }
    }

    /**
     * Starts `requestCount` feed requests in parallel on a fixed pool of that size. The caller passes
     * (count - 1) / 3 + 1, one request per 3 ads: count 7 gives 3 requests, and count 1 gives 1.
     * Count 0 also gives 1, because -1 / 3 truncates to 0. Results are delivered through
     * messageHandler once pendingLoads reaches 0.
     */
    private void loadNativeAds(final ConfigResponseModel.Config currentRation, int count, int requestCount) {
        // Core and maximum sizes are both requestCount with an unbounded queue, so each task gets
        // its own thread at once; 3 requests give 3 threads.
        ExecutorService mainExecutor = new ThreadPoolExecutor(requestCount, requestCount, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        List<FutureTask<Object>> mainFutureTasks = new ArrayList<>();
        // Replaces the initial 2 before any task is submitted, so the countdown starts at the
        // number of batches.
        pendingLoads = requestCount;
        for (int i = 0; i < requestCount; i++) {
            // Every task gets the same configuration and the full ad count; the count only matters
            // when a batch falls back.
            FutureTask<Object> mainFutureTask = new FutureTask<>(new FeedTask(currentRation, count));
            mainExecutor.submit(mainFutureTask);
            mainFutureTasks.add(mainFutureTask);
        }
        // The pool ends its threads once the submitted requests have run.
        mainExecutor.shutdown();
    }

    /**
     * call() only fires one asynchronous feed request and returns null. The ads arrive through the
     * FeedAdListener, not through the FutureTask result.
     */
    private class FeedTask implements Callable {

        ConfigResponseModel.Config config;
        int adCount;

        public FeedTask(ConfigResponseModel.Config config, int adCount) {
            this.config = config;
            this.adCount = adCount;
        }

        @Override
        public Object call() throws Exception {
            return loadFeedAds();
        }

        public ArrayList<NativeInfo> loadFeedAds() throws Exception {
            // Each batch asks for a fixed 3 ads, matching one request per 3 ads in loadNativeAds.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(config.getAdSpaceId())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(config.getWidth(), config.getHeight())
                    .setAdCount(3)
                    .build();
            adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int errcode, String message) {
                    // The error code, not the message, is recorded; the message goes to the
                    // listener.
                    recordStatistics(ClientParam.StatisticsType.fl, config, errcode + "");
                    ConfigResponseModel.Config retryBean = getFallbackConfig();
                    if (retryBean != null) {
                        // The original ad count is passed on, so the fallback is asked for the
                        // same number of ads.
                        loadAd(context, retryBean, null, null, adCount);
                    } else {
                        feedListener.onAdFailed("" + message);
                    }
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    if (null != list && list.size() > 0) {
                        // Sc is set to the batch size before ar is recorded. In the template
                        // branch it is then overwritten per view, so a batch of 3 leaves it at 3.
                        config.setSc(list.size());
                        recordStatistics(ClientParam.StatisticsType.ar, config, "0");
                        //模板渲染
                        if (config.isTemplateDrawSwitch()) {
                            for (int i = 0; i < list.size(); i++) {
                                // Each template view is built while Sc holds its 1-based position:
                                // 1, 2, 3 for a batch of 3.
                                config.setSc(i + 1);
                                LyAdView view = new LyAdView(context, config, "ttzxr", list.get(i), feedListener);
                                templateViews.add(view);
                            }
                        } else {
                            //自渲染
                            ArrayList<NativeInfo> tmpNativeInfos = toNativeInfos(list, config);
                            nativeAds.addAll(tmpNativeInfos);
                        }
                        // A batch lowers the count only when it is non-empty. With 3 requests, the
                        // messages carry 2, 1 and 0 in arrival order.
                        pendingLoads--;
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("num", pendingLoads);
                        message.setData(bundle);
                        messageHandler.sendMessage(message);
                    }
                }
            });

            return null;
        }
    }

    /**
     * Read and written from SDK callback threads; volatile makes each write visible to later reads
     * on other threads.
     */
    volatile int pendingLoads = 2;

    //创建一个Handler
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler is bound to the looper of the thread that builds the
            // adapter, so this runs there, not on the callback threads.
            int remaining = msg.getData().getInt("num");
            // Earlier messages with a non-zero count are ignored; only the message carrying 0
            // delivers the collected ads.
            if (remaining == 0) {
                Random random = new Random();
                if (config.isTemplateDrawSwitch()) {
                    // nextInt(n) returns a value from 0 to n-1. With 6 views one of indexes 0 to 5
                    // gets setiLike(true), and the whole list is delivered.
                    int index = random.nextInt(templateViews.size());
                    templateViews.get(index).setiLike(true);
                    feedListener.OnAdViewReceived(templateViews);
                } else {
                    int index = random.nextInt(nativeAds.size());
                    nativeAds.get(index).setiLike(true);
                    feedListener.onAdReceived(nativeAds);
                }
            }
        }
    };

    /**
     * Although declared below the constructor, these field initializers run right after the super
     * call, before the constructor body starts any load. Both lists collect results from every
     * batch.
     */
    ArrayList<NativeInfo> nativeAds = new ArrayList<>();
    List<LyAdView> templateViews = new ArrayList<>();

    /**
     * Maps SDK feed ads to NativeInfo. Only the first image is used; an ad without an icon or
     * images, such as a video ad, leaves that URL null. Positions are 1-based within one batch, so two batches of 3 give 1, 2,
     * 3, 1, 2, 3.
     */
    private ArrayList<NativeInfo> toNativeInfos(List<TTFeedAd> list, ConfigResponseModel.Config currentRation) {
        // A null or empty list yields an empty result, never null.
        ArrayList<NativeInfo> nInfos = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                TTFeedAd ad = list.get(i);
                NativeInfo nativeInfo = new NativeInfo();
                nativeInfo.setDescription(ad.getDescription());
                nativeInfo.setIconUrl(ad.getIcon() == null ? null : ad.getIcon().getImageUrl());
                nativeInfo.setImgUrl(ad.getImageList() == null || ad.getImageList().isEmpty() ? null : ad.getImageList().get(0).getImageUrl());
                nativeInfo.setTitle(ad.getTitle());
                nativeInfo.setRation("toutiao");
                // The SDK ad object is kept on the NativeInfo alongside the copied text and image
                // URLs.
                nativeInfo.setOrigin(ad);
                nativeInfo.setmPosition(i + 1);
                nativeInfo.setmBean(currentRation);
                nInfos.add(nativeInfo);
            }
        }
        return nInfos;
    }

    /**
     * Set only by a displayed splash with craType 1, and released when that splash is skipped.
     */
    private FallingLayout fallingLayout;
    /**
     * Set when a rewarded video loads and cleared by show(), so each loaded video is played at
     * most once.
     */
    private TTRewardVideoAd rewardAd;


    /**
     * Releases nothing for any ad kind.
     */
    @Override
    public void destroy() {
    }

    @Override
    public void show() {
        // Only rewarded video is played here; the cast needs context to be an Activity. rewardAd
        // and videoManager.adapter are cleared afterwards, so a second call does nothing.
        if (rewardAd != null) {
            rewardAd.showRewardVideoAd((Activity) context);
            rewardAd = null;
            videoManager.adapter = null;
        }
    }

    private void loadInteractionAd(final ConfigResponseModel.Config currentRation) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(currentRation.getAdSpaceId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(currentRation.getWidth(), currentRation.getHeight())
                .build();
        // The interstitial is shown as soon as it loads, not through show().
        adNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int i, String s) {
                // The error code is recorded, while the listener receives the SDK message.
                recordStatistics(ClientParam.StatisticsType.fl, currentRation, i + "");
                ConfigResponseModel.Config retryBean = getFallbackConfig();
                if (retryBean != null) {
                    loadAd(context, retryBean, insertManager, null, 0);
                } else {
                    AdConfigManager.isNotRequestInsert = true;
                    interactionListener.onAdFailed("" + s);
                }
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                recordStatistics(ClientParam.StatisticsType.ar, currentRation, "0");
                // This adapter is registered with insertManager, but show() here plays only
                // rewardAd, and the interstitial is displayed a few lines below.
                insertManager.adapter = ToutiaoAdapter.this;
                AdConfigManager.isNotRequestInsert = true;
                interactionListener.onAdReceived("");
                ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        recordStatistics(ClientParam.StatisticsType.ck, currentRation, "0");
                        interactionListener.onAdClick("");
                    }

                    @Override
                    public void onAdShow() {
                        recordStatistics(ClientParam.StatisticsType.im, currentRation, "0");
                        interactionListener.onAdDisplay("");
                    }

                    @Override
                    public void onAdDismiss() {
                        interactionListener.onAdDismiss("");
                    }
                });
                // The cast needs context to be an Activity; the ad shows immediately after its
                // listener is attached.
                ttInteractionAd.showInteractionAd((Activity) context);
            }
        });
    }

    /**
     * Gives a banner a download listener whose callbacks all do nothing.
     */
    private void setBannerDownloadListener(TTBannerAd ad) {
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {

            }

            @Override
            public void onInstalled(String s, String s1) {

            }
        });
    }
}

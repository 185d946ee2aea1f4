/*
 * Serves splash, interstitial and banner ads from the Mimo SDK. The constructor picks the path
 * from adspaceTag and starts the request. Each path wraps SDK callbacks, records display, click
 * and failure with recordStatistics, and forwards them to the listener for that kind. A failed or
 * throwing load asks getFallbackConfig for another configuration and passes it to loadAd; failure
 * is reported only when that returns null. Splash and banner load and show at once. The
 * interstitial only loads, keeps its worker in adWorker and registers this adapter with
 * insertManager, so a later show() displays it and destroy() recycles it.
 */
package com.ly.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ly.adpoymer.util.ErrorReporter;
import com.ly.adpoymer.util.PrefsUtil;
import com.ly.adpoymer.manager.AdConfigManager;
import com.ly.adpoymer.manager.InsertManager;
import com.ly.adpoymer.manager.VideoManager;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.ConfigResponseModel;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.List;

public class MimoAdapter extends AdAdapter {

    /**
     * Assigned only in loadInterstitialAd, so it stays null for splash and banner adapters, and
     * show and destroy then do nothing.
     */
    private IAdWorker adWorker;

    public MimoAdapter(Context context, String appId, Object listener, String adspaceTag, ConfigResponseModel.Config currentRation, ViewGroup adContainer, List<ConfigResponseModel.Config> geneStepRation, InsertManager insertManager, VideoManager videoManager, ViewGroup bannerAdContainer, int count) {
        super(context, appId, adspaceTag, currentRation, "xiaomi", listener, geneStepRation, adContainer, insertManager, videoManager, bannerAdContainer);
        try {
            // The SDK is set up with the current configuration's app id before any worker exists.
            // If this throws, the outer catch reports it and no request or listener call follows.
            MimoSdk.init(context, currentRation.getAppId(), "fake_app_key", "fake_app_token");
            if (adspaceTag.equals("_open")) {
                // Worker failures are caught here and fail over like a failed ad. Only failures
                // outside these inner blocks reach ErrorReporter.
                try {
                    // The splash worker draws into adContainer; loadAndShow below requests and
                    // shows it in one step.
                    IAdWorker worker = AdWorkerFactory.getAdWorker(context, adContainer, new MimoAdListener() {
                        @Override
                        public void onStimulateSuccess() {
                        }

                        @Override
                        public void onAdPresent() {
                            // The preference is written first, then im is recorded, the listener
                            // is told and ar is recorded, in that order.
                            PrefsUtil.putBoolean(context, "is_not_request_spread", true);
                            recordStatistics(ClientParam.StatisticsType.im, currentRation, "0");
                            splashListener.onAdDisplay("");
                            recordStatistics(ClientParam.StatisticsType.ar, currentRation, "0");
                        }

                        @Override
                        public void onAdClick() {
                            recordStatistics(ClientParam.StatisticsType.ck, currentRation, "0");
                            splashListener.onAdClick();
                        }

                        @Override
                        public void onAdDismissed() {
                            splashListener.onAdClose("");
                        }

                        @Override
                        public void onAdFailed(String s) {
                            // The SDK's failure text is recorded. insertManager is passed on to
                            // loadAd for the fallback attempt.
                            recordStatistics(ClientParam.StatisticsType.fl, currentRation, s);
                            ConfigResponseModel.Config retryBean = getFallbackConfig();
                            if (retryBean != null) {
                                loadAd(context, retryBean, insertManager, null, 0);
                            } else {
                                PrefsUtil.putBoolean(context, "is_not_request_spread", true);
                                splashListener.onAdFailed("" + s);
                            }
                        }

                        @Override
                        public void onAdLoaded(int i) {
                            // The SDK's int reaches the listener as text, so 2 becomes "2".
                            splashListener.onAdReceived("" + i);
                        }
                    }, AdType.AD_SPLASH);
                    worker.loadAndShow(currentRation.getAdSpaceId());
                } catch (Exception e) {
                    e.printStackTrace();
                    ConfigResponseModel.Config retryBean = getFallbackConfig();
                    if (retryBean != null) {
                        loadAd(context, retryBean, insertManager, null, 0);
                    } else {
                        splashListener.onAdFailed("" + e.getMessage());
                    }
                }
            } else if (adspaceTag.equals("_insert")) {
                // The interstitial is only loaded here; it appears when show() is called later.
                loadInterstitialAd(currentRation);
            } else if (adspaceTag.equals("_banner")) {
                try {
                    // The banner worker draws into bannerAdContainer, not adContainer.
                    IAdWorker worker = AdWorkerFactory.getAdWorker(context, bannerAdContainer, new MimoAdListener() {
                        @Override
                        public void onStimulateSuccess() {
                        }

                        @Override
                        public void onAdPresent() {
                            recordStatistics(ClientParam.StatisticsType.im, currentRation, "0");
                            // The banner flag is set between recording im and telling the
                            // listener.
                            AdConfigManager.isNotRequestBanner = true;
                            bannerListener.onAdDisplay("");
                            recordStatistics(ClientParam.StatisticsType.ar, currentRation, "0");
                        }

                        @Override
                        public void onAdClick() {
                            recordStatistics(ClientParam.StatisticsType.ck, currentRation, "0");
                            bannerListener.onAdClick("");
                        }

                        @Override
                        public void onAdDismissed() {
                            // The container is emptied on close so the closed banner's view does
                            // not stay on screen.
                            bannerListener.onAdClose("");
                            bannerAdContainer.removeAllViews();
                        }

                        @Override
                        public void onAdFailed(String s) {
                            recordStatistics(ClientParam.StatisticsType.fl, currentRation, s);
                            // The container is emptied before the fallback, so the next
                            // configuration loads into an empty container. Banners pass null
                            // instead of insertManager to loadAd.
                            bannerAdContainer.removeAllViews();
                            ConfigResponseModel.Config retryBean = getFallbackConfig();
                            if (retryBean != null) {
                                loadAd(context, retryBean, null, null, 0);
                            } else {
                                AdConfigManager.isNotRequestBanner = true;
                                bannerListener.onAdFailed("" + s);
                            }
                        }

                        @Override
                        public void onAdLoaded(int i) {
                            bannerListener.onAdReady("");
                            // Asks the container to redraw once the SDK reports the ad loaded.
                            bannerAdContainer.invalidate();
                        }
                    }, AdType.AD_BANNER);
                    worker.loadAndShow(currentRation.getAdSpaceId());
                } catch (Exception e) {
                    e.printStackTrace();
                    ConfigResponseModel.Config retryBean = getFallbackConfig();
                    if (retryBean != null) {
                        loadAd(context, retryBean, null, null, 0);
                    } else {
                        bannerListener.onAdFailed("" + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // Catches exceptions from SDK setup or the dispatch above that the inner blocks do not
            // handle. They are reported and no listener is called.
            ErrorReporter.getInstance(context).report(e);
        }
    }

    @Override
    public void show() {
        if (adWorker != null) {
            try {
                // Shows the worker that onAdLoaded registered with insertManager.
                adWorker.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when show throws, so insertManager no longer points at this adapter
            // after one show attempt.
            insertManager.adapter = null;
        }
    }

    @Override
    public void destroy() {
        if (adWorker != null) {
            try {
                // Exceptions from recycle are printed and swallowed, so destroy does not throw an
                // Exception.
                adWorker.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadInterstitialAd(final ConfigResponseModel.Config currentRation) {
        try {
            // The cast needs context to be an Activity. Otherwise the ClassCastException lands in
            // the catch below and takes the fallback path. The ad attaches to the window's decor
            // view, not to a passed container.
            adWorker = AdWorkerFactory.getAdWorker(context, (ViewGroup) ((Activity) context).getWindow().getDecorView(), new MimoAdListener() {
                @Override
                public void onStimulateSuccess() {
                }

                @Override
                public void onAdPresent() {
                    recordStatistics(ClientParam.StatisticsType.im, currentRation, "0");
                    interactionListener.onAdDisplay("");
                    recordStatistics(ClientParam.StatisticsType.ar, currentRation, "0");
                }

                @Override
                public void onAdClick() {
                    recordStatistics(ClientParam.StatisticsType.ck, currentRation, "0");
                    interactionListener.onAdClick("");
                }

                @Override
                public void onAdDismissed() {
                    interactionListener.onAdDismiss("");
                }

                @Override
                public void onAdFailed(String s) {
                    recordStatistics(ClientParam.StatisticsType.fl, currentRation, s);
                    ConfigResponseModel.Config retryBean = getFallbackConfig();
                    if (retryBean != null) {
                        loadAd(context, retryBean, insertManager, null, 0);
                    } else {
                        // Set only when no fallback is left; a successful load sets it as well.
                        AdConfigManager.isNotRequestInsert = true;
                        interactionListener.onAdFailed("" + s);
                    }
                }

                @Override
                public void onAdLoaded(int i) {
                    interactionListener.onAdReceived("");
                    // The flag is set and this adapter registered only after the listener hears of
                    // the load, so a later show() has a worker to display.
                    AdConfigManager.isNotRequestInsert = true;
                    insertManager.adapter = MimoAdapter.this;
                }
            }, AdType.AD_INTERSTITIAL);

            // When the worker already reports ready, no load request is sent.
            if (!adWorker.isReady()) {
                adWorker.load(currentRation.getAdSpaceId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A worker that cannot be made or loaded fails like an ad that failed to load.
            ConfigResponseModel.Config retryBean = getFallbackConfig();
            if (retryBean != null) {
                loadAd(context, retryBean, insertManager, null, 0);
            } else {
                interactionListener.onAdFailed("" + e.getMessage());
            }
        }
    }
}

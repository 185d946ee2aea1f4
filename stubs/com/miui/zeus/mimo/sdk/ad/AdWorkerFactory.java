// Stand-in for the Xiaomi Mimo ad SDK (vendor-distributed, not served; an ad service not rebuilt): only the members the app calls.
// A load answers on the main thread with one plain placeholder ad, or onAdFailed when it names no ad space; show() puts
// the placeholder view into the worker's container.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new Worker(context, container, listener);
    }

    private static class Worker implements IAdWorker {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Context context;
        private final ViewGroup container;
        private final MimoAdListener listener;
        private boolean ready;
        private View ad;

        Worker(Context context, ViewGroup container, MimoAdListener listener) {
            this.context = context;
            this.container = container;
            this.listener = listener;
        }

        @Override
        public void loadAndShow(String adSpaceId) {
            load(adSpaceId);
            handler.post(this::show);
        }

        @Override
        public void load(final String adSpaceId) {
            handler.post(() -> {
                if (TextUtils.isEmpty(adSpaceId)) {
                    listener.onAdFailed("未指定广告位");
                } else {
                    ready = true;
                    listener.onAdLoaded(1);
                }
            });
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void show() {
            if (ready && ad == null) {
                ad = new View(context);
                container.addView(ad);
                listener.onAdPresent();
            }
        }

        @Override
        public void recycle() {
            if (ad != null) {
                container.removeView(ad);
            }
        }
    }
}

/*
 * Runs one Robolectric test per row of cases(), where a row holds an ad tag, a comma-separated
 * list of sdk:adSpaceId configs and the listener calls expected, joined by single spaces. The
 * configs become Config objects, and the sdk of the first one picks the adapter that receives the
 * whole list. A single proxy listener records every callback as a string. The main looper is then
 * pumped until a first call arrives, anything held by the insert or video manager is shown, and
 * the recorded calls are compared, in order, with the expected text.
 */
package com.ly.adpoymer;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.ly.adpoymer.adapter.FmobiAdapter;
import com.ly.adpoymer.adapter.MimoAdapter;
import com.ly.adpoymer.adapter.ToutiaoAdapter;
import com.ly.adpoymer.interfaces.BannerListener;
import com.ly.adpoymer.interfaces.InsertListener;
import com.ly.adpoymer.interfaces.NativeListener;
import com.ly.adpoymer.interfaces.SpreadListener;
import com.ly.adpoymer.interfaces.VideoListener;
import com.ly.adpoymer.manager.InsertManager;
import com.ly.adpoymer.manager.VideoManager;
import com.ly.adpoymer.model.ConfigResponseModel.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the missing ad manager's part: makes the adapter of the first config for a tag, lets the ad
 * stand-ins answer, shows what was only loaded (insertManager / videoManager), and prints and checks the
 * listener's calls. The last three rows fall back: a config naming no ad space fails and the next one of the
 * list is loaded (a banner so filled shows); with none left the listener hears the failure.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdAdaptersExampleTest {

    /**
     * The name pattern puts the tag and the configs into each test's name, such as "_open
     * xiaomi:101", so a failing row can be found from the report.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
    public static List<Object[]> cases() {
        // Each row is passed by position to the constructor as tag, configs, expected.
        return Arrays.asList(new Object[][]{
                {"_open", "xiaomi:101", "onAdReceived(1) onAdDisplay()"},
                {"_insert", "xiaomi:102", "onAdReceived() onAdDisplay()"},
                {"_banner", "xiaomi:103", "onAdReady() onAdDisplay()"},
                {"_open", "toutiao:201", "onAdReceived() onAdDisplay()"},
                {"_insert", "toutiao:202", "onAdReceived() onAdDisplay()"},
                {"_banner", "toutiao:203", "onAdReady() onAdDisplay(3)"},
                {"_natives", "toutiao:204", "onAdReceived(6 ads)"},
                {"_video", "toutiao:205", "onRewardVideoCached() onAdShow() onVideoComplete() onRewardVerify(true,10,金币) onAdClose()"},
                {"_open", "fmobi:301", "onAdReceived() onAdDisplay()"},
                {"_insert", "fmobi:302", "onAdReceived() onAdDisplay()"},
                {"_banner", "fmobi:303", "onAdReady() onAdDisplay()"},
                {"_natives", "fmobi:304", "onAdReceived(1 ads)"},
                {"_open", "fmobi:,xiaomi:,toutiao:201", "onAdReceived() onAdDisplay()"},
                {"_banner", "toutiao:,xiaomi:103", "onAdReady() onAdDisplay()"},
                {"_insert", "toutiao:,fmobi:", "onAdFailed(无广告返回)"},
        });
    }

    /**
     * One row's values, set once per test instance by the runner.
     */
    private final String tag;
    private final String configs;
    private final String expected;

    public AdAdaptersExampleTest(String tag, String configs, String expected) {
        this.tag = tag;
        this.configs = configs;
        this.expected = expected;
    }

    @Test
    public void listenerHearsTheAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout adContainer = new FrameLayout(activity);
        FrameLayout bannerContainer = new FrameLayout(activity);
        InsertManager insertManager = new InsertManager();
        VideoManager videoManager = new VideoManager();
        List<Config> rations = new ArrayList<>();
        for (String c : configs.split(",")) {
            // The limit -1 keeps a trailing empty part, so "xiaomi:" gives ["xiaomi", ""] and
            // sdkSpace[1] is an empty ad space id; without it the empty part is dropped and
            // sdkSpace[1] would throw.
            String[] sdkSpace = c.split(":", -1);
            // Unquoted keys and single-quoted values are read because Gson.fromJson(String) parses
            // leniently; every config shares the reward name and amount that the video row expects
            // in onRewardVerify(true,10,金币).
            rations.add(new Gson().fromJson("{sdk:'" + sdkSpace[0] + "',appId:'5001',adSpaceId:'" + sdkSpace[1]
                    + "',craType:1,videoRewardName:'金币',videoRewardAmount:10}", Config.class));
        }
        List<String> calls = new ArrayList<>();
        // The proxy implements all five listener interfaces, so the same object fits whichever
        // adapter and tag the row uses; each call is recorded and answered with null.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SpreadListener.class,
                BannerListener.class, InsertListener.class, NativeListener.class, VideoListener.class}, (proxy, m, args) -> {
            StringBuilder call = new StringBuilder(m.getName()).append('(');
            for (int i = 0; args != null && i < args.length; i++) {
                // Arguments are joined by commas with no spaces; a List is shown as its size, e.g.
                // "6 ads", and a call with no arguments (args null) gives "onAdDisplay()".
                call.append(i > 0 ? "," : "").append(args[i] instanceof List ? ((List<?>) args[i]).size() + " ads" : args[i]);
            }
            calls.add(call.append(')').toString());
            return null;
        });

        // Only the first config chooses the adapter; the rest of rations is what a failed load
        // falls back through, as in the "fmobi:,xiaomi:,toutiao:201" row.
        Config first = rations.get(0);
        if (first.getSdk().equals("xiaomi")) {
            new MimoAdapter(activity, "ly", listener, tag, first, adContainer, rations, insertManager, videoManager, bannerContainer, 4);
        } else if (first.getSdk().equals("toutiao")) {
            new ToutiaoAdapter(activity, "ly", listener, tag, first, adContainer, rations, insertManager, videoManager, bannerContainer, 4);
        } else {
            // Any sdk other than xiaomi or toutiao, here fmobi, ends up in this branch.
            new FmobiAdapter(activity, "ly", listener, tag, first, adContainer, rations, insertManager, videoManager, bannerContainer, 3000);
        }
        // feed requests run on a pool: wait for their answers
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            // Runs the tasks posted to the main looper; the loop stops at the first recorded call
            // or after 200 rounds of 10 ms sleeps, about two seconds of waiting.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Insert and video ads are only loaded by the adapter, so they are shown here, after the
        // wait, which is what puts a display call after the load call, as in "onAdReceived()
        // onAdDisplay()".
        if (insertManager.adapter != null) {
            insertManager.adapter.show();
        }
        if (videoManager.adapter != null) {
            videoManager.adapter.show();
        }
        // Lets the main-looper work queued by show() run before the calls are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Printed before the asserts so the calls and the adapter log show up even when a row
        // fails.
        System.out.println(tag + " " + configs + ": " + String.join(" ", calls));
        ShadowLog.getLogsForTag("AdLog").forEach(log -> System.out.println("  AdLog " + log.msg));
        // Exact and order-sensitive: an extra, missing or reordered call fails the row.
        assertEquals(expected, String.join(" ", calls));
        if (tag.equals("_open")) {
            // An opening ad has to have put at least one view into adContainer.
            assertTrue(adContainer.getChildCount() > 0);
        }
        if (tag.equals("_banner")) {
            // A banner that displays must have left bannerContainer visible.
            assertEquals(View.VISIBLE, bannerContainer.getVisibility());
        }
    }
}

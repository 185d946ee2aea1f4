/*
 * Tests the video section against the stub server. Each test logs in and builds a bare activity,
 * app, used only as the context that launches the screen under test. started then takes the next
 * intent queued on that activity, checks its target class and builds that screen. The tests cover
 * the list screen (server rows, paging, which screen each row opens), the site browser handing its
 * page to the route player with a rebuilt address and injected script, the player's film-member
 * gate and route switch, and the points renewal with its plans, new end dates and refusal on short
 * points.
 */
package cn.rallerel.ht.shr.module.redpacket;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.module.main.shop.ShopFragmentTest;
import cn.rallerel.ht.shr.module.redpacket.recharge.VideoRechargeActivity;
import cn.rallerel.ht.shr.view.X5WebView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video list from the video server, the video site browser, the route player and the film-member renewal. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private static final String ROUTE1 = "http://jx.partner-video.example/?url=", ROUTE2 = "http://jx2.partner-video.example/?url=";
    /**
     * Rebuilt before each test, so its queue of started activities holds only what the current
     * test launched.
     */
    private android.app.Activity app;
    private StubServer.Running server;

    @BeforeClass
    public static void start() throws Exception {
        TestServer.start();
    }

    @Before
    public void login() throws Exception {
        server = TestServer.start();
        TestServer.login();
        app = Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    /** Taps a row of a list as a finger would. */
    static void tap(RecyclerView list, int position) throws Exception {
        // Scrolling first makes sure a view holder exists for the position; the poll then waits
        // until it is bound.
        list.scrollToPosition(position);
        TestServer.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the list, so x and y are the row's centre in the
        // list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap. They are sent to the list
        // rather than clicking the row, so the tap goes through the list's own touch handling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private <T extends android.app.Activity> T started(android.app.Activity from, Class<T> type) {
        // A null from means the launch came from the bare app activity.
        Intent next = shadowOf(from == null ? app : from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void listShowsTheServersVideosAndOpensEachByItsAddress() throws Exception {
        VideoListActivity.Companion.toVedioListActivity(app);
        VideoListActivity list = started(null, VideoListActivity.class);
        assertEquals("示例影视", ((TextView) list.findViewById(R.id.mTitle)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // The stub database holds five videos, which fit in one page.
        TestServer.until(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 5);
        tap(rows, 0);
        Intent qq = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoAgentWebActivity.class.getName(), qq.getComponent().getClassName());
        // The first row is a video site and opens in the browser screen with the site's own
        // address.
        assertEquals("https://m.v.qq.com/", qq.getStringExtra("url"));
        tap(rows, 4);
        // The fifth row is the partner page and opens in the film web screen instead.
        Intent partner = shadowOf(list).getNextStartedActivity();
        assertEquals(WebVedioActivity.class.getName(), partner.getComponent().getClassName());
        assertEquals("http://partner-video.example/index.html", partner.getStringExtra("url"));
        // The X5WebView is the first child of mLyWebView. It must have loaded the address passed
        // in the intent.
        X5WebView x5 = (X5WebView) ((ViewGroup) Robolectric.buildActivity(WebVedioActivity.class, partner).setup().get().findViewById(R.id.mLyWebView)).getChildAt(0);
        assertEquals("http://partner-video.example/index.html", x5.getUrl());
        // The right button of the list leads to the film-member renewal.
        list.findViewById(R.id.mBtnRight).performClick();
        assertEquals(VideoRechargeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listLoadsTheNextPagesAsItScrolls() throws Exception {
        TestServer.startWith(db -> {
            JsonArray videos = db.getAsJsonObject("videos").getAsJsonArray("img");
            // Adds seven copies of the first video, i running 6 to 12, so the five stub entries
            // become 12.
            for (int i = 6; i <= 12; i++) videos.add(videos.get(0).deepCopy());
        });
        VideoListActivity.Companion.toVedioListActivity(app);
        VideoListActivity list = started(null, VideoListActivity.class);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.mRecyclerView)).getAdapter();
        // The first page holds 10. Scrolling to position 10 reaches the end and fetches the next
        // page, which brings the remaining 2.
        TestServer.until(() -> adapter.getData().size() == 10);
        ((RecyclerView) list.findViewById(R.id.mRecyclerView)).scrollToPosition(10);
        TestServer.until(() -> adapter.getData().size() == 12);
    }

    @Test
    public void browserPlaysThePageThroughTheFirstRouteAndOverlaysItsPlayButton() throws Exception {
        String url = "https://m.v.qq.com/x/play.html?cid=mzc001&vid=v001";
        VideoAgentWebActivity.Companion.toWebVidioActivity(app, "", url);
        VideoAgentWebActivity browser = started(null, VideoAgentWebActivity.class);
        WebView web = ShopFragmentTest.webIn(browser.findViewById(R.id.mLyWebView));
        // The browser first loads the page address exactly as given.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The button is clicked on each poll until a start is queued. peek leaves the intent in
        // place for the read below.
        TestServer.until(() -> {
            browser.findViewById(R.id.mBtnRight).performClick();
            return shadowOf(browser).peekNextStartedActivity() != null;
        });
        Intent play = shadowOf(browser).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the bare ROUTE1 prefix as url and the page's cover address separately.
        assertEquals(ROUTE1, play.getStringExtra("url"));
        // cid=mzc001 and vid=v001 from the query become the path /x/cover/mzc001/v001.html on
        // v.qq.com.
        assertEquals("https://v.qq.com/x/cover/mzc001/v001.html", play.getStringExtra("baseUrl"));
        // Calling play on the object registered as Android also starts the player.
        WebPagesTest.js(web, "Android", "play");
        assertEquals(VideoActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

        // Finishing the page makes the browser load an injected javascript: URL. That script
        // reports back through api.tosrc.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:(function(w){var is_load = 0;"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("api.tosrc(h+'')"));
        // Answering tosrc with "0" makes the browser load a second script. It places the button at
        // top:50px and ends by calling api.play().
        WebPagesTest.js(web, "Android", "tosrc", "0");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("top:50px;"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("api.play();}"));
    }

    @Test
    public void routePlayerIsForFilmMembersAndSwitchesRoutes() throws Exception {
        // The film flag is read from SPUtils. "0" makes the player toast a refusal and finish
        // within the 500 ms idled below.
        SPUtils.getInstance().put("is_film_vip", "0");
        VideoActivity.Companion.toVedioActivity(app, "", ROUTE1, "https://v.qq.com/x/cover/mzc001.html");
        VideoActivity refused = started(null, VideoActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("你还不是电影会员", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        SPUtils.getInstance().put("is_film_vip", "1");
        VideoActivity.Companion.toVedioActivity(app, "", ROUTE1, "https://v.qq.com/x/cover/mzc001.html");
        VideoActivity player = started(null, VideoActivity.class);
        X5WebView x5 = (X5WebView) ((ViewGroup) player.findViewById(R.id.mLyWebView)).getChildAt(0);
        // With the flag at "1", the player loads ROUTE1 followed by the cover address.
        assertEquals(ROUTE1 + "https://v.qq.com/x/cover/mzc001.html", x5.getUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(player.isFinishing());
        assertEquals("更换线路", ((TextView) player.findViewById(R.id.mBtnRight)).getText().toString());
        // Clicked on each poll until the shown dialog is the route list, identified by its
        // mRecyclerView.
        TestServer.until(() -> {
            player.findViewById(R.id.mBtnRight).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView) != null;
        });
        Dialog routes = ShadowDialog.getLatestDialog();
        RecyclerView list = routes.findViewById(R.id.mRecyclerView);
        TestServer.until(() -> list.getChildCount() == 2);
        assertEquals("线路二", ((TextView) list.getChildAt(1).findViewById(R.id.mTextItem)).getText().toString());
        // Choosing the second route reloads the same cover address behind ROUTE2 and dismisses the
        // dialog.
        tap(list, 1);
        assertEquals(ROUTE2 + "https://v.qq.com/x/cover/mzc001.html", x5.getUrl());
        assertFalse(routes.isShowing());
    }

    /**
     * Opens the renewal screen and waits for its three plans. It selects the third, the year plan,
     * checking that only that tile shows its mark, then taps recharge. Each caller waits for the
     * outcome itself.
     */
    private VideoRechargeActivity renewal() throws Exception {
        VideoRechargeActivity.Companion.start(app);
        VideoRechargeActivity activity = started(null, VideoRechargeActivity.class);
        ViewGroup plans = activity.findViewById(R.id.mRadioGroup);
        TestServer.until(() -> plans.getChildCount() == 3);
        ViewGroup year = (ViewGroup) plans.getChildAt(2);
        year.performClick();
        assertEquals(View.VISIBLE, year.findViewById(R.id.mReImg).getVisibility());
        assertEquals(View.GONE, plans.getChildAt(0).findViewById(R.id.mReImg).getVisibility());
        activity.findViewById(R.id.mBtnRecharge).performClick();
        return activity;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aPageWithoutItsCoverIdTakesItFromThePath() throws Exception {
        VideoAgentWebActivity.Companion.toWebVidioActivity(app, "", "https://m.v.qq.com/x/cover/mzc002.html?vid=v002");
        VideoAgentWebActivity browser = started(null, VideoAgentWebActivity.class);
        TestServer.until(() -> {
            browser.findViewById(R.id.mBtnRight).performClick();
            return shadowOf(browser).peekNextStartedActivity() != null;
        });
        assertEquals("https://v.qq.com/x/cover/mzc002/v002.html", shadowOf(browser).getNextStartedActivity().getStringExtra("baseUrl"));
    }

    @Test
    public void renewalShowsThePlansAndRenewsWithPoints() throws Exception {
        // 365 * 86400000L stays in long arithmetic. As an int product, 31,536,000,000 would
        // overflow.
        String yearEnd = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 365 * 86400000L));
        VideoRechargeActivity activity = renewal();
        assertEquals("续费观影", text(activity, R.id.mTitle));
        assertEquals("13800138000", text(activity, R.id.mTextPhone));
        ViewGroup month = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.mRadioGroup)).getChildAt(0);
        // The month tile joins its name, price and crossed-out price with spaces.
        assertEquals("月卡 25 惠币30", text(month, R.id.mTextReName) + " " + text(month, R.id.mTextRePrice) + " " + text(month, R.id.mTextReOldPrice));
        assertEquals("年卡：", text(activity, R.id.mTextPrice));
        // Before the exchange returns, the year plan previews an end one year from today.
        assertEquals("充值后有效期顺延至" + yearEnd, text(activity, R.id.mTextVoipPrice));
        // The grade line changes only once the exchange reply has arrived.
        TestServer.until(() -> text(activity, R.id.mTextGrade).startsWith("VIP会员"));
        assertEquals("VIP会员 " + yearEnd + " 到期", text(activity, R.id.mTextGrade));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The points left after the year exchange, as stored in the stub member record.
        assertEquals("1002", server.db().getAsJsonArray("members").get(0).getAsJsonObject().get("member_points").getAsString());
        // A successful exchange also sets the film flag that the route player checks.
        assertEquals("1", SPUtils.getInstance().getString("is_film_vip"));
    }

    @Test
    public void renewedPlansShowTheirNewEnds() throws Exception {
        // 730 days is two years from today, again computed in long arithmetic.
        String twoYears = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 730 * 86400000L));
        VideoRechargeActivity activity = renewal();
        // Once the first year is bought, selecting the year plan again previews an end two years
        // out.
        TestServer.until(() -> text(activity, R.id.mTextGrade).startsWith("VIP会员"));
        ((ViewGroup) activity.findViewById(R.id.mRadioGroup)).getChildAt(2).performClick();
        assertEquals("充值后有效期顺延至" + twoYears, text(activity, R.id.mTextVoipPrice));
    }

    @Test
    public void renewalIsRefusedWhenThePointsAreTooFew() throws Exception {
        // The member is given 100 points, and login runs again after the seeding.
        TestServer.startWith(db -> db.getAsJsonArray("members").get(0).getAsJsonObject().addProperty("member_points", "100"));
        TestServer.login();
        VideoRechargeActivity activity = renewal();
        TestServer.until(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        // Runs any work still posted after the toast before the grade line and the flag are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未开通VIP会员", text(activity, R.id.mTextGrade));
        // The refused exchange leaves the film flag at "0".
        assertEquals("0", SPUtils.getInstance().getString("is_film_vip"));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

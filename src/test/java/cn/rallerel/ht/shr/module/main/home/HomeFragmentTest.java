/*
 * Drives the Home tab of MainActivity under Robolectric, with TestServer started once per class
 * and a fresh login before each test. Each test builds the activity through start() or open(),
 * then clicks views or replays touch events and reads the Intent the activity would have started.
 * target() reduces that Intent to its short class name plus its "url" extra. open() polls until
 * every section the tests read has loaded, while click() drains the main looper before reading the
 * next started activity and tapRow() polls until one appears. The "guide_homes" preference decides
 * whether the first-run guide covers the screen.
 */
package cn.rallerel.ht.shr.module.main.home;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.module.main.MainActivity;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab from the main screen, logged in as the seed member, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Set by the latest start(): the activity, and the root view of the fragment tagged
     * "home_fragment".
     */
    private MainActivity main;
    private View home;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void login() {
        TestServer.login();
        // With the guide marked as seen, it stays off for the Home views; the two guide tests set
        // this back to false before calling start().
        SPUtils.getInstance().put("guide_homes", true);
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = main.getSupportFragmentManager().findFragmentByTag("home_fragment").getView();
        // Drops whatever the activity launched during setup, so the next getNextStartedActivity
        // returns only what a test's own tap caused.
        shadowOf(main).clearNextStartedActivities();
    }

    /**
     * Starts the activity, then blocks until there are two bottom children, the line and hot views
     * are visible, a user is stored, the grid has four items and the banner has three pages.
     */
    private void open() throws Exception {
        start();
        LinearLayout bottom = home.findViewById(R.id.mLayoutBottom);
        RecyclerView grid = home.findViewById(R.id.mRecyclerView);
        // The banner widget's first child is the RecyclerView whose adapter holds the pages.
        RecyclerView banner = (RecyclerView) ((ViewGroup) home.findViewById(R.id.mBanner)).getChildAt(0);
        // each section answers on its own: wait for all that the tests read
        TestServer.until(() -> bottom.getChildCount() == 2 && home.findViewById(R.id.mLyLine).getVisibility() == View.VISIBLE
                && HTApp.getInstance().getmUser() != null && home.findViewById(R.id.mTxtHot).getVisibility() == View.VISIBLE
                && grid.getAdapter().getItemCount() == 4 && banner.getAdapter() != null && banner.getAdapter().getItemCount() == 3);
    }

    /**
     * performClick runs the listener at once, and idling the looper runs any work it posted; the
     * result is null when nothing was started, which waterPurifierWaitsForAGoodsItem relies on.
     */
    private Intent click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the list's child row as a finger would (the lists take taps through BRVAH's OnItemClickListener). */
    public static void tap(RecyclerView list, int row) throws Exception {
        // getChildAt counts laid-out children, not adapter positions, so row matches an adapter
        // position only while the list sits at its top.
        TestServer.until(() -> list.getChildCount() > row);
        View child = list.getChildAt(row);
        // Centre of the child in the list's coordinates; for example, a child with left 0 and
        // width 300 gives x = 150.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up land on the same point, with the up 50 ms later, well under the long-press
        // timeout, so the list reads a tap rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private Intent tapRow(RecyclerView list, int row) throws Exception {
        tap(list, row);
        // A one-slot array lets the lambda store the Intent it polls, because captured locals must
        // be effectively final.
        Intent[] next = new Intent[1];
        TestServer.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String target(Intent intent) {
        // Removes everything up to the last dot, so ".x.WebViewActivity" becomes
        // "WebViewActivity". A missing extra concatenates as "null", which is why the result
        // reads, for example, "PartnerActivity null".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra("url");
    }

    @Test
    public void loadsEverySection() throws Exception {
        open();
        assertEquals(View.VISIBLE, home.findViewById(R.id.mTxtHot).getVisibility());
        assertEquals("精选好物", ((TextView) home.findViewById(R.id.mTitleText)).getText().toString());
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) ((ViewGroup) home.findViewById(R.id.mBanner)).getChildAt(0)).getAdapter().getItemCount());
        // The Home load stores the goods id in this preference, and the water purifier shortcut
        // later passes it on as KEY_GOOD_ID.
        assertEquals("101", SPUtils.getInstance().getString("GoodsId"));
    }

    @Test
    public void pullToRefreshGivesTheShortcutsTheNewHotItems() throws Exception {
        open();
        // Edits the server data so the fourth entry of ad list "4" points at a new url, and the
        // login is then repeated. As a result, the shortcut can only show the new address after a
        // reload.
        TestServer.startWith(db -> db.getAsJsonObject("ads").getAsJsonArray("4").get(3).getAsJsonObject()
                .addProperty("url", "http://app.shop.example/wap/water2.html"));
        TestServer.login();
        View layout = home.findViewById(R.id.mRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // Down at y = 50, ten moves from 100 to 1000 in steps of 100, then up at 1000: a 950-pixel
        // drag down the page.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 1000; y += 100) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
        // Advances the clock by 1600 ms so the refresh's delayed steps run before the poll for its
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        TestServer.until(() -> !((com.scwang.smartrefresh.layout.SmartRefreshLayout) layout).isRefreshing());
        TestServer.settle();
        assertEquals("WebActivity http://app.shop.example/wap/water2.html", target(click(home.findViewById(R.id.mImgWaterRiver))));
    }

    @Test
    public void adItemsOpenByTheirFirstMatchingRule() throws Exception {
        open();
        RecyclerView grid = home.findViewById(R.id.mRecyclerView);
        // Each of the four grid rows opens a different screen, and the rebate row also carries a
        // rebate_url extra.
        Intent rebate = tapRow(grid, 0);
        assertEquals("WebViewActivity http://rebate.shop.example/wap/index.php?act=index", target(rebate));
        assertTrue(rebate.getStringExtra("rebate_url").startsWith("http://rebate.shop.example/wap/index.php?act=rebate"));
        assertEquals("WebViewActivity http://o2o.shop.example/wap/index.php?act=o2o&phone=13800138000", target(tapRow(grid, 1)));
        Intent goods = tapRow(grid, 2);
        assertEquals("WaterCleanerDetailActivity", target(goods).split(" ")[0]);
        assertEquals("101", goods.getStringExtra("KEY_GOOD_ID"));
        assertEquals("VideoListActivity", target(tapRow(grid, 3)).split(" ")[0]);
        RecyclerView banner = (RecyclerView) ((ViewGroup) home.findViewById(R.id.mBanner)).getChildAt(0);
        // Only holders that are attached can be clicked, so the banner is scrolled to page 1 and
        // the test waits for that holder.
        banner.scrollToPosition(1);
        TestServer.until(() -> banner.findViewHolderForAdapterPosition(1) != null);
        assertEquals("QuestionActivity", target(click(banner.findViewHolderForAdapterPosition(1).itemView)).split(" ")[0]);
        assertEquals("WebViewActivity http://shop.example/wap/goods.html", target(click(((ViewGroup) home.findViewById(R.id.mLayoutBottom)).getChildAt(0))));
        Intent headline = click(home.findViewById(R.id.mSwitcherView));
        assertEquals("WebViewActivity http://app.shop.example/wap/news/1.html", target(headline));
        assertEquals("惠通头条", headline.getStringExtra("title"));
    }

    @Test
    public void shortcutsOpenTheirPages() throws Exception {
        open();
        Intent water = click(home.findViewById(R.id.mImgWaterpurifier));
        assertEquals("净水器", water.getStringExtra("Title"));
        assertEquals("101", water.getStringExtra("KEY_GOOD_ID"));
        assertEquals("PartnerActivity null", target(click(home.findViewById(R.id.mImgSignIn))));
        assertEquals("FilterListActivity null", target(click(home.findViewById(R.id.mImgShare))));
        assertEquals("WebActivity http://app.shop.example/wap/water.html", target(click(home.findViewById(R.id.mImgWaterRiver))));
        assertEquals("WebActivity http://app.shop.example/wap/filter.html", target(click(home.findViewById(R.id.mImgFliterRiver))));
        assertEquals("WaterCleanerDetailActivity null", target(click(home.findViewById(R.id.mImgInstallRiver))));
        assertEquals("MessageActivity null", target(click(home.findViewById(R.id.mBtnMessage))));
    }

    @Test
    public void waterPurifierWaitsForAGoodsItem() throws Exception {
        // The guide is left on and no goods id is stored. Since performClick calls the listener
        // directly, the tap still reaches the shortcut, which starts nothing and shows a toast.
        SPUtils.getInstance().put("guide_homes", false);
        SPUtils.getInstance().remove("GoodsId");
        start();
        assertEquals(null, click(home.findViewById(R.id.mImgWaterpurifier)));
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstRunGuideSwitchesTabsAndIsMarkedSeen() throws Exception {
        SPUtils.getInstance().put("guide_homes", false);
        start();
        // Runs posted work so the guide view is added to the window.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        String[] tabs = new String[5];
        for (int page = 0; page < 5; page++) {
            // The guide is taken to be the top-most child of the decor view.
            View guide = decor.getChildAt(decor.getChildCount() - 1);
            // The tab is recorded before each of the five taps, so "[-, -, -, shop, me]" means the
            // shop fragment exists after three taps and the me fragment after four. The final tap
            // returns to a visible Home.
            tabs[page] = main.getSupportFragmentManager().findFragmentByTag("shop_fragment") != null ? "shop" : "-";
            if (page == 4) tabs[page] = main.getSupportFragmentManager().findFragmentByTag("me_fragment") != null ? "me" : "-";
            guide.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[-, -, -, shop, me]", java.util.Arrays.toString(tabs));
        assertTrue(SPUtils.getInstance().getBoolean("guide_homes", false));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home_fragment").isVisible());
    }

    @Test
    public void cityComesFromTheLocationListener() throws Exception {
        // Permission is granted before open(). The test then feeds onLocationChanged by hand:
        // error code 0 with a city shows that city, and null shows the failure toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        open();
        HomeFragment fragment = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home_fragment");
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(0);
        location.setCity("深圳市");
        fragment.onLocationChanged(location);
        TextView city = home.findViewById(R.id.mTextCity);
        assertEquals(View.VISIBLE, city.getVisibility());
        assertEquals("深圳市", city.getText().toString());
        fragment.onLocationChanged(null);
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
    }
}

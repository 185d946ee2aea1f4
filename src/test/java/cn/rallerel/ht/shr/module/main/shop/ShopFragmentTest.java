/*
 * Robolectric tests that drive the Shop tab of MainActivity against the local server started by
 * TestServer. Each test logs in, taps the tab, finds the WebView the shop fragment built, and
 * waits for its first URL. The tests then call the WebViewClient and WebChromeClient callbacks
 * directly and check what the page, started intents, toasts and dialogs do. The fields main, web
 * and page are set only by open, so a test must call open before it reads them. install registers
 * fake packages, so app links can be checked both with and without the target apps.
 */
package cn.rallerel.ht.shr.module.main.shop;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.module.main.MainActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Shop tab of the main screen, logged in as the seed member: the WebView's URL is what a page job gives. */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {
    /**
     * The page the WebView ends on, either after the rebate page finishes or at once when the seed
     * links hold no rebate_url.
     */
    static final String SHOP = "http://shop.example/index.html";
    /**
     * The first page loaded when the seed data has a rebate link; it carries the seed member's
     * phone.
     */
    public static final String REBATE = "http://rebate.shop.example/wap/index.php?act=rebate&phone=13800138000";
    private MainActivity main;
    private WebView web;
    private ShadowWebView page;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void login() throws Exception {
        // Runs before every test, so each one starts logged in; the no-rebate test restarts the
        // server with changed data and logs in again after this.
        TestServer.start();
        TestServer.login();
    }

    /**
     * Builds MainActivity through its whole lifecycle, taps item_3 and finds the fragment tagged
     * shop_fragment. It waits until that fragment's WebView has loaded first, then returns the
     * client the fragment installed.
     */
    private WebViewClient open(String first) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.item_3).performClick();
        // Idling runs the fragment transaction posted by the click, so findFragmentByTag and
        // getView see the created fragment.
        shadowOf(Looper.getMainLooper()).idle();
        web = webIn(main.getSupportFragmentManager().findFragmentByTag("shop_fragment").getView());
        page = shadowOf(web);
        TestServer.until(() -> first.equals(page.getLastLoadedUrl()));
        // Drops intents started while opening, so getNextStartedActivity later returns only what
        // the test itself caused.
        shadowOf(main).clearNextStartedActivities();
        return page.getWebViewClient();
    }

    /** The WebView that AgentWeb put under a view. */
    public static WebView webIn(View v) {
        if (v instanceof WebView) return (WebView) v;
        // The instanceof check runs on every pass, so a plain View ends the loop without a cast;
        // the search is depth-first and the first match in child order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webIn(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        // Null when neither the view nor any descendant is a WebView.
        return null;
    }

    /** Makes the phone hold these apps. */
    public static void install(String... packages) {
        // Each name becomes a PackageInfo on Robolectric's shadow package manager; no names
        // installs nothing.
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            // Both the package entry and its application entry carry the same name.
            info.applicationInfo.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void opensTheRebateSessionThenTheShopAndPullRefreshes() throws Exception {
        // Finishing the rebate page makes the fragment load the shop page. Finishing any other
        // page leaves the URL alone.
        WebViewClient client = open(REBATE);
        client.onPageFinished(web, REBATE);
        assertEquals(SHOP, page.getLastLoadedUrl());
        web.loadUrl("http://shop.example/goods/1.html");
        client.onPageFinished(web, "http://shop.example/goods/1.html");
        assertEquals("http://shop.example/goods/1.html", page.getLastLoadedUrl());

        // The WebView's direct parent is the SmartRefreshLayout that handles pull-to-refresh.
        SmartRefreshLayout layout = (SmartRefreshLayout) web.getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Ten moves at y = 100, 200, …, 1000, each stamped t+y, drag 950 pixels down from the
        // press at y = 50.
        for (int y = 100; y <= 1000; y += 100) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
        // One full pull is expected to reload the page exactly once.
        assertEquals(1, page.getReloadInvocations());
        // Advancing 1100 ms of looper time must be enough for the layout to close its refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void withoutARebateSessionTheShopOpensAtOnce() throws Exception {
        // Removing rebate_url from the seed links and logging in again makes the shop page both
        // the first URL and the last.
        TestServer.startWith(db -> db.getAsJsonObject("links").remove("rebate_url"));
        TestServer.login();
        open(SHOP).onPageFinished(web, SHOP);
        assertEquals(SHOP, page.getLastLoadedUrl());
    }

    @Test
    public void handsLinksToOtherAppsAsTheyAreInstalled() throws Exception {
        WebViewClient client = open(REBATE);
        // The JD link carries the sku 100012 in its path and in its query; the app link built
        // later must contain skuId 100012.
        String jd = "https://item.jd.com/100012.html?sku=100012", pdd = "https://mobile.yangkeduo.com/goods.html?goods_id=7";
        // A weixin link is handed out as a browsable intent with the same data string.
        client.shouldOverrideUrlLoading(web, "weixin://dl/business/?t=abc");
        Intent other = shadowOf(main).getNextStartedActivity();
        assertEquals("weixin://dl/business/?t=abc", other.getDataString());
        assertTrue(other.hasCategory(Intent.CATEGORY_BROWSABLE));
        client.shouldOverrideUrlLoading(web, "tbopen://m.taobao.com/tbopen/index.html?id=1");
        // With the shopping apps absent, a Taobao or JD link shows a toast instead of starting
        // anything.
        assertEquals("你手机未安装淘宝APP,请安装后优惠购买", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(web, jd);
        assertEquals("你手机未安装京东APP,请安装后优惠购买", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(web, pdd);
        // A missing Pinduoduo app makes the link load in the page with &launch_wx=2 appended to
        // its query.
        assertEquals(pdd + "&launch_wx=2", page.getLastLoadedUrl());
        // None of the three links without an app started an activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        install("com.taobao.taobao", "com.jingdong.app.mall", "com.xunmeng.pinduoduo");
        client.shouldOverrideUrlLoading(web, "tbopen://m.taobao.com/tbopen/index.html?id=1");
        assertEquals("taobao://m.taobao.com/tbopen/index.html?id=1", shadowOf(main).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(web, jd);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("openapp.jdmobile://virtual?params={\"des\":\"productDetail\",\"category\":\"jump\",\"skuId\":\"100012\""));
        client.shouldOverrideUrlLoading(web, pdd);
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=7", shadowOf(main).getNextStartedActivity().getDataString());

        // An .apk link asks first, and the positive button sends it to the com.android.browser
        // package.
        client.shouldOverrideUrlLoading(web, "https://map.example/TencentMap.apk");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该功能需要下载腾讯地图", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.browser", browser.getComponent().getPackageName());
        assertEquals("https://map.example/TencentMap.apk", browser.getDataString());
        // A link on the shop's own host loads in place.
        client.shouldOverrideUrlLoading(web, "https://shop.example/goods/2.html");
        assertEquals("https://shop.example/goods/2.html", page.getLastLoadedUrl());
    }

    @Test
    public void aDownloadWithNoBrowserToTakeItIsOfferedAgain() throws Exception {
        WebViewClient client = open(REBATE);
        // With activity checks on, Robolectric throws ActivityNotFoundException from startActivity
        // when nothing resolves the browser intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, "https://map.example/TencentMap.apk");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        client.shouldOverrideUrlLoading(web, "https://map.example/TencentMap.apk");
        // After the failed start, the same link must build a new dialog rather than stay silent.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != first);
    }

    @Test
    public void pageAlertsConfirmsAndLocationAskTheMember() throws Exception {
        open(REBATE);
        WebChromeClient chrome = page.getWebChromeClient();
        List<Boolean> answers = new ArrayList<>();
        // Records the result each time a JsResult is confirmed or cancelled.
        JsResult.ResultReceiver receiver = r -> answers.add(r.getResult());
        // Returning true tells the WebView the app shows the alert itself.
        assertTrue(chrome.onJsAlert(web, SHOP, "已加入购物车", new JsResult(receiver)));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(alert).getTitle().toString());
        assertEquals("已加入购物车", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button confirms the result exactly once with true.
        assertEquals(Arrays.asList(true), answers);
        assertFalse(alert.isShowing());
        JsResult cancelled = new JsResult(receiver);
        assertTrue(chrome.onJsConfirm(web, SHOP, "确定删除该商品?", cancelled));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除该商品?", shadowOf(confirm).getMessage().toString());
        // The negative button of the confirm dialog must cancel the page's JsResult.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cancelled).wasCancelled());

        // With both location permissions granted, the prompt is expected to answer for the origin
        // twice, allowing each time without retaining.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> allowed = new ArrayList<>();
        chrome.onGeolocationPermissionsShowPrompt("http://shop.example", (origin, allow, retain) -> allowed.add(origin + " " + allow + " " + retain));
        assertEquals(Arrays.asList("http://shop.example true false", "http://shop.example true false"), allowed);
    }

    @Test
    public void backGoesBackInThePageBeforeLeavingTheTab() throws Exception {
        WebViewClient client = open(REBATE);
        // Finishing the rebate page and recording the shop URL clear the history, so Back cannot
        // return to the rebate session.
        client.onPageFinished(web, REBATE);
        client.doUpdateVisitedHistory(web, SHOP, false);
        assertTrue(page.wasClearHistoryCalled());
        page.pushEntryToHistory(SHOP);
        page.pushEntryToHistory("http://shop.example/goods/1.html");
        // With two entries in history, the first Back goes back in the page.
        main.onBackPressed();
        assertEquals(SHOP, web.getUrl());
        assertEquals(1, page.getGoBackInvocations());
        // At the first entry, Back no longer calls goBack; it shows the press-again toast and the
        // activity stays open.
        main.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}

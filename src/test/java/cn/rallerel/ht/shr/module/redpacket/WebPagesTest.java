/*
 * Robolectric tests that open WebActivity and WebViewActivity through their static starters, then
 * drive them the way a loaded page would, by calling the WebViewClient callbacks directly and by
 * invoking the JavaScript object registered under "android" through reflection. Each test starts
 * from a plain host Activity built in login(), takes the Intent a starter queued on it through
 * started(), and builds the target activity from that Intent. WeChat requests are caught by
 * putting the proxy from weChat() into the activity's api field, which must happen before the JS
 * call that sends. TestServer starts once per class and logs in before every test.
 */
package cn.rallerel.ht.shr.module.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.global.G;
import cn.rallerel.ht.shr.module.main.shop.ShopFragmentTest;
import cn.rallerel.ht.shr.module.share.ShareActivity;
import cn.rallerel.ht.shr.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebActivity and WebViewActivity (layout activity_web) as their starters open them; the page's JS calls are made as a page would. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Used both as the page the rebate starter opens after its link and as a plain page. The
     * rebate test expects the activity to load it only once the rebate link has finished loading.
     */
    private static final String PAGE = "http://rebate.shop.example/wap/index.php?act=index";
    /**
     * The host every starter is called with; its shadow records each Intent a starter queues, and
     * started() consumes them in order.
     */
    private Activity app;

    /**
     * Runs once per class. login() then logs in before each test, so starters that add the phone
     * and token to a URL find a logged-in member.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void login() {
        TestServer.login();
        // Built fresh for each test, so the queue of started Intents read by started() begins
        // empty.
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Plays the WeChat app: keeps the request the code sends. */
    static IWXAPI weChat(BaseReq[] sent) {
        // Returns a dynamic proxy of IWXAPI. The caller passes a one-element array so the handler
        // lambda can write into it and the test can read back what was sent.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, a) -> {
            // Only sendReq is recorded, and a later send overwrites an earlier one, so each test
            // reads sent[0] right after the action that sends.
            if (m.getName().equals("sendReq")) sent[0] = (BaseReq) a[0];
            // Methods returning a primitive boolean answer true, so any check the activity makes
            // on the api reads as success; every other method yields null.
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }

    /** Calls the page's JS object as the page's script would. */
    static void js(WebView web, String name, String method, String... args) throws Exception {
        // The shadow keeps each object the activity registered under a JS name; this is the object
        // the page's script would call.
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        // Every argument is a String, so the method is found by its name plus that many String
        // parameter types. goSharePage with no argument and goSharePage with one JSON argument are
        // therefore two different methods.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
        // Bridge calls may post work to the main thread, so the looper is drained before the
        // caller looks at dialogs, toasts or started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next Intent queued on the host, checks that it names type, and builds that activity
     * from it through setup(). Each call consumes one Intent, so started() calls must follow the
     * same order as the starter calls.
     */
    private <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    @Test
    public void webActivityShowsThePageAndSharesInvitesAndGoesBackForIt() throws Exception {
        WebActivity.Companion.toWebActivity(app, "http://app.shop.example/wap/active.html");
        WebActivity activity = started(WebActivity.class).get();
        WebView web = ShopFragmentTest.webIn(activity.findViewById(R.id.mLyWebView));
        assertEquals("http://app.shop.example/wap/active.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mBtnRight).getVisibility());
        // Calls shouldOverrideUrlLoading directly, as a tapped link in the page would. The test
        // expects the activity to load the new URL in the same view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.shop.example/wap/rule.html");
        assertEquals("http://app.shop.example/wap/rule.html", shadowOf(web).getLastLoadedUrl());

        // The activity sets up its own api while it starts; the proxy replaces it only afterwards,
        // so the share below reaches the proxy.
        assertNotNull(activity.api);
        BaseReq[] sent = new BaseReq[1];
        activity.api = weChat(sent);
        // The JSON carries share_url, title and description. After the share dialog's WeChat
        // button is pressed, the test expects title and share_url to arrive unchanged in the
        // request.
        js(web, "android", "goSharePage", "{\"share_url\":\"http://app.shop.example/wap/invite.html?inviter=10001\",\"title\":\"邀请有礼\",\"description\":\"注册即送话费\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wechat).performClick();
        SendMessageToWX.Req share = (SendMessageToWX.Req) sent[0];
        // The WeChat button shares to a chat session rather than the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertEquals("邀请有礼", share.message.title);
        assertEquals("http://app.shop.example/wap/invite.html?inviter=10001", ((WXWebpageObject) share.message.mediaObject).webpageUrl);

        // Called with no argument, goSharePage opens ShareActivity instead of the dialog.
        js(web, "android", "goSharePage");
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Two history entries give the view one page to return to. The first goBack is expected to
        // step back inside the view and keep the activity open; the second, with nothing behind
        // the first entry, finishes it.
        shadowOf(web).pushEntryToHistory("http://app.shop.example/wap/active.html");
        shadowOf(web).pushEntryToHistory("http://app.shop.example/wap/rule.html");
        js(web, "android", "goBack");
        assertFalse(activity.isFinishing());
        js(web, "android", "goBack");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewActivityOpensTheRebateLinkFirstWithItsTitleCloseAndBack() throws Exception {
        // The rebate starter takes a title, the page URL and a separate rebate link. It is
        // expected to show the title and close button and to load the link first.
        WebViewActivity.toRebateUrlWebViewActivity(app, "话费返利", PAGE, ShopFragmentTest.REBATE);
        WebViewActivity activity = started(WebViewActivity.class).get();
        assertEquals("话费返利", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.m_iv_close).getVisibility());
        WebView web = ShopFragmentTest.webIn(activity.findViewById(R.id.ly_web_view));
        ShadowWebView page = shadowOf(web);
        assertEquals(ShopFragmentTest.REBATE, page.getLastLoadedUrl());
        // Ending the rebate load through onPageFinished is what makes the activity switch to PAGE.
        page.getWebViewClient().onPageFinished(web, ShopFragmentTest.REBATE);
        assertEquals(PAGE, page.getLastLoadedUrl());
        // When PAGE enters the visited history, the activity is expected to clear history, so back
        // cannot return to the rebate link.
        page.getWebViewClient().doUpdateVisitedHistory(web, PAGE, false);
        assertTrue(page.wasClearHistoryCalled());
        // With PAGE and goods.html pushed, the first back press returns to PAGE and keeps the
        // activity. The second, with no earlier entry left, finishes it.
        page.pushEntryToHistory(PAGE);
        page.pushEntryToHistory("http://rebate.shop.example/wap/goods.html");
        activity.findViewById(R.id.m_iv_back).performClick();
        assertEquals(PAGE, web.getUrl());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.m_iv_back).performClick();
        assertTrue(activity.isFinishing());

        // An empty title with a plain page: the URL is expected to load exactly as given, and the
        // close button finishes the activity.
        WebViewActivity.toWebViewActivity(app, "", "http://shop.example/wap/goods.html");
        WebViewActivity plain = started(WebViewActivity.class).get();
        assertEquals("http://shop.example/wap/goods.html", shadowOf(ShopFragmentTest.webIn(plain.findViewById(R.id.ly_web_view))).getLastLoadedUrl());
        plain.findViewById(R.id.m_iv_close).performClick();
        assertTrue(plain.isFinishing());
        // The HideRight starter leaves the close button invisible.
        WebViewActivity.toWebViewActivityHideRight(app, "常见问题", "http://app.shop.example/wap/help.html");
        assertEquals(View.INVISIBLE, started(WebViewActivity.class).get().findViewById(R.id.m_iv_close).getVisibility());
    }

    @Test
    public void inPageWeChatPayIsHandedToPayWhichAnswersUnpaid() throws Exception {
        WebViewActivity.toWebViewActivity(app, "商城", "http://dsc.shop.example/mobile/index.php?m=flow");
        ActivityController<WebViewActivity> controller = started(WebViewActivity.class);
        WebViewActivity activity = controller.get();
        WebView web = ShopFragmentTest.webIn(activity.findViewById(R.id.ly_web_view));
        // For this page the activity is expected to append the logged-in phone and the current
        // token from G to the URL, as spelled out in the expected string.
        assertEquals("http://dsc.shop.example/mobile/index.php?m=flow&Phone=13800138000&Token=" + G.getToken(), shadowOf(web).getLastLoadedUrl());

        BaseReq[] sent = new BaseReq[1];
        assertNotNull(activity.api);
        activity.api = weChat(sent);
        // The JSON has the shape of the server's pay answer, with code "ok" and a data object
        // holding the pay fields plus a success_url to open once paid. The test checks that
        // prepayId and package reach the PayReq.
        js(web, "android", "wxPay", "{\"code\":\"ok\",\"data\":{\"appid\":\"YOUR_WECHAT_APP_ID\",\"partnerId\":\"1900000109\",\"prepayId\":\"wx2026121700001\","
                + "\"package\":\"Sign=WXPay\",\"nonceStr\":\"5K8264ILTKCH16CQ\",\"timeStamp\":\"1797465600\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\","
                + "\"success_url\":\"http://dsc.shop.example/mobile/index.php?m=respond\"}}");
        PayReq pay = (PayReq) sent[0];
        assertEquals("wx2026121700001", pay.prepayId);
        assertEquals("Sign=WXPay", pay.packageValue);
        // Coming back before any pay result must not leave the order page, so the last load still
        // ends with the phone and token.
        controller.pause().resume();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("m=flow&Phone=13800138000&Token=" + G.getToken()));

        // A PayResp with errCode 0 is passed to WXPayEntryActivity.onResp. On the next resume the
        // activity is expected to load the success_url from the earlier JSON.
        PayResp paid = new PayResp();
        paid.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(paid);
        controller.pause().resume();
        assertEquals("http://dsc.shop.example/mobile/index.php?m=respond", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageHelpersToastOpenPagesAndClose() throws Exception {
        WebViewActivity.toWebViewActivity(app, "", PAGE);
        WebViewActivity activity = started(WebViewActivity.class).get();
        WebView web = ShopFragmentTest.webIn(activity.findViewById(R.id.ly_web_view));
        // callAndroid shows its argument as a toast and goUrl loads its argument in the same view.
        // goSharePage opens ShareActivity, and back finishes the activity.
        js(web, "android", "callAndroid", "领取成功");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        js(web, "android", "goUrl", "http://rebate.shop.example/wap/order.html");
        assertEquals("http://rebate.shop.example/wap/order.html", shadowOf(web).getLastLoadedUrl());
        js(web, "android", "goSharePage");
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        js(web, "android", "back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shoppingLinksOpenTheirAppsWhenInstalled() throws Exception {
        WebViewActivity.toWebViewActivity(app, "", PAGE);
        WebViewActivity activity = started(WebViewActivity.class).get();
        WebView web = ShopFragmentTest.webIn(activity.findViewById(R.id.ly_web_view));
        // The client is taken once and reused; each call checks how shouldOverrideUrlLoading
        // routes one URL. Before any shop app is installed, the app-scheme link only shows a
        // toast, the first https goods link is reloaded with launch_wx=2 appended, and the alipays
        // link is started as an Intent carrying that URL.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "taobao://item.taobao.com/item.htm?id=9");
        assertEquals("你手机未安装淘宝APP,请安装后优惠购买", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(web, "https://mobile.yangkeduo.com/goods.html?goods_id=7");
        assertEquals("https://mobile.yangkeduo.com/goods.html?goods_id=7&launch_wx=2", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=1");
        assertEquals("alipays://platformapi/startapp?appId=1", shadowOf(activity).getNextStartedActivity().getDataString());

        // Marks the two packages as installed; after this, the same app-scheme link is expected to
        // be started as an Intent instead of showing a toast.
        ShopFragmentTest.install("com.taobao.taobao", "com.jingdong.app.mall");
        client.shouldOverrideUrlLoading(web, "taobao://item.taobao.com/item.htm?id=9");
        assertEquals("taobao://item.taobao.com/item.htm?id=9", shadowOf(activity).getNextStartedActivity().getDataString());
        // The item page with id=9 is not loaded into the view, so the last loaded URL stays the
        // earlier one, while the same page with id=10 is loaded.
        client.shouldOverrideUrlLoading(web, "https://h5.m.taobao.com/item.htm?id=9");
        assertEquals("https://mobile.yangkeduo.com/goods.html?goods_id=7&launch_wx=2", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "https://h5.m.taobao.com/item.htm?id=10");
        assertEquals("https://h5.m.taobao.com/item.htm?id=10", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "https://jingfen.jd.com/item.html?sku=5");
        assertEquals("https://jingfen.jd.com/item.html?sku=5", shadowOf(web).getLastLoadedUrl());
        // For this login link, the app Intent's url parameter is expected to be the page loaded
        // just before it, not the returnurl value carried in the link.
        client.shouldOverrideUrlLoading(web, "https://plogin.m.jd.com/user/login.action?returnurl=https%3A%2F%2Fitem.jd.com%2F5.html");
        assertEquals("openapp.jdmobile://virtual?params={\"des\":\"m\",\"category\":\"jump\",\"url\":\"https://jingfen.jd.com/item.html?sku=5\"}",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

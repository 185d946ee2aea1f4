/*
 * Exercises three paid flows against a stub server, logging in before each test. Every screen is
 * opened through open, which records its controller so close can tear them all down after the
 * test. The WeChat test swaps the screen's payment api for one that records the request. It then
 * checks that the newest order matches the chosen tile and that its prepay id reached the request,
 * and feeds pay answers through the WeChat callback screen. The points test buys call minutes and
 * then, with the balance cut below the price, expects a refusal with no change. The success test
 * starts its screen with a price extra.
 */
package cn.rallerel.ht.shr.module.recharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.wxapi.WXPayEntryActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static cn.rallerel.ht.shr.Screen.member;
import static cn.rallerel.ht.shr.Screen.text;
import static cn.rallerel.ht.shr.module.main.life.WaterCleanerDetailTest.weChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge with WeChat pay, points for call minutes, and the success screen. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * Reassigned by login before each test; the tests read orders and members from its database.
     */
    private static StubServer.Running server;
    /**
     * Filled by open in the order screens are built, so close destroys every screen a test opened,
     * including the pay callback screens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void login() throws Exception {
        server = TestServer.start();
        TestServer.login();
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void buyingAPackageOrdersItForWeChatPayAndOnlyAPaidAnswerShowsSuccess() throws Exception {
        RechargeActivity activity = open(RechargeActivity.class, null);
        ViewGroup tiles = activity.findViewById(R.id.mRadioGroup);
        // The three package tiles come from the server, so the test waits for them before reading
        // prices.
        TestServer.until(() -> tiles.getChildCount() == 3);
        ViewPager banner = (ViewPager) ((Banner) activity.findViewById(R.id.mBanner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals("500惠币", ((TextView) tiles.getChildAt(0)).getText().toString());
        // The first tile is preselected, so its price shows before any tap. Tapping the second
        // tile switches both the price and the member price.
        assertEquals("¥50", text(activity, R.id.mTextPrice));
        tiles.getChildAt(1).performClick();
        assertEquals("¥100", text(activity, R.id.mTextPrice));
        assertEquals("会员价：¥88", text(activity, R.id.mTextVoipPrice));

        // weChat(sent) builds the replacement api. The pay request it is handed lands in sent[0],
        // which the test polls.
        BaseReq[] sent = new BaseReq[1];
        activity.api = weChat(sent);
        activity.findViewById(R.id.mBtnRecharge).performClick();
        // Ordering goes through the stub server first, so the pay request is sent only after that
        // round trip.
        TestServer.until(() -> sent[0] != null);
        JsonArray orders = server.db().getAsJsonArray("orders");
        // The newest order is the last element of the orders array.
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("1000惠币", order.get("goods_name").getAsString());
        // 100.00 matches the ¥100 of the second tile chosen above.
        assertEquals("100.00", order.get("order_amount").getAsString());
        // The prepay id the server stored under pay must be the one put into the PayReq.
        assertEquals(order.getAsJsonObject("pay").get("prepayId").getAsString(), ((PayReq) sent[0]).prepayId);

        payAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        // A cancelled answer must raise no dialog. This is checked before the successful answer so
        // that any dialog seen next comes from ERR_OK.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        payAnswer(BaseResp.ErrCode.ERR_OK);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("充值成功", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void pointsBuyCallMinutesAndTooFewPointsAreRefused() throws Exception {
        RechargeIntegralActivity activity = open(RechargeIntegralActivity.class, null);
        ViewGroup tiles = activity.findViewById(R.id.mRadioGroup);
        TestServer.until(() -> tiles.getChildCount() > 0);
        // The first tile of the exchange screen is the 100-minute card, priced in points.
        assertEquals("100分钟通话卡", ((TextView) tiles.getChildAt(0)).getText().toString());
        assertEquals("100惠币", text(activity, R.id.mTextPrice));

        activity.findViewById(R.id.mBtnRecharge).performClick();
        TestServer.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("充值成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        JsonObject m = member(server.db());
        // These are the stub member's balances after one purchase: points lowered and phone_time
        // raised.
        assertEquals("1100", m.get("member_points").getAsString());
        assertEquals("400", m.get("phone_time").getAsString());

        // Cleared so that the null check below refers only to the second purchase.
        ShadowAlertDialog.reset();
        // 99 is one below the 100-point price shown for the tile.
        m.addProperty("member_points", "99");
        activity.findViewById(R.id.mBtnRecharge).performClick();
        TestServer.until(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // phone_time is unchanged at 400, so the refused purchase added no minutes.
        assertEquals("400", m.get("phone_time").getAsString());
    }

    @Test
    public void successScreenShowsThePriceItIsStartedWith() {
        // The price extra "50" is shown back as 成功充值50元.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeSuccessActivity.class).putExtra("price", "50");
        RechargeSuccessActivity activity = open(RechargeSuccessActivity.class, intent);
        assertEquals("充值完成", text(activity, R.id.mTitle));
        assertEquals("成功充值50元", text(activity, R.id.mTxtRecharge));
        activity.findViewById(R.id.mBtnRechargeBack).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Plays WeChat pay answering the order: its callback screen gets the PayResp. */
    private void payAnswer(int errCode) {
        // The answer carries only the error code. Each call builds a fresh callback screen through
        // open, so it is also destroyed in close.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        open(WXPayEntryActivity.class, null).onResp(resp);
        // Advances the main looper clock by 700 ms so that delayed work posted by onResp runs
        // before the caller checks for a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /**
     * setup takes the screen through create, start and resume. A null intent lets buildActivity
     * make a default one.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }
}

/*
 * Seeds the first member's fans on the test server, then checks FansActivity's level counts and
 * its two pages. It also checks PartnerActivity's three tier rows, the order created when the gold
 * tier's pay button is tapped, and the reload after a successful pay answer. The helpers me, row
 * and text are package-level and shared by both tests. row scrolls a position into view and idles
 * the looper, so its view holder exists before it is read.
 */
package cn.rallerel.ht.shr.module.fans;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.bean.MemberBean;
import cn.rallerel.ht.shr.module.main.life.WaterCleanerDetailTest;
import cn.rallerel.ht.shr.wxapi.WXPayEntryActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My fans (25 on the server, so a second page follows) and the partner tiers with their WeChat-pay order. */
@RunWith(RobolectricTestRunner.class)
public class FansPartnerTest {
    private static StubServer.Running server;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
        JsonArray fans = me().getAsJsonArray("fans");
        // Appends 22 fans; for example, i = 4 gives 18800000014 and i = 25 gives 18800000035, the
        // names the paging assertions check.
        for (int i = 4; i <= 25; i++) {
            JsonObject f = new JsonObject();
            f.addProperty("member_name", "188000000" + (10 + i));
            f.addProperty("member_time", "2024-06-01 10:00:00");
            f.addProperty("vip_level", "1");
            f.addProperty("role", "普通会员");
            fans.add(f);
        }
    }

    static JsonObject me() {
        return server.db().getAsJsonArray("members").get(0).getAsJsonObject();
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void fansShowTheLevelCountsAndTheNextPageAddsBelow() throws Exception {
        TestServer.login();
        FansActivity activity = Robolectric.buildActivity(FansActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        BaseQuickAdapter<MemberBean, ?> adapter = (BaseQuickAdapter<MemberBean, ?>) list.getAdapter();
        // The first page holds 20 fans.
        TestServer.until(() -> adapter.getData().size() == 20);
        assertEquals("我的粉丝", ((TextView) activity.findViewById(R.id.mTitle)).getText().toString());
        // The counts cover all 25 fans, not only the loaded page: 24 plus 1.
        assertEquals("初级会员：24位", ((TextView) activity.findViewById(R.id.mTextLowNum)).getText().toString());
        assertEquals("高级会员：1位", ((TextView) activity.findViewById(R.id.mTextHighNum)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mLyBottomFans).getVisibility());

        list.scrollToPosition(20);
        TestServer.until(() -> adapter.getData().size() == 25);
        List<MemberBean> rows = adapter.getData();
        // The seeded fan comes first, and positions 20 to 24 hold the last five added, 31 to 35.
        assertEquals("13900139000", rows.get(0).getMember_name());
        assertEquals("18800000031", rows.get(20).getMember_name());
        assertEquals("18800000035", rows.get(24).getMember_name());
        // Once paging has ended, the item count equals the data size.
        assertEquals(25, adapter.getItemCount());
    }

    @Test
    public void tiersShowRatesAndStatusAndAPaidOrderReloadsThem() throws Exception {
        TestServer.login();
        PartnerActivity activity = Robolectric.buildActivity(PartnerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // Three tiers, and at least one child so the rows have been laid out.
        TestServer.until(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        assertEquals("合伙人", ((TextView) activity.findViewById(R.id.mTitle)).getText().toString());
        View business = row(list, 0);
        assertEquals("特约服务商", text(business, R.id.mPartnerName));
        assertEquals("当前等级", text(business, R.id.mPartnerTextLevel));
        assertEquals("分润比例：5%", text(business, R.id.mPartnerPrecent));
        View crown = row(list, 2);
        assertEquals("尚未达成", text(crown, R.id.mPartnerTextLevel));
        assertEquals("分润比例：5%+3%+2%", text(crown, R.id.mPartnerPrecent));
        assertEquals(View.VISIBLE, crown.findViewById(R.id.mLyPay).getVisibility());

        BaseReq[] sent = new BaseReq[1];
        // Swaps in the API built by WaterCleanerDetailTest.weChat, so the pay request it is asked
        // to send lands in sent.
        activity.api = WaterCleanerDetailTest.weChat(sent);
        View gold = row(list, 1);
        assertEquals("尚未达成", text(gold, R.id.mPartnerTextLevel));
        // Tapping gold's pay button makes the server create an order and hands a pay request to
        // the API.
        gold.findViewById(R.id.mPartnerWaterBtn).performClick();
        TestServer.until(() -> sent[0] != null);
        JsonArray orders = server.db().getAsJsonArray("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("金牌合伙人", order.get("goods_name").getAsString());
        assertEquals("2999.00", order.get("order_amount").getAsString());
        // The prepay id ends with the newest order's id, tying the request to that order.
        assertTrue(((PayReq) sent[0]).prepayId.endsWith(order.get("order_id").getAsString()));

        // The pay gateway marks the tier bought; WeChat answers the app that the order is paid.
        me().getAsJsonObject("partner").getAsJsonObject("gold").addProperty("is", "y");
        PayResp paid = new PayResp();
        // errCode 0 is the SDK's success code.
        paid.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        // Moves the main clock 600 ms so delayed work posted by onResp can run before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After the reload, the gold row reads the current-level label.
        TestServer.until(() -> "当前等级".equals(text(row(list, 1), R.id.mPartnerTextLevel)));
    }
}

/*
 * Tests ProxyActivity and AgentActivity against a server whose first member gets proxies and agent
 * orders built in the class setup. Each entry is dated either now or on the 15th of last month, so
 * the month pickers have rows to filter. ProxyActivity totals fans and rebates by tab and by
 * picked month. AgentActivity lists buys by month, and its rebate tab loads a page of 20, then one
 * more row on scroll. tapMonth scrolls a month list before clicking, so the item's holder exists.
 */
package cn.rallerel.ht.shr.module.myagent;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.bean.AgentDataBean;
import cn.rallerel.ht.shr.bean.MemberBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Proxy earnings by tab and month, and my agents' buy and rebate lists: this month's rows and last month's. */
@RunWith(RobolectricTestRunner.class)
public class AgentProxyTest {
    /**
     * Both timestamps are formatted once, before any test, and used by the seeded rows.
     */
    private static String now, lastMonth;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.Running server = TestServer.start();
        now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        // In this pattern the digits, dashes and colons are literals, so only the year and month
        // come from the calendar. The day is fixed at 15 and the time at 10:00:00; Calendar.add
        // rolls the year back when the current month is January.
        lastMonth = new SimpleDateFormat("yyyy-MM-15 10:00:00").format(c.getTime());
        // The first seed member receives the proxy and order lists added below.
        JsonObject me = server.db().getAsJsonArray("members").get(0).getAsJsonObject();
        JsonArray proxies = new JsonArray(), orders = new JsonArray();
        // Two proxies this month, with rebates 36.00 and 0, and one last month with 12.00.
        proxies.add(proxy("13900139000", now, "36.00"));
        proxies.add(proxy("13700137000", now, "0"));
        proxies.add(proxy("13600136000", lastMonth, "12.00"));
        me.add("proxies", proxies);
        orders.add(order("buy", "王五", now));
        orders.add(order("buy", "赵六", lastMonth));
        // Twenty-one rebate orders this month, named 返利1 to 返利21, so the rebate tab has one row
        // past a 20-row page.
        for (int i = 1; i <= 21; i++) orders.add(order("rebate", "返利" + i, now));
        me.add("agent_orders", orders);
    }

    static JsonObject proxy(String name, String time, String rebate) {
        JsonObject p = new JsonObject();
        p.addProperty("member_name", name);
        p.addProperty("member_time", time);
        p.addProperty("vip_level", "1");
        p.addProperty("role", "普通会员");
        p.addProperty("rebate", rebate);
        return p;
    }

    /**
     * Every order has order_amount 100.00 and real_amount 10.00, so the totals are whole multiples
     * of those amounts.
     */
    static JsonObject order(String type, String name, String time) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("member_name", name);
        o.addProperty("member_mobile", name);
        o.addProperty("add_time", time);
        o.addProperty("order_amount", "100.00");
        o.addProperty("real_amount", "10.00");
        return o;
    }

    static void tapMonth(RecyclerView months, int position) {
        // Scrolling and then idling lets the list bind the holder; without it,
        // findViewHolderForAdapterPosition could return null for an off-screen month.
        months.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        months.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void proxyEarningsFollowTheTabAndThePickedMonth() throws Exception {
        TestServer.login();
        ProxyActivity activity = Robolectric.buildActivity(ProxyActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        BaseQuickAdapter<MemberBean, ?> adapter = (BaseQuickAdapter<MemberBean, ?>) list.getAdapter();
        // The default tab shows this month's two proxies: 2人 and ￥36.00, that is 36.00 + 0.
        TestServer.until(() -> adapter.getData().size() == 2);
        View root = activity.getWindow().getDecorView();
        assertEquals("代理收益", text(root, R.id.mTitle));
        assertEquals("2人", text(root, R.id.mProxyFansSum));
        assertEquals("￥36.00", text(root, R.id.mProxyReimburseSum));

        activity.findViewById(R.id.mLyProxyComsume).performClick();
        // On this tab only the proxy with a nonzero rebate remains.
        TestServer.until(() -> adapter.getData().size() == 1);
        assertEquals("13900139000", adapter.getData().get(0).getMember_name());

        // Position 1 of the month list is last month, whose single proxy gives 1人 and ￥12.00.
        tapMonth(activity.findViewById(R.id.mDateRecyclerView), 1);
        TestServer.until(() -> "1人".equals(text(root, R.id.mProxyFansSum)));
        assertEquals("￥12.00", text(root, R.id.mProxyReimburseSum));
        assertEquals("13600136000", adapter.getData().get(0).getMember_name());
        assertEquals(1, adapter.getData().size());
    }

    @Test
    public void agentsListBuysByMonthAndLoadMoreOnTheRebateTabLoadsRebates() throws Exception {
        TestServer.login();
        AgentActivity activity = Robolectric.buildActivity(AgentActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<AgentDataBean, ?> adapter = (BaseQuickAdapter<AgentDataBean, ?>) list.getAdapter();
        TestServer.until(() -> adapter.getData().size() == 1);
        assertEquals("我的代理", text(root, R.id.mTitleTv));
        assertEquals("王五", adapter.getData().get(0).getMember_name());
        // One buy this month, so the consume total equals its order_amount, 100.00, shown as
        // ￥100.0.
        assertEquals("￥100.0", text(root, R.id.consume));

        // Picking last month swaps the one buy row for last month's buyer, and picking position 0
        // brings this month back.
        tapMonth(activity.findViewById(R.id.dateRecyclerView), 1);
        TestServer.until(() -> adapter.getData().size() == 1 && "赵六".equals(adapter.getData().get(0).getMember_name()));

        tapMonth(activity.findViewById(R.id.dateRecyclerView), 0);
        TestServer.until(() -> adapter.getData().size() == 1 && "王五".equals(adapter.getData().get(0).getMember_name()));
        TestServer.settle();
        activity.findViewById(R.id.mLyReBateSum).performClick();
        // The rebate tab's first page holds 20 of the 21 rebate rows.
        TestServer.until(() -> adapter.getData().size() == 20);
        TestServer.settle();
        // Scrolling past row 20 loads the last rebate, which is appended in order after the first
        // page.
        list.scrollToPosition(20);
        TestServer.until(() -> adapter.getData().size() == 21);
        List<AgentDataBean> rows = adapter.getData();
        for (int i = 0; i < 21; i++) assertEquals("返利" + (i + 1), rows.get(i).getMember_name());
        // The rebate total is 21 × 10.00 real_amount = 210.0, not the order amounts.
        assertEquals("￥210.0", text(root, R.id.reimburse));
    }

    @Test
    public void anEmptyMonthShowsItsOwnZeroTotals() throws Exception {
        TestServer.login();
        AgentActivity activity = Robolectric.buildActivity(AgentActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits for this month's totals before picking another month.
        TestServer.until(() -> "￥100.0".equals(text(root, R.id.consume)));
        // Position 2 is two months back, where no rows were seeded, so every total must be reset
        // to zero rather than kept from the month before.
        tapMonth(activity.findViewById(R.id.dateRecyclerView), 2);
        TestServer.until(() -> "￥0.0".equals(text(root, R.id.consume)));
        assertEquals("0人 ￥0.0", text(root, R.id.person_num) + " " + text(root, R.id.reimburse));
    }
}

/*
 * Tests the order screens against TestServer: water-purifier orders, call-card orders and the
 * call-card detail page. Class setup appends order 1009, a type 3 order with one card still 未充值.
 * The helpers read view text, find the dialog that holds a view, and read a member's phone_time
 * from the server data. Recharge tests check that phone_time on the server after each attempt. The
 * paging test removes the orders it adds in a finally block, so the other tests see the original
 * list.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Water-purifier orders (installation, code redemption) and call-card orders with their cards and recharges. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Kept so tests can read and edit the server's data directly.
     */
    private static StubServer.Running server;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
        // Gson's JsonParser.parse is lenient, which is why the unquoted keys and single-quoted
        // strings here parse.
        server.db().getAsJsonArray("orders").add(new JsonParser().parse("{order_id:'1009',phone:'13800138000',type:'3',"
                + "goods_name:'话费充值卡（30分钟）',order_amount:'30.00',add_time:'2024-06-02 10:00:00',order_state:'已付款',buyer_msg:'',"
                + "service_status:'0',remark:'',card_list:[{status:'未充值',mobile:'',char1:'HT20249001',char2:'111111',minutes:30}]}"));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The last dialog shown that holds the view (a progress dialog may show after it). */
    static Dialog shown(int id) {
        // Scans from the newest shown dialog backwards and returns the first one containing the
        // view; null if none does.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) if (dialogs.get(i).findViewById(id) != null) return dialogs.get(i);
        return null;
    }

    static int rows(RecyclerView list) {
        // Counts the adapter's data rows only, so a load-more footer is not included.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * Finds the member whose mobile equals phone and returns its phone_time as a string; null when
     * no member matches.
     */
    static String phoneTime(String phone) {
        for (JsonElement m : server.db().getAsJsonArray("members")) {
            JsonObject o = m.getAsJsonObject();
            if (o.get("mobile").getAsString().equals(phone)) return o.get("phone_time").getAsString();
        }
        return null;
    }

    /**
     * Opens the detail page with the order id under KEY_ORDER_ID. It waits until card_count starts
     * with X (X2 for two cards), the sign the order has loaded.
     */
    static CallOrderDetailActivity detail(String orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallOrderDetailActivity.class).putExtra("KEY_ORDER_ID", orderId);
        CallOrderDetailActivity activity = Robolectric.buildActivity(CallOrderDetailActivity.class, intent).setup().get();
        TestServer.until(() -> text(activity.getWindow().getDecorView(), R.id.card_count).startsWith("X"));
        return activity;
    }

    @Test
    public void waterOrdersAskForInstallationAndRedeemACodeOnce() throws Exception {
        TestServer.login();
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestServer.until(() -> rows(list) == 2);
        assertEquals("我的订单", text(activity.getWindow().getDecorView(), R.id.title));
        View first = list.getChildAt(0);
        assertEquals("收货人:张三", text(first, R.id.person_name_tv));
        // The second order shows no action buttons.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.button_layout).getVisibility());

        first.findViewById(R.id.install_btn).performClick();
        // shown is used instead of the latest dialog because a progress dialog may open on top of
        // the confirm dialog.
        shown(R.id.mBtnSure).findViewById(R.id.mBtnSure).performClick();
        TestServer.until(() -> shown(R.id.mBtnOK) != null);
        // After the install request the first row reads 处理中 and loses its buttons.
        TestServer.until(() -> "处理中".equals(text(list.getChildAt(0), R.id.card_statu)));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.button_layout).getVisibility());
        // The server stores service_status 1 on the order at index 2 of its list.
        assertEquals("1", server.db().getAsJsonArray("orders").get(2).getAsJsonObject().get("service_status").getAsString());

        String[] refusals = {"姓名不能为空", "电话不能为空", "地址不能为空", "兑换码不能为空"};
        int[] fields = {R.id.mEditName, R.id.mEditPhone, R.id.mEditAddress, R.id.mEditCode};
        String[] values = {"张三", "13800138000", "北京市朝阳区1号", "W20240001"};
        activity.findViewById(R.id.mBtnRight).performClick();
        Dialog code = shown(R.id.mBtnWaterCodeOk);
        // Each press with one more field empty gives that field's toast, in the order name, phone,
        // address, code. Then the field is filled: the first press says 姓名不能为空, the fourth says
        // 兑换码不能为空.
        for (int i = 0; i < 4; i++) {
            code.findViewById(R.id.mBtnWaterCodeOk).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            ((EditText) code.findViewById(fields[i])).setText(values[i]);
        }
        // With all four fields filled the code is redeemed and the dialog closes.
        code.findViewById(R.id.mBtnWaterCodeOk).performClick();
        TestServer.until(() -> !code.isShowing());
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.mBtnRight).performClick();
        Dialog again = shown(R.id.mBtnWaterCodeOk);
        for (int i = 0; i < 4; i++) ((EditText) again.findViewById(fields[i])).setText(values[i]);
        // The same code a second time is refused with 该卡已使用 and the dialog stays open.
        again.findViewById(R.id.mBtnWaterCodeOk).performClick();
        TestServer.until(() -> "该卡已使用".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isShowing());
    }

    @Test
    public void callCardOrdersListInTheirTabAndOpenTheDetail() throws Exception {
        TestServer.login();
        MyOrderTabActivity activity = Robolectric.buildActivity(MyOrderTabActivity.class).setup().get();
        // The fragment tagged fragment holds the tab pages as child fragments: calls first, water
        // second.
        List<Fragment> tabs = activity.getSupportFragmentManager().findFragmentByTag("fragment").getChildFragmentManager().getFragments();
        RecyclerView calls = tabs.get(0).getView().findViewById(R.id.recyclerView);
        TestServer.until(() -> rows(calls) == 2);
        // The appended order 1009 is the first call row and can still be recharged; the second row
        // only offers 删除.
        assertEquals("话费充值卡（30分钟）", text(calls.getChildAt(0), R.id.card_title));
        assertEquals("去充值", text(calls.getChildAt(0), R.id.recharge_btn));
        assertEquals("删除", text(calls.getChildAt(1), R.id.recharge_btn));

        activity.findViewById(R.id.water_btn).performClick();
        RecyclerView water = tabs.get(1).getView().findViewById(R.id.recyclerView);
        TestServer.until(() -> rows(water) >= 2);
        // The tab underline moves to the water tab.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.water_line).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.call_line).getVisibility());

        activity.findViewById(R.id.call_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.call_line).getVisibility());
        // The second call row is order 1001, and tapping it opens its detail page with that id.
        calls.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallOrderDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("KEY_ORDER_ID"));
    }

    @Test
    public void theOrderTabsComeBackWhenTheirViewIsRebuilt() throws Exception {
        TestServer.login();
        MyOrderTabActivity activity = Robolectric.buildActivity(MyOrderTabActivity.class).setup().get();
        Fragment orders = activity.getSupportFragmentManager().findFragmentByTag("fragment");
        // Detaching and attaching rebuilds the fragment's view, so the child tab fragments must
        // come back and load their rows again.
        activity.getSupportFragmentManager().beginTransaction().detach(orders).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(orders).commitNow();
        RecyclerView calls = orders.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        TestServer.until(() -> rows(calls) == 2);
    }

    @Test
    public void aPageOfCallOrdersThatFailsOfflineIsAskedForAgain() throws Exception {
        JsonArray orders = server.db().getAsJsonArray("orders");
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement o : orders) {
            if (o.getAsJsonObject().get("type").getAsString().equals("3")) cards.add(o.getAsJsonObject());
        }
        // Twenty copies of the first call-card order get ids 20 to 219 ("2" followed by k from 0
        // to 19), so the call list needs more than one page.
        for (int k = 0; k < 20; k++) {
            // deepCopy keeps the new order_id off the original order.
            JsonObject o = cards.get(0).deepCopy();
            o.addProperty("order_id", "2" + k);
            orders.add(o);
        }
        try {
            TestServer.login();
            MyOrderTabActivity activity = Robolectric.buildActivity(MyOrderTabActivity.class).setup().get();
            RecyclerView calls = activity.getSupportFragmentManager().findFragmentByTag("fragment").getChildFragmentManager()
                    .getFragments().get(0).getView().findViewById(R.id.recyclerView);
            // The first page shows 20 rows.
            TestServer.until(() -> rows(calls) == 20);
            ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = manager.getActiveNetworkInfo();
            // A null active network makes the app see no connection for the next page.
            shadowOf(manager).setActiveNetworkInfo(null);
            calls.scrollToPosition(20);
            TestServer.until(() -> calls.findViewById(R.id.load_more_load_fail_view) != null && calls.findViewById(R.id.load_more_load_fail_view).isShown());
            shadowOf(manager).setActiveNetworkInfo(online);
            // The last child is the load-more footer in its failed state, and tapping it asks for
            // the page again.
            calls.getChildAt(calls.getChildCount() - 1).performClick();
            // All original call orders plus the 20 copies are listed after the retry.
            TestServer.until(() -> rows(calls) == cards.size() + 20);
        } finally {
            // Removes the 20 copies from the end of the list.
            for (int k = 0; k < 20; k++) orders.remove(orders.size() - 1);
        }
    }

    @Test
    public void oneOfSeveralCardsRechargesAPhoneThroughThePaymentDialog() throws Exception {
        TestServer.login();
        CallOrderDetailActivity activity = detail("1001");
        View root = activity.getWindow().getDecorView();
        // Order 1001 has two cards: X2, 60.00元 and 未充值.
        assertEquals("X2", text(root, R.id.card_count));
        assertEquals("60.00元", text(root, R.id.price_tv));
        assertEquals("未充值", text(root, R.id.used));
        ViewGroup cards = activity.findViewById(R.id.layout_container);
        assertEquals("HT20240001", text(cards.getChildAt(0), R.id.card_num));
        // The first card shows no recharge button; the second card is the one used.
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.recharge_button).getVisibility());
        assertEquals("HT20240002", text(cards.getChildAt(1), R.id.card_num));

        cards.getChildAt(1).findViewById(R.id.recharge_button).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PaymentDialog);
        pay.findViewById(R.id.recharge_button).performClick();
        // An empty phone is refused before anything is sent.
        assertEquals("请输入充值手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.phone_edt)).setText("13900139000");
        pay.findViewById(R.id.recharge_button).performClick();
        // The dialog closes on submit, and the activity finishes once the server accepts.
        assertFalse(pay.isShowing());
        TestServer.until(activity::isFinishing);
        assertEquals("充值成功，已为13900139000充值60分钟", ShadowToast.getTextOfLatestToast());
        // The server's phone_time for the recharged number reads 105 afterwards.
        assertEquals("105", phoneTime("13900139000"));
    }

    @Test
    public void theSingleCardRechargesOnceAndAUsedCardIsRefused() throws Exception {
        TestServer.login();
        // Both screens open on order 1009 before any recharge, so the second still shows the phone
        // input.
        CallOrderDetailActivity first = detail("1009"), second = detail("1009");
        View root = first.getWindow().getDecorView();
        assertEquals("卡号", text(root, R.id.single_card_title));
        assertEquals("HT20249001", text(root, R.id.card_number));
        first.findViewById(R.id.recharge_button).performClick();
        assertEquals("请输入充值手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) first.findViewById(R.id.phone_edt)).setText("13800138000");
        first.findViewById(R.id.recharge_button).performClick();
        TestServer.until(first::isFinishing);
        // The single card's 30 minutes bring the seed member's phone_time to 330.
        assertEquals("330", phoneTime("13800138000"));

        ((EditText) second.findViewById(R.id.phone_edt)).setText("13800138000");
        second.findViewById(R.id.recharge_button).performClick();
        // A second recharge of the same card is refused with 该卡已充值; the screen stays open and
        // phone_time stays 330.
        TestServer.until(() -> "该卡已充值".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
        assertEquals("330", phoneTime("13800138000"));

        Activity after = detail("1009");
        // Reopened after the recharge, the order shows the recharged phone where the card number
        // was, and hides the input.
        assertEquals("充值手机号", text(after.getWindow().getDecorView(), R.id.single_card_title));
        assertEquals("13800138000", text(after.getWindow().getDecorView(), R.id.card_number));
        assertEquals(View.GONE, after.findViewById(R.id.layout_input).getVisibility());
    }
}

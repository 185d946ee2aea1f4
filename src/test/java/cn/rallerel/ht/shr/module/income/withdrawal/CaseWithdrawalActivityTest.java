/*
 * Exercises the withdrawal screen, opened after a fresh login with an available amount of 368.5.
 * The bank-card tab is driven through its empty-field refusals in order, then a too-large amount,
 * then a valid one. After that, the server's member store must show the lowered balance and a new
 * withdrawal record. The WeChat tab is refused while the member is unbound. It is then bound by
 * capturing the authorisation request and answering it through the WeChat callback screen, after
 * which a withdrawal succeeds. Every screen a test opens is destroyed afterwards.
 */
package cn.rallerel.ht.shr.module.income.withdrawal;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.wxapi.WXEntryActivity;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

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

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static cn.rallerel.ht.shr.Screen.member;
import static cn.rallerel.ht.shr.Screen.page;
import static cn.rallerel.ht.shr.Screen.text;
import static cn.rallerel.ht.shr.module.main.life.WaterCleanerDetailTest.weChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawal to a bank card and to WeChat, with their refusals. */
@RunWith(RobolectricTestRunner.class)
public class CaseWithdrawalActivityTest {
    /**
     * Set again in the per-test setup, so the assertions read the member held by the current
     * server.
     */
    private static StubServer.Running server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private CaseWithdrawalActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void openWithdrawal() throws Exception {
        server = TestServer.start();
        TestServer.login();
        // The amount extra is a plain string; both pages render it with two decimals, as 368.50.
        activity = open(CaseWithdrawalActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaseWithdrawalActivity.class)
                .putExtra("AMOUNT", "368.5"));
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void bankCardRefusesEachEmptyFieldAndMoreThanTheBalance() throws Exception {
        View bank = page(activity, 0).getView();
        TestServer.until(() -> text(bank, R.id.amount_tv).equals("368.50"));
        assertEquals("提现需扣除12%个人所得税等综合税费", text(bank, R.id.tip_tv));
        int[] fields = {R.id.balance_edt, R.id.cash_bank_edt, R.id.receipt_edt, R.id.account_edt};
        int[] refusals = {R.string.profit_withdraw_tip_amount, R.string.profit_withdraw_tip_bank_code, R.string.profit_withdraw_tip_bank_user,
                R.string.profit_withdraw_tip_bank_user_account};
        String[] values = {"1000", null, "张三", "6222020200112233445"};
        // Pass k presses apply with field k still empty, expects refusal k and then fills that
        // field. This proves the checks follow the order of the fields array.
        for (int k = 0; k < fields.length; k++) {
            bank.findViewById(R.id.btn_apply).performClick();
            assertEquals(activity.getString(refusals[k]), ShadowToast.getTextOfLatestToast());
            if (values[k] != null) {
                ((TextView) bank.findViewById(fields[k])).setText(values[k]);
            } else {
                // The bank is not typed: tapping its field opens a list dialog, item 1 is picked,
                // and the field then shows that bank's name.
                bank.findViewById(R.id.cash_bank_edt).performClick();
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
                assertEquals("中国建设银行", text(bank, R.id.cash_bank_edt));
            }
        }
        bank.findViewById(R.id.btn_apply).performClick();
        // 1000 exceeds the 368.50 available. The refusal comes from the server, so the test waits
        // for its toast and then checks the screen stays open.
        TestServer.until(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        ((TextView) bank.findViewById(R.id.balance_edt)).setText("100");
        bank.findViewById(R.id.btn_apply).performClick();
        TestServer.until(activity::isFinishing);
        assertEquals("提现申请成功!", ShadowToast.getTextOfLatestToast());
        JsonObject m = member(server.db());
        // 368.50 minus the 100 withdrawn leaves 268.50 in the server's store.
        assertEquals("268.50", m.get("available_predeposit").getAsString());
        JsonArray records = m.getAsJsonArray("withdrawals");
        // The newest record is last in the array; it must carry the holder name and the bank
        // chosen above.
        JsonObject record = records.get(records.size() - 1).getAsJsonObject();
        assertEquals("张三", record.get("pdc_member_name").getAsString());
        assertEquals("中国建设银行", record.get("pdc_bank_name").getAsString());
    }

    @Test
    public void weChatIsRefusedUntilAuthorisedThroughWeChat() throws Exception {
        // Clears the binding both in the server's member and in the app's preferences before the
        // WeChat tab is shown.
        member(server.db()).addProperty("is_bind_wechat", "n");
        SPUtils.getInstance().put("is_bind_wechat", "n");
        ((TabLayout) activity.findViewById(R.id.mTab)).getTabAt(1).select();
        WeChatWifhdrawalFragment fragment = (WeChatWifhdrawalFragment) page(activity, 1);
        View wx = fragment.getView();
        TestServer.until(() -> text(wx, R.id.amount_tv).equals("368.50"));
        ((TextView) wx.findViewById(R.id.balance_edt)).setText("20");
        wx.findViewById(R.id.btn_apply).performClick();
        assertEquals("您还没授权微信提现", ShadowToast.getTextOfLatestToast());

        BaseReq[] sent = new BaseReq[1];
        // Replaces the fragment's WeChat API with one whose sent request the test reads back from
        // sent[0].
        fragment.api = weChat(sent);
        wx.findViewById(R.id.mBtnWeChat).performClick();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent[0]).scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "WXCODE-SEED-0001";
        // Plays the WeChat app's answer: the callback screen receives the authorisation code, and
        // the binding then shows up on the button and in the server's store.
        open(WXEntryActivity.class, null).onResp(resp);
        TestServer.until(() -> text(wx, R.id.mBtnWeChat).equals("微信提现已授权"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("y", member(server.db()).get("is_bind_wechat").getAsString());

        wx.findViewById(R.id.btn_apply).performClick();
        TestServer.until(activity::isFinishing);
        assertEquals("提现申请已提交，请留意微信到账通知", ShadowToast.getTextOfLatestToast());
        // 368.50 minus the 20 entered leaves 348.50.
        assertEquals("348.50", member(server.db()).get("available_predeposit").getAsString());
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }
}

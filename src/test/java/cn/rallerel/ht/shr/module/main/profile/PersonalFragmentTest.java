/*
 * Opens the Me tab of a logged-in member before each test and waits until the month balance and
 * phone number have arrived from TestServer. The tests then compare the shown figures and stored
 * preferences with the server's member record. They edit that record through server.db() before a
 * pull to refresh, tap the rows to read the activities they start, and drive the exchange-code
 * dialog. The helpers text, member and started come from Screen.
 */
package cn.rallerel.ht.shr.module.main.profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.module.income.IncomeActivity;
import cn.rallerel.ht.shr.module.income.withdrawal.CaseWithdrawalActivity;
import cn.rallerel.ht.shr.module.main.MainActivity;
import cn.rallerel.ht.shr.module.recharge.RechargeActivity;
import cn.rallerel.ht.shr.module.record.RecordActivity;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

import static cn.rallerel.ht.shr.Screen.member;
import static cn.rallerel.ht.shr.Screen.started;
import static cn.rallerel.ht.shr.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab of a member: the figures from the server, pull to refresh, the rows and the exchange code. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
    /**
     * The handle from the latest TestServer.start() call; db() gives the data the tests read and
     * edit.
     */
    private static StubServer.Running server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View me;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void openMeTab() throws Exception {
        server = TestServer.start();
        TestServer.login();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.item_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Me page is found by its type among all fragments, not by tag.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof PersonalFragment) me = f.getView();
        // Waits until the month balance begins with "￥" and the phone number is non-empty, both
        // signs that the member data has loaded.
        TestServer.until(() -> text(me, R.id.mTextMonthBalance).startsWith("￥") && text(me, R.id.mTextPhone).length() > 0);
        started(main);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheMemberAndReloadsOnPull() throws Exception {
        assertEquals("13800138000", text(me, R.id.mTextPhone));
        assertEquals("VIP会员", text(me, R.id.mTextGrade));
        assertEquals("1200", text(me, R.id.mTextBalance));
        assertEquals("￥318.50", text(me, R.id.mTextMonthBalance));
        assertEquals("￥5000.00", text(me, R.id.mTextDesc));
        assertEquals("￥368.50", text(me, R.id.mTxtAvailable));
        assertEquals("y", SPUtils.getInstance().getString("is_bind_wechat"));
        assertEquals(2, SPUtils.getInstance().getInt("rolevalue"));

        // The record is changed on the server only, so 1500 can appear only after a reload; with
        // nothing available, the profit tap later refuses with a toast and starts nothing.
        member(server.db()).addProperty("member_points", "1500");
        member(server.db()).addProperty("available_predeposit", "0.00");
        SmartRefreshLayout refresh = me.findViewById(R.id.mRefreshLayout);
        pull(refresh);
        // The layout is already refreshing as soon as the finger lifts.
        assertTrue(refresh.isRefreshing());
        // Advances the clock by 1500 ms so the refresh can finish once the new figures arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestServer.until(() -> text(me, R.id.mTextBalance).equals("1500") && !refresh.isRefreshing());

        me.findViewById(R.id.mTextProfit).performClick();
        assertEquals("没有可提现余额!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(main));
    }

    @Test
    public void rowsOpenTheirScreens() {
        // Rows and screens pair up by index, and each tap must start the matching activity.
        int[] rows = {R.id.mLyBalance, R.id.mLyRecharge, R.id.mLyMonthBalance, R.id.mLyDesc, R.id.mLyProfit, R.id.mTxtTelList};
        Class<?>[] screens = {RechargeActivity.class, RechargeActivity.class, IncomeActivity.class, IncomeActivity.class,
                IncomeActivity.class, RecordActivity.class};
        for (int k = 0; k < rows.length; k++) {
            me.findViewById(rows[k]).performClick();
            assertEquals(screens[k].getName(), started(main).getComponent().getClassName());
        }
        me.findViewById(R.id.mTextProfit).performClick();
        Intent withdraw = started(main);
        assertEquals(CaseWithdrawalActivity.class.getName(), withdraw.getComponent().getClassName());
        // The amount travels as "368.5", the same figure the page shows as "￥368.50".
        assertEquals("368.5", withdraw.getStringExtra("AMOUNT"));
    }

    @Test
    public void exchangeCodeRefusesBlankAndUnknownCodesThenRedeems() throws Exception {
        me.findViewById(R.id.mLyCode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.mEditPersonCode);
        View ok = dialog.findViewById(R.id.mBtnCodeOk);
        // A code of only spaces is refused as blank, and " P10086001 " with spaces later redeems,
        // so the code is trimmed before use.
        code.setText("   ");
        ok.performClick();
        assertEquals("兑换码不能为空", ShadowToast.getTextOfLatestToast());

        code.setText("P00000000");
        ok.performClick();
        // An unknown code leaves the dialog open.
        TestServer.until(() -> "卡号无效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        code.setText(" P10086001 ");
        ok.performClick();
        TestServer.until(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        JsonObject m = member(server.db());
        // The server's member record now holds 1400 points, against the 1200 shown when the tab
        // opened.
        assertEquals("1400", m.get("member_points").getAsString());
    }

    /** A finger pulls the page down well past the header and lets go. */
    private static void pull(View layout) {
        // All events share time t: down at y = 10, thirty moves in steps of 30 up to 900, then up
        // at 900, an 890-pixel drag.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 900; y += 30) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
    }
}

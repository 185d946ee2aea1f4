/*
 * Checks the income screens against the test server's member data. The first test sets the role in
 * preferences and waits for the summary amounts. It then follows each of the four links by reading
 * the intent each one starts, and finally opens the rule-image screen with that same intent. The
 * second test seeds two profit records dated now into the server's member. It then checks the
 * settlement screen's two tabs, each with a month strip whose second entry holds no records. Every
 * activity opened is kept in a list so it can be paused, stopped and destroyed after the test.
 */
package cn.rallerel.ht.shr.module.income;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.module.cashrecord.CashRecordActivity;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

import static cn.rallerel.ht.shr.Screen.member;
import static cn.rallerel.ht.shr.Screen.page;
import static cn.rallerel.ht.shr.Screen.rows;
import static cn.rallerel.ht.shr.Screen.started;
import static cn.rallerel.ht.shr.Screen.tap;
import static cn.rallerel.ht.shr.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Income: the summary and its links, the rule image, and the settlement details per month. */
@RunWith(RobolectricTestRunner.class)
public class IncomeActivityTest {
    /**
     * Handle on the running server, set again before each test; the second test writes its seed
     * records into the server's store through it.
     */
    private static StubServer.Running server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    /**
     * Starting here as well gives each test the current handle, and logging in gives it a
     * signed-in member; the class-level start does not log in.
     */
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
    public void showsTheSummaryAndOpensItsLinks() throws Exception {
        SPUtils.getInstance().put("rolevalue", 2);
        IncomeActivity activity = open(IncomeActivity.class, null);
        // The summary comes from a server call, so the test waits on the available amount before
        // asserting the other figures.
        TestServer.until(() -> text(activity, R.id.mTextProfitAvailable).equals("￥368.50"));
        assertEquals("累计提现:￥150.00", text(activity, R.id.mTextProfitTotal));
        assertEquals(Arrays.asList("￥50.00", "￥126.80", "￥318.50", "￥88.00", "+10%"), Arrays.asList(text(activity, R.id.mTextProfitWithdraw),
                text(activity, R.id.mTextProfitEstimate), text(activity, R.id.mTextProfitConfirm), text(activity, R.id.mTextProfitShare),
                text(activity, R.id.mTextProfitRadio)));
        assertEquals(View.GONE, activity.findViewById(R.id.mLyAgment).getVisibility());

        activity.findViewById(R.id.mBtnProfitBalance).performClick();
        // The balance button passes the available amount as a plain number string, so 368.50
        // arrives as 368.5 with no trailing zero.
        assertEquals("368.5", started(activity).getStringExtra("AMOUNT"));
        activity.findViewById(R.id.mBtnProfitDetail).performClick();
        assertEquals(BalanceRecordActivity.class.getName(), started(activity).getComponent().getClassName());
        activity.findViewById(R.id.mBtnProfitRecord).performClick();
        assertEquals(CashRecordActivity.class.getName(), started(activity).getComponent().getClassName());
        activity.findViewById(R.id.mImgQuestion).performClick();
        Intent rule = started(activity);
        assertEquals("http://app.company.example/wap/img/rule.jpg", rule.getStringExtra("image"));
        // Opening the rule screen with the very intent the question icon started shows that the
        // image extra alone is enough to build its image view.
        assertNotNull(open(ResourcesActivity.class, rule).findViewById(R.id.mImg));
    }

    @Test
    public void settlementDetailsShowTheMonthAndNothingForAnEmptyMonth() throws Exception {
        JsonArray profits = new JsonArray();
        // Dated now, so both records fall in the month the strip selects first; the strip's second
        // entry is then expected to be empty.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        profits.add(profit("137****7000", now, "36.00"));
        // A record with an empty mobile, used to check that the share tab shows no name for it.
        profits.add(profit("", now, "52.00"));
        member(server.db()).add("profits", profits);

        BalanceRecordActivity activity = open(BalanceRecordActivity.class, null);
        assertEquals("结算明细", text(activity, R.id.mTitle));
        View rebate = page(activity, 0).getView();
        RecyclerView list = rebate.findViewById(R.id.mRecyclerView), strip = rebate.findViewById(R.id.mDateRecyclerView);
        // The rebate tab is expected to hold a single row priced 88.00; its name and time columns
        // are read at index 0.
        TestServer.until(() -> rows(list, R.id.mTextRecordPrice).equals(Collections.singletonList("88.00")));
        assertEquals(Arrays.asList("8.80", "10"), Arrays.asList(rows(list, R.id.mTextRecordName).get(0), rows(list, R.id.mTextRecordTime).get(0)));
        tap(strip, 1);
        TestServer.until(() -> rows(list, R.id.mTextRecordPrice).isEmpty());

        ((TabLayout) activity.findViewById(R.id.mTab)).getTabAt(1).select();
        View share = page(activity, 1).getView();
        RecyclerView shareList = share.findViewById(R.id.mRecyclerView);
        // Both seeded share records appear, the later-added 52.00 first. Only one carries a
        // mobile, so the name column yields a single masked number.
        TestServer.until(() -> rows(shareList, R.id.mTextRecordPrice).equals(Arrays.asList("￥52.00", "￥36.00")));
        assertEquals(Collections.singletonList("137****7000"), rows(shareList, R.id.mTextRecordName));
        tap(((RecyclerView) share.findViewById(R.id.mDateRecyclerView)), 1);
        TestServer.until(() -> rows(shareList, R.id.mTextRecordPrice).isEmpty());
    }

    private static JsonObject profit(String mobile, String time, String money) {
        JsonObject o = new JsonObject();
        o.addProperty("member_mobile", mobile);
        o.addProperty("add_time", time);
        o.addProperty("money", money);
        return o;
    }

    /**
     * Sets up the activity with the optional intent and records its controller for teardown.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }
}

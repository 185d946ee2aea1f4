/*
 * Seeds the logged-in member in the stub database before opening the records screen. The point log
 * gets two entries, on the first of last month and the first of this month, and the call log gets
 * 25 entries this month. The first tab must list only this month's points entry, with the month
 * strip's first cell naming the current month. Tapping the strip's second cell must switch the
 * list to last month. Scrolling the strip to its end loads more months without changing the chosen
 * month. The second tab must list all 25 calls, newest first.
 */
package cn.rallerel.ht.shr.module.record;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;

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
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static cn.rallerel.ht.shr.Screen.member;
import static cn.rallerel.ht.shr.Screen.page;
import static cn.rallerel.ht.shr.Screen.rows;
import static cn.rallerel.ht.shr.Screen.tap;
import static cn.rallerel.ht.shr.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Usage records: points used and calls made, per month from the strip, paged. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private static StubServer.Running server;
    private ActivityController<RecordActivity> controller;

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
        controller.pause().stop().destroy();
    }

    @Test
    public void pointsAndCallsOfTheChosenMonthPageByPage() throws Exception {
        Calendar now = Calendar.getInstance(), before = Calendar.getInstance();
        // The day is pinned to the 1st, so stepping back one month always lands inside the
        // previous month.
        before.set(Calendar.DAY_OF_MONTH, 1);
        before.add(Calendar.MONTH, -1);
        // Both keys use the yyyy-MM pattern, which the seeded timestamps start with.
        String month = new SimpleDateFormat("yyyy-MM").format(now.getTime()), last = new SimpleDateFormat("yyyy-MM").format(before.getTime());
        JsonObject m = member(server.db());
        JsonArray points = new JsonArray(), calls = new JsonArray();
        points.add(row("pl_desc", "上月积分", "pl_addtime", last + "-01 09:00:00"));
        points.add(row("pl_desc", "本月积分", "pl_addtime", month + "-01 09:00:00"));
        // k runs 0 to 24, so numbers go from 13900000100 at 10:00:00 to 13900000124 at 10:00:24,
        // all on the first of this month.
        for (int k = 0; k < 25; k++) calls.add(row("call_number", "13900000" + (100 + k), "s_stamp", month + String.format("-01 10:00:%02d", k)));
        m.add("point_log", points);
        m.add("call_log", calls);

        controller = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity activity = controller.get();
        assertEquals("使用记录", text(activity, R.id.mTitle));
        View used = page(activity, 0).getView();
        RecyclerView list = used.findViewById(R.id.mRecyclerView), strip = used.findViewById(R.id.mDateRecyclerView);
        // Waits until the list holds exactly one row, the current month's entry, which shows that
        // last month's entry is filtered out.
        TestServer.until(() -> rows(list, R.id.mTextRecordName).equals(Collections.singletonList("本月积分")));
        assertEquals(month + "-01 09:00:00", rows(list, R.id.mTextRecordTime).get(0));
        // Calendar.MONTH is zero-based, so 1 is added; a MONTH of 4 reads 5月.
        assertEquals((now.get(Calendar.MONTH) + 1) + "月", rows(strip, R.id.month_tv).get(0));
        // Index 1 of the strip is the month before the current one.
        tap(strip, 1);
        TestServer.until(() -> rows(list, R.id.mTextRecordName).equals(Collections.singletonList("上月积分")));
        // Scrolling to the last cell makes the strip load more months. The wait below only ends
        // once it holds more than 24.
        strip.scrollToPosition(strip.getAdapter().getItemCount() - 1);
        TestServer.until(() -> rows(strip, R.id.month_tv).size() > 0 && strip.getAdapter().getItemCount() > 24);
        // The sleep gives background loads real time, and idling runs what they posted. Only then
        // is the list checked for an unwanted reload.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("older months keep the chosen month", Collections.singletonList("上月积分"), rows(list, R.id.mTextRecordName));

        ((TabLayout) activity.findViewById(R.id.mTab)).getTabAt(1).select();
        RecyclerView callList = page(activity, 1).getView().findViewById(R.id.mRecyclerView);
        // All 25 calls fit on one screen's worth of rows.
        TestServer.until(() -> rows(callList, R.id.mTextRecordName).size() == 25);
        List<String> numbers = rows(callList, R.id.mTextRecordName);
        // Newest first: k=24 has the latest stamp and is on top, and k=0 is last.
        assertEquals("13900000124", numbers.get(0));
        assertEquals("13900000100", numbers.get(24));
    }

    /**
     * Arguments alternate key and value. An odd count fails at pairs[k + 1] with an index error.
     */
    static JsonObject row(String... pairs) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < pairs.length; k += 2) o.addProperty(pairs[k], pairs[k + 1]);
        return o;
    }
}

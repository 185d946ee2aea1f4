/*
 * Opens CashRecordActivity against the test server and reads its rows through the shared Screen
 * helpers. One test grows the first member's withdrawals to 25 and checks the newest-first order
 * across two pages. The other lays out the first page with native graphics on a 360dp-wide screen
 * and checks that the time text is not cut off.
 */
package cn.rallerel.ht.shr.module.cashrecord;

import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import stubserver.StubServer;

import static cn.rallerel.ht.shr.Screen.member;
import static cn.rallerel.ht.shr.Screen.rows;
import static cn.rallerel.ht.shr.Screen.text;
import static org.junit.Assert.assertEquals;

/** The withdrawal records, newest first, page by page. */
@RunWith(RobolectricTestRunner.class)
public class CashRecordActivityTest {
    private static StubServer.Running server;
    private ActivityController<CashRecordActivity> controller;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    @After
    public void close() {
        // Every test builds the controller, so it is torn down without a null check.
        controller.pause().stop().destroy();
    }

    @Test
    public void listsTheWithdrawalsPageByPage() throws Exception {
        TestServer.login();
        JsonArray records = member(server.db()).getAsJsonArray("withdrawals");
        // Appends 23 copies of record 0 with amounts 1.00 to 23.00; together with the two seeded
        // records that makes 25, more than one page.
        for (int k = 0; k < 23; k++) {
            JsonObject w = records.get(0).getAsJsonObject().deepCopy();
            w.addProperty("pdc_amount", (k + 1) + ".00");
            records.add(w);
        }
        controller = Robolectric.buildActivity(CashRecordActivity.class).setup();
        assertEquals("提现记录", text(controller.get(), R.id.mTitle));
        RecyclerView list = controller.get().findViewById(R.id.mRecyclerView);
        TestServer.until(() -> rows(list, R.id.money_tv).size() == 25);
        // Newest first: the last copies appended lead with 23.00, then 22.00, and the two seeded
        // records end the list.
        assertEquals(Arrays.asList("￥23.00", "￥22.00"), rows(list, R.id.money_tv).subList(0, 2));
        assertEquals(Arrays.asList("￥50.00", "￥100.00"), rows(list, R.id.money_tv).subList(23, 25));
        assertEquals(Arrays.asList("2024-05-25 11:00:00", "张三", "中国工商银行", "已到账"), Arrays.asList(rows(list, R.id.time_tv).get(24),
                rows(list, R.id.phone_tv).get(24), rows(list, R.id.bank_name).get(24), rows(list, R.id.statue).get(24)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void timesShowWholeOnANarrowScreen() throws Exception {
        TestServer.login();
        controller = Robolectric.buildActivity(CashRecordActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.mRecyclerView);
        // Waits for both seeded rows to be measured, so the layout read below is real.
        TestServer.until(() -> list.getChildCount() == 2 && list.getChildAt(0).getWidth() > 0);
        TextView time = list.getChildAt(0).findViewById(R.id.time_tv);
        Layout shown = time.getLayout();
        // The last line shown, capped by maxLines, must end at the text's length, so no character
        // lies beyond the lines shown.
        assertEquals(time.getText().length(), shown.getLineEnd(Math.min(shown.getLineCount(), time.getMaxLines()) - 1));
    }
}

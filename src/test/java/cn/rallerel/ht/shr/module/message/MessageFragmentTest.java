/*
 * Tests the notice list in MessageActivity against a server seeded with the stock messages plus
 * generated ones. The first page shows ten rows; scrolling to the end appends the next page below
 * them. When that next page is empty, the load-more footer shows its end state.
 */
package cn.rallerel.ht.shr.module.message;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.bean.MessageBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notices the Home bell opens, three in data.json and more up to a count, so that further pages follow the first. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /**
     * Restarts the server with notices 4 through count appended, on top of the three seed notices.
     * Then count 12 adds nine and count 10 adds seven; a count below 4 adds none. The day is 10+i,
     * so notice 4 is dated 2024-05-14 and notice 12 is 2024-05-22.
     */
    private static void server(int count) throws Exception {
        TestServer.startWith(db -> {
            JsonArray messages = db.getAsJsonArray("messages");
            for (int i = 4; i <= count; i++) {
                JsonObject m = new JsonObject();
                m.addProperty("title", "通知" + i);
                m.addProperty("content", "内容" + i);
                m.addProperty("add_time", "2024-05-" + (10 + i) + " 09:00:00");
                messages.add(m);
            }
        });
    }

    @Test
    public void pagesAddBelowAndRowsShowTheirTime() throws Exception {
        server(12);
        TestServer.login();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        List<MessageBean> rows = ((BaseQuickAdapter<MessageBean, ?>) list.getAdapter()).getData();
        // The first page holds 10 of the 12 notices.
        TestServer.until(() -> rows.size() == 10);
        assertEquals("通知提醒", ((TextView) activity.findViewById(R.id.mTitleTv)).getText().toString());
        TextView time = list.getChildAt(2).findViewById(R.id.mMsgTime);
        // The third row shows its notice's add_time as given.
        assertEquals("2024-05-01 09:00:00", time.getText().toString());
        // Position 10 is the row after the last data row, which brings in the next page.
        list.scrollToPosition(10);
        TestServer.until(() -> rows.size() == 12);
        assertEquals("系统升级通知", rows.get(0).getTitle());
        // Seed notices stay first and the generated ones are appended after them in order.
        assertEquals("通知12", rows.get(11).getTitle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEmptyLastPageEndsTheList() throws Exception {
        server(10);
        TestServer.login();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // Ten rows plus the load-more footer make 11 items, and with exactly ten notices the next
        // page is empty.
        TestServer.until(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        // The footer at position 10 must be laid out and show its summary view once the empty page
        // arrives.
        TestServer.until(() -> list.getLayoutManager().findViewByPosition(10) != null
                && list.getLayoutManager().findViewByPosition(10).findViewById(android.R.id.summary).getVisibility() == View.VISIBLE);
    }
}

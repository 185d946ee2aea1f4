/*
 * Grows the first member's merchant list on the test server, then opens BusinessActivity and
 * checks three things: 20 rows load first, the last 3 are added when the list is scrolled to its
 * end, and nothing more loads after that. The second test takes the network away before the second
 * page is requested. It then brings the network back and asks for the page again through the
 * load-more footer.
 */
package cn.rallerel.ht.shr.module.business;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.bean.BusinessBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My merchants: 23 on the server, so the second page adds three below and paging ends. */
@RunWith(RobolectricTestRunner.class)
public class BusinessFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        // Adds merchants 3 to 23 to the ones already seeded, 23 in all, so a page of 20 leaves 3
        // for the second page.
        JsonArray business = TestServer.start().db().getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonArray("business");
        for (int i = 3; i <= 23; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("member_name", "商户" + i);
            b.addProperty("member_time", "2024-06-01 10:00:00");
            business.add(b);
        }
    }

    @Test
    public void listsMyMerchantsPageByPage() throws Exception {
        TestServer.login();
        BusinessActivity activity = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<BusinessBean, ?> adapter = (BaseQuickAdapter<BusinessBean, ?>) list.getAdapter();
        // The first page holds 20 rows; the count is polled because loading is asynchronous.
        TestServer.until(() -> adapter.getData().size() == 20);
        assertEquals("我的商户", ((TextView) activity.findViewById(R.id.mTitleTv)).getText().toString());
        // Row 0 is still the seeded merchant, so the added ones come after it.
        assertEquals("示例便利店", ((TextView) list.getChildAt(0).findViewById(R.id.agent_number)).getText().toString());

        // Scrolling to the footer is what triggers the adapter's load-more request for the next
        // page.
        list.scrollToPosition(20);
        TestServer.until(() -> adapter.getData().size() == 23);
        assertEquals("商户23", adapter.getData().get(22).getMember_name());
        // With all 23 loaded, scrolling to the end again must leave the count at 23.
        list.scrollToPosition(23);
        TestServer.until(() -> adapter.getItemCount() == 23);
    }

    @Test
    public void aPageThatFailsOfflineIsAskedForAgainFromItsFooter() throws Exception {
        TestServer.login();
        BusinessActivity activity = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<BusinessBean, ?> adapter = (BaseQuickAdapter<BusinessBean, ?>) list.getAdapter();
        TestServer.until(() -> adapter.getData().size() == 20);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(manager);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network the next page fails offline, and the footer shows its fail view.
        net.setActiveNetworkInfo(null);
        list.scrollToPosition(20);
        // findViewById returns null until the fail view is in the list, so null is checked before
        // isShown.
        TestServer.until(() -> list.findViewById(R.id.load_more_load_fail_view) != null && list.findViewById(R.id.load_more_load_fail_view).isShown());
        net.setActiveNetworkInfo(online);
        // The last child is the footer; clicking it with the network restored asks for the same
        // page again.
        list.getChildAt(list.getChildCount() - 1).performClick();
        TestServer.until(() -> adapter.getData().size() == 23);
    }
}

/*
 * Logs in and opens QuestionActivity, waits for its list to fill from the test server, then taps a
 * row through HomeFragmentTest.tap and checks the page intent that the tap starts.
 */
package cn.rallerel.ht.shr.module.ask;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.module.main.home.HomeFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The beginner guide: its guide images under a header, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void listsTheGuideImagesAndOpensOne() throws Exception {
        TestServer.login();
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // The list fills asynchronously, so its item count is polled rather than read once.
        TestServer.until(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("新手指引", ((TextView) activity.findViewById(R.id.mTitle)).getText().toString());
        // The tapped position counts from the adapter's first item; the intent it starts carries
        // that item's detail url with isClose set.
        HomeFragmentTest.tap(list, 2);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://img.shop.example/ask/2_detail.png", page.getStringExtra("url"));
        assertEquals(true, page.getBooleanExtra("isClose", false));
    }
}

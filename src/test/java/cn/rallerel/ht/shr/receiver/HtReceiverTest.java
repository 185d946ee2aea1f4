/*
 * Robolectric tests that send the application the broadcasts a push service would send, then
 * collect the activities started in response. push() builds each broadcast and returns started(),
 * which drains the main looper and empties the queue of started Intents. Only a
 * NOTIFICATION_OPENED broadcast whose extra is JSON holding a url is expected to open
 * WebViewActivity, with the name as its title.
 */
package cn.rallerel.ht.shr.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.module.main.MainActivity;
import cn.rallerel.ht.shr.module.redpacket.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push: the broadcasts the push service sends reach HtReceiver through the manifest; an opened notification opens its page. */
@RunWith(RobolectricTestRunner.class)
public class HtReceiverTest {
    private static final String URL = "http://app.shop.example/wap/news.html";
    /**
     * Broadcasts are sent from this application, and its shadow also records the activities they
     * start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** MainActivity open, the login screen it opens over itself set aside. */
    @Before
    public void main() {
        Robolectric.buildActivity(MainActivity.class).setup();
        started();
    }

    /** Sends what the push service would send and returns the screens opened. */
    private List<Intent> push(String action, String extra) {
        // The action is the prefix plus the suffix passed in; for example, NOTIFICATION_OPENED
        // gives cn.jpush.android.intent.NOTIFICATION_OPENED. The package name is added as the
        // category.
        Intent intent = new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName());
        // A null extra leaves the key unset, which checks the receiver with no payload at all.
        if (extra != null) intent.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(intent);
        return started();
    }

    private List<Intent> started() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> out = new ArrayList<>();
        // Reads until the queue returns null, so each call leaves it empty for the next push.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) out.add(i);
        return out;
    }

    @Test
    public void openedNotificationOpensItsPage() {
        List<Intent> opened = push("NOTIFICATION_OPENED", "{\"url\":\"" + URL + "\",\"name\":\"活动通知\"}");
        assertEquals(1, opened.size());
        assertEquals(WebViewActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertEquals(URL, opened.get(0).getStringExtra("url"));
        assertEquals("活动通知", opened.get(0).getStringExtra("title"));
        // Without a name, the title extra is expected to be an empty string rather than absent.
        assertEquals("", push("NOTIFICATION_OPENED", "{\"url\":\"" + URL + "\"}").get(0).getStringExtra("title"));
    }

    @Test
    public void otherPushesOpenNothing() {
        // Every action except NOTIFICATION_OPENED is expected to start nothing, even with a valid
        // url.
        for (String action : new String[]{"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED", "ACTION_RICHPUSH_CALLBACK", "CONNECTION"}) {
            assertEquals(action, 0, push(action, "{\"url\":\"" + URL + "\"}").size());
        }
        // An opened notification with no url, with plain text instead of JSON, or with no extra
        // starts nothing.
        assertEquals(0, push("NOTIFICATION_OPENED", "{\"name\":\"活动通知\"}").size());
        assertEquals(0, push("NOTIFICATION_OPENED", "活动通知").size());
        assertEquals(0, push("NOTIFICATION_OPENED", null).size());
    }
}

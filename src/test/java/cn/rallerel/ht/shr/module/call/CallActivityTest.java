/*
 * Builds CallActivity from an intent carrying a ContactBean, with the fake phone data installed
 * and a user logged in. It then checks the screen text, the call-log row written when the screen
 * starts, the minutes taken off on the server, and how the screen closes. Choreographer frames are
 * paused, so the local until moves the main looper 20 ms on every poll.
 */
package cn.rallerel.ht.shr.module.call;

import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.TextView;

import cn.rallerel.ht.shr.PhoneData;
import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.bean.ContactBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The call-back screen as the Dial tab and the contact detail start it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    /**
     * Set per test so that minutes() and the refused-call test read and change the same database
     * the app is answered from.
     */
    private StubServer.Running server;
    private ActivityController<CallActivity> controller;

    @BeforeClass
    public static void start() throws Exception {
        TestServer.start();
    }

    @Before
    public void login() throws Exception {
        // Called again here to keep this instance's handle on the running server.
        server = TestServer.start();
        ShadowChoreographer.setPaused(true); // frames only when the clock moves: the waves repeat without end
        PhoneData.install();
        TestServer.login();
    }

    private CallActivity call(String name, String number) {
        ContactBean contact = new ContactBean();
        contact.setName(name);
        contact.setNumber(number);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class);
        intent.putExtra("ContactBean", contact);
        // The controller is kept so a test can pause and resume the screen.
        controller = Robolectric.buildActivity(CallActivity.class, intent).setup();
        return controller.get();
    }

    private static String text(CallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** As TestServer.until, moving the clock a frame each time (the frames wait for it). */
    private static void until(Callable<Boolean> condition) throws Exception {
        TestServer.until(() -> {
            // 20 ms per poll moves the clock about one frame, letting paused frames and timed work
            // proceed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    private String minutes() {
        // phone_time of the first member, read as a string.
        return server.db().getAsJsonArray("members").get(0).getAsJsonObject().get("phone_time").getAsString();
    }

    @Test
    public void callsBackThroughTheServerLogsItAndClosesWhenTheCallComes() throws Exception {
        CallActivity activity = call("张三", "13900139000");
        // The number is shown split into groups of 3, 4 and 4.
        assertEquals("张三 139 0013 9000", text(activity, R.id.mTxtCallOutName) + " " + text(activity, R.id.mTxtCallOutPhone));
        // Starting the screen writes one call-log row of outgoing type (2) marked new.
        assertEquals(Collections.singletonList("name=张三, number=13900139000, type=2, new=1"),
                PhoneData.rows(CallLog.Calls.CONTENT_URI, null, "name", "number", "type", "new"));
        // The server's phone_time drops to 299 once the call-back request has been made.
        until(() -> "299".equals(minutes()));
        // the server's call covers the screen: once the request has succeeded, the screen closes
        until(() -> {
            // A pause then resume mimics the call covering and uncovering the screen; resume is
            // skipped once the activity is finishing.
            controller.pause();
            if (!activity.isFinishing()) controller.resume();
            return activity.isFinishing();
        });
    }

    @Test
    public void refusedCallShowsTheServersAnswerAndCloses() throws Exception {
        // With zero minutes the server refuses the call.
        server.db().getAsJsonArray("members").get(0).getAsJsonObject().addProperty("phone_time", "0");
        CallActivity activity = call("", "13900139000");
        // An empty name is shown as the unknown label.
        assertEquals("未知", text(activity, R.id.mTxtCallOutName));
        until(activity::isFinishing);
        assertEquals("通话时长不足，请先充值", ShadowToast.getTextOfLatestToast());
        // With no name, the call-log row stores the number as its name.
        assertEquals("name=13900139000", PhoneData.rows(CallLog.Calls.CONTENT_URI, null, "name").get(0));
    }

    @Test
    public void hangUpCloses() {
        CallActivity activity = call("张三", "13900139000");
        // Hanging up finishes the screen at once, without waiting on the server.
        activity.findViewById(R.id.mTxtCall).performClick();
        assertTrue(activity.isFinishing());
    }
}

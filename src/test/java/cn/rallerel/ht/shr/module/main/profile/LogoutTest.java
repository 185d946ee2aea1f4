/*
 * Logs in, opens MainActivity on the Me tab and taps logout. It then checks the success toast, the
 * emptied access_token, that the first tab ends selected, and that the last started Intent with a
 * component is LoginWxActivity. The controller is kept in a field so @After can pause, stop and
 * destroy the activity.
 */
package cn.rallerel.ht.shr.module.main.profile;

import android.content.Intent;
import android.os.Looper;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.module.login.LoginWxActivity;
import cn.rallerel.ht.shr.module.main.MainActivity;

import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging out from the Me page. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void logoutDropsTheTokenAndOpensLoginOverTheDialTab() throws Exception {
        TestServer.login();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.item_4).performClick();
        // Idles, then drains every Intent started so far, so the loop below sees only those that
        // follow the logout.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;

        main.findViewById(R.id.mTextLoginOut).performClick();
        // The first tab turning selected marks the end of the logout flow.
        TestServer.until(() -> main.findViewById(R.id.item_1).isSelected());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.logout_success)));
        assertEquals("", SPUtils.getInstance().getString("access_token"));
        String screen = null;
        // Walks all started Intents and keeps the class of the last one with a component, skipping
        // implicit ones.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) screen = i.getComponent().getClassName();
        }
        assertEquals(LoginWxActivity.class.getName(), screen);
    }
}

/*
 * Robolectric test of signing up from the login screens. It opens MainActivity, LoginWxActivity,
 * LoginActivity and then RegisterActivity in that order, enters a phone number and the SMS code
 * the test server issued for it, submits, and checks the stored member data and that every login
 * screen finished. open() builds each activity, keeps its controller and drains the main looper;
 * close() winds the controllers down afterwards.
 */
package cn.rallerel.ht.shr.module.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.module.login.LoginActivity;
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

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering from the phone login screen: a new member is made, stored and logged in, the login screens close. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Kept so the test can ask the server which SMS code it issued for the number.
     */
    private static StubServer.Running server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    @After
    public void close() {
        // Goes in reverse, so the screen opened last is destroyed first.
        for (int k = opened.size() - 1; k >= 0; k--) opened.get(k).pause().stop().destroy();
    }

    @Test
    public void registersANewMemberAndLogsIn() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // The test later waits for item_2 to become selected as the sign that registration has
        // ended and MainActivity is back in front.
        main.findViewById(R.id.item_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoginWxActivity wx = open(LoginWxActivity.class, null);
        LoginActivity login = open(LoginActivity.class, null);
        while (shadowOf(login).getNextStartedActivity() != null) ;
        // The empty loop just above drains the Intents LoginActivity queued during setup, so the
        // next one read is the one tvReg starts.
        login.findViewById(R.id.tvReg).performClick();
        RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        // RegisterActivity uses the login layout, with the submit text changed and the register
        // link hidden.
        assertEquals("注册提交", ((TextView) register.findViewById(R.id.tv_login)).getText().toString());
        assertEquals(View.GONE, register.findViewById(R.id.tvReg).getVisibility());

        ((EditText) register.findViewById(R.id.et_name)).setText("13512345678");
        register.findViewById(R.id.tv_code).performClick();
        // tv_code becomes disabled once the code request goes out; only then does the server hold
        // a code to read back.
        TestServer.until(() -> !register.findViewById(R.id.tv_code).isEnabled());
        ((EditText) register.findViewById(R.id.et_code)).setText(server.smsCode("13512345678"));
        register.findViewById(R.id.tv_login).performClick();
        TestServer.until(() -> main.findViewById(R.id.item_2).isSelected());

        assertTrue(ShadowToast.showedToast("注册成功"));
        SPUtils sp = SPUtils.getInstance();
        assertEquals("13512345678", sp.getString("phone"));
        // The test expects the new member's id, role 1 and a 32-character access token to be
        // stored in SPUtils.
        assertEquals("10003", sp.getString("MemberId"));
        assertEquals(1, sp.getInt("rolevalue"));
        assertEquals(32, sp.getString("access_token").length());
        assertTrue("login screens closed", register.isFinishing() && login.isFinishing() && wx.isFinishing());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent gives the activity a default launch Intent.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        // Draining the looper lets work posted during setup run before the caller looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }
}

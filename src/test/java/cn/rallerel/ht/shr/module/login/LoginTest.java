/*
 * Runs the login flows against the shared test server, each starting from the screen a user would
 * open. Screens are built through open, which idles the main looper so posted work has run.
 * Started activities are read back as class names through started. Phone login gets its code by
 * tapping the SMS button and reading what the server recorded for that number. WeChat sign-in is
 * played by feeding an authorisation answer to the callback screen. Successful logins are checked
 * through the member fields stored in preferences. After each test the Rx scheduler hooks are
 * reset and the opened screens are torn down, newest first.
 */
package cn.rallerel.ht.shr.module.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.module.main.MainActivity;
import cn.rallerel.ht.shr.module.register.RegisterActivity;
import cn.rallerel.ht.shr.wxapi.WXEntryActivity;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonElement;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.StubServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login jobs from their starts: the redirects, the SMS code, phone login and its refusals, WeChat sign-in and binding. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static StubServer.Running server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    @After
    public void close() {
        // The SMS test installs a test computation scheduler; resetting here keeps it out of later
        // tests.
        RxJavaPlugins.reset();
        // Destroys screens in reverse of opening, so a screen opened on top goes before the one
        // under it.
        for (int k = opened.size() - 1; k >= 0; k--) opened.get(k).pause().stop().destroy();
    }

    @Test
    public void everyLoginRedirectOpensTheWeChatLoginScreen() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // A cold start with nobody logged in starts the WeChat login screen exactly once.
        assertEquals("cold start", asList(LoginWxActivity.class.getName()), started());
        // Selecting the dial tab is not expected to redirect; the me tab and the dial tab's two
        // title buttons each start one, giving three.
        click(main, R.id.item_4);
        click(main, R.id.item_1);
        click(main, R.id.tv_title_right);
        click(main, R.id.tv_title_left);
        assertEquals("me tab, dial recharge and minutes", asList(LoginWxActivity.class.getName(), LoginWxActivity.class.getName(),
                LoginWxActivity.class.getName()), started());

        LoginWxActivity wx = open(LoginWxActivity.class, null);
        assertEquals("1.0.0", text(wx, R.id.mTextVersion));
        assertTrue(wx.findViewById(R.id.mLyWx).isShown());
        click(wx, R.id.mLyPhone);
        // The phone login screen is opened with the intent the WeChat screen started, so it
        // receives whatever extras that screen passes.
        LoginActivity login = open(LoginActivity.class, shadowOf(wx).getNextStartedActivity());
        assertEquals("1.0.0", text(login, R.id.tv_version));
    }

    @Test
    public void plainLoginScreenOpensRegistration() throws Exception {
        click(open(Login2Activity.class, null), R.id.tvReg);
        assertEquals(asList(RegisterActivity.class.getName()), started());
    }

    @Test
    public void smsCodeRefusesAnEmptyPhoneAndCountsDownSixtySeconds() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.tv_code);
        // With the phone empty, the code button refuses before any request is made.
        assertEquals(login.getString(R.string.please_input_phone), ShadowToast.getTextOfLatestToast());

        TestScheduler clock = new TestScheduler();
        // Every computation scheduler becomes this one virtual clock, so the countdown only moves
        // when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        TextView code = login.findViewById(R.id.tv_code);
        type(login, R.id.et_name, "13800138000");
        click(login, R.id.tv_code);
        // The first tick comes only after the server answers, so each poll also runs any due
        // actions until the label reads 59s.
        TestServer.until(() -> {
            clock.triggerActions();
            return "59s".equals(code.getText().toString());
        });
        assertFalse(code.isEnabled());
        // 59 minus 58 leaves 1s; one more second ends the count, re-enables the button and
        // restores its label.
        clock.advanceTimeBy(58, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1s", code.getText().toString());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(code.isEnabled());
        assertEquals(login.getString(R.string.code), code.getText().toString());
    }

    @Test
    public void phoneLoginRefusesAnEmptyPhoneAShortPhoneAndAnEmptyCode() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_code, "123456");
        // The phone is checked before the code: even with a code present, a missing phone gets the
        // phone refusal.
        click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.please_input_phone), ShadowToast.getTextOfLatestToast());
        // A ten-digit phone is refused as invalid; the eleven-digit one passes, so the empty-code
        // refusal comes next.
        type(login, R.id.et_name, "1380013800");
        click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.please_input_valid_phone), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_name, "13800138000");
        type(login, R.id.et_code, "");
        click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.please_input_code), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        String code = sendCode(login, "13800138000");
        // Changes only the first digit, 0 to 1 and anything else to 0, so the typed code always
        // differs; for example 482913 becomes 082913.
        type(login, R.id.et_code, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        click(login, R.id.tv_login);
        TestServer.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login stores no access token.
        assertEquals("", SPUtils.getInstance().getString("access_token"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void phoneLoginStoresTheMemberClosesLoginAndGoesHomeWithTheRedPacket() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // Selects the dial tab first, so the later selection of item_2 shows the switch home
        // really happened.
        click(main, R.id.item_1);
        LoginWxActivity wx = open(LoginWxActivity.class, null);
        LoginActivity login = open(LoginActivity.class, null);
        // Marks the home guide as seen in preferences before the login routes home.
        SPUtils.getInstance().put("guide_homes", true);
        type(login, R.id.et_code, sendCode(login, "13800138000"));
        click(login, R.id.tv_login);
        // Success is observed on the main screen, whose item_2 tab becomes selected.
        TestServer.until(() -> main.findViewById(R.id.item_2).isSelected());

        assertTrue(ShadowToast.showedToast("登录成功"));
        assertMember("13800138000", "10001", 2);
        assertTrue(login.isFinishing() && wx.isFinishing());
        boolean packet = false;
        // Any shown dialog that holds mImgDialog counts as the red packet popup.
        for (Dialog d : ShadowDialog.getShownDialogs()) packet |= d.isShowing() && d.findViewById(R.id.mImgDialog) != null;
        assertTrue("red packet popup", packet);
    }

    @Test
    public void weChatSignInLogsTheMemberInThroughTheOAuthStandIn() throws Exception {
        LoginWxActivity wx = open(LoginWxActivity.class, null);
        weChatAnswers(wx, "WXCODE-SEED-0001");
        TestServer.until(wx::isFinishing);
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertMember("13800138000", "10001", 2);
    }

    @Test
    public void unboundWeChatAccountGoesToPhoneLoginAndIsBoundThere() throws Exception {
        LoginWxActivity wx = open(LoginWxActivity.class, null);
        weChatAnswers(wx, "WXCODE-NEW-0002");
        // An unbound WeChat code makes the screen show the binding message and start phone login
        // with the openid and unionid as extras.
        TestServer.until(() -> "该微信尚未绑定手机号，请绑定".equals(ShadowToast.getTextOfLatestToast()));
        Intent bind = shadowOf(wx).getNextStartedActivity();
        assertEquals("oWX_new_openid_0002", bind.getStringExtra("OpenId"));
        assertEquals("uWX_new_unionid_0002", bind.getStringExtra("Unionid"));

        LoginActivity login = open(LoginActivity.class, bind);
        type(login, R.id.et_code, sendCode(login, "13900139000"));
        click(login, R.id.tv_login);
        TestServer.until(() -> login.isFinishing() && wx.isFinishing());
        assertMember("13900139000", "10002", 2);
        String unionid = null;
        // Scans the server's stored members for the new phone, to check that the unionid was saved
        // on the server and not only in the app.
        for (JsonElement m : server.db().getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("mobile").getAsString().equals("13900139000")) unionid = m.getAsJsonObject().get("unionid").getAsString();
        }
        assertEquals("bound in the server's store", "uWX_new_unionid_0002", unionid);
    }

    /** Taps WeChat login, then plays the WeChat app: its callback screen gets the SendAuth answer with the user's code. */
    private void weChatAnswers(LoginWxActivity wx, String code) {
        click(wx, R.id.mLyWx);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        open(WXEntryActivity.class, null).onResp(resp);
    }

    /**
     * Waits until the code button disables, meaning the countdown has begun, and then asks the
     * server for the code it recorded for this phone.
     */
    private String sendCode(Activity login, String phone) throws Exception {
        type(login, R.id.et_name, phone);
        click(login, R.id.tv_code);
        TestServer.until(() -> !login.findViewById(R.id.tv_code).isEnabled());
        return server.smsCode(phone);
    }

    /**
     * A login must store the phone, member id and role in preferences, plus an access token
     * exactly 32 characters long.
     */
    private static void assertMember(String phone, String id, int role) {
        SPUtils sp = SPUtils.getInstance();
        assertEquals(phone, sp.getString("phone"));
        assertEquals(id, sp.getString("MemberId"));
        assertEquals(role, sp.getInt("rolevalue"));
        assertEquals(32, sp.getString("access_token").length());
    }

    /**
     * Idling after setup lets the work each screen posts on start finish before the test inspects
     * it.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The screens started since the last look (the permission requests left out). */
    private static List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles so that click handlers posting to the main looper have finished before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // Returns null for a hidden view, so comparing visible text also checks that the view is
        // visible.
        return v.isShown() ? ((TextView) v).getText().toString() : null;
    }
}

/*
 * Drives the app's request path through the local test server, which is started once for the
 * class. To check the sign and Token rules without sending anything, a second OkHttp interceptor
 * placed after HtHttpInterceptor captures the rewritten URL and answers the request itself. The
 * other tests go through RxHttpUtils, Transformer.switchSchedulers and ResponseObserver, then poll
 * with TestServer.until until the callback or toast appears. Values written to SPUtils before a
 * request (access_token, phone) are what later requests pick up.
 */
package cn.rallerel.ht.shr.http;

import android.content.Intent;

import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.bean.LoginBean;
import cn.rallerel.ht.shr.bean.ResponseBean;
import cn.rallerel.ht.shr.bean.VoipUserInfoBean;
import cn.rallerel.ht.shr.global.G;
import cn.rallerel.ht.shr.module.login.LoginWxActivity;
import cn.rallerel.ht.shr.module.main.MainActivity;
import cn.rallerel.ht.shr.util.NetUtil;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The request path: HtHttpInterceptor's Token and sign, and ResponseObserver's data, error toast and logout codes. */
@RunWith(RobolectricTestRunner.class)
public class HtHttpTest {
    /**
     * JUnit builds a new instance per test, so this is non-null only after
     * logoutCodesOpenTheLoginScreen has built MainActivity.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void server() throws Exception {
        // Started once before any test, since most tests here reach it through RxHttpUtils.
        TestServer.start();
    }

    @After
    public void close() {
        // Pause, stop, destroy in that order walks the activity back down its lifecycle so it does
        // not stay alive into the next test.
        if (main != null) main.pause().stop().destroy();
    }

    @Test
    public void signsTheSortedParamsWithTheSecretAndSendsTheTokenOnlyWhereNeeded() throws Exception {
        // Each of these actions must go out without a Token; passing act as the message names the
        // failing action.
        for (String act : new String[]{ApiAction.CHECK_VERSION, ApiAction.SEND_SMS, ApiAction.REGISTER, ApiAction.Wx_Login, ApiAction.Bind_WeChat, ApiAction.LOGIN}) {
            assertFalse(act, G.needToken(act));
        }
        assertTrue(G.needToken("Voip.Voip.getVoipUserInfo"));
        // The stored token is what the interceptor copies into Token for actions that need one.
        SPUtils.getInstance().put("access_token", "tok1");

        // Code is present with an empty value, the case the sign below has to handle.
        HttpUrl login = sent("http://127.0.0.1:8123/?api_action=Member.Member.login&Phone=13800138000&Code=");
        assertEquals(8123, login.port());
        // Login needs no token, so none is added even though one is stored.
        assertNull(login.queryParameter("Token"));
        // The timestamp is read back from the URL because the interceptor generates it; Code sorts
        // before Phone, so the signed string starts with the separator left by its empty pair.
        String ts = login.queryParameter("api_timestamp");
        // an empty value is left out of the sign, its '&' is kept
        assertEquals(md5("&Phone=13800138000&api_action=Member.Member.login&api_timestamp=" + ts + "<API_SIGN_SECRET>"), login.queryParameter("api_sign"));

        HttpUrl info = sent("http://127.0.0.1:8123/?api_action=Voip.Voip.getVoipUserInfo&Phone=13800138000");
        // Token is added to the query and also signed, sorted between Phone and api_action.
        assertEquals("tok1", info.queryParameter("Token"));
        assertEquals(md5("Phone=13800138000&Token=tok1&api_action=Voip.Voip.getVoipUserInfo&api_timestamp="
                + info.queryParameter("api_timestamp") + "<API_SIGN_SECRET>"), info.queryParameter("api_sign"));

        // a URL with no query of its own still gets its timestamp and sign
        HttpUrl bare = sent("http://127.0.0.1:8123/");
        assertNotNull(bare.queryParameter("api_timestamp"));
        assertNotNull(bare.queryParameter("api_sign"));
    }

    @Test
    public void sessionIdIsReadFromAnyPairOfTheCookie() {
        // The session id is found even when PHPSESSID is a middle pair of the cookie.
        assertEquals("abc", NetUtil.INSTANCE.strCookie("lang=zh; PHPSESSID=abc; path=/"));
    }

    @Test
    public void okAnswerHandsTheStoresDataToOnSuccess() throws Exception {
        Map<String, Object> login = new HashMap<>();
        login.put("api_action", "Member.Member.wxLogin");
        login.put("OpenId", "oWX_seed_openid_0001");
        login.put("Unionid", "uWX_seed_unionid_0001");
        // request waits for onSuccess, so member is the data unwrapped from the ResponseBean, not
        // the envelope.
        LoginBean member = request(RxHttpUtils.createApi(ApiService.class).login(login));
        assertEquals("10001", member.getMemberId());
        assertEquals("13800138000", member.getMemberName());

        // Storing the returned name and token lets phone() and the interceptor send them on the
        // next call, which needs a Token.
        SPUtils.getInstance().put("phone", member.getMemberName());
        SPUtils.getInstance().put("access_token", member.getToken());
        VoipUserInfoBean info = request(RxHttpUtils.createApi(ApiService.class).getVoipUserInfo(phone()));
        assertEquals("13800138000", info.getMobile());
        assertEquals("300", info.getPhone_time());
    }

    @Test
    public void errorCodeShowsTheServersMessage() throws Exception {
        Map<String, Object> sms = new HashMap<>();
        sms.put("api_action", "Member.Member.sendSms");
        sms.put("Phone", "12345");
        // The one-slot array stays null unless onSuccess runs; an error code must go to the toast
        // instead.
        Object[] got = {null};
        RxHttpUtils.createApi(ApiService.class).sendSMS(sms).compose(Transformer.switchSchedulers()).subscribe(new ResponseObserver<Void>() {
            @Override
            protected void onSuccess(Void data) {
                got[0] = "ok";
            }
        });
        TestServer.until(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(got[0]);
    }

    @Test
    public void logoutCodesOpenTheLoginScreen() throws Exception {
        // With a stale token stored, the server answers with a logout code.
        SPUtils.getInstance().put("phone", "13800138000");
        SPUtils.getInstance().put("access_token", "stale");
        // MainActivity's setup may start activities of its own; the following loop drains them so
        // the next started activity read below comes from the logout.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;

        RxHttpUtils.createApi(ApiService.class).getVoipUserInfo(phone()).compose(Transformer.switchSchedulers())
                .subscribe(new ResponseObserver<VoipUserInfoBean>() {
                    @Override
                    protected void onSuccess(VoipUserInfoBean data) {
                    }
                });
        // Only after the logout toast shows is the login screen's intent expected to have been
        // started.
        TestServer.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginWxActivity.class.getName(), next.getComponent().getClassName());
    }

    private static Map<String, Object> phone() {
        Map<String, Object> map = new HashMap<>();
        map.put("api_action", "Voip.Voip.getVoipUserInfo");
        map.put("Phone", G.getPhone());
        return map;
    }

    /** Sends through the app's path and waits for what ResponseObserver hands to onSuccess. */
    private static <T> T request(Observable<ResponseBean<T>> call) throws Exception {
        // A one-slot array lets the anonymous observer hand its result back; TestServer.until
        // polls it until it is set.
        Object[] got = {null};
        call.compose(Transformer.<ResponseBean<T>>switchSchedulers()).subscribe(new ResponseObserver<T>() {
            @Override
            protected void onSuccess(T data) {
                got[0] = data;
            }
        });
        TestServer.until(() -> got[0] != null);
        @SuppressWarnings("unchecked") T data = (T) got[0];
        return data;
    }

    /** The URL HtHttpInterceptor hands on, caught before it leaves the client. */
    private static HttpUrl sent(String url) throws Exception {
        HttpUrl[] seen = {null};
        // The second interceptor runs after HtHttpInterceptor and returns an empty 200 itself, so
        // the rewritten URL is captured without reaching any server.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HtHttpInterceptor()).addInterceptor(chain -> {
            seen[0] = chain.request().url();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "")).build();
        }).build();
        // Closing the response releases its empty body.
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        return seen[0];
    }

    private static String md5(String s) throws Exception {
        // BigInteger drops leading zeros, so %032x pads the unsigned digest back to 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }
}

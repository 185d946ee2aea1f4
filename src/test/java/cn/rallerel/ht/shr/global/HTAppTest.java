package cn.rallerel.ht.shr.global;

import cn.rallerel.ht.shr.TestServer;

import com.blankj.utilcode.util.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The application the manifest names: onCreate starts crash reporting, X5, AdHub, JPush and RxHttpUtils, whose client the app's requests use. */
@RunWith(RobolectricTestRunner.class)
public class HTAppTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void startsAndSendsThroughItsClient() {
        assertSame(RuntimeEnvironment.getApplication(), HTApp.getInstance());
        assertSame(HTApp.getInstance().getApplicationContext(), HTApp.getContext());
        // the stand-in server answers a login only to a request signed by HtHttpInterceptor on the ht.api address
        TestServer.login();
        assertFalse(SPUtils.getInstance().getString("access_token").isEmpty());
        assertTrue(G.isLogin());
    }
}

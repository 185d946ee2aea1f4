/*
 * Drives the scan flow under Robolectric against a stub server. It logs in, opens the main screen,
 * taps the fourth bottom item and then the scan entry with the camera granted, and captures the
 * intent that starts the scan screen. That screen is then built from the captured intent and fed
 * codes through its scanner view. An unknown code must leave it open with an invalid-card toast. A
 * member code must finish it and leave the first member's role_value at 3 in the stub database.
 */
package cn.rallerel.ht.shr.module.qrcode;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.module.main.MainActivity;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Scanning from the Me page once the camera is allowed: an unknown code is refused, a member code activates me. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScanActivityTest {
    /**
     * Started once for the class; the test reads the member records through its database.
     */
    private static StubServer.Running server;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    @Test
    public void aScannedCodeActivatesTheMemberItNamesAndAnUnknownOneIsRefused() throws Exception {
        TestServer.login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.item_4).performClick();
        // Runs the work the tab tap posted. The empty loop below then drains every activity start
        // queued so far, so the intent read after the scan tap can only come from that tap.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Granted before tapping scan, since the scan screen is opened only once the camera is
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.mLyScan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(QrCodeScanActivity.class.getName(), scan.getComponent().getClassName());
        // The main screen is taken through pause, stop and destroy before the scan screen is built
        // from the captured intent.
        controller.pause().stop().destroy();

        QrCodeScanActivity activity = Robolectric.buildActivity(QrCodeScanActivity.class, scan).setup().get();
        ZXingView camera = activity.findViewById(R.id.mZxingView);
        // The code is handed to the scanner view as a finished scan result; no camera frame is
        // involved.
        camera.scanned("SEC-NONE-0000");
        // The reply comes from the stub server, so this polls until the invalid-card toast is the
        // latest one. The screen must still be open afterwards.
        TestServer.until(() -> "卡号无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        camera.scanned("SEC-AGENT-0001");
        TestServer.until(activity::isFinishing);
        assertEquals("激活成功，您已成为高级代理", ShadowToast.getTextOfLatestToast());
        // The logged-in member is the first entry of members. Role value 3 is what the agent code
        // must leave there.
        JsonObject me = server.db().getAsJsonArray("members").get(0).getAsJsonObject();
        assertEquals(3, me.get("role_value").getAsInt());
    }
}

/*
 * Robolectric tests of the update check that MainActivity starts. check() grants storage
 * permission, builds MainActivity, takes the UpdateService Intent it queued, runs the service and
 * waits until it stops itself. offer() then expects an UpdateDialogActivity Intent titled with the
 * server's version and builds that activity; download() presses the update button and checks that
 * progress starts at 0%. The version record in the server's data drives each case, and seed()
 * resets its force flag after every test so a forced case cannot carry over.
 */
package cn.rallerel.ht.shr.service;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.TestServer;
import cn.rallerel.ht.shr.module.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipFile;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check MainActivity starts: storage permission, UpdateService against the stand-in server, UpdateDialogActivity and the download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Kept so tests can edit the server's data, stop it, and replace it after a restart.
     */
    private static StubServer.Running server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the download is expected to land in, and the one old apk files are removed from.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "huitong");
    private MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    @After
    public void seed() {
        server.db().getAsJsonObject("version").addProperty("is_force_update", 0);
    }

    /** Starts MainActivity with the permission granted and runs the service it starts until it stops. */
    private void check() throws Exception {
        // With storage already granted, MainActivity is expected to queue the service at once.
        // refusedPermissionToasts covers the denied path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1. The service's work finishes later, so
        // the test polls until it has stopped itself.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        TestServer.until(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    private Intent started(String name) {
        // Intents that have no component, such as ACTION_VIEW, are matched by action instead of
        // class name. Intents skipped on the way are lost, and null means none matched.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (name.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction())) return i;
        }
        return null;
    }

    /** The offer as the server sends it: the version in the title, the remark in the dialog. */
    private Activity offer() throws Exception {
        check();
        Intent intent = started(UpdateDialogActivity.class.getName());
        assertEquals("新版本升级1.1.0", intent.getStringExtra("title"));
        Activity activity = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
        // The remark is shown in the dialog the activity opens rather than in its own view, so it
        // is looked up through ShadowDialog.
        assertEquals("1. 优化回拨通话体验\n2. 修复已知问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mTextVersionContent)).getText().toString());
        return activity;
    }

    /** 立即更新: the loading dialog, then the download. */
    private void download() {
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtnVersionUpdate).performClick();
        assertEquals("0%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mTxtProgress)).getText().toString());
    }

    @Test
    public void newerVersionDownloadsIntoAppFolder() throws Exception {
        // An empty old.apk placed there before the check is expected to be gone by the time the
        // offer appears.
        dir.mkdirs();
        File old = new File(dir, "old.apk");
        new FileOutputStream(old).close();
        Activity activity = offer();
        assertFalse(old.exists());
        download();
        TestServer.until(activity::isFinishing);
        // The download is saved as the package name plus .apk, and the install screen is started
        // with a file Uri for it. Opening the file as a zip and finding assets/version.txt shows a
        // readable apk arrived.
        File apk = new File(dir, app.getPackageName() + ".apk");
        assertEquals(Uri.fromFile(apk), started(Intent.ACTION_VIEW).getData());
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("assets/version.txt"));
        }
        // Without the force flag, MainActivity stays open after the update.
        assertFalse(main.isFinishing());
    }

    @Test
    public void forcedUpdateClosesMainAfterDownload() throws Exception {
        // With is_force_update set to 1, the finished download is expected to finish MainActivity
        // as well.
        server.db().getAsJsonObject("version").addProperty("is_force_update", 1);
        Activity activity = offer();
        download();
        TestServer.until(activity::isFinishing);
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedDownloadOffersRetry() throws Exception {
        Activity activity = offer();
        // Stopping the server after the offer makes the download fail. The test expects a retry
        // dialog, no extra toast, and the dialog activity still open. The finally block starts a
        // fresh server so that seed() and later tests have one.
        server.stop();
        try {
            int toasts = ShadowToast.shownToastCount();
            download();
            TestServer.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("下载失败，是否重试？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals(toasts, ShadowToast.shownToastCount());
            assertFalse(activity.isFinishing());
        } finally {
            server = TestServer.start();
        }
    }

    @Test
    public void noNewerVersionNoDialog() throws Exception {
        // Setting the installed versionName to the offered 1.1.0 leaves nothing newer, so no
        // dialog Intent is queued.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        check();
        assertNull(started(UpdateDialogActivity.class.getName()));
    }

    @Test
    public void refusedPermissionToasts() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent request;
        // MainActivity may ask for other permissions first, so requests are skipped until one
        // names storage.
        do {
            request = shadowOf(main).getNextStartedActivityForResult().intent;
        } while (!Arrays.asList(request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Built in the shape of the system's permission result: the names and a matching results
        // array, here denied.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请在 设置-应用管理 中开启此应用的储存授权。", ShadowToast.getTextOfLatestToast());
        // Once the permission is denied, the update service is never started.
        assertNull(shadowOf(app).getNextStartedService());
    }
}

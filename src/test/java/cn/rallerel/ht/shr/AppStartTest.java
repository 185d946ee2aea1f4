/*
 * A Robolectric test of app start-up. The launcher intent from the package manager builds
 * SplashActivity, whose next started activity must be MainActivity while the splash finishes.
 * MainActivity is then built from that intent and the main looper is drained. Every visible
 * non-empty text in its view tree is collected and checked for the four tab labels. The static
 * helper write then saves the texts and a PNG of the decor view under target/start.
 */
package cn.rallerel.ht.shr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rallerel.ht.shr.module.main.MainActivity;
import cn.rallerel.ht.shr.module.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher intent opens the splash, which hands on to the main screen; its texts and picture go to target/start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void server() throws Exception {
        // Points the app's addresses at the test server before the application of each test reads
        // them.
        TestServer.start();
    }

    @Test
    public void launcherOpensMainWithItsTabs() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs messages posted during setup, so views filled in later are in the tree before it is
        // walked.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(main.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("拨号", "首页", "商城", "我的")));
        write(main, texts);
    }

    static void collect(View v, List<String> out) {
        // A hidden or gone view skips its whole subtree, so text on a hidden page is not counted.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static void write(Activity activity, List<String> texts) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        String name = activity.getClass().getSimpleName();
        Files.write(new File(dir, name + ".txt").toPath(), String.join("\n", texts).getBytes(StandardCharsets.UTF_8));
        View root = activity.getWindow().getDecorView();
        // The decor view may never have been laid out and be 0 by 0, and createBitmap throws for a
        // zero size, so each side is kept at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + ": " + texts);
    }
}

package cn.rallerel.ht.shr;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The stand-in server for the tests: one loopback port per JVM, a fresh state per test; the app's settings point at it. */
public final class TestServer {
    private static StubServer.Running running;
    private static int port;

    private TestServer() {
    }

    /** Call in @BeforeClass: the application, created before each test, reads the settings; later calls keep the port. */
    public static synchronized StubServer.Running start() throws Exception {
        if (running != null) running.stop();
        running = StubServer.start(port);
        port = running.port();
        String url = running.url();
        System.setProperty("ht.api", url);
        System.setProperty("ht.update", url);
        System.setProperty("ht.video", url + "api/v1/");
        System.setProperty("ht.wx", url);
        return running;
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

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
        // ButterKnife's click debounce is static: a class that ended before the looper re-enabled it would swallow the next clicks
        java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        return running;
    }

    /** Restarts on the same port from a copy of data.json changed by edit (login again afterwards). */
    public static void startWith(java.util.function.Consumer<com.google.gson.JsonObject> edit) throws Exception {
        java.nio.file.Path data = java.nio.file.Paths.get("stubs/server/data.json"), copy = java.nio.file.Files.createTempFile("data", ".json");
        com.google.gson.JsonObject db = new com.google.gson.JsonParser().parse(new String(java.nio.file.Files.readAllBytes(data), "UTF-8")).getAsJsonObject();
        edit.accept(db);
        java.nio.file.Files.write(copy, db.toString().getBytes("UTF-8"));
        System.setProperty("ht.stub.data", copy.toString());
        try {
            start();
        } finally {
            System.clearProperty("ht.stub.data");
        }
    }

    /** Logs the seed member in through the app's request path (WeChat login by its unionid) and stores it as LoginPresenter does. */
    public static void login() {
        java.util.Map<String, Object> args = new java.util.HashMap<>();
        args.put("api_action", "Member.Member.wxLogin");
        args.put("Unionid", "uWX_seed_unionid_0001");
        cn.rallerel.ht.shr.bean.LoginBean bean = com.allen.library.RxHttpUtils.createApi(cn.rallerel.ht.shr.http.ApiService.class).login(args).blockingFirst().getData();
        com.blankj.utilcode.util.SPUtils.getInstance().put("phone", "13800138000");
        com.blankj.utilcode.util.SPUtils.getInstance().put("access_token", bean.getToken());
    }

    /** Runs the main looper, its clock moving a frame at a time, until the condition holds (requests answer on other threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}

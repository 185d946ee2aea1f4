package cn.rallerel.ht.shr;

import android.os.Looper;

import cn.rallerel.ht.shr.bean.LoginBean;
import cn.rallerel.ht.shr.http.ApiService;

import butterknife.internal.DebouncingOnClickListener;
import com.allen.library.RxHttpUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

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
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        return running;
    }

    /** Restarts on the same port from a copy of data.json changed by edit (login again afterwards). */
    public static void startWith(Consumer<JsonObject> edit) throws Exception {
        Path data = Paths.get("stubs/server/data.json"), copy = Files.createTempFile("data", ".json");
        JsonObject db = new JsonParser().parse(new String(Files.readAllBytes(data), "UTF-8")).getAsJsonObject();
        edit.accept(db);
        Files.write(copy, db.toString().getBytes("UTF-8"));
        System.setProperty("ht.stub.data", copy.toString());
        try {
            start();
        } finally {
            System.clearProperty("ht.stub.data");
        }
    }

    /** Logs the seed member in through the app's request path (WeChat login by its unionid) and stores it as LoginPresenter does. */
    public static void login() {
        Map<String, Object> args = new HashMap<>();
        args.put("api_action", "Member.Member.wxLogin");
        args.put("Unionid", "uWX_seed_unionid_0001");
        LoginBean bean = RxHttpUtils.createApi(ApiService.class).login(args).blockingFirst().getData();
        SPUtils.getInstance().put("phone", "13800138000");
        SPUtils.getInstance().put("access_token", bean.getToken());
    }

    /** Runs the main looper, its clock moving a frame at a time, until the condition holds (requests answer on other threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for a while, so that answers still on their way (a refresh sends several) have landed. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 400;
        until(() -> System.currentTimeMillis() > end);
    }
}

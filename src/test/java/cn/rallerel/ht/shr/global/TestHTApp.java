package cn.rallerel.ht.shr.global;

/**
 * Robolectric's test application for HTApp (found by its name): the app as it is, but Bugly's crash handler, which
 * ends the process on an uncaught error as on a phone, would end every later test of the shared JVM; the JVM's own
 * handler stays.
 */
public class TestHTApp extends HTApp {

    @Override
    public void onCreate() {
        Thread.UncaughtExceptionHandler jvm = Thread.getDefaultUncaughtExceptionHandler();
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(jvm);
    }
}

/*
 * OkHttp interceptor that sets each outgoing request's User-Agent header to a value fixed once in
 * the constructor.
 */
package cn.rallerel.ht.shr.http;

import android.content.Context;
import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the given User-Agent, or when it is null one made of the app and the device:
 * "cn.rallerel.ht.shr/1.0 (Android 9; Pixel)".
 */
public class UserAgentInterceptor implements Interceptor {

    private final String userAgent;

    public UserAgentInterceptor(Context context, String userAgent) {
        // The default is worked out once here, not for every request.
        this.userAgent = userAgent != null ? userAgent : getDefaultUserAgent(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any User-Agent the request already carried instead of adding a second
        // one.
        Request request = chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .build();
        return chain.proceed(request);
    }

    private static String getDefaultUserAgent(Context context) {
        String version = "";
        try {
            // If the lookup fails, version stays empty and the agent reads like
            // "cn.rallerel.ht.shr/ (Android 9; Pixel)"; the failure is only printed.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Build.MODEL can hold characters outside printable ASCII; the replaceAll below drops just
        // those characters and keeps the rest of the string.
        String agent = context.getPackageName() + "/" + version
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        // header values must be ASCII
        return agent.replaceAll("[^\\x20-\\x7E]", "");
    }
}

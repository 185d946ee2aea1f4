// Stand-in for RxHttpUtils 2.x (not served by the registry): only the members this app calls.
package com.allen.library.config;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpConfig {

    public static class Builder {
        private final Context context;
        private boolean cache;
        private CookieJar cookieJar;
        private long readTimeout = 10;
        private long writeTimeout = 10;
        private long connectTimeout = 10;
        private boolean debug;
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder setCookieType(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        /** 秒 */
        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** 可多次调用，拦截器依次累加 */
        public Builder setAddInterceptor(Interceptor... interceptors) {
            Collections.addAll(this.interceptors, interceptors);
            return this;
        }

        public OkHttpClient build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);
            if (cache) builder.cache(new Cache(new File(context.getCacheDir(), "RxHttpUtilsCache"), 100 * 1024 * 1024));
            if (cookieJar != null) builder.cookieJar(cookieJar);
            for (Interceptor interceptor : interceptors) builder.addInterceptor(interceptor);
            if (debug) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }
            return builder.build();
        }
    }
}

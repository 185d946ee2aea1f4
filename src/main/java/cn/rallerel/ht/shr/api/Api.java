/*
 * Builds one shared Retrofit client for ApiService and hands out the generated proxy. The private
 * constructor wires an OkHttp client to Retrofit, then creates movieService from it. That client
 * has body logging, retry on connection failure, three-second timeouts and a 100 MB disk cache
 * under the app cache directory. Retrofit gets two converter factories and an RxJava2 call
 * adapter. getCacheControl picks a Cache-Control value from the current connectivity, using the
 * stale-window constants declared near the bottom.
 */
package cn.rallerel.ht.shr.api;

import android.support.annotation.NonNull;

import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.util.LogUtil;
import cn.rallerel.ht.shr.util.NetUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {

    /**
     * Both timeouts are given in milliseconds through the TimeUnit passed to the builder, so 3000
     * means three seconds to connect and three seconds between reads.
     */
    public static final int CONNECT_TIME_OUT = 3000;
    public static final int READ_TIME_OUT = 3000;
    public Retrofit retrofit;
    /**
     * Retrofit-generated proxy for ApiService; every call made on it goes through the client and
     * converters set up in the constructor.
     */
    public ApiService movieService;

    /**
     * Runs once, from SingletonHolder; HTApp.getInstance() must already return the application
     * here, because its cache directory is read during construction.
     */
    private Api() {

        //创建拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(s -> LogUtil.d("===>DEVLOG_OkHttpClientOkHttpMessage:" + s));
        //设置 Debug Log 模式
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        //设置缓存路径
        File httpCacheDirectory = new File(HTApp.getInstance().getCacheDir(), "cache");
        //设置缓存 100M
        int cacheSize = 100 * 1024 * 1024;
        // Holds up to 100 * 1024 * 1024 = 104857600 bytes in a "cache" subdirectory of the app
        // cache dir; OkHttp evicts old entries once that size is passed.
        Cache cache = new Cache(httpCacheDirectory, cacheSize);

        Interceptor addHeaderInterceptor = chain -> {
            Request.Builder builder = chain.request().newBuilder();
            builder.addHeader("Connection", "close");
            return chain.proceed(builder.build());
        };

        // The logging interceptor runs at BODY level, so headers and bodies of requests and
        // responses are written through LogUtil.d.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .cache(cache);

        // Dates use the pattern yyyy-MM-dd'T'HH:mm:ssZ, where Z is a numeric zone offset such as
        // +0800; serializeNulls makes Gson write null fields as JSON null instead of dropping
        // them.
        final Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .serializeNulls()
                .create();

        // Retrofit asks converter factories in the order they were added, so
        // NullOnEmptyConverterFactory is consulted before Gson for each body. The base URL is the
        // system property ht.video when set, else ApiService.BASEURL; it must end with '/' for the
        // relative paths in ApiService to resolve under it.
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("ht.video", ApiService.BASEURL))
                .build();
        movieService = retrofit.create(ApiService.class);
    }

    /**
     * Returns the same instance on every call; the first call triggers SingletonHolder's class
     * initialization, which the JVM runs once even with concurrent callers.
     */
    public static Api getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 云端响应头拦截器，用来配置缓存策略
     */
    private final Interceptor mRewriteCacheControlInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String cacheControl = request.cacheControl().toString();
            if (!NetUtil.INSTANCE.isNetConnected(HTApp.getInstance())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            Response originalResponse = chain.proceed(request);
            if (NetUtil.INSTANCE.isNetConnected(HTApp.getInstance())) {
                //有网的时候读接口上的@Headers里的配置，你可以在这里进行统一的设置
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + CACHE_STALE_SEC)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };

    private static class SingletonHolder {
        private static final Api INSTANCE = new Api();
    }

    /**
     * 60 * 60 * 24 * 2 = 172800 seconds.
     */
    private static final long CACHE_STALE_SEC = 60 * 60 * 24 * 2;//这里设置硬盘存储2天，2天后自动从网络上获取数据
    /**
     * Resolves to "only-if-cached, max-stale=172800": answer from the cache only, accepting
     * entries up to two days past expiry.
     */
    private static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + CACHE_STALE_SEC;
    /**
     * 设置头
     */
    private static final String CACHE_CONTROL_AGE = "max-age=0";

    /**
     * Returns "max-age=0" while NetUtil reports a connection, otherwise CACHE_CONTROL_CACHE;
     * connectivity is checked on each call, so the result follows the current network state.
     */
    @NonNull
    public static String getCacheControl() {
        return NetUtil.INSTANCE.isNetConnected(HTApp.getInstance()) ? CACHE_CONTROL_AGE : CACHE_CONTROL_CACHE;
    }

}

// Stand-in for RxHttpUtils 2.x (not served by the registry): only the members this app calls.
package com.allen.library;

import android.app.Application;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 全局的 Retrofit：init(app).config() 设置 baseUrl 与 OkHttpClient，createApi 按它生成接口
 */
public class RxHttpUtils {
    private static final RxHttpUtils INSTANCE = new RxHttpUtils();

    private Application context;
    private String baseUrl;
    private OkHttpClient okClient;
    private Retrofit retrofit;

    public static RxHttpUtils getInstance() {
        return INSTANCE;
    }

    public RxHttpUtils init(Application app) {
        context = app;
        return this;
    }

    public RxHttpUtils config() {
        return this;
    }

    public synchronized RxHttpUtils setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        retrofit = null;
        return this;
    }

    public synchronized RxHttpUtils setOkClient(OkHttpClient okClient) {
        this.okClient = okClient;
        retrofit = null;
        return this;
    }

    public static <K> K createApi(Class<K> cls) {
        return INSTANCE.getRetrofit().create(cls);
    }

    private synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okClient != null ? okClient : new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}

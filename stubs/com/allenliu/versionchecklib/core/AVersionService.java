// Stand-in for CheckVersionLib 1.x (not served by the registry): only the members this app calls.
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AVersionService extends Service {
    public static final String VERSION_PARAMS_KEY = "VERSION_PARAMS_KEY";
    protected VersionParams versionParams;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        versionParams = (VersionParams) intent.getSerializableExtra(VERSION_PARAMS_KEY);
        requestVersionUrl();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 版本接口的返回内容，在主线程回调
     */
    public abstract void onResponses(AVersionService service, String response);

    private void requestVersionUrl() {
        // This stub always sends a plain GET with no headers or parameters, whereas
        // CheckVersionLib builds this request from the method, headers and parameters held in
        // VersionParams.
        Request request = new Request.Builder().url(versionParams.getRequestUrl()).build();
        AllenChecker.httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(AVersionService.this::stopSelf);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final String body = response.body().string();
                handler.post(() -> onResponses(AVersionService.this, body));
            }
        });
    }

    /**
     * 打开下载界面（VersionParams 里的自定义界面），并结束服务
     */
    public void showVersionDialog(String downloadUrl, String title, String updateMsg) {
        Intent intent = new Intent(getApplicationContext(), versionParams.getCustomDownloadActivityClass());
        intent.putExtra("text", updateMsg);
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("title", title);
        intent.putExtra(VERSION_PARAMS_KEY, versionParams);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }
}

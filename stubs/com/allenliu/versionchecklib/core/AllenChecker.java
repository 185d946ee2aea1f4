// Stand-in for CheckVersionLib 1.x (not served by the registry): only the members this app calls.
package com.allenliu.versionchecklib.core;

import android.content.Context;
import android.content.Intent;

import okhttp3.OkHttpClient;

public class AllenChecker {
    static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * 启动版本检查服务，由服务请求版本接口
     */
    public static void startVersionCheck(Context context, VersionParams versionParams) {
        Intent intent = new Intent(context, versionParams.getService());
        intent.putExtra(AVersionService.VERSION_PARAMS_KEY, versionParams);
        context.startService(intent);
    }
}

/*
 * Handles the version-check server response. It requires CODE to equal HttpCode.OK, maps DATA to a
 * VersionBean, records a forced update on HTApp, and asks the library to show the update dialog
 * only when the download URL starts with "http". Every other path, including parse errors, ends
 * with stopSelf.
 */
package cn.rallerel.ht.shr.service;

import android.text.TextUtils;

import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.http.HttpCode;
import cn.rallerel.ht.shr.util.LogUtil;

import com.allenliu.versionchecklib.core.AVersionService;
import com.google.gson.Gson;

import org.json.JSONObject;

public class UpdateService extends AVersionService {
    public UpdateService() {
    }

    @Override
    public void onResponses(AVersionService service, String response) {
        try {
            // An empty or null response stops the service without parsing.
            if (TextUtils.isEmpty(response)) {
                stopSelf();
                return;
            }
            LogUtil.d("=======response=" + response);
            JSONObject jsonObject = new JSONObject(response);
            // getString throws when CODE is missing, and the catch below then stops the service.
            if (jsonObject.getString("CODE").equals(HttpCode.OK)) {
                VersionBean versionBean = new Gson().fromJson(jsonObject.getString("DATA"), VersionBean.class);

                // Only the value 1 sets the flag; this method never clears it.
                if (versionBean.is_force_update() == 1) {
                    HTApp.getInstance().setForceUpdate(true);
                }
                // The startsWith("http") check accepts both http and https URLs.
                if (!TextUtils.isEmpty(versionBean.getApp_url()) && versionBean.getApp_url().startsWith("http")) {
                    // The title is the fixed prefix followed by the version; for example, version
                    // 2.1 gives "新版本升级2.1".
                    service.showVersionDialog(versionBean.getApp_url(), "新版本升级" + versionBean.getVersion(), versionBean.getRemark());
                } else {
                    stopSelf();
                }
            } else {
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
    }
}

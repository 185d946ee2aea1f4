// Stand-in for CheckVersionLib 1.x (not served by the registry): only the members this app calls.
package com.allenliu.versionchecklib.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.CommitClickListener;
import com.allenliu.versionchecklib.callback.DialogDismissListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class VersionDialogActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {
    protected Dialog versionDialog;
    protected Dialog loadingDialog;
    protected Dialog failDialog;
    private String downloadUrl;
    private String title;
    private String updateMsg;
    private VersionParams versionParams;
    private CommitClickListener commitListener;
    private DialogDismissListener cancelListener;
    private APKDownloadListener apkDownloadListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        updateMsg = getIntent().getStringExtra("text");
        downloadUrl = getIntent().getStringExtra("downloadUrl");
        versionParams = (VersionParams) getIntent().getSerializableExtra(AVersionService.VERSION_PARAMS_KEY);
        if (title != null && updateMsg != null && downloadUrl != null && versionParams != null) {
            showVersionDialog();
        }
    }

    public String getVersionUpdateMsg() {
        return updateMsg;
    }

    protected void showVersionDialog() {
        versionDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(updateMsg)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (commitListener != null) commitListener.onCommitClick();
                    dealAPK();
                })
                .setNegativeButton("取消", (dialog, which) -> finish())
                .create();
        versionDialog.setOnDismissListener(this);
        versionDialog.setCanceledOnTouchOutside(false);
        versionDialog.setCancelable(false);
        versionDialog.show();
    }

    public void showLoadingDialog(int currentProgress) {
        if (loadingDialog == null) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage("正在下载");
            progressDialog.setCancelable(false);
            loadingDialog = progressDialog;
        }
        ((ProgressDialog) loadingDialog).setProgress(currentProgress);
        loadingDialog.show();
    }

    public void showFailDialog() {
        if (failDialog == null) {
            failDialog = new AlertDialog.Builder(this).setMessage("下载失败，是否重试？")
                    .setPositiveButton("确定", (dialog, which) -> {
                        if (commitListener != null) commitListener.onCommitClick();
                        dealAPK();
                    })
                    .setNegativeButton("取消", null)
                    .create();
            failDialog.setOnDismissListener(this);
            failDialog.setCanceledOnTouchOutside(false);
            failDialog.setCancelable(false);
        }
        failDialog.show();
    }

    public void setApkDownloadListener(APKDownloadListener apkDownloadListener) {
        this.apkDownloadListener = apkDownloadListener;
    }

    public void setCommitClickListener(CommitClickListener commitListener) {
        this.commitListener = commitListener;
    }

    public void setDialogDimissListener(DialogDismissListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 下载安装包到 VersionParams 的下载目录，进度回调到下载框和 APKDownloadListener
     */
    public void dealAPK() {
        if (versionParams.isShowDownloadingDialog()) showLoadingDialog(0);
        File dir = new File(versionParams.getDownloadAPKPath());
        dir.mkdirs();
        final File file = new File(dir, getPackageName() + ".apk");
        Request request = new Request.Builder().url(downloadUrl).build();
        AllenChecker.httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> onDownloadFail());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    long total = body.contentLength();
                    long done = 0;
                    int last = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != last) {
                                last = progress;
                                handler.post(() -> onDownloading(progress));
                            }
                        }
                    }
                    handler.post(() -> onDownloadSuccess(file));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    private void onDownloading(int progress) {
        if (versionParams.isShowDownloadingDialog()) showLoadingDialog(progress);
        if (apkDownloadListener != null) apkDownloadListener.onDownloading(progress);
    }

    private void onDownloadSuccess(File file) {
        if (apkDownloadListener != null) apkDownloadListener.onDownloadSuccess(file);
        dismissAllDialog();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void onDownloadFail() {
        if (apkDownloadListener != null) apkDownloadListener.onDownloadFail();
        dismissAllDialog();
        showFailDialog();
    }

    private void dismissAllDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        if (versionDialog != null && versionDialog.isShowing()) versionDialog.dismiss();
        if (failDialog != null && failDialog.isShowing()) failDialog.dismiss();
    }

    /**
     * 提示框关闭且没有在下载时，结束界面
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (cancelListener != null) cancelListener.dialogDismiss(dialogInterface);
            finish();
        }
    }
}

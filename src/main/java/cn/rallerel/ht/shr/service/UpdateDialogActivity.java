/*
 * Customizes the version-check library's dialog activity. It shows a non-cancelable update prompt
 * from dialog_update, and it draws download progress in its own dialog unless isCustomDownloading
 * hands that back to the library. When the download succeeds, it finishes MainActivity if HTApp's
 * force-update flag is set. onCreate registers the activity as its own download, commit and
 * dismiss listener, so library events return to the methods below.
 */
package cn.rallerel.ht.shr.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.module.main.MainActivity;
import cn.rallerel.ht.shr.util.LogUtil;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.CommitClickListener;
import com.allenliu.versionchecklib.callback.DialogDismissListener;
import com.allenliu.versionchecklib.core.VersionDialogActivity;

import java.io.File;

public class UpdateDialogActivity extends VersionDialogActivity implements CommitClickListener, DialogDismissListener, APKDownloadListener {

    /**
     * Inflated once together with loadingDialog and reused, so each progress call updates the same
     * bar and text.
     */
    View loadingView;

    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, with this activity as the receiver of download, commit
        // and dismiss events.
        setApkDownloadListener(this);
        setCommitClickListener(this);
        setDialogDimissListener(this);
    }

    @Override
    public void onCommitClick() {
    }

    @Override
    public void dialogDismiss(DialogInterface dialogInterface) {
    }


    @Override
    public void onDownloadSuccess(File file) {
        // Runs on the library's success callback; whether anything closes depends on the
        // force-update flag.
        forceCloseAPP();
    }

    @Override
    public void onDownloading(int progress) {
        // Progress is only logged here; the visible bar is updated in showLoadingDialog.
        LogUtil.d("==========>" + progress);
    }

    @Override
    public void onDownloadFail() {

    }

    @Override
    public void showVersionDialog() {
        // Assigns the inherited versionDialog field, so the library's other handling of that field
        // applies to this custom dialog.
        versionDialog = new Dialog(this, R.style.ThemeSheet);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        ((TextView) view.findViewById(R.id.mTextVersionContent)).setText(getVersionUpdateMsg());
        view.findViewById(R.id.mBtnVersionUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt is dismissed before dealAPK hands control to the library, so it does
                // not stay above the download UI.
                versionDialog.dismiss();
                dealAPK();
            }
        });
        versionDialog.setContentView(view);
        versionDialog.setOnDismissListener(this);
        versionDialog.setCanceledOnTouchOutside(false);
        // With both cancel paths disabled, the update button is the only way to leave the prompt.
        versionDialog.setCancelable(false);
        versionDialog.show();


    }

    @Override
    public void showFailDialog() {
        super.showFailDialog();
    }

    @Override
    public void showLoadingDialog(int progress) {
        // When the static flag is true, the library's own loading dialog is used and the custom
        // views are never inflated.
        if (isCustomDownloading) {
            super.showLoadingDialog(progress);
        } else {
            // Built lazily on the first progress call and reused after that, since loadingDialog
            // is then non-null.
            if (loadingDialog == null) {
                loadingView = LayoutInflater.from(UpdateDialogActivity.this).inflate(R.layout.layout_downloading, null);

                loadingDialog = new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle("")
                        .setView(loadingView).create();
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            ProgressBar progressBar = loadingView.findViewById(R.id.mLoadProgressbar);
            ((TextView) loadingView.findViewById(R.id.mTxtProgress)).setText(progress + "%");
            progressBar.setProgress(progress);
            loadingDialog.show();
        }
    }

    /**
     * Static, so it is shared by every instance; its default of false selects the custom loading
     * dialog.
     */
    public static boolean isCustomDownloading = false;

    private void forceCloseAPP() {
        // The flag is set by UpdateService when the server marks the version as forced.
        if (HTApp.getInstance().getForceUpdate()) {
            MainActivity.mainActivity.finish();
        }
    }
}

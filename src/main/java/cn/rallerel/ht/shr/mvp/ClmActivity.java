/*
 * Base activity that inflates the subclass layout, registers itself with ActivityTaskManager until
 * onDestroy, binds ButterKnife views and then runs initView followed by initData. Subclasses with
 * a toolbar call one of the toolbar helpers, which fail fast when the layout lacks the expected
 * ids. versionUpdate asks for storage write permission and, once it is granted, empties the
 * download folder and hands an update check to AllenChecker. Setting mKeyBackEnable to false
 * disables the hardware back key.
 */
package cn.rallerel.ht.shr.mvp;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.service.UpdateDialogActivity;
import cn.rallerel.ht.shr.service.UpdateService;
import cn.rallerel.ht.shr.util.ActivityTaskManager;
import cn.rallerel.ht.shr.util.MD5;
import cn.rallerel.ht.shr.util.ToastUtil;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;

public abstract class ClmActivity extends RxAppCompatActivity {
    protected TextView mTitleView;
    public static ClmActivity mainActivity;
    private Intent mIntentService;

    /**
     * When false, onKeyDown consumes KEYCODE_BACK; the toolbar up arrow still reaches
     * onBackPressed, because onSupportNavigateUp calls it directly.
     */
    protected boolean mKeyBackEnable = true;

    @Nullable
    protected Toolbar mToolbar;

    protected abstract int getContentViewLayoutId();

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    protected void initData() {
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and views must be bound before initView
        // and initData run.
        setContentView(getContentViewLayoutId());
        ActivityTaskManager.getInstance().addActivity(this);
        ButterKnife.bind(this);
        initView(savedInstanceState);
        initData();

    }

    protected boolean needTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.getInstance().removeActivity(this);
    }

    /**
     * Call after onCreate has set the layout. The action bar's own title is hidden so that the
     * tv_title view carries the title, and showBack turns on the up arrow handled by
     * onSupportNavigateUp.
     */
    protected void initToolbar(boolean showBack) {
        mToolbar = findViewById(R.id.toolbar);
        if(mToolbar == null) throw new NullPointerException("ClmActivity: can't init toolbar without R.id.toolbar!");
        // mTitleView may stay null here; only the initToolBar overloads that set a title throw
        // when tv_title is missing.
        mTitleView = mToolbar.findViewById(R.id.tv_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
    }

    protected void initToolBar(boolean showBack, CharSequence title) {
        initToolbar(showBack);
        if(mTitleView == null) {
            throw new NullPointerException("ClmActivity: can't init titleView without R.id.tv_title!");
        } else {
            mTitleView.setText(title);
        }

    }

    protected void initToolBar(boolean showBack, @StringRes int titleId) {
        initToolbar(showBack);
        if(mTitleView == null) {
            throw new NullPointerException("ClmActivity: can't init titleView without R.id.tv_title!");
        } else {
            mTitleView.setText(titleId);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                !mKeyBackEnable) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onClick(View v) {
        finish();
    }

    public void versionUpdate() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one result for the single permission. A denial that can still be asked
        // again does nothing, while a permanent denial shows a toast pointing to the system
        // settings.
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
            if (permission.granted) {
                update();
            } else if (!permission.shouldShowRequestPermissionRationale) {
                ToastUtil.showToast("请在 设置-应用管理 中开启此应用的储存授权。");
            }
        });
    }

    private void update() {
        // The intent is built once and reused, so stopService can stop a download service started
        // by an earlier call before a new check begins.
        if (mIntentService == null) mIntentService = new Intent(this, UpdateService.class);
        stopService(mIntentService);

        // Downloads go to the huitong folder at the root of external storage, and its entries are
        // deleted first so a new download starts from an empty folder.
        File fileDir = new File(Environment.getExternalStorageDirectory(), "huitong");

        if (fileDir.exists() && fileDir.isDirectory()) {
            File[] files = fileDir.listFiles();
            for (File f : files) {
                f.delete();
            }
        }

        // The request URL is the ht.update system property, falling back to a default, with
        // MD5.getWrap() appended as the query string.
        VersionParams.Builder builder = new VersionParams.Builder()
                .setRequestUrl(System.getProperty("ht.update", "https://api.update.example/") + "?" + MD5.getWrap())
                .setCustomDownloadActivityClass(UpdateDialogActivity.class)
                .setDownloadAPKPath(fileDir.getPath())
                .setShowDownloadingDialog(true)
                .setService(UpdateService.class);
        AllenChecker.startVersionCheck(getApplication(), builder.build());
    }


}

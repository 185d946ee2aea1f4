/*
 * Adapts the generic request callbacks into onSuccess, onFailure and onError for one concrete
 * request, and dismisses an optional progress dialog when the request completes, errors or is
 * dropped for lack of network. A response counts as a success only when its code equals
 * HttpCode.OK.
 */
package cn.rallerel.ht.shr.http;

import android.app.Dialog;
import android.text.TextUtils;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.ResponseBean;
import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.module.login.LoginActivity;
import cn.rallerel.ht.shr.util.ToastUtil;

import com.blankj.utilcode.util.NetworkUtils;

import io.reactivex.disposables.Disposable;

public abstract class ResponseObserver<T> extends BaseResponseObserver<T> {

    /**
     * Null when the no-argument constructor is used; dismissLoading then does nothing.
     */
    private Dialog mProgressDialog;


    public ResponseObserver() {
    }

    public ResponseObserver(Dialog dialog) {
        this.mProgressDialog = dialog;
    }

    /**
     * 请求成功
     *
     * @param data
     */
    protected abstract void onSuccess(T data);

    /**
     * 请求错误
     *
     * @param errorMsg
     */
    protected void onError(String errorMsg) {
        // Shows the generic network error text; errorMsg itself is not displayed.
        ToastUtil.showToast(R.string.net_err);
    }

    /**
     * 服务器返回错误
     *
     * @param errorMsg
     */
    protected void onFailure(String code, final String errorMsg) {
        if (!TextUtils.isEmpty(code)) {
            if ("logout1".equals(code) || "logout2".equals(code) || "logout3".equals(code)) {
                // The three logout codes open the login screen, posted to the UI thread of the
                // main context.
                HTApp.mainContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity.start(HTApp.mainContext);
                    }
                });
            }
        }

        // Messages containing "API" are not shown to the user.
        if (!errorMsg.contains("API"))
            ToastUtil.showToast(errorMsg);
    }


    @Override
    public void doOnSubscribe(Disposable d) {
        // When offline, the dialog is closed, onError gets the network error text and the
        // subscription is disposed at once.
        if (!NetworkUtils.isConnected()) {
            dismissLoading();
            onError(HTApp.getContext().getString(R.string.net_err));
            d.dispose();
        }
    }

    @Override
    public void doOnError(String message) {
        dismissLoading();
        onError(message);
    }

    @Override
    public void doOnNext(ResponseBean<T> t) {
        // TextUtils.equals treats a null code as unequal, so such a response goes to onFailure.
        if (TextUtils.equals(HttpCode.OK, t.getCode())) {
            onSuccess(t.getData());
        } else {
            onFailure(t.getCode(), t.getMessage());
        }
    }

    @Override
    public void doOnCompleted() {
        dismissLoading();
    }

    private void dismissLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}

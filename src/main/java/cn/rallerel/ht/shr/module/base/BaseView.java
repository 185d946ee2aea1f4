package cn.rallerel.ht.shr.module.base;

import android.app.Dialog;
import android.support.annotation.StringRes;

import cn.rallerel.ht.shr.bean.ResponseBean;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * What every presenter of this package may ask of its screen.
 */
public interface BaseView {

    /**
     * 绑定生命周期: the request ends when the screen is destroyed.
     */
    <T> LifecycleTransformer<ResponseBean<T>> bindLifecycle();

    /**
     * 加载进度框, the one last configured by the two below
     */
    Dialog getProgressDialog();

    Dialog getProgressDialog(@StringRes int resId);

    Dialog getProgressDialog(CharSequence message);
}

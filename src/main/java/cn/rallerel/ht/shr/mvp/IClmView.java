package cn.rallerel.ht.shr.mvp;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * @param <T> presenter
 */
public interface IClmView<T> {

    /**
     * 提供实例化的Presenter
     *
     * @param presenter IPresenter
     */
    void setPresenter(T presenter);

    /**
     * 绑定生命周期
     *
     * @param <T> LifecycleTransformer
     */
    <T> LifecycleTransformer<T> bindToLife();

    /**
     * 获取context
     *
     * @return context
     */
    Context getContext();

    /**
     * 获取加载进度框
     *
     * @return ProgressDialog
     */
    Dialog getProgressDialog();

    /**
     * 获取加载进度框
     *
     * @param resId message
     * @return ProgressDialog
     */
    Dialog getProgressDialog(@StringRes int resId);

    /**
     * 获取加载进度框
     *
     * @param message message
     * @return ProgressDialog
     */
    Dialog getProgressDialog(CharSequence message);

    void finishActivity();

    /**
     * The text and string-resource overloads let a presenter show a message through the view
     * without its own Context.
     */
    void showToast(String text);

    void showToast(@StringRes int resId);

}

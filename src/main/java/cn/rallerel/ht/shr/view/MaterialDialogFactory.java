/*
 * Builds indeterminate progress dialogs from a string resource or text.
 */
package cn.rallerel.ht.shr.view;

import android.content.Context;
import android.support.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Clm包 [ 进度对话框 ]
 */
public class MaterialDialogFactory {

    public static MaterialDialog getProgressDialog(Context context, @StringRes int strResId) {
        // Resolves the resource through the context and then uses the text overload.
        return getProgressDialog(context, context.getString(strResId));
    }

    /**
     * Indeterminate; the text can be changed later with setContent.
     */
    public static MaterialDialog getProgressDialog(Context context, CharSequence message) {
        // progress(true, 0) makes the dialog indeterminate. build does not show it, so the caller
        // must call show.
        return new MaterialDialog.Builder(context)
                .content(message)
                .progress(true, 0)
                .build();
    }
}

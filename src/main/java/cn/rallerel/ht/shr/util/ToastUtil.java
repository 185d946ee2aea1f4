package cn.rallerel.ht.shr.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import cn.rallerel.ht.shr.global.HTApp;

/**
 * 吐司: callable from any thread, the toast is shown on the main thread.
 */
public class ToastUtil {

    /**
     * Bound to the main looper, so posted toasts run on the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showToast(String text) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // On the main thread the toast is shown at once, without a post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(HTApp.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            sHandler.post(() -> Toast.makeText(HTApp.getContext(), text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(@StringRes int resId) {
        // An unknown resource id makes getString throw.
        showToast(HTApp.getContext().getString(resId));
    }
}

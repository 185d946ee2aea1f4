package cn.rallerel.ht.shr.util;

import android.app.Activity;

public class AppExitUtil {

    private static long mExitTime;

    /**
     * 再按一次退出: the first back press only shows a hint, a second one within 2 s finishes.
     */
    public static void exitApp(Activity activity) {
        if (System.currentTimeMillis() - mExitTime > 2000) {
            ToastUtil.showToast("再按一次退出程序");
            mExitTime = System.currentTimeMillis();
        } else {
            activity.finish();
        }
    }
}

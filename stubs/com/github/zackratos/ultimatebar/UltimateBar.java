// Stand-in for UltimateBar 2.x (not served by the registry): only the members this app calls.
package com.github.zackratos.ultimatebar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 透明状态栏：内容延伸到状态栏下，状态栏取给定颜色与透明度
 */
public class UltimateBar {
    private final Activity activity;
    private final int statusColor;
    private final int statusAlpha;

    private UltimateBar(Activity activity, int statusColor, int statusAlpha) {
        this.activity = activity;
        this.statusColor = statusColor;
        this.statusAlpha = statusAlpha;
    }

    public static TransparentBuilder newTransparentBuilder() {
        return new TransparentBuilder();
    }

    public void apply() {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.argb(statusAlpha, Color.red(statusColor), Color.green(statusColor), Color.blue(statusColor)));
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static class TransparentBuilder {
        private int statusColor = Color.TRANSPARENT;
        private int statusAlpha = 0;

        public TransparentBuilder statusColor(int statusColor) {
            this.statusColor = statusColor;
            return this;
        }

        /** 0 全透明，255 不透明 */
        public TransparentBuilder statusAlpha(int statusAlpha) {
            this.statusAlpha = statusAlpha;
            return this;
        }

        public UltimateBar build(Activity activity) {
            return new UltimateBar(activity, statusColor, statusAlpha);
        }
    }
}

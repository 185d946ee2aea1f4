/*
 * Shows the notification screen. It adds MessageFragment to the container and gives it a
 * MessagePresenter, the same way the other single-fragment activities do. Before the layout id is
 * returned, the window is set to draw under the status bar.
 */
package cn.rallerel.ht.shr.module.message;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.mvp.ClmActivity;
import cn.rallerel.ht.shr.util.FragmentUtil;

/**
 * 通知提醒
 */
public class MessageActivity extends ClmActivity {

    @Override
    protected int getContentViewLayoutId() {
        // From Lollipop on, the translucent status flag is cleared and the decor view is laid out
        // fullscreen with stable insets. Content therefore extends behind the status bar, whose
        // background the window now draws itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        return R.layout.activity_no_title;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        MessageFragment fragment = MessageFragment.newInstance();
        FragmentUtil.add(getSupportFragmentManager(), fragment, R.id.fl_container, "fragment");
        new MessagePresenter(fragment);
    }

    /**
     * Starts the screen with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }
}

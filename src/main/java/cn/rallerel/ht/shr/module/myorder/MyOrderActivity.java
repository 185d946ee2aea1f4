/*
 * Hosts a single water-order list in a container with no title bar, drawing under a transparent
 * status bar on API 21 and later. The fragment is added first, and its presenter is created after
 * and handed the fragment. A click handled here closes the screen.
 */
package cn.rallerel.ht.shr.module.myorder;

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
 * 订单
 */
public class MyOrderActivity extends ClmActivity {


    @Override
    protected int getContentViewLayoutId() {
        // The layout-fullscreen and layout-stable flags let content extend under the status bar,
        // and the bar-background flag lets the app paint that bar.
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
        WaterOrderFragment fragment = WaterOrderFragment.newInstance();
        FragmentUtil.add(getSupportFragmentManager(), fragment, R.id.fl_container, "fragment");
        // The presenter is not kept in a field; it receives the fragment through its constructor.
        new WaterOrderPresenter(fragment);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        finish();
    }

}

/*
 * Hosts the outgoing-call screen. start puts the chosen contact into the intent extras under
 * "ContactBean". On creation the activity adds a CallFragment to its container and builds a
 * CallPresenter from that fragment and the same extras. The window has no title and is drawn under
 * the status bar.
 */
package cn.rallerel.ht.shr.module.call;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.ContactBean;
import cn.rallerel.ht.shr.mvp.ClmActivity;
import cn.rallerel.ht.shr.util.FragmentUtil;

public class CallActivity extends ClmActivity {

    @Override
    protected int getContentViewLayoutId() {
        // requestFeature has to run before the content view is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // On API 21 and up, the translucent status flag is replaced by a drawn status bar
        // background, and the layout extends under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //布局延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        return R.layout.activity_no_title;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        CallFragment callFragment = CallFragment.newInstance();
        FragmentUtil.add(getSupportFragmentManager(), callFragment, R.id.fl_container, "fragment");
        // The presenter reads the contact from these extras, so the activity must be started
        // through start or with an equivalent bundle.
        new CallPresenter(callFragment, getIntent().getExtras());
    }

    public static void start(Context context, ContactBean contactBean) {
        Intent intent = new Intent(context, CallActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ContactBean", contactBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}

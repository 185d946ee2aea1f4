/*
 * Hosts the contact-detail screen. start() packs a ContactBean into the launch intent under the
 * key "ContactBean", and initView adds a ContactDetailFragment and builds a ContactDetailPresenter
 * from the same extras. The presenter reads that key, so the activity must be launched with it.
 */
package cn.rallerel.ht.shr.module.detail;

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

/**
 * 联系人详情 Activity
 */

public class ContactDetailActivity extends ClmActivity {

    public static void start(Context context, ContactBean contact) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ContactBean", contact);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutId() {
        //设置全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the content is laid out behind a transparent status bar. This
            // runs as a side effect before the layout id is returned.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        return R.layout.activity_no_title;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ContactDetailFragment fragment = ContactDetailFragment.newInstance();
        FragmentUtil.add(getSupportFragmentManager(), fragment, R.id.fl_container, "fragment");
        // The presenter is not kept in a field here. Its extras come from the intent built by
        // start().
        new ContactDetailPresenter(fragment, getIntent().getExtras());
    }

}

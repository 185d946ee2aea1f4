/*
 * Hosts the phone login screen. initView builds a LoginFragment from the "OpenId" and "Unionid"
 * intent extras and adds it to fl_container. It then wraps that fragment in a LoginPresenter and
 * makes the status bar transparent.
 */
package cn.rallerel.ht.shr.module.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.mvp.ClmActivity;
import cn.rallerel.ht.shr.util.FragmentUtil;

import com.github.zackratos.ultimatebar.UltimateBar;

/**
 * @describe 登录page
 */
public class LoginActivity extends ClmActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Missing extras arrive as null, and newInstance turns them into empty strings, which the
        // fragment treats as plain phone login.
        LoginFragment fragment = LoginFragment.newInstance(getIntent().getStringExtra("OpenId"), getIntent().getStringExtra("Unionid"));
        FragmentUtil.add(getSupportFragmentManager(), fragment, R.id.fl_container, "login_fragment");
        // The presenter is created only after the fragment is added; the activity keeps no
        // reference to it.
        new LoginPresenter(fragment);
        //使用透明状态栏
        UltimateBar.newTransparentBuilder()
                .statusColor(Color.GREEN)
                .statusAlpha(0)
                .build(this)
                .apply();
    }

    /**
     * Opens LoginWxActivity with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, LoginWxActivity.class);
        context.startActivity(starter);
    }
}

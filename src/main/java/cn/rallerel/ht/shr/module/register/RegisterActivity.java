/*
 * Opens the registration screen by reusing the login layout and LoginFragment, driven by
 * RegisterPresenter instead of a login presenter, under a transparent status bar.
 */
package cn.rallerel.ht.shr.module.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.module.login.LoginFragment;
import cn.rallerel.ht.shr.mvp.ClmActivity;
import cn.rallerel.ht.shr.util.FragmentUtil;

import com.github.zackratos.ultimatebar.UltimateBar;

public class RegisterActivity extends ClmActivity {


	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView(@Nullable Bundle savedInstanceState) {
		// The fragment is added under the tag login_fragment into fl_container, then handed to
		// RegisterPresenter as its LoginContract view.
		LoginFragment fragment = LoginFragment.newInstance("", "");
		FragmentUtil.add(getSupportFragmentManager(), fragment, R.id.fl_container, "login_fragment");
		//创建mPresenter
		new RegisterPresenter(fragment);
		//透明状态栏
		UltimateBar.newTransparentBuilder()
				.statusColor(Color.GREEN)
				.statusAlpha(0)
				.build(this)
				.apply();
	}

	/**
	 * Convenience launcher; no extras are put on the intent.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, RegisterActivity.class));
	}
}

/*
 * Full-screen host for a goods detail page. start puts a good ID and a title into the Intent.
 * initView reads them back, builds the detail fragment, adds it to fl_container under the tag
 * "fragment", and creates a WaterCleanerDetailPresenter for that fragment.
 */
package cn.rallerel.ht.shr.module.main.life;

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

public class WaterCleanerDetailActivity extends ClmActivity {

	@Override
	protected int getContentViewLayoutId() {
		// On API 21 and later, the translucent status flag is cleared and the layout is drawn
		// behind the status bar with a stable inset, while the window draws the system bar
		// backgrounds.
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
		WaterCleanerDetailFragment fragment =
				WaterCleanerDetailFragment.newInstance(getIntent().getStringExtra(WaterCleanerDetailFragment.KEY_GOOD_ID),getIntent().getStringExtra(WaterCleanerDetailFragment.KEY_TITLE)
		);
		FragmentUtil.add(getSupportFragmentManager(), fragment, R.id.fl_container, "fragment");
		// The activity does not keep the presenter instance; only the fragment is passed to it.
		new WaterCleanerDetailPresenter(fragment);
	}

	public static void start(Context context, String goodId,String title) {
		Intent starter = new Intent(context, WaterCleanerDetailActivity.class);
		starter.putExtra(WaterCleanerDetailFragment.KEY_GOOD_ID, goodId);
		// KEY_TITLE is "Title", the same literal the fragment reads in initView.
		starter.putExtra(WaterCleanerDetailFragment.KEY_TITLE,title);
		context.startActivity(starter);
	}
}

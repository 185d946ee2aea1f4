/*
 * Shows one image whose address arrives in the launching intent's "image" extra, loaded with Glide
 * into the mImg view of the activity_question layout.
 */
package cn.rallerel.ht.shr.module.income;

import android.widget.ImageView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.module.base.BaseActivity;
import cn.rallerel.ht.shr.module.base.BaseView;
import cn.rallerel.ht.shr.module.base.Presenter;

import com.bumptech.glide.Glide;

/**
 *@describe 资源配置
 */
public class ResourcesActivity extends BaseActivity<Presenter> implements BaseView {
    @Override
    protected void initView() {
        String image = getIntent().getStringExtra("image");
        ImageView mImg = findViewById(R.id.mImg);
        // Glide is given the application context, so the load is not tied to this activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(image).into(mImg);

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_question;
    }




}

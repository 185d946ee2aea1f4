/*
 * Hosts the merchant list screen. The layout supplies a container, initView adds BusinessFragment
 * to it, and then builds BusinessPresenter around that fragment.
 */
package cn.rallerel.ht.shr.module.business;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.mvp.ClmActivity;
import cn.rallerel.ht.shr.util.FragmentUtil;

/**
 * 我的商户
 */
public class BusinessActivity extends ClmActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_no_title;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        BusinessFragment fragment = BusinessFragment.newInstance();
        FragmentUtil.add(getSupportFragmentManager(), fragment, R.id.fl_container, "fragment");
        // The presenter is not kept in a field here; it is only passed the fragment.
        new BusinessPresenter(fragment);
    }
}

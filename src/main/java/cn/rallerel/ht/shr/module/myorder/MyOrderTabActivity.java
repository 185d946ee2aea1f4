/*
 * Shows the order screen. It adds MyOrderFragment to fl_container and constructs MyOrderPresenter
 * with that fragment; the presenter is not kept.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.mvp.ClmActivity;
import cn.rallerel.ht.shr.util.FragmentUtil;

/**
 * 订单: 话费订单和净水器订单两个标签
 */
public class MyOrderTabActivity extends ClmActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_no_title;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        MyOrderFragment fragment = MyOrderFragment.newInstance();
        // The tag "fragment" is the same one the other hosting activities use, so it only has to
        // be unique within this activity.
        FragmentUtil.add(getSupportFragmentManager(), fragment, R.id.fl_container, "fragment");
        new MyOrderPresenter(fragment);
    }
}

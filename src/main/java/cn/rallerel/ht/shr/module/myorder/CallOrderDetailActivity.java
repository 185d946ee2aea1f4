/*
 * Hosts the call-order detail screen: start puts the order id in the Intent under KEY_ORDER_ID,
 * and initView passes it to a new detail fragment placed in fl_container and creates that
 * fragment's presenter.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.mvp.ClmActivity;
import cn.rallerel.ht.shr.util.FragmentUtil;

/**
 * ================================================
 * 呼叫订单详情
 * ================================================
 */
public class CallOrderDetailActivity extends ClmActivity{

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_no_title;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        CallOrderDetailFragment fragment = CallOrderDetailFragment.newInstance(getIntent().getStringExtra("KEY_ORDER_ID"));
        FragmentUtil.add(getSupportFragmentManager(),fragment,R.id.fl_container,"fragment");
        // The presenter gets the fragment as its view; the fragment's initView calls mPresenter,
        // so this has to happen before that view is built.
        new CallOrderDetailPresenter(fragment);
    }

    public static void start(Context ctx,String orderId){
        Intent i = new Intent(ctx,CallOrderDetailActivity.class);
        i.putExtra("KEY_ORDER_ID", orderId);
        ctx.startActivity(i);
    }
}

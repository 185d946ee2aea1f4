/*
 * Shows the agent screen. It puts AgentFragment into the container of the title-less layout and
 * then constructs AgentPresenter with that fragment.
 */
package cn.rallerel.ht.shr.module.myagent;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.mvp.ClmActivity;
import cn.rallerel.ht.shr.util.FragmentUtil;

/**
 * 我的代理
 */
public class AgentActivity extends ClmActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_no_title;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        AgentFragment fragment = AgentFragment.newInstance();
        FragmentUtil.add(getSupportFragmentManager(), fragment, R.id.fl_container, "fragment");
        // The presenter instance is not stored by the activity.
        new AgentPresenter(fragment);
    }
}

/*
 * Reuses the item_agent row layout to list BusinessBean members by name and time. It hides the
 * avatar and price views that the layout also contains.
 */
package cn.rallerel.ht.shr.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.BusinessBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BusinessAdapter extends BaseQuickAdapter<BusinessBean, BaseViewHolder> {

    public BusinessAdapter(@Nullable List<BusinessBean> data) {
        super(R.layout.item_agent, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessBean item) {
        helper.setText(R.id.agent_number, item.getMember_name());
        helper.setText(R.id.agent_time, item.getMember_time());
        // Hidden on each bind, because this adapter has no avatar or amount to show in the shared
        // layout.
        helper.getView(R.id.item_agent_iv).setVisibility(View.GONE);
        helper.getView(R.id.agent_price).setVisibility(View.GONE);
    }
}

/*
 * Binds AgentDataBean rows into the item_agent layout and has two display modes chosen by the
 * isRebate flag. The default mode shows the member mobile, the order amount and an avatar loaded
 * with Glide. Rebate mode shows the member name and the real amount, and hides the avatar. convert
 * reads the flag for each row as it binds, so rows already bound keep their old mode until they
 * are bound again.
 */
package cn.rallerel.ht.shr.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.AgentDataBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @FileName: cn.rallerel.ht.shr.adapter.AgentAdapter.java
 */
public class AgentAdapter extends BaseQuickAdapter<AgentDataBean, BaseViewHolder> {

    /**
     * False by default, so rows use the mobile and avatar mode unless setRebate(true) is called.
     */
    private boolean isRebate;

    public AgentAdapter(@Nullable List<AgentDataBean> data) {
        super(R.layout.item_agent,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AgentDataBean item) {
        if(!isRebate) {
            helper.setText(R.id.agent_number, item.getMember_mobile());
            helper.setText(R.id.agent_time, item.getAdd_time());
            helper.setText(R.id.agent_price, "￥" + item.getOrder_amount());
            ImageView imageView = helper.getView(R.id.item_agent_iv);
            // Set to visible on every bind, because a recycled view may have been hidden by rebate
            // mode.
            imageView.setVisibility(View.VISIBLE);
            Glide.with(helper.itemView.getContext()).load(item.getMember_avatar()).into(imageView);
        }else{
            helper.setText(R.id.agent_number, item.getMember_name());
            helper.setText(R.id.agent_time, item.getAdd_time());
            helper.setText(R.id.agent_price, "￥" + item.getReal_amount());
            ImageView imageView = helper.getView(R.id.item_agent_iv);
            // Hidden explicitly, since a recycled view may still be visible from the default mode.
            imageView.setVisibility(View.GONE);
        }
    }

    public boolean isRebate() {
        return isRebate;
    }

    public void setRebate(boolean rebate) {
        isRebate = rebate;
    }
}

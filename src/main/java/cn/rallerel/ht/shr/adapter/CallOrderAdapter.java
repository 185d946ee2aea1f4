/*
 * Shows CallOrderBean purchase orders in item_call_card rows and loads the goods image with Glide.
 * The order_state text also decides how the action button looks. Finished or recharged orders get
 * the delete label in grey tones, and any other state gets the recharge label in orange.
 */
package cn.rallerel.ht.shr.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.CallOrderBean;
import cn.rallerel.ht.shr.global.HTApp;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @FileName: cn.rallerel.ht.shr.adapter.CallOrderAdapter.java
 */
public class CallOrderAdapter extends BaseQuickAdapter<CallOrderBean, BaseViewHolder> {
    public CallOrderAdapter(@Nullable List<CallOrderBean> data) {
        super(R.layout.item_call_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallOrderBean item) {
        helper.setText(R.id.card_title, item.getGoods_name());
        helper.setText(R.id.card_statu, item.getOrder_state());
        helper.setText(R.id.card_name, item.getBuyer_msg());
        helper.setText(R.id.card_price, item.getOrder_amount());
        helper.setText(R.id.recharge_time, "购买时间：" + item.getAdd_time());


        // Compared after trim against these exact state strings, so any other wording falls to the
        // recharge branch. order_state must not be null, since trim is called on it.
        if(item.getOrder_state().trim().equals("已完成") || item.getOrder_state().trim().equals("已充值")) {
            helper.setText(R.id.recharge_btn, R.string.my_order_del_button);
            // Colours are resolved through HTApp's context rather than the row view's context.
            // Both the button and the status text are set in each branch, so recycled rows never
            // keep the other branch's colours.
            helper.setTextColor(R.id.recharge_btn, HTApp.getContext().getResources().getColor(R.color.color_333333));
            helper.setTextColor(R.id.card_statu, HTApp.getContext().getResources().getColor(R.color.color_999999));
        }else{
            helper.setText(R.id.recharge_btn,R.string.my_order_recharge_button);
            helper.setTextColor(R.id.recharge_btn, HTApp.getContext().getResources().getColor(R.color.color_ff7800));
            helper.setTextColor(R.id.card_statu, HTApp.getContext().getResources().getColor(R.color.color_ff7800));
        }

        ImageView icon_iv = helper.getView(R.id.call_icon_iv);
        // Glide is tied to the row view's context, so the image load follows that screen's
        // lifecycle.
        Glide.with(helper.itemView.getContext()).load(item.getGoods_image()).into(icon_iv);
    }
}

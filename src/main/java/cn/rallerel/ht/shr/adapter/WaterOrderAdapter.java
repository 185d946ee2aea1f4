/*
 * Shows orders in item_water_order rows with the recipient, address, goods, amount and purchase
 * time, and loads the goods image with Glide. service_status decides the status colour and whether
 * the install button row is shown. Taps on that button go to the IApplyInstallListener set through
 * setInstallListener, which receives the row position and the order.
 */
package cn.rallerel.ht.shr.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.CallOrderBean;
import cn.rallerel.ht.shr.global.HTApp;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @FileName: cn.rallerel.ht.shr.adapter.WaterOrderAdapter.java
 */
public class WaterOrderAdapter extends BaseQuickAdapter<CallOrderBean, BaseViewHolder> {

    /**
     * May be null. Install taps are ignored until setInstallListener is called.
     */
    private IApplyInstallListener mInstallListener;

    public WaterOrderAdapter(@Nullable List<CallOrderBean> data) {
        super(R.layout.item_water_order, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CallOrderBean item) {
        helper.setText(R.id.person_name_tv, "收货人:" + item.getPerson_name());
        helper.setText(R.id.person_tel_tv, item.getPerson_tel());
        helper.setText(R.id.addr_tv, item.getAddr());
        helper.setText(R.id.card_title, item.getGoods_name());
        helper.setText(R.id.card_statu, item.getOrder_state());
        helper.setText(R.id.card_name, item.getBuyer_msg());
        helper.setText(R.id.card_price, item.getOrder_amount());
        helper.setText(R.id.price_tv, "合计:" + item.getOrder_amount());
        helper.setText(R.id.recharge_time, "购买时间：" + item.getAdd_time());

        // Status "0" shows the button row with orange status text. Status "1" hides the row and
        // keeps orange. Any other value hides the row and uses green. service_status must not be
        // null, since equals is called on it.
        if (item.getService_status().equals("0")) {
            helper.setTextColor(R.id.card_statu, HTApp.getContext().getResources().getColor(R.color.color_ff7800));
            helper.getView(R.id.button_layout).setVisibility(View.VISIBLE);
            // A new listener is attached on each bind, so it captures the item and holder
            // currently in this row.
            helper.getView(R.id.install_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInstallListener != null) {
                        // The position is read when the click happens, not when the row is bound.
                        mInstallListener.onClickInstall(helper.getPosition(), item);
                    }
                }
            });
        } else if(item.getService_status().equals("1")) {
            helper.setTextColor(R.id.card_statu, HTApp.getContext().getResources().getColor(R.color.color_ff7800));
            helper.getView(R.id.button_layout).setVisibility(View.GONE);
        }else{
            helper.setTextColor(R.id.card_statu, HTApp.getContext().getResources().getColor(R.color.color_1eaa01));
            helper.getView(R.id.button_layout).setVisibility(View.GONE);
        }

        ImageView icon_iv = helper.getView(R.id.call_icon_iv);
        Glide.with(helper.itemView.getContext()).load(item.getGoods_image()).into(icon_iv);
    }

    public void setInstallListener(IApplyInstallListener installListener) {
        mInstallListener = installListener;
    }

    /**
     * Callback for install taps. position is the holder's position at the moment of the tap.
     */
    public interface IApplyInstallListener {
        void onClickInstall(int position, CallOrderBean item);
    }
}

/*
 * Builds menu tiles from AdBean items. Each name goes into tv_water, and each image is loaded into
 * head_iv with Glide.
 */
package cn.rallerel.ht.shr.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.AdBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @FileName: cn.rallerel.ht.shr.adapter.LifeMenuAdapter.java
 */
public class LifeMenuAdapter extends BaseQuickAdapter<AdBean, BaseViewHolder> {
    public LifeMenuAdapter(@Nullable List<AdBean> data) {
        super(R.layout.life_item_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdBean item) {
        helper.setText(R.id.tv_water,item.getName());
        ImageView head_iv = helper.getView(R.id.head_iv);
        // The load is tied to the row view's context, so it follows the hosting screen's
        // lifecycle.
        Glide.with(helper.itemView.getContext()).load(item.getImage()).into(head_iv);
    }
}

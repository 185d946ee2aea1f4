/*
 * Binds phone-number strings into detail header rows. It wires the SMS, in-app dial and normal
 * dial buttons as child click targets.
 */
package cn.rallerel.ht.shr.adapter;

import android.support.annotation.Nullable;

import cn.rallerel.ht.shr.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @FileName: cn.rallerel.ht.shr.adapter.DetailHeaderAdapter.java
 */
public class DetailHeaderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DetailHeaderAdapter(@Nullable List<String> data) {
        super(R.layout.item_detail_header, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_number, item);
        // These calls only register the ids. The host handles taps through the adapter's child
        // click listener and tells the three buttons apart by view id.
        helper.addOnClickListener(R.id.tv_sms)
                .addOnClickListener(R.id.tv_ht_dial)
                .addOnClickListener(R.id.tv_nor_dial);
    }
}

/*
 * Numbers CallLogBean rows by their position and shows the call number, timestamp and cost.
 */
package cn.rallerel.ht.shr.adapter;

import android.support.annotation.Nullable;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.CallLogBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @FileName: cn.rallerel.ht.shr.adapter.WordListAdapter.java
 */
public class WordListAdapter extends BaseQuickAdapter<CallLogBean, BaseViewHolder> {

    public WordListAdapter(@Nullable List<CallLogBean> data) {
        super(R.layout.item_word_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallLogBean item) {
        // The index is one-based: position 0 shows 1.
        helper.setText(R.id.word_list_index,  (helper.getPosition()+1) + "");
        helper.setText(R.id.word_list_number, item.getCall_number());
        helper.setText(R.id.word_list_time, item.getS_stamp());
        // The cost string is parsed with Float.valueOf and shown with two decimals. For example,
        // "1.5" becomes "1.50元". A non-numeric cost throws NumberFormatException.
        helper.setText(R.id.word_list_price, String.format("%.2f", Float.valueOf(item.getCost())) + "元");
    }
}

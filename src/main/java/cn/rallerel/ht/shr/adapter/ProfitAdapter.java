/*
 * Displays ProfitBean earnings rows with the add time, an amount prefixed with the yuan sign, and
 * an optional member phone number.
 */
package cn.rallerel.ht.shr.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.ProfitBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @FileName: cn.rallerel.ht.shr.adapter.ProfitAdapter.java
 */
public class ProfitAdapter extends BaseQuickAdapter<ProfitBean, BaseViewHolder> {

    public ProfitAdapter(@Nullable List<ProfitBean> data) {
        super(R.layout.item_profit, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfitBean item) {
        // Visibility is set in both branches, so a recycled row that was hidden shows again for
        // the next item. Null and empty mobiles both hide the number.
        if(TextUtils.isEmpty(item.getMember_mobile())){
            helper.getView(R.id.phone_number).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.phone_number).setVisibility(View.VISIBLE);
            helper.setText(R.id.phone_number, item.getMember_mobile());
        }
        helper.setText(R.id.time_tv, item.getAdd_time());
        // The money value is joined to the yuan sign exactly as given, with no number formatting.
        helper.setText(R.id.price_tv, "￥" + item.getMoney());
    }
}

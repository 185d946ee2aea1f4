/*
 * Fills withdrawal rows with the add time, member name, amount prefixed with the yuan sign, bank
 * name and payment state. Each value is taken straight from the WithdrawalRecord getters.
 */
package cn.rallerel.ht.shr.adapter;

import android.support.annotation.Nullable;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.WithdrawalRecord;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @FileName: cn.rallerel.ht.shr.adapter.WithDrawalAdapter.java
 * 提现列表
 */
public class WithDrawalAdapter extends BaseQuickAdapter<WithdrawalRecord, BaseViewHolder> {

    public WithDrawalAdapter(@Nullable List<WithdrawalRecord> data) {
        super(R.layout.item_withdrawal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawalRecord item) {
        helper.setText(R.id.time_tv,item.getPdc_add_time());
        helper.setText(R.id.phone_tv,item.getPdc_member_name());
        helper.setText(R.id.money_tv,"￥"+item.getPdc_amount());
        helper.setText(R.id.bank_name,item.getPdc_bank_name());
        // The payment state is shown as the exact text the record holds, with no mapping.
        helper.setText(R.id.statue,item.getPdc_payment_state());
    }
}

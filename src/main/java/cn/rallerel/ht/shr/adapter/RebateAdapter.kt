/*
 * Binds ProfitBean items into a three-text-view record row. An index passed at construction
 * chooses which fields fill the views.
 */
package cn.rallerel.ht.shr.adapter

import android.support.annotation.LayoutRes
import android.text.TextUtils

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.bean.ProfitBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RebateAdapter : BaseQuickAdapter<ProfitBean, BaseViewHolder> {

    /**
     * Read by convert: 1 shows mobile, add_time and money, and any other value, including the
     * default 0 from the layout constructor, shows real_amount, radio and amount.
     */
    private var index = 0

    constructor(data: List<ProfitBean>, index: Int) : super(R.layout.item_record_list, data) {
        this.index = index
    }

    constructor(@LayoutRes layoutResId: Int, data: List<ProfitBean>?) : super(layoutResId, data)

    override fun convert(helper: BaseViewHolder, item: ProfitBean) {
        if (index == 1) {
            // An empty or null mobile hides the name view, and the else branch makes it visible
            // again because recycled rows may still be hidden.
            if (TextUtils.isEmpty(item.member_mobile)) {
                helper.setVisible(R.id.mTextRecordName, false)
            } else {
                helper.setVisible(R.id.mTextRecordName, true)
                helper.setText(R.id.mTextRecordName, item.member_mobile)
            }
            helper.setText(R.id.mTextRecordTime, item.add_time)
            // Prefixes ￥ to the raw string, so money "12.5" shows as ￥12.5.
            helper.setText(R.id.mTextRecordPrice, "￥" + item.money)
        }else{
            helper.setText(R.id.mTextRecordName, item.real_amount)
            helper.setText(R.id.mTextRecordTime, item.radio)
            helper.setText(R.id.mTextRecordPrice, item.amount)
        }

    }
}

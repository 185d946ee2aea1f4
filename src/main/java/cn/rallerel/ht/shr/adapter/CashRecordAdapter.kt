/*
 * Adapts a list of WithdrawalRecord items for BaseQuickAdapter. The constructor that takes an
 * index uses the item_record_list layout and stores the index, while the other constructor accepts
 * any layout.
 */
package cn.rallerel.ht.shr.adapter

import android.support.annotation.LayoutRes

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.bean.WithdrawalRecord

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CashRecordAdapter : BaseQuickAdapter<WithdrawalRecord, BaseViewHolder> {

    /**
     * Set only by the index constructor, so it stays 0 when the layout constructor is used.
     */
    private var index = 0

    constructor(data: List<WithdrawalRecord>, index: Int) : super(R.layout.item_record_list, data) {
        this.index = index
    }

    constructor(@LayoutRes layoutResId: Int, data: List<WithdrawalRecord>?) : super(layoutResId, data)

    override fun convert(helper: BaseViewHolder?, item: WithdrawalRecord?) {

    }
}

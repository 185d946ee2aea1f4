/*
 * Binds CallLogBean items into the shared three-view record row, with index choosing between call
 * details and pl_ entries.
 */
package cn.rallerel.ht.shr.adapter

import android.support.annotation.LayoutRes

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.bean.CallLogBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RecordAdapter : BaseQuickAdapter<CallLogBean, BaseViewHolder> {

    /**
     * Defaults to 0 for the layout constructor.
     */
    private var index =0
    constructor(data: List<CallLogBean>,index:Int):super(R.layout.item_record_list,data){
        this.index = index
    }
    constructor(@LayoutRes layoutResId: Int, data: List<CallLogBean>?) : super(layoutResId, data)

    override fun convert(helper: BaseViewHolder, item: CallLogBean) {
        // Only 1 shows call_number, s_stamp and phone_time, and every other value shows the pl_
        // description, time and points.
        if (index == 1){
            helper.setText(R.id.mTextRecordName, item.call_number)
            helper.setText(R.id.mTextRecordTime, item.s_stamp)
            helper.setText(R.id.mTextRecordPrice, item.phone_time)
        }else {
            helper.setText(R.id.mTextRecordName, item.pl_desc)
            helper.setText(R.id.mTextRecordTime, item.pl_addtime)
            helper.setText(R.id.mTextRecordPrice, item.pl_points)
        }
    }
}

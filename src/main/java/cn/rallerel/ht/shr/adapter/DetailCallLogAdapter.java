/*
 * Lists one contact's individual calls in item_detail_call_log rows. Each date and duration is
 * formatted through TimeUtil, and the call-type icon comes from the bean.
 */
package cn.rallerel.ht.shr.adapter;

import android.support.annotation.Nullable;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.ContactBean;
import cn.rallerel.ht.shr.util.TimeUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @FileName: cn.rallerel.ht.shr.adapter.DetailCallLogAdapter.java
 */
public class DetailCallLogAdapter extends BaseQuickAdapter<ContactBean, BaseViewHolder> {

    private boolean mIsSearch;

    public DetailCallLogAdapter(@Nullable List<ContactBean> data) {
        super(R.layout.item_detail_call_log, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBean item) {
        helper.setText(R.id.tv_time, TimeUtil.getDateDesc(item.getDate()));
        // getCallTypeResId supplies a drawable id that is passed straight to setImageResource.
        helper.setImageResource(R.id.iv_type, item.getCallTypeResId());
        helper.setText(R.id.tv_duration, TimeUtil.getDurationDesc(item.getDuration()));
    }
}

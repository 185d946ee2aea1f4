/*
 * Minimal adapter that binds each ContactBean to the item_contact layout and sets only the contact
 * name text. No click targets or other fields are wired here.
 */
package cn.rallerel.ht.shr.adapter;

import android.support.annotation.Nullable;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.ContactBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @FileName: cn.rallerel.ht.shr.adapter.ContactAdapter.java
 */
public class ContactAdapter extends BaseQuickAdapter<ContactBean, BaseViewHolder> {

    public ContactAdapter(@Nullable List<ContactBean> data) {
        super(R.layout.item_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBean item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}

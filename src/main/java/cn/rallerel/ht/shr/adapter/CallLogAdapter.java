/*
 * Renders ContactBean call-log rows in two modes, switched by the keyword passed to setKeyword.
 * With no keyword, a row shows the call-type icon, the contact count, the date and a detail
 * button. With a keyword, a row shows a search result, with the first match in the number
 * highlighted through an HTML string resource. A new keyword only affects rows bound afterwards.
 */
package cn.rallerel.ht.shr.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.ContactBean;
import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.util.TimeUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @FileName: cn.rallerel.ht.shr.adapter.CallLogAdapter.java
 */
public class CallLogAdapter extends BaseQuickAdapter<ContactBean, BaseViewHolder> {

    /**
     * Null or empty means normal call-log mode; any text means search mode.
     */
    private String mKeyword;

    public CallLogAdapter(@Nullable List<ContactBean> data) {
        super(R.layout.item_call_record, data);
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBean item) {

        if (!TextUtils.isEmpty(mKeyword)) {
            helper.setGone(R.id.iv_type,false);
        } else {
            helper.setGone(R.id.iv_type,true);
            helper.setImageResource(R.id.iv_type, item.getCallTypeResId());
        }
        helper.setText(R.id.tv_name, TextUtils.isEmpty(item.getName()) ? "未知" : item.getName());
        // The count shows only outside search mode and only when the contact was reached more than
        // once. For example, 3 shows the dial_count text, while 1 hides it.
        if (TextUtils.isEmpty(mKeyword) && item.getTimesContacted() > 1) {
            helper.setVisible(R.id.tv_count, true);
            helper.setText(R.id.tv_count, HTApp.getContext().getString(R.string.dial_count, item.getTimesContacted()));
        } else {
            helper.setVisible(R.id.tv_count, false);
        }
        if (!TextUtils.isEmpty(mKeyword)) {
            // Pattern.quote makes the keyword match literally, and Matcher.quoteReplacement
            // escapes any $ or backslash in the formatted resource. For example, keyword 138 in
            // 13800001111 wraps only the first 138. The result is then parsed as HTML, so markup
            // in the resource can style the match.
            String highNumber = item.getNumber().replaceFirst(Pattern.quote(mKeyword), Matcher.quoteReplacement(mContext.getResources().getString(R.string.searrchCallLog, mKeyword)));
            helper.setText(R.id.tv_number, Html.fromHtml(highNumber));
            helper.setVisible(R.id.tv_time, false);
        } else {
            helper.setText(R.id.tv_number, item.getNumber());
            helper.setVisible(R.id.tv_time, true);
            helper.setText(R.id.tv_time, TimeUtil.getDateDesc(item.getDate()));
        }
        helper.setVisible(R.id.iv_detail, TextUtils.isEmpty(mKeyword));
        // Registered even when the icon is hidden. Taps reach the adapter's item child click
        // listener under the id iv_detail.
        helper.addOnClickListener(R.id.iv_detail);
    }
}

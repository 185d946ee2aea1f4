/*
 * Binds YearMonthBean items as selectable month and year cells, and styles the checked item
 * differently. The layout resource given to the constructor is stored, and convert uses it to
 * decide which view ids and colours apply. The default item_year_month layout uses a circle
 * background and a blue colour for checked cells, with black text otherwise. Any other layout must
 * contain mTextMonth, mTextYear and mLyBg, and uses a blue colour versus white text.
 */
package cn.rallerel.ht.shr.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.YearMonthBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @FileName: cn.rallerel.ht.shr.adapter.AgentSelectDateAdapter.java
 */
public class AgentSelectDateAdapter extends BaseQuickAdapter<YearMonthBean, BaseViewHolder> {

    /**
     * Stored here because convert compares it against item_year_month to pick the view ids and
     * colours.
     */
    private int layoutResId;

    public AgentSelectDateAdapter(@Nullable List<YearMonthBean> data) {
        super(R.layout.item_year_month, data);
        layoutResId = R.layout.item_year_month;
    }

    public AgentSelectDateAdapter(int layoutResId, @Nullable List<YearMonthBean> data) {
        super(layoutResId,data);
        this.layoutResId = layoutResId;
    }

    @Override
    protected void convert(BaseViewHolder helper, YearMonthBean item) {
        // Only an exact match on item_year_month takes this branch. Every other layout id goes to
        // the else branch, so a new layout must carry the mTextMonth, mTextYear and mLyBg ids.
        if(layoutResId == R.layout.item_year_month) {
            helper.setText(R.id.month_tv, item.getMonth());
            helper.setText(R.id.year_tv, item.getYear());
            LinearLayout bgLayout = helper.getView(R.id.layout_bg);
            if (item.isChecked()) {
                helper.setTextColor(R.id.month_tv, 0xff48AEFF);
                helper.setTextColor(R.id.year_tv, 0xff48AEFF);
                bgLayout.setBackgroundResource(R.drawable.shape_date_circle);
            } else {
                // Both the checked and unchecked paths set the background and the text colours.
                // This way a recycled cell that was checked before does not keep its highlight.
                bgLayout.setBackgroundColor(Color.TRANSPARENT);
                helper.setTextColor(R.id.month_tv, Color.BLACK);
                helper.setTextColor(R.id.year_tv, Color.BLACK);
            }
        }else{
            helper.setText(R.id.mTextMonth, item.getMonth());
            helper.setText(R.id.mTextYear, item.getYear());
            LinearLayout bgLayout = helper.getView(R.id.mLyBg);
            // Both text colours follow the same isChecked test as the background below, so a
            // cell's text and circle always change together.
            helper.setTextColor(R.id.mTextMonth, item.isChecked() ? 0xff0098FF : Color.WHITE);
            helper.setTextColor(R.id.mTextYear, item.isChecked() ? 0xff0098FF : Color.WHITE);
            if (item.isChecked()) {
                bgLayout.setBackgroundResource(R.drawable.shape_calendar_circle);
            } else {
                bgLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}

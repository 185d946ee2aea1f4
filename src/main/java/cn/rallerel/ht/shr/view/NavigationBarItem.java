package cn.rallerel.ht.shr.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 底部导航按钮: a clickable tab label; MainActivity marks the current tab with setSelected, which
 * a state_selected text colour or drawable shows.
 */
public class NavigationBarItem extends AppCompatTextView {

    public NavigationBarItem(Context context) {
        this(context, null);
    }

    public NavigationBarItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}

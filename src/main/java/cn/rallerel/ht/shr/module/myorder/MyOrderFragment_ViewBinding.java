/*
 * Binds MyOrderFragment's view fields and tab-button clicks from its inflated layout, and clears
 * them again on unbind. The constructor looks up each required view and fails with the quoted
 * field or method name if an id is missing or has the wrong type. Both buttons are routed to
 * onViewClick through a debouncing listener. unbind may be called once; it nulls the fragment's
 * fields and removes the click listeners.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.rallerel.ht.shr.R;

public class MyOrderFragment_ViewBinding implements Unbinder {

    private MyOrderFragment target;

    @UiThread
    public MyOrderFragment_ViewBinding(MyOrderFragment target, View source) {
        this.target = target;
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mCallLine = Utils.findRequiredView(source, R.id.call_line, "field 'mCallLine'");
        target.mWaterLine = Utils.findRequiredView(source, R.id.water_line, "field 'mWaterLine'");

        View view;

        // The button is kept in a field so unbind can detach its listener; the debouncing listener
        // drops rapid repeat clicks.
        view = Utils.findRequiredView(source, R.id.call_btn, "method 'onViewClick'");
        callBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.water_btn, "method 'onViewClick'");
        waterBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        MyOrderFragment target = this.target;
        // A second unbind throws instead of passing silently, because target is nulled on the
        // first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mViewPager = null;
        target.mTitle = null;
        target.mCallLine = null;
        target.mWaterLine = null;


        callBtn.setOnClickListener(null);
        callBtn = null;
        waterBtn.setOnClickListener(null);
        waterBtn = null;

    }

    private View callBtn;
    private View waterBtn;

}

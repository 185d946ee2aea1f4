/*
 * Looks up WaterOrderFragment's recycler view, title and right-hand button from its layout, and
 * clears them on unbind. Each lookup throws, naming the field, if the id is missing or the view
 * has the wrong type. No click listeners are set here; the fragment wires its button in code.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rallerel.ht.shr.R;

public class WaterOrderFragment_ViewBinding implements Unbinder {
    private WaterOrderFragment target;

    @UiThread
    public WaterOrderFragment_ViewBinding(WaterOrderFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mBtnRight = Utils.findRequiredViewAsType(source, R.id.mBtnRight, "field 'mBtnRight'", TextView.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        WaterOrderFragment target = this.target;
        // unbind works only once; a second call throws because target was nulled on the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mTitle = null;
        target.mBtnRight = null;
    }
}

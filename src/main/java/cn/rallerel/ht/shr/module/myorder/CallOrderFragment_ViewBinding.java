/*
 * Fills CallOrderFragment's mRecyclerView from the root view given to the constructor and nulls it
 * again in unbind.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rallerel.ht.shr.R;

public class CallOrderFragment_ViewBinding implements Unbinder {
  private CallOrderFragment target;

  @UiThread
  public CallOrderFragment_ViewBinding(CallOrderFragment target, View source) {
    this.target = target;

    // Throws if the layout has no recyclerView id or that view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallOrderFragment target = this.target;
    // After the first unbind target is null, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}

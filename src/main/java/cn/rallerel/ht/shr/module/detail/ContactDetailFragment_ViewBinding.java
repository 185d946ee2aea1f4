/*
 * Binds ContactDetailFragment's title, title-action and list views from a root view, and wires
 * clicks on the title action to onViewClicked. unbind reverses this. The constructor runs on the
 * UI thread and must finish before those fields are used, and unbind may run only once.
 */
package cn.rallerel.ht.shr.module.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.rallerel.ht.shr.R;

public class ContactDetailFragment_ViewBinding implements Unbinder {
  private ContactDetailFragment target;

  /**
   * Kept so unbind can remove the click listener even after the target's field has been cleared.
   */
  private View tvTitleRightView;

  @UiThread
  public ContactDetailFragment_ViewBinding(final ContactDetailFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onViewClicked'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    tvTitleRightView = view;
    // DebouncingOnClickListener drops a click that comes too soon after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDetailFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTitleRight = null;
    target.recyclerView = null;

    tvTitleRightView.setOnClickListener(null);
    tvTitleRightView = null;
  }
}

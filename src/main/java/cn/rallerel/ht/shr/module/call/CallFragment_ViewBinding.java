/*
 * Binds CallFragment's annotated fields to views in the given layout and routes taps on mTxtCall
 * to onViewClicked through a debouncing listener. unbind nulls every bound field and removes the
 * click listener. It may run only once per binding.
 */
package cn.rallerel.ht.shr.module.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.rallerel.ht.shr.R;

public class CallFragment_ViewBinding implements Unbinder {
  private CallFragment target;

  /**
   * Keeps the clicked view, so unbind can still detach its listener after the target field has
   * been cleared.
   */
  private View view2131296734;

  @UiThread
  public CallFragment_ViewBinding(final CallFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // and the message names the field.
    target.wave1 = Utils.findRequiredViewAsType(source, R.id.wave1, "field 'wave1'", ImageView.class);
    target.wave2 = Utils.findRequiredViewAsType(source, R.id.wave2, "field 'wave2'", ImageView.class);
    target.wave3 = Utils.findRequiredViewAsType(source, R.id.wave3, "field 'wave3'", ImageView.class);
    target.mTxtCallOutName = Utils.findRequiredViewAsType(source, R.id.mTxtCallOutName, "field 'mTxtCallOutName'", TextView.class);
    target.mTxtCallOutPhone = Utils.findRequiredViewAsType(source, R.id.mTxtCallOutPhone, "field 'mTxtCallOutPhone'", TextView.class);
    target.mTxtCallOutAddress = Utils.findRequiredViewAsType(source, R.id.mTxtCallOutAddress, "field 'mTxtCallOutAddress'", TextView.class);
    target.mTxtTip = Utils.findRequiredViewAsType(source, R.id.mTxtTip, "field 'mTxtTip'", TextView.class);
    target.mTxtCallOutWait = Utils.findRequiredViewAsType(source, R.id.mTxtCallOutWait, "field 'mTxtCallOutWait'", TextView.class);
    // mTxtCall is fetched as a plain View first, because the same view also receives the click
    // listener below.
    view = Utils.findRequiredView(source, R.id.mTxtCall, "field 'mTxtCall' and method 'onViewClicked'");
    target.mTxtCall = Utils.castView(view, R.id.mTxtCall, "field 'mTxtCall'", TextView.class);
    view2131296734 = view;
    // DebouncingOnClickListener ignores further clicks until the previous click has been handled,
    // so a rapid double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallFragment target = this.target;
    // target is cleared first, so a second unbind fails fast with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wave1 = null;
    target.wave2 = null;
    target.wave3 = null;
    target.mTxtCallOutName = null;
    target.mTxtCallOutPhone = null;
    target.mTxtCallOutAddress = null;
    target.mTxtTip = null;
    target.mTxtCallOutWait = null;
    target.mTxtCall = null;

    view2131296734.setOnClickListener(null);
    view2131296734 = null;
  }
}

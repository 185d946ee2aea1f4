/*
 * Connects the fragment's view fields to its inflated layout: the constructor looks up each view
 * by id and assigns it to the matching field, and unbind clears them again.
 * Utils.findRequiredViewAsType fails when an id is missing or the view has another type, naming
 * the field in its message. The binding holds the fragment until unbind, which may be called only
 * once.
 */
package cn.rallerel.ht.shr.module.myorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rallerel.ht.shr.R;

public class CallOrderDetailFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which is how a second unbind is detected.
   */
  private CallOrderDetailFragment target;

  @UiThread
  public CallOrderDetailFragment_ViewBinding(CallOrderDetailFragment target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mCardName = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'mCardName'", TextView.class);
    target.mUsed = Utils.findRequiredViewAsType(source, R.id.used, "field 'mUsed'", TextView.class);
    target.mCardName2 = Utils.findRequiredViewAsType(source, R.id.card_name2, "field 'mCardName2'", TextView.class);
    target.mDetail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'mDetail'", TextView.class);
    target.mCardCount = Utils.findRequiredViewAsType(source, R.id.card_count, "field 'mCardCount'", TextView.class);
    target.mBugTime = Utils.findRequiredViewAsType(source, R.id.bug_time, "field 'mBugTime'", TextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'mPrice'", TextView.class);
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", LinearLayout.class);
    target.mLayoutInput = Utils.findRequiredViewAsType(source, R.id.layout_input, "field 'mLayoutInput'", LinearLayout.class);
    target.single_card_title = Utils.findRequiredViewAsType(source, R.id.single_card_title, "field 'single_card_title'", TextView.class);
    target.card_number = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'card_number'", TextView.class);
    target.phone_edt = Utils.findRequiredViewAsType(source, R.id.phone_edt, "field 'phone_edt'", EditText.class);
    target.recharge_button = Utils.findRequiredViewAsType(source, R.id.recharge_button, "field 'recharge_button'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallOrderDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mCardName = null;
    target.mUsed = null;
    target.mCardName2 = null;
    target.mDetail = null;
    target.mCardCount = null;
    target.mBugTime = null;
    target.mPrice = null;
    target.mLayoutContainer = null;
    target.mLayoutInput = null;
    target.single_card_title = null;
    target.card_number = null;
    target.phone_edt = null;
    target.recharge_button = null;
  }
}

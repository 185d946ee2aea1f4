/*
 * Binds DialFragment's fields to views found under a root view and connects three title text views
 * to the fragment's click handlers, then undoes all of it in unbind. The constructor looks views
 * up through Butter Knife's Utils helpers. Required lookups fail when a view is missing. Optional
 * lookups and plain findViewById calls leave null instead. The three clickable views are also kept
 * in this object's own fields, so unbind can remove their listeners after it nulls every fragment
 * field. unbind works once per instance, and a second call throws.
 */
package cn.rallerel.ht.shr.module.main.dial;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.view.SlideBar;

public class DialFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how unbind detects a repeated call.
   */
  private DialFragment target;

  /**
   * Kept here as well as in the fragment's field, so unbind can still reach the view and remove
   * its click listener after the fragment field has been nulled; the next two fields serve the
   * same purpose.
   */
  private View tvTitleDialView;

  private View tvTitleContactView;

  private View tvTitleRightView;

  @UiThread
  public DialFragment_ViewBinding(final DialFragment target, View source) {
    this.target = target;

    target.mBtnLeft = Utils.findRequiredViewAsType(source, R.id.tv_title_left, "field 'mBtnLeft'", TextView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'mTitleLayout'", RelativeLayout.class);
    View view;
    // One lookup serves both the field and the listener. The description names both, so a missing
    // view reports what needed it.
    view = Utils.findRequiredView(source, R.id.tv_title_dial, "field 'tvTitleDial' and method 'onTvTitleDialClick'");
    target.tvTitleDial = Utils.castView(view, R.id.tv_title_dial, "field 'tvTitleDial'", TextView.class);
    tvTitleDialView = view;
    // The debouncing listener drops rapid repeat clicks and forwards the rest to the fragment's
    // handler. The anonymous class captures target, which is why unbind must clear it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTitleDialClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_contact, "field 'tvTitleContact' and method 'onTvTitleContactClick'");
    target.tvTitleContact = Utils.castView(view, R.id.tv_title_contact, "field 'tvTitleContact'", TextView.class);
    tvTitleContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTitleContactClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onTvTitleRightClicked'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    tvTitleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTitleRightClicked();
      }
    });
    // Plain findViewById assigns null when the id is absent, as the optional lookups that follow
    // do. Only the title views and viewPager are required.
    target.layoutDial = source.findViewById(R.id.layout_dial);
    target.tvDialPlate = Utils.findOptionalViewAsType(source, R.id.tv_dial_plate, "field 'tvDialPlate'", TextView.class);
    target.tvCreate = Utils.findOptionalViewAsType(source, R.id.tv_create, "field 'tvCreate'", TextView.class);
    target.layoutBar = Utils.findOptionalViewAsType(source, R.id.layout_bar, "field 'layoutBar'", LinearLayout.class);
    target.rvCallRecord = Utils.findOptionalViewAsType(source, R.id.rv_call_record, "field 'rvCallRecord'", RecyclerView.class);
    target.layoutDialPlate = source.findViewById(R.id.layout_dial_plate);
    target.etNumber = Utils.findOptionalViewAsType(source, R.id.et_number, "field 'etNumber'", EditText.class);
    target.llNumber = Utils.findOptionalViewAsType(source, R.id.ll_number, "field 'llNumber'", LinearLayout.class);
    target.btn1 = Utils.findOptionalViewAsType(source, R.id.btn_1, "field 'btn1'", LinearLayout.class);
    target.btn2 = Utils.findOptionalViewAsType(source, R.id.btn_2, "field 'btn2'", LinearLayout.class);
    target.btn3 = Utils.findOptionalViewAsType(source, R.id.btn_3, "field 'btn3'", LinearLayout.class);
    target.btn4 = Utils.findOptionalViewAsType(source, R.id.btn_4, "field 'btn4'", LinearLayout.class);
    target.btn5 = Utils.findOptionalViewAsType(source, R.id.btn_5, "field 'btn5'", LinearLayout.class);
    target.btn6 = Utils.findOptionalViewAsType(source, R.id.btn_6, "field 'btn6'", LinearLayout.class);
    target.btn7 = Utils.findOptionalViewAsType(source, R.id.btn_7, "field 'btn7'", LinearLayout.class);
    target.btn8 = Utils.findOptionalViewAsType(source, R.id.btn_8, "field 'btn8'", LinearLayout.class);
    target.btn9 = Utils.findOptionalViewAsType(source, R.id.btn_9, "field 'btn9'", LinearLayout.class);
    target.btn11 = Utils.findOptionalViewAsType(source, R.id.btn_11, "field 'btn11'", LinearLayout.class);
    target.btn0 = Utils.findOptionalViewAsType(source, R.id.btn_0, "field 'btn0'", LinearLayout.class);
    target.btn12 = Utils.findOptionalViewAsType(source, R.id.btn_12, "field 'btn12'", LinearLayout.class);
    target.btnPaste = Utils.findOptionalViewAsType(source, R.id.btn_paste, "field 'btnPaste'", TextView.class);
    target.btnDel = Utils.findOptionalViewAsType(source, R.id.btn_del, "field 'btnDel'", TextView.class);
    target.ivCall = Utils.findOptionalViewAsType(source, R.id.iv_call, "field 'ivCall'", ImageView.class);
    target.layoutContact = source.findViewById(R.id.layout_contact);
    target.etKey = Utils.findOptionalViewAsType(source, R.id.et_key, "field 'etKey'", EditText.class);
    target.rvContact = Utils.findOptionalViewAsType(source, R.id.rv_contact, "field 'rvContact'", RecyclerView.class);
    target.mSlideBar = Utils.findOptionalViewAsType(source, R.id.slideBar, "field 'mSlideBar'", SlideBar.class);
    target.mTvHint = Utils.findOptionalViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    // Required again: without a viewPager under source, binding throws here, after all the
    // optional fields have already been set.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before anything else means a second unbind hits the null check and throws,
    // rather than nulling the fields twice.
    DialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set is nulled, including optional ones that may already be null,
    // so the fragment keeps no view references after unbinding.
    target.mBtnLeft = null;
    target.mTitleLayout = null;
    target.tvTitleDial = null;
    target.tvTitleContact = null;
    target.tvTitleRight = null;
    target.layoutDial = null;
    target.tvDialPlate = null;
    target.tvCreate = null;
    target.layoutBar = null;
    target.rvCallRecord = null;
    target.layoutDialPlate = null;
    target.etNumber = null;
    target.llNumber = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btn3 = null;
    target.btn4 = null;
    target.btn5 = null;
    target.btn6 = null;
    target.btn7 = null;
    target.btn8 = null;
    target.btn9 = null;
    target.btn11 = null;
    target.btn0 = null;
    target.btn12 = null;
    target.btnPaste = null;
    target.btnDel = null;
    target.ivCall = null;
    target.layoutContact = null;
    target.etKey = null;
    target.rvContact = null;
    target.mSlideBar = null;
    target.mTvHint = null;
    target.viewPager = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer keep it reachable.
    tvTitleDialView.setOnClickListener(null);
    tvTitleDialView = null;
    tvTitleContactView.setOnClickListener(null);
    tvTitleContactView = null;
    tvTitleRightView.setOnClickListener(null);
    tvTitleRightView = null;
  }
}

/*
 * Wires AgentFragment to its layout. The constructor finds eight required views by id, stores them
 * in the fragment's fields, and attaches click handlers to the two areas that onViewClick switches
 * on, both calling onViewClick. It keeps those two areas itself so that unbind can detach their
 * listeners. unbind clears every field it set, and a second call throws because target is already
 * null.
 */
package cn.rallerel.ht.shr.module.myagent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.rallerel.ht.shr.R;

public class AgentFragment_ViewBinding implements Unbinder {
  private AgentFragment target;

  /**
   * Held only so unbind can remove this view's click listener; reBateSumView is kept for the same
   * reason.
   */
  private View consumeSumView;

  private View reBateSumView;

  @UiThread
  public AgentFragment_ViewBinding(AgentFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.mTitleTv, "field 'mTitleTv'", TextView.class);
    target.mPersonNum = Utils.findRequiredViewAsType(source, R.id.person_num, "field 'mPersonNum'", TextView.class);
    target.mConsume = Utils.findRequiredViewAsType(source, R.id.consume, "field 'mConsume'", TextView.class);
    target.consumeSum = Utils.findRequiredViewAsType(source, R.id.consumeSum, "field 'consumeSum'", TextView.class);
    target.mReimburse = Utils.findRequiredViewAsType(source, R.id.reimburse, "field 'mReimburse'", TextView.class);
    target.mReimburseSum = Utils.findRequiredViewAsType(source, R.id.reimburseSum, "field 'mReimburseSum'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mDateRecyclerView = Utils.findRequiredViewAsType(source, R.id.dateRecyclerView, "field 'mDateRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.mLyConsumeSum, "method 'onViewClick'");
    consumeSumView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // previous one, so a fast double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLyReBateSum, "method 'onViewClick'");
    reBateSumView = view;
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
    AgentFragment target = this.target;
    // A second unbind fails at once instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mPersonNum = null;
    target.mConsume = null;
    target.consumeSum = null;
    target.mReimburse = null;
    target.mReimburseSum = null;
    target.mRecyclerView = null;
    target.mDateRecyclerView = null;

    // Removing the listeners lets these views drop the handlers that hold the fragment.
    consumeSumView.setOnClickListener(null);
    consumeSumView = null;
    reBateSumView.setOnClickListener(null);
    reBateSumView = null;
  }
}

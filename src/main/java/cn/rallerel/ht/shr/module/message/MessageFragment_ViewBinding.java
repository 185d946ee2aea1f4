/*
 * Looks up the fragment's title, right-hand button and list views by id in the inflated layout and
 * assigns them to its fields. A missing required view makes the lookup fail with the given field
 * name. unbind clears those fields and throws if it is called a second time.
 */
package cn.rallerel.ht.shr.module.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rallerel.ht.shr.R;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  @UiThread
  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTitleTv, "field 'mTitle'", TextView.class);
    target.mTxtClear = Utils.findRequiredViewAsType(source, R.id.mBtnRight, "field 'mTxtClear'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mTxtClear = null;
    target.mRecyclerView = null;
  }
}

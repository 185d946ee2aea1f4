/*
 * Looks up MainActivity's four navigation items, stores them in its fields, and sends their clicks
 * to onViewClicked through debouncing listeners; unbind reverses all of this. The one-argument
 * constructor searches from the window's decor view. unbind can run only once, because it clears
 * target and a second call throws.
 */
package cn.rallerel.ht.shr.module.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.view.NavigationBarItem;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Holds the item_1 view so unbind can remove its listener after the activity's field has been
   * nulled; the three fields below do the same for item_2 to item_4.
   */
  private View view2131296499;

  private View view2131296500;

  private View view2131296501;

  private View view2131296502;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing, so a layout without any
    // of the four items breaks binding immediately.
    view = Utils.findRequiredView(source, R.id.item_1, "field 'itemDial' and method 'onViewClicked'");
    target.itemDial = Utils.castView(view, R.id.item_1, "field 'itemDial'", NavigationBarItem.class);
    view2131296499 = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_2, "field 'itemLife' and method 'onViewClicked'");
    target.itemLife = Utils.castView(view, R.id.item_2, "field 'itemLife'", NavigationBarItem.class);
    view2131296500 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_3, "field 'itemVip' and method 'onViewClicked'");
    target.itemVip = Utils.castView(view, R.id.item_3, "field 'itemVip'", NavigationBarItem.class);
    view2131296501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_4, "field 'itemMe' and method 'onViewClicked'");
    target.itemMe = Utils.castView(view, R.id.item_4, "field 'itemMe'", NavigationBarItem.class);
    view2131296502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemDial = null;
    target.itemLife = null;
    target.itemVip = null;
    target.itemMe = null;

    // Removing the listeners means these views no longer hold a reference back to the activity.
    view2131296499.setOnClickListener(null);
    view2131296499 = null;
    view2131296500.setOnClickListener(null);
    view2131296500 = null;
    view2131296501.setOnClickListener(null);
    view2131296501 = null;
    view2131296502.setOnClickListener(null);
    view2131296502 = null;
  }
}

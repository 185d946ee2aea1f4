/*
 * Binds WaterCleanerDetailFragment's views from its inflated layout and releases them again. The
 * constructor looks up each required view by ID, and Utils throws if a view is missing or of the
 * wrong type. It also wires btn_order through a DebouncingOnClickListener to onViewClick. unbind
 * nulls the fragment's view fields and removes the click listener.
 */
package cn.rallerel.ht.shr.module.main.life;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.rallerel.ht.shr.R;

public class WaterCleanerDetailFragment_ViewBinding implements Unbinder {
	private WaterCleanerDetailFragment target;

	private View btnOrder;

	@UiThread
	public WaterCleanerDetailFragment_ViewBinding(WaterCleanerDetailFragment target, View source) {
		this.target = target;

		target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTopTitle'", TextView.class);
		target.mGoodName = Utils.findRequiredViewAsType(source, R.id.good_name_tv, "field 'mGoodName'", TextView.class);
		target.mGoodPrice = Utils.findRequiredViewAsType(source, R.id.good_price_tv, "field 'mGoodPrice'", TextView.class);
		target.mGoodDetail = Utils.findRequiredViewAsType(source, R.id.good_detail_tv, "field 'mGoodDetail'", WebView.class);
		target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.head_iv, "field 'mHeadIv'", ImageView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.btn_order, "method 'onViewClick'");
		// The button is kept here only so that unbind can remove its listener.
		btnOrder = view;
		// The debouncing listener ignores clicks that arrive too close together, so a quick double
		// tap calls onViewClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClick(clicked);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		WaterCleanerDetailFragment target = this.target;
		// unbind may run only once; a second call finds target null and throws.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mTopTitle = null;
		target.mGoodName = null;
		target.mGoodPrice = null;
		target.mGoodDetail = null;
		target.mHeadIv = null;

		btnOrder.setOnClickListener(null);
		btnOrder = null;
	}
}

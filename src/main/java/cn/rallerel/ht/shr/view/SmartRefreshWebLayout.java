/*
 * Gives AgentWeb a plain WebView wrapped in a SmartRefreshLayout. getLayout returns the container
 * to insert and getWebView the view to drive. Both are created once in the constructor, so every
 * call returns the same pair.
 */
package cn.rallerel.ht.shr.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.just.agentweb.IWebLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * AgentWeb 的 WebView 布局: a WebView inside a pull-to-refresh layout.
 */
public class SmartRefreshWebLayout implements IWebLayout<WebView, SmartRefreshLayout> {

    private final SmartRefreshLayout mSmartRefreshLayout;
    private final WebView mWebView;

    public SmartRefreshWebLayout(Activity activity) {
        mSmartRefreshLayout = new SmartRefreshLayout(activity);
        mWebView = new WebView(activity);
        // MATCH_PARENT makes the web view fill the refresh layout.
        mSmartRefreshLayout.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public SmartRefreshLayout getLayout() {
        return mSmartRefreshLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }
}

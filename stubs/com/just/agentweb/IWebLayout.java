// Stand-in for AgentWeb 4.x (not served by the registry): only the members this app calls.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 自定义 WebView 布局：getLayout() 放进父控件，getWebView() 为空时由 AgentWeb 创建并放进布局
 */
public interface IWebLayout<T extends WebView, V extends ViewGroup> {
    V getLayout();

    T getWebView();
}

// Stand-in for AgentWeb 4.x (not served by the registry): only the members this app calls.
// Builds a WebView (or the one the IWebLayout gives) into the parent with the given settings,
// clients and JS objects, and loads the URL. The progress indicator is not drawn.
package com.just.agentweb;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AgentWeb {
    private final WebView mWebView;

    private AgentWeb(Builder builder) {
        ViewGroup layout = null;
        WebView webView = null;
        if (builder.mWebLayout != null) {
            layout = builder.mWebLayout.getLayout();
            webView = builder.mWebLayout.getWebView();
        }
        if (webView == null) {
            webView = new WebView(builder.mActivity);
            if (layout != null) layout.addView(webView, new ViewGroup.LayoutParams(-1, -1));
        }
        mWebView = webView;
        IAgentWebSettings<?> settings = builder.mAgentWebSettings != null ? builder.mAgentWebSettings : new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }
        };
        if (settings instanceof AbsAgentWebSettings) ((AbsAgentWebSettings) settings).bindAgentWeb(this);
        settings.toSetting(mWebView);
        mWebView.setWebViewClient(builder.mWebViewClient != null ? builder.mWebViewClient : new WebViewClient());
        mWebView.setWebChromeClient(builder.mWebChromeClient != null ? builder.mWebChromeClient : new WebChromeClient());
        builder.mParent.addView(layout != null ? layout : mWebView, builder.mLayoutParams);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }

    public WebCreator getWebCreator() {
        return () -> mWebView;
    }

    public IUrlLoader getUrlLoader() {
        // This loader can only reload the current page; AgentWeb's IUrlLoader also loads URLs and
        // stops loading.
        return mWebView::reload;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                mWebView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                mWebView.onResume();
                mWebView.resumeTimers();
            }

            @Override
            public void onPause() {
                mWebView.onPause();
                mWebView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                mWebView.resumeTimers();
                mWebView.stopLoading();
                if (mWebView.getParent() instanceof ViewGroup) ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        };
    }

    /**
     * 网页能后退时后退并返回 true
     */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public static final class Builder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private IAgentWebSettings<?> mAgentWebSettings;
        private WebViewClient mWebViewClient;
        private WebChromeClient mWebChromeClient;
        private IWebLayout<?, ?> mWebLayout;

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /**
         * This stub draws no progress bar, while AgentWeb shows its default progress indicator at
         * the top of the page.
         */
        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder closeIndicator() {
            return this;
        }

        public Builder setAgentWebWebSettings(IAgentWebSettings<?> agentWebSettings) {
            mAgentWebSettings = agentWebSettings;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public Builder setWebLayout(IWebLayout<?, ?> webLayout) {
            mWebLayout = webLayout;
            return this;
        }

        /**
         * This stub ignores the chosen way, while AgentWeb uses it to decide how links that lead
         * out to other apps are opened.
         */
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        private PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        /**
         * Does nothing here because the constructor has already set up the WebView, while in
         * AgentWeb this is the setup step before go.
         */
        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            mAgentWeb.mWebView.loadUrl(url);
            return mAgentWeb;
        }
    }
}

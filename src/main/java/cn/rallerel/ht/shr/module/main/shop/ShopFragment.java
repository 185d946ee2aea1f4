/*
 * Shows a shop web page inside a pull-to-refresh layout and hands shopping links off to installed
 * apps. initView builds an AgentWeb that is not yet loading and asks the presenter for a rebate
 * URL. The presenter answers through openRebate, which creates mAgentWeb and loads the rebate URL;
 * onPageFinished then loads the home url once. ViewClient intercepts each navigation and sends it
 * to handleLink, to jingDong, pingduoduo or taobao, or loads it itself. After a hand-off, a task
 * posted on mHanler rewinds the WebView history past the handed-off pages.
 */
package cn.rallerel.ht.shr.module.main.shop;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.module.base.BaseFragment;
import cn.rallerel.ht.shr.util.Alert;
import cn.rallerel.ht.shr.util.LogUtil;
import cn.rallerel.ht.shr.util.ToastUtil;
import cn.rallerel.ht.shr.view.SmartRefreshWebLayout;
import cn.rallerel.ht.shr.view.webview.CustomSettings;

import com.blankj.utilcode.util.LogUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IWebLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.net.URLDecoder;

public class ShopFragment extends BaseFragment<ShopPresenterImpl> implements ShopContract.View {
    
    private SmartRefreshWebLayout mSmartRefreshWebLayout = null;
    /**
     * Holds the last link that began with the prefix checked in shouldOverrideUrlLoading; jingDong
     * wraps it into a deep link and then resets it to "".
     */
    private String mActivities = null;
    /**
     * Stays false until openRebate runs, so a pull-to-refresh before then repeats the rebate
     * request instead of reloading a page that does not exist yet.
     */
    private boolean isPinish = false;
    /**
     * Null until openRebate calls go(); onBackPressed, onResume and onDestroy check for null, but
     * the delayed rewind tasks do not.
     */
    private AgentWeb mAgentWeb;
    /**
     * Configured in initView but not loading anything; go() in openRebate turns it into mAgentWeb.
     */
    private AgentWeb.PreAgentWeb mPreAgentWeb;
    private String url;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Runs the delayed history rewinds; onDestroy removes its pending callbacks.
     */
    private Handler mHanler = new Handler();
    private RxPermissions rxPermissions;
    
    
    public static ShopFragment newInstance() {
        Bundle args = new Bundle();
        ShopFragment fragment = new ShopFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_shop;
    }
    
    @Override
    protected void initView(android.view.View view) {
        LinearLayout mLyShopView = view.findViewById(R.id.mLyShopView);
        // The home page: openRebate falls back to it, onPageFinished loads it after the rebate
        // page, onBackPressed stops at it and doUpdateVisitedHistory clears history on it.
        url = "http://shop.example/index.html";
        rxPermissions = new RxPermissions(getActivity());
        // The builder calls getWebLayout, which assigns mSmartRefreshWebLayout as a side effect;
        // the getLayout call below depends on that having happened.
        mPreAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLyShopView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(new CustomSettings())
                .setWebViewClient(new ViewClient())
                .setWebLayout(getWebLayout())
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .setWebChromeClient(new IWebChromeClient())
                .createAgentWeb()
                .ready();
        // The answer arrives asynchronously through openRebate, which is what creates mAgentWeb.
        mPresenter.requestRebate(url);
        mSmartRefreshLayout = mSmartRefreshWebLayout.getLayout();
        // Refresh reloads the current page once mAgentWeb exists, otherwise it retries the rebate
        // request.
        mSmartRefreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> {
            if (isPinish) {
                mAgentWeb.getUrlLoader().reload();
            } else {
                mPresenter.requestRebate(url);
            }
            // Stops the spinner after one second even if no page finishes loading; onPageFinished
            // may stop it earlier.
            mSmartRefreshLayout.postDelayed(() -> mSmartRefreshLayout.finishRefresh(), 1000);
        });
    }
    
    
    /**
     * Assigns the field as well as returning the layout, so the refresh layout can be reached
     * after the builder has used it.
     */
    protected IWebLayout getWebLayout() {
        return mSmartRefreshWebLayout = new SmartRefreshWebLayout(getActivity());
    }
    
    @Override
    public boolean onBackPressed() {
        // Before openRebate has run there is no WebView to navigate, so the default back handling
        // applies.
        if (mAgentWeb == null || mAgentWeb.getWebCreator().getWebView() == null)
            return super.onBackPressed();
        // Back steps through WebView history only while the current page is not the home url; at
        // home the fragment's default back handling takes over.
        if (mAgentWeb.getWebCreator().getWebView().canGoBack() && !mAgentWeb.getWebCreator().getWebView().getUrl().equals(url)) {
            mAgentWeb.getWebCreator().getWebView().goBack();
            return true;
        }
        return super.onBackPressed();
    }
    
    /**
     * Set while the download dialog is showing so that shouldOverrideUrlLoading does not open a
     * second one.
     */
    private boolean isDailogLock;   // 禁止对话框频出
    
    
    /**
     * Builds a deep link and starts it as an ACTION_VIEW activity. A link whose text contains the
     * login host is first replaced by its returnurl query parameter. With mActivities empty, the
     * deep link carries the sku query parameter of the link; otherwise it wraps mActivities,
     * unless the link already uses the app scheme. Errors from parsing or from starting the
     * activity are caught and printed.
     */
    public void jingDong(String inputUrl) {
        if (inputUrl.contains("plogin.m.jd.com")) {
            inputUrl = Uri.parse(inputUrl).getQueryParameter("returnurl");
        }
        try {
            if (TextUtils.isEmpty(mActivities)) {
                Uri uri = Uri.parse("openapp.jdmobile://virtual?params={\"des\":\"productDetail\",\"category\":\"jump\",\"skuId\":\"" + Uri.parse(inputUrl).getQueryParameter("sku") + "\",\"sourceType\":\"unKnown\",\"sourceValue\":\"unKnown\"}");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setData(uri);
                startActivity(it);
            } else {
                if (!inputUrl.startsWith("openapp.jdmobile://")) {
                    inputUrl = "openapp.jdmobile://virtual?params={\"des\":\"m\",\"category\":\"jump\",\"url\":\"" + mActivities + "\"}";
                }
                Uri uri = Uri.parse(inputUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setData(uri);
                startActivity(it);
                mActivities = "";
            }
            // One second after the hand-off, walks back from the current history entry to the
            // nearest one whose URL does not contain that domain and jumps there.
            mHanler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final WebBackForwardList mWebBackForwardList = mAgentWeb.getWebCreator().getWebView().copyBackForwardList();
                    int currentIndex = mWebBackForwardList.getCurrentIndex();
                    for (int i = currentIndex; i >= 0; i--) {
                        String itemUrl = mWebBackForwardList.getItemAtIndex(i).getUrl();
                        if (!itemUrl.contains("jd.com")) {
                            // The steps are zero or negative: with the current index at 5 and a
                            // match at index 3, steps is -2, two entries back. If the current
                            // entry already matches, steps is 0.
                            int steps = i - currentIndex;
                            if (mAgentWeb.getWebCreator().getWebView().canGoBackOrForward(steps)) {
                                mAgentWeb.getWebCreator().getWebView().goBackOrForward(steps);
                                return;
                            }
                        }
                    }
                    
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
    }
    
    /**
     * Rewrites only the mobile web host prefix into the app scheme, for http or https; any other
     * URL is passed on unchanged. Unlike jingDong and taobao, an exception from startActivity is
     * not caught here but reaches the try block in shouldOverrideUrlLoading.
     */
    public void pingduoduo(String inputUrl) {
        if (inputUrl.startsWith("http://")) {
            inputUrl = inputUrl.replace("http://mobile.yangkeduo.com", "pinduoduo://com.xunmeng.pinduoduo");
        } else if (inputUrl.startsWith("https://")) {
            inputUrl = inputUrl.replace("https://mobile.yangkeduo.com", "pinduoduo://com.xunmeng.pinduoduo");
        }
        Uri uri = Uri.parse(inputUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.setData(uri);
        startActivity(it);
    }
    
    public void taobao(String inputUrl) {
        try {
            if (inputUrl.startsWith("http://")) {
                inputUrl = inputUrl.replace("http://", "taobao://");
            } else if (inputUrl.startsWith("https://")) {
                inputUrl = inputUrl.replace("https://", "taobao://");
            } else {
                inputUrl = inputUrl.replace("tbopen://", "taobao://");
            }
            Uri uri = Uri.parse(inputUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
            // Same rewind as in jingDong, but it breaks instead of returning, so reload() runs on
            // whichever entry the loop leaves the WebView on, including when no entry matched.
            mHanler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final WebBackForwardList mWebBackForwardList = mAgentWeb.getWebCreator().getWebView().copyBackForwardList();
                    int currentIndex = mWebBackForwardList.getCurrentIndex();
                    for (int i = currentIndex; i >= 0; i--) {
                        String itemUrl = mWebBackForwardList.getItemAtIndex(i).getUrl();
                        if (!itemUrl.contains("taobao")) {
                            int steps = i - currentIndex;
                            if (mAgentWeb.getWebCreator().getWebView().canGoBackOrForward(steps)) {
                                mAgentWeb.getWebCreator().getWebView().goBackOrForward(steps);
                                break;
                            }
                        }
                    }
                    mAgentWeb.getWebCreator().getWebView().reload();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Performs the same history walk as the delayed task in taobao, but at once and without a
     * reload.
     */
    private void clearTaoBao() {
        final WebBackForwardList mWebBackForwardList = mAgentWeb.getWebCreator().getWebView().copyBackForwardList();
        int currentIndex = mWebBackForwardList.getCurrentIndex();
        for (int i = currentIndex; i >= 0; i--) {
            String itemUrl = mWebBackForwardList.getItemAtIndex(i).getUrl();
            if (!itemUrl.contains("taobao")) {
                int steps = i - currentIndex;
                if (mAgentWeb.getWebCreator().getWebView().canGoBackOrForward(steps)) {
                    mAgentWeb.getWebCreator().getWebView().goBackOrForward(steps);
                    return;
                }
            }
        }
    }
    
    /**
     * Sets the lock before showing the dialog. A tap on the positive button URL-decodes the link
     * and opens it in the named browser activity; any other button only dismisses the dialog.
     */
    private void showLoadingDialog(final String url) {
        isDailogLock = true;
        Alert.showAlert(getActivity(), "该功能需要下载腾讯地图", "下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Uri uri = Uri.parse(URLDecoder.decode(url, "utf-8"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        startActivity(intent);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                    // The lock is true while the dialog is open, so this toggle sets it back to
                    // false after either button.
                    isDailogLock = !isDailogLock;
                } catch (Exception e) {
                    // Clears the lock when decoding or starting the browser fails, so a later .apk
                    // link can show the dialog again.
                    isDailogLock = false;
                    e.printStackTrace();
                }
            }
        });
    }
    
    
    /**
     * Adding CATEGORY_BROWSABLE and clearing the component and selector means only activities that
     * accept browsable links can receive the intent. If nothing handles the scheme, the exception
     * is caught and printed.
     */
    protected void handleLink(String inputUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(inputUrl));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * The package lookup throws NameNotFoundException when the package is not present, which is
     * turned into false.
     */
    public boolean isPackageInstalled(String packagename) {
        try {
            getActivity().getPackageManager().getPackageInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Non-empty only between openRebate and the next onPageFinished, which uses it to load the
     * home url once.
     */
    private String mRebateUrl;
    
    /**
     * Returning true from both dialog callbacks tells the WebView that the page's dialog is
     * handled here. Each JsResult is confirmed or cancelled from the button click, which lets the
     * page's script continue.
     */
    class IWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Alert.showAlert(getActivity(), message, "提示", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        result.confirm();
                    } else {
                        result.cancel();
                    }
                }
            });
            return true;
        }
        
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            Alert.showAlert(getActivity(), message, "提示", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        result.confirm();
                    } else {
                        result.cancel();
                    }
                }
            });
            return true;
        }
        
        /**
         * requestEach emits one Permission for each of the two location permissions, so the
         * callback can be invoked once for each permission that is granted.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            try {
                rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    // 用户已经同意该权限
                                    callback.invoke(origin, true, false);
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）
                                    LogUtils.d("====>", "拒绝过了");
                                } else {
                                    // 用户拒绝了该权限，并且选中『不再询问』
                                    ToastUtil.showToast("请在 设置-应用管理 中开启此应用的储存授权。");
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }
    
    /**
     * Loads the rebate URL when the presenter supplied one, otherwise the home url. Keeping
     * mRebateUrl makes onPageFinished switch to the home url after the rebate page has loaded.
     */
    @Override
    public void openRebate(String shopUrl, String mRebateUrl) {
        this.mRebateUrl = mRebateUrl;
        isPinish = true;
        mAgentWeb = mPreAgentWeb.go(TextUtils.isEmpty(mRebateUrl) ? url : mRebateUrl);// 启动并加载url
    }
    
    @TargetApi(21)
    class ViewClient extends WebViewClient {
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.d("onReceivedError=>", failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
        
        /**
         * Always returns true, so the WebView never follows a link on its own and only URLs passed
         * to view.loadUrl get loaded. Schemes other than http, https and the two app schemes go to
         * handleLink. The rest are checked in a fixed order: the mobile shop host, the two app
         * schemes, the deep-link and item or login hosts, and then the web domain. Anything left
         * over is loaded here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String inputUrl) {
            LogUtils.d("shouldOverrideUrlLoading=======>", inputUrl);
            if (!inputUrl.startsWith("http://") && !inputUrl.startsWith("https://") && !inputUrl.startsWith("taobao://") && !inputUrl.startsWith("tbopen://")) {
                handleLink(inputUrl);
                return true;
            }
            try {
                Uri uri = Uri.parse(inputUrl);
                if (inputUrl.contains("pinduoduo://") || inputUrl.contains("mobile.yangkeduo.com")) {
                    if (isPackageInstalled("com.xunmeng.pinduoduo")) {
                        pingduoduo(inputUrl);
                    } else {
                        view.loadUrl(inputUrl + (uri.getQuery() == null ? "?" : "&") + "launch_wx=2");
                    }
                } else if (inputUrl.startsWith("taobao://") || inputUrl.startsWith("tbopen://")) {
                    if (isPackageInstalled("com.taobao.taobao")) {
                        taobao(inputUrl);
                    } else {
                        ToastUtil.showToast("你手机未安装淘宝APP,请安装后优惠购买");
                    }
                } else if (inputUrl.contains("openapp.jdmobile://") || (uri.getHost().contains("item.jd.com")) || uri.getHost().contains("plogin.m.jd.com")) {
                    if (isPackageInstalled("com.jingdong.app.mall")) {
                        jingDong(inputUrl);
                    } else {
                        ToastUtil.showToast("你手机未安装京东APP,请安装后优惠购买");
                    }
                } else if (inputUrl.contains("taobao.com")) {
                    // 淘宝网页链接不在此加载
                } else {
                    // Remembered so that a later jingDong call opens this page inside the app
                    // instead of a product page.
                    if (inputUrl.startsWith("https://jingfen.jd.com")) {
                        mActivities = inputUrl;
                    }
                    // Only links ending in ".apk" ask for the download, and only when the named
                    // package is missing and no dialog is already open; every other case is loaded
                    // in the WebView.
                    if (inputUrl.endsWith(".apk") && !isPackageInstalled("com.tencent.map") && !isDailogLock) {
                        showLoadingDialog(inputUrl);
                    } else {
                        view.loadUrl(inputUrl);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        
        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 21 and above the request form is used; it delegates so both forms share one
            // routing path.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public void onPageFinished(WebView view, String webUrl) {
            super.onPageFinished(view, webUrl);
            LogUtil.d("===========>webUrl=" + webUrl);
            // Runs once after the rebate page: the home url is loaded and mRebateUrl is cleared,
            // so later page loads skip this step.
            if (!TextUtils.isEmpty(mRebateUrl)) {
                view.loadUrl(url);
                mRebateUrl = "";
            }
            if (mSmartRefreshLayout.isRefreshing()) {
                mSmartRefreshLayout.finishRefresh();
            }
        }
        
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Clears history each time the home url is recorded, so back navigation cannot return
            // past the home page.
            if (ShopFragment.this.url.equals(url)) {
                view.clearHistory();// 回到首页时清理历史记录
            }
        }
    }
    
    @Override
    public void onResume() {
        // Forwards the fragment lifecycle to AgentWeb only after openRebate has created it.
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onDestroy();
        // Drops pending rewind tasks so that they do not touch the WebView after the fragment is
        // destroyed.
        mHanler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

package cn.rallerel.ht.shr.module.redpacket;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.bean.PayBean;
import cn.rallerel.ht.shr.global.G;
import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.module.base.BaseActivity;
import cn.rallerel.ht.shr.module.base.BaseView;
import cn.rallerel.ht.shr.module.base.Presenter;
import cn.rallerel.ht.shr.module.share.ShareActivity;
import cn.rallerel.ht.shr.util.Alert;
import cn.rallerel.ht.shr.util.LogUtil;
import cn.rallerel.ht.shr.util.ToastUtil;
import cn.rallerel.ht.shr.view.webview.CustomSettings;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.functions.Consumer;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * The layout from getContentViewLayoutID must contain tv_title, ly_web_view, m_iv_close and
 * m_iv_back, because initView and initEvent look them up.
 */
public class WebViewActivity extends BaseActivity<Presenter> implements BaseView {
	LinearLayout mLyWebView;
	private String url;

	/**
	 * "isClose" is not set here, so it defaults to false and the close button stays visible.
	 */
	public static void toWebViewActivity(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}


	/**
	 * Setting "isClose" makes initView hide the close button; INVISIBLE keeps the title bar layout
	 * unchanged.
	 */
	public static void toWebViewActivityHideRight(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("isClose", true);
		context.startActivity(intent);
	}

	/**
	 * The rebate page loads first, and ViewClient.onPageFinished then loads url once.
	 */
	public static void toRebateUrlWebViewActivity(Context context, String title, String url, String rebateUrl) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("rebate_url", rebateUrl);
		context.startActivity(intent);
	}

	private AgentWeb mAgentWeb;
	private RxPermissions rxPermissions;
	/**
	 * Set while the download prompt is open, so further .apk links don't stack more prompts.
	 */
	private boolean isDailogLock;

	private String mRebateUrl;

	@Override
	protected void initView() {
		mRebateUrl = getIntent().getStringExtra("rebate_url");

		boolean isClose = getIntent().getBooleanExtra("isClose", false);
		url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url) && url.startsWith("http://dsc")) {
			initWX();
			HTApp.getInstance().setSuccessPay(false);
			url = new StringBuffer(url).append("&Phone=").append(G.getPhone()).append("&Token=").append(G.getToken()).toString();
		}
		String titleString = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(titleString)) ((TextView) findViewById(R.id.tv_title)).setText(titleString);
		mLyWebView = findViewById(R.id.ly_web_view);
		findViewById(R.id.m_iv_close).setVisibility(isClose ? View.INVISIBLE : View.VISIBLE);
		rxPermissions = new RxPermissions(this);
		try {
			// An empty url finishes the screen before any WebView is built, so mAgentWeb stays
			// null; onResume and onDestroy check for that.
			if (TextUtils.isEmpty(url)) {
				ToastUtil.showToast("该商城页面失效!");
				finish();
				return;
			}
			// Logged through maskCredentials so the appended phone and token are not printed.
			System.out.println("========>url=" + maskCredentials(url));
			mAgentWeb = AgentWeb.with(this)
					.setAgentWebParent(mLyWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
					.useDefaultIndicator()
					.setAgentWebWebSettings(new CustomSettings())
					.setWebViewClient(new ViewClient())
					.setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
					.setWebChromeClient(new IWebChromeClient())
					.createAgentWeb()  // 创建AgentWeb。
					.ready()
					.go(TextUtils.isEmpty(mRebateUrl) ? url : mRebateUrl);

			// Page scripts reach this object as window.android, and only methods marked
			// @JavascriptInterface are callable.
			mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());
			// Runs after mAgentWeb is assigned, because the back button handler uses it.
			initEvent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 去掉链接中追加的手机号和令牌,用于日志输出
	 */
	private static String maskCredentials(String link) {
		if (link == null) return null;
		int index = link.indexOf("&Phone=");
		return index < 0 ? link : link.substring(0, index);
	}

	private void initEvent() {
		findViewById(R.id.m_iv_back).setOnClickListener(v -> {
			// The screen closes only when AgentWeb reports it had no page to go back to.
			if (!mAgentWeb.back()) {
				WebViewActivity.this.finish();
			}
		});
		findViewById(R.id.m_iv_close).setOnClickListener(v -> finish());
	}


	/**
	 * The WebView calls these methods off the main thread, so each one that touches UI or the
	 * WebView posts its work with runOnUiThread.
	 */
	public class AndroidInterface {
		@JavascriptInterface
		public void callAndroid(final String msg) {
			runOnUiThread(() -> {
				LogUtils.i("main Thread:" + Thread.currentThread());
				ToastUtil.showToast(msg);
			});
			LogUtils.i("Info", "Thread:" + Thread.currentThread());
		}

		@JavascriptInterface
		public void back() {
			runOnUiThread(() -> finish());
		}


		@JavascriptInterface
		public void goSharePage() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(WebViewActivity.this, ShareActivity.class));
				}
			});
		}

		@JavascriptInterface
		public void goUrl(String url) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAgentWeb.getWebCreator().getWebView().loadUrl(url);
				}
			});
		}

		public void pay(String payinfo) {
			try {
				JSONObject mJson = new JSONObject(payinfo);
				if (mJson != null && !mJson.has("retcode")) {
					PayReq req = new PayReq();
					req.appId = mJson.getString("appid");
					req.partnerId = mJson.getString("partnerId");
					req.prepayId = mJson.getString("prepayId");
					req.nonceStr = mJson.getString("nonceStr");
					req.timeStamp = mJson.getString("timeStamp");
					req.packageValue = mJson.getString("package");
					req.sign = mJson.getString("sign");
					req.extData = "app data";
				} else {
					ToastUtils.showLong("支付失败");
				}
			} catch (Exception e) {
			}
		}


		@JavascriptInterface
		public void wxPay(final String json) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject mJson = new JSONObject(json);
						// Expects {"code":"ok","data":...}. The data is parsed by Gson into
						// PayBean, and its success_url is kept for onResume. Any other code, or a
						// parse failure, ends with nothing shown to the user.
						if (mJson != null && mJson.has("code")) {
							if (mJson.getString("code").equals("ok")) {
								LogUtil.d("======mJson.getString(data)=" + mJson.getString("data"));
								PayBean payBean = new Gson().fromJson(mJson.getString("data"), PayBean.class);
								paySuccessUrl = payBean.getSuccess_url();
								payWx(payBean);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Written by wxPay on the UI thread and read by onResume after a successful payment.
	 */
	private String paySuccessUrl;

	/**
	 * Returning true tells the WebView that the app shows the dialog itself. The page script then
	 * waits until a button calls confirm or cancel.
	 */
	class IWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Alert.showAlert(WebViewActivity.this, message, "提示", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE)
						result.confirm();
					else
						result.cancel();
				}
			});
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			Alert.showAlert(WebViewActivity.this, message, "提示", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE)
						result.confirm();
					else
						result.cancel();
				}
			});
			return true;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
													   final GeolocationPermissions.Callback callback) {
			try {
				// requestEach emits one Permission per requested name, so callback.invoke can run
				// once for each location permission that is granted.
				rxPermissions
						.requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
						.subscribe(new Consumer<Permission>() {
							@Override
							public void accept(Permission permission) throws Exception {
								if (permission.granted) {
									callback.invoke(origin, true, false);
								} else if (permission.shouldShowRequestPermissionRationale) {
									LogUtils.d("====>", "拒绝过了");
								} else {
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
	 * Set just before taobao starts the app from an app-scheme link. The next "taobao.com" load is
	 * then swallowed once and this flag is cleared.
	 */
	private boolean isOpenTaobao;

	@Override
	public void onResume() {
		super.onResume();
		if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onResume();
		// Loads the saved success page once and clears the app-wide flag, so a later resume does
		// not load it again.
		if (HTApp.getInstance().isSuccessPay()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(paySuccessUrl))
						mAgentWeb.getWebCreator().getWebView().loadUrl(paySuccessUrl);

					HTApp.getInstance().setSuccessPay(false);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		if (mAgentWeb != null) {
			AgentWebConfig.clearDiskCache(getApplicationContext());
			mAgentWeb.getWebLifeCycle().onDestroy();
		}
		// Drops the pending history-rewind tasks posted by jingDong and taobao, so they cannot run
		// against a destroyed WebView.
		mHanler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (mAgentWeb.getWebCreator().getWebView().canGoBack()) mAgentWeb.getWebCreator().getWebView().goBack();
		else finish();
	}

	class ViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			LogUtils.d("onReceivedError=>", failingUrl);
			// An app-scheme link cannot load inside the WebView, so its error page is replaced by
			// reloading the current page.
			if (failingUrl.contains("taobao://") || failingUrl.contains("tbopen://")) view.reload();
			super.onReceivedError(view, errorCode, description, failingUrl);

		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			LogUtils.d("shouldOverrideUrlLoading=>", url);

			// Every branch returns true, so the WebView never navigates on its own. Pages that
			// should stay in the view are loaded explicitly with view.loadUrl, and all other
			// schemes are handed to handleLink as external intents.
			if (url.startsWith("http://") || url.startsWith("https://") || url.contains("taobao://") || url.startsWith("tbopen://")) {

				try {
					final Uri uri = Uri.parse(url);
					//拼多多 判断
					if (url.contains("pinduoduo://") || url.contains("mobile.yangkeduo.com")) {
						if (isPackageInstalled("com.xunmeng.pinduoduo")) pingduoduo(url);
						else {
							// The "launch_wx=2" parameter is joined with "?" or "&" depending on
							// the query: "/g" becomes "/g?launch_wx=2", and "/g?id=1" becomes
							// "/g?id=1&launch_wx=2".
							view.loadUrl(url + (uri.getQuery() == null ? "?" : "&") + "launch_wx=2");
						}
						return true;
					}


					if (url.startsWith("taobao://") || url.startsWith("tbopen://")) {
						if (isPackageInstalled("com.taobao.taobao")) {
							isOpenTaobao = true;
							taobao(url);
						} else ToastUtil.showToast("你手机未安装淘宝APP,请安装后优惠购买");
						return true;
					}

					// Matches the app scheme anywhere in the link, or the item and login hosts.
					// jingDong unwraps login links to their "returnurl".
					if (url.contains("openapp.jdmobile://") || uri.getHost().contains("item.jd.com") || uri.getHost().contains("plogin.m.jd.com")) {
						if (isPackageInstalled("com.jingdong.app.mall")) jingDong(url);
						else ToastUtil.showToast("你手机未安装京东APP,请安装后优惠购买");
						return true;
					}
					if (url.contains("taobao.com")) {
						// Only the page's own web fallback right after opening the app is dropped.
						if (isOpenTaobao) {
							isOpenTaobao = false;
							return true;
						}
					}
					// Remembered so that jingDong opens this activity page in the app instead of a
					// product detail.
					if (url.startsWith("https://jingfen.jd.com")) mJdActivityUrl = url;

					// The prompt opens only while the map app package is missing and no prompt is
					// already showing.
					if (url.endsWith(".apk") && !isPackageInstalled("com.tencent.map") && !isDailogLock) {
						showLoadingDialog(url);
						return true;
					}


					view.loadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else {
				handleLink(url);
				return true;
			}
		}

		@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Newer WebViews call this overload; it forwards to the string version so both share
			// one routing path.
			return shouldOverrideUrlLoading(view, request.getUrl().toString());
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogUtil.d("===========>request.getUrl().toString()=" + maskCredentials(url));

			// Clearing mRebateUrl makes this one-shot, so later page loads don't reload url again.
			if (!TextUtils.isEmpty(mRebateUrl)) {
				view.loadUrl(WebViewActivity.this.url);
				mRebateUrl = "";
			}
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
			// Once the target url is in history, earlier entries such as the rebate page are
			// cleared, so Back does not return there.
			if (WebViewActivity.this.url.equals(url)) {
				view.clearHistory();
			}
		}
	}

	/**
	 * 拼多多:把H5链接的域名换成APP的scheme后用APP打开
	 */
	public void pingduoduo(String url) {
		if (url.startsWith("http://")) {
			url = url.replace("http://mobile.yangkeduo.com", "pinduoduo://com.xunmeng.pinduoduo");
		} else if (url.startsWith("https://")) {
			url = url.replace("https://mobile.yangkeduo.com", "pinduoduo://com.xunmeng.pinduoduo");
		}

		Uri mUri = Uri.parse(url);
		Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
		mIntent.setData(mUri);
		// Runs inside the try block of shouldOverrideUrlLoading, so a missing handler is caught
		// there.
		startActivity(mIntent);
	}

	private Handler mHanler = new Handler();

	/**
	 * Holds the last activity landing page and is cleared once jingDong has opened it.
	 */
	private String mJdActivityUrl = null;

	/**
	 * 京东:用京东APP打开商品详情页或领券页面,随后让网页退回到非京东页面
	 */
	public void jingDong(String url) {
		if (url.contains("plogin.m.jd.com")) {// 登录跳转链接,取出 returnurl
			Uri uri = Uri.parse(url);
			url = uri.getQueryParameter("returnurl");
		}

		try {
			// With no activity page saved, the product detail opens using the "sku" query value,
			// so "...?sku=123" sends skuId "123". Otherwise an app-scheme link is passed
			// unchanged, or the saved page is wrapped in the "m" jump and then cleared.
			if (TextUtils.isEmpty(mJdActivityUrl)) {
				Uri uri = Uri.parse("openapp.jdmobile://virtual?params={\"des\":\"productDetail\",\"category\":\"jump\",\"skuId\":\"" + Uri.parse(url).getQueryParameter("sku") + "\",\"sourceType\":\"unKnown\",\"sourceValue\":\"unKnown\"}");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setData(uri);
				startActivity(intent);
			} else {
				Uri uri = Uri.parse(url.startsWith("openapp.jdmobile://") ? url : "openapp.jdmobile://virtual?params={\"des\":\"m\",\"category\":\"jump\",\"url\":\"" + mJdActivityUrl + "\"}");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setData(uri);
				startActivity(intent);
				mJdActivityUrl = "";
			}
			// After one second, the task walks back from the current entry to the nearest URL
			// without "jd.com". The offset is negative: current index 5 with a match at 3 gives
			// goBackOrForward(-2). If the current page already matches, the offset is 0 and
			// nothing moves; if no entry matches, nothing moves either.
			mHanler.postDelayed(new Runnable() {
				@Override
				public void run() {
					WebBackForwardList mWebBackForwardList = mAgentWeb.getWebCreator().getWebView().copyBackForwardList();
					int currentIndex = mWebBackForwardList.getCurrentIndex();
					for (int i = currentIndex; i >= 0; i--) {
						if (!mWebBackForwardList.getItemAtIndex(i).getUrl().contains("jd.com")) {
							int back = i - currentIndex;
							if (mAgentWeb.getWebCreator().getWebView().canGoBackOrForward(back)) {
								mAgentWeb.getWebCreator().getWebView().goBackOrForward(back);
								break;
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
	 * 淘宝
	 */
	public void taobao(String url) {
		if (url.startsWith("http://")) {
			url = url.replace("http://", "taobao://");
		} else if (url.startsWith("https://")) {
			url = url.replace("https://", "taobao://");
		}


		Uri uri = Uri.parse(url);
		Intent intentTaoBao = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intentTaoBao);
		if (url.startsWith("tbopen://")) {
		} else {
			mHanler.postDelayed(new Runnable() {
				@Override
				public void run() {
					WebBackForwardList mWebBackForwardList = mAgentWeb.getWebCreator().getWebView().copyBackForwardList();
					int currentIndex = mWebBackForwardList.getCurrentIndex();
					for (int i = currentIndex; i >= 0; i--) {
						if (!mWebBackForwardList.getItemAtIndex(i).getUrl().contains("taobao")) {
							int back = i - currentIndex;
							if (mAgentWeb.getWebCreator().getWebView().canGoBackOrForward(back)) {
								mAgentWeb.getWebCreator().getWebView().goBackOrForward(back);
								break;
							}
						}
					}
					mAgentWeb.getWebCreator().getWebView().reload();
				}
			}, 1000);
		}
	}


	private void showLoadingDialog(String url) {
		// Set before the dialog opens. Either button flips it back to false, and a failure clears
		// it too.
		isDailogLock = true;
		Alert.showAlert(this, "该功能需要下载腾讯地图", "下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						// The link is percent-decoded before it is handed to the browser activity
						// named by setClassName.
						Uri uri = Uri.parse(URLDecoder.decode(url, "utf-8"));
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
						startActivity(intent);
						dialog.dismiss();
					} else {
						dialog.dismiss();
					}
					isDailogLock = !isDailogLock;
				} catch (Exception e) {
					isDailogLock = false;
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Used for schemes the WebView cannot load. If no app handles the intent, the exception is
	 * printed and the page stays as it is.
	 */
	protected void handleLink(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isPackageInstalled(String packagename) {
		try {
			// A NameNotFoundException means the package is absent, so the method returns false.
			getPackageManager().getPackageInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_web;
	}
}

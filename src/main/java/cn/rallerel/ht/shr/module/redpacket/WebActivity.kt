/*
 * Hosts one web page in an AgentWeb view, loading the URL passed under the "url" extra, and closes
 * at once with a toast when that URL is missing or blank. Page scripts reach the app through
 * AndroidInterface, registered as "android": they can close the screen, step back through history,
 * or start sharing. ViewClient keeps every link navigation inside the same WebView. Resume, pause
 * and destroy are forwarded to AgentWeb only after initView has built it.
 */
package cn.rallerel.ht.shr.module.redpacket

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.module.base.BaseView
import cn.rallerel.ht.shr.module.base.Presenter
import cn.rallerel.ht.shr.module.share.ShareActivity
import cn.rallerel.ht.shr.util.Alert
import cn.rallerel.ht.shr.util.ToastUtil
import cn.rallerel.ht.shr.view.webview.CustomSettings

import com.just.agentweb.AgentWeb

class WebActivity : BaseActivity<Presenter>(), BaseView {

    private var mAgentWeb: AgentWeb? = null

    companion object {
        /**
         * Stores the URL under the "url" key that initView reads.
         */
        fun toWebActivity(context: Context, url: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    override fun getContentViewLayoutID(): Int = R.layout.activity_web

    inner class AndroidInterface {
        @JavascriptInterface
        fun back() {
            runOnUiThread {
                finish()
            }
        }

        /**
         * Asks the user to pick a share target; the btn_share_wechat button passes 0 to
         * shareActive and any other button passes 1, each with the page's json.
         */
        @JavascriptInterface
        fun goSharePage(json: String) {
            this@WebActivity.runOnUiThread {
                Alert.showAlert(this@WebActivity, object : Alert.OnAlertSelectId {
                    override fun onClick(whichButton: Int) {
                        if (whichButton == R.id.btn_share_wechat)
                            shareActive(json, 0)
                        else
                            shareActive(json, 1)
                    }
                })
            }
        }

        /**
         * The no-argument overload skips the alert and opens ShareActivity directly.
         */
        @JavascriptInterface
        fun goSharePage() {
            runOnUiThread {
                startActivity(Intent(this@WebActivity, ShareActivity::class.java))
            }
        }

        /**
         * Steps back through the page history first and finishes only when no history remains, the
         * same rule onBackPressed uses.
         */
        @JavascriptInterface
        fun goBack() {
            runOnUiThread {
                if (mAgentWeb!!.webCreator.webView.canGoBack()) {
                    mAgentWeb!!.webCreator.webView.goBack()
                } else {
                    finish()
                }
            }
        }
    }

    override fun initView() {
        initWX()
        val url = intent.getStringExtra("url")
        val mTvRight = findViewById<TextView>(R.id.mBtnRight)
        mTvRight.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.mBtnLeft).setOnClickListener {
            finish()
        }
        try {
            // Returns before AgentWeb is built, so mAgentWeb stays null for this instance.
            if(url == null || url.isBlank()) {
                ToastUtil.showToast("该链接失效!")
                finish()
                return
            }
            mAgentWeb = AgentWeb.with(this)//传入Activity
                    .setAgentWebParent(findViewById(R.id.mLyWebView), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                    .useDefaultIndicator()// 使用默认进度条
                    .setAgentWebWebSettings(CustomSettings())//设置 AgentWebSettings
                    .setWebViewClient(ViewClient())
                    .createAgentWeb()
                    .ready()
                    .go(url)
            // The page must call methods on the name "android" to reach AndroidInterface.
            mAgentWeb?.jsInterfaceHolder?.addJavaObject("android", AndroidInterface())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Both overloads load the requested URL into the same WebView and return true, so navigation
     * is never handed to another app. The request-based overload simply delegates to the string
     * overload.
     */
    inner class ViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request!!.url.toString()
            return shouldOverrideUrlLoading(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            view!!.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

    override fun onBackPressed() {
        if (mAgentWeb!!.webCreator.webView.canGoBack()) {
            mAgentWeb!!.webCreator.webView!!.goBack()
        } else {
            finish()
        }
    }

    /**
     * AgentWeb is notified before the activity's own onResume and onPause, and after its
     * onDestroy; the null check skips this when no page was built.
     */
    override fun onResume() {
        if (mAgentWeb != null) mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        if (mAgentWeb != null) mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mAgentWeb != null) mAgentWeb?.webLifeCycle?.onDestroy()
    }
}

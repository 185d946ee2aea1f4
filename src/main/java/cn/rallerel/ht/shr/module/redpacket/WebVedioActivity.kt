/*
 * Plays a page given by title and URL inside an X5WebView that is created in code and added to
 * mLyWebView. toWebVidioActivity passes both values as extras, and initView reads them back. A
 * missing or blank URL ends the screen before any web view exists. Back steps through the web
 * history before finishing, and onDestroy releases the view.
 */
package cn.rallerel.ht.shr.module.redpacket

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.module.base.BaseView
import cn.rallerel.ht.shr.module.base.Presenter
import cn.rallerel.ht.shr.util.ToastUtil
import cn.rallerel.ht.shr.view.X5WebView

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.activity_web_vedio.*

/**
 * 影视播放页: opens a film page straight in the X5 web view, without route switching.
 */
class WebVedioActivity : BaseActivity<Presenter>(), BaseView {

    companion object {
        /**
         * The extra keys "title" and "url" must match the ones initView reads.
         */
        fun toWebVidioActivity(context: Context, title: String, url: String) {
            val intent = Intent(context, WebVedioActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    // Stays null when the URL was blank; onBackPressed and onDestroy both allow for that.
    private var mWebView: X5WebView? = null

    override fun getContentViewLayoutID(): Int = R.layout.activity_web_vedio

    override fun initView() {
        // A missing title extra gives null, which leaves the title empty.
        mTitle.text = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        mBtnRight.visibility = View.GONE
        mBtnLeft.setOnClickListener { onBackPressed() }
        mBtnClose.setOnClickListener { finish() }

        // Checked before the web view is built, so a bad link never creates or loads one.
        if (url.isNullOrBlank()) {
            ToastUtil.showToast("该页面链接失效!")
            finish()
            return
        }
        val webView = X5WebView(this, null)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // http and https links stay in this view; other schemes are dropped.
                if (url.startsWith("http://") || url.startsWith("https://")) view.loadUrl(url)
                // Returning true for every URL stops the view from handling navigation itself.
                // Only http and https links load, through the explicit loadUrl above.
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The bar shows progress only between 1 and 99. At 100 it resets to 0, so it
                // empties once the page has loaded.
                mProgressBar.progress = if (newProgress in 1..99) newProgress else 0
            }
        }
        // MATCH_PARENT makes the web view fill the container.
        mLyWebView.addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        webView.loadUrl(url)
        mWebView = webView
    }

    // Also used by the left button, so both back paths walk the page history first.
    override fun onBackPressed() {
        if (mWebView != null && mWebView!!.canGoBack()) {
            mWebView!!.goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        // The web view is destroyed before super.onDestroy while the activity is still valid.
        mWebView?.destroy()
        super.onDestroy()
    }
}

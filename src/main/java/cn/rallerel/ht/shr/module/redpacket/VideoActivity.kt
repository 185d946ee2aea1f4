/*
 * Plays a web video page inside an X5 WebView and lets the user switch between playback routes.
 * toVedioActivity passes title, url and baseUrl as Intent extras, and initView reads them back,
 * builds the WebView and loads url followed by baseUrl. After 500 ms a stored membership flag can
 * close the screen. initEvent wires the buttons, asks the presenter for the route list and loads
 * the top ad. Routes arrive through onRouteSuccess into mList, which the right button's dialog
 * shows, and picking one reloads the WebView with that route's url plus baseUrl.
 */
package cn.rallerel.ht.shr.module.redpacket

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.adapter.RecycleViewDivider
import cn.rallerel.ht.shr.bean.VedioBean
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.util.Alert
import cn.rallerel.ht.shr.util.ToastUtil
import cn.rallerel.ht.shr.view.X5WebView

import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hubcloud.adhubsdk.AdListener
import com.hubcloud.adhubsdk.AdRequest
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.activity_web_vedio.*

class VideoActivity : BaseActivity<VideoPresenterImpl>(),VideoContract.View<List<VedioBean>> {

  companion object {
      /**
       * The extra keys "title", "url" and "baseUrl" must match the keys initView reads back.
       */
      fun toVedioActivity(context: Context, title:String ,url: String,baseUrl :String) {

          val mIntent = Intent(context, VideoActivity::class.java)
          mIntent.putExtra("title",title)
          mIntent.putExtra("baseUrl",baseUrl)
          mIntent.putExtra("url",url)
          context.startActivity(mIntent)
      }
  }


    // Created on the first right-button press that finds routes, then reused with show() on later
    // presses.
    var mDialog : Dialog? = null
    // Only created when the url extra is non-blank, so it stays null if the screen closes early;
    // later code uses ?. or a null check.
    var mWebView: X5WebView? = null

    // Each successful route response is appended here rather than replacing earlier entries.
    var mList : MutableList<VedioBean> = arrayListOf()

    // Passed once to the presenter's getList in initEvent and not changed in this class.
    private var pageIndex = 1
    private var pageSize = 10

    // Appended after every loaded URL, for example url "a/" and baseUrl "b" load "a/b".
    var baseUrl = ""

    override fun initView() {


        mTitle.text = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")

        baseUrl = intent.getStringExtra("baseUrl")

        mBtnClose.visibility = View.GONE
        mBtnRight.text = "更换线路"

        try {


            // A missing or blank url finishes the screen before the WebView exists, so initEvent
            // never runs and no routes or ad are requested.
            if(url.isNullOrBlank()){
                ToastUtil.showToast("该页面链接失效!")
                finish()
                return
            }




            mWebView = X5WebView(this, null)
            mWebView!!.setBackground(ColorDrawable(Color.BLACK))
            mWebView?.webViewClient = VedioWebViewClient()

            mWebView?.webChromeClient = ChromeClient()
            mLyWebView.addView(mWebView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            mWebView?.loadUrl(url + baseUrl)

            // Reads "is_film_vip" from the default SPUtils store, and the value "0" or "n" closes
            // the screen while any other value keeps it open.
            mLyWebView.postDelayed(Runnable {
                var spUtils = SPUtils.getInstance()
                val isVip = spUtils.getString("is_film_vip")
                if (isVip == "0" || isVip == "n") {
                    ToastUtil.showToast("你还不是电影会员")
                    finish()
                }

            },500)

        val bundle = Bundle()
        bundle.putBoolean("standardFullScreen", false) // true表示标准全屏，false表示X5全屏

        bundle.putBoolean("supportLiteWnd", false) // false：关闭小窗；true：开启小窗

        bundle.putInt("DefaultVideoScreen", 2) // 1：以页面内开始播放，2：以全屏开始播放

        // If the X5 extension is null, ?. skips the call and these video settings are not applied.
        mWebView!!.x5WebViewExtension?.invokeMiscMethod("setVideoParams", bundle)

            // Reached only if nothing above threw; an exception skips it and leaves the buttons
            // unwired.
            initEvent()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun initEvent() {

        mBtnLeft.setOnClickListener {
            finish()
        }

        mBtnRight.setOnClickListener {
            if(mList.size>0){

                // A new view and adapter are built on each press, but once mDialog exists only
                // show() is called, so the dialog keeps displaying the first view built.
                val view  = View.inflate(this, R.layout.dialog_route_list, null)
                val mAdapter = object : BaseQuickAdapter<VedioBean, BaseViewHolder>(R.layout.item_route, mList) {
                    override fun convert(helper: BaseViewHolder, item: VedioBean) {
                        helper.setText(R.id.mTextItem,item.name)
                    }

                }
                view.findViewById<RecyclerView>(R.id.mRecyclerView)
                    .setHasFixedSize(true)
                view.findViewById<RecyclerView>(R.id.mRecyclerView)
                    .layoutManager = LinearLayoutManager(this)
                view.findViewById<RecyclerView>(R.id.mRecyclerView)
                    .addItemDecoration(RecycleViewDivider(this, 0, R.drawable.divider))
                view.findViewById<RecyclerView>(R.id.mRecyclerView)
                    .adapter = mAdapter
                view.findViewById<RecyclerView>(R.id.mRecyclerView)
                    ?.addOnItemTouchListener(object : OnItemClickListener() {
                        override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {


                            if(mList[position].name == "VIP8"){
                            }
                            // Loads the chosen route's url plus baseUrl, then closes the dialog,
                            // which is already set because the click comes from inside it.
                            mWebView?.loadUrl(mList[position].url + baseUrl)
                            mDialog!!.dismiss()
                        }
                    })

                if(mDialog == null) mDialog = Alert.showRouteAlert(this, view)
                else mDialog!!.show()

            }else{
                ToastUtil.showToast("获取播放路线失败")
            }
        }


        // The presenter answers through onRouteSuccess or onFailure, and both dismiss the base
        // class's progressDialog.
        mPresenter.getList(pageIndex,pageSize)

        topAds()


    }


    private fun topAds() {



        mAdTopView.setAdUnitId("6591")
        mAdTopView.adListener = object : AdListener() {
        }
        var adRequest : AdRequest = AdRequest.Builder().build()
        // post defers the ad load until the view's message queue runs it, after the current layout
        // pass.
        mAdTopView.post(Runnable {
            mAdTopView.loadAd(adRequest)
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {

        try {
            super.onConfigurationChanged(newConfig)

            if(resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE ){
            }else if(resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE ){
            }

        }catch (e:Exception){
            e.printStackTrace()
        }

    }


    inner class VedioWebViewClient : WebViewClient() {

        /**
         * http and https requests are reloaded in this same WebView, while every other scheme is
         * consumed by returning true and never opened elsewhere.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {

            println("==========" + request.url.toString())

            if (request.url.toString().startsWith("http://") || request.url.toString().startsWith("https://")) {
                view!!.loadUrl(request.url.toString())
                return true
            } else {
                return true
            }

        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

    }


    inner class ChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {

                super.onProgressChanged(view, newProgress)

                // Values 1 to 99 are shown, and both 0 and 100 reset the bar, so it empties once
                // loading completes.
                if (newProgress > 0 && newProgress < 100) {
                    mProgressBar.progress = newProgress
                }else{
                    mProgressBar.progress = 0
                }

                }

    }



    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity still exists.
        if (mWebView != null)
            mWebView !!.destroy()
        super.onDestroy()
    }



    override fun onSuccess(t: List<VedioBean>?) {

    }

    override fun onRouteSuccess(list: List<VedioBean>) {
        mList.addAll(list)
        progressDialog.dismiss()
        // The route button is made visible only after routes arrive.
        mBtnRight.visibility = View.VISIBLE
    }

    override fun onFailure(msg: String?) {
        ToastUtil.showToast("获取路线失败")
        progressDialog.dismiss()
    }

    // This layout supplies the synthetic views used above, such as mTitle, mLyWebView,
    // mProgressBar and mAdTopView.
    override fun getContentViewLayoutID(): Int = R.layout.activity_web_vedio


}

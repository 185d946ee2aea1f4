/*
 * Shows a membership page that embeds a web page through AgentWeb and shows role-dependent
 * controls read from SharedPreferences. The presenter fills mList through setCallBackData, and the
 * upgrade button builds a dialog from those bundles. Picking a bundle asks the presenter for an
 * order, and onSuccess passes the resulting PayBean to payWx. A "isSuccessPay" string on RxBus
 * triggers a fresh user-info fetch. setVoipUserInfo then stores the new role and reruns initValue
 * so the screen reflects it.
 */
package cn.rallerel.ht.shr.module.memberupdate

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Dialog
import android.os.Build
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.bean.BundlingBean
import cn.rallerel.ht.shr.bean.PayBean
import cn.rallerel.ht.shr.bean.VoipUserInfoBean
import cn.rallerel.ht.shr.global.HTApp
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.module.redpacket.WebActivity
import cn.rallerel.ht.shr.util.Alert
import cn.rallerel.ht.shr.util.LogUtil
import cn.rallerel.ht.shr.util.RxBus

import com.blankj.utilcode.util.SPUtils
import com.just.agentweb.AgentWeb

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_voip.*

class VipUpdateActivity : BaseActivity<VipUpdatePresenterImpl>(), VipUpdateContract.View {

    // Holds the upgrade dialog so the Cancel and option handlers can dismiss it.
    internal var mDialog: Dialog? = null
    // Upgrade bundles kept by setCallBackData. If it is still empty when the button is tapped, the
    // dialog shows only Cancel.
    val mList = ArrayList<BundlingBean>()
    private var roleValue = 0
    private var mAgentWeb: AgentWeb? = null
    @SuppressLint("SetTextI18n")
    override fun initView() {
        mTitle.text = "会员中心"
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mVipWebLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebViewClient(ViewClient())
                .createAgentWeb()
                .ready()
                .go("http://app.service.example/wap/index.php?op=teQuan")
        // initValue, initWX and initEvent run after the web view is attached. initEvent depends on
        // the view ids of the inflated layout.
        initValue()
        initWX()
        initEvent()
        disableAutoScrollToBottom()
        // The subscription is added to the presenter's composite so it shares that container's
        // lifetime.
        mPresenter.getmCompositeSubscription().add(RxBus.toFlowable(String::class.java).subscribeOn(AndroidSchedulers.mainThread()).subscribe { it ->
            if (it == "isSuccessPay") {
                // The refresh runs 500 ms after the payment event, not immediately.
                Handler().postDelayed({
                    mPresenter.getVoipUserInfo(false)
                }, 500)
            }
        })
    }

    /**
     * 禁止自动滚动到ScrollView底部
     */
    private fun disableAutoScrollToBottom() {
        // The scroll view takes focus before its children, so a focusable child cannot pull the
        // scroll position to itself.
        mScrollerView.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        mScrollerView.isFocusable = true
        mScrollerView.isFocusableInTouchMode = true
        // Returning false only grabs focus and leaves the touch unconsumed, so scrolling still
        // works.
        mScrollerView.setOnTouchListener { v, _ ->
            v.requestFocusFromTouch()
            false
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initValue() {
        try {
            roleValue = SPUtils.getInstance().getInt("rolevalue")
            // A stored -1 is treated the same as a read failure and becomes 0.
            if (roleValue == -1) {
                roleValue = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            roleValue = 0
        }
        // Role values of 2 or more hide the upgrade button and switch to the higher-tier
        // background.
        if (roleValue >= 2) {
            mBtnUpdate.visibility = View.INVISIBLE
            //变成高级会员背景
            mLyVip.setBackgroundResource(R.mipmap.ic_level_high_bg)
        }
        val phone = SPUtils.getInstance().getString("phone")
        // The phone field is only overwritten when a non-blank number is stored.
        if (!phone.isBlank()) {
            mTextVipPhone.text = SPUtils.getInstance().getString("phone")
        }
    }

    @SuppressLint("InflateParams")
    private fun initEvent() {
        mBtnUpdate.setOnClickListener {
            //普通升级高级
            val view = View.inflate(this, R.layout.dialog_joinmember, null) as LinearLayout
            view.findViewById<TextView>(R.id.mBtnCancel).setOnClickListener {
                mDialog?.dismiss()
            }
            // Each kept bundle becomes one clickable row in the dialog.
            mList.forEach { item ->
                val textView = View.inflate(this, R.layout.layout_dialog_joinmember_text, null)
                // The amount is truncated, not rounded: 99.9 becomes 99.
                textView.findViewById<TextView>(R.id.mTextJoin).text = "${item.pay_amount.toFloat().toInt()}RMB升级${item.bl_name}"
                textView.findViewById<TextView>(R.id.mTextJoin).setOnClickListener {
                    //app端用户升级会员
                    mDialog?.dismiss()
                    // Creates the order for this bundle. Its PayBean comes back through onSuccess.
                    mPresenter.createVrVipOrder(item.bl_id)
                }
                view.findViewById<LinearLayout>(R.id.mLyBtnes).addView(textView)
            }
            mDialog = Alert.showAlert(this, view)
        }
        mLyActivityCenter.setOnClickListener {
            // The stored token and phone are appended to the page URL as query parameters.
            WebActivity.toWebActivity(this, "https://app.service.example/wap/index.php?op=yaoqing&token=${SPUtils.getInstance().getString("access_token")}&phone=${SPUtils.getInstance().getString("phone")}")
        }

        mLyTaskCenter.setOnClickListener {
            WebActivity.toWebActivity(this, "https://app.service.example/wap/index.php?op=sign&token=${SPUtils.getInstance().getString("access_token")}&phone=${SPUtils.getInstance().getString("phone")}")
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_voip

    }

    override fun setCallBackData(list: List<BundlingBean>) {
        // The list is cleared first, so repeated callbacks replace it rather than append to it.
        this.mList.clear()
        list.forEach {
            LogUtil.d("=====bundlingBean.bl_name=${it.bl_name}")
            // Only bundles whose name equals this exact literal are kept.
            if (it.bl_name == "高级会员") {
                mList.add(it)
            }
        }
    }

    override fun onResume() {
        // Each lifecycle hook is forwarded to AgentWeb's web lifecycle so the page pauses, resumes
        // and is torn down with the activity.
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()
        mAgentWeb?.webLifeCycle?.onDestroy()

    }

    override fun onSuccess(bean: PayBean) {
        payWx(bean)
    }

    override fun setVoipUserInfo(bean: VoipUserInfoBean) {
        //保存信息
        SPUtils.getInstance().put("role", bean.role)
        // Saving rolevalue before calling initValue lets that call read the new value.
        SPUtils.getInstance().put("rolevalue", bean.role_value)
        HTApp.getInstance().setmUser(bean)
        initValue()
    }

    inner class ViewClient : WebViewClient() {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Every navigation is loaded in this same WebView, and returning true stops the
            // default handling.
            view.loadUrl(request.url.toString())
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }
}

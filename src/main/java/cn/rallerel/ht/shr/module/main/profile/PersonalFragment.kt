/*
 * A profile screen that shows the signed-in user's phone number, role, points and money figures,
 * and links to the recharge, income, order, sharing, scanning and help screens. initView binds the
 * views, wires every click handler and then asks the presenter for profit and user info. The
 * presenter answers through the ProfileContract.View callbacks: setVoipUserInfo, setCallBackData,
 * refreshfinish, startLogin and openRebate. toProfit parses the amount that setVoipUserInfo wrote
 * into mTxtAvailable, so a withdrawal amount only exists after that callback has run.
 */
package cn.rallerel.ht.shr.module.main.profile

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.text.TextUtils

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.bean.Profit
import cn.rallerel.ht.shr.bean.VoipUserInfoBean
import cn.rallerel.ht.shr.global.HTApp
import cn.rallerel.ht.shr.module.ask.QuestionActivity
import cn.rallerel.ht.shr.module.base.BaseFragment
import cn.rallerel.ht.shr.module.fans.PartnerActivity
import cn.rallerel.ht.shr.module.income.IncomeActivity
import cn.rallerel.ht.shr.module.income.withdrawal.CaseWithdrawalActivity
import cn.rallerel.ht.shr.module.login.LoginActivity
import cn.rallerel.ht.shr.module.myorder.MyOrderActivity
import cn.rallerel.ht.shr.module.myorder.WaterOrderContract
import cn.rallerel.ht.shr.module.recharge.RechargeActivity
import cn.rallerel.ht.shr.module.record.RecordActivity
import cn.rallerel.ht.shr.module.redpacket.WebViewActivity
import cn.rallerel.ht.shr.module.redpacket.recharge.VideoRechargeActivity
import cn.rallerel.ht.shr.module.qrcode.QrCodeScanActivity
import cn.rallerel.ht.shr.module.share.ShareActivity
import cn.rallerel.ht.shr.util.Alert
import cn.rallerel.ht.shr.util.ToastUtil

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.fragment_profile.view.*

class PersonalFragment : BaseFragment<ProfilePresenterImpl>(), ProfileContract.View {

    companion object {
        fun newInstance() = PersonalFragment()
    }

    // The view fields are null until initView assigns them, and the callbacks use them with !!, so
    // a callback that arrives before initView or after the views are gone throws.
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var rxPermissions: RxPermissions? = null
    private var mTextPhone: TextView? = null
    private var mTextGrade: TextView? = null
    private var mTxtTelCharge: TextView? = null
    private var mTextDesc: TextView? = null
    private var mTxtAvailable: TextView? = null
    private var mTextMonthBalance: TextView? = null
    private var mImgGrage: ImageView? = null
    private var mMaterialHeader: MaterialHeader? = null


    override fun getContentViewLayoutID() = R.layout.fragment_profile

    override fun initView(view: View) {
        // activity!! throws if the fragment is not attached when the view is built.
        rxPermissions = RxPermissions(activity!!)
        mRefreshLayout = view.mRefreshLayout
        mMaterialHeader = view.mRefreshHeader
        mTxtAvailable = view.mTxtAvailable
        mTextPhone = view.mTextPhone
        mImgGrage = view.mImgGrage
        mTextGrade = view.mTextGrade
        mTxtTelCharge = view.mTextBalance
        mTextMonthBalance = view.mTextMonthBalance
        mTextDesc = view.mTextDesc
        initEvent(view)
        mPresenter.requestProfit()
        // The first fetch passes the stored "guide_homes" flag, which defaults to false. A
        // pull-to-refresh always passes false.
        mPresenter.getVoipUserInfo(SPUtils.getInstance().getBoolean("guide_homes", false))
    }

    private fun initEvent(view: View) {


        // The refetch starts 1500 ms after the pull, and the spinner keeps going until the
        // presenter calls refreshfinish.
        mRefreshLayout!!.setOnRefreshListener {
            mRefreshLayout!!.postDelayed({
                mPresenter.getVoipUserInfo(false)
            }, 1500)
        }

        view.mTextLoginOut.setOnClickListener {
            mPresenter.logout()
        }
        view.mLyBalance.setOnClickListener {
            RechargeActivity.start(context!!)
        }

        view.mLyMonthBalance.setOnClickListener {
            startActivity(Intent(activity, IncomeActivity::class.java))
        }
        view.mLyDesc.setOnClickListener {
            startActivity(Intent(activity, IncomeActivity::class.java))
        }
        view.mLyProfit.setOnClickListener {
            startActivity(Intent(activity, IncomeActivity::class.java))
        }

        view.mTextProfit.setOnClickListener {
            toProfit()
        }
        view.mTxtMyOrder.setOnClickListener {
           // Passes a fixed URL and page title to the presenter rather than opening a page
           // directly.
           mPresenter.requestRebate(
                "http://zq.vendor.example/member/index.html",
                "我的订单"
            )
        }
        view.mTxtTelList.setOnClickListener {
            activity!!.startActivity(Intent(context, RecordActivity::class.java))
        }
        view.mTxtShare.setOnClickListener {
            activity!!.startActivity(Intent(context, ShareActivity::class.java))
        }
        view.mLyQuestion.setOnClickListener {
            activity!!.startActivity(Intent(context, QuestionActivity::class.java))
        }
        view.mImgVipUpdate.setOnClickListener {
            PartnerActivity.start(context!!)
        }

        view.mLyRecharge.setOnClickListener {
            RechargeActivity.start(context!!)
        }

        view.mLyWater.setOnClickListener {
            MyOrderActivity.start(context)
        }

        view.mLyVideo.setOnClickListener {
            VideoRechargeActivity.start(context!!)
        }

        view.mLyCode.setOnClickListener {
            // This inflated dialog view shadows the fragment's view parameter inside this handler.
            val view = View.inflate(activity, R.layout.dialog_exchange_code, null)

            Alert.showAlert(activity, view, R.style.ThemeSheet, object : Alert.OnAlertView {

                override fun onView(viewSub: View, dialog: Dialog) {
                    viewSub.findViewById<TextView>(R.id.mBtnClose).setOnClickListener {
                        dialog.dismiss()
                    }

                    viewSub.findViewById<Button>(R.id.mBtnCodeOk).setOnClickListener {
                        val exchangecode = viewSub.findViewById<EditText>(R.id.mEditPersonCode)
                        val code = exchangecode.text.toString()
                        // A code that is blank after trimming shows a toast and is never sent.
                        // Otherwise the trimmed code goes to the presenter, and the dialog closes
                        // only when the presenter invokes the callback.
                        if (TextUtils.isEmpty(code.trim())) {
                            ToastUtil.showToast("兑换码不能为空")
                            return@setOnClickListener
                        }
                        mPresenter.exChargeCode(code.trim(), WaterOrderContract.CallBack { dialog.dismiss() })
                    }
                }
            })
        }

        view.mLyScan.setOnClickListener {
            // requestEach emits one result for the camera permission. If it is granted, the
            // scanner opens. If it is denied but Android can still ask again, the denial is only
            // logged. If it is denied permanently, a toast points the user to the system settings.
            rxPermissions!!.requestEach(
                Manifest.permission.CAMERA
            ).subscribe { permission ->
                if (permission.granted) {
                    startActivity(Intent(context, QrCodeScanActivity::class.java))
                } else if (permission.shouldShowRequestPermissionRationale) {
                    LogUtils.d("====>", "拒绝过了")
                } else {
                    ToastUtil.showToast("请在 设置-应用管理 中开启此应用的储存授权。")
                }
            }
        }

        view.mLyAbout.setOnClickListener(){
            WebViewActivity.toWebViewActivityHideRight(activity, "关于我们","http://app.vendor.example/wap/index.php?act=index&op=aboutUs")
        }

    }

    private fun toProfit() {
        try {
            // The amount comes from the displayed text, not from stored data. For example,
            // "￥12.50" becomes 12.5 and opens the withdrawal screen with "12.5". "￥0.0" shows the
            // no-balance toast. Text that does not parse as a number throws NumberFormatException,
            // which the catch below only prints.
            val profit = mTxtAvailable!!.text.toString().replace("￥", "").toDouble()
            if (profit > 0) {
                CaseWithdrawalActivity.start(activity!!, "$profit")
            } else {
                ToastUtil.showToast("没有可提现余额!")
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    // Saves the role, the role value, and the WeChat-binding and film-VIP flags to
    // SharedPreferences, and stores the bean on the app singleton before updating the views.
    override fun setVoipUserInfo(bean: VoipUserInfoBean) {
        SPUtils.getInstance().put("role", bean.role)
        SPUtils.getInstance().put("rolevalue", bean.role_value)
        SPUtils.getInstance().put("is_bind_wechat", bean.is_bind_wechat)
        SPUtils.getInstance().put("is_film_vip", bean.is_film_vip)
        HTApp.getInstance().setmUser(bean)
        mTextPhone!!.text = bean.mobile
        mTextGrade!!.text = bean.role
        // A role_value of 2 or more shows the senior icon, while 1, 0 or a negative value shows
        // the primary icon.
        if (bean.role_value >= 2) {
            mImgGrage!!.setImageResource(R.mipmap.ic_person_senior)
        } else {
            mImgGrage!!.setImageResource(R.mipmap.ic_person_primary)
        }
        mTxtTelCharge!!.text = bean.member_points
        mTextDesc!!.text = "￥${bean.quota}"
        // The "￥" prefix added here is the one toProfit strips before parsing.
        mTxtAvailable!!.text = "￥${bean.available_predeposit}"
    }

    override fun setCallBackData(bean: Profit) {
        // The monthly figure is filled from confirm_porfit, separately from the user-info fields.
        mTextMonthBalance!!.text = "￥${bean.confirm_porfit}"
    }

    /**
     * 启动登录界面
     */
    override fun startLogin() {
        LoginActivity.start(context)
    }

    override fun refreshfinish() {
        // Stops the refresh animation that the pull in initEvent started.
        mRefreshLayout!!.finishRefresh()
    }

    override fun openRebate(url: String?, name: String?, rebate_url: String?) {
        // The arguments go to the web view in the order name, url, rebate_url, which is not the
        // order this method receives them in.
        WebViewActivity.toRebateUrlWebViewActivity(activity!!,name,url,rebate_url)
    }

}

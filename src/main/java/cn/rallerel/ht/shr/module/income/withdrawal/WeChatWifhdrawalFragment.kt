/*
 * Handles withdrawal to a WeChat account, which first needs a one-time authorization. The WeChat
 * button sends a SendAuth request with scope snsapi_userinfo, and a successful auth arrives as a
 * WxBean on RxBus, whose code goes to the presenter's onAuthWeChat. onSuccess reads openid and
 * unionid from a JSON result and calls bindWeChat, and binduccess stores "is_bind_wechat" as "y"
 * through SPUtils. That saved flag decides both whether the button starts authorization and
 * whether the apply button sends applyWeChatWithdrawal.
 */
package cn.rallerel.ht.shr.module.income.withdrawal

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.bean.WithdrawalPageData
import cn.rallerel.ht.shr.bean.WxBean
import cn.rallerel.ht.shr.module.base.BaseFragment
import cn.rallerel.ht.shr.util.RxBus
import cn.rallerel.ht.shr.util.ToastUtil
import com.blankj.utilcode.util.SPUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

/**
 * 微信提现
 */
class WeChatWifhdrawalFragment : BaseFragment<WithdrawalPresenterImpl>(), WithdrawalContract.View {

    private var mTextAmount: TextView? = null
    private var mBtnWeChat: TextView? = null
    private var mEditAmount: EditText? = null
    private var mTipTv: TextView? = null

    override fun onSuccess(result: String?) {
        // Posts the work to the UI thread so the toast and bindWeChat run there whatever thread
        // delivered the result.
        activity!!.runOnUiThread {
            try {
                val json = JSONObject(result)
                // When openid is present unionid is read too; if unionid is missing, getString
                // throws, the catch below logs it and no bind is made.
                if (json.has("openid")) {
                    val openId = json.getString("openid")
                    val unionId = json.getString("unionid")
                    mPresenter.bindWeChat(openId, unionId)
                } else if (json.has("errmsg")) {
                    ToastUtil.showToast(json.getString("errmsg"))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun initView(view: View) {
        // Runs before the handlers are wired, since the WeChat button's click uses api.
        initWX()
        mTextAmount = view.findViewById(R.id.amount_tv)
        mTextAmount!!.text = arguments!!.getString(CaseWithdrawalActivity.AMOUNT)
        mTipTv = view.findViewById(R.id.tip_tv)
        mBtnWeChat = view.findViewById(R.id.mBtnWeChat)
        mEditAmount = view.findViewById(R.id.balance_edt)
        initEvent(view)
        mPresenter.loadWithdrawalPageData()
    }

    private fun initEvent(view: View) {
        // The subscription is held in the presenter's composite container rather than by the
        // fragment.
        mPresenter.getmCompositeSubscription().add(
                RxBus.toFlowable(WxBean::class.java).subscribeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Only successful auth events go on; their code is sent to onAuthWeChat behind
                    // a progress dialog.
                    if (it.isAuthSuccess) {
                        activity!!.runOnUiThread {
                            getProgressDialog("请稍后...").show()
                            mPresenter.onAuthWeChat(it.code)
                        }
                    }
                }
        )
        // Restores the authorized label from the saved flag when the view is rebuilt.
        if (SPUtils.getInstance().getString("is_bind_wechat") == "y") {
            mBtnWeChat!!.text = "微信提现已授权"
        }
        mBtnWeChat!!.setOnClickListener {
            // Once the flag is "y", tapping the button does nothing.
            if (SPUtils.getInstance().getString("is_bind_wechat") != "y") {
                getProgressDialog("请稍后...").show()
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "none"
                api.sendReq(req)
            }
        }
        view.findViewById<Button>(R.id.btn_apply).setOnClickListener {
            // Withdrawal is sent only after authorization; otherwise the user is told to authorize
            // first.
            if (SPUtils.getInstance().getString("is_bind_wechat") == "y") {
                val amount = mEditAmount!!.text.toString()
                mPresenter.applyWeChatWithdrawal(amount)
            } else {
                ToastUtil.showToast("您还没授权微信提现")
            }
        }
    }

    override fun getContentViewLayoutID(): Int = R.layout.fragment_wechat_withdrawal

    override fun success(message: String?) {
        ToastUtil.showToast(message)
        RxBus.post("login_success")
        activity!!.finish()

    }

    override fun fail(message: String?) {
        ToastUtil.showToast(message)
        // Also dismisses the progress dialog opened by the authorization flow or the button tap.
        progressDialog.dismiss()

    }

    override fun binduccess(message: String) {
        ToastUtil.showToast(message)
        // The flag is saved so later visits show the authorized label and allow withdrawal without
        // authorizing again.
        SPUtils.getInstance().put("is_bind_wechat", "y")
        if (SPUtils.getInstance().getString("is_bind_wechat") == "y") {
            mBtnWeChat!!.text = "微信提现已授权"
        }
    }

    override fun setPageDataCallBack(pageData: WithdrawalPageData) {
        mTextAmount!!.text = pageData.available_predeposit
        // Unlike the bank form, no bank list is kept; only the amount and the fixed tax tip are
        // set.
        mTipTv!!.text = "提现需扣除12%个人所得税等综合税费"
    }

    companion object {

        /**
         * Uses the same CaseWithdrawalActivity.AMOUNT key, which initView reads to show the
         * starting amount.
         */
        fun newInstance(amount: String): WeChatWifhdrawalFragment {
            val bundle = Bundle()
            bundle.putString(CaseWithdrawalActivity.AMOUNT, amount)
            val fragment = WeChatWifhdrawalFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


}

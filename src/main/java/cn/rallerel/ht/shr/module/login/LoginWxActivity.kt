/*
 * Runs a WeChat sign-in screen. Tapping the WeChat row shows a progress dialog and sends an auth
 * request, and a successful WxBean arriving over RxBus hands its code to the presenter. The
 * presenter answers through the view callbacks: onSuccess parses the token JSON and requests a
 * login with openid and unionid, while onLoginWeChatError forwards those ids to the phone login
 * screen. Any LoginBean posted on RxBus closes this screen.
 */
package cn.rallerel.ht.shr.module.login

import android.content.Intent
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.bean.LoginBean
import cn.rallerel.ht.shr.bean.WxBean
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.util.RxBus
import cn.rallerel.ht.shr.util.ToastUtil
import com.blankj.utilcode.util.AppUtils
import com.github.zackratos.ultimatebar.UltimateBar
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

class LoginWxActivity : BaseActivity<LoginWxPresenterImpl>(), LoginWxContract.View {

    override fun getContentViewLayoutID(): Int = R.layout.activity_wx_login

    override fun onResume() {
        super.onResume()
        // Dismisses the dialog shown before switching to WeChat, so coming back without
        // authorizing does not leave the screen covered.
        progressDialog.dismiss()
    }

    override fun initView() {
        initWX()
        UltimateBar.newTransparentBuilder().statusColor(Color.GREEN).statusAlpha(0).build(this).apply()
        findViewById<TextView>(R.id.mTextVersion).apply {
            text = AppUtils.getAppVersionName()
        }
        // Both RxBus subscriptions are kept in the presenter's composite subscription; only a
        // WxBean with isAuthSuccess starts the code exchange, and any other is ignored.
        mPresenter.getmCompositeSubscription().add(RxBus.toFlowable(WxBean::class.java).subscribeOn(AndroidSchedulers.mainThread()).subscribe { bean ->
            if (bean.isAuthSuccess) {
                runOnUiThread {
                    getProgressDialog("请稍后...").show()
                    mPresenter.onAuthWeChat(bean.code)
                }
            }
        })
        // Any posted LoginBean closes this screen, whatever its content.
        mPresenter.getmCompositeSubscription().add(RxBus.toFlowable(LoginBean::class.java).subscribeOn(AndroidSchedulers.mainThread()).subscribe {
            finish()
        })
        findViewById<LinearLayout>(R.id.mLyWx).setOnClickListener {
            getProgressDialog("请稍后...").show()
            val req = SendAuth.Req()
            // The snsapi_userinfo scope asks WeChat for user-info access, and WeChat echoes the
            // state value back unchanged.
            req.scope = "snsapi_userinfo"
            req.state = "none"
            api.sendReq(req)
        }
        findViewById<LinearLayout>(R.id.mLyPhone).setOnClickListener { startActivity(Intent(this, LoginActivity::class.java)) }
    }

    override fun onWxSuccess(result: String?) {
        runOnUiThread {
            println("======>result=$result")
        }
    }

    override fun onSuccess(result: String?) {
        runOnUiThread {
            try {
                // When openid is present, unionid is read as well, and a missing unionid throws,
                // which the catch below handles; with only errmsg the message is shown; any other
                // JSON does nothing.
                val json = JSONObject(result)
                if (json.has("openid")) {
                    val openId = json.getString("openid")
                    val unionId = json.getString("unionid")
                    mPresenter.onLoginWeChat(openId, unionId)
                } else if (json.has("errmsg")) {
                    ToastUtil.showToast(json.getString("errmsg"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Passes the WeChat ids to the phone login screen under the extras OpenId and Unionid.
     */
    override fun onLoginWeChatError(msg: String, openId: String, unionId: String) {
        ToastUtil.showToast(msg)
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("OpenId", openId)
        intent.putExtra("Unionid", unionId)
        startActivity(intent)
    }

    override fun onError(msg: String?) {
        ToastUtil.showToast(msg)
    }

    override fun finishActivity() {
        finish()
    }

    override fun showToast(text: String?) {
        ToastUtil.showToast(text)
    }
}

/*
 * Shows a banner of ads and a grid of recharge goods as radio buttons, and lets the user buy the
 * selected good. The presenter answers requests through setHeadData, onSuccess,
 * onSuccessStartWebView and onOrderSuccess. Choosing a good stores it in mBean and fills in the
 * price labels, and the recharge button sends that good's id to requestBuyPoints. The order result
 * is handed to payWx on the UI thread. An "isSuccessPay" string on RxBus shows the recharge dialog
 * 600 ms later.
 */
package cn.rallerel.ht.shr.module.recharge

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.adapter.GlideImageLoader
import cn.rallerel.ht.shr.bean.AdBean
import cn.rallerel.ht.shr.bean.GoodDetailBean
import cn.rallerel.ht.shr.bean.PayBean
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.module.redpacket.WebVedioActivity
import cn.rallerel.ht.shr.util.Alert
import cn.rallerel.ht.shr.util.DensityUtil
import cn.rallerel.ht.shr.util.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_recharge.*

class RechargeActivity : BaseActivity<RechargePresenterImpl>(), RechargeContract.View {

    // Holds ads in banner order, because the banner click listener indexes this list by the
    // clicked position; setHeadData appends to it.
    private var mlists: MutableList<AdBean> = ArrayList()

    // The good currently selected, which stays null until onSuccess adds goods; while null, the
    // recharge button does nothing.
    var mBean: GoodDetailBean? = null

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, RechargeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        initWX()
        val mTitle: TextView = findViewById(R.id.mTitle)
        mTitle.text = "示例充值"
        // Ads whose isOpen is false ignore clicks. For the rest, the presenter's isFilm check on
        // is_film chooses between checkFilm and opening a web view.
        mBanner.setOnBannerListener {
            val ad = mlists[it]
            if (!ad.isOpen) return@setOnBannerListener
            val isFilm = mPresenter.isFilm(ad.is_film)
            if (isFilm) {
                mPresenter.checkFilm(this, ad.name, ad.url)
            } else {
                mPresenter.startWebView(this, ad.name, ad.url)
            }
        }
        mBtnRecharge.setOnClickListener {
            if (mBean != null) mPresenter.requestBuyPoints(mBean!!.id)
        }

        // The goods list arrives later through onSuccess, which builds the radio buttons.
        mPresenter.requestGoodsPoints()
        //设置监听
        mPresenter.getmCompositeSubscription().add(
                RxBus.toFlowable(String::class.java)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Only the exact string "isSuccessPay" reacts; any other string event
                            // on the bus is ignored.
                            if (it == "isSuccessPay"){
                                Handler().postDelayed({
                                    showRechargeDialog()
                                }, 600)
                            }
                        }
        )
    }

    private fun showDialog() {
        val view = View.inflate(this, R.layout.dialog_vip, null)
        Alert.showAlert(this, view, R.style.dialog) { alertView, dialog ->
            alertView.findViewById<View>(R.id.mDialogBtnCancel).setOnClickListener { dialog.dismiss() }
            alertView.findViewById<View>(R.id.mDialogBtnUpdate).setOnClickListener { dialog.dismiss() }
        }
    }

    private fun setSpacing(widthdp: Int, heightdp: Int) {
        mRadioGroup.setHorizontalSpacing(widthdp)
        mRadioGroup.setVerticalSpacing(heightdp)
    }

    override fun onResume() {
        super.onResume()
        if (mBanner != null) mBanner?.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        if (mBanner != null) mBanner?.stopAutoPlay()
    }

    override fun getContentViewLayoutID(): Int = R.layout.activity_recharge

    override fun setHeadData(list: List<AdBean>) {
        // Appending keeps mlists aligned with the banner positions used by the click listener.
        mlists.addAll(list)
        mBanner?.setImageLoader(GlideImageLoader())
        mBanner?.setImages(list)
        mBanner?.start()
    }

    override fun onSuccess(mlist: List<GoodDetailBean>?) {
        val itemWidth = (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 30f) * 4) / 3
        setSpacing(30, 10)
        // A null list throws here; mapIndexed serves only as an indexed loop, and its result is
        // discarded.
        mlist!!.mapIndexed { index, bean ->
            val radioView = View.inflate(this, R.layout.layout_radio_btn, null) as RadioButton
            radioView.width = itemWidth
            radioView.height = itemWidth * 2 / 3
            radioView.text = bean.name
            // A click makes this good the one bought and shows its price and vip_price through the
            // format strings.
            radioView.setOnClickListener {
                mBean = bean
                mTextPrice.text = resources.getString(R.string.recharge_price).format(bean.price)
                mTextVoipPrice.text = resources.getString(R.string.recharge_voip_price).format(bean.vip_price)
            }
            mRadioGroup.addView(radioView)
            // The first good is checked and selected up front, so the button works without a
            // click; an empty list leaves mBean null.
            if (index == 0) {
                radioView.isChecked = true
                mBean = bean

                mTextPrice.text = resources.getString(R.string.recharge_price).format(bean.price)
                mTextVoipPrice.text = resources.getString(R.string.recharge_voip_price).format(bean.vip_price)
            }
        }
    }
    override fun onSuccessStartWebView(context: Context, title: String, url: String) {
        WebVedioActivity.toWebVidioActivity(this, title, url)
    }

    override fun onOrderSuccess(bean: PayBean?) {
        // payWx runs on the main thread with the order result, which may be null.
        runOnUiThread(Runnable {
            payWx(bean)
        })
    }

}

/*
 * Runs the recharge screen, which shows a banner of ad items and a grid of recharge packages as
 * radio buttons, and sends an order for the chosen package when the recharge button is tapped.
 * initView wires the click handlers and asks the presenter for packages. The view callbacks
 * setHeadData and onSuccess fill the banner list and the radio group. mBean holds the current
 * selection: onSuccess sets it to the first package, and each radio click replaces it. Banner
 * auto-play runs only while the screen is in the foreground.
 */
package cn.rallerel.ht.shr.module.recharge

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RadioButton

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.adapter.GlideImageLoader
import cn.rallerel.ht.shr.bean.AdBean
import cn.rallerel.ht.shr.bean.GoodDetailBean
import cn.rallerel.ht.shr.bean.PayBean
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.module.redpacket.WebViewActivity
import cn.rallerel.ht.shr.util.Alert
import cn.rallerel.ht.shr.util.DensityUtil

import kotlinx.android.synthetic.main.activity_recharge_integral.*

class RechargeIntegralActivity : BaseActivity<RechargePresenterImpl>(), RechargeContract.View {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, RechargeIntegralActivity::class.java)
            context.startActivity(intent)
        }
    }

    var mBean: GoodDetailBean? = null
    private val mlists = mutableListOf<AdBean>()

    override fun initView() {
        initWX()
        mTitle.text = "惠币充值"
        mBanner.setOnBannerListener {
            // The banner reports a position, which is looked up in mlists, so mlists must hold the
            // items in the same order as the images given to the banner.
            val bean = mlists[it]
            // Taps on items that are not open are ignored.
            if (!bean.isOpen) return@setOnBannerListener
            if (mPresenter.isFilm(bean.is_film)) {
                mPresenter.checkFilm(this@RechargeIntegralActivity, bean.name, bean.url)
            } else {
                mPresenter.startWebView(this@RechargeIntegralActivity, bean.name, bean.url)
            }
        }

        mBtnRecharge.setOnClickListener {
            // Does nothing until a package has been selected.
            mBean?.let { mPresenter.requestRecharge(it.goods_id) }
        }

        // The package list comes back through onSuccess, which builds the radio buttons.
        mPresenter.requestGoods()
    }


    private fun showDialog() {
        Alert.showAlert(this@RechargeIntegralActivity, View.inflate(this@RechargeIntegralActivity, R.layout.dialog_vip, null),
                R.style.dialog, object : Alert.OnAlertView {
            override fun onView(view: View, dialog: Dialog) {
                view.findViewById<View>(R.id.mDialogBtnCancel)
                        .setOnClickListener { dialog.dismiss() }

                view.findViewById<View>(R.id.mDialogBtnUpdate)
                        .setOnClickListener {
                            dialog.dismiss()
                        }
            }
        })
    }

    private fun setSpacing(widthdp: Int, heightdp: Int) {
       mRadioGroup.setHorizontalSpacing(widthdp)
        mRadioGroup.setVerticalSpacing(heightdp)
    }

    override fun onResume() {
        super.onResume()
        if (null != mBanner) {
            mBanner?.startAutoPlay()
        }
    }

    // Auto-play is paused here and started again in onResume.
    override fun onStop() {
        super.onStop()
        if (null != mBanner) {
            mBanner?.stopAutoPlay()
        }

    }

    override fun setHeadData(list: MutableList<AdBean>) {
        // Keeps the items so that banner clicks can find the item for a position.
        mlists.addAll(list)
        mBanner?.setImageLoader(GlideImageLoader())
        mBanner?.setImages(list)
        mBanner?.start()
    }

    override fun onSuccess(mlist: MutableList<GoodDetailBean>?) {
        // Example: on a screen 1080 px wide at 3x density, 30 dp is 90 px, so each button is (1080
        // - 360) / 3 = 240 px wide and 160 px tall.
        val padding = 30;
        // three buttons per row, leaving four gaps of the padding width
        val width = (DensityUtil.getScreenWidth(this@RechargeIntegralActivity) - DensityUtil.dip2px(this, padding.toFloat()) * 4) / 3
        // The values 30 and 10 are passed to the group as they are, with no dp-to-px conversion.
        setSpacing(padding, 10)

        mlist!!.forEachIndexed { index, bean ->
            val button = (View.inflate(this@RechargeIntegralActivity, R.layout.layout_radio_btn, null) as RadioButton)
                    .apply {
                        this.width = width
                        height = width * 2 / 3
                    }
            button.text = bean.goods_name
            // A click changes the selection and shows that package's price.
            button.setOnClickListener {
                mBean = bean
                mTextPrice.text = resources.getString(R.string.recharge_ntegral_price).format(bean.goods_price)
            }

            mRadioGroup.addView(button)
            // Checks the first package by default so that the price is shown and recharge works
            // without a tap.
            if (index == 0) {
                button.isChecked=true
                mBean = bean
                mTextPrice.text = resources.getString(R.string.recharge_ntegral_price).format(bean.goods_price)
            }
        }
    }

    override fun onSuccessStartWebView(context: Context, title: String, url: String) {
        WebViewActivity.toWebViewActivityHideRight(this, title, url);
    }


    override fun onOrderSuccess(bean: PayBean?) {

        // The PayBean is not used; a successful order only opens the dialog.
        showRechargeDialog()
    }


    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_recharge_integral
    }
}

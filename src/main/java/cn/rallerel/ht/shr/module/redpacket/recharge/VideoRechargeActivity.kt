/*
 * Shows the film VIP recharge screen, where the user picks a plan from a grid of tiles and buys it
 * through the presenter. The presenter's onSuccess callback fills the header and calls loadData,
 * which rebuilds the tiles and preselects the first one. mBean holds the selected plan and is
 * shared by the tile click handlers and the recharge button. After onBuySuccess, the list is
 * fetched again, and its reply goes back through onSuccess to refresh the screen.
 */
package cn.rallerel.ht.shr.module.redpacket.recharge

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.bean.AdBean
import cn.rallerel.ht.shr.bean.FilmBean
import cn.rallerel.ht.shr.bean.GoodDetailBean
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.util.DensityUtil
import cn.rallerel.ht.shr.util.ToastUtil
import cn.rallerel.ht.shr.view.CustomGroup

import com.blankj.utilcode.util.SPUtils

import kotlinx.android.synthetic.main.activity_video_recharge.*

class VideoRechargeActivity : BaseActivity<VideoRechargePresenterImpl>(), VideoRechargeContract.View {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, VideoRechargeActivity::class.java))
        }
    }

    override fun initView() {
        initWX()
        mHeaderView.background = null
        mTitle.text = "续费观影"

        mTextPhone.text = SPUtils.getInstance().getString("phone")

        mBtnRecharge.setOnClickListener {
            // Nothing is sent while no plan is selected, so a click before loadData has run does
            // nothing.
            this.mBean?.run {
                mPresenter.requestBuyFilmVip(id)
            }
        }
    }

    // Sets the horizontal and vertical gaps between tiles in mRadioGroup.
    private fun setSpacing(widthdp: Int, heightdp: Int) {
        mRadioGroup.setHorizontalSpacing(widthdp)
        mRadioGroup.setVerticalSpacing(heightdp)
    }

    override fun onBuySuccess() {
        ToastUtil.showToast("兑换成功")
        // Fetching again lets onSuccess show the new VIP end time and rebuild the tiles.
        mPresenter.requestFilmVipList()
    }

    override fun onSuccess(bean: FilmBean) {
        mTextPhone.text = bean.member_name
        SPUtils.getInstance().put("is_film_vip", bean.is_film_vip)
        // Only "1" counts as VIP; for any other value mTextGrade keeps whatever text it had.
        if (bean.is_film_vip == "1") {
            mTextGrade.text = "VIP会员 ${bean.vip_end_time} 到期"
        }
        loadData(bean.list)
    }

    private val mlists = mutableListOf<AdBean>()
    // The plan that the recharge button buys, set by loadData and by tile clicks.
    var mBean: GoodDetailBean? = null
    // Every tile from the last loadData, kept so that a click can reset all of them.
    var mItemViews = mutableListOf<LinearLayout>()

    fun loadData(mlist: List<GoodDetailBean>?) {
        // After a purchase, onSuccess calls this again: the tiles are rebuilt as the server now
        // gives them.
        mItemViews.clear()
        mRadioGroup.removeAllViews()
        // Fits three tiles per row: screen width minus 72dp, split three ways. At 1080px wide and
        // density 3 this is (1080 - 216) / 3 = 288px.
        val itemWidth = (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 72f)) / 3

        setSpacing(16, 10)
        // A null list throws here instead of clearing the grid.
        mlist!!.forEachIndexed { index, bean ->
            val layout = View.inflate(this, R.layout.layout_video_radio_btn, null) as LinearLayout
            layout.minimumWidth = itemWidth
            // Height is 1.28 times the width, so a 288px tile is 36864 / 100 = 368px tall.
            layout.minimumHeight = itemWidth * 128 / 100
            layout.setOnClickListener {
                // Clears the mark from every tile before marking this one, so only one tile looks
                // selected.
                mItemViews.forEach {
                    it.setBackgroundResource(R.drawable.shape_recharge_normal)
                    it.findViewById<ImageView>(R.id.mReImg).visibility = View.GONE
                }
                mBean = bean
                layout.setBackgroundResource(R.drawable.shape_recharge_selected)
                layout.findViewById<ImageView>(R.id.mReImg).visibility = View.VISIBLE
                mTextPrice.text = bean.name + "："
                mTextVoipPrice.text = "充值后有效期顺延至${bean.end_time}"
            }
            layout.findViewById<TextView>(R.id.mTextReName).text = bean.name
            layout.findViewById<TextView>(R.id.mTextRePrice).text = bean.vip_price
            layout.findViewById<TextView>(R.id.mTextReOldPrice).text = "惠币" + bean.price
            mItemViews.add(layout)
            mRadioGroup.addView(layout)

            // Preselects the first tile so the button has a plan at once; an empty list leaves
            // mBean as it was.
            if (index == 0) {
                layout.findViewById<ImageView>(R.id.mReImg).visibility = View.VISIBLE
                layout.setBackgroundResource(R.drawable.shape_recharge_selected)
                mBean = bean
                mTextPrice.text = bean.name + "："
                mTextVoipPrice.text = "充值后有效期顺延至${bean.end_time}"
            } else {
                layout.setBackgroundResource(R.drawable.shape_recharge_normal)
            }
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_video_recharge
    }
}

/*
 * Shows three partner tiers as a list and lets the user place purchase orders for them. initView
 * wires the list adapter and a bus listener, then asks the presenter for partner data, which
 * arrives in onSuccess. onSuccess flattens the single PartnerBean into three PartnerSubBean rows
 * in a fixed order: business, then gold, then crown. The adapter picks each row's tier from its
 * position, and mList is read while binding. Button taps call order, which hands the returned
 * PayBean to payWx; a "isSuccessPay" bus event reloads the data.
 */
package cn.rallerel.ht.shr.module.fans

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.bean.PartnerBean
import cn.rallerel.ht.shr.bean.PartnerSubBean
import cn.rallerel.ht.shr.bean.PayBean
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.util.RxBus
import cn.rallerel.ht.shr.util.ToastUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class PartnerActivity : BaseActivity<FansPresenterImpl>(), FansContract.View<PartnerBean> {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_partner
    }

    companion object {
        /**
         * Launches this screen from any Context with no extras.
         */
        fun start(context: Context) {
            val intent: Intent = Intent(context, PartnerActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        initWX()
        val title: TextView = findViewById(R.id.mTitle)
        title.text = "合伙人"
        // Registers a bus listener in the presenter's composite subscription. When a
        // "isSuccessPay" string arrives, the partner data is fetched again after a 600 ms delay,
        // so the list can pick up the new tier state.
        mPresenter.getmCompositeSubscription().add(RxBus.toFlowable(String::class.java)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> {
                    if (it == "isSuccessPay") {
                        Handler().postDelayed({
                            mPresenter.getPartner()
                        }, 600)
                    }
                }))
        // Row appearance depends on both bean.isYes and the row position. Position 0 is business,
        // 1 is gold, and any later position is crown, which matches the order onSuccess builds.
        mAdapter = object : BaseQuickAdapter<PartnerSubBean, BaseViewHolder>(R.layout.item_partner, mutableListOf()) {

            override fun convert(helper: BaseViewHolder, bean: PartnerSubBean) {
                helper.setText(R.id.mPartnerWaterTextNum, "[ 赠送${bean.limit}台净水器 ]")
                helper.setText(R.id.mPartnerWaterBtn, "预购${bean.limit}台")
                helper.setText(R.id.mPartnerProfit, bean.amount)
                helper.setText(R.id.mPartnerName, bean.name)
                // When isYes is true the row uses the gold background and gold or black text.
                // Otherwise the whole row is grey.
                helper.setBackgroundRes(R.id.mPartnerBg, if (bean.isYes) R.mipmap.ic_gold_bg else R.mipmap.ic_crow_bg)
                helper.setTextColor(R.id.mPartnerName, Color.parseColor(if (bean.isYes) "#C7A75B" else "#999999"))
                helper.setTextColor(R.id.mPartnerWaterTextNum, Color.parseColor(if (bean.isYes) "#C7A75B" else "#999999"))
                helper.setTextColor(R.id.mPartnerTextLevel, Color.parseColor(if (bean.isYes) "#000000" else "#999999"))
                helper.setTextColor(R.id.mPartnerText, Color.parseColor(if (bean.isYes) "#C7A75B" else "#999999"))
                helper.setTextColor(R.id.mPartnerProfit, Color.parseColor(if (bean.isYes) "#000000" else "#999999"))
                helper.setTextColor(R.id.mPartnerTextProfit, Color.parseColor(if (bean.isYes) "#000000" else "#999999"))
                helper.setText(R.id.mPartnerTextLevel, if (bean.isYes) "当前等级" else "尚未达成")

                helper.setText(R.id.mPartnerText, bean.name)

                // Business and gold rows show the single pre-order button and hide the pay layout.
                // The crown row does the reverse.
                if (helper.adapterPosition == 0) {
                    helper.setGone(R.id.mPartnerWaterBtn, true)
                    helper.setGone(R.id.mLyPay, false)
                    helper.setImageResource(R.id.mImgParter1, if (bean.isYes) R.mipmap.ic_gold_business else R.mipmap.ic_crown_business)
                    helper.setImageResource(R.id.mImgPlate, R.mipmap.ic_business_plate)
                    val tip = String.format(resources.getString(R.string.partnerTip0), "${bean.precent}%")
                    helper.setText(R.id.mPartnerPrecent, tip)
                } else if (helper.adapterPosition == 1) {
                    helper.setGone(R.id.mPartnerWaterBtn, true)
                    helper.setGone(R.id.mLyPay, false)
                    helper.setImageResource(R.id.mImgParter1, if (bean.isYes) R.mipmap.ic_gold_level else R.mipmap.ic_crown_level)
                    helper.setImageResource(R.id.mImgPlate, R.mipmap.ic_gold_plate)
                    // The tip adds up the percentages of the tiers so far. For example, business 5
                    // and gold 3 give "5%+3%". This reads mList[0], so mList must already hold the
                    // business row when row 1 binds.
                    val tip: String = String.format(resources.getString(R.string.partnerTip1), "${mList[0].precent}%+${bean.precent}%")
                    helper.setText(R.id.mPartnerPrecent, tip)
                } else {
                    helper.setGone(R.id.mPartnerWaterBtn, false)
                    helper.setGone(R.id.mLyPay, true)
                    helper.setImageResource(R.id.mImgParter1, if (bean.isYes) R.mipmap.ic_gold_royal else R.mipmap.ic_crown_royal)
                    helper.setImageResource(R.id.mImgPlate, R.mipmap.ic_crow_plate)
                    // Needs both mList[0] and mList[1]. With 5, 3 and 2 the tip reads "5%+3%+2%".
                    val tip: String = String.format(resources.getString(R.string.partnerTip2), "${mList[0].precent}%+${mList[1].precent}%+${bean.precent}%")
                    helper.setText(R.id.mPartnerPrecent, tip)
                    // buy_time "0" makes both crown pay buttons gold, and "1" greys only the
                    // first. Any other value greys both.
                    if (bean.buy_time == "0") {
                        helper.setTextColor(R.id.mPartnerPayBtn1, Color.parseColor("#C7A75B"))
                        helper.setTextColor(R.id.mPartnerPayBtn2, Color.parseColor("#C7A75B"))
                        helper.setBackgroundRes(R.id.mPartnerPayBtn1, R.drawable.shape_yellow)
                        helper.setBackgroundRes(R.id.mPartnerPayBtn2, R.drawable.shape_yellow)
                    } else if (bean.buy_time == "1") {
                        helper.setTextColor(R.id.mPartnerPayBtn1, Color.parseColor("#e5e5e5"))
                        helper.setTextColor(R.id.mPartnerPayBtn2, Color.parseColor("#C7A75B"))
                        helper.setBackgroundRes(R.id.mPartnerPayBtn1, R.drawable.shape_gray)
                        helper.setBackgroundRes(R.id.mPartnerPayBtn2, R.drawable.shape_yellow)
                    } else {
                        helper.setTextColor(R.id.mPartnerPayBtn1, Color.parseColor("#e5e5e5"))
                        helper.setTextColor(R.id.mPartnerPayBtn2, Color.parseColor("#e5e5e5"))
                        helper.setBackgroundRes(R.id.mPartnerPayBtn1, R.drawable.shape_gray)
                        helper.setBackgroundRes(R.id.mPartnerPayBtn2, R.drawable.shape_gray)
                    }
                }
                // The first pay button orders "crown" unless buy_time is "1" or "2". The second
                // button, below, is blocked only by "2".
                helper.getView<TextView>(R.id.mPartnerPayBtn1).setOnClickListener {
                    if (bean.buy_time == "1" || bean.buy_time == "2") {

                    } else {
                        order("crown")
                    }
                }
                helper.getView<TextView>(R.id.mPartnerPayBtn2).setOnClickListener {
                    if (bean.buy_time == "2") {

                    } else {
                        order("crown")
                    }
                }
                helper.getView<TextView>(R.id.mPartnerWaterBtn).setOnClickListener {
                    // adapterPosition is read when the button is tapped, not when the row is
                    // bound, so it follows the row's current place in the list.
                    val level: String = if (helper.adapterPosition == 0) "business" else if (helper.adapterPosition == 1) "gold" else "crown"
                    order(level)
                }
            }
        }
        // The empty view shows until the first successful load. onSuccess then hides it.
        mViewEmpty = View.inflate(this, R.layout.view_empty, null)
        mAdapter!!.setEmptyView(mViewEmpty)
        findViewById<RecyclerView>(R.id.mRecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        // First data request. The result comes back through onSuccess.
        mPresenter.getPartner()
    }

    /**
     * Created in initView. It is non-null from then on, which the !! calls rely on.
     */
    private var mAdapter: BaseQuickAdapter<PartnerSubBean, BaseViewHolder>? = null
    private var mViewEmpty: View? = null
    /**
     * Backing rows, always filled in tier order. The adapter's bind code reads them by index.
     */
    var mList: MutableList<PartnerSubBean> = mutableListOf()


    override fun onSuccess(bean: PartnerBean) {
        // Clearing first keeps a reload, such as the one after payment, from adding three more
        // rows.
        mList.clear()
        mList.add(PartnerSubBean(bean.business_order_amount_sum,
                bean.business_count,
                bean.business_amount,
                bean.is_business,
                bean.business_limit,
                bean.business_award_precent,
                "特约服务商",
                bean.business_buy_time))
        mList.add(PartnerSubBean(bean.gold_order_amount_sum,
                bean.gold_count,
                bean.gold_amount,
                bean.is_gold,
                bean.gold_limit,
                bean.gold_award_precent,
                "金牌合伙人",
                bean.gold_buy_time))
        mList.add(PartnerSubBean(bean.crown_order_amount_sum,
                bean.crown_count!!,
                bean.crown_amount,
                bean.is_crown,
                bean.crown_limit,
                bean.crown_award_precent,
                "皇冠合伙人",
                bean.crown_buy_time))
        // Hidden explicitly so the empty placeholder does not stay visible after data arrives.
        mViewEmpty!!.visibility = View.GONE
        mAdapter!!.setNewData(mList)
    }

    override fun onFialure() {

    }

    /**
     * level is one of "business", "gold" or "crown", as chosen by the row buttons. A successful
     * order passes the PayBean, which may be null, straight to payWx. A failed order only shows a
     * toast.
     */
    fun order(level: String) {
        mPresenter.createPartnerOrder(level, object : FansPresenterImpl.OnPayCallBack {
            override fun onSuccess(bean: PayBean?) {
                payWx(bean)
            }

            override fun onFialure() {
                ToastUtil.showToast("下单失败")
            }

        })
    }
}

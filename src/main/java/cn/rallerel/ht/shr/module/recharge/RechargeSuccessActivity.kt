/*
 * Shows the recharge completion screen. It reads the "price" string extra from the launching
 * intent, puts it into the success message and lets the back button close the screen.
 */
package cn.rallerel.ht.shr.module.recharge

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.module.base.Presenter

import kotlinx.android.synthetic.main.activity_recharge_success.*

class RechargeSuccessActivity : BaseActivity<Presenter>() {

    override fun initView() {
        mTitle.text = "充值完成"
        val price = intent.getStringExtra("price")
        // The back button is only wired when a non-empty price was passed.
        if (price.isNotEmpty()) {
            mTxtRecharge.text = resources.getString(R.string.recharge_success).format(price)

            mBtnRechargeBack.setOnClickListener {
                finish()
            }
        }
    }


    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_recharge_success
    }

}

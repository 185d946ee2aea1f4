/*
 * Shows the user's earnings summary and opens related screens. initView reads a stored role value
 * to decide whether the agent entry is visible, then sets up the click handlers. setCallBackData
 * later fills the amount labels from a Profit. The withdrawal button reads its amount back from
 * the available-balance label, so it needs setCallBackData to have written a value that parses.
 */
package cn.rallerel.ht.shr.module.income

import android.content.Intent
import android.view.View

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.bean.Profit
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.module.cashrecord.CashRecordActivity
import cn.rallerel.ht.shr.module.fans.FansActivity
import cn.rallerel.ht.shr.module.fans.PartnerActivity
import cn.rallerel.ht.shr.module.income.withdrawal.CaseWithdrawalActivity
import cn.rallerel.ht.shr.module.myagent.ProxyActivity
import cn.rallerel.ht.shr.util.ToastUtil

import com.blankj.utilcode.util.SPUtils

import kotlinx.android.synthetic.main.activity_profit.*

class IncomeActivity : BaseActivity<IncomePresenterImpl>(), IncomeContract.View {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_profit
    }

    override fun initView() {
        mTitle.text = "我的收益"
        // A stored -1, which this getInt returns when the key is absent, falls back to role 0, and
        // so does any exception, which keeps the agent entry hidden.
        val roleValue = try {
            SPUtils.getInstance().getInt("rolevalue").let {
                return@let if (it == -1) 0 else it
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        // The agent entry is only shown for role 3
        if (roleValue == 3) {
            mLyAgment.visibility = View.VISIBLE
        } else {
            mLyAgment.visibility = View.GONE
        }
        mBtnProfitBalance.setOnClickListener {
            try {
                // The currency sign is stripped before parsing, so "￥12.50" gives 12.5 and "12.5"
                // is passed on. Text that cannot be parsed throws, the exception is caught, and
                // the click does nothing.
                val available = mTextProfitAvailable.text.toString()
                        .replace("￥", "").toDouble()
                if (available > 0) {
                    CaseWithdrawalActivity.start(this, available.toString())
                } else {
                    ToastUtil.showToast("没有可提现余额!")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        mImgQuestion.setOnClickListener {
            val intent = Intent(this,ResourcesActivity::class.java)
            intent.putExtra("image","http://app.company.example/wap/img/rule.jpg")
            startActivity(intent)
        }
        mBtnProfitDetail.setOnClickListener {
            startActivity(Intent(this, BalanceRecordActivity::class.java))
        }
        mBtnProfitRecord.setOnClickListener {
            startActivity(Intent(this, CashRecordActivity::class.java))
        }
        mLyAgment.setOnClickListener {
            startActivity(Intent(this, ProxyActivity::class.java))
        }
        mBtnProfitPartner.setOnClickListener {
            PartnerActivity.start(this)
        }
        mLyShareProfit.setOnClickListener {
        }
        mBtnFans.setOnClickListener {
            FansActivity.start(this)
        }
    }

    override fun setCallBackData(bean: Profit) {
        // Each amount gets the currency sign as a prefix, and the withdrawal click handler strips
        // it again before parsing.
        mTextProfitAvailable.text = "￥" + bean.available_predeposit
        mTextProfitTotal.text = "累计提现:￥" + bean.withdraw_total_history
        mTextProfitWithdraw.text = "￥" + bean.withdraw_profit
        mTextProfitEstimate.text = "￥" + bean.estimate_profit
        mTextProfitConfirm.text = "￥" + bean.confirm_porfit
        mTextProfitShare.text = "￥" + bean.share_profit
        // The rate label is shown only when radio is non-empty, so "5" is shown as "+5%".
        if (bean.radio.length > 0) {
            mTextProfitRadio.visibility = View.VISIBLE
            mTextProfitRadio.text = "+" + bean.radio + "%"
        }
    }
}

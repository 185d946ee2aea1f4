/*
 * Offers two withdrawal pages as tabs over a ViewPager, and both pages receive the same amount
 * string. Callers go through start, which stores the amount under AMOUNT. initView reads it back,
 * gives the first tab a CaseWithdrawalFragment and the second a WeChatWifhdrawalFragment, then
 * links the tabs and the pager through the inner adapter, which takes its titles from mTabTitle.
 */
package cn.rallerel.ht.shr.module.income.withdrawal

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.module.base.BaseView
import cn.rallerel.ht.shr.module.base.Presenter

import kotlinx.android.synthetic.main.activity_withdrawal.*

class CaseWithdrawalActivity : BaseActivity<Presenter>(), BaseView {
    private val mTabTitle = arrayOf("银行卡提现", "微信提现")

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_withdrawal
    }

    override fun initView() {
        mTitle.text = "提现"
        // This is null if the activity was opened without the AMOUNT extra, and it is handed
        // unchanged to both fragments.
        val amount = intent.getStringExtra(AMOUNT)

        val adapter = RecordPagerFragmentAdapter(supportFragmentManager)

        mTabTitle.mapIndexed { index, title ->
            mTab.addTab(mTab.newTab().setText(title), index == 0)
            if (index == 0) {
                adapter.addFragment(CaseWithdrawalFragment.newInstance(amount))
            } else {
                adapter.addFragment(WeChatWifhdrawalFragment.newInstance(amount))
            }
        }

        mViewPager.adapter = adapter
        mTab.setupWithViewPager(mViewPager)
        // This is one less than the page count, so with two pages the page not on screen stays
        // loaded while the user switches.
        mViewPager.offscreenPageLimit = mTabTitle.size - 1
    }

    inner class RecordPagerFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val mFragments = mutableListOf<Fragment>()

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        fun addFragment(fragment: Fragment) {
            mFragments.add(fragment)
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTabTitle[position]
        }

    }

    companion object {
        val AMOUNT = "AMOUNT"

        /**
         * The amount travels as text, and IncomeActivity passes the toString of the balance it
         * parsed.
         */
        fun start(context: Context,amount:String){
            val intent = Intent(context,CaseWithdrawalActivity::class.java)
            intent.putExtra(AMOUNT,amount)
            context.startActivity(intent)
        }
    }
}

/*
 * Shows two record pages as tabs over a ViewPager, with one BalanceRecordFragment per entry in
 * mTabTitle, each created with its title's index. initView adds the fragments to the inner adapter
 * in title order and then links the tabs to the pager. The adapter reads its page titles back from
 * the same array, so titles and pages stay matched by position.
 */
package cn.rallerel.ht.shr.module.income

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.module.base.BaseView
import cn.rallerel.ht.shr.module.base.Presenter
import cn.rallerel.ht.shr.module.record.BalanceRecordFragment

import kotlinx.android.synthetic.main.activity_use_record.*

class BalanceRecordActivity : BaseActivity<Presenter>(), BaseView {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_use_record
    }

    override fun initView() {
        mTitle.text = "结算明细"

        val adapter = RecordPagerFragmentAdapter(supportFragmentManager)

        // Index 0 is the tab selected at start, and the same index goes to the fragment, so tab
        // position and fragment index line up.
        mTabTitle.mapIndexed { index, title ->
            mTab.addTab(mTab.newTab().setText(title), index == 0)
            adapter.addFragment(BalanceRecordFragment.newInstance(index))
        }

        mViewPager.adapter = adapter
        mTab.setupWithViewPager(mViewPager)
        // With two titles this is 1, so the other page stays loaded instead of being rebuilt on
        // each swipe.
        mViewPager.offscreenPageLimit = mTabTitle.size - 1
    }

    inner class RecordPagerFragmentAdapter(fm: FragmentManager) :
            FragmentPagerAdapter(fm) {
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

    private val mTabTitle = arrayOf("购物报销", "分享收益")
}

/*
 * Sets up a screen with two tabs over a ViewPager, with one RecordFragment per title, created with
 * that title's index. mTabTitle drives the number of tabs, the pages added to the adapter and the
 * page titles, so adding a title adds a page.
 */
package cn.rallerel.ht.shr.module.record

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.module.base.BaseView
import cn.rallerel.ht.shr.module.base.Presenter

import kotlinx.android.synthetic.main.activity_use_record.*

class RecordActivity : BaseActivity<Presenter>(), BaseView {

    private val mTabTitle = arrayOf("惠币用量", "通话用量")

    override fun initView() {
        mTitle.text = "使用记录"
        val manager = this.supportFragmentManager

        val adapter = RecordPagerFragmentAdapter(manager)
        for (i in mTabTitle.indices) {
            // The second argument selects only the first tab.
            mTab.addTab(mTab.newTab().setText(mTabTitle[i]), i == 0)
            adapter.addFragment(RecordFragment.newInstance(i))
        }
        mViewPager.adapter = adapter
        mTab.setupWithViewPager(mViewPager)
        // With two titles this is 1, so the page not shown stays alive instead of being recreated.
        mViewPager.offscreenPageLimit = mTabTitle.size - 1
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_use_record
    }

    // Inner so that getPageTitle can read the activity's mTabTitle; pages are returned in the
    // order addFragment added them.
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

}

/*
 * Shows a horizontal strip of months and, below it, a paged list of records for the chosen month.
 * Months arrive through setDateList, which loads the first month once. Clicking a month or
 * scrolling to the end goes through loadData, which asks the presenter for one page;
 * setCallBackList then shows that page and advances mCurrentPos. The index argument picks which
 * presenter request is used.
 */
package cn.rallerel.ht.shr.module.record

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.adapter.AgentSelectDateAdapter
import cn.rallerel.ht.shr.adapter.RebateAdapter
import cn.rallerel.ht.shr.adapter.RecycleViewDivider
import cn.rallerel.ht.shr.bean.ProfitBean
import cn.rallerel.ht.shr.bean.YearMonthBean
import cn.rallerel.ht.shr.module.base.BaseFragment
import cn.rallerel.ht.shr.module.income.BalanceRecordContract
import cn.rallerel.ht.shr.module.income.BalanceRecordPresenterImpl
import cn.rallerel.ht.shr.view.ClmLoadMoreView

import com.app.hubert.guide.util.LogUtil
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.fragment_record.view.*

class BalanceRecordFragment : BaseFragment<BalanceRecordPresenterImpl>(), BalanceRecordContract.View, BaseQuickAdapter.RequestLoadMoreListener {

    private var mDateAdapter: AgentSelectDateAdapter? = null
    private var mAdapter: RebateAdapter? = null
    // Set by newInstance and read in onCreate; 0 makes loadData call request, any other value
    // calls requestProfit, and it is also passed to RebateAdapter.
    private var index = 0
    private var mDateList: MutableList<YearMonthBean> = ArrayList()
    private var mList: MutableList<ProfitBean> = ArrayList()
    private var mViewEmpty: View? = null
    // Page number of the next request, starting at 1; reset to 1 when a month is clicked and
    // advanced only after a full page.
    private var mCurrentPos = 1
    private var mPageSize = 20
    // Position of the month currently marked checked, so a click can clear its flag before marking
    // the new one.
    private var checkedPos = 0
    private var mBean: YearMonthBean? = null

    companion object {
        fun newInstance(index: Int): BalanceRecordFragment {
            return BalanceRecordFragment().apply {
                arguments = Bundle().apply {
                    putInt("index", index)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion means the fragment must be created with arguments, as newInstance
        // does.
        index = arguments!!.getInt("index")
    }

    override fun initView(view: View) {
        mDateAdapter = AgentSelectDateAdapter(mDateList)
        val manager = LinearLayoutManager(context)
        view.mDateRecyclerView.layoutManager = manager
        manager.orientation = LinearLayout.HORIZONTAL
        view.mDateRecyclerView.adapter = mDateAdapter
        view.mDateRecyclerView.setHasFixedSize(true)
        mDateAdapter!!.setEnableLoadMore(true)
        mDateAdapter!!.setLoadMoreView(ClmLoadMoreView())
        // Load-more on the month strip asks for further dates with argument 1, while the first
        // fetch in lazyLoad passes 0.
        mDateAdapter!!.setOnLoadMoreListener({
            mPresenter.getDateList(1)
        }, view.mDateRecyclerView)
        // Moves the checked mark from the old position to the clicked one, then restarts paging at
        // 1 with an emptied list so the new month's first page replaces the old rows.
        mDateAdapter!!.setOnItemClickListener { adapter, view, i ->
            mDateList[checkedPos].checked = false
            checkedPos = i
            val bean = mDateList[i]
            bean.checked = true
            mDateAdapter!!.notifyDataSetChanged()
            mCurrentPos = 1
            mList.clear()
            loadData(bean)
        }

        mAdapter = RebateAdapter(mList, index)
        mViewEmpty = View.inflate(context, R.layout.view_empty, null)
        mAdapter!!.emptyView = mViewEmpty
        mAdapter!!.setOnLoadMoreListener(this, view.mRecyclerView)
        view.mRecyclerView?.setHasFixedSize(true)
        view.mRecyclerView!!.layoutManager = LinearLayoutManager(activity)
        view.mRecyclerView?.addItemDecoration(RecycleViewDivider(
                activity, 0, R.drawable.divider))
        view.mRecyclerView?.adapter = mAdapter
    }

    override fun lazyLoad() {
        // If either list already holds data, the rows are just handed back to the adapter; only a
        // first visit fetches dates.
        if (mList.isNotEmpty() || mDateList.isNotEmpty()) {
            mAdapter!!.setNewData(mList)
        } else {
            super.lazyLoad()
            mPresenter.getDateList(0)
        }
    }

    override fun stopLoad() {
        LogUtil.d("==================stopLoad")
        LogUtil.d("======>Fragment1已经对用户不可见，可以停止加载数据" + index)
    }

    private fun loadData(bean: YearMonthBean?) {
        // A null month makes no request and leaves mBean unchanged.
        bean ?: return
        mBean = bean
        if (index == 0) {
            mPresenter.request(mPageSize, mCurrentPos, bean.yearMonth)
        } else {
            mPresenter.requestProfit(mPageSize, mCurrentPos, bean.yearMonth)
        }
    }

    override fun setCallBackList(list: List<ProfitBean>) {
        // Page 1 replaces the adapter data and later pages append. An empty first page shows the
        // empty view.
        if (mCurrentPos == 1) {
            mList.addAll(list)
            mAdapter!!.setNewData(list)
        } else {
            mList.addAll(list)
            mAdapter!!.addData(list)
        }
        mAdapter!!.loadMoreComplete()
        // With mPageSize 20, a page of 20 rows moves mCurrentPos from 1 to 2 for the next
        // load-more, while a page of 7 ends load-more and leaves mCurrentPos unchanged.
        if (list.size < mPageSize) {
            mAdapter!!.loadMoreEnd(true)
        } else {
            mCurrentPos++
        }
    }

    override fun setDateList(list: List<YearMonthBean>) {
        mDateList.addAll(list)
        mDateAdapter!!.notifyDataSetChanged()
        mDateAdapter!!.loadMoreComplete()
        // The first month is loaded automatically with the first dates, matching checkedPos
        // starting at 0; older months added by load-more leave the chosen month in place.
        if (mDateList.size == list.size) {
            loadData(mDateList[0])
        }
    }

    override fun onLoadMoreRequested() {
        // Reuses the month stored by the last loadData call, so further pages come from the same
        // month; mBean is set once the first dates arrive.
        loadData(mBean!!)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_record
    }


}

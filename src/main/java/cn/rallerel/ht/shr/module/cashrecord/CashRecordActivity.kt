/*
 * Shows the withdrawal history as a paged list. initView sets up the adapter with an empty-view
 * placeholder and a load-more listener, then requests page mCurrentPos of mPageSize rows.
 * Scrolling to the end calls onLoadMoreRequested with the same two values. setCallBack is the
 * presenter's reply: it adds the rows, closes the load-more spinner, and either stops paging or
 * advances mCurrentPos so the next request asks for the following page.
 */
package cn.rallerel.ht.shr.module.cashrecord

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.adapter.RecycleViewDivider
import cn.rallerel.ht.shr.adapter.WithDrawalAdapter
import cn.rallerel.ht.shr.bean.WithdrawalBean
import cn.rallerel.ht.shr.bean.WithdrawalRecord
import cn.rallerel.ht.shr.module.base.BaseActivity

import com.chad.library.adapter.base.BaseQuickAdapter

import org.jetbrains.anko.find

class CashRecordActivity : BaseActivity<CashRecordPresenterImpl>(), CashRecordContract.View, BaseQuickAdapter.RequestLoadMoreListener {

    private var mAdapter: WithDrawalAdapter? = null

    private var mViewEmpty: View? = null

    /**
     * Collects rows from every page returned so far.
     */
    private var mList: MutableList<WithdrawalRecord> = mutableListOf()

    /**
     * The page index starts at 1 and only grows in setCallBack after a full page arrives.
     */
    private var mCurrentPos = 1

    private var mPageSize = 20

    override fun initView() {
        find<TextView>(R.id.mTitle).text = "提现记录"
        mAdapter = WithDrawalAdapter(mList)
        mViewEmpty = View.inflate(this,R.layout.view_empty,null)
        mAdapter!!.emptyView = mViewEmpty
        // The load-more listener is bound to the same RecyclerView that receives the adapter a few
        // lines later.
        mAdapter!!.setOnLoadMoreListener(this, find<RecyclerView>(R.id.mRecyclerView))
        find<RecyclerView>(R.id.mRecyclerView).setHasFixedSize(true)
        find<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        find<RecyclerView>(R.id.mRecyclerView).addItemDecoration(RecycleViewDivider(this, 0, R.drawable.divider))
        find<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        mPresenter.requestCashRecord(mCurrentPos, mPageSize)
    }

    override fun onLoadMoreRequested() {
        mPresenter.requestCashRecord(mCurrentPos, mPageSize)
    }

    override fun setCallBack(bean: WithdrawalBean) {
        // While mCurrentPos is still 1, the reply is the first page. Only a non-empty first page
        // hides the empty placeholder.
        if (mCurrentPos == 1) {
            if (bean.list != null && !bean.list.isEmpty()) {
                mViewEmpty!!.visibility = View.GONE
                mList.addAll(bean.list)
                mAdapter!!.setNewData(bean.list)
            } else {
                runOnUiThread { }
            }
        } else {
            if (bean.list != null && !bean.list.isEmpty()) {
                mList.addAll(bean.list)
                // Later pages pass the whole accumulated mList, so the list shown grows by one
                // page at a time.
                mAdapter!!.setNewData(mList)
            }
        }
        mAdapter!!.loadMoreComplete()
        // A null page, or one shorter than mPageSize, counts as the last page. For example, 20
        // rows move on to page 2, while 13 rows stop paging.
        if (bean.list == null || bean.list.size < mPageSize) {
            mAdapter!!.loadMoreEnd(true)
        } else {
            mCurrentPos++
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_cash_record
    }

}

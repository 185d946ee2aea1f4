/*
 * Shows a horizontal strip of year-month entries above a paged list of records for the selected
 * month. On the first lazy load it asks the presenter for months. setDateList appends them and,
 * for the first batch, loads the first month's records. setCallBackList then fills the list page
 * by page. Clicking a month resets the page to 1 and clears the list, record load-more reuses the
 * last month in mBean, and the `index` argument picks which presenter request is used.
 */
package cn.rallerel.ht.shr.module.record

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.adapter.AgentSelectDateAdapter
import cn.rallerel.ht.shr.adapter.RecordAdapter
import cn.rallerel.ht.shr.adapter.RecycleViewDivider
import cn.rallerel.ht.shr.bean.CallLogBean
import cn.rallerel.ht.shr.bean.YearMonthBean
import cn.rallerel.ht.shr.module.base.BaseFragment
import cn.rallerel.ht.shr.view.ClmLoadMoreView

import com.app.hubert.guide.util.LogUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.fragment_record.view.*

class RecordFragment:BaseFragment<RecordPresenterImpl>(),RecordContract.View,BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        /**
         * The index goes into the arguments because onCreate reads it back with `arguments!!`, so
         * a fragment made without this factory would throw there.
         */
        fun newInstance(index:Int):RecordFragment{
            val args = Bundle()
            args.putInt("index", index)
            val fragment = RecordFragment()
            fragment.arguments = args
            return fragment
        }
    }


    private var index:Int = 0
    private var mDateList:MutableList<YearMonthBean> = mutableListOf()
    private var mList:MutableList<CallLogBean> = mutableListOf()
    private var mDateAdapter:AgentSelectDateAdapter?=null
    private var mAdapter:RecordAdapter?=null
    // 1-based page number sent with the next record request; it moves forward only when a full
    // page arrives.
    private var mCurrentPos = 1
    // Position of the month marked as checked; it starts at 0, so the first click unchecks
    // mDateList[0], which needs at least one month loaded.
    private var checkedPos = 0
    private var mPageSize = 20
    // Last month whose records were requested; record load-more asks for the next page of this
    // month.
    private var mBean:YearMonthBean?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        index = arguments!!.getInt("index")
    }

    override fun getContentViewLayoutID(): Int =R.layout.fragment_record


    override fun initView(view: View) {
        mDateAdapter = AgentSelectDateAdapter(mDateList)
        val manager = LinearLayoutManager(context)
        view.mDateRecyclerView.setLayoutManager(manager)
        manager.setOrientation(LinearLayoutManager.HORIZONTAL)
        view.mDateRecyclerView.setAdapter(mDateAdapter)
        view.mDateRecyclerView.setHasFixedSize(true)
        mDateAdapter!!.setEnableLoadMore(true)
        mDateAdapter!!.setLoadMoreView(ClmLoadMoreView())
        // Date load-more passes 1 to getDateList, where the first fetch in lazyLoad passes 0.
        mDateAdapter!!.setOnLoadMoreListener(object:BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                mPresenter.getDateList(1)
            }

        },view.mDateRecyclerView)
        mDateAdapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                // The previous month is unchecked before the new one is checked, so only one entry
                // shows as selected.
                mDateList[checkedPos].checked = false
                this@RecordFragment.checkedPos = i
                val bean = mDateList[i]
                bean.checked = true
                mDateAdapter!!.notifyDataSetChanged()
                // Resetting to page 1 makes setCallBackList replace the adapter data rather than
                // append to the old month's rows.
                mCurrentPos = 1
                mList.clear()
                loadData(bean)
            }
        }

        mAdapter = RecordAdapter(mList,index)
        mAdapter!!.setOnLoadMoreListener(this,view.mRecyclerView)
        view.mRecyclerView?.let {
            it?.setHasFixedSize(true)
        }
        view.mRecyclerView!!.setLayoutManager(LinearLayoutManager(activity))
        view.mRecyclerView?.let {
            it?.addItemDecoration(RecycleViewDivider(
                activity, LinearLayoutManager.HORIZONTAL
                , R.drawable.divider))
        }
        view.mRecyclerView?.let {
            it?.adapter = mAdapter
        }
    }

    override fun lazyLoad() {
        // Records or months already held are shown again instead of fetching the date list anew.
        if(  mList.isNotEmpty() || mDateList.isNotEmpty()){
            mAdapter!!.setNewData(mList)
            return
        }
        super.lazyLoad()
        mPresenter.getDateList(0)
    }


    override fun stopLoad() {
        LogUtil.d("==================stopLoad");
        LogUtil.d("======>Fragment1已经对用户不可见，可以停止加载数据" + index);
    }


    private fun loadData(bean:YearMonthBean?){
        if(bean == null){
            return
        }
        mBean = bean
        // An index of 0 uses request and any other value uses requestCallLog; both get the page
        // size and the current page.
        if(index == 0){
            mPresenter.request(mPageSize,mCurrentPos,bean.yearMonth)
        }else{
            mPresenter.requestCallLog(mPageSize,mCurrentPos,bean.yearMonth)
        }
    }
    override fun setCallBackList(list: MutableList<CallLogBean>) {
        // Page 1 replaces the adapter's rows and later pages append, while mList keeps every row
        // for redisplay in lazyLoad.
        if(mCurrentPos == 1){
            mList.addAll(list)
            mAdapter!!.setNewData(list)
        }else{
            mList.addAll(list)
            mAdapter!!.addData(list)
        }
        mAdapter!!.loadMoreComplete()
        // With a page size of 20, a full page of 20 moves mCurrentPos from 1 to 2 for the next
        // load-more. A page of 7 ends load-more and leaves the page number unchanged.
        if(list.size < mPageSize){
            mAdapter!!.loadMoreEnd(true)
        }else{
            mCurrentPos++
        }
    }

    override fun setDateList(list: MutableList<YearMonthBean>) {
        mDateList.addAll(list)
        mDateAdapter!!.notifyDataSetChanged()
        mDateAdapter!!.loadMoreComplete()
        // Once the first dates arrive, the first month's records load automatically; older months
        // added by load-more leave the chosen month's records in place.
        if(mDateList.size == list.size){
            loadData(mDateList[0])
        }

    }

    override fun onLoadMoreRequested() {
        // mBean!! throws if record load-more fires before any month has been loaded.
        loadData(mBean!!)
    }


}

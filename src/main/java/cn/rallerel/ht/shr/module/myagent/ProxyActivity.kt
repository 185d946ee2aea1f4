/*
 * Shows an agent earnings screen: a horizontal month picker above a paged member list, with four
 * tabs that each pick a query type and a matching summary label. Tapping a tab or a month resets
 * paging to page 1 and asks the presenter for data; the list's load-more asks for the next page
 * using the same date, tab and page size. The presenter reports back through setCallBackList and
 * setDateList, which fill mList and mDateList, the lists that the two adapters display. The fields
 * index, mCurrentPos and currentDate are shared by every request path, so each handler updates
 * them before it calls request.
 */
package cn.rallerel.ht.shr.module.myagent

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.adapter.AgentSelectDateAdapter
import cn.rallerel.ht.shr.adapter.RecycleViewDivider
import cn.rallerel.ht.shr.bean.MemberBean
import cn.rallerel.ht.shr.bean.ProxyBean
import cn.rallerel.ht.shr.bean.YearMonthBean
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.view.ClmLoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_agent.*

class ProxyActivity :BaseActivity<ProxyPresenterImpl>(),ProxyContract.View,BaseQuickAdapter.RequestLoadMoreListener{

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_agent
    }

    // Built in initDataAdapter; the `!!` uses elsewhere rely on initView having run first.
    private var mDateAdapter : AgentSelectDateAdapter? = null
    private var mDateList : MutableList<YearMonthBean> = mutableListOf()
    private var mAdapter : BaseQuickAdapter<MemberBean, BaseViewHolder>? = null
    private var mList :MutableList<MemberBean>  = mutableListOf()
    // Position of the month currently marked checked; it starts at 0, so the first tap clears the
    // flag on item 0.
    private var checkedPos:Int = 0
    private var mViewList = mutableListOf<TextView>()
    private var mViewDownList = mutableListOf<TextView>()
    private var mViewEmpty :View? = null

    // Next page number to request, where 1 means a fresh load; it goes up only when a response
    // brings rows and is reset to 1 on a tab or month change.
    private var mCurrentPos = 1
    // Selected tab, 0 to 3, used both as the position in mQueryTypes and as the highlighted entry
    // in the two label lists.
    private var index = 0
    private var mPageSize = 20
    private var currentDate : String = ""
    // Ordered to match the tab index, so tab 2 sends "points".
    val mQueryTypes = arrayOf("proxy_list","rebate","points","water")

    // initEvent runs before initAdapter because the first request, sent at the end of initAdapter,
    // reads the index and label lists that initEvent prepares.
    override fun initView() {
        val mTitle = findViewById<TextView>(R.id.mTitle)
        mTitle.text = "代理收益"
        initEvent()
        initDataAdapter()
        initAdapter()
    }

    // Each tab handler sets index before setCheck and the request, and turns load-more back on in
    // case an earlier short page ended it.
    private fun initEvent(){
        findViewById<LinearLayout>(R.id.mLyProxyFans).setOnClickListener{
            index = 0
            setCheck()
            mCurrentPos = 1
            mAdapter!!.setEnableLoadMore(true)
            mPresenter.request(currentDate, mPageSize,mCurrentPos,index,mQueryTypes[index],true)
        }

        findViewById<LinearLayout>(R.id.mLyProxyComsume).setOnClickListener{
            index = 1
            setCheck()
            mCurrentPos = 1
            mAdapter!!.setEnableLoadMore(true)
            mPresenter.request(currentDate, mPageSize,mCurrentPos,index,mQueryTypes[index],true)

        }

        findViewById<LinearLayout>(R.id.mLyProxyShare).setOnClickListener{
            index = 2
            setCheck()
            mCurrentPos = 1
            mAdapter!!.setEnableLoadMore(true)
            mPresenter.request(currentDate, mPageSize,mCurrentPos,index,mQueryTypes[index],true)

        }

        findViewById<LinearLayout>(R.id.mLyProxyWater).setOnClickListener{
            index = 3
            setCheck()
            mCurrentPos = 1
            mAdapter!!.setEnableLoadMore(true)
            mPresenter.request(currentDate, mPageSize,mCurrentPos,index,mQueryTypes[index],true)
        }

        // Both label lists are filled in tab order so that setCheck can match their positions
        // against index.
        mViewList.add(findViewById(R.id.mProxyFansSum))
        mViewList.add(findViewById(R.id.mProxyReimburseSum))
        mViewList.add(findViewById(R.id.mProxyShareSum))
        mViewList.add(findViewById(R.id.mProxyWaterSum))

        mViewDownList.add(findViewById(R.id.mProxyFans))
        mViewDownList.add(findViewById(R.id.mProxyReimburse))
        mViewDownList.add(findViewById(R.id.mProxyShare))
        mViewDownList.add(findViewById(R.id.mProxyWater))

        // Highlights tab 0 at startup, since index begins at 0.
        setCheck()
    }

    private fun initDataAdapter(){
        mDateAdapter = AgentSelectDateAdapter(R.layout.item_calendar,mDateList)

        val layoutManager = LinearLayoutManager(this)
        mDateRecyclerView.layoutManager = layoutManager
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mDateRecyclerView.adapter = mDateAdapter
        mDateRecyclerView.setHasFixedSize(true)
        mDateAdapter!!.setEnableLoadMore(true)
        mDateAdapter!!.setLoadMoreView(ClmLoadMoreView())
        // Loading more months requests with argument 1, while the first load below uses 0.
        mDateAdapter!!.setOnLoadMoreListener({
            mPresenter.getDateList(1)
        },mDateRecyclerView)

        mPresenter.getDateList(0)

        mDateAdapter!!.setOnItemClickListener { adapter, view, i ->
            mDateList[checkedPos].checked = false
            checkedPos  = i
            // For example, m = 3 gives the suffix "03" and m = 11 gives "11".
            val dateBean = mDateList[i]
            dateBean.checked = true
            mDateAdapter!!.notifyDataSetChanged()
            val y = dateBean.y
            val m = dateBean.m
            // Month is zero-padded to two digits (yyyyMM)
            if(m < 10){
                currentDate = "${y}0${m}"
            } else {
                currentDate = "${y}${m}"
            }
            // Reloads the current tab for the new month from page 1.
            mCurrentPos = 1
            mPresenter.request(currentDate, mPageSize,mCurrentPos,index,mQueryTypes[index],true)
        }
    }

    private fun initAdapter(){
        mAdapter = object : BaseQuickAdapter<MemberBean,BaseViewHolder>(R.layout.item_proxy, mList){
            override fun convert(helper: BaseViewHolder, item: MemberBean) {
                helper.setText(R.id.mTextProxyPhone,item.member_name)
                helper.setText(R.id.mTextProxyLevel,item.role)
                // Members with proxy 2 or above get the brown stroke style on the level label, and
                // all others get the blue one.
                if(item.proxy >= 2){
                    helper.setTextColor(R.id.mTextProxyLevel,ContextCompat.getColor(this@ProxyActivity,R.color.color_BBA479))
                    helper.setBackgroundRes(R.id.mTextProxyLevel,R.drawable.shape_bg_radio_8_brown_stroke)
                } else {
                    helper.setTextColor(R.id.mTextProxyLevel,ContextCompat.getColor(this@ProxyActivity,R.color.color_0098FF))
                    helper.setBackgroundRes(R.id.mTextProxyLevel,R.drawable.shape_bg_radio_8_blue_stroke)
                }
            }
        }

        mViewEmpty = View.inflate(this,R.layout.view_empty,null)
        mAdapter!!.emptyView = mViewEmpty!!
        mAdapter!!.setOnLoadMoreListener(this,mRecyclerView)

        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.addItemDecoration(RecycleViewDivider(
                this,0, R.drawable.divider))
        mRecyclerView.adapter = mAdapter
        val layoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addItemDecoration(DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL))

        // The first load uses the date held by the presenter until a month is tapped.
        currentDate =  mPresenter.currentDate
        mPresenter.request(currentDate, mPageSize,mCurrentPos,index,mQueryTypes[index],true)
    }

    // Uses the same date and tab as the last fresh load, but passes false where every fresh load
    // passes true.
    override fun onLoadMoreRequested() {
        mPresenter.request(currentDate, mPageSize,mCurrentPos,index,mQueryTypes[index],false)
    }

    // Gives the selected tab's labels in both rows one color and every other label a second color.
    private fun setCheck(){
        mViewList.forEachIndexed { i, textView ->
            if(index == i){
                textView.setTextColor(Color.parseColor("#0098FF"))
            } else{
                textView.setTextColor(Color.parseColor("#666666"))
            }
        }

        mViewDownList.forEachIndexed { i, textView ->
            if(index == i){
                textView.setTextColor(Color.parseColor("#0098FF"))
            } else{
                textView.setTextColor(Color.parseColor("#666666"))
            }
        }
    }



    // On page 1 the four summary labels are refreshed and old rows are dropped, so switching tab
    // or month never mixes results.
    override fun setCallBackList(bean: ProxyBean, index: Int) {
        if(mCurrentPos == 1){
            mProxyFansSum.text = bean.proxy_count.toString()+"人"
            mProxyReimburseSum.text = "￥"+bean.rebate_total
            mProxyShareSum.text = "￥"+bean.buy_points_total
            mProxyWaterSum.text = "￥"+bean.water_amount_sum
            mList.clear()
        }

        // The page counter advances only when rows arrive, so an empty reply leaves mCurrentPos
        // unchanged.
        if(!bean.list.isEmpty()){
            mList.addAll(bean.list)
            mAdapter!!.loadMoreComplete()
            mCurrentPos++
        }
        mAdapter!!.setNewData(mList)
        // Paging stops whenever the reply's size differs from mPageSize; with a size of 20, a
        // reply of 12 rows ends it, while a reply of exactly 20 leaves load-more open.
        if(bean.list.size < mPageSize || bean.list.size > mPageSize){
            mAdapter!!.loadMoreEnd(true)
        }
    }

    // Appends rather than replacing, so the first load and each load-more both add months to the
    // end of the picker.
    override fun setDateList(bean: MutableList<YearMonthBean>) {
        mDateList.addAll(bean)
        mDateAdapter!!.notifyDataSetChanged()
        mDateAdapter!!.loadMoreComplete()
    }

}

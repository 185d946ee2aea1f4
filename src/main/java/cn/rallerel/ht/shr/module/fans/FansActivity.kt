/*
 * Shows the user's fans as two member counts above a paged member list. initView builds an adapter
 * whose rows are coloured by proxy level, attaches an empty view and a load-more listener, and
 * requests the first page. onLoadMoreRequested repeats the request for the current page. onSuccess
 * fills in the counts, appends rows to mList, and then either ends paging or moves mCurrentPos
 * forward. Its flow matches the page index and size handling used by the withdrawal list.
 */
package cn.rallerel.ht.shr.module.fans

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.adapter.RecycleViewDivider
import cn.rallerel.ht.shr.bean.FanceBean
import cn.rallerel.ht.shr.bean.MemberBean
import cn.rallerel.ht.shr.module.base.BaseActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.find

class FansActivity : BaseActivity<FansPresenterImpl>(), FansContract.View<FanceBean>, BaseQuickAdapter.RequestLoadMoreListener {

    private var mAdapter: BaseQuickAdapter<MemberBean, BaseViewHolder>? = null

    private var mViewEmpty: View? = null

    /**
     * Holds the rows from every page loaded so far. The adapter is always given this whole list.
     */
    private var mList: MutableList<MemberBean> = mutableListOf()

    /**
     * The page index starts at 1 and only moves forward when a page of exactly mPageSize rows
     * arrives.
     */
    private var mCurrentPos = 1

    private var mPageSize = 20

    override fun initView() {
        find<TextView>(R.id.mTitle).text = "我的粉丝"
        mAdapter = object : BaseQuickAdapter<MemberBean, BaseViewHolder>(R.layout.item_proxy, mutableListOf()) {
            override fun convert(helper: BaseViewHolder, item: MemberBean) {
                helper.setText(R.id.mTextProxyPhone, item.member_name)
                helper.setText(R.id.mTextProxyLevel, item.role)
                helper.setText(R.id.mTextProxy, item.member_time)
                // A proxy value of 2 or more gives the level tag brown text and a brown outline,
                // while lower values get blue. For example, proxy 1 shows blue and proxy 3 shows
                // brown.
                if (item.proxy >= 2) {
                    helper.setTextColor(R.id.mTextProxyLevel, ContextCompat.getColor(this@FansActivity, R.color.color_BBA479))
                    helper.setBackgroundRes(R.id.mTextProxyLevel, R.drawable.shape_bg_radio_8_brown_stroke)
                } else {
                    helper.setTextColor(R.id.mTextProxyLevel, ContextCompat.getColor(this@FansActivity, R.color.color_0098FF))
                    helper.setBackgroundRes(R.id.mTextProxyLevel, R.drawable.shape_bg_radio_8_blue_stroke)
                }
            }
        }
        mViewEmpty = View.inflate(this, R.layout.view_empty, null)
        mAdapter!!.emptyView = mViewEmpty
        mAdapter!!.setOnLoadMoreListener(this, find<RecyclerView>(R.id.mRecyclerView))
        find<RecyclerView>(R.id.mRecyclerView).setHasFixedSize(true)
        find<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        find<RecyclerView>(R.id.mRecyclerView).addItemDecoration(RecycleViewDivider(this, 0, R.drawable.divider))
        find<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        // initView passes true as the third argument, and load-more passes false.
        mPresenter.getFanstList(mCurrentPos, mPageSize, true)
    }


    override fun onLoadMoreRequested() {
        mPresenter.getFanstList(mCurrentPos, mPageSize, false)
    }

    override fun onSuccess(bean: FanceBean) {
        // Both counts are rewritten on every successful reply, including later pages, so they
        // follow the newest response.
        find<TextView>(R.id.mTextLowNum).text = "初级会员：${bean.vip1_count}位"
        find<TextView>(R.id.mTextHighNum).text = "高级会员：${bean.vip2_count}位"
        if (mCurrentPos == 1) {
            if (bean.fance_list != null && !bean.fance_list.isEmpty()) {
                // The bottom bar with the counts only becomes visible once a non-empty first page
                // arrives. After an empty first reply, the empty view stays shown.
                find<LinearLayout>(R.id.mLyBottomFans).visibility = View.VISIBLE
                mViewEmpty!!.visibility = View.GONE
                mList.addAll(bean.fance_list)
                mAdapter!!.setNewData(mList)
            } else {
                runOnUiThread { }
            }
        } else {
            if (bean.fance_list != null && !bean.fance_list.isEmpty()) {
                mList.addAll(bean.fance_list)
                // Passing the accumulated mList instead of just the new page keeps every earlier
                // row in the list.
                mAdapter!!.setNewData(mList)
            }
        }
        // The load-more spinner is closed on each reply before deciding whether paging continues.
        mAdapter!!.loadMoreComplete()
        // Load-more ends when a page is null, shorter than mPageSize, or longer than it. Exactly
        // mPageSize rows leaves load-more open on the next page.
        if (bean.fance_list == null || bean.fance_list.size < mPageSize) {
            mAdapter!!.loadMoreEnd(true)
        } else if (bean.fance_list.size > mPageSize){
            mAdapter!!.loadMoreEnd(true)

        } else {
            mCurrentPos++
        }
    }

    /**
     * A failed request changes nothing on screen: the counts, rows and page index stay as they
     * were.
     */
    override fun onFialure() {
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_fans
    }

    companion object {
        /**
         * Opens this screen from any Context with a plain explicit Intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, FansActivity::class.java))
        }
    }
}

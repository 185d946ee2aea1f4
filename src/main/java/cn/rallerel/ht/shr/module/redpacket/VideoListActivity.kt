/*
 * Shows a paged, vertical list of video thumbnails fetched through the presenter, and opens a web
 * screen for the tapped item. Paging state lives in pageIndex and mList: initView requests page 1,
 * and the adapter's load-more listener requests later pages. The presenter answers through
 * onSuccess or onFailure. onSuccess merges each page into mList, then either advances pageIndex or
 * ends loading. The title bar's right button opens the recharge screen.
 */
package cn.rallerel.ht.shr.module.redpacket

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.bean.VedioBean
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.module.redpacket.recharge.VideoRechargeActivity
import cn.rallerel.ht.shr.util.ToastUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson

class VideoListActivity : BaseActivity<VideoPresenterImpl>(), VideoContract.View<List<VedioBean>> {

    /**
     * Backing list handed to the adapter; onSuccess appends every page into it.
     */
    private val mList: MutableList<VedioBean> = mutableListOf()
    private var mAdapter: BaseQuickAdapter<VedioBean, BaseViewHolder>? = null

    /**
     * Next page to request; it advances only after a full page arrives.
     */
    private var pageIndex: Int = 1
    private var pageSize: Int = 10
    /**
     * Starts INVISIBLE so the empty layout does not flash before the first response; onSuccess
     * hides it and onFailure shows it.
     */
    private var mViewEmpty: View? = null
    private var mGson: Gson? = null

    companion object {
        fun toVedioListActivity(context: Context) {
            context.startActivity(Intent(context, VideoListActivity::class.java))
        }
    }

    override fun getContentViewLayoutID(): Int = R.layout.activity_vedio_list

    override fun initView() {
        findViewById<TextView>(R.id.mTitle).text = "示例影视"
        mGson = Gson()

        findViewById<TextView>(R.id.mBtnRight).setOnClickListener {
            VideoRechargeActivity.start(this@VideoListActivity)
        }

        // Binds only the thumbnail, loaded by Glide from img_url into mImgItem.
        mAdapter = object : BaseQuickAdapter<VedioBean, BaseViewHolder>(R.layout.item_vedio, mList) {
            override fun convert(helper: BaseViewHolder?, item: VedioBean?) {
                val imageView = helper!!.getView<ImageView>(R.id.mImgItem)
                Glide.with(applicationContext)
                        .load(item!!.img_url)
                        .into(imageView)
            }
        }

        mViewEmpty = View.inflate(this, R.layout.view_empty, null)
        mViewEmpty?.visibility = View.INVISIBLE
        mAdapter!!.setEmptyView(mViewEmpty)

        findViewById<RecyclerView>(R.id.mRecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        // Routes the tapped item by its url: a url containing any of the four listed substrings
        // goes to WebVedioActivity, any other url goes to VideoAgentWebActivity; both get an empty
        // title.
        findViewById<RecyclerView>(R.id.mRecyclerView)?.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val mVideo = adapter.data[position] as VedioBean
                if (mVideo.url.contains("partner-video.example") || mVideo.url.contains("wx168") || mVideo.url.contains("wasu.cn") || mVideo.url.contains("vipmv.hk")){
                    WebVedioActivity.toWebVidioActivity(this@VideoListActivity, "" , mVideo.url)
                }else {
                    VideoAgentWebActivity.toWebVidioActivity(this@VideoListActivity , "" , mVideo.url)
                }
            }
        })
        // Load-more reuses the same presenter call with whatever pageIndex the last success left.
        mAdapter!!.setOnLoadMoreListener({
            mPresenter.getVedioList(pageIndex, pageSize)
        }, findViewById<RecyclerView>(R.id.mRecyclerView))
        progressDialog.show()
        mPresenter.getVedioList(pageIndex, pageSize)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onRouteSuccess(list: List<VedioBean>) {

    }

    /**
     * Worked example with pageSize 10: a first response of 10 items leaves 10 in mList and sets
     * pageIndex to 2; a next response of 4 items makes 14 and ends load-more, with pageIndex
     * staying 2.
     */
    override fun onSuccess(list: List<VedioBean>) {
        mViewEmpty?.visibility = View.GONE
        // Only page 1 replaces the list; later pages append to it.
        if (pageIndex == 1) mList.clear()
        mList.addAll(list)
        mAdapter!!.setNewData(mList)
        mAdapter!!.loadMoreComplete()
        // A page shorter than pageSize is taken as the last one, so no further load-more requests
        // fire.
        if (list.size < pageSize) mAdapter!!.loadMoreEnd(false)
        else pageIndex++
    }

    override fun onFailure(msg: String?) {
        ToastUtil.showToast(msg)
        progressDialog.dismiss()
        mViewEmpty?.visibility = View.VISIBLE
    }
}

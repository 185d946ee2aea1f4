/*
 * Shows a guide screen made of a list of image cards, with a fixed header image above them.
 * initView builds the adapter and the header, attaches both to the RecyclerView and then asks the
 * presenter for the list. The presenter answers through setCallBack, which replaces the adapter's
 * rows. Tapping a card opens that card's image_detail address in WebViewActivity.
 */
package cn.rallerel.ht.shr.module.ask

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.bean.AskBean
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.module.redpacket.WebViewActivity
import cn.rallerel.ht.shr.util.DensityUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener

import org.jetbrains.anko.find

class QuestionActivity : BaseActivity<QuestionPresenterImpl>(), QuestionContract.View<List<AskBean>> {

    private var mAdapter: BaseQuickAdapter<AskBean, BaseViewHolder>? = null

    override fun initView() {
        val mTitle = find<TextView>(R.id.mTitle)
        mTitle.text = "新手指引"
        // The adapter starts with an empty list, so only the header shows until setCallBack
        // supplies data. Each row only loads item.image into its ImageView.
        mAdapter = object : BaseQuickAdapter<AskBean, BaseViewHolder>(R.layout.item_expend, ArrayList()) {
            override fun convert(helper: BaseViewHolder, item: AskBean) {
                val mImageView = helper.getView<ImageView>(R.id.mImgItemQuestion)
                Glide.with(applicationContext).load(item.image).into(mImageView)
            }
        }
        val headView = View.inflate(this, R.layout.layout_header, null)
        // The header ImageView gets its fixed width and height from the layoutParams getter before
        // Glide loads the image into it.
        headView.findViewById<ImageView>(R.id.mImgHeader).layoutParams = layoutParams
        Glide.with(applicationContext).load(R.mipmap.ic_question_header).into(headView.findViewById<ImageView>(R.id.mImgHeader))
        mAdapter!!.addHeaderView(headView)
        find<RecyclerView>(R.id.mRecyclerView).setHasFixedSize(true)
        find<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        find<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        find<RecyclerView>(R.id.mRecyclerView)?.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The adapter only ever holds AskBean rows, so the cast matches what convert
                // expects.
                val item = baseQuickAdapter.data[position] as AskBean
                showImg(item)
            }
        })

        // The request comes last, after the adapter is attached, so setCallBack always finds
        // mAdapter set.
        mPresenter.getQuestList()
    }

    private fun showImg(item: AskBean) {
        WebViewActivity.toWebViewActivityHideRight(this, "", item.image_detail)
    }

    /**
     * Width is the screen width less 70dp, and height is that width divided by 1.2 and truncated.
     * For example, on a 1080px screen where dip2px(70f) gives 210, the image is 870 wide and 725
     * high.
     */
    private val layoutParams: LinearLayout.LayoutParams
        get() {
            val width = DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 70f)
            val height = (width / 1.2f).toInt()
            return LinearLayout.LayoutParams(width, height)
        }

    override fun setCallBack(data: List<AskBean>) {
        // setNewData swaps in the whole list, and the header view added in initView stays in
        // place.
        mAdapter!!.setNewData(data)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_expenses
    }
}

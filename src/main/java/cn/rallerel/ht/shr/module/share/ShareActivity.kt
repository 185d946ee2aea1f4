/*
 * Shows the invite screen, with a banner of poster images and two buttons that share either an
 * invite link or the poster now in view. setShare stores the model and builds the banner adapter,
 * and both buttons stay inert until it has run. Each button opens a choice dialog, maps the WeChat
 * choice to scene 0 and any other choice to scene 1, then asks the presenter. The presenter
 * answers through setShareUrl or setSharePoster, which pass the message and scene on to the share
 * helpers.
 */
package cn.rallerel.ht.shr.module.share

import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.bean.ShareBean
import cn.rallerel.ht.shr.bean.ShareMessage
import cn.rallerel.ht.shr.bean.ShareModel
import cn.rallerel.ht.shr.global.HTApp
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.util.Alert
import cn.rallerel.ht.shr.util.DensityUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_share_poster.*

class ShareActivity : BaseActivity<SharePresenterImpl>(), ShareContract.View {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ShareActivity::class.java))
        }
    }

    override fun initView() {
        initWX()
        mTitle.text = "邀请好友"
        mBtnRight.visibility = View.INVISIBLE
        mShareBtnUrl.setOnClickListener {
            // Ignored until setShare has stored a model.
            model?.run {
                Alert.showAlert(this@ShareActivity, object : Alert.OnAlertSelectId {
                    override fun onClick(id: Int) {
                        when (id) {
                            // The scene number chosen here comes back unchanged in setShareUrl.
                            R.id.btn_share_wechat -> mPresenter.getShareUrl(0)
                            else -> mPresenter.getShareUrl(1)
                        }
                    }
                })
            }
        }

        mShareBtnPoster.setOnClickListener {
            model?.run {
                val currentIndex = mShareBanner.currentIndex
                // Does nothing if the banner index is past the end of the list.
                if (currentIndex >= this.list.size) {
                    return@run
                }
                Alert.showAlert(this@ShareActivity, object : Alert.OnAlertSelectId {
                    override fun onClick(id: Int) {
                        when (id) {
                            // The index is taken when the button is pressed, so it still names the
                            // same poster if the banner moves while the dialog is open.
                            R.id.btn_share_wechat -> mPresenter.getSharePoster(this@ShareActivity.model!!.list[currentIndex].id, 0)
                            else -> mPresenter.getSharePoster(this@ShareActivity.model!!.list[currentIndex].id, 1)
                        }
                    }
                })
            }
        }
    }

    var model: ShareModel? = null
    private var mAdapter: BaseQuickAdapter<ShareBean, BaseViewHolder>? = null

    override fun setShare(model: ShareModel?) {
        this.model = model
        // Card height is the screen height minus 180dp, divided by 1.3, and the width is that
        // height over 1.8. At 1920px high and density 3: (1920 - 540) / 1.3 ≈ 1061.5, giving 1061
        // × 589px.
        val maxHeight = (DensityUtil.getScreenHeight(this) - DensityUtil.dip2px(this, 180f)) / 1.3
        // A null model throws here.
        mAdapter = object : BaseQuickAdapter<ShareBean, BaseViewHolder>(R.layout.item_banner_share, model!!.list) {
            override fun convert(helper: BaseViewHolder, item: ShareBean) {
                val img = helper.getView<ImageView>(R.id.mBannerImage)
                val mShareLy = helper.getView<CardView>(R.id.mBannerLy)
                val layoutParams = mShareLy.layoutParams as RecyclerView.LayoutParams
                layoutParams.height = maxHeight.toInt()
                layoutParams.width = (maxHeight / 1.8).toInt()
                mShareLy.layoutParams = layoutParams
                Glide.with(HTApp.getInstance()).load(item.image).into(img)
            }
        }

        // Each call replaces the banner's adapter with one over the new list.
        mShareBanner.setAdapter(mAdapter)
    }

    override fun setSharePoster(model: ShareMessage?, scene: Int) {
        // The whole poster message is sent as a JSON string, along with the scene.
        shareActive(Gson().toJson(model), scene)
    }

    override fun setShareUrl(model: ShareMessage, scene: Int) {
        shareUrl(model.share_url, model.title, model.description, scene)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_share_poster
    }
}

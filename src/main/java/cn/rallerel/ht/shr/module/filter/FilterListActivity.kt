/*
 * Shows filter goods from the presenter in a RecyclerView and lets the user order one. Each row's
 * button opens a dialog that collects a name, phone and address, then passes them with that row's
 * goods id to requestOrders. When the returned PayBean arrives, the dialog is closed and the bean
 * goes to payWx. initView creates the adapter and empty view that setCallBack later fills, so
 * initView must run before the presenter delivers the list.
 */
package cn.rallerel.ht.shr.module.filter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.bean.GoodsFliter
import cn.rallerel.ht.shr.bean.PayBean
import cn.rallerel.ht.shr.module.ask.QuestionContract
import cn.rallerel.ht.shr.module.ask.QuestionPresenterImpl
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.util.Alert
import cn.rallerel.ht.shr.util.ToastUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The view contract is typed on List<GoodsFliter>, so the presenter's result reaches setCallBack
 * as that list.
 */
class FilterListActivity : BaseActivity<QuestionPresenterImpl>(), QuestionContract.View<List<GoodsFliter>> {


    companion object {
        /**
         * Starts the screen with a bare intent that carries no extras, so the list always comes
         * from the presenter request in initView.
         */
        fun start(context: Context) {
            var intent = Intent(context, FilterListActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Both fields are null until initView assigns them, and setCallBack dereferences them with !!.
     */
    private var mAdapter: BaseQuickAdapter<GoodsFliter, BaseViewHolder>? = null
    private var mViewEmpty: View? = null
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_filter
    }

    override fun initView() {
        val mTitle = this.findViewById<TextView>(R.id.mTitle)
        mTitle.text = "滤芯购买"

        initWX()

        // Rows start from an empty list and are replaced as a whole by setNewData when data
        // arrives.
        mAdapter = object : BaseQuickAdapter<GoodsFliter, BaseViewHolder>(R.layout.item_fliter, ArrayList()) {
            override fun convert(helper: BaseViewHolder, item: GoodsFliter) {
                helper.setText(R.id.mTextGoodsName, item.goods_name)
                helper.setText(R.id.mTextJingLe, item.goods_jingle)
                val mImgGoods = helper.getView<ImageView>(R.id.mImgGoods)
                Glide.with(this@FilterListActivity.applicationContext).load(item.goods_image).into(mImgGoods)
                helper.setText(R.id.mTextGoodsPrice, item.goods_marketprice)
                // Every row shows the same fixed unit suffix after its market price.
                helper.setText(R.id.mTextGoodsNum,"/套")
                val mBtnGoods = helper.getView<TextView>(R.id.mBtnGoods)
                mBtnGoods.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View) {
                        // goods_id!! throws when the user taps the button on a row whose id is
                        // null.
                        exCharge(item.goods_id!!)
                    }
                })
            }

        }
        // A padding header is added above the rows, so adapter positions are offset by one from
        // list indexes.
        val view = View.inflate(this, R.layout.layout_paddingtop, null)
        mAdapter!!.addHeaderView(view)

        mViewEmpty = View.inflate(this, R.layout.view_empty, null)
        // The adapter shows this view while it has no rows.
        mAdapter!!.setEmptyView(mViewEmpty)
        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        // The request is made only after the adapter is attached, so the callback always has an
        // adapter to fill.
        mPresenter.getFilterList()
    }

    /**
     * 滤芯兑换
     */
    fun exCharge(goodsId: String) {
        val view = View.inflate(this, R.layout.dialog_water_code, null)
        val mEditCode = view.findViewById<EditText>(R.id.mEditCode)
        // The dialog layout is shared, and its code field is hidden because an order only needs
        // the contact details.
        mEditCode.visibility = View.GONE
        Alert.showAlert(this, view, R.style.ThemeSheet, object : Alert.OnAlertView {
            override fun onView(view: View, dialog: Dialog) {
                view.findViewById<View>(R.id.mBtnDialogClose).setOnClickListener {
                    dialog.dismiss()
                }
                view.findViewById<View>(R.id.mBtnWaterCodeOk).setOnClickListener {
                    // trim with this predicate strips every leading and trailing character at or
                    // below a space, including control characters.
                    val name = view.findViewById<EditText>(R.id.mEditName).text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.showToast("姓名不能为空")
                        return@setOnClickListener
                    }
                    val phone = view.findViewById<EditText>(R.id.mEditPhone).text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showToast("电话不能为空")
                        return@setOnClickListener
                    }
                    val address = view.findViewById<EditText>(R.id.mEditAddress).text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(address)) {
                        ToastUtil.showToast("地址不能为空")
                        return@setOnClickListener
                    }


                    // This runs only after all three fields pass their checks. The dialog stays
                    // open until the callback arrives and is dismissed before payWx.
                    mPresenter.requestOrders(goodsId, name, phone, address, object : QuestionPresenterImpl.FilterCallBack {
                        override fun onCallBack(bean: PayBean) {
                            dialog.dismiss()
                            payWx(bean)
                        }
                    })
                }
            }
        })
    }

    override fun setCallBack(list: List<GoodsFliter>?) {
        // The empty view is hidden whatever the list contains, including an empty list.
        mViewEmpty!!.visibility = View.GONE
        mAdapter!!.setNewData(list)
    }

}

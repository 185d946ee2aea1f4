/*
 * Runs the home tab: initView finds the views and wires their click handlers, onViewCreated asks
 * for location permission, and location updates put the current city on screen. The presenter
 * fills each screen area through setHeadData, setTopLine, setMiddleData, setHotData, setBottomData
 * and setAskData. Taps on the banner, the menu grid and the bottom images all go through
 * checkBean, which picks a screen or a presenter request from flags on the AdBean. Shared state
 * includes mList, which backs the grid adapter; mHotList, read by fixed tile positions; and the
 * "GoodsId" preference that saveGoodsId writes and the water-purifier tile reads. initView must
 * run before onViewCreated, because rxPermissions is created there.
 */
package cn.rallerel.ht.shr.module.main.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.adapter.LifeMenuAdapter
import cn.rallerel.ht.shr.adapter.WebBannerAdapter
import cn.rallerel.ht.shr.bean.AdBean
import cn.rallerel.ht.shr.bean.AskBean
import cn.rallerel.ht.shr.bean.MessageBean
import cn.rallerel.ht.shr.global.HTApp
import cn.rallerel.ht.shr.module.ask.QuestionActivity
import cn.rallerel.ht.shr.module.base.BaseFragment
import cn.rallerel.ht.shr.module.fans.PartnerActivity
import cn.rallerel.ht.shr.module.filter.FilterListActivity
import cn.rallerel.ht.shr.module.main.MainView
import cn.rallerel.ht.shr.module.main.life.WaterCleanerDetailActivity
import cn.rallerel.ht.shr.module.message.MessageActivity
import cn.rallerel.ht.shr.module.redpacket.VideoListActivity
import cn.rallerel.ht.shr.module.redpacket.WebActivity
import cn.rallerel.ht.shr.module.redpacket.WebViewActivity
import cn.rallerel.ht.shr.util.Alert
import cn.rallerel.ht.shr.util.DensityUtil
import cn.rallerel.ht.shr.util.ToastUtil
import cn.rallerel.ht.shr.view.banner.BannerLayout
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.maning.library.SwitcherView
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

/**
 * 首页
 */
class HomeFragment : BaseFragment<HomePresenterImpl>(), HomeContract.View, AMapLocationListener {

    /**
     * Set in initView; a pull triggers the presenter refresh after a delay, and refreshfinish
     * stops the header animation.
     */
    lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mMaterialHeader: MaterialHeader
    private lateinit var mTextCity: TextView
    private lateinit var mBanner: BannerLayout
    /**
     * Backs LifeMenuAdapter, and grid click positions index straight into it, so setMiddleData
     * changes its contents in place and does not replace the list.
     */
    private var mList = ArrayList<AdBean>()
    private var mAdapter: LifeMenuAdapter? = null
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mTxtHot: TextView
    private lateinit var mLyImg: LinearLayout
    private lateinit var mTitleText: TextView
    private lateinit var mLayoutBottom: LinearLayout
    private lateinit var rxPermissions: RxPermissions
    private lateinit var mSwitcherView: SwitcherView
    /**
     * Hot entries in server order; the last three hot tiles read fixed positions 3, 4 and 5 of
     * this list.
     */
    private var mHotList = ArrayList<AdBean>()
    private lateinit var mLyLine: LinearLayout
    /**
     * Image slots in the order they are added in initView; setHotData loads hot entry i into slot
     * i.
     */
    private var mImgList = ArrayList<ImageView>()
    /**
     * Host activity from onAttach, used by the guide callback to switch tabs.
     */
    private var mView: MainView? = null
    /**
     * Created on the first startLocation call and reused by later calls.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var mAskImgUrl: String? = null


    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_home
    }

    override fun setCallBackData(list: List<MessageBean>?) {

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement MainView, so only MainView
        // hosts can attach this fragment.
        mView = context as MainView
    }

    override fun initView(view: View) {
        // activity!! throws if the fragment is detached; onViewCreated relies on this field being
        // set here.
        rxPermissions = RxPermissions(activity!!)
        mRefreshLayout = view.findViewById(R.id.mRefreshLayout)
        mMaterialHeader = view.findViewById(R.id.mRefreshHeader)
        mTextCity = view.findViewById(R.id.mTextCity)
        mBanner = view.findViewById(R.id.mBanner)
        mRecyclerView = view.findViewById(R.id.mRecyclerView)
        mTxtHot = view.findViewById(R.id.mTxtHot)
        mLyImg = view.findViewById(R.id.mLyImg)
        mTitleText = view.findViewById(R.id.mTitleText)
        mLayoutBottom = view.findViewById(R.id.mLayoutBottom)
        mSwitcherView = view.findViewById(R.id.mSwitcherView)
        mLyLine = view.findViewById(R.id.mLyLine)

        val mImgWaterpurifier = view.findViewById<ImageView>(R.id.mImgWaterpurifier)
        val mImgSignIn = view.findViewById<ImageView>(R.id.mImgSignIn)
        val mImgShare = view.findViewById<ImageView>(R.id.mImgShare)
        val mImgWaterRiver = view.findViewById<ImageView>(R.id.mImgWaterRiver)
        val mImgFliterRiver = view.findViewById<ImageView>(R.id.mImgFliterRiver)
        val mImgInstallRiver = view.findViewById<ImageView>(R.id.mImgInstallRiver)


        // This order sets which hot entry each tile shows, so it must match the positions the
        // click handlers read from mHotList.
        mImgList.add(mImgWaterpurifier)
        mImgList.add(mImgSignIn)
        mImgList.add(mImgShare)
        mImgList.add(mImgWaterRiver)
        mImgList.add(mImgFliterRiver)
        mImgList.add(mImgInstallRiver)
        mImgWaterpurifier.setOnClickListener {
            // The value comes from saveGoodsId; if it is missing or blank, a "敬请期待" toast is shown
            // instead.
            if (SPUtils.getInstance().getString("GoodsId").isNullOrBlank()) {
                ToastUtil.showToast("敬请期待")
            } else {
                WaterCleanerDetailActivity.start(this.context, SPUtils.getInstance().getString("GoodsId"), "净水器")
            }
        }


        //签到
        mImgSignIn.setOnClickListener {
            PartnerActivity.start(this.context!!)
        }


        //转发赚
        mImgShare.setOnClickListener {
            FilterListActivity.start(this.context!!)
        }

        //水通人家
        mImgWaterRiver.setOnClickListener {
            // This guard means the tap does nothing until at least four hot entries have arrived.
            if (mHotList.size > 3) {
                WebActivity.toWebActivity(this.activity!!, mHotList[3].url)
            }
        }

        //净水器滤芯在线购买
        mImgFliterRiver.setOnClickListener {
            if (mHotList.size > 4) {
                WebActivity.toWebActivity(this.activity!!, mHotList[4].url)
            }
        }

        //净水器安装
        mImgInstallRiver.setOnClickListener {
            if (mHotList.size > 5) {
                val adBean = mHotList[5]
                // An is_goods value of "1" opens the goods detail by goods_id; any other value
                // opens the entry URL.
                if (adBean.is_goods == "1") {
                    WaterCleanerDetailActivity.start(this.context, adBean.goods_id, "")
                } else {
                    WebActivity.toWebActivity(this.activity!!, mHotList[5].url)
                }

            }
        }

        view.findViewById<TextView>(R.id.mBtnMessage).setOnClickListener {
            MessageActivity.start(this.context)
        }

        mRefreshLayout.setOnRefreshListener {
            // Waits 1500 ms before refresh(false); the spinner keeps going until the presenter
            // calls refreshfinish.
            mRefreshLayout.postDelayed({
                this.mPresenter.refresh(false)
            }, 1500)
        }

        Alert.showGuideViewes(this.activity, object : Alert.GuideViewCallBack {
            // who is passed unchanged to the host so that it can switch to that tab.
            override fun onCallBack(who: Int) {
                if (mView != null) {
                    mView!!.switchFragment(who)
                }
            }
        })

        val gridLayoutManager = object : GridLayoutManager(this.context, 4) {
            // Returning false stops the grid from scrolling vertically on its own.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mAdapter = LifeMenuAdapter(mList)
        mRecyclerView.layoutManager = gridLayoutManager
        mRecyclerView.adapter = mAdapter

        mRecyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // position indexes mList, which holds the same data as the adapter.
                val bean: AdBean = mList[position]
                this@HomeFragment.checkBean(bean)
            }

        })


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Exceptions thrown while setting up the subscription are printed and not rethrown.
        try {
            // requestEach emits one Permission per name, so if both are granted startLocation runs
            // twice; the second call finds the client already built and takes the else branch.
            rxPermissions
                    .requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(Consumer<Permission> {
                        if (it.granted) {
                            // 用户已经同意该权限
                            startLocation()
                        } else if (it.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            LogUtils.d("====>", "拒绝过了")
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            ToastUtil.showToast("请在 设置-应用管理 中开启此应用的储存授权。")
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startLocation() {
        //初始化client
        if (mLocationClient == null) {
            // Uses the application context, so the client does not hold a reference to the
            // activity.
            mLocationClient = AMapLocationClient(this.activity!!.applicationContext)
            //设置定位回调监听
            mLocationClient!!.setLocationListener(this)
            //初始化定位参数
            val mLocationOption = AMapLocationClientOption()
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving低功耗模式，Device_Sensors仅设备模式
            mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
            //返回地址信息
            mLocationOption.isNeedAddress = true
            //获取一次定位结果
            mLocationOption.isOnceLocation = false
            //设置是否主动刷新WiFi
            mLocationOption.isWifiActiveScan = true
            //设置是否允许模拟位置
            mLocationOption.isMockEnable = false
            //设置定位间隔,单位毫秒
            mLocationOption.interval = 5000
            //给定位客户端对象设置定位参数
            mLocationClient!!.setLocationOption(mLocationOption)
            //启动定位
            mLocationClient!!.startLocation()
        } else {
            // Reuses the existing client and keeps the options set on first creation.
            mLocationClient!!.startLocation()
        }

    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation != null) {
            // In AMap an errorCode of 0 means success; a non-zero code leaves the city text
            // unchanged and shows no message.
            if (aMapLocation.errorCode == 0) {
                if (mTextCity.visibility == View.INVISIBLE) {
                    mTextCity.visibility = View.VISIBLE
                }
                mTextCity.text = aMapLocation.city
            }
        } else {
            ToastUtil.showToast("定位失败")
        }
    }

    private fun stopLocation() {
        if (mLocationClient != null) {
            // The order is background location off, then stop, then onDestroy to release the
            // client.
            mLocationClient!!.disableBackgroundLocation(true)//关闭后台定位
            mLocationClient!!.stopLocation()
            mLocationClient!!.onDestroy()
        }
    }


    override fun onResume() {
        super.onResume()
        //开始滚动
        mSwitcherView.startRolling()
    }

    override fun setHeadData(bannerList: List<AdBean>?) {
        // Null or empty data leaves the banner as it was.
        if (bannerList.isNullOrEmpty()) {
            return
        }
        saveGoodsId(bannerList!!)
        val imgUrls = ArrayList<String>()
        val urls = ArrayList<String>()

        val length = bannerList.size
        // Collects one image URL per entry, in the same order as bannerList.
        for (i in 0 until length) {
            imgUrls.add(bannerList[i].image)
            urls.add(bannerList[i].url)
        }
        val adapter = WebBannerAdapter(context, imgUrls)
        // pos indexes bannerList in the same order as imgUrls.
        adapter.setOnBannerItemClickListener { pos ->
            this@HomeFragment.checkBean(bannerList[pos])
        }
        mBanner.setAdapter(adapter)
    }

    override fun setTopLine(data: List<AdBean>) {

        if (data.isEmpty()) {
            return
        }
        // The top-line row becomes visible only once there is at least one entry.
        mLyLine.visibility = View.VISIBLE
        val mData = ArrayList<String>()
        data.forEach {
            mData.add(it.title)
        }
        //设置数据
        mSwitcherView.setResource(mData)
        //开始滚动
        mSwitcherView.startRolling()
        //轮播条目点击事件
        mSwitcherView.setOnClickListener {
            // currentIndex picks the entry that is showing, and it always opens under the fixed
            // title "惠通头条".
            val bean = data[mSwitcherView.currentIndex]
            this@HomeFragment.mPresenter.startWebView(this@HomeFragment.context, "惠通头条", bean.url)
        }
    }

    override fun onDestroy() {
        //销毁轮播机
        mSwitcherView.destroySwitcher()
        // Location is stopped before super.onDestroy while the client is still set.
        stopLocation()
        super.onDestroy()
    }

    /**
     * The checks run in a fixed order and the first match wins. isNewPeople opens the question
     * screen, then isOto, then is_rebate == 1, then is_goods "1", then presenter.isFilm. For
     * example, an entry with isOto true and is_goods "1" goes to requestUrl and never to the goods
     * detail.
     */
    private fun checkBean(bean: AdBean) {
        if (bean.isNewPeople) {
            this.activity!!.startActivity(Intent(this.activity, QuestionActivity::class.java))
        } else if (bean.isOto) {
            this.mPresenter.requestUrl(this.context, bean.name, bean.url)
        } else if (bean.is_rebate == 1) {//领取返利
            this.mPresenter.requestRebate(bean.url, bean.name)
        } else {
            if (bean.is_goods == "1") {
                WaterCleanerDetailActivity.start(this.context, bean.goods_id, "")
            } else {
                // The presenter decides from is_film whether to use checkFilm or open an ordinary
                // web view.
                if (this.mPresenter.isFilm(bean.is_film)) {
                    mPresenter.checkFilm(this@HomeFragment.context, bean.name, bean.url)
                } else {
                    this.mPresenter.startWebView(this@HomeFragment.context, bean.name, bean.url)
                }
            }
        }

    }

    override fun setMiddleData(middleData: List<AdBean>) {
        saveGoodsId(middleData)
        // Clears and refills in place, so the click handler and the adapter see the same list.
        mList.clear()
        mList.addAll(middleData)
        mAdapter!!.setNewData(mList)
    }

    override fun setHotData(data: List<AdBean>) {
        mHotList.clear()
        mHotList.addAll(data)
        mTxtHot.visibility = View.VISIBLE
        mLyImg.visibility = View.VISIBLE
        val size = mImgList.size
        // Used only for its side effects. Entries past the six image slots stay in mHotList but
        // get no image; with 8 entries, indices 6 and 7 are skipped.
        data.mapIndexed { index, bean ->
            if (index < size) {
                // Loads with the application instance rather than the fragment.
                Glide.with(HTApp.getInstance()).load(bean.image).into(mImgList[index])
            }
        }
    }

    override fun setAskData(data: List<AskBean>) {
        // If several titles contain "报销", the last one wins.
        data.map {
            val title = it.title
            if (title.contains("报销")) {
                mAskImgUrl = it.image_detail
            }
        }
    }

    private fun saveGoodsId(data: List<AdBean>) {
        data.forEach {
            // The last entry with is_goods "1" overwrites earlier ones. Because head, middle and
            // bottom data all call this method, whichever arrives last decides the stored id.
            if (it.is_goods == "1") {
                SPUtils.getInstance().put("GoodsId", it.goods_id)
            }
        }

    }

    override fun setBottomData(bottomData: List<AdBean>) {
        // Runs before the empty check, so even an empty list reaches saveGoodsId, which then
        // writes nothing.
        saveGoodsId(bottomData)
        if (bottomData.isEmpty()) {
            return
        }
        // The section title is taken from the first entry's name.
        mTitleText.text = bottomData[0].name
        // Old images are removed so that a refresh does not add them twice.
        mLayoutBottom.removeAllViews()
        for (i in 0 until bottomData.size) {
            val view = getImageViewStyle()
            Glide.with(this.context!!).load(bottomData[i].image).into(view)
            // Each listener captures its own bean for that iteration.
            val bean = bottomData[i]
            view.setOnClickListener {
                this@HomeFragment.checkBean(bean)
            }
            mLayoutBottom.addView(view)
        }


    }


    private fun getImageViewStyle(): ImageView {
        // Height = (screen width − 36dp) / 3.75. For example, at 1080 px wide and density 3, 36dp
        // is 108 px, so 972 / 3.75 = 259.2, and toInt gives 259 px.
        val width = (DensityUtil.getScreenWidth(this.context!!) - DensityUtil.dip2px(this.context!!, 36f)) / 3.75f
        val imageView = ImageView(this.context)
        val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, width.toInt()
        )
        layoutParams.topMargin = DensityUtil.dip2px(this.context!!, 10f)
        imageView.layoutParams = layoutParams
        //设置填充类型
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return imageView
    }


    override fun onSuccessStartWebView(context: Context, title: String, url: String) {
        // Opens the video list from the fragment's own context.
        VideoListActivity.toVedioListActivity(this.context!!)
    }

    override fun refreshfinish() {
        mRefreshLayout.finishRefresh()
    }

    override fun openRebate(url: String?, name: String?, rebate_url: String?) {
        // Passes name, url and rebate_url to the rebate web view in that order.
        WebViewActivity.toRebateUrlWebViewActivity(this.activity!!, name, url, rebate_url)
    }

    companion object {
        fun newInstance(): HomeFragment {
            // Arguments are set to an empty Bundle.
            val bundle = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}

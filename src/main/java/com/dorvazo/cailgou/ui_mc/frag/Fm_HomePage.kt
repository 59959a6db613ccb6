/*
 * Runs a home screen that first looks up the current shop and then fills several sections from
 * separate HTTP endpoints: a banner pager, billboard ads, a quick-entry grid, promotions, a paged
 * hot or new product grid, and a frequently bought list. initView wires the listeners and calls
 * getShopData. Its success callback calls setTopData and then getData, which starts every section
 * request. Pull-to-refresh repeats that chain, and load-more fetches only the next product page.
 * Paging depends on the shared fields boomType, pageNum, isLoadMore and boomDataList. The tab
 * underline uses offset and current_index, and the status bar icons follow barState.
 */
package com.dorvazo.cailgou.ui_mc.frag

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.HomePageBoomProductAdapter
import com.dorvazo.cailgou.adapter.MerchantHomeBillboardAdapter
import com.dorvazo.cailgou.adapter.MerchantHomeEntranceAdapter
import com.dorvazo.cailgou.adapter.MerchantHomePromotionAdapter
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseFragment
import com.dorvazo.cailgou.bean.BaseProductBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.HomeBannerBean
import com.dorvazo.cailgou.bean.HomeEntranceBean
import com.dorvazo.cailgou.bean.HomePageBoomBean
import com.dorvazo.cailgou.bean.HomePromotionBean
import com.dorvazo.cailgou.chat.MerchantChatActivity
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mc.HomeActivity
import com.dorvazo.cailgou.ui_mc.MerchantSearchActivity
import com.dorvazo.cailgou.ui_public.CaptureActivity
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.OtherUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.utils.StatusBarColor
import com.dorvazo.cailgou.utils.ViewUtils
import com.dorvazo.cailgou.utils.rxjava.RxClick
import com.dorvazo.cailgou.views.AppBarStateChangeListener
import com.dorvazo.cailgou.views.HomeFrequentPurchaseView
import com.dorvazo.cailgou.views.RecyclerViewDivider
import com.dorvazo.cailgou.weight.DragFloatActionButton
import com.dorvazo.cailgou.weight.HomePagerView
import com.dorvazo.cailgou.weight.SiteChoseView
import com.dorvazo.cailgou.weight.dialog.DialogHomeAdvertisement
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

/**
 * 首页
 */
class Fm_HomePage : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fm_home_page2
    }

    /**
     * Adds nothing to the base behaviour; EventBus unregistration happens in onDestroy, not here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Phone number of the current shop, filled by setTopData. Until the first shop lookup succeeds
     * it stays empty, so tapping the phone view only shows the "no phone" toast.
     */
    private var headPhone: String? = ""
    private var bannerList: List<HomeBannerBean.ResultObjectBean.BannerListBean> = ArrayList()
    private var billboardList: List<HomeBannerBean.ResultObjectBean.AdvertisementListBean> = ArrayList()
    private var entranceList: List<HomeEntranceBean.ResultObjectBean> = ArrayList()

    /**
     * Last product page confirmed as loaded. While isLoadMore is set, the request asks for pageNum
     * + 1, and pageNum only advances after that request succeeds.
     */
    private var pageNum = 1            //爆品页数
    /**
     * True while a load-more request is in flight. The load-more listener checks it to block a
     * second concurrent request, and getBoomData's onFinish clears it.
     */
    private var isLoadMore = false        //是否分页
    /**
     * Rows collected across all loaded pages. A reset replaces it with a new list instead of
     * clearing it, so the adapter must be handed the new reference again through setList.
     */
    private var boomDataList: MutableList<HomePageBoomBean.ResultObjectBean.RowsBean> = ArrayList()       //爆品数据
    /**
     * Selects the endpoint used by getHotAndNew and by load-more. Values other than 0 and 1 make
     * both do nothing.
     */
    private var boomType = 0                //爆品类型 0==热销 1==新品

    /**
     * Created on the first banner success; every later success calls refPage on the same instance
     * instead of building a new one.
     */
    private var pagerView: HomePagerView? = null            //首页轮播
    private var boomProductAdapter: HomePageBoomProductAdapter? = null    //热销和新品的adapter
    private var entranceAdapter: MerchantHomeEntranceAdapter? = null    //快捷入口的Adapter
    private var promotionAdapter: MerchantHomePromotionAdapter? = null    //活动的Adapter
    private var billboardAdapter: MerchantHomeBillboardAdapter? = null    //轮播广告的Adapter


    @Event(
        R.id.includeMerchantSearch_searchBtn,
        R.id.includeMerchantSearch_scanBtn,
        R.id.include_merchant_home_phoneView,
        R.id.includeMerchantSearch_text
    )
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeMerchantSearch_scanBtn -> goCapture()
            R.id.includeMerchantSearch_text,
            R.id.includeMerchantSearch_searchBtn -> {
                // The search text view is passed as a shared element named "searchBtn", so the
                // transition only animates if MerchantSearchActivity gives a view the same
                // transition name. The cast of context to Activity throws if the host is not an
                // Activity.
                val intent = Intent(context, MerchantSearchActivity::class.java)
                val activity = context as Activity
                val options: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity, view!!.findViewById<View>(R.id.includeMerchantSearch_text), "searchBtn"
                )
                context.startActivity(intent, options.toBundle())
            }

            R.id.include_merchant_home_phoneView -> {
                // A missing phone number stops here with a toast instead of opening the dialer.
                if (isEmpty(headPhone)) {
                    toast("暂无联系电话")
                    return
                }
                OtherUtils.callPhone(context, headPhone)
            }
        }
    }


    /**
     * 扫描
     */
    private fun goCapture() {
        // The loading dialog is shown before the permission check, and each of the three listener
        // branches dismisses it, so any outcome closes it.
        activity.loadingDialog.show()
        PermissionUtils(context).showSinglePermission(
            "访问相机",
            Manifest.permission.CAMERA,
            object : PermissionUtils.OnPermissionListener {
                override fun finish() {//结束动作停止等待动画
                    activity.loadingDialog.dismiss()
                }

                override fun cancel() {//如无权限
                    activity.loadingDialog.dismiss()
                    toast("请授予扫码必要的权限")
                }

                override fun agree() {
                    //已授权，跳转扫码页面
                    activity.loadingDialog.dismiss()
                    val intent = Intent(activity, CaptureActivity::class.java)
                    // CaptureActivity receives "request_shop_cart" under KEY_REQUEST_TYPE to tell
                    // it which kind of scan this is.
                    intent.putExtra("KEY_REQUEST_TYPE", "request_shop_cart")
                    startActivity(intent)
                }

            })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment becomes visible, the transparent status bar and the icon flags
        // for the last recorded app bar state are applied again.
        if (!hidden) {//不隐藏
            activity.setStatusBarColor(activity as Activity, StatusBarColor.COLOR_TRANSPARENT)
            setBarState()
        }
    }

    override fun initView(v: View?, savedInstanceState: Bundle?) {
        // Called directly so the status bar setup also runs on first display, not only on later
        // hide and show changes.
        onHiddenChanged(false)

        loadPtr()
        ViewUtils().setFButton(requireView().findViewById<NestedScrollView>(R.id.fmHome_Scroll), requireView().findViewById(R.id.fmHome_fabButton))

        initLine()
        setBoomText(true)
        // boomType must be set before getHotAndNew because that method reads it to pick the
        // endpoint. getHotAndNew also resets paging, so switching tabs always reloads from page 1
        // with the loading dialog.
        requireView().findViewById<RadioGroup>(R.id.fmHome_boomRadioGroup).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.fmHome_hotRadio -> {
                    boomType = 0
                    lineSlide(0)
                    getHotAndNew(true)
                    setBoomText(true)
                }
                R.id.fmHome_newRadio -> {
                    boomType = 1
                    lineSlide(1)
                    getHotAndNew(true)
                    setBoomText(false)
                }
            }
        }

        // 获取店铺信息
        getShopData()

        // Records every app bar state change in barState so setBarState can reapply it later.
        // Assigning systemUiVisibility replaces all flags, so the expanded case also clears the
        // light status bar flag and the icons turn light over the image.
        requireView().findViewById<AppBarLayout>(R.id.fmHome_appBarView).addOnOffsetChangedListener(object :
            AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                // A null state makes the non-null assertion throw.
                barState = state!!
                if (state == State.COLLAPSED) {
                    activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
            }
        })

        // Opens SiteChoseView in choose mode. The chose listener only updates the header through
        // setTopData; it does not call getData, so the sections below keep the previous shop's
        // content.
        RxClick.proxyOnClickListener(2, requireView().findViewById(R.id.include_merchant_home_shopLayout)) {
            SiteChoseView(activity).setIsChose(true).setOnChoseListener { shopLogo, shopBack, shopPhone, shopBusiness ->
                //切换店铺后更新顶部信息
                setTopData(shopLogo, shopBack, shopPhone, shopBusiness)
            }.getLocation()
        }

        requireView().findViewById<DragFloatActionButton>(R.id.fmHome_chatDrag).setOnClickListener {
            goIntent(MerchantChatActivity::class.java)
        }
    }

    /**
     * 获取当前店铺信息
     */
    private fun getShopData() {
        // Shared by initView and pull-to-refresh. getData runs only inside onGetSuccess, so no
        // section request starts before the shop info arrives. onGetError ends the refresh
        // animation, which would otherwise keep spinning because no section request ran to finish
        // it.
        val siteChoseView: SiteChoseView = SiteChoseView(activity).setOnGetListener(object : SiteChoseView.OnGetListener {
            override fun onGetSuccess(
                shopLogo: String?,
                shopBack: String?,
                shopPhone: String?,
                shopBusiness: String?
            ) {//请求成功
                setTopData(shopLogo, shopBack, shopPhone, shopBusiness)
                //首页数据加载
                getData()
            }

            override fun onGetError() {//请求错误关闭刷新
                requireView().findViewById<SmartRefreshLayout>(R.id.fmHome_refLayout).finishRefresh()
            }
        })
        siteChoseView.getLocation()
    }

    /**
     * 更改店铺信息
     */
    private fun setTopData(shopLogo: String?, shopBack: String?, shopPhone: String?, shopBusiness: String?) {
        //先隐藏后显示
        requireView().findViewById<TextView>(R.id.include_merchant_home_mantleBack).visibility = View.GONE
        // Stores the number read later by the phone view click in onClick.
        headPhone = shopPhone

        requireView().findViewById<TextView>(R.id.include_merchant_home_mainBusinessText).text = shopBusiness
        // The overlay was hidden just above and is shown again only when a background exists, so
        // switching to a shop without one leaves it hidden.
        if (notEmpty(shopBack)) {
            requireView().findViewById<TextView>(R.id.include_merchant_home_mantleBack).visibility = View.VISIBLE
        }
        // Placeholder and error use the same default drawable, so a slow, missing or failing image
        // shows the default header background.
        Glide.with(context).load(AppConfig.qiUrl(shopBack)).apply(
            RequestOptions()
                .placeholder(R.drawable.fm_home_page_top_back)
                .error(R.drawable.fm_home_page_top_back)
        ).into(requireView().findViewById<ImageView>(R.id.include_merchant_home_topBack))

        Glide.with(context).load(AppConfig.qiUrl(shopLogo)).apply(
            RequestOptions()
                .placeholder(R.drawable.icon_merchant_home_site_image)
                .error(R.drawable.icon_merchant_home_site_image)
        ).into(view!!.findViewById<ImageView>(R.id.include_merchant_home_topImage))
    }

    /**
     * Half of one tab's width in pixels, set by initLine; twice this value is the distance the
     * underline moves per tab.
     */
    private var offset = 0//动画图片偏移量
    /**
     * Index of the tab the underline is drawn under. lineSlide uses it as the start point of the
     * next animation.
     */
    private var current_index = 0//当前页卡编号

    /**
     * 更改爆品按钮样式
     */
    private fun setBoomText(isHot: Boolean) {
        // The selected tab gets color_1f, 18sp and bold, and the other tab gets color_666, 14sp
        // and normal weight. Assigning textSize uses sp units.
        requireView().findViewById<RadioButton>(R.id.fmHome_hotRadio).setTextColor(
            ContextCompat.getColor(
                context,
                if (isHot) R.color.color_1f else R.color.color_666
            )
        )
        requireView().findViewById<RadioButton>(R.id.fmHome_newRadio).setTextColor(
            ContextCompat.getColor(
                context,
                if (isHot) R.color.color_666 else R.color.color_1f
            )
        )


        requireView().findViewById<RadioButton>(R.id.fmHome_hotRadio).textSize = if (isHot) 18f else 14f
        requireView().findViewById<RadioButton>(R.id.fmHome_newRadio).textSize = if (isHot) 14f else 18f

        OtherUtils.setTextBold(requireView().findViewById<TextView>(R.id.fmHome_hotRadio), isHot)
        OtherUtils.setTextBold(requireView().findViewById<TextView>(R.id.fmHome_newRadio), !isHot)
    }

    /**
     * 首页数据
     */
    private fun getData() {
        // The section requests are started one after another but not awaited, so their callbacks
        // can arrive in any order. The product request passes false, so it does not show a second
        // loading indicator.
        getBanner(true)// banner
        getEntrance(true)// 快捷入口
        getPromotionAdapter(true)// 促销
        // getHotAndNew resets the same three fields again before requesting.
        reSetBoomList()// 重置爆品页
        getHotAndNew(false)// 热销&新品
        getFrequentPurchase(true) //常购清单
    }

    /**
     * banner請求
     */
    private fun getBanner(showLoading: Boolean) {
        // Hidden before the request and shown again only for a non-empty list, so a failed or
        // empty result leaves the billboard area hidden.
        requireView().findViewById<RecyclerView>(R.id.fmHome_BillboardRecycler).visibility = View.GONE
        activity.httpUtils.get("/centerCore/bannerInfo/queryBannerMainList").setParams("shopId", activity.app.getShopID())
            .showLoading(showLoading)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onFinish() {
                    super.onFinish()
                    // Several section requests call finishRefresh in onFinish, so the refresh
                    // indicator ends when the first of them finishes.
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmHome_refLayout).finishRefresh()
                }

                override fun onSucceed(data: String?) {
                    val bannerBean: HomeBannerBean =
                        JsonUtils.parseJson(data, HomeBannerBean::class.java) as HomeBannerBean
                    // These locals hide the fields of the same names, so only the locals are used
                    // inside this callback.
                    val bannerList = bannerBean.resultObject.bannerList
                    val billboardList = bannerBean.resultObject.advertisementList

                    //弹窗广告
                    val advertisementBean = bannerBean.resultObject.idxpop
                    //轮播图
                    requireView().findViewById<RelativeLayout>(R.id.fmHome_bannerLayout).visibility = View.VISIBLE
                    // The pager is built once with the bound pager and dot layout; later refreshes
                    // pass only the new list.
                    if (pagerView == null) {
                        pagerView = HomePagerView(
                            activity, bannerList, requireView().findViewById(R.id.fmHome_bannerPager),
                            requireView().findViewById(R.id.fmHome_bannerPointLayout)
                        )
                        pagerView?.showPage()
                    } else {
                        pagerView?.refPage(bannerList)
                    }
                    //展示簇
                    if (notEmpty(billboardList)) {
                        requireView().findViewById<RecyclerView>(R.id.fmHome_BillboardRecycler).visibility = View.VISIBLE
                    }
                    if (billboardAdapter == null) {
                        val billboardAdapter = activity.let { MerchantHomeBillboardAdapter(it, billboardList) }

                        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        requireView().findViewById<RecyclerView>(R.id.fmHome_BillboardRecycler)
                            .layoutManager = (layoutManager)
                        requireView().findViewById<RecyclerView>(R.id.fmHome_BillboardRecycler).isNestedScrollingEnabled = false
                        requireView().findViewById<RecyclerView>(R.id.fmHome_BillboardRecycler)
                            .adapter = (billboardAdapter)
                    } else {
                        billboardAdapter?.setList(billboardList)
                    }
                    //如果有弹窗广告
                    if (notEmpty(advertisementBean)) {
                        val homeActivity = activity as HomeActivity
                        if (homeActivity.isShowHome) {
                            DialogHomeAdvertisement(homeActivity).setBannerData(
                                advertisementBean.id,
                                advertisementBean.bannerName
                            ).setImage(advertisementBean.bannerAppImageUrl).show()
                        }
                    }
                }
            })
    }


    /**
     * 快捷入口请求
     */
    private fun getEntrance(showLoading: Boolean) {
        // Same hide-then-show rule as the billboard list: only a non-empty result makes the grid
        // visible.
        requireView().findViewById<RecyclerView>(R.id.fmHome_EntranceRecycler).visibility = View.GONE
        activity.httpUtils.get("/centerCore/proQuickEntry/getQuickEntryMain").setParams("shopId", activity.app.getShopID())
            .showLoading(showLoading)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onFinish() {
                    super.onFinish()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmHome_refLayout).finishRefresh()
                }

                override fun onSucceed(data: String?) {
                    val entranceBean: HomeEntranceBean =
                        JsonUtils.parseJson(data, HomeEntranceBean::class.java) as HomeEntranceBean
                    val entranceList: List<HomeEntranceBean.ResultObjectBean> = entranceBean.resultObject

                    //判断控件的隐藏与否
                    if (notEmpty(entranceList)) {
                        requireView().findViewById<RecyclerView>(R.id.fmHome_EntranceRecycler).visibility = View.VISIBLE
                    }
                    // The adapter, the five-column grid and the divider are set up only once.
                    // Refreshes only call setList, so the 11dp white divider decoration is not
                    // added twice.
                    if (entranceAdapter == null) {
                        entranceAdapter = MerchantHomeEntranceAdapter(context, entranceList)
                        requireView().findViewById<RecyclerView>(R.id.fmHome_EntranceRecycler).layoutManager = GridLayoutManager(context, 5)
                        requireView().findViewById<RecyclerView>(R.id.fmHome_EntranceRecycler).addItemDecoration(
                            RecyclerViewDivider(
                                context,
                                LinearLayoutManager.HORIZONTAL,
                                DensityUtils.dip2px(context, 11f),
                                R.color.color_white
                            )
                        )
                        // Nested scrolling is disabled so the grid scrolls with the outer scroll
                        // view instead of on its own.
                        requireView().findViewById<RecyclerView>(R.id.fmHome_EntranceRecycler).isNestedScrollingEnabled = (false)
                        requireView().findViewById<RecyclerView>(R.id.fmHome_EntranceRecycler).adapter = (entranceAdapter)
                    } else {
                        entranceAdapter?.setList(entranceList)
                    }
                }
            })
    }

    /**
     * 常用购物请求
     */
    private fun getFrequentPurchase(showLoading: Boolean) {
        //隐藏常用清单
        view?.findViewById<HomeFrequentPurchaseView>(R.id.fmHome_FrequentPurchaseView)?.visibility = View.GONE

        // Always asks for page 1 with 20 rows; this list has no paging, so at most the first 20
        // items appear.
        val postDataOb = JSONObject()
        postDataOb["shopId"] = activity.app.shopID
        postDataOb["pageNum"] = 1
        postDataOb["pageSize"] = 20
        activity.httpUtils.post("/centerCore/mchAlwaysBuyProduct/getAlwaysBuyProPage").setPostData(postDataOb.toString())
            .showLoading(showLoading)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String?) {
                    super.onError(error)
                    view?.findViewById<LinearLayout>(R.id.fmHomeBoom_emptyLayout)?.visibility = View.VISIBLE

                    view?.findViewById<SmartRefreshLayout>(R.id.fmHome_refLayout)?.finishLoadMoreWithNoMoreData()
                }

                override fun onFinish() {
                    super.onFinish()
                }


                // The view hidden before the request becomes visible, and receives the rows, only
                // when the result has rows.
                override fun onSucceed(data: String?) {
                    val frequentPurchaseBean: BaseProductBean =
                        JsonUtils.parseJson(data, BaseProductBean::class.java) as BaseProductBean
                    val frequentPurchaseList = frequentPurchaseBean.resultObject.rows
                    //判断控件的隐藏与否
                    if (notEmpty(frequentPurchaseList)) {
                        var fmHome_frequentPurchaseView = view?.findViewById<HomeFrequentPurchaseView>(R.id.fmHome_FrequentPurchaseView)
                        fmHome_frequentPurchaseView?.let { it.visibility = View.VISIBLE }
                        //初始化数据
                        requireView().findViewById<HomeFrequentPurchaseView>(R.id.fmHome_FrequentPurchaseView)
                            .setAdapter(
                                frequentPurchaseList
                            )
                    }
                }
            })
    }


    /**
     * 促销请求
     */
    private fun getPromotionAdapter(showLoading: Boolean) {
        // Same pattern as the other sections: hidden before the request, shown only for a
        // non-empty result, and the adapter is created once and refilled afterwards.
        requireView().findViewById<RecyclerView>(R.id.fmHome_PromotionRecycler).visibility = View.GONE
        activity.httpUtils.get("/centerCore/eventInfo/getEventListMain").setParams("shopId", activity.app.getShopID())
            .showLoading(showLoading)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onFinish() {
                    super.onFinish()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmHome_refLayout).finishRefresh()
                }

                override fun onSucceed(data: String?) {
                    val promotionBean: HomePromotionBean =
                        JsonUtils.parseJson(data, HomePromotionBean::class.java) as HomePromotionBean
                    val promotionList = promotionBean.resultObject
                    if (notEmpty(promotionList)) {
                        requireView().findViewById<RecyclerView>(R.id.fmHome_PromotionRecycler).visibility = View.VISIBLE
                    }

                    if (promotionAdapter == null) {
                        promotionAdapter = MerchantHomePromotionAdapter(context, promotionList)
                        requireView().findViewById<RecyclerView>(R.id.fmHome_PromotionRecycler).layoutManager = LinearLayoutManager(
                            activity,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                        requireView().findViewById<RecyclerView>(R.id.fmHome_PromotionRecycler).isNestedScrollingEnabled = false
                        requireView().findViewById<RecyclerView>(R.id.fmHome_PromotionRecycler).adapter = (promotionAdapter)
                    } else {
                        promotionAdapter?.setList(promotionList)
                    }
                }
            })
    }

    /**
     * 热销&新品
     */
    private fun getHotAndNew(showLoading: Boolean) {
        // Returns paging to its starting state (new list, no load-more, page 1), so the request
        // below asks for page 1 and a tab switch does not mix rows from the other list.
        boomDataList = ArrayList()
        isLoadMore = false
        pageNum = (1)
        when (boomType) {
            0 -> getBoomData("/centerCore/productMain/hotListByShopId", showLoading)
            1 -> getBoomData("/centerCore/productMain/getNewProductListMainByShopId", showLoading)
        }
    }

    /**
     * 爆品请求
     */
    private fun getBoomData(apiStr: String, showLoading: Boolean) {
        // The page number is computed when the request is built. For example, with pageNum 3 and
        // isLoadMore true it asks for page 4; after a reset it asks for page 1.
        activity.httpUtils.get(apiStr)
            .setParams("pageNumber", (if (isLoadMore) pageNum + 1 else pageNum).toString())
            .setParams("pageSize", "20")
            .setParams("shopId", activity.app.getShopID())
            .showLoading(showLoading)
            .execute(object : HttpUtilsRequestCallBack() {
                // If rows are already shown, a failed request leaves them as they are; only an
                // empty list leads to the empty layout and the "no more data" footer.
                override fun onError(error: String?) {
                    super.onError(error)
                    if (boomDataList.isNotEmpty()) return
                    view?.findViewById<LinearLayout>(R.id.fmHomeBoom_emptyLayout)?.visibility = View.VISIBLE

                    view?.findViewById<SmartRefreshLayout>(R.id.fmHome_refLayout)?.finishLoadMoreWithNoMoreData()

                }

                // Runs on both outcomes. It releases the load-more guard and stops both the footer
                // and the header animation, since this method serves refresh and load-more alike.
                override fun onFinish() {
                    super.onFinish()
                    isLoadMore = false
                    view?.findViewById<SmartRefreshLayout>(R.id.fmHome_refLayout)?.finishLoadMore()
                    view?.findViewById<SmartRefreshLayout>(R.id.fmHome_refLayout)?.finishRefresh()
                }

                override fun onSucceed(data: String?) {
                    val productBean: HomePageBoomBean =
                        JsonUtils.parseJson(data, HomePageBoomBean::class.java) as HomePageBoomBean
                    val productDataList = productBean.resultObject.rows

                    //判断是第一页请求 以及空数据 以及是否需要隐藏控件
                    if (!isLoadMore && pageNum == 1 && isEmpty(productDataList)) {
                        view?.findViewById<LinearLayout>(R.id.fmHomeBoom_emptyLayout)?.visibility = View.VISIBLE
                    } else {
                        view?.findViewById<LinearLayout>(R.id.fmHomeBoom_emptyLayout)?.visibility = View.GONE
                    }
                    //将数据添加进去
                    if (notEmpty(productDataList)) {
                        boomDataList!!.addAll(productDataList)
                    }

                    //刷新适配器
                    setBoomProductAdapter()

                    // records is compared with the number of rows collected. For example, with
                    // records 45 and pages of 20, after the third page size is 45, so the footer
                    // is marked as having no more data; at 40 it is reset so load-more stays
                    // possible.
                    if (boomDataList!!.size >= productBean.resultObject.records) {
                        view?.findViewById<SmartRefreshLayout>(R.id.fmHome_refLayout)?.finishLoadMoreWithNoMoreData()
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.fmHome_refLayout)?.resetNoMoreData()
                    }

                    //请求成功,将自加
                    if (isLoadMore) {
                        pageNum++
                    }

                }
            })
    }

    /**
     * 设置爆品
     */
    private fun setBoomProductAdapter() {
        // The two-column grid is set up once. Later calls hand the current boomDataList to
        // setList, which matters because a reset replaces the list object the adapter was built
        // with.
        if (boomProductAdapter == null) {
            boomProductAdapter = HomePageBoomProductAdapter(activity, boomDataList)
            val productManager = GridLayoutManager(context, 2)
            val recycler = view?.findViewById<RecyclerView>(R.id.fmHome_boomRecycler)
            recycler?.layoutManager = productManager
            recycler?.isNestedScrollingEnabled = false
            recycler?.adapter = boomProductAdapter
        } else {
            boomProductAdapter?.setList(boomDataList)
        }
    }

    /**
     * Number of tabs under the underline; initLine divides the radio group width by it.
     */
    private val TAB_COUNT = 2//页卡总数

    /**
     * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
     */
    private fun initLine() {
        // The underline is placed at a quarter of the radio group width, which is the middle of
        // the first of the two tabs. For a width of 400 px, offset is 400 / 2 / 2 = 100, and each
        // tab step is 200 px.
        val screenW =
            DensityUtils.getViewWidth(requireView().findViewById<RadioGroup>(R.id.fmHome_boomRadioGroup)) //获取选项组宽度
        val textPaint = requireView().findViewById<RadioButton>(R.id.fmHome_hotRadio).paint
        val textPaintWidth = textPaint.measureText(requireView().findViewById<RadioButton>(R.id.fmHome_hotRadio).text.toString())
        offset = screenW / TAB_COUNT / 2 //计算偏移量
        val matrix = Matrix()
        matrix.postTranslate(offset.toFloat(), 0f)
        requireView().findViewById<ImageView>(R.id.fmHome_groupLine).imageMatrix = matrix //设置动画初始位置

        var lp = requireView().findViewById<ImageView>(R.id.fmHome_groupLine).layoutParams as LinearLayout.LayoutParams
        // The underline is made exactly as wide as the measured text of the first tab's label.
        lp.width = textPaintWidth.toInt()
        requireView().findViewById<ImageView>(R.id.fmHome_groupLine).layoutParams = lp
    }

    /**
     * 横线滑动切换选项时的动画
     *
     * @param pos
     */
    private fun lineSlide(pos: Int) {
        // One tab width in pixels. Moving from tab 0 to tab 1 with offset 100 animates the X
        // translation from 0 to 200.
        val one = offset * 2
        val animation = TranslateAnimation(
            (current_index * one).toFloat(), (one * pos).toFloat(), 0f, 0f
        )
        // The animation moves only the drawing, not the view itself, so the next animation must
        // start from current_index * one to continue from where the line appears.
        animation.fillAfter = true //True:图片停在动画结束位置
        animation.duration = 200 //0.2 second
        requireView().findViewById<ImageView>(R.id.fmHome_groupLine).startAnimation(animation) //开始动画
        // Updated after the animation starts so the next call uses this tab as its start point.
        current_index = pos
    }

    /**
     * 加载刷新监听
     */
    private fun loadPtr() {
        //滑动加载
        requireView().findViewById<SmartRefreshLayout>(R.id.fmHome_refLayout).setEnableAutoLoadMore(false)
        // Load-more is enabled, but automatic load-more at the list end is turned off, so it runs
        // only when the user pulls up.
        requireView().findViewById<SmartRefreshLayout>(R.id.fmHome_refLayout).setEnableLoadMore(true)

        // Refresh goes through getShopData, so the shop header and every section reload in the
        // same order as at startup.
        requireView().findViewById<SmartRefreshLayout>(R.id.fmHome_refLayout).setOnRefreshListener {
            //更改店铺信息
            getShopData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.fmHome_refLayout).setOnLoadMoreListener {
            // isLoadMore is set before the request so getBoomData asks for pageNum + 1. It also
            // makes repeated pulls while a request is in flight do nothing.
            if (!isLoadMore) {
                isLoadMore = true
                //加载下一页，保留已有数据
                when (boomType) {
                    0 -> getBoomData("/centerCore/productMain/hotListByShopId", false)
                    1 -> getBoomData("/centerCore/productMain/getNewProductListMainByShopId", false)
                }
            }
        }
    }

    /**
     * 重置爆品列表
     */
    private fun reSetBoomList() {
        // Same reset as at the start of getHotAndNew, applied without starting a request.
        boomDataList = ArrayList()
        isLoadMore = false
        pageNum = 1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Only the "refHomePageShop" message is handled; all other codes are ignored.
        if (message.messageCode == "refHomePageShop") {//店铺地址更改
            requireView().findViewById<LinearLayout>(R.id.include_merchant_home_shopLayout).visibility = View.VISIBLE //菜单按钮显示

            // With no shop name, only the shop text is replaced by a placeholder and the site text
            // keeps its previous value.
            if (isEmpty(activity.app.shopName)) {
                requireView().findViewById<TextView>(R.id.include_merchant_home_shopText).text = ("暂无店铺信息")
            } else {
                requireView().findViewById<TextView>(R.id.include_merchant_home_siteText).text = (activity.app.siteName)
                requireView().findViewById<TextView>(R.id.include_merchant_home_shopText).text = (activity.app.shopName)
            }

            // isRequest reloads all sections through getData without looking up the shop again.
            if (message.isRequest) getData()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart can run several times, so the isRegistered check avoids registering twice.
        // Unregistering only in onDestroy means events still arrive while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Starts as EXPANDED, so before the app bar listener reports anything the stable flag is
     * applied and the light icon flag is cleared.
     */
    private var barState = AppBarStateChangeListener.State.EXPANDED
    /**
     * Reapplies the flag for the last recorded state. The light status bar flag is set only on API
     * 23 and above, and every other case assigns the stable flag, which replaces all other flags.
     * It returns early when isEmpty reports the activity as empty.
     */
    fun setBarState() {
        if (isEmpty(activity)) return
        if (barState == AppBarStateChangeListener.State.COLLAPSED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        }
    }
}

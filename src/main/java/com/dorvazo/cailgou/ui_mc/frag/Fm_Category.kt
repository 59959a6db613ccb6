/*
 * Shows a shop's catalogue as a two-level category browser: first-level categories appear in a
 * horizontal strip and in a four-column drop-down grid, second-level ones in a left list, and the
 * chosen pair drives a paged product list plus a brand filter drawer. Control runs from
 * getFirstCategory, which picks the selected first category, to setLeftAdapter, which picks the
 * second one and then resets paging and calls getRightProduct and getBrand. The requests read
 * shared fields (firstClassId, secondClassId, sortWord, brandArr, pageNum, isLoadMore) at call
 * time, so each handler sets those fields before it fires a request. Pull-to-refresh and an
 * EventBus message reload the categories, and pull-up loads the next product page.
 */
package com.dorvazo.cailgou.ui_mc.frag

import android.Manifest
import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.BrandDefaultAdapter
import com.dorvazo.cailgou.adapter.CategoryProductAdapter
import com.dorvazo.cailgou.adapter.CategoryTopPopupAdapter
import com.dorvazo.cailgou.animator.BaseViewAnimator
import com.dorvazo.cailgou.animator.SlideInDownAnimator
import com.dorvazo.cailgou.animator.SlideOutUpAnimator
import com.dorvazo.cailgou.animator.YoYo
import com.dorvazo.cailgou.app.BaseFragment
import com.dorvazo.cailgou.bean.BrandBean
import com.dorvazo.cailgou.bean.CategoryBean
import com.dorvazo.cailgou.bean.CategoryProductBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mc.MerchantSearchActivity
import com.dorvazo.cailgou.ui_public.CaptureActivity
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.utils.StatusBarColor
import com.dorvazo.cailgou.utils.StatusBarUtil
import kotlinx.android.synthetic.main.fm_category.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

/**
 * Views come from Kotlin synthetics for fm_category. The host activity supplies httpUtils,
 * loadingDialog and app.shopID, and the base class supplies context, activity, toast, isEmpty and
 * notEmpty.
 */
class Fm_Category : BaseFragment() {

    private var topAdapter: CategoryTopAdapter? = null
    private var topPopupAdapter: CategoryTopPopupAdapter? = null
    private var leftAdapter: CategoryLeftAdapter? = null
    private var productAdapter: CategoryProductAdapter? = null
    private var brandAdapter: BrandDefaultAdapter? = null

    /**
     * Both the top strip and the popup grid are built over this list. The selection is the
     * isSelect flag on its items, so every click handler rewrites the flags before it refreshes
     * either adapter.
     */
    private var firstCategoryList: MutableList<CategoryBean.ResultObjectBean> = mutableListOf()
    /**
     * Holds the ids from the last response whose ids differed from the one before.
     * getFirstCategory compares against it to tell whether the category set changed.
     */
    private var firstIDList: MutableList<String> = mutableListOf()
    /**
     * This is the selected first category's own dptClassList object, not a copy. isSelect flags
     * set here therefore stay on that category and are found again when it is re-selected.
     */
    private var secondCategoryList: MutableList<CategoryBean.ResultObjectBean.DptClassListBean> = mutableListOf()
    /**
     * Both ids start empty and are sent as-is in the product and brand requests.
     */
    private var firstClassId: String = ""
    private var secondClassId: String = ""
    /**
     * Holds the brand names checked in the drawer and is sent as "brands". Every change of
     * category resets it to an empty array.
     */
    private var brandArr: JSONArray = JSONArray()
    /**
     * Takes one of four values: saleCountDESC, putawayDateDESC, sellingPriceASC or
     * sellingPriceDESC. setDefaultText highlights the matching tab.
     */
    private var sortWord: String = "saleCountDESC"
    /**
     * While a next-page request is in flight, the request asks for pageNum + 1 and a successful
     * reply raises pageNum. For example, pageNum 1 requests page 2 and then becomes 2.
     */
    private var isLoadMore: Boolean = false
    /**
     * The last page merged into productList. reSetList puts it back to 1.
     */
    private var pageNum: Int = 1

    /**
     * Pages are appended here. reSetList swaps in a new empty list rather than clearing this one.
     */
    private var productList: MutableList<CategoryProductBean.ResultObjectBean.RowsBean> = mutableListOf()
    /**
     * Each getBrand reply replaces this list. The confirm button reads the isCheck flags on its
     * items.
     */
    private var brandList: MutableList<BrandBean.BrandBaseBean> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.fm_category
    }

    /**
     * Calling onHiddenChanged(false) runs the first category load and sets the status bar colour.
     * The drawer is locked closed, so swiping cannot reveal it and only openDrawer from the brand
     * tab shows it.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        onHiddenChanged(false)
        fmCategory_parentDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        loadPtr()

        includeScreen_lineView.visibility = View.GONE
        fmCategory_productLayout.visibility = View.GONE
        fmCategory_empty.visibility = View.GONE

        // Sizes the spacer view to the system status bar height so the content below starts under
        // it.
        val statusBarViewLayouP = fmCategory_statusBarView.layoutParams as LinearLayout.LayoutParams
        statusBarViewLayouP.height = StatusBarUtil.getStatusBarHeight(context)
        fmCategory_statusBarView.layoutParams = statusBarViewLayouP

        // Sales volume starts bold to match the default sortWord, before setDefaultText ever runs.
        includeScreen_salesVolume.paint.isFakeBoldText = true
    }

    /**
     * xUtils binds clicks on every listed view id to onClick.
     */
    @Event(
            R.id.includeMerchantSearch_text,
            R.id.includeMerchantSearch_searchBtn,
            R.id.includeScreen_salesVolumeLayout,
            R.id.includeScreen_newLayout,
            R.id.includeScreen_priceLayout,
            R.id.includeScreen_brandLayout,
            R.id.includeMerchantSearch_scanBtn,
            R.id.fmCategory_empty,
            R.id.fmCategory_productEmpty,
            R.id.fmCategory_topHorizontalAll,
            R.id.includeCategoryTopAll_backView,
            R.id.includeCategoryTopAll_putAwayView,
            R.id.includeBrand_confirmBtn,
            R.id.includeBrand_dismissView
    )
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeMerchantSearch_searchBtn, R.id.includeMerchantSearch_text -> {
                val searchIntent = Intent(context, MerchantSearchActivity::class.java)
                // "searchBtn" is the shared-element transition name. The search screen needs a
                // view with the same name for the transition to animate.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, includeMerchantSearch_text, "searchBtn")
                context.startActivity(searchIntent, options.toBundle())
            }
            R.id.includeMerchantSearch_scanBtn -> goCapture()
            R.id.includeScreen_salesVolumeLayout -> {
                // Tapping an already active sales or new tab returns early, so it does not
                // refetch.
                if (sortWord == "saleCountDESC") return
                sortWord = "saleCountDESC"
                // Paging is reset before the fetch, so the request asks for page 1 and the results
                // replace the old list instead of appending to it.
                reSetList()
                getRightProduct(true)
                setDefaultText()
            }
            R.id.includeScreen_newLayout -> {
                if (sortWord == "putawayDateDESC") return
                sortWord = "putawayDateDESC"
                reSetList()
                getRightProduct(true)
                setDefaultText()
            }
            R.id.includeScreen_priceLayout -> {
                // Price toggles on every tap. From saleCountDESC the first tap gives
                // sellingPriceASC, the next sellingPriceDESC, then ASC again.
                sortWord = if (sortWord == "sellingPriceASC")
                    "sellingPriceDESC" else "sellingPriceASC"
                reSetList()
                getRightProduct(true)
                setDefaultText()
            }
            R.id.includeScreen_brandLayout -> {
                fmCategory_parentDrawer.openDrawer(GravityCompat.END)
            }
            // Retry from the category-level empty view reloads everything from the first level
            // down.
            R.id.fmCategory_empty -> getFirstCategory()
            // Retry from the product-level empty view keeps the current category pair and
            // refetches products and brands.
            R.id.fmCategory_productEmpty -> {
                reSetList()
                getRightProduct(true)
                getBrand()
            }
            // The drop-down panel slides in when opened, and either its back or put-away view
            // slides it out.
            R.id.fmCategory_topHorizontalAll -> showTopAll(SlideInDownAnimator(), true)
            R.id.includeCategoryTopAll_backView, R.id.includeCategoryTopAll_putAwayView -> showTopAll(SlideOutUpAnimator(), false)
            R.id.includeBrand_dismissView -> fmCategory_parentDrawer.closeDrawers()
            R.id.includeBrand_confirmBtn -> {
                // Rebuilds the filter from scratch using the checked brands' branText values. If
                // none are checked, an empty array is sent, which clears the filter.
                brandArr = JSONArray()
                if (brandList.size > 0) for (i in brandList.indices) if (brandList[i].isCheck) brandArr.add(brandList[i].branText)
                reSetList()
                getRightProduct(true)
                fmCategory_parentDrawer.closeDrawers()
            }
            else -> {
            }
        }
    }

    /**
     * Every time the fragment becomes visible again, the categories are refetched and the status
     * bar turns white.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getFirstCategory()
            activity.setStatusBarColor(activity, StatusBarColor.COLOR_WHITE)
        }
    }

    /**
     * The loading dialog covers the permission prompt and is dismissed in each of the three
     * callbacks. Only on grant does it open CaptureActivity, tagged with the shop-cart request
     * type.
     */
    private fun goCapture() {
        activity.loadingDialog.show()
        PermissionUtils(context).showSinglePermission("访问相机", Manifest.permission.CAMERA, object : PermissionUtils.OnPermissionListener {
            override fun agree() {
                activity.loadingDialog.dismiss()
                val intent = Intent(activity, CaptureActivity::class.java)
                intent.putExtra("KEY_REQUEST_TYPE", "request_shop_cart")
                startActivity(intent)
            }

            override fun cancel() {
                activity.loadingDialog.dismiss()
                toast("请授予扫码必要的权限")
            }

            override fun finish() {
                activity.loadingDialog.dismiss()
            }
        })
    }

    /**
     * First puts all three tabs back to grey, non-bold text and the default price icon, then
     * highlights the one matching sortWord. The price icon shows the direction: red_top for
     * ascending and red_boom for descending.
     */
    private fun setDefaultText() {
        includeScreen_salesVolume.paint.isFakeBoldText = false
        includeScreen_new.paint.isFakeBoldText = false
        includeScreen_priceText.paint.isFakeBoldText = false
        includeScreen_salesVolume.setTextColor(ContextCompat.getColor(context, R.color.color_666))
        includeScreen_new.setTextColor(ContextCompat.getColor(context, R.color.color_666))
        includeScreen_priceText.setTextColor(ContextCompat.getColor(context, R.color.color_666))
        includeScreen_priceImage.setImageResource(R.drawable.icon_screen_price_default)
        when (sortWord) {
            "saleCountDESC" -> {
                includeScreen_salesVolume.setTextColor(ContextCompat.getColor(context, R.color.color_black))
                includeScreen_salesVolume.paint.isFakeBoldText = true
            }
            "putawayDateDESC" -> {
                includeScreen_new.paint.isFakeBoldText = true
                includeScreen_new.setTextColor(ContextCompat.getColor(context, R.color.color_black))
            }
            "sellingPriceASC" -> {
                includeScreen_priceText.paint.isFakeBoldText = true
                includeScreen_priceText.setTextColor(ContextCompat.getColor(context, R.color.color_black))
                includeScreen_priceImage.setImageResource(R.drawable.icon_screen_price_red_top)
            }
            "sellingPriceDESC" -> {
                includeScreen_priceText.paint.isFakeBoldText = true
                includeScreen_priceText.setTextColor(ContextCompat.getColor(context, R.color.color_black))
                includeScreen_priceImage.setImageResource(R.drawable.icon_screen_price_red_boom)
            }
        }
    }

    private fun getFirstCategory() {
        // Sends a GET with status "app" and the shop id. onFinish stops the refresh indicator, and
        // an error swaps the whole product area for the empty view.
        activity.httpUtils.get("/centerCore/productMain/selectProductClassifyFirstByShopId")
                .setParams("status", "app")
                .setParams("shopId", activity.app.shopID)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onFinish() {
                        super.onFinish()
                        fmCategory_refLayout.finishRefresh()
                    }

                    override fun onError(error: String) {
                        super.onError(error)
                        fmCategory_productLayout.visibility = View.GONE
                        fmCategory_empty.visibility = View.VISIBLE
                    }

                    override fun onSucceed(data: String) {
                        val bean = JsonUtils.parseJson(data, CategoryBean::class.java) as CategoryBean
                        // The id lists are compared by their string form, so order counts. For
                        // example, [a,b] against [b,a] counts as changed and triggers a full
                        // reselection.
                        if (notEmpty(bean.resultObject)) {
                            firstCategoryList = bean.resultObject
                            val newFirstIdList: MutableList<String> = mutableListOf()
                            if (bean.resultObject.size > 0) for (i in bean.resultObject.indices) newFirstIdList.add(bean.resultObject[i].id)
                            // Same first-level categories as before: keep the current selection and only refresh the left list
                            if (firstIDList.toTypedArray().contentToString() == newFirstIdList.toTypedArray().contentToString()) {
                                // Keeps the current subcategory list. It falls back to the selected
                                // category's subcategories only when that list is empty.
                                if (isEmpty(secondCategoryList)) firstCategoryList.firstOrNull { it.id == firstClassId }?.let { secondCategoryList = it.dptClassList }
                                setLeftAdapter()
                                fmCategory_productLayout.visibility = View.VISIBLE
                                fmCategory_empty.visibility = View.GONE
                                return
                            }
                            // The stored ids change only when the set differs. An identical set
                            // returns early above.
                            firstIDList = newFirstIdList
                        } else {
                            // A null or empty result clears the list, which leads to the empty
                            // view below.
                            firstCategoryList = mutableListOf()
                        }

                        if (notEmpty(firstCategoryList)) {
                            // The first category with isDefault == 1 becomes selected. For
                            // example, with flags [0,1,1], index 1 wins. If none is flagged, index
                            // 0 is used.
                            var isShow = false
                            if (notEmpty(firstCategoryList)) {
                                if (firstCategoryList.size > 0) {
                                    for (i in firstCategoryList.indices) {
                                        if (firstCategoryList[i].isDefault == 1) {
                                            isShow = true
                                            firstCategoryList[i].isSelect = true
                                            firstClassId = firstCategoryList[i].id
                                            secondCategoryList = firstCategoryList[i].dptClassList
                                            break
                                        }
                                    }
                                }
                            }
                            if (!isShow) {
                                firstCategoryList[0].isSelect = true
                                firstClassId = firstCategoryList[0].id
                                secondCategoryList = firstCategoryList[0].dptClassList
                            }
                            // The strip and the grid are refreshed with the new list.
                            // setLeftAdapter then chooses the second level and starts the product
                            // and brand requests.
                            setTopAdapter()
                            setTopPopupAdapter()
                            setLeftAdapter()
                            fmCategory_productLayout.visibility = View.VISIBLE
                            fmCategory_empty.visibility = View.GONE
                        } else {
                            fmCategory_productLayout.visibility = View.GONE
                            fmCategory_empty.visibility = View.VISIBLE
                        }
                    }
                })
    }

    /**
     * The adapter and its click listener are created once, and later calls only push the list
     * again. A click on a new item clears the brand filter, points the left list at that
     * category's subcategories and reloads through setLeftAdapter. It then syncs the popup grid so
     * both views show the same selection.
     */
    private fun setTopAdapter() {
        if (topAdapter == null) {
            topAdapter = CategoryTopAdapter(firstCategoryList)
            val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            fmCategory_topHorizontalRecycler.layoutManager = layoutManager
            fmCategory_topHorizontalRecycler.adapter = topAdapter
            topAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                if (firstCategoryList[position].isSelect) return@setOnItemClickListener
                if (firstCategoryList.size > 0) for (i in firstCategoryList.indices) firstCategoryList[i].isSelect = position == i
                topAdapter?.setList(firstCategoryList)
                firstClassId = firstCategoryList[position].id
                brandArr = JSONArray()
                secondCategoryList = firstCategoryList[position].dptClassList
                setLeftAdapter()
                fmCategory_topHorizontalRecycler.smoothScrollToPosition(position)
                setTopPopupAdapter()
            }
        } else {
            topAdapter?.setList(firstCategoryList)
        }
    }

    /**
     * Same pattern as the strip, laid out in a four-column grid. Choosing an item also slides the
     * panel away, re-syncs the strip through setTopAdapter and scrolls the strip to the chosen
     * position.
     */
    private fun setTopPopupAdapter() {
        if (topPopupAdapter == null) {
            topPopupAdapter = CategoryTopPopupAdapter(context, firstCategoryList)
            val layoutManager = GridLayoutManager(context, 4)
            includeCategoryTopAll_recyclerView.layoutManager = layoutManager
            includeCategoryTopAll_recyclerView.adapter = topPopupAdapter
            topPopupAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                if (firstCategoryList[position].isSelect) return@setOnItemClickListener
                if (firstCategoryList.size > 0) for (i in firstCategoryList.indices) firstCategoryList[i].isSelect = position == i
                topPopupAdapter?.setList(firstCategoryList)
                firstClassId = firstCategoryList[position].id
                brandArr = JSONArray()
                secondCategoryList = firstCategoryList[position].dptClassList
                setLeftAdapter()
                showTopAll(SlideOutUpAnimator(), false)
                setTopAdapter()
                fmCategory_topHorizontalRecycler.smoothScrollToPosition(position)
            }
        } else {
            topPopupAdapter?.setList(firstCategoryList)
        }
    }

    /**
     * With a non-empty list, the id of a flagged item is kept; if several are flagged, the last
     * one wins. With no flag, index 0 is selected. Paging is then reset and products and brands
     * are requested. With an empty list no request is made and the left list simply shows nothing.
     */
    private fun setLeftAdapter() {
        if (notEmpty(secondCategoryList)) {
            var flag = false
            var i = 0
            val j = secondCategoryList.size
            while (i < j) {
                if (secondCategoryList[i].isSelect) {
                    secondClassId = secondCategoryList[i].id
                    flag = true
                }
                i++
            }
            if (!flag) {
                if (secondCategoryList.size > 0) for (i in secondCategoryList.indices) secondCategoryList[i].isSelect = i == 0
                secondClassId = secondCategoryList[0].id
            }
            reSetList()
            getRightProduct(true)
            getBrand()
        }
        // Unlike the top adapters, a new adapter and layout manager are built on every call.
        val leftAdapter = CategoryLeftAdapter(secondCategoryList)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        fmCategory_leftRecycler.layoutManager = layoutManager
        fmCategory_leftRecycler.adapter = leftAdapter
        // A new subcategory clears the brand filter, resets paging and refetches both products and
        // brands for the new pair.
        leftAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (secondCategoryList[position].isSelect) return@setOnItemClickListener
            if (secondCategoryList.size > 0) for (i in secondCategoryList.indices) secondCategoryList[i].isSelect = position == i
            leftAdapter.setList(secondCategoryList)
            secondClassId = secondCategoryList[position].id
            brandArr = JSONArray()
            reSetList()
            getRightProduct(true)
            getBrand()
            fmCategory_leftRecycler.smoothScrollToPosition(position)
        }
    }

    /**
     * Posts the current selection, sort, brand filter and page as JSON, with a fixed page size of
     * 20. loadingShow toggles the request's loading indicator.
     */
    private fun getRightProduct(loadingShow: Boolean) {
        val postDataOb = JSONObject()
        postDataOb["firstClassId"] = firstClassId
        postDataOb["secondClassId"] = secondClassId
        postDataOb["shopId"] = activity.app.shopID
        postDataOb["sortWord"] = sortWord
        // A fresh load asks for pageNum (1 after reSetList), and a load-more asks for the
        // following page.
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = 20
        postDataOb["brands"] = brandArr
        activity.httpUtils.post("/centerCore/productMain/getAllProductPageAppByShopId").setPostData(postDataOb.toString()).showLoading(loadingShow).execute(object : HttpUtilsRequestCallBack() {
            override fun onFinish() {
                super.onFinish()
                // isLoadMore is cleared whatever the outcome, which lets the next pull-up start a
                // request. onSucceed raises pageNum only if the flag is still set when it runs.
                isLoadMore = false
                fmCategory_refLayout.finishLoadMore()
                fmCategory_refLayout.finishRefresh()
            }

            override fun onError(error: String) {
                super.onError(error)
                // A failed request keeps already shown products. Only when nothing is loaded does
                // it show the empty view and stop further load-more.
                if (productList.isEmpty()) {
                    fmCategory_productEmpty.visibility = View.VISIBLE
                    fmCategory_refLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onSucceed(data: String) {
                val bean = JsonUtils.parseJson(data, CategoryProductBean::class.java) as CategoryProductBean
                val productDataList = bean.resultObject.rows
                // The empty view appears only for an empty first page on a fresh load, never for
                // an empty later page.
                if (pageNum == 1 && !isLoadMore && isEmpty(productDataList)) fmCategory_productEmpty.visibility = View.VISIBLE else fmCategory_productEmpty.visibility = View.GONE
                if (notEmpty(productDataList)) productList.addAll(productDataList)
                setProduct()
                // Load-more stops once the accumulated count reaches records. For example, with
                // records 45, pages of 20, 20 and 5 reach 45 and it stops.
                if (productList.size >= bean.resultObject.records)
                    fmCategory_refLayout.finishLoadMoreWithNoMoreData() else fmCategory_refLayout.resetNoMoreData()
                if (isLoadMore) pageNum++
            }
        })
    }

    /**
     * Creates the vertical product list on first use, and afterwards hands the adapter the current
     * productList, which may be a new object after reSetList.
     */
    private fun setProduct() {
        if (productAdapter == null) {
            productAdapter = CategoryProductAdapter(activity, productList)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            fmCategory_rightRecycler.layoutManager = productManager
            fmCategory_rightRecycler.adapter = productAdapter
        } else {
            productAdapter?.setList(productList)
        }
    }

    /**
     * Asks for the brands of the current category pair and shop, with no sort or paging. Only a
     * successful reply is handled here; it replaces brandList and rebinds the drawer grid.
     */
    private fun getBrand() {
        val postDataOb = JSONObject()
        postDataOb["firstClassId"] = firstClassId
        postDataOb["secondClassId"] = secondClassId
        postDataOb["shopId"] = activity.app.shopID
        activity.httpUtils.post("/centerCore/productMain/getAllProductBrand").
        setPostData(postDataOb.toString()).execute(object : HttpUtilsRequestCallBack() {
            override fun onSucceed(data: String) {
                val bean = JsonUtils.parseJson(data, BrandBean::class.java) as BrandBean
                brandList = bean.brandList
                setBrandAdapter()
            }
        })
    }

    /**
     * Binds the brand drawer grid in three columns over brandList.
     */
    private fun setBrandAdapter() {
        if (brandAdapter == null) {
            val brandAdapter = BrandDefaultAdapter(context, brandList)
            val layoutManager = GridLayoutManager(context, 3)
            includeBrand_Recycler.layoutManager = layoutManager
            includeBrand_Recycler.adapter = brandAdapter
        } else {
            brandAdapter?.setList(brandList)
        }
    }

    private fun loadPtr() {
        // Auto load-more is off, so a new page loads only on an explicit pull-up. The isLoadMore
        // check keeps a second pull from firing while one request is pending.
        fmCategory_refLayout.setEnableAutoLoadMore(false)
        fmCategory_refLayout.setEnableLoadMore(true)
        // Pull-to-refresh reloads from the category level. If the ids are unchanged, that path
        // still refetches products for the current selection.
        fmCategory_refLayout.setOnRefreshListener { getFirstCategory() }
        fmCategory_refLayout.setOnLoadMoreListener {
            if (!isLoadMore) {
                isLoadMore = true
                getRightProduct(true)
            }
        }
    }

    /**
     * Must run before a fresh getRightProduct. Otherwise the reply would be appended to the old
     * products and the page number would be stale.
     */
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        productList = mutableListOf()
    }

    override fun onStart() {
        super.onStart()
        // Registration is guarded because onStart can run several times while the fragment lives.
        // The subscription is removed in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Only messages with code "refCategoryShop" and isRequest set cause a reload. They are
        // delivered on the main thread, so views can be touched directly.
        if (message.messageCode == "refCategoryShop" && message.isRequest) {
            getFirstCategory()
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The data is cast to MutableList, so callers must pass a mutable list, as firstCategoryList
     * is. convert first applies the unselected style and then overrides it when isSelect is set,
     * because recycled views keep their previous look.
     */
    private inner class CategoryTopAdapter(data: List<CategoryBean.ResultObjectBean>) :
        BaseQuickAdapter<CategoryBean.ResultObjectBean, BaseViewHolder>(R.layout.item_merchant_category_top,
            data as MutableList<CategoryBean.ResultObjectBean>) {

        override fun convert(holder: BaseViewHolder, bean: CategoryBean.ResultObjectBean) {
            val topText = holder.getView<TextView>(R.id.itemMerchantCategoryTop_Text)
            topText.text = bean.dptclassName
            holder.setBackgroundResource(R.id.itemMerchantCategoryTop_Parent, R.drawable.shape_f5_4)
            topText.setTextColor(ContextCompat.getColor(context, R.color.color_333))
            topText.paint.isFakeBoldText = false
            if (bean.isSelect) {
                holder.setBackgroundResource(R.id.itemMerchantCategoryTop_Parent, R.drawable.shape_red_light_4)
                topText.setTextColor(ContextCompat.getColor(context, R.color.themeColor))
                topText.paint.isFakeBoldText = true
            }
        }

    }

    /**
     * Same reset-then-highlight pattern as the top adapter. The tip marker is hidden by default
     * and shown only on the selected row, which also gets a white background.
     */
    private inner class CategoryLeftAdapter(data: List<CategoryBean.ResultObjectBean.DptClassListBean>) :
        BaseQuickAdapter<CategoryBean.ResultObjectBean.DptClassListBean, BaseViewHolder>(R.layout.item_merchant_category_left,
            data as MutableList<CategoryBean.ResultObjectBean.DptClassListBean>) {

        override fun convert(holder: BaseViewHolder, bean: CategoryBean.ResultObjectBean.DptClassListBean) {
            holder.setGone(R.id.itemMerchantCategoryLeft_Tip, true)
            val leftText: TextView = holder.getView(R.id.itemMerchantCategoryLeft_Text)
            holder.setBackgroundResource(R.id.itemMerchantCategoryLeft_Parent, R.color.color_f5)
            leftText.setTextColor(ContextCompat.getColor(context, R.color.color_333))
            leftText.text = bean.dptclassName
            leftText.paint.isFakeBoldText = false
            if (bean.isSelect) {
                holder.setGone(R.id.itemMerchantCategoryLeft_Tip, false)
                holder.setBackgroundResource(R.id.itemMerchantCategoryLeft_Parent, R.color.color_white)
                leftText.setTextColor(ContextCompat.getColor(context, R.color.themeColor))
                leftText.paint.isFakeBoldText = true
            }
        }

    }

    /**
     * Runs a 300 ms animation on the drop-down panel. When showing, the panel becomes visible at
     * the start; when hiding, it is removed only at the end, so the slide-out stays visible while
     * it plays.
     */
    private fun showTopAll(viewAnimator: BaseViewAnimator, isShow: Boolean) {
        val composer = YoYo.with(viewAnimator).duration(300).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).withListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                if (isShow) includeCategoryTopAll_parentLayout.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!isShow) includeCategoryTopAll_parentLayout.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        composer.playOn(includeCategoryTopAll_parentLayout)

    }
}

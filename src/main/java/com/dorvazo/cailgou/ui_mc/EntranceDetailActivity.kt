/*
 * Shows the products for one quick-entry category: a vertical list of second-level categories on
 * the left, a paged product list on the right, a sort bar, and a brand filter in an end-side
 * drawer. Startup loads the left categories; the first one is then selected, which loads its
 * products and brands. Sorting, brand filtering, pull-to-refresh and category changes all share
 * the same state (sortWord, brandArr, pageNum, isLoadMore, productList) and the same pattern:
 * clear the paging state with reSetList, then call getRightProduct. Load-more skips the reset and
 * asks for the next page, which is appended to productList.
 */
package com.dorvazo.cailgou.ui_mc

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.BrandDefaultAdapter
import com.dorvazo.cailgou.adapter.CategoryProductAdapter
import com.dorvazo.cailgou.adapter.EntranceCategoryLeftAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BrandBean
import com.dorvazo.cailgou.bean.CategoryProductBean
import com.dorvazo.cailgou.bean.HomeEntranceBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.xutils.view.annotation.Event

/**
 * secondEntryID is empty until the left category request succeeds, and getRightProduct and
 * getBrand both send it.
 */
class EntranceDetailActivity : BaseActivity() {
    private var entryID:String?="" // 基础分类ID
    private var secondEntryID="" // 二级分类ID

    private var sortWord = "saleCountDESC" // 排序方式  默认销量   上新时间：putawayDate 销量：saleCount 价格：sellingPrice
    private var pageNum = 1 // 默认不变  加载1
    private var brandArr = JSONArray() //默认为空   不筛选品牌

    private var brandAdapter: BrandDefaultAdapter? = null
    /**
     * Replaced on each brand response, and read by the confirm button to collect the checked
     * brands.
     */
    private var brandList: List<BrandBean.BrandBaseBean> = ArrayList()

    private var productAdapter: CategoryProductAdapter? = null
    /**
     * Products from every page loaded so far; a reset swaps in a new empty list, and the next
     * response hands that list to the adapter.
     */
    private var productList:MutableList<CategoryProductBean.ResultObjectBean.RowsBean> = mutableListOf()
    /**
     * True only while a load-more request is pending; it makes getRightProduct ask for the next
     * page and keeps the load-more listener from sending a second request.
     */
    private var isLoadMore=false
    private var leftAdapter:EntranceCategoryLeftAdapter?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_entrance_detail)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        entryID=intent.getStringExtra("entryID")
        findViewById<TextView>(R.id.includeTitle_title).text = intent.getStringExtra("title")
        // Locking the drawer closed stops swipe gestures from opening the brand filter; the brand
        // button still opens it with openDrawer.
        findViewById<DrawerLayout>(R.id.entranceDetail_parentDrawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        loadPtr()
        getLeftCategory()
        //加粗销量
        findViewById<TextView>(R.id.includeScreen_salesVolume).paint.isFakeBoldText = true
    }

    @Event(R.id.entranceDetail_back, R.id.includeScreen_salesVolume, R.id.includeScreen_new, R.id.includeScreen_priceLayout, R.id.includeScreen_brandLayout, R.id.includeBrand_dismissView, R.id.entranceDetail_empty, R.id.includeBrand_enter)
    private fun onClick(v:View) {
        when (v.id) {
            // Tapping the active sort does nothing. Otherwise this branch clears the same state as
            // reSetList, then requests page 1 and updates the sort bar highlight.
            R.id.includeScreen_salesVolume -> {
                if (sortWord == "saleCountDESC") {
                    return
                } else {
                    isLoadMore = false
                    pageNum = 1
                    sortWord = "saleCountDESC"
                    productList= mutableListOf()
                    getRightProduct()
                    setDefaultText()
                }
            }
            R.id.entranceDetail_back -> {
                finish()
            }
            // Tapping the empty view retries the first page with the current sort and brands.
            R.id.entranceDetail_empty -> {
                reSetList()
                getRightProduct()
            }
            // Rebuilds the brand filter from the checked items. For example, if items 0 and 2 of
            // three are checked, brandArr holds their two branText values. With none checked, the
            // array stays empty, so no brand filter is sent.
            R.id.includeBrand_enter-> {
                brandArr=JSONArray()
                val size = brandList.size
                if (size > 0) {
                    var i = 0
                    do {
                        if (brandList[i++].isCheck) {
                            brandArr.add(brandList[i - 1].branText)
                        }
                    } while (i < size)
                }
                reSetList()
                getRightProduct()
                findViewById<DrawerLayout>(R.id.entranceDetail_parentDrawer).closeDrawers()
            }
            R.id.includeScreen_new -> {
                if (sortWord == "putawayDateDESC") {
                    return
                } else {
                    sortWord = "putawayDateDESC"
                    reSetList()
                    getRightProduct()
                    setDefaultText()
                }
            }
            R.id.includeScreen_priceLayout -> {
                // Price toggles between ascending and descending. Coming from any other sort, the
                // first tap picks ascending.
                sortWord = if (sortWord == "sellingPriceASC") "sellingPriceDESC" else "sellingPriceASC"
                reSetList()
                getRightProduct()
                setDefaultText()
            }
            // Opens the brand drawer from the end side; it must be opened this way because swiping
            // is locked.
            R.id.includeScreen_brandLayout ->{
                findViewById<DrawerLayout>(R.id.entranceDetail_parentDrawer).openDrawer(Gravity.END)
            }
            R.id.includeBrand_dismissView -> {
                findViewById<DrawerLayout>(R.id.entranceDetail_parentDrawer).closeDrawers()
            }
        }
    }

    /**
     * 根据筛选修改
     */
    private fun setDefaultText() {
        // Clears the bold and theme colour from all three sort labels and resets the price arrow,
        // then styles only the label that matches sortWord. An unknown sortWord therefore leaves
        // nothing highlighted.
        findViewById<TextView>(R.id.includeScreen_salesVolume).paint.isFakeBoldText = false
        findViewById<TextView>(R.id.includeScreen_new).paint.isFakeBoldText = false
        findViewById<TextView>(R.id.includeScreen_priceText).paint.isFakeBoldText = false
        findViewById<TextView>(R.id.includeScreen_salesVolume).setTextColor(
            ContextCompat.getColor(
                context, R.color.color_1f))
        findViewById<TextView>(R.id.includeScreen_new).setTextColor(
            ContextCompat.getColor(
                context, R.color.color_1f))
        findViewById<TextView>(R.id.includeScreen_priceText).setTextColor(
            ContextCompat.getColor(
                context, R.color.color_1f))
        findViewById<ImageView>(R.id.includeScreen_priceImage)
            .setImageResource(R.drawable.icon_screen_price_default)
        when (sortWord) {
            "sellingPriceASC" -> {
                findViewById<TextView>(R.id.includeScreen_priceText).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.themeColor))
                findViewById<ImageView>(R.id.includeScreen_priceImage)
                    .setImageResource(R.drawable.icon_screen_price_red_top)
                findViewById<TextView>(R.id.includeScreen_priceText).paint.isFakeBoldText = true
            }
            "putawayDateDESC" -> {
                findViewById<TextView>(R.id.includeScreen_new).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.themeColor))
                findViewById<TextView>(R.id.includeScreen_new).paint.isFakeBoldText = true
            }
            "saleCountDESC" -> {
                findViewById<TextView>(R.id.includeScreen_salesVolume).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.themeColor))
                findViewById<TextView>(R.id.includeScreen_salesVolume).paint.isFakeBoldText = true
            }
            "sellingPriceDESC" -> {
                findViewById<TextView>(R.id.includeScreen_priceText).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.themeColor))
                findViewById<ImageView>(R.id.includeScreen_priceImage)
                    .setImageResource(R.drawable.icon_screen_price_red_boom)
                findViewById<TextView>(R.id.includeScreen_priceText).paint.isFakeBoldText = true
            }
        }
    }

    /**
     * Loads the second-level categories for entryID, which comes from the intent. Every later
     * request depends on the category id this response provides.
     */
    private fun getLeftCategory() {
        httpUtils.get("/centerCore/proQuickEntry/getQuickEntrySecondCat")
                .setParams("entryId",entryID)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onFinish() {
                    super.onFinish()
                }

                override fun onError(error: String) {
                    super.onError(error)
                }

                override fun onSucceed(data: String) {
                    val entranceBean = JsonUtils.parseJson(data, HomeEntranceBean::class.java) as HomeEntranceBean
                    val leftCategoryList = entranceBean.getResultObject()
                    setLeftRecycler(leftCategoryList)
                }
            })
    }
    /**
     * 设置左侧recycler
     */
    private fun setLeftRecycler(leftCategoryList: List<HomeEntranceBean.ResultObjectBean>) {
        // When the list is empty, no category is selected, so neither products nor brands are
        // requested.
        if (notEmpty(leftCategoryList)){
            // 默认选中第一个
            leftCategoryList[0].isCheck = true
            // The first category is selected and loaded before the adapter exists, so its row is
            // drawn as checked on first display.
            secondEntryID = leftCategoryList[0].id
            getRightProduct()
            getBrand()
        }

        if (leftAdapter == null) {
            val leftAdapter = EntranceCategoryLeftAdapter(context, leftCategoryList)
            val leftManager: LinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.entranceDetail_leftRecycler).layoutManager=leftManager
            findViewById<RecyclerView>(R.id.entranceDetail_leftRecycler).adapter=leftAdapter
            // A tap on the row that is already checked is ignored, so the same category is never
            // reloaded twice in a row.
            leftAdapter.setOnItemClickListener { _, _, position ->
                if (leftCategoryList[position].isCheck) {
                    return@setOnItemClickListener
                }
                val size = leftCategoryList.size
                if (size > 0) {
                    var i = 0
                    // Leaves only the tapped row checked. For example, with three rows and
                    // position 1, the flags become false, true, false.
                    do {
                        leftCategoryList[i++].isCheck = position == i - 1
                    } while (i < size)
                }
                leftAdapter.setList(leftCategoryList)
                findViewById<RecyclerView>(R.id.entranceDetail_leftRecycler).smoothScrollToPosition(position)
                secondEntryID = leftCategoryList[position].id
                // The brand filter is dropped because brands differ per category; getBrand then
                // loads the new category's brands.
                brandArr = JSONArray()
                reSetList()
                getRightProduct()
                getBrand()
            }
        } else {
            leftAdapter?.setList(leftCategoryList)
        }
    }


    /**
     * 获取右侧商品
     */    private fun getRightProduct() {
        // Sends secondEntryID, shop id, sortWord, page and brandArr as a JSON body, in pages of 20
        // rows.
        val postDataOb = JSONObject()
        postDataOb["secondEntryId"] = secondEntryID
        postDataOb["entryShopId"] = app.shopID
        postDataOb["sortWord"] = sortWord
        // A load-more request asks for the page after pageNum (page 2 when pageNum is 1). pageNum
        // itself only moves forward in onSucceed, so a failed load-more leaves it unchanged.
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = 20
        postDataOb["brands"] = brandArr
        httpUtils.post("/centerCore/proQuickEntryProduct/getEntryQuickProByPage")
                .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onFinish() {
                    super.onFinish()
                    // Clears the pending load-more flag and stops both the refresh and load-more
                    // indicators, whichever one started the request.
                    isLoadMore = false
                    findViewById<SmartRefreshLayout>(R.id.entranceDetail_refLayout).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.entranceDetail_refLayout).finishRefresh()
                }

                override fun onError(error: String) {
                    super.onError(error)
                    // The empty view is shown only when nothing has loaded at all; a failed later
                    // page keeps the rows already on screen.
                    if (productList.isEmpty()) {
                        findViewById<DrawableCenterTopTextView>(R.id.entranceDetail_empty).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.entranceDetail_refLayout).finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onSucceed(data: String) {
                    val productBean = JsonUtils.parseJson(data, CategoryProductBean::class.java) as CategoryProductBean
                    val productDataList = productBean.getResultObject().getRows()
                    if (notEmpty(productDataList)) {
                        productList.addAll(productDataList)
                    }
                    // The empty view is shown only when a first-page, non-load-more request
                    // returns no rows. An empty later page keeps the existing rows visible.
                    if (pageNum == 1 && !isLoadMore && isEmpty(productDataList)) {
                        findViewById<DrawableCenterTopTextView>(R.id.entranceDetail_empty).visibility = View.VISIBLE
                    } else {
                        findViewById<DrawableCenterTopTextView>(R.id.entranceDetail_empty).visibility = View.GONE
                    }
                    setProduct()
                    // Paging ends once the loaded count reaches the server's record total. For
                    // example, with 45 records, page 3 brings the list to 20 + 20 + 5 = 45, and no
                    // further load-more is offered.
                    if (productList.size >= productBean.getResultObject().getRecords()) {
                        findViewById<SmartRefreshLayout>(R.id.entranceDetail_refLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.entranceDetail_refLayout).resetNoMoreData()
                    }
                    // pageNum moves forward only for a load-more response, matching the pageNum +
                    // 1 that was requested.
                    if (isLoadMore) {
                        pageNum++
                    }
                }
            })
    }

    /**
     * 设置右侧商品
     */
    private fun setProduct() {
        // The adapter is created on the first response. Later responses pass it the current
        // productList, which may be a new list after a reset.
        if (productAdapter == null) {
            productAdapter = CategoryProductAdapter(this@EntranceDetailActivity, productList)
            val productManager: LinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.entranceDetail_rightRecycler).layoutManager=productManager
            findViewById<RecyclerView>(R.id.entranceDetail_rightRecycler).adapter=productAdapter
        }
        else {
            productAdapter?.setList(productList)
        }
    }

    /**
     * 获取品牌列表
     */
    private fun getBrand() {
        // Brands are requested only by category and shop, so the sort order and the current brand
        // filter do not affect the brand list.
        val postDataOb = JSONObject()
        postDataOb["secondEntryId"] = secondEntryID
        postDataOb["entryShopId"] = app.shopID

        httpUtils.post("/centerCore/proQuickEntryProduct/getProBrand")
                .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val productBean = JsonUtils.parseJson(data, BrandBean::class.java) as BrandBean
                    // The checked state comes from the newly loaded beans; a category change has
                    // already cleared brandArr, and confirm sets it again.
                    brandList = productBean.getBrandList()
                    setBrandAdapter()
                }
            })
    }

    /**
     * 设置右滑品牌筛选
     */
    private fun setBrandAdapter() {
        // The grid shows three brands per row; the confirm button reads their check state from
        // brandList.
        if (brandAdapter == null) {
            val brandAdapter = BrandDefaultAdapter(context, brandList)
            val layoutManager = GridLayoutManager(context, 3)
            findViewById<RecyclerView>(R.id.includeBrand_Recycler).layoutManager=layoutManager
            findViewById<RecyclerView>(R.id.includeBrand_Recycler).adapter=brandAdapter
        }
        else {
            brandAdapter?.setList(brandList)
        }
    }

    private fun loadPtr() {
        // With auto load-more off, the next page loads only when the user pulls up at the end of
        // the list.
        findViewById<SmartRefreshLayout>(R.id.entranceDetail_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.entranceDetail_refLayout).setEnableLoadMore(true)
        // Refresh reloads the brands and the first page, but keeps brandArr, so the current brand
        // filter still applies to the products.
        findViewById<SmartRefreshLayout>(R.id.entranceDetail_refLayout).setOnRefreshListener {
            reSetList()
            getBrand()
            getRightProduct()
        }
        findViewById<SmartRefreshLayout>(R.id.entranceDetail_refLayout).setOnLoadMoreListener {
            // Ignores pull-up gestures while a load-more request is pending, so the same page is
            // not requested twice.
            if (!isLoadMore) {
                isLoadMore = true
                getRightProduct()
            }
        }
    }

    /**
     * 重置
     */
    private fun reSetList() {
        // The next getRightProduct call asks for page 1 into a new empty list. The old list object
        // is not cleared in place.
        isLoadMore = false
        pageNum = 1
        productList= mutableListOf()
    }
}

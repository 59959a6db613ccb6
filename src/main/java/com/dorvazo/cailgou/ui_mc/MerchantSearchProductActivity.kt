/*
 * Shows a shop's products that match a search keyword in a pull-to-refresh list, 20 rows per page,
 * which can be sorted, filtered by brand, and switched between a single column and a two-column
 * grid. initView wires the refresh layout, reads the keyword, and starts getProduct and getBrand.
 * Each sort or filter change runs the same steps: set the criterion, call reSetList to go back to
 * page one with an empty list, then call getProduct. getProduct's callback appends rows to
 * productList, passes them to the adapter through setProduct, and decides whether load-more stays
 * open. The brand drawer edits the list that getBrand fills, and its confirm button copies the
 * checked entries into brandArr for the next product request.
 */
package com.dorvazo.cailgou.ui_mc

import android.Manifest
import android.content.Intent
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
import com.dorvazo.cailgou.adapter.ProductMultipleLayoutAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BaseProductBean
import com.dorvazo.cailgou.bean.BrandBean
import com.dorvazo.cailgou.chat.MerchantChatActivity
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_public.CaptureActivity
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.weight.DragFloatActionButton
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.xutils.view.annotation.Event

class MerchantSearchProductActivity : BaseActivity() {

    /**
     * Set while a next-page request is pending. getProduct reads it to ask for pageNum + 1, and
     * onFinish clears it.
     */
    private var isLoadMore = false
    private var isGrid = false
    /**
     * Starts empty, so setDefaultText matches no branch and no sort header is highlighted until
     * the user picks one.
     */
    private var sortWord = ""
    /**
     * The last page loaded successfully. It only advances after a load-more succeeds, so a failed
     * page is asked for again.
     */
    private var pageNum = 1
    private var keyword = ""
    /**
     * Names of the checked brands, sent as "brands" with each product request.
     */
    private var brandArr = JSONArray()
    /**
     * Rows of every loaded page in order. reSetList replaces it with a new list rather than
     * clearing it, and setProduct then hands that new list to the adapter.
     */
    private var productList: MutableList<BaseProductBean.ResultObjectBean.RowsBean> = ArrayList()
    /**
     * Both managers are built once and swapped on the same RecyclerView when the layout toggles,
     * so the two are never attached at the same time.
     */
    private var linearManager: LinearLayoutManager? = null
    private var gridManager: GridLayoutManager? = null
    private var productAdapter: ProductMultipleLayoutAdapter? = null
    private var brandList: List<BrandBean.BrandBaseBean> = ArrayList()
    private var brandAdapter: BrandDefaultAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_search_product)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        loadPtr()
        findViewById<ImageView>(R.id.includeMerchantSearch_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.includeMerchantSearch_changeBtn).visibility = View.VISIBLE
        // The starting Intent must carry a "keyword" extra, otherwise this non-null assertion
        // throws.
        keyword = intent.getStringExtra("keyword")!!
        findViewById<TextView>(R.id.includeMerchantSearch_text).text = keyword
        findViewById<TextView>(R.id.includeScreen_salesVolume)
            .setTextColor(ContextCompat.getColor(context, R.color.color_666))
        // Locked closed so a swipe cannot open the brand drawer; only the brand header button
        // opens it in code.
        findViewById<DrawerLayout>(R.id.merchantSearchProduct_parentDrawer)
            .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        linearManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        gridManager = GridLayoutManager(context, 2)
        // The starting icon matches isGrid being false.
        findViewById<ImageView>(R.id.includeMerchantSearch_changeBtn)
            .setImageResource(R.drawable.icon_product_list_linear)
        findViewById<DragFloatActionButton>(R.id.merchantSearchProduct_chatDrag)
            .setOnClickListener { goIntent(MerchantChatActivity::class.java) }
        findViewById<DragFloatActionButton>(R.id.merchantSearchProduct_shopCartDrag)
            .setOnClickListener { goIntent(ShopCartActivity::class.java) }
        // Products and brands are fetched independently; neither waits for the other.
        getProduct()
        getBrand()
    }

    @Event(
        value = [R.id.includeMerchantSearch_back, R.id.includeMerchantSearch_backText, R.id.includeScreen_newLayout,
            R.id.includeScreen_brandLayout, R.id.includeBrand_dismissView, R.id.includeScreen_priceLayout,
            R.id.includeScreen_salesLayout, R.id.includeMerchantSearch_changeBtn, R.id.includeMerchantSearch_scanBtn,
            R.id.includeBrand_liquidationBtn, R.id.includeBrand_enterBtn]
    )
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeMerchantSearch_back, R.id.includeMerchantSearch_backText -> supportFinishAfterTransition()
            R.id.includeScreen_newLayout -> {
                // Tapping the active "new" sort again does nothing, so no duplicate page-one
                // request is made.
                if (sortWord == "putawayDateDESC") return
                sortWord = "putawayDateDESC"
                reSetList()
                getProduct()
                setDefaultText()
            }
            R.id.includeScreen_salesLayout -> {
                if (sortWord == "saleCountDESC") return
                sortWord = "saleCountDESC"
                reSetList()
                getProduct()
                setDefaultText()
            }
            // Price is the only sort with no early return. Repeat taps flip the order, for example
            // "sellingPriceASC" becomes "sellingPriceDESC", and any other current sort becomes
            // "sellingPriceASC".
            R.id.includeScreen_priceLayout -> {
                sortWord = if (sortWord == "sellingPriceASC") {
                    "sellingPriceDESC"
                } else {
                    "sellingPriceASC"
                }
                reSetList()
                getProduct()
                setDefaultText()
            }
            R.id.includeMerchantSearch_changeBtn -> {
                // Only the adapter's item type and the layout manager change; the loaded rows and
                // the page count stay as they are.
                if (isGrid) {
                    isGrid = false
                    productAdapter?.setItemViewType(ProductMultipleLayoutAdapter.TYPE_LINEAR)
                    findViewById<RecyclerView>(R.id.merchantSearchProduct_Recycler)
                        .layoutManager = linearManager
                    findViewById<ImageView>(R.id.includeMerchantSearch_changeBtn)
                        .setImageResource(R.drawable.icon_product_list_linear)
                } else {
                    isGrid = true
                    productAdapter?.setItemViewType(ProductMultipleLayoutAdapter.TYPE_GRID)
                    findViewById<RecyclerView>(R.id.merchantSearchProduct_Recycler)
                        .layoutManager = gridManager
                    findViewById<ImageView>(R.id.includeMerchantSearch_changeBtn)
                        .setImageResource(R.drawable.icon_product_list_grid)
                }
            }
            R.id.includeMerchantSearch_scanBtn -> goCapture()
            R.id.includeScreen_brandLayout -> findViewById<DrawerLayout>(R.id.merchantSearchProduct_parentDrawer)
                .openDrawer(Gravity.END)
            R.id.includeBrand_dismissView -> findViewById<DrawerLayout>(R.id.merchantSearchProduct_parentDrawer)
                .closeDrawers()
            // Clears the brand filter, reloads page one without it, and fetches the brand list
            // again.
            R.id.includeBrand_liquidationBtn -> {
                brandArr = JSONArray()
                reSetList()
                getProduct()
                getBrand()
            }
            R.id.includeBrand_enterBtn -> {
                // Rebuilt from scratch on each confirm. For example, if the second and fifth of
                // six brands are checked, brandArr holds just those two branText values. If none
                // are checked, the array is sent empty.
                brandArr = JSONArray()
                val size = brandList.size
                if (size > 0) {
                    for (i in 0 until size) {
                        if (brandList[i].isCheck) {
                            brandArr.add(brandList[i].branText)
                        }
                    }
                }
                reSetList()
                getProduct()
                findViewById<DrawerLayout>(R.id.merchantSearchProduct_parentDrawer).closeDrawers()
            }
        }
    }

    private fun goCapture() {
        // The dialog stays up while permission is requested, and every listener callback dismisses
        // it.
        loadingDialog.show()
        PermissionUtils(context)
            .showSinglePermission("访问相机", Manifest.permission.CAMERA,
                object : PermissionUtils.OnPermissionListener {
                    override fun finish() {
                        loadingDialog.dismiss()
                    }

                    override fun agree() {
                        loadingDialog.dismiss()
                        val scanIntent = Intent(context, CaptureActivity::class.java)
                        // Tells CaptureActivity what the scan is for; the value is only set here,
                        // not read in this class.
                        scanIntent.putExtra("KEY_REQUEST_TYPE", "request_shop_cart")
                        startActivity(scanIntent)
                    }

                    override fun cancel() {
                        loadingDialog.dismiss()
                        toast("请授予扫码必要的权限")
                    }
                })
    }

    //根据排序重置UI
    private fun setDefaultText() {
        // Every header is first reset to normal weight and color_666, so only the branch that
        // matches sortWord below ends up bold and black.
        findViewById<TextView>(R.id.includeScreen_salesVolume).paint.isFakeBoldText = false
        findViewById<TextView>(R.id.includeScreen_new).paint.isFakeBoldText = false
        findViewById<TextView>(R.id.includeScreen_priceText).paint.isFakeBoldText = false
        findViewById<TextView>(R.id.includeScreen_salesVolume).setTextColor(ContextCompat.getColor(context, R.color.color_666))
        findViewById<TextView>(R.id.includeScreen_new).setTextColor(ContextCompat.getColor(context, R.color.color_666))
        findViewById<TextView>(R.id.includeScreen_priceText).setTextColor(ContextCompat.getColor(context, R.color.color_666))
        findViewById<ImageView>(R.id.includeScreen_priceImage).setImageResource(R.drawable.icon_screen_price_default)
        when (sortWord) {
            "saleCountDESC" -> {
                findViewById<TextView>(R.id.includeScreen_salesVolume).paint.isFakeBoldText = true
                findViewById<TextView>(R.id.includeScreen_salesVolume).setTextColor(ContextCompat.getColor(context, R.color.color_black))
            }
            "putawayDateDESC" -> {
                findViewById<TextView>(R.id.includeScreen_new).paint.isFakeBoldText = true
                findViewById<TextView>(R.id.includeScreen_new).setTextColor(ContextCompat.getColor(context, R.color.color_black))
            }
            "sellingPriceASC" -> {
                findViewById<TextView>(R.id.includeScreen_priceText).paint.isFakeBoldText = true
                findViewById<TextView>(R.id.includeScreen_priceText).setTextColor(ContextCompat.getColor(context, R.color.color_black))
                // Ascending and descending price share the bold text and differ only in the arrow
                // image.
                findViewById<ImageView>(R.id.includeScreen_priceImage).setImageResource(R.drawable.icon_screen_price_red_top)
            }
            "sellingPriceDESC" -> {
                findViewById<TextView>(R.id.includeScreen_priceText).paint.isFakeBoldText = true
                findViewById<TextView>(R.id.includeScreen_priceText).setTextColor(ContextCompat.getColor(context, R.color.color_black))
                findViewById<ImageView>(R.id.includeScreen_priceImage).setImageResource(R.drawable.icon_screen_price_red_boom)
            }
        }
    }

    private fun getProduct() {
        val postDataOb = JSONObject()
        postDataOb["keyword"] = keyword
        postDataOb["shopId"] = app.shopID
        postDataOb["sortWord"] = sortWord
        // Example: with pageNum at 1, a load-more asks for page 2, and onSucceed then raises
        // pageNum to 2. A refresh or a new sort asks for page 1.
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = 20
        postDataOb["brands"] = brandArr
        httpUtils.post("/centerCore/productMain/getAllProductPageAppByShopId").setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onFinish() {
                    super.onFinish()
                    // Clearing this lets the load-more listener send another request. Both refresh
                    // indicators are stopped whichever gesture started the call.
                    isLoadMore = false
                    findViewById<SmartRefreshLayout>(R.id.merchantSearchProduct_refLayout).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.merchantSearchProduct_refLayout).finishRefresh()
                }

                override fun onError(error: String) {
                    super.onError(error)
                    // Only an error with no rows loaded shows the empty view and closes load-more. A
                    // failed later page keeps the rows, and load-more can try it again.
                    if (productList.isEmpty()) {
                        findViewById<DrawableCenterTopTextView>(R.id.merchantSearchProduct_empty).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.merchantSearchProduct_refLayout).finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onSucceed(data: String) {
                    val productBean = JsonUtils.parseJson(data, BaseProductBean::class.java) as BaseProductBean
                    val productDataList = productBean.resultObject.rows
                    // The empty view is shown only when a page-one request that is not a load-more
                    // returns no rows. An empty later page leaves the rows already loaded on
                    // screen.
                    if (!isLoadMore && pageNum == 1 && isEmpty(productDataList)) {
                        findViewById<DrawableCenterTopTextView>(R.id.merchantSearchProduct_empty).visibility = View.VISIBLE
                    } else {
                        findViewById<DrawableCenterTopTextView>(R.id.merchantSearchProduct_empty).visibility = View.GONE
                    }
                    if (notEmpty(productDataList)) productList.addAll(productDataList)
                    setProduct()
                    // records is compared with the running total. For example, with 45 records and
                    // 20 rows per page, page three brings productList to 45, so load-more is
                    // closed. Fewer rows reopen it.
                    if (productList.size >= productBean.resultObject.records) findViewById<SmartRefreshLayout>(R.id.merchantSearchProduct_refLayout).finishLoadMoreWithNoMoreData() else findViewById<SmartRefreshLayout>(R.id.merchantSearchProduct_refLayout).resetNoMoreData()
                    // onSucceed relies on isLoadMore still being set when it runs, so the page
                    // count only moves forward for load-more results.
                    if (isLoadMore) pageNum++
                }
            })
    }

    //列表
    private fun setProduct() {
        // The adapter is created once, with the layout that isGrid picks. Later pages and resets
        // only hand it the current list.
        if (productAdapter == null) {
            productAdapter = ProductMultipleLayoutAdapter(this, productList)
            // The item type is chosen from isGrid when the adapter is first created, so a layout
            // toggled before the first response still applies.
            productAdapter!!.setItemViewType(if (isGrid) 2 else 1)
            findViewById<RecyclerView>(R.id.merchantSearchProduct_Recycler).layoutManager = if (isGrid) gridManager else linearManager
            findViewById<RecyclerView>(R.id.merchantSearchProduct_Recycler).adapter = productAdapter
        } else {
            // This passes the list object productList currently points to, which after a reSetList
            // is a new list rather than the one the adapter was created with.
            productAdapter?.refreshItem(productList)
        }
    }

    private fun getBrand() {
        val postDataOb = JSONObject()
        postDataOb["keyword"] = keyword
        postDataOb["shopId"] = app.shopID
        httpUtils.post("/centerCore/productMain/getAllProductBrand").setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val productBean = JsonUtils.parseJson(data, BrandBean::class.java) as BrandBean
                    // The whole list is replaced on each response, so brands checked earlier are
                    // not carried over.
                    brandList = productBean.brandList
                    setBrandAdapter()
                }
            })
    }

    private fun setBrandAdapter() {
        if (brandAdapter == null) {
            // The new adapter is only attached to the list, not kept in brandAdapter
            val newBrandAdapter = BrandDefaultAdapter(context, brandList)
            // The brand drawer always uses three columns, separate from the product grid's two.
            val layoutManager = GridLayoutManager(context, 3)
            findViewById<RecyclerView>(R.id.includeBrand_Recycler).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.includeBrand_Recycler).adapter = newBrandAdapter
        } else {
            brandAdapter?.setList(brandList)
        }
    }

    private fun loadPtr() {
        // Load-more only runs when the user pulls up at the end of the list, not automatically on
        // reaching the last row.
        findViewById<SmartRefreshLayout>(R.id.merchantSearchProduct_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.merchantSearchProduct_refLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.merchantSearchProduct_refLayout)
            .setOnRefreshListener(OnRefreshListener {
                // A pull-down refresh returns to page one with the current sort and brand filter
                // and also reloads the brands.
                reSetList()
                getProduct()
                getBrand()
            })
        findViewById<SmartRefreshLayout>(R.id.merchantSearchProduct_refLayout)
            .setOnLoadMoreListener(OnLoadMoreListener {
                // Skips a pull-up while a next-page request is still pending, so the same page is
                // not asked for twice.
                if (!isLoadMore) {
                    isLoadMore = true
                    getProduct()
                }
            })
    }

    private fun reSetList() {
        // Must run before getProduct for every new query. Otherwise the request would ask for
        // pageNum + 1, or new rows would be added after the old ones.
        isLoadMore = false
        pageNum = 1
        productList = ArrayList()
    }
}

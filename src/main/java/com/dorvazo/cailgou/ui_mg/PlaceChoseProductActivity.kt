/*
 * Lets the user pick one product for an order from a shop's paged sale-product list, and returns
 * it to the calling screen. onCreate reads the group and shop ids and fetches page one. Search,
 * pull-to-refresh and load-more all go through getProduct, which appends rows to productList, sets
 * the empty view and the no-more-data footer, then passes the list to setProductAdapter. Reset
 * paths start a new list at page one, while load-more asks for the page after pageNum. Tapping an
 * item's chose view returns the row as order-product JSON with RESULT_OK.
 */
package com.dorvazo.cailgou.ui_mg

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.PlaceChoseProductAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.CreateOrderBeforeBean
import com.dorvazo.cailgou.bean.PlaceProductChoseBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.xutils.view.annotation.Event

class PlaceChoseProductActivity : BaseActivity() {

    /**
     * Sent as gradeId on every product request.
     */
    private var groupID = ""
    /**
     * Sent as shopId on every request, and also copied into the chosen product.
     */
    private var shopID = ""
    /**
     * Holds the rows loaded so far across pages. Search and refresh swap in a new list rather than
     * clearing this one.
     */
    private var productList: MutableList<PlaceProductChoseBean.ResultObjectBean.RowsBean> = ArrayList()
    private var productAdapter: PlaceChoseProductAdapter? = null

    //关键字
    private var keyword = ""

    //加载更多
    private var isLoadMore = false
    /**
     * The last page merged during load-more. A load-more request asks for pageNum + 1 and only
     * advances this on success, so a failed page is asked for again next time.
     */
    private var pageNum = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_chose_product)
        setStatusBarColor(this)
        initView()
        if (intent != null) {
            // A missing groupID or shopID extra throws here, before any request is made.
            groupID = intent?.getStringExtra("groupID") ?: throw NullPointerException()
            shopID = intent?.getStringExtra("shopID") ?: throw NullPointerException()
            getProduct(true)
        }else{
            toast("店铺信息获取失败")
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Event(
        R.id.includeTitle_back
    )
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> finish()
        }
    }

    /**
     * Builds the request from the current paging state, so callers set keyword, pageNum,
     * isLoadMore and productList first. For example, pageNum 1 with isLoadMore true asks for page
     * 2.
     */
    private fun getProduct(loadingShow: Boolean) {
        httpUtils.get("/centerCore/productMain/saleProductList")
            .setParams("pageNumber", (if (isLoadMore) pageNum + 1 else pageNum).toString())
            .setParams("pageSize", "20")
            .setParams("gradeId", groupID)
            .setParams("shopId", shopID)
            .setParams("keyword", keyword)
            .setParams("groupIsRetail", "D")
            .setParams("type", "1")
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String?) {
                    val productBean = JsonUtils.parseJson(data,
                        PlaceProductChoseBean::class.java) as PlaceProductChoseBean
                    val productDataList = productBean.resultObject.rows
                    //加载更多出入或添加
                    if (notEmpty(productDataList)) {
                        // Rows are appended, so a reset path must swap in a new productList first
                        // or the old rows stay.
                        productList.addAll(productDataList)
                    }
                    // The empty view shows only when the first page comes back empty. An empty
                    // later page keeps the rows already shown.
                    if (pageNum == 1 && !isLoadMore && isEmpty(productDataList)) {
                        findViewById<DrawableCenterTopTextView>(R.id.placeChoseProduct_empty).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<DrawableCenterTopTextView>(R.id.placeChoseProduct_empty).visibility =
                            View.GONE
                    }
                    setProductAdapter()

                    // records is compared with the rows held. With 45 records and pages of 20, 20
                    // and 5, the total reaches 45 and the footer shows no more data. After two
                    // pages, 40 < 45 keeps load-more open.
                    if (productList.size >= productBean.resultObject.records) {
                        findViewById<SmartRefreshLayout>(R.id.placeChoseProduct_refLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.placeChoseProduct_refLayout).resetNoMoreData()
                    }
                    // pageNum moves only after a load-more page succeeds, so the next load-more
                    // asks for the page after it.
                    if (isLoadMore) {
                        pageNum++
                    }
                }

                override fun onError(error: String?) {
                    super.onError(error)
                    // Only an error with no rows loaded shows the empty view and stops load-more; a
                    // failed later page keeps the rows and can be tried again.
                    if (isEmpty(productList)) {
                        findViewById<DrawableCenterTopTextView>(R.id.placeChoseProduct_empty).visibility =
                            View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.placeChoseProduct_refLayout).finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Clearing isLoadMore here, on success or failure, lets the load-more listener
                    // start another request.
                    isLoadMore = false
                    findViewById<SmartRefreshLayout>(R.id.placeChoseProduct_refLayout).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.placeChoseProduct_refLayout).finishRefresh()
                }
            })
    }

    /**
     * The first call builds the adapter with the current productList instance and wires layout and
     * clicks. Later calls hand whatever list productList now holds to setList.
     */
    private fun setProductAdapter() {
        if (productAdapter == null) {
            productAdapter = PlaceChoseProductAdapter(this, productList)
            //Recycler
            val productManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.placeChoseProduct_recycler).layoutManager = productManager
            findViewById<RecyclerView>(R.id.placeChoseProduct_recycler).adapter = productAdapter
            // Only taps on the item's chose view reach confirmChose.
            productAdapter?.addChildClickViewIds(R.id.itemChoseProduct_choseText)
            productAdapter?.setOnItemChildClickListener { adapter, view, position ->
                confirmChose(adapter.data[position] as PlaceProductChoseBean.ResultObjectBean.RowsBean)
            }
        } else {
            productAdapter?.setList(productList)
        }
    }

    /**
     * Maps the tapped row onto an order-product bean and ends the screen with it as the result.
     */
    private fun confirmChose(productBean: PlaceProductChoseBean.ResultObjectBean.RowsBean) {
        var choseProductBean = CreateOrderBeforeBean.OrderProductAoListBean()
        choseProductBean.ordProductBarCode = productBean.barCode
        choseProductBean.ordProductBrandId = productBean.proBrandId
        choseProductBean.ordProductBrandName = productBean.proBrandName
        choseProductBean.ordProductEventId = productBean.activityId
        choseProductBean.ordProductId = productBean.proId
        choseProductBean.ordProductImage = productBean.productImage
        // Fixed defaults are used: not a gift, quantity 1.0 and an empty price. The shop id comes
        // from this screen, not from the row.
        choseProductBean.ordProductIsGift = 0
        choseProductBean.ordProductManufacturer = productBean.proManufacturersName
        choseProductBean.ordProductMostRate = productBean.ratio
        choseProductBean.ordProductName = productBean.proName
        choseProductBean.ordProductNum = 1.0
        choseProductBean.ordProductPrice = ""
        choseProductBean.ordProductProSpeUnitId = productBean.proSpecificationUnitId
        choseProductBean.ordProductShopId = shopID
        choseProductBean.ordProductSpecId = productBean.specificationId
        choseProductBean.ordProductSpecName = productBean.specification
        choseProductBean.ordProductUnitId = productBean.unitId
        choseProductBean.ordProductUnitName = productBean.unitName

        var intent = Intent()
        // The caller reads the chosen product from the choseProductJson extra of the RESULT_OK
        // result.
        intent.putExtra("choseProductJson", JsonUtils.Object2Json(choseProductBean))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "选择商品"
        loadPtr()
        //键盘监听
        findViewById<EditText>(R.id.placeChoseProduct_searchEdit).setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    keyword = findViewById<EditText>(R.id.placeChoseProduct_searchEdit).text.toString()
                    pageNum = 1
                    // The list is replaced, not cleared, so the adapter still holds the old list
                    // until setProductAdapter calls setList. The click handler reads the adapter's
                    // data, so it indexes the rows still on screen.
                    productList = ArrayList()
                    getProduct(true)
                }
            }
            // Returning false leaves the editor action unconsumed.
            false
        }
    }

    private fun loadPtr() {
        // Load-more starts only when the user pulls up, not automatically at the end of the list.
        findViewById<SmartRefreshLayout>(R.id.placeChoseProduct_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.placeChoseProduct_refLayout).setEnableLoadMore(true)
        //下拉刷新
        findViewById<SmartRefreshLayout>(R.id.placeChoseProduct_refLayout).setOnRefreshListener {
            isLoadMore = false
            pageNum = 1
            productList = ArrayList()
            // Refresh runs without the loading dialog. The pull header is closed by finishRefresh
            // in onFinish.
            getProduct(false)
        }
        //上拉加载
        findViewById<SmartRefreshLayout>(R.id.placeChoseProduct_refLayout).setOnLoadMoreListener {
            // The flag blocks a second load-more while one is in flight.
            if (!isLoadMore) {
                isLoadMore = true
                getProduct(false)
            }
        }
    }
}

/*
 * Lists a shop's products in pages of ten, as either the hot-selling or the new-arrival list
 * chosen by the KEY_TYPE extra, and lets the user switch between a one-column and a two-column
 * view. getData routes to one of two request methods that differ only in endpoint; their callbacks
 * append rows to productList, toggle the empty view and tell the refresh layout whether more pages
 * remain. Pull-to-refresh clears state through reSetList before requesting page one again, while
 * load-more asks for the page after pageNum and advances pageNum only on success. isLoadMore is
 * shared by the listeners and callbacks to mark a load-more request in flight.
 */
package com.dorvazo.cailgou.ui_mc

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.ProductMultipleLayoutAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BaseProductBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import kotlinx.android.synthetic.main.activity_product_list_details.*
import org.xutils.view.annotation.Event

/**
 * Description: 商铺-热销榜 / 新品上架
 */
class ProductListDetailsActivity : BaseActivity() {
    /**
     * One of TYPE_HOT or TYPE_NEW; any other value from the intent leaves the title unset and
     * makes getData send no request.
     */
    private var show_type = TYPE_HOT
    private var shopID = ""
    /**
     * Last page successfully appended; a load-more requests pageNum + 1.
     */
    private var pageNum = 1
    /**
     * Set by the load-more gesture and cleared in that request's onFinish; while set, a second
     * load-more does not start.
     */
    private var isLoadMore = false
    private var isGrid = false

    private var productList: MutableList<BaseProductBean.ResultObjectBean.RowsBean> = ArrayList()
    private var productAdapter: ProductMultipleLayoutAdapter? = null
    /**
     * Both managers are built once in initView and swapped on the recycler by the toggle, so each
     * instance is reused across switches.
     */
    private var linearManager: LinearLayoutManager? = null
    private var gridManager: GridLayoutManager? = null

    //region 常量值
    companion object {
        /** 传递数据的 key 值 */
        const val KEY_TYPE = "key_type"

        /** 热销榜 */
        const val TYPE_HOT = 1

        /** 新品上架 */
        const val TYPE_NEW = 2
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list_details)
        setStatusBarColor(this@ProductListDetailsActivity)
        initView()
    }

    private fun initView() {
        show_type = intent.getIntExtra(KEY_TYPE, TYPE_HOT)
        shopID = app.shopID
        // A non-empty shopID extra overrides the app-wide shop id; an empty or missing extra keeps
        // app.shopID.
        if (notEmpty(intent.getStringExtra("shopID"))) shopID = intent.getStringExtra("shopID")!!
        when (show_type) {
            TYPE_HOT -> includeTitle_title.text = "热销榜"
            TYPE_NEW -> includeTitle_title.text = "新品上架"
        }
        loadPtr()
        // The right title icon toggles between list and grid layouts; the list starts linear
        // because isGrid is false.
        includeTitle_rightImage.visibility = View.VISIBLE
        linearManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        gridManager = GridLayoutManager(context,2)
        getData(true)
    }

    @Event(R.id.includeTitle_back,R.id.includeTitle_rightImage)
    private fun onClick(v : View) {
        when(v.id) {
            R.id.includeTitle_back -> finish()
            R.id.includeTitle_rightImage -> {
                // Before the first response productAdapter is null, so only isGrid and the layout
                // manager change here; setProductAdapter later creates the adapter in the matching
                // mode.
                if (isGrid) {
                    isGrid = false
                    includeTitle_rightImage.setImageResource(R.drawable.icon_list_linear)
                    productAdapter?.setItemViewType(ProductMultipleLayoutAdapter.TYPE_LINEAR)
                    productListDetails_recycler.layoutManager = linearManager
                } else {
                    isGrid = true
                    includeTitle_rightImage.setImageResource(R.drawable.icon_list_grid)
                    productAdapter?.setItemViewType(ProductMultipleLayoutAdapter.TYPE_GRID)
                    productListDetails_recycler.layoutManager = gridManager
                }
            }
        }
    }

    private fun getData(loadingShow : Boolean) {
        when(show_type) {
            TYPE_HOT -> getHot(loadingShow)
            TYPE_NEW -> getNew(loadingShow)
        }
    }

    /**
     * 热销榜
     */
    private fun getHot(loadingShow: Boolean) {
        // With isLoadMore set and pageNum 1, page 2 is requested; pageNum only becomes 2 in
        // onSucceed, so a failed load-more asks for the same page next time.
        httpUtils.get("/centerCore/productMain/hotListByShopId")
                .setParams("pageNumber",(if (isLoadMore) pageNum+1 else pageNum).toString())
                .setParams("pageSize","10")
                .setParams("shopId",shopID)
                .showLoading(loadingShow)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        val hotProductBean = JsonUtils.parseJson(data, BaseProductBean::class.java)
                        val productDataList = hotProductBean.resultObject.rows
                        // The empty view appears only for an empty first page from a fresh load or
                        // refresh; an empty load-more page hides it because earlier rows remain.
                        if (pageNum == 1 && !isLoadMore && isEmpty(productDataList)) {
                            productListDetails_empty.visibility = View.VISIBLE
                        } else {
                            productListDetails_empty.visibility = View.GONE
                        }
                        if (notEmpty(productDataList)) {
                            productList.addAll(productDataList)
                        }
                        setProductAdapter()
                        // records is compared as the total row count: with records 23, pages of
                        // 10, 10 and 3 bring the list to 23 and stop further load-more, and
                        // resetNoMoreData re-enables it while rows are still missing.
                        if (productList.size >= hotProductBean.resultObject.records) {
                            productListDetails_refLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            productListDetails_refLayout.resetNoMoreData()
                        }
                        // Advances pageNum only for a load-more; the first load and refresh stay
                        // on page 1.
                        if (isLoadMore) pageNum++
                    }

                    override fun onError(error: String?) {
                        super.onError(error)
                        // On failure the empty view and no-more-data state apply only when nothing
                        // is listed; existing rows stay and load-more remains available.
                        if (productList.isEmpty()) {
                            productListDetails_empty.visibility = View.VISIBLE
                            productListDetails_refLayout.finishLoadMoreWithNoMoreData()
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Cleared whether the request succeeded or failed, so the next load-more
                        // gesture can start, and both the load-more and refresh spinners are
                        // stopped.
                        isLoadMore = false
                        productListDetails_refLayout.finishLoadMore()
                        productListDetails_refLayout.finishRefresh()
                    }
                })
    }

    /**
     * Same paging, empty-view and no-more-data handling as getHot, against the new-arrival
     * endpoint.
     */
    private fun getNew(loadingShow: Boolean) {
        httpUtils.get("/centerCore/productMain/getNewProductListMainByShopId")
                .setParams("pageNumber",(if (isLoadMore) pageNum+1 else pageNum).toString())
                .setParams("pageSize","10")
                .setParams("shopId",shopID)
                .showLoading(loadingShow)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        val newProductBean = JsonUtils.parseJson(data, BaseProductBean::class.java)
                        val productDataList = newProductBean.resultObject.rows
                        if (pageNum == 1 && !isLoadMore && isEmpty(productDataList)) {
                            productListDetails_empty.visibility = View.VISIBLE
                        } else {
                            productListDetails_empty.visibility = View.GONE
                        }
                        if (notEmpty(productDataList)) {
                            productList.addAll(productDataList)
                        }
                        setProductAdapter()
                        if (productList.size >= newProductBean.resultObject.records) {
                            productListDetails_refLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            productListDetails_refLayout.resetNoMoreData()
                        }
                        if (isLoadMore) pageNum++
                    }

                    override fun onError(error: String?) {
                        super.onError(error)
                        if (productList.isEmpty()) {
                            productListDetails_empty.visibility = View.VISIBLE
                            productListDetails_refLayout.finishLoadMoreWithNoMoreData()
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        isLoadMore = false
                        productListDetails_refLayout.finishLoadMore()
                        productListDetails_refLayout.finishRefresh()
                    }
                })
    }

    private fun setProductAdapter() {
        // The adapter is created once, in the mode isGrid currently selects. reSetList may have replaced
        // productList, so the current list is passed on every later call.
        if (productAdapter == null) {
            productAdapter = ProductMultipleLayoutAdapter(this@ProductListDetailsActivity,productList)
            if (isGrid) productAdapter?.setItemViewType(ProductMultipleLayoutAdapter.TYPE_GRID)
            productListDetails_recycler.layoutManager = if (isGrid) gridManager else linearManager
            productListDetails_recycler.adapter = productAdapter
        } else {
            productAdapter?.refreshItem(productList)
        }
    }

    private fun loadPtr() {
        // Auto load-more is off, so the next page is fetched only through the load-more gesture
        // handled below.
        productListDetails_refLayout.setEnableAutoLoadMore(false)
        productListDetails_refLayout.setEnableLoadMore(true)
        productListDetails_refLayout.setOnRefreshListener {
            // Paging state and the list are reset first, so the following request fetches page 1
            // and its rows replace, rather than extend, the shown ones.
            reSetList()
            getData(false)
        }
        productListDetails_refLayout.setOnLoadMoreListener {
            // Ignores a load-more while one is already in flight.
            if (!isLoadMore) {
                isLoadMore = true
                getData(false)
            }
        }
    }

    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        // A new list is assigned rather than clearing the old one; setProductAdapter hands it to
        // the adapter through refreshItem on the next success.
        productList = ArrayList()
    }
}

/*
 * Lets the user pick products from a paged, searchable server list for one group and shop, and
 * returns the selection to the caller as JSON. initView reads groupID and shopID from the intent
 * and starts the first fetch. getProduct appends each page to productList, and setProductAdapter
 * pushes that list into the recycler adapter and into DialogMgAddProduct. The dialog holds the
 * chosen products, which the bottom buttons either show or send back. Paging state is shared
 * through pageNum, isLoadMore and productList, and both search and pull-to-refresh reset the list
 * and page before fetching again.
 */
package com.dorvazo.cailgou.ui_mg

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.MgAddProductListAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.PlaceProductChoseBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.weight.dialog.DialogMgAddProduct
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.xutils.view.annotation.Event

class AddProductActivity : BaseActivity() {
    private var dialogAddProduct: DialogMgAddProduct? = null
    /**
     * Set while a load-more request is in flight; it makes getProduct ask for pageNum + 1, and
     * onFinish clears it.
     */
    private var isLoadMore = false
    private var productListAdapter: MgAddProductListAdapter? = null
    private var groupID = ""
    private var shopID = ""
    private var productList: MutableList<PlaceProductChoseBean.ResultObjectBean.RowsBean> = ArrayList()
    private var keyword = ""
    /**
     * Last page successfully loaded, starting at 1; it only advances after a load-more page
     * arrives.
     */
    private var pageNum = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_product)
        setStatusBarColor(this)
        initView()
    }

    @Event(value = [R.id.includeTitle_back, R.id.mgAddProduct_boomConfirm, R.id.mgAddProduct_boomShowDialog])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> finish()
            R.id.mgAddProduct_boomConfirm -> {
                // Both confirm and show-dialog refuse to continue until the dialog holds a chosen
                // product.
                if (isEmpty(dialogAddProduct?.choseProduct)) {
                    toast("请选择商品")
                    return
                }
                val intent = Intent()
                // The caller receives the chosen products serialized to JSON under
                // "selectProductJson".
                intent.putExtra("selectProductJson", JsonUtils.Object2Json(dialogAddProduct?.choseProduct))
                setResult(RESULT_OK, intent)
                finish()
            }
            R.id.mgAddProduct_boomShowDialog -> if (isEmpty(dialogAddProduct?.choseProduct)) {
                toast("请选择商品")
                return
            } else dialogAddProduct?.show()
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "添加商品"
        loadPtr()
        dialogAddProduct = DialogMgAddProduct(this)
        // groupID and shopID must both be non-empty, or no fetch runs and only an error toast is
        // shown.
        if (intent != null) {
            groupID = intent?.getStringExtra("groupID")!!
            shopID = intent?.getStringExtra("shopID")!!
            if (notEmpty(groupID) && notEmpty(shopID)) {
                getProduct(true)
            } else {
                toast("商品信息获取失败")
            }
        }
        // Returning false lets the default editor action handling continue after the search.
        findViewById<EditText>(R.id.mgAddProduct_searchEdit).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = findViewById<EditText>(R.id.mgAddProduct_searchEdit).text.toString()
                // A new keyword restarts paging at page 1 with a fresh list, so old results are
                // not mixed with the new ones.
                pageNum = 1
                productList = ArrayList()
                getProduct(true)
            }
            false
        }
    }

    private fun getProduct(loadingShow: Boolean) {
        // Requests 20 rows per page. During load-more it asks for the page after pageNum (pageNum
        // 2 requests page 3) without changing pageNum until the request succeeds.
        httpUtils?.get("/centerCore/productMain/saleProductList")!!
                .setParams("pageNumber", (if (isLoadMore) pageNum + 1 else pageNum).toString() + "")
                .setParams("pageSize", "20")
                .setParams("gradeId", groupID)
                .setParams("shopId", shopID)
                .setParams("keyword", keyword)
                .setParams("groupIsRetail", "D")
                .setParams("isQueryEventProduct", "N")
                .setParams("type", "1")
                .showLoading(loadingShow)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        val productBean = JsonUtils.parseJson(data, PlaceProductChoseBean::class.java)
                        val productDataList = productBean.resultObject.rows
                        if (notEmpty(productDataList)) productList.addAll(productDataList)
                        // The empty view appears only for an empty first page outside load-more;
                        // an empty later page keeps the rows already shown.
                        if (pageNum == 1 && !isLoadMore && isEmpty(productDataList)) findViewById<View>(R.id.mgAddProduct_empty).visibility = View.VISIBLE else findViewById<View>(R.id.mgAddProduct_empty).visibility = View.GONE
                        setProductAdapter()
                        // Paging stops once the collected count reaches the server's records
                        // total. With 45 records, pages of 20, 20 and 5 bring the size to 45, and
                        // further load-more is disabled.
                        if (productList.size >= productBean.resultObject.records) {
                            findViewById<SmartRefreshLayout>(R.id.mgAddProduct_refLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.mgAddProduct_refLayout).resetNoMoreData()
                        }
                        // Incrementing only here keeps pageNum on the last page that actually
                        // arrived, so a failed load-more retries the same page.
                        if (isLoadMore)
                            pageNum++
                    }

                    override fun onError(error: String) {
                        super.onError(error)
                        // An error keeps the rows already loaded; only an empty list shows the
                        // empty view and stops load-more.
                        if (productList.isEmpty()) {
                            findViewById<View>(R.id.mgAddProduct_empty).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.mgAddProduct_refLayout).finishLoadMoreWithNoMoreData()
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // onSucceed reads isLoadMore, so the flag is reset here at the end of the
                        // request rather than when the request is sent. Both the refresh and
                        // load-more indicators are closed on every outcome.
                        isLoadMore = false
                        findViewById<SmartRefreshLayout>(R.id.mgAddProduct_refLayout).finishLoadMore()
                        findViewById<SmartRefreshLayout>(R.id.mgAddProduct_refLayout).finishRefresh()

                    }
                })
    }

    private fun setProductAdapter() {
        if (productListAdapter == null) {
            // On first creation the adapter and dialog share productList. Later calls pass the
            // current list through setList, because resets assign productList a new object.
            productListAdapter = MgAddProductListAdapter(this, productList, dialogAddProduct)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.mgAddProduct_recycler).layoutManager = productManager
            findViewById<RecyclerView>(R.id.mgAddProduct_recycler).adapter = productListAdapter
        } else productListAdapter!!.setList(productList)
        // The dialog is handed the adapter again after every page.
        dialogAddProduct?.setChoseProductAdapter(productListAdapter)
    }

    fun setBoomData(num: Double) {
        // Shows num, formatted by NumUtils.getDoubleStr, in the bottom count text.
        findViewById<TextView>(R.id.mgAddProduct_boomProductNum).text = NumUtils.getDoubleStr(num)
    }

    private fun loadPtr() {
        // Load-more only runs when the user pulls up, not automatically at the end of the list.
        findViewById<SmartRefreshLayout>(R.id.mgAddProduct_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.mgAddProduct_refLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.mgAddProduct_refLayout).setOnRefreshListener(OnRefreshListener { refreshLayout ->
            reSetList()
            getProduct(false)
        })
        findViewById<SmartRefreshLayout>(R.id.mgAddProduct_refLayout).setOnLoadMoreListener(OnLoadMoreListener {
            // The guard drops a second load-more while one is still running.
            if (!isLoadMore) {
                isLoadMore = true
                getProduct(false)
            }
        })
    }

    /**
     * Clears all paging state before a refresh fetch, so the next response fills a new list from
     * page 1.
     */
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        productList = ArrayList()
    }
}

/*
 * Lets the user pick one product from a paged, searchable server list and returns it merged into
 * the warehouse entry data handed in by the caller. initView parses the caller's
 * "warehouseAddData" JSON into warehouseAddBean. getProduct fetches pages into productList, and
 * setProductAdapter binds that list to the RecyclerView. Pull to refresh and the search key both
 * reset pageNum and replace productList before fetching, while pulling up fetches the next page
 * and appends it. Tapping a row's choose text runs confirmChose, which adds the product or bumps
 * its count, serializes the bean back under the same key as the activity result, and finishes.
 */
package com.dorvazo.cailgou.ui_mg

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.StockProductChoseBean
import com.dorvazo.cailgou.bean.WarehouseAddBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.xutils.view.annotation.Event

class StockChoseProductActivity : BaseActivity() {

    /**
     * Created on the first successful load and reused afterwards, so later loads only swap its
     * list.
     */
    private var productAdapter: ChoseProductAdapter? = null
    /**
     * Accumulates every loaded page. Refresh and search assign a new list here instead of clearing
     * this one, and setProductAdapter hands the new list to the adapter.
     */
    private var productList: MutableList<StockProductChoseBean.ResultObjectBean.RowsBean> = ArrayList()
    private var keyword = ""
    /**
     * Last page loaded successfully. A load-more request asks for pageNum + 1, and pageNum only
     * moves forward once that page arrives.
     */
    private var pageNum = 1
    /**
     * Set while a load-more request is in flight, so repeated pull-up gestures don't start a
     * second request. It also decides whether the request asks for the next page.
     */
    private var isLoadMore = false

    /**
     * Holds the inbound list received from the caller; it starts empty and is replaced in initView
     * when the intent carries data.
     */
    private var warehouseAddBean = WarehouseAddBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_chose_product)
        setStatusBarColor(this)
        initView()
        getProduct()
    }

    @Event(R.id.includeTitle_back)
    private fun onClick(view: View) {
        when (view.id) {
            R.id.includeTitle_back -> this.finish()
        }
    }

    private fun getProduct() {
        val postDataOb = JSONObject()
        postDataOb["keyword"] = keyword
        // With pageNum 1, a load more sends page 2, while a refresh or search sends page 1.
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = 20

        httpUtils.post("/centerCore/productMain/getMchAllPro").setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onFinish() {
                        super.onFinish()
                        // Clears the load-more flag whatever the outcome and stops both the
                        // refresh and load-more indicators, so neither spinner stays up.
                        isLoadMore = false
                        findViewById<SmartRefreshLayout>(R.id.stockChoseProduct_refLayout).finishLoadMore()
                        findViewById<SmartRefreshLayout>(R.id.stockChoseProduct_refLayout).finishRefresh()
                    }

                    override fun onError(error: String) {
                        super.onError(error)
                        // On failure the empty view is shown only when nothing is displayed yet; a
                        // failed load more leaves the loaded rows visible.
                        if (productAdapter == null || productAdapter!!.data.isEmpty()) {
                            findViewById<DrawableCenterTopTextView>(R.id.stockChoseProduct_empty).visibility = View.VISIBLE
                        }
                        findViewById<SmartRefreshLayout>(R.id.stockChoseProduct_refLayout).finishLoadMore()
                    }

                    override fun onSucceed(data: String) {
                        // rows is checked with notEmpty before appending, so an empty page adds
                        // nothing to the list.
                        val productBean= JsonUtils.parseJson(data, StockProductChoseBean::class.java) as StockProductChoseBean
                        val productDataList = productBean.resultObject.rows
                        if (notEmpty(productDataList)) {
                            productList.addAll(productDataList)
                        }
                        // The empty view appears only when no rows are loaded. An empty later page
                        // keeps the rows already loaded on screen.
                        if (productList.isEmpty()) {
                            findViewById<DrawableCenterTopTextView>(R.id.stockChoseProduct_empty).visibility = View.VISIBLE
                        } else {
                            findViewById<DrawableCenterTopTextView>(R.id.stockChoseProduct_empty).visibility = View.GONE
                        }

                        setProductAdapter()

                        // records is the total the server reports. With 45 records and pages of
                        // 20, the list grows to 20, 40, then 45, and only at 45 is load more
                        // marked as having no more data; resetNoMoreData re-enables it after a
                        // refresh or search shrinks the list again.
                        if (productList.size >= productBean.resultObject.records) {
                            findViewById<SmartRefreshLayout>(R.id.stockChoseProduct_refLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.stockChoseProduct_refLayout).resetNoMoreData()
                        }

                        // pageNum advances only after a load-more page succeeds, so a failed load
                        // more asks for the same page next time.
                        if (isLoadMore) {
                            pageNum++
                        }
                    }
                })
    }

    /**
     * The first call builds the adapter with a vertical LinearLayoutManager. Later calls pass the
     * current productList, which may be a new list after a refresh or search.
     */
    private fun setProductAdapter() {
        if (productAdapter == null) {
            productAdapter = ChoseProductAdapter(productList)
            val productManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.stockChoseProduct_recycler).layoutManager = productManager
            findViewById<RecyclerView>(R.id.stockChoseProduct_recycler).adapter = productAdapter
        } else if (productAdapter!=null) {
            productAdapter!!.setList(productList)
        }
    }

    /**
     * Binds each product row; the choose text on every row calls confirmChose with that row's
     * bean.
     */
    private inner class ChoseProductAdapter
    (
            data: List<StockProductChoseBean.ResultObjectBean.RowsBean>
    ) : BaseQuickAdapter<StockProductChoseBean.ResultObjectBean.RowsBean,
            BaseViewHolder>(R.layout.item_mg_chose_product, data as MutableList<StockProductChoseBean.ResultObjectBean.RowsBean>) {

        override fun convert(holder: BaseViewHolder, bean: StockProductChoseBean.ResultObjectBean.RowsBean) {
            val productImage = holder.getView<ImageView>(R.id.itemChoseProductImage)
            val choseText = holder.getView<TextView>(R.id.itemChoseProduct_choseText)

            // Optional fields are hidden on every bind and shown again below only when the bean
            // has a value, so a recycled row never keeps another product's unit or alias.
            holder.setVisible(R.id.itemChoseProductPromotion, false)
            holder.setGone(R.id.itemChoseProductAlisa, true)
            holder.setGone(R.id.itemChoseProductMarketPrice, true)
            holder.setGone(R.id.itemChoseProductUnit, true)

            // 商品名称和品牌名称
            var productName = bean.proName
            // The brand is prefixed in brackets, so brand "A" with name "B" displays as "[A]B".
            if (notEmpty(bean.proBrandName)) {
                productName = "[" + bean.proBrandName + "]" + productName
            }
            holder.setText(R.id.itemChoseProductName, productName)

            // 规格
            val productSpec = bean.specification
            holder.setText(R.id.itemChoseProductSpec, "规格：" + bean.specification)

            // 单位
            if (notEmpty(bean.unitName)) {
                holder.setGone(R.id.itemChoseProductUnit, false)
                holder.setText(R.id.itemChoseProductUnit, "计量单位：" + bean.unitName)
            }

            // 简称
            if (notEmpty(bean.proAlias)) {
                holder.setGone(R.id.itemChoseProductAlisa, false)
                holder.setText(R.id.itemChoseProductAlisa, "[" + bean.proAlias + "]")
            }

            // 图片
            Glide.with(context).load(AppConfig.qiUrl(bean.proMainImage))
                    .apply(RequestOptions().placeholder(R.drawable.product_image_empty).error(R.drawable.product_image_empty))
                    .into(productImage)

            choseText.setOnClickListener {
                confirmChose(bean)
            }
        }
    }

    /****
     * 确认添加
     */
    private fun confirmChose(choseProductBean: StockProductChoseBean.ResultObjectBean.RowsBean) {
        val bandName = choseProductBean.proBrandName
        val bandinId = choseProductBean.proBrandId
        val productId = choseProductBean.proId
        val manufacturer = choseProductBean.proManufacturersName
        val productName = choseProductBean.proName
        val specId = choseProductBean.specificationId
        val specName = choseProductBean.specification
        val unitId = choseProductBean.unitId
        val unitName = choseProductBean.unitName
        val image = choseProductBean.proMainImage
        val price = choseProductBean.price
        val specUnitID = choseProductBean.proSpecUnitId

        // Maps the chosen row's fields onto a new inbound entry. The id used for duplicate
        // detection is proSpecUnitId, and the cost price starts at 0.0.
        val productBean = WarehouseAddBean.InboundListBean()
        productBean.entryProductBandin = bandName
        productBean.entryProductBandinId = bandinId
        productBean.entryProductId = productId
        productBean.entryProductManufacturer = manufacturer
        productBean.entryProductName = productName
        productBean.entryProductSpecId = specId
        productBean.entryProductSpecName = specName
        productBean.entryProductUnitId = unitId
        productBean.entryProductUnitName = unitName
        productBean.proImage = image
        productBean.id = specUnitID

        productBean.entryProductCostPrice = 0.0

        // An entry with the same id already in the list has its entryProductNum raised by one
        // instead of being added again. Choosing the same product twice therefore yields one entry
        // with a higher count.
        var isExist = false
        val size = warehouseAddBean.inboundList.size
        if (size > 0) {
            for (i in 0 until size) {
                if (warehouseAddBean.inboundList[i].id == productBean.id) {
                    isExist = true
                    warehouseAddBean.inboundList[i].entryProductNum = warehouseAddBean.inboundList[i].entryProductNum + 1
                    break
                }
            }
        }

        if (!isExist) {
            warehouseAddBean.inboundList.add(productBean)
        }

        // The whole bean, existing entries included, goes back under the same "warehouseAddData"
        // key it arrived with, so the caller can replace its copy with it.
        val intent = Intent()
        intent.putExtra("warehouseAddData", JsonUtils.Object2Json(warehouseAddBean))
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "选择商品"

        loadPtr()

        // The search key resets paging and starts a fresh list with the typed keyword; returning
        // false leaves the action unconsumed.
        findViewById<EditText>(R.id.stockChoseProduct_searchEdit).setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_SEARCH) {
                keyword = findViewById<EditText>(R.id.stockChoseProduct_searchEdit).text.toString()
                pageNum =1
                productList = ArrayList()
                getProduct()
            }
            false
        }

        // The caller's JSON replaces the empty default bean, so confirmChose merges into the
        // entries the caller already had.
        if (intent != null) {
            val warehouseAddData = intent.getStringExtra("warehouseAddData")
            warehouseAddBean = JsonUtils.parseJson(warehouseAddData, WarehouseAddBean::class.java) as WarehouseAddBean
        }
    }

    private fun loadPtr() {
        // Auto load more is off, so the next page loads only when the user pulls up. The load-more
        // listener ignores pulls while isLoadMore is already set.
        findViewById<SmartRefreshLayout>(R.id.stockChoseProduct_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.stockChoseProduct_refLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.stockChoseProduct_refLayout).setOnRefreshListener {
            // Refresh clears the load-more flag and starts again at page 1 with a new list,
            // keeping the current keyword.
            isLoadMore = false
            pageNum = 1
            productList = ArrayList()
            getProduct()
        }
        findViewById<SmartRefreshLayout>(R.id.stockChoseProduct_refLayout).setOnLoadMoreListener {
            if (!isLoadMore) {
                isLoadMore = true
                getProduct()
            }
        }
    }
}

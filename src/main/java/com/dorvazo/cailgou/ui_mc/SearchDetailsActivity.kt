/*
 * Hosts a product search screen: typing fetches keyword suggestions, and submitting a term (from
 * the keyboard, a suggestion or a history chip) saves it to local history and loads products and
 * brands for it. Product results are paged through a pull-to-refresh layout, sorted by the
 * sortWord code and filtered by the brand names collected from the drawer. Every new query goes
 * through reSetList before getProduct, which resets paging and swaps in a fresh list instance.
 * Responses aimed at an older list instance are then ignored. The product list can switch between
 * linear and two-column grid layouts, and the drawer is opened only by the brand button.
 */
package com.dorvazo.cailgou.ui_mc

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.BrandDefaultAdapter
import com.dorvazo.cailgou.adapter.ProductMultipleLayoutAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BaseProductBean
import com.dorvazo.cailgou.bean.BrandBean
import com.dorvazo.cailgou.bean.MerchantKeyWordBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_public.CaptureActivity
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.SharedUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yanzhenjie.permission.AndPermission

import kotlinx.android.synthetic.main.activity_search_details.*

import org.xutils.common.util.LogUtil
import org.xutils.view.annotation.Event

/**
 * One screen that keeps the search text, sort order, paging cursor, brand filter and layout mode
 * as mutable fields that the click handlers, refresh listeners and network callbacks all read and
 * write.
 */
class SearchDetailsActivity : BaseActivity() {

    private var productAdapter: ProductMultipleLayoutAdapter? = null
    private var brandAdapter: BrandDefaultAdapter? = null

    /**
     * Replaced, never cleared, by reSetList; getProduct compares instances against it to spot
     * stale responses, so code must not hold on to an old reference.
     */
    private var productList = mutableListOf<BaseProductBean.ResultObjectBean.RowsBean>()
    private var brandList = listOf<BrandBean.BrandBaseBean>()

    private var gridManager: GridLayoutManager? = null
    private var linearManager: LinearLayoutManager? = null

    /**
     * Empty means no sort; otherwise one of saleCountDESC, putawayDateDESC, sellingPriceASC or
     * sellingPriceDESC, sent as-is to the server and mirrored in the header by setDefaultText.
     */
    private var sortWord = ""
    /**
     * Last page already merged into productList; a load-more request asks for pageNum + 1 and only
     * advances it on success.
     */
    private var pageNum = 1
    /**
     * True only while a load-more request is in flight; it both picks the requested page and
     * blocks a second load-more until onFinish clears it.
     */
    private var isLoadMore = false
    private var isProductShow = false
    var keyword = ""
    /**
     * Brand names sent as the brands filter; rebuilt from the checked brands on confirm and
     * emptied on reset.
     */
    private var brandArr = JSONArray()
    /**
     * Tracks the layout mode so the toggle and the first adapter setup in setProduct agree.
     */
    private var isGrid = false

    private var keyWordList = listOf<String>()
    private var keyWordAdapter: KeyWordAdapter? = null
    /**
     * SharedUtils key under which the history is stored as a JSON array string.
     */
    private var searchKey = "commodityKey"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_details)
        setStatusBarColor(this)
        initView()
    }

    /**
     * Cache of the parsed history shown as chips; the chip click handlers index into it.
     */
    private val historyList = ArrayList<String>()
    private fun initView() {
        searchEdit_back.visibility = View.VISIBLE
        searchDetails_historyLayout.visibility = View.GONE
        includeScreen_parentLayout.visibility = View.GONE
        searchDetails_refLayout.visibility = View.GONE
        includeScreen_salesVolume.setTextColor(ContextCompat.getColor(context, R.color.color_1f))
        searchEdit_editText.requestFocus()
        // Locking the drawer closed stops swipe gestures from opening it, while openDrawer from
        // the brand button still works.
        searchDetails_parentDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        linearManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        gridManager = GridLayoutManager(context, 2)
        loadPtr()
        getHistoryData()
        // On the keyboard search action, an empty term only shows a toast; otherwise the term is
        // saved, paging is reset and products and brands are fetched before the suggestion list is
        // hidden.
        searchEdit_editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit_editText.text.toString()
                    if (isEmpty(keyword)) {
                        toast("请输入商品名称")
                        return true
                    }
                    // History is saved before the fetch, so a term is recorded even if the request
                    // later fails.
                    saveHistoryData(keyword)
                    reSetList()
                    getProduct()
                    getBrand()
                    searchDetails_keyWordLayout.visibility = View.GONE
                    searchEdit_cancel.visibility = View.GONE
                    searchEdit_scan.visibility = View.VISIBLE
                    hideKeyBoard()
                }
                return false
            }
        })
        searchEdit_editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Each edit to a non-empty term fires a suggestion request; clearing the field hides
            // the suggestions and swaps the cancel button back to the scan button.
            override fun afterTextChanged(s: Editable) {
                if (isEmpty(searchEdit_editText.text.toString())) {
                    searchDetails_keyWordLayout.visibility = View.GONE
                    searchEdit_cancel.visibility = View.GONE
                    searchEdit_scan.visibility = View.VISIBLE
                } else {
                    getSearchWord(searchEdit_editText.text.toString())
                }
            }
        })
    }

    @Event(value = [R.id.searchEdit_scan, R.id.searchEdit_back, R.id.includeScreen_new, R.id.includeScreen_priceLayout, R.id.includeScreen_salesVolume,
        R.id.includeBrand_confirm, R.id.includeScreen_brandLayout, R.id.includeBrand_reset, R.id.searchDetails_historyClear, R.id.searchEdit_changeBtn,
        R.id.searchEdit_cancel])
    private fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.searchEdit_scan -> goCapture()
            R.id.searchEdit_cancel -> {
                searchEdit_editText.setText("")
                searchDetails_keyWordLayout.visibility = View.GONE
                searchEdit_cancel.visibility = View.GONE
                searchEdit_scan.visibility = View.VISIBLE
                hideKeyBoard()
            }
            R.id.searchEdit_back -> supportFinishAfterTransition()
            R.id.searchEdit_changeBtn -> {
                // Switches the adapter item type and the layout manager together so rows and
                // layout match; if no results have loaded yet, the adapter is null and only the
                // flag and manager change.
                isGrid = if (isGrid) {
                    productAdapter?.setItemViewType(ProductMultipleLayoutAdapter.TYPE_LINEAR)
                    searchDetailsRecycler.setLayoutManager(linearManager)
                    false
                } else {
                    productAdapter?.setItemViewType(ProductMultipleLayoutAdapter.TYPE_GRID)
                    searchDetailsRecycler.setLayoutManager(gridManager)
                    true
                }
            }
            R.id.includeScreen_new -> {
                // Tapping the already active newest or sales sort returns early with no request,
                // whereas the price button always flips between ascending and descending.
                if (sortWord == "putawayDateDESC") return
                sortWord = "putawayDateDESC"
                reSetList()
                getProduct()
                setDefaultText()
            }
            R.id.includeScreen_priceLayout -> {
                // Price flips direction: from sellingPriceASC it goes to sellingPriceDESC, and
                // from any other value, including empty or a different sort, it goes to
                // sellingPriceASC.
                if (sortWord == "sellingPriceASC") {
                    sortWord = "sellingPriceDESC"
                } else sortWord = "sellingPriceASC"
                reSetList()
                getProduct()
                setDefaultText()
            }
            R.id.includeScreen_salesVolume -> {
                if (sortWord == "saleCountDESC") return
                sortWord = "saleCountDESC"
                reSetList()
                getProduct()
                setDefaultText()
            }
            R.id.includeScreen_brandLayout -> searchDetails_parentDrawer.openDrawer(
                Gravity.END
            )
            // Collects the getBranText value of every checked brand into a new array; with none
            // checked the array is empty and the query is unfiltered.
            R.id.includeBrand_confirm -> {
                brandArr = JSONArray()
                for (i in brandList.indices) {
                    if (brandList[i].isCheck()) {
                        brandArr.add(brandList[i].getBranText())
                    }
                }
                reSetList()
                getProduct()
                searchDetails_parentDrawer.closeDrawers()
            }
            // Clearing the filter reloads products from page one and re-requests the brand list
            // for the drawer.
            R.id.includeBrand_reset -> {
                brandArr = JSONArray()
                reSetList()
                getProduct()
                getBrand()
            }
            // Hides the history block and deletes the stored key; the chips are not rebuilt here.
            R.id.searchDetails_historyClear -> {
                searchDetails_historyLayout.visibility = View.GONE
                SharedUtils.removeSharedMethod(searchKey)
            }
        }
    }

    /**
     * The loading dialog stays up while the permission request runs and is dismissed in both the
     * granted and denied branches.
     */
    private fun goCapture() {
        loadingDialog.show()
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted {
                    loadingDialog.dismiss()
                    val i = Intent(context, CaptureActivity::class.java)
                    i.putExtra("KEY_REQUEST_TYPE", "request_shop_cart")
                    startActivity(i)
                }
                .onDenied {
                    loadingDialog.dismiss()
                    toast("请授予扫码必要的权限")
                }
                .start()
    }

    /**
     * Resets all three sort controls to the default color and price icon, then highlights only the
     * control that matches sortWord; an empty or unknown sortWord leaves everything default.
     */
    private fun setDefaultText() {
        includeScreen_salesVolume.setTextColor(ContextCompat.getColor(context, R.color.color_1f))
        includeScreen_new.setTextColor(ContextCompat.getColor(context, R.color.color_1f))
        includeScreen_priceText.setTextColor(ContextCompat.getColor(context, R.color.color_1f))
        includeScreen_priceImage.setImageResource(R.drawable.icon_screen_price_default)
        when (sortWord) {
            "saleCountDESC" -> includeScreen_salesVolume.setTextColor(
                ContextCompat.getColor(context, R.color.themeColor)
            )
            "putawayDateDESC" -> includeScreen_new.setTextColor(
                ContextCompat.getColor(context, R.color.themeColor)
            )
            "sellingPriceDESC" -> {
                includeScreen_priceText.setTextColor(ContextCompat.getColor(context, R.color.themeColor))
                includeScreen_priceImage.setImageResource(R.drawable.icon_screen_price_red_boom)
            }
            "sellingPriceASC" -> {
                includeScreen_priceText.setTextColor(ContextCompat.getColor(context, R.color.themeColor))
                includeScreen_priceImage.setImageResource(R.drawable.icon_screen_price_red_top)
            }
        }
    }

    /**
     * Requests suggestions for the current text; the panel is shown only when the parsed result
     * has a non-empty list, and an error or empty result restores the idle cancel and scan state.
     */
    private fun getSearchWord(keyWord: String) {
        httpUtils.get("/centerCore/productMain/selectPutawayProKeyword")
                .showLoading(false)
                .setParams("keyword", keyWord)
                .setParams("shopId", app.shopID)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onFinish() {
                        super.onFinish()
                    }

                    override fun onError(error: String?) {
                        super.onError(error)
                        searchDetails_keyWordLayout.visibility = View.GONE
                        searchEdit_cancel.visibility = View.GONE
                        searchEdit_scan.visibility = View.VISIBLE
                    }

                    override fun onSucceed(data: String) {
                        val keyWordBean =
                            JsonUtils.parseJson(data, MerchantKeyWordBean::class.java)
                        if (notEmpty(keyWordBean) && notEmpty(keyWordBean.resultObject)) {
                            keyWordList = keyWordBean.resultObject
                            searchDetails_keyWordLayout.visibility = View.VISIBLE
                            searchEdit_cancel.visibility = View.VISIBLE
                            searchEdit_scan.visibility = View.GONE
                            // The adapter and its layout manager are created on the first
                            // non-empty result, and later results just replace the list.
                            if (keyWordAdapter == null) {
                                keyWordAdapter = KeyWordAdapter(keyWordList)
                                searchDetails_keyWordRecycler.setLayoutManager(
                                    LinearLayoutManager(
                                        context,
                                        LinearLayoutManager.VERTICAL,
                                        false
                                    )
                                )
                                searchDetails_keyWordRecycler.setAdapter(keyWordAdapter)
                            } else {
                                keyWordAdapter?.setList(keyWordList)
                            }
                        } else {
                            searchDetails_keyWordLayout.visibility = View.GONE
                            searchEdit_cancel.visibility = View.GONE
                            searchEdit_scan.visibility = View.VISIBLE
                        }
                    }
                })
    }

    /**
     * Switches the screen into result mode and posts one page request built from keyword,
     * sortWord, brandArr and the paging state; callers reset paging via reSetList first when they
     * start a new query.
     */
    fun getProduct() {
        isProductShow = true
        includeScreen_parentLayout.visibility = View.VISIBLE
        searchDetails_refLayout.visibility = View.VISIBLE
        searchEdit_changeBtn.visibility = View.VISIBLE
        searchDetails_historyLayout.visibility = View.GONE
        val postDataOb = JSONObject()
        postDataOb["keyword"] = keyword
        postDataOb["shopId"] = app.shopID
        postDataOb["sortWord"] = sortWord
        // Example: after page 1 has loaded, pageNum is 1 and a load more sends 2; a fresh query
        // sends 1 because isLoadMore is false.
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = 20
        postDataOb["brands"] = brandArr
        // Captures the list instance this request belongs to, so onSucceed can tell whether a
        // newer query has replaced productList in the meantime.
        val requestList = productList
        httpUtils.post("/centerCore/productMain/getAllProductPageAppByShopId")
                .setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    // Runs whether the call succeeds or fails, so the refresh and load-more
                    // spinners always stop and load more is unblocked.
                    override fun onFinish() {
                        super.onFinish()
                        isLoadMore = false
                        searchDetails_refLayout.finishLoadMore()
                        searchDetails_refLayout.finishRefresh()
                    }

                    override fun onError(error: String?) {
                        super.onError(error)
                        // The empty state and the no-more-data footer appear only when nothing at
                        // all has been loaded; a failed later page leaves the current rows alone.
                        if (productList.isEmpty()) {
                            searchDetails_empty.visibility = View.VISIBLE
                            searchDetails_refLayout.finishLoadMoreWithNoMoreData()
                        }
                    }

                    override fun onSucceed(data: String?) {
                        // A response from an earlier query, such as one made before a sort change
                        // or a refresh, is dropped so its rows are not appended to the new
                        // results.
                        if (requestList !== productList) return
                        val productBean =
                            JsonUtils.parseJson(data, BaseProductBean::class.java)
                        val productDataList = productBean.resultObject.rows
                        // The empty view is shown only for an empty first page of a fresh query;
                        // an empty later page keeps the existing rows visible.
                        if (pageNum == 1 && !isLoadMore && isEmpty(productDataList)) {
                            searchDetails_empty.visibility = View.VISIBLE
                        } else {
                            searchDetails_empty.visibility = View.GONE
                        }
                        if (notEmpty(productDataList)) productList.addAll(productDataList)
                        setProduct()
                        // records is compared with the merged count; with records 45, pages of 20,
                        // 20 and 5 bring the size to 45 and the footer switches to no more data.
                        if (productList.size >= productBean.resultObject.records) {
                            searchDetails_refLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            searchDetails_refLayout.resetNoMoreData()
                        }
                        // The page only advances if isLoadMore is still true when onSucceed runs,
                        // so this relies on onSucceed being called before onFinish clears the
                        // flag.
                        if (isLoadMore) ++pageNum
                    }
                })
    }

    /**
     * Later loads pass the current list instance to refreshItem, because reSetList may have
     * replaced the one the adapter was built with.
     */
    private fun setProduct() {
        if (productAdapter == null) {
            // The first load sets up the adapter with the layout that isGrid picks, which the
            // toggle may have changed before it.
            productAdapter = ProductMultipleLayoutAdapter(this, productList)
            productAdapter!!.setItemViewType(if (isGrid) 2 else 1)
            searchDetailsRecycler.setLayoutManager(if (isGrid) gridManager else linearManager)
            searchDetailsRecycler.setAdapter(productAdapter)
        } else {
            productAdapter?.refreshItem(productList)
        }
    }

    /**
     * Fetches the brands matching the keyword for the drawer; only success is handled, so on
     * failure the drawer keeps its previous brands.
     */
    fun getBrand() {
        val postDataOb = JSONObject()
        postDataOb["keyword"] = keyword
        postDataOb["shopId"] = app.shopID
        httpUtils.post("/centerCore/productMain/getAllProductBrand")
                .setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String?) {
                        val productBean = JsonUtils.parseJson(data, BrandBean::class.java)
                        brandList = productBean.getBrandList()
                        setBrandAdapter()
                    }
                })
    }

    /**
     * Fills the drawer's three-column brand grid from brandList.
     */
    private fun setBrandAdapter() {
        if (brandAdapter == null) {
            val brandAdapter = BrandDefaultAdapter(context, brandList)
            val brandManager = GridLayoutManager(context, 3)
            includeBrand_Recycler.setLayoutManager(brandManager)
            includeBrand_Recycler.setAdapter(brandAdapter)
        } else {
            brandAdapter?.setList(brandList)
        }
    }

    /**
     * New terms go to the front of the stored JSON array; a term already present is neither
     * duplicated nor moved, and with no stored history a one-element array is written.
     */
    fun saveHistoryData(text: String) {
        val historyString = SharedUtils.readStringMethod(searchKey, "")
        if (notEmpty(historyString)) {
            val array = JSONArray.parseArray(historyString)
            if (!array.contains(text)) {
                array.add(0, text)
                SharedUtils.writeStringMethod(searchKey, array.toString())
            }
        } else {
            val array = JSONArray()
            array.add(text)
            SharedUtils.writeStringMethod(searchKey, array.toString())
        }
    }

    /**
     * Rebuilds the history chips from storage; with nothing stored the list stays empty and the
     * history block stays hidden.
     */
    private fun getHistoryData() {
        val historyString = SharedUtils.readStringMethod(searchKey, "")
        historyList.clear()
        if (notEmpty(historyString)) {
            historyList.addAll(JSON.parseArray(historyString, String::class.java))
        }
        LogUtil.e("搜索页面返回数据：$historyList")
        if (historyList.size > 0) {
            searchDetails_historyLayout.visibility = View.VISIBLE
            searchDetails_historyData.removeAllViews()
            for (i in historyList.indices) {
                val textView = TextView(context)
                textView.text = historyList[i]
                textView.textSize = 14f
                textView.setPadding(DensityUtils.dip2px(context, 12f), DensityUtils.dip2px(context, 6f), DensityUtils.dip2px(context, 12f), DensityUtils.dip2px(context, 6f))
                textView.setBackgroundResource(R.drawable.shape_d9_line_4)
                // Each chip captures its index i and runs the product and brand fetch for that
                // entry.
                textView.setOnClickListener {
                    keyword = historyList[i]
                    getProduct()
                    getBrand()
                }
                searchDetails_historyData.addView(textView)
            }
        }
    }

    /**
     * Auto load more is off, so the next page loads only on an explicit pull-up; a refresh resets
     * paging and reloads products and brands.
     */
    private fun loadPtr() {
        searchDetails_refLayout.setEnableAutoLoadMore(false)
        searchDetails_refLayout.setEnableLoadMore(true)
        searchDetails_refLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                reSetList()
                getProduct()
                getBrand()
            }
        })
        searchDetails_refLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Ignores a pull-up while a load-more request is still pending, which keeps a page
                // from being requested twice.
                if (!isLoadMore) {
                    isLoadMore = true
                    getProduct()
                }
            }
        })
    }

    /**
     * Resets paging for a new query; the list is swapped for a new instance, not cleared, so
     * in-flight responses fail the instance check in onSucceed.
     */
    fun reSetList() {
        isLoadMore = false
        pageNum = 1
        productList = ArrayList<BaseProductBean.ResultObjectBean.RowsBean>()
    }

    /**
     * Inner class so a tapped suggestion can drive the activity's search fields and fetch methods
     * directly.
     */
    inner class KeyWordAdapter(data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_merchant_key_word, data as MutableList<String>?) {
        override fun convert(holder: BaseViewHolder, bean: String) {
            val keyWordText = holder.getView<TextView>(R.id.itemMerchantKeyWordText)
            keyWordText.setText(bean)
            keyWordText.setOnClickListener {
                // Clearing the field fires afterTextChanged with empty text, which also hides the
                // suggestion panel, before the tapped word is searched.
                searchEdit_editText.setText("")
                keyword = bean
                saveHistoryData(keyword)
                reSetList()
                getProduct()
                getBrand()
                searchDetails_keyWordLayout.visibility = View.GONE
                searchEdit_cancel.visibility = View.GONE
                searchEdit_scan.visibility = View.VISIBLE
                hideKeyBoard()
            }
        }
    }

}

/*
 * Lets a manager search the products of one of their shops. It switches between an on-sale list
 * and an off-shelf list; on-sale products can also be filtered by grade and brand and sorted by
 * sales, newest or price. The starting shop, keyword, list type and grade come from the launching
 * intent, and the shop and grade names are filled in once their lists arrive. Every filter change
 * calls clearList and then a fetch, so the rows, page number and load-more flag restart together.
 * Each successful response appends rows, redraws the list and sets the refresh layout's
 * no-more-data state from the server's record count.
 */
package com.dorvazo.cailgou.ui_mg

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.BrandDefaultAdapter
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BrandBean
import com.dorvazo.cailgou.bean.ManageShopBean
import com.dorvazo.cailgou.bean.ManageShopGradeBean
import com.dorvazo.cailgou.bean.MgProductBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.SpannableUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.dorvazo.cailgou.weight.dialog.DialogShopPicker
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.xutils.view.annotation.Event

/**
 * Screen state lives in the fields below and is shared by the request callbacks. shopID, gradeId,
 * keyword, brandArr and switchs shape each request, while productList, pageNum and isLoadMore
 * track paging.
 */
@Deprecated(message = "搜索提外面取了")
class MgProductSearchActivity : BaseActivity() {
    /**
     * Shops from getShopList. It stays empty until that request returns, and showShopList fetches
     * again if it is still empty when the picker is opened.
     */
    private var shopList: List<ManageShopBean.ResultObjectBean> = listOf()
    /**
     * Shop whose products are listed, so getDataList does nothing while it is empty. It is set
     * from the intent and replaced when a shop is picked.
     */
    private var shopID: String = ""
    /**
     * Grades of the current shop, replaced on every getShopGrade response. The grade picker
     * refuses to open while it is empty.
     */
    private var shopGradeList: List<ManageShopGradeBean.ResultObjectBean> = listOf()
    /**
     * Brands from the last getSaleBrand response. Their isCheck flags decide which names the
     * confirm button puts into brandArr.
     */
    private var brandList: List<BrandBean.BrandBaseBean> = listOf()

    /**
     * CategoryProductAdapter also reads this to decide whether a row shows an online price.
     */
    private var getType = 1//1，在售 2下架
    /**
     * True only while a load-more request is pending. While true, requests ask for pageNum + 1;
     * onFinish and clearList set it back to false.
     */
    var isLoadMore = false   //是否加载更多
    /**
     * Rows appended across pages. clearList swaps in a new list rather than emptying this one, so
     * setRightProduct must hand the adapter the current list.
     */
    private var productList = mutableListOf<MgProductBean.ResultObjectBean.RowsBean>()
    private var productAdapter: CategoryProductAdapter? = null

    private var brandAdapter: BrandDefaultAdapter? = null
    /**
     * Rebuilt only by the brand confirm button. The brand filter therefore survives clearList,
     * shop changes, grade changes and sort changes.
     */
    private var brandArr = JSONArray()//品牌list
    var gradeId: String = ""
    var keyword: String = ""

    /**
     * Last page already appended, starting at 1. A load-more requests pageNum + 1, and pageNum is
     * advanced only on success, so a failed load-more asks for the same page next time.
     */
    var pageNum = 1
    var pageSize: String = ""
    /**
     * Sort key sent with on-sale requests: saleCountDESC, putawayDateDESC, sellingPriceASC or
     * sellingPriceDESC. setDefaultText highlights the matching control, and clearList does not
     * reset it.
     */
    var switchs: String = "saleCountDESC"

    /**
     * getShopList only sends its request here. Its callback compares the shops with the shopID
     * that initView reads from the intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mg_product_search)
        setStatusBarColor(this)
        getShopList()
        initView()
    }

    /**
     * Wires the controls, then applies the intent. For getType 1 it loads grades and products
     * directly; for any other value it checks the off-shelf button and leaves loading to the group
     * listener.
     */
    private fun initView() {
        findViewById<View>(R.id.includeBrand_confirmBtn).setBackgroundResource(R.drawable.selector_blue_line_4)
        // Locked closed so the brand drawer cannot be swiped open; it opens only through the brand
        // filter button.
        findViewById<DrawerLayout>(R.id.mgProductList_parentDrawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        loadPtr()
        // Any switch between the two lists hides the level chooser and the sort bar, shows them
        // again only for on-sale, then restarts paging and reloads.
        findViewById<RadioGroup>(R.id.mgProductList_group).setOnCheckedChangeListener { _, checkedId ->
            findViewById<View>(R.id.mgProductList_choseLevelLayout).visibility = View.GONE
            findViewById<View>(R.id.includeScreen_parentLayout).visibility = View.GONE
            when (checkedId) {
                R.id.mgProductList_onShelfRadio -> {//在售产品
                    findViewById<View>(R.id.includeScreen_parentLayout).visibility = View.VISIBLE
                    findViewById<View>(R.id.mgProductList_choseLevelLayout).visibility = View.VISIBLE
                    getType = 1
                }
                R.id.mgProductList_offShelfRadio -> {//下架产品
                    getType = 2
                }
            }
            clearList()
            getDataList()
        }
        if (intent != null) {
            // A missing getType extra falls back to 1, the on-sale list.
            getType = intent.getIntExtra("getType", 1)
            shopID = intent.getStringExtra("shopID")!!
            keyword = intent.getStringExtra("keyword")!!
            if (getType == 1) {
                // gradeId is read only for on-sale. getShopGrade then labels it once the grades
                // arrive.
                gradeId = intent.getStringExtra("gradeId")!!
                getShopGrade()
                getDataList()
            } else {
                // When this changes the selection, it fires the group listener above, which sets
                // getType to 2, clears the list and loads. Nothing else here starts the off-shelf
                // load.
                findViewById<RadioButton>(R.id.mgProductList_offShelfRadio).isChecked = true
            }
        }
    }

    //店铺列表
    private fun getShopList() {
        httpUtils.get("/centerCore/productMain/selectUserManagerShop")
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        val manageShop = JsonUtils.parseJson(data, ManageShopBean::class.java)
                        shopList = manageShop.resultObject
                        // Only the label of the shop matching shopID is set, and the first match
                        // wins. With no match, the label is left as it was.
                        if (notEmpty(shopID) && shopList.size > 0) {
                            for (i in shopList.indices) {
                                if (shopID == shopList[i].id) {
                                    findViewById<TextView>(R.id.mgProductList_choseShopText).text = shopList[i].shopName
                                    break
                                }
                            }
                        }
                    }
                })
    }

    //选择店铺
    private fun showShopList(showText: TextView, gradeText: TextView) {
        // An empty list may mean the earlier request failed or has not returned yet. The request
        // is sent again, and the user must tap again once it arrives.
        if (isEmpty(shopList)) {
            toast("暂无店铺信息")
            getShopList()
            return
        }
        val strList: MutableList<String?> = ArrayList()
        for (i in shopList.indices) {
            if (isEmpty(shopList[i])) {
                continue
            }
            strList.add(shopList[i].shopName)
        }
        // Uses the same notEmpty test as the name loop above, which keeps this list's order and
        // length equal to the names passed to the picker.
        val shownShopList = shopList.filter { notEmpty(it) }
        DialogShopPicker(context)
                .setData(strList, object : DialogShopPicker.OnConfirmClickListener() {
                    override fun confirm(position: Int) {
                        // position indexes the shops shown, which skip the empty entries.
                        showText.text = shownShopList[position].shopName
                        //清空原有分级ID
                        gradeText.text = ""
                        // The old grade belongs to the previous shop, so it is dropped before
                        // grades and products are fetched for the new one. getShopGrade then finds
                        // no gradeId to label.
                        gradeId = ""
                        shopID = shownShopList[position].id
                        //获取该店铺分级
                        getShopGrade()
                        // Paging restarts so the new shop's rows replace the old ones instead of
                        // being appended after them.
                        clearList()
                        getDataList()
                    }
                }).showPicker()
    }

    //获取店铺级别
    fun getShopGrade() {
        // Fetches the grades of shopID and replaces shopGradeList even when the response is empty.
        // It labels the grade text only when gradeId matches one of the grades.
        httpUtils.get("/centerCore/productMain/get/shop/grade")
                .setParams("shopId", shopID)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        val shopGradeBean = JsonUtils.parseJson(data, ManageShopGradeBean::class.java)
                        shopGradeList = shopGradeBean.resultObject
                        if (notEmpty(gradeId) && shopGradeList.size > 0) {
                            for (i in shopGradeList.indices) {
                                if (gradeId == shopGradeList[i].id) {
                                    findViewById<TextView>(R.id.mgProductList_choseLevelText)
                                            .text = shopGradeList[i].groupName
                                    break
                                }
                            }
                        }
                    }
                })
    }

    //选择级别
    private fun showShopGradeList(showText: TextView) {
        // Checks run in order: no shops at all, then no shop chosen with no grades, then a chosen
        // shop with no grades. Each case shows its own toast and opens nothing.
        if (isEmpty(shopList)) {
            toast("店铺信息获取失败")
            return
        }
        if (isEmpty(shopID) && isEmpty(shopGradeList)) {
            toast("请选择店铺")
            return
        }
        if (isEmpty(shopGradeList)) {
            toast("暂无该店铺分级信息")
            return
        }
        val strList: MutableList<String?> = ArrayList()
        for (i in shopGradeList.indices) {
            if (isEmpty(shopGradeList[i])) {
                continue
            }
            strList.add(shopGradeList[i].groupName)
        }
        val shownGradeList = shopGradeList.filter { notEmpty(it) }
        DialogShopPicker(context)
                .setData(strList, object : DialogShopPicker.OnConfirmClickListener() {
                    override fun confirm(position: Int) {
                        showText.text = shownGradeList[position].groupName
                        // Picking a grade keeps shopID and the brand filter and restarts paging
                        // from page 1.
                        gradeId = shownGradeList[position].id
                        clearList()
                        getDataList()
                    }
                }).setTitle("请选择分级")
                .showPicker()
    }

    /**
     * The xUtils annotation routes clicks on these ids to onClick. A new clickable view needs its
     * id added both here and to the when below.
     */
    @Event(
        R.id.mgProductList_back,
        R.id.mgProductList_choseShopLayout,
        R.id.mgProductList_choseLevelLayout,
        R.id.includeScreen_brandLayout,
        R.id.includeScreen_newLayout,
        R.id.includeScreen_priceLayout,
        R.id.includeScreen_Produces,
        R.id.includeBrand_confirmBtn,
        R.id.includeBrand_dismissView
    )
    private fun onClick(v: View) {
        when (v.id) {
            R.id.mgProductList_back -> finish()
            //选择店铺
            R.id.mgProductList_choseShopLayout -> {
                val showText = findViewById<TextView>(R.id.mgProductList_choseShopText)
                val gradeText = findViewById<TextView>(R.id.mgProductList_choseLevelText)
                showShopList(showText, gradeText)
            }
            //选择分级
            R.id.mgProductList_choseLevelLayout -> {
                val showText = findViewById<TextView>(R.id.mgProductList_choseLevelText)
                showShopGradeList(showText)
            }
            //品牌筛选
            R.id.includeScreen_brandLayout -> {
                findViewById<DrawerLayout>(R.id.mgProductList_parentDrawer)
                        .openDrawer(GravityCompat.END)
            }
            //上新排序
            R.id.includeScreen_newLayout -> {
                // Newest is one-way: tapping it while it is already active returns early, so no
                // duplicate request is sent.
                if (switchs == "putawayDateDESC") {
                    return
                }
                switchs = "putawayDateDESC"
                clearList()
                // Sort changes call getSaleProduct directly rather than getDataList, so the brands
                // in the drawer are not reloaded.
                getSaleProduct()
                setDefaultText()
            }
            //价格排序
            R.id.includeScreen_priceLayout -> {
                // Price toggles. From any other sort it starts ascending, then each tap flips
                // direction, e.g. saleCountDESC -> sellingPriceASC -> sellingPriceDESC ->
                // sellingPriceASC.
                switchs = if (switchs == "sellingPriceASC") "sellingPriceDESC" else "sellingPriceASC"
                clearList()
                getSaleProduct()
                setDefaultText()
            }
            //销量排序
            R.id.includeScreen_Produces -> {
                if (switchs == "saleCountDESC") {
                    return
                }
                switchs = "saleCountDESC"
                clearList()
                getSaleProduct()
                setDefaultText()
            }
            //确定按钮
            R.id.includeBrand_confirmBtn -> {
                // brandArr is rebuilt from the brands currently checked. With none checked, it is
                // sent as an empty array.
                brandArr = JSONArray()
                if (brandList.isNotEmpty()) {
                    for (i in brandList.indices) {
                        if (brandList[i].isCheck) {
                            brandArr.add(brandList[i].branText)
                        }
                    }
                }
                clearList()
                getSaleProduct()
                findViewById<DrawerLayout>(R.id.mgProductList_parentDrawer).closeDrawers()
            }
            R.id.includeBrand_dismissView -> {
                findViewById<DrawerLayout>(R.id.mgProductList_parentDrawer).closeDrawers()
            }
        }
    }

    /**
     * Resets all three sort labels to the default color and the price arrow to its neutral icon,
     * then highlights only the control matching switchs. The price arrow icon also shows the
     * direction, so this must run after switchs changes.
     */
    private fun setDefaultText() {
        findViewById<TextView>(R.id.includeScreen_salesVolume).setTextColor(ContextCompat.getColor(context, R.color.color_1f))
        findViewById<TextView>(R.id.includeScreen_new).setTextColor(ContextCompat.getColor(context, R.color.color_1f))
        findViewById<TextView>(R.id.includeScreen_priceText).setTextColor(ContextCompat.getColor(context, R.color.color_1f))
        findViewById<ImageView>(R.id.includeScreen_priceImage).setImageResource(R.drawable.icon_screen_price_default)
        when (switchs) {
            "saleCountDESC" -> {
                findViewById<TextView>(R.id.includeScreen_salesVolume).setTextColor(ContextCompat.getColor(context, R.color.themeColor))
            }
            "putawayDateDESC" -> {
                findViewById<TextView>(R.id.includeScreen_new).setTextColor(ContextCompat.getColor(context, R.color.themeColor))
            }
            "sellingPriceASC" -> {
                findViewById<TextView>(R.id.includeScreen_priceText).setTextColor(ContextCompat.getColor(context, R.color.themeColor))
                findViewById<ImageView>(R.id.includeScreen_priceImage).setImageResource(R.drawable.icon_screen_price_red_top)
            }
            "sellingPriceDESC" -> {
                findViewById<TextView>(R.id.includeScreen_priceText).setTextColor(ContextCompat.getColor(context, R.color.themeColor))
                findViewById<ImageView>(R.id.includeScreen_priceImage).setImageResource(R.drawable.icon_screen_price_red_boom)
            }
        }
    }

    //品牌搜索
    private fun getSaleBrand() {
        // Posts the same body as getSaleProduct, including the current brandArr and sort, but to
        // the brand endpoint. The response replaces brandList and refills the drawer grid.
        val postDataOb = JSONObject()
        postDataOb["brandNames"] = brandArr
        postDataOb["gradeId"] = gradeId
        postDataOb["keyword"] = keyword
        postDataOb["shopId"] = shopID
        // Every caller reaches this right after clearList or at start-up, with isLoadMore false,
        // so page 1 is sent.
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = 20
        postDataOb["switchs"] = switchs
        httpUtils.post("/centerCore/productMain/selectBrandByGradeId")
                .setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        val brandBean = JsonUtils.parseJson(data, BrandBean::class.java)
                        brandList = brandBean.brandList
                        setBrandAdapter()
                    }
                })
    }

    /**
     * Shows brandList in a three-column grid in the drawer's recycler.
     */
    fun setBrandAdapter() {
        if (brandAdapter == null) {
            val brandAdapter = BrandDefaultAdapter(context, brandList)
            val layoutManager = GridLayoutManager(context, 3)
            findViewById<RecyclerView>(R.id.includeBrand_Recycler).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.includeBrand_Recycler).adapter = brandAdapter
        } else {
            brandAdapter?.setList(brandList)
        }
    }

    /**
     * Central loader for list, shop, grade and refresh changes. It does nothing until a shop is
     * known, then picks the endpoint by getType.
     */
    fun getDataList() {
        if (isEmpty(shopID)) {
            return
        }
        when (getType) {
            1 -> {//在售
                // On-sale loads refresh the products, and the brand drawer too except on a
                // load-more. Off-shelf loads only products.
                if (!isLoadMore) {
                    getSaleBrand()
                }
                getSaleProduct()
            }
            2 -> {//下架
                getDownProduct()
            }
        }
    }

    //产品搜索
    private fun getSaleProduct() {
        // Posts every on-sale filter together with a page size fixed at 20.
        val postDataOb = JSONObject()
        postDataOb["brandNames"] = brandArr
        postDataOb["gradeId"] = gradeId
        postDataOb["keyword"] = keyword
        postDataOb["shopId"] = shopID
        // A load-more asks for the page after the last one appended; pageNum itself is advanced
        // only in onSucceed.
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = 20
        postDataOb["switchs"] = switchs
        httpUtils.post("/centerCore/productMain/appSoldProListSelect")
                .setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    // Clears isLoadMore and stops both refresh indicators whatever the outcome.
                    // onSucceed below also reads isLoadMore, so its paging depends on running
                    // before this reset.
                    override fun onFinish() {
                        super.onFinish()
                        isLoadMore = false
                        findViewById<SmartRefreshLayout>(R.id.mgProductList_refLayout).finishLoadMore()
                        findViewById<SmartRefreshLayout>(R.id.mgProductList_refLayout).finishRefresh()
                    }

                    // On failure, rows already shown are left in place; only an empty list gets
                    // the empty view.
                    override fun onError(error: String) {
                        super.onError(error)
                        if (isEmpty(productList)) {
                            findViewById<DrawableCenterTopTextView>(R.id.mgProductList_empty).visibility = View.VISIBLE
                            // With no rows loaded, a failed request stops further load-more until
                            // resetNoMoreData is called after a later success.
                            findViewById<SmartRefreshLayout>(R.id.mgProductList_refLayout).finishLoadMoreWithNoMoreData()
                        }
                    }

                    override fun onSucceed(data: String) {
                        val productBean = JsonUtils.parseJson(data, MgProductBean::class.java)
                        val productDataList = productBean.resultObject.rows
                        if (notEmpty(productDataList)) {
                            // Rows are appended, so a fresh load depends on clearList having
                            // emptied productList first.
                            productList.addAll(productDataList)
                        }
                        // The empty view shows only for a first-page response with no rows outside
                        // a load-more. A later empty page hides it, because rows are already
                        // listed.
                        findViewById<DrawableCenterTopTextView>(R.id.mgProductList_empty).visibility =
                            if (!isLoadMore && pageNum == 1 && isEmpty(productDataList)) View.VISIBLE else View.GONE
                        setRightProduct()
                        // records is the server's total. With 20 rows per page and records 45,
                        // pages 1, 2 and 3 leave 20, 40 and 45 rows, so load-more stays enabled
                        // until the third page turns it off.
                        if (productList.size >= productBean.resultObject.records) {
                            findViewById<SmartRefreshLayout>(R.id.mgProductList_refLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.mgProductList_refLayout).resetNoMoreData()
                        }
                        if (isLoadMore) {
                            // Advancing only here keeps pageNum equal to the last page appended,
                            // e.g. it goes from 1 to 2 after the first load-more succeeds.
                            pageNum++
                        }
                    }
                })
    }

    //产品搜索
    private fun getDownProduct() {
        // The off-shelf search sends only keyword, shop and page plus a fixed type of 1. Grade,
        // brand and sort are not sent, in line with the sort bar being hidden for this list.
        val postDataOb = JSONObject()
        postDataOb["keyword"] = keyword
        postDataOb["shopId"] = shopID
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = 20
        postDataOb["type"] = 1
        httpUtils.post("/centerCore/productMain/appSoldOutProListSelect")
                .setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    // Paging, empty-view and indicator handling mirror getSaleProduct line for
                    // line.
                    override fun onFinish() {
                        super.onFinish()
                        isLoadMore = false
                        findViewById<SmartRefreshLayout>(R.id.mgProductList_refLayout).finishLoadMore()
                        findViewById<SmartRefreshLayout>(R.id.mgProductList_refLayout).finishRefresh()
                    }

                    override fun onError(error: String) {
                        super.onError(error)
                        if (isEmpty(productList)) {
                            findViewById<DrawableCenterTopTextView>(R.id.mgProductList_empty).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.mgProductList_refLayout).finishLoadMoreWithNoMoreData()
                        }
                    }

                    override fun onSucceed(data: String) {
                        val productBean = JsonUtils.parseJson(data, MgProductBean::class.java)
                        val productDataList = productBean.resultObject.rows
                        if (notEmpty(productDataList)) {
                            productList.addAll(productDataList)
                        }
                        findViewById<DrawableCenterTopTextView>(R.id.mgProductList_empty).visibility =
                            if (!isLoadMore && pageNum == 1 && isEmpty(productDataList)) View.VISIBLE else View.GONE
                        setRightProduct()
                        if (productList.size >= productBean.resultObject.records) {
                            findViewById<SmartRefreshLayout>(R.id.mgProductList_refLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.mgProductList_refLayout).resetNoMoreData()
                        }
                        if (isLoadMore) {
                            pageNum++
                        }
                    }
                })
    }

    /**
     * The adapter is created once around the current productList. Later calls pass productList
     * again through setList, because clearList replaces that object and the adapter would
     * otherwise keep the old rows.
     */
    private fun setRightProduct() {
        if (productAdapter == null) {
            productAdapter = CategoryProductAdapter(productList)
            val leftManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.mgProductList_rightRecycler).layoutManager = leftManager
            findViewById<RecyclerView>(R.id.mgProductList_rightRecycler).adapter = productAdapter
        } else {
            productAdapter?.setList(productList)
        }
    }

    /**
     * An inner class, so convert can read the activity's getType while binding one product row.
     */
    private inner class CategoryProductAdapter(data: MutableList<MgProductBean.ResultObjectBean.RowsBean>) :
        BaseQuickAdapter<MgProductBean.ResultObjectBean.RowsBean, BaseViewHolder>(
            R.layout.item_category_product,
            data
        ) {

        override fun convert(holder: BaseViewHolder, bean: MgProductBean.ResultObjectBean.RowsBean) {
            // Optional views are hidden on every bind and shown again only when the row has data,
            // so a recycled row does not keep another product's alias or promotion badge.
            holder.setGone(R.id.itemCategoryProductShopCartImage, true)
            holder.setGone(R.id.itemCategoryProductPromotion, true)
            holder.setGone(R.id.itemCategoryProductAlias, true)
            val productImage: ImageView = holder.getView(R.id.itemCategoryProductImage)
            // The placeholder image stays while loading, and the same image is used if the load
            // fails.
            Glide.with(context).load(AppConfig.qiUrl(bean.proMainImage))
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty)
                ).into(productImage)
            holder.setText(R.id.itemCategoryProductName, bean.proName)
            if (notEmpty(bean.alias)) {
                holder.setGone(R.id.itemCategoryProductAlias, false)
                holder.setText(R.id.itemCategoryProductAlias, "[" + bean.alias + "]")
            }
            holder.setText(R.id.itemCategoryProductSpec, bean.specificationName)
            if (getType == 1) {//在售产品，显示价格
                // When both prices are present and differ, the low price goes through
                // getSpannableDouble. Otherwise, including when either price is missing,
                // getSpannable formats the low price.
                if (notEmpty(bean.lowOnlinePrice) && notEmpty(bean.higOnlinePrice)) {
                    if (bean.lowOnlinePrice != bean.higOnlinePrice) {
                        holder.setText(
                            R.id.itemCategoryProductOnlinePrice,
                            SpannableUtils.getSpannableDouble(context, bean.lowOnlinePrice)
                        )
                    } else {
                        holder.setText(
                            R.id.itemCategoryProductOnlinePrice,
                            SpannableUtils.getSpannable(context, bean.lowOnlinePrice)
                        )
                    }
                } else {
                    holder.setText(
                        R.id.itemCategoryProductOnlinePrice,
                        SpannableUtils.getSpannable(context, bean.lowOnlinePrice)
                    )
                }
            } else {
                // Off-shelf rows show no online price, but the struck-through market price below
                // is still set.
                holder.setText(R.id.itemCategoryProductOnlinePrice, "")
            }
            val marketPrice = holder.getView<TextView>(R.id.itemCategoryProductMarketPrice)
            // Only the low market price is shown. The strike-through flag is OR'd into the paint's
            // existing flags so those flags are kept.
            marketPrice.text = "￥" + bean.lowMarketPrice
            marketPrice.paint.flags = marketPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            if (notEmpty(bean.eventType)) {
                holder.setGone(R.id.itemCategoryProductPromotion, false)
            }
        }
    }

    /**
     * Pull-to-refresh restarts paging. With auto load off, load-more fires only on the user's
     * gesture.
     */
    private fun loadPtr() {
        findViewById<SmartRefreshLayout>(R.id.mgProductList_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.mgProductList_refLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.mgProductList_refLayout)
            .setOnRefreshListener {
                clearList()
                getDataList()
            }
        findViewById<SmartRefreshLayout>(R.id.mgProductList_refLayout)
            .setOnLoadMoreListener {
                // Ignores the gesture while a load-more is pending, so the same next page is not
                // requested twice at once. onFinish or clearList lowers the flag again.
                if (!isLoadMore) {
                    isLoadMore = true
                    getDataList()
                }
            }
    }

    /**
     * Resets paging only: brandArr, gradeId, keyword and switchs are kept, so the next fetch
     * starts at page 1 with the same filters. The adapter keeps the old list until setRightProduct
     * runs.
     */
    fun clearList() {
        isLoadMore = false
        pageNum = 1
        productList = mutableListOf()
    }
}

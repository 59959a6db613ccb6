/*
 * Shows a shop's products in a paged list that can be filtered and sorted, and lets the user take
 * items off the shelf, put them on the shelf or change a price. The query state lives in this
 * activity's fields: shop, grade, group, keyword, sort key, brand names and page.
 * MgProductListView receives the header views and calls back into setTopAdapter, setLeftRecycler
 * and showTopRecycler. Each filter change calls clearList to reset paging, then getDataList or
 * getSaleProduct posts the current fields, and onSucceed appends the returned rows to productList
 * and rebinds the right-hand adapter. isProductLoading is set before each product request and
 * cleared in onFinish, and several tap handlers return early while it is set.
 */
package com.dorvazo.cailgou.ui_mg

import android.animation.Animator
import android.app.Activity
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.BrandDefaultAdapter
import com.dorvazo.cailgou.adapter.CategoryLeftAdapter
import com.dorvazo.cailgou.adapter.CategoryTopAdapter
import com.dorvazo.cailgou.adapter.CategoryTopPopupAdapter
import com.dorvazo.cailgou.animator.BaseViewAnimator
import com.dorvazo.cailgou.animator.SlideInDownAnimator
import com.dorvazo.cailgou.animator.SlideOutUpAnimator
import com.dorvazo.cailgou.animator.YoYo
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BaseBean
import com.dorvazo.cailgou.bean.BrandBean
import com.dorvazo.cailgou.bean.CategoryBean
import com.dorvazo.cailgou.bean.MgProductBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mg.views.MgProductListView
import com.dorvazo.cailgou.utils.AnimationTools
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.OtherUtils
import com.dorvazo.cailgou.utils.SpannableUtils
import com.dorvazo.cailgou.weight.dialog.DialogMgProductUpdatePrice
import com.hyy.zxing.util.LogUtils

import kotlinx.android.synthetic.main.activity_mg_product_list.*

import org.xutils.view.annotation.Event

/**
 * The search, category, sort and brand handlers all change the same fields and reuse the same
 * productList and adapters. None of them builds a new list screen.
 */
class MgProductListActivity : BaseActivity() {

    private var leftAdapter: CategoryLeftAdapter? = null //左侧-二级分类
    private var topAdapter: CategoryTopAdapter? = null //顶部-一级分类
    private var topPopupAdapter: CategoryTopPopupAdapter? = null //展开全部-一级分类
    /**
     * Created once in setRightProduct. Later it receives the current productList through setList.
     */
    private var productAdapter: CategoryProductAdapter? = null //商品
    private var brandAdapter: BrandDefaultAdapter? = null //商品品牌

    /**
     * Chooses the endpoint that getDataList calls and the bean fields that convert reads. It
     * starts on the on-shelf list.
     */
    private var isOnShelf = true //是否是上架商品
    /**
     * True from the start of getSaleProduct or getDownProduct until that request's onFinish. The
     * shelf toggle, the sort tabs and the category rows ignore taps while it is set, so a second
     * reload does not start over a running one.
     */
    private var isProductLoading = false
    /**
     * Replaced by each brand response. Its isCheck flags are read when the brand drawer is
     * confirmed.
     */
    private var brandList: List<BrandBean.BrandBaseBean> = ArrayList() //品牌集合
    /**
     * Rows collected across pages. clearList swaps in a new empty list, so setRightProduct has to
     * hand the current instance to the adapter again.
     */
    private var productList: MutableList<MgProductBean.ResultObjectBean.RowsBean> = ArrayList() //商品集合
    /**
     * Names of the checked brands, sent as brandNames. Rebuilt on brand confirm and emptied when a
     * category is picked from the popup grid.
     */
    private var brandArr = JSONArray() //品牌集合
    /**
     * The click listeners read this field and leftCategoryList rather than the lists captured when
     * the adapters were built, so a tapped position indexes the latest data.
     */
    private var topCategoryList: List<CategoryBean.ResultObjectBean> = ArrayList()
    private var leftCategoryList: List<CategoryBean.ResultObjectBean> = ArrayList()

    var shopId = ""
    var gradeId = ""
    /**
     * The last page that has been appended. A load-more asks for pageNum + 1 and raises pageNum
     * only on success. Example: after the first page pageNum is 1, a load-more requests 2, and
     * after success it is 2, so the next request asks for 3.
     */
    var pageNum = 1
    var groupId = ""
    var keyword = ""
    /**
     * Sort key sent to the on-shelf endpoints. The handlers set one of four keys, and
     * setDefaultText highlights the matching tab.
     */
    var switchs = "putawayDateDESC"
    /**
     * Set only by the load-more listener and cleared by clearList and each product request's
     * onFinish. While it is true, requests ask for the next page and an empty page does not show
     * the empty view.
     */
    var isLoadMore = false
    var pageSize = ""
    private var productListView: MgProductListView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mg_product_list)
        setStatusBarColor(this)
        productListView = MgProductListView(this)
        // The shop and grade header text views are handed to the helper before initView runs.
        productListView?.getShopList(mgProductList_choseShopText,mgProductList_choseLevelText)
        initView()
    }

    private fun initView()
    {
        // Highlights the tab for the initial switchs, so the newest tab is coloured from the
        // start.
        setDefaultText()
        // Both category rows stay hidden until showTopRecycler or showLeftRecycler makes them
        // visible.
        mgProductList_topHorizontalLayout.visibility = View.GONE
        mgProductList_leftRecycler.visibility = View.GONE
        mgProductList_leftLine.visibility = View.GONE
        includeBrand_confirmBtn.setBackgroundResource(R.drawable.selector_blue_line_4) //设置默认颜色
        // The user cannot swipe the brand drawer open. The brand tab opens it with openDrawer,
        // which the lock mode still permits.
        mgProductList_parentDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        loadPtr()

        //上/下架切换
        mgProductList_shelfLayout.setOnClickListener {
            // Each list request sends shopId, so the toggle is refused until a shop has been
            // chosen.
            if (isEmpty(shopId)) {
                toast("请选择店铺")
                return@setOnClickListener
            }

            if (isProductLoading) {
                return@setOnClickListener
            }

            // Hides the grade chooser and the sort/brand bar, and shows them again only for the
            // on-shelf list. The off-shelf request sends no grade, brand or sort.
            mgProductList_choseLevelLayout.visibility = View.GONE
            includeScreen_parentLayout.visibility = View.GONE
            isOnShelf = !isOnShelf
            if (isOnShelf) {
                mgProductList_onShelfText.setTextColor(ContextCompat.getColor(context, R.color.colorBlue))
                mgProductList_offShelfText.setTextColor(ContextCompat.getColor(context, R.color.color_black))
                includeScreen_parentLayout.visibility = View.VISIBLE
                mgProductList_choseLevelLayout.visibility = View.VISIBLE
            } else {
                mgProductList_offShelfText.setTextColor(ContextCompat.getColor(context, R.color.colorBlue))
                mgProductList_onShelfText.setTextColor(ContextCompat.getColor(context, R.color.color_black))
            }
            // Resets paging first. getDataList then reads the isOnShelf value flipped above.
            clearList()
            getDataList()
        }

        //键盘搜索
        includeManageSearch_searchLineEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (isEmpty(shopId)) {
                    toast("请选择店铺")
                    return@setOnEditorActionListener false
                }
                // Clears groupId so the keyword applies across all categories, and asks the helper
                // for the first-level categories again.
                keyword = includeManageSearch_searchLineEdit.text.toString()
                clearList()
                groupId = ""
                productListView?.getShopFirstCategory()
                getDataList()
            }
            // Returns false in every branch, including after a search, so the IME action is not
            // reported as consumed.
            false
        }
    }

    //显示滚动的分类-顶部水平
    fun showTopRecycler()
    {
        mgProductList_topHorizontalLayout.visibility = View.VISIBLE
    }

    /**
     * Shows the empty view. Nothing in this file hides it again except the success branches of the
     * product requests.
     */
    fun showEmpty()
    {
        mgProductList_empty.visibility = View.VISIBLE
    }

    //显示左侧滚动的分类
    fun showLeftRecycler(show: Boolean)
    {
        // The list and its divider line are always shown or hidden together.
        val showState = if (show) View.VISIBLE else View.GONE
        mgProductList_leftRecycler.visibility = showState
        mgProductList_leftLine.visibility = showState
    }

    @Event(value = [R.id.mgProductList_backView, R.id.mgProductList_topHorizontalAll,
        R.id.includeCategoryTopAll_backView, R.id.includeCategoryTopAll_putAwayView, R.id.includeScreen_newLayout,
        R.id.includeScreen_priceLayout, R.id.includeScreen_brandLayout, R.id.includeScreen_salesVolumeLayout, R.id.includeBrand_confirmBtn,
        R.id.includeManageSearch_searchText, R.id.includeManageSearch_searchLineText, R.id.includeBrand_dismissView, R.id.mgProductList_choseLevelLayout,
        R.id.mgProductList_choseShopLayout])
    private fun onClick(v: View)
    {
        when (v.id) {
            R.id.mgProductList_choseLevelLayout -> productListView?.showShopGradeList(mgProductList_choseLevelText)
            R.id.mgProductList_choseShopLayout -> productListView?.showShopList(mgProductList_choseShopText,mgProductList_choseLevelText)
            R.id.mgProductList_backView -> finish()
            R.id.mgProductList_topHorizontalAll -> {
                // The panel cannot be opened while products are loading.
                if (isProductLoading) {
                    return
                }
                showTopAll(SlideInDownAnimator(), true) //展开全部分类
            }
            R.id.includeBrand_dismissView -> mgProductList_parentDrawer.closeDrawers()  //关闭品牌抽屉
            R.id.includeBrand_confirmBtn -> {
                //确认品牌
                brandArr = JSONArray()
                for (i in 0 until brandList.size) {
                    if (brandList[i].isCheck) {
                        brandArr.add(brandList[i].branText)
                    }
                }
                clearList()
                getSaleProduct()
                mgProductList_parentDrawer.closeDrawers()
            }
            R.id.includeScreen_brandLayout -> mgProductList_parentDrawer.openDrawer(GravityCompat.END) //显示品牌抽屉
            // The panel's back area and collapse view both play the slide-out, and the listener
            // hides the panel when the animation ends.
            R.id.includeCategoryTopAll_backView, R.id.includeCategoryTopAll_putAwayView -> showTopAll(SlideOutUpAnimator(), false) //收起全部分类
            R.id.includeManageSearch_searchText -> {
                // Swaps the title bar for the search input with a slide-in from the right.
                includeManageSearch_searchLineLayout.visibility = View.VISIBLE
                AnimationTools.RightIn(context, includeManageSearch_searchLineLayout)
                includeManageSearch_searchTitleLayout.visibility = View.GONE
            }
            R.id.includeManageSearch_searchLineText -> {

                // Same steps as the keyboard search action: a shop must be chosen, groupId is
                // cleared and the categories are reloaded.
                if (isEmpty(shopId)) {
                    toast("请选择店铺")
                    return
                }
                keyword = includeManageSearch_searchLineEdit.text.toString()
                clearList()
                groupId = ""
                productListView?.getShopFirstCategory()
                getDataList()
            }
            R.id.includeScreen_salesVolumeLayout -> {
                // Tapping the active sales tab, or tapping during a load, does nothing. Otherwise
                // the sort changes and page 1 is reloaded.
                if (switchs == "saleCountDESC" || isProductLoading) {
                    return
                }
                switchs = "saleCountDESC"
                clearList()
                getSaleProduct()
                // Runs after switchs has changed, so the highlight follows the new key.
                setDefaultText()
            }
            R.id.includeScreen_priceLayout -> {
                if (isProductLoading) {
                    return
                }
                // Any key other than ascending price becomes ascending, and ascending becomes
                // descending. Example: from putawayDateDESC, the first tap gives sellingPriceASC,
                // the second gives sellingPriceDESC and the third gives sellingPriceASC again.
                switchs = if (switchs == "sellingPriceASC") {
                    "sellingPriceDESC"
                } else {
                    "sellingPriceASC"
                }
                clearList()
                getSaleProduct()
                setDefaultText()
            }
            R.id.includeScreen_newLayout -> {
                if (switchs == "putawayDateDESC" || isProductLoading) {
                    return
                }
                switchs = "putawayDateDESC"
                clearList()
                getSaleProduct()
                setDefaultText()
            }
            else -> {
            }
        }
    }

    /**
     * Resets all three tabs to the neutral colour and the default price icon, then highlights only
     * the tab that matches switchs. A key not listed leaves every tab neutral.
     */
    private fun setDefaultText()
    {
        includeScreen_salesVolume.setTextColor(ContextCompat.getColor(context, R.color.color_1f))
        includeScreen_new.setTextColor(ContextCompat.getColor(context, R.color.color_1f))
        includeScreen_priceText.setTextColor(ContextCompat.getColor(context, R.color.color_1f))
        includeScreen_priceImage.setImageResource(R.drawable.icon_screen_price_default)
        when (switchs) {
            "putawayDateDESC" -> {
                includeScreen_new.setTextColor(ContextCompat.getColor(context, R.color.themeColor))
            }
            "saleCountDESC" -> {
                includeScreen_salesVolume.setTextColor(ContextCompat.getColor(context, R.color.themeColor))
            }
            "sellingPriceASC" -> {
                includeScreen_priceText.setTextColor(ContextCompat.getColor(context, R.color.themeColor))
                includeScreen_priceImage.setImageResource(R.drawable.icon_screen_price_red_top)
            }
            "sellingPriceDESC" -> {
                includeScreen_priceText.setTextColor(ContextCompat.getColor(context, R.color.themeColor))
                includeScreen_priceImage.setImageResource(R.drawable.icon_screen_price_red_boom)
            }
        }
    }

    //标题栏-顶部-一级分类适配器
    fun setTopAdapter(firstCategoryList: List<CategoryBean.ResultObjectBean>)
    {
        // Stored before the adapter check so the existing click listener indexes this newest list.
        topCategoryList = firstCategoryList
        if (topAdapter == null) {
            topAdapter = CategoryTopAdapter(context, true, firstCategoryList)
            val topManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            mgProductList_topHorizontalRecycler.layoutManager = topManager
            mgProductList_topHorizontalRecycler.setAdapter(topAdapter)
            // The listener reads the list from the latest call, so positions match what is shown.
            topAdapter?.setOnItemClickListener { _, _, whichFirst ->
                val firstCategoryList = topCategoryList
                // A tap on the selected entry does nothing. Otherwise only the tapped entry is
                // marked, and the popup grid is given the same selection.
                if (firstCategoryList[whichFirst].isSelect) {
                    return@setOnItemClickListener
                }

                if (isProductLoading) {
                    return@setOnItemClickListener
                }

                for (i in 0 until firstCategoryList.size) {
                    firstCategoryList[i].isSelect = whichFirst == i
                }
                topAdapter?.setList(firstCategoryList)
                setTopPopupAdapter(firstCategoryList)
                mgProductList_topHorizontalRecycler.smoothScrollToPosition(whichFirst)
                clearList()
                // Position 0 acts as the whole-shop entry: groupId is cleared, the left list is
                // hidden and products reload. Other positions ask the helper for second-level
                // categories, which arrive through setLeftRecycler. This path leaves brandArr
                // unchanged.
                if (whichFirst != 0) {
                    //设置二级分类
                    productListView?.getShopSecondCategory(firstCategoryList[whichFirst].id)
                } else {
                    //查询全部
                    showLeftRecycler(false)
                    groupId = ""
                    getDataList()
                }
            }
        } else {
            // Later calls only replace the data, and the listener registered on the first call
            // stays in place.
            topAdapter?.setList(firstCategoryList)
        }
    }

    //左侧-二级分类适配器
    fun setLeftRecycler(secondCategoryList: List<CategoryBean.ResultObjectBean>)
    {
        // Same pattern as the top list: store the list, build the adapter and its listener once,
        // and use setList afterwards.
        leftCategoryList = secondCategoryList
        if (leftAdapter == null) {
            leftAdapter = CategoryLeftAdapter(context, secondCategoryList)
            val leftManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            mgProductList_leftRecycler.layoutManager = leftManager
            mgProductList_leftRecycler.setAdapter(leftAdapter)
            // Same rule as the top list: the click handler indexes the list passed on the
            // latest call.
            leftAdapter?.setOnItemClickListener { _, _, whichLeft ->
                val secondCategoryList = leftCategoryList
                if (secondCategoryList[whichLeft].isSelect) {
                    return@setOnItemClickListener
                }

                if (isProductLoading) {
                    return@setOnItemClickListener
                }

                for (i in 0 until secondCategoryList.size) {
                    secondCategoryList[i].isSelect = whichLeft == i
                }
                leftAdapter?.setList(secondCategoryList)
                mgProductList_leftRecycler.smoothScrollToPosition(whichLeft)

                //设置商品
                clearList()
                // The chosen second-level id becomes groupId and narrows the product request.
                groupId = secondCategoryList[whichLeft].id
                getDataList()
            }
        } else {
            leftAdapter?.setList(secondCategoryList)
        }
        // The left column is shown on every call, including the first.
        showLeftRecycler(true)
    }

    //展开全部-一级分类适配器
    fun setTopPopupAdapter(firstCategoryList: List<CategoryBean.ResultObjectBean>)
    {
        // Four-column grid. Its listener mirrors the top row but also clears brandArr, closes the
        // panel and then syncs the horizontal row.
        if (topPopupAdapter == null) {
            topPopupAdapter = CategoryTopPopupAdapter(context, true, firstCategoryList)
            includeCategoryTopAll_recyclerView.layoutManager = GridLayoutManager(context, 4)
            includeCategoryTopAll_recyclerView.setAdapter(topPopupAdapter)
            topPopupAdapter?.setOnItemClickListener { _, _, whichFirst ->
                val firstCategoryList = topCategoryList
                if (firstCategoryList[whichFirst].isSelect) {
                    return@setOnItemClickListener
                }
                for (i in 0 until firstCategoryList.size) {
                    firstCategoryList[i].isSelect = whichFirst == i
                }
                topPopupAdapter?.setList(firstCategoryList)
                // Picking a category here drops the brand filter before the reload.
                brandArr = JSONArray() //清空品牌搜索条件
                clearList()
                if (whichFirst != 0) {
                    //设置二级分类
                    productListView?.getShopSecondCategory(firstCategoryList[whichFirst].id)
                } else {
                    //查询全部
                    showLeftRecycler(false)
                    groupId = ""
                    getDataList()
                }
                showTopAll(SlideOutUpAnimator(), false)
                // Calls setTopAdapter with the same list, which only calls setList, so the
                // horizontal row shows the same selection without a second listener.
                setTopAdapter(firstCategoryList) //同步上面的recycler
                mgProductList_topHorizontalRecycler.smoothScrollToPosition(whichFirst) //滚动到选中位置
            }
        } else {
            topPopupAdapter?.setList(firstCategoryList)
        }
    }

    //查询品牌
    private fun getSaleBrand()
    {
        // Posts the same filter fields as getSaleProduct, including the page, to the brand
        // endpoint. The parsed brandList replaces the previous one.
        val postDataOb = JSONObject()
        postDataOb["brandNames"] = brandArr
        postDataOb["gradeId"] = gradeId
        postDataOb["groupId"] = groupId
        postDataOb["keyword"] = keyword
        postDataOb["shopId"] = shopId
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = 20
        postDataOb["switchs"] = switchs
        httpUtils.post("/centerCore/productMain/selectBrandByGradeId")
            .setPostData(postDataOb.toString())
            .execute(object :
                HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val brandBean = JsonUtils.parseJson(data, BrandBean::class.java)
                        brandList = brandBean.brandList
                        setBrandAdapter()
                }
            })
    }

    //品牌适配器
    fun setBrandAdapter()
    {
        if (brandAdapter == null) {
            // Binds brandList to the drawer's three-column grid.
            val brandAdapter = BrandDefaultAdapter(context, brandList)
            includeBrand_Recycler.layoutManager = GridLayoutManager(context, 3)
            includeBrand_Recycler.setAdapter(brandAdapter)
        } else {
            brandAdapter?.setList(brandList)
        }
    }

    fun getDataList()
    {
        // On-shelf first-page loads fire the brand and product requests side by side; load-more
        // fetches products only. Off-shelf loads never refresh the brand list.
        if (isOnShelf) {
            if (!isLoadMore) {
                getSaleBrand()
            }
            getSaleProduct()
        } else {
            getDownProduct()
        }
    }

    //查询商品-上架
    private fun getSaleProduct()
    {
        // Set before the request is built, so any tap guard sees it at once.
        isProductLoading = true
        val postDataOb = JSONObject()
        postDataOb["brandNames"] = brandArr
        postDataOb["gradeId"] = gradeId
        postDataOb["groupId"] = groupId
        postDataOb["keyword"] = keyword
        postDataOb["shopId"] = shopId
        // Page selection. Example: with pageNum 2, a load-more sends 3 and a plain load sends 2.
        // After clearList a plain load sends 1.
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = 20
        postDataOb["switchs"] = switchs
        httpUtils.post("/centerCore/productMain/appSoldProListSelect")
            .setPostData(postDataOb.toString())
            .execute(object :
                HttpUtilsRequestCallBack() {
                // Clears isLoadMore and isProductLoading and stops both indicators of the refresh
                // layout, so pull-to-refresh and load-more can run again.
                override fun onFinish()
                {
                    super.onFinish()
                    isLoadMore = false
                    mgProductList_refLayout.finishLoadMore()
                    mgProductList_refLayout.finishRefresh()
                    isProductLoading = false
                }

                override fun onError(error: String)
                {
                    super.onError(error)
                    // The empty view and the no-more footer are shown only when no rows are on
                    // screen. After a failed load-more, the rows already shown stay in place.
                    if (isEmpty(productList)) {
                        mgProductList_empty.visibility = View.VISIBLE
                        mgProductList_refLayout.finishLoadMoreWithNoMoreData() //防止重复刷新
                    }
                }

                override fun onSucceed(data: String)
                {
                    val productBean = JsonUtils.parseJson(data, MgProductBean::class.java)
                    val productDataList = productBean.resultObject.rows
                    // Rows are appended to productList. An empty page adds nothing.
                    if (notEmpty(productDataList)) {
                        productList.addAll(productDataList)
                    }
                    // The empty view appears only when a first-page load returns no rows. A
                    // load-more that returns nothing keeps it hidden.
                    mgProductList_empty.visibility = if (!isLoadMore && isEmpty(productDataList)) View.VISIBLE else View.GONE
                    setRightProduct()
                    //是否加载更多
                    if (productList.size >= productBean.resultObject.records) {
                        mgProductList_refLayout.finishLoadMoreWithNoMoreData() //防止重复刷新
                    } else {
                        mgProductList_refLayout.resetNoMoreData()
                    }
                    // pageNum moves forward only after a load-more, so a plain reload stays on
                    // page 1.
                    if (isLoadMore) {
                        pageNum++
                    }
                }
            })
    }

    //查询商品-下架
    private fun getDownProduct()
    {
        // Off-shelf variant. It sends no brand, grade or sort fields but has the same paging,
        // empty-view and footer handling as getSaleProduct.
        isProductLoading = true
        val postDataOb = JSONObject()
        postDataOb["groupId"] = groupId
        postDataOb["keyword"] = keyword
        postDataOb["shopId"] = shopId
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = 20
        postDataOb["type"] = 1
        httpUtils.post("/centerCore/productMain/appSoldOutProListSelect")
            .setPostData(postDataOb.toString())
            .execute(object :
                HttpUtilsRequestCallBack() {
                override fun onFinish()
                {
                    super.onFinish()
                    isLoadMore = false
                    mgProductList_refLayout.finishLoadMore()
                    mgProductList_refLayout.finishRefresh()
                    isProductLoading = false
                }

                override fun onError(error: String)
                {
                    super.onError(error)
                    if (isEmpty(productList)) {
                        mgProductList_empty.visibility = View.VISIBLE
                        mgProductList_refLayout.finishLoadMoreWithNoMoreData() //防止重复刷新
                    }
                }

                override fun onSucceed(data: String)
                {
                    val productBean = JsonUtils.parseJson(data, MgProductBean::class.java)
                    val productDataList = productBean.resultObject.rows
                    if (notEmpty(productDataList)) {
                        productList.addAll(productDataList)
                    }
                    // Same rule as the on-shelf list: the empty view is shown only for an empty
                    // first page.
                    mgProductList_empty.visibility = if (!isLoadMore && isEmpty(productDataList)) View.VISIBLE else View.GONE
                    setRightProduct()
                    //是否加载更多
                    if (productList.size >= productBean.resultObject.records) {
                        mgProductList_refLayout.finishLoadMoreWithNoMoreData() //防止重复刷新
                    } else {
                        mgProductList_refLayout.resetNoMoreData()
                    }
                    // pageNum moves forward only after a load-more, as in getSaleProduct.
                    if (isLoadMore) {
                        pageNum++
                    }
                }
            })
    }

    //设置商品
    private fun setRightProduct()
    {
        // The first call creates the adapter around the current productList. After clearList the
        // field holds a new list, so later calls pass it through setList to show the current rows.
        if (productAdapter == null) {
            productAdapter = CategoryProductAdapter(productList)
            val leftManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            mgProductList_rightRecycler.layoutManager = leftManager
            mgProductList_rightRecycler.setAdapter(productAdapter)
        } else {
            productAdapter?.setList(productList)
        }
    }

    //下架商品
    private fun offShelfProduct(shopId: String, specUnitId: String)
    {
        // Sends the shop and a one-element specUnitIdList. On success a dialog is shown, and the
        // on-shelf list reloads from page 1 when the dialog is dismissed.
        val postDataOb = JSONObject()
        postDataOb["shopId"] = shopId
        val postDataArr = JSONArray()
        postDataArr.add(specUnitId)
        postDataOb["specUnitIdList"] = postDataArr
        LogUtils.i("*********************************:" + postDataOb.toJSONString())
        httpUtils.post("/centerCore/productMain/productSoldOut")
            .setPostData(postDataOb.toString())
            .execute(object :
                HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String)
                {
                    val bean = JsonUtils.parseJson(data, BaseBean::class.java)
                    val dialog = DialogUtils.singleDialog(context as Activity, "提示", "商品下架成功！", "确定", null)
                    dialog.setOnDismissListener {
                        clearList()
                        getSaleProduct()
                    }
                }
            })
    }

    //上架商品
    private fun onShelfProduct(shopId: String, proID: String, specID: String, specUnitId: String)
    {
        // Builds batchPutawayProductInfos with a single entry holding the product id, the
        // specification id and a one-element unit id list.
        val postDataOb = JSONObject()
        postDataOb["shopId"] = shopId
        val productArr = JSONArray()
        val arrOb = JSONObject()
        val specArr = JSONArray()
        specArr.add(specUnitId)
        arrOb["proId"] = proID
        arrOb["proSpecificationId"] = specID
        arrOb["proSpecificationUnitIds"] = specArr

        productArr.add(arrOb)
        postDataOb["batchPutawayProductInfos"] = productArr
        LogUtils.i("*********************************:" + postDataOb.toJSONString())
        httpUtils.post("/centerCore/productMain/batchPutawayProduct")
            .setPostData(postDataOb.toString())
            .execute(object :
                HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String)
                {
                    val bean = JsonUtils.parseJson(data, BaseBean::class.java)
                    val dialog = DialogUtils.singleDialog(context as Activity, "提示", "商品上架成功！", "确定", null)
                    // The item leaves the off-shelf list, so that list reloads from page 1 once
                    // the success dialog is dismissed.
                    dialog.setOnDismissListener {
                        clearList()
                        getDownProduct()
                    }
                }
            })
    }

    private fun loadPtr()
    {
        // With auto load-more off, the next page is requested only when the user pulls up.
        mgProductList_refLayout.setEnableAutoLoadMore(false)
        mgProductList_refLayout.setEnableLoadMore(true)
        mgProductList_refLayout.setOnRefreshListener {
            // Without a shop there is nothing to query; the refresh callback finishes the refresh
            // and returns.
            if (isEmpty(shopId)) {
                toast("请选择店铺")
                mgProductList_refLayout.finishRefresh()
                return@setOnRefreshListener
            }

            clearList()
            getDataList()
        }
        // The isLoadMore check drops a second pull while a page request is still pending.
        mgProductList_refLayout.setOnLoadMoreListener {
            if (!isLoadMore) {
                isLoadMore = true
                getDataList()
            }
        }
    }

    /**
     * Resets only the paging state and the row list. Keyword, groupId, brandArr and switchs are
     * kept, and nothing is redrawn until setRightProduct runs after the next response.
     */
    fun clearList()
    {
        isLoadMore = false
        pageNum = 1
        productList = ArrayList()
    }

    //全部分类弹出层
    private fun showTopAll(viewAnimator: BaseViewAnimator, isShow: Boolean)
    {
        // Plays a 300 ms animation on the all-categories panel. When showing, the panel becomes
        // visible at the start. When hiding, it becomes gone only at the end, so the slide-out is
        // visible.
        YoYo.with(viewAnimator)
            .duration(300)
            .pivot(java.lang.Float.MAX_VALUE, java.lang.Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator)
                {
                    if (isShow) {
                        includeCategoryTopAll_parentLayout.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(animation: Animator)
                {
                    if (!isShow) {
                        includeCategoryTopAll_parentLayout.visibility = View.GONE
                    }
                }

                override fun onAnimationCancel(animation: Animator)
                {

                }

                override fun onAnimationRepeat(animation: Animator)
                {

                }
            }).playOn(includeCategoryTopAll_parentLayout)
    }

    //商品列表-右侧-适配器
    private inner class CategoryProductAdapter(data: MutableList<MgProductBean.ResultObjectBean.RowsBean>) :
        BaseQuickAdapter<MgProductBean.ResultObjectBean.RowsBean, BaseViewHolder>(R.layout.item_manage_category_product, data) {

        /**
         * Holders are reused, so the alias, the button layout and the on-shelf button are hidden
         * again on each bind before the branch for the current list shows what it needs. The
         * on-shelf and off-shelf rows read different bean fields for image, alias, specification
         * and price.
         */
        override fun convert(holder: BaseViewHolder, bean: MgProductBean.ResultObjectBean.RowsBean)
        {
            holder.setGone(R.id.itemManageCategoryProductAlias, true)
            holder.setGone(R.id.itemManageCategoryProductBtnLayout, true)
            holder.setGone(R.id.itemManageCategoryProductOnShelfBtn, true)

            val parentLayout = holder.getView<LinearLayout>(R.id.itemManageCategoryParentLayout)
            val productImage = holder.getView<ImageView>(R.id.itemManageCategoryProductImage)
            val offShelfBtn = holder.getView<TextView>(R.id.itemManageCategoryProductOffShelfBtn)
            val onShelfBtn = holder.getView<TextView>(R.id.itemManageCategoryProductOnShelfBtn)
            val updatePriceBtn = holder.getView<TextView>(R.id.itemManageCategoryProductUpdatePriceBtn)

            holder.setText(R.id.itemManageCategoryProduct_residueStock, "实际库存：" + NumUtils.getDoubleStr(bean.inventory))
                    .setText(R.id.itemManageCategoryProduct_availableStock, "可用库存：" + NumUtils.getDoubleStr(bean.canUseInventory))
                    .setText(R.id.itemManageCategoryProduct_occupiedStock, "占用库存：" + NumUtils.getDoubleStr(bean.takeUpInventory))

            // A brand name becomes a prefix. Example: brand "A" and name "B" give "[A]B". With no
            // brand, the name is shown alone.
            var productName = bean.proName
            if (notEmpty(bean.proBrandName)) {
                productName = "[" + bean.proBrandName + "]" + productName
            }
            holder.setText(R.id.itemManageCategoryProductName, productName)


            if (isOnShelf) {
                Glide.with(context)
                        .load(AppConfig.qiUrl(bean.proMainImage))
                        .apply(RequestOptions()
                                .placeholder(R.drawable.product_image_empty)
                                .error(R.drawable.product_image_empty))
                        .into(productImage)

                if (notEmpty(bean.alias)) {
                    holder.setGone(R.id.itemManageCategoryProductAlias, false)
                    holder.setText(R.id.itemManageCategoryProductAlias, "[" + bean.alias + "]")
                }

                holder.setText(R.id.itemManageCategoryProductSpec, bean.specificationName)
                holder.setTextColor(R.id.itemManageCategoryProductOnlinePrice, ContextCompat.getColor(context, R.color.colorBlue))

                // When both bounds are present and they differ, the low online price is passed to
                // getSpannableDouble. Otherwise it is passed to getSpannable.
                if (notEmpty(bean.lowOnlinePrice) && notEmpty(bean.higOnlinePrice) && bean.lowOnlinePrice != bean.higOnlinePrice) {
                    holder.setText(R.id.itemManageCategoryProductOnlinePrice, SpannableUtils.getSpannableDouble(context, bean.lowOnlinePrice))
                } else {
                    holder.setText(R.id.itemManageCategoryProductOnlinePrice, SpannableUtils.getSpannable(context, bean.lowOnlinePrice))
                }

                // The market price is struck through. The off-shelf branch clears this text
                // because the view is reused.
                holder.getView<TextView>(R.id.itemManageCategoryProductMarketPrice)
                        .apply {
                            text = "￥" + bean.lowMarketPrice
                            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //中划线
                        }
                // Only on-shelf rows show the button layout for taking off the shelf and changing
                // the price. Off-shelf rows show only the on-shelf button.
                holder.setGone(R.id.itemManageCategoryProductBtnLayout, false)
            } else {

                Glide.with(context)
                        .load(AppConfig.qiUrl(bean.productImage))
                        .apply(RequestOptions()
                                .placeholder(R.drawable.product_image_empty)
                                .error(R.drawable.product_image_empty))
                        .into(productImage)

                if (notEmpty(bean.proAlias)) {
                    holder.setGone(R.id.itemManageCategoryProductAlias, false)
                    holder.setText(R.id.itemManageCategoryProductAlias, "[" + bean.proAlias + "]")
                }

                holder.setText(R.id.itemManageCategoryProductSpec, bean.specification)
                holder.setText(R.id.itemManageCategoryProductOnlinePrice, SpannableUtils.getSpannable(context, bean.pricing))
                holder.setTextColor(R.id.itemManageCategoryProductOnlinePrice, ContextCompat.getColor(context, R.color.color_b3))
                holder.setText(R.id.itemManageCategoryProductMarketPrice, "")
                holder.setGone(R.id.itemManageCategoryProductOnShelfBtn, false)
            }

            //促销
            holder.setVisible(R.id.itemManageCategoryProductPromotion, false)
            if (bean.eventType > 0) {
                holder.setVisible(R.id.itemManageCategoryProductPromotion, true)
                holder.setText(R.id.itemManageCategoryProductPromotion, EnumUtils.getShopEventStr(bean.eventType))
            }

            //下架按钮
            offShelfBtn.setOnClickListener {
                offShelfProduct(bean.shopId, bean.proSpecUnitId)
            }

            //调整价格
            updatePriceBtn.setOnClickListener {
                // The dialog starts with the row's low online price. Confirming reloads the
                // on-shelf list from page 1.
                val updatePriceDialog = DialogMgProductUpdatePrice(context as BaseActivity)
                updatePriceDialog.setCustomView()
                updatePriceDialog.setDefaultPrice(bean.lowOnlinePrice.toString())
                updatePriceDialog.setDefaultData(bean)
                updatePriceDialog.setOnConfirmClickListener {
                    clearList()
                    getSaleProduct()
                }
                updatePriceDialog.show()
            }

            //上架
            onShelfBtn.setOnClickListener {
                onShelfProduct(bean.shopId, bean.proId, bean.proSpecificationId, bean.proSpecUnitId)
            }

            parentLayout.setOnClickListener {
                val priceOb = JSONObject()
                // Only off-shelf rows add their price, specification, image and unit to the extra
                // data. The last argument is "Y" for the on-shelf list and "N" otherwise.
                if (!isOnShelf) {
                    priceOb["showBackPrice"] = bean.pricing
                    priceOb["specName"] = bean.specification
                    priceOb["specImage"] = bean.productImage
                    priceOb["unitName"] = bean.unitName
                }
                OtherUtils.manageProductDetailsH5((context as BaseActivity), app.token, bean.proId, shopId, gradeId, priceOb, if(isOnShelf) "Y" else "N")
            }
        }
    }
}

/*
 * Runs a guest ordering screen where the user picks one of the shops they manage, browses that
 * shop's products page by page and places an offline order. On start it fetches the shop list and
 * selects the default shop saved in SharedUtils, which triggers the first product load. Product
 * rows go to a RecyclerView adapter that shares placeDialog with the screen, and placeDialog
 * collects the chosen products and the remark. Scanned products come back from CaptureActivity as
 * JSON and are added to the same dialog. Confirming serializes the dialog's selection with the
 * current shop fields and posts it; dismissing the success dialog closes the screen.
 */
package com.dorvazo.cailgou.ui_mg

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.PlaceOrderProductListAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.GlobalDataKey
import com.dorvazo.cailgou.bean.CreateOrderAfterBean
import com.dorvazo.cailgou.bean.CreateOrderBeforeBean
import com.dorvazo.cailgou.bean.ManageShopBean
import com.dorvazo.cailgou.bean.PlaceProductChoseBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_public.CaptureActivity
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.SharedUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.dorvazo.cailgou.weight.dialog.DialogPlaceOrder
import com.dorvazo.cailgou.weight.dialog.DialogShopPicker
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.xutils.view.annotation.Event

//游客下单
class TouristOrdersActivity : BaseActivity() {
    /**
     * True only while a pull-up load is in flight. getProduct then requests pageNum + 1, onSucceed
     * advances pageNum, and onFinish clears the flag.
     */
    private var isLoadMore = false

    /**
     * Holds the chosen products and the remark that getCreateOrderData reads. It is handed to the
     * adapter and gets the current shop through setDefaultData.
     */
    internal var placeDialog: DialogPlaceOrder? = null
    private var productListAdapter: PlaceOrderProductListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tourist_orders)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeChoseShop_title).text = "游客下单"
        findViewById<TextView>(R.id.includeChoseShop_title)
            .setCompoundDrawables(null, null, null, null)
        // Initial, refresh, shop-change and load-more requests send this as the Jc parameter. A
        // keyword search clears it, so every later load sends an empty Jc.
        isJc = "Y"
        loadPtr()
        placeDialog = DialogPlaceOrder(this)
        // Order type 60 is the same value passed to PlaceOrderProductListAdapter in
        // setProductAdapter.
        placeDialog?.setOrderType(60)
        // The shop list is fetched asynchronously. Products load only once a shop is known, either
        // the saved default or one picked later.
        getShopList()
        findViewById<EditText>(R.id.touristOrders_searchEdit)
            .setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Searching without a shop is refused. Both branches return false, so the
                    // editor action is never reported as consumed.
                    if (isEmpty(shopID)) {
                        toast("请选择店铺")
                        return@setOnEditorActionListener false
                    }
                    // The keyword is kept after this search. reSetList does not clear it, so later
                    // refreshes, load-mores and shop changes still filter by it.
                    keyword = findViewById<EditText>(R.id.touristOrders_searchEdit)
                        .text.toString()
                    // Page and rows are reset by hand here so the search results replace the
                    // current list instead of being appended to it.
                    pageNum = 1
                    productList = ArrayList()
                    isJc = ""
                    getProduct(true, "")
                }
                false
            }
    }

    @Event(
        R.id.includeChoseShop_back,
        R.id.touristOrders_shopText,
        R.id.touristOrders_boomConfirm,
        R.id.touristOrders_boomShowDialog,
        R.id.touristOrders_dragging
    )
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeChoseShop_back -> {
                finish()
            }
            R.id.touristOrders_shopText -> {
                showShopList(findViewById(R.id.touristOrders_shopText))
            }

            R.id.touristOrders_boomConfirm -> {
                if (isEmpty(placeDialog?.choseProduct)) {
                    toast("请选择下单商品")
                    return
                }
                // The order body is the JSON form of the bean built from the dialog selection and
                // the current shop fields.
                val data = JsonUtils.Object2Json(getCreateOrderData())
                touristCreateOrder(data)
            }
            R.id.touristOrders_boomShowDialog -> {
                placeDialog?.show()
            }
            R.id.touristOrders_dragging -> {
                // Asks for the camera permission first. Only when it is granted does
                // scanPermissionLauncher open the scanner.
                scanPermissionLauncher.launch(Manifest.permission.CAMERA)
            }
        }
    }

    /**
     * Both launchers are registered in property initializers, so registration happens while the
     * activity is constructed, before it is started, as the Activity Result API requires. If the
     * permission is denied, nothing happens.
     */
    val scanPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {
                val intent = Intent(context, CaptureActivity::class.java)
                // The scanner receives the request type and the currently selected shopID as
                // extras.
                intent.putExtra("KEY_REQUEST_TYPE", "request_tourist_order")
                intent.putExtra("shopID", shopID)
                scanProductLauncher.launch(intent)
            }
        }

    //扫码后返回
    val scanProductLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.data != null) {
                // Any result that carries data must include choseProductJson; !! throws if the
                // extra is missing. The result code is not checked.
                val choseProductJson = result.data!!.getStringExtra("choseProductJson")!!
                // The extra is parsed as a JSON array of order product items and appended to the
                // dialog's selection.
                val scanList = JSON.parseArray(
                    choseProductJson,
                    CreateOrderBeforeBean.OrderProductAoListBean::class.java
                )
                placeDialog?.addProductList(scanList)
            }
        }

    //店铺数据请求
    /*
       店铺
        */
    internal var isJc = ""
    /**
     * Replaced as a whole on each successful getShopList call. showShopList indexes it directly by
     * picker position.
     */
    internal var shopList: List<ManageShopBean.ResultObjectBean> = ArrayList()
    internal var shopName: String = ""
    internal var shopID: String = ""
    internal var shopMid: String = ""
    private fun getShopList() {
        httpUtils.get("/centerCore/productMain/selectUserManagerShop")
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val manageShop = JsonUtils.parseJson(data, ManageShopBean::class.java)
                    shopList = manageShop.resultObject

                    // An empty string means no default shop has been stored, which leads to the
                    // else branch that shows the empty view.
                    val defaultShopID = SharedUtils.readStringMethod(
                        GlobalDataKey.KEY_ORDER_DEFAULT_SHOPID, ""
                    )
                    var isDefault = false
                    if (notEmpty(defaultShopID)) {
                        val len = shopList.size
                        if (len > 0) {
                            // Linear scan; the first shop whose id equals the saved id wins and
                            // the loop stops. For example, with a saved id matching shopList[2],
                            // shops 0 and 1 are skipped, shop 2's fields and label are applied,
                            // and its first product page loads without a loading indicator.
                            for (i in 0 until len) {
                                if (defaultShopID == shopList[i].id) {
                                    isDefault = true
                                    shopID = shopList[i].id
                                    shopName = shopList[i].shopName
                                    shopMid = shopList[i].mid
                                    findViewById<TextView>(R.id.touristOrders_shopText)
                                        .text = shopList[i].shopName
                                    getProduct(false, isJc)
                                    placeDialog?.setDefaultData(shopID, shopMid)
                                    break
                                }

                            }
                        }

                        // A saved id that matches no returned shop leaves shopID empty, so the
                        // user must pick a shop before searching.
                        if (!isDefault) {
                            findViewById<DrawableCenterTopTextView>(R.id.touristOrders_empty)
                                .visibility = View.VISIBLE
                        }
                    } else {
                        findViewById<DrawableCenterTopTextView>(R.id.touristOrders_empty)
                            .visibility = View.VISIBLE
                    }

                }
            })
    }

    private fun showShopList(showText: TextView) {
        // With no shops loaded, the list is requested again and the picker is not shown, so the
        // user has to tap once more after the request succeeds.
        if (isEmpty(shopList)) {
            toast("暂无店铺信息")
            getShopList()
            return
        }
        val strList: MutableList<String> = ArrayList()
        for (i in shopList.indices) {
            // Only entries that pass the emptiness check contribute a name to the picker.
            if (!isEmpty(shopList[i])) {
                strList.add(shopList[i].shopName)
            }
        }
        DialogShopPicker(context).setData(strList,
            object : DialogShopPicker.OnConfirmClickListener() {
                override fun confirm(position: Int) {
                    // position indexes shopList directly to get the chosen shop's fields.
                    showText.text = shopList[position].shopName
                    shopName = shopList[position].shopName
                    shopID = shopList[position].id
                    shopMid = shopList[position].mid
                    // Paging state is reset before the request so the new shop's first page
                    // replaces the previous shop's rows instead of being appended to them.
                    reSetList()
                    getProduct(true, isJc)
                    placeDialog?.setDefaultData(shopID, shopMid)
                }
            }).showPicker()
    }

    /**
     * 下单逻辑
     */
    private fun touristCreateOrder(data: String) {
        httpUtils.post("/centerCore/orderMain/commonOrderCreate")
            .setPostData(data)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val afterBean = JsonUtils.parseJson(data, CreateOrderAfterBean::class.java)
                    // The confirmation dialog appears only when the response has a resultObject.
                    // Its message comes from the server, and closing the dialog finishes the
                    // activity. Without a resultObject, the screen stays open.
                    if (notEmpty(afterBean) && notEmpty(afterBean.resultObject)) {
                        val dialog = DialogUtils.singleDialog(
                            context as Activity,
                            "提示", afterBean.resultObject.message,
                            "确定", null
                        )
                        dialog.setOnDismissListener {
                            finish()
                        }
                    }
                }
            })
    }

    //上传服务器的数据
    private fun getCreateOrderData(): CreateOrderBeforeBean {
        val sendList = placeDialog?.choseProduct
        // Source APP, OFFLINE payment, buyer mid "-69" and ordType 20 are fixed. The seller fields
        // come from the currently selected shop.
        val data = CreateOrderBeforeBean()
        data.ordResource = "APP"
        data.ordPaymentType = "OFFLINE"
        data.ordBuyerMid = "-69"
        data.ordSellerMid = shopMid
        data.ordSellerShopId = shopID
        data.ordSellerShopName = shopName
        data.ordType = 20
        data.ordComment = placeDialog?.remarkStr
        data.orderProductAoList = sendList
        return data
    }

    /*
    商品
     */
    private var pageNum = 1
    private var keyword = ""

    private var productList: MutableList<PlaceProductChoseBean.ResultObjectBean.RowsBean> = ArrayList()
    /**
     * Requests 20 rows per page. The page number is pageNum, or pageNum + 1 during a load-more.
     * For example, with pageNum = 1, a pull-up asks for page 2, and a successful response sets
     * pageNum to 2.
     */
    internal fun getProduct(loadingShow: Boolean, isJc: String) {
        httpUtils.get("/centerCore/productMain/saleProductList")
            .setParams("pageNumber", "${if (isLoadMore) pageNum + 1 else pageNum}")
            .setParams("pageSize", "20")
            .setParams("shopId", shopID)
            .setParams("keyword", keyword)
            .setParams("Jc", isJc)
            .setParams("groupIsRetail", "D")
            .setParams("type", "1")
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                // A failed request shows the empty view and disables further pull-up loading until
                // resetNoMoreData is called.
                override fun onError(error: String) {
                    super.onError(error)
                    findViewById<DrawableCenterTopTextView>(R.id.touristOrders_empty).visibility = View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.touristOrders_refLayout).finishLoadMoreWithNoMoreData()
                }

                // Runs after both success and error. It ends both the refresh and load-more
                // animations and re-enables the load-more guard in loadPtr.
                override fun onFinish() {
                    super.onFinish()
                    isLoadMore = false
                    findViewById<SmartRefreshLayout>(R.id.touristOrders_refLayout).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.touristOrders_refLayout).finishRefresh()
                }

                override fun onSucceed(data: String) {
                    val productBean = JsonUtils.parseJson(data, PlaceProductChoseBean::class.java)
                    val productDataList = productBean.resultObject.rows
                    // Rows accumulate across pages in productList until reSetList or a search
                    // swaps in a new list.
                    if (notEmpty(productDataList)) {
                        productList.addAll(productDataList)
                    }
                    // The empty view appears only for an empty first page that was not a
                    // load-more. Any other outcome hides it.
                    if (pageNum == 1 && !isLoadMore && isEmpty(productDataList)) {
                        findViewById<DrawableCenterTopTextView>(R.id.touristOrders_empty).visibility = View.VISIBLE
                    } else {
                        findViewById<DrawableCenterTopTextView>(R.id.touristOrders_empty).visibility = View.GONE
                    }
                    setProductAdapter()
                    // records is the server's total count. With 45 records, after two pages the
                    // list holds 40 and loading stays enabled; the third page brings it to 45 and
                    // disables further loads.
                    if (productList.size >= productBean.resultObject.records) {
                        findViewById<SmartRefreshLayout>(R.id.touristOrders_refLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.touristOrders_refLayout).resetNoMoreData()
                    }
                    if (isLoadMore) {
                        pageNum++
                    }
                }
            })
    }

    /**
     * Creates the adapter and layout manager once. Later calls pass productList through setList,
     * which is needed because reSetList and search replace the list object the adapter was built
     * with.
     */
    private fun setProductAdapter() {
        if (productListAdapter == null) {
            productListAdapter = PlaceOrderProductListAdapter(
                this,
                productList,
                shopID,
                placeDialog,
                60
            )
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.touristOrders_recycler).layoutManager = productManager
            findViewById<RecyclerView>(R.id.touristOrders_recycler).adapter = productListAdapter
        } else {
            productListAdapter?.setList(productList)
        }
        // The dialog is given the current adapter after every load.
        placeDialog?.setChoseProductAdapter(productListAdapter)
    }

    /**
     * Fills the bottom bar with the item count, formatted by NumUtils, and the already styled
     * price text.
     */
    fun setBoomData(price: SpannableStringBuilder, num: Double) {
        findViewById<TextView>(R.id.touristOrders_boomProductNum).text = NumUtils.getDoubleStr(num)
        findViewById<TextView>(R.id.touristOrders_boomActualPayment).text = price
    }

    private fun loadPtr() {
        // Auto load-more is disabled, so extra pages load only when the user pulls up.
        findViewById<SmartRefreshLayout>(R.id.touristOrders_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.touristOrders_refLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.touristOrders_refLayout)
            .setOnRefreshListener {
                reSetList()
                getProduct(false, isJc)
            }
        findViewById<SmartRefreshLayout>(R.id.touristOrders_refLayout)
            .setOnLoadMoreListener {
                // Ignores pull-ups while a load-more is in flight, so pageNum cannot be advanced
                // twice for one page.
                if (!isLoadMore) {
                    isLoadMore = true
                    getProduct(false, isJc)
                }
            }
    }

    /**
     * Returns paging to page 1 with a fresh empty list. The keyword and isJc are left unchanged.
     */
    internal fun reSetList() {
        isLoadMore = false
        pageNum = 1
        productList = ArrayList()
    }
}

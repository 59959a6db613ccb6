/*
 * Lets a user build and submit an order for a buyer merchant from one shop's paged product list.
 * Intent extras fix the buyer and shop IDs. getProduct pages rows into productList and the list
 * adapter, and that adapter is handed to the DialogPlaceOrder, which holds the chosen products and
 * the remark. The receiving address comes from the default-address request or from the
 * address-selection screen, and camera scans add products straight to the dialog. Confirm runs an
 * inventory check, then order creation, and the activity closes when the result dialog is
 * dismissed.
 */
package com.dorvazo.cailgou.ui_mg

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.PlaceOrderProductListAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.CheckInventoryBean
import com.dorvazo.cailgou.bean.CheckInventoryRequestBean
import com.dorvazo.cailgou.bean.CreateOrderAfterBean
import com.dorvazo.cailgou.bean.CreateOrderBeforeBean
import com.dorvazo.cailgou.bean.PlaceProductChoseBean
import com.dorvazo.cailgou.chat.ChatDefaultAddressBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_public.CaptureActivity
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.dorvazo.cailgou.weight.dialog.BaseTipDialog
import com.dorvazo.cailgou.weight.dialog.DialogPlaceOrder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.util.ArrayList
import org.xutils.view.annotation.Event

class PlaceOrderActivity2 : BaseActivity() {
    /**
     * Launchers are registered in property initializers, so registration happens during
     * construction, before the activity starts, as the Activity Result API requires. Only a
     * granted camera permission opens the scanner, passing groupID and shopID; a denial does
     * nothing. This lambda refers to scanProductLauncher, which is declared below, and that works
     * because the lambda runs only after construction.
     */
    val scanPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            val intent = Intent(context, CaptureActivity::class.java)
            intent.putExtra("KEY_REQUEST_TYPE", "request_place_order")
            intent.putExtra("groupID", groupID)
            intent.putExtra("shopID", shopID)
            scanProductLauncher.launch(intent)
        }
    }
    /**
     * The result code is not checked: any result that carries data is parsed as a JSON array of
     * order product rows and added to the dialog's chosen products. The "choseProductJson" extra
     * must be present, or the !! throws.
     */
    val scanProductLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (data != null) {
            val jsonStr = data.getStringExtra("choseProductJson")!!
            val list = JSON.parseArray(jsonStr, CreateOrderBeforeBean.OrderProductAoListBean::class.java)
            placeDialog?.addProductList(list)
        }
    }
    /**
     * A picked address overwrites all four address fields and their views. Once addressID is
     * non-empty, getProduct's onFinish stops requesting the default address, so this choice is not
     * replaced later.
     */
    val addressLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (data != null) {
            val addressID = data.getStringExtra("addressID")!!
            val addressUserName = data.getStringExtra("userName")!!
            val addressUserMobile = data.getStringExtra("userMobile")!!
            val addressDetail = data.getStringExtra("addressDetail")!!
            findViewById<TextView>(R.id.placeOrder2_address).visibility = View.VISIBLE
            this.addressID = addressID
            this.addressPhone = addressUserMobile
            this.addressDetail = addressDetail
            this.addressUserName = addressUserName
            findViewById<TextView>(R.id.placeOrder2_addressName).text = addressUserName
            findViewById<TextView>(R.id.placeOrder2_addressMobile).text = addressUserMobile
            findViewById<TextView>(R.id.placeOrder2_address).text = addressDetail
        }
    }
    /**
     * Created in initView before any product load, because setProductAdapter and the order request
     * read its chosen products and remark.
     */
    private var placeDialog: DialogPlaceOrder? = null

    /**
     * Stays null until the first successful product page; setProductAdapter creates it.
     */
    private var productListAdapter: PlaceOrderProductListAdapter? = null

    private var merchantName = ""
    private var merchantPhone = ""
    private var merchantMid = ""
    private var groupID = ""
    private var shopName = ""
    private var shopID = ""
    private var shopMid = ""
    /**
     * An empty addressID means no address is set yet. Confirm refuses to proceed, and each
     * finished product load asks for the default address.
     */
    private var addressID = ""
    private var addressDetail = ""
    private var addressPhone = ""
    private var addressUserName = ""

    /**
     * Rows accumulate here across pages. Search and refresh replace it with a new list rather than
     * clearing it, and the adapter only sees the new list at the next setList call.
     */
    private var productList: MutableList<PlaceProductChoseBean.ResultObjectBean.RowsBean> = mutableListOf()

    private var keyword = ""
    /**
     * pageNum is the last page loaded. While isLoadMore is true the request asks for pageNum + 1,
     * and pageNum moves forward only on success. For example, from page 1 a load more requests
     * page 2; on success pageNum becomes 2, and on failure it stays 1, so the next attempt asks
     * for page 2 again.
     */
    private var pageNum = 1
    private var isLoadMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_order2)
        setStatusBarColor(this)
        initView()
    }

    /**
     * loadPtr runs first so the refresh listeners exist before the first load. All extras except
     * merchantPhone are read with !!, so a missing one throws. Order type 20 here matches ordType
     * in getCreateOrderData and the adapter's last argument.
     */
    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "代下单"
        loadPtr()
        placeDialog = DialogPlaceOrder(this)
        if (intent != null) {
            merchantMid = intent.getStringExtra("merchantMid")!!
            groupID = intent.getStringExtra("groupID")!!
            shopID = intent.getStringExtra("shopID")!!
            shopMid = intent.getStringExtra("shopMid")!!
            merchantName = intent.getStringExtra("merchantName")!!
            if (notEmpty(intent.getStringExtra("merchantPhone"))) {
                merchantPhone = intent.getStringExtra("merchantPhone")!!
            }
            shopName = intent.getStringExtra("shopName")!!
            placeDialog?.setDefaultData(merchantMid, shopID, shopMid)
            placeDialog?.setOrderType(20)
            if (notEmpty(groupID) && notEmpty(shopID)) {
                getProduct(true)
            } else {
                toast("商品信息获取失败")
            }
        }
        // The search key restarts from page 1 with an empty list and the typed keyword. Returning
        // false leaves the editor action to the default handling.
        findViewById<EditText>(R.id.placeOrder2_searchEdit).setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = findViewById<EditText>(R.id.placeOrder2_searchEdit).text.toString()
                pageNum = 1
                productList = ArrayList()
                getProduct(true)
            }
            false
        }
    }


    @Event(R.id.includeTitle_blackBtn,
        R.id.placeOrder2_dragging,
        R.id.placeOrder2_addressLayout,
        R.id.placeOrder2_addressToManage,
        R.id.placeOrder2_boomShowDialog,
        R.id.placeOrder2_boomConfirm)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_blackBtn -> finish()
            // The permission request leads into the scanner through scanPermissionLauncher's
            // callback.
            R.id.placeOrder2_dragging -> scanPermissionLauncher.launch(Manifest.permission.CAMERA)
            // Address selection needs the buyer's merchantMid, which the selection screen receives
            // as "buyerMid".
            R.id.placeOrder2_addressLayout -> {
                if (isEmpty(merchantMid)) {
                    toast("商户信息获取失败，请返回重试")
                    return
                }
                val intent = Intent(context, SelectMerchantAddressActivity::class.java)
                intent.putExtra("buyerMid", merchantMid)
                addressLauncher.launch(intent)
            }
            R.id.placeOrder2_boomShowDialog -> placeDialog?.show()
            // Both an address and at least one chosen product in the dialog are required before
            // the stock check starts.
            R.id.placeOrder2_boomConfirm -> {
                if (isEmpty(addressID)) {
                    toast("请选择收货地址")
                    return
                }
                if (isEmpty(placeDialog?.choseProduct)) {
                    toast("请选择下单商品")
                    return
                }
                checkInventory()
            }
        }
    }

    /**
     * Builds one quantity and spec-unit ID pair per chosen product and posts them with the shop
     * ID. On a request error, or on an empty shortage result, the order is created directly. A
     * non-empty result asks the user first: "yes" creates the order anyway, and "no" passes the
     * shortage result to setBeyond on both the dialog and the product list, leaving the user on
     * this screen.
     */
    private fun checkInventory() {
        val checkInventoryRequestList = mutableListOf<CheckInventoryRequestBean.ListDTO>()
        for (i in 0 until placeDialog?.choseProduct!!.size) {
            val checkInventoryProductListBean = CheckInventoryRequestBean.ListDTO()
            checkInventoryProductListBean.num = placeDialog?.choseProduct!![i].ordProductNum
            checkInventoryProductListBean.proSpecUnitId = placeDialog?.choseProduct!![i].ordProductProSpeUnitId
            checkInventoryRequestList.add(checkInventoryProductListBean)
        }
        val checkInventoryRequestBean = CheckInventoryRequestBean()
        checkInventoryRequestBean.shopId = shopID
        checkInventoryRequestBean.list = checkInventoryRequestList
        httpUtils.post("/centerCore/orderMain/proInventoryIsHas")
            .setPostData(JsonUtils.Object2Json(checkInventoryRequestBean))
            .showLoading(false)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String?) {
                    super.onError(error)
                    // The stock check only advises, so a failed check does not block the order.
                    placeCreateOrder(JsonUtils.Object2Json(getCreateOrderData()))
                }

                override fun onSucceed(data: String) {
                    val checkInventoryBean = JsonUtils.parseJson(data, CheckInventoryBean::class.java)
                    if (notEmpty(checkInventoryBean) && notEmpty(checkInventoryBean.resultObject)) {
                        BaseTipDialog(context as BaseActivity?)
                            .setTitle("温馨提示")
                            .setContent("商品可用库存不足，是否", "继续下单？")
                            .setCancelStr("否")
                            .setConfirmStr("是")
                            .setOnConfirmClickListener {
                                placeCreateOrder(
                                    JsonUtils.Object2Json(getCreateOrderData()))
                            }
                            .setOnCancelClickListener {
                                if (placeDialog != null) {
                                    placeDialog?.setBeyond(checkInventoryBean.resultObject)
                                }
                                if (notEmpty(productListAdapter) && productListAdapter != null) {
                                    productListAdapter?.setBeyond(checkInventoryBean.resultObject)
                                }
                            }
                            .show()
                    } else {
                        placeCreateOrder(JsonUtils.Object2Json(getCreateOrderData()))
                    }
                }
            })
    }

    /**
     * Posts the prepared order JSON. A response with a resultObject shows its message in a
     * single-button dialog, and dismissing that dialog finishes the activity. A response without
     * one leaves the screen open. Errors go to the base callback, which is not overridden here.
     */
    private fun placeCreateOrder(data: String) {
        httpUtils.post("/centerCore/orderMain/commonOrderCreate")
            .setPostData(data)
            .execute(object : HttpUtilsRequestCallBack() {

                override fun onSucceed(data: String) {
                    val afterBean = JsonUtils.parseJson(data, CreateOrderAfterBean::class.java)
                    if (notEmpty(afterBean) && notEmpty(afterBean.resultObject)) {
                        val dialog = DialogUtils.singleDialog(context as Activity?, "提示",
                            afterBean.resultObject.message, "确定", null)
                            dialog.setOnDismissListener { finish() }

                    }
                }
            })
    }

    /**
     * The order is assembled at send time from the intent fields, the current address fields and
     * the dialog's choices and remark, so it reflects the latest edits. ordBuyerLevel takes
     * groupID, and ordAddressName takes the combined address detail text.
     */
    private fun getCreateOrderData(): CreateOrderBeforeBean {
        val sendList = placeDialog?.choseProduct
        val createOrderBean = CreateOrderBeforeBean()
        createOrderBean.ordResource = "APP"
        createOrderBean.ordBuyerName = merchantName
        createOrderBean.ordBuyerMid = merchantMid
        createOrderBean.ordBuyerLevel = groupID
        createOrderBean.ordSellerMid = shopMid
        createOrderBean.ordSellerShopId = shopID
        createOrderBean.ordSellerShopName = shopName
        createOrderBean.ordType = 20
        createOrderBean.ordPaymentType = "OFFLINE"
        createOrderBean.ordComment = placeDialog?.remarkStr
        createOrderBean.ordAddressId = addressID
        createOrderBean.ordAddressUserName = addressUserName
        createOrderBean.ordAddressName = addressDetail
        createOrderBean.ordBuyerPhone = merchantPhone
        createOrderBean.ordAddressUserPhone = addressPhone
        createOrderBean.orderProductAoList = sendList
        return createOrderBean
    }

    /**
     * Fetches the buyer's default address and shows the address row on any successful response.
     * With a resultObject present, it fills the fields and joins the three name parts with no
     * separator, then adds the detail after one space: "A", "B", "C" and "D" give "ABC D". Without
     * one, it shows a placeholder and leaves addressID empty, so the next product load asks again.
     */
    private fun getAddress() {
        val dataOb = JSONObject()
        dataOb.put("buyerMid", merchantMid)
        httpUtils.post("/centerCore/shoppingCart/selectDefaultAddress")
            .setPostData(dataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    findViewById<RelativeLayout>(R.id.placeOrder2_addressLayout).visibility = View.VISIBLE
                    val addressBean = JsonUtils.parseJson(data, ChatDefaultAddressBean::class.java)
                    if (notEmpty(addressBean!!.resultObject)) {
                        findViewById<TextView>(R.id.placeOrder2_address).visibility = View.VISIBLE
                        addressID = addressBean.resultObject.id
                        addressPhone = addressBean.resultObject.addressContactPhone
                        addressUserName = addressBean.resultObject.addressContactName
                        val pName = addressBean.resultObject.addressPname
                        val cName = addressBean.resultObject.addressCname
                        val aName = addressBean.resultObject.addressAname
                        val detail = addressBean.resultObject.addressDetail
                        addressDetail = pName + cName + aName + " " + detail
                        findViewById<TextView>(R.id.placeOrder2_addressName).text = addressUserName
                        findViewById<TextView>(R.id.placeOrder2_addressMobile).text = addressPhone
                        findViewById<TextView>(R.id.placeOrder2_address).text = addressDetail
                    } else {
                        findViewById<TextView>(R.id.placeOrder2_address).visibility = View.GONE
                        findViewById<TextView>(R.id.placeOrder2_addressName).text = "未设置默认地址"
                    }
                }
            })
    }

    /**
     * Requests 20 rows per page for the shop, price group, keyword and buyer. loadingShow shows
     * the loading indicator only for the first load and searches; refresh and load more pass false
     * because the refresh layout shows its own progress.
     */
    private fun getProduct(loadingShow: Boolean) {
        httpUtils.get("/centerCore/productMain/saleProductList")
            .setParams("pageNumber", (if (isLoadMore) pageNum + 1 else pageNum).toString())
            .setParams("pageSize", "20")
            .setParams("gradeId", groupID)
            .setParams("shopId", shopID)
            .setParams("keyword", keyword)
            .setParams("buyMid", merchantMid)
            .setParams("groupIsRetail", "D")
            .setParams("type", "1")
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {

                override fun onFinish() {
                    super.onFinish()
                    // Clearing isLoadMore here lets the load-more listener accept the next pull.
                    isLoadMore = false
                    findViewById<SmartRefreshLayout>(R.id.placeOrder2_refLayout).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.placeOrder2_refLayout).finishRefresh()
                    // Every product load, including refresh and load more, reads the default
                    // address while no address is set yet, whether or not the load succeeded.
                    if (notEmpty(merchantMid)) {
                        if (isEmpty(addressID)) {
                            getAddress()
                        }
                    } else {
                        toast("收货地址获取失败")
                    }
                }

                override fun onError(error: String?) {
                    super.onError(error)
                    // Only an error with no rows loaded shows the empty view and offers no further
                    // pages; a failed later page keeps the rows and can be tried again.
                    if (isEmpty(productList)) {
                        findViewById<DrawableCenterTopTextView>(R.id.placeOrder2_empty).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.placeOrder2_refLayout).finishLoadMoreWithNoMoreData()
                    }
                }

                // A response that does not parse makes the !! throw. Rows are appended, so a load
                // more adds to the earlier pages.
                override fun onSucceed(data: String?) {
                    val productBean = JsonUtils.parseJson(data, PlaceProductChoseBean::class.java)
                    val productDataList = productBean!!.resultObject.rows
                    if (notEmpty(productDataList)) {
                        productList.addAll(productDataList)
                    }
                    // For a first page (not a load more), the empty view shows only when that page
                    // has no rows. Any later page hides it.
                    if (pageNum == 1 && !isLoadMore) {
                        if (isEmpty(productDataList)) {
                            findViewById<DrawableCenterTopTextView>(R.id.placeOrder2_empty).visibility = View.VISIBLE
                        } else {
                            findViewById<DrawableCenterTopTextView>(R.id.placeOrder2_empty).visibility = View.GONE
                        }
                    } else {
                        findViewById<DrawableCenterTopTextView>(R.id.placeOrder2_empty).visibility = View.GONE
                    }
                    setProductAdapter()
                    // Paging stops once the accumulated rows reach the server's record count. For
                    // example, with 45 records, the totals go 20, 40, then 45, and only after the
                    // third page is "no more data" set. Otherwise the flag is reset so a refreshed
                    // list can page again.
                    if (productList.size >= productBean.resultObject.records) {
                        findViewById<SmartRefreshLayout>(R.id.placeOrder2_refLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.placeOrder2_refLayout).resetNoMoreData()
                    }
                    // Only a successful load more advances pageNum; refresh and search keep it at
                    // 1.
                    if (isLoadMore) {
                        pageNum++
                    }
                }
            })
    }

    /**
     * The first call creates the adapter with the list, the shop ID, the dialog and order type 20
     * on a vertical layout. Later calls hand over the current list, which may be a new object
     * after a refresh or search. Each call also re-links the dialog to the adapter.
     */
    private fun setProductAdapter() {
        if (productListAdapter == null) {
            productListAdapter = PlaceOrderProductListAdapter(this, productList, shopID, placeDialog, 20)
            val productManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.placeOrder2_recycler).layoutManager = productManager
            findViewById<RecyclerView>(R.id.placeOrder2_recycler).adapter = productListAdapter
        } else {
            productListAdapter!!.setList(productList)
        }
        placeDialog?.setChoseProductAdapter(productListAdapter)

    }

    /**
     * Formats num with NumUtils.getDoubleStr and writes it, together with the styled price text,
     * into the two bottom-bar views.
     */
    fun setBoomData(price: SpannableStringBuilder, num: Double) {
        findViewById<TextView>(R.id.placeOrder2_boomProductNum).text = NumUtils.getDoubleStr(num)
        findViewById<TextView>(R.id.placeOrder2_boomActualPayment).text = price
    }

    private fun loadPtr() {
        // With auto load-more off, further pages load only on an explicit pull-up gesture.
        findViewById<SmartRefreshLayout>(R.id.placeOrder2_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.placeOrder2_refLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.placeOrder2_refLayout).setOnRefreshListener { refreshLayout: RefreshLayout? ->
            reSetList()
            getProduct(false)
        }
        findViewById<SmartRefreshLayout>(R.id.placeOrder2_refLayout).setOnLoadMoreListener { _: RefreshLayout? ->
            if (!isLoadMore) {
                isLoadMore = true
                getProduct(false)
            }
        }
    }

    /**
     * Resets paging and swaps in a fresh list, so a refresh starts from page 1. The adapter keeps
     * the old list until setProductAdapter passes the new one.
     */
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        productList = ArrayList()
    }
}

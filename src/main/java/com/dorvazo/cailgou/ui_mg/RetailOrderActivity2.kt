/*
 * Retail ordering screen: it pages a shop's retail products into a list and lets the user collect
 * items into a DialogPlaceOrder, either by tapping list rows or by scanning with CaptureActivity.
 * It then posts the chosen items as a type-30 order and hands the returned payment data to
 * RetailPayActivity. Paging state lives in pageNum, isLoadMore and productList, which getProduct,
 * the refresh listeners, search and reSetList all read or replace. shopID must arrive in the
 * launching intent before any request is built. placeDialog is created in initView before products
 * load, because the adapter and scan results are routed into it.
 */
package com.dorvazo.cailgou.ui_mg

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.PlaceOrderProductListAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.CreateOrderAfterBean
import com.dorvazo.cailgou.bean.CreateOrderBeforeBean
import com.dorvazo.cailgou.bean.CreateOrderBeforeBean.OrderProductAoListBean
import com.dorvazo.cailgou.bean.PlaceProductChoseBean
import com.dorvazo.cailgou.bean.PlaceProductChoseBean.ResultObjectBean.RowsBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_public.CaptureActivity
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.weight.dialog.DialogPlaceOrder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import org.xutils.view.annotation.Event

class RetailOrderActivity2 : BaseActivity() {
    private var productListAdapter: PlaceOrderProductListAdapter? = null
    private var placeDialog: DialogPlaceOrder? = null
    /**
     * Asks for the camera permission and opens CaptureActivity with the request type and shopID
     * only when it is granted; a denial does nothing.
     */
    val scanPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {
                val intent = Intent(context, CaptureActivity::class.java)
                intent.putExtra("KEY_REQUEST_TYPE", "request_retail_order")
                intent.putExtra("shopID", shopID)
                scanProductLauncher.launch(intent)
            }
        }
    /**
     * Receives scanned products. When the result carries data, the "choseProductJson" extra must
     * be present, since it is unwrapped with !!. It is parsed as a JSON array of
     * OrderProductAoListBean and appended to the dialog's selection. A result without data is
     * ignored.
     */
    val scanProductLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            val data = result.data
            //扫码后返回
            if (data != null) {
                val choseProductJson = data.getStringExtra("choseProductJson")!!
                val scanList = JSON.parseArray(
                    choseProductJson,
                    OrderProductAoListBean::class.java
                )
                placeDialog?.addProductList(scanList)
            }
        }
    /**
     * Runs on any return from RetailPayActivity, whatever the result code, and clears the dialog's
     * selection so the next order starts empty.
     */
    val payResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            placeDialog?.reSetList()
        }
    private var shopID = "";
    private var productList: MutableList<RowsBean?> = ArrayList<RowsBean?>()
    private var keyword = ""
    /**
     * Number of the last product page merged into productList; it starts at 1 and grows only on a
     * successful load-more.
     */
    private var pageNum = 1
    /**
     * True while a load-more request is in flight. It blocks a second load-more and makes
     * getProduct ask for page pageNum + 1.
     */
    private var isLoadMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retail_order2)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        findViewById<android.widget.TextView>(R.id.includeTitle_title).text = "零售下单"
        findViewById<android.widget.TextView>(R.id.includeTitle_rightText).visibility = View.VISIBLE
        findViewById<android.widget.TextView>(R.id.includeTitle_rightText).text = "与PC同步"
        loadPtr()
        placeDialog = DialogPlaceOrder(this)
        // shopID is unwrapped with !!, so starting this screen without a "shopID" extra throws
        // here.
        if (intent != null) {
            shopID = intent?.getStringExtra("shopID")!!
            placeDialog?.setDefaultData(shopID);
            // 30 is the same order type that getCreateOrderData and the product adapter use, which
            // keeps the dialog consistent with the order that will be posted.
            placeDialog?.setOrderType(30)
            getProduct(true)
        }
        findViewById<EditText>(R.id.retailOrder2_searchEdit)
            .setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search starts over: the keyword is read from the box, paging returns to
                    // page 1, and a fresh list replaces the old rows before the first page is
                    // fetched with the loading indicator.
                    keyword = findViewById<EditText>(R.id.retailOrder2_searchEdit).text.toString()
                    pageNum = 1
                    productList = ArrayList<RowsBean?>()
                    getProduct(true)
                }
                // Returning false leaves the editor action unconsumed, so the keyboard keeps its
                // default handling.
                false
            }
    }

    @Event(
        value = [R.id.includeTitle_back, R.id.retailOrder2_boomShowDialog, R.id.retailOrder2_boomConfirm, R.id.retailOrder2_dragging, R.id.includeTitle_rightText, R.id.retailOrder2_boomRight],
        type = View.OnClickListener::class
    )
    private fun onClick(v: View) {
        when (v.id) {
            R.id.retailOrder2_dragging -> {
                scanPermissionLauncher.launch(Manifest.permission.CAMERA)
            }

            R.id.includeTitle_back -> {
                finish()
            }

            R.id.retailOrder2_boomShowDialog -> {
                placeDialog?.show()
            }

            // With no product chosen in the dialog this shows a toast and stops; otherwise the
            // order built by getCreateOrderData is serialized to JSON and posted.
            R.id.retailOrder2_boomConfirm -> {
                //判断是否有商品
                if (isEmpty(placeDialog?.getChoseProduct())) {
                    toast("请选择下单商品")
                    return
                }
                val data: String = JsonUtils.Object2Json<CreateOrderBeforeBean>(
                    getCreateOrderData()
                )
                retailCreateOrder(data)
            }

            // Opens the payment screen in PC-sync mode. It is started without a result callback,
            // so the dialog selection is not cleared on return.
            R.id.includeTitle_rightText -> {
                val goIntent = Intent(context, RetailPayActivity::class.java)
                goIntent.putExtra("shopID", shopID)
                goIntent.putExtra("isSyncPc", true)
                startActivity(goIntent)
            }

        }
    }


    //零售付款
    private fun retailCreateOrder(data: String) {
        // Only a response with both an order number and checkout payment data leads to payment. A
        // missing external order number or a missing order number each shows a dialog that closes
        // this screen when dismissed. A response without resultObject does nothing.
        httpUtils.post("/centerCore/orderMain/commonOrderCreate").setPostData(data)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val afterBean = JsonUtils.parseJson<CreateOrderAfterBean>(
                        data,
                        CreateOrderAfterBean::class.java
                    )
                    if (notEmpty(afterBean) && notEmpty(
                            afterBean.resultObject
                        )
                    ) {
                        if (notEmpty(afterBean.resultObject.orderNo) && notEmpty(
                                afterBean.resultObject.checkoutPaymentResult
                            )
                        ) {
                            val goIntent = Intent(context, RetailPayActivity::class.java)
                            if (isEmpty(afterBean.resultObject.checkoutPaymentResult.orderOutNum)) {
                                val dialog = DialogUtils.singleDialog(
                                    context as Activity?,
                                    "提示",
                                    "外部订单号获取失败，请到订单列表查看",
                                    "确定",
                                    null
                                )
                                dialog.setOnDismissListener { dialog1: DialogInterface? ->
                                    finish()
                                }
                                // Returning here skips the payment screen, because
                                // RetailPayActivity polls payment status with this external order
                                // number.
                                return
                            }
                            goIntent.putExtra("isSyncPc", false)
                            goIntent.putExtra(
                                "outOrderNo",
                                afterBean.resultObject.checkoutPaymentResult.orderOutNum
                            )
                            // Only the first element of orderNo is passed on, cast to String.
                            goIntent.putExtra("orderNo", afterBean.resultObject.orderNo[0] as String)
                            goIntent.putExtra(
                                "showPrice",
                                afterBean.resultObject.checkoutPaymentResult.price
                            )
                            goIntent.putExtra(
                                "rebatePrice",
                                afterBean.resultObject.checkoutPaymentResult.rebatePrice
                            )
                            // An empty string is sent instead of no extra because
                            // RetailPayActivity reads "wxImageCode" with !!. There an empty value
                            // shows a failure toast instead of a QR code.
                            if (notEmpty(afterBean.resultObject.checkoutPaymentResult.data)) {
                                goIntent.putExtra(
                                    "wxImageCode",
                                    afterBean.resultObject.checkoutPaymentResult.data
                                )
                            } else {
                                goIntent.putExtra("wxImageCode", "")
                            }
                            // Launched for a result so that payResultLauncher can clear the dialog
                            // when the user comes back.
                            payResultLauncher.launch(goIntent)
                        } else {
                            val dialog = DialogUtils.singleDialog(
                                context as Activity?,
                                "提示",
                                "订单号获取失败，请到订单列表查看",
                                "确定",
                                null
                            )
                            dialog.setOnDismissListener { dialog1: DialogInterface? ->
                                finish()
                            }
                        }
                    }
                }
            })
    }

    /**
     * Builds the order payload. The fixed values mark it as an APP, offline, WXSCAN order of type
     * 30 for this shop, while the product list and remark are read from the dialog at call time.
     */
    private fun getCreateOrderData(): CreateOrderBeforeBean {
        val sendList = placeDialog?.getChoseProduct()
        val createOrderBean = CreateOrderBeforeBean()
        createOrderBean.setOrdResource("APP")
        createOrderBean.setOrdSellerShopId(shopID)
        createOrderBean.setOrdPaymentMethod("WXSCAN")
        createOrderBean.setOrdPaymentType("OFFLINE")
        createOrderBean.setOrdType(30)
        createOrderBean.setOrdComment(placeDialog?.getRemarkStr())
        createOrderBean.setOrderProductAoList(sendList)
        return createOrderBean
    }

    //获取商品
    private fun getProduct(loadingShow: Boolean) {
        // The requested page is pageNum + 1 during a load-more and pageNum otherwise. For example,
        // with pageNum 2 a pull-up asks for page 3, and pageNum becomes 3 only if the success
        // handler still sees isLoadMore. Each page holds up to 20 rows filtered by keyword and the
        // retail group flag.
        httpUtils.get("/centerCore/productMain/saleProductList")
            .setParams("pageNumber", ((if (isLoadMore) pageNum + 1 else pageNum)).toString())
            .setParams("pageSize", "20")
            .setParams("shopId", shopID)
            .setParams("keyword", keyword)
            .setParams("groupIsRetail", "Y")
            .setParams("type", "1")
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(msg: String) {
                    super.onError(msg)
                    // A failed request shows the empty view and turns off further load-more until
                    // a later success calls resetNoMoreData.
                    findViewById<View>(R.id.retailOrder2_empty).visibility = View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.retailOrder2_refLayout).finishLoadMoreWithNoMoreData()
                }

                override fun onFinish() {
                    super.onFinish()
                    // Clears the load-more guard and stops both refresh spinners, whether the
                    // request succeeded or failed.
                    isLoadMore = false
                    findViewById<SmartRefreshLayout>(R.id.retailOrder2_refLayout).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.retailOrder2_refLayout).finishRefresh()
                }

                override fun onSucceed(data: String?) {
                    val productBean = JsonUtils.parseJson<PlaceProductChoseBean>(
                        data,
                        PlaceProductChoseBean::class.java
                    )
                    // Rows are appended, never replaced, so loading a first page relies on
                    // productList having been reset beforehand by search, refresh or reSetList.
                    val productDataList = productBean.resultObject.rows
                    if (notEmpty(productDataList)) {
                        productList.addAll(productDataList)
                    }
                    // The empty view appears only when the first page of a fresh load returns no
                    // rows; an empty load-more page keeps the existing rows visible.
                    if (pageNum == 1 && !isLoadMore && isEmpty(productDataList)) {
                        findViewById<View>(R.id.retailOrder2_empty).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.retailOrder2_empty).visibility = View.GONE
                    }
                    setProductAdapter()
                    // Compares the rows collected so far with the server's total. With records 45,
                    // after pages of 20, 20 and 5 the list size is 45, so load-more is switched
                    // off; otherwise it is re-enabled.
                    if (productList.size >= productBean.resultObject.records) {
                        findViewById<SmartRefreshLayout>(R.id.retailOrder2_refLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.retailOrder2_refLayout).resetNoMoreData()
                    }
                    if (isLoadMore) {
                        pageNum++
                    }
                }
            })
    }

    /**
     * The first call creates the adapter and attaches it to a vertical recycler. Later calls pass
     * the current productList through setList, which matters because search and reSetList replace
     * that list object instead of clearing it.
     */
    private fun setProductAdapter() {
        if (productListAdapter == null) {
            productListAdapter = PlaceOrderProductListAdapter(
                this,
                productList,
                shopID,
                placeDialog,
                30
            )
            val productManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.retailOrder2_recycler).layoutManager = productManager
            findViewById<RecyclerView>(R.id.retailOrder2_recycler).adapter = productListAdapter
        } else if (productListAdapter != null) {
            productListAdapter!!.setList(productList)
        }
        // The dialog receives the adapter on every call, not only after creation.
        placeDialog?.setChoseProductAdapter(productListAdapter)
    }

    /**
     * Shows the quantity formatted by NumUtils.getDoubleStr and the price span as given.
     */
    fun setBoomData(price: SpannableStringBuilder, num: Double) {
        findViewById<TextView>(R.id.retailOrder2_boomProductNum).text = NumUtils.getDoubleStr(num)
        findViewById<TextView>(R.id.retailOrder2_boomActualPayment).text = price
    }


    private fun loadPtr() {
        // Auto load-more is off, so a new page loads only when the user pulls up.
        findViewById<SmartRefreshLayout>(R.id.retailOrder2_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.retailOrder2_refLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.retailOrder2_refLayout)
            .setOnRefreshListener { refreshLayout: RefreshLayout ->
                reSetList()
                getProduct(false)
            }
        findViewById<SmartRefreshLayout>(R.id.retailOrder2_refLayout)
            .setOnLoadMoreListener { refreshLayout ->
                //上拉后判断是否正在加载，否则执行加载
                if (!isLoadMore) {
                    isLoadMore = true
                    getProduct(false)
                }
            }
    }

    /**
     * Resets paging to the first page with a new empty list. The adapter keeps showing the old
     * rows until the next setProductAdapter call.
     */
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        productList = ArrayList<RowsBean?>()
    }
}

/*
 * Builds a quick order for one buyer against one shop. The launching intent supplies the buyer and
 * shop ids, the buyer's default address is fetched, and products come from a chooser screen, a
 * barcode scan or the buyer's previous order. Every change to productList is posted to the
 * selectCatAndClear endpoint. Its response fills the price summary, the gift section and the
 * adapter, and is then copied back into productList, so the local list follows the server's
 * settlement lines. The adapter calls back into deleteProduct and refProduct to edit that list,
 * and submitting packs list, address and remark into a CreateOrderBeforeBean and posts it.
 */
package com.dorvazo.cailgou.ui_mg

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.PlaceOrderAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.CatAndClearBean
import com.dorvazo.cailgou.bean.CreateOrderAfterBean
import com.dorvazo.cailgou.bean.CreateOrderBeforeBean
import com.dorvazo.cailgou.bean.PlaceLastOrderBean
import com.dorvazo.cailgou.chat.ChatDefaultAddressBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_public.CaptureActivity
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.SpannableUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import org.xutils.common.util.DensityUtil
import org.xutils.view.annotation.Event

/**
 * 快速下单页面
 */
class PlaceOrderActivity : BaseActivity() {
    /**
     * Created on the first settlement result and reused afterwards; setProductAdapter only hands
     * it a new list on later calls.
     */
    private var placeOrderAdapter: PlaceOrderAdapter? = null
    /**
     * Holds the last parsed settlement response and is replaced on every selectCatAndClear
     * success, so it stays null until the first response arrives.
     */
    private var placeOrderBean: CatAndClearBean? = null

    /* * 传递过来的数据 */
    private var merchantName = ""
    /**
     * Stays empty when the intent has no usable merchantPhone extra, since this is the only extra
     * onCreate checks before reading; it is sent as ordBuyerPhone when the order is built.
     */
    private var merchantPhone = ""
    /**
     * Buyer id: the default-address call, last-order lookup, settlement, order creation and the
     * address picker all key on it, and an empty value blocks opening the address picker.
     */
    private var merchantMid = ""
    /**
     * Sent as ordBuyerLevel on the order and passed on to the product chooser and the scanner.
     */
    private var groupID = ""
    /**
     * Read only when the order is built, as ordSellerShopName.
     */
    private var shopName = ""
    /**
     * Seller shop id: sent to the chooser, scanner, last-order lookup and settlement, and stamped
     * on each rebuilt product line as ordProductShopId.
     */
    private var shopID = ""
    /**
     * Sent as ordSellerMid in both settlement and order creation.
     */
    private var shopMid = ""

    /* * 地址设置 */
    private var addressID = ""
    /**
     * Full address text shown and sent as ordAddressName; from the default-address call it is
     * addressPname, addressCname and addressAname joined directly, then a space and addressDetail.
     */
    private var addressDetail = ""
    /**
     * Contact phone of the chosen address, copied into ordAddressUserPhone; the contact name below
     * goes into ordAddressUserName.
     */
    private var addressPhone = ""
    private var addressUserName = ""

    /** * 已经添加的商品数据 */
    private var productList: MutableList<CreateOrderBeforeBean.OrderProductAoListBean> = java.util.ArrayList()

    /* * 清算对象 */
    private var placeOrderDatas: List<CatAndClearBean.ResultObjectBean> = java.util.ArrayList()

    /**
     * Three distinct codes let onActivityResult tell which child screen is returning: the address
     * picker, the product chooser or the scanner.
     */
    private var REQUEST_CODE_ADDRESS = 1001
    private var REQUEST_CODE_PRODUCT = 1002
    private var REQUEST_CODE_SCAN = 1003

    /**
     * 加载布局
     * intent（数据）：
     * String groupID; 组织ID
     * String merchantMid; 登录帐户mid
     * String merchantName; 登录帐户名
     * String merchantPhone; 登录帐户电话
     * String shopID; 账套ID
     * String shopName; 所属账套名
     * String shopMid; 账套所属用户mid
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_order)
        setStatusBarColor(this)
        // initView runs before the extras are read, so the empty view shows and the scan button
        // gets its margin before any network call starts.
        initView()

        //初始化数据
        if (intent != null) {
            // Only merchantPhone is treated as optional here; the other extras are read with a
            // non-null assertion.
            merchantMid = intent.getStringExtra("merchantMid")!!
            groupID = intent.getStringExtra("groupID")!!
            shopID = intent.getStringExtra("shopID")!!
            shopMid = intent.getStringExtra("shopMid")!!
            merchantName = intent.getStringExtra("merchantName")!!
            if (notEmpty(intent.getStringExtra("merchantPhone"))) {
                merchantPhone = intent.getStringExtra("merchantPhone")!!
            }
            shopName = intent.getStringExtra("shopName")!!

            // The default address is only fetched when a buyer id arrived. Otherwise a dialog is
            // shown whose left callback finishes the activity, while right and min do nothing.
            if (notEmpty(merchantMid)) {
                getAddress()
            } else {
                DialogUtils.twoDialog(context as Activity, "提示", "商户信息获取失败，请返回重试", "确定", "取消", object : DialogUtils.ButtomCallBack {
                    override fun left() {
                        finish()
                    }

                    override fun right() {}
                    override fun min() {}
                })
            }
        }
    }

    /**
     * Annotated with the xUtils Event ids it handles; the body dispatches on the clicked view's
     * id.
     */
    @Event(R.id.scanShopBoom_payBtn, R.id.placeOrderTitle_addProduct, R.id.placeOrderTitle_back, R.id.scanShopBoom_syncPc, R.id.placeOrder_addressLayout, R.id.iv_place_scan)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.placeOrderTitle_back -> finish()
            R.id.placeOrderTitle_addProduct -> {    //添加商品
                // The chooser gets group and shop ids, and its pick comes back under
                // REQUEST_CODE_PRODUCT as one product in JSON.
                val intent = Intent(context, PlaceChoseProductActivity::class.java)
                intent.putExtra("groupID", groupID)
                intent.putExtra("shopID", shopID)
                startActivityForResult(intent, REQUEST_CODE_PRODUCT)
            }
            R.id.placeOrder_addressLayout -> {  //地址设置
                if (isEmpty(merchantMid)) {
                    toast("商户信息获取失败，请返回重试")
                    return
                }
                // The picker's result returns under REQUEST_CODE_ADDRESS with id, name, mobile and
                // detail extras.
                val intent = Intent(context, SelectMerchantAddressActivity::class.java)
                intent.putExtra("buyerMid", merchantMid)
                startActivityForResult(intent, REQUEST_CODE_ADDRESS)
            }
            R.id.scanShopBoom_payBtn -> {       //提交订单
                // Submission needs an address id and at least one product line; either gap stops
                // with a toast before any request is made.
                if (isEmpty(addressID)) {
                    toast("请选择收货地址")
                    return
                }
                if (isEmpty(productList)) {
                    toast("请选择下单商品")
                    return
                }
                // The order body is built fresh from the current fields and the remark box at
                // click time, then serialised to JSON.
                val s = JsonUtils.Object2Json(createOrderData)
                placeCreateOrder(s)
            }
            R.id.scanShopBoom_syncPc -> {
                // The button is relabelled in initView so that it loads the buyer's previous order
                // for this shop.
                getLastOrder()
            }
            // goCapture asks for the camera permission before opening the scanner.
            R.id.iv_place_scan -> goCapture()
        }
    }

    /**
     * 上次订单
     */
    private fun getLastOrder() {
        // Request body is the buyer id, the shop id and ordType 20, the same order type used by
        // settlement and order creation.
        val postData = JSONObject()
        postData["buyerMid"] = merchantMid
        postData["shopId"] = shopID
        postData["ordType"] = 20
        httpUtils.post("/centerCore/shoppingCart/getLastOrder")
            .setPostData(postData.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val lastOrderBean = JsonUtils.parseJson(data, PlaceLastOrderBean::class.java)
                    if (notEmpty(lastOrderBean) && notEmpty(lastOrderBean.resultObject)) {
                        // A previous order replaces the whole current list rather than merging
                        // with it, and settlement then recomputes prices, gifts and lines.
                        productList = lastOrderBean.resultObject
                        selectCatAndClear()
                    } else {
                        // With no previous order an info dialog is shown whose dismiss listener
                        // does nothing, so the current list is kept.
                        DialogUtils.singleDialog(context as Activity, "提示", "暂无上次订单信息", "确定", null).setOnDismissListener {
                        }
                    }
                }
            })
    }

    /**
     * 提交订单
     */
    private fun placeCreateOrder(data: String) {
        // Posts the prepared JSON body as it is, with no extra fields added here.
        httpUtils.post("/centerCore/orderMain/commonOrderCreate")
            .setPostData(data)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val afterBean = JsonUtils.parseJson(data, CreateOrderAfterBean::class.java)
                    // When the response carries resultObject, its message is shown and dismissing
                    // the dialog finishes the screen; without it nothing is shown and the screen
                    // stays open.
                    if (notEmpty(afterBean) && notEmpty(afterBean.resultObject)) {
                        DialogUtils.singleDialog(context as Activity, "提示", afterBean.resultObject.message, "确定", null).setOnDismissListener { finish() }
                    }
                }
            })
    }

    /**
     * 获取提交订单需要的数据
     */
    private val createOrderData: CreateOrderBeforeBean
        get() {
            // sendList refers to the same list object as productList; no copy is made.
            val sendList = productList
            val createOrderBean = CreateOrderBeforeBean()
            // Fixed values: source APP, order type 20 and offline payment.
            createOrderBean.ordResource = "APP"
            createOrderBean.ordBuyerName = merchantName
            createOrderBean.ordBuyerMid = merchantMid
            createOrderBean.ordBuyerLevel = groupID
            createOrderBean.ordSellerMid = shopMid
            createOrderBean.ordSellerShopId = shopID
            createOrderBean.ordSellerShopName = shopName
            createOrderBean.ordType = 20
            createOrderBean.ordPaymentType = "OFFLINE"
            // The remark is read from the EditText each time the property is read and trimmed, so
            // leading or trailing spaces never reach the server.
            val text = findViewById<EditText>(R.id.placeOrder_remark)
            val s = text.text.toString()
            createOrderBean.ordComment = s.trim()
            createOrderBean.ordAddressId = addressID
            createOrderBean.ordAddressUserName = addressUserName
            createOrderBean.ordAddressName = addressDetail
            createOrderBean.ordBuyerPhone = merchantPhone
            createOrderBean.ordAddressUserPhone = addressPhone
            createOrderBean.orderProductAoList = sendList
            return createOrderBean
        }

    /**
     * 获取用户默认地址
     */
    private fun getAddress() {
        // Only the buyer id is sent.
        val dataOb = JSONObject()
        dataOb["buyerMid"] = merchantMid
        httpUtils.post("/centerCore/shoppingCart/selectDefaultAddress")
            .setPostData(dataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val addressBean = JsonUtils.parseJson(data, ChatDefaultAddressBean::class.java)
                    // A non-empty resultObject fills the address fields and the three address
                    // TextViews. Otherwise the detail line is hidden, the name line shows a notice
                    // and addressID keeps its value, so submission still asks for an address until
                    // one is picked.
                    if (notEmpty(addressBean.resultObject)) {
                        val view = findViewById<TextView>(R.id.placeOrder_address)
                        view.visibility = View.VISIBLE
                        addressID = addressBean.resultObject.id
                        addressPhone = addressBean.resultObject.addressContactPhone
                        addressUserName = addressBean.resultObject.addressContactName
                        // For example, addressPname A, addressCname B, addressAname C and
                        // addressDetail D give the text ABC D.
                        addressDetail = addressBean.resultObject.addressPname + addressBean.resultObject.addressCname + addressBean.resultObject.addressAname + " " + addressBean.resultObject.addressDetail
                        findViewById<TextView>(R.id.placeOrder_addressName)
                            .text = addressUserName
                        findViewById<TextView>(R.id.placeOrder_addressMobile)
                            .text = addressPhone
                        findViewById<TextView>(R.id.placeOrder_address)
                            .text = addressDetail
                    } else {
                        findViewById<TextView>(R.id.placeOrder_address)
                            .visibility = View.GONE
                        findViewById<TextView>(R.id.placeOrder_addressName)
                            .text = "未设置默认地址"
                    }
                }
            })
    }

    /**
     * 加载数据
     */
    private fun selectCatAndClear() {
        // The settlement request uses a fresh bean holding only buyer, seller, shop, type 20 and
        // the current product list; it runs after every change to that list.
        val createOrderBean = CreateOrderBeforeBean()
        createOrderBean.ordBuyerMid = merchantMid
        createOrderBean.ordSellerMid = shopMid
        createOrderBean.ordSellerShopId = shopID
        createOrderBean.ordType = 20
        createOrderBean.orderProductAoList = productList
        httpUtils.post("/centerCore/shoppingCart/selectCatAndClear")
            .setPostData(JsonUtils.Object2Json(createOrderBean))
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    // The response replaces placeOrderBean even when empty. In that case the
                    // summary, gifts and productList stay unchanged, and only the adapter is
                    // refreshed with the previous placeOrderDatas.
                    placeOrderBean = JsonUtils.parseJson(data, CatAndClearBean::class.java)
                    if (notEmpty(placeOrderBean) && notEmpty(placeOrderBean!!.resultObject)) {
                        // A successful settlement swaps the empty view for the scroll content.
                        findViewById<NestedScrollView>(R.id.placeOrder_scrollView).visibility = View.VISIBLE
                        findViewById<DrawableCenterTopTextView>(R.id.placeOrder_emptyView).visibility = View.GONE
                        placeOrderDatas = placeOrderBean!!.resultObject
                        // Totals come from the first result entry only: eventPrice, clearPrice,
                        // deliverPrice and rebatePrice as plain yuan text, and price as spannable
                        // text in both the summary and the bottom bar.
                        val clearObjectBean = placeOrderBean!!.resultObject[0] as CatAndClearBean.ResultObjectBean
                        findViewById<TextView>(R.id.placeOrder_productDiscount)
                            .text = "￥" + clearObjectBean.eventPrice
                        findViewById<TextView>(R.id.placeOrder_productPrice)
                            .text = "￥" + clearObjectBean.clearPrice
                        findViewById<TextView>(R.id.placeOrder_productFreight)
                            .text = "￥" + clearObjectBean.deliverPrice
                        findViewById<TextView>(R.id.placeOrder_productRebate)
                            .text = "-￥" + clearObjectBean.rebatePrice
                        findViewById<TextView>(R.id.placeOrder_actualPayment)
                            .text = SpannableUtils.getSpannableOrder(context, clearObjectBean.price)
                        findViewById<TextView>(R.id.scanShopBoom_priceText)
                            .text = SpannableUtils.getSpannablePoint(context, clearObjectBean.price)

                        /* 礼品相关数据 */
                        val giftList: MutableList<CatAndClearBean.ResultObjectBean.ClearEventVoBean.ClearGiftVoBean> = java.util.ArrayList()
                        // Gifts from every event of every result entry are flattened into one list
                        // in entry, event, gift order; entries or events without gifts add
                        // nothing.
                        for (i in placeOrderDatas.indices) {
                            if (notEmpty(placeOrderDatas[i].clearEventVo)) {
                                for (j in placeOrderDatas[i].clearEventVo.indices) {
                                    if (notEmpty(placeOrderDatas[i].clearEventVo[j].clearGiftVo)) {
                                        for (k in placeOrderDatas[i].clearEventVo[j].clearGiftVo.indices) {
                                            val giftObj = placeOrderDatas[i].clearEventVo[j].clearGiftVo[k]
                                            giftList.add(giftObj)
                                        }
                                    }
                                }
                            }
                        }

                        // The gift container is emptied before new rows are added, so repeated
                        // settlements do not stack old rows.
                        if (notEmpty(giftList)) {   //添加赠品数据
                            findViewById<LinearLayout>(R.id.placeOrder_giftLayout).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.placeOrder_giftAddLayout).removeAllViews()
                            for (i in giftList.indices) {
                                val giftBean = giftList[i]
                                val giftLayoutView = LayoutInflater.from(context).inflate(R.layout.item_gift_layout, null)
                                val giftProductLayout = giftLayoutView.findViewById<LinearLayout>(R.id.itemGift_productLayout) //赠品具体商品 LinearLayout
                                val giftProductName = giftLayoutView.findViewById<TextView>(R.id.itemGift_productName)               //赠品具体商品名称
                                val giftProductNum = giftLayoutView.findViewById<TextView>(R.id.itemGift_productNum)                 //赠品具体商品数量
                                findViewById<LinearLayout>(R.id.placeOrder_giftAddLayout).addView(giftLayoutView)

                                // Rows after the first get a 6dp top margin on their product line;
                                // the first row keeps its inflated margin.
                                if (i != 0) {
                                    val layoutParams1 = giftProductLayout.layoutParams as LinearLayout.LayoutParams
                                    layoutParams1.setMargins(0, DensityUtil.dip2px(6f), 0, 0)
                                    giftProductLayout.layoutParams = layoutParams1
                                }
                                // A gift with a spec-unit is shown as its name and count, e.g.
                                // proNumber 2 shows x2. Otherwise eventMessageWm goes into the
                                // count field and the name keeps its inflated text.
                                if (notEmpty(giftBean.proSpecificationUnit)) {  //如果是具体商品
                                    giftProductName.text = giftBean.proName
                                    giftProductNum.text = "x" + giftBean.proNumber
                                } else if (notEmpty(giftBean.eventMessageWm)) { //如果是其他，如累计消费省多少元
                                    giftProductNum.text = giftBean.eventMessageWm
                                }
                            }
                        } else {
                            findViewById<LinearLayout>(R.id.placeOrder_giftLayout).visibility = View.GONE
                        }

                        /* 已添加商品赋值给变量 */
                        val dataList: MutableList<CreateOrderBeforeBean.OrderProductAoListBean> = java.util.ArrayList()
                        // Rebuilds the line list from the settlement so later edits, deletes and
                        // submission work on the server's lines. Each clear product of each event
                        // becomes one OrderProductAoListBean, marked as not a gift and stamped
                        // with the local shop id.
                        for (i in placeOrderDatas.indices) {
                            if (notEmpty(placeOrderDatas[i].clearEventVo)) {
                                for (j in placeOrderDatas[i].clearEventVo.indices) {
                                    for (k in placeOrderDatas[i].clearEventVo[j].clearProduct.indices) {
                                        val product = CreateOrderBeforeBean.OrderProductAoListBean()
                                        val productBean = placeOrderDatas[i].clearEventVo[j].clearProduct[k] as CatAndClearBean.ResultObjectBean.ClearEventVoBean.ClearProductBean
                                        product.ordProductBarCode = productBean.barCode
                                        product.ordProductBrandId = productBean.brandId
                                        product.ordProductBrandName = productBean.brandName
                                        product.ordProductEventId = productBean.eventId
                                        product.ordProductId = productBean.proId
                                        product.ordProductImage = productBean.proImage
                                        product.ordProductIsGift = 0
                                        product.ordProductManufacturer = productBean.manufacturer
                                        product.ordProductName = productBean.proName
                                        product.ordProductNum = productBean.productNum
                                        // buyPrice is kept only when present and above zero: e.g.
                                        // 12.5 stays, while 0 or an empty value becomes an empty
                                        // string.
                                        product.ordProductPrice = if (notEmpty(productBean.buyPrice) && productBean.buyPrice.toDouble() > 0) productBean.buyPrice else ""
                                        product.ordProductProSpeUnitId = productBean.proSpecificationUnit
                                        product.ordProductShopId = shopID
                                        product.ordProductSpecId = productBean.specId
                                        product.ordProductSpecName = productBean.specName
                                        product.ordProductUnitId = productBean.unitId
                                        product.ordProductUnitName = productBean.unitName
                                        dataList.add(product)

                                    }
                                }
                            }
                        }
                        // Because the list is replaced here, a product missing from the settlement
                        // response also disappears from productList.
                        productList = dataList
                    }
                    // Runs whether or not the response had results, so the adapter always gets
                    // placeOrderDatas and the count line is recomputed.
                    setProductAdapter()
                }
            })
    }

    /**
     * 设置list数据
     */
    @SuppressLint("SetTextI18n")
    private fun setProductAdapter() {
        // The first call builds the adapter with order type 1, a vertical layout manager and
        // nested scrolling off, so the list scrolls with the outer NestedScrollView; later calls
        // only pass the new list.
        if (placeOrderAdapter == null) {
            placeOrderAdapter = PlaceOrderAdapter(this, placeOrderDatas)
            placeOrderAdapter?.setOrderType(1)
            findViewById<RecyclerView>(R.id.placeOrder_recycler).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.placeOrder_recycler).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.placeOrder_recycler).adapter = placeOrderAdapter
        } else {
            placeOrderAdapter?.setList(placeOrderDatas)
        }
        // The item count is the sum of ordProductNum over productList kept as a Double, so lines
        // of 2 and 3 print as 5.0.
        var productNum = 0.0
        for (i in productList.indices) {
            productNum += productList[i].ordProductNum
        }
        findViewById<TextView>(R.id.placeOrder_productNum)
            .text = "共" + productNum + "件商品"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; a cancelled child screen leaves all state unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADDRESS) {  //地址选择返回
                if (data != null) {
                    // All four address extras are read with a non-null assertion. They overwrite
                    // the address fields and the three address TextViews, and the detail line is
                    // unhidden.
                    val addressID = data.getStringExtra("addressID")!!
                    val addressName = data.getStringExtra("userName")!!
                    val addressMobile = data.getStringExtra("userMobile")!!
                    val addressDetails = data.getStringExtra("addressDetail")!!

                    val view = findViewById<TextView>(R.id.placeOrder_address)
                    view.visibility = View.VISIBLE
                    this.addressID = addressID
                    this.addressPhone = addressMobile
                    this.addressDetail = addressDetails
                    addressUserName = addressName
                    findViewById<TextView>(R.id.placeOrder_addressName)
                        .text = addressName
                    findViewById<TextView>(R.id.placeOrder_addressMobile)
                        .text = addressMobile
                    findViewById<TextView>(R.id.placeOrder_address)
                        .text = addressDetails
                }
            } else if (requestCode == REQUEST_CODE_PRODUCT) {   //选择商品返回
                if (data != null) {
                    val choseProductJson = data.getStringExtra("choseProductJson")!!
                    // The chooser returns one product. If its spec-unit id is already listed, that
                    // line's count rises by one and the returned count is not used; otherwise the
                    // product is appended. Settlement reruns either way.
                    val productData = JsonUtils.parseJson(choseProductJson, CreateOrderBeforeBean.OrderProductAoListBean::class.java)

                    if (notEmpty(productList)) {
                        var isExist = false
                        for (i in productList.indices) {
                            // Lines are matched on ordProductProSpeUnitId alone, and the first
                            // match ends the search.
                            if (productData.ordProductProSpeUnitId == productList[i].ordProductProSpeUnitId) {
                                productList[i].ordProductNum = productList[i].ordProductNum + 1
                                isExist = true
                                break
                            }
                        }
                        if (!isExist) {
                            productList.add(productData)
                        }
                    } else {
                        productList.add(productData)
                    }

                    selectCatAndClear()
                }
            } else if (requestCode == REQUEST_CODE_SCAN && (data != null)) {    //扫描选择返回
                val choseProductJson = data.getStringExtra("choseProductJson")!!
                // The scanner returns a JSON array. Each scanned line merges by spec-unit id by
                // adding its count, e.g. an existing 2 plus a scanned 3 gives 5, or it is appended
                // when new; a later duplicate in the same scan merges into the line appended
                // earlier.
                val scanList = JSON.parseArray(choseProductJson, CreateOrderBeforeBean.OrderProductAoListBean::class.java)
                if (notEmpty(productList)) {
                    for (i in scanList.indices) {
                        var isExist = false
                        for (j in productList.indices) {
                            if (scanList[i].ordProductProSpeUnitId == productList[j].ordProductProSpeUnitId) {
                                productList[j].ordProductNum = productList[j].ordProductNum + scanList[i].ordProductNum
                                isExist = true
                                break
                            }
                        }
                        if (!isExist) {
                            productList.add(scanList[i])
                        }
                    }

                } else {
                    // An empty list takes every scanned line as it is, so duplicates within one
                    // scan stay as separate lines until settlement rebuilds the list.
                    productList.addAll(scanList)
                }
                selectCatAndClear()
            }
        }
    }

    /**
     * 初始化View
     */
    private fun initView() {
        // Starts in the empty state; the scroll content only shows after a settlement that returns
        // results.
        findViewById<NestedScrollView>(R.id.placeOrder_scrollView).visibility = View.GONE
        findViewById<DrawableCenterTopTextView>(R.id.placeOrder_emptyView).visibility = View.VISIBLE
        // The bottom bar's sync button is made visible and relabelled as the previous-order
        // button.
        findViewById<TextView>(R.id.scanShopBoom_syncPc).visibility = View.VISIBLE
        findViewById<TextView>(R.id.scanShopBoom_syncPc).text = "上次订单"
        initScanImage()
    }

    /**
     * 调用扫码页面
     */
    private fun goCapture() {
        // The loading dialog covers the permission request and is dismissed on either outcome. On
        // grant the scanner opens with request type request_place_order and the group and shop
        // ids; on denial a toast asks for the permission.
        loadingDialog.show()
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.CAMERA")
            .onGranted(Action {
                loadingDialog.dismiss()
                val intent = Intent(context, CaptureActivity::class.java)
                intent.putExtra("KEY_REQUEST_TYPE", "request_place_order")
                intent.putExtra("groupID", groupID)
                intent.putExtra("shopID", shopID)
                startActivityForResult(intent, REQUEST_CODE_SCAN)
            }).onDenied(Action { loadingDialog.dismiss();toast("请授予扫码必要的权限") }).start()
    }

    /**
     * 初始化扫码按钮位置
     */
    private fun initScanImage() {
        // The bottom margin is 48dp minus half of what DensityUtils.getViewHeight reports for the
        // scan image; e.g. 48dp converting to 144px with a reported height of 96 gives a margin of
        // 96px.
        val layoutParams1 = findViewById<ImageView>(R.id.scanShopBoom_scanImage).layoutParams as LinearLayout.LayoutParams
        layoutParams1.setMargins(
            0, 0,
            0, DensityUtils.dip2px(context, 48f) - DensityUtils.getViewHeight(findViewById<ImageView>(R.id.scanShopBoom_scanImage)) / 2
        )
        findViewById<ImageView>(R.id.scanShopBoom_scanImage).layoutParams = layoutParams1
    }

    /**
     * Adapter 操作，删除商品
     * @param specUnitID 删除的标识 规格id
     */
    fun deleteProduct(specUnitID: String) {
        // When only one line is left, the list is emptied outright and the empty state shown, with
        // the bottom price set to 0.0 and no settlement request.
        if (productList.size == 1) {
            findViewById<NestedScrollView>(R.id.placeOrder_scrollView).visibility = View.GONE
            findViewById<DrawableCenterTopTextView>(R.id.placeOrder_emptyView).visibility = View.VISIBLE
            productList = ArrayList()
            findViewById<TextView>(R.id.scanShopBoom_priceText)
                .text = SpannableUtils.getSpannablePoint(context, 0.0)
            return
        }

        // Walking backwards lets removeAt run without skipping the element that shifts into a
        // removed index; every line with that spec-unit id is removed, whatever its event id.
        var i = productList.size - 1
        while (i >= 0) {
            if (specUnitID == productList[i].ordProductProSpeUnitId) {
                productList.removeAt(i)
            }
            i--
        }
        // With nothing left the empty state is shown and the bottom price zeroed; otherwise
        // settlement reruns, which also rebuilds productList and refreshes the adapter.
        if (isEmpty(productList)) {
            findViewById<NestedScrollView>(R.id.placeOrder_scrollView).visibility = View.GONE
            findViewById<DrawableCenterTopTextView>(R.id.placeOrder_emptyView).visibility = View.VISIBLE
            productList = ArrayList()
            findViewById<TextView>(R.id.scanShopBoom_priceText)
                .text = SpannableUtils.getSpannablePoint(context, 0.0)
        } else {
            selectCatAndClear()
        }
    }

    /**
     * Adapter 操作，更新购物车数量
     */
    fun refProduct(productBean: CatAndClearBean.ResultObjectBean.ClearEventVoBean.ClearProductBean) {
        // Lines match on both spec-unit id and event id. The first match takes the adapter's count
        // and buy price under the same above-zero price rule as settlement, and settlement reruns;
        // when nothing matches, no request is sent.
        for (i in productList.indices) {
            if (productBean.proSpecificationUnit == productList[i].ordProductProSpeUnitId && productBean.eventId == productList[i].ordProductEventId) {
                productList[i].ordProductNum = productBean.productNum
                productList[i].ordProductPrice = if (notEmpty(productBean.buyPrice) && productBean.buyPrice.toDouble() > 0) productBean.buyPrice else ""
                selectCatAndClear()
                break
            }
        }
    }
}

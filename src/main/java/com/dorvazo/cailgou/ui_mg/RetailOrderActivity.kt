/*
 * Builds a retail scan-to-order cart, has the server price it, shows the totals, discounts and
 * gifts, then creates the order and opens RetailPayActivity to pay. productList is the shared
 * working cart. Scan results are merged into it in onActivityResult, the last order replaces it,
 * and deleteProduct and refProduct edit it. Each change calls selectCatAndClear, which posts the
 * cart, keeps the priced groups in placeOrderDatas, fills the price and gift views, rebuilds
 * productList from the priced products and then calls setProductAdapter. The pay button posts the
 * cart from getCreateOrderData and opens the pay screen for a result, and a RESULT_OK return
 * clears the cart through resetView. Scanning needs the shopID that initView reads from the
 * launching intent.
 */
package com.dorvazo.cailgou.ui_mg

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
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
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_public.CaptureActivity
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.SpannableUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.yanzhenjie.permission.AndPermission

import org.xutils.common.util.DensityUtil
import org.xutils.view.annotation.Event

/**
 * 扫码下单
 */
class RetailOrderActivity : BaseActivity() {
    /**
     * Working cart, keyed by ordProductProSpeUnitId for merging scans and deleting. After each
     * successful pricing it is replaced by a list rebuilt from the server response, so quantities
     * and event ids follow the priced result.
     */
    private var productList: MutableList<CreateOrderBeforeBean.OrderProductAoListBean> = arrayListOf()
    private var placeOrderAdapter: PlaceOrderAdapter? = null
    /**
     * Priced groups from the latest selectCatAndClear response. The adapter shows them, and
     * element 0 supplies the totals shown on screen.
     */
    private var placeOrderDatas = listOf<CatAndClearBean.ResultObjectBean>()
    private var catAndClearBean: CatAndClearBean? = null
    /**
     * Empty until initView copies the "shopID" extra. goCapture refuses to scan while it is still
     * empty.
     */
    private var shopID = ""
    /**
     * Request codes that onActivityResult uses to tell a scanner return from a pay-screen return.
     */
    private var REQUEST_CODE_SCAN = 1001
    var REQUEST_CODE_PAY = 1002

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retail_order)
        initView()
    }

    @Event(value = [R.id.includeChoseShop_back, R.id.includeChoseShop_rightText, R.id.scanShopBoom_scanImage, R.id.scanShopBoom_syncPc, R.id.scanShopBoom_payBtn])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeChoseShop_back -> {//返回
                finish()
            }
            R.id.includeChoseShop_rightText -> {//上次订单
                getLastOrder()
            }
            R.id.scanShopBoom_payBtn -> {//下单
                // An empty cart only shows a toast, so no create-order request is ever sent
                // without products.
                if (isEmpty(productList)) {
                    toast("请选择商品")
                    return
                }
                // The remark text is read at click time inside getCreateOrderData, so edits made
                // up to the tap are included.
                val dataJson = JsonUtils.Object2Json(getCreateOrderData())
                retailCreateOrder(dataJson)
            }
            R.id.scanShopBoom_scanImage -> {//扫码
                goCapture()
            }
            R.id.scanShopBoom_syncPc -> {//立即跳转同步PC端
                // The pay screen gets only the shop id and isSyncPc=true, with no order numbers.
                // It is not started for a result, so coming back from it never resets the cart.
                val goIntent = Intent(context, RetailPayActivity::class.java)
                goIntent.putExtra("shopID", shopID)
                goIntent.putExtra("isSyncPc", true)
                startActivity(goIntent)
            }
        }
    }

    /**
     * 获取上次订单
     */
    private fun getLastOrder() {
        val postData = JSONObject()
        postData["shopId"] = shopID
        // Type 30 is the same order type sent by selectCatAndClear and getCreateOrderData (retail
        // scan order).
        postData["ordType"] = 30
        httpUtils.post("/centerCore/shoppingCart/getLastOrder").setPostData(postData.toString()).execute(object : HttpUtilsRequestCallBack() {
            override fun onSucceed(data: String) {
                val lastOrderBean = JsonUtils.parseJson(data, PlaceLastOrderBean::class.java)
                if (notEmpty(lastOrderBean) && notEmpty(lastOrderBean.resultObject)) {
                    // The last order replaces the current cart instead of merging with it, and is
                    // then sent for pricing like a scanned cart.
                    productList = lastOrderBean.resultObject
                    selectCatAndClear()
                } else {
                    DialogUtils.singleDialog(context as Activity, "提示", "暂无上次订单信息", "确定", null).setOnDismissListener {
                    }
                }
            }
        })
    }

    /**
     * 下单
     */
    private fun retailCreateOrder(data: String) {
        httpUtils.post("/centerCore/orderMain/commonOrderCreate").setPostData(data).execute(object : HttpUtilsRequestCallBack() {
            override fun onSucceed(data: String) {
                // An unparsable or empty response falls through without any dialog or navigation.
                val afterBean = JsonUtils.parseJson(data, CreateOrderAfterBean::class.java)
                if (notEmpty(afterBean) && notEmpty(afterBean.resultObject)) {
                    // Both the order-number list and the checkout payment result are required.
                    // Otherwise a dialog is shown and the screen closes when it is dismissed.
                    if (notEmpty(afterBean.resultObject.orderNo) && notEmpty(afterBean.resultObject.checkoutPaymentResult)) {
                        val goIntent = Intent(context, RetailPayActivity::class.java)
                        // With no outer order number the dialog closes this screen on dismiss, and
                        // return stops the pay screen from opening.
                        if (isEmpty(afterBean.resultObject.checkoutPaymentResult.orderOutNum)) {
                            DialogUtils.singleDialog(context as Activity, "提示", "外部订单号获取失败，请到订单列表查看", "确定", null).setOnDismissListener {
                                finish()
                            }
                            return
                        }
                        goIntent.putExtra("isSyncPc", false)
                        goIntent.putExtra("outOrderNo", afterBean.resultObject.checkoutPaymentResult.orderOutNum)
                        // orderNo holds several entries, and only the first is passed on, cast to
                        // String.
                        goIntent.putExtra("orderNo", afterBean.resultObject.orderNo[0] as String)
                        goIntent.putExtra("showPrice", afterBean.resultObject.checkoutPaymentResult.price)
                        goIntent.putExtra("rebatePrice", afterBean.resultObject.checkoutPaymentResult.rebatePrice)
                        // wxImageCode is always put, as an empty string when data is missing, so
                        // the pay screen always receives the extra.
                        if (notEmpty(afterBean.resultObject.checkoutPaymentResult.data)) {
                            goIntent.putExtra("wxImageCode", afterBean.resultObject.checkoutPaymentResult.data)
                        } else {
                            goIntent.putExtra("wxImageCode", "")
                        }
                        // Started for a result so that a RESULT_OK return reaches onActivityResult
                        // and clears the cart.
                        startActivityForResult(goIntent, REQUEST_CODE_PAY)
                    } else {
                        DialogUtils.singleDialog(context as Activity, "提示", "订单号获取失败，请到订单列表查看", "确定", null).setOnDismissListener {
                            finish()
                        }
                    }
                }
            }
        })
    }

    /**
     * 获取下单需要的数据
     */
    private fun getCreateOrderData(): CreateOrderBeforeBean {
        // Builds the create-order body with fixed source, payment method, payment type and order
        // type values. Only the shop, the remark and the cart vary.
        val createOrderBean = CreateOrderBeforeBean()
        createOrderBean.ordResource = "APP"
        createOrderBean.ordSellerShopId = shopID
        createOrderBean.ordPaymentMethod = "WXSCAN"//微信扫码支付
        createOrderBean.ordPaymentType = "OFFLINE"//线下方案
        createOrderBean.ordType = 30 //零售扫码下单
        // The remark is trimmed, so input that is only spaces is sent as an empty comment.
        createOrderBean.ordComment = findViewById<EditText>(R.id.retailOrder_remark).text.toString().trim()
        createOrderBean.orderProductAoList = productList
        return createOrderBean
    }

    /**
     * 将新的商品试算结算活动
     */
    private fun selectCatAndClear() {
        // The pricing request carries only the shop, the order type and the current cart, not the
        // remark or any payment fields.
        val beforeBean = CreateOrderBeforeBean()
        beforeBean.ordSellerShopId = shopID
        beforeBean.ordType = 30
        beforeBean.orderProductAoList = productList
        httpUtils.post("/centerCore/shoppingCart/selectCatAndClear").setPostData(JsonUtils.Object2Json(beforeBean)).execute(object : HttpUtilsRequestCallBack() {
            override fun onSucceed(data: String) {
                // When the response has no results, the views and productList stay as they were,
                // but setProductAdapter still runs below.
                catAndClearBean = JsonUtils.parseJson(data, CatAndClearBean::class.java)
                if (notEmpty(catAndClearBean) && notEmpty(catAndClearBean!!.resultObject)) {
                    val scroll = findViewById<NestedScrollView>(R.id.retailOrder_scrollView)
                    scroll.visibility = View.VISIBLE
                    val emptyView = findViewById<DrawableCenterTopTextView>(R.id.retailOrder_emptyView)
                    emptyView.visibility = View.GONE
                    placeOrderDatas = catAndClearBean!!.resultObject
                    //商品信息
                    val infoBean = catAndClearBean!!.resultObject[0]
                    findViewById<TextView>(R.id.retailOrder_productDiscount).text = "￥" + infoBean.eventPrice //减免金额
                    findViewById<TextView>(R.id.retailOrder_productPrice).text = "￥" + infoBean.clearPrice //商品总金额
                    findViewById<TextView>(R.id.retailOrder_productFreight).text = "￥" + infoBean.deliverPrice //运费
                    findViewById<TextView>(R.id.retailOrder_rebatePrice).text = "-￥" + infoBean.rebatePrice
                    findViewById<TextView>(R.id.retailOrder_actualPayment).text = SpannableUtils.getSpannableOrder(context, infoBean.price)
                    findViewById<TextView>(R.id.scanShopBoom_priceText).text = SpannableUtils.getSpannablePoint(context, infoBean.price)
                    //赠品信息
                    val giftList: MutableList<CatAndClearBean.ResultObjectBean.ClearEventVoBean.ClearGiftVoBean> = arrayListOf()
                    for (i in placeOrderDatas.indices) {
                        if (notEmpty(placeOrderDatas[i].clearEventVo)) {
                            for (j in placeOrderDatas[i].clearEventVo.indices) {
                                if (notEmpty(placeOrderDatas[i].clearEventVo[j].clearGiftVo)) {
                                    for (k in placeOrderDatas[i].clearEventVo[j].clearGiftVo.indices) {
                                        giftList.add(placeOrderDatas[i].clearEventVo[j].clearGiftVo[k])
                                    }
                                }
                            }
                        }
                    }
                    if (notEmpty(giftList)) {
                        findViewById<LinearLayout>(R.id.retailOrder_giftLayout).visibility = View.VISIBLE
                        // Old rows are removed first, so repeated pricing does not stack duplicate
                        // gift rows.
                        findViewById<LinearLayout>(R.id.retailOrder_giftAddLayout).removeAllViews()
                        for (i in giftList.indices) {
                            val giftBean = giftList[i]
                            val giftLayoutView = LayoutInflater.from(context).inflate(R.layout.item_gift_layout, null)
                            val presentLayout = giftLayoutView.findViewById<LinearLayout>(R.id.itemGift_productLayout)
                            val presentName = giftLayoutView.findViewById<TextView>(R.id.itemGift_productName)
                            val presentNum = giftLayoutView.findViewById<TextView>(R.id.itemGift_productNum)
                            findViewById<LinearLayout>(R.id.retailOrder_giftAddLayout).addView(giftLayoutView)
                            // The first row keeps its layout margin, and each later row gets a 6dp
                            // top margin to separate it from the one above.
                            if (i != 0) {
                                val layoutParams1 = presentLayout.layoutParams as LinearLayout.LayoutParams
                                layoutParams1.setMargins(0, DensityUtil.dip2px(6f), 0, 0)
                                presentLayout.layoutParams = layoutParams1
                            }
                            // A gift with a spec unit shows its name and "x" count. Otherwise only
                            // the event message goes into the count view, and the name stays as
                            // inflated.
                            if (notEmpty(giftBean.proSpecificationUnit)) {
                                presentName.text = giftBean.proName
                                presentNum.text = "x" + giftBean.proNumber
                            } else if (notEmpty(giftBean.eventMessageWm)) {
                                presentNum.text = giftBean.eventMessageWm
                            }
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.retailOrder_giftLayout).visibility = View.GONE
                    }

                    // Rebuilds the cart from the priced products so that later edits and the
                    // create-order call use server-side quantities, event ids and prices. Products
                    // in a group whose clearEventVo is empty are not carried over.
                    val dataList = arrayListOf<CreateOrderBeforeBean.OrderProductAoListBean>()
                    for (i in placeOrderDatas.indices) {
                        if (notEmpty(placeOrderDatas[i].clearEventVo)) {
                            for (j in placeOrderDatas[i].clearEventVo.indices) {//活动
                                for (k in placeOrderDatas[i].clearEventVo[j].clearProduct.indices) {
                                    val productData = placeOrderDatas[i].clearEventVo[j].clearProduct[k]
                                    val choseProductBean = CreateOrderBeforeBean.OrderProductAoListBean()
                                    choseProductBean.ordProductBarCode = productData.barCode
                                    choseProductBean.ordProductBrandId = productData.brandId
                                    choseProductBean.ordProductBrandName = productData.brandName
                                    choseProductBean.ordProductEventId = productData.eventId
                                    choseProductBean.ordProductId = productData.proId
                                    choseProductBean.ordProductImage = productData.proImage
                                    // Every rebuilt entry is marked as a non-gift, and gifts are
                                    // never copied into the cart.
                                    choseProductBean.ordProductIsGift = 0
                                    choseProductBean.ordProductManufacturer = productData.manufacturer
                                    choseProductBean.ordProductName = productData.proName
                                    choseProductBean.ordProductNum = productData.productNum
                                    choseProductBean.ordProductPrice = if (notEmpty(productData.buyPrice) && productData.buyPrice.toDouble() > 0) productData.buyPrice else ""
                                    choseProductBean.ordProductProSpeUnitId = productData.proSpecificationUnit
                                    choseProductBean.ordProductShopId = shopID
                                    choseProductBean.ordProductSpecId = productData.specId
                                    choseProductBean.ordProductSpecName = productData.specName
                                    choseProductBean.ordProductUnitId = productData.unitId
                                    choseProductBean.ordProductUnitName = productData.unitName
                                    dataList.add(choseProductBean)
                                }
                            }
                        }
                    }
                    // The reference is replaced, so later merges, deletes and refProduct work on
                    // this rebuilt list.
                    productList = dataList
                }
                // Runs whether or not pricing returned results, which keeps the item count in step
                // with productList.
                setProductAdapter()
            }
        })
    }

    /**
     * 商品适配器
     */
    @SuppressLint("SetTextI18n")
    private fun setProductAdapter() {
        // The adapter is created once and bound to the RecyclerView. Later calls only hand it the
        // new placeOrderDatas through setList.
        if (placeOrderAdapter == null) {
            placeOrderAdapter = PlaceOrderAdapter(this, placeOrderDatas)
            placeOrderAdapter?.setOrderType(2)
            findViewById<RecyclerView>(R.id.retailOrder_recycler).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Nested scrolling is turned off so the list moves with the surrounding
            // NestedScrollView instead of scrolling on its own.
            findViewById<RecyclerView>(R.id.retailOrder_recycler).setNestedScrollingEnabled(false)
            findViewById<RecyclerView>(R.id.retailOrder_recycler).adapter = placeOrderAdapter
        } else {
            placeOrderAdapter?.setList(placeOrderDatas)
        }
        // Quantities are summed as doubles. For example, 2 and 1.5 give 3.5, which
        // NumUtils.getDoubleStr formats for the count label.
        var productNum = 0.0
        for (i in productList.indices) {
            productNum += productList[i].ordProductNum
        }
        findViewById<TextView>(R.id.retailOrder_productNum).text = "共" + NumUtils.getDoubleStr(productNum) + "件商品"
    }

    private fun initView() {
        // The screen starts with the empty view shown and the details hidden. The first successful
        // pricing swaps them.
        findViewById<TextView>(R.id.scanShopBoom_syncPc).visibility = View.VISIBLE
        findViewById<DrawableCenterTopTextView>(R.id.retailOrder_emptyView).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.retailOrder_scrollView).visibility = View.GONE

        findViewById<TextView>(R.id.includeChoseShop_rightText).visibility = View.VISIBLE
        findViewById<TextView>(R.id.includeChoseShop_rightText).text = "上次订单"
        findViewById<TextView>(R.id.includeChoseShop_title).text = "零售下单"
        findViewById<TextView>(R.id.includeChoseShop_title).setCompoundDrawables(null, null, null, null)

        initScanImage()
        if (intent != null) {
            // Only a null intent is guarded. If the intent lacks "shopID", the !! throws.
            shopID = intent?.getStringExtra("shopID")!!
        }
    }

    private fun goCapture() {
        if (isEmpty(shopID)) {
            toast("获取店铺信息失败")
            return
        }
        // The loading dialog covers the permission request and is dismissed on both the granted
        // and the denied path.
        loadingDialog.show()
        AndPermission.with(context)
                .runtime()
                .permission("android.permission.CAMERA")
                .onGranted {
                    loadingDialog.dismiss()
                    val intent = Intent(context, CaptureActivity::class.java)
                    // Tells the capture screen which flow it serves and passes the shop. Its
                    // result comes back under REQUEST_CODE_SCAN.
                    intent.putExtra("KEY_REQUEST_TYPE", "request_retail_order")
                    intent.putExtra("shopID", shopID)
                    startActivityForResult(intent, REQUEST_CODE_SCAN)
                }
                .onDenied {
                    loadingDialog.dismiss()
                    toast("请授予扫码必要的权限")
                }.start()

    }

    /**
     * 设置底部扫码按钮的距离
     **/
    private fun initScanImage() {
        val scan = findViewById<ImageView>(R.id.scanShopBoom_scanImage)
        val layoutParams1 = scan.layoutParams as LinearLayout.LayoutParams
        // Bottom margin equals 48dp minus half the button's measured height. For example, at 3x
        // density 48dp is 144px, and with a 120px-high button the margin becomes 144 - 60 = 84px.
        layoutParams1.setMargins(0, 0, 0, DensityUtils.dip2px(context, 48f) - DensityUtils.getViewHeight(findViewById<ImageView>(R.id.scanShopBoom_scanImage)) / 2)
        scan.layoutParams = layoutParams1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results are ignored for both request codes, so a cancelled scan or payment leaves
        // the cart unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN) {
                if (data != null) {
                    // The scanner must return "choseProductJson", because a missing extra makes
                    // the !! throw.
                    val choseProductJson = data.getStringExtra("choseProductJson")!!
                    val scanList = JSON.parseArray(choseProductJson, CreateOrderBeforeBean.OrderProductAoListBean::class.java)
                    // Merging uses the spec unit id, adding the scanned quantity to the first
                    // match and appending anything new. For example, a cart of A×2 plus a scan of
                    // A×1 and B×1 gives A×3 and B×1.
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
                        // An empty cart takes the scan list as is, with no merging between its own
                        // entries.
                        productList.addAll(scanList)
                    }
                    // The cart is repriced after every scan, and that also refreshes the totals,
                    // gifts and list.
                    selectCatAndClear()
                }
            }else if (requestCode == REQUEST_CODE_PAY){
                // A successful return from payment empties the cart for the next order.
                resetView()
            }
        }
    }

    private fun resetView() {
        // Clears the cart in place, hides the details, shows the empty view and zeroes the bottom
        // price. The adapter data is left as it is.
        productList.clear()
        findViewById<NestedScrollView>(R.id.retailOrder_scrollView).visibility = View.GONE
        findViewById<DrawableCenterTopTextView>(R.id.retailOrder_emptyView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.scanShopBoom_priceText).text = SpannableUtils.getSpannablePoint(context, 0.0)
    }

    /**
     * 删除商品
     */
    fun deleteProduct(specUnitID: String) {
        // With a single item left, the cart is reset without comparing ids.
        if (productList.size == 1) {
            resetView()
            return
        }
        // Walks backwards so removeAt does not shift indexes that have not been visited yet. Every
        // entry with the id is removed, not just the first.
        for (i in productList.size - 1 downTo  0){
            if (specUnitID == productList[i].ordProductProSpeUnitId){
                productList.removeAt(i)
            }
        }
        // The id can match every remaining entry, so the cart may still end up empty here.
        if (isEmpty(productList)) {
            findViewById<NestedScrollView>(R.id.retailOrder_scrollView).visibility = View.GONE
            findViewById<DrawableCenterTopTextView>(R.id.retailOrder_emptyView).visibility = View.VISIBLE
            // A fresh list replaces the emptied one, so later scans add to a new instance.
            productList = arrayListOf()
            findViewById<TextView>(R.id.scanShopBoom_priceText).text = SpannableUtils.getSpannablePoint(context, 0.0)
        } else {
            // The remaining items are repriced, so totals and gifts follow the deletion.
            selectCatAndClear()
        }
    }

    /**
     * 刷新商品数据
     */
    fun refProduct(productBean: CatAndClearBean.ResultObjectBean.ClearEventVoBean.ClearProductBean) {
        for (j in productList.indices) {
            // A match needs both the spec unit and the event id, so the same product under two
            // events is updated separately. Only the first match is changed, and with no match
            // nothing is repriced.
            if (productBean.proSpecificationUnit == productList[j].ordProductProSpeUnitId && productBean.eventId == productList[j].ordProductEventId) {
                productList[j].ordProductNum = productBean.productNum
                // Uses the same price rule as the rebuild in selectCatAndClear: only a value above
                // zero is kept, and anything else becomes an empty string.
                productList[j].ordProductPrice = if (notEmpty(productBean.buyPrice) && productBean.buyPrice.toDouble() > 0) productBean.buyPrice else ""
                selectCatAndClear()
                break
            }
        }
    }
}

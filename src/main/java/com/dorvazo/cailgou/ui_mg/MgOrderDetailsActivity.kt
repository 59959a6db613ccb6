/*
 * Shows one order's details to a managing user and runs its status actions from buttons. The order
 * number comes in through the intent. getDetails fetches the order by that number, and on success
 * setDetails fills the screen, copies ids, address and products into fields, builds the product
 * list and calls showBtn to choose the action buttons by status and payment. The click handlers
 * read those fields. Each action (void, approve, depart, collect, deliver) asks for confirmation,
 * posts to the server, posts list-refresh events over EventBus and calls getDetails again, and a
 * "refManageOrderDetails" event also triggers a reload while the activity is registered, from
 * onStart until onDestroy.
 */
package com.dorvazo.cailgou.ui_mg

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.OrderDetailsProductAdapter
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BaseBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.OrderDetailsBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_public.SettlementWebActivity
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.OtherUtils
import com.dorvazo.cailgou.utils.SpannableUtils
import com.dorvazo.cailgou.utils.TimeUtils
import com.dorvazo.cailgou.utils.WxMiniUtils
import com.dorvazo.cailgou.weight.dialog.DialogManagePaymentType
import com.dorvazo.cailgou.weight.dialog.DialogMgOrderRemark
import com.dorvazo.cailgou.weight.dialog.DialogOtherMap

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.common.util.DensityUtil
import org.xutils.view.annotation.Event

class MgOrderDetailsActivity : BaseActivity() {

    /**
     * True while the whole product list is shown and false while only the first two are;
     * setDetails resets it to false on every load and the show-more click toggles it.
     */
    private var isShowAll = false
    /**
     * Last parsed server response, null until the first load; setDetails and showBtn read it with
     * !!, and setDetails only runs after getDetails has found resultObject and orderMainVo
     * non-empty.
     */
    private var orderDetailsBean: OrderDetailsBean? = null
    /**
     * Copied from ordStatus in setDetails and passed to the return-order screen; stays 0 until a
     * load succeeds.
     */
    private var orderStatus = 0
    /**
     * Created by the first setProductList call; later loads and the show-more toggle only hand it
     * a new list.
     */
    private var productAdapter: OrderDetailsProductAdapter? = null
    private var orderNo = "" //订单号
    /**
     * Preset for the payment dialog; initView replaces it with the "payType" extra when that extra
     * is non-empty.
     */
    private var payType = "BAPP" //支付方式
    /**
     * These two are only overwritten when the loaded value is non-empty, so a value from an
     * earlier load survives a reload that returns an empty one; the share action refuses to run
     * while either is empty.
     */
    private var sellerMid = ""   //卖家Mid
    private var shopID = ""    //店铺ID
    /**
     * Both are filled only when the order has an address block (ordType not 30 and a receiver
     * name); the call and navigation buttons toast instead of acting while they are empty.
     */
    private var addressPhone = "" //收货地址电话
    private var addressDetails = "" //收货地址
    /**
     * Starts as an empty instance so showBtn never reads null; each successful load replaces it
     * with orderMainVo.
     */
    private var detailsInfo: OrderDetailsBean.ResultObjectBean.OrderMainVoBean = OrderDetailsBean.ResultObjectBean.OrderMainVoBean()
    /**
     * Handed to the remark dialog as its preset text; set to "" when the loaded ordNote is empty.
     */
    private var orderRemark = ""
    /**
     * Full product list from the last load; the show-more toggle rebuilds the visible rows from it
     * and the share action uses only its first element.
     */
    private var productList: List<OrderDetailsBean.ResultObjectBean.OrderProductVoBean> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mg_order_details)
        setStatusBarColor(this)
        // initView looks up views and starts the first load, so it has to run after
        // setContentView.
        initView()
    }


    /**
     * 初始化
     */
    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "订单详情"
        // The right-hand title text becomes the entry point for the remark dialog handled in
        // onClick.
        findViewById<TextView>(R.id.includeTitle_rightText).visibility = View.VISIBLE
        findViewById<TextView>(R.id.includeTitle_rightText).text = "备注"

        if (intent != null) {
            // The "orderNo" extra is required; every request and action on this screen is keyed on
            // it.
            orderNo = intent.getStringExtra("orderNo")!!
            if (notEmpty(intent.getStringExtra("payType"))) {
                payType = intent.getStringExtra("payType")!!
            }
            getDetails()
        }
    }


    /**
     * 点击
     */
    @Event(
        R.id.includeTitle_back, R.id.includeTitle_rightText, R.id.mgOrderDetails_navigation, //返回、备注、导航
        R.id.mgOrderDetails_callPhone,  //拨打电话
        R.id.mgOrderDetails_returnOrderBtn, R.id.mgOrderDetails_returnOrderBtn2,  //退货、申请退货
        R.id.mgOrderDetails_editBtn,  //编辑
        R.id.mgOrderDetails_showMoreLayout, //产品列表 展开其余x个商品
        R.id.mgOrderDetails_voidBtn,  //作废
        R.id.mgOrderDetails_adoptBtn,  //审核通过
        R.id.mgOrderDetails_leaveBtn,  //确认出发
        R.id.mgOrderDetails_payBtn,  //收款
        R.id.mgOrderDetails_deliverBtn,    //确认送达
        R.id.mgOrderDetails_touristInvite,    //分享小程序
        R.id.mgOrderDetails_copyCode,    //复制订单号
        R.id.mgOrderDetails_checkReturnOrder,    //查看退货单
        R.id.mgOrderDetails_orderPrint,  //订单打印
    )
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> {
                finish()
            }

            R.id.includeTitle_rightText -> {
                // The dialog is preset with orderNo and the current remark; after it confirms, the
                // reload lets orderRemark and the screen pick up the saved note.
                DialogMgOrderRemark(this).setDefaultData(orderNo, orderRemark)
                    .setOnConfirmClickListener {
                            toast("保存成功")
                            getDetails()
                        }.show()
            }

            R.id.mgOrderDetails_editBtn -> {
                // The edit screen gets the order number under "orderID"; this screen reloads
                // afterwards only if a "refManageOrderDetails" event is posted.
                goIntent(MgEditOrderActivity::class.java, "orderID", orderNo)
            }

            // 通过
            R.id.mgOrderDetails_adoptBtn -> {
                // Only left() sends the request; right() and min() do nothing, so any other button
                // just closes the dialog. The approve body is a JSON object holding only ordNo.
                DialogUtils.twoDialog(
                    this,
                    "提示",
                    "该订单确认通过？",
                    "确定",
                    "取消",
                    object : DialogUtils.ButtomCallBack {
                        override fun left() {
                            val postData = JSONObject()
                            postData["ordNo"] = orderNo
                            orderApproved(postData.toString())
                        }

                        override fun right() {}
                        override fun min() {}
                    })
            }

            // 出发
            R.id.mgOrderDetails_leaveBtn -> {
                // Confirming calls orderDeparture, which also sends deliverType "default".
                DialogUtils.twoDialog(
                    this,
                    "提示",
                    "该订单确认出发？",
                    "确定",
                    "取消",
                    object : DialogUtils.ButtomCallBack {
                        override fun left() {
                            orderDeparture(orderNo)
                        }

                        override fun right() {}
                        override fun min() {}
                    })
            }

            // 收款
            R.id.mgOrderDetails_payBtn -> {
                // The dialog starts on payType and returns the chosen method, which orderFinish
                // sends with finishType "PAYED".
                val paymentDialog = DialogManagePaymentType(this)
                paymentDialog.setPaymentType(payType)
                paymentDialog.setOnConfirmClickListener { paymentType -> orderFinish(orderNo,"PAYED",paymentType) }
                paymentDialog.show()
            }

            // 确认送达
            R.id.mgOrderDetails_deliverBtn -> {
                // Confirming sends finishType "ARRIVE" with an empty payment method, and
                // orderFinish then adds isAllDeliver "Y".
                DialogUtils.twoDialog(
                    this,
                    "提示",
                    "该订单已送达？",
                    "确定",
                    "取消",
                    object : DialogUtils.ButtomCallBack {
                        override fun left() {
                            orderFinish(orderNo,"ARRIVE","")
                        }

                        override fun right() {}
                        override fun min() {}
                    })
            }

            // 拨打订单收货人电话
            R.id.mgOrderDetails_callPhone -> {
                // addressPhone is only set for orders with an address block, so other orders stop
                // here with a toast.
                if (isEmpty(addressPhone)) {
                    toast("暂无联系电话")
                    return
                }
                OtherUtils.callPhone(context, addressPhone)
            }

            // 导航
            R.id.mgOrderDetails_navigation -> {
                if (isEmpty(addressDetails)) {
                    toast("收货地址获取失败")
                    return
                }
                // isInstallMap is checked before anything is shown; the dialog gets zero latitude
                // and longitude and the address text as its place name.
                val mapDialog = DialogOtherMap(context)
                if (!mapDialog.isInstallMap) {
                    toast("您未安装第三方地图应用")
                    return
                }
                mapDialog.setMapLatitude(0.toDouble())
                    .setMapLongitude(0.toDouble())
                    .setMapName(addressDetails).setCustomView().show()
            }

            // 退货
            R.id.mgOrderDetails_returnOrderBtn -> {
                // Both return buttons open the same screen with the order number and the status
                // copied in setDetails; showBtn decides which of the two is visible.
                val intent = Intent(context, MgCreateReturnOrderActivity::class.java)
                intent.putExtra("orderID", orderNo)
                intent.putExtra("orderStatus", orderStatus)
                startActivity(intent)
            }

            // 申请退货
            R.id.mgOrderDetails_returnOrderBtn2 -> {
                val intent = Intent(context, MgCreateReturnOrderActivity::class.java)
                intent.putExtra("orderID", orderNo)
                intent.putExtra("orderStatus", orderStatus)
                startActivity(intent)
            }

            //  展开其余x个商品
            R.id.mgOrderDetails_showMoreLayout -> {
                // The toggle flips the label between the hidden count and the collapse text.
                // Example: with 5 products, collapsing shows products 0 and 1 and reads 展开其余3件商品.
                // This layout is only visible when there are more than 2 products, so indexes 0
                // and 1 exist here.
                if (isShowAll) {
                    isShowAll = false
                    findViewById<TextView>(R.id.mgOrderDetails_showMoreText).text =
                        "展开其余" + (productList.size - 2) + "件商品"
                } else {
                    isShowAll = true
                    findViewById<TextView>(R.id.mgOrderDetails_showMoreText).text = "收起列表"
                }
                // A new list is built for the adapter on each toggle, and productList itself stays
                // unchanged.
                val showList = ArrayList<OrderDetailsBean.ResultObjectBean.OrderProductVoBean>()
                if (isShowAll) {
                    showList.addAll(productList)
                } else {
                    showList.add(productList[0])
                    showList.add(productList[1])
                }
                productAdapter?.setList(showList)
            }

            // 作废
            R.id.mgOrderDetails_voidBtn -> {
                DialogUtils.twoDialog(
                    this,
                    "提示",
                    "该订单确认作废？",
                    "确定",
                    "取消",
                    object : DialogUtils.ButtomCallBack {
                        override fun left() {
                            orderDrop(orderNo)
                        }

                        override fun right() {}
                        override fun min() {}
                    })
            }

            // 分享小程序
            R.id.mgOrderDetails_touristInvite -> {
                // Needs the order number, seller mid, shop id and at least one product, all set by
                // setDetails; before a successful load they are empty and the toast shows.
                if (isEmpty(orderNo) || isEmpty(sellerMid) || isEmpty(shopID) ||
                    isEmpty(productList)
                ) {
                    toast("订单信息获取失败")
                    return
                }
                // When the first product has no image, a bundled drawable is decoded and the share
                // starts right away.
                if (isEmpty(productList[0].ordProductImage)) {
                    val imageMap =
                        BitmapFactory.decodeResource(context.resources, R.drawable.icon_empty_banner)
                    WxMiniUtils(context).setData(orderNo, sellerMid, shopID)
                        .setProductData(productList[0].ordProductName, imageMap).goMini()
                    return
                }
                // Otherwise Glide loads the first product's image as a Bitmap from the address
                // built by AppConfig.qiUrl, and the share only starts in onResourceReady, after
                // the bitmap has arrived.
                Glide.with(context)
                    .asBitmap()
                    .load(AppConfig.qiUrl(productList[0].ordProductImage))
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            WxMiniUtils(context).setData(orderNo, sellerMid, shopID)
                                .setProductData(
                                    productList[0].ordProductName,
                                    resource
                                ).goMini()
                        }
                    })
            }

            //复制订单号
            R.id.mgOrderDetails_copyCode -> {
                // Copies the text shown in the order-number view, which setDetails sets to ordNo,
                // trimmed of surrounding spaces.
                val s = findViewById<TextView>(R.id.mgOrderDetails_orderNum).text.toString()
                OtherUtils.copyStr(context, s.trim())
            }

            // 查看退货单
            R.id.mgOrderDetails_checkReturnOrder -> {
                // Opens the return list without any extras, so nothing passed from here narrows it
                // to this order.
                val intent = Intent(context, MgReturnOrderListActivity::class.java)
                startActivity(intent)
            }

            // 订单打印
            R.id.mgOrderDetails_orderPrint -> {
                // Does nothing, without a message, when there is no session token or order number.
                if (isEmpty(app.token) || isEmpty(orderNo)) {
                    return
                }
                // The print page address is the base URL, a hash route, then sessionID, ordNo and
                // mid as query values; mid is whatever sellerMid holds at that moment.
                val settlement = AppConfig.BASE_NET_URL + "/#/onlinePrint?sessionID=" + app.token +
                        "&ordNo=" + orderNo + "&mid=" + sellerMid
                val h5Intent = Intent(context, SettlementWebActivity::class.java)
                h5Intent.putExtra("url", settlement)
                h5Intent.putExtra("showType", SettlementWebActivity.TYPE_ORDER_PRINT)
                context.startActivity(h5Intent)
            }

            else -> {}
        }
    }


    /**
     * 获取详情
     */
    private fun getDetails() {
        // GET keyed on ordNo. The callback parses the body and fills the screen only when
        // resultObject and orderMainVo are both present; each missing level produces the same
        // failure toast.
        httpUtils.get("/centerCore/orderMain/selectOrderDetail").setParams("ordNo", orderNo)
            .execute(object : HttpUtilsRequestCallBack() {
                @SuppressLint("SetTextI18n")
                override fun onSucceed(data: String) {
                    orderDetailsBean = JsonUtils.parseJson(data, OrderDetailsBean::class.java)
                    if (notEmpty(orderDetailsBean)) {
                        if (notEmpty(orderDetailsBean!!.resultObject)) {
                            if (notEmpty(orderDetailsBean!!.resultObject.orderMainVo)) {
                                setDetails()
                            } else {
                                toast("获取订单信息失败")
                            }
                        } else {
                            toast("获取订单信息失败")
                        }
                    } else {
                        toast("获取订单信息失败")
                    }

                    // 押金信息
                    findViewById<LinearLayout>(R.id.mgOrderDetails_notPayView).visibility = View.GONE
                    // Both deposit views are hidden first, and this block runs even when the order
                    // itself failed to load. ordDepositIsPayed 1 shows the amount, method and
                    // time, 0 shows only the unpaid amount, and any other value leaves both
                    // hidden.
                    findViewById<LinearLayout>(R.id.mgOrderDetails_isPayView).visibility = View.GONE
                    if(notEmpty(orderDetailsBean)){
                        if(notEmpty(orderDetailsBean!!.resultObject)){
                            if(notEmpty(orderDetailsBean!!.resultObject.orderDepositVo)){
                                val orderDepositVo = orderDetailsBean!!.resultObject.orderDepositVo
                                if(orderDepositVo.ordDepositIsPayed == 1){
                                    findViewById<LinearLayout>(R.id.mgOrderDetails_isPayView).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.mgOrderDetails_isPayDepositPrice).text = "￥"+orderDepositVo.ordDepositAmt
                                    findViewById<TextView>(R.id.mgOrderDetails_isPayType).text = orderDepositVo.ordDepositPaymentMethod
                                    findViewById<TextView>(R.id.mgOrderDetails_isPayTime).text = orderDepositVo.ordDepositPayTime
                                }
                                if(orderDepositVo.ordDepositIsPayed == 0){
                                    findViewById<LinearLayout>(R.id.mgOrderDetails_notPayView).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.mgOrderDetails_noPayDepositPrice).text = "￥"+orderDepositVo.ordDepositAmt
                                }
                            }
                        }
                    }
                }
            })
    }


    //设置数据
    @SuppressLint("SetTextI18n")
    private fun setDetails() {
        //隐藏部分视图
        findViewById<LinearLayout>(R.id.mgOrderDetails_userLayout).visibility = View.GONE
        // Every optional section is hidden first so a reload starts clean; each section below
        // turns its view back on only when its data is present.
        findViewById<LinearLayout>(R.id.mgOrderDetails_WarehouseOutNumLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mgOrderDetails_deliveryInfo).visibility = View.GONE
        findViewById<TextView>(R.id.mgOrderDetails_deliveryEdit).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mgOrderDetails_showMoreLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mgOrderDetails_giftLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mgOrderDetails_AccountTimeLayout).visibility = View.GONE
        findViewById<TextView>(R.id.mgOrderDetails_purchaseView).visibility = View.GONE
        findViewById<TextView>(R.id.mgOrderDetails_touristInvite).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mgOrderDetails_noPayPriceLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mgOrderDetails_deductionLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mgOrderDetails_integralLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mgOrderDetails_moLingLayout).visibility = View.GONE

        // The !! here is backed by getDetails, which only calls setDetails after checking
        // resultObject and orderMainVo.
        detailsInfo = orderDetailsBean!!.resultObject.orderMainVo
        orderStatus = detailsInfo.ordStatus
        //抹零金额
        if (notEmpty(detailsInfo.ordChangePrice) && detailsInfo.ordChangePrice > 0) {
            // Shown only for a positive amount, with a minus sign before the currency symbol.
            findViewById<LinearLayout>(R.id.mgOrderDetails_moLingLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mgOrderDetails_moLingPrice).text = "-￥" +
                    detailsInfo.ordChangePrice
        }
        //订单备注
        if (notEmpty(detailsInfo.ordNote)) {
            // This note feeds the remark dialog; the remark text view further down shows
            // ordComment instead.
            orderRemark = detailsInfo.ordNote
        } else {
            orderRemark = ""
        }
        //积分抵扣
        if (detailsInfo.useCumScore > 0 && detailsInfo.useCumScore4Money > 0) {
            // The deduction row needs both the points used and their money value to be above zero;
            // NumUtils.getDouble formats the money.
            findViewById<LinearLayout>(R.id.mgOrderDetails_deductionLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mgOrderDetails_integralDeduction).text =
                detailsInfo.useCumScore.toString()
            findViewById<TextView>(R.id.mgOrderDetails_priceDeduction).text = "-￥" +
                    NumUtils.getDouble(detailsInfo.useCumScore4Money)
        }
        //赠送积分
        if (notEmpty(detailsInfo.giveCumScore) && detailsInfo.giveCumScore > 0) {
            findViewById<LinearLayout>(R.id.mgOrderDetails_integralLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mgOrderDetails_integralNum).text =
                detailsInfo.giveCumScore.toString()
        }
        //已获得的赠送积分
        if (notEmpty(detailsInfo.giveCumScore) && detailsInfo.giveCumScore > 0 &&
            detailsInfo.giveCumScoreIsHas == 1
        ) {
            // Reuses the row shown just above: when giveCumScoreIsHas is 1 the label switches to
            // the already-earned text, and the point count is written again.
            findViewById<LinearLayout>(R.id.mgOrderDetails_integralLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mgOrderDetails_integralText).text = "本次订单已获得"
            findViewById<TextView>(R.id.mgOrderDetails_integralNum).text =
                detailsInfo.giveCumScore.toString()
        }
        //未收款金额
        if (notEmpty(detailsInfo.ordNotPayAmt) && detailsInfo.ordNotPayAmt > 0) {
            // The unpaid amount shows only when above zero and is formatted by SpannableUtils, the
            // same way as the order total.
            findViewById<LinearLayout>(R.id.mgOrderDetails_noPayPriceLayout).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.mgOrderDetails_noPayPrice).text =
                SpannableUtils.getSpannableOrder(context, detailsInfo.ordNotPayAmt)
        }
        //游客邀请购买
        if (notEmpty(detailsInfo.ordBuyerMid) && detailsInfo.ordBuyerMid == "-69") {
            // Both views depend on ordBuyerMid being "-69"; the share button also needs ordIsPayed
            // to be 0.
            findViewById<TextView>(R.id.mgOrderDetails_purchaseView).visibility = View.VISIBLE
            if (detailsInfo.ordIsPayed == 0) {
                findViewById<TextView>(R.id.mgOrderDetails_touristInvite).visibility = View.VISIBLE
            }
        }
        //卖家ID
        if (notEmpty(detailsInfo.ordSellerMid)) {
            sellerMid = detailsInfo.ordSellerMid
        }
        //店铺ID
        if (notEmpty(detailsInfo.ordSellerShopId)) {
            shopID = detailsInfo.ordSellerShopId
        }
        //到账周期
        if (notEmpty(detailsInfo.ordToAccountStartTime) ||
            notEmpty(detailsInfo.ordToAccountEndTime)
        ) {
            // The row appears when either the start or the end is present, and both text views are
            // written in that case.
            findViewById<LinearLayout>(R.id.mgOrderDetails_AccountTimeLayout).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.mgOrderDetails_AccountStartTime).text =
                detailsInfo.ordToAccountStartTime
            findViewById<TextView>(R.id.mgOrderDetails_AccountEndTime).text =
                detailsInfo.ordToAccountEndTime
        }

        //订单编号
        findViewById<TextView>(R.id.mgOrderDetails_orderNum).text = detailsInfo.ordNo
        //订单状态
        findViewById<TextView>(R.id.mgOrderDetails_orderStatus).text =
            EnumUtils.getOrderStatusStr(detailsInfo.ordStatus)

        //到货地址
        if (detailsInfo.ordType != 30 && notEmpty(detailsInfo.ordAddressUserName)) {
            // The block is skipped when ordType is 30 or the receiver name is empty; addressPhone
            // and addressDetails then keep whatever they held before.
            findViewById<LinearLayout>(R.id.mgOrderDetails_userLayout).visibility = View.VISIBLE
            if (notEmpty(detailsInfo.ordAddressUserPhone)) {
                addressPhone = detailsInfo.ordAddressUserPhone
            }
            if (notEmpty(detailsInfo.ordAddressName)) {
                addressDetails = detailsInfo.ordAddressName
            }
            findViewById<TextView>(R.id.mgOrderDetails_shopName).text = detailsInfo.ordBuyerName
            findViewById<TextView>(R.id.mgOrderDetails_address).text = addressDetails
            findViewById<TextView>(R.id.mgOrderDetails_userName).text =
                detailsInfo.ordAddressUserName
            findViewById<TextView>(R.id.mgOrderDetails_userPhone).text = addressPhone
        }
        //配送路线、配送员
        if (notEmpty(detailsInfo.ordLineName)) {
            findViewById<LinearLayout>(R.id.mgOrderDetails_deliveryInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mgOrderDetails_deliveryLine).text = detailsInfo.ordLineName
        }
        if (notEmpty(detailsInfo.ordDeliverUserName)) {
            // The line name alone or the delivery person alone is enough to show the delivery
            // section.
            findViewById<LinearLayout>(R.id.mgOrderDetails_deliveryInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mgOrderDetails_deliveryUser).text =
                detailsInfo.ordDeliverUserName
        }
        //订单备注
        findViewById<TextView>(R.id.mgOrderDetails_remark).text = detailsInfo.ordComment
        //满减优惠
        findViewById<TextView>(R.id.mgOrderDetails_discountPrice).text =
            "￥" + detailsInfo.ordEventPrice
        //返点优惠
        findViewById<TextView>(R.id.mgOrderDetails_rebatePrice).text =
            "-￥" + detailsInfo.ordRebatePrice
        //运费
        findViewById<TextView>(R.id.mgOrderDetails_freightPrice).text =
            "￥" + detailsInfo.ordDeliverPrice
        //订单金额
        findViewById<TextView>(R.id.mgOrderDetails_orderPrice).text =
            SpannableUtils.getSpannableOrder(context, detailsInfo.ordPrice)
        //下单时间
        findViewById<TextView>(R.id.mgOrderDetails_createTime).text =
            TimeUtils.getTime(detailsInfo.createTime, SimpleDateFormat("yyyy/MM/dd HH:mm:ss"))
        //付款状态
        findViewById<TextView>(R.id.mgOrderDetails_payStatus).text =
            (EnumUtils.getPayTypeStr(detailsInfo.ordPaymentMethod) + "-" +
                    getPayType(detailsInfo.ordIsPayed))

        //赠品
        if (notEmpty(orderDetailsBean!!.resultObject) && notEmpty(orderDetailsBean!!.resultObject.orderGiftVoList)) {
            // The gift container is cleared before rows are added, so reloads do not stack
            // duplicates. Every row after the first gets a 6dp top margin, converted to pixels
            // with DensityUtil.
            val giftList = orderDetailsBean!!.resultObject.orderGiftVoList
            findViewById<LinearLayout>(R.id.mgOrderDetails_giftLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mgOrderDetails_giftAddLayout).removeAllViews()
            for (i in giftList.indices) {
                val giftBean = giftList[i]
                val giftLayoutView = LayoutInflater.from(context).inflate(R.layout.item_gift_layout, null)
                val giftProductLayout =
                    giftLayoutView.findViewById<LinearLayout>(R.id.itemGift_productLayout)
                val giftProductName =
                    giftLayoutView.findViewById<TextView>(R.id.itemGift_productName)
                val giftProductNum = giftLayoutView.findViewById<TextView>(R.id.itemGift_productNum)
                // The row is added before its margin is changed; the margin goes on the inner
                // product layout's existing params, which are set back afterwards.
                findViewById<LinearLayout>(R.id.mgOrderDetails_giftAddLayout).addView(giftLayoutView)
                if (i != 0) {
                    val layoutParams = giftProductLayout.layoutParams as LinearLayout.LayoutParams
                    layoutParams.setMargins(0, DensityUtil.dip2px(6f), 0, 0)
                    giftProductLayout.layoutParams = layoutParams
                }
                giftProductName.text = giftBean.ordProductName
                giftProductNum.text = "x" + giftBean.ordProductNum
            }
        }

        //商品
        productList = orderDetailsBean!!.resultObject.orderProductVo
        // Totals cover the full list, not only the visible rows. The count is the sum of
        // quantities and the price is the sum of quantity × unit price. Example: 2 × 3.5 and 1.5 ×
        // 4 give 3.5 items and 13.0.
        var productNum = 0.0
        var productPrice = 0.0
        for (i in productList.indices) {
            productNum += productList[i].ordProductNum
            productPrice += productList[i].ordProductNum * productList[i].ordProductPrice
        }
        findViewById<TextView>(R.id.mgOrderDetails_productPrice).text =
            "￥" + NumUtils.getDouble(productPrice)
        findViewById<TextView>(R.id.mgOrderDetails_productNum).text =
            NumUtils.getDoubleStr(productNum)
        val showList = ArrayList<OrderDetailsBean.ResultObjectBean.OrderProductVoBean>()
        // Each load starts collapsed. With more than 2 products only the first two are shown and
        // the label counts the rest; for example, 4 products read 展开其余2件商品.
        isShowAll = false
        if (productList.size > 2) {
            findViewById<LinearLayout>(R.id.mgOrderDetails_showMoreLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mgOrderDetails_showMoreText).text =
                "展开其余" + (productList.size - 2) + "件商品"
            showList.add(productList[0])
            showList.add(productList[1])
        } else {
            showList.addAll(productList)
        }
        // showBtn is called last because it reads detailsInfo and can return early.
        setProductList(showList)

        // 底部按钮样式
        showBtn()
    }


    /**
     * 显示按钮
     */
    private fun showBtn() {
        //按钮
        findViewById<TextView>(R.id.mgOrderDetails_voidBtn).visibility = View.GONE
        // All action buttons are hidden first, then each rule below shows its own. The rules are
        // independent, so more than one button can be visible at once.
        findViewById<TextView>(R.id.mgOrderDetails_editBtn).visibility = View.GONE
        findViewById<TextView>(R.id.mgOrderDetails_adoptBtn).visibility = View.GONE
        findViewById<TextView>(R.id.mgOrderDetails_leaveBtn).visibility = View.GONE
        findViewById<TextView>(R.id.mgOrderDetails_payBtn).visibility = View.GONE
        findViewById<TextView>(R.id.mgOrderDetails_deliverBtn).visibility = View.GONE
        findViewById<TextView>(R.id.mgOrderDetails_returnOrderBtn).visibility = View.GONE
        findViewById<TextView>(R.id.mgOrderDetails_checkReturnOrder).visibility = View.GONE
        findViewById<TextView>(R.id.mgOrderDetails_returnOrderBtn2).visibility = View.GONE

        if (detailsInfo.ordStatus < 50) {
            //作废
            findViewById<TextView>(R.id.mgOrderDetails_voidBtn).visibility = View.VISIBLE
        }
        if (detailsInfo.ordStatus == EnumUtils.OrderType.ORDER_EXAMINE) {
            //编辑、通过
            findViewById<TextView>(R.id.mgOrderDetails_editBtn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mgOrderDetails_adoptBtn).visibility = View.VISIBLE
        }
        if (detailsInfo.ordStatus == EnumUtils.OrderType.ORDER_NO_SETOUT) {
            //出发
            findViewById<TextView>(R.id.mgOrderDetails_leaveBtn).visibility = View.VISIBLE
        }

        // In the ORDER_IS_SETOUT status, collecting and delivering are judged separately by
        // ordIsPayed and ordIsArrvie, so either button or both can appear.
        if (detailsInfo.ordStatus == EnumUtils.OrderType.ORDER_IS_SETOUT && detailsInfo.ordIsPayed == 0) {
            //未收款 && (收款)
            findViewById<TextView>(R.id.mgOrderDetails_payBtn).visibility = View.VISIBLE
        }
        if (detailsInfo.ordStatus == EnumUtils.OrderType.ORDER_IS_SETOUT && detailsInfo.ordIsArrvie == 0) {
            //未送达 && (确认送达)
            findViewById<TextView>(R.id.mgOrderDetails_deliverBtn).visibility = View.VISIBLE
        }

        //退货：非游客订单 && 状态为50
        if (detailsInfo.ordType != 30 && detailsInfo.ordBuyerMid != "-69" &&
            detailsInfo.ordIsBackType != 1 && detailsInfo.ordStatus == EnumUtils.OrderType.ORDER_FINISH
        ) {
            // The return button needs all four conditions: ordType not 30, buyer mid not "-69",
            // ordIsBackType not 1, and the ORDER_FINISH status.
            findViewById<TextView>(R.id.mgOrderDetails_returnOrderBtn).visibility = View.VISIBLE
        }

        // In ORDER_IS_SETOUT, the second return button shows when the order is unpaid and no paid
        // deposit is found. Each missing level of the response counts as no deposit and returns
        // early; only a deposit with ordDepositIsPayed 1 keeps the button hidden.
        if (detailsInfo.ordStatus == EnumUtils.OrderType.ORDER_IS_SETOUT) {
            //是否有退货订单
            if (detailsInfo.hasBack == 1) {
                findViewById<TextView>(R.id.mgOrderDetails_checkReturnOrder).visibility =
                    View.VISIBLE
            }

            //未收款时，押金未支付则显示申请退货
            if (detailsInfo.ordIsPayed != 1) {
                //判断押金信息
                if(!notEmpty(orderDetailsBean)){
                    findViewById<TextView>(R.id.mgOrderDetails_returnOrderBtn2).visibility = View.VISIBLE
                    return
                }
                if(!notEmpty(orderDetailsBean!!.resultObject)){
                    findViewById<TextView>(R.id.mgOrderDetails_returnOrderBtn2).visibility = View.VISIBLE
                    return
                }
                if(!notEmpty(orderDetailsBean!!.resultObject.orderDepositVo)){
                    findViewById<TextView>(R.id.mgOrderDetails_returnOrderBtn2).visibility = View.VISIBLE
                    return
                }
                val orderDepositVo = orderDetailsBean!!.resultObject.orderDepositVo
                if(orderDepositVo.ordDepositIsPayed != 1){
                    findViewById<TextView>(R.id.mgOrderDetails_returnOrderBtn2).visibility = View.VISIBLE
                    return
                }
                // With a paid deposit the button stays hidden, the same state set at the top of
                // this method.
                findViewById<TextView>(R.id.mgOrderDetails_returnOrderBtn2).visibility = View.GONE
            }
        }
    }

    /**
     * 获取订单支付类型
     */
    private fun getPayType(payType: Int): String {
        // Only 1 reads as collected; 0 and every other value read as not collected. setDetails
        // joins this after the payment method text with a "-".
        return when (payType) {
            0 -> "未收款"
            1 -> "已收款"
            else -> "未收款"
        }
    }


    /**
     * 产品列表
     */
    private fun setProductList(showList: List<OrderDetailsBean.ResultObjectBean.OrderProductVoBean>) {
        // The first call creates the adapter and sets up the RecyclerView with a vertical layout
        // manager and nested scrolling turned off; later calls only replace the adapter's list.
        if (productAdapter == null) {
            productAdapter = OrderDetailsProductAdapter(this, showList)
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            findViewById<RecyclerView>(R.id.mgOrderDetails_productRecycler).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.mgOrderDetails_productRecycler).isNestedScrollingEnabled =
                false
            findViewById<RecyclerView>(R.id.mgOrderDetails_productRecycler).adapter = productAdapter
        } else {
            productAdapter!!.setList(showList)
        }
    }

    //作废订单
    private fun orderDrop(orderID: String) {
        // The body holds only ordNo. On success the server message is shown, four list-refresh
        // events are posted, and the details reload so the buttons follow the new status.
        val postData = JSONObject()
        postData["ordNo"] = orderID
        httpUtils.post("/centerCore/orderBack/orderDrop").setPostData(postData.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                }
                override fun onSucceed(data: String) {
                    val baseBean =
                        JsonUtils.parseJson(data, BaseBean::class.java)
                    toast(baseBean.message)
                    EventBus.getDefault().post(EventMessage("refManageOrderAll"))
                    EventBus.getDefault().post(EventMessage("refManageOrderExamine"))
                    EventBus.getDefault().post(EventMessage("refManageOrderWarehouse"))
                    EventBus.getDefault().post(EventMessage("refManageOrderLeave"))
                    getDetails()
                }
            })
    }

    //通过订单
    private fun orderApproved(postData: String) {
        // The body arrives already built by the click handler. On success three refresh events
        // (all, examine, warehouse) are posted before the reload.
        httpUtils.post("/centerCore/orderMain/orderApproved").setPostData(postData)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                }
                @SuppressLint("CheckResult")
                override fun onSucceed(data: String) {
                    val baseBean =
                        JsonUtils.parseJson(data, BaseBean::class.java)
                    toast(baseBean.message)
                    EventBus.getDefault().post(EventMessage("refManageOrderAll"))
                    EventBus.getDefault().post(EventMessage("refManageOrderExamine"))
                    EventBus.getDefault().post(EventMessage("refManageOrderWarehouse"))
                    getDetails()
                }
            })
    }

    //出发
    private fun orderDeparture(orderID: String) {
        val postData = JSONObject()
        postData["ordNo"] = orderID
        // deliverType is always "default" from this screen. On success the all and leave lists are
        // told to refresh, then the details reload.
        postData["deliverType"] = "default"
        httpUtils.post("/centerCore/orderMain/orderDeparture").setPostData(postData.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                }
                override fun onSucceed(data: String) {
                    val baseBean =
                        JsonUtils.parseJson(data, BaseBean::class.java)
                    toast(baseBean.message)
                    EventBus.getDefault().post(EventMessage("refManageOrderAll"))
                    EventBus.getDefault().post(EventMessage("refManageOrderLeave"))
                    getDetails()
                }
            })
    }

    //完成订单
    private fun orderFinish(orderID: String,finishType:String,ordPaymentMethod:String) {
        val postData = JSONObject()
        postData["ordNo"] = orderID
        // finishType decides the extra field: "ARRIVE" adds isAllDeliver "Y" and "PAYED" adds the
        // chosen payment method; any other value sends only ordNo and finishType.
        if(finishType == "ARRIVE"){
            postData["isAllDeliver"] = "Y"
        }else if(finishType == "PAYED"){
            postData["ordPaymentMethod"] = ordPaymentMethod
        }
        postData["finishType"] = finishType
        httpUtils.post("/centerCore/orderMain/orderFinish").setPostData(postData.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                // On success the server message is shown, the all and leave lists are told to
                // refresh, and the details reload.
                override fun onSucceed(data: String) {
                    val baseBean =
                        JsonUtils.parseJson(data, BaseBean::class.java)
                    toast(baseBean.message)
                    EventBus.getDefault().post(EventMessage("refManageOrderAll"))
                    EventBus.getDefault().post(EventMessage("refManageOrderLeave"))
                    getDetails()
                }
            })
    }


    /**
     * eventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Other screens post "refManageOrderDetails" to make this one reload, and all other codes
        // are ignored; the handler runs on the main thread, where the reload's view updates
        // belong.
        if (message.messageCode == "refManageOrderDetails") {
            getDetails()
        }
    }


    override fun onStart() {
        super.onStart()
        // The check keeps repeated onStart calls from registering twice. Registration lasts until
        // onDestroy, so events still arrive while the screen is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Unregistering happens before super.onDestroy, so no event is delivered to the activity
        // once it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

}

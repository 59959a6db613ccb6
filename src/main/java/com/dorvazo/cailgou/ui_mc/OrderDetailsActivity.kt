/*
 * Shows one order's details and lets the user pay, cancel, confirm receipt, buy the items again or
 * start a return. initView reads the order number from the launching intent and calls
 * getOrderDetails, which stores the parsed response in orderDetailsBean and passes it to
 * setDetails for display. Cancelling, confirming receipt, a payment result, the end of the
 * countdown and a refMerchantOrderDetails event all fetch the order again, so setDetails runs many
 * times and hides each optional section before deciding whether to show it. setDetails also fills
 * payPrice, the seller, buyer and shop ids, productList and isShowAll, which the click handlers
 * read afterwards.
 */
package com.dorvazo.cailgou.ui_mc

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.OrderDetailsProductAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BaseBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.OrderDetailsBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.pay.AlipayWebActivity
import com.dorvazo.cailgou.pay.PayReturnDialogActivity
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.OtherUtils
import com.dorvazo.cailgou.utils.SpannableUtils
import com.dorvazo.cailgou.utils.TimeUtils
import com.dorvazo.cailgou.weight.dialog.DialogPaymentType
import com.hyy.zxing.util.LogUtils

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.common.util.DensityUtil
import org.xutils.view.annotation.Event

class OrderDetailsActivity : BaseActivity() {
    /**
     * Created by showCountDown and replaced on every call; it is cancelled before a new one starts
     * and in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    private var productAdapter: OrderDetailsProductAdapter? = null
    /**
     * Order number from the intent extra "orderID"; it is sent as the ordNo parameter in every
     * request this screen makes.
     */
    var orderID = ""
    var orderDetailsBean = OrderDetailsBean()
    /**
     * Full product list of the last response, or an empty list when the response has none; the
     * adapter may hold only its first two items.
     */
    private var productList: List<OrderDetailsBean.ResultObjectBean.OrderProductVoBean>? = null
    /**
     * True while every product is listed and false while the list is collapsed to two items;
     * setDetails resets it to false on each render.
     */
    private var isShowAll = false
    /**
     * Amount taken from ordPrice in setDetails and handed to the payment dialog.
     */
    private var payPrice = 0.0
    /**
     * The two member ids are only overwritten when the response has a value, so an empty field
     * keeps the id from an earlier response; the pay button refuses to open the dialog while
     * either id is empty.
     */
    private var ordSellerMid = ""
    private var ordBuyerMid = ""
    private var ordSellerShopID = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        setStatusBarColor(this)
        initView()
    }

    /**
     * One click handler covers all listed view ids and is wired by the xUtils Event annotation, so
     * a new button needs its id added both here and to the when below.
     */
    @Event(value = [R.id.includeTitle_back, R.id.orderDetails_orderCopy, R.id.orderDetails_distributionCall, R.id.orderDetails_payBtn, R.id.orderDetails_cancelBtn, R.id.orderDetails_buyAgainBtn, R.id.orderDetails_receivingGoodsBtn, R.id.orderDetails_showMoreLayout, R.id.orderDetails_returnBtn])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> finish()
            R.id.orderDetails_distributionCall -> {
                // Reads the phone number from the label that setDetails filled. The call icon is
                // hidden when third-party logistics filled that label with a tracking number, so
                // this path only sees a courier phone.
                val s = findViewById<TextView>(R.id.orderDetails_distributionPhone).text.toString()
                val mobile = s.trim()
                if (isEmpty(mobile)) {
                    toast("暂无配送员电话")
                    return
                }
                OtherUtils.callPhone(context, mobile)
            }
            R.id.orderDetails_orderCopy -> OtherUtils.copyStr(context, findViewById<TextView>(R.id.orderDetails_orderNum).text.toString().trim())
            // The dialog gets the price, order number, ids and the fixed payment type "CAPP" from
            // the last render, so it shows what setDetails last received and not a fresh fetch.
            R.id.orderDetails_payBtn -> if (isEmpty(ordSellerMid) || isEmpty(ordBuyerMid)) {
                toast("商户信息获取失败")
            } else {
                val paymentDialog = DialogPaymentType(this)
                paymentDialog.setPayPrice(payPrice)
                paymentDialog.setOrderNo(orderID)
                paymentDialog.setSellerID(ordSellerMid)
                paymentDialog.setBuyerID(ordBuyerMid)
                paymentDialog.setShopID(ordSellerShopID)
                paymentDialog.setPaymentType("CAPP")
                paymentDialog.setOnConfirmClickListener(object : DialogPaymentType.OnConfirmClickListener {
                    override fun onSuccess(isTure: Boolean, outOrderNo: String) {
                        // Only a false flag opens the result screen, with the external order
                        // number and a sleepCount of 5, under request code 11. onActivityResult
                        // refreshes the order when that screen returns; a true flag does nothing
                        // here.
                        if (!isTure) {
                            val intent = Intent(context, PayReturnDialogActivity::class.java)
                            intent.putExtra("outOrderNo", outOrderNo)
                            intent.putExtra("sleepCount", 5)
                            startActivityForResult(intent, 11)
                        }
                    }

                    override fun onFailed(fail: String) {
                        DialogUtils.singleDialog(context as Activity, "提示", fail, "确定", null).setOnDismissListener { }
                    }
                })
                paymentDialog.show()
            }
            R.id.orderDetails_buyAgainBtn -> orderBuyAgain()
            // The left button confirms; the right button and min do nothing and just close the
            // dialog.
            R.id.orderDetails_cancelBtn -> DialogUtils.twoDialog(context as Activity, "提示", "确认取消该订单？", "确定", "取消", object : DialogUtils.ButtomCallBack {
                override fun left() {
                    cancelOrder()
                }

                override fun right() {}
                override fun min() {}
            })
            R.id.orderDetails_receivingGoodsBtn -> DialogUtils.twoDialog(context as Activity, "提示", "请确保商品已送达，是否确认收货？", "确定", "取消", object : DialogUtils.ButtomCallBack {
                override fun left() {
                    orderReceivingGoods()
                }

                override fun right() {}
                override fun min() {}
            })
            R.id.orderDetails_returnBtn -> goIntent(CreateReturnOrderActivity::class.java, "orderID", orderID)
            R.id.orderDetails_showMoreLayout -> {
                // The show-more layout is visible only when the product list has more than two
                // items, so indexes 0 and 1 exist here. With 5 products the collapsed label offers
                // the remaining 3.
                if (isShowAll) {
                    isShowAll = false
                    findViewById<TextView>(R.id.orderDetails_showMoreText).text = "展开其余" + (productList!!.size - 2) + "件商品"
                } else {
                    isShowAll = true
                    findViewById<TextView>(R.id.orderDetails_showMoreText).text = "收起列表"
                }
                // Builds a new list instead of changing productList, so the full list stays
                // available for the next toggle.
                val showList = ArrayList<OrderDetailsBean.ResultObjectBean.OrderProductVoBean>()
                if (isShowAll) {
                    showList.addAll(productList!!)
                } else {
                    showList.add(productList!![0])
                    showList.add(productList!![1])
                }
                // Without an adapter the labels and flag still toggle but the list is left
                // unchanged.
                if (productAdapter == null) return
                productAdapter!!.setList(showList)
            }
        }
    }

    fun getOrderDetails() {
        // Called on first load and after every change to the order. The result is ignored unless
        // both the bean and its resultObject pass notEmpty.
        httpUtils.get("/centerCore/orderMain/selectOrderDetail").setParams("ordNo", orderID).execute(object : HttpUtilsRequestCallBack() {
            override fun onSucceed(data: String) {
                // Replaces the shared bean before anything is checked, so other methods that read
                // orderDetailsBean later see this response.
                orderDetailsBean = JsonUtils.parseJson(data, OrderDetailsBean::class.java) as OrderDetailsBean
                if (notEmpty(orderDetailsBean)) {
                    if (notEmpty(orderDetailsBean.resultObject)) {
                        setDetails()
                    }
                }
            }
        })
    }

    fun setDetails() {
        // Every optional section is hidden first because this method runs again on each refresh,
        // and a section shown for an earlier state would otherwise stay visible.
        findViewById<View>(R.id.orderDetails_distributionLine).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.orderDetails_distributionLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.orderDetails_showMoreLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.orderDetails_giftLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.orderDetails_deductionLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.orderDetails_integralLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.orderDetails_moLingLayout).visibility = View.GONE
        val data = orderDetailsBean.resultObject?.orderMainVo
        // Falls back to an empty list so the counting loop and the size checks below can use
        // productList!! safely.
        productList = if (notEmpty(orderDetailsBean.resultObject?.orderProductVo)) {
            orderDetailsBean.resultObject?.orderProductVo
        } else {
            ArrayList()
        }
        data!!
        if (notEmpty(data.ordSellerMid)) {
            ordSellerMid = data.ordSellerMid
        }
        if (notEmpty(data.ordBuyerMid)) {
            ordBuyerMid = data.ordBuyerMid
        }
        ordSellerShopID = data.ordSellerShopId
        // The change-price row appears only for a positive value and shows it with a minus sign.
        if (notEmpty(data.ordChangePrice) && data.ordChangePrice > 0) {
            findViewById<LinearLayout>(R.id.orderDetails_moLingLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.orderDetails_moLingPrice).text = "-￥" + data.ordChangePrice
        }
        // The points deduction row needs both a positive point count and a positive money value;
        // NumUtils.getDouble formats the money value.
        if (data.useCumScore.toInt() > 0 && data.useCumScore4Money > 0) {
            findViewById<LinearLayout>(R.id.orderDetails_deductionLayout).visibility = View.VISIBLE
            //订单抵扣积分
            findViewById<TextView>(R.id.orderDetails_priceDeduction).text = "-￥" + NumUtils.getDouble(data.useCumScore4Money)
        }
        //获得积分
        if (notEmpty(data.giveCumScore) && data.giveCumScore.toInt() > 0) {
            findViewById<LinearLayout>(R.id.orderDetails_integralLayout).visibility = View.VISIBLE
            //下单送积分
            findViewById<TextView>(R.id.orderDetails_integralNum).text = data.giveCumScore.toString()
        }
        // Runs after the block above with the same score test, so when giveCumScoreIsHas is 1 it
        // only changes the label text; the row and the number are already set.
        if (notEmpty(data.giveCumScore) && data.giveCumScore.toInt() > 0 && data.giveCumScoreIsHas != null && data.giveCumScoreIsHas.toInt() == 1) {
            findViewById<LinearLayout>(R.id.orderDetails_integralLayout).visibility = View.VISIBLE
            //订单已获得
            findViewById<TextView>(R.id.orderDetails_integralText).text = "本次订单已获得"
            findViewById<TextView>(R.id.orderDetails_integralNum).text = data.giveCumScore.toString()
        }
        findViewById<TextView>(R.id.orderDetails_status).visibility = View.GONE
        findViewById<LinearLayout>(R.id.orderDetails_countDownLayout).visibility = View.GONE
        // When showCountdown is 1 a timer replaces the status text; otherwise the text is built
        // from EnumUtils.getOrderStatusStr for ordStatus.
        if (orderDetailsBean.resultObject.showCountdown == 1) {
            findViewById<LinearLayout>(R.id.orderDetails_countDownLayout).visibility = View.VISIBLE
            showCountDown(orderDetailsBean.resultObject.countdown)
        } else {
            findViewById<TextView>(R.id.orderDetails_status).visibility = View.VISIBLE
            findViewById<TextView>(R.id.orderDetails_status).text = "订单" + EnumUtils.getOrderStatusStr(data.ordStatus)
        }
        findViewById<TextView>(R.id.orderDetails_userName).text = data.ordAddressUserName
        findViewById<TextView>(R.id.orderDetails_userMobile).text = data.ordAddressUserPhone
        findViewById<TextView>(R.id.orderDetails_userAddress).text = data.ordAddressName
        //配送信息
        if (notEmpty(orderDetailsBean.resultObject.pdLogisticsVoList)) {
            findViewById<View>(R.id.orderDetails_distributionLine).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.orderDetails_distributionLayout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.orderDetails_distributionCall).visibility = View.VISIBLE
            findViewById<TextView>(R.id.orderDetails_distributionUser).text = orderDetailsBean.resultObject.pdLogisticsVoList[0].pdUserName
            findViewById<TextView>(R.id.orderDetails_distributionPhone).text = orderDetailsBean.resultObject.pdLogisticsVoList[0].pdUserPhone
        }
        //第三方物流
        if (notEmpty(orderDetailsBean.resultObject.getPdLogisticsTrilateralVoList())) {
            findViewById<View>(R.id.orderDetails_distributionLine).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.orderDetails_distributionLayout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.orderDetails_distributionCall).visibility = View.GONE
            findViewById<TextView>(R.id.orderDetails_distributionUser).text = orderDetailsBean.resultObject.pdLogisticsTrilateralVoList[0].dpLogTrilateralName
            findViewById<TextView>(R.id.orderDetails_distributionPhone).text = orderDetailsBean.resultObject.pdLogisticsTrilateralVoList[0].dpLogTrilateralOrderNo
        }

        findViewById<TextView>(R.id.orderDetails_shopName).text = data.ordSellerShopName
        findViewById<TextView>(R.id.orderDetails_orderRemark).text = if (isEmpty(data.ordComment)) "无" else data.ordComment
        // ORs the strike-through flag into the existing paint flags so that the other flags stay
        // set; repeated renders leave it unchanged.
        findViewById<TextView>(R.id.orderDetails_marketPrice).paint.flags = findViewById<TextView>(R.id.orderDetails_marketPrice).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(R.id.orderDetails_marketPrice).text = "￥" + data.ordMarketPrice
        findViewById<TextView>(R.id.orderDetails_onlinePrice).text = "￥" + data.ordOriginPrice
        findViewById<TextView>(R.id.orderDetails_discountPrice).text = "￥" + data.ordEventPrice
        findViewById<TextView>(R.id.orderDetails_deliverPrice).text = "￥" + data.ordDeliverPrice
        findViewById<TextView>(R.id.orderDetails_rebatePrice).text = "-￥" + data.ordRebatePrice
        // Saved for the pay button, which passes it to the payment dialog.
        payPrice = data.ordPrice
        findViewById<TextView>(R.id.orderDetails_actualPayment).text = SpannableUtils.getSpannableOrder(context, data.ordPrice)
        findViewById<TextView>(R.id.orderDetails_orderNum).text = data.ordNo
        findViewById<TextView>(R.id.orderDetails_createTime).text = TimeUtils.getTime(data.createTime, SimpleDateFormat("yyyy/MM/dd HH:mm:ss"))
        // Any ordIsPayed value other than 0 gives the paid label, but the payment method is only
        // shown for exactly 1, so a value such as 2 shows paid with a blank method.
        val payType = if (data.ordIsPayed == 0) "未支付" else "已支付"
        findViewById<TextView>(R.id.orderDetails_payStatus).text = payType

        findViewById<TextView>(R.id.orderDetails_payType).text = if (data.ordIsPayed == 1) EnumUtils.getPayTypeStr(data.ordPaymentMethod) else ""
        //礼包赠送
        if (notEmpty(orderDetailsBean.resultObject?.orderGiftVoList)) {
            val giftList = orderDetailsBean.resultObject?.orderGiftVoList
            findViewById<LinearLayout>(R.id.orderDetails_giftLayout).visibility = View.VISIBLE
            // Old gift rows are removed first, since each render adds a fresh row for every gift.
            findViewById<LinearLayout>(R.id.orderDetails_giftAddLayout).removeAllViews()
            var i = 0
            val size = giftList!!.size
            if (size > 0) {
                do {
                    val giftBean = giftList[i]
                    val view = LayoutInflater.from(context).inflate(R.layout.item_gift_layout, null)
                    val itemGift_productLayout = view.findViewById<LinearLayout>(R.id.itemGift_productLayout)
                    val itemGift_productName = view.findViewById<TextView>(R.id.itemGift_productName)
                    val itemGift_productNum = view.findViewById<TextView>(R.id.itemGift_productNum)
                    findViewById<LinearLayout>(R.id.orderDetails_giftAddLayout).addView(view)
                    // Every gift row except the first gets a 6dp top margin, converted to pixels
                    // with DensityUtil.dip2px, to space it from the row above.
                    if (i != 0) {
                        val layoutParams = itemGift_productLayout.layoutParams as LinearLayout.LayoutParams
                        layoutParams.setMargins(0, DensityUtil.dip2px(6f), 0, 0)
                        itemGift_productLayout.layoutParams = layoutParams
                    }
                    itemGift_productName.text = giftBean.ordProductName
                    itemGift_productNum.text = "x" + giftBean.ordProductNum
                    i++
                } while (i < size)
            }
        }
        //商品
        var productNum = 0.0
        // Adds up the quantities as doubles, e.g. 2, 1.5 and 3 give 6.5, formatted by
        // NumUtils.getDoubleStr; the size check keeps the do-while from reading index 0 of an
        // empty list.
        var i = 0
        val size = productList!!.size
        if (size > 0) {
            do {
                productNum += productList!![i].ordProductNum
                i++
            } while (i < size)
        }
        findViewById<TextView>(R.id.orderDetails_productNum).text = NumUtils.getDoubleStr(productNum)
        var showList = ArrayList<OrderDetailsBean.ResultObjectBean.OrderProductVoBean>()
        showList.addAll(productList!!)
        isShowAll = false
        // More than two products starts collapsed to the first two; two or fewer are all shown and
        // the toggle stays hidden.
        if (productList!!.size > 2) {
            findViewById<LinearLayout>(R.id.orderDetails_showMoreLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.orderDetails_showMoreText).text = "展开其余" + (productList!!.size - 2) + "件商品"
            showList = ArrayList<OrderDetailsBean.ResultObjectBean.OrderProductVoBean>()
            showList.add(productList!![0])
            showList.add(productList!![1])
        }
        setProductList(showList)
        // Each action button is hidden and then shown again by its own test on ordStatus, so
        // several can be visible at once. For example, ordStatus 20 unpaid shows cancel and pay,
        // and ordStatus 50 unpaid shows buy again and pay.
        findViewById<TextView>(R.id.orderDetails_cancelBtn).visibility = View.GONE
        findViewById<TextView>(R.id.orderDetails_buyAgainBtn).visibility = View.GONE
        findViewById<TextView>(R.id.orderDetails_payBtn).visibility = View.GONE
        findViewById<TextView>(R.id.orderDetails_receivingGoodsBtn).visibility = View.GONE
        findViewById<TextView>(R.id.orderDetails_returnBtn).visibility = View.GONE
        if (data.ordStatus <= 20) {
            findViewById<TextView>(R.id.orderDetails_cancelBtn).visibility = View.VISIBLE
        }
        if (data.ordStatus >= 50) {
            findViewById<TextView>(R.id.orderDetails_buyAgainBtn).visibility = View.VISIBLE
        }
        if (data.ordIsPayed == 0 && data.ordStatus <= 50) {
            findViewById<TextView>(R.id.orderDetails_payBtn).visibility = View.VISIBLE
        }
        // Confirm receipt is offered only for the ORDER_IS_SETOUT status when ordIsReceive is 0.
        // Return is offered only for ORDER_FINISH when ordIsBackType is not 1.
        if (data.ordIsReceive == 0 && data.ordStatus == EnumUtils.OrderType.ORDER_IS_SETOUT) {
            findViewById<TextView>(R.id.orderDetails_receivingGoodsBtn).visibility = View.VISIBLE
        }
        if (data.ordIsBackType != 1 && data.ordStatus == EnumUtils.OrderType.ORDER_FINISH) {
            findViewById<TextView>(R.id.orderDetails_returnBtn).visibility = View.VISIBLE
        }

        findViewById<LinearLayout>(R.id.orderDetails_AccountTimeLayout).visibility = View.GONE
        // The settlement row is shown if either time passes notEmpty, and both raw strings are put
        // in as they come.
        if (notEmpty(data.ordToAccountStartTime) || notEmpty(data.ordToAccountEndTime)) {
            findViewById<LinearLayout>(R.id.orderDetails_AccountTimeLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.orderDetails_AccountStartTime).text = data.ordToAccountStartTime
            findViewById<TextView>(R.id.orderDetails_AccountEndTime).text = data.ordToAccountEndTime
        }
        findViewById<LinearLayout>(R.id.orderDetails_notPayView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.orderDetails_isPayView).visibility = View.GONE
        if (notEmpty(orderDetailsBean) && notEmpty(orderDetailsBean.resultObject)) {
            if (notEmpty(orderDetailsBean.resultObject?.orderDepositVo)) {
                val depositVo = orderDetailsBean.resultObject?.orderDepositVo
                // The deposit views depend on ordDepositIsPayed: 1 shows the paid view with
                // amount, method and time, and 0 shows the unpaid view with the amount. A null or
                // any other value leaves both hidden.
                if (depositVo?.ordDepositIsPayed != null && depositVo.ordDepositIsPayed.toInt() == 1) {
                    findViewById<LinearLayout>(R.id.orderDetails_isPayView).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDetails_isPayDepositPrice).text = "￥" + depositVo.ordDepositAmt
                    findViewById<TextView>(R.id.orderDetails_isPayType).text = depositVo.ordDepositPaymentMethod
                    findViewById<TextView>(R.id.orderDetails_isPayTime).text = depositVo.ordDepositPayTime
                }
                if (depositVo?.ordDepositIsPayed != null && depositVo.ordDepositIsPayed.toInt() == 0) {
                    findViewById<LinearLayout>(R.id.orderDetails_notPayView).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDetails_noPayDepositPrice).text = "￥" + depositVo.ordDepositAmt
                }
            }
        }
        // The outstanding-amount row is shown whenever ordNotPayAmt passes notEmpty, and it is
        // formatted like the actual payment.
        findViewById<LinearLayout>(R.id.orderDetails_noPayPriceLayout).visibility = View.GONE
        if (notEmpty(data.ordNotPayAmt)) {
            findViewById<LinearLayout>(R.id.orderDetails_noPayPriceLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.orderDetails_noPayPrice).text = SpannableUtils.getSpannableOrder(context, data.ordNotPayAmt)
        }
    }

    /**
     * The first call creates the adapter and sets up the RecyclerView with a vertical layout
     * manager and nested scrolling turned off. Later calls only swap the adapter's list, so scroll
     * setup happens once.
     */
    private fun setProductList(showList: MutableList<OrderDetailsBean.ResultObjectBean.OrderProductVoBean>) {
        if (productAdapter == null) {
            productAdapter = OrderDetailsProductAdapter(this, showList)
            val manager = LinearLayoutManager(context)
            manager.orientation = LinearLayoutManager.VERTICAL
            findViewById<RecyclerView>(R.id.orderDetails_productRecycler).layoutManager = manager
            findViewById<RecyclerView>(R.id.orderDetails_productRecycler).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.orderDetails_productRecycler).adapter = productAdapter
        } else {
            if (productAdapter == null) return
            productAdapter!!.setList(showList)
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "订单详情"
        findViewById<View>(R.id.orderDetails_distributionLine).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.orderDetails_distributionLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.orderDetails_showMoreLayout).visibility = View.GONE
        findViewById<TextView>(R.id.orderDetails_cancelBtn).visibility = View.GONE
        findViewById<TextView>(R.id.orderDetails_buyAgainBtn).visibility = View.GONE
        findViewById<TextView>(R.id.orderDetails_payBtn).visibility = View.GONE
        findViewById<TextView>(R.id.orderDetails_receivingGoodsBtn).visibility = View.GONE
        findViewById<TextView>(R.id.orderDetails_returnBtn).visibility = View.GONE
        findViewById<LinearLayout>(R.id.orderDetails_giftLayout).visibility = View.GONE
        // Makes the top background twice as tall as the status layout, taking the height reported
        // by DensityUtils.getViewHeight.
        val l = findViewById<TextView>(R.id.orderDetails_topBack).layoutParams as RelativeLayout.LayoutParams
        l.height = DensityUtils.getViewHeight(findViewById<RelativeLayout>(R.id.orderDetails_statusLayout)) * 2
        findViewById<TextView>(R.id.orderDetails_topBack).layoutParams = l
        if (intent != null) {
            // The "orderID" extra is required; the !! throws if the launching intent lacks it,
            // before any request is made.
            orderID = intent.getStringExtra("orderID")!!
            getOrderDetails()
        }
    }

    private fun showCountDown(time: Long) {
        // Cancels the previous timer first because setDetails may call this again on a refresh,
        // and two timers would both update the minute and second labels and both run timeEnd.
        countDownTimer?.cancel()
        countDownTimer = TimeUtils.DateCountDown(time, object : TimeUtils.OnDateCountDownListener {
            // Only the minutes and seconds are shown; the day and hour values are ignored.
            override fun timeOn(day: Long, hour: String, mitunes: String, second: String) {
                findViewById<TextView>(R.id.orderDetails_countDownMinute).text = mitunes
                findViewById<TextView>(R.id.orderDetails_countDownSecond).text = second
            }

            // When the countdown ends the order is fetched again. An ordStatus of 60 or more is
            // shown right away; a lower status triggers a cancel request first.
            override fun timeEnd() {
                httpUtils.get("/centerCore/orderMain/selectOrderDetail").setParams("ordNo", orderID).execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        orderDetailsBean = JsonUtils.parseJson(data, OrderDetailsBean::class.java) as OrderDetailsBean
                        if (notEmpty(orderDetailsBean)) {
                            if (notEmpty(orderDetailsBean.resultObject)) {
                                if (notEmpty(orderDetailsBean.resultObject.orderMainVo)) {
                                    if (orderDetailsBean.resultObject.orderMainVo.ordStatus >= 60) {
                                        // These events notify other screens that subscribe to
                                        // these codes; this activity only responds to
                                        // refMerchantOrderDetails.
                                        EventBus.getDefault().post(EventMessage("refMerchantOrderAll"))
                                        EventBus.getDefault().post(EventMessage("refMerchantOrderCash"))
                                        EventBus.getDefault().post(EventMessage("refMerchantOrderCancel"))
                                        setDetails()
                                    } else {
                                        // The success and error callbacks do the same thing,
                                        // posting the refresh events and fetching again, so the
                                        // screen updates whether or not the cancel was accepted.
                                        // If the new response still has showCountdown set to 1,
                                        // setDetails starts a new timer.
                                        httpUtils.get("/centerCore/orderBack/orderCancel").setParams("ordNo", orderID).execute(object : HttpUtilsRequestCallBack() {
                                            override fun onError(error: String) {
                                                super.onError(error)
                                                EventBus.getDefault().post(EventMessage("refMerchantOrderAll"))
                                                EventBus.getDefault().post(EventMessage("refMerchantOrderCash"))
                                                EventBus.getDefault().post(EventMessage("refMerchantOrderCancel"))
                                                getOrderDetails()
                                            }

                                            override fun onSucceed(data: String) {
                                                EventBus.getDefault().post(EventMessage("refMerchantOrderAll"))
                                                EventBus.getDefault().post(EventMessage("refMerchantOrderCash"))
                                                EventBus.getDefault().post(EventMessage("refMerchantOrderCancel"))
                                                getOrderDetails()
                                            }
                                        })
                                    }
                                }
                            }
                        }
                    }
                })
            }
        })

    }

    /**
     * Reached only from the confirm button of the cancel dialog. Only success gives feedback;
     * after it the list screens are notified and the order is fetched again.
     */
    private fun cancelOrder() {
        httpUtils.get("/centerCore/orderBack/orderCancel").setParams("ordNo", orderID).execute(object : HttpUtilsRequestCallBack() {
            override fun onSucceed(data: String) {
                toast("订单取消成功")
                EventBus.getDefault().post(EventMessage("refMerchantOrderAll"))
                EventBus.getDefault().post(EventMessage("refMerchantOrderCash"))
                EventBus.getDefault().post(EventMessage("refMerchantOrderCancel"))
                getOrderDetails()
            }
        })
    }

    /*再次购买*/
    private fun orderBuyAgain() {
        // Sends the order number to the buy-again endpoint, shows the server message and posts
        // refShopCartData. This screen is not fetched again because the order itself does not
        // change.
        httpUtils.get("/centerCore/shoppingCart/buyAgain").setParams("ordNo", orderID).execute(object : HttpUtilsRequestCallBack() {
            override fun onSucceed(data: String) {
                val bean = JsonUtils.parseJson(data, BaseBean::class.java) as BaseBean
                toast(bean.message)
                EventBus.getDefault().post(EventMessage("refShopCartData"))
            }
        })
    }

    /**
     * Sends a JSON body with ordNo and finishType RECEIVE. On success it shows the server message,
     * fetches the order again and notifies the order-list and personal order-count subscribers.
     */
    private fun orderReceivingGoods() {
        val postData = JSONObject()
        postData["ordNo"] = orderID
        postData["finishType"] = "RECEIVE"
        httpUtils.post("/centerCore/orderMain/orderFinish").setPostData(postData.toString()).execute(object : HttpUtilsRequestCallBack() {
            override fun onSucceed(data: String) {
                val bean = JsonUtils.parseJson(data, BaseBean::class.java) as BaseBean
                toast(bean.message)
                getOrderDetails()
                EventBus.getDefault().post(EventMessage("refMerchantOrderAll"))
                EventBus.getDefault().post(EventMessage("refMerchantOrderCash"))
                EventBus.getDefault().post(EventMessage("refMerchantOrderGoods"))
                EventBus.getDefault().post(EventMessage("refMerchantOrderFinish"))
                EventBus.getDefault().post(EventMessage("refPersonalOrderNum"))
            }
        })
    }

    /**
     * Request code 11 is the payment-result screen started from the pay dialog or from the code-22
     * branch below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 11) {
            when (resultCode) {
                // Both RESULT_OK and PayReturnDialogActivity.RESULT_DIS refresh the lists and this
                // order; any other result code leaves the screen as it is.
                RESULT_OK, PayReturnDialogActivity.RESULT_DIS -> {
                    EventBus.getDefault().post(EventMessage("refMerchantOrderAll"))
                    EventBus.getDefault().post(EventMessage("refMerchantOrderCash"))
                    EventBus.getDefault().post(EventMessage("refMerchantOrderGoods"))
                    EventBus.getDefault().post(EventMessage("refMerchantOrderFinish"))
                    EventBus.getDefault().post(EventMessage("refPersonalOrderNum"))
                    getOrderDetails()
                }
            }
        }
        // A code-22 result of AlipayWebActivity.RESULT_PAY has to carry a non-empty "outOrderNum"
        // before it opens the same result screen under code 11. Without it only a log line is
        // written.
        if (requestCode == 22 && resultCode == AlipayWebActivity.RESULT_PAY) {
            if (data?.getStringExtra("outOrderNum") != null &&
                    notEmpty(data.getStringExtra("outOrderNum"))) {
                val intent = Intent(context, PayReturnDialogActivity::class.java)
                intent.putExtra("outOrderNo", data.getStringExtra("outOrderNum"))
                intent.putExtra("sleepCount", 5)
                startActivityForResult(intent, 11)
            } else {
                LogUtils.i("*****************************B3 订单列表 获取外部订单号失败")
            }

        }
    }

    /**
     * Runs on the main thread, so getOrderDetails is started from there; every other message code
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        if (message.messageCode == "refMerchantOrderDetails") {
            getOrderDetails()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity becomes visible, and the isRegistered check stops a
        // second register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregisters so that events stop reaching a destroyed activity, and cancels the timer so that
     * ticks and the timeEnd request no longer touch its views.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
        if (notEmpty(countDownTimer)) {
            countDownTimer?.cancel()
        }
    }
}

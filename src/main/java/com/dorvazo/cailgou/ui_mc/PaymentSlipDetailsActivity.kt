/*
 * Loads one payment bill by the id passed in the starting intent, shows its fields and linked
 * orders, and lets the user pay an amount they may edit. The detail request fills detailsData and
 * billPayNo and builds or refreshes the order list. The pay button checks both values, opens the
 * payment-type dialog, and sends the chosen method and channel to paymentBillPay. paymentBillPay
 * either hands the payment to the WeChat mini-program page or posts it to the server, and then
 * doPay starts the app, Alipay or web payment. Results come back through request codes 22 and 11;
 * a finished payment reloads the bill and posts a list-refresh event.
 */
package com.dorvazo.cailgou.ui_mc

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BillPayBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.PaymentSlipDetailBean
import com.dorvazo.cailgou.bean.PaymentSlipDetailBean.ResultObjectBean.OrderMainsBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.pay.AlipayWebActivity
import com.dorvazo.cailgou.pay.PayReturnDialogActivity
import com.dorvazo.cailgou.pay.PayUtils
import com.dorvazo.cailgou.ui_public.SettlementWebActivity
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.TimeUtils
import com.dorvazo.cailgou.weight.dialog.DialogPaymentType
import com.hyy.zxing.util.LogUtils
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

class PaymentSlipDetailsActivity : BaseActivity() {
    private var orderAdapter: PaymentSlipDetailsAdapter? = null
    /**
     * Stays empty until setDetails finds a non-empty payNo, and the pay button refuses to continue
     * while it is empty.
     */
    private var billPayNo = ""
    /**
     * Copied from detailsData at click time, so it holds the amount the user last edited, not
     * always the amount the server returned.
     */
    private var payAmount = ""
    private var billID = ""
    /**
     * Starts as an empty bean and is replaced by the server object in setDetails. Before the load
     * finishes, the empty billPayNo check stops a click before this bean is read.
     */
    private var detailsData = PaymentSlipDetailBean.ResultObjectBean.FinanciaPaymentBillBean()
    private var orderList: List<OrderMainsBean> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_slip_details)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "待付款详情"

        // The !! throws a NullPointerException when the activity is started without a "billID"
        // extra.
        billID = intent.getStringExtra("billID")!!
        getPaymentSlipDetails()
    }

    /**
     * The xUtils Event annotation routes clicks on the two listed view ids to this method.
     */
    @Event(value = [R.id.includeTitle_back, R.id.slipDetails_payBtn])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> finish()
            R.id.slipDetails_payBtn -> {
                if (isEmpty(billPayNo)) {
                    toast("付款信息获取失败")
                    return
                }
                // PriceTextWatcher writes typed input into bayOccurMoney. For example, "12.5"
                // passes as 12.5, while "", which the watcher stores as "0", or "abc", which
                // parses to null and then 0.0, is rejected here.
                payAmount = detailsData.bayOccurMoney
                if ((payAmount.toDoubleOrNull() ?: 0.0) <= 0) {
                    toast("请输入正确的价格")
                    return
                }
                val dialog = DialogPaymentType(this)
                dialog.setPayPrice((payAmount.toDouble()))
                dialog.setPaymentType("FKAPP")
                // The dialog reports the chosen payment method and channel. The channel may be
                // null, so paymentBillPay checks it for null first.
                dialog.setOnPayTypeClickListener { paymentMethod, payChannel -> paymentBillPay(paymentMethod, payChannel) }
                dialog.show()
            }
        }
    }

    private fun paymentBillPay(paymentMethod: String, payChannel: String?) {
        // The ALLINPAY_WX channel skips the server post. It passes the pay number, method, amount
        // and token to the mini-program launcher and then closes this screen, so no payment result
        // returns here.
        if (payChannel != null && payChannel == "ALLINPAY_WX") {
            val miniOb = JSONObject()
            miniOb["financiaPaymentBillPayNo"] = billPayNo
            miniOb["ordPaymentMethod"] = paymentMethod
            miniOb["payAmount"] = payAmount
            SettlementWebActivity.goWxMini(this, miniOb.toJSONString(), app.token)
            finish()
            return
        }
        val dataOb = JSONObject()
        dataOb["financiaPaymentBillPayNo"] = billPayNo
        dataOb["ordPaymentMethod"] = paymentMethod
        dataOb["payAmount"] = payAmount
        // The request body is the same three fields, sent as a JSON string.
        httpUtils.post("/centerCore/financiaPaymentBill/financiaPaymentBillPay").setPostData(dataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val payBean = JsonUtils.parseJson(data, BillPayBean::class.java)

                    if (notEmpty(payBean) && notEmpty(payBean.resultObject)) {
                        // For the "EMPTY" method no payment UI starts, and an empty response shows
                        // no error toast.
                        if (paymentMethod != "EMPTY") {
                            doPay(payChannel!!, payBean.resultObject)
                        }
                    } else {
                        if (paymentMethod != "EMPTY") {
                            toast("调取支付失败")
                        }
                    }
                }
            })
    }

    /**
     * Chooses the payment path from the channel string. Each path checks that data is present
     * first. A channel that matches no branch does nothing.
     */
    private fun doPay(payChannel: String, payBean: BillPayBean.ResultObjectBean) {
        val payUtils = PayUtils(this)
        //微信APP或服务商支付
        if (payChannel == "ALLINPAY_WX_OPEN" || payChannel == "PROTO_WX") {
            if (isEmpty(payBean) || isEmpty(payBean.data)) {
                toast("获取支付信息失败")
                return
            }
            val wxPayOb = payBean.data
            // WeChat data is serialized through JsonUtils, while the Alipay branch below uses
            // data.toString().
            payUtils.doWXPay(
                JsonUtils.Object2Json(wxPayOb),
                object : PayUtils.OnPayCallbackListener {
                    override fun onSuccess() {
                        paySuccess(payBean.orderOutNum)
                    }

                    override fun onFail(fail: String) {
                        payFail(fail)
                    }

                    override fun onCancel() {
                        toast("您已取消支付")
                    }
                })
            return
        }
        //支付宝支付
        if (payChannel == "PROTO_ALI" || payChannel == "ALLINPAY_ALI_OPEN") {
            if (isEmpty(payBean) || isEmpty(payBean.data)) {
                toast("获取支付信息失败")
                return
            }
            val alipayOb = payBean.data
            payUtils.doAlipay(
                alipayOb.toString(),
                object : PayUtils.OnPayCallbackListener {
                    override fun onSuccess() {
                        paySuccess(payBean.orderOutNum)
                    }

                    override fun onFail(fail: String) {
                        payFail(fail)
                    }

                    override fun onCancel() {
                        toast("您已取消支付")
                    }
                })
            return
        }
        //通联支付宝支付，网页中完成
        if (payChannel == "ALLINPAY_ALI") {
            if (isEmpty(payBean) || isEmpty(payBean.data)) {
                toast("获取支付信息失败")
                return
            }
            // The data string is sent to the web page as its payment URL. The order number comes
            // back through request code 22, which onActivityResult handles.
            val intent = Intent(context, AlipayWebActivity::class.java)
            intent.putExtra("payUrl", payBean.data.toString())
            intent.putExtra("outOrderNum", payBean.orderOutNum)
            startActivityForResult(intent, 22)
            return
        }
        //通联微信支付
        if (payChannel == "ALLINPAY_WX") {
            if (payChannel == "ALLINPAY_WX") {
                return
            }
        }
    }

    /**
     * PayReturnDialogActivity gets the external order number and a sleepCount of 5. Its result
     * returns under request code 11.
     */
    private fun paySuccess(outOrderNo: String) {
        val intent = Intent(context, PayReturnDialogActivity::class.java)
        intent.putExtra("outOrderNo", outOrderNo)
        intent.putExtra("sleepCount", 5)
        startActivityForResult(intent, 11)
    }

    private fun payFail(fail: String) {
        // Shows the failure text in a one-button dialog. The dismiss listener does nothing, so the
        // screen stays open for another try.
        DialogUtils.singleDialog(context as Activity?, "提示", fail, "确定", null)
            .setOnDismissListener { dialog1: DialogInterface? -> }
    }

    /**
     * Runs at startup and again after each finished payment, so the screen shows the bill's
     * current server state.
     */
    private fun getPaymentSlipDetails() {
        httpUtils.get("/centerCore/financiaPaymentBill/financiaPaymentBillDetails")
            .setParams("billId", billID)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                }

                override fun onSucceed(data: String) {
                    val slipDetailsBean = JsonUtils.parseJson(data, PaymentSlipDetailBean::class.java)
                    // The response, resultObject and financiaPaymentBill must all be present. If
                    // any is missing, a dialog appears, and dismissing it closes the activity.
                    if (notEmpty(slipDetailsBean) && notEmpty(slipDetailsBean.resultObject) && notEmpty(slipDetailsBean.resultObject.financiaPaymentBill)) {
                        setDetails(slipDetailsBean.resultObject)
                    } else {
                        DialogUtils
                            .singleDialog(context as Activity, "提示", "付款单信息获取失败", "确定", null)
                            .setOnDismissListener { finish() }
                    }
                }
            })
    }


    private fun setDetails(resultObject: PaymentSlipDetailBean.ResultObjectBean) {
        // Later edits from PriceTextWatcher write into this new object, not the one from a
        // previous load.
        detailsData = resultObject.financiaPaymentBill
        // payNo is copied only when it is non-empty, so a reload that returns an empty payNo keeps
        // the earlier one.
        if (notEmpty(detailsData.payNo)) {
            billPayNo = detailsData.payNo
        }
        findViewById<TextView>(R.id.slipDetails_timeText).text = TimeUtils.getTime(
            detailsData.createTime, SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        )
        findViewById<TextView>(R.id.slipDetails_payeeText).text = detailsData.paySupplierName
        findViewById<TextView>(R.id.slipDetails_typeText).text = EnumUtils.getBillStr(detailsData.payBillType)
        findViewById<TextView>(R.id.slipDetails_personText).text = detailsData.payCreateUserName
        findViewById<TextView>(R.id.slipDetails_abstractText).text = detailsData.payBillPayRemark

        findViewById<TextView>(R.id.slipDetails_allPriceText).text = detailsData.bayOccurMoney
        // The field is filled before the focus listener is set, so this setText does not reach
        // PriceTextWatcher.
        findViewById<EditText>(R.id.slipDetails_payEdit).setText(detailsData.bayOccurMoney)

        orderList = resultObject.orderMains
        // A null or empty order list becomes a new ArrayList, so the adapter always gets a list.
        if (isEmpty(orderList)) {
            orderList = ArrayList()
        }
        setAdapter()

        // Each setDetails call creates a new watcher and replaces the focus listener that holds
        // it.
        val priceTextWatcher = PriceTextWatcher()

        // 只在输入框获得焦点时监听金额输入
        findViewById<EditText>(R.id.slipDetails_payEdit).onFocusChangeListener =
            View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                val numEdit = v as EditText
                // The watcher is attached only while the field has focus, so only user typing
                // changes the amount and programmatic setText does not.
                if (hasFocus) {
                    numEdit.addTextChangedListener(priceTextWatcher)
                } else {
                    numEdit.removeTextChangedListener(priceTextWatcher)
                }
            }
    }

    private inner class PriceTextWatcher : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
        /**
         * Empty text is stored as "0" so the pay check rejects it. Any other text is stored as
         * typed, for example "1." is stored as is and later parses as 1.0.
         */
        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            if (sequence.toString() == "") {
                detailsData.bayOccurMoney = "0"
                return
            }
            detailsData.bayOccurMoney = sequence.toString()
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    private fun setAdapter() {
        // The first call sets up the RecyclerView with a vertical layout and nested scrolling off.
        // Later calls, after a reload, only swap in the new list.
        if (orderAdapter == null) {
            orderAdapter = PaymentSlipDetailsAdapter(orderList)
            val leftManager = LinearLayoutManager(context)
            leftManager.orientation = RecyclerView.VERTICAL
            findViewById<RecyclerView>(R.id.slipDetails_orderRecycler).layoutManager = leftManager
            findViewById<RecyclerView>(R.id.slipDetails_orderRecycler).isNestedScrollingEnabled =
                false
            findViewById<RecyclerView>(R.id.slipDetails_orderRecycler).adapter = orderAdapter
        } else {
            orderAdapter!!.setList(orderList)
        }
    }

    /**
     * The list is cast to MutableList because BaseQuickAdapter takes a mutable list.
     */
    private inner class PaymentSlipDetailsAdapter internal constructor(data: List<OrderMainsBean>) :
        BaseQuickAdapter<OrderMainsBean, BaseViewHolder>(
            R.layout.item_payment_slip_details, data as MutableList<OrderMainsBean>
        ) {
        /**
         * Fills one order row with its number, shop name, price and creation time, using the same
         * time pattern as the bill header.
         */
        override fun convert(holder: BaseViewHolder, bean: OrderMainsBean) {
            holder.setText(R.id.itemPaymentSlipDetails_codeText, bean.ordNo)
                .setText(R.id.itemPaymentSlipDetails_sellerNameText, bean.ordSellerShopName)
                .setText(R.id.itemPaymentSlipDetails_allPriceText, bean.ordPrice)
                .setText(
                    R.id.itemPaymentSlipDetails_timeText, TimeUtils.getTime(
                        bean.createTime, SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                    )
                )
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 11 comes from PayReturnDialogActivity. RESULT_OK shows a success dialog,
        // and its dismissal reloads the bill and posts "refPaymentSlipList". RESULT_DIS does the
        // same without the dialog. Any other result code is ignored.
        if (requestCode == 11) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    DialogUtils.singleDialog(context as Activity, "提示", "该付款单支付成功", "确定", null)
                        .setOnDismissListener { dialog: DialogInterface? ->
                            getPaymentSlipDetails()
                            EventBus.getDefault().post(EventMessage("refPaymentSlipList"))
                        }
                }
                PayReturnDialogActivity.RESULT_DIS -> {
                    getPaymentSlipDetails()
                    EventBus.getDefault().post(EventMessage("refPaymentSlipList"))
                }
            }
        }

        // Request code 22 comes from AlipayWebActivity. With RESULT_PAY and an order number, it
        // starts the same confirmation screen as paySuccess, which leads into the request code 11
        // handling. Without an order number, it only logs.
        if (requestCode == 22 &&
            resultCode == AlipayWebActivity.RESULT_PAY
        ) {
            if (data?.getStringExtra("outOrderNum") == null || !notEmpty(
                    data.getStringExtra("outOrderNum")
                )
            ) {
                LogUtils.i("*****************************B3 订单列表 获取外部订单号失败")
            } else {
                val intent = Intent(context, PayReturnDialogActivity::class.java)
                intent.putExtra("outOrderNo", data.getStringExtra("outOrderNum"))
                intent.putExtra("sleepCount", 5)
                startActivityForResult(intent, 11)
            }
        }
    }
}

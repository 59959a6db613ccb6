/*
 * Lets a manager edit an existing order: it loads the order's priced settlement data, its details
 * and the merchant's delivery lines, then lets the user add, delete or re-count products, change
 * the 抹零 amount, the deposit, the credit dates and the delivery line, and save. productData, the
 * first shop of the last selectApproveEdit response, is the working copy of the order. Every
 * product or 抹零 change rebuilds editProductList from productData and posts it to selectApproveEdit
 * again, and setDetails redraws the screen from the answer. Saving runs in a fixed order:
 * getEditData reads and checks the inputs, checkInventory asks about stock, and saveOrderData
 * posts the edit. Adding products needs shopID and gradleID, which only getOrderDetails fills.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.EditOrderAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.CheckInventoryBean
import com.dorvazo.cailgou.bean.CheckInventoryRequestBean
import com.dorvazo.cailgou.bean.EditOrderBean
import com.dorvazo.cailgou.bean.EditOrderBean.SelectApproveEditProductAoListBean
import com.dorvazo.cailgou.bean.EditOrderDataBean
import com.dorvazo.cailgou.bean.EditOrderDataBean.ResultObjectBean.ClearShopVoListBean
import com.dorvazo.cailgou.bean.EditOrderDataBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean
import com.dorvazo.cailgou.bean.EditOrderDataBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearGiftVoBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.MerchantAddressLineBean
import com.dorvazo.cailgou.bean.OrderDetailsBean
import com.dorvazo.cailgou.bean.PlaceProductChoseBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.LineChoseUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.SpannableUtils
import com.dorvazo.cailgou.utils.TimeUtils
import com.dorvazo.cailgou.weight.dialog.BaseTipDialog
import com.dorvazo.cailgou.weight.dialog.DialogDefaultTimePicker
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.EventBus
import org.xutils.common.util.DensityUtil
import org.xutils.view.annotation.Event

/**
 *（管理端）编辑订单
 */
class MgEditOrderActivity : BaseActivity() {

    /**
     * Created on the first setProductAdapter call and only given new lists after that, so it stays
     * null until the first successful selectApproveEdit response.
     */
    private var editOrderAdapter: EditOrderAdapter? = null

    /**
     * True while the product list is in multi-select delete mode; setIsDelete keeps the three
     * delete buttons and the adapter's checkboxes in line with it.
     */
    private var isDelete = false
    /**
     * Set once the 抹零 edit text has held focus, so the next tap outside it triggers a reprice in
     * dispatchTouchEvent.
     */
    private var isEditMoLine = false

    /**
     * Receives the products chosen in AddProductActivity as a JSON array under "selectProductJson"
     * and merges them into the order. A result with no data intent, such as back pressed, is
     * ignored.
     */
    val addProductLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            if (data != null) {
                // The !! makes a data intent without this extra throw, so the picker must always
                // set it when it returns data.
                val selectProductJson = data.getStringExtra("selectProductJson")!!

                val selectProductList =
                    JSON.parseArray(
                        selectProductJson,
                        PlaceProductChoseBean.ResultObjectBean.RowsBean::class.java
                    )

                addProductList(selectProductList)
            }
        }

    /**
     * Controls what the first selectApproveEdit request sends. That first request carries only the
     * order number, so the server prices the stored order. Later requests also send the edited
     * product list and 抹零. It is cleared in onFinish of the request.
     */
    private var isFirst = true

    /**
     * Seller shop and buyer group of the order, both copied from the order details; the
     * add-product screen needs both and refuses to open while either is empty.
     */
    private var shopID: String? = ""
    private var gradleID: String? = ""

    /**
     * Delivery line and courier values. They start from the order details and are replaced when
     * the user picks another line; saveOrderData sends them as they stand.
     */
    private var pdLineId: String = ""
    private var pdLineName: String = ""
    private var pdUserId: String = ""
    private var pdUserName: String = ""
    private var pdUserPhone: String = ""
    /**
     * Deposit text, read from the deposit edit text only in getEditData, just before saving.
     */
    private var ordDepositAmt: String = ""
    /**
     * Credit period dates in yyyy-MM-dd. The pickers only accept a start that
     * TimeUtils.compareTime places before the end, and getEditData requires both dates when any
     * product has isJc == 1.
     */
    private var ordToAccountStartTime: String = ""
    private var ordToAccountEndTime: String = ""

    /**
     * 抹零 amount as typed. It is re-read from its edit text before each reprice and each save.
     */
    private var ordChangePrice: String = ""

    private var orderID: String = ""

    /**
     * Last priced response from selectApproveEdit. productData is its first shop entry and is what
     * every list rebuild reads from.
     */
    private var editOrderData = EditOrderDataBean.ResultObjectBean()
    private var productData = ClearShopVoListBean()

    /**
     * Delivery lines of the merchant from getLineData; while the list is empty, the line picker
     * refuses to open.
     */
    private var lineList: MutableList<MerchantAddressLineBean.ResultObjectBean> = mutableListOf()

    /**
     * 编辑新增爽购订单商品结算数据
     * 获取订单信息 / 新增商品用到
     */
    private var editProductList: MutableList<SelectApproveEditProductAoListBean> =
        mutableListOf()

    /**
     * 商品添加到订单中
     */
    private fun addProductList(selectProductList: List<PlaceProductChoseBean.ResultObjectBean.RowsBean>) {
        // Rebuild from productData first, so quantities edited in the adapter are kept before the
        // new selection is merged in.
        editProductList = getEditProductList()
        // Merges by spec unit id. For example, if the order has unit A ×2 and the selection holds
        // A ×3 and B ×1, then A becomes 5 and B is appended with 1. A unit that appears twice in
        // the selection is appended once and then merged.
        for (i in 0..selectProductList.size - 1) {
            var isAdd = false
            if (editProductList.size > 0) {
                for (i1 in 0..editProductList.size - 1) {
                    //订单中存在商品
                    if (selectProductList[i].proSpecificationUnitId == editProductList[i1].ordProductProSpeUnitId) {
                        isAdd = true
                        editProductList[i1].ordProductNum =
                            editProductList[i1].ordProductNum + selectProductList[i].productNum
                        break
                    }
                }
            }

            if (!isAdd) {
                //数据不存在订单中
                val editOrderProductBean = SelectApproveEditProductAoListBean()
                // The price is the product's online price turned into a string, and the shop is
                // the order's shopID; the server may reprice the line in its answer.
                editOrderProductBean.ordProductPrice =
                    selectProductList[i].onlinePrice.toString() + ""
                editOrderProductBean.ordProductProSpeUnitId =
                    selectProductList[i].proSpecificationUnitId
                editOrderProductBean.ordProductShopId = shopID
                editOrderProductBean.ordProductNum = selectProductList[i].productNum
                editOrderProductBean.isJc = selectProductList[i].isJc
                editProductList.add(editOrderProductBean)
            }
        }
        // Sends the merged list for repricing; the screen only changes when the answer arrives.
        getEditOrderData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mg_edit_order)

        setStatusBarColor(this)

        initView()
    }

    private fun initView() {
        // The three loads start in parallel and may finish in any order. Adding products stays
        // blocked until getOrderDetails has set shopID and gradleID, and choosing a line stays
        // blocked until getLineData returns.
        findViewById<TextView>(R.id.includeTitle_title).text = "订单编辑"
        findViewById<TextView>(R.id.includeTitle_rightText).text = "添加商品"
        // Without an orderID extra nothing is loaded, and the screen keeps its empty layout.
        if (notEmpty(intent.getStringExtra("orderID"))) {
            orderID = intent.getStringExtra("orderID")!!
            getEditOrderData()
            getLineData()
            getOrderDetails()
        }

        findViewById<EditText>(R.id.mgEditOrder_moLingEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Keeps at most two decimals by cutting the text after them. For example, "12.345" has
            // its dot at index 2, and 2 + 3 = 5 < 6, so the text becomes "12.34" with the cursor
            // at its end. Writing the text fires this method again, but "12.34" then passes
            // because 5 < 5 is false.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.toString()?.let {
                    if (it.contains(".")) {
                        val index = it.indexOf(".")
                        if (index + 3 < it.length) {
                            val substring = it.substring(0, index + 3)
                            findViewById<EditText>(R.id.mgEditOrder_moLingEdit).setText(substring)
                            findViewById<EditText>(R.id.mgEditOrder_moLingEdit).setSelection(substring.length)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        findViewById<EditText>(R.id.mgEditOrder_depositEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Same two-decimal cut as the 抹零 field, applied to the deposit amount.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.toString()?.let {
                    if (it.contains(".")) {
                        val index = it.indexOf(".")
                        if (index + 3 < it.length) {
                            val substring = it.substring(0, index + 3)
                            findViewById<EditText>(R.id.mgEditOrder_depositEdit).setText(substring)
                            findViewById<EditText>(R.id.mgEditOrder_depositEdit).setSelection(substring.length)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    @Event(
        value = [
            R.id.includeTitle_back,
            R.id.includeTitle_rightText,
            R.id.mgEditOrder_choseAndDeleteProduct,
            R.id.mgEditOrder_cancelDeleteProduct,
            R.id.mgEditOrder_confirmDeleteProduct,
            R.id.mgEditOrder_confirmBtn,
            R.id.mgEditOrder_creditEndTime,
            R.id.mgEditOrder_creditStartTime,
            R.id.mgEditOrder_deliveryEdit
        ]
    )
    private fun onClick(view: View) {
        when (view.id) {
            R.id.includeTitle_back -> finish()
            // The 添加商品 button is only made visible by isEditPrice, so it shows only for orders
            // whose prices may be edited.
            R.id.includeTitle_rightText -> {
                if (isEmpty(shopID) || isEmpty(gradleID)) {
                    toast("订单商户信息获取失败")
                    return
                }
                val intent = Intent(this, AddProductActivity::class.java)
                intent.putExtra("shopID", shopID)
                intent.putExtra("groupID", gradleID)
                addProductLauncher.launch(intent)
            }

            R.id.mgEditOrder_choseAndDeleteProduct -> setIsDelete(true)
            R.id.mgEditOrder_cancelDeleteProduct -> setIsDelete(false)
            // Leaves select mode before deleting. The adapter hides its checkboxes, but the
            // isSelect flags that deleteProduct reads stay on the beans.
            R.id.mgEditOrder_confirmDeleteProduct -> {
                setIsDelete(false)
                deleteProduct()
            }

            R.id.mgEditOrder_confirmBtn -> {
                // Inventory is checked, and the order saved, only when the product list is not
                // empty and the credit dates are set where needed.
                if (getEditData()) {
                    checkInventory()
                }
            }

            R.id.mgEditOrder_creditStartTime -> {
                DialogDefaultTimePicker(context, object : DialogDefaultTimePicker.OnConfirmClickListener() {
                    override fun confirm(timeStr: String) {
                        // A start date is rejected only when an end date already exists and
                        // compareTime does not accept the start before it; with no end date, any
                        // start is taken.
                        if (notEmpty(ordToAccountEndTime) && !TimeUtils.compareTime(
                                timeStr,
                                ordToAccountEndTime, "yyyy-MM-dd"
                            )) {
                            toast("开始时间必须小于结束时间")
                            return
                        }

                        ordToAccountStartTime = timeStr
                        findViewById<TextView>(R.id.mgEditOrder_creditStartTime).text = timeStr
                    }
                }, booleanArrayOf(true, true, true, false, false, false))
                    .setTimeFormat("yyyy-MM-dd")
                    .setTitle("请选择开始时间")
                    .showPicker()
            }

            R.id.mgEditOrder_creditEndTime -> {
                DialogDefaultTimePicker(context, object : DialogDefaultTimePicker.OnConfirmClickListener() {
                    override fun confirm(timeStr: String) {
                        // The same rule from the other side: the new end date is checked only
                        // against a start date that is already set.
                        if (notEmpty(ordToAccountStartTime) &&
                            !TimeUtils.compareTime(
                                ordToAccountStartTime,
                                timeStr, "yyyy-MM-dd"
                            )) {

                            toast("结束时间必须大于开始时间")
                            return
                        }

                        ordToAccountEndTime = timeStr
                        findViewById<TextView>(R.id.mgEditOrder_creditEndTime).text = timeStr
                    }
                }, booleanArrayOf(true, true, true, false, false, false))
                    .setTimeFormat("yyyy-MM-dd")
                    .setTitle("请选择结束时间")
                    .showPicker()
            }

            R.id.mgEditOrder_deliveryEdit -> {
                if (isEmpty(lineList)) {
                    toast("线路获取失败")
                    return
                }
                // Stores all five values of the chosen line and shows its name and courier. These
                // values are only sent later, by saveOrderData.
                LineChoseUtils(context, lineList) { lineID, lineName, userID, userName, userPhone ->
                    findViewById<TextView>(R.id.mgEditOrder_deliveryLine).text = lineName
                    findViewById<TextView>(R.id.mgEditOrder_deliveryUser).text = userName

                    this.pdLineId = lineID
                    this.pdLineName = lineName
                    this.pdUserId = userID
                    this.pdUserName = userName
                    this.pdUserPhone = userPhone
                    this.lineChange = true
                }.show()
            }
        }
    }

    /**
     * Changes both the buttons and the adapter, so the delete-mode state on screen always matches
     * the isDelete field.
     */
    private fun setIsDelete(isDelete: Boolean) {
        this.isDelete = isDelete

        findViewById<TextView>(R.id.mgEditOrder_confirmDeleteProduct).visibility =
            if (isDelete) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.mgEditOrder_cancelDeleteProduct).visibility =
            if (isDelete) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.mgEditOrder_choseAndDeleteProduct).visibility =
            if (isDelete) View.GONE else View.VISIBLE
        if (notEmpty(editOrderAdapter)) {
            editOrderAdapter?.setShowSelect(isDelete)
        }
    }

    /**
     * Returns false, and does nothing more, when the rebuilt product list is empty. That happens
     * with no toast, so the confirm tap then has no visible effect.
     */
    private fun getEditData(): Boolean {
        // Side effect: the deposit and 抹零 texts are copied into the fields that saveOrderData will
        // send.
        ordDepositAmt = findViewById<EditText>(R.id.mgEditOrder_depositEdit).text.toString()
        ordChangePrice = findViewById<EditText>(R.id.mgEditOrder_moLingEdit).text.toString()

        editProductList = getEditProductList()

        if (isEmpty(editProductList)) {
            return false
        }

        // Any product with isJc == 1 makes the credit period required; start is checked before
        // end, so only one toast shows.
        var isPurchase = false
        for (i in 0..editProductList.size - 1) {
            if (editProductList[i].isJc == 1) {
                isPurchase = true
                break
            }
        }

        if (isPurchase && isEmpty(ordToAccountStartTime)) {
            toast("请选择开始时间")
            return false
        } else if (isPurchase && isEmpty(ordToAccountEndTime)) {
            toast("请选择结束时间")
            return false
        }

        return true
    }

    private fun checkInventory() {
        // Sends one entry per product line of productData, holding its quantity and spec unit id.
        // With no lines, an empty list is sent along with the order number and shop.
        val checkInventoryRequestList: MutableList<CheckInventoryRequestBean.ListDTO> = mutableListOf()

        if (notEmpty(productData) && notEmpty(productData.clearEventVo) &&
            productData.clearEventVo.size > 0
        ) {
            for (i in 0..productData.clearEventVo.size - 1) {
                if (productData.clearEventVo[i].clearProduct.size > 0) {
                    for (i1 in 0..productData.clearEventVo[i].clearProduct.size - 1) {
                        val checkInventoryProductListBean = CheckInventoryRequestBean.ListDTO()
                        checkInventoryProductListBean.num = productData.clearEventVo[i].clearProduct[i1].productNum
                        checkInventoryProductListBean.proSpecUnitId = productData.clearEventVo[i].clearProduct[i1].proSpecificationUnit
                        checkInventoryRequestList.add(checkInventoryProductListBean)
                    }
                }
            }
        }

        val checkInventoryRequestBean = CheckInventoryRequestBean()
        checkInventoryRequestBean.ordNo = orderID
        checkInventoryRequestBean.shopId = shopID
        checkInventoryRequestBean.list = checkInventoryRequestList
        httpUtils.post("/centerCore/orderMain/proInventoryIsHas")
            .setPostData(JsonUtils.Object2Json(checkInventoryRequestBean))
            .showLoading(false)
            .execute(object : HttpUtilsRequestCallBack() {
                // A non-empty resultObject is read as the list of spec unit ids that are short on
                // stock; an empty result saves at once.
                override fun onSucceed(data: String) {
                    val checkInventoryBean = JsonUtils.parseJson(data, CheckInventoryBean::class.java)
                    if (notEmpty(checkInventoryBean) && notEmpty(checkInventoryBean.resultObject)) {
                        BaseTipDialog(context as BaseActivity)
                            .setTitle("温馨提示")
                            .setContent("商品可用库存不足，是否", "继续下单？")
                            .setCancelStr("否")
                            .setConfirmStr("是")
                            .setOnConfirmClickListener { saveOrderData() }
                            .setOnCancelClickListener {
                                // Choosing 否 marks the short products in place with isBeyond and
                                // redraws the list, and nothing is saved. 是 saves despite the
                                // shortage.
                                val editList: MutableList<ClearEventVoBean> = productData.clearEventVo

                                // For each returned unit id, only its first matching product line
                                // is flagged: the inner break ends the product loop, and isBeyond
                                // then ends the event loop.
                                for (i in 0..checkInventoryBean.resultObject.size - 1) {
                                    if (editList.size > 0) {
                                        for (i1 in 0..editList.size - 1) {
                                            var isBeyond = false
                                            if (editList[i1].clearProduct.size > 0) {
                                                for (i2 in 0..editList[i1].clearProduct.size - 1) {
                                                    if (editList[i1].clearProduct[i2].proSpecificationUnit ==
                                                        checkInventoryBean.resultObject[i]
                                                    ) {
                                                        isBeyond = true
                                                        editList[i1].clearProduct[i2].isBeyond = true
                                                        break
                                                    }
                                                }
                                            }
                                            if (isBeyond) {
                                                break
                                            }
                                        }
                                    }
                                }

                                if (notEmpty(editOrderAdapter)) {
                                    editOrderAdapter?.setList(editList)
                                }
                            }.show()
                    } else {
                        saveOrderData()
                    }
                }

                // A failed stock check does not stop the save; the order is saved as if stock were
                // sufficient.
                override fun onError(error: String?) {
                    super.onError(error)
                    saveOrderData()
                }
            })
    }

    /**
     * Sends the order number, delivery line, deposit, 抹零, credit dates and editProductList. This
     * relies on getEditData having just refreshed those fields.
     */
    private fun saveOrderData() {
        val editOrderBean = EditOrderBean()
        editOrderBean.ordNo = orderID
        editOrderBean.pdLineId = pdLineId
        editOrderBean.pdLineName = pdLineName
        editOrderBean.pdUserId = pdUserId
        editOrderBean.pdUserName = pdUserName
        editOrderBean.pdUserPhone = pdUserPhone
        editOrderBean.ordDepositAmt = ordDepositAmt
        editOrderBean.ordChangePrice = ordChangePrice
        editOrderBean.ordToAccountStartTime = ordToAccountStartTime
        editOrderBean.ordToAccountEndTime = ordToAccountEndTime
        editOrderBean.orderProductAoList = editProductList

        httpUtils.post("/centerCore/orderMain/saveApproveEdit")
            .setPostData(JsonUtils.Object2Json(editOrderBean))
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val dialog = DialogUtils.singleDialog(
                        context as Activity, "提示", "编辑订单成功",
                        "确定", null
                    )
                    // The two refresh events and finish() wait until the success dialog is
                    // dismissed, so the user sees the result before the screen closes.
                    dialog.setOnDismissListener {
                        EventBus.getDefault().post(EventMessage("refManageOrderExamine"))
                        EventBus.getDefault().post(EventMessage("refManageOrderDetails"))
                        finish()
                    }
                }

                override fun onError(error: String) {
                    super.onError(error)
                }
            })
    }

    private fun getEditOrderData() {
        // Read even on the first request, although only later requests send it, so the field
        // always matches the edit text.
        ordChangePrice = findViewById<EditText>(R.id.mgEditOrder_moLingEdit).text.toString()

        val editOrderBean = EditOrderBean()
        editOrderBean.ordNo = orderID
        if (!isFirst) {
            editOrderBean.ordChangePrice = ordChangePrice
            editOrderBean.orderProductAoList = editProductList
        }

        httpUtils.post("/centerCore/orderMain/selectApproveEdit")
            .setPostData(JsonUtils.Object2Json(editOrderBean))
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val editOrderDataBean = JsonUtils.parseJson(data, EditOrderDataBean::class.java)
                    if (notEmpty(editOrderDataBean) && notEmpty(editOrderDataBean.resultObject)) {
                        editOrderData = editOrderDataBean.resultObject
                        // Only the first shop of the response is used, so the order is taken to
                        // come from a single seller shop.
                        productData = editOrderData.clearShopVoList[0]
                        setDetails()
                    }
                }

                // If the order cannot be loaded or repriced, the screen closes; this also applies
                // to a failed reprice after an edit.
                override fun onError(error: String) {
                    super.onError(error)
                    finish()
                }

                override fun onFinish() {
                    super.onFinish()
                    isFirst = false
                }
            })
    }

    /**
     * Loads fields that the settlement data does not carry: the shop and group ids for adding
     * products, the current line and courier, creation time, deposit state, credit dates and
     * points deduction.
     */
    private fun getOrderDetails() {
        httpUtils.get("/centerCore/orderMain/selectOrderDetail")
            .setParams("ordNo", orderID)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val parseJson = JsonUtils.parseJson(data, OrderDetailsBean::class.java)
                    if (notEmpty(parseJson)) {
                        if (notEmpty(parseJson?.resultObject)) {
                            val detailsInfo = parseJson?.resultObject?.orderMainVo
                            if (notEmpty(detailsInfo)) {
                                shopID = detailsInfo!!.ordSellerShopId
                                gradleID = detailsInfo.buyerGroupId

                                if (notEmpty(detailsInfo.ordLineName)) {
                                    findViewById<TextView>(R.id.mgEditOrder_deliveryLine).text = detailsInfo.ordLineName
                                    pdLineId = detailsInfo.ordLineId
                                    pdLineName = detailsInfo.ordLineName
                                }

                                if (notEmpty(detailsInfo.ordDeliverUserName)) {
                                    findViewById<TextView>(R.id.mgEditOrder_deliveryUser).text =
                                        detailsInfo.ordDeliverUserName
                                    pdUserId = detailsInfo.ordDeliverUserId
                                    pdUserName = detailsInfo.ordDeliverUserName
                                    pdUserPhone = detailsInfo.ordDeliverUserPhone
                                }

                                findViewById<TextView>(R.id.mgEditOrder_createTime).text = TimeUtils.getTime(
                                    detailsInfo.createTime,
                                    SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                                )

                                // Both deposit views are hidden first. Then exactly one state is
                                // chosen: paid-deposit info, an editable deposit, or nothing.
                                findViewById<LinearLayout>(R.id.mgEditOrder_depositLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.mgEditOrder_isPayView).visibility = View.GONE

                                //判断是否支付
                                if (detailsInfo.ordIsPayed == 1) {

                                    if (notEmpty(parseJson?.resultObject?.orderDepositVo) && detailsInfo.ordBuyerMid != "-69") {

                                        parseJson?.resultObject?.orderDepositVo?.let { showDeposit(it) }
                                    }
                                } else {
                                    //增加定金信息
                                    if (notEmpty(parseJson?.resultObject?.orderDepositVo) && detailsInfo.ordBuyerMid != "-69") {

                                        parseJson?.resultObject?.orderDepositVo?.let { showDeposit(it) }
                                    } else if (detailsInfo.ordBuyerMid != "-69") findViewById<LinearLayout>(R.id.mgEditOrder_depositLayout).visibility =
                                        View.VISIBLE
                                }

                                //爽购时间
                                if (notEmpty(detailsInfo.ordToAccountStartTime) ||
                                    notEmpty(detailsInfo.ordToAccountEndTime)) {

                                    findViewById<LinearLayout>(R.id.mgEditOrder_creditTimeLayout).visibility =
                                        View.VISIBLE
                                    ordToAccountStartTime = detailsInfo.ordToAccountStartTime
                                    ordToAccountEndTime = detailsInfo.ordToAccountEndTime
                                    findViewById<TextView>(R.id.mgEditOrder_creditStartTime).text =
                                        detailsInfo.ordToAccountStartTime
                                    findViewById<TextView>(R.id.mgEditOrder_creditEndTime).text =
                                        detailsInfo.ordToAccountEndTime
                                }

                                //抵扣部分
                                findViewById<LinearLayout>(R.id.mgEditOrder_deductionLayout).visibility = View.GONE
                                // The deduction row shows only when both the points used and their
                                // money value are above zero.
                                if (detailsInfo.useCumScore > 0 && detailsInfo.useCumScore4Money > 0) {
                                    findViewById<LinearLayout>(R.id.mgEditOrder_deductionLayout).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.mgEditOrder_integralDeduction).text =
                                        detailsInfo.useCumScore.toString() + ""

                                    findViewById<TextView>(R.id.mgEditOrder_priceDeduction).text =
                                        "-￥" + NumUtils.getDouble(detailsInfo.useCumScore4Money)
                                }
                            }
                        }
                    }
                }

            })
    }

    private fun getLineData() {
        httpUtils.get("/centerCore/pdMchLine/queryMchLineListByMchId")
            .execute(object : HttpUtilsRequestCallBack() {
                // Only a non-empty line list replaces the current one; otherwise lineList stays
                // empty and the line picker keeps refusing.
                override fun onSucceed(data: String?) {
                    val lineBean = JsonUtils.parseJson(data, MerchantAddressLineBean::class.java)
                    if (notEmpty(lineBean) && notEmpty(lineBean.resultObject)) {
                        lineList = lineBean.resultObject
                    }
                }
            })
    }

    private fun setDetails() {
        // Both edit buttons are hidden first; isEditPrice, called below, shows them again only
        // when prices may be edited. This order keeps the buttons hidden for orders that cannot be
        // edited.
        findViewById<TextView>(R.id.mgEditOrder_choseAndDeleteProduct).visibility = View.GONE
        findViewById<TextView>(R.id.includeTitle_rightText).visibility = View.GONE

        findViewById<LinearLayout>(R.id.mgEditOrder_giftLayout).visibility = View.GONE
        findViewById<TextView>(R.id.mgEditOrder_discountPrice).text = "￥" + productData.eventPrice
        findViewById<TextView>(R.id.mgEditOrder_rebatePrice).text = "-￥" + productData.rebatePrice
        findViewById<TextView>(R.id.mgEditOrder_freightPrice).text = "￥" + productData.deliverPrice
        findViewById<TextView>(R.id.mgEditOrder_orderPrice).text =
            SpannableUtils.getSpannableOrder(
                context,
                productData.price,
                R.color.color_black, R.color.color_black, R.color.color_black, 14, 18, 14
            )

        // A 抹零 of zero or less is not written back, so the user's text stays as typed.
        if (notEmpty(productData.ordChangePrice) && productData.ordChangePrice > 0) {
            findViewById<EditText>(R.id.mgEditOrder_moLingEdit).setText(NumUtils.getDoubleStr(productData.ordChangePrice))
        }

        //订单定金是否支付 -- 1.是
        if (notEmpty(editOrderData.orderDeposit) && editOrderData.orderDeposit.ordDepositIsPayed == 1) {
            // With the deposit or the order already paid, the 抹零 field no longer takes focus, so
            // it cannot be edited.
            findViewById<EditText>(R.id.mgEditOrder_moLingEdit).isFocusable = false
        }

        //订单状态 ord_is_payed    -- 1.是
        if (editOrderData.isPayed == 1) {
            findViewById<EditText>(R.id.mgEditOrder_moLingEdit).isFocusable = false
        }

        // Collects the gifts of every event into one flat list, in event order, before drawing
        // them.
        var giftList: MutableList<ClearGiftVoBean> = mutableListOf()
        //赠品
        if (notEmpty(productData.clearEventVo) && productData.clearEventVo.size > 0) {
            for (i in 0..productData.clearEventVo.size - 1) {
                if (notEmpty(productData.clearEventVo[i].clearGiftVo) && productData.clearEventVo[i].clearGiftVo.size > 0) {
                    for (i1 in 0..productData.clearEventVo[i].clearGiftVo.size - 1) {
                        giftList.add(productData.clearEventVo[i].clearGiftVo[i1])
                    }
                }
            }
        }

        if (notEmpty(giftList)) {
            findViewById<LinearLayout>(R.id.mgEditOrder_giftLayout).visibility = View.VISIBLE
            // Cleared first so that repeated setDetails calls after each reprice do not stack the
            // gift rows.
            findViewById<LinearLayout>(R.id.mgEditOrder_giftAddLayout).removeAllViews()
            for (i in 0..giftList.size - 1) {
                val giftBean: ClearGiftVoBean = giftList[i]
                val giftLayoutView =
                    LayoutInflater.from(context).inflate(R.layout.item_gift_layout, null)
                val giftProductLayout =
                    giftLayoutView.findViewById<LinearLayout>(R.id.itemGift_productLayout)
                val giftProductName = giftLayoutView.findViewById<TextView>(R.id.itemGift_productName)
                val giftProductNum = giftLayoutView.findViewById<TextView>(R.id.itemGift_productNum)
                findViewById<LinearLayout>(R.id.mgEditOrder_giftAddLayout).addView(giftLayoutView)

                // Rows after the first get a 6dp top margin to space them apart; the first row
                // keeps its layout margin.
                if (i != 0) {
                    val giftLayoutParams =
                        giftProductLayout.layoutParams as LinearLayout.LayoutParams
                    giftLayoutParams.setMargins(0, DensityUtil.dip2px(6f), 0, 0)
                    giftProductLayout.layoutParams = giftLayoutParams
                }

                giftProductName.text = giftBean.proName
                giftProductNum.text = "x" + giftBean.proNumber
            }
        }

        // The buyer id "-69" check is passed twice: once into the price-edit rule, and once to the
        // adapter as its own flag.
        setProductAdapter(
            productData.clearEventVo,
            isEditPrice(
                editOrderData.isPayed,
                EnumUtils.isOnline(editOrderData.ordPaymentMethod),
                editOrderData.isEvent,
                notEmpty(editOrderData.orderDeposit) && editOrderData.orderDeposit.ordDepositIsPayed == 1,
                editOrderData.isUseCum,
                productData.buyerId == "-69"
            ),
            productData.buyerId == "-69",
            editOrderData.isJcUser
        )
    }

    /**
     * Paid (1) shows the read-only amount, payment method and time; unpaid (0) shows the edit box,
     * prefilled with the amount if there is one. Any other value shows neither view.
     */
    private fun showDeposit(orderDeposit: OrderDetailsBean.ResultObjectBean.OrderDepositVoBean) {
        if (orderDeposit.ordDepositIsPayed == 1) {
            findViewById<LinearLayout>(R.id.mgEditOrder_isPayView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mgEditOrder_isPayDepositPrice).text =
                "￥" + orderDeposit.ordDepositAmt
            findViewById<TextView>(R.id.mgEditOrder_isPayType).text = orderDeposit.ordDepositPaymentMethod
            findViewById<TextView>(R.id.mgEditOrder_isPayTime).text = orderDeposit.ordDepositPayTime
        }

        if (orderDeposit.ordDepositIsPayed == 0) {
            findViewById<LinearLayout>(R.id.mgEditOrder_depositLayout).visibility = View.VISIBLE
            if (notEmpty(orderDeposit.ordDepositAmt)) findViewById<EditText>(R.id.mgEditOrder_depositEdit).setText(
                orderDeposit.ordDepositAmt
            )
        }
    }

    /**
     * Returns true only when none of these hold: online and paid, an event order, a paid deposit,
     * a points or coupon deduction, or a buyer id of "-69". For example, an offline order with
     * isPayed = 1 and every other flag false is still editable. When the result is true, it also
     * shows the add and delete buttons as a side effect.
     */
    private fun isEditPrice(
        isPayed: Int,
        isOnline: Boolean,
        isEvent: Int,
        isDepositPay: Boolean,
        isUseCum: Int,
        isTourist: Boolean
    ): Boolean {
        //线上支付订单
        //        a1、是否线上支付    --  1.是
        //        a2、是否完成支付    -- 1.是
        //若时间活动（拼团、按斤等）不可以修改价格（未支付订单可以修改）
        //        a3、是否是活动订单   -- 活动类型？=1   只能线下收款
        //定金支付金额不可以修改
        //        a4、订单定金是否支付 -- 1.是
        //积分、卡券抵扣不可以修改价格
        //        a5、是不是卡券/积分抵扣     --  1.是
        //游客帐号下单不可以修改价格
        //        a6、游客帐号下单
        if (isOnline && isPayed == 1 || isEvent == 1 || isDepositPay || isUseCum == 1 || isTourist) {
            return false
        } else {
            // The delete button is not shown while select mode is on, because its place is then
            // taken by the confirm and cancel buttons.
            if (!isDelete) {
                findViewById<TextView>(R.id.mgEditOrder_choseAndDeleteProduct).visibility =
                    View.VISIBLE
            }
            findViewById<TextView>(R.id.includeTitle_rightText).visibility = View.VISIBLE
            return true
        }
    }

    private fun setProductAdapter(
        editList: List<ClearEventVoBean>,
        isEditPrice: Boolean,
        isTourist: Boolean,
        isJcUser: Boolean
    ) {
        // The price, buyer and isJcUser flags reach the adapter only when it is built; later calls
        // pass only the new list.
        if (editOrderAdapter == null) {
            editOrderAdapter = EditOrderAdapter(this, editList, isEditPrice, isTourist, isJcUser)
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.mgEditOrder_productRecycler).layoutManager = layoutManager
            // Nested scrolling is turned off so the list scrolls with the page around it instead
            // of on its own.
            findViewById<RecyclerView>(R.id.mgEditOrder_productRecycler).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.mgEditOrder_productRecycler).adapter = editOrderAdapter
        } else {
            editOrderAdapter!!.setList(editList)
        }
    }

    /**
     * 有商品（编辑数量）
     */
    fun refProduct() {
        // The return value is not needed, because getEditProductList also stores the list in
        // editProductList, which is what getEditOrderData sends. Rebuilding from productData picks
        // up quantities changed in place on its product beans.
        getEditProductList()
        getEditOrderData()
    }

    /**
     * 编辑订单信息发生变化
     * 有采购单，且当前商户需要计价
     */
    fun refCreditUI() {
        // Looks for any product with isJc == 1 across all shops and events. Each break leaves only
        // its own loop, so the isJc checks below are needed to stop the outer loops too.
        var isJc = false
        if (editOrderData.clearShopVoList.size > 0) {
            for (i in 0..editOrderData.clearShopVoList.size - 1) {
                if (editOrderData.clearShopVoList[i].clearEventVo.size > 0) {
                    for (i1 in 0..editOrderData.clearShopVoList[i].clearEventVo.size - 1) {
                        if (editOrderData.clearShopVoList[i].clearEventVo[i1].clearProduct.size > 0) {
                            for (i2 in 0..editOrderData.clearShopVoList[i].clearEventVo[i1].clearProduct.size - 1) {
                                if (editOrderData.clearShopVoList[i].clearEventVo[i1].clearProduct[i2].isJc == 1) {
                                    isJc = true
                                    break
                                }
                            }
                        }

                        if (isJc) break
                    }
                }

                if (isJc) break
            }
        }

        // The credit section shows only when such a product exists, the user is a JC user, and the
        // buyer id is not "-69".
        val hideCredit = !editOrderData.isJcUser || productData.buyerId == "-69"
        findViewById<LinearLayout>(R.id.mgEditOrder_creditTimeLayout).visibility =
            if (!isJc || hideCredit) View.GONE else View.VISIBLE
    }

    private fun getEditProductList(): MutableList<SelectApproveEditProductAoListBean> {
        // Replaces the field with a new list rather than clearing the old one, so a list handed
        // out earlier is left untouched. Each product line of productData becomes one request line
        // with its buy price, spec unit id, shop and quantity.
        editProductList = mutableListOf()

        if (notEmpty(productData) &&
            notEmpty(productData.clearEventVo) &&
            productData.clearEventVo.size > 0) {
            for (i in 0..productData.clearEventVo.size - 1) {
                if (productData.clearEventVo[i].clearProduct.size > 0) {
                    for (i1 in 0..productData.clearEventVo[i].clearProduct.size - 1) {
                        val editOrderProductBean = SelectApproveEditProductAoListBean()
                        editOrderProductBean.ordProductPrice = productData.clearEventVo[i].clearProduct[i1].buyPrice
                        editOrderProductBean.ordProductProSpeUnitId =
                            productData.clearEventVo[i].clearProduct[i1].proSpecificationUnit
                        editOrderProductBean.ordProductShopId = productData.clearEventVo[i].clearProduct[i1].shopId
                        editOrderProductBean.ordProductNum = productData.clearEventVo[i].clearProduct[i1].productNum
                        editOrderProductBean.isJc = productData.clearEventVo[i].clearProduct[i1].isJc
                        editProductList.add(editOrderProductBean)
                    }
                }
            }
        }

        return editProductList
    }

    /**
     * 批量删除商品：删除选择的
     * 单独删除单个商品
     */
    fun deleteProduct(
        multipleDelete: Boolean = true,
        productBean: ClearEventVoBean.ClearProductBean? = null
    ) {
        // The kept lines are collected into a new list, and a reprice with that list is what
        // removes the others, since productData itself is never changed here.
        editProductList = mutableListOf()

        if (multipleDelete) {
            //多个删除
            var hasSelect = false
            var selectEqLen = true
            if (notEmpty(productData) &&
                notEmpty(productData.clearEventVo) &&
                productData.clearEventVo.size > 0) {

                for (i in 0..productData.clearEventVo.size - 1) {
                    if (productData.clearEventVo[i].clearProduct.size > 0) {
                        for (i1 in 0..productData.clearEventVo[i].clearProduct.size - 1) {
                            if (!productData.clearEventVo[i].clearProduct[i1].isSelect) {
                                selectEqLen = false
                                val editOrderProductBean = SelectApproveEditProductAoListBean()
                                editOrderProductBean.ordProductPrice =
                                    productData.clearEventVo[i].clearProduct[i1].buyPrice
                                editOrderProductBean.ordProductProSpeUnitId =
                                    productData.clearEventVo[i].clearProduct[i1].proSpecificationUnit
                                editOrderProductBean.ordProductShopId = productData.clearEventVo[i].clearProduct[i1].shopId
                                editOrderProductBean.ordProductNum = productData.clearEventVo[i].clearProduct[i1].productNum
                                editOrderProductBean.isJc = productData.clearEventVo[i].clearProduct[i1].isJc
                                editProductList.add(editOrderProductBean)
                            } else {
                                hasSelect = true
                            }
                        }
                    }
                }
            }

            if (!hasSelect) {
                toast("请选择需要删除的商品")
                return
            }
            if (selectEqLen) {
                toast("订单必须包含一个商品！")
                return
            }
        } else {
            //单个删除
            if (notEmpty(productData) &&
                notEmpty(productData.clearEventVo) &&
                productData.clearEventVo.size > 0) {
                for (i in 0..productData.clearEventVo.size - 1) {
                    if (productData.clearEventVo[i].clearProduct.size > 0) {
                        for (i1 in 0..productData.clearEventVo[i].clearProduct.size - 1) {
                            // Single delete keeps every line whose spec unit id differs from
                            // productBean's, so all lines sharing that unit id, in any event, are
                            // removed together.
                            if (productBean?.proSpecificationUnit != productData.clearEventVo[i].clearProduct[i1].proSpecificationUnit) {
                                val editOrderProductBean = SelectApproveEditProductAoListBean()
                                editOrderProductBean.ordProductPrice =
                                    productData.clearEventVo[i].clearProduct[i1].buyPrice
                                editOrderProductBean.ordProductProSpeUnitId =
                                    productData.clearEventVo[i].clearProduct[i1].proSpecificationUnit
                                editOrderProductBean.ordProductShopId = productData.clearEventVo[i].clearProduct[i1].shopId
                                editOrderProductBean.ordProductNum = productData.clearEventVo[i].clearProduct[i1].productNum
                                editOrderProductBean.isJc = productData.clearEventVo[i].clearProduct[i1].isJc
                                editProductList.add(editOrderProductBean)
                            }
                        }
                    }
                }
            }
        }

        // Also reached when the single delete removes the last product; only the multi-select
        // branch checks that a product remains.
        getEditOrderData()
    }

    private var lineChange = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        //输入框可能保持焦点状态
        if (findViewById<EditText>(R.id.mgEditOrder_moLingEdit).hasFocus()) {
            isEditMoLine = true
        }

        if (ev.action == MotionEvent.ACTION_DOWN) {
            val editText: EditText = if (isEditMoLine) {
                findViewById<EditText>(R.id.mgEditOrder_moLingEdit)
            } else {
                // With no pending 抹零 edit, the touch is passed on at once, with no hit test.
                return super.dispatchTouchEvent(ev)
            }

            // A tap outside the 抹零 field ends its edit: the keyboard closes, focus clears, and the
            // order is repriced with the new 抹零 read in getEditOrderData. The touch is still
            // passed on to its target afterwards.
            if (isHideInput(editText, ev)) {
                hideKeyBoard()
                editText.clearFocus()
                editProductList = getEditProductList()
                getEditOrderData()
                isEditMoLine = false
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returns true when the touch lies outside the view's rectangle, measured from its position in
     * the window. Bounds are strict, so a touch exactly on an edge counts as outside. A null view,
     * or one that is not an EditText, gives false.
     */
    private fun isHideInput(v: View?, ev: MotionEvent): Boolean {
        if (v != null && (v is EditText)) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
        }
        return false
    }
}

/*
 * Lets a manager choose products from an existing order and submit them as a return order. On
 * start it reads the order number and status from the intent and fetches the return-creation
 * details. On success it fills productList and the recycler adapter. Each item's isCheck and
 * changeNum flags hold the selection state, which is read by the confirm handler, the request
 * builder and the price total. Confirm checks three things before it posts the JSON-serialized
 * request: that no return is already in progress, that an order out for delivery is not being
 * returned in full, and that at least one item is selected.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.MgCreateReturnOrderAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.CreateReturnOrderBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.OrderDetailsBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.SpannableUtils
import com.dorvazo.cailgou.weight.dialog.BaseTipDialog

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_mg_create_return_order.*

import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

class MgCreateReturnOrderActivity : BaseActivity() {

    /**
     * Sent as ordNo both when fetching details and when creating the return.
     */
    private var orderID: String = ""
    private var orderDetailsBean: OrderDetailsBean? = null
    private var productAdapter: MgCreateReturnOrderAdapter? = null
    /**
     * Stays empty until the details request succeeds; the server's list then replaces it, and the
     * adapter shares the same item objects.
     */
    private var productList: List<OrderDetailsBean.ResultObjectBean.OrderProductVoBean> = ArrayList()
    /**
     * Taken from the server response; the value "Y" stops confirm with a dialog.
     */
    private var ordBackUnderWay: String = "N"// 已发起退货
    /**
     * Falls back to 50 when the intent has no status; it is only compared against
     * EnumUtils.OrderType.ORDER_IS_SETOUT.
     */
    private var orderStatus: Int = 50
    /**
     * Tracks whether the select-all image shows checked; showAllCheck resyncs it from the items.
     */
    private var isCheckAll: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mg_create_return_order)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        includeTitle_title.text = "退单"

        intent?.let {
            // The double-bang throws if the caller did not pass the orderID extra.
            orderID = it.getStringExtra("orderID")!!
            orderStatus = it.getIntExtra("orderStatus", 50) // 40-配送中

            // The details request is only started here, so a missing intent leaves the screen with
            // no products.
            getReturnOrderDetails()
        }
    }

    @Event(R.id.includeTitle_back, R.id.mgCreateReturnOrder_checkAllLayout, R.id.mgCreateReturnOrder_confirmBtn)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> {// 返回
                finish()
            }
            R.id.mgCreateReturnOrder_checkAllLayout -> {// 全选
                // Flipping this flag and copying it to every item overrides any individual
                // selections.
                isCheckAll = !isCheckAll
                if (productList.size > 0) {
                    for (i in productList.indices) {
                        productList[i].isCheck = isCheckAll
                    }
                }

                if (isCheckAll) {
                    mgCreateReturnOrder_checkAllImage.setImageResource(R.drawable.icon_box_check_red_16)
                } else {
                    mgCreateReturnOrder_checkAllImage.setImageResource(R.drawable.icon_box_default_16_e6)
                }
                // Rebinds the list and recomputes the bottom total for the new selection.
                setProductAdapter()
            }
            R.id.mgCreateReturnOrder_confirmBtn -> {// 确定
                var isCheckProduct = false // 是否选中了商品
                if (productList.size > 0) {
                    for (i in productList.indices) {
                        if (productList[i].isCheck) {
                            isCheckProduct = true
                            break
                        }
                    }
                }

                // This check runs before the other checks, so a return already in progress blocks
                // confirm whatever is selected.
                if ("Y" == ordBackUnderWay) { // 已发起退货
                    val dialog = DialogUtils.singleDialog(this.context as Activity, "提示", "此订单仍在退单中", "确定", null)
                    dialog.setOnDismissListener {
                    }
                    return
                }

                // True only when every item is checked and each one is either unedited (changeNum
                // <= 0) or edited back to its full ordered count; && binds tighter than ||.
                // Example: ordered 5 with changeNum 3 gives false, and so does any unchecked item.
                // An empty list stays true.
                var chekProductAll = true // 是否全部商品按全数退
                if (productList.size > 0) {
                    for (i in productList.indices) {
                        if (!productList[i].isCheck || productList[i].changeNum > 0 && productList[i].changeNum != productList[i].ordProductNum) {
                            chekProductAll = false
                            break
                        }
                    }
                }

                // A full return is refused only for orders in this status; the confirm listener is
                // empty, so the dialog only closes.
                if (orderStatus == EnumUtils.OrderType.ORDER_IS_SETOUT) {
                    if (chekProductAll) { // 配送中全部退单
                        val alertDialog = BaseTipDialog(this)
                        alertDialog.setTitle("温馨提示")
                                .setContent("配送中不允许操作全部退单！")
                                .setCancelStr("取消")
                                .setConfirmStr("确定")
                                .setOnConfirmClickListener { }// 不调接口
                                .show()
                        return
                    }
                }

                if (isCheckProduct) {// 有商品
                    // The bean is serialized to a JSON string and reused as the POST body.
                    var data: Any = getRequestData()
                    data = JsonUtils.Object2Json(data)
                    createReturnOrder(data)

                } else {
                    toast("请选择退单商品")
                }
            }
        }
    }

    // 创建退单
    private fun createReturnOrder(models: String) {
        // On success it first broadcasts three refresh events so that other order screens can
        // reload, and it closes this screen only when the success dialog is dismissed.
        httpUtils.post("/centerCore/orderBack/OrderBackCreate")
                .setPostData(models)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        EventBus.getDefault().post(EventMessage("refManageOrderAll"))
                        EventBus.getDefault().post(EventMessage("refManageOrderFinish"))
                        EventBus.getDefault().post(EventMessage("refManageOrderDetails"))

                        val dialog = DialogUtils.singleDialog(this@MgCreateReturnOrderActivity.context as Activity, "提示", "创建退单成功", "确定", null)
                        dialog.setOnDismissListener {
                            finish()
                        }
                    }
                })
    }

    /*** 请求参数 */
    private fun getRequestData(): CreateReturnOrderBean {
        // Copies only checked items into the request, mapping each ordProduct field to its
        // ordBackProduct counterpart; the note text is trimmed.
        var createReturnOrderBean = CreateReturnOrderBean()

        createReturnOrderBean.ordNo = orderID
        createReturnOrderBean.ordBackComment = mgCreateReturnOrder_reasonEdit.text.toString().trim()
        if (productList.size > 0) {
            for (i in productList.indices) {
                if (productList[i].isCheck) {
                    val createReturnProduct = CreateReturnOrderBean.OrderBackProductListBean()
                    createReturnProduct.id = (productList[i].id)
                    createReturnProduct.ordBackProductBrandId = (productList[i].ordProductBrandId)
                    createReturnProduct.ordBackProductBrandName = (productList[i].ordProductBrandName)
                    createReturnProduct.ordBackProductId = (productList[i].ordProductId)
                    createReturnProduct.ordBackProductImage = (productList[i].ordProductImage)
                    createReturnProduct.ordBackProductManufacturer = (productList[i].ordProductManufacturer)
                    createReturnProduct.ordBackProductName = (productList[i].ordProductName)

                    // A positive changeNum means the quantity was edited; zero or a negative value
                    // falls back to the full ordered quantity.
                    if (productList[i].changeNum > 0) { // 改过数量时按修改后的数量退
                        createReturnProduct.ordBackProductNum = (productList[i].changeNum)
                    } else {
                        createReturnProduct.ordBackProductNum = (productList[i].ordProductNum)
                    }

                    // Both the back price and the pay price are set from ordProductPrice.
                    createReturnProduct.ordBackProductPriceBack = (productList[i].ordProductPrice)
                    createReturnProduct.ordBackProductPricePay = (productList[i].ordProductPrice)
                    createReturnProduct.ordBackProductPriceOnline = (productList[i].ordProductOnlinePrice)
                    createReturnProduct.ordBackProductProSpeUnitId = (productList[i].ordProductProSpeUnitId)
                    createReturnProduct.ordBackProductSpecId = (productList[i].ordProductSpecId)
                    createReturnProduct.ordBackProductSpecName = (productList[i].ordProductSpecName)
                    createReturnProduct.ordBackProductUnitId = (productList[i].ordProductUnitId)
                    createReturnProduct.ordBackProductUnitName = (productList[i].ordProductUnitName)
                    createReturnProduct.ordBackShopId = (productList[i].ordProductShopId)

                    createReturnOrderBean.orderBackProductList.add(createReturnProduct)
                }
            }
        }
        return createReturnOrderBean
    }

    // 退单详情
    private fun getReturnOrderDetails() {
        // Fetches the order and its products by ordNo; the result drives both the in-progress flag
        // and the product list.
        httpUtils.get("/centerCore/orderMain/selectBackOrderCreateDetail")
                .setParams("ordNo", orderID)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        orderDetailsBean = JsonUtils.parseJson(data, OrderDetailsBean::class.java)

                        // The in-progress flag and the products are applied only when both
                        // resultObject and orderMainVo are present; otherwise the list stays empty
                        // and no adapter is created.
                        if (notEmpty(orderDetailsBean?.resultObject) && notEmpty(orderDetailsBean?.resultObject?.orderMainVo)) {
                            ordBackUnderWay = (orderDetailsBean?.resultObject!!.ordBackUnderWay) // 已发起退货
                            setProductData()
                        }
                    }
                })
    }

    private fun setProductData() {
        val detailsData = orderDetailsBean?.resultObject?.orderMainVo

        mgCreateReturnOrder_orderNum.text = detailsData?.ordNo

        // The double-bang throws if the response has orderMainVo but no orderProductVo.
        productList = orderDetailsBean?.resultObject?.orderProductVo!!
        setProductAdapter()
    }

    private fun setProductAdapter() {
        // On the first call it builds the adapter and configures the recycler; later calls only
        // pass the current list to the existing adapter.
        if (productAdapter == null) {
            productAdapter = MgCreateReturnOrderAdapter(this@MgCreateReturnOrderActivity, productList)
            mgCreateReturnOrder_recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            mgCreateReturnOrder_recycler.isNestedScrollingEnabled = false
            mgCreateReturnOrder_recycler.adapter = productAdapter
        } else {
            productAdapter!!.setList(productList)
        }
        // Every path that changes the list or the selection ends here, so the total is kept in
        // step.
        showBoomPrice()
    }

    /**
     * 显示底部价格
     */
    fun showBoomPrice() {
        // Sums price times quantity over checked items only, using the same quantity rule as
        // getRequestData. Example: price 2.5 with ordered 4 and changeNum 0 gives 10.0; price 3
        // with changeNum 2 gives 6; the total of 16.0 is formatted by NumUtils.getDouble.
        var orderProductPrice: Double = 0.0

        if (productList.size > 0) {
            for (i in productList.indices) {
                if (productList[i].isCheck) {
                    // 预计
                    orderProductPrice += if (productList[i].changeNum > 0) {
                        productList[i].ordProductPrice * productList[i].changeNum
                    } else {
                        productList[i].ordProductPrice * productList[i].ordProductNum
                    }
                }
            }
        }

        mgCreateReturnOrder_priceText.text = SpannableUtils.getSpannableOrder(context, NumUtils.getDouble(orderProductPrice))
    }

    /**
     * 点击当个商品的checkbox
     */
    fun showAllCheck() {
        // Starts true, so an empty product list shows the select-all box as checked.
        var allCheck = true
        if (productList.size > 0) {
            for (i in productList.indices) {
                if (!productList[i].isCheck) {
                    allCheck = false
                    break
                }
            }
        }

        // Only the flag and the image are updated here; the items and the total are left as they
        // are.
        isCheckAll = allCheck
        if (isCheckAll) {
            mgCreateReturnOrder_checkAllImage.setImageResource(R.drawable.icon_box_check_red_16)
        } else {
            mgCreateReturnOrder_checkAllImage.setImageResource(R.drawable.icon_box_default_16_e6)
        }
    }
}

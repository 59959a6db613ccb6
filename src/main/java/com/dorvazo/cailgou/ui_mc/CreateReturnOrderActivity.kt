/*
 * Builds a return request for one order: the order number comes in as an intent extra, the order's
 * products are fetched from the server and listed with check boxes, and the chosen items are sent
 * back as a return order. The product list is shared state. The select-all toggle changes its
 * items' isCheck flags in place, and the total, the all-selected icon and the request builder all
 * read those flags and changeNum. Details must load first, because until then the list is empty.
 * After a successful submit, refresh events are posted and the screen closes when the confirmation
 * dialog is dismissed.
 */
package com.dorvazo.cailgou.ui_mc

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.CreateReturnOrderAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.CreateReturnOrderBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.OrderDetailsBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.SpannableUtils
import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

class CreateReturnOrderActivity : BaseActivity() {
    /**
     * Order number taken from the intent; it is sent as the ordNo query parameter when loading
     * details and set as the order number in the return request.
     */
    private var orderID = ""
    /**
     * Starts empty and is replaced by the fetched product list; its items are changed in place, so
     * the adapter, the total and the request all see the same selection state.
     */
    private var productList: List<OrderDetailsBean.ResultObjectBean.OrderProductVoBean> = ArrayList()
    private var orderDetailsBean: OrderDetailsBean? = null
    private var productAdapter: CreateReturnOrderAdapter? = null
    /**
     * Mirrors the select-all icon; the select-all row flips it and showAllCheck recomputes it.
     */
    private var isCheckAll = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_return_order)
        setStatusBarColor(this)
        initView()
    }

    @Event(R.id.includeTitle_backBtn, R.id.returnOrder_btn, R.id.returnOrder_checkAllLayout)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_backBtn -> finish()
            R.id.returnOrder_checkAllLayout->{
                // Every item is forced to the new state, so one tap turns a partial selection into
                // all selected or all cleared.
                isCheckAll=!isCheckAll
                if (productList.size>0){
                    for (i in productList.indices){
                        productList[i].isCheck=isCheckAll
                    }
                }
                if (isCheckAll){
                    findViewById<ImageView>(R.id.returnOrder_checkAllImage).setImageResource(R.drawable.icon_box_check_red_18)
                }else{
                    findViewById<ImageView>(R.id.returnOrder_checkAllImage).setImageResource(R.drawable.icon_box_default_18)
                }
                // Redraws the list and, through setProductAdapter, recomputes the total.
                setProductAdapter()
            }
            R.id.returnOrder_btn -> {
                // Submits only if at least one item is checked; otherwise a prompt is shown and
                // nothing is sent.
                var isCheck=false
                if (productList.size>0){
                    for (i in productList.indices){
                        if (productList[i].isCheck){
                            isCheck=true
                            break
                        }
                    }
                }
                if (isCheck){
                    //退单创建
                    createReturnOrder(JsonUtils.Object2Json(getRequestData()))
                }else{
                    toast("请选择退单商品")
                }
            }
        }
    }

    private fun createReturnOrder(data: String) {
        httpUtils.post("/centerCore/orderBack/OrderBackCreate")
                .setPostData(data)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        // These three events tell other screens to refresh their order lists and
                        // order details.
                        EventBus.getDefault().post(EventMessage("refMerchantOrderAll"))
                        EventBus.getDefault().post(EventMessage("refMerchantOrderFinish"))
                        EventBus.getDefault().post(EventMessage("refMerchantOrderDetails"))
                        // The activity closes only when the success dialog is dismissed, not when
                        // the request returns.
                        DialogUtils.singleDialog(context as Activity, "提示", "创建退单成功", "确定", null).setOnDismissListener { finish() }
                    }
                })
    }

    /**
     * Collects the trimmed return comment and one product entry per checked item; unchecked items
     * are left out.
     */
    private fun getRequestData(): CreateReturnOrderBean {
        val createReturnOrderBean = CreateReturnOrderBean()
        createReturnOrderBean.setOrdNo(orderID)
        createReturnOrderBean.setOrdBackComment(findViewById<EditText>(R.id.returnOrder_reasonEdit).text.toString().trim())

        if (productList.size>0){
            for (i in productList.indices){
                if (productList[i].isCheck){
                    val createReturnProduct = CreateReturnOrderBean.OrderBackProductListBean()
                    createReturnProduct.setId(productList[i].getId())
                    createReturnProduct.setOrdBackProductBrandId(productList[i].getOrdProductBrandId())
                    createReturnProduct.setOrdBackProductBrandName(productList[i].getOrdProductBrandName())
                    createReturnProduct.setOrdBackProductId(productList[i].getOrdProductId())
                    createReturnProduct.setOrdBackProductImage(productList[i].getOrdProductImage())
                    createReturnProduct.setOrdBackProductManufacturer(productList[i].getOrdProductManufacturer())
                    createReturnProduct.setOrdBackProductName(productList[i].getOrdProductName())
                    // A positive changeNum is the quantity chosen for return; zero or less falls
                    // back to the full ordered quantity, the same rule showBoomPrice uses.
                    if (productList[i].changeNum>0){
                        createReturnProduct.setOrdBackProductNum(productList[i].changeNum)
                    }else{
                        createReturnProduct.setOrdBackProductNum(productList[i].getOrdProductNum())
                    }
                    // The refund price and the paid price both take the ordered unit price.
                    createReturnProduct.setOrdBackProductPriceBack(productList[i].getOrdProductPrice())
                    createReturnProduct.setOrdBackProductPricePay(productList[i].getOrdProductPrice())
                    createReturnProduct.setOrdBackProductPriceOnline(productList[i].getOrdProductOnlinePrice())
                    createReturnProduct.setOrdBackProductProSpeUnitId(productList[i].getOrdProductProSpeUnitId())
                    createReturnProduct.setOrdBackProductSpecId(productList[i].getOrdProductSpecId())
                    createReturnProduct.setOrdBackProductSpecName(productList[i].getOrdProductSpecName())
                    createReturnProduct.setOrdBackProductUnitId(productList[i].getOrdProductUnitId())
                    createReturnProduct.setOrdBackProductUnitName(productList[i].getOrdProductUnitName())
                    createReturnProduct.setOrdBackShopId(productList[i].getOrdProductShopId())
                    createReturnOrderBean.orderBackProductList.add(createReturnProduct)
                }
            }
        }

        return createReturnOrderBean
    }


    private fun getOrderDetails() {
        httpUtils.get("/centerCore/orderMain/selectBackOrderCreateDetail")
                .setParams("ordNo", orderID)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        orderDetailsBean = JsonUtils.parseJson(data, OrderDetailsBean::class.java)
                        // The list is filled only when notEmpty accepts the order's main record;
                        // otherwise the screen stays empty.
                        if (notEmpty(orderDetailsBean?.resultObject?.orderMainVo)) {
                            setProductData()
                        }
                    }
                })
    }

    private fun setProductData() {
        val detailsData = orderDetailsBean?.resultObject?.orderMainVo
        findViewById<TextView>(R.id.returnOrder_orderNum).text = detailsData?.getOrdNo()
        // The !! makes a null product list throw here.
        productList = orderDetailsBean?.resultObject?.orderProductVo!!
        setProductAdapter()
    }

    private fun setProductAdapter() {
        // The first call creates the adapter and sets up the recycler view; later calls pass the
        // same list to setList.
        if (productAdapter == null) {
            productAdapter = CreateReturnOrderAdapter(this, productList)
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.returnOrder_recycler).setLayoutManager(layoutManager)
            findViewById<RecyclerView>(R.id.returnOrder_recycler).setNestedScrollingEnabled(false)
            findViewById<RecyclerView>(R.id.returnOrder_recycler).setAdapter(productAdapter)
        } else {
            productAdapter?.setList(productList)
        }
        showBoomPrice()
    }

    /**
     * Sums the value of checked items only. Example: a unit price of 12.5 with 4 ordered and
     * changeNum 0 gives 50.0; with changeNum 2 it gives 25.0. The sum passes through
     * NumUtils.getDouble before it is displayed.
     */
    public fun showBoomPrice() {
        var surplusPrice = 0.0
        if (productList.size>0){
            for (i in productList.indices){
                if (productList[i].isCheck){
                    surplusPrice+=if (productList[i].changeNum>0){
                        productList[i].getOrdProductPrice()*productList[i].changeNum
                    }else{
                        productList[i].getOrdProductPrice()*productList[i].getOrdProductNum()
                    }
                }
            }
        }
        findViewById<TextView>(R.id.returnOrder_priceText).text = SpannableUtils.getSpannableOrder(context, NumUtils.getDouble(surplusPrice))
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "退单"
        if (intent != null) {
            // The !! throws if the orderID extra is missing; orderID must be set before
            // getOrderDetails, which sends it as ordNo.
            orderID = intent.getStringExtra("orderID")!!
            getOrderDetails()
        }
    }

    /**
     * Syncs isCheckAll and its icon with the items. An empty list leaves checkAll true, so the
     * icon shows as checked.
     */
    fun showAllCheck() {
        var checkAll=true
        if (productList.size>0){
            for (i in productList.indices){
                if (!productList[i].isCheck){
                    checkAll=false
                    break
                }
            }
        }
        isCheckAll=checkAll
        if (checkAll){
            findViewById<ImageView>(R.id.returnOrder_checkAllImage).setImageResource(R.drawable.icon_box_check_red_18)
        }else{
            findViewById<ImageView>(R.id.returnOrder_checkAllImage).setImageResource(R.drawable.icon_box_default_18)
        }
    }
}

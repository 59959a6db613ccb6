/*
 * Shows one return order, fetched from the server by its return number, and lets the user act on
 * it. The actions offered depend on whether the app runs as a merchant. onCreate calls initView,
 * which reads the "returnOrderID" extra and calls getReturnDetails. A successful fetch stores the
 * result in returnOrderData and calls setReturnDetails. That method hides every optional section,
 * re-shows the ones that fit the role and status, fills the text fields, and passes the first two
 * products (or all of them) to the adapter. Click handling reads the fields set there; approve and
 * reject re-run the fetch on confirm, while cancel posts an EventBus message and closes the
 * screen.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BaseBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.ReturnOrderDetailsBean
import com.dorvazo.cailgou.bean.ReturnOrderDetailsBean.ResultObjectBean.OrderBackProductListBean as ReturnOrderProductListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.OtherUtils
import com.dorvazo.cailgou.utils.TimeUtils
import com.dorvazo.cailgou.weight.dialog.DialogOtherMap
import com.dorvazo.cailgou.weight.dialog.DialogReturnOrderExamine

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

/**
 * 退货订单详情(商户端和物流端)
 */
class ReturnOrderDetailsActivity() : BaseActivity() {
    /**
     * Whether the product list is expanded; setReturnDetails resets it to false on every load so
     * it matches the collapsed list it builds.
     */
    private var isShowAll = false
    /**
     * Created once by the first setProductList call; later loads and the expand toggle reuse it
     * through setList.
     */
    private var productAdapter: ReturnOrderProductAdapter? = null
    /**
     * Taken from the intent and sent as the "ordBackNo" parameter by both the detail request and
     * the cancel request.
     */
    private var returnOrderID = ""
    /**
     * Replaced on each successful fetch; the approve and reject dialogs read ordBackPrice and
     * ordBackNo from it, so they show whatever the last loaded order holds.
     */
    private var returnOrderData = ReturnOrderDetailsBean.ResultObjectBean()
    /**
     * Overwritten only when the server sends a non-empty phone, so an empty value on reload keeps
     * the previous one; while empty, the call button only shows a toast.
     */
    private var contactPhone = ""
    /**
     * Filled the same way as contactPhone; while empty, the navigation button shows a toast
     * instead of opening the map dialog.
     */
    private var addressDetails = ""
    /**
     * Full product list of the last load; the expand toggle slices the visible list from it.
     */
    private var productList: List<ReturnOrderProductListBean> = ArrayList()

    /**
     * The content view must be set before initView, because initView and everything it triggers
     * look views up with findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_return_order_details)
        setStatusBarColor(this)
        initView()
    }

    /**
     * The "returnOrderID" extra must be present; the forced unwrap means a missing extra stops
     * here before any request is made.
     */
    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "退单详情"
        if (intent != null) {
            returnOrderID = intent.getStringExtra("returnOrderID")!!
            getReturnDetails()
        }
    }

    /**
     * The annotation routes clicks on each listed view id to this method, so a new clickable view
     * needs its id added here as well as a branch below.
     */
    @Event(
            value = [R.id.includeTitle_back,
                R.id.returnOrderDetails_copyCode,
                R.id.returnOrderDetails_navigation,
                R.id.returnOrderDetails_callPhone,
                R.id.mgReturnOrderDetails_cancelBtn,
                R.id.mgReturnOrderDetails_adoptBtn,
                R.id.mgReturnOrderDetails_rejectBtn,
                R.id.returnOrderDetails_showMoreLayout]
    )
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> finish()
            // Copies the displayed order number, trimmed of surrounding whitespace, rather than a
            // field of returnOrderData.
            R.id.returnOrderDetails_copyCode -> OtherUtils.copyStr(context, findViewById<TextView>(R.id.returnOrderDetails_orderCode).text.toString().trim())
            // This layout is only made visible when there are more than two products, so indexes 0
            // and 1 below always exist. For example, with 5 products the collapsed label reads
            // "展开其余3件商品" and only the first two rows are shown.
            R.id.returnOrderDetails_showMoreLayout -> {
                if (isShowAll) {
                    isShowAll = false
                    findViewById<TextView>(R.id.returnOrderDetails_showMoreText).text = "展开其余" + (productList.size - 2) + "件商品"
                } else {
                    isShowAll = true
                    findViewById<TextView>(R.id.returnOrderDetails_showMoreText).text = "收起列表"
                }
                val showList = ArrayList<ReturnOrderProductListBean>()
                if (isShowAll) {
                    showList.addAll(productList)
                } else {
                    showList.add(productList[0])
                    showList.add(productList[1])
                }
                productAdapter?.setList(showList)
            }
            R.id.returnOrderDetails_navigation -> {
                // The navigation row is shown only outside merchant mode; an address that was
                // never filled stops here.
                if (isEmpty(addressDetails)) {
                    toast("收货地址获取失败")
                    return
                }
                val mapDialog = DialogOtherMap(context)
                if (!mapDialog.isInstallMap) {
                    toast("您未安装第三方地图应用")
                    return
                }
                // Passes zero coordinates and hands over the address text as the map name.
                mapDialog.setMapLatitude(0.0).setMapLongitude(0.0)
                        .setMapName(addressDetails).setCustomView().show()
            }
            R.id.returnOrderDetails_callPhone -> {
                //拨打电话
                if (isEmpty(contactPhone)) {
                    toast("暂无联系电话")
                    return
                }
                // contactPhone comes from ordBuyerPhone and is set in setReturnDetails.
                OtherUtils.callPhone(context, contactPhone)
            }
            // Only the left callback, bound to the "确定" button, cancels; the right and min
            // callbacks do nothing, so dismissing any other way leaves the order untouched.
            R.id.mgReturnOrderDetails_cancelBtn -> DialogUtils.twoDialog(
                    this,
                    "提示",
                    "确定取消该退单？", "确定", "取消",
                    object : DialogUtils.ButtomCallBack {
                        override fun left() {
                            cancelReturnOrder()
                        }

                        override fun right() {

                        }

                        override fun min() {

                        }
                    })
            // The approve dialog is pre-filled with the order's back price and return number; on
            // confirm, the details are fetched again so the status, buttons and handle time
            // refresh.
            R.id.mgReturnOrderDetails_adoptBtn -> {
                val DialogAdoptReturnOrder = DialogReturnOrderExamine(this)
                DialogAdoptReturnOrder.setType(DialogReturnOrderExamine.ADOPT)
                DialogAdoptReturnOrder.setCustomView()
                DialogAdoptReturnOrder.setDefaultPrice(returnOrderData.ordBackPrice.toString())
                DialogAdoptReturnOrder.setBackOrderNum(returnOrderData.ordBackNo)
                DialogAdoptReturnOrder.show()
                DialogAdoptReturnOrder.setOnConfirmClickListener { getReturnDetails() }
            }
            // The reject dialog gets only the return number, with no default price; on confirm it
            // reloads the details just as approve does.
            R.id.mgReturnOrderDetails_rejectBtn -> {
                val DialogRejectReturnOrder = DialogReturnOrderExamine(this)
                DialogRejectReturnOrder.setType(DialogReturnOrderExamine.REJECT)
                DialogRejectReturnOrder.setCustomView()
                DialogRejectReturnOrder.setBackOrderNum(returnOrderData.ordBackNo)
                DialogRejectReturnOrder.show()
                DialogRejectReturnOrder.setOnConfirmClickListener { getReturnDetails() }
            }

        }
    }

    /**
     * On success, shows whatever message the server returned. When that dialog is dismissed, posts
     * the "refMerchantReturnOrderPending" event so listeners can refresh, then closes this screen.
     */
    private fun cancelReturnOrder() {
        httpUtils.get("/centerCore/orderBack/OrderBackCancel")
                .setParams("ordBackNo", returnOrderID)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String) {
                        val bean = JsonUtils.parseJson(data, BaseBean::class.java)
                        DialogUtils.singleDialog((context as Activity), "提示", bean.message, "确定", null).also { dialog -> dialog.setOnDismissListener {
                            EventBus.getDefault().post(EventMessage("refMerchantReturnOrderPending"))
                            finish()
                        } }
                    }
                })
    }

    /**
     * A failed request shows an error dialog and closes the screen when it is dismissed. A success
     * with an empty resultObject changes nothing, leaving the previous data and views as they
     * were.
     */
    private fun getReturnDetails() {
        httpUtils.get("/centerCore/orderBack/selectBackOrderDetail")
                .setParams("ordBackNo", returnOrderID)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onError(error: String) {
                        super.onError(error)
                        DialogUtils.singleDialog((context as Activity), "提示", "退单详情获取失败", "确定", null).also { dialog -> dialog.setOnDismissListener { finish() } }
                    }

                    override fun onSucceed(data: String) {
                        val timeBean =
                                JsonUtils.parseJson<ReturnOrderDetailsBean>(
                                        data,
                                        ReturnOrderDetailsBean::class.java
                                )
                        if (notEmpty(timeBean.resultObject)) {
                            returnOrderData = timeBean.resultObject
                            setReturnDetails()
                        }
                    }
                })
    }

    /**
     * Every optional view is hidden first because this runs again after approve or reject. Without
     * the reset, buttons shown for a pending order would stay visible after its status changes.
     */
    private fun setReturnDetails() {
        findViewById<LinearLayout>(R.id.returnOrderDetails_showMoreLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.returnOrderDetails_navigation).visibility = View.GONE
        findViewById<TextView>(R.id.returnOrderDetails_addressLine).visibility = View.GONE
        findViewById<LinearLayout>(R.id.returnOrderDetails_callPhone).visibility = View.GONE
        findViewById<LinearLayout>(R.id.returnOrderDetails_handleTimeLayout).visibility =
                View.GONE

        //按钮控制
        findViewById<LinearLayout>(R.id.mgReturnOrderDetails_btnLayout).visibility = View.GONE
        findViewById<TextView>(R.id.mgReturnOrderDetails_rejectBtn).visibility = View.GONE
        findViewById<TextView>(R.id.mgReturnOrderDetails_adoptBtn).visibility = View.GONE
        findViewById<TextView>(R.id.mgReturnOrderDetails_cancelBtn).visibility = View.GONE

        //商户端按钮显示
        if (app!!.isMerchant) {
            if (returnOrderData.ordBackStatus == EnumUtils.ReturnOrderType.RETURN_PENDING) {
                //商户端可取消退单
                findViewById<LinearLayout>(R.id.mgReturnOrderDetails_btnLayout).visibility =
                        View.VISIBLE
                findViewById<TextView>(R.id.mgReturnOrderDetails_cancelBtn).visibility =
                        View.VISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.returnOrderDetails_navigation).visibility = View.VISIBLE
            findViewById<TextView>(R.id.returnOrderDetails_addressLine).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.returnOrderDetails_callPhone).visibility = View.VISIBLE

            //物流端按钮显示
            if (returnOrderData.ordBackStatus == EnumUtils.ReturnOrderType.RETURN_PENDING) {
                //物流端可拒单/同意
                findViewById<LinearLayout>(R.id.mgReturnOrderDetails_btnLayout).visibility =
                        View.VISIBLE
                findViewById<TextView>(R.id.mgReturnOrderDetails_rejectBtn).visibility =
                        View.VISIBLE
                findViewById<TextView>(R.id.mgReturnOrderDetails_adoptBtn).visibility =
                        View.VISIBLE
            }

        }
        // Empty server values keep the previous phone and address, so the fields shown below can
        // lag behind a reload that clears them.
        if (notEmpty(returnOrderData.ordBuyerPhone)) {
            contactPhone = returnOrderData.ordBuyerPhone
        }
        if (notEmpty(returnOrderData.ordAddressName)) {
            addressDetails = returnOrderData.ordAddressName
        }

        val returnProductList = returnOrderData.orderBackProductList

        findViewById<TextView>(R.id.returnOrderDetails_merchantName).text = returnOrderData.ordBuyerName
        findViewById<TextView>(R.id.returnOrderDetails_status).text =
                EnumUtils.getReturnOrderStatusStr(returnOrderData.ordBackStatus)
        // Shows the number of product lines, not the sum of their quantities.
        findViewById<TextView>(R.id.returnOrderDetails_productNum)
                .text = returnProductList.size.toString() + ""
        findViewById<TextView>(R.id.returnOrderDetails_returnPrice).text = returnOrderData.ordBackPrice.toString()
        findViewById<TextView>(R.id.returnOrderDetails_remark).text = returnOrderData.ordBackComment
        findViewById<TextView>(R.id.returnOrderDetails_addressUserName).text = returnOrderData.ordBuyerName
        findViewById<TextView>(R.id.returnOrderDetails_address).text = addressDetails
        findViewById<TextView>(R.id.returnOrderDetails_userName).text =
                returnOrderData.ordAddressUserName
        findViewById<TextView>(R.id.returnOrderDetails_userPhone).text = contactPhone

        findViewById<TextView>(R.id.returnOrderDetails_orderCode).text = returnOrderData.ordNo
        // Both order times and the handle time go through TimeUtils.getTime with the same
        // "yyyy/MM/dd HH:mm:ss" pattern.
        findViewById<TextView>(R.id.returnOrderDetails_orderTime).text = TimeUtils.getTime(
                returnOrderData.ordCreateTime, SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        )
        findViewById<TextView>(R.id.returnOrderDetails_returnCode).text = returnOrderData.ordBackNo
        findViewById<TextView>(R.id.returnOrderDetails_returnTime).text = TimeUtils.getTime(
                returnOrderData.ordBackTime, SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        )
        // The handle time row appears only once the order has left the pending status; for a
        // pending order it stays hidden from the reset above.
        if (returnOrderData.ordBackStatus != EnumUtils.ReturnOrderType.RETURN_PENDING) {
            findViewById<LinearLayout>(R.id.returnOrderDetails_handleTimeLayout).visibility =
                    View.VISIBLE
            findViewById<TextView>(R.id.returnOrderDetails_handleTime).text = TimeUtils.getTime(
                    returnOrderData.ordBackDealTime, SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            )
        }
        // Example: with 3 products, the first two are shown and the label reads "展开其余1件商品"; with 2
        // or fewer, all are shown and the expand row stays hidden.
        productList = returnOrderData.orderBackProductList
        // Reset so the first tap on the expand row expands the list, matching the collapsed list
        // built below.
        isShowAll = false
        val showList = ArrayList<ReturnOrderProductListBean>()
        if (productList.size > 2) {
            findViewById<LinearLayout>(R.id.returnOrderDetails_showMoreLayout).visibility =
                    View.VISIBLE
            findViewById<TextView>(R.id.returnOrderDetails_showMoreText).text =
                    "展开其余" + (productList.size - 2) + "件商品"
            showList.add(productList[0])
            showList.add(productList[1])
        } else {
            showList.addAll(productList)
        }
        setProductList(showList)
    }

    /**
     * The first call sets up the layout manager and adapter; later calls only swap the adapter's
     * list.
     */
    private fun setProductList(showList: List<ReturnOrderProductListBean>) {
        if (productAdapter == null) {
            productAdapter = ReturnOrderProductAdapter(showList)
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.returnOrderDetails_productRecycler).layoutManager =
                    layoutManager
            findViewById<RecyclerView>(R.id.returnOrderDetails_productRecycler).setNestedScrollingEnabled(
                    false
            )
            findViewById<RecyclerView>(R.id.returnOrderDetails_productRecycler).adapter =
                    productAdapter
        } else {
            productAdapter?.setList(showList)
        }
    }

    /**
     * The cast to MutableList holds because every caller passes an ArrayList built in this class.
     */
    private inner class ReturnOrderProductAdapter constructor(data: List<ReturnOrderProductListBean>) :
            BaseQuickAdapter<ReturnOrderProductListBean, BaseViewHolder>(
                    R.layout.item_order_details_product, data as MutableList<ReturnOrderProductListBean>
            ) {

        override fun convert(
                holder: BaseViewHolder,
                bean: ReturnOrderProductListBean
        ) {
            val productImage = holder.getView<ImageView>(R.id.itemOrderDetailsProduct_image)
            holder.setText(
                    R.id.itemOrderDetailsProduct_productName,
                    bean.ordBackProductName
            )
            // The unit is appended after a slash only when present; for example, spec "500g" with
            // unit "bag" gives "500g/bag", while an empty unit leaves "500g".
            var descStr = bean.ordBackProductSpecName
            if (notEmpty(bean.ordBackProductUnitName)) {
                descStr = "$descStr/${bean.ordBackProductUnitName}"
            }
            holder.setText(R.id.itemOrderDetailsProduct_productDesc, descStr)
                    .setText(
                            R.id.itemOrderDetailsProduct_productNum,
                            "x" + bean.ordBackProductNum
                    )
                    .setText(
                            R.id.itemOrderDetailsProduct_onlinePrice,
                            "￥" + bean.ordBackProductPriceBack
                    )
            // The image URL is built by AppConfig.qiUrl from the product image field, and the same
            // empty-product drawable serves as both the placeholder and the error image.
            Glide.with(context)
                    .load(AppConfig.qiUrl(bean.ordBackProductImage))
                    .apply(
                            RequestOptions()
                                    .placeholder(R.drawable.product_image_empty)
                                    .error(R.drawable.product_image_empty)
                    )
                    .into(productImage)
        }

    }
}

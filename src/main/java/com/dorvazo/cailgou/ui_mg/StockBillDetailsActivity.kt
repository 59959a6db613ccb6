/*
 * Shows one stock outbound bill and lets the user confirm it out of the warehouse. Control starts
 * in initView, which reads the bill id from the intent and requests the details. The response
 * fills productList first, then the header views and the total, then the list adapter. The
 * warehouse id and order number shared with doOrderOut are only set once details arrive, so
 * confirming before that does nothing. A confirmed outbound shows the server's message; closing
 * that dialog posts a refresh event and closes the screen.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BaseBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.StockBillDetailsBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.TimeUtils

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

class StockBillDetailsActivity : BaseActivity() {

    /**
     * Bill id taken from the launching intent and sent as the "outID" query parameter.
     */
    private var orderID = ""
    /**
     * Stays empty until setDetailData runs, which doOrderOut relies on to skip the request.
     */
    private var ordStorageId = ""   //仓库id
    private var outOrderNo = ""     //订单id

    private var productAdapter: BillProductAdapter? = null
    private var productList = mutableListOf<StockBillDetailsBean.ResultObjectBean.OutentryListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_bill_details)
        setStatusBarColor(this)

        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "出库单详情"

        // The !! throws if the intent carries no "orderID" extra, so every caller must supply it.
        orderID = intent.getStringExtra("orderID")!!

        getDetailData()
    }

    /**
     * xUtils event annotation that routes clicks on the back button and the outbound button to
     * this method.
     */
    @Event(R.id.includeTitle_backBtn,R.id.stockBillDetail_warehouseOutBtn)
    private fun onClick(v: View){
        when(v.id){
            R.id.includeTitle_backBtn-> finish()
            R.id.stockBillDetail_warehouseOutBtn-> {    //出库
                DialogUtils.twoDialog(context as BaseActivity,"提示","是否确认出库？","确定","取消",object : DialogUtils.ButtomCallBack{
                    // The left button, labelled "确定", is the only one that acts; right and min
                    // leave the bill unchanged.
                    override fun left() {
                        doOrderOut()
                    }

                    override fun right() {

                    }

                    override fun min() {

                    }
                })
            }
        }
    }

    //订单出库
    private fun doOrderOut(){
        // Both values come from the detail response, so a tap before it has loaded returns
        // silently.
        if (isEmpty(ordStorageId)) return
        if (isEmpty(outOrderNo)) return

        val postDataOb = JSONObject()
        val jsonArr = JSONArray()
        // The endpoint takes a list of order numbers; this sends one, giving a body like
        // {"whid":"…","orderNos":["…"]}.
        jsonArr.add(outOrderNo)

        postDataOb["whid"] = ordStorageId
        postDataOb["orderNos"] = jsonArr

        httpUtils.post("/centerCore/outbound/salesOutBandOrder")
                .setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack(){
                    override fun onSucceed(data: String) {
                        val baseBean = JsonUtils.parseJson(data, BaseBean::class.java)

                        // The server message is shown whatever it says, and the screen only closes
                        // once this dialog is dismissed.
                        val dialog = DialogUtils.singleDialog(context as Activity,"提示",baseBean.message,"确定",null)
                        dialog.setOnDismissListener {
                            // Lets any EventBus subscriber to "refStockBillOrder" reload its bill
                            // list before this screen finishes.
                            EventBus.getDefault().post(EventMessage("refStockBillOrder"))
                            finish()
                        }
                    }
                })
    }

    private fun getDetailData(){
        httpUtils.get("/centerCore/outbound/selectOutBandOrderById")
                .setParams("outID",orderID)
                .execute(object : HttpUtilsRequestCallBack(){
                    override fun onSucceed(data: String) {
                        val billDetail = JsonUtils.parseJson(data, StockBillDetailsBean::class.java)
                        // If the bean or its resultObject is empty, no view is filled and the
                        // adapter is never created.
                        if (notEmpty(billDetail) && notEmpty(billDetail.resultObject)){
                            val outentryList = billDetail.resultObject.outentryList
                            // productList must be replaced before setDetailData, because the total
                            // price is summed from it.
                            productList = outentryList

                            val mainEntity = billDetail.resultObject.mainEntity
                            setDetailData(mainEntity)

                            setProductAdapter()
                        }
                    }
                })
    }

    private fun setDetailData(mainEntity: StockBillDetailsBean.ResultObjectBean.MainEntityBean){
        ordStorageId = mainEntity.outWhId
        outOrderNo = mainEntity.outOrderNo

        findViewById<TextView>(R.id.stockBillDetail_orderNum).text = mainEntity.outOrderNo
        findViewById<TextView>(R.id.stockBillDetail_merchantName).text = mainEntity.outBuyMName
        findViewById<TextView>(R.id.stockBillDetail_createTime).text = TimeUtils.getTime(mainEntity.outCreatTime, SimpleDateFormat("yyyy/MM/dd HH:mm:ss"))
        findViewById<TextView>(R.id.stockBillDetail_createPerson).text = mainEntity.outUserName
        findViewById<TextView>(R.id.stockBillDetail_Warehouse).text = mainEntity.outWhName
        findViewById<TextView>(R.id.stockBillDetail_billNum).text = mainEntity.outNo

        // Sums each line's cost total; lines of 12.5 and 7.5 give 20.0, shown as "￥" plus
        // NumUtils.getDouble(20.0). With no lines it stays 0.0.
        var allPrice = 0.0
        val size = productList.size
        if (size > 0){
            for (i in 0 until size){
                allPrice += productList[i].enteryTotolPrice
            }
        }

        // Counts product lines, not the quantities shipped on them.
        findViewById<TextView>(R.id.stockBillDetail_allNum).text = productList.size.toString()
        findViewById<TextView>(R.id.stockBillDetail_allPrice).text = "￥${NumUtils.getDouble(allPrice)}"
    }

    private fun setProductAdapter(){
        // The first load creates the adapter and sets up the RecyclerView; later loads only hand
        // the new list to setList.
        if (null == productAdapter){
            productAdapter = BillProductAdapter(productList)

            findViewById<RecyclerView>(R.id.stockBillDetail_productRecycler).layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
            findViewById<RecyclerView>(R.id.stockBillDetail_productRecycler).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.stockBillDetail_productRecycler).adapter = productAdapter
        }else productAdapter?.setList(productList)
    }

    /**
     * Binds each outbound line to item_stock_bill_details; inner so it can use notEmpty and
     * getPriceText from the activity.
     */
    private inner class BillProductAdapter(data: MutableList<StockBillDetailsBean.ResultObjectBean.OutentryListBean>) : BaseQuickAdapter<StockBillDetailsBean.ResultObjectBean.OutentryListBean, BaseViewHolder>(R.layout.item_stock_bill_details,data){

        override fun convert(holder: BaseViewHolder, bean: StockBillDetailsBean.ResultObjectBean.OutentryListBean) {
            // Shows a 1-based row number from the holder's adapter position.
            holder.setText(R.id.itemStockBillDetails_pos,"${holder.adapterPosition + 1}")
                    .setText(R.id.itemStockBillDetails_productName,bean.outentryProductName)
                    .setText(R.id.itemStockBillDetails_specName,"规格：${bean.outentryProductSpecName}")
                    .setText(R.id.itemStockBillDetails_unitName,"计量单位：${bean.outentryProductUnitName}")
                    .setText(R.id.itemStockBillDetails_productNum,"出库数量：${if (notEmpty(bean.unitStr))bean.unitStr else "${bean.outentryProductNum}"}")
                    .setText(R.id.itemStockBillDetails_unitPrice,getPriceText("成本单价：￥${bean.enteryPrice}"))
                    .setText(R.id.itemStockBillDetails_allPrice,getPriceText("成本金额：￥${bean.enteryTotolPrice}"))
        }

    }

    /**
     * Splits the text at the first full-width colon: the label up to and including the colon is
     * 12dp, and the value after it is 14dp and bold. For "成本单价：￥3.5" the colon is at index 4, so
     * the label spans 0 to 5 and the value runs from 5 to the end. If there is no colon, indexOf
     * gives -1, the label span is empty, and the whole string is styled as the value.
     */
    private fun getPriceText(priceText: String): SpannableStringBuilder{
        val spannable = SpannableStringBuilder(priceText)

        spannable.setSpan(AbsoluteSizeSpan(DensityUtils.dip2px(context,12f)),0,priceText.indexOf("：") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(DensityUtils.dip2px(context,14f)),priceText.indexOf("：") + 1,priceText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD),priceText.indexOf("：") + 1,priceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannable
    }

}

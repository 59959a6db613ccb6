/*
 * Shows one purchase bill passed in as JSON and lets the user correct each product's counted stock
 * and damage count before submitting them. The bill is parsed from the intent in initView, then
 * setDetails fills the header views and hands the bill's product list to
 * BillDetailsProductAdapter. Each row's dialogs write accepted numbers straight into the shared
 * product beans. updateBillDetail later serialises that same list, so edits made in the rows are
 * what get posted. After the server replies, refresh events are broadcast on EventBus and the
 * screen closes.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BaseBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.PurchaseBillListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.dialog.ShopCartNumDialog

import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

/**
 * 采购管理-账单详情
 */
class PurchaseBillDetailsActivity : BaseActivity() {

    /**
     * Parsed bill from the launching intent; it stays null if there is no intent, and setDetails
     * is only reached after it is set.
     */
    private var detailsData: PurchaseBillListBean.ResultObjectBean.RowsBean? = null

    /**
     * Set to the bill's own product list in setDetails, so the beans it holds are the ones the
     * rows edit and the ones later submitted.
     */
    private var productList: MutableList<PurchaseBillListBean.ResultObjectBean.RowsBean.ListBean> =
        ArrayList()
    /**
     * Created lazily on the first setProductAdapter call; later calls only swap its data.
     */
    private var productAdapter: BillDetailsProductAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_bill_details)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "账单详情"
        if (null != intent) {
            // The bill arrives as a JSON string under the "billDetailsData" extra.
            val detailsJson = intent.getStringExtra("billDetailsData")
            detailsData = JsonUtils.parseJson(
                detailsJson,
                PurchaseBillListBean.ResultObjectBean.RowsBean::class.java
            )
            setDetails()
        }
    }

    @Event(value = [R.id.includeTitle_back, R.id.purchaseBillDetails_confirmBtn])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> finish()
            R.id.purchaseBillDetails_confirmBtn -> updateBillDetail()
            else -> {}
        }
    }

    /**
     * 提交盘亏盘盈
     */
    private fun updateBillDetail() {
        // The body is the whole product list as JSON, including any nowWhNum and subWhNum values
        // changed through the row dialogs.
        httpUtils.post("/base/orderJcBill/updateBillCondition")
            .setPostData(JsonUtils.Object2Json(productList))
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val baseBean = JsonUtils.parseJson(
                        data,
                        BaseBean::class.java
                    )
                    // The server's message is shown as is; whatever it says, the follow-up work
                    // only runs once the dialog is dismissed.
                    DialogUtils.singleDialog(
                        context as Activity,
                        "提示",
                        baseBean.message,
                        "确定",
                        null
                    ).setOnDismissListener {
                        // Four refresh events, one per bill list, are posted before finish() so
                        // the lists receiving them can reload with the updated counts.
                        EventBus.getDefault().post(EventMessage("refPurchaseBillOverdue"))
                        EventBus.getDefault().post(EventMessage("refPurchaseBillTemporary"))
                        EventBus.getDefault().post(EventMessage("refPurchaseBillProgress"))
                        EventBus.getDefault().post(EventMessage("refPurchaseBillFinish"))
                        finish()
                    }
                }
            })
    }

    private fun setDetails() {
        // All four badges are hidden first and then re-shown by match, so no badge is left visible
        // from the layout default. Type and status are checked separately, so at most one type
        // badge and one status badge appear.
        findViewById<TextView>(R.id.purchaseBillDetails_overdueType).visibility = View.GONE
        findViewById<TextView>(R.id.purchaseBillDetails_temporaryType).visibility = View.GONE
        findViewById<TextView>(R.id.purchaseBillDetails_progressText).visibility = View.GONE
        findViewById<TextView>(R.id.purchaseBillDetails_finishText).visibility = View.GONE
        if (notEmpty(detailsData?.billType) && detailsData?.billType == "逾期") {
            findViewById<TextView>(R.id.purchaseBillDetails_overdueType).visibility = View.VISIBLE
        }
        if (notEmpty(detailsData?.billType) && detailsData?.billType == "临期") {
            findViewById<TextView>(R.id.purchaseBillDetails_temporaryType).visibility = View.VISIBLE
        }
        if (notEmpty(detailsData?.billStatus) && detailsData?.billStatus == "进行中") {
            findViewById<TextView>(R.id.purchaseBillDetails_progressText).visibility = View.VISIBLE
        }
        if (notEmpty(detailsData?.billStatus) && detailsData?.billStatus == "完成") {
            findViewById<TextView>(R.id.purchaseBillDetails_finishText).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.purchaseBillDetails_startTime).text = detailsData?.begin
        findViewById<TextView>(R.id.purchaseBillDetails_endTime).text = detailsData?.end
        findViewById<TextView>(R.id.purchaseBillDetails_dptName).text = detailsData?.dptName
        findViewById<TextView>(R.id.purchaseBillDetails_orderCode).text = detailsData?.ordNo
        // Both amounts go through getSpannable for the same small-symbol, bold-number styling.
        findViewById<TextView>(R.id.purchaseBillDetails_totalPrice).text =
            getSpannable(context, detailsData?.totalMoney)
        findViewById<TextView>(R.id.purchaseBillDetails_depositPrice).text =
            getSpannable(context, detailsData?.deposit)

        // The list reference is taken from the bill itself rather than copied, which is what links
        // row edits to the later submission.
        productList = detailsData!!.list
        setProductAdapter()
    }

    private fun setProductAdapter() {
        // The first call builds the adapter and attaches it with a vertical layout manager; any
        // later call only replaces the data through setList.
        if (null == productAdapter) {
            productAdapter = BillDetailsProductAdapter(context as BaseActivity, productList)
            val productManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.purchaseBillDetails_recycler).layoutManager =
                productManager
            findViewById<RecyclerView>(R.id.purchaseBillDetails_recycler).adapter = productAdapter
        } else {
            productAdapter?.setList(productList)
        }
    }

    /**
     * Prefixes the amount with "￥" and styles the two parts differently. For 12.5 the text is
     * "￥12.5": the symbol sits at index 0, so [0,1) gets 12dp and [1,5) gets 14dp bold. Sizes are
     * converted from dp to pixels with DensityUtils.
     */
    fun getSpannable(context: Context, priceText: Double?): SpannableStringBuilder {
        val priceStr = "￥$priceText"
        val spannable = SpannableStringBuilder(priceStr)
        //设置字体大小
        spannable.setSpan(
            AbsoluteSizeSpan(
                DensityUtils.dip2px(
                    context,
                    12f
                )
            ), 0, priceStr.indexOf("￥") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        //设置字体大小
        spannable.setSpan(
            AbsoluteSizeSpan(
                DensityUtils.dip2px(
                    context,
                    14f
                )
            ), priceStr.indexOf("￥") + 1, priceStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        //设置字体加粗
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            priceStr.indexOf("￥") + 1,
            priceStr.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Binds one row per product; activity is kept for its notEmpty, isEmpty and toast helpers.
     */
    private class BillDetailsProductAdapter(
        val activity: BaseActivity,
        data: MutableList<PurchaseBillListBean.ResultObjectBean.RowsBean.ListBean>?
    ) :
        BaseQuickAdapter<PurchaseBillListBean.ResultObjectBean.RowsBean.ListBean, BaseViewHolder>(
            R.layout.item_purchase_bill_details,
            data
        ) {

        override fun convert(
            holder: BaseViewHolder,
            bean: PurchaseBillListBean.ResultObjectBean.RowsBean.ListBean
        ) {
            holder.setText(
                R.id.itemPurchaseBillDetails_productName,
                bean.ordProductName
            ).setText(R.id.itemPurchaseBillDetails_purchaseQuantity, bean.ordProductNum)
                .setText(R.id.itemPurchaseBillDetails_isWarehousing, bean.isWhIn)
                .setText(R.id.itemPurchaseBillDetails_originalInventory, bean.originalWhNum)
                .setText(R.id.itemPurchaseBillDetails_salesVolumes, bean.saleNum)
                .setText(R.id.itemPurchaseBillDetails_inventoryNum, bean.nowWhNum.toString())
                .setText(R.id.itemPurchaseBillDetails_damageNum, bean.subWhNum.toString())

            // Builds "spec/unit": spec "500g" with unit "bag" gives "500g/bag", only a unit gives
            // "/bag", and neither gives an empty string.
            var specStr = ""
            if (activity.notEmpty(bean.ordProductSpecName)) {
                specStr = bean.ordProductSpecName
            }
            if (activity.notEmpty(bean.ordProductUnitName)) {
                specStr += "/" + bean.ordProductUnitName
            }
            holder.setText(R.id.itemPurchaseBillDetails_specText, specStr)

            val inventoryNum = holder.getView<TextView>(R.id.itemPurchaseBillDetails_inventoryNum)
            val damageNum = holder.getView<TextView>(R.id.itemPurchaseBillDetails_damageNum)

            // The width is read inside post so the damage view has been laid out and its width is
            // known; the inventory view is then given that same width.
            damageNum.post { setEditW(inventoryNum, damageNum.width) }

            // Opens an edit dialog prefilled with the current counted stock; a valid entry updates
            // both the row text and the bean.
            inventoryNum.setOnClickListener {
                val dialog = ShopCartNumDialog(this@BillDetailsProductAdapter.context)
                dialog.setCustomView()
                dialog.setTitleStr(bean.ordProductName)
                dialog.setEditStr(bean.nowWhNum.toString())
                dialog.setEditHint("请输入盘点数量")
                dialog.show()

                // Empty input toasts and keeps the dialog open. Text that is not a number, zero or
                // negative is ignored silently with the dialog still open. Only a positive count
                // reaches the view and the bean.
                dialog.setOnOkClickListener { remark: String? ->
                    if (activity.isEmpty(remark)) {
                        activity.toast("请输入数量")
                        return@setOnOkClickListener
                    }
                    // toIntOrNull turns "5" into 5 and "abc" into null; null or a value of 0 or
                    // less returns early, leaving the dialog open and the bean unchanged.
                    val productNum = remark!!.toIntOrNull() ?: return@setOnOkClickListener
                    if (productNum <= 0) {
                        return@setOnOkClickListener
                    }
                    inventoryNum.text = remark
                    // Writing to the bean rather than only to the view is what makes the new count
                    // part of the next submission.
                    bean.nowWhNum = productNum
                    dialog.dismiss()
                }
            }

            // Same flow as the inventory dialog, but it edits subWhNum, the damage count.
            damageNum.setOnClickListener {
                val dialog = ShopCartNumDialog(context)
                dialog.setCustomView()
                dialog.setTitleStr(bean.ordProductName)
                dialog.setEditStr(bean.subWhNum.toString())
                dialog.setEditHint("请输入报损数量")
                dialog.show()

                dialog.setOnOkClickListener { remark: String? ->
                    if (activity.isEmpty(remark)) {
                        activity.toast("请输入数量")
                        return@setOnOkClickListener
                    }
                    val productNum = remark!!.toIntOrNull() ?: return@setOnOkClickListener
                    if (productNum <= 0) {
                        return@setOnOkClickListener
                    }
                    damageNum.text = remark
                    bean.subWhNum = productNum
                    dialog.dismiss()
                }
            }
        }

        /**
         * The cast requires the inventory view's parent to be a LinearLayout; any other layout
         * params type throws ClassCastException.
         */
        private fun setEditW(inventoryNum: TextView, width: Int) {
            val layoutParams = inventoryNum.layoutParams
            val layoutP = layoutParams as LinearLayout.LayoutParams
            layoutP.width = width
            inventoryNum.layoutParams = layoutP
        }
    }
}

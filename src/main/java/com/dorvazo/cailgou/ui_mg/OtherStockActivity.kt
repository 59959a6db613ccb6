/*
 * Runs a screen for recording a miscellaneous stock intake. One WarehouseAddBean collects the
 * target warehouse, the supplier, a remark and the product lines. The warehouse comes from a list
 * fetched on start, preselected from a stored default and changeable through a picker. The
 * supplier and products come back from child screens through onActivityResult, and scanned
 * products are merged into the list. The confirm button validates the bean and posts it as JSON,
 * and leaving with unsaved lines asks for confirmation first.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.StockProductAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.GlobalDataKey
import com.dorvazo.cailgou.bean.WarehouseAddBean
import com.dorvazo.cailgou.bean.WarehouseBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_public.CaptureActivity
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.utils.SharedUtils
import com.dorvazo.cailgou.weight.dialog.DialogShopPicker
import com.hyy.zxing.util.LogUtils

import org.xutils.view.annotation.Event

class OtherStockActivity : BaseActivity() {
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
     * supplier, scan and product-picker results apart.
     */
    private val REQUEST_CHOSE_SUPPLIER = 1001
    private val REQUEST_CODE_SCAN = 1002
    private var REQUEST_CODE_PRODUCT = 1003
    /**
     * The single draft object that every step reads and writes. The product-picker result replaces
     * it as a whole, so no code may keep a reference to the old instance or its inboundList.
     */
    private var warehouseAddBean = WarehouseAddBean()
    private var productAdapter: StockProductAdapter? = null
    /**
     * Filled only by a successful getWarehouse call. Picker positions index straight into this
     * list.
     */
    private var warehouseList: MutableList<WarehouseBean.ResultObjectBean.RowsBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_stock)
        initView()
        // The request is asynchronous, so the warehouse title and default selection appear only
        // after the response arrives.
        getWarehouse()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeChoseShop_title).text = "请选择仓库"
    }

    /**
     * The xUtils Event annotation routes clicks from each listed view id to this method.
     */
    @Event(value = [R.id.includeChoseShop_back, R.id.includeChoseShop_rl, R.id.otherStock_Supplier, R.id.otherStock_scanLayout, R.id.otherStock_choseProductLayout, R.id.otherStock_confirmBtn])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeChoseShop_back -> {
                // The confirmation shows only when product lines exist. The left button finishes
                // the activity; the right button just closes the dialog.
                if (warehouseAddBean.inboundList.size > 0)
                    DialogUtils.twoDialog(context as Activity, "提示", "当前有商品未入库,是否确认返回?", "确定", "取消", object : DialogUtils.ButtomCallBack {
                        override fun left() {
                            finish()
                        }

                        override fun right() {

                        }

                        override fun min() {

                        }
                    })
                else finish()
            }
            R.id.includeChoseShop_rl -> showWarehouseList()
            R.id.otherStock_Supplier -> goIntentResult(ChoseSupplierActivity::class.java, REQUEST_CHOSE_SUPPLIER)
            // Sends the whole current draft as JSON under "warehouseAddData". The picker returns
            // an edited draft under the same key.
            R.id.otherStock_choseProductLayout -> goIntentResult(StockChoseProductActivity::class.java, REQUEST_CODE_PRODUCT, "warehouseAddData", JsonUtils.Object2Json(warehouseAddBean))
            R.id.otherStock_confirmBtn -> {
                // Nothing is posted unless every required field passes validation.
                if (getData()) {
                    LogUtils.i("************入库提交的数据：" + JsonUtils.Object2Json(warehouseAddBean))
                    warehousing()
                }
            }
            R.id.otherStock_scanLayout -> goCapture()
        }
    }


    //获取数据
    private fun getData(): Boolean {
        // The remark is stored before validation runs, so it is kept in the draft even when a
        // check fails.
        val inRemark = findViewById<EditText>(R.id.otherStock_remarkEdit).text.toString()
        warehouseAddBean.setInRemark(inRemark.trim())
        // Checks run in order (warehouse, supplier, products). Only the first missing item is
        // reported.
        if (isEmpty(warehouseAddBean.inWhId)) {
            toast("请选择仓库")
            return false
        }
        if (isEmpty(warehouseAddBean.inComId)) {
            toast("请选择供货单位")
            return false
        }
        if (isEmpty(warehouseAddBean.inboundList)) {
            toast("请选择入库商品")
            return false
        }
        return true
    }

    //入库
    private fun warehousing() {
        // Posts the entire draft. Only the success path is handled here; it shows a toast and
        // closes the screen.
        httpUtils.post("/centerCore/inbound/otherInBandOrder")
                .setPostData(JsonUtils.Object2Json(warehouseAddBean))
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String?) {
                        toast("入库成功")
                        finish()
                    }
                })
    }


    //删除商品
    fun deleteProduct(pos: Int) {
        // Removes the line at pos from the shared list. pos must be a valid index, or removeAt
        // throws IndexOutOfBoundsException.
        val productList = warehouseAddBean.inboundList
        productList.removeAt(pos)
        // Refreshes the empty view, the totals and the adapter after the removal.
        getProductList()
    }


    //刷新商品列表
    private fun getProductList() {
        // Called after every change to inboundList, so the empty placeholder, the totals and the
        // list stay in step.
        val productList = warehouseAddBean.inboundList
        if (isEmpty(productList))
            findViewById<LinearLayout>(R.id.otherStock_emptyLayout).visibility = View.VISIBLE
        else
            findViewById<LinearLayout>(R.id.otherStock_emptyLayout).visibility = View.GONE
        showBoomNumPrice()
        setProductAdapter(productList)
    }

    /**
     * Totals the quantity and the cost (price times quantity) over all lines. For example, lines
     * of 3 at 2.5 and 1 at 4.0 give "4件" and a raw total of 11.5, which NumUtils.getDouble then
     * formats.
     */
    fun showBoomNumPrice() {
        val productList = warehouseAddBean.inboundList
        var allNum = 0
        var allPrice = 0.0
        val size = productList.size
        if (size > 0) {
            for (i in 0 until size) {
                allNum += productList[i].entryProductNum
                allPrice += productList[i].entryProductCostPrice * productList[i].entryProductNum
            }
        }
        findViewById<TextView>(R.id.otherStock_productNum).text = allNum.toString() + "件"
        findViewById<TextView>(R.id.otherStock_productPrice).text = "￥" + NumUtils.getDouble(allPrice)
    }

    private fun setProductAdapter(productList: MutableList<WarehouseAddBean.InboundListBean>) {
        // The RecyclerView is set up once, on the first refresh. Later refreshes hand over the
        // current list, because the draft and its list may have been replaced.
        if (productAdapter == null) {
            productAdapter = StockProductAdapter(this@OtherStockActivity, productList)
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.otherStock_recycler).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.otherStock_recycler).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.otherStock_recycler).adapter = productAdapter
        } else {
            productAdapter!!.setList(productList)
        }
    }


    //获取仓库列表
    private fun getWarehouse() {
        val postDataOb = JSONObject()
        // Asks for one page of up to 999 warehouses, so effectively the whole list in one call.
        postDataOb.put("pageNum", 1)
        postDataOb.put("pageSize", 999)
        httpUtils.post("/centerCore/warehouse/warehouseList")
                .setPostData(postDataOb.toString())
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String?) {
                        val warehouseBean = JsonUtils.parseJson(data, WarehouseBean::class.java)
                        // An empty or missing result leaves the previous warehouseList in place.
                        if (notEmpty(warehouseBean.resultObject.rows)) {
                            warehouseList = warehouseBean.resultObject.rows
                            // The stored default is the last warehouse chosen in the picker. The
                            // loop does not stop at a match, so if ids repeat, the last matching
                            // entry wins.
                            val defaultWarehouseID = SharedUtils.readStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_WAREHOUSEID, "")
                            if (notEmpty(defaultWarehouseID)) {
                                val size = warehouseList.size
                                if (size > 0) {
                                    for (i in 0 until size) {
                                        if (defaultWarehouseID == warehouseList[i].id) {
                                            warehouseAddBean.inWhId = warehouseList[i].id
                                            warehouseAddBean.inWhName = warehouseList[i].whName
                                            findViewById<TextView>(R.id.includeChoseShop_title).text = warehouseList[i].whName
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
    }


    //选择仓库列表
    private fun showWarehouseList() {
        // With no warehouses loaded, this only triggers a new fetch. The user has to tap again
        // after it completes.
        if (isEmpty(warehouseList)) {
            toast("暂无仓库信息")
            getWarehouse()
        } else {
            val strList = mutableListOf<String>()
            // Names are added in list order, so the picker's position maps back to the same
            // warehouseList entry.
            for (i in 0..(warehouseList.size - 1)) {
                strList.add(warehouseList[i].whName)
            }
            DialogShopPicker(context)
                    .setData(strList, object : DialogShopPicker.OnConfirmClickListener() {
                        override fun confirm(position: Int) {
                            val warehouseID = warehouseList[position].id
                            warehouseAddBean.inWhId = warehouseID
                            warehouseAddBean.inWhName = warehouseList[position].whName
                            findViewById<TextView>(R.id.includeChoseShop_title).text = warehouseList[position].whName
                            // Saves the choice as the default that getWarehouse preselects the
                            // next time this screen opens.
                            SharedUtils.writeStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_WAREHOUSEID, warehouseID)
                        }
                    })
                    .setTitle("请选择仓库")
                    .showPicker()
        }
    }


    private fun goCapture() {
        // The loading dialog covers the permission check. Each of the three callbacks dismisses
        // it, whatever the outcome.
        loadingDialog.show()
        PermissionUtils(context)
                .showSinglePermission("访问相机", "android.permission.CAMERA", object : PermissionUtils.OnPermissionListener {
                    override fun finish() {
                        loadingDialog.dismiss()
                    }

                    override fun cancel() {
                        loadingDialog.dismiss()
                        toast("请授予扫码必要的权限")

                    }

                    override fun agree() {
                        loadingDialog.dismiss()
                        val i = Intent(context, CaptureActivity::class.java)
                        // Tells CaptureActivity which screen asked for the scan. The product data
                        // comes back as extras under REQUEST_CODE_SCAN.
                        i.putExtra("KEY_REQUEST_TYPE", "request_other_stock")
                        startActivityForResult(i, REQUEST_CODE_SCAN)
                    }
                })


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so a cancelled child screen leaves the draft
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CHOSE_SUPPLIER) {
                if (notEmpty(data)) {
                    val inComId = data?.getStringExtra("inComId")
                    val inComName = data?.getStringExtra("inComName")
                    warehouseAddBean.inComId = inComId
                    warehouseAddBean.inComName = inComName
                    // The supplier id and name are stored together, and the name replaces the
                    // supplier row's text.
                    findViewById<TextView>(R.id.otherStock_Supplier).text = inComName
                }
            } else if (requestCode == REQUEST_CODE_PRODUCT) {
                if (notEmpty(data)) {
                    val warehouseAddData = data?.getStringExtra("warehouseAddData")
                    val o = JsonUtils.parseJson(warehouseAddData, WarehouseAddBean::class.java)
                    // The returned draft replaces the current one, so the warehouse, supplier and
                    // remark also take the values the picker sent back.
                    warehouseAddBean = o
                    getProductList()
                }
            } else if (requestCode == REQUEST_CODE_SCAN) {//扫描到商品
                if (notEmpty(data)) {
                    val bundle = data?.extras
                    val productBean = WarehouseAddBean.InboundListBean()
                    productBean.entryProductBandin = bundle?.getString("brandName")
                    productBean.entryProductBandinId = bundle?.getString("brandID")
                    productBean.entryProductId = bundle?.getString("productID")
                    productBean.entryProductManufacturer = bundle?.getString("manufacturer")
                    productBean.entryProductName = bundle?.getString("productName")
                    productBean.entryProductSpecId = bundle?.getString("specID")
                    productBean.entryProductSpecName = bundle?.getString("specName")
                    productBean.entryProductUnitId = bundle?.getString("unitID")
                    productBean.entryProductUnitName = bundle?.getString("unitName")
                    productBean.proImage = bundle?.getString("image")
                    productBean.id = bundle?.getString("specUnitID")
                    // Scanned products start with a cost price of 0.0, so they add nothing to the
                    // price total until the price is set elsewhere.
                    productBean.entryProductCostPrice = 0.0
                    var isExist = false
                    val size = warehouseAddBean.inboundList.size
                    if (size > 0) {
                        for (i in 0..(size - 1)) {
                            // Lines are matched by id, which holds the scanned specUnitID.
                            // Scanning the same spec-unit twice gives one line whose quantity
                            // rises by 1, not a second line.
                            if (warehouseAddBean.inboundList[i].id == productBean.id) {
                                isExist = true
                                warehouseAddBean.inboundList[i].entryProductNum += 1
                                break
                            }
                        }
                    }
                    // A product with no matching line is appended with whatever quantity the new
                    // bean holds by default.
                    if (!isExist) warehouseAddBean.inboundList.add(productBean)
                    getProductList()
                }
            }
        }
    }


    /**
     * The system back key asks for the same confirmation as the title-bar back button.
     */
    override fun onBackPressed() {
        if (warehouseAddBean.inboundList.size > 0)
            DialogUtils.twoDialog(context as Activity, "提示", "当前有商品未入库,是否确认返回?", "确定", "取消", object : DialogUtils.ButtomCallBack {
                override fun left() {
                    finish()
                }

                override fun right() {

                }

                override fun min() {

                }
            })
        else finish()
    }
}

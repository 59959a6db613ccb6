/*
 * Lists sale orders waiting for outbound shipment, filtered by seller shop and warehouse, with
 * pull-to-refresh, manual load-more and a per-order outbound action. Loading is chained: onCreate
 * fetches warehouses, the warehouse callback's onFinish fetches shops, and the shop callback's
 * onFinish requests the first order page. orderList, pageNum, isLoadMore and the two filter ids
 * are shared by all of these methods. Every filter change, refresh, outbound success or
 * refStockBillOrder event goes through clearList before getOrderData, so paging restarts at page
 * 1.
 */
package com.dorvazo.cailgou.ui_mg

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.adapter.StockBillAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.GlobalDataKey
import com.dorvazo.cailgou.bean.BaseBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.ManageShopBean
import com.dorvazo.cailgou.bean.StockBillOrderBean
import com.dorvazo.cailgou.bean.WarehouseBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.SharedUtils
import com.dorvazo.cailgou.weight.dialog.DialogShopPicker

import kotlinx.android.synthetic.main.activity_stock_bill.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

//销售出库单
class StockBillActivity:BaseActivity() {
    /**
     * Rows collected across pages. clearList replaces this list instead of emptying it, and the
     * adapter is always handed the current instance.
     */
    private var orderList:MutableList<StockBillOrderBean.ResultObjectBean.RowsBean> = ArrayList()

    /**
     * Stays empty until a shop is picked or a stored default matches a returned shop; it is sent
     * as is in the order query.
     */
    private var ordSellerShopId = ""
    /**
     * Warehouse filter for the order query; doOrderOut does nothing but show a toast while it is
     * empty.
     */
    private var ordStorageId = ""
    /**
     * Number of the last page loaded. Load-more asks for pageNum + 1 and raises pageNum only after
     * success, so from 1 it sends 2 and then becomes 2.
     */
    private var pageNum = 1
    /**
     * Keeps load-more requests from overlapping and tells getOrderData which page to request;
     * onFinish and clearList reset it.
     */
    private var isLoadMore = false // 是否是加载更多

    /**
     * Built on the first successful load; later loads only pass it the list.
     */
    private var stockBillAdapter:StockBillAdapter? = null
    private var shopList:List<ManageShopBean.ResultObjectBean> = ArrayList()
    private var warehouseList:List<WarehouseBean.ResultObjectBean.RowsBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.dorvazo.cailgou.R.layout.activity_stock_bill)
        initView()
        // Starts the chain of warehouses, then shops, then the first order page.
        getWarehouse()
    }

    private fun initView(){
        loadPtr()
        includeChoseShop_title.text = "请选择仓库"
    }

    @Event(value = [com.dorvazo.cailgou.R.id.includeChoseShop_back,com.dorvazo.cailgou.R.id.stockBill_choseWarehouse,com.dorvazo.cailgou.R.id.stockBill_choseSite])
    private fun onClick(view: View) {
        when (view.id) {
            com.dorvazo.cailgou.R.id.includeChoseShop_back -> finish()
            com.dorvazo.cailgou.R.id.stockBill_choseWarehouse -> showWarehouseList()
            com.dorvazo.cailgou.R.id.stockBill_choseSite -> showShopList()
        }
    }

    // 请求待出库订单数据
    private fun getOrderData(){
        val postDataOb = JSONObject()
        postDataOb["ordSellerShopId"] = ordSellerShopId
        postDataOb["ordStorageId"] = ordStorageId
        postDataOb["orderStatus"] = "20"
        postDataOb["resource"] = "SALE"
        // A refresh or filter change asks for pageNum, which clearList has set to 1.
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = 20

        httpUtils.post("/centerCore/orderMain/selectReadyOutOrder").setPostData(postDataOb.toString()).execute(object :HttpUtilsRequestCallBack(){
            override fun onFinish() {
                super.onFinish()
                // Clearing the flag here lets the next load-more pull send a request again.
                isLoadMore = false
                stockBill_refLayout.finishLoadMore()
                stockBill_refLayout.finishRefresh()
            }

            override fun onError(error: String?) {
                super.onError(error)
                // A failed request keeps the loaded rows. The empty view shows only if nothing has
                // loaded, and load-more stays off until a later success calls resetNoMoreData.
                if (isEmpty(orderList)) {
                    stockBill_empty.visibility = View.VISIBLE
                }
                stockBill_refLayout.finishLoadMoreWithNoMoreData()
            }

            override fun onSucceed(data: String?) {
                val orderBean: StockBillOrderBean = JsonUtils.parseJson(data, StockBillOrderBean::class.java)
                val orderDataList = orderBean.resultObject.rows

                if (notEmpty(orderDataList)) {
                    orderList.addAll(orderDataList)
                }

                // The empty view shows only when no rows have loaded. An empty later page
                // leaves the loaded rows visible.
                if (isEmpty(orderList)) {
                    stockBill_empty.visibility = View.VISIBLE
                } else {
                    stockBill_empty.visibility = View.GONE
                }

                //刷新、加载更多
                setOrderAdapter()

                // records is the server's total. With 45 records and pageSize 20, list sizes 20
                // and 40 keep load-more open, and 45 closes it.
                if (orderList.size >= orderBean.resultObject.records) {
                    stockBill_refLayout.finishLoadMoreWithNoMoreData()
                }else {
                    stockBill_refLayout.resetNoMoreData()
                }

                // pageNum moves only on a successful load-more, so a page that failed is requested
                // again on the next pull.
                if (isLoadMore){
                    pageNum ++
                }
            }
        })
    }

    private fun setOrderAdapter(){
        // The listeners are attached once, with the adapter. They read orderList when clicked, so
        // after clearList swaps the list they index the new one.
        if (stockBillAdapter == null) {
            stockBillAdapter = StockBillAdapter(context as BaseActivity,orderList)
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false)
            stockBill_recycler.layoutManager = layoutManager
            stockBill_recycler.isNestedScrollingEnabled = false
            stockBill_recycler.adapter = stockBillAdapter
            stockBillAdapter?.addChildClickViewIds(com.dorvazo.cailgou.R.id.itemStockBill_warehouseOutBtn)
            // The outbound button asks for confirmation first; only the left callback acts,
            // sending that row's order number to doOrderOut.
            stockBillAdapter?.setOnItemChildClickListener { _, _, position ->

                DialogUtils.twoDialog(context as BaseActivity, "提示", "是否确认出库？", "确定", "取消", object : DialogUtils.ButtomCallBack {
                    override fun left() {
                        val orderNum = orderList[position].ordNo
                        doOrderOut(orderNum)
                    }

                    override fun right() {

                    }

                    override fun min() {

                    }

                })
            }
            // Tapping a row opens the detail screen and passes the row id under the extra key
            // orderID.
            stockBillAdapter?.setOnItemClickListener { _, _, position ->
                val goIntent = Intent(context,StockBillDetailsActivity::class.java)
                goIntent.putExtra("orderID",orderList[position].id)
                startActivity(goIntent)
            }
        }else {
            stockBillAdapter?.setList(orderList)
        }
    }

    // 按订单编号出库
    public fun doOrderOut(orderID:String){
        if (isEmpty(ordStorageId)) {
            toast("请选择仓库")
            return
        }
        val postDataOb = JSONObject()
        val jsonArr = JSONArray()
        // The endpoint takes an array of order numbers, so the single number is wrapped in one.
        jsonArr.add(orderID)
        postDataOb["whid"] = ordStorageId
        postDataOb["orderNos"] = jsonArr

        httpUtils.post("/centerCore/outbound/salesOutBandOrder").setPostData(postDataOb.toString()).execute(object :HttpUtilsRequestCallBack(){
            override fun onSucceed(data: String) {
                val baseBean = JsonUtils.parseJson(data, BaseBean::class.java)
                toast(baseBean.message)
                // After a successful outbound the list is reloaded from page 1.
                clearList()
                getOrderData()
            }
        })
    }

    private fun getShopList() {
        httpUtils.get("/centerCore/productMain/selectUserManagerShop").execute(object : HttpUtilsRequestCallBack() {
            override fun onFinish() {
                super.onFinish()
                // The first order page is requested here, once the stored default shop has had its
                // chance to set ordSellerShopId.
                clearList()
                getOrderData()
            }

            override fun onSucceed(data: String) {
                val manageShop = JsonUtils.parseJson(data, ManageShopBean::class.java)
                if (notEmpty(manageShop.resultObject)) {
                    shopList = manageShop.resultObject
                    //获取默认站点
                    val defaultShopID = SharedUtils.readStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_SHOPID,"")
                    // The stored default applies only if it equals a returned shop id; otherwise
                    // ordSellerShopId keeps its value.
                    if (notEmpty(defaultShopID)){
                        val shopDataSize = shopList.size
                        if (shopDataSize > 0) {
                            for (i in 0 until shopDataSize){
                                if (defaultShopID == shopList[i].id){
                                    ordSellerShopId = shopList[i].id
                                    stockBill_choseSite.text = shopList[i].shopName
                                }
                            }
                        }
                    }
                }
            }
        })
    }



    private fun showShopList() {
        // With no shops loaded the picker is not shown. The shops are fetched again, and that
        // request's onFinish also reloads orders from page 1.
        if (isEmpty(shopList)) {
            toast("暂无店铺信息")
            getShopList()
            return
        }

        val shopNameList = ArrayList<String>()
        for (index in 0..shopList.size-1){
             // Entries that isEmpty treats as empty get no name in the picker.
             if (!isEmpty(shopList[index]))shopNameList.add(shopList[index].shopName)
        }

        DialogShopPicker(context).setData(shopNameList, object : DialogShopPicker.OnConfirmClickListener() {
            override fun confirm(position: Int) {
                stockBill_choseSite.text = shopList[position].shopName
                // The chosen shop becomes the filter and orders reload from page 1; the choice is
                // not written back as the default.
                ordSellerShopId = shopList[position].id
                clearList()
                getOrderData()
            }

        }).showPicker()
    }

    private fun getWarehouse() {
        val postDataOb = JSONObject()
        postDataOb["pageNum"] = 1
        // One page of up to 999 warehouses is requested, and no further pages are fetched.
        postDataOb["pageSize"] = 999

        httpUtils.post("/centerCore/warehouse/warehouseList").setPostData(postDataOb.toString()).execute(object :HttpUtilsRequestCallBack(){
            override fun onFinish() {
                super.onFinish()
                // Moves on to the shop request, which in turn triggers the first order query.
                getShopList()
            }

            override fun onSucceed(data: String) {
                val warehouseBean = JsonUtils.parseJson(data, WarehouseBean::class.java)
                if (notEmpty(warehouseBean.resultObject.rows)) {
                    warehouseList = warehouseBean.resultObject.rows
                    //获取默认仓库
                    val defaultWarehouseID = SharedUtils.readStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_WAREHOUSEID,"")
                    // The stored default applies only if it matches a returned warehouse, and its
                    // name then becomes the screen title.
                    if (notEmpty(defaultWarehouseID)){
                        val warehouseDataSize = warehouseList.size
                        if (warehouseDataSize > 0) {
                            for (i in 0 until warehouseDataSize){
                                if (defaultWarehouseID == warehouseList[i].id){
                                    ordStorageId = warehouseList[i].id
                                    includeChoseShop_title.text = warehouseList[i].whName
                                }
                            }
                        }
                    }
                }
            }

        })
    }
    private fun showWarehouseList() {
        // An empty list triggers getWarehouse again, which also re-runs the shop and order chain.
        if (isEmpty(warehouseList)) {
            toast("暂无仓库信息")
            getWarehouse()
            return
        }

        val warehouseNameList = ArrayList<String>()
        for (index in 0..warehouseList.size-1){
            warehouseNameList.add(warehouseList[index].whName)
        }

        DialogShopPicker(context).setData(warehouseNameList, object : DialogShopPicker.OnConfirmClickListener() {
            override fun confirm(position: Int) {
                ordStorageId = warehouseList[position].id
                clearList()
                getOrderData()
                includeChoseShop_title.text = warehouseList[position].whName
                // Unlike the shop choice, the warehouse is saved through SharedUtils under the key
                // getWarehouse reads as its default.
                SharedUtils.writeStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_WAREHOUSEID,ordStorageId)
            }

        }).setTitle("请选择仓库").showPicker()
    }

    private fun loadPtr(){
        // Load-more runs only on an explicit pull, not on its own when the end of the list is
        // reached.
        stockBill_refLayout.setEnableAutoLoadMore(false)
        stockBill_refLayout.setEnableLoadMore(true)
        stockBill_refLayout.setOnRefreshListener {
            clearList()
            getOrderData()
        }
        stockBill_refLayout.setOnLoadMoreListener {
            // Pulls made while a load-more is still running are ignored.
            if (!isLoadMore){
                isLoadMore = true
                getOrderData()
            }
        }
    }

    private fun clearList(){
        isLoadMore = false
        // Paging goes back to page 1, so the next getOrderData requests page 1 and appends to an
        // empty list.
        pageNum = 1
        // This swaps in a new list instead of emptying the old one. The adapter gets the new
        // list through setList at once, so its rows match orderList.
        orderList = ArrayList()
        stockBillAdapter?.setList(orderList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Any EventMessage posted with code refStockBillOrder reloads this screen from page 1;
        // other codes are ignored.
        when (message.messageCode) {
            "refStockBillOrder" -> {
                clearList()
                getOrderData()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen returns to the foreground, but unregistering happens
        // only in onDestroy. The check is needed because registering the same subscriber twice
        // makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

}

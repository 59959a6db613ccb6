/*
 * Shows a paged list of sale orders for one shop, filtered by an order status passed in through
 * the intent. onCreate sets up pull-to-refresh and load-more, reads the status, then fetches the
 * user's shops; if the saved default shop id matches one of them, that shop is selected and its
 * first page is requested. Tapping the title opens a shop picker, which resets paging, reloads the
 * list and saves the choice. getPostData builds the request body from the shared shopID,
 * orderStatus, pageNum and isLoadMore fields, and getOrderList appends the returned rows to
 * orderList and refreshes the adapter. An EventBus message with a matching code also reloads from
 * page 1.
 */
package com.dorvazo.cailgou.ui_mg

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.MgDeliveryOrderListAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.GlobalDataKey
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.ManageShopBean
import com.dorvazo.cailgou.bean.OrderListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.SharedUtils
import com.dorvazo.cailgou.weight.dialog.DialogShopPicker
import kotlinx.android.synthetic.main.activity_delivery_order_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

/**
 * 出库单列表
 */
class DeliveryOrderListActivity : BaseActivity() {
    /**
     * Created only on the first successful result, in setOrderListAdapter.
     */
    private var orderListAdapter: MgDeliveryOrderListAdapter? = null
    /**
     * True while a load-more request is running; it raises the requested page by one and is
     * cleared in onFinish.
     */
    private var isLoadMore = false //是否加载更多
    /**
     * Last page loaded; e.g. after the first page it is 1, a load-more requests 2, and a
     * successful one makes it 2.
     */
    private var pageNum = 1 //分页
    /**
     * Rows collected across all loaded pages; reSetList swaps in a new empty list rather than
     * clearing this one.
     */
    private var orderList = mutableListOf<OrderListBean.ResultObjectBean.RowsBean>()
    /**
     * Stays empty until a shop is matched or picked, and is sent as ordSellerShopId.
     */
    private var shopID: String = ""
    private var shopList: List<ManageShopBean.ResultObjectBean> = arrayListOf()

    /**订单状态*/
    private var orderStatus = 45

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_order_list)
        initView()
        getShopList()
    }

    private fun initView() {
        loadPtr()
        includeChoseShop_title.text = "请选择店铺"//标题
        // Defaults to 45 when the extra is missing; getPostData maps 30, 40, 50 and 45 to request
        // filters.
        if (null != intent) orderStatus = intent.getIntExtra("order_status", 45)//订单状态
    }

    //请求店铺列表
    private fun getShopList() {
        httpUtils.get("/centerCore/productMain/selectUserManagerShop").showLoading(false)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onFinish() {
                        super.onFinish()
                    }

                    override fun onSucceed(data: String) {
                        val manageShopBean = JsonUtils.parseJson(data, ManageShopBean::class.java)
                        shopList = manageShopBean.resultObject//店铺列表（完整）
                        // The id saved by the picker's confirm; if nothing is stored or nothing
                        // matches, no order request is made here and the list stays empty until
                        // the user picks a shop.
                        var shopId = SharedUtils.readStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_SHOPID, "")//获取默认选中的店铺ID
                        if (notEmpty(shopId)) {
                            // The loop does not stop at a match, so each matching entry sets the
                            // title and sends a request.
                            for (i in 0 until shopList.size) {
                                if (shopId == shopList[i].id) {
                                    shopID = shopList[i].id
                                    includeChoseShop_title.text = shopList[i].shopName
                                    getPostData(true)//请求订单列表
                                }
                            }
                        }
                    }
                })
    }

    //显示店铺列表
    private fun showShopList() {
        // With no shops loaded, the shop list is requested again so a later tap can open the
        // picker.
        if (isEmpty(shopList)) {
            toast("暂无店铺信息")
            getShopList()
            return
        }
        // Only names reach the picker, and the confirmed position is then used to index shopList.
        var list_shop: MutableList<String> = ArrayList()//店铺列表（仅店铺名称）
        for (i in 0..shopList.size - 1) {
            if (!isEmpty(shopList[i])) list_shop.add(shopList[i].shopName)//店铺名称列表
        }
        //显示选择店铺
        DialogShopPicker(context)
                .setData(list_shop, object : DialogShopPicker.OnConfirmClickListener() {
                    override fun confirm(position: Int) {
                        shopID = shopList[position].id
                        includeChoseShop_title.text = shopList[position].shopName
                        // Paging is reset before the request, so the new shop starts from page 1
                        // with an empty list.
                        reSetList()//重置列表数据
                        getPostData(true)//重新请求订单列表
                        SharedUtils.writeStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_SHOPID, shopID)
                    }
                }).showPicker()
    }

    //点击事件
    @Event(value = [
        R.id.includeChoseShop_back,//返回
        R.id.includeChoseShop_title//标题
    ])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeChoseShop_back -> finish()
            R.id.includeChoseShop_title -> showShopList()//显示商店列表
        }
    }

    //请求订单列表
    private fun getPostData(loadingShow: Boolean) {
        val postOb = JSONObject()
        postOb["ordSellerShopId"] = shopID
        postOb["resource"] = "SALE"//来源：销售单
        postOb["isExport"] = "N"//导出excel
        // Load-more asks for the page after the last one loaded, e.g. pageNum 2 sends 3.
        postOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum//页码
        postOb["pageSize"] = 10//每页请求数量
        // 45 is not sent as is: it becomes ordStatus 40 with ordIsPayed 0, and any value outside
        // the four cases adds no status filter at all.
        if (orderStatus == 30) {
            postOb["ordStatus"] = 30
        } else if (orderStatus == 40) {
            postOb["ordStatus"] = 40
        } else if (orderStatus == 50) {
            postOb["ordStatus"] = 50
        } else if (orderStatus == 45) {//状态40且未付款
            postOb["ordStatus"] = 40
            postOb["ordIsPayed"] = 0
        }
        val postData = postOb.toString()
        getOrderList(postData, loadingShow)//请求订单列表
    }

    //请求订单列表
    private fun getOrderList(postData: String, loadingShow: Boolean) {
        httpUtils.post("/centerCore/orderMain/selectOrder")
                .setPostData(postData)
                .showLoading(loadingShow)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onError(error: String) {
                        super.onError(error)
                        // The empty view and the no-more-data state are set only when nothing is
                        // loaded yet; a failed request with rows already shown leaves them in
                        // place.
                        if (isEmpty(orderList)) {
                            delivery_orderListEmpty.visibility = View.VISIBLE
                            delivery_orderListRef.finishLoadMoreWithNoMoreData()
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Clearing the flag lets the next load-more gesture pass the guard in
                        // loadPtr.
                        isLoadMore = false
                        delivery_orderListRef.finishLoadMore() //加载更多完成
                        delivery_orderListRef.finishRefresh() //刷新完成
                    }

                    override fun onSucceed(data: String) {
                        val orderListBean = JsonUtils.parseJson(data, OrderListBean::class.java)
                        val orderDataList = orderListBean.resultObject.rows//列表数据
                        if (notEmpty(orderDataList)) orderList.addAll(orderDataList)
                        // The empty view appears only when a first-page request returns no rows;
                        // an empty load-more page hides it.
                        if (!isLoadMore && isEmpty(orderDataList)) delivery_orderListEmpty.visibility = View.VISIBLE//显示空数据
                        else delivery_orderListEmpty.visibility = View.GONE
                        setOrderListAdapter()//设置订单列表
                        // records is the total count on the server; e.g. 20 loaded of 25 keeps
                        // load-more on, while 25 of 25 turns it off.
                        if (orderList.size >= orderListBean.resultObject.records) {//已加载的数据不少于总数，则停止加载更多
                            delivery_orderListRef.finishLoadMoreWithNoMoreData()
                        } else {
                            delivery_orderListRef.resetNoMoreData()
                        }
                        // pageNum moves forward only after a successful load-more, so a failed one
                        // asks for the same page next time.
                        if (isLoadMore) pageNum++//分页增加
                    }
                })
    }

    //设置订单列表
    private fun setOrderListAdapter() {
        val fragmentHead_produceOrderListAdapter = orderListAdapter
        if (fragmentHead_produceOrderListAdapter == null) {
            // The adapter gets the current orderList object; after a reset replaces that list, the
            // else branch hands the new one over through setList.
            orderListAdapter = MgDeliveryOrderListAdapter(context as BaseActivity, orderList)
            val productManager = LinearLayoutManager(context)
            productManager.orientation = LinearLayoutManager.VERTICAL //设置为垂直布局
            delivery_orderListRecycler.layoutManager = productManager
            delivery_orderListRecycler.adapter = orderListAdapter
        } else {
            fragmentHead_produceOrderListAdapter.setList(orderList)
        }
    }

    //加载ptr刷新加载
    private fun loadPtr() {
        // Load-more runs only on an explicit pull-up, not on reaching the bottom.
        delivery_orderListRef.setEnableAutoLoadMore(false)//是否在列表滚动到底部时自动加载更多
        delivery_orderListRef.setEnableLoadMore(true)//是否启用加载更多
        delivery_orderListRef.setOnRefreshListener {
            //刷新
            reSetList()//重置list数据
            getPostData(false)
        }
        delivery_orderListRef.setOnLoadMoreListener {
            //加载更多
            if (!isLoadMore) {
                isLoadMore = true
                getPostData(false)
            }
        }
    }

    //重置list数据（请求条件改变）
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1//分页
        orderList = ArrayList()//列表
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: EventMessage) {
        // Any other message code is ignored; this one reloads from page 1 without a loading
        // dialog.
        if (messageEvent.getMessageCode() == "refDeliverOrderActivity") {
            reSetList()
            getPostData(false)//重新请求订单列表
        }
    }

    //注册
    override fun onStart() {
        super.onStart()
        // The check prevents registering twice when onStart runs again; since unregistering
        // happens only in onDestroy, events are still received while the activity is stopped.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}

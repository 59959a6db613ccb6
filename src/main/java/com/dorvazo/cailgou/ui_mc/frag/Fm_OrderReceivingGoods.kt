/*
 * Shows a paged, pull-to-refresh list of BUY orders with ordIsReceive 0 and status
 * ORDER_IS_SETOUT, fetched ten at a time from the order query endpoint. initView wires the refresh
 * layout and then loads page one. A refresh or the matching bus event clears the paging state and
 * refetches, while a load-more asks for the page after pageNum. Each successful response appends
 * its rows to orderList and hands the list to the adapter, and the server's record total decides
 * whether more pages may be loaded.
 */
package com.dorvazo.cailgou.ui_mc.frag

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.OrderListAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.BaseFragment
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.OrderListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.JsonUtils
import kotlinx.android.synthetic.main.fm_order_receiving_goods.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Fm_OrderReceivingGoods : BaseFragment(){

    private var orderListAdapter : OrderListAdapter ?= null
    /**
     * Collects rows across pages; reSetList swaps in a new list object, so the adapter only sees
     * it once setOrderListAdapter passes it through setList.
     */
    private var orderList: MutableList<OrderListBean.ResultObjectBean.RowsBean> = arrayListOf()
    /**
     * True while a load-more request is pending; the load-more listener sets it and onFinish
     * clears it.
     */
    private var isLoadMore: Boolean = false
    /**
     * Last page already merged into orderList; a load-more request sends pageNum + 1.
     */
    private var pageNum: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.fm_order_receiving_goods
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        loadPtr()
        getOrderList(true)
    }

    private fun getOrderList(loadingShow: Boolean) {
        val postOb = JSONObject()
        postOb["resource"] = "BUY"
        postOb["isExport"] = "N"
        // A load-more asks for the next page without moving pageNum yet: with pageNum 1 this sends
        // 2, and pageNum becomes 2 only after that page succeeds.
        postOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postOb["pageSize"] = 10
        postOb["ordIsReceive"] = 0
        postOb["ordStatus"] = EnumUtils.OrderType.ORDER_IS_SETOUT
        activity.let {
            it.httpUtils.post("/centerCore/orderMain/selectOrder")
                    .setPostData(postOb.toString())
                    .showLoading(loadingShow)
                    .execute(object : HttpUtilsRequestCallBack() {
                        override fun onError(error: String?) {
                            super.onError(error)
                            // The empty view shows and load-more is closed off only when nothing
                            // has been loaded yet; rows already shown are kept.
                            if (orderList.isEmpty()) {
                                fmOrderReceivingGoods_empty.visibility = View.VISIBLE
                                fmOrderReceivingGoods_refLayout.finishLoadMoreWithNoMoreData()
                            }
                        }

                        override fun onFinish() {
                            super.onFinish()
                            // Clearing the flag here lets the load-more listener start another
                            // request.
                            isLoadMore = false
                            fmOrderReceivingGoods_refLayout.finishLoadMore()
                            fmOrderReceivingGoods_refLayout.finishRefresh()
                        }

                        override fun onSucceed(data: String?) {
                            val orderListBean = data.let { it1 -> JsonUtils.parseJson(it1, OrderListBean::class.java) } as OrderListBean
                            val orderDataList = orderListBean.resultObject.rows
                            if(notEmpty(orderDataList)){
                                orderList.addAll(orderDataList)
                            }
                            // The empty view appears only when a plain first-page request returns
                            // no rows.
                            if(!isLoadMore && pageNum == 1 && isEmpty(orderDataList)){
                                fmOrderReceivingGoods_empty.visibility = View.VISIBLE
                            }else{
                                fmOrderReceivingGoods_empty.visibility = View.GONE
                            }
                            setOrderListAdapter()
                            // Compares the rows held so far with the server's total: 20 held of 20
                            // records stops further loading, and 10 held of 25 allows it again.
                            if(orderList.size >= orderListBean.resultObject.records){
                                fmOrderReceivingGoods_refLayout.finishLoadMoreWithNoMoreData()
                            }else{
                                fmOrderReceivingGoods_refLayout.resetNoMoreData()
                            }
                            // Moves pageNum forward only after a successful load-more, so it
                            // matches the page number that was sent.
                            if(isLoadMore){
                                pageNum++
                            }
                        }
                    })
        }
    }


    private fun setOrderListAdapter() {
        // The first call builds the adapter and layout manager. Later calls pass orderList again
        // because reSetList may have replaced the list object.
        if (orderListAdapter == null) {
            orderListAdapter = OrderListAdapter(context as BaseActivity?, orderList)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            fmOrderReceivingGoods_recycler.setLayoutManager(productManager)
            fmOrderReceivingGoods_recycler.setAdapter(orderListAdapter)
        } else if (orderListAdapter != null) {
            orderListAdapter!!.setList(orderList)
        }
    }

    private fun loadPtr() {
        // Load-more runs only on an explicit pull, and the isLoadMore check drops a second pull
        // while a request is pending.
        fmOrderReceivingGoods_refLayout.setEnableAutoLoadMore(false)
        fmOrderReceivingGoods_refLayout.setEnableLoadMore(true)
        fmOrderReceivingGoods_refLayout.setOnRefreshListener {
            reSetList()
            getOrderList(false)
        }
        fmOrderReceivingGoods_refLayout.setOnLoadMoreListener {
            if (!isLoadMore) {
                isLoadMore = true
                getOrderList(false)
            }
        }
    }

    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        orderList = arrayListOf()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Only this message code triggers a full reload from page one.
        if(message.messageCode == "refMerchantOrderGoods"){
            reSetList()
            getOrderList(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart can run more than once in the fragment's life, so the check avoids registering
        // twice; unregistering waits until onDestroy.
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

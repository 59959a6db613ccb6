/*
 * Shows a paged, pull-to-refresh list of BUY orders with isBack "Y" and status ORDER_FINISH,
 * loaded ten at a time from the order query endpoint. The paging state in orderList, isLoadMore
 * and pageNum is shared by the refresh and load-more listeners, the request callbacks and the
 * event handler. A refresh or a "refMerchantOrderReturn" event resets that state to page one and
 * refetches. Each success appends rows, refreshes the adapter and compares the rows held with the
 * server's record count to allow or stop further loading.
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
import kotlinx.android.synthetic.main.fm_order_return.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Fm_OrderReturn : BaseFragment() {

    private var orderListAdapter : OrderListAdapter ?= null
    /**
     * Holds the rows of every page loaded so far; reSetList replaces the object instead of
     * clearing it.
     */
    private var orderList: MutableList<OrderListBean.ResultObjectBean.RowsBean> = arrayListOf()
    /**
     * Marks a pending load-more: the listener sets it and onFinish resets it.
     */
    private var isLoadMore: Boolean = false
    /**
     * Highest page merged so far; requests for more use pageNum + 1.
     */
    private var pageNum: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.fm_order_return
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        loadPtr()
        getOrderList(true)
    }

    private fun getOrderList(loadingShow: Boolean) {
        val postOb = JSONObject()
        postOb["resource"] = "BUY"
        postOb["isExport"] = "N"
        // With pageNum 2, a load-more sends 3 and a refresh (after reset) sends 1.
        postOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postOb["pageSize"] = 10
        postOb["isBack"] = "Y"
        postOb["ordStatus"] = EnumUtils.OrderType.ORDER_FINISH
        activity.let {
            it.httpUtils.post("/centerCore/orderMain/selectOrder")
                    .setPostData(postOb.toString())
                    .showLoading(loadingShow)
                    .execute(object : HttpUtilsRequestCallBack() {
                        override fun onError(error: String?) {
                            super.onError(error)
                            // With nothing loaded, a failure shows the empty view and blocks
                            // load-more. Otherwise only the load-more spinner is stopped and the
                            // loaded rows stay.
                            if (orderList.isEmpty()) {
                                fmOrderReturn_empty.visibility = View.VISIBLE
                                fmOrderReturn_refLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                fmOrderReturn_refLayout.finishLoadMore()
                            }
                        }

                        override fun onFinish() {
                            super.onFinish()
                            // Resetting here re-arms the load-more guard whatever the outcome was.
                            isLoadMore = false
                            fmOrderReturn_refLayout.finishLoadMore()
                            fmOrderReturn_refLayout.finishRefresh()
                        }

                        override fun onSucceed(data: String?) {
                            val orderListBean = data.let { it1 -> JsonUtils.parseJson(it1, OrderListBean::class.java) } as OrderListBean
                            val orderDataList = orderListBean.resultObject.rows
                            if(notEmpty(orderDataList)){
                                orderList.addAll(orderDataList)
                            }
                            // Unlike the receiving list, this does not check pageNum: any
                            // non-load-more response with no rows shows the empty view, and a
                            // load-more never does.
                            if(!isLoadMore && isEmpty(orderDataList)){
                                fmOrderReturn_empty.visibility = View.VISIBLE
                            }else{
                                fmOrderReturn_empty.visibility = View.GONE
                            }
                            setOrderListAdapter()
                            // For example, 30 rows held against 30 records ends paging, while 20
                            // held against 35 records resets the no-more-data state.
                            if(orderList.size >= orderListBean.resultObject.records){
                                fmOrderReturn_refLayout.finishLoadMoreWithNoMoreData()
                            }else{
                                fmOrderReturn_refLayout.resetNoMoreData()
                            }
                            // pageNum advances only for a successful load-more, matching the page
                            // just requested.
                            if(isLoadMore){
                                pageNum++
                            }
                        }
                    })
        }
    }


    private fun setOrderListAdapter() {
        // Creates the adapter on the first response. Later responses pass the current list again,
        // which matters after reSetList has swapped it.
        if (orderListAdapter == null) {
            orderListAdapter = OrderListAdapter(context as BaseActivity?, orderList)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            fmOrderReturn_recycler.setLayoutManager(productManager)
            fmOrderReturn_recycler.setAdapter(orderListAdapter)
        } else if (orderListAdapter != null) {
            orderListAdapter!!.setList(orderList)
        }
    }

    private fun loadPtr() {
        // Auto load-more is off, so more rows load only on a user pull, and the isLoadMore check
        // stops a duplicate request.
        fmOrderReturn_refLayout.setEnableAutoLoadMore(false)
        fmOrderReturn_refLayout.setEnableLoadMore(true)
        fmOrderReturn_refLayout.setOnRefreshListener {
            reSetList()
            getOrderList(false)
        }
        fmOrderReturn_refLayout.setOnLoadMoreListener {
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
        // Other message codes are ignored.
        if(message.messageCode == "refMerchantOrderReturn"){
            reSetList()
            getOrderList(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // Guarded because onStart repeats on each return to the foreground, while unregistering
        // happens only in onDestroy.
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

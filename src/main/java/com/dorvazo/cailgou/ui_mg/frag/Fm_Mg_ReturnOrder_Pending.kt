/*
 * Shows a paged, pull-to-refresh list of return orders with the pending status for one shop,
 * fetched ten rows at a time from the selectBackOrder endpoint. Refresh, refPendingData and a
 * matching EventBus message reset the paging fields and reload page one; load-more requests the
 * following page and appends it. Each request captures the list it was issued for, so a response
 * that arrives after a reset is dropped. loadPtr dereferences the fragment's view, so it runs from
 * initView.
 */
package com.dorvazo.cailgou.ui_mg.frag

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.ReturnOrderListAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.BaseFragment
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.ReturnOrderListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Fm_Mg_ReturnOrder_Pending : BaseFragment() {

    /**
     * Set only while a load-more request is pending. onFinish clears it on both success and error.
     */
    private var isLoadMore = false
    private var returnOrderListAdapter : ReturnOrderListAdapter?=null
    /**
     * This is replaced, not cleared, by reSetList. That identity change lets responses tell
     * whether they are stale.
     */
    private var returnOrderList=mutableListOf<ReturnOrderListBean.ResultObjectBean.RowsBean>()
    /**
     * The highest page already appended. Load-more posts pageNum + 1 and increments it only on
     * success; for example, 1 becomes 2 after the first successful load-more.
     */
    private var pageNum=1
    private var shopID=""

    override fun getLayoutId(): Int {
        return R.layout.fm_manage_return_order_pending
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        loadPtr()

    }

    private fun getReturnOrderList(loadingShow: Boolean) {
        val postOb = JSONObject()
        postOb["ordBackStatus"] = EnumUtils.ReturnOrderType.RETURN_PENDING
        postOb["isExport"] = "N"
        postOb["resource"] = "SALE"
        postOb["shopId"] = shopID
        postOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postOb["pageSize"] = 10
        // Captures the list as it was when the request was made.
        val requestList = returnOrderList
        activity.httpUtils
                .post("/centerCore/orderBack/selectBackOrder")
                .setPostData(postOb.toString())
                .showLoading(loadingShow)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onError(error: String?) {
                        super.onError(error)
                        if (view == null) return
                        view!!.findViewById<DrawableCenterTopTextView>(R.id.fmMgReturnOrderPending_empty).visibility = View.VISIBLE
                        // After an error, load-more stays off until a later successful page calls
                        // resetNoMoreData.
                        view!!.findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderPending_refLayout).finishLoadMoreWithNoMoreData()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        isLoadMore = false
                        view?.findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderPending_refLayout)?.finishLoadMore()
                        view?.findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderPending_refLayout)?.finishRefresh()
                    }

                    override fun onSucceed(data: String?) {
                        // If a refresh, shop change or event swapped in a new list meanwhile, the
                        // response belongs to the old query and is discarded instead of being
                        // appended; the check is by reference, not by contents.
                        if (requestList !== returnOrderList || view == null) return
                        val orderListBean=JsonUtils.parseJson(data,ReturnOrderListBean::class.java) as ReturnOrderListBean
                        val orderDataList=orderListBean.resultObject.rows
                        if (notEmpty(orderDataList)){
                            returnOrderList.addAll(orderDataList)
                        }
                        // The empty view shows only when a fresh load gets no rows on page one.
                        if (!isLoadMore&&pageNum==1&&isEmpty(orderDataList)){
                            view!!.findViewById<DrawableCenterTopTextView>(R.id.fmMgReturnOrderPending_empty).visibility = View.VISIBLE
                        }else{
                            view!!.findViewById<DrawableCenterTopTextView>(R.id.fmMgReturnOrderPending_empty).visibility = View.GONE
                        }
                        setOrderListAdapter()
                        // records is the server total. For example, with 15 records the list has
                        // 10 after page one, so load-more is reset; after page two it has 15, so
                        // no more data is signalled.
                        if (returnOrderList.size >= orderListBean.resultObject.records) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderPending_refLayout).finishLoadMoreWithNoMoreData()
                        }else{
                            view!!.findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderPending_refLayout).resetNoMoreData()
                        }

                        if (isLoadMore) pageNum++
                    }
                })
    }

    private fun setOrderListAdapter(){
        // The adapter is rebuilt when none exists or when the RecyclerView has none attached.
        // Otherwise the current list is passed on, since reSetList may have replaced it.
        if (returnOrderListAdapter==null || view!!.findViewById<RecyclerView>(R.id.fmMgReturnOrderPending_recycler).adapter == null){
            returnOrderListAdapter= ReturnOrderListAdapter(context as BaseActivity, returnOrderList)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            view!!.findViewById<RecyclerView>(R.id.fmMgReturnOrderPending_recycler).layoutManager = productManager
            view!!.findViewById<RecyclerView>(R.id.fmMgReturnOrderPending_recycler).adapter = returnOrderListAdapter
        }else{
            returnOrderListAdapter?.setList(returnOrderList)
        }
    }

    private fun loadPtr() {
        // Load-more happens only on an explicit pull, never automatically.
        view!!.findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderPending_refLayout).setEnableAutoLoadMore(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderPending_refLayout).setEnableLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderPending_refLayout).setOnRefreshListener {
            reSetList()
            getReturnOrderList(false)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderPending_refLayout).setOnLoadMoreListener {
            // Ignores pulls while a load-more is still pending, so duplicate page requests are
            // avoided.
            if (!isLoadMore) {
                isLoadMore = true
                getReturnOrderList(false)
            }
        }
    }

    private fun reSetList() {
        isLoadMore=false
        pageNum=1
        returnOrderList= mutableListOf()
    }

    /**
     * Sets the shop filter used by every later request, then reloads page one with the loading
     * indicator.
     */
    fun refPendingData(shopID:String){
        this.shopID=shopID
        reSetList()
        getReturnOrderList(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage){
        //刷新数据
        if(message.messageCode == "refReturnOrderPending"){
            // Silent reload from page one when another screen posts this code.
            reSetList()
            getReturnOrderList(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered check stops a repeated onStart from registering twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

}

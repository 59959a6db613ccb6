/*
 * Shows a paged list of return orders with the reject status for one shop, inside a
 * pull-to-refresh layout with manual load-more. Loading starts from refRejectData, a
 * pull-to-refresh, or the "refReturnOrderReject" event bus message, and each of these calls
 * reSetList before getReturnOrderList. getReturnOrderList posts one page request, and its callback
 * appends rows, toggles the empty view, creates or refreshes the adapter and sets the no-more-data
 * state. reSetList swaps in a new list object, so each callback compares the list it captured with
 * the current one and ignores responses for a list that has since been discarded.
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
import com.dorvazo.cailgou.bean.ReturnOrderListBean.ResultObjectBean.RowsBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Fm_Mg_ReturnOrder_Reject : BaseFragment() {
    /**
     * Set while a load-more request is outstanding. While true, the request asks for pageNum + 1
     * and a second load-more gesture is ignored until onFinish clears it.
     */
    private var isLoadMore = false
    private var returnOrderListAdapter: ReturnOrderListAdapter? = null
    /**
     * Rows shown so far. It is replaced rather than cleared on reset, and callbacks compare its
     * identity to tell whether they still belong to the current load.
     */
    private var returnOrderList: MutableList<RowsBean> = ArrayList()
    /**
     * Last page loaded successfully, starting at 1. A load-more asks for the next page and only
     * advances this value once that page arrives.
     */
    private var pageNum = 1

    override fun getLayoutId(): Int {
        return R.layout.fm_manage_return_order_reject
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Only wires up the gestures and makes no request, so the list stays empty until
        // refRejectData, the event or a pull-to-refresh triggers one.
        loadPtr()
    }
    //获取退货单列表
    private var shopID = ""
    private fun getReturnOrderList(loadingShow : Boolean){
        val  postOb = JSONObject()
        postOb.put("ordBackStatus",EnumUtils.ReturnOrderType.RETURN_REJECT)
        postOb.put("isExport","N")
        postOb.put("resource","SALE")
        postOb.put("shopId",shopID)
        // Example: after the first page pageNum is 1, so a load-more requests page 2 while a
        // refresh requests page 1 again.
        postOb.put("pageNum",if(isLoadMore)pageNum+1 else pageNum)
        postOb.put("pageSize",10)
        // Captured so the callbacks can detect that reSetList replaced the list while the request
        // was running.
        val requestList = returnOrderList
        (activity as BaseActivity).httpUtils.post("/centerCore/orderBack/selectBackOrder")
            .setPostData(postOb.toString())
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack(){
                override fun onSucceed(data: String) {
                    // Drops the response if the list was reset since the request began, or if the
                    // fragment's view is gone, because requireView would throw then.
                    if(requestList !== returnOrderList || view == null) return
                    val orderListBean = JsonUtils.parseJson(data,ReturnOrderListBean::class.java) as ReturnOrderListBean
                    val orderDataList = orderListBean.resultObject.rows
                    if(notEmpty(orderDataList))returnOrderList.addAll(orderDataList)

                    // The empty view appears only when a fresh first page returns no rows; an
                    // empty load-more page leaves the existing rows visible.
                    if(!isLoadMore && pageNum == 1 && isEmpty(orderDataList))requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgReturnOrderReject_empty).visibility=View.VISIBLE
                    else requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgReturnOrderReject_empty).visibility=View.GONE

                    setOrderListAdapter()
                    // Compares the accumulated row count with the total in records: with 23
                    // records and pages of 10, the list holds 23 after pages 1 to 3, so load-more
                    // is switched off.
                    if(returnOrderList.size >= orderListBean.resultObject.records)requireView().findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderReject_refLayout).finishLoadMoreWithNoMoreData()
                    else requireView().findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderReject_refLayout).resetNoMoreData()
                    // The page counter moves only on a successful load-more, so a failed one asks
                    // for the same page next time.
                    if(isLoadMore)pageNum++
                }

                override fun onFinish() {
                    super.onFinish()
                    // A stale request must not clear isLoadMore, because a newer load-more may
                    // have set it.
                    if(requestList !== returnOrderList) return
                    isLoadMore = false
                    // isLoadMore is reset before this check, so the guard is released even when
                    // the view no longer exists.
                    if(view == null) return
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderReject_refLayout).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderReject_refLayout).finishRefresh()
                }

                override fun onError(error: String) {
                    super.onError(error)
                    if(requestList !== returnOrderList || view == null) return
                    // On failure the empty view is shown and load-more is disabled; only a later
                    // successful page calls resetNoMoreData to enable it again.
                    requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMgReturnOrderReject_empty).visibility=View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderReject_refLayout).finishLoadMoreWithNoMoreData()
                }
            })
    }


    //设置列表适配器
    private fun setOrderListAdapter(){
        // The adapter is rebuilt whenever the RecyclerView has none attached, as with a freshly
        // created view, even if the field still holds an old adapter. Otherwise the current list
        // object is handed over, which matters after reSetList has replaced it.
        if( returnOrderListAdapter == null || requireView().findViewById<RecyclerView>(R.id.fmMgReturnOrderReject_recycler).adapter == null ){
            returnOrderListAdapter = ReturnOrderListAdapter(context as BaseActivity,returnOrderList)
            val productManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false)
            requireView().findViewById<RecyclerView>(R.id.fmMgReturnOrderReject_recycler).layoutManager = productManager
            requireView().findViewById<RecyclerView>(R.id.fmMgReturnOrderReject_recycler).adapter = returnOrderListAdapter
        }else if( returnOrderListAdapter != null )returnOrderListAdapter!!.setList(returnOrderList)
    }
    //设置加载更多
    private fun loadPtr(){
        // Load-more runs only on an explicit pull-up, not automatically when the end of the list
        // scrolls into view.
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderReject_refLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderReject_refLayout).setEnableLoadMore(true)
        //下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderReject_refLayout).setOnRefreshListener {
            // Resetting first makes the request ask for page 1 and turns any in-flight response
            // stale.
            reSetList()
            getReturnOrderList(false)
        }
        //加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMgReturnOrderReject_refLayout).setOnLoadMoreListener {
            // Ignores a second load-more gesture while one request is still running.
            if (!isLoadMore) {
                isLoadMore = true
                getReturnOrderList(false)
            }
        }
    }
    //还原数据
    private fun reSetList(){
        isLoadMore = false
        pageNum = 1
        // The list is swapped for a new object rather than cleared, so the adapter keeps showing
        // the old rows until the next response calls setOrderListAdapter.
        returnOrderList = ArrayList()
    }


    /**
     * Stores the shop id, resets paging and loads page 1 with the loading indicator shown.
     */
    fun refRejectData(shopID: String){
        this.shopID = shopID
        reSetList()
        getReturnOrderList(true)
    }

    /**
     * Delivered on the main thread, so it can touch views and list state directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        if(message.messageCode == "refReturnOrderReject"){
            reSetList()
            getReturnOrderList(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // Guarded because onStart can run several times before onDestroy unregisters, and
        // registering the same subscriber twice makes EventBus throw.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }
    override fun onDestroy() {
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}

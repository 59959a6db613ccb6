/*
 * Shows the merchant's pending return and exchange orders as a paged list, with pull-to-refresh
 * and manual load-more. initView sets up the refresh layout and then fetches page 1. Each later
 * page is requested as pageNum + 1, and pageNum only advances once that page succeeds. Refresh and
 * the EventBus message both go through reSetList, which swaps in a new list object, so a response
 * still in flight for the old list is dropped. isLoadMore is the in-flight flag for load-more and
 * is cleared in onFinish.
 */
package com.dorvazo.cailgou.ui_mc.frag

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

class Fm_Mc_ReturnOrder_Pending : BaseFragment() {
    private var isLoadMore = false //是否加载更多
    private var returnOrderListAdapter: ReturnOrderListAdapter? = null //退换货订单Adapter
    private var returnOrderList: MutableList<ReturnOrderListBean.ResultObjectBean.RowsBean> = ArrayList() //退换货订单
    /**
     * Holds the last page loaded successfully, not the one being requested; it starts at 1.
     */
    private var pageNum : Int = 1 //当前列表页数

    override fun getLayoutId(): Int {
        return R.layout.fm_merchant_return_order_pending
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        loadPtr()
        // Only this first load shows the loading dialog; refresh, load-more and event reloads all
        // pass false.
        getReturnOrderList(true)
    }

    //获取进行中的退换货订单列表
    private fun getReturnOrderList(loadingShow: Boolean) {
        val postOb = JSONObject()
        postOb.put("ordBackStatus", EnumUtils.ReturnOrderType.RETURN_PENDING)
        postOb.put("isExport","N")
        postOb.put("resource","BUY")
        // During load-more the next page is requested without changing pageNum yet; e.g. with
        // pageNum 2 the request asks for page 3, and pageNum becomes 3 only in onSucceed.
        postOb.put("pageNum", if (isLoadMore) pageNum + 1 else pageNum)
        postOb.put("pageSize", 10)
        // Captures the list object this request belongs to, because reSetList replaces
        // returnOrderList and onSucceed must be able to tell that the response predates a reset.
        val requestList = returnOrderList
        activity.httpUtils.post("/centerCore/orderBack/selectBackOrder")
            .setPostData(postOb.toString())
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                    // Only an error with no rows loaded shows the empty view and closes load-more. A
                    // failed later page keeps the rows, and load-more can try it again.
                    if (returnOrderList.isEmpty()) {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMcReturnOrderPending_empty).visibility =
                            View.VISIBLE
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderPending_refLayout).finishLoadMoreWithNoMoreData()
                    }
                }

                // Clearing isLoadMore lets the load-more listener accept another pull, and the two
                // finish calls stop whichever indicator started the request.
                override fun onFinish() {
                    super.onFinish()
                    isLoadMore = false
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderPending_refLayout).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderPending_refLayout).finishRefresh()
                }

                override fun onSucceed(data: String) {
                    // A response for a list that reSetList has since replaced is ignored, so old
                    // pages never land in the new list.
                    if (requestList !== returnOrderList) return
                    val orderListBean =
                        JsonUtils.parseJson(data, ReturnOrderListBean::class.java) as ReturnOrderListBean
                    val orderDataList =
                        orderListBean.resultObject.rows
                    if (notEmpty(orderDataList)) {
                        returnOrderList.addAll(orderDataList)
                    }
                    //第一页并且返回来的数据为空的时候，直接显示空界面
                    if (!isLoadMore && pageNum == 1 && isEmpty(orderDataList)) {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMcReturnOrderPending_empty).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmMcReturnOrderPending_empty).visibility =
                            View.GONE
                    }
                    setOrderListAdapter()
                    // records is the server's total count; e.g. with 25 records, two pages give 20
                    // < 25 and load-more stays open, while the third page reaches 25 and closes
                    // it.
                    if (returnOrderList.size >= orderListBean.resultObject.records) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderPending_refLayout).finishLoadMoreWithNoMoreData() //当前数量加载完了
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderPending_refLayout).resetNoMoreData() //下一页到来
                    }
                    // Only a load-more success advances pageNum; a first load or refresh keeps it
                    // at 1.
                    if (isLoadMore) {
                        pageNum += 1
                    }
                }
            })
    }

    //设置订单列表条目Adapter
    private fun setOrderListAdapter() {
        // The first call builds the adapter over returnOrderList with a vertical layout manager;
        // later calls pass returnOrderList again because reSetList may have replaced the object
        // the adapter was built with.
        if (returnOrderListAdapter == null) {
            returnOrderListAdapter =
                ReturnOrderListAdapter((context as BaseActivity), returnOrderList)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.fmMcReturnOrderPending_recycler).layoutManager =
                productManager
            requireView().findViewById<RecyclerView>(R.id.fmMcReturnOrderPending_recycler).adapter = returnOrderListAdapter
        } else {
            returnOrderListAdapter?.setList(returnOrderList)
        }
    }

    //加载刷新控件
    private fun loadPtr() {
        // With auto load-more off, the next page loads only when the user pulls up.
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderPending_refLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderPending_refLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderPending_refLayout).setOnRefreshListener {
            reSetList()
            getReturnOrderList(false)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.fmMcReturnOrderPending_refLayout).setOnLoadMoreListener {
            // Ignores a pull while a load-more is still pending, so the same page is not requested
            // twice.
            if (!isLoadMore) {
                isLoadMore = true
                getReturnOrderList(false)
            }
        }
    }

    //刷新
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        // A new list rather than clear(): the old object is left untouched, and the identity check
        // in onSucceed can spot responses meant for it.
        returnOrderList = ArrayList()
    }

    //退换货界面刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Only refMerchantReturnOrderPending triggers a reload; other message codes are ignored.
        when (message.messageCode) {
            "refMerchantReturnOrderPending" -> {
                reSetList()
                // The list is reset even without a view, but the request is sent only when a view
                // exists, since its callbacks look up views through requireView.
                if (view != null) getReturnOrderList(false)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart can run many times, and EventBus throws when the same subscriber registers
        // twice, so the check keeps it to one registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Unregistering in onDestroy rather than onStop means reload events still reach the
        // fragment while it is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}

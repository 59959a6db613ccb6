/*
 * Shows a paged list of orders whose ordStatus is EnumUtils.OrderType.ORDER_FINISH, requested ten
 * at a time from selectOrder with resource BUY, in a RecyclerView wrapped by a SmartRefreshLayout.
 * After initView registers the refresh and load-more listeners it loads page 1, and every later
 * load also goes through getOrderList, whose callback grows orderList and sets the empty view,
 * adapter and footer state. The listeners and the callback coordinate through pageNum and
 * isLoadMore. A pull-to-refresh, or an EventBus message with code refMerchantOrderFinish, empties
 * the list and starts again from page 1.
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
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Fm_OrderFinish : BaseFragment() {
    /**
     * Created on the first successful response; null before that.
     */
    private var orderListAdapter: OrderListAdapter? = null
    /**
     * Declared List, yet every assignment is a mutableListOf, which lets onSucceed cast it and add
     * rows.
     */
    private var orderList: List<OrderListBean.ResultObjectBean.RowsBean> = mutableListOf()
    private var pageNum = 1
    /**
     * True while a load-more request is pending; onFinish clears it, and pulls made meanwhile are
     * dropped.
     */
    private var isLoadMore = false

    override fun getLayoutId(): Int {
        return R.layout.fm_order_finish
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        loadPtr()
        // The loading indicator is shown for this first load only; refresh and load-more pass
        // false.
        getOrderList(true)
    }

    private fun getOrderList(loadingShow: Boolean) {
        val postOb=JSONObject()
        postOb["resource"]="BUY"
        postOb["isExport"]="N"
        // a load-more request asks for the next page; pageNum only advances once it succeeds
        postOb["pageNum"]=if (isLoadMore) pageNum+1 else pageNum
        postOb["pageSize"]=10
        postOb["ordStatus"]=EnumUtils.OrderType.ORDER_FINISH

        activity!!.httpUtils
                .post("/centerCore/orderMain/selectOrder")
                .setPostData(postOb.toString())
                .showLoading(loadingShow)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onError(error: String) {
                        super.onError(error)
                        // Only an error with no rows loaded shows the empty view and closes load-more. A
                        // failed later page keeps the rows, and load-more can try it again.
                        if (orderList.isEmpty()) {
                            requireView().findViewById<DrawableCenterTopTextView>(R.id.fmOrderFinish_empty).visibility = View.VISIBLE
                            requireView().findViewById<SmartRefreshLayout>(R.id.fmOrderFinish_refLayout).finishLoadMoreWithNoMoreData()
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Lets the next load-more pull through and ends the refresh and load-more
                        // animations.
                        isLoadMore = false
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmOrderFinish_refLayout).finishLoadMore()
                        requireView().findViewById<SmartRefreshLayout>(R.id.fmOrderFinish_refLayout).finishRefresh()
                    }

                    override fun onSucceed(data: String) {
                        val orderListBean = JsonUtils.parseJson(data, OrderListBean::class.java) as OrderListBean
                        val orderDataList = orderListBean.resultObject.rows
                        // Rows are added to what is already held, so each page extends the list
                        // rather than replacing it.
                        if (notEmpty(orderDataList)) {
                            (orderList as MutableList).addAll(orderDataList)
                        }
                        // The empty view appears only for a plain first-page load with no rows,
                        // and is hidden otherwise.
                        if (!isLoadMore && pageNum == 1 && isEmpty(orderDataList)) {
                            requireView().findViewById<DrawableCenterTopTextView>(R.id.fmOrderFinish_empty).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<DrawableCenterTopTextView>(R.id.fmOrderFinish_empty).visibility = View.GONE
                        }

                        setOrderListAdapter()

                        // Example: records 12 gives 10 rows after page 1, so load-more stays open;
                        // page 2 brings 2 more, 12 ≥ 12, and the footer reports no more data.
                        if (orderList.size >= orderListBean.resultObject.records) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.fmOrderFinish_refLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.fmOrderFinish_refLayout).resetNoMoreData()
                        }

                        // Starting at pageNum 1, a successful load-more of page 2 leaves pageNum
                        // at 2, and the following pull requests page 3.
                        if (isLoadMore) {
                            ++pageNum
                        }
                    }
                })
    }

    private fun setOrderListAdapter() {
        // The first call creates the adapter with a vertical layout; because reSetList replaces
        // orderList with a new object, later calls pass the current list through setList.
        if (orderListAdapter == null) {
            orderListAdapter = OrderListAdapter(context as BaseActivity, orderList)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.fmOrderFinish_recycler).layoutManager = productManager
            requireView().findViewById<RecyclerView>(R.id.fmOrderFinish_recycler).adapter = orderListAdapter
        } else {
            orderListAdapter!!.setList(orderList)
        }
    }

    private fun loadPtr() {
        // Automatic load-more at the list end is off; a load needs the user's pull.
        requireView().findViewById<SmartRefreshLayout>(R.id.fmOrderFinish_refLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmOrderFinish_refLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmOrderFinish_refLayout).setOnRefreshListener {
            reSetList()
            getOrderList(false)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.fmOrderFinish_refLayout).setOnLoadMoreListener {
            if (!isLoadMore) {
                isLoadMore = true
                getOrderList(false)
            }
        }
    }

    /**
     * Starts paging over at page 1 with a fresh list so the next response does not stack onto the
     * old rows.
     */
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        orderList = mutableListOf()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        if (message.messageCode == "refMerchantOrderFinish") {
            reSetList()
            getOrderList(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // Guarded because onStart may repeat; registration lasts until onDestroy, so events are
        // received even while the fragment is stopped.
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

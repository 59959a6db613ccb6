/*
 * Shows a paged list of items of query type 3, ten per page, in a refresh layout with manual
 * load-more. Three paths reset paging through clearList and reload page one: pull-to-refresh, a
 * "refPresentDraft" EventBus message and the public refData. Load-more requests the page after
 * pageNumber. Each success appends rows to presentList, refreshes the adapter, and compares the
 * list size with the server's record count to enable or stop further loading.
 */
package com.dorvazo.cailgou.ui_mg.frag

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.PresentListAdapter
import com.dorvazo.cailgou.app.BaseFragment
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.PresentListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mg.PresentListActivity
import com.dorvazo.cailgou.utils.JsonUtils

import kotlinx.android.synthetic.main.fm_present_draft.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Fm_PresentDraft : BaseFragment() {

    private var isLoadMore: Boolean = false
    private var presentListAdapter: PresentListAdapter? = null
    private var presentList: MutableList<PresentListBean.ResultObjectBean.RowsBean> = ArrayList()
    /**
     * Last page loaded. Load-more requests pageNumber + 1 and advances it only on success.
     */
    private var pageNumber: Int = 1
    private var queryType: Int = 3

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Lets other screens force a reload from page one by posting this code.
        if (message.messageCode == "refPresentDraft") {
            clearList()
            getPresentList()
        }
    }

    override fun getLayoutId(): Int = R.layout.fm_present_draft

    override fun initView(view: View, savedInstanceState: Bundle?) {
        loadPtr()
        getPresentList()
    }

    override fun onStart() {
        super.onStart()
        // The subscriber stays registered until onDestroy, so this check keeps repeated onStart
        // calls from registering it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun getPresentList() {
        val postDataOb = JSONObject()
        postDataOb["queryType"] = queryType
        postDataOb["pageNumber"] = if (isLoadMore) pageNumber + 1 else pageNumber
        postDataOb["pageSize"] = 10

        val request = activity.httpUtils
                .post("/centerCore/productMain/newProductList")
                .setPostData(postDataOb.toString())
        request.execute(object : HttpUtilsRequestCallBack() {
            override fun onError(error: String) {
                super.onError(error)
                // A failure shows the empty view and stops load-more only when nothing is listed;
                // with rows present the list stays as it is.
                if (presentList.isEmpty()) {
                    fmPresentDraft_empty.visibility = View.VISIBLE
                    fmPresentDraft_refLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onFinish() {
                super.onFinish()
                // Cleared after success and failure alike, so the next load-more gesture is
                // accepted.
                isLoadMore = false
                fmPresentDraft_refLayout.finishLoadMore()
                fmPresentDraft_refLayout.finishRefresh()
            }

            override fun onSucceed(data: String) {
                val presentListBean: PresentListBean = JsonUtils.parseJson(data, PresentListBean::class.java)
                val presentDataList = presentListBean.resultObject.rows

                if (notEmpty(presentDataList)) presentList.addAll(presentDataList)

                // Only an empty first page of a fresh load shows the empty view; empty later pages
                // keep the list visible.
                if (!isLoadMore && pageNumber == 1 && isEmpty(presentDataList)){
                    fmPresentDraft_empty.visibility = View.VISIBLE
                } else {
                    fmPresentDraft_empty.visibility = View.GONE
                }

                setAdapter()
                // Example with 12 records: page 1 returns 10 rows, so load-more stays on. Page 2
                // adds 2, reaching 12 of 12, and load-more stops.
                if (presentList.size >= presentListBean.resultObject.records) {
                    fmPresentDraft_refLayout.finishLoadMoreWithNoMoreData()
                } else {
                    fmPresentDraft_refLayout.resetNoMoreData()
                }
                // Requires isLoadMore to still be true here, so refresh responses leave pageNumber
                // at 1.
                if (isLoadMore) pageNumber += 1
            }
        })
    }

    private fun setAdapter() {
        // Built once. Later calls hand over presentList again because clearList swaps in a new
        // list object.
        if (presentListAdapter == null) {
            // The cast throws unless the host activity is a PresentListActivity.
            presentListAdapter = PresentListAdapter(this.activity as PresentListActivity, presentList)
            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            fmPresentDraft_recycler.layoutManager = linearLayoutManager
            fmPresentDraft_recycler.adapter = presentListAdapter
        } else {
            presentListAdapter?.setList(presentList)
        }
    }

    private fun loadPtr() {
        fmPresentDraft_refLayout.setEnableAutoLoadMore(false)//是否启用列表惯性滑动到底部时自动加载更多
        fmPresentDraft_refLayout.setEnableLoadMore(true)//打开加载更多功能
        fmPresentDraft_refLayout.setOnRefreshListener { refreshLayout ->
            clearList()
            getPresentList()
        }
        fmPresentDraft_refLayout.setOnLoadMoreListener { refreshLayout ->
            if (!isLoadMore) {
                isLoadMore = true
                getPresentList()
            }
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Puts paging back to page one with an empty list; callers then fetch again.
     */
    private fun clearList() {
        isLoadMore = false
        pageNumber = 1
        presentList = ArrayList()
    }

    /**
     * Public entry for the same reload that the refresh gesture and the EventBus message perform.
     */
    fun refData() {
        clearList()
        getPresentList()
    }
}

/*
 * Shows a paged list of items of query type 0, ten per page, inside a refresh layout with manual
 * load-more. A pull-to-refresh or a "refPresentDisable" EventBus message resets paging through
 * clearList and reloads page one, while load-more fetches the next page. Each successful response
 * is appended to presentList and handed to the adapter through setAdapter. The list size is then
 * compared with the server's record count to decide whether more pages remain.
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

import kotlinx.android.synthetic.main.fm_present_disable.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Fm_PresentDisable : BaseFragment() {

    /**
     * Rows of all loaded pages. clearList replaces the list object, and setAdapter passes the
     * current one to the adapter through setList.
     */
    private var presentList: MutableList<PresentListBean.ResultObjectBean.RowsBean> = ArrayList()
    private var presentListAdapter: PresentListAdapter? = null
    private var pageNumber: Int = 1
    /**
     * Set while a load-more request runs, blocking a second load-more until onFinish clears it.
     */
    private var isLoadMore: Boolean = false

    private var queryType: Int = 0

    override fun onStart() {
        super.onStart()
        // Unregistration happens only in onDestroy, so without this check later onStart calls
        // would register the same subscriber twice, which EventBus rejects.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        if (message.messageCode == "refPresentDisable") {
            clearList()
            getPresentList()
        }
    }

    override fun getLayoutId(): Int = R.layout.fm_present_disable

    override fun initView(view: View, savedInstanceState: Bundle?) {
        loadPtr()
        getPresentList()
    }

    private fun getPresentList() {
        val postDataOb = JSONObject()
        postDataOb["queryType"] = queryType
        // Example with 25 records: page 1 returns 10 rows. A load-more sends 2 and adds 10, then
        // another sends 3 and adds 5, reaching 25.
        postDataOb["pageNumber"] = if (isLoadMore) pageNumber + 1 else pageNumber
        postDataOb["pageSize"] = 10

        val request = activity.httpUtils
                .post("/centerCore/productMain/newProductList")
                .setPostData(postDataOb.toString())
        request.execute(object : HttpUtilsRequestCallBack() {
            override fun onError(error: String) {
                super.onError(error)
                // Any failure shows the empty view and stops load-more, even when earlier pages
                // are already listed.
                fmPresentDisable_empty.visibility = View.VISIBLE
                fmPresentDisable_refLayout.finishLoadMoreWithNoMoreData()
            }

            override fun onFinish() {
                super.onFinish()
                isLoadMore = false
                fmPresentDisable_refLayout.finishLoadMore()
                fmPresentDisable_refLayout.finishRefresh()
            }

            override fun onSucceed(data: String) {
                val presentListBean: PresentListBean = JsonUtils.parseJson(data, PresentListBean::class.java)
                val presentDataList = presentListBean.resultObject.rows

                if (notEmpty(presentDataList)) presentList.addAll(presentDataList)

                // Only an empty first page of a fresh load shows the empty view; an empty later
                // page keeps the list visible.
                if (pageNumber == 1 && !isLoadMore && isEmpty(presentDataList)){
                    fmPresentDisable_empty.visibility = View.VISIBLE
                } else {
                    fmPresentDisable_empty.visibility = View.GONE
                }

                setAdapter()
                // Load-more stops once the held rows reach the record count, e.g. 25 of 25.
                // Otherwise it is re-enabled, which also undoes an earlier no-more-data state.
                if (presentList.size >= presentListBean.resultObject.records) {
                    fmPresentDisable_refLayout.finishLoadMoreWithNoMoreData()
                } else {
                    fmPresentDisable_refLayout.resetNoMoreData()
                }
                // Relies on isLoadMore still being set here, so only a load-more response advances
                // the page counter.
                if (isLoadMore) pageNumber += 1
            }
        })
    }

    private fun setAdapter() {
        if (presentListAdapter == null) {
            // The cast throws unless the hosting activity is a PresentListActivity.
            presentListAdapter = PresentListAdapter(this.activity as PresentListActivity, presentList)
            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            fmPresentDisable_recycler.layoutManager = linearLayoutManager
            fmPresentDisable_recycler.adapter = presentListAdapter
        } else {
            presentListAdapter?.setList(presentList)
        }
    }

    private fun loadPtr() {
        fmPresentDisable_refLayout.setEnableAutoLoadMore(false)//是否启用列表惯性滑动到底部时自动加载更多
        fmPresentDisable_refLayout.setEnableLoadMore(true)//打开加载更多功能
        fmPresentDisable_refLayout.setOnRefreshListener { refreshLayout ->
            clearList()
            getPresentList()
        }
        fmPresentDisable_refLayout.setOnLoadMoreListener { refreshLayout ->
            if (!isLoadMore) {
                isLoadMore = true
                getPresentList()
            }
        }
    }

    private fun clearList() {
        isLoadMore = false
        pageNumber = 1
        presentList = ArrayList()
    }
}

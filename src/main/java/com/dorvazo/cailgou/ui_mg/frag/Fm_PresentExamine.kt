/*
 * Shows a paged, pull-to-refresh product list from the product list endpoint, ten rows per
 * request. Pull-to-refresh and an EventBus "refPresentExamine" message both reset paging and
 * reload page one, while load-more asks for the page after the last one that loaded. Each success
 * appends rows to presentList, toggles the empty view, hands the list to the adapter and compares
 * the row count with the server's records total to decide whether more pages exist. isLoadMore
 * also keeps a second load-more from starting while one is pending.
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
import kotlinx.android.synthetic.main.fm_present_examine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商品列表审核
 */
class Fm_PresentExamine : BaseFragment() {

    private var presentListAdapter: PresentListAdapter? = null
    private var presentList: MutableList<PresentListBean.ResultObjectBean.RowsBean> = mutableListOf()


    /**
     * True while a load-more request is pending; the load-more listener starts no other request
     * until onFinish clears it.
     */
    private var isLoadMore = false
    /**
     * Last page that loaded; only a successful load-more advances it, so a failed one asks for the
     * same page again.
     */
    private var pageNumber = 1

    /**
     * Sent unchanged as the queryType filter of every request.
     */
    private var queryType = 2


    override fun getLayoutId(): Int {
        return R.layout.fm_present_examine
    }


    override fun initView(view: View, savedInstanceState: Bundle?) {
        loadPtr()
        getPresentList()
    }

    /**
     * Delivered on the main thread; clearList drops the current rows before the reload fetches
     * page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        if (message.messageCode == "refPresentExamine") {
            clearList()
            getPresentList()
        }
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber registers twice, and onStart can run several
        // times in the fragment's life, hence the check.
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

    private fun getPresentList() {
        val postDataOb = JSONObject()
        postDataOb["queryType"] = queryType
        // Load-more asks for the next page without changing pageNumber; e.g. after page 2 has
        // loaded it sends 3.
        postDataOb["pageNumber"] = if (isLoadMore) pageNumber + 1 else pageNumber
        postDataOb["pageSize"] = 10
        activity.httpUtils
            .post("/centerCore/productMain/newProductList")
            .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val presentListBean = JsonUtils.parseJson(
                        data,
                        PresentListBean::class.java
                    ) as PresentListBean
                    val presentDataList = presentListBean.resultObject.rows
                    if (notEmpty(presentDataList)) {
                        presentList.addAll(presentDataList)
                    }
                    // The empty view appears only when a fresh first-page load returns no rows; an
                    // empty load-more page keeps the rows already shown.
                    if (!isLoadMore && pageNumber == 1 && isEmpty(presentDataList)) {
                        fmPresentExamine_empty.visibility = View.VISIBLE

                    } else {
                        fmPresentExamine_empty.visibility = View.GONE

                    }
                    setAdapter()
                    // With records = 23, three pages give 10 + 10 + 3 = 23 rows, so load-more is
                    // closed; a shorter list reopens it.
                    if (presentList.size >= presentListBean.resultObject.records) {
                        fmPresentExamine_refLayout.finishLoadMoreWithNoMoreData()

                    } else {
                        fmPresentExamine_refLayout.resetNoMoreData()

                    }
                        // Advancing here, not when sending, keeps pageNumber on the last page that
                        // loaded.
                        if (isLoadMore) {
                            pageNumber += 1
                        }
                }

                override fun onError(error: String) {
                    super.onError(error)
                    // Only an error with no rows loaded shows the empty view and closes load-more. A
                    // failed later page keeps the rows, and load-more can try it again.
                    if (presentList.isEmpty()) {
                        fmPresentExamine_empty.visibility = View.VISIBLE
                        fmPresentExamine_refLayout.finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    isLoadMore = false
                    fmPresentExamine_refLayout.finishLoadMore()
                    fmPresentExamine_refLayout.finishRefresh()
                }
            })

    }

    private fun setAdapter() {
        // The adapter and layout manager are built once, on the first successful load, around the
        // list object current at that time.
        if (presentListAdapter == null) {
            presentListAdapter = PresentListAdapter(activity as PresentListActivity, presentList)
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            fmPresentExamine_recycler.layoutManager = layoutManager
            fmPresentExamine_recycler.adapter = presentListAdapter
        } else {
            // clearList swaps in a new list object, so later loads pass the current one to the
            // adapter.
            presentListAdapter?.setList(presentList)
        }
    }

    /**
     * 加载更多 及 下拉刷新
     */
    private fun loadPtr() {
        // Load-more fires only on the user's pull, not automatically at the end of the list.
        fmPresentExamine_refLayout.setEnableAutoLoadMore(false)
        fmPresentExamine_refLayout.setEnableLoadMore(true)
        fmPresentExamine_refLayout.setOnRefreshListener {
            clearList()
            getPresentList()
        }
        fmPresentExamine_refLayout.setOnLoadMoreListener {
            if (!isLoadMore) {
                isLoadMore = true
                getPresentList()
            }
        }
    }

    private fun clearList() {
        // Resets paging to page one and starts a fresh list; setAdapter hands the new list to the
        // adapter after the next success.
        isLoadMore = false
        pageNumber = 1
        presentList = mutableListOf()
    }

}

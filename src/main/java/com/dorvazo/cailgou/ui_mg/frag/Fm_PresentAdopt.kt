/*
 * Shows a paged list fetched from the product list endpoint with queryType 1, inside a
 * pull-to-refresh layout with manual load-more. initView wires the gestures and loads the first
 * page at once. Pull-to-refresh and the "refPresentAdopt" event bus message call clearList and
 * then getPresentList. getPresentList posts one page request, and its callback appends rows to
 * presentList, toggles the empty view, creates or refreshes the adapter and sets the no-more-data
 * state. isLoadMore and pageNumber are shared between the gestures and the callbacks to choose and
 * advance the page.
 */
package com.dorvazo.cailgou.ui_mg.frag

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.PresentListAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.BaseFragment
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.PresentListBean
import com.dorvazo.cailgou.bean.PresentListBean.ResultObjectBean.RowsBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mg.PresentListActivity
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Fm_PresentAdopt : BaseFragment() {
    /**
     * Set by the load-more listener and cleared in onFinish. While true, the request asks for
     * pageNumber + 1 and further load-more gestures are ignored.
     */
    private var isLoadMore = false
    private var presentListAdapter : PresentListAdapter? = null
    private var presentList : MutableList<RowsBean> = ArrayList()
    /**
     * Last page loaded successfully. It advances only after a load-more page arrives, so a failed
     * load-more retries the same page.
     */
    private var pageNumber = 1
    /**
     * Never changed here, so every request sends queryType 1.
     */
    private var queryType = 1
    override fun getLayoutId(): Int {
        return R.layout.fm_present_adopt
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        loadPtr()
        // The first page is requested as soon as the view is set up.
        getPresentList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        if(message.messageCode == "refPresentAdopt"){
            clearList()
            getPresentList()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registers only if not already registered, since onStart can run several times before
        // onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }
    override fun onDestroy() {
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    //获取 候选列表
    private fun getPresentList(){
        val postDataOb = JSONObject()
        postDataOb.put("queryType",queryType)
        // Example: with pageNumber 2, a load-more asks for page 3, while a refresh resets it to 1
        // and asks for page 1.
        postDataOb.put("pageNumber",if(isLoadMore)pageNumber+1 else pageNumber)
        postDataOb.put("pageSize", 10)
        (activity as BaseActivity).httpUtils.post("/centerCore/productMain/newProductList")
            .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val presentListBean = JsonUtils.parseJson(data,PresentListBean::class.java) as PresentListBean
                    val presentDataList = presentListBean.resultObject.rows
                    if(notEmpty(presentDataList))presentList.addAll(presentDataList)

                    // Shows the empty view when a non-load-more request returns no rows. After a
                    // load-more the view is hidden, even if that page was empty.
                    if(!isLoadMore && isEmpty(presentDataList))requireView().findViewById<DrawableCenterTopTextView>(R.id.fmPresentAdopt_empty).visibility=View.VISIBLE
                    else requireView().findViewById<DrawableCenterTopTextView>(R.id.fmPresentAdopt_empty).visibility=View.GONE

                    setAdapter()
                    // records is the total count, so once the appended rows reach it the footer
                    // switches to no more data. Otherwise that state is cleared, so load-more
                    // works again after a refresh.
                    if(presentList.size >= presentListBean.resultObject.records)requireView().findViewById<SmartRefreshLayout>(R.id.fmPresentAdopt_refLayout).finishLoadMoreWithNoMoreData()
                    else requireView().findViewById<SmartRefreshLayout>(R.id.fmPresentAdopt_refLayout).resetNoMoreData()
                    if(isLoadMore)pageNumber++
                }

                override fun onFinish() {
                    super.onFinish()
                    // Releases the load-more guard whatever the outcome, so the next pull-up can
                    // start a request.
                    isLoadMore = false
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmPresentAdopt_refLayout).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmPresentAdopt_refLayout).finishRefresh()
                }

                override fun onError(error: String) {
                    super.onError(error)
                    // A failure shows the empty view and disables load-more until a later
                    // successful page resets it.
                    requireView().findViewById<DrawableCenterTopTextView>(R.id.fmPresentAdopt_empty).visibility=View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmPresentAdopt_refLayout).finishLoadMoreWithNoMoreData()
                }
            })
    }
    //设置适配器
    private fun setAdapter(){
        // The adapter is created once. Later calls pass the current list to setList, since
        // clearList may have replaced it with a new object.
        if( presentListAdapter == null ){
            // The host is cast to PresentListActivity, so this fragment must be hosted by that
            // activity or the cast throws.
            presentListAdapter = PresentListAdapter(activity as PresentListActivity,presentList)
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false)
            requireView().findViewById<RecyclerView>(R.id.fmPresentAdopt_recycler).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.fmPresentAdopt_recycler).adapter = presentListAdapter
        }else if( presentListAdapter != null )presentListAdapter!!.setList(presentList)
    }
    //设置加载更多
    private fun loadPtr(){
        requireView().findViewById<SmartRefreshLayout>(R.id.fmPresentAdopt_refLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmPresentAdopt_refLayout).setEnableLoadMore(true)
        //下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.fmPresentAdopt_refLayout).setOnRefreshListener {
            clearList()
            getPresentList()
        }
        //加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.fmPresentAdopt_refLayout).setOnLoadMoreListener {
            if (!isLoadMore) {
                isLoadMore = true
                getPresentList()
            }
        }
    }
    /**
     * Swaps in a new list instead of clearing it, so rows already on screen stay until the next
     * response hands the new list to the adapter.
     */
    private fun clearList(){
        isLoadMore = false
        pageNumber = 1
        presentList = ArrayList()
    }
}

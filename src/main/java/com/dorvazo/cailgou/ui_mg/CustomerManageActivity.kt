/*
 * Shows a paged, searchable customer list, fetched ten rows at a time from the client-list
 * endpoint. Search, pull-to-refresh and the "refCustomerList" event each reset paging through
 * clearList and then reload page one. The load-more pull instead sets isLoadMore and asks for the
 * next page. The success callback appends rows to customerList, sets the empty view and the
 * no-more-data state from the total record count, and only then advances pageNum. Because
 * isLoadMore, pageNum, keyWord and customerList are shared by all these paths, a reset must happen
 * before the request that reads them.
 */
package com.dorvazo.cailgou.ui_mg

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.CustomerAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.CustomerListBean
import com.dorvazo.cailgou.bean.CustomerListBean.ResultObjectBean.RowsBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.loading.LoadingDialog
import kotlinx.android.synthetic.main.activity_customer_manage.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

class CustomerManageActivity : BaseActivity() {

    /**
     * Holds every page loaded since the last reset. clearList swaps in a new list, and the adapter
     * sees it only through setList after the next successful load.
     */
    private var customerList: MutableList<RowsBean?> = ArrayList()
    private var customerAdapter: CustomerAdapter? = null

    private var isLoadMore = false
    /**
     * Number of the last page that loaded successfully. A load-more request asks for pageNum + 1.
     */
    private var pageNum = 1
    private var keyWord = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_manage)
        initView()
        getCustomerList()
    }

    private fun initView() {

        loadPtr()
        findViewById<TextView>(R.id.includeBlueSearchTitle_rightText).visibility=View.VISIBLE

        findViewById<EditText>(R.id.includeBlueSearchTitle_searchEdit).hint="请输入客户名称/手机号"
        // The keyword is read only when the IME search action fires. Returning false leaves the
        // event unconsumed.
        findViewById<EditText>(R.id.includeBlueSearchTitle_searchEdit).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyWord = findViewById<EditText>(R.id.includeBlueSearchTitle_searchEdit).text.toString()
                clearList()
                getCustomerList()
            }
            false
        }
    }

    /**
     * The annotation lists the view ids that are routed to this handler.
     */
    @Event(value = [R.id.includeBlueSearchTitle_back, R.id.includeBlueSearchTitle_rightText, R.id.customerManage_empty])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeBlueSearchTitle_back -> finish()
            R.id.includeBlueSearchTitle_rightText -> goIntent(CustomerAddActivity::class.java)
            // Retries with the current keyword and page without clearing, since the empty view
            // only shows when nothing is loaded.
            R.id.customerManage_empty -> getCustomerList()
        }
    }

    private fun getCustomerList() {

        httpUtils.get("/base/client/queryAllClientList")
            .setParams("like", keyWord)
            .setParams("pageNum", (if (isLoadMore) pageNum + 1 else pageNum).toString())
            .setParams("pageSize", "10")
            .setLoading(LoadingDialog(context))
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String?) {
                    val customerListBean: CustomerListBean = JsonUtils.parseJson(data, CustomerListBean::class.java)
                    val customerDataList = customerListBean.resultObject.rows
                    if (notEmpty(customerDataList)) {
                        customerList.addAll(customerDataList)
                    }
                    // The empty view appears only for an empty first-page result, not when a later
                    // page comes back empty.
                    if (!isLoadMore && pageNum == 1 && isEmpty(customerDataList)) {
                        customerManage_empty.visibility = View.VISIBLE
                    } else {
                        customerManage_empty.visibility = View.GONE
                    }
                    setCustomerAdapter()

                    // records is the server's total count. With 10 records and 10 rows held, the
                    // footer switches to no-more-data; fewer rows held re-enables loading.
                    if (customerList.size >= customerListBean.resultObject.records) {
                        customerManage_refLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        customerManage_refLayout.resetNoMoreData()
                    }
                    if (isLoadMore) {
                        pageNum++
                    }
                }

                override fun onError(error: String?) {
                    super.onError(error)
                    // Only a failed request with no rows loaded shows the empty view and closes
                    // load-more; a failed later page keeps the rows and can be tried again.
                    if (isEmpty(customerList)) {
                        customerManage_empty.visibility = View.VISIBLE
                        customerManage_refLayout.finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Releases the guard in the load-more listener so another pull can start a
                    // request.
                    isLoadMore = false
                    customerManage_refLayout.finishLoadMore()
                    customerManage_refLayout.finishRefresh()
                }
            })
    }

    private fun setCustomerAdapter(){
        if (customerAdapter == null) {
            customerAdapter = CustomerAdapter(this@CustomerManageActivity, customerList)
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            customerManage_recycler.layoutManager = layoutManager
            customerManage_recycler.adapter = customerAdapter
        } else if (customerAdapter != null) {
            customerAdapter?.setList(customerList)
        }
    }

    private fun loadPtr() {
        customerManage_refLayout.setEnableAutoLoadMore(false)
        customerManage_refLayout.setEnableLoadMore(true)
        customerManage_refLayout.setOnRefreshListener {
            clearList()
            getCustomerList()
        }
        customerManage_refLayout.setOnLoadMoreListener {
            // Ignores a second pull while a load-more request is still pending.
            if (!isLoadMore) {
                isLoadMore = true
                getCustomerList()
            }
        }
    }

    private fun clearList() {
        isLoadMore = false
        pageNum = 1
        // Assigns a fresh list instead of clearing the old one, so the adapter keeps showing the
        // old rows until new data arrives.
        customerList = ArrayList()
    }

    /**
     * 接收通知
     *
     * @param message 参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        when (message.messageCode) {
            "refCustomerList" -> {
                clearList()
                getCustomerList()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on each return to the foreground, so registration is checked first.
        // Unregistering waits until onDestroy, so refresh events still arrive while the screen is
        // stopped.
        if (!EventBus.getDefault().isRegistered(this)) { //加上判断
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

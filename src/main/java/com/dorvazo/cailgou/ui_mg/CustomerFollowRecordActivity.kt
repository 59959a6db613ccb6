/*
 * Shows one customer's details and a paged list of follow-up records, with pull-to-refresh, manual
 * load-more and a button to add a record. initView reads customerID from the intent and starts two
 * independent requests: one fills the header and caches customerName, the other appends a page of
 * rows to recordList and updates the adapter. Paging runs on pageNum and isLoadMore: a load-more
 * requests pageNum+1 and advances pageNum only on success, while a refresh or a "refFollowRecord"
 * event resets both and starts a new list. The EventBus subscription is registered in onStart and
 * removed in onDestroy.
 */
package com.dorvazo.cailgou.ui_mg

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.CustomerFollowRecordAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.CustomerDetailData
import com.dorvazo.cailgou.bean.CustomerFollowRecordBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.OtherUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

class CustomerFollowRecordActivity : BaseActivity() {
    /**
     * True only while a load-more request is pending; it makes getCustomerRecordList ask for the
     * next page and is reset in onFinish.
     */
    private var isLoadMore = false
    private var recordAdapter: CustomerFollowRecordAdapter? = null
    /**
     * Stays empty until getCustomerData succeeds, and the add button does nothing while it is
     * empty.
     */
    private var customerID = ""
    private var customerName = ""
    /**
     * Accumulates rows across pages; clearList replaces it with a new list object instead of
     * clearing it, so the adapter must be handed the new list.
     */
    private var recordList= mutableListOf<CustomerFollowRecordBean.ResultObjectBean.RowsBean>()
    /**
     * One-based number of the last page loaded successfully.
     */
    private var pageNum = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_follow_record)
        initView()
    }

    private fun initView(){
        findViewById<TextView>(R.id.includeChoseShop_title).text = "跟进记录"
        findViewById<TextView>(R.id.includeChoseShop_title).setCompoundDrawables(null,null,null,null)
        findViewById<TextView>(R.id.includeChoseShop_rightText).text = "添加跟进"
        loadPtr()
        if(intent!=null){
            // customerID is required; the !! throws if the extra is missing.
            customerID = intent.getStringExtra("customerID")!!
            val isMineCustomer = intent.getBooleanExtra("isMineCustomer",false)
            getCustomerData()
            getCustomerRecordList()
            // The add-record text is made visible only for the user's own customers.
            if(isMineCustomer) {
                findViewById<TextView>(R.id.includeChoseShop_rightText).visibility = View.VISIBLE
            }
        }
    }

    //获取客户数据
    private fun getCustomerData(){
        httpUtils.get("/base/client/selectOneClientById")
            .setParams("id", customerID)
            .execute(object : HttpUtilsRequestCallBack(){
                override fun onError(error: String?) {
                    super.onError(error)

                }

                override fun onFinish() {
                    super.onFinish()

                }

                override fun onSucceed(data: String?) {
                    val customerDetailsBean = JsonUtils.parseJson(data, CustomerDetailData::class.java) as CustomerDetailData
                    // The header is filled only when both the bean and its resultObject are
                    // present; otherwise the fields keep their layout values.
                    if(notEmpty(customerDetailsBean)&&notEmpty(customerDetailsBean.resultObject)){
                        setCustomerData(customerDetailsBean.resultObject)
                    }
                }

            })
    }
    //设置客户数据
    private fun setCustomerData(detailsData: CustomerDetailData.ResultObjectBean){
        customerName = detailsData.clientName
        findViewById<TextView>(R.id.customerFollowRecord_customerName).text = detailsData.clientName
        findViewById<TextView>(R.id.customerFollowRecord_customerState).text = detailsData.clientCondition
        findViewById<TextView>(R.id.customerFollowRecord_customerState).setTextColor(ContextCompat.getColor(context, EnumUtils.customerTypeColor(detailsData.clientCondition)))
        findViewById<TextView>(R.id.customerFollowRecord_chargeName).text = detailsData.clientHeadname
        findViewById<TextView>(R.id.customerFollowRecord_chargePhone).text = OtherUtils.resetMobile(detailsData.clientHeadphone)
        findViewById<TextView>(R.id.customerFollowRecord_contactName).text = detailsData.clientContactName
        findViewById<TextView>(R.id.customerFollowRecord_contactPhone).text = OtherUtils.resetMobile(detailsData.clientContactPhone)
        // Province, city and area names are each followed by a space, then the street address is
        // added after one more space, e.g. "A", "B", empty, "D" gives "A B  D" with two spaces
        // before D.
        var addressName = ""
        if(notEmpty(detailsData.clientPname))
            addressName = detailsData.clientPname +" "
        if(notEmpty(detailsData.clientCname))
            addressName += detailsData.clientCname +" "
        if(notEmpty(detailsData.clientAname))
            addressName += detailsData.clientAname +" "
        if(notEmpty(detailsData.clientAddress)) {
            addressName += if (notEmpty(addressName)) " " + detailsData.clientAddress
            else detailsData.clientAddress
        }
        findViewById<TextView>(R.id.customerFollowRecord_addressDetail).text = addressName
    }

    //点击事件
    @Event(value = [R.id.includeChoseShop_back,R.id.includeChoseShop_rightText])
    private fun onClick(v: View){
        when (v.id) {
            R.id.includeChoseShop_back->{//返回
                finish()
            }
            R.id.includeChoseShop_rightText->{//添加跟进记录

                // Opening the add screen needs both the id and a loaded customer name.
                if(!isEmpty(customerID) && !isEmpty(customerName)) {
                    val intent = Intent(context, FollowRecordAddActivity::class.java)
                    intent.putExtra("customerID", customerID)
                    intent.putExtra("customerName", customerName)
                    startActivity(intent)
                }
            }
        }
    }

    //获取跟进记录
    private fun getCustomerRecordList(){
        val postDataOb = JSONObject()
        postDataOb["clientId"]=customerID
        // E.g. after page 2 has loaded, pageNum is 2 and a load-more asks for 3; on success
        // pageNum becomes 3, and on failure it stays 2 so a retry asks for 3 again.
        postDataOb["pageNum"]=if(isLoadMore)pageNum+1 else pageNum
        postDataOb["pageSize"] = "10"
        postDataOb["loginType"] = "App"
        httpUtils.post("/base/client/selectOneClientFollowList")
            .setPostData(postDataOb.toString())
            .execute(object:HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String?) {
                    val recordBean = JsonUtils.parseJson(data, CustomerFollowRecordBean::class.java) as CustomerFollowRecordBean
                    val recordListData = recordBean.resultObject.rows
                    // Rows are always appended; a refresh relies on clearList having emptied the
                    // list beforehand.
                    if(notEmpty(recordListData))recordList.addAll(recordListData)
                    setRecordAdapter()
                    // records is the server's total count; once the loaded rows reach it,
                    // load-more shows no more data, e.g. 23 records are done after pages 1 to 3
                    // hold 23 rows.
                    if(recordList.size>=recordBean.resultObject.records)findViewById<SmartRefreshLayout>(R.id.customerFollowRecord_refLayout).finishLoadMoreWithNoMoreData()
                    else findViewById<SmartRefreshLayout>(R.id.customerFollowRecord_refLayout).resetNoMoreData()
                    // pageNum moves forward only after a successful load-more, keeping it equal to
                    // the last page received.
                    if(isLoadMore) pageNum++
                    findViewById<TextView>(R.id.customerFollowRecord_contactTime).text = recordBean.resultObject.records.toString()+"次"
                }

                override fun onFinish() {
                    super.onFinish()
                    // Clears the pending flag and stops both the refresh and load-more indicators,
                    // whichever one started this request.
                    isLoadMore = false
                    findViewById<SmartRefreshLayout>(R.id.customerFollowRecord_refLayout).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.customerFollowRecord_refLayout).finishRefresh()
                }

                override fun onError(error: String?) {
                    super.onError(error)
                    // After a failure with no rows loaded, load-more stays off until a successful
                    // response calls resetNoMoreData, e.g. after a refresh.
                    if (isEmpty(recordList)) findViewById<SmartRefreshLayout>(R.id.customerFollowRecord_refLayout).finishLoadMoreWithNoMoreData()
                }
            } )

    }

    //设置跟进记录列表
    private fun setRecordAdapter(){
        // The first call creates the adapter and sets up the RecyclerView; later calls pass the
        // current list through setList, which is needed because clearList swaps in a new list
        // object.
        if(recordAdapter==null) {
            recordAdapter = CustomerFollowRecordAdapter(this, recordList)
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            findViewById<RecyclerView>(R.id.customerFollowRecord_recordRecycler).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.customerFollowRecord_recordRecycler).adapter = recordAdapter
            findViewById<RecyclerView>(R.id.customerFollowRecord_recordRecycler).isNestedScrollingEnabled = false
        }else if(recordAdapter != null) {
            recordAdapter!!.setList(recordList)
        }

    }

    //加载下拉刷新控件
    private fun loadPtr() {
        // Auto load-more is off, so the next page loads only when the user pulls up.
        findViewById<SmartRefreshLayout>(R.id.customerFollowRecord_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.customerFollowRecord_refLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.customerFollowRecord_refLayout).setOnRefreshListener{
            // A refresh reloads both the header and the first page of records.
            clearList()
            getCustomerData()
            getCustomerRecordList()
        }
        findViewById<SmartRefreshLayout>(R.id.customerFollowRecord_refLayout).setOnLoadMoreListener{
            // Extra pull-ups are ignored while a load-more request is still pending.
            if (!isLoadMore) {
                isLoadMore = true
                getCustomerRecordList()
            }
        }
    }

    //清空数据，刷新列表
    private fun clearList(){
        isLoadMore = false
        pageNum = 1
        recordList= mutableListOf<CustomerFollowRecordBean.ResultObjectBean.RowsBean>()
    }

    // 添加监听,刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Only "refFollowRecord" is handled; it reloads the records from page 1 but does not fetch
        // the header again.
        if(message.messageCode == "refFollowRecord") {
            clearList()
            getCustomerRecordList()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen returns to the foreground, and EventBus throws if a
        // subscriber registers twice; registration lasts until onDestroy, so events that arrive
        // while the screen is stopped are still handled.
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

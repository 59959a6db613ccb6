/*
 * Shows a paged, searchable list of suppliers and returns the tapped supplier's id and name to the
 * caller. onCreate sets up the views and loads the first page. getSupplier posts the search and
 * appends each page to supplierList, and setSupplierAdapter feeds that list to the inner
 * SupplierAdapter. Search and pull-to-refresh call reSetList before fetching, while pulling up
 * loads the next page. The paging fields pageNum, isLoadMore and supplierList are shared by these
 * paths and are reset together.
 */
package com.dorvazo.cailgou.ui_mg

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.SupplierBean
import com.dorvazo.cailgou.bean.SupplierBean.ResultObjectBean.ListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.xutils.view.annotation.Event

class ChoseSupplierActivity : BaseActivity() {
    private var supplierList: MutableList<SupplierBean.ResultObjectBean.ListBean> = ArrayList()
    private var supplierAdapter: SupplierAdapter? = null
    private var keyWord = ""
    private var pageNum = 1
    /**
     * True only while a load-more request is pending; it switches the requested page to pageNum +
     * 1.
     */
    private var isLoadMore = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chose_supplier)
        setStatusBarColor(this)
        initView()
        // The first page is fetched with the loading indicator once the views and listeners exist.
        getSupplier(true)
    }

    private fun getSupplier(showLoading: Boolean) {
        httpUtils?.post("/base/baseSupplier/supplierList")!!
                .showLoading(showLoading)
                .setParams("supplierName", keyWord)
                .setParams("pageNum", (if (isLoadMore) pageNum + 1 else pageNum).toString())
                .setParams("pageSize", "10")
                .setParams("status", "1")
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onFinish() {
                        super.onFinish()
                        // The flag is reset at the end of every request; onSucceed still needs it
                        // to decide whether to advance pageNum.
                        isLoadMore = false
                        findViewById<SmartRefreshLayout>(R.id.choseSupplier_refLayout).finishLoadMore()
                        findViewById<SmartRefreshLayout>(R.id.choseSupplier_refLayout).finishRefresh()
                    }

                    override fun onError(error: String) {
                        super.onError(error)
                        // A failed request keeps any rows already listed; only when none are shown
                        // does it show the empty view and stop load-more.
                        if (supplierList.isEmpty()) {
                            findViewById<DrawableCenterTopTextView>(R.id.choseSupplier_empty).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.choseSupplier_refLayout).finishLoadMoreWithNoMoreData()
                        }
                    }

                    override fun onSucceed(data: String) {
                        val supplierBean = JsonUtils.parseJson(data, SupplierBean::class.java)
                        val supplierData = supplierBean.resultObject.list
                        if (notEmpty(supplierData)) supplierList.addAll(supplierData)
                        // The empty view is only for a first page that came back empty, not for an
                        // empty load-more page.
                        if (pageNum == 1 && !isLoadMore && isEmpty(supplierData)) {
                            findViewById<DrawableCenterTopTextView>(R.id.choseSupplier_empty).visibility = View.VISIBLE
                        } else {
                            findViewById<DrawableCenterTopTextView>(R.id.choseSupplier_empty).visibility = View.GONE
                        }
                        setSupplierAdapter()
                        // Load-more stays enabled while the collected count is below the
                        // response's size value and is switched off once it reaches it.
                        if (supplierList.size >= supplierBean.resultObject.size) {
                            findViewById<SmartRefreshLayout>(R.id.choseSupplier_refLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.choseSupplier_refLayout).resetNoMoreData()
                        }
                        // pageNum only advances after a load-more page arrives, so a failed
                        // load-more requests the same page again.
                        if (isLoadMore)
                            pageNum++
                    }
                })
    }

    private fun setSupplierAdapter() {
        if (supplierAdapter == null) {
            // The adapter is built once around supplierList. Later calls hand it the current list
            // with setList, because reSetList assigns a new list.
            supplierAdapter = SupplierAdapter(supplierList)
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.choseSupplierRecycler).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.choseSupplierRecycler).adapter = supplierAdapter
            supplierAdapter!!.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                val intent = Intent()
                // position indexes the adapter's own data, which matches the rows on screen.
                val bean = supplierAdapter!!.getItem(position)
                // The caller reads the supplier's id and name from "inComId" and "inComName" with
                // RESULT_OK.
                intent.putExtra("inComId", bean.id)
                intent.putExtra("inComName", bean.supplierName)
                setResult(RESULT_OK, intent)
                finish()
            }
        } else supplierAdapter!!.setList(supplierList)
    }

    @Event(value = [R.id.includeTitle_back])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> finish()
        }
    }

    private fun initView() {
        loadPtr()
        findViewById<TextView>(R.id.includeTitle_title).text = "选择供货单位"
        findViewById<EditText>(R.id.choseSupplier_searchEdit).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyWord = findViewById<EditText>(R.id.choseSupplier_searchEdit).text.toString()
                // A new search clears paging and the list, so results for the old keyword are
                // discarded. Returning false below leaves the default editor action handling in
                // place.
                reSetList()
                getSupplier(true)
            }
            false
        }
    }

    private fun loadPtr() {
        // Loading more needs an explicit pull; reaching the end of the list does not trigger it.
        findViewById<SmartRefreshLayout>(R.id.choseSupplier_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.choseSupplier_refLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.choseSupplier_refLayout).setOnRefreshListener(OnRefreshListener { refreshLayout ->
            reSetList()
            getSupplier(false)
        })
        findViewById<SmartRefreshLayout>(R.id.choseSupplier_refLayout).setOnLoadMoreListener(OnLoadMoreListener {
            // Ignores a new load-more while the previous one is still pending.
            if (!isLoadMore) {
                isLoadMore = true
                getSupplier(false)
            }
        })
    }

    /**
     * Used by both search and refresh, so the next response starts a fresh list at page 1.
     */
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        supplierList = ArrayList()
    }

    /**
     * The list is cast to MutableList for the base adapter, so callers must pass a mutable list
     * such as the ArrayList kept in supplierList.
     */
    private inner class SupplierAdapter(data: List<SupplierBean.ResultObjectBean.ListBean>) : BaseQuickAdapter<ListBean, BaseViewHolder>(R.layout.item_chose_supplier, data as MutableList<ListBean>) {
        /**
         * Each row shows the supplier's name, contact person and mobile number.
         */
        override fun convert(holder: BaseViewHolder, bean: ListBean) {
            holder.setText(R.id.itemChoseSupplier_Name, bean.supplierName)
            holder.setText(R.id.itemChoseSupplier_contacts, bean.contact)
            holder.setText(R.id.itemChoseSupplier_contactMobile, bean.mobileNumber)
        }
    }
}

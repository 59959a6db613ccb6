/*
 * Shows the buyer's saved shipping addresses in a pull-to-refresh list and returns the tapped one
 * to the caller as an activity result. Startup reads buyerMid from the intent and requests the
 * list, and each pull-down repeats that request. Every successful response replaces addressList
 * and goes through setAddressAdapter, which builds the adapter and tap handler on the first call
 * and only swaps the data on later calls.
 */
package com.dorvazo.cailgou.ui_mg

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.AddressListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.loading.LoadingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import org.xutils.view.annotation.Event

class SelectMerchantAddressActivity : BaseActivity() {

    /**
     * Sent as the only field of the address request; pull-to-refresh refuses to request while it
     * is empty.
     */
    private var buyerMid: String? = ""
    private var addressAdapter : ShopAddressAdapter? = null
    /**
     * Replaced, not changed in place, by each response; the tap handler reads this field at tap
     * time, so it uses the same list most recently given to the adapter.
     */
    private var addressList: MutableList<AddressListBean.ResultObjectBean> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_merchant_address)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "选择收货地址"
        // Refresh listeners are attached before the first request, so that request's onFinish has
        // a configured layout to stop.
        loadPtr()

        if (intent != null){
            buyerMid = intent.getStringExtra("buyerMid")
            getAddressData()
        }
    }

    @Event(value = [R.id.includeTitle_back])
    private fun onClick(v: View) {
        if (v.id == R.id.includeTitle_back){
            this.finish()
        }
    }

    /*
    获取收货地址
     */
    private fun getAddressData(){
        val dataOb = JSONObject()
        dataOb["buyerMid"] = buyerMid
        httpUtils.post("/centerCore/shoppingCart/selectAllAddress")
            .setLoading(LoadingDialog(context))
            .setPostData(dataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                // Stops the refresh spinner after every request, whether it ended in success or
                // not.
                override fun onFinish() {
                    super.onFinish()
                    findViewById<SmartRefreshLayout>(R.id.selectAddress_refLayout).finishRefresh()
                }

                override fun onSucceed(data: String?) {
                    val addressListBean = JsonUtils.parseJson(data, AddressListBean::class.java)
                    // Reassigns the whole list before the adapter is touched.
                    addressList = addressListBean.resultObject
                    setAddressAdapter()
                }
            })
    }

    private fun setAddressAdapter(){
        if (addressAdapter == null){
            addressAdapter = ShopAddressAdapter(addressList)
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.selectAddress_recycler).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.selectAddress_recycler).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.selectAddress_recycler).adapter = addressAdapter

            // Installed once, on the first response.
            addressAdapter?.setOnItemClickListener { adapter, view, position ->
                if (isEmpty(addressList[position].addressContactName) || isEmpty(addressList[position].addressContactPhone)){
                    toast("收货人信息获取失败")
                }else{
                    val intent = Intent()
                    //收货地址
                    val provinceName = addressList[position].addressPname
                    val cityName = addressList[position].addressCname
                    val areaName = addressList[position].addressAname
                    val addressDetails = addressList[position].addressDetail

                    intent.putExtra("addressID", addressList[position].id)
                    intent.putExtra("userName", addressList[position].addressContactName)
                    intent.putExtra("userMobile", addressList[position].addressContactPhone)
                    // Province, city and area are joined with no separator and a single space
                    // precedes the detail, for example parts "A", "B", "C" and detail "D" give
                    // "ABC D"; a null part appears as the text null.
                    intent.putExtra("addressDetail", "" + provinceName + cityName + areaName + " " + addressDetails)
                    // The caller receives addressID, userName, userMobile and addressDetail with
                    // RESULT_OK.
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }else{
            // Later responses reuse the adapter, so the layout manager and tap listener are not
            // set again.
            addressAdapter?.setList(addressList)
        }
    }

    /*
    下拉刷新
     */
    private fun loadPtr() {
        // Only pull-down refresh is used; loading more is turned off.
        findViewById<SmartRefreshLayout>(R.id.selectAddress_refLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.selectAddress_refLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.selectAddress_refLayout).setOnRefreshListener { refreshLayout: RefreshLayout ->
            if (isEmpty(buyerMid)){
                toast("用户获取失败")
                // Returns without a request, so onFinish does not run for this pull.
                return@setOnRefreshListener
            }
            getAddressData()
        }
    }

    /*
    收货地址适配器
     */
    private inner class ShopAddressAdapter(data: MutableList<AddressListBean.ResultObjectBean>) : BaseQuickAdapter<AddressListBean.ResultObjectBean, BaseViewHolder>(R.layout.item_shop_address, data) {
        override fun convert(holder: BaseViewHolder, bean: AddressListBean.ResultObjectBean) {
            holder.setText(R.id.itemShopAddress_name, bean.addressContactName)
            holder.setText(R.id.itemShopAddress_mobile, bean.addressContactPhone)
            // Edit, delete and the default label are hidden on every bind, so a recycled row never
            // keeps a label from an earlier item.
            holder.setGone(R.id.itemShopAddress_edit, true)
            holder.setGone(R.id.itemShopAddress_delete, true)
            holder.setGone(R.id.itemShopAddress_defaultText, true)
            val addressStr = bean.addressPname + bean.addressCname + bean.addressAname + " " + bean.addressDetail
            holder.setText(R.id.itemShopAddress_address, addressStr)
            // Only the exact value "Y" marks an address as default and brings its label back.
            if (bean.addressIsDefault == "Y")holder.setGone(R.id.itemShopAddress_defaultText, false)
        }

    }
}

/*
 * Shows the buyer's saved delivery addresses in a pull-to-refresh list and lets the user add,
 * edit, delete or, in select mode, pick one. initView reads isSelect and buyerMid from the intent
 * and calls getAddressData, which posts buyerMid, replaces addressList and then calls
 * setAddressAdapter. A refresh, a finished delete and an OK result from AddAddressActivity all run
 * that same load again. setAddressAdapter builds the adapter and its listeners once and on later
 * loads only hands it the new list, so the click handlers read addressList at click time.
 */
package com.dorvazo.cailgou.ui_mc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.AddressListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_public.AddAddressActivity
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.weight.loading.LoadingDialog

import kotlinx.android.synthetic.main.activity_personal_address.*

import org.xutils.view.annotation.Event

class PersonalAddressActivity : BaseActivity() {
    private var addressAdapter: ShopAddressAdapter? = null
    /**
     * When true, tapping a row returns that address to the caller. It is read once in initView.
     */
    private var isSelect = false
    private var buyerMid = ""
    /**
     * Shared by the add and edit launches, so onActivityResult reloads after either one returns
     * RESULT_OK.
     */
    private val REQUEST_REF_DATA = 1001
    /**
     * Each load replaces this list rather than changing it, and the handlers index it by adapter
     * position, so it must match what the adapter shows.
     */
    private var addressList = mutableListOf<AddressListBean.ResultObjectBean>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_address)
        setStatusBarColor(this@PersonalAddressActivity)
        initView()
    }

    @Event(value = [R.id.includeTitle_back, R.id.address_addBtn])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> finish()
            R.id.address_addBtn -> {
                // Only buyerMid is passed here; a RESULT_OK return reloads the list through
                // onActivityResult.
                goIntentResult(AddAddressActivity::class.java, REQUEST_REF_DATA, "buyerMid", buyerMid)
            }
        }
    }

    private fun initView() {
        includeTitle_title.text = "收货地址"
        // Sets up the refresh layout before the first request, whose onFinish calls finishRefresh
        // on it.
        loadPtr()
        if (intent != null) {
            isSelect = intent.getBooleanExtra("isSelect", false)
            // The !! throws if the "buyerMid" extra is missing, so callers must always pass it.
            buyerMid = intent.getStringExtra("buyerMid")!!
            getAddressData()
        }
    }

    fun getAddressData() {
        var dataOb = JSONObject()
        dataOb.put("buyerMid", buyerMid)
        httpUtils.post("/centerCore/shoppingCart/selectAllAddress")
            .setPostData(dataOb.toString())
            .setLoading(LoadingDialog(context))
            .execute(object : HttpUtilsRequestCallBack() {

                override fun onFinish() {
                    super.onFinish()
                    // Stops the refresh indicator whether the load came from a pull or from a
                    // direct call.
                    address_refLayout.finishRefresh()
                }

                override fun onError(error: String) {
                    super.onError(error)
                    // On error only the empty view is shown; addressList and the adapter keep
                    // their previous rows.
                    address_emptyLayout.visibility = View.VISIBLE
                }

                override fun onSucceed(data: String) {
                    val addressListBean = JsonUtils.parseJson(data, AddressListBean::class.java)
                    // An empty or missing result becomes a new empty list, so the adapter is
                    // cleared instead of keeping stale rows.
                    if (notEmpty(addressListBean.resultObject)) {
                        addressList = addressListBean.resultObject
                        address_emptyLayout.visibility = View.GONE
                    } else {
                        addressList = mutableListOf()
                        address_emptyLayout.visibility = View.VISIBLE
                    }
                    // Runs on both branches so that the rows and the add button follow the latest
                    // result.
                    setAddressAdapter()
                }
            })
    }

    private fun setAddressAdapter() {
        // With 10 or more addresses the add button is hidden; for example, 9 keeps it and 10 hides
        // it.
        if (addressList.size >= 10) {
            address_addBtn.visibility = View.GONE
        } else {
            address_addBtn.visibility = View.VISIBLE
        }
        // Listeners are attached only on this first call; later loads go to setList below.
        if (addressAdapter == null) {
            addressAdapter = ShopAddressAdapter(addressList)
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            address_recycler.layoutManager = layoutManager
            address_recycler.isNestedScrollingEnabled = false
            address_recycler.adapter = addressAdapter
            if (isSelect) {
                // Registered only in select mode. It returns the tapped address as JSON under
                // "addressJson" with RESULT_OK and closes the screen.
                addressAdapter?.setOnItemClickListener { adapter, view, position ->
                    var intent = Intent()
                    intent.putExtra("addressJson", JsonUtils.Object2Json(addressList[position]))
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }
            }

            // Both child views must be registered, or the child click listener never fires for
            // them.
            addressAdapter?.addChildClickViewIds(R.id.itemShopAddress_edit, R.id.itemShopAddress_delete)
            addressAdapter?.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.itemShopAddress_edit -> {
                        var intent = Intent(context, AddAddressActivity::class.java)
                        // Edit reuses AddAddressActivity with the isEdit flag and the row's JSON,
                        // under the same request code, so a saved edit reloads the list.
                        intent.putExtra("isEdit", true)
                        intent.putExtra("buyerMid", buyerMid)
                        intent.putExtra("jsonData", JsonUtils.Object2Json(addressList[position]))
                        startActivityForResult(intent, REQUEST_REF_DATA)
                    }
                    R.id.itemShopAddress_delete -> {
                        DialogUtils.twoDialog(context as Activity, "删除地址", "确定删除该收货地址?", "确定", "取消", object : DialogUtils.ButtomCallBack {
                            override fun min() {}
                            // Only left() sends the delete; min() and right() do nothing.
                            override fun left() {
                                var jsonData = JSONArray()
                                // The endpoint takes a JSON array of ids; here it holds the single
                                // id of the tapped row.
                                jsonData.add(addressList[position].id)
                                httpUtils.post("/centerCore/shoppingCart/deleteAddress")
                                    .setPostData(jsonData.toString())
                                    .setLoading(LoadingDialog(context))
                                    .execute(object : HttpUtilsRequestCallBack() {
                                        override fun onSucceed(data: String) {
                                            toast("删除成功")
                                            // Reloading updates both the rows and the add button's
                                            // visibility after the count drops.
                                            getAddressData()
                                        }
                                    })
                            }

                            override fun right() {}
                        })
                    }
                }
            }


        } else {
            // Swaps the new list into the existing adapter, so the listeners set above are kept.
            addressAdapter?.setList(addressList)
        }


    }

    private fun loadPtr() {
        // Loading more is turned off, so the list changes only through pull-to-refresh or a direct
        // reload.
        address_refLayout.setEnableAutoLoadMore(false)
        address_refLayout.setEnableLoadMore(false)
        address_refLayout.setOnRefreshListener { getAddressData() }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only after an add or edit that reported RESULT_OK.
        if (requestCode == REQUEST_REF_DATA && resultCode == Activity.RESULT_OK) {
            getAddressData()
        }
    }


    /**
     * The cast needs a MutableList, which holds here because addressList is always built as one.
     */
    private inner class ShopAddressAdapter(data: List<AddressListBean.ResultObjectBean>) : BaseQuickAdapter<AddressListBean.ResultObjectBean, BaseViewHolder>(R.layout.item_shop_address, data as MutableList<AddressListBean.ResultObjectBean>) {
        override fun convert(holder: BaseViewHolder, bean: AddressListBean.ResultObjectBean) {
            // Each bind first shows delete and edit and hides the default label, because a
            // recycled holder may keep a default row's state.
            holder.setGone(R.id.itemShopAddress_delete, false)
            holder.setGone(R.id.itemShopAddress_edit, false)
                .setText(R.id.itemShopAddress_name, bean.addressContactName)
                .setText(R.id.itemShopAddress_mobile, bean.addressContactPhone)
                .setVisible(R.id.itemShopAddress_defaultText, false)
            // Example: Pname "A", Cname "B", Aname "C", detail "No.5" gives "ABC No.5". There is a
            // space only before the detail.
            val addressStr = (bean.addressPname
                    + bean.addressCname
                    + bean.addressAname + " "
                    + bean.addressDetail)
            holder.setText(R.id.itemShopAddress_address, addressStr)
            // A default address ("Y") hides its delete button and shows the default label.
            if (bean.addressIsDefault == "Y") {
                holder.setGone(R.id.itemShopAddress_delete, true)
                holder.setVisible(R.id.itemShopAddress_defaultText, true)
            }
        }
    }
}

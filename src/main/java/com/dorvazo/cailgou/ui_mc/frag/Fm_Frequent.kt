/*
 * Shows the shop's frequently bought products as a paged list under a search bar, with
 * pull-to-refresh and manual load-more. initView sizes the status-bar spacer, sets up the refresh
 * layout in loadPtr and fetches the first page. getFrequentPurchase posts shopId, the page number
 * and a page size of 20. Its callback appends rows to frequentProductList, updates the adapter
 * through setProductAdapter and sets the empty view and the no-more-data state. isLoadMore and
 * pageNum are shared by the refresh listeners and the callback, and both refresh and an EventBus
 * message reset them with reSetList before fetching page one again.
 */
package com.dorvazo.cailgou.ui_mc.frag

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.ProductMultipleLayoutAdapter
import com.dorvazo.cailgou.app.BaseFragment
import com.dorvazo.cailgou.bean.BaseProductBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mc.MerchantSearchActivity
import com.dorvazo.cailgou.ui_public.CaptureActivity
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.utils.StatusBarColor
import com.dorvazo.cailgou.utils.StatusBarUtil
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

class Fm_Frequent : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fm_purchase
    }

    /**
     * Each time the fragment is shown again after being hidden, the host activity's status bar is
     * set back to white; hiding leaves the status bar unchanged.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden) {
            activity.setStatusBarColor(activity, StatusBarColor.COLOR_WHITE)
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // onHiddenChanged is only called on later show and hide changes, so it is called here
        // directly to apply the white status bar on first display.
        onHiddenChanged(false)
        loadPtr()
        getFrequentPurchase(true)

        // The spacer at the top is stretched to the status bar's height so the content starts
        // below it; its layout params must be LinearLayout ones or the cast fails.
        val statusBarViewLayouP = this.view!!.findViewById<TextView>(R.id.fmPurchase_statusBarView).layoutParams as LinearLayout.LayoutParams
        statusBarViewLayouP.height = StatusBarUtil.getStatusBarHeight(context)
        this.view!!.findViewById<TextView>(R.id.fmPurchase_statusBarView).layoutParams = statusBarViewLayouP
    }

    /**
     * xUtils binds this handler to the scan button, the search button and the search text; the
     * search button and the text both open the same search screen.
     */
    @Event(R.id.includeMerchantSearch_scanBtn, R.id.includeMerchantSearch_searchBtn, R.id.includeMerchantSearch_text)
    private fun onClick(view: View) {
        when(view.id) {
            R.id.includeMerchantSearch_scanBtn -> {
                goCapture()
            }
            R.id.includeMerchantSearch_searchBtn, R.id.includeMerchantSearch_text -> {
                val searchIntent = Intent(context, MerchantSearchActivity::class.java)
                // The search text view is the shared element, paired with the target screen by the
                // transition name "searchBtn"; context must be an Activity for the cast.
                val ad = ActivityOptionsCompat.makeSceneTransitionAnimation(context as Activity, requireView().findViewById(R.id.includeMerchantSearch_text),
                    "searchBtn")
                context.startActivity(searchIntent, ad.toBundle())
            }
        }
    }

    private fun goCapture() {
        // The loading dialog stays up while the camera permission is requested, and each of the
        // three listener outcomes dismisses it.
        activity.loadingDialog.show()
        PermissionUtils(context).showSinglePermission("访问相机", Manifest.permission.CAMERA, object : PermissionUtils.OnPermissionListener {
            override fun agree() {
                activity.loadingDialog.dismiss()
                val intent = Intent(activity, CaptureActivity::class.java)
                intent.putExtra("KEY_REQUEST_TYPE", "request_shop_cart")
                startActivity(intent)
            }

            override fun cancel() {
                activity.loadingDialog.dismiss()
                toast("请授予扫码必要的权限")
            }

            override fun finish() {
                activity.loadingDialog.dismiss()
            }
        })
    }

    /**
     * isLoadMore is true while a load-more request is pending; pageNum is the last page already
     * merged into frequentProductList.
     */
    private var isLoadMore = false
    private var pageNum = 1
    private var productAdapter: ProductMultipleLayoutAdapter? = null
    private var frequentProductList: MutableList<BaseProductBean.ResultObjectBean.RowsBean> = mutableListOf()
    private fun getFrequentPurchase(loading: Boolean) {
        val postDataOb = JSONObject()
        postDataOb["shopId"] = activity.app.shopID
        // Load-more asks for the page after the last merged one, while the first load and refresh
        // ask for pageNum itself, which is 1 after reSetList. Example: with pageNum 2, load-more
        // posts 3, and pageNum becomes 3 only when that page succeeds, so a failed page is asked
        // for again.
        postDataOb["pageNum"] = if(isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = 20

        activity.httpUtils.post("/centerCore/mchAlwaysBuyProduct/getAlwaysBuyProPage")
                .setPostData(postDataOb.toString()).showLoading(loading)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onError(error: String) {
                        super.onError(error)
                        // Only an error with no rows loaded shows the empty view and closes load-more. A
                        // failed later page keeps the rows, and load-more can try it again.
                        if (frequentProductList.isEmpty()) {
                            view?.findViewById<DrawableCenterTopTextView>(R.id.fmPurchase_emptyLayout)?.visibility = View.VISIBLE
                            view?.findViewById<SmartRefreshLayout>(R.id.fmPurchase_refLayout)?.finishLoadMoreWithNoMoreData()
                        }
                    }

                    override fun onSucceed(data: String) {
                        val productBean = JsonUtils.parseJson(data, BaseProductBean::class.java) as BaseProductBean
                        val productDataList = productBean.resultObject.rows

                        // Only an empty first page, fetched without load-more, shows the empty
                        // view; an empty later page hides it.
                        if(!isLoadMore && pageNum == 1 && isEmpty(productDataList)) {
                            //暂无数据显示
                            view?.findViewById<DrawableCenterTopTextView>(R.id.fmPurchase_emptyLayout)?.visibility = View.VISIBLE
                        } else {
                            view?.findViewById<DrawableCenterTopTextView>(R.id.fmPurchase_emptyLayout)?.visibility = View.GONE
                        }

                        if(notEmpty(productDataList)) {
                            frequentProductList.addAll(productDataList)
                        }

                        setProductAdapter()
                        // records is the server's total count, and load-more closes once the
                        // merged list reaches it. Example: 45 records at 20 per page close after
                        // the third page, when the list holds 20, 40 and then 45 rows.
                        if (frequentProductList.size >= productBean.resultObject.records) {
                            //暂无更多数据
                            view?.findViewById<SmartRefreshLayout>(R.id.fmPurchase_refLayout)?.finishLoadMoreWithNoMoreData()
                        } else {
                            view?.findViewById<SmartRefreshLayout>(R.id.fmPurchase_refLayout)?.resetNoMoreData()
                        }
                        // Only a successful load-more page advances pageNum, so the first load and
                        // refresh leave it at 1.
                        if (isLoadMore)
                            pageNum++

                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Clearing the flag lets the load-more listener start another request, and
                        // both the refresh and load-more indicators are stopped.
                        isLoadMore = false
                        view?.findViewById<SmartRefreshLayout>(R.id.fmPurchase_refLayout)?.finishLoadMore()
                        view?.findViewById<SmartRefreshLayout>(R.id.fmPurchase_refLayout)?.finishRefresh()
                    }
                })
    }

    private fun setProductAdapter() {
        // The first result creates the adapter over frequentProductList and attaches it with a
        // vertical layout manager. Later results pass the current list to refreshItem, and after
        // reSetList that is a new list object.
        if (productAdapter == null) {
            productAdapter = ProductMultipleLayoutAdapter(activity, frequentProductList)
            val productManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            view!!.findViewById<RecyclerView>(R.id.fmPurchaseRecycler).layoutManager = productManager
            view!!.findViewById<RecyclerView>(R.id.fmPurchaseRecycler).adapter = productAdapter
        } else {
            productAdapter?.refreshItem(frequentProductList)
        }
    }

    private fun loadPtr() {
        // Auto load-more is off, so a page is requested only when the user pulls up; the
        // isLoadMore check drops a pull while a request is still pending.
        view!!.findViewById<SmartRefreshLayout>(R.id.fmPurchase_refLayout).setEnableAutoLoadMore(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.fmPurchase_refLayout).setEnableLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.fmPurchase_refLayout).setOnRefreshListener {
            reSetList()
            getFrequentPurchase(false)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.fmPurchase_refLayout).setOnLoadMoreListener {
            if (!isLoadMore) {
                isLoadMore = true
                getFrequentPurchase(false)
            }
        }
    }


    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        frequentProductList = mutableListOf()
    }

    /**
     * Any screen can post an EventMessage with code "refFrequentPurchase" and isRequest set to
     * reload the list from page 1 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        if(message.messageCode == "refFrequentPurchase") {
            if(message.isRequest) {
                reSetList()
                getFrequentPurchase(false)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered check stops repeated onStart calls from registering twice; the
        // registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}

/*
 * Lists the products of one banner, with pull-to-refresh, manual load-more, and a switch between a
 * list and a two-column grid. initView reads the banner id, name and optional image from the
 * intent, sets up the refresh layout and requests the first page. Each successful response appends
 * rows to productList, then creates or refreshes the adapter. It also compares the row count with
 * records to decide whether more pages remain. isLoadMore and pageNum are shared by the listeners
 * and the callbacks: load-more asks for pageNum+1 and advances pageNum only on success, while
 * refresh resets both and starts a new list.
 */
package com.dorvazo.cailgou.ui_mc

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.ProductMultipleLayoutAdapter
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BaseProductBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils

import kotlinx.android.synthetic.main.activity_banner_details.*

import org.xutils.view.annotation.Event

class BannerDetailsActivity : BaseActivity() {
    //适配器
    private var productAdapter: ProductMultipleLayoutAdapter? = null
    //样式
    private var isGrid = false
    /**
     * Both managers are built once in initView. Toggling only swaps which one the RecyclerView
     * uses.
     */
    private lateinit var linearManager: LinearLayoutManager
    private lateinit var gridManager: GridLayoutManager
    //加载更多
    private var isLoadMore = false
    /**
     * The last page that loaded successfully, not the page currently being requested.
     */
    private var pageNum = 1
    private var bannerID = ""
    /**
     * Holds every row loaded so far. reSetList replaces this object, so the adapter only sees the
     * new list after setProductAdapter passes it to refreshItem.
     */
    private var productList: MutableList<BaseProductBean.ResultObjectBean.RowsBean> = ArrayList()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_banner_details)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        loadPtr()
        includeTitle_rightImage.visibility = View.VISIBLE
        linearManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        gridManager = GridLayoutManager(context,2)
        //顶部 Banner 信息
        if (notEmpty(intent)){
            // The !! throws if the launcher leaves out bannerID or bannerName.
            bannerID = intent.getStringExtra("bannerID")!!
            val bannerName = intent.getStringExtra("bannerName")!!
            includeTitle_title.text = bannerName
            //请求广告位详情
            getBannerDetails(true)
            if (notEmpty(intent.getStringExtra("bannerImage"))){
                val bannerImage = intent.getStringExtra("bannerImage")!!
                bannerDetails_titleImage.visibility = View.VISIBLE
                Glide.with(context).load(AppConfig.qiUrl(bannerImage))
                    .apply(RequestOptions().placeholder(R.drawable.icon_empty_billboard).error(R.drawable.icon_empty_billboard)).into(bannerDetails_titleImage)
            }

        }

    }

    @Event(R.id.includeTitle_back, R.id.includeTitle_rightImage)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> finish()
            // The adapter is still null until the first response arrives. In that case only the
            // flag and the layout manager change, and setProductAdapter applies isGrid when it
            // creates the adapter.
            R.id.includeTitle_rightImage -> if (isGrid) {
                isGrid = false
                includeTitle_rightImage.setImageResource(R.drawable.icon_list_linear)
                if (productAdapter!=null){
                    productAdapter!!.setItemViewType(ProductMultipleLayoutAdapter.TYPE_LINEAR)
                }
                bannerDetails_recycler.layoutManager = linearManager
            } else {
                isGrid = true
                includeTitle_rightImage.setImageResource(R.drawable.icon_list_grid)
                if (productAdapter!=null){
                    productAdapter!!.setItemViewType(ProductMultipleLayoutAdapter.TYPE_GRID)
                }
                bannerDetails_recycler.layoutManager = gridManager
            }
            else -> {
            }
        }
    }
    //--------------------------------------------------------------// 广告位详情 //-----------------------------------------------------

    /**
     * 查询广告位详情
     */
    private fun getBannerDetails(loadingShow:Boolean) {
        // With pageNum 3 and isLoadMore true, page 4 is requested. pageNum becomes 4 only in
        // onSucceed.
        httpUtils.get("/centerCore/bannerInfo/queryProductPageByBannerId")
            .setParams("pageNum", (if (isLoadMore) pageNum+1 else pageNum).toString())
            .setParams("pageSize", "20")
            .setParams("bannerId", bannerID)
            .setParams("shopId",app.getShopID())
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String?) {
                    val productBean = JsonUtils.parseJson(data, BaseProductBean::class.java) as BaseProductBean
                    val productDataList = productBean.resultObject.rows
                    // The empty view appears only when the first page of a fresh load returns no
                    // rows. An empty later page hides it.
                    if (!isLoadMore && pageNum == 1 && isEmpty(productDataList)) {
                        bannerDetails_empty.visibility = View.VISIBLE
                    } else {
                        bannerDetails_empty.visibility = View.GONE
                    }
                    if (notEmpty(productDataList)) {
                        productList.addAll(productDataList)
                    }
                    setProductAdapter()
                    // records is compared as the total row count. For example, 40 rows held
                    // against 40 records closes load-more, while 20 against 40 reopens it.
                    if(productList.size >= productBean.resultObject.records){
                        bannerDetails_refLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        bannerDetails_refLayout.resetNoMoreData()
                    }
                    // Advancing only after success means a failed load-more asks for the same page
                    // next time.
                    if (isLoadMore) pageNum+=1
                }

                override fun onError(error: String?) {
                    super.onError(error)
                    // Only an error with no rows loaded shows the empty view and closes load-more. A
                    // failed later page keeps the rows, and load-more can try it again.
                    if (productList.isEmpty()) {
                        bannerDetails_empty.visibility = View.VISIBLE
                        bannerDetails_refLayout.finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Runs after both success and failure, so the load-more guard in loadPtr opens
                    // again either way.
                    isLoadMore = false
                    bannerDetails_refLayout.finishLoadMore()
                    bannerDetails_refLayout.finishRefresh()
                }
            })
    }

    /**
     * 商品展示Adapter
     */
    private fun setProductAdapter() {
        // The first success creates the adapter with the layout that matches isGrid. Later calls
        // hand the current productList to refreshItem.
        if (productAdapter == null) {
            productAdapter = ProductMultipleLayoutAdapter(this,productList)
            productAdapter!!.setItemViewType(if (isGrid) ProductMultipleLayoutAdapter.TYPE_GRID else ProductMultipleLayoutAdapter.TYPE_LINEAR)
            bannerDetails_recycler!!.layoutManager = if (isGrid) gridManager else linearManager
            bannerDetails_recycler!!.adapter = productAdapter
        }else if (productAdapter!=null){
            productAdapter!!.refreshItem(productList)
        }
    }

    //--------------------------------------------------------------// 代码段 //-----------------------------------------------------
    /**
     * 加载更多与下拉刷新
     */
    private fun loadPtr() {
        // Automatic load-more is off, so the user must pull up to trigger the listener below.
        bannerDetails_refLayout.setEnableAutoLoadMore(false)
        bannerDetails_refLayout.setEnableLoadMore(true)
        bannerDetails_refLayout.setOnRefreshListener {
            // The reset comes before the request, so the refreshed first page starts a new list
            // instead of being appended to the old rows.
            reSetList()
            getBannerDetails(false)
        }
        bannerDetails_refLayout.setOnLoadMoreListener {
            // Skips the request while a load-more is already running. The flag is cleared in
            // onFinish.
            if (!isLoadMore) {
                isLoadMore = true
                getBannerDetails(false)
            }
        }
    }

    /*
     * 重置List
     * */
    private fun reSetList() {
        isLoadMore = false
        pageNum = 1
        // A new list object is used instead of clearing the old one, and the adapter only receives
        // it on the next successful response.
        productList = ArrayList()
    }
}

/*
 * Shows a screen for picking a shop and then browsing its buyers under two tabs, all buyers and
 * usual buyers, with keyword search, pull-to-refresh and paged load-more. On start it fetches the
 * shop list and, if a saved default shop id matches an entry, selects that shop and loads the
 * first page. getData sends one of two POST requests, chosen by pagePos. Its results are appended
 * to merchantList and passed to MerchantAdapter. Every reset path calls clearList before fetching,
 * and clearList bumps listRequestSeq so callbacks from older requests return early. shopID,
 * keyword, pageNum and isLoadMore are shared by all these paths.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.graphics.Matrix
import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.MerchantAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.GlobalDataKey
import com.dorvazo.cailgou.bean.ManageShopBean
import com.dorvazo.cailgou.bean.MerchantListBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.SharedUtils
import com.dorvazo.cailgou.weight.dialog.DialogShopPicker

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_merchant_list.*

import org.xutils.view.annotation.Event

//选择买手
class MerchantListActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {

    //是否加载下一页
    private var isLoadMore = false
    //游标当前位置
    private var current_index = 0
    //0全部买手 1常用买手
    private var pagePos = 0
    //偏移量
    private var offset = 0
    //适配器
    private var merchantAdapter: MerchantAdapter? = null

    //门店列表
    private var shopList: List<ManageShopBean.ResultObjectBean> = ArrayList()
    /**
     * These three are always set together from one shop entry and forwarded to the adapter through
     * setShopData; while shopID is empty, every list request is refused.
     */
    var shopName = ""
    var shopID = ""
    var shopMid = ""

    //买手列表
    private var merchantList: MutableList<MerchantListBean.ResultObjectBean.RowsBean> = ArrayList()

    //关键字
    private var keyword = ""
    /**
     * Last page that loaded successfully. A first-page request sends pageNum and a load-more
     * request sends pageNum + 1; e.g. after page 1, load-more sends 2, and on success pageNum
     * becomes 2, so the next one sends 3.
     */
    private var pageNum = 1
    //列表请求序号，清空列表时递增
    private var listRequestSeq = 0
    /**
     * Number of tabs; the screen width is divided by it to size and place the sliding underline.
     */
    private val TAB_COUNT = 2

    /**
     * initView must run before getShopList, because the shop callback writes the title and may
     * call getData, which drives the refresh layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_list)
        initView()
        getShopList()
    }

    /**
     * xUtils binds these view ids to this handler through the annotation.
     */
    @Event(R.id.includeChoseShop_back, R.id.includeChoseShop_title, R.id.merchantList_searchBtn)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeChoseShop_back -> finish()
            R.id.includeChoseShop_title -> showShopList(includeChoseShop_title)
            R.id.merchantList_searchBtn -> {
                // Reads the keyword, then restarts the current tab from page 1 so search results
                // are not appended to old rows.
                keyword = merchantList_searchEdit.text.toString()
                clearList()
                getData()
            }
        }
    }

    //获取门店列表
    private fun getShopList() {
        // On success shopList is replaced. A matching saved default id sets the three shop fields
        // and the title and starts the first request; with no saved id or no match nothing is
        // selected, and the user picks from the title.
        httpUtils.get("/centerCore/productMain/selectUserManagerShop").execute(object : HttpUtilsRequestCallBack() {
            override fun onSucceed(result: String) {
                val tempObj = JsonUtils.parseJson(result, ManageShopBean::class.java)
                shopList = tempObj.resultObject
                val defaultShopID = SharedUtils.readStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_SHOPID, "")
                if (notEmpty(defaultShopID)) {
                    var i = 0
                    val size: Int = shopList.size
                    if (size > 0) {
                        while (true) {
                            if (defaultShopID == shopList[i].id) {
                                shopID = shopList[i].id
                                shopName = shopList[i].shopName
                                shopMid = shopList[i].mid
                                includeChoseShop_title.text = shopList[i].shopName
                                getData()
                            }
                            // The size check above guards index 0; this test ends the loop after
                            // the last entry.
                            if (++i >= size) {
                                break
                            }
                        }
                    }
                }
            }
        })
    }

    //选择门店列表
    private fun showShopList(showText: TextView) {
        // With no shops, a toast is shown and the list is requested again, and no dialog opens;
        // the user has to tap the title once more.
        if (isEmpty(shopList)) {
            toast("暂无店铺信息")
            getShopList()
            return
        }
        //创建弹框类，参数为选项
        val strList = java.util.ArrayList<String>()
        var i = 0
        val size: Int = shopList.size
        if (size > 0) {
            while (true) {
                if (!isEmpty(shopList[i])) {
                    strList.add(shopList[i].shopName)
                }
                if (++i >= size) {
                    break
                }
            }
        }
        // The confirm callback maps the picked position straight back into shopList to read name,
        // id and mid.
        DialogShopPicker(context).setData(strList, object : DialogShopPicker.OnConfirmClickListener() {
            override fun confirm(position: Int) {
                showText.text = shopList[position].shopName
                shopName = shopList[position].shopName
                shopID = shopList[position].id
                shopMid = shopList[position].mid
                // A new shop invalidates pending requests and resets paging before loading its
                // first page.
                clearList()
                getData()
            }
        }).showPicker()
    }

    //获取列表信息
    internal fun getData() {
        // pagePos 0 loads all buyers and 1 loads usual buyers; any other value sends nothing.
        when (pagePos) {
            //0全部买手 1常用买手
            0 -> getMerchant()
            1 -> getOftenMerchant()
            else -> return
        }
    }

    //获取常用买手列表
    private fun getOftenMerchant() {
        if (isEmpty(shopID)) {
            toast("请选择店铺")
            return
        }
        //请求参数
        val postDataOb = JSONObject()
        postDataOb["keyword"] = keyword
        // Load-more asks for the page after the last one loaded; a refresh or reset asks for
        // pageNum, which clearList has set to 1.
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = "10"
        postDataOb["shopId"] = shopID
        // Captured sequence number; each callback compares it with the current value and ignores
        // itself if a clearList happened since the request was sent.
        val requestSeq = listRequestSeq
        httpUtils.post("/centerCore/shoppingCart/usualBuyer")
            .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onFinish() {
                    super.onFinish()
                    // A stale response must not stop the refresh or load-more animation that
                    // belongs to the newer request.
                    if (requestSeq != listRequestSeq) return
                    isLoadMore = false
                    merchantList_refLayout.finishLoadMore()
                    merchantList_refLayout.finishRefresh()
                }

                override fun onError(error: String?) {
                    super.onError(error)
                    if (requestSeq != listRequestSeq) return
                    // An error only shows the empty view when nothing has loaded; rows already
                    // shown stay.
                    if (merchantList.isEmpty()) {
                        merchantList_merchantEmpty.visibility = View.VISIBLE
                        // On error with no rows, further load-more is disabled until resetNoMoreData or a refresh.
                        merchantList_refLayout.finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onSucceed(result: String) {
                    if (requestSeq != listRequestSeq) return

                    val tempObj = JsonUtils.parseJson(result, MerchantListBean::class.java)
                    val tempList = tempObj.resultObject.rows
                    if (notEmpty(tempList)) {
                        merchantList.addAll(tempList)
                    }
                    if (merchantList.isEmpty()) {
                        merchantList_merchantEmpty.visibility = View.VISIBLE
                    } else {
                        merchantList_merchantEmpty.visibility = View.GONE
                    }
                    setMerchantAdapter()
                    // records is the server's total. E.g. with 23 records, sizes go 10, 20, 23,
                    // and only the third response marks no more data; otherwise load-more is
                    // re-enabled.
                    if (merchantList.size >= tempObj.resultObject.records) {
                        merchantList_refLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        merchantList_refLayout.resetNoMoreData()
                    }
                    // Only a successful load-more advances pageNum. This depends on isLoadMore
                    // still being true here, and onFinish is where it goes back to false.
                    if (isLoadMore) {
                        pageNum++
                    }
                }
            })
    }

    //获取全部买手
    private fun getMerchant() {
        if (isEmpty(shopID)) {
            toast("请选择店铺")
            return
        }
        //请求参数
        val postDataOb = JSONObject()
        postDataOb["keyword"] = keyword
        postDataOb["pageNum"] = if (isLoadMore) pageNum + 1 else pageNum
        postDataOb["pageSize"] = "10"
        postDataOb["shopId"] = shopID
        val requestSeq = listRequestSeq
        // Same request, guard and callback flow as getOftenMerchant, but against the all-buyers
        // endpoint.
        httpUtils.post("/centerCore/shoppingCart/selectBuyer")
            .setPostData(postDataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onFinish() {
                    super.onFinish()
                    if (requestSeq != listRequestSeq) return
                    isLoadMore = false
                    merchantList_refLayout.finishLoadMore()
                    merchantList_refLayout.finishRefresh()
                }

                override fun onError(error: String?) {
                    super.onError(error)
                    if (requestSeq != listRequestSeq) return
                    if (merchantList.isEmpty()) {
                        merchantList_merchantEmpty.visibility = View.VISIBLE
                        merchantList_refLayout.finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onSucceed(result: String) {
                    if (requestSeq != listRequestSeq) return

                    val tempObj = JsonUtils.parseJson(result, MerchantListBean::class.java)
                    val tempList = tempObj.resultObject.rows
                    if (notEmpty(tempList)) {
                        merchantList.addAll(tempList)
                    }
                    if (merchantList.isEmpty()) {
                        merchantList_merchantEmpty.visibility = View.VISIBLE
                    } else {
                        merchantList_merchantEmpty.visibility = View.GONE
                    }
                    setMerchantAdapter()
                    if (merchantList.size >= tempObj.resultObject.records) {
                        merchantList_refLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        merchantList_refLayout.resetNoMoreData()
                    }
                    if (isLoadMore) {
                        pageNum++
                    }
                }
            })
    }

    //更新适配器
    private fun setMerchantAdapter() {
        // The adapter and a vertical layout manager are created on the first result only. Later
        // calls pass the list through setList, because clearList swaps merchantList for a new
        // object that the adapter would not otherwise see.
        if (merchantAdapter == null) {
            merchantAdapter = MerchantAdapter(this@MerchantListActivity, MerchantAdapter.TYPE_PLACE_ORDER, merchantList)
            val merchantManger = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            merchantList_merchantRecycler.layoutManager = merchantManger
            merchantList_merchantRecycler.adapter = merchantAdapter
        } else {
            merchantAdapter!!.setList(merchantList)
        }
        // Re-sent on every update so the adapter always holds the currently selected shop.
        merchantAdapter?.setShopData(shopName, shopID, shopMid)
    }

    //控件操作
    private fun initView() {
        initLine()
        loadPtr()
        merchantList_radioGroup.setOnCheckedChangeListener(this)
        includeChoseShop_title.text = "请选择店铺"
        // The keyboard's search action does the same as the search button; returning false leaves
        // the action unconsumed.
        merchantList_searchEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = merchantList_searchEdit.text.toString()
                clearList()
                getData()
            }
            false
        }
    }

    /**
     * The underline animates before clearList, and the request goes straight to the tab's method
     * rather than through getData.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.merchantList_allRadio -> {
                pagePos = 0
                lineSlide()
                clearList()
                getMerchant()
            }
            R.id.merchantList_oftenRadio -> {
                pagePos = 1
                lineSlide()
                clearList()
                getOftenMerchant()
            }
            else -> return
        }
    }

    private fun loadPtr() {
        // Auto load-more is off, so a new page loads only when the user pulls up.
        merchantList_refLayout.setEnableAutoLoadMore(false)
        merchantList_refLayout.setEnableLoadMore(true)
        merchantList_refLayout.setOnRefreshListener({
            // Without a shop, the refresh animation is closed at once and nothing is fetched.
            if (isEmpty(shopID)) {
                toast("请选择店铺")
                merchantList_refLayout.finishRefresh()
                return@setOnRefreshListener
            }
            clearList()
            getData()
        })
        merchantList_refLayout.setOnLoadMoreListener({
            if (isEmpty(shopID)) {
                merchantList_refLayout.finishLoadMore()
                return@setOnLoadMoreListener
            }
            // The isLoadMore flag stops a second load-more from starting while one is still
            // pending.
            if (!isLoadMore) {
                isLoadMore = true
                getData()
            }
        })
    }

    //清空列表
    internal fun clearList() {
        // Bumping the sequence makes in-flight responses stale, so they cannot append to the new
        // empty list.
        listRequestSeq++
        isLoadMore = false
        pageNum = 1
        merchantList = java.util.ArrayList()
    }

    /**
     * 游标
     */
    private fun initLine() {
        //获取textView内容宽度
        val textPaint: TextPaint = merchantList_allRadio.paint
        // The text width of the first tab sets the underline width, so the line matches the label.
        val textPaintWidth: Float = textPaint.measureText(merchantList_allRadio.text.toString())

        //获得屏幕宽度
        val screeW: Int = DensityUtils.getScreenW(context as Activity)
        //获取偏移量
        offset = screeW / TAB_COUNT / 2
        //创建一个Matrix
        val matrix = Matrix()
        //在原有的matrix变换的基础上添加动画偏移量
        matrix.postTranslate(offset.toFloat(), 0f)
        //通知ImageView改变matrix
        merchantList_groupLine.imageMatrix = matrix
        //动态设置控件宽度
        val layoutParams = merchantList_groupLine.layoutParams as LinearLayout.LayoutParams
        // The matrix translation above uses offset, which is a quarter of the screen width for two
        // tabs; e.g. a 1080 px screen gives offset 270.
        layoutParams.width = textPaintWidth.toInt()
        layoutParams.height = 5
        // The left margin centres the line under the first tab: (screenW / 2 − textWidth) / 2,
        // e.g. (540 − 100) / 2 = 220 on a 1080 px screen.
        layoutParams.setMargins((screeW / TAB_COUNT - textPaintWidth.toInt()) / 2, 0, 0, 0)
        merchantList_groupLine.layoutParams = layoutParams
    }

    //游标移动
    private fun lineSlide() {
        // one is a tab's width (offset × 2). E.g. on a 1080 px screen, switching to tab 1 slides
        // from 0 to 540. fillAfter keeps the line there, and current_index records the tab so the
        // next slide starts from it.
        val one = offset * 2
        val fromX = (current_index * one).toFloat()
        val toX = (pagePos * one).toFloat()
        val animation = TranslateAnimation(fromX, toX, 0f, 0f)
        animation.fillAfter = true
        animation.duration = 200
        merchantList_groupLine.startAnimation(animation)
        current_index = pagePos
    }
}

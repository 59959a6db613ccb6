/*
 * Drives a merchant product search screen with three sources of search terms: keyword suggestions
 * fetched from the server as the user types, a search history kept locally as a JSON string array
 * under searchKey, and a "guess you like" product list from the server. Whatever way a term is
 * chosen, the path ends in goSearchProduct, which redraws the history views and opens
 * MerchantSearchProductActivity with the term, using the edit text as a shared transition element.
 * Typed terms and suggestion taps are written to the history first, while history and
 * recommendation taps search without saving. initView must run after setContentView, because it
 * reaches the layout's synthetic views at once and starts both initial loads.
 */
package com.dorvazo.cailgou.ui_mc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BaseProductBean
import com.dorvazo.cailgou.bean.MerchantKeyWordBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.SharedUtils

import kotlinx.android.synthetic.main.activity_merchant_search.*

import org.xutils.common.util.LogUtil
import org.xutils.view.annotation.Event

class MerchantSearchActivity : BaseActivity() {

    /**
     * Created lazily on the first non-empty suggestion response; later responses only swap its
     * list, so the RecyclerView is wired up once.
     */
    private var keyWordAdapter: KeyWordAdapter? = null
    /**
     * Replaced wholesale by each successful suggestion response rather than appended to.
     */
    private var keyWordList: MutableList<String> = ArrayList()
    /**
     * Storage key shared by saving, reading and clearing history, so all three must use the same
     * value.
     */
    private var searchKey = "commodityKey"
    /**
     * In-memory copy of the stored history, rebuilt by getHistoryData; the history tags read from
     * it when tapped.
     */
    private val history = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_search)
        setStatusBarColor(this)
        initView()
    }


    /**
     * Hides the history block up front so it appears only when getHistoryData finds stored
     * entries.
     */
    private fun initView() {
        includeMerchantSearchEdit_back.visibility = View.VISIBLE
        merchantSearch_historyLayout.visibility = View.GONE

        includeMerchantSearchEdit_editText.requestFocus()

        getHistoryData()
        getYouLike()

        // An empty submit returns true to consume the action after the toast; otherwise it returns
        // false, so the editor's default handling still runs after the search has started.
        includeMerchantSearchEdit_editText.setOnEditorActionListener { _, actionID, _ ->
            if (actionID == EditorInfo.IME_ACTION_SEARCH) {
                val searchText = includeMerchantSearchEdit_editText.text.toString()
                if (isEmpty(searchText)) {
                    toast("请输入商品名称")
                    return@setOnEditorActionListener true
                } else {
                    saveHistoryData(searchText)
                    goSearchProduct(searchText)
                    merchantSearch_keyWordLayout.visibility = View.GONE
                    hideKeyBoard()
                }
            }
            false
        }

        includeMerchantSearchEdit_editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Every edit that leaves text starts a new suggestion request; clearing the field
            // hides the suggestions without a request.
            override fun afterTextChanged(s: Editable) {
                if (isEmpty(includeMerchantSearchEdit_editText.text.toString())) {
                    merchantSearch_keyWordLayout.visibility = View.GONE
                } else {
                    getSearchWord(includeMerchantSearchEdit_editText.text.toString())
                }
            }
        })
    }


    /**
     * The annotation lists the three view ids whose clicks are routed to this single handler.
     */
    @Event(
        value = [R.id.includeMerchantSearchEdit_back,
            R.id.includeMerchantSearchEdit_searchBtn,
            R.id.merchantSearch_historyClear])
    private fun onClick(view: View) {
        when (view.id) {
            // Finishing after the transition lets the shared edit text animate back when this
            // screen was opened with one.
            R.id.includeMerchantSearchEdit_back -> // 返回
                this.supportFinishAfterTransition()

            // Same steps as the keyboard search action: save, search, hide suggestions, hide
            // keyboard.
            R.id.includeMerchantSearchEdit_searchBtn -> {
                val searchText = includeMerchantSearchEdit_editText.text.toString()
                if (isEmpty(searchText)) {
                    toast("请输入商品名称")
                    return
                }
                saveHistoryData(searchText)
                goSearchProduct(searchText)
                merchantSearch_keyWordLayout.visibility = View.GONE
                hideKeyBoard()
            }

            R.id.merchantSearch_historyClear // 删除历史记录
            -> DialogUtils.twoDialog(this.context as Activity, "温馨提示", "确定删除历史搜索记录?", "确定",
                "取消", object : DialogUtils.ButtomCallBack {
                    // The left callback hides the history block and removes the stored key;
                    // history stays in memory until the next getHistoryData rebuilds it from the
                    // now-empty storage.
                    override fun left() {
                        merchantSearch_historyLayout.visibility = View.GONE
                        SharedUtils.removeSharedMethod(searchKey)
                    }

                    override fun right() {

                    }

                    override fun min() {

                    }
                })
        }
    }


    /** 获取搜索关键词 */
    private fun getSearchWord(keyWord: String) {
        // Loading UI is off because this fires on each keystroke; the request sends the current
        // text and the shop id.
        httpUtils.get("/centerCore/productMain/selectPutawayProKeyword").showLoading(false)
            .setParams("keyword", keyWord).setParams("shopId", app.shopID)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onFinish() {
                    super.onFinish()

                }

                // A failed request hides the suggestion list, so stale suggestions from an earlier
                // keystroke are not left on screen.
                override fun onError(error: String) {
                    super.onError(error)
                    merchantSearch_keyWordLayout.visibility = View.GONE
                }

                override fun onSucceed(data: String) {
                    val keyWordBean = JsonUtils.parseJson(data, MerchantKeyWordBean::class.java)
                    // A null bean or an empty result hides the list instead of showing an empty
                    // one.
                    if (notEmpty(keyWordBean) && notEmpty(keyWordBean.resultObject)) {
                        keyWordList = keyWordBean.resultObject
                        merchantSearch_keyWordLayout.visibility = View.VISIBLE

                        if (keyWordAdapter == null) {
                            val lm = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                            merchantSearch_keyWordRecycler.layoutManager = lm
                            keyWordAdapter = KeyWordAdapter(keyWordList)
                            merchantSearch_keyWordRecycler.adapter = keyWordAdapter
                        } else {
                            keyWordAdapter?.setList(keyWordList)
                        }
                    } else {
                        merchantSearch_keyWordLayout.visibility = View.GONE
                    }
                }
            })
    }

    /** 适配器 [KeyWordAdapter] */
    inner class KeyWordAdapter(data: List<String>) : BaseQuickAdapter<String,
            BaseViewHolder>(R.layout.item_merchant_key_word, data as MutableList<String>) {

        override fun convert(holder: BaseViewHolder, bean: String) {
            val keyWordText = holder.getView<TextView>(R.id.itemMerchantKeyWordText)
            keyWordText.text = bean
            // Clearing the field triggers afterTextChanged with empty text, which hides the
            // suggestions before the search below runs.
            keyWordText.setOnClickListener {

                includeMerchantSearchEdit_editText.setText("")
                saveHistoryData(bean)
                goSearchProduct(bean)
                merchantSearch_keyWordLayout.visibility = View.GONE
                hideKeyBoard()
            }
        }
    }


    /** 保存搜索关键词 */
    private fun saveHistoryData(text: String) {
        // An empty string means nothing has been stored yet, which selects the branch that creates
        // a fresh array.
        val jsonString = SharedUtils.readStringMethod(searchKey, "")

        if (notEmpty(jsonString)) {
            val jsonArray = JSONArray.parseArray(jsonString)
            // New terms go to the front, so history is newest first; a term already present is
            // neither moved nor rewritten. Example: stored ["a","b"], saving "c" stores
            // ["c","a","b"], while saving "a" leaves it unchanged.
            if (!jsonArray.contains(text)) {
                jsonArray.add(0, text)
                SharedUtils.writeStringMethod(searchKey, jsonArray.toString())
            }
        } else {
            val jsonArray = JSONArray()
            jsonArray.add(text)
            SharedUtils.writeStringMethod(searchKey, jsonArray.toString())
        }
    }

   
    /** 获取历史搜索记录 */
    private fun getHistoryData() {
        val jsonString = SharedUtils.readStringMethod(searchKey, "")
        // Cleared before parsing, so repeated calls rebuild the list instead of adding duplicates.
        history.clear()
        if (notEmpty(jsonString)) {
            history.addAll(JSON.parseArray(jsonString, String::class.java))
        }

        LogUtil.e("搜索页面返回数据：" + history)
        // With no entries the method leaves the block as it was, hidden at start or after a clear.
        if (history.size > 0) {
            merchantSearch_historyLayout.visibility = View.VISIBLE
            // Old tags are removed first because this runs again before every search.
            merchantSearch_historyData.removeAllViews()
            val length = history.size
            if (length > 0) {
                for (i in 0 until length) {

                    val tv = TextView(context)
                    tv.text = history[i]
                    tv.textSize = 14f
                    tv.setTextColor(ContextCompat.getColor(context, R.color.color_666))
                    tv.setPadding(
                        DensityUtils.dip2px(context, 12f),
                        DensityUtils.dip2px(context, 6f),
                        DensityUtils.dip2px(context, 12f),
                        DensityUtils.dip2px(context, 6f))
                    tv.setBackgroundResource(R.drawable.shape_f0_16)
                    tv.setOnClickListener {
                        // The index is read at tap time, so the tag searches whatever history
                        // holds at position i then; history taps do not call saveHistoryData.
                        val historyText = history[i]
                        goSearchProduct(historyText)
                    }
                    merchantSearch_historyData.addView(tv)
                }
            }
        }
    }


    /** 获取你或许喜欢 */
    private fun getYouLike() {
        // Only the first page of ten recommendations is requested, for the current shop.
        httpUtils.get("/centerCore/productMain/guessYouLikeByShopId").setParams("pageNumber", "1")
            .setParams("pageSize", "10").setParams("shopId", app.shopID).showLoading(false)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onError(error: String) {
                    super.onError(error)
                    // findViewById with a null-safe call hides the block when the request fails.
                    val youLikeLayout = findViewById<LinearLayout>(R.id.merchantSearch_youLikeLayout)
                    youLikeLayout?.visibility = View.GONE
                }

                override fun onFinish() {
                    super.onFinish()

                }

                override fun onSucceed(data: String?) {
                    val youLikeBean: BaseProductBean? = JsonUtils.parseJson(data,
                        BaseProductBean::class.java)
                    val youLikeList = youLikeBean?.resultObject?.rows

                    // Only a non-null, non-empty row list shows the block; a missing bean,
                    // resultObject or rows, or an empty list, hides it.
                    if (youLikeList != null && notEmpty(youLikeList)) {
                        val youLikeLayout = findViewById<LinearLayout>(R.id.merchantSearch_youLikeLayout)
                        youLikeLayout?.visibility = View.VISIBLE
                        setYouLikeData(youLikeList)
                    } else {
                        val youLikeLayout = findViewById<LinearLayout>(R.id.merchantSearch_youLikeLayout)
                        youLikeLayout?.visibility = View.GONE
                    }
                }
            })
    }


    private fun setYouLikeData(youLikeList: List<BaseProductBean.ResultObjectBean.RowsBean>) {
        // Returns before clearing, so an empty list leaves earlier views in place; the caller
        // hides the block in that case.
        if (youLikeList.isEmpty()) return
        merchantSearch_youLikeData.removeAllViews()
        val length = youLikeList.size
        if (length > 0) {
            for (i in 0 until length) {
                val tv = TextView(context)
                tv.text = youLikeList[i].name
                tv.textSize = 14f
                tv.setTextColor(ContextCompat.getColor(context, R.color.color_1f))
                tv.paint.isFakeBoldText = true
                // Right padding alone spaces the names when they are placed side by side in the
                // container.
                tv.setPadding(0, 0, DensityUtils.dip2px(context, 12f), 0)
                // Tapping a recommendation searches its name without adding it to history.
                tv.setOnClickListener {
                    val keyword = youLikeList[i].name
                    goSearchProduct(keyword)
                }
                merchantSearch_youLikeData.addView(tv)
            }
        }
    }


    /** 搜索商品 */
    private fun goSearchProduct(keyWordStr: String) {
        // Refreshes the history tags first, so a term just saved is visible when the user comes
        // back.
        getHistoryData()
        val intent = Intent(this.context, MerchantSearchProductActivity::class.java)
        intent.putExtra("keyword", keyWordStr)

        // The edit text is the shared element under the transition name "searchBtn"; the opened
        // screen needs a view with the same name for the transition to pair them.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this.context as Activity,
            includeMerchantSearchEdit_editText, "searchBtn")
        this.context.startActivity(intent, options.toBundle())

    }


}

/*
 * Lets a user edit an existing merchant. It reads the merchant id from the launching intent, loads
 * the merchant's current data and the available lines with two GET requests, fills the form, and
 * posts the edited merchant back as JSON. The shop, category and address lists taken from the
 * loaded response are the working state: popups flip each item's isChose flag in place, and
 * getEditData later reads those flags to build the request. The line list is shared by every
 * address row, so each line popup first resets its flags and re-marks them from that address's own
 * pdAddressLines. Shop and category choices work only after the load succeeds, and line popups
 * only after the line list has arrived.
 */
package com.dorvazo.cailgou.ui_mg

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.MerchantAddressLineBean
import com.dorvazo.cailgou.bean.MerchantDataBean
import com.dorvazo.cailgou.bean.MerchantEditBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.SpannableUtils
import com.dorvazo.cailgou.weight.MultipleChosePopupWindow
import com.dorvazo.cailgou.weight.SingleChosePopupWindow
import com.hyy.zxing.util.LogUtils
import org.xutils.view.annotation.Event

/**
 * 描述：编辑商户
 */
class MerchantEditActivity : BaseActivity() {

    /**
     * Id from the intent extra "mchID"; it is the query id for the load and the id of the
     * submitted bean, and when it is empty neither request is made.
     */
    private var mchID: String? = null
    /**
     * Replaced by the parsed load response; its list fields are shared by reference with shopList,
     * businessList and addressList.
     */
    private var merchantDataBean = MerchantDataBean()
    /**
     * Shops from the loaded data; each item's isChose is the live selection, set from selected ==
     * "Y" on load and toggled by the shop popup.
     */
    private var shopList: List<MerchantDataBean.ResultObjectBean.ShopDptBean> = ArrayList()
    /**
     * Categories from the loaded data, selected through isChose in the same way as shopList.
     */
    private var businessList: List<MerchantDataBean.ResultObjectBean.DptBusinessBean> = ArrayList()
    /**
     * Addresses shown by AddressAdapter; line edits change these items in place and
     * onActivityResult appends new ones, so every change ends up in the submitted JSON.
     */
    private var addressList: MutableList<MerchantDataBean.ResultObjectBean.DptAddressAoBean> = ArrayList()
    private var addressAdapter: AddressAdapter? = null
    /**
     * Basic fields copied from the loaded data; each stays empty when the response value is empty,
     * and getEditData sends them as they are.
     */
    private var dptName: String = ""
    private var dptHeadname: String = ""
    private var dptHeadphone: String = ""
    private var dptFacename: String = ""
    /**
     * Display beans rebuilt each time a popup opens, in the same order as their source list, so a
     * popup position indexes that source list directly.
     */
    private var shopMultipleList: MutableList<MultipleChosePopupWindow.MultipleChoseBean> = ArrayList()
    private var categoryMultipleList: MutableList<MultipleChosePopupWindow.MultipleChoseBean> = ArrayList()
    private var lineMultipleList: MutableList<MultipleChosePopupWindow.MultipleChoseBean> = ArrayList()
    /**
     * Lines returned by the line request; shared by every address row, with isChose reused as
     * scratch state for each popup.
     */
    private var lineList: List<MerchantAddressLineBean.ResultObjectBean> = ArrayList()

    /**
     * Request code that onActivityResult checks before it accepts a returned address.
     */
    private val REQUEST_ADDRESS = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_edit)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).setText("编辑商户")

        // Without an id the screen shows an error and skips both requests, so every list stays
        // empty and the popups refuse to open.
        mchID = intent.getStringExtra("mchID")
        if (isEmpty(mchID)) {
            toast("商户信息获取失败，请重试")
            return
        }

        // Both requests start together and may finish in either order; line popups read lineList
        // only when tapped, so that order does not matter here.
        getEditBeforeData();
        getLineData()
    }

    @Event(R.id.includeTitle_back, R.id.merchantEdit_shop, R.id.merchantEdit_categoryText, R.id.merchantEdit_confirmBtn)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> finish()//返回
            R.id.merchantEdit_shop -> {//归属店铺
                // shopList is empty until the load succeeds, so tapping before then only shows a
                // message.
                if (isEmpty(shopList)) {
                    toast("暂无归属店铺信息")
                    return
                }
                val showView: TextView = findViewById(R.id.merchantEdit_shop)
                showShopPopup(showView)
            }
            R.id.merchantEdit_categoryText -> {//经营品类
                if (isEmpty(businessList)) {
                    toast("暂无经营品类信息")
                } else {
                    val showView: TextView = findViewById(R.id.merchantEdit_categoryText)
                    showCategoryPopup(showView)
                }
            }
            R.id.merchantEdit_confirmBtn -> {//提交

                if (isEmpty(mchID)) {
                    toast("商户信息获取失败，请重试")
                    return
                }

                //查询选择的归属店铺
                var isHaveShop = false
                // Submission needs at least one shop with isChose set; categories and addresses
                // may be empty.
                for (index in shopList.indices) {
                    if (shopList[index].isChose) {
                        isHaveShop = true
                        break
                    }
                }
                if (!isHaveShop) {
                    toast("请选择归属店铺")
                    return
                }

                // getEditData runs twice, once for the log and once for the request; each call
                // builds a fresh bean from the same state, so both strings match.
                LogUtils.i("编辑商户提交数据：" + getEditData())
                editMerchant(getEditData())
            }
        }
    }

    /**
     * 组装提交编辑商户的数据
     * @return String
     */
    private fun getEditData(): String {
        // Reads only in-memory state: the basic fields, the isChose flags of shops and categories,
        // and addressList including any line edits made in its rows.
        val editBean = MerchantEditBean()
        editBean.id = mchID
        //请求端口
        editBean.requestSource = "APP"
        //商户基本信息
        editBean.dptName = dptName
        editBean.dptHeadname = dptHeadname
        editBean.dptHeadphone = dptHeadphone
        editBean.dptFacename = dptFacename
        //查询选择的归属店铺
        shopList.indices.forEach {
            if (shopList[it].isChose) {
                val shopDptBean = MerchantEditBean.ShopDptBean()
                shopDptBean.shopId = shopList[it].id
                editBean.shopDpt.add(shopDptBean)
            }
        }
        //编辑选择的经营品类
        businessList.indices.forEach {
            if (businessList[it].isChose) {
                val dptBusiness = MerchantEditBean.DptBusinessBean()
                dptBusiness.businessId = businessList[it].mainEntity.id
                dptBusiness.businessName = businessList[it].mainEntity.businessName
                dptBusiness.mid = businessList[it].mainEntity.mid
                editBean.dptBusiness.add(dptBusiness)
            }
        }

        //编辑商户地址
        val addressJson = JsonUtils.Object2Json(addressList)
        val dptAddress: List<MerchantEditBean.DptAddressAoBean> = JSON.parseArray(addressJson, MerchantEditBean.DptAddressAoBean::class.java)
        editBean.dptAddressAo = dptAddress
        return JsonUtils.Object2Json(editBean)
    }

    /**
     * 获取原始商户信息
     */
    private fun getEditBeforeData() {
        // Loads the merchant with the given id; only onSucceed is overridden here, so the form and
        // lists are filled only when the load succeeds.
        httpUtils.get("/base/dpt/selectEditMerchant")
            .setParams("id", mchID)
            .execute(object : HttpUtilsRequestCallBack() {
                @SuppressLint("SetTextI18n")
                override fun onSucceed(data: String) {
                    merchantDataBean = JsonUtils.parseJson(data, MerchantDataBean::class.java)
                    // When resultObject is empty the three lists keep their empty defaults and the
                    // form stays blank.
                    if (notEmpty(merchantDataBean.resultObject)) {
                        //我的所属店铺
                        shopList = merchantDataBean.resultObject.shopDpt
                        //经营品类
                        businessList = merchantDataBean.resultObject.dptBusiness
                        //商户地址
                        addressList = merchantDataBean.resultObject.dptAddressAo
                        //处理页面数据
                        setMerchantData(merchantDataBean.resultObject)
                    }
                }
            })
    }

    /**
     * 设置商户数据至页面
     * @param dataBean ResultObjectBean
     */
    @SuppressLint("SetTextI18n")
    private fun setMerchantData(dataBean: MerchantDataBean.ResultObjectBean) {
        if (isEmpty(dataBean)) {
            toast("商户信息获取失败")
            return
        }
        // A text field is written only when its response value is non-empty; otherwise both the
        // view and its backing field are left unchanged.
        if (notEmpty(dataBean.dptName)) {
            dptName = dataBean.dptName
            findViewById<TextView>(R.id.merchantEdit_merchantName).setText(dataBean.dptName)
        }
        if (notEmpty(dataBean.dptHeadname)) {
            dptHeadname = dataBean.dptHeadname
            findViewById<TextView>(R.id.merchantEdit_headName).setText(dataBean.dptHeadname)
        }
        if (notEmpty(dataBean.dptHeadphone)) {
            dptHeadphone = dataBean.dptHeadphone
            findViewById<TextView>(R.id.merchantEdit_headPhone).setText(dataBean.dptHeadphone)
        }

        if (notEmpty(dataBean.dptFacename)) {
            dptFacename = dataBean.dptFacename
            findViewById<TextView>(R.id.merchantEdit_faceName).setText(dataBean.dptFacename)
        }

        //我的店铺
        var shopNum = 0
        for (index in shopList.indices) {
            if (shopList[index].selected == "Y") {
                shopNum += 1
                shopList[index].isChose = true
            }
        }
        findViewById<TextView>(R.id.merchantEdit_shop).text = SpannableUtils.getShopSpannable(context, shopNum)

        //经营品类
        var categoryText = ""
        for (index in businessList.indices) {
            if (businessList[index].selected == "Y") {
                businessList[index].isChose = true
                categoryText = if (isEmpty(categoryText)) {
                    businessList[index].mainEntity.businessName
                } else {
                    categoryText + "/" + businessList[index].mainEntity.businessName
                }
            }
        }
        findViewById<TextView>(R.id.merchantEdit_categoryText).text = categoryText

        //商户地址
        setAddressAdapter()
    }

    private fun showShopPopup(showView: TextView) {
        // The popup list is rebuilt on each open from the current isChose flags, so it shows
        // choices made earlier.
        shopMultipleList = ArrayList()
        shopList.indices.forEach {
            val beanMulShop = MultipleChosePopupWindow.MultipleChoseBean()
            beanMulShop.showTex = shopList[it].shopName
            beanMulShop.isChose = shopList[it].isChose
            shopMultipleList.add(beanMulShop)
        }

        val shopChoseAdapter = MultipleChosePopupWindow(context as Activity, shopMultipleList)
        shopChoseAdapter.initView()
            .setDefaultW(showView.width)
            .show(showView, object : MultipleChosePopupWindow.OnMultipleChosePopupListener {
                override fun onMultipleChosePopup(position: Int, isChose: Boolean) {
                    // The popup position maps straight onto shopList because shopMultipleList was
                    // built in the same order.
                    shopList[position].isChose = isChose
                    // Recounts every chosen shop for the label; chosen shops also get selected =
                    // "Y", while unchecking only clears isChose.
                    var shopIndex = 0
                    for (it in shopList.indices) {
                        if (shopList[it].isChose) {
                            shopList[it].selected = "Y"
                            shopIndex = shopIndex + 1
                            continue
                        }
                    }
                    val shopSpannable = SpannableUtils.getShopSpannable(context, shopIndex)
                    showView.text = shopSpannable
                }

            })

    }

    /**
     * 经营品类
     */
    private fun showCategoryPopup(showView: TextView) {
        // Same flow as the shop popup, but the label is the "/"-joined names of the chosen
        // categories instead of a count.
        categoryMultipleList = ArrayList()

        businessList.indices.forEach {
            val beanMulShop = MultipleChosePopupWindow.MultipleChoseBean()
            beanMulShop.showTex = businessList[it].mainEntity.businessName
            beanMulShop.isChose = businessList[it].isChose
            categoryMultipleList.add(beanMulShop)
        }

        val shopChoseAdapter = MultipleChosePopupWindow(context as Activity, categoryMultipleList)
        shopChoseAdapter.initView()
            .setDefaultW(showView.width)
            .show(showView, object : MultipleChosePopupWindow.OnMultipleChosePopupListener {
                override fun onMultipleChosePopup(position: Int, isChose: Boolean) {
                    businessList[position].isChose = isChose
                    var categoryText = ""
                    for (index in businessList.indices) {
                        if (businessList[index].isChose) {
                            businessList[index].selected = "Y"
                            categoryText = if (isEmpty(categoryText)) {
                                businessList[index].mainEntity.businessName
                            } else {
                                categoryText + "/" + businessList[index].mainEntity.businessName
                            }
                        }
                    }
                    showView.text = categoryText
                }

            })

    }

    /**
     * 编辑商户提交
     * @param jsonData String
     */
    private fun editMerchant(jsonData: String) {
        // Sends the assembled JSON; on success the screen returns RESULT_OK to the activity that
        // started it and closes.
        httpUtils.post("/base/dpt/CreateMerchant")
            .setPostData(jsonData)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    toast("编辑商户成功")
                    setResult(RESULT_OK)
                    finish()
                }
            })
    }

    /**
     * 设置商户地址Adapter
     */
    private fun setAddressAdapter() {
        // The first call binds the adapter to the addressList instance present at that moment;
        // later calls pass the current list to setList, which covers a list that has been replaced
        // or extended.
        if (addressAdapter == null) {
            addressAdapter = AddressAdapter(addressList)
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.merchantEdit_addressRecycler).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.merchantEdit_addressRecycler).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.merchantEdit_addressRecycler).adapter = addressAdapter
        } else {
            addressAdapter?.setList(addressList)
        }
    }

    /**
     * Each row shows one address and has two tappable texts, the chosen-line count and the default
     * line; both edit that row's bean in place.
     */
    private inner class AddressAdapter(data: List<MerchantDataBean.ResultObjectBean.DptAddressAoBean>) :
        BaseQuickAdapter<MerchantDataBean.ResultObjectBean.DptAddressAoBean, BaseViewHolder>(
            R.layout.item_add_merchant_address,
            data as MutableList<MerchantDataBean.ResultObjectBean.DptAddressAoBean>?
        ) {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, bean: MerchantDataBean.ResultObjectBean.DptAddressAoBean) {
            holder.setText(R.id.itemMerchantAdd_nameText, bean.mainEntity.addressContactName)
            holder.setText(R.id.itemMerchantAdd_mobileText, bean.mainEntity.addressContactPhone)
            // The addressPname, addressCname and addressAname values are joined with no separator,
            // followed by a space and addressDetail.
            val addressDetails: String = (bean.mainEntity.addressPname) + (bean.mainEntity.addressCname) + (bean.mainEntity.addressAname) + " " + (bean.mainEntity.addressDetail)
            holder.setText(R.id.itemMerchantAdd_addressDetails, addressDetails)
            val lineText: TextView = holder.getView(R.id.itemMerchantAdd_lineText)
            val defaultLineTexT: TextView = holder.getView(R.id.itemMerchantAdd_defaultLineText)
            // Both texts are cleared first because rows are recycled, and an address without lines
            // must not show another row's values.
            lineText.text = ""
            defaultLineTexT.text = ""
            if (notEmpty(bean.pdAddressLines)) {
                lineText.text = "已选择${bean.pdAddressLines.size}条线路"
                for (index in bean.pdAddressLines.indices) {
                    // The first line flagged pdLineDefault == "Y" is shown as the default; when
                    // none is flagged the text stays empty.
                    if (bean.pdAddressLines[index].pdLineDefault == "Y") {
                        defaultLineTexT.text = bean.pdAddressLines[index].pdLineName
                        break
                    }
                }
            }
            // Listeners are set on every bind so that they capture this row's bean.
            lineText.setOnClickListener {
                if (isEmpty(lineList)) {
                    toast("暂无线路信息")
                    return@setOnClickListener
                }
                showLinePopup(lineText, defaultLineTexT, bean)
            }
            defaultLineTexT.setOnClickListener {
                if (isEmpty(lineList)) {
                    toast("暂无线路信息")
                    return@setOnClickListener
                }
                showDefaultLinePopup(defaultLineTexT, lineText, bean)
            }

        }
    }

    /**
     * Opens a multi-choice popup of all lines for one address; each toggle rebuilds that address's
     * pdAddressLines from the checked lines and updates the row texts.
     */
    private fun showLinePopup(
        showView: TextView,
        defaultText: TextView,
        addressBean: MerchantDataBean.ResultObjectBean.DptAddressAoBean
    ) {
        lineMultipleList = ArrayList()
        if (notEmpty(lineList)) {
            //初始化
            lineList.indices.forEach {
                lineList[it].isChose = false
            }
            //若已选中的重新对lineList中的线路进行选中
            if (notEmpty(addressBean.pdAddressLines)) {
                for (index in addressBean.pdAddressLines.indices) {
                    for (lineIndex in lineList.indices) {
                        // Lines are matched by id against pdMchLineId, and an address line with no
                        // match in lineList is not shown as checked.
                        if (addressBean.pdAddressLines[index].pdMchLineId == lineList[lineIndex].id) {
                            lineList[lineIndex].isChose = true
                            break
                        }
                    }
                }
            }


        }
        lineList.indices.forEach {
            val lineBean = MultipleChosePopupWindow.MultipleChoseBean()
            lineBean.showTex = lineList[it].pdLineName
            lineBean.isChose = lineList[it].isChose
            lineMultipleList.add(lineBean)
        }

        val shopChoseAdapter = MultipleChosePopupWindow(context as Activity, lineMultipleList)
        shopChoseAdapter.initView()
            .setDefaultW(showView.width)
            .show(showView, object : MultipleChosePopupWindow.OnMultipleChosePopupListener {
                override fun onMultipleChosePopup(position: Int, isChose: Boolean) {
                    lineList[position].isChose = isChose
                    // Unchecking the line that is this address's default clears the default text.
                    if (!isChose) {
                        if (notEmpty(addressBean.pdAddressLines)) {
                            for (index in addressBean.pdAddressLines.indices) {
                                if (addressBean.pdAddressLines[index].pdMchLineId == lineList[position].id
                                    && addressBean.pdAddressLines[index].pdLineDefault == "Y"
                                ) {
                                    //默认线路
                                    defaultText.text = ""
                                    break
                                }
                            }
                        }
                    }

                    // The address's line list is replaced by one entry per checked line, and "Y"
                    // is kept only for a line that was already the default. Example: the address
                    // has A (default) and B; unchecking A clears the default text, leaves [B with
                    // "N"] and shows one line.
                    var choseNum = 0
                    val choseLines = ArrayList<MerchantDataBean.ResultObjectBean.DptAddressAoBean.PdAddressLinesBean>()
                    lineList.indices.forEach {
                        if (lineList[it].isChose) {
                            choseNum++
                            val pdAddressLineAo = MerchantDataBean.ResultObjectBean.DptAddressAoBean.PdAddressLinesBean()
                            pdAddressLineAo.pdLineDefault = "N"
                            pdAddressLineAo.pdMchLineId = lineList[it].id
                            pdAddressLineAo.pdLineName = lineList[it].pdLineName

                            if (notEmpty(addressBean.pdAddressLines)) {
                                for (index in addressBean.pdAddressLines.indices) {
                                    if (lineList[it].id == addressBean.pdAddressLines[index].pdMchLineId) {
                                        if (addressBean.pdAddressLines[index].pdLineDefault == "Y") {
                                            //默认线路
                                            pdAddressLineAo.pdLineDefault = "Y"
                                            break
                                        }
                                    }
                                }
                            }
                            choseLines.add(pdAddressLineAo)
                        }
                    }
                    addressBean.pdAddressLines = choseLines
                    showView.text = "已选择${choseNum}条线路"
                }
            })
    }

    /**
     * Opens a single-choice list of all line names to pick this address's default line; the pick
     * also makes that line chosen and updates the count text.
     */
    private fun showDefaultLinePopup(
        defaultText: TextView,
        showView: TextView,
        addressBean: MerchantDataBean.ResultObjectBean.DptAddressAoBean
    ) {
        val lineStrList = ArrayList<String>()

        //初始化
        lineList.indices.forEach {
            lineList[it].isChose = false
            lineStrList.add(lineList[it].pdLineName)
        }
        //若已选中的重新对lineList中的线路进行选中
        if (notEmpty(addressBean.pdAddressLines)) {
            for (index in addressBean.pdAddressLines.indices) {
                for (lineIndex in lineList.indices) {
                    if (addressBean.pdAddressLines[index].pdMchLineId == lineList[lineIndex].id) {
                        lineList[lineIndex].isChose = true
                        break
                    }
                }
            }
        }

        val shopChoseAdapter = SingleChosePopupWindow(this, lineStrList)
        shopChoseAdapter.initView().show(defaultText, object : SingleChosePopupWindow.OnIndexChoseListener {
            override fun onIndexChose(indexChose: Int) {
                // Picking the name already shown as the default does nothing.
                if (defaultText.text == lineStrList[indexChose]) {
                    return
                }
                defaultText.text = lineStrList[indexChose]
                if (!lineList[indexChose].isChose) {
                    lineList[indexChose].isChose = true
                }

                // When the address already has lines, the picked one is set to "Y" and every other
                // to "N". Example: with lines A, B, C and the address holding A as default,
                // picking C sets A to "N", appends C with "Y", and the count becomes 2.
                if (notEmpty(addressBean.pdAddressLines)) {
                    var isExsit = false
                    for (index in addressBean.pdAddressLines.indices) {
                        if (lineList[indexChose].id == addressBean.pdAddressLines[index].pdMchLineId) {
                            addressBean.pdAddressLines[index].pdLineDefault = "Y"
                            isExsit = true
                        } else {
                            addressBean.pdAddressLines[index].pdLineDefault = "N"
                        }
                    }
                    if (!isExsit) {//若存在对应选中线路，则直接修改默认线路；否则需添加该线路
                        val pdAddressLineAo = MerchantDataBean.ResultObjectBean.DptAddressAoBean.PdAddressLinesBean()
                        pdAddressLineAo.pdLineDefault = "Y"
                        pdAddressLineAo.pdMchLineId = lineList[indexChose].id
                        pdAddressLineAo.pdLineName = lineList[indexChose].pdLineName
                        addressBean.pdAddressLines.add(pdAddressLineAo)
                    }
                } else {
                    // With no lines yet, the list is created if it is null and the picked line is
                    // added as the only default.
                    if (addressBean.pdAddressLines == null) {
                        addressBean.pdAddressLines = ArrayList<MerchantDataBean.ResultObjectBean.DptAddressAoBean.PdAddressLinesBean>()
                    }
                    //若addressBean.pdAddressLines等于null,或不存在选中的线路，则需添加
                    val pdAddressLineAo = MerchantDataBean.ResultObjectBean.DptAddressAoBean.PdAddressLinesBean()
                    pdAddressLineAo.pdLineDefault = "Y"
                    pdAddressLineAo.pdMchLineId = lineList[indexChose].id
                    pdAddressLineAo.pdLineName = lineList[indexChose].pdLineName
                    addressBean.pdAddressLines.add(pdAddressLineAo)
                }
                // The count comes from lineList's flags, which after the re-mark and the pick
                // match this address's lines.
                var choseNum = 0
                lineList.indices.forEach {
                    if (lineList[it].isChose) {
                        choseNum++
                    }
                }
                showView.text = "已选择${choseNum}条线路"
            }
        })
    }

    /**
     * 获取线路列表
     */
    private fun getLineData() {
        // Fetches the lines offered in the line popups; until it succeeds, lineList stays empty
        // and tapping either line text only shows a message.
        httpUtils.get("/centerCore/pdMchLine/queryMchLineListByMchId")
            .execute(object : HttpUtilsRequestCallBack() {
                @SuppressLint("SetTextI18n")
                override fun onSucceed(data: String) {
                    // resultObject replaces lineList as a whole; the popups reset its isChose
                    // flags before each use.
                    val lineBean: MerchantAddressLineBean = JsonUtils.parseJson(data, MerchantAddressLineBean::class.java)
                    lineList = lineBean.resultObject

                }
            })
    }

    /**
     * A returned address arrives as JSON in the "jsonData" extra; it is set as mainEntity of a new
     * DptAddressAoBean, appended to addressList and displayed through setAddressAdapter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
            val addressStr = data?.getStringExtra("jsonData")
            val addressBean: MerchantDataBean.ResultObjectBean.DptAddressAoBean.MainEntityBeanX = JsonUtils.parseJson(
                addressStr,
                MerchantDataBean.ResultObjectBean.DptAddressAoBean.MainEntityBeanX::class.java
            )
            val dptAddressAoBean = MerchantDataBean.ResultObjectBean.DptAddressAoBean()
            dptAddressAoBean.mainEntity = addressBean
            addressList.add(dptAddressAoBean)
            setAddressAdapter()
        }
    }
}

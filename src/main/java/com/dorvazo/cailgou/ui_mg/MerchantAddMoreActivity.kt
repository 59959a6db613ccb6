/*
 * Collects extra merchant details: face name, license image, contact name and phone, business
 * categories, and addresses with their line assignments. initView parses the optional "editJson"
 * and "addJson" extras, fills the form from the add data, and requests the merchant's line list.
 * Clicks open category and line pickers, or AddAddressActivity, whose result adds an address row.
 * categoryList and lineList hold isChose flags that the popups change, and the address beans are
 * edited in place by the line pickers. On confirm, getMoreData copies the form into
 * merchantAddBean, and both beans go back to the caller as JSON.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.MerchantAddBean
import com.dorvazo.cailgou.bean.MerchantAddressLineBean
import com.dorvazo.cailgou.bean.MerchantDataBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_public.AddAddressActivity
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.OtherUtils
import com.dorvazo.cailgou.views.UpdateImageView
import com.dorvazo.cailgou.weight.MultipleChosePopupWindow
import com.dorvazo.cailgou.weight.SingleChosePopupWindow
import org.xutils.view.annotation.Event

/**
 * Finishes with RESULT_OK and the extras "addJsonData" and "editJsonData" only through the confirm
 * button; the back button finishes with no result set.
 */
class MerchantAddMoreActivity:BaseActivity() {
    /**
     * Created on the first setAddressAdapter call over the current addressList; later calls only
     * hand it the list again.
     */
    private var addressAdapter: AddressAdapter? = null

    /**
     * Parsed from "editJson" and sent back unchanged as "editJsonData", apart from the isChose
     * flags on its category entries, which categoryList shares by reference.
     */
    private var merchantEditBean:MerchantDataBean = MerchantDataBean()
    /**
     * Stays empty when no "editJson" is given or its resultObject is empty; in that case the
     * category picker only shows a toast and confirm leaves dptBusiness as it came in.
     */
    private var categoryList :List<MerchantDataBean.ResultObjectBean.DptBusinessBean> = ArrayList()
    private var merchantAddBean:MerchantAddBean = MerchantAddBean()

    private var dptFacename:String = ""
    /**
     * Holds the license value from "addJson" or the latest upload result; confirm writes it into
     * merchantAddBean.dptLicense.
     */
    private var dptLicense:String = ""
    private var dptContactName:String = ""
    private var dptContactPhone:String = ""

    /**
     * The list the address rows are built from; new addresses are appended to it, and confirm
     * serializes it into dptAddressAo.
     */
    private var addressList:MutableList<MerchantAddBean.DptAddressAoBean> = ArrayList()
    /**
     * Rebuilt from categoryList each time the category popup opens, so its positions match
     * categoryList indices.
     */
    private var multipleList :MutableList<MultipleChosePopupWindow.MultipleChoseBean> = ArrayList()
    private var lineMultipleList :MutableList<MultipleChosePopupWindow.MultipleChoseBean> = ArrayList()
    /**
     * Filled asynchronously by getLineData and empty until that request succeeds; the line pickers
     * show a toast instead of opening while it is empty.
     */
    private var lineList :List<MerchantAddressLineBean.ResultObjectBean> = ArrayList()

    /**
     * Request code that tells the AddAddressActivity result apart in onActivityResult.
     */
    private val REQUEST_ADDRESS :Int = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_add_more)
        setStatusBarColor(this)
        initView()
    }

    /**
     * The edit data is parsed before the add data, and the line list is requested last, without
     * waiting for it.
     */
    private fun initView(){
        findViewById<TextView>(R.id.includeTitle_title).text = "补充更多资料"
        val editJson:String? = intent.getStringExtra("editJson")
        val addJson:String? = intent.getStringExtra("addJson")
        if (notEmpty(editJson)){
            merchantEditBean = JsonUtils.parseJson(editJson,MerchantDataBean::class.java) as MerchantDataBean
            if (notEmpty(merchantEditBean.resultObject)){
                // Assigns the same list object, so the category picker's isChose changes also show
                // in merchantEditBean when it is serialized on confirm.
                categoryList = merchantEditBean.resultObject.dptBusiness
            }
        }
        if (notEmpty(addJson)){
            merchantAddBean = JsonUtils.parseJson(addJson,MerchantAddBean::class.java) as MerchantAddBean
            setAddData()
        }
        getLineData()
    }
    /**
     * Copies each non-empty text field of merchantAddBean into its input, loads the license image,
     * shows the business names joined by "/", and takes over the address list.
     */
    private fun setAddData(){
        if (isEmpty(merchantAddBean)){
            return
        }
        if (notEmpty(merchantAddBean.dptFacename)){
            // Sets only the EditText; the dptFacename field is filled later from the input in
            // getMoreData.
            val dptFacename = merchantAddBean.dptFacename
            findViewById<EditText>(R.id.merchantAddMore_faceName).setText(dptFacename)
        }
        if (notEmpty(merchantAddBean.dptLicense)){
            dptLicense = merchantAddBean.dptLicense
            Glide.with(context).load(AppConfig.qiUrl(AppConfig.qiUrl(dptLicense)))
                .apply(
                    RequestOptions().placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty)
                )
                .into(findViewById<ImageView>(R.id.merchantAddMore_licenseImage))
        }
        if (notEmpty(merchantAddBean.dptContactName)){
            val dptContactName: String = merchantAddBean.dptContactName
            findViewById<EditText>(R.id.merchantAddMore_contactName).setText(dptContactName)
        }
        if (notEmpty(merchantAddBean.dptContactPhone)){
            val dptContactPhone = merchantAddBean.dptContactPhone
            findViewById<EditText>(R.id.merchantAddMore_contactPhone).setText(dptContactPhone)
        }
        val businessList:MutableList<MerchantAddBean.DptBusinessBean> = merchantAddBean.dptBusiness
        // Joins names in list order; for names "Fruit" and "Meat" the text becomes "Fruit/Meat",
        // and an empty list gives an empty string.
        var businessStr = ""
        (0 until businessList.size).forEachIndexed { index, _ ->
            businessStr = if (index == 0){
                businessList[index].businessName
            }else {
                "$businessStr/${businessList[index].businessName}"
            }
        }
        findViewById<TextView>(R.id.merchantAddMore_categoryText).text = businessStr
        // addressList now refers to the bean's own list, so addresses added later go into that
        // list object.
        addressList = merchantAddBean.dptAddressAo
        setAddressAdapter()
    }

    @Event(
        value = [R.id.backBtn,
            R.id.merchantAddMore_licenseImage,
            R.id.merchantAddMore_addAddress,
            R.id.merchantAddMore_categoryText,
            R.id.merchantAddMore_confirmBtn
        ]
    )
    private fun onClick(v:View){
        when(v.id){
            R.id.backBtn -> finish()
            // Picks one picture, shows it in the license view and uploads it; dptLicense changes
            // only when the upload callback runs, so a confirm before then sends the earlier
            // value.
            R.id.merchantAddMore_licenseImage -> OtherUtils.selectSinglePic(context as Activity) { _, imagePath ->
                UpdateImageView(this)
                        .setPath(imagePath)
                        .setShowImage(findViewById(R.id.merchantAddMore_licenseImage))
                        .upImage { dptLicense = it }
            }
            // The chosen address comes back through onActivityResult under REQUEST_ADDRESS.
            R.id.merchantAddMore_addAddress -> {
                val intent = Intent(context,AddAddressActivity::class.java)
                intent.putExtra(AddAddressActivity.KEY_TYPE, AddAddressActivity.TYPE_MERCHANT)
                startActivityForResult(intent,REQUEST_ADDRESS)
            }
            R.id.merchantAddMore_categoryText -> {
                if (isEmpty(categoryList)){
                    toast("暂无经营品类信息")
                    return
                }
                val view:TextView = findViewById(R.id.merchantAddMore_categoryText)
                showCategoryPopup(view)
            }
            // Writes the form into merchantAddBean first, then returns both beans as JSON and
            // closes.
            R.id.merchantAddMore_confirmBtn -> if (getMoreData()){
                val intent = Intent()
                intent.putExtra("addJsonData",JsonUtils.Object2Json(merchantAddBean))
                intent.putExtra("editJsonData",JsonUtils.Object2Json(merchantEditBean))
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }
    }
    /**
     * Reads the three inputs trimmed, copies them with dptLicense into merchantAddBean, rebuilds
     * the business list from the checked categories, then stores a copy of the address list.
     */
    private fun getMoreData(): Boolean {
        dptFacename = findViewById<EditText>(R.id.merchantAddMore_faceName).text.toString().trim()
        dptContactName = findViewById<EditText>(R.id.merchantAddMore_contactName).text.toString().trim()
        dptContactPhone = findViewById<EditText>(R.id.merchantAddMore_contactPhone).text.toString().trim()
        merchantAddBean.dptFacename = dptFacename
        merchantAddBean.dptLicense = dptLicense
        merchantAddBean.dptContactName = dptContactName
        merchantAddBean.dptContactPhone = dptContactPhone
        // The business list is rebuilt from categoryList flags on every confirm. If no editJson
        // was passed, categoryList is empty and dptBusiness keeps the list from addJson.
        if (notEmpty(categoryList)) merchantAddBean.dptBusiness = ArrayList()
        (0 until categoryList.size).forEach {
            // Only checked categories are kept, each reduced to its id and business name, in
            // categoryList order.
            if (categoryList[it].isChose){
                val businessBean = MerchantAddBean.DptBusinessBean()
                businessBean.businessId = categoryList[it].mainEntity.id
                businessBean.businessName = categoryList[it].mainEntity.businessName
                merchantAddBean.dptBusiness.add(businessBean)
            }
        }
        // The JSON round trip creates new address objects, so later edits to addressList rows do
        // not reach dptAddressAo until confirm runs again.
        val addressJsonStr = JsonUtils.Object2Json(addressList)
        val addressAddList = JSON.parseArray(addressJsonStr,MerchantAddBean.DptAddressAoBean::class.java)
        merchantAddBean.dptAddressAo = addressAddList
        return true
    }
    /**
     * Opens a multi-select popup over the categories, starting from their current isChose flags;
     * each toggle updates categoryList and rewrites the category text.
     */
    private fun showCategoryPopup(showView: TextView) {
        multipleList = ArrayList()
        (0 until categoryList.size).forEach {
            val shopBean = MultipleChosePopupWindow.MultipleChoseBean()
            shopBean.showTex = categoryList[it].mainEntity.businessName
            shopBean.isChose = categoryList[it].isChose
            multipleList.add(shopBean)
        }
        MultipleChosePopupWindow(context as Activity, multipleList)
            .initView()
            .setDefaultW(showView.width)
            .show(showView) { position, isChose ->
                categoryList[position].isChose = isChose
                // The text follows categoryList order, not click order: with A, B and C where A
                // and C are checked, it reads "A/C".
                var choseStr = ""
                (0 until categoryList.size).forEachIndexed { _, index ->
                    if (categoryList[index].isChose){
                        choseStr = if (isEmpty(choseStr)){
                            categoryList[index].mainEntity.businessName
                        }else {
                            "$choseStr/${categoryList[index].mainEntity.businessName}"
                        }
                    }
                }
                showView.text = choseStr
            }
    }
    /**
     * The first call sets up the vertical layout manager and adapter; any later call only passes
     * addressList to setList.
     */
    private fun setAddressAdapter(){
        if (addressAdapter == null){
            addressAdapter = AddressAdapter(addressList)
            val layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
            findViewById<RecyclerView>(R.id.merchantAddMore_addressRecycler).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.merchantAddMore_addressRecycler).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.merchantAddMore_addressRecycler).adapter = addressAdapter
        }else {
            addressAdapter?.setList(addressList)
        }
    }
    /**
     * Inner class, so each row can reach lineList, toast and the line popups of the activity.
     */
    private inner class AddressAdapter(data:List<MerchantAddBean.DptAddressAoBean>):
        BaseQuickAdapter<MerchantAddBean.DptAddressAoBean, BaseViewHolder>(R.layout.item_add_merchant_address,data as MutableList<MerchantAddBean.DptAddressAoBean>?){
        override fun convert(holder: BaseViewHolder, bean: MerchantAddBean.DptAddressAoBean) {
            holder.setText(R.id.itemMerchantAdd_nameText,bean.mainEntity.addressContactName)
            holder.setText(R.id.itemMerchantAdd_mobileText,bean.mainEntity.addressContactPhone)
            // The three name parts are joined with no separator, then a space and the detail text.
            val addressStr = bean.mainEntity.addressPname+bean.mainEntity.addressCname+bean.mainEntity.addressAname+" "+bean.mainEntity.addressDetail
            holder.setText(R.id.itemMerchantAdd_addressDetails,addressStr)
            val lineTextView:TextView = holder.getView(R.id.itemMerchantAdd_lineText)
            val defaultLineText:TextView = holder.getView(R.id.itemMerchantAdd_defaultLineText)
            // Row views are reused, so both texts are cleared first; otherwise a row with no lines
            // would keep another row's text.
            lineTextView.text = ""
            defaultLineText.text = ""
            if (notEmpty(bean.pdAddressLines)){
                // Shows the count of assigned lines, and the name of the first entry whose
                // pdLineDefault is "Y" as the default line.
                lineTextView.text = "已选择"+bean.pdAddressLines.size+"条线路"
                for (index in 0 until bean.pdAddressLines.size) {
                    if (bean.pdAddressLines[index].pdLineDefault == "Y"){
                        defaultLineText.text = bean.pdAddressLines[index].pdLineName
                        break
                    }
                }
            }
            // Listeners are set on every bind so that they act on the bean of the row now shown.
            lineTextView.setOnClickListener {
                if (isEmpty(lineList)){
                    toast("暂无线路信息")
                    return@setOnClickListener
                }
                showLinePopup(lineTextView,defaultLineText,bean)
            }
            defaultLineText.setOnClickListener {
                if (isEmpty(lineList)){
                    toast("暂无线路信息")
                    return@setOnClickListener
                }
                showDefaultLinePopup(defaultLineText,lineTextView,bean)
            }
        }
    }

    /**
     * Opens a multi-select popup of all lines with this address's lines checked, and on each
     * toggle rebuilds the address's pdAddressLines from the checked lines.
     */
    private fun showLinePopup(showView:TextView,defaultText:TextView,addressBean:MerchantAddBean.DptAddressAoBean){
        lineMultipleList = ArrayList()
        // lineList flags are shared by all rows, so they are cleared and then set again from this
        // address before the popup opens.
        if (notEmpty(lineList)){
            (0 until lineList.size).forEach { lineList[it].isChose = false }
        }
        if (notEmpty(addressBean.pdAddressLines)){
            (0 until addressBean.pdAddressLines.size).forEach { index ->
                for (i in 0 until lineList.size) {
                    if (addressBean.pdAddressLines[index].pdMchLineId == lineList[i].id){
                        lineList[i].isChose = true
                        break
                    }
                }
            }
        }
        (0 until lineList.size).forEach {
            val lineBean = MultipleChosePopupWindow.MultipleChoseBean()
            lineBean.showTex = lineList[it].pdLineName
            lineBean.isChose = lineList[it].isChose
            lineMultipleList.add(lineBean)
        }
        MultipleChosePopupWindow(context as Activity,lineMultipleList)
            .initView()
            .setDefaultW(showView.width)
            .show(showView) { position, isChose ->
                lineList[position].isChose = isChose
                // Unchecking the line that is the current default clears the default text of the
                // row.
                if (!isChose){
                    if (notEmpty(addressBean.pdAddressLines)){
                        (0 until addressBean.pdAddressLines.size).forEach {
                            if (addressBean.pdAddressLines[it].pdMchLineId == lineList[position].id){
                                if (addressBean.pdAddressLines[it].pdLineDefault == "Y"){
                                    defaultText.text = ""
                                    // return@forEach only skips to the next entry; the loop goes
                                    // on.
                                    return@forEach
                                }
                            }
                        }
                    }
                }
                // Builds a new list in lineList order, where each checked line keeps "Y" if it was
                // the default before and gets "N" otherwise. With lines L1, L2, L3, L2 the default
                // and L3 newly checked, the result is L2(Y), L3(N) and the count is 2.
                var choseNum = 0
                val lines:MutableList<MerchantAddBean.DptAddressAoBean.PdAddressLinesBean> = ArrayList()
                (0 until lineList.size).forEach {
                    if (lineList[it].isChose) {
                        choseNum += 1
                        val choseLineBean = MerchantAddBean.DptAddressAoBean.PdAddressLinesBean()
                        choseLineBean.pdLineDefault = "N"
                        choseLineBean.pdMchLineId = lineList[it].id
                        choseLineBean.pdLineName = lineList[it].pdLineName
                        if (notEmpty(addressBean.pdAddressLines)){
                            (0 until addressBean.pdAddressLines.size).forEach { index ->
                                if (lineList[it].id == addressBean.pdAddressLines[index].pdMchLineId){
                                    if (addressBean.pdAddressLines[index].pdLineDefault == "Y"){
                                        choseLineBean.pdLineDefault = "Y"
                                        return@forEach
                                    }
                                }
                            }
                        }
                        lines.add(choseLineBean)
                    }
                }
                // Replaces the list on the bean that the adapter row shows, so the change is kept
                // when confirm copies addressList.
                addressBean.pdAddressLines = lines
                showView.text = "已选择${choseNum}条线路"
            }
    }
    /**
     * Opens a single-choice popup of line names, where position i is lineList[i]; the chosen line
     * becomes the only "Y" default for this address and is added to its lines if needed.
     */
    private fun showDefaultLinePopup(defaultText:TextView,showView:TextView,addressBean:MerchantAddBean.DptAddressAoBean){
        val strList:MutableList<String> = ArrayList()
        (0 until lineList.size).forEach {
            lineList[it].isChose = false
            strList.add(lineList[it].pdLineName)
        }
        // Marks the lines this address already has, so the count written later includes them.
        if (notEmpty(addressBean.pdAddressLines)){
            (0 until addressBean.pdAddressLines.size).forEach { index ->
                for (i in 0 until lineList.size) {
                    if (addressBean.pdAddressLines[index].pdMchLineId == lineList[i].id){
                        lineList[i].isChose = true
                        break
                    }
                }
            }
        }
        SingleChosePopupWindow(this,strList)
            .initView()
            .show(defaultText) { position ->
                if (defaultText.text == strList[position]){
                    return@show
                }
                defaultText.text = strList[position]

                // The default line always counts as chosen.
                if (!lineList[position].isChose){
                    lineList[position].isChose = true
                }
                var choseNum = 0
                // If L1(Y) and L2(N) exist, choosing L2 gives L1(N), L2(Y); choosing L3 instead
                // sets both to N and appends L3(Y), for a count of 3.
                if (notEmpty(addressBean.pdAddressLines)){
                    var isExsit = false
                    (0 until addressBean.pdAddressLines.size).forEach {
                        if (lineList[position].id == addressBean.pdAddressLines[it].pdMchLineId){
                            addressBean.pdAddressLines[it].pdLineDefault = "Y"
                            isExsit = true
                        }else{
                            addressBean.pdAddressLines[it].pdLineDefault = "N"
                        }
                    }
                    if (!isExsit){
                        val choseLineBean = MerchantAddBean.DptAddressAoBean.PdAddressLinesBean()
                        choseLineBean.pdLineDefault = "Y"
                        choseLineBean.pdMchLineId = lineList[position].id
                        choseLineBean.pdLineName = lineList[position].pdLineName
                        addressBean.pdAddressLines.add(choseLineBean)
                    }
                }else{
                    // The list can be null or empty here; a null list is replaced before the new
                    // default is appended.
                    if (addressBean.pdAddressLines == null){
                        addressBean.pdAddressLines = ArrayList()
                    }
                    val choseLineBean = MerchantAddBean.DptAddressAoBean.PdAddressLinesBean()
                    choseLineBean.pdLineDefault = "Y"
                    choseLineBean.pdMchLineId = lineList[position].id
                    choseLineBean.pdLineName = lineList[position].pdLineName
                    addressBean.pdAddressLines.add(choseLineBean)
                }
                // The count comes from the lineList flags, the lines already on the address plus
                // the new default.
                if (notEmpty(lineList)){
                    (0 until lineList.size).forEach {
                        if (lineList[it].isChose) {
                            choseNum += 1
                        }
                    }
                }
                showView.text = "已选择${choseNum}条线路"
            }
    }
    /**
     * Requests this merchant's line list; only success is handled, replacing lineList with the
     * parsed resultObject.
     */
    private fun getLineData(){
        httpUtils.get("/centerCore/pdMchLine/queryMchLineListByMchId")
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val lineBean = JsonUtils.parseJson(data,MerchantAddressLineBean::class.java) as MerchantAddressLineBean
                    lineList = lineBean.resultObject
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled result, is ignored apart from the super call.
        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK){
            // "jsonData" carries only the address details, which become the mainEntity of a new
            // address bean with no lines assigned.
            val addressDetailsBean = JsonUtils.parseJson(data?.getStringExtra("jsonData"),MerchantAddBean.DptAddressAoBean.MainEntityBean::class.java)
            val addressBean = MerchantAddBean.DptAddressAoBean()
            addressBean.mainEntity = addressDetailsBean
            // Appended to addressList, then setAddressAdapter creates the adapter if no address
            // list has been shown yet.
            addressList.add(addressBean)
            setAddressAdapter()
        }
    }
}

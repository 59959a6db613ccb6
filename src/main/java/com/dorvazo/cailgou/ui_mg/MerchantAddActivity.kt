/*
 * Runs a two-step form that creates a merchant. On start it fetches the selectable management
 * users and shops, then step one collects merchant and region details and step two collects a
 * login user and the owning shops. Both steps write into the shared merchantAddBean, which is
 * posted as JSON once step two passes. PRESENT_STEP decides what the next button, the title back
 * button and the back key do. The region can come from a picker or a map screen, and a second
 * screen can exchange both beans as JSON and replace them on return.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.AddressBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.MerchantAddBean
import com.dorvazo.cailgou.bean.MerchantDataBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.AnimationTools
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.MapLocationUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.utils.ProvinceUtils
import com.dorvazo.cailgou.utils.SpannableUtils
import com.dorvazo.cailgou.weight.MultipleChosePopupWindow
import com.dorvazo.cailgou.weight.SingleChosePopupWindow
import com.dorvazo.cailgou.weight.loading.LoadingDialog
import kotlinx.android.synthetic.main.activity_merchant_add.*

import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

/**
 * 新增商户
 */
class MerchantAddActivity : BaseActivity() {

    private val STEP_ONE = 1
    private val STEP_TWO = 2

    /**
     * Only goStepTwo and backStepOne change this, so it always matches the layout that is visible.
     */
    private var PRESENT_STEP = STEP_ONE                        //当前步骤
    /**
     * Sent as "id" in getEditData, and nothing in this class changes it from "-1".
     */
    private var mchID = "-1"                                   //当前商户ID
    /**
     * Replaced by the getEditData response and again by the MerchantAddMoreActivity result.
     */
    private var merchantEditBean = MerchantDataBean()          //编辑对象
    /**
     * Filled from the getEditData response, and the shop items' isChose flags are then changed in
     * place by the shop popup and read during step-two validation.
     */
    private var managementList: List<MerchantDataBean.ResultObjectBean.DptManagementBean> = ArrayList()
    private var shopList: List<MerchantDataBean.ResultObjectBean.ShopDptBean> = ArrayList()
    private var strList = mutableListOf<String>()
    /**
     * -1 means no management user is chosen, and any other value is an index into managementList
     * that getStepTwoData reads.
     */
    private var managementChosePos = -1
    private var multipleList = mutableListOf<MultipleChosePopupWindow.MultipleChoseBean>()
    private var locationUtils: MapLocationUtils? = null
    /**
     * Step one copies its fields here before step two adds its own, so the bean holds both steps
     * when it is serialized.
     */
    private var merchantAddBean = MerchantAddBean()          //提交对象

    /**
     * Step-one text fields are read at validation time, while the region names and codes are set
     * only by the picker or the location result.
     */
    private var dptName = ""
    private var dptHeadname = ""
    private var dptHeadphone = ""
    private var dptPid = ""
    private var dptCid = ""
    private var dptAid = ""
    private var dptPname = ""
    private var dptCname = ""
    private var dptAname = ""
    private var dptAddress = ""
    private var userAccount = ""
    private var userPassword = ""
    private var userName = ""
    private var userPhone = ""

    private val REQUEST_LOCATION = 1001
    private val REQUEST_MORE = 1002

    /**
     * The layout must be set before initView and getEditData, which both touch the synthetic view
     * properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_add)
        setStatusBarColor(this)
        initView()
        getEditData()
    }

    private fun initView() {
        includeTitle_title.text = "新增商户"

        locationUtils = MapLocationUtils(context)

        // Switches the password field between plain and masked text, then puts the cursor back at
        // the end of the text.
        includeMerchantAddView2_showPass.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                includeMerchantAddView2_userPass.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }else{
                includeMerchantAddView2_userPass.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            includeMerchantAddView2_userPass.setSelection(includeMerchantAddView2_userPass.text.length)
        }

    }

    /**
     * 事件监听
     * @param v View
     */
    @Event(R.id.title_back, R.id.merchantAdd_nextBtn, R.id.includeMerchantAddView2_shop,
            R.id.includeMerchantAddView1_cityLayout, R.id.includeMerchantAddView1_cityLocation,
            R.id.includeMerchantAddView2_more)
    private fun onClick(v: View) {
        when (v.id){
            R.id.title_back ->{
                //返回
                if (PRESENT_STEP == STEP_TWO){
                    backStepOne()
                }else{
                    finish()
                }
            }
            // Passes the current step: in step one it validates and advances, and in step two it
            // validates and submits.
            R.id.merchantAdd_nextBtn ->{
                //下一步
                showStepLayout(PRESENT_STEP)
            }
            R.id.includeMerchantAddView2_shop ->{
                //选择归属店铺
                if (isEmpty(shopList)){
                    toast("暂无归属店铺信息")
                    return
                }
                showShopPopup(includeMerchantAddView2_shop)
            }

            R.id.includeMerchantAddView1_cityLayout ->{
                //选择区域位置
                hideKeyBoard()
                // The callback stores both names and codes, and step-one validation checks only
                // the three names.
                ProvinceUtils(context){ provinceName, provinceCode, cityName, cityCode, areaName, areaCode ->
                    includeMerchantAddView1_cityText.text = "$provinceName $cityName $areaName"

                    dptPname = provinceName
                    dptCname = cityName
                    dptAname = areaName

                    dptPid = provinceCode
                    dptCid = cityCode
                    dptAid = areaCode
                }.show()
            }
            R.id.includeMerchantAddView1_cityLocation ->{
                //定位区域位置
                PermissionUtils(context).showLocation(object : PermissionUtils.OnPermissionListener {
                    override fun finish() {

                    }

                    override fun cancel() {

                    }

                    override fun agree() {
                        goIntentResult(MapLocationActivity::class.java, REQUEST_LOCATION)
                    }

                })
            }
            // Hands over both beans as JSON, and onActivityResult replaces both with whatever
            // comes back.
            R.id.includeMerchantAddView2_more ->{

                val intent = Intent(context, MerchantAddMoreActivity::class.java)
                intent.putExtra("editJson", JsonUtils.Object2Json(merchantEditBean))
                intent.putExtra("addJson", JsonUtils.Object2Json(merchantAddBean))
                startActivityForResult(intent, REQUEST_MORE)
            }
        }
    }

    private fun getEditData(){
        httpUtils.get("/base/dpt/selectEditMerchant")
                .setParams("id", mchID)
                .execute(object : HttpUtilsRequestCallBack(){
                    override fun onSucceed(data: String?) {
                        // Only the success path is handled here, so a failed request leaves both
                        // lists empty.
                        merchantEditBean = JsonUtils.parseJson(data, MerchantDataBean::class.java)
                        managementList = merchantEditBean.resultObject.dptManagement
                        shopList = merchantEditBean.resultObject.shopDpt
                    }
                })
    }

    /**
     * Labels are added in managementList order, so the popup position doubles as the list index
     * stored in managementChosePos.
     */
    private fun showManagementPopup(showView: TextView){
        strList = mutableListOf()
        val size = managementList.size
        if (size > 0){
            // The size check is needed because a do-while body runs once even when the list is
            // empty.
            var i = 0
            do {
                strList.add(managementList[i++].userName)
            }while (i < size)
        }
        SingleChosePopupWindow(this, strList).initView()
                .show(showView){ position ->
                    managementChosePos = position
                    showView.text = strList[position]
                }
    }

    /**
     * Builds the multi-choice items from each shop's current isChose, so shops chosen earlier open
     * already ticked.
     */
    private fun showShopPopup(showView: TextView){
        multipleList = mutableListOf()
        val size = shopList.size
        if (size > 0){

            var i = 0
            do {
                val shopBean = MultipleChosePopupWindow.MultipleChoseBean()
                shopBean.showTex = shopList[i].shopName
                shopBean.isChose = shopList[i].isChose
                multipleList.add(shopBean)
            }while (++i < size)
        }
        MultipleChosePopupWindow(context as Activity, multipleList).initView()
                .setDefaultW(showView.width)
                .show(showView){position, isChose ->
                    shopList[position].isChose = isChose
                    var choseNum = 0
                    val size = shopList.size
                    if (size > 0){

                        var i = 0
                        do {
                            if (shopList[i].isChose) choseNum++
                        }while (++i < size)
                    }

                    showView.text = SpannableUtils.getShopSpannable(context, choseNum)
                }
    }

    /**
     * Step one only advances after valid input, while step two posts only when getStepTwoData
     * returns true.
     */
    private fun showStepLayout(stp: Int){
        if (stp == STEP_ONE){

            getStepOneData()
        }else if (stp == STEP_TWO){

            if (getStepTwoData()){

                val dataJson = JsonUtils.Object2Json(merchantAddBean)
                createMerchant(dataJson)
            }
        }
    }

    /**
     * On success it posts the "refMerchantList" event so other screens can reload, then closes
     * this screen.
     */
    private fun createMerchant(postJson: String){
        httpUtils.post("/base/dpt/CreateMerchant")
                .setPostData(postJson)
                .setLoading(LoadingDialog(context))
                .execute(object : HttpUtilsRequestCallBack(){
                    override fun onSucceed(data: String?) {

                        toast("添加商户成功")
                        EventBus.getDefault().post(EventMessage("refMerchantList"))
                        finish()
                    }

                })
    }

    /**
     * The checks run in a fixed order and only the first missing field shows a toast; for example,
     * with a region chosen but the address blank, only the address message appears.
     */
    private fun getStepOneData(){
        dptName = includeMerchantAddView1_merchantName.text.toString().trim()
        dptHeadname = includeMerchantAddView1_headName.text.toString().trim()
        dptHeadphone = includeMerchantAddView1_headPhone.text.toString().trim()
        dptAddress = includeMerchantAddView1_address.text.toString().trim()

        if (isEmpty(dptName)){

            toast("请输入商户名称")
        }else if (isEmpty(dptHeadname)){

            toast("请输入负责人姓名")
        }else if (isEmpty(dptHeadphone)){

            toast("请输入负责人电话")
        }else if (isEmpty(dptPname) || isEmpty(dptCname) || isEmpty(dptAname)){

            toast("请选择区域位置")
        }else if (isEmpty(dptAddress)){

            toast("请输入联系地址")
        }else{

            // The bean is written only after every check passes, so a failed attempt leaves
            // earlier values untouched.
            merchantAddBean.dptName = dptName
            merchantAddBean.dptHeadname = dptHeadname
            merchantAddBean.dptHeadphone = dptHeadphone
            merchantAddBean.dptPname = dptPname
            merchantAddBean.dptCname = dptCname
            merchantAddBean.dptAname = dptAname
            merchantAddBean.dptPid = dptPid
            merchantAddBean.dptCid = dptCid
            merchantAddBean.dptAid = dptAid
            merchantAddBean.dptAddress = dptAddress

            goStepTwo()
        }
    }

    /**
     * Typed values in both steps stay in their views, so going forward again shows them unchanged.
     */
    private fun backStepOne(){
        AnimationTools.FadeOut(context, includeMerchantAddView2Parent)
        AnimationTools.FadeIn(context, includeMerchantAddView1Parent)

        includeMerchantAddView1Parent.visibility = View.VISIBLE
        includeMerchantAddView2Parent.visibility = View.GONE
        merchantAdd_nextBtn.text = "下一步"
        PRESENT_STEP = STEP_ONE
    }

    private fun goStepTwo(){

        AnimationTools.FadeOut(context, includeMerchantAddView1Parent)
        AnimationTools.FadeIn(context, includeMerchantAddView2Parent)

        includeMerchantAddView1Parent.visibility = View.GONE
        includeMerchantAddView2Parent.visibility = View.VISIBLE
        merchantAdd_nextBtn.text = "确认新增"
        PRESENT_STEP = STEP_TWO
    }

    /**
     * Returns true only when all four text fields are filled and at least one shop is chosen, and
     * it fills the step-two part of merchantAddBean only in that case.
     */
    private fun getStepTwoData(): Boolean{
        userAccount = includeMerchantAddView2_userAccount.text.toString().trim()
        userPassword = includeMerchantAddView2_userPass.text.toString().trim()
        userName = includeMerchantAddView2_userName.text.toString().trim()
        userPhone = includeMerchantAddView2_userPhone.text.toString().trim()

        if (isEmpty(userAccount)){

            toast("请输入登录账号")
            return false
        }else if (isEmpty(userPassword)){

            toast("请输入登录密码")
            return false
        }else if (isEmpty(userName)){

            toast("请输入使用者姓名")
            return false
        }else if (isEmpty(userPhone)){

            toast("请输入使用者账号")
            return false
        }else{

            // Stops at the first chosen shop, because a single chosen shop is enough.
            var isShopChose = false
            val size = shopList.size
            if (size > 0){

                var i = 0
                do {
                    if (shopList[i].isChose){
                        isShopChose = true
                        break
                    }
                }while (++i < size)
            }

            if (isShopChose){

                merchantAddBean.userAccount = userAccount
                merchantAddBean.userPassword = userPassword
                merchantAddBean.userName = userName
                merchantAddBean.userPhone = userPhone
                // The type and the dptModel below are fixed values written on every successful
                // submit.
                merchantAddBean.dptType = "M"

                // dptManagement is set only when a user was picked, so an earlier value is kept if
                // none was.
                if (managementChosePos != -1){

                    val manageBean = MerchantAddBean.DptManagementBean()
                    manageBean.userId = managementList[managementChosePos].id
                    merchantAddBean.dptManagement = manageBean
                }

                // Rebuilt from scratch so that shops unticked since an earlier attempt do not
                // remain; for shops A (ticked), B (unticked) and C (ticked) the list holds the IDs
                // of A and C.
                merchantAddBean.shopDpt = mutableListOf()
                val size = shopList.size
                if (size > 0){

                    var i = 0
                    do {
                        if (shopList[i].isChose){

                            val shopBean = MerchantAddBean.ShopDptBean()
                            shopBean.shopId = shopList[i].id
                            merchantAddBean.shopDpt.add(shopBean)
                        }
                    }while (++i < size)
                }

                val arrBean = MerchantAddBean.DptAttrBean()
                arrBean.dptModel = "B"

                merchantAddBean.dptAttr = arrBean
                return true
            }else{

                toast("请选择归属店铺")
                return false
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The location result overwrites the region names, the codes and the address, and fills
        // both views, so the step-one checks then pass for these fields.
        if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK){

            val addressJson = data?.getStringExtra("addressJson")
            val address = JsonUtils.parseJson(addressJson, AddressBean::class.java)

            dptPname = address.provinceName
            dptCname = address.cityName
            dptAname = address.areaName
            dptAddress = address.snippet

            dptPid = address.provinceCode
            dptCid = address.cityCode
            dptAid = address.areaCode

            includeMerchantAddView1_cityText.text = "$dptPname $dptCname $dptAname"
            includeMerchantAddView1_address.setText(dptAddress)
        }

        // Both beans are replaced as a whole, so any step-one fields already copied into
        // merchantAddBean are kept only if the other screen sent them back.
        if (requestCode == REQUEST_MORE && resultCode == Activity.RESULT_OK){
            val addJson = data?.getStringExtra("addJsonData")
            val editJson = data?.getStringExtra("editJsonData")
            merchantAddBean = JsonUtils.parseJson(addJson, MerchantAddBean::class.java)
            merchantEditBean = JsonUtils.parseJson(editJson, MerchantDataBean::class.java)
        }

    }

    /**
     * In step two the back key returns to step one and the event is consumed, while in step one
     * the default handling closes the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN){
            //返回
            if (PRESENT_STEP == STEP_TWO){

                backStepOne()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}

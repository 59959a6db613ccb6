/*
 * Lets the user create a new customer record, or view and edit an existing one, and sends it to
 * the server. initView reads the intent extras to pick the mode. In edit mode, getCustomerData
 * fetches the record, setData copies it into the activity's fields and views, and then
 * getCustomerEnum loads the option lists and turns the record's display names back into codes. In
 * add mode, only the option lists are loaded. Picker dialogs and the map screen result fill the
 * coded and location fields. On confirm, checkUpData reads and validates the inputs, getUpData
 * packs them, and addOrEditCustomer posts them.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.AddressBean
import com.dorvazo.cailgou.bean.BaseBean
import com.dorvazo.cailgou.bean.CustomerAddBean
import com.dorvazo.cailgou.bean.CustomerDetailData
import com.dorvazo.cailgou.bean.CustomerEnumBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.OtherUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.weight.dialog.DialogDefaultSinglePicker
import com.hyy.zxing.util.LogUtils

import kotlinx.android.synthetic.main.activity_customer_add.*

import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

/**
 * Form state lives in the private fields below. They are filled from the server record, the
 * pickers, the map result and, at confirm time, the EditTexts, and getUpData sends whatever they
 * hold at that point.
 */
class CustomerAddActivity : BaseActivity() {

    /**
     * Coordinates stay 0.0 unless setData or the map result sets them, so a customer saved without
     * a chosen location is sent as 0.0, 0.0.
     */
    private var clientGpsLatitude: Double = 0.0
    private var clientGpsLongitude: Double = 0.0
    /**
     * Read once in initView. It decides the endpoint, whether the id is sent, and whether
     * getCustomerEnum maps display names back to codes.
     */
    private var isEdit = false
    /**
     * Stays empty in add mode. In edit mode it comes from the required "customerID" extra, and the
     * !! there throws if that extra is missing.
     */
    private var customerID: String = ""
    /**
     * The four option lists start empty and are replaced only when getCustomerEnum succeeds. Until
     * then, each picker shows a toast instead of opening.
     */
    private var typeList: MutableList<CustomerEnumBean.ResultObjectBean.ClientTypeBean> = mutableListOf()
    private var levelList: MutableList<CustomerEnumBean.ResultObjectBean.ClientLevelBean> = mutableListOf()
    private var sourceList: MutableList<CustomerEnumBean.ResultObjectBean.ClientSourceBean> = mutableListOf()
    private var stateList: MutableList<CustomerEnumBean.ResultObjectBean.ClientConditionBean> = mutableListOf()
    private var clientName = ""                 //客户名称
    private var clientHeadname = ""             //客户负责人名称
    private var clientHeadphone = ""            //客户负责人联系电话
    private var clientPid = ""                  //客户省份编号
    private var clientPname = ""                //客户省份名称
    private var clientCid = ""                  //客户市编号
    private var clientCname = ""                //客户市名称
    private var clientAid = ""                  //客户区编号
    private var clientAname = ""                //客户区名称
    private var clientAddress = ""              //客户联系地址
    private var clientFacename = ""             //客户公章名称
    private var clientContactName = ""          //客户联系人名称
    private var clientContactPhone = ""         //客户联系人联系电话
    private var clientClass = ""                //客户经营品类
    private var clientScale = ""                //客户经营人员规模
    private var annualTurnover = ""             //客户年营业额
    private var warehouseSize = ""              //客户仓库规模
    /**
     * These four hold the codes (the enum value) that are sent to the server, not the text shown
     * on screen.
     */
    private var clientType = ""                 //客户类型
    private var clientLevel = ""                //客户级别
    private var clientSource = ""               //客户来源
    private var clientCondition = ""            //客户状态
    private var clientUseApp = ""               //客户当前使用软件
    private var note = ""                       //备注
    /**
     * Display names as returned by the detail request. In edit mode they are matched against the
     * enum names to recover the codes above.
     */
    private var clientTypeStr = ""
    private var clientLevelStr = ""
    private var clientSourceStr = ""
    private var clientConditionStr = ""

    /**
     * Request code passed to the map screen and checked again in onActivityResult, so that only
     * that screen's result is handled there.
     */
    private val REQUEST_LOCATION: Int = 0x3E9

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_add)
        initView()
    }

    /**
     * Sets the screen up for add, view or edit mode. View and edit share isEdit; isOperate only
     * changes the title and shows the confirm button. In edit mode without isOperate, this method
     * never makes the button visible.
     */
    private fun initView() {
        includeChoseShop_title.text = "新增客户"
        includeChoseShop_title.setCompoundDrawables(null, null, null, null)
        if (intent != null) {
            isEdit = intent.getBooleanExtra("isEdit", false)
            if (isEdit) {
                customerID = intent.getStringExtra("customerID")!!
                includeChoseShop_title.text = "查看客户"
                customerAdd_confirmBtn.text = "确认编辑"
                // The request runs asynchronously, so the title and button text change before any
                // data arrives.
                getCustomerData()
                val isOperate = intent.getBooleanExtra("isOperate", false)
                if (isOperate) {
                    includeChoseShop_title.text = "编辑客户"
                    customerAdd_confirmBtn.visibility = View.VISIBLE
                }
            } else {
                // In add mode the option lists are loaded right away. In edit mode they are loaded
                // only from setData, once the display names they must be matched against are
                // known.
                getCustomerEnum()
                customerAdd_confirmBtn.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Loads one customer by customerID. onError and onFinish only defer to the base callback, so a
     * failed request leaves the form blank.
     */
    private fun getCustomerData() {
        httpUtils.get("/base/client/selectOneClientById").setParams("id", customerID).execute(object : HttpUtilsRequestCallBack() {
            override fun onError(error: String?) {
                super.onError(error)
            }

            override fun onFinish() {
                super.onFinish()
            }

            override fun onSucceed(data: String?) {
                val customerDetailsBean = JsonUtils.parseJson(data, CustomerDetailData::class.java)
                when {
                    // Both the parsed bean and its resultObject must pass notEmpty; otherwise
                    // setData is skipped and the fields keep their defaults.
                    notEmpty(customerDetailsBean) && notEmpty(customerDetailsBean.resultObject) -> setData(customerDetailsBean.resultObject)
                }
            }
        })
    }

    /**
     * Fetches the type, level, source and condition lists in one request and replaces all four
     * lists at once.
     */
    private fun getCustomerEnum() {
        httpUtils.get("/base/client/selectClientEnyType").execute(object : HttpUtilsRequestCallBack() {
            override fun onError(error: String?) {
                super.onError(error)
            }

            override fun onFinish() {
                super.onFinish()
            }

            override fun onSucceed(data: String?) {
                val customerEnumBean = JsonUtils.parseJson(data, CustomerEnumBean::class.java)
                when {
                    notEmpty(customerEnumBean) && notEmpty(customerEnumBean.resultObject) -> {
                        typeList = customerEnumBean.resultObject.clientType
                        levelList = customerEnumBean.resultObject.clientLevel
                        sourceList = customerEnumBean.resultObject.clientSource
                        stateList = customerEnumBean.resultObject.clientCondition
                        // The detail record gives names, not codes, so each list is scanned for an
                        // equal name and its value is taken as the code. For example,
                        // clientTypeStr "A" and a type entry with name "A" and value "1" give
                        // clientType = "1". The loops do not break, so the last match wins. With
                        // no match the code stays empty and is sent empty unless the user picks
                        // again.
                        if (isEdit) {
                            val typeSize = typeList.size
                            if (typeSize > 0) {
                                for (index in 0 until typeSize) {
                                    if (clientTypeStr == typeList[index].name) {
                                        clientType = typeList[index].value
                                    }
                                }
                            }
                            val levelSize = levelList.size
                            if (levelSize > 0) {
                                for (index in 0 until levelSize) {
                                    if (clientLevelStr == levelList[index].name) {
                                        clientLevel = levelList[index].value
                                    }
                                }
                            }
                            val sourceSize = sourceList.size
                            if (sourceSize > 0) {
                                for (index in 0 until sourceSize) {
                                    if (clientSourceStr == sourceList[index].name) {
                                        clientSource = sourceList[index].value
                                    }
                                }
                            }
                            val stateSize = stateList.size
                            if (stateSize > 0) {
                                for (index in 0 until stateSize) {
                                    if (clientConditionStr == stateList[index].name) {
                                        clientCondition = stateList[index].value
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Fills the form from a fetched record. The name and both head fields are locked first, so
     * those three cannot be changed when editing. Each value is copied only when notEmpty accepts
     * it; otherwise the field keeps its empty or 0.0 default.
     */
    private fun setData(detailsData: CustomerDetailData.ResultObjectBean) {
        setNotEdit(customerAdd_customerName)
        setNotEdit(customerAdd_chargeName)
        setNotEdit(customerAdd_chargePhone)

        when {
            notEmpty(detailsData.clientName) -> clientName = detailsData.clientName
        }
        when {
            notEmpty(detailsData.clientHeadname) -> clientHeadname = detailsData.clientHeadname
        }
        when {
            notEmpty(detailsData.clientHeadphone) -> clientHeadphone = detailsData.clientHeadphone
        }
        when {
            notEmpty(detailsData.clientPid) -> clientPid = detailsData.clientPid
        }
        when {
            notEmpty(detailsData.clientPname) -> clientPname = detailsData.clientPname
        }
        when {
            notEmpty(detailsData.clientCid) -> clientCid = detailsData.clientCid
        }
        when {
            notEmpty(detailsData.clientCname) -> clientCname = detailsData.clientCname
        }
        when {
            notEmpty(detailsData.clientAid) -> clientAid = detailsData.clientAid
        }
        when {
            notEmpty(detailsData.clientAname) -> clientAname = detailsData.clientAname
        }
        when {
            notEmpty(detailsData.clientAddress) -> clientAddress = detailsData.clientAddress
        }
        when {
            // The coordinates pass through the same notEmpty check as the strings before they
            // replace the 0.0 defaults.
            notEmpty(detailsData.clientGpsLatitude) -> clientGpsLatitude = detailsData.clientGpsLatitude
        }
        when {
            notEmpty(detailsData.clientGpsLongitude) -> clientGpsLongitude = detailsData.clientGpsLongitude
        }
        when {
            notEmpty(detailsData.clientFacename) -> clientFacename = detailsData.clientFacename
        }
        when {
            notEmpty(detailsData.clientContactName) -> clientContactName = detailsData.clientContactName
        }
        when {
            notEmpty(detailsData.clientContactPhone) -> clientContactPhone = detailsData.clientContactPhone
        }
        when {
            notEmpty(detailsData.clientClass) -> clientClass = detailsData.clientClass
        }
        when {
            notEmpty(detailsData.clientScale) -> clientScale = detailsData.clientScale
        }
        when {
            notEmpty(detailsData.annualTurnover) -> annualTurnover = detailsData.annualTurnover
        }
        when {
            notEmpty(detailsData.warehouseSize) -> warehouseSize = detailsData.warehouseSize
        }
        when {
            // These four store display names into the ...Str fields; the codes are filled in later
            // by getCustomerEnum.
            notEmpty(detailsData.clientType) -> clientTypeStr = detailsData.clientType
        }
        when {
            notEmpty(detailsData.clientLevel) -> clientLevelStr = detailsData.clientLevel
        }
        when {
            notEmpty(detailsData.clientSource) -> clientSourceStr = detailsData.clientSource
        }
        when {
            notEmpty(detailsData.clientCondition) -> clientConditionStr = detailsData.clientCondition
        }
        when {
            notEmpty(detailsData.clientUseApp) -> clientUseApp = detailsData.clientUseApp
        }
        when {
            notEmpty(detailsData.note) -> note = detailsData.note
        }

        customerAdd_customerName.setText(clientName)
        customerAdd_chargeName.setText(clientHeadname)
        customerAdd_chargePhone.setText(clientHeadphone)
        // The region names are joined with spaces; when all three are empty the label shows only
        // the two spaces.
        customerAdd_locationText.text = "$clientPname $clientCname $clientAname"
        customerAdd_addressDetail.setText(clientAddress)
        customerAdd_headName.setText(clientFacename)
        customerAdd_contactName.setText(clientContactName)
        customerAdd_contactPhone.setText(clientContactPhone)
        customerAdd_category.setText(clientClass)
        customerAdd_personalScale.setText(clientScale)
        customerAdd_turnover.setText(annualTurnover)
        customerAdd_warehouseScale.setText(warehouseSize)
        customerAdd_customerType.text = clientTypeStr
        customerAdd_customerLevel.text = clientLevelStr
        customerAdd_customerSource.text = clientSourceStr
        customerAdd_state.text = clientConditionStr
        customerAdd_software.setText(clientUseApp)
        customerAdd_remarks.setText(note)

        // Must come after the ...Str fields are set, because the name-to-code matching in
        // getCustomerEnum compares against them.
        getCustomerEnum()

        // When the record's condition name equals this exact label, the state view gets the greyed
        // background and is made non-clickable, so its picker cannot be used to change it.
        if (isEdit && clientConditionStr == "已合作") {
            customerAdd_state.setBackgroundResource(R.drawable.shape_e8_4)
            customerAdd_state.isClickable = false
        }
    }

    /**
     * Null-safe helper that greys out and disables one input.
     */
    private fun setNotEdit(editText: EditText?) {
        editText?.setBackgroundResource(R.drawable.shape_e8_4)
        editText?.isEnabled = false
    }

    /**
     * xUtils binds clicks on each listed id to this method; an id added here needs a matching
     * branch in the when below, or its clicks do nothing.
     */
    @Event(R.id.includeChoseShop_back, R.id.customerAdd_locationText, R.id.customerAdd_state,
            R.id.customerAdd_customerType, R.id.customerAdd_customerLevel, R.id.customerAdd_customerSource, R.id.customerAdd_confirmBtn)
    private fun onClick(v: View?) {
        when (v?.id) {
            R.id.includeChoseShop_back -> finish()
            R.id.customerAdd_confirmBtn -> {
                when {
                    // checkUpData also copies the EditText contents into the fields, so getUpData
                    // has to run after it. On a failed check nothing is sent.
                    checkUpData() -> addOrEditCustomer(getUpData())
                }
            }
            R.id.customerAdd_customerSource -> showCustomerSource()
            R.id.customerAdd_customerType -> showCustomerType()
            R.id.customerAdd_customerLevel -> showCustomerLevel()
            // Only the agree callback does anything: it opens the map screen for a result. finish
            // and cancel leave the form as it is.
            R.id.customerAdd_locationText -> PermissionUtils(context).showLocation(object : PermissionUtils.OnPermissionListener {
                override fun finish() {
                }

                override fun cancel() {
                }

                override fun agree() {
                    goIntentResult(MapLocationActivity::class.java, REQUEST_LOCATION)
                }
            })
            R.id.customerAdd_state -> showState()
        }
    }

    /**
     * Copies every text input into its field, then checks them in order. The first failing check
     * shows its toast and the method returns false; only when all pass does it return true.
     * Company seal name, scale, turnover, warehouse size, software, note and the four coded
     * choices are not checked.
     */
    private fun checkUpData(): Boolean {
        clientName = customerAdd_customerName.text.toString()
        clientHeadname = customerAdd_chargeName.text.toString()
        clientHeadphone = customerAdd_chargePhone.text.toString()
        clientAddress = customerAdd_addressDetail.text.toString()
        clientFacename = customerAdd_headName.text.toString()
        clientContactName = customerAdd_contactName.text.toString()
        clientContactPhone = customerAdd_contactPhone.text.toString()
        clientClass = customerAdd_category.text.toString()
        clientScale = customerAdd_personalScale.text.toString()
        annualTurnover = customerAdd_turnover.text.toString()
        warehouseSize = customerAdd_warehouseScale.text.toString()
        clientUseApp = customerAdd_software.text.toString()
        note = customerAdd_remarks.text.toString()
        when {
            isEmpty(clientName) -> {
                toast("请填写客户名称")
            }
            isEmpty(clientHeadname) -> {
                toast("请填写负责人姓名")
            }
            isEmpty(clientHeadphone) -> {
                toast("请填写负责人电话")
            }
            // OtherUtils.isMobile decides whether a phone number is accepted; the contact phone
            // below goes through the same check.
            !OtherUtils.isMobile(clientHeadphone) -> {
                toast("负责人电话有误")
            }
            // The region names and codes are set only by setData or the map result, not by typing.
            // Missing names and missing codes get separate messages.
            isEmpty(clientPname) || isEmpty(clientCname) || isEmpty(clientAname) -> {
                toast("请选择区域位置")
            }
            isEmpty(clientPid) || isEmpty(clientCid) || isEmpty(clientAid) -> {
                toast("区域位置有误，请重新选择")
            }
            isEmpty(clientAddress) -> {
                toast("请填写联系地址")
            }
            isEmpty(clientContactName) -> {
                toast("请填写联系人姓名")
            }
            isEmpty(clientContactPhone) -> {
                toast("请填写联系人电话")
            }
            !OtherUtils.isMobile(clientContactPhone) -> {
                toast("联系人电话有误")
            }
            isEmpty(clientClass) -> {
                toast("请填写经营品类")
            }
            else -> {
                return true
            }
        }
        return false
    }

    /**
     * Builds the request body from the current fields. The id is set only in edit mode, and the
     * four coded choices are sent as codes, not display names.
     */
    private fun getUpData(): CustomerAddBean {
        val customerAddBean = CustomerAddBean()
        when {
            isEdit -> customerAddBean.id = customerID
        }
        customerAddBean.clientName = clientName
        customerAddBean.clientHeadname = clientHeadname
        customerAddBean.clientHeadphone = clientHeadphone
        customerAddBean.clientPname = clientPname
        customerAddBean.clientPid = clientPid
        customerAddBean.clientCname = clientCname
        customerAddBean.clientCid = clientCid
        customerAddBean.clientAname = clientAname
        customerAddBean.clientAid = clientAid
        customerAddBean.clientGpsLatitude = clientGpsLatitude
        customerAddBean.clientGpsLongitude = clientGpsLongitude
        customerAddBean.clientAddress = clientAddress
        customerAddBean.clientFacename = clientFacename
        customerAddBean.clientContactName = clientContactName
        customerAddBean.clientContactPhone = clientContactPhone
        customerAddBean.clientClass = clientClass
        customerAddBean.clientScale = clientScale
        customerAddBean.annualTurnover = annualTurnover
        customerAddBean.warehouseSize = warehouseSize
        customerAddBean.clientType = clientType
        customerAddBean.clientLevel = clientLevel
        customerAddBean.clientSource = clientSource
        customerAddBean.clientCondition = clientCondition
        customerAddBean.clientUseApp = clientUseApp
        customerAddBean.note = note
        return customerAddBean
    }

    /**
     * Picks the insert or update endpoint from isEdit and posts the bean as JSON.
     */
    private fun addOrEditCustomer(upData: CustomerAddBean) {
        var postUrl = "/base/client/insertClient"
        when {
            isEdit -> postUrl = "/base/client/updateClient"
        }
        httpUtils.post(postUrl).setPostData(JsonUtils.Object2Json(upData)).execute(object : HttpUtilsRequestCallBack() {
            override fun onError(error: String?) {
                super.onError(error)
            }

            override fun onFinish() {
                super.onFinish()
            }

            // Any successful response shows the parsed message, posts "refCustomerList" on the
            // default EventBus for subscribers to react to, and closes the screen.
            override fun onSucceed(data: String?) {
                val baseBean = JsonUtils.parseJson(data, BaseBean::class.java)
                toast(baseBean.message)
                EventBus.getDefault().post(EventMessage("refCustomerList"))
                finish()
            }
        })
    }

    /**
     * The name list is built in typeList order, so the picker position indexes straight back into
     * typeList. A confirmed choice sets both the label and the code.
     */
    private fun showCustomerType() {
        if (isEmpty(typeList)) {
            toast("暂无客户类型")
            return
        }

        val strList: MutableList<String> = mutableListOf()
        for (index in 0..typeList.lastIndex) {
            strList.add(typeList[index].name)
        }
        DialogDefaultSinglePicker(context).setData(strList, object : DialogDefaultSinglePicker.OnConfirmClickListener() {
            override fun confirm(position: Int) {
                customerAdd_customerType.text = typeList[position].name
                clientType = typeList[position].value
            }
        }).setTitle("请选择客户类型").showPicker()
    }

    /**
     * Same picker flow as for type, over levelList, setting the level label and code.
     */
    private fun showCustomerLevel() {
        if (isEmpty(levelList)) {
            toast("暂无客户级别")
            return
        }

        val strList: MutableList<String> = mutableListOf()
        for (index in 0..levelList.lastIndex) {
            strList.add(levelList[index].name)
        }
        DialogDefaultSinglePicker(context).setData(strList, object : DialogDefaultSinglePicker.OnConfirmClickListener() {
            override fun confirm(position: Int) {
                customerAdd_customerLevel.text = levelList[position].name
                clientLevel = levelList[position].value
            }
        }).setTitle("请选择客户级别").showPicker()
    }

    /**
     * Same picker flow, over sourceList, setting the source label and code.
     */
    private fun showCustomerSource() {
        if (isEmpty(sourceList)) {
            toast("暂无客户来源")
            return
        }

        val strList: MutableList<String> = mutableListOf()
        for (index in 0..sourceList.lastIndex) {
            strList.add(sourceList[index].name)
        }
        DialogDefaultSinglePicker(context).setData(strList, object : DialogDefaultSinglePicker.OnConfirmClickListener() {
            override fun confirm(position: Int) {
                customerAdd_customerSource.text = sourceList[position].name
                clientSource = sourceList[position].value
            }
        }).setTitle("请选择客户来源").showPicker()
    }

    /**
     * Same picker flow, over stateList. setData may have made this view non-clickable for one
     * condition.
     */
    private fun showState() {
        if (isEmpty(stateList)) {
            toast("暂无状态")
            return
        }

        val strList: MutableList<String> = mutableListOf()
        for (index in 0..stateList.lastIndex) {
            strList.add(stateList[index].name)
        }
        DialogDefaultSinglePicker(context).setData(strList, object : DialogDefaultSinglePicker.OnConfirmClickListener() {
            override fun confirm(position: Int) {
                customerAdd_state.text = stateList[position].name
                clientCondition = stateList[position].value
            }
        }).setTitle("请选择状态").showPicker()
    }

    /**
     * Handles only the map screen's result, and only with RESULT_OK. Cancelling leaves the
     * previous location untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {
            val addressJson = data?.getStringExtra("addressJson")
            // The JSON is parsed from the "addressJson" extra. The fields below are then read
            // straight from the parsed bean.
            val addressBean = JsonUtils.parseJson(addressJson, AddressBean::class.java)
            LogUtils.i("选择位置返回："+addressJson)
            clientPname = addressBean.provinceName
            clientCname = addressBean.cityName
            clientAname = addressBean.areaName
            // The chosen place's snippet overwrites clientAddress and, below, replaces whatever
            // was typed in the detail-address box.
            clientAddress = addressBean.snippet
            clientPid = addressBean.provinceCode
            clientCid = addressBean.cityCode
            clientAid = addressBean.areaCode
            // The only place in add mode where the coordinates change from 0.0.
            clientGpsLatitude = addressBean.latitude
            clientGpsLongitude = addressBean.longitude

            customerAdd_locationText.text = "$clientPname $clientCname $clientAname"
            customerAdd_addressDetail.setText(clientAddress)
        }
    }
}

/*
 * Collects one follow-up record for a customer and posts it to the server. initView builds a
 * three-column picture grid, reads the customer id and name from the launching intent, and
 * requests the list of follow types. Click handlers bound through xUtils `@Event` store the chosen
 * time, type and, for type "S", a located address in activity fields. On confirm, checkData
 * validates those fields and maps the uploaded picture URLs onto imageUrl1..3. getData then packs
 * every field into a FollowRecordAddBean, and addFollowRecord posts it, broadcasts a refresh event
 * and closes the screen.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocationListener
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.picture_adapter.FullyGridLayoutManager
import com.dorvazo.cailgou.adapter.picture_adapter.GridImageAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.BaseBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.FollowRecordAddBean
import com.dorvazo.cailgou.bean.FollowRecordTypeBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.GlideEngine
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.MapLocationUtils
import com.dorvazo.cailgou.utils.OtherUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.views.UpdateImageView
import com.dorvazo.cailgou.weight.dialog.DialogDefaultSinglePicker
import com.dorvazo.cailgou.weight.dialog.DialogDefaultTimePicker
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

class FollowRecordAddActivity : BaseActivity() {
    private var imageAdapter: GridImageAdapter? = null
    private var locationUtils: MapLocationUtils? = null
    /**
     * Server URLs returned by each finished upload, in upload order; this order decides which URL
     * becomes imageUrl1, imageUrl2 or imageUrl3.
     */
    private val imageList: MutableList<String> = mutableListOf()
    /**
     * Picked media shown in the grid; an entry is added in the same upload callback as its URL in
     * imageList.
     */
    private val LocalMedias: MutableList<LocalMedia> = mutableListOf()

    private var clientId: String = ""
    private var followTime: String = ""
    private var followType: String = ""
    private var followPname: String = ""
    private var followCname: String = ""
    private var followAname: String = ""
    /**
     * Coordinates stay 0.0 until a location fix with a non-empty province arrives.
     */
    private var followGpsLongitude: Double = 0.0
    private var followGpsLatitude: Double = 0.0
    private var followAddress: String = ""
    private var followContent: String = ""
    private var imageUrl1: String = ""
    private var imageUrl2: String = ""
    private var imageUrl3: String = ""

    /**
     * Filled asynchronously by getFollowRecordType; until that request succeeds, the type picker
     * only shows a toast.
     */
    private var typeList: MutableList<FollowRecordTypeBean.ResultObjectBean.FollowTypeBean> =
        mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_record_add)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeChoseShop_title).text = "添加跟进"
        findViewById<TextView>(R.id.includeChoseShop_title).setCompoundDrawables(null, null, null, null)

        val manager = FullyGridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.followRecordAdd_imageRecycler).layoutManager = manager
        findViewById<RecyclerView>(R.id.followRecordAdd_imageRecycler).addItemDecoration(GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 8F), false))
        // Adding a picture runs pick, then upload, then append; both lists change only inside the
        // upload callback, so an upload that never calls back adds nothing to either list.
        imageAdapter = GridImageAdapter(context, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                // The callback reaches the adapter through a WeakReference rather than holding it
                // strongly while the pick and upload are pending.
                val mAdapterWeakReference = WeakReference(imageAdapter)
                OtherUtils.selectSinglePic(context as Activity) { media, imagePath ->
                    UpdateImageView(context as BaseActivity).setPath(imagePath).upImage { picUrl ->
                        LocalMedias.add(media)
                        if (mAdapterWeakReference.get() != null) {
                            (mAdapterWeakReference.get() as GridImageAdapter).setList(LocalMedias)
                            (mAdapterWeakReference.get() as GridImageAdapter).notifyDataSetChanged()
                        }
                        imageList.add(picUrl)
                    }
                }
            }
        }).apply {
            // Three pictures at most, matching the three imageUrl fields sent to the server.
            setSelectMax(3)
        }

        findViewById<RecyclerView>(R.id.followRecordAdd_imageRecycler).adapter = imageAdapter
        //查看图片
        imageAdapter?.setOnItemClickListener { _, position ->
            val selectList = imageAdapter?.data
            // The preview opens at the tapped position within the adapter's current data.
            if (selectList?.size!! > 0) {
                PictureSelector.create(context as Activity?)
                    .themeStyle(R.style.picture_default_style)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .isNotPreviewDownload(false)
                    .imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(position, selectList)
            }
        }
        //删除图片
        imageAdapter?.setRemoveClickListener { picPosition ->
            for (i in imageList.indices.reversed()) {
                // Scanning the indices backwards and matching one index removes at most one URL,
                // the one at the position reported by the adapter.
                if (picPosition == i) {
                    imageList.removeAt(i)
                }
            }
        }

        // The customer id becomes clientId in the posted record; the launching screen must supply
        // both extras.
        if (intent != null) {
            clientId = intent.getStringExtra("customerID")!!
            val customerName = intent.getStringExtra("customerName")!!
            findViewById<TextView>(R.id.followRecordAdd_customerName).text = customerName
        }

        // Created up front; the locate handler recreates it if it is null.
        locationUtils = MapLocationUtils(context)
        getFollowRecordType()
    }

    @Event(
        R.id.includeChoseShop_back,
        R.id.followRecordAdd_locationText,
        R.id.followRecordAdd_time,
        R.id.followRecordAdd_type,
        R.id.followRecordAdd_confirmBtn
    )
    private fun onClick(view: View) {
        when (view.id) {
            R.id.includeChoseShop_back -> {
                finish()
                return
            }
            R.id.followRecordAdd_confirmBtn -> {
                // Validation also fills followContent and the image URLs, so it must run before
                // getData.
                if (checkData()) { //添加跟进记录
                    addFollowRecord(getData())
                }
            }
            R.id.followRecordAdd_locationText -> { //手动定位
                // Location is requested only after the permission helper calls agree; finish and
                // cancel do nothing here.
                PermissionUtils(context).showLocation(object : PermissionUtils.OnPermissionListener {
                    override fun finish() {}

                    override fun cancel() {}

                    override fun agree() {
                        // The loading dialog is dismissed in the success branch and the error
                        // branch, both after stopping location.
                        loadingDialog.show()
                        if (locationUtils == null) {
                            locationUtils = MapLocationUtils(context)
                        }
                        locationUtils?.initLocation(AMapLocationListener { amapLocation ->
                            if (null != amapLocation) {
                                if (amapLocation.errorCode == 0) {
                                    // A fix with an empty province returns early, without stopping
                                    // location and without dismissing the dialog.
                                    if (isEmpty(amapLocation.province)) return@AMapLocationListener
                                    followPname = amapLocation.province
                                    followCname = amapLocation.city
                                    followAname = amapLocation.district
                                    // Street and number are joined with no separator, e.g. street
                                    // "Main Rd" and number "12" give "Main Rd12".
                                    followAddress = amapLocation.street + amapLocation.streetNum
                                    followGpsLatitude = amapLocation.latitude
                                    followGpsLongitude = amapLocation.longitude
                                    findViewById<TextView>(R.id.followRecordAdd_locationText)
                                        .text = "$followPname $followCname $followAname"
                                    // Location stops after the first usable fix, so later updates
                                    // do not overwrite the stored fields.
                                    locationUtils?.stopMapLocation()
                                    loadingDialog.dismiss()
                                } else {
                                    locationUtils?.stopMapLocation()
                                    loadingDialog.dismiss()
                                    toast("定位失败")
                                }
                            }
                        })
                    }
                })
            }
            R.id.followRecordAdd_time -> {
                DialogDefaultTimePicker(context, object : DialogDefaultTimePicker.OnConfirmClickListener() {
                    override fun confirm(timeStr: String) {
                        // The picker's string is stored as-is and sent unchanged as followTime.
                        followTime = timeStr
                        findViewById<TextView>(R.id.followRecordAdd_time).text = timeStr
                    }
                }).setTitle("请选择跟进时间").showPicker()
            }
            R.id.followRecordAdd_type -> showFollowRecordType()
        }
    }

    /**
     * Checks fields in order and returns false at the first missing one, after showing its prompt;
     * the location is required only when followType is "S".
     */
    private fun checkData(): Boolean {
        followContent = findViewById<EditText>(R.id.followRecordAdd_remarks)
            .text.toString()

        if (isEmpty(followTime)) {
            toast("请选择跟进时间")
            return false
        }
        if (isEmpty(followType)) {
            toast("请选择跟进方式")
            return false
        }
        if (followType == "S" && isEmpty(followPname)) {
            toast("请定位签到位置")
            return false
        }
        if (isEmpty(followContent)) {
            toast("请填写拜访内容")
            return false
        }

        // All three URL fields are rewritten on each call, e.g. two uploads [a, b] give
        // imageUrl1=a, imageUrl2=b and imageUrl3="", so values from an earlier call cannot
        // persist.
        if (notEmpty(imageList)) {
            if (imageList.size == 1) {
                imageUrl1 = imageList[0]
                imageUrl2 = ""
                imageUrl3 = ""
            }
            if (imageList.size == 2) {
                imageUrl1 = imageList[0]
                imageUrl2 = imageList[1]
                imageUrl3 = ""
            }
            if (imageList.size == 3) {
                imageUrl1 = imageList[0]
                imageUrl2 = imageList[1]
                imageUrl3 = imageList[2]
            }
        } else {
            imageUrl1 = ""
            imageUrl2 = ""
            imageUrl3 = ""
        }
        return true
    }

    /**
     * Copies the current field values without checking them; callers run checkData first.
     */
    private fun getData(): FollowRecordAddBean {
        return FollowRecordAddBean().also {
            it.setClientId(clientId)
            it.setFollowTime(followTime)
            it.setFollowType(followType)
            it.setFollowPname(followPname)
            it.setFollowCname(followCname)
            it.setFollowAname(followAname)
            it.setFollowGpsLatitude(followGpsLatitude)
            it.setFollowGpsLongitude(followGpsLongitude)
            it.setFollowAddress(followAddress)
            it.setFollowContent(followContent)
            it.setImageUrl1(imageUrl1)
            it.setImageUrl2(imageUrl2)
            it.setImageUrl3(imageUrl3)
        }
    }

    private fun addFollowRecord(data: FollowRecordAddBean) {
        // The button is disabled while the request is in flight so a second tap cannot post a
        // duplicate; onFinish enables it again.
        findViewById<TextView>(R.id.followRecordAdd_confirmBtn).isClickable = false
        httpUtils.post("/base/client/insertFollow")
            .setPostData(JsonUtils.Object2Json(data))
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(result: String) {
                    val bean = JsonUtils.parseJson(result, BaseBean::class.java)
                    // On success the server's message is shown, whatever it says, before the
                    // screen closes.
                    toast(bean.message)
                    // Screens subscribed to EventBus can react to "refFollowRecord" and reload
                    // their follow records.
                    EventBus.getDefault().post(EventMessage("refFollowRecord"))
                    finish()
                }

                override fun onError(errorMessage: String) {
                    // Error handling is left entirely to the base callback.
                    super.onError(errorMessage)
                }

                // Runs after success or error, so the confirm button is always re-enabled.
                override fun onFinish() {
                    super.onFinish()
                    findViewById<TextView>(R.id.followRecordAdd_confirmBtn).isClickable = true
                }
            })
    }

    private fun getFollowRecordType() {
        // The indexing operator on httpUtils builds a GET request for this path.
        httpUtils["/base/client/selectFollowEnyType"].execute(object : HttpUtilsRequestCallBack() {
            override fun onSucceed(result: String) {
                val bean = JsonUtils.parseJson(result, FollowRecordTypeBean::class.java) as FollowRecordTypeBean
                // If the response has no resultObject, typeList keeps its previous value, which at
                // first is empty.
                if (notEmpty(bean) && notEmpty(bean.resultObject)) {
                    typeList = bean.resultObject.followType
                }
            }
        })
    }

    private fun showFollowRecordType() {
        if (isEmpty(typeList)) {
            toast("暂无跟进方式")
            return
        }
        // The names are built in typeList order, so a position chosen in the picker indexes
        // straight back into typeList.
        val strList: MutableList<String> = ArrayList()
        for (i in typeList.indices) {
            strList.add(typeList[i].name)
        }
        DialogDefaultSinglePicker(context).setData(strList, object : DialogDefaultSinglePicker.OnConfirmClickListener() {
            override fun confirm(position: Int) {
                findViewById<TextView>(R.id.followRecordAdd_type)
                    .text = typeList[position].name
                followType = typeList[position].value
                // The row is hidden first and shown again only for "S", so choosing another type
                // hides the location row.
                findViewById<LinearLayout>(R.id.followRecordAdd_locationLayout).visibility = View.GONE
                if (followType == "S") {
                    findViewById<LinearLayout>(R.id.followRecordAdd_locationLayout).visibility = View.VISIBLE
                }
            }
        }).setTitle("请选择跟进方式").showPicker()
    }

    /**
     * Stops any location request still running when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (locationUtils != null) {
            locationUtils?.stopMapLocation()
        }
    }
}

/*
 * Shows a merchant's collection QR code passed in through the intent and lets the user save it to
 * the gallery with a long press or share it to WeChat. initView reads merchantName and qrCode,
 * renders the code once into sharedBitMap, and both the save and share paths read that same
 * bitmap. Destroying the screen posts a "refCollectionCodeList" event so any subscriber can reload
 * its list.
 */
package com.dorvazo.cailgou.ui_mg

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.utils.BitMapUtil
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.utils.QRCodeUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

class CollectionCodeShowActivity : BaseActivity() {
    /**
     * Set once by createSharedBitMap during initView, before any click can fire, and read by both
     * the long-press save and sharedWx; sharedWx checks it with isEmpty before use.
     */
    var sharedBitMap: Bitmap? = null
    private val TYPE_WECHAT= 1
    private val TYPE_WECHAT_MOMENT = 2
    private var SharedType:Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_code_show)
        initView()
    }

    override fun onDestroy() {
        // Posted on every destroy, including the back button, so any subscriber listening for this
        // code can refresh.
        EventBus.getDefault().post(EventMessage("refCollectionCodeList"))
        super.onDestroy()
    }

    private fun initView(){
        findViewById<TextView>(R.id.includeChoseShop_title).text = "我的收款码"
        findViewById<TextView>(R.id.includeChoseShop_title).setCompoundDrawables(null,null,null,null)
        if(intent!=null){
            val merchantName = intent.getStringExtra("merchantName")
            val qrCode = intent.getStringExtra("qrCode")
            findViewById<TextView>(R.id.mgCollectionCodeShow_merchantName).text = merchantName
            showQrCode(qrCode)

        }

    }
    //点击事件
    @Event(value = [R.id.includeChoseShop_back,R.id.mgCollectionCodeShow_sharedLayout])
    private fun onClick(v: View){
        when (v.id) {
            R.id.includeChoseShop_back->{//返回
                finish()
            }
            R.id.mgCollectionCodeShow_sharedLayout->{//分享到微信
                // The share button always asks for the WeChat chat (session) scene.
                sharedWx(TYPE_WECHAT)

            }
        }
    }

    // 展示二维码
    private fun showQrCode(qrCode:String?) {
        createSharedBitMap(qrCode)
        findViewById<ImageView>(R.id.mgCollectionCodeShow_codeImage).setImageBitmap(sharedBitMap)
        // A long press first asks for storage permission; only in agree is the bitmap written to
        // the gallery under the name "collection_code".
        findViewById<ImageView>(R.id.mgCollectionCodeShow_codeImage).setOnLongClickListener {
            PermissionUtils(context).showSinglePermission(
                "存储", "android.permission.WRITE_EXTERNAL_STORAGE",
                object : PermissionUtils.OnPermissionListener {
                    override fun agree() {
                        val isSave = QRCodeUtil.saveImageToGallery(context, sharedBitMap,"collection_code")
                        if (isSave)
                            toast("保存成功，请到图库中查看")
                        else
                            toast("二维码保存失败")
                    }

                    override fun cancel() {
                        toast("请授予图片保存权限")
                    }

                    override fun finish() {

                    }
                })
            // Returning true consumes the long press so it is not also treated as a click.
            true
        }
    }

    //生成分享用的二维码图片
    private fun createSharedBitMap(qrCode:String?) {
        // Width and height are the same 180dp converted to pixels, giving a square code, e.g.
        // about 540 px on a screen with density 3.0.
        val qrCodeW = DensityUtils.dip2px(context, 180f)
        sharedBitMap = QRCodeUtil.createQRCodeBitmap(qrCode, qrCodeW, qrCodeW)
    }

    private fun  sharedWx(type:Int){
        if(isEmpty(sharedBitMap)){
            toast("二维码获取失败")
            return
        }
        val imgObj = WXImageObject(sharedBitMap)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        //添加缩略图
        val thumbBmp = Bitmap.createScaledBitmap(sharedBitMap!!, 180, 180, true)
        msg.thumbData = BitMapUtil.bmpToByteArray(thumbBmp, true)
        //创建一个请求对象
        val appId = AppConfig.WX_APPID
        val api = WXAPIFactory.createWXAPI(context, appId)
        val req = SendMessageToWX.Req()
        // The transaction tag identifies this request when WeChat reports its result.
        req.transaction = "collection_scan"
        req.message = msg
        // Type 1 selects a chat and type 2 selects the timeline; any other value leaves scene at
        // the SDK default.
        if (type == TYPE_WECHAT) {
            req.scene = SendMessageToWX.Req.WXSceneSession
        } else if (type == TYPE_WECHAT_MOMENT) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        }
        // The request is handed to the WeChat app and the return value is not checked here.
        api.sendReq(req)
    }
}

/*
 * Shows a shop's promotion QR code with the merchant, shop and user names, and lets a long press
 * save the code to the gallery. initView reads six intent extras and fills the labels.
 * getImageFile then downloads the code image on a worker thread and passes the decoded bitmap to
 * handler, which runs on the main thread, stores it in scanBitMap and displays it. The long-press
 * save reads scanBitMap, so it succeeds only after that handoff; before then it shows a failure
 * toast. setLayoutH makes the image view square once layout has given it a width.
 */
package com.dorvazo.cailgou.ui_mg

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.utils.QRCodeUtil

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.android.synthetic.main.activity_popularize_scan.*

import org.xutils.view.annotation.Event

class PopularizeScanActivity : BaseActivity() {
    private var shopMid = ""
    private var shopName = ""
    private var userID = ""
    private var userName = ""
    private var merchantName = ""
    
    /**
     * The handler is built while the activity is constructed on the main thread, so this callback
     * runs on the main looper, where touching the ImageView is allowed. Returning false lets
     * Handler's own handleMessage see the message too.
     */
    private val handler = Handler(Handler.Callback {
        
        if (it.what == 0) {
            
            // obj is null when BitmapFactory could not decode the response, so in that case both
            // scanBitMap and the image are set to null.
            val bitmap = it.obj as Bitmap?
            scanBitMap=bitmap
            popularizeScanCodeImage.setImageBitmap(bitmap)
        }
        false
    })
    /**
     * Null until the download delivers a bitmap; the long-press handler checks it before asking
     * for permission.
     */
    var scanBitMap:Bitmap?=null
    var shopID=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popularize_scan)
        initView()
    }
    
    
    private fun initView() {
        includeChoseShop_title.text = "我的推广二维码"
        includeChoseShop_title.setCompoundDrawables(null,null,null,null)

        setLayoutH()
        if(intent!=null){
            // Each extra is forced non-null with !!, so starting this screen without any one of
            // the six keys throws NullPointerException. shopID must be set here before
            // getImageFile builds its URL from it.
            shopID=intent.getStringExtra("shopID")!!
            shopMid=intent.getStringExtra("shopMid")!!
            shopName=intent.getStringExtra("shopName")!!
            userID=intent.getStringExtra("userID")!!
            userName=intent.getStringExtra("userName")!!
            merchantName=intent.getStringExtra("merchantName")!!
            popularizeScanMerchantName.text=merchantName //商家名称
            popularizeScanShopName.text="【${shopName}】" //门店名称
            popularizeScanUserName.text=userName   //用户名称
            getImageFile()
            // Returning true consumes the long press, so no ordinary click follows it.
            popularizeScanCodeImage.setOnLongClickListener {
                if(isEmpty(scanBitMap)){
                    toast("保存失败，未获取图片资源")
                    return@setOnLongClickListener true
                }
                PermissionUtils(context).showSinglePermission("存储",
                    "android.permission.WRITE_EXTERNAL_STORAGE", object : PermissionUtils.OnPermissionListener {
                        override fun agree() {
                            // Runs only after the storage permission is granted, and the boolean
                            // result picks the success or failure toast.
                            val scanCodeTag=QRCodeUtil.saveImageToGallery(context,scanBitMap,"shopID_${shopID}")
                            if(scanCodeTag){
                                toast("保存成功，请到图库中查看")
                            }else{
                                toast("二维码保存失败")
                            }
                        }
                        override fun cancel() {
                            toast("请授予图片保存权限")
                        }
                        override fun finish() {
                        }
                    })
                true
            }
        }

    }
    private fun getImageFile(){
        // The request is a GET carrying the shop id, with the session token in a sessionID header
        // and 5-second connect and read timeouts.
        val someUrl=AppConfig.BASE_NET_URL+"/base/user/displayInvitationRegistrationQRCode?shopId=$shopID"
        Thread{
            var connection: HttpURLConnection? =null
            try {
                val url= URL(someUrl)
                connection=url.openConnection() as HttpURLConnection
                connection.requestMethod="GET"
                connection.setRequestProperty("sessionID",app.token)
                connection.connectTimeout=5000
                connection.readTimeout=5000
                // Any status other than 200, or an IOException, sends no message, so the image
                // stays empty and scanBitMap stays null.
                if(connection.responseCode==200){
                    val inputStream=connection.inputStream
                    val bitmap=BitmapFactory.decodeStream(inputStream)
                    val message=handler.obtainMessage()
                    message.what=0
                    message.obj=bitmap
                    handler.sendMessage(message)
                }
            }catch (e:IOException){
                e.printStackTrace()
            }finally {
                // This runs on every path, including after an exception.
                connection?.disconnect()
            }
        }.start()
    }


    @Event(R.id.includeChoseShop_back)
    private fun onClick(view: View) {
        when (view.id) {
            R.id.includeChoseShop_back->{
                finish() }
        }
    }

    
    /**
     * 将二维码图片的高度设置为其宽度
     */
    private fun setLayoutH(){
        // post waits until the view has been laid out, because reading width directly in initView
        // would give 0. For example, a view 600 px wide gets a height of 600.
        popularizeScanCodeImage.post {
            val width=popularizeScanCodeImage.width   //imageView的宽度
            var layoutParams=popularizeScanCodeImage.layoutParams as LinearLayout.LayoutParams
            layoutParams.height=width
            popularizeScanCodeImage.layoutParams=layoutParams
        }
    }

}

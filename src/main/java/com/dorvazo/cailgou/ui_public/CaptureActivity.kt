/*
 * A Camera1 barcode scanner. onResume opens the camera, and the preview starts when both the
 * camera and the surface are ready. A one-shot preview callback hands over one frame at a time.
 * Each frame is turned to match the portrait display and decoded with ZXing, and the callback is
 * armed again after each miss. The first decoded code goes once to handleCode, which routes it by
 * scanType. onPause clears the callback and releases the camera.
 */
package com.dorvazo.cailgou.ui_public

import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.http.RequestConfig
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.weight.dialog.DialogBindMerchant
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

import org.xutils.view.annotation.Event

/**
 * 扫码页面. KEY_REQUEST_TYPE says what the code is for: product lookups go on to
 * InputBarCodeActivity, whose result reaches the caller directly; present and return scans give
 * the code back under the request type's name; a merchant's invitation code offers binding.
 */
class CaptureActivity : BaseActivity(), Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Null while paused or when opening failed, so every use goes through ?.
     */
    private var camera: Camera? = null
    /**
     * Null when the caller sent no request type; handleCode then takes the product lookup branch.
     */
    private var scanType: String? = ""
    /**
     * Set on the first decoded code and never cleared, so later codes are ignored.
     */
    private var isHandled = false
    /**
     * One reader is reused for every frame and reset after each attempt.
     */
    private val reader = MultiFormatReader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture)
        scanType = intent.getStringExtra("KEY_REQUEST_TYPE")
        findViewById<SurfaceView>(R.id.capture_preview).holder.addCallback(this)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Camera.open() gives the first back-facing camera, or null if there is none, and the
            // ?. calls then do nothing. A failure such as a missing permission or a busy camera
            // ends in the toast.
            camera = Camera.open()
            // 90° suits a portrait screen; onPreviewFrame turns each frame the same way.
            camera?.setDisplayOrientation(90)
            startPreview(findViewById<SurfaceView>(R.id.capture_preview).holder)
        } catch (e: Exception) {
            toast("相机打开失败")
        }
    }

    override fun onPause() {
        // The callback is cleared before release so no frame arrives on a released camera. Nulling
        // the field makes a later surfaceCreated do nothing while paused.
        camera?.setPreviewCallback(null)
        camera?.stopPreview()
        camera?.release()
        camera = null
        super.onPause()
    }

    private fun startPreview(holder: SurfaceHolder) {
        // onResume and surfaceCreated can come in either order. Whichever comes first finds the
        // camera null or the surface invalid and returns, and the later one starts the preview.
        if (camera == null || holder.surface == null || !holder.surface.isValid) return
        camera?.setPreviewDisplay(holder)
        // One-shot, so only one frame is decoded at a time and decodes never overlap.
        camera?.setOneShotPreviewCallback(this)
        camera?.startPreview()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        startPreview(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        // The default preview format is NV21. Its first width*height bytes are the luminance
        // plane, the only part read here.
        val size = camera.parameters.previewSize
        // The preview is shown turned by 90°, so the frame's luminance is turned the same way
        // before decoding: a barcode held level on screen then reads level.
        val rotated = ByteArray(size.width * size.height)
        // Pixel (x, y) goes to row x, column height-1-y, so the new image is height wide and width
        // tall. For example, with width 4 and height 2, (0,0) goes to index 1 and (3,1) goes to
        // index 6.
        for (y in 0 until size.height) {
            for (x in 0 until size.width) {
                rotated[x * size.height + size.height - y - 1] = data[x + y * size.width]
            }
        }
        // Width and height are swapped to match the turned buffer, the crop covers the whole
        // frame, and false means no horizontal mirror.
        val source = PlanarYUVLuminanceSource(rotated, size.height, size.width, 0, 0, size.height, size.width, false)
        try {
            // A miss throws a ReaderException, and so do checksum and format errors, which are
            // retried too. A success does not arm the callback again, so frames stop coming.
            handleCode(reader.decode(BinaryBitmap(HybridBinarizer(source))).text)
        } catch (e: ReaderException) {
            // 未识别到条码, 等下一帧
            camera.setOneShotPreviewCallback(this)
        } finally {
            // Runs after every attempt, hit or miss, so no state carries over to the next frame.
            reader.reset()
        }
    }

    private fun handleCode(code: String) {
        if (isHandled) return
        // Set before dispatch, so the first code alone is routed.
        isHandled = true
        when (scanType) {
            "request_present", "request_return_scan" -> {
                // The caller's own extras (parentPos, childPos) come back with the code.
                val data = Intent().putExtras(intent)
                data.putExtra(scanType, code)
                setResult(RESULT_OK, data)
                finish()
            }
            "request_bind_merchant" -> showBindMerchant(code)
            else -> goInputBarCode(code)
        }
    }

    /**
     * The caller's extras (KEY_REQUEST_TYPE, shopID, groupID) go along, and the lookup screen
     * answers the caller in place of this one.
     */
    private fun goInputBarCode(barCode: String?) {
        val inputIntent = Intent(context, InputBarCodeActivity::class.java).putExtras(intent)
        // From the manual input button the code is null, and the barCode extra is left out.
        if (barCode != null) inputIntent.putExtra("barCode", barCode)
        // This flag only works with a plain startActivity. The finish() right after removes this
        // screen, so the lookup screen's result goes straight to the caller.
        inputIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        startActivity(inputIntent)
        finish()
    }

    /**
     * An invitation code is a JSON object naming the shop (shopId, shopName), its organisation
     * (mid) and the inviting manager (userId).
     */
    private fun showBindMerchant(code: String) {
        // A parse failure, such as text that is not a JSON object, becomes null and is handled as
        // an unknown code.
        val codeOb: JSONObject? = try {
            JSON.parseObject(code)
        } catch (e: Exception) {
            null
        }
        // A code without shopId is refused as well. Closing the notice closes the scanner.
        if (codeOb == null || isEmpty(codeOb.getString("shopId"))) {
            DialogUtils.singleDialog(this, "提示", "无法识别的二维码", "确定", null)
                .setOnDismissListener { finish() }
            return
        }
        val bindDialog = DialogBindMerchant(this)
        bindDialog.setMerchantName(codeOb.getString("shopName"))
        bindDialog.setShowText(if (app.isLogin) "确定绑定该商家吗?" else "注册账号后即绑定该商家")
        bindDialog.setOnConfirmClickListener(object : DialogBindMerchant.OnConfirmClickListener {
            override fun confirm() {
                if (app.isLogin) {
                    // Logged in: the binding is sent to the server at once.
                    bindMerchant(codeOb.getString("shopId"))
                } else {
                    val registerIntent = Intent(context, RegisterNewActivity::class.java)
                    registerIntent.putExtra("mid", codeOb.getString("mid"))
                    registerIntent.putExtra("isBind", true)
                    // The register screen gets the shop as a one-element list, with the
                    // organisation and the inviter.
                    registerIntent.putStringArrayListExtra("bindIDs", arrayListOf(codeOb.getString("shopId")))
                    registerIntent.putExtra("userID", codeOb.getString("userId"))
                    startActivity(registerIntent)
                    finish()
                }
            }

            override fun goLogin() {
                // Only closes the scanner; this screen opens no login page.
                finish()
            }
        })
        bindDialog.show()
    }

    private fun bindMerchant(shopID: String) {
        val dataOb = JSONObject()
        dataOb.put("shopId", shopID)
        // The body is a JSON object holding only shopId. The scanner closes only in onSucceed,
        // after the bind works.
        httpUtils.post(RequestConfig.merchant_bindMerchant)
            .setPostData(dataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String?) {
                    toast("绑定成功")
                    finish()
                }
            })
    }

    /**
     * xUtils binds clicks on both views to this method.
     */
    @Event(R.id.capture_back, R.id.capture_input)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.capture_back -> finish()
            R.id.capture_input -> goInputBarCode(null)
        }
    }
}

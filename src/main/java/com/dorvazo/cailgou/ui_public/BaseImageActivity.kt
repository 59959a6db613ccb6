/*
 * Shows one image full-screen: the URL from the "imageUrl" intent extra is passed through
 * AppConfig.qiUrl and loaded by Glide into the image view, with the empty-product drawable shown
 * while loading and on error. Tapping the surrounding layout or the close icon finishes the
 * activity.
 */
package com.dorvazo.cailgou.ui_public

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity

/**
 * 查看图片大图
 */
class BaseImageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_image)
        setStatusBarColor(this)

        if (intent != null) {
            val imageUrl = intent.getStringExtra("imageUrl")

            // When the extra is absent, imageUrl is null and is still handed to AppConfig.qiUrl,
            // so the error drawable covers any failed load.
            Glide.with(context).load(AppConfig.qiUrl(imageUrl))
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty)
                )
                .into(findViewById<ImageView>(R.id.baseImageView))
        }

        // A tap anywhere on the parent layout closes the viewer, which is why the image view below
        // needs its own listener.
        findViewById<LinearLayout>(R.id.baseImageParentView).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.baseImageTitleFinish).setOnClickListener { finish() }
        // 拦截图片本身的点击，避免触发父布局关闭
        findViewById<ImageView>(R.id.baseImageView).setOnClickListener { }
    }
}

/*
 * Acts as a product management hub with three shadowed entries that open product submission, the
 * submission review list and the product list, plus a back button that closes the screen. Clicks
 * reach onClick through the xUtils @Event binding, so only the ids listed there are handled.
 */
package com.dorvazo.cailgou.ui_mg

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.views.shadow.ShadowConfig
import com.dorvazo.cailgou.views.shadow.ShadowHelper

import kotlinx.android.synthetic.main.activity_product_manage.*

import org.xutils.view.annotation.Event

class ProductManageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_manage)
        initView()

    }

    private fun initView() {
        includeChoseShop_title.text="商品管理"
        includeChoseShop_title.setCompoundDrawables(null,null,null,null)
        setShadow(productManage_addPresent)
        setShadow(productManage_presentList)
        setShadow(productManage_productList)

    }

    /**
     * A new clickable id must be added both here and to the when below, or its clicks never
     * arrive.
     */
    @Event(R.id.includeChoseShop_back,R.id.productManage_addPresent,R.id.productManage_presentList,R.id.productManage_productList)
    private fun onClick(v:View) {
        when (v.id) {
            R.id.includeChoseShop_back->{
                finish()
            }
            R.id.productManage_addPresent->{
                goIntent(ProductPresentActivity::class.java)
            //商品提报
            }
            R.id.productManage_presentList->{
                goIntent(PresentListActivity::class.java)
                //提报列表
            }
            R.id.productManage_productList->{
                goIntent(MgProductListActivity::class.java)
            }
        }
    }
    /**
     * Gives the view a white rounded background with a shadow offset 1 down and none sideways; all
     * three entries share these same settings.
     */
    private fun setShadow(textView: TextView){
        val shadow1 = ShadowConfig.Builder()
            .setColor(ContextCompat.getColor(context,R.color.color_white)) //内容背景色
            .setShadowColor(Color.parseColor("#29344ead")) //阴影颜色
            .setRadius(8) //圆角度数
            .setOffsetX(0) //水平阴影偏移
            .setOffsetY(1) //垂直阴影偏移
        ShadowHelper.setShadowBgForView(textView,shadow1)
    }
}

/*
 * Shows the stock-management menu. It sets the title, removes the title's compound drawables and
 * gives the two entry tiles a shadowed white background. Tapping a tile opens OtherStockActivity
 * or StockBillActivity, and the back button closes the screen.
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

import org.xutils.view.annotation.Event

class StockManageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_manage)
        initView()
    }

    @Event(R.id.includeChoseShop_back, R.id.stockManage_OtherStock, R.id.stockManage_stockBill)
    private fun onClick(view: View) {
        when (view.id) {
            R.id.includeChoseShop_back ->this.finish()
            R.id.stockManage_OtherStock -> goIntent(OtherStockActivity::class.java)
            R.id.stockManage_stockBill -> goIntent(StockBillActivity::class.java)
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeChoseShop_title).text = "库存管理"
        // Clearing all four drawables removes any icon the shared title layout shows beside the
        // text.
        findViewById<TextView>(R.id.includeChoseShop_title).setCompoundDrawables(null,null,null,null)

        setShadow(findViewById(R.id.stockManage_OtherStock))
        setShadow(findViewById(R.id.stockManage_stockBill))
    }

    /**
     * Each tile gets the same shadow: a white background, corner radius 8, and a shadow offset 1
     * downward with no horizontal offset.
     */
    private fun setShadow(textView: TextView) {
        val config = ShadowConfig.Builder()
                .setColor(ContextCompat.getColor(context, R.color.color_white))
                .setShadowColor(Color.parseColor("#29344ead")).setRadius(8).setOffsetX(0).setOffsetY(1)
        ShadowHelper.setShadowBgForView(textView,config)
    }

}

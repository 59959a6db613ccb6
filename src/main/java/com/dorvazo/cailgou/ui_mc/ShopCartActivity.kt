/*
 * Hosts the shopping cart fragment in its own activity. When the intent sets isSettlement, the
 * shop and spec unit ids from the intent are passed to the fragment through setCheckList before it
 * is attached.
 */
package com.dorvazo.cailgou.ui_mc

import android.os.Bundle
import android.widget.LinearLayout

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.ui_mc.frag.Fm_ShopCart

class ShopCartActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_cart)
        setStatusBarColor(this)

        initView()

    }

    private fun initView() {
        val isSettlement = intent.getBooleanExtra("isSettlement", false)
        val fm_ShopCart = Fm_ShopCart()
        if (isSettlement) {
            val shopID = intent.getStringExtra("shopID")
            val specUnitID = intent.getStringExtra("specUnitID")
            fm_ShopCart.setCheckList(shopID, specUnitID)
        }

        // The fragment is attached 500 ms after creation; commitAllowingStateLoss keeps the commit
        // from throwing if the activity state was saved during that delay.
        findViewById<LinearLayout>(R.id.shopCart_parentLayout).postDelayed( {
            supportFragmentManager.beginTransaction().replace(R.id.shopCart_frameLayout,
                    fm_ShopCart).commitAllowingStateLoss()
        },500)
    }

}

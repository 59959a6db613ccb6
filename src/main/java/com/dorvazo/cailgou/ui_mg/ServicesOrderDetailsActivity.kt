/*
 * Shows a service order's detail layout under the title "订单详情", with a back button that closes the
 * screen.
 */
package com.dorvazo.cailgou.ui_mg

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity

import org.xutils.view.annotation.Event

/*
服务订单详情
 */
class ServicesOrderDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_services_order_details)
        setStatusBarColor(this)

        initView()
    }

    private fun initView(){
        // Only the shared title bar is filled in; nothing else in the layout is set here.
        findViewById<TextView>(R.id.includeTitle_title).text = "订单详情"
    }

    /**
     * The xUtils annotation binds this handler to the title bar's back button.
     */
    @Event(R.id.includeTitle_back)
    private fun onClick(v: View){
        when(v.id){
            R.id.includeTitle_back -> this.finish()
        }
    }
}

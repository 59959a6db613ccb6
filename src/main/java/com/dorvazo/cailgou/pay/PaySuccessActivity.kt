/*
 * Shows the outcome of a payment from the launching intent's extras. isSuccess picks between green
 * success styling and theme-coloured failure styling, and the text and button label change with
 * it. The price, pay type and creation time are filled in, and each order number gets its own
 * TextView. The first order number is kept in orderNo, so the bottom button opens that order's
 * details, or the order list when there is none, and then closes this screen.
 */
package com.dorvazo.cailgou.pay

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.ui_mc.OrderDetailsActivity
import com.dorvazo.cailgou.ui_mc.OrderListActivity
import com.dorvazo.cailgou.utils.EnumUtils
import com.dorvazo.cailgou.utils.SpannableUtils

import kotlinx.android.synthetic.main.activity_pay_success.*

import org.xutils.view.annotation.Event

class PaySuccessActivity : BaseActivity() {
    /**
     * Only changes the styling and texts. The button's target depends on orderNo, not on this
     * flag.
     */
    private var isSuccess = false
    /**
     * Stays empty unless the parsed order-number array has at least one entry. onClick tests for
     * emptiness to pick the screen it opens.
     */
    private var orderNo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_success)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        includeTitle_title.text = "确认订单"
        if (intent != null) {
            isSuccess = intent.getBooleanExtra("isSuccess", false)
            // A missing extra shows a price of 0.00.
            val payPrice = intent.getDoubleExtra("payPrice", 0.00)
            val payType = intent.getStringExtra("payType")
            val orderNoStr = intent.getStringExtra("orderNos")
            val createTime = intent.getStringExtra("createTime")

            if (isSuccess) {
                paySuccess_topBack.setBackgroundResource(R.drawable.shape_green_top_8)
                paySuccess_payResultImage.setImageResource(R.drawable.icon_pay_success)
                paySuccess_payResultText.text = "支付成功！"
                paySuccess_payResultText.setTextColor(ContextCompat.getColor(context, R.color.color_green))
                paySuccess_payResultText2.text = "感谢您的购买"
                paySuccess_checkOrderBtn.text = "查看订单"
            } else {
                paySuccess_topBack.setBackgroundResource(R.drawable.shape_theme_top_8)
                paySuccess_payResultImage.setImageResource(R.drawable.icon_pay_fail)
                paySuccess_payResultText.text = "支付失败！"
                paySuccess_payResultText.setTextColor(ContextCompat.getColor(context, R.color.themeColor))
                paySuccess_payResultText2.text = "请重新支付订单"
                paySuccess_checkOrderBtn.text = "重新支付"
            }

            paySuccess_orderPrice.text = SpannableUtils.getSpannableOrder(context,payPrice,R.color.color_1f,R.color.color_1f,R.color.color_1f,14,28,14)
            paySuccess_payTypeText.text = EnumUtils.getPayTypeStr(payType)
            paySuccess_orderCreateOrderTime.text = createTime

            // orderNoStr is a JSON array of strings. For example, ["A1","B2"] adds two rows to the
            // layout and sets orderNo to "A1".
            val orderNos = JSON.parseArray(orderNoStr, String::class.java)
            orderNo = if (orderNos.isNotEmpty()) orderNos[0] else ""
            for (i in 0 until orderNos.size) {
                val textView = TextView(context)
                val textParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
                textView.layoutParams = textParams
                textView.textSize = 12f
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_1f))
                textView.text = orderNos[i]
                paySuccess_orderNumLayout.addView(textView)
            }
        }

    }


    @Event(R.id.includeTitle_back,R.id.paySuccess_checkOrderBtn)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> finish()
            R.id.paySuccess_checkOrderBtn -> {
                if (notEmpty(orderNo)) {
                    val intent = Intent(context,OrderDetailsActivity::class.java)
                    // The order number is passed under the "orderID" key, because that is what
                    // OrderDetailsActivity reads.
                    intent.putExtra("orderID",orderNo)
                    context.startActivity(intent)
                    finish()
                }else {
                    goIntent(OrderListActivity::class.java)
                    finish()
                    return
                }
            }
            else -> {
            }
        }
    }

}

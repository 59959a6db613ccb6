/*
 * Collects bill filter criteria (a start date, an end date and a merchant name) and returns them
 * to the caller as activity result extras. Dates come from two pickers that store their chosen
 * strings in fields and echo them in text views, while the merchant name is read only at confirm
 * time. Back finishes without setting a result.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.weight.dialog.DialogDefaultTimePicker

import org.xutils.view.annotation.Event

/**
 * 采购管理-筛选
 */
class PurchaseBillScreenActivity : BaseActivity() {

    /**
     * All three default to empty strings, so any filter the user skips is returned as "" rather
     * than being left out.
     */
    private var startTime = "" //开始时间
    private var endTime = "" //结束时间
    private var merchantName: String = "" //商家名称

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_bill_screen)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "筛选"
    }

    @Event(
        value = [R.id.includeTitle_back,
            R.id.purchaseBillScreen_startTimeLayout,
            R.id.purchaseBillScreen_endTimeLayout,
            R.id.purchaseBillScreen_confirmBtn]
    )
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> finish()
            // The merchant name is trimmed at confirm time; all three values go back under the
            // keys "startTime", "endTime" and "merchantName" with RESULT_OK.
            R.id.purchaseBillScreen_confirmBtn -> {
                merchantName =
                    findViewById<EditText>(R.id.purchaseBillScreen_merchantName).text.toString()
                        .trim()
                val intent = Intent()
                intent.putExtra("startTime", startTime)
                intent.putExtra("endTime", endTime)
                intent.putExtra("merchantName", merchantName)
                setResult(RESULT_OK, intent)
                finish()
            }
            R.id.purchaseBillScreen_startTimeLayout -> {
                // The picker uses the "yyyy-MM-dd" format; its confirm callback stores the string
                // for the result and shows it on the screen.
                val startTimePicker = DialogDefaultTimePicker(
                    context, object : DialogDefaultTimePicker.OnConfirmClickListener() {
                        override fun confirm(timeStr: String) {
                            startTime = timeStr
                            findViewById<TextView>(R.id.purchaseBillScreen_startTimeText).text =
                                timeStr
                        }
                    }, booleanArrayOf(true, true, true, false, false, false)
                )
                startTimePicker.setTimeFormat("yyyy-MM-dd").setTitle("请选择开始时间")
                    .showPicker()
            }
            R.id.purchaseBillScreen_endTimeLayout -> {
                // The end date is picked and stored independently of the start date in the same
                // way.
                val endTimePicker = DialogDefaultTimePicker(
                    context, object : DialogDefaultTimePicker.OnConfirmClickListener() {
                        override fun confirm(timeStr: String) {
                            endTime = timeStr
                            findViewById<TextView>(R.id.purchaseBillScreen_endTimeText).text =
                                timeStr
                        }
                    }, booleanArrayOf(true, true, true, false, false, false)
                )
                endTimePicker.setTimeFormat("yyyy-MM-dd").setTitle("请选择结束时间")
                    .showPicker()
            }
            else -> {}
        }
    }

}

/*
 * Shows value-added service cards in a two-column grid built from a fixed three-entry list, and
 * each card's pay button opens a payment dialog. The title bar's right text opens the services
 * order list. Pull-to-refresh sends message 0, which msgManagement answers by ending the refresh
 * with a toast; load-more is turned off.
 */
package com.dorvazo.cailgou.ui_mg

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.views.shadow.ShadowConfig
import com.dorvazo.cailgou.views.shadow.ShadowHelper
import com.dorvazo.cailgou.weight.dialog.DialogServicesPay

import kotlinx.android.synthetic.main.activity_mg_services.*

import org.xutils.view.annotation.Event

//管理系统-增值服务
class MgServicesActivity : BaseActivity() {

    /**
     * Three entries give three cards; convert never reads their text.
     */
    private val servicesList = arrayListOf("1", "2", "3")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mg_services)
        setStatusBarColor(this@MgServicesActivity)

        initView()
        getServicesData()
    }

    private fun initView() {
        loadPtr()
        includeTitle_title.text = "增值服务"
        includeTitle_rightText.visibility = View.VISIBLE
        includeTitle_rightText.text = "增值服务订单"
    }

    @Event(value = [R.id.includeTitle_back, R.id.includeTitle_rightText])
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> {
                finish()
            }
            R.id.includeTitle_rightText -> {
                goIntent(ServicesListActivity::class.java)
            }
        }
    }

    //获取增值服务列表
    private fun getServicesData() {
        // The list is passed as is; the adapter casts it to MutableList, which an ArrayList
        // satisfies.
        val payTypeAdapter = ServicesAdapter(servicesList)
        mgServices_recycler.layoutManager = GridLayoutManager(context, 2)
        mgServices_recycler.adapter = payTypeAdapter
    }

    /**
     * 选择付款方式弹框
     */
    private fun chosePayType() {
        DialogServicesPay(context)
            .setCustomView()
            .setData()
            .show()
    }

    //设置背景View的下边距为按钮高度的一半
    private fun setViewBack(payBtn: TextView, back: TextView) {
        //设置阴影
        setShadow(back)

        // Posted so the button has been measured and its height is not zero; an 80 px button gives
        // a 40 px bottom margin on the background.
        payBtn.post {
            val layoutP = back.layoutParams as RelativeLayout.LayoutParams
            layoutP.setMargins(0, 0, 0, payBtn.height / 2)
            back.layoutParams = layoutP
        }
    }

    //设置阴影
    private fun setShadow(textView: TextView) {
        // White fill, translucent black shadow shifted 3 down, no corner radius.
        val config = ShadowConfig.Builder()
            .setColor(ContextCompat.getColor(context, R.color.color_white))
            .setShadowColor(Color.parseColor("#29000000"))
            .setRadius(0)
            .setOffsetX(0)
            .setOffsetY(3)
        ShadowHelper.setShadowBgForView(textView, config)
    }


    /**
     * Inner class, so convert can call the activity's setViewBack and chosePayType.
     */
    private inner class ServicesAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_services, data as MutableList<String>) {

        override fun convert(holder: BaseViewHolder, bean: String) {
            val payBtn = holder.getView<TextView>(R.id.itemServices_btn)
            val back = holder.getView<TextView>(R.id.itemServices_back)
            // Runs on every bind, so a reused holder gets its shadow and margin applied again.
            setViewBack(payBtn, back)

            payBtn.setOnClickListener {
                chosePayType()
            }
        }
    }


    //加载Ptr
    private fun loadPtr() {
        mgServices_refLayout.setEnableAutoLoadMore(false) //是否启用列表惯性滑动到底部时自动加载更多
        mgServices_refLayout.setEnableLoadMore(false) //是否启用上拉加载功能
        //下拉刷新监听
        mgServices_refLayout.setOnRefreshListener {
            // Message 0 is the only case msgManagement handles; nothing is reloaded.
            sendMsg(0, 2)
        }
    }

    override fun msgManagement(what: Int) {
        when (what) {
            0 -> {
                // Only closes the refresh indicator; the list is left as it is.
                mgServices_refLayout.finishRefresh()
                toast("刷新完了")
            }
        }
    }
}

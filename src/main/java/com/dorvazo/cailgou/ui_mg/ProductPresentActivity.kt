/*
 * Runs a three-step product report form in one screen, with three step views that all wrap the
 * same window. A single ProductPresentBean passes forward: each step view checks its inputs,
 * returns an updated bean, and the next step view receives it. PRESENT_STEP records which step is
 * visible, and showView holds the visible layout so the next transition can fade it out. Edit mode
 * loads existing details from the server, and barcode mode parses JSON from the intent; either
 * source becomes editBean, which seeds the step views. A final submit or a draft save posts the
 * whole bean to one endpoint, and saveType tells the two apart.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.PresentEditBean
import com.dorvazo.cailgou.bean.ProductPresentBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mg.views.ProductPresentStepOneView
import com.dorvazo.cailgou.ui_mg.views.ProductPresentStepThreeView
import com.dorvazo.cailgou.ui_mg.views.ProductPresentStepTwoView
import com.dorvazo.cailgou.utils.AnimationTools
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.hyy.zxing.util.LogUtils

import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

/**
 * 商品提报
 */
class ProductPresentActivity : BaseActivity() {
    /**
     * Read from the "isEdit" extra. When true, details are fetched by id, isTwo is set to "Y"
     * before every post, and list refresh events are sent after a successful post.
     */
    private var isEdit = false
    /**
     * Read from the "isBarCode" extra. When true, editBean comes from the intent's JSON instead of
     * a request.
     */
    var isBarCode = false  //是否为扫描条形码录入
    /**
     * Shared working state. It is replaced by whatever bean a step view returns after a passing
     * check, and it is handed to the next step view through setPresentBean.
     */
    private var presentBean = ProductPresentBean()
    /**
     * Must point at the layout that is currently visible. The goStep methods fade it out and hide
     * it, and the caller reassigns it only after the goStep call returns.
     */
    private var showView: LinearLayout? = null
    private var stepOneView: ProductPresentStepOneView? = null //添加商品提报第一步
    private var stepTwoView: ProductPresentStepTwoView? = null //添加商品提报第二步
    private var stepThreeView: ProductPresentStepThreeView? = null //添加商品提报第三步
    private val STEP_ONE = 1
    private val STEP_TWO = 2
    private val STEP_THREE = 3
    /**
     * Holds STEP_ONE, STEP_TWO or STEP_THREE. It decides what the next button, the dots and the
     * back handling do.
     */
    private var PRESENT_STEP = STEP_ONE //现在的布局
    /**
     * Passed to the step two and step three views only when isEdit or isBarCode is true and
     * notEmpty accepts it.
     */
    private var editBean: PresentEditBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_present)
        setStatusBarColor(this)
        initView()
        // Step one is the initial visible layout, so the first transition fades this layout out.
        showView = findViewById<LinearLayout>(R.id.presentStepOne_allLayout)
        val parentView = window.decorView
        // All three step views are built up front on the decor view, so each one can find its
        // controls anywhere in this activity's layout.
        stepOneView = ProductPresentStepOneView(this, parentView)
        stepTwoView = ProductPresentStepTwoView(this, parentView)
        stepThreeView = ProductPresentStepThreeView(this, parentView)
        // Step one gets the still-empty bean before any edit or barcode data is applied through
        // setEditBean.
        stepOneView!!.setPresentBean(presentBean)
        isEdit = intent.getBooleanExtra("isEdit", false)
        isBarCode = intent.getBooleanExtra("isBarCode", false)
        if (isBarCode) {
            //扫描条形码录入
            val barDataStr = intent.getStringExtra("barDataStr")
            editBean = JsonUtils.parseJson(barDataStr, PresentEditBean::class.java)
            stepOneView?.setEditBean(editBean)
        }
        // If both flags are set, the barcode editBean is overwritten when the detail request
        // succeeds.
        if (isEdit) {//编辑状态
            val presentID = intent.getStringExtra("presentID")
            getPresentDetails(presentID)
        }
    }

    /**
     * 获取提报商品详情
     */
    private fun getPresentDetails(presentID: String?) {
        // The request is asynchronous, so step one first shows the empty bean and is filled only
        // once onSucceed runs.
        httpUtils.get("/centerCore/productMain/productSiteDetail").setParams("proId", presentID)
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String?) {
                        editBean = JsonUtils.parseJson<PresentEditBean>(data, PresentEditBean::class.java)
                        // Only proId is copied into presentBean, so the later post targets this
                        // product. The other fields reach the step views through editBean.
                        presentBean.proId = editBean?.resultObject?.proId
                        stepOneView?.setEditBean(editBean)
                    }
                })
    }

    /**
     * xUtils binds clicks on all the listed view ids to this method.
     */
    @Event(R.id.includePresentStep1_oval, R.id.includePresentStep2_oval, R.id.includePresentStep3_oval, R.id.productPresent_nextBtn, R.id.includeTitle_rightText, R.id.includeTitle_leftImage)
    private fun onClick(view: View) {
        when (view.id) {
            R.id.includeTitle_leftImage -> {//返回
                // On steps two and three, leaving asks for confirmation first. On step one the
                // screen closes with no prompt.
                if (PRESENT_STEP != STEP_ONE) {
                    DialogUtils.twoDialog(context as Activity, "提示", "当前有商品提报尚未保存草稿或提交审核,是否确认返回?", "确定", "取消", object : DialogUtils.ButtomCallBack {
                        // Only left() closes the screen. right() and min() do nothing, so the user
                        // stays on the form.
                        override fun left() {
                            finish()
                        }

                        override fun right() {}
                        override fun min() {}
                    })
                } else finish()
            }
            // The same button advances or submits, depending on the current step.
            R.id.productPresent_nextBtn -> showStepLayout(PRESENT_STEP)
            R.id.includeTitle_rightText -> {//保存草稿
                DialogUtils.twoDialog(context as Activity, "保存草稿", "确定保存该商品草稿?", "确定", "取消", object : DialogUtils.ButtomCallBack {
                    override fun left() {
                        // Only on step one does a failed check cancel the draft. On steps two and
                        // three the draft still posts, using the bean from the last step that
                        // passed.
                        if (PRESENT_STEP == STEP_ONE) {//添加商品提报第一步
                            // The draft path passes true to the check methods, while step
                            // navigation passes false.
                            if (stepOneView!!.isStepOneData(true)) {
                                presentBean = stepOneView!!.stepOneData
                            } else return
                        } else if (PRESENT_STEP == STEP_TWO) {//添加商品提报第二步
                            if (stepTwoView!!.isStepTwoData(true)) {
                                presentBean = stepTwoView!!.stepTwoData
                            }
                        } else if (PRESENT_STEP == STEP_THREE) {//添加商品提报第三步
                            if (stepThreeView!!.isStepThreeData(true)) {
                                presentBean = stepThreeView!!.stepThreeData
                            }
                        }
                        // The draft posts saveType 2, while the final submit in showStepLayout
                        // posts saveType 1. Both go through addProductPresent.
                        presentBean.saveType = 2
                        if (isEdit) presentBean.isTwo = "Y"
                        LogUtils.i("提交草稿提报数据*****************:" + JsonUtils.Object2Json(presentBean))
                        addProductPresent()
                    }

                    override fun right() {}
                    override fun min() {}
                })
            }
            // Going back to step one runs no check, so edits that have not been checked on the
            // current step are not copied into presentBean.
            R.id.includePresentStep1_oval -> {//点击圆点1
                if (PRESENT_STEP == STEP_ONE) return
                // Leaving step three sets its isEdit flag to true.
                if (PRESENT_STEP == STEP_THREE) stepThreeView?.isEdit = true//返回编辑状态
                goStepOne(presentBean)
                // Assigned after goStepOne because that method needs the old showView to fade out
                // the step being left.
                showView = findViewById<LinearLayout>(R.id.presentStepOne_allLayout)
            }
            R.id.includePresentStep2_oval -> {//点击圆点2
                if (PRESENT_STEP == STEP_TWO) return
                // Going forward from step one requires step one's check to pass. Coming back from
                // step three skips the check.
                if (PRESENT_STEP == STEP_ONE) {
                    if (stepOneView!!.isStepOneData(false)) {
                        presentBean = stepOneView!!.stepOneData
                        goStepTwo(presentBean)
                        showView = findViewById<LinearLayout>(R.id.presentStepTwo_allLayout)
                    }
                } else {
                    stepThreeView?.isEdit = true//返回编辑状态
                    goStepTwo(presentBean)
                    showView = findViewById<LinearLayout>(R.id.presentStepTwo_allLayout)
                }
            }
            R.id.includePresentStep3_oval -> {//点击圆点3
                if (PRESENT_STEP == STEP_THREE) return
                // Dot three only responds from step two. A tap on it from step one does nothing,
                // so step two cannot be skipped.
                if (PRESENT_STEP == STEP_TWO) {
                    if (stepTwoView!!.isStepTwoData(false)) {
                        presentBean = stepTwoView!!.stepTwoData
                        goStepThree(presentBean)
                        showView = findViewById<LinearLayout>(R.id.presentStepThree_allLayout)
                    }
                }
            }
            else -> {

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are routed by request code to the step view that started the scan.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                ProductPresentStepOneView.REQUEST_CODE_SCAN_ONE_VIEW -> {
                    stepOneView?.setScanCodeText(data?.getStringExtra("request_present"))
                }
                ProductPresentStepThreeView.REQUEST_CODE_SCAN_THREE_VIEW -> {
                    //处理扫描结果（在界面上显示）
                    val codeStr = data?.getStringExtra("request_return_scan")
                    // The positions tell step three which parent and child entry receives the
                    // scanned code. Each defaults to 0 when the extra is missing.
                    val parentPos = data?.getIntExtra("parentPos", 0)
                    val childPos = data?.getIntExtra("childPos", 0)
                    stepThreeView?.setScanCode(codeStr, parentPos!!, childPos!!)
                }
            }
        }
    }

    /**
     * Called with PRESENT_STEP. For example, with stp 2 the step two check runs; if it passes,
     * presentBean takes its data and the form moves to step three.
     */
    private fun showStepLayout(stp: Int) {
        if (stp == STEP_ONE) {//添加商品提报第一步
            if (stepOneView!!.isStepOneData(false)) {
                presentBean = stepOneView!!.stepOneData
                goStepTwo(presentBean)
                showView = findViewById<LinearLayout>(R.id.presentStepTwo_allLayout)
            }
        } else if (stp == STEP_TWO) {//添加商品提报第二步
            if (stepTwoView!!.isStepTwoData(false)) {
                presentBean = stepTwoView!!.stepTwoData
                goStepThree(presentBean)
                showView = findViewById<LinearLayout>(R.id.presentStepThree_allLayout)
            }
        } else if (stp == STEP_THREE) {//添加商品提报第三步
            if (stepThreeView!!.isStepThreeData(false)) {
                presentBean = stepThreeView!!.stepThreeData
                // Submit for review uses saveType 1, in contrast to 2 for a draft.
                presentBean.saveType = 1
                if (isEdit) presentBean.isTwo = "Y"
                LogUtils.i("提交商品提报数据*****************:" + JsonUtils.Object2Json(presentBean))
                addProductPresent()
            }
        }
    }

    /**
     * 新增/编辑商品提报
     */
    private fun addProductPresent() {
        // One endpoint serves new reports, edits and drafts, and the whole bean is sent as JSON.
        // On success the screen shows a toast and closes.
        httpUtils.post("/centerCore/productMain/newProduct").setPostData(JsonUtils.Object2Json(presentBean))
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String?) {
                        toast("提交成功")
                        if (isEdit) {//刷新列表
                            // Posted only in edit mode, so EventBus subscribers for these two
                            // messages can refresh their lists.
                            EventBus.getDefault().post(EventMessage("refPresentDraft"))
                            EventBus.getDefault().post(EventMessage("refPresentExamine"))
                        }
                        finish()
                    }
                })
    }

    private fun goStepOne(presentBean: ProductPresentBean) {
        // Step three's dot and line are reset to grey only when coming from step three. Step two's
        // dot and line are always reset.
        if (PRESENT_STEP == STEP_THREE) {
            findViewById<TextView>(R.id.includePresentStep3_oval).setBackgroundResource(R.drawable.shape_b3_oval)
            findViewById<TextView>(R.id.includePresentStep3_line).setBackgroundColor(ContextCompat.getColor(context, R.color.color_b3))
        }
        findViewById<TextView>(R.id.includePresentStep2_oval).setBackgroundResource(R.drawable.shape_b3_oval)
        findViewById<TextView>(R.id.includePresentStep2_line2).setBackgroundColor(ContextCompat.getColor(context, R.color.color_b3))
        // Step one is handed the latest bean so it shows data that was changed in later steps.
        stepOneView!!.setPresentBean(presentBean)
        // The fade animations start first, and then the old layout is hidden and the target layout
        // shown.
        AnimationTools.FadeOut(context, showView)
        AnimationTools.FadeIn(context, findViewById<LinearLayout>(R.id.presentStepOne_allLayout))
        showView?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.presentStepOne_allLayout).visibility = View.VISIBLE
        PRESENT_STEP = STEP_ONE
        findViewById<TextView>(R.id.productPresent_nextBtn).text = "下一步"
    }

    private fun goStepTwo(presentBean: ProductPresentBean) {
        LogUtils.i("第一步数据：" + JsonUtils.Object2Json(presentBean))
        // Coming back from step three greys the dot and lines after step two, leaving step two as
        // the furthest active step.
        if (PRESENT_STEP == STEP_THREE) {
            findViewById<TextView>(R.id.includePresentStep3_oval).setBackgroundResource(R.drawable.shape_b3_oval)
            findViewById<TextView>(R.id.includePresentStep3_line).setBackgroundColor(ContextCompat.getColor(context, R.color.color_b3))
            findViewById<TextView>(R.id.includePresentStep2_line2).setBackgroundColor(ContextCompat.getColor(context, R.color.color_b3))
        }
        stepTwoView!!.setPresentBean(presentBean)
        // editBean is re-applied each time step two is shown, right after setPresentBean.
        if (isEdit || isBarCode) {
            if (notEmpty(editBean)) if (stepTwoView != null) stepTwoView!!.setEditBean(editBean)
        }
        AnimationTools.FadeOut(context, showView)
        AnimationTools.FadeIn(context, findViewById<LinearLayout>(R.id.presentStepTwo_allLayout))
        showView?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.presentStepTwo_allLayout).visibility = View.VISIBLE
        // The dot turns blue to mark step two as reached.
        findViewById<TextView>(R.id.includePresentStep2_oval).setBackgroundResource(R.drawable.shape_blue_oval)
        PRESENT_STEP = STEP_TWO
        findViewById<TextView>(R.id.productPresent_nextBtn).text = "下一步"
    }

    private fun goStepThree(presentBean: ProductPresentBean) {
        LogUtils.i("第二步数据：" + JsonUtils.Object2Json(presentBean))
        AnimationTools.FadeOut(context, showView)
        AnimationTools.FadeIn(context, findViewById<LinearLayout>(R.id.presentStepThree_allLayout))
        showView?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.presentStepThree_allLayout).visibility = View.VISIBLE
        // The bean is set before editBean, the same order used for step two.
        stepThreeView!!.setPresentBean(presentBean)
        if (isEdit || isBarCode) {
            if (notEmpty(editBean)) if (stepThreeView != null) stepThreeView!!.setEditBean(editBean)
        }
        // Both connecting lines and dot three turn blue, so all three steps show as reached.
        findViewById<TextView>(R.id.includePresentStep2_line2).setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlue))
        findViewById<TextView>(R.id.includePresentStep3_line).setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlue))
        findViewById<TextView>(R.id.includePresentStep3_oval).setBackgroundResource(R.drawable.shape_blue_oval)
        PRESENT_STEP = STEP_THREE
        // From here the next button submits through showStepLayout's step three branch.
        findViewById<TextView>(R.id.productPresent_nextBtn).text = "提交审核"
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "商品提报"
        findViewById<TextView>(R.id.includeTitle_rightText).visibility = View.VISIBLE
        findViewById<TextView>(R.id.includeTitle_rightText).text = "保存草稿"
        findViewById<TextView>(R.id.includeTitle_rightText).textSize = 12f
        findViewById<TextView>(R.id.includeTitle_rightText).setTextColor(ContextCompat.getColor(context, R.color.color_b3))
        val rightDrawable = ContextCompat.getDrawable(context, R.drawable.icon_present_draft)
        // setCompoundDrawables uses the drawable's existing bounds, so they are set from its
        // minimum size before it is attached above the text.
        rightDrawable!!.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
        findViewById<TextView>(R.id.includeTitle_rightText).setCompoundDrawables(null, rightDrawable, null, null)

        // The outer connecting lines are inset by half the width of the end step layouts. For
        // example, a 120 px wide step one layout gives its line a 60 px left margin.
        val step1LayoutW = DensityUtils.getViewWidth(findViewById<LinearLayout>(R.id.includePresentStep1_Layout))
        val step3LayoutW = DensityUtils.getViewWidth(findViewById<LinearLayout>(R.id.includePresentStep3_Layout))
        val step1LineParams = (findViewById<TextView>(R.id.includePresentStep1_line).layoutParams) as RelativeLayout.LayoutParams
        // The line is also pushed 11 dp down, converted to pixels by dip2px.
        step1LineParams.setMargins(step1LayoutW / 2, DensityUtils.dip2px(context, 11f), 0, 0)
        findViewById<TextView>(R.id.includePresentStep1_line).layoutParams = step1LineParams

        val step3LineParams = (findViewById<TextView>(R.id.includePresentStep3_line).layoutParams) as RelativeLayout.LayoutParams
        step3LineParams.setMargins(0, DensityUtils.dip2px(context, 11f), step3LayoutW / 2, 0)
        findViewById<TextView>(R.id.includePresentStep3_line).layoutParams = step3LineParams

    }

    /**
     * Uses the same rule as the title back button: it confirms on steps two and three and closes
     * at once on step one.
     */
    override fun onBackPressed() {
        if (PRESENT_STEP != STEP_ONE) {
            DialogUtils.twoDialog(context as Activity, "提示", "当前有商品提报尚未保存草稿或提交审核,是否确认返回?", "确定", "取消", object : DialogUtils.ButtomCallBack {
                override fun left() {
                    finish()
                }

                override fun right() {}
                override fun min() {}
            })
        } else finish()
    }

}

/*
 * Shows return orders for one chosen shop on three pager pages (pending, adopted, rejected), with
 * a RadioGroup tab row and a sliding underline above them. onCreate builds the underline and the
 * pager, then posts the shop request. When shops arrive, a saved shop ID or the first shop is
 * picked, and refData pushes that ID into all three fragments. Tab checks set pagePos and move the
 * pager; page changes write pagePos back, slide the line and re-check the radio, so pagePos,
 * current_index and offset are shared by both paths. Picking a shop in the dialog refreshes the
 * pages and stores the ID.
 */
package com.dorvazo.cailgou.ui_mg

import android.app.Activity
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.OrderPagerAdapter
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.GlobalDataKey
import com.dorvazo.cailgou.bean.ManageShopBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mg.frag.Fm_Mg_ReturnOrder_Adopt
import com.dorvazo.cailgou.ui_mg.frag.Fm_Mg_ReturnOrder_Pending
import com.dorvazo.cailgou.ui_mg.frag.Fm_Mg_ReturnOrder_Reject
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.SharedUtils
import com.dorvazo.cailgou.weight.dialog.DialogShopPicker

import kotlinx.android.synthetic.main.activity_manage_return_order_list.*

import org.xutils.view.annotation.Event

//管理员-退货订单列表
class MgReturnOrderListActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {
    /**
     * Kept so refData can reach the pages; these stay null until initPagerAdapter creates them.
     */
    private var fm_Mg_Pending: Fm_Mg_ReturnOrder_Pending? = null
    private var fm_Mg_Adopt: Fm_Mg_ReturnOrder_Adopt? = null
    private var fm_Mg_Reject: Fm_Mg_ReturnOrder_Reject? = null

    private var shopList: List<ManageShopBean.ResultObjectBean> = ArrayList()
    /**
     * Empty until a shop is chosen; refData pushes whatever it holds at that moment.
     */
    private var shopID = ""
    private var fragList = ArrayList<Fragment>()
    /**
     * Selected page, 0 to 2, written both by the radio listener and by onPageSelected.
     */
    private var pagePos = 0
    private val TAB_COUNT = 3
    /**
     * Half of one tab's width in pixels, e.g. 1080 / 3 / 2 = 180, so the line moves 360 per tab.
     */
    private var offset = 0
    /**
     * Page the underline currently sits under, used as the start point of the next slide.
     */
    private var current_index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_return_order_list)

        // The shops are asked for once the pager has laid its pages out: an answer that came before
        // would refresh pages that have no view yet.
        manageReturnOrderList_viewPager.post { getShopList() }
        initView()
    }

    private fun initView() {
        includeChoseShop_title.text = "请选择店铺"
        initLine()
        initPagerAdapter()
        // Attached after initPagerAdapter has made its default check, so that first check does not
        // come back here; later checks from onPageSelected do, and set the pager to the page it
        // already shows.
        manageReturnOrderList_group.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.manageReturnOrderList_pendingRadio -> {
                pagePos = 0
            }
            R.id.manageReturnOrderList_adoptRadio -> {
                pagePos = 1
            }
            R.id.manageReturnOrderList_rejectRadio -> {
                pagePos = 2
            }
        }
        // An unlisted id leaves pagePos as it was, and the pager is set to that page again.
        manageReturnOrderList_viewPager.currentItem = pagePos
    }

    /**
     * Clicks are bound through the xUtils annotation, not through setOnClickListener.
     */
    @Event(value = [R.id.includeChoseShop_back, R.id.includeChoseShop_layout])
    private fun onClick(v: View) {
        when (v.getId()) {
            R.id.includeChoseShop_back -> {
                finish()
            }
            R.id.includeChoseShop_layout -> {
                showShopList()
            }
        }
    }

    /**
     * 获取店铺列表
     */
    private fun getShopList() {
        // Called from the post in onCreate and again from showShopList whenever the list is still
        // empty.
        httpUtils.get("/centerCore/productMain/selectUserManagerShop").showLoading(false)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onFinish() {
                    super.onFinish()
                }

                override fun onSucceed(data: String) {
                    val manageShop = JsonUtils.parseJson(data, ManageShopBean::class.java)
                    // An empty result keeps the old shopList, and nothing is refreshed.
                    if (notEmpty(manageShop.resultObject)) {
                        shopList = manageShop.resultObject

                        // Written only by the picker's confirm in showShopList.
                        var defaultShopID = SharedUtils.readStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_SHOPID, "")
                        when {
                            notEmpty(defaultShopID) -> {
                                shopList.size.apply {
                                    if (this > 0) {
                                        //查找保存的ID位置
                                        for (i in 0 until this) {
                                            // A saved ID that is no longer in the list leaves
                                            // shopID, the title and the pages unchanged; the loop
                                            // does not stop at a match.
                                            if (defaultShopID == shopList[i].id) {
                                                shopID = shopList[i].id
                                                includeChoseShop_title.text = shopList[i].shopName
                                                refData()
                                            }
                                        }
                                    }
                                }
                            }
                            else -> {
                                // The first shop is used when no ID is saved, and it is not
                                // written back to storage.
                                shopID = shopList[0].id
                                includeChoseShop_title.text = shopList[0].shopName
                                refData()
                            }
                        }
                    }
                }
            })
    }

    /**
     * 显示店铺列表
     */
    private fun showShopList() {
        // With no shops, the user gets a toast and a fresh request, and must tap again once it has
        // returned.
        if (isEmpty(shopList)) {
            toast("暂无店铺信息")
            getShopList()
            return
        }
        //获取店铺名称
        val strList = ArrayList<String>()
        for (n in 0..shopList.size - 1) {
            if (!isEmpty(shopList[n])) {
                strList.add(shopList[n].shopName)
            }
        }
        DialogShopPicker(context)
            .setData(strList, object : DialogShopPicker.OnConfirmClickListener() {
                override fun confirm(position: Int) {
                    // The picker position is used directly as an index into shopList.
                    shopID = shopList[position].id
                    includeChoseShop_title.text = shopList[position].shopName

                    //刷新数据
                    refData()
                    //保存本次选中shopID
                    SharedUtils.writeStringMethod(GlobalDataKey.KEY_ORDER_DEFAULT_SHOPID, shopID)
                }
            })
            .showPicker()
    }

    //刷新数据
    private fun refData() {
        // Safe calls skip any page that has not been created yet.
        fm_Mg_Pending?.refPendingData(shopID)
        fm_Mg_Adopt?.refAdoptData(shopID)
        fm_Mg_Reject?.refRejectData(shopID)
    }

    /**
     * 初始化Viewpager
     */
    private fun initPagerAdapter() {
        fm_Mg_Pending = Fm_Mg_ReturnOrder_Pending()
        fm_Mg_Adopt = Fm_Mg_ReturnOrder_Adopt()
        fm_Mg_Reject = Fm_Mg_ReturnOrder_Reject()
        fragList.add(fm_Mg_Pending!!)
        fragList.add(fm_Mg_Adopt!!)
        fragList.add(fm_Mg_Reject!!)

        // Only the shown page is resumed; with offscreenPageLimit equal to the page count, all
        // three stay alive, so refData can reach each one.
        val pagerAdapter = OrderPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragList)
        manageReturnOrderList_viewPager.adapter = pagerAdapter
        manageReturnOrderList_viewPager.offscreenPageLimit = fragList.size

        // Sets the start page 100 ms later, using pagePos, which is 0 unless a tab changed it
        // first.
        manageReturnOrderList_viewPager.postDelayed(Runnable {
            manageReturnOrderList_viewPager.currentItem = pagePos
        }, 100)

        //设置RadioGroup默认选中
        setGroupDefaultCheck()

        manageReturnOrderList_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // pagePos must be set before lineSlide, which animates from current_index to pagePos.
            override fun onPageSelected(position: Int) {
                pagePos = position
                lineSlide()
                setGroupDefaultCheck()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    //设置RadioGroup默认选中
    private fun setGroupDefaultCheck() {
        // Values outside 0 to 2 check no button.
        when (pagePos) {
            0 -> {
                manageReturnOrderList_group.check(R.id.manageReturnOrderList_pendingRadio)
            }
            1 -> {
                manageReturnOrderList_group.check(R.id.manageReturnOrderList_adoptRadio)
            }
            2 -> {
                manageReturnOrderList_group.check(R.id.manageReturnOrderList_rejectRadio)
            }
        }
    }


    //滑动线条
    //初始化滑动线条
    private fun initLine() {
        val paint = manageReturnOrderList_pendingRadio.getPaint()
        // The pending tab's text width is used as the line width for every tab.
        val textWidth = paint.measureText(manageReturnOrderList_pendingRadio.text.toString())
        val screenW = DensityUtils.getScreenW(context as Activity)
        offset = screenW / TAB_COUNT / 2 //移动平移量
        val matrix: Matrix = Matrix()
        matrix.postTranslate(offset.toFloat(), 0f)
        manageReturnOrderList_groupLine.setImageMatrix(matrix)

        val layoutParams = manageReturnOrderList_groupLine.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = textWidth.toInt()
        // Height is 5 pixels, not density-scaled.
        layoutParams.height = 5
        // Centres the line under the first tab: with a 360 px tab and 120 px text, the left margin
        // is 120.
        layoutParams.setMargins((screenW / TAB_COUNT - textWidth.toInt()) / 2, 0, 0, 0)
        manageReturnOrderList_groupLine.layoutParams = layoutParams
    }

    /**
     * 设置滑动线条平滑
     */
    private fun lineSlide() {
        // Moves from the old tab to the new one in steps of 2 × offset, e.g. from 0 to 2 on a 1080
        // screen goes from 0 to 720 px.
        val animation = TranslateAnimation(
            (current_index * (offset * 2)).toFloat(),
            (pagePos * (offset * 2)).toFloat(),
            0f,
            0f
        )
        animation.setFillAfter(true) /*True:图片停在动画结束位置*/
        animation.setDuration(200)
        manageReturnOrderList_groupLine.startAnimation(animation)
        // Stored as the starting point of the next slide; fillAfter keeps the line at the end
        // position in the meantime.
        current_index = pagePos
    }
}

/*
 * Shows the cart for one chosen upper seller. getUpperSeller loads the seller list, picks a
 * default seller and then calls getShopCartData, which fetches the cart as shops holding events
 * holding products and hands it to MerchantShopCartAdapter. Selection is kept in each product's
 * isSelect flag and in checkList; checkList carries choices across reloads by matching
 * proSpecificationUnit and shopId. Select-all, the total, settlement and deletion all walk that
 * same three-level nesting. EventBus messages, listened to from onStart until onDestroy, let other
 * screens trigger reloads, price updates and swipe deletion.
 */
package com.dorvazo.cailgou.ui_mc.frag

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.MerchantShopCartAdapter
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.app.BaseFragment
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.SettlementBean
import com.dorvazo.cailgou.bean.ShopCartBean
import com.dorvazo.cailgou.bean.ShopCartBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean
import com.dorvazo.cailgou.bean.ShopCartDeleteBean
import com.dorvazo.cailgou.bean.UpperSellerBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.ui_mc.ShopCartActivity
import com.dorvazo.cailgou.ui_public.CaptureActivity
import com.dorvazo.cailgou.ui_public.SettlementWebActivity
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.NumUtils
import com.dorvazo.cailgou.utils.PermissionUtils
import com.dorvazo.cailgou.utils.SpannableUtils
import com.dorvazo.cailgou.utils.StatusBarColor
import com.dorvazo.cailgou.utils.StatusBarUtil
import com.dorvazo.cailgou.weight.DragFloatActionButton
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView
import com.dorvazo.cailgou.weight.dialog.DialogShopCartDelete
import com.dorvazo.cailgou.weight.dialog.DialogShopPicker
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.view.annotation.Event

/**
 * Every view is looked up through requireView() each time it is used, so each network callback and
 * event handler that touches a view needs the fragment's view to exist when it runs.
 */
class Fm_ShopCart : BaseFragment() {
    /**
     * Flipped by the bottom select-all control and pushed down to every product. It is reset to
     * false after a delete leaves checkList empty. The select-all icon itself is repainted by
     * showBoomPrice from the real product flags, not from this field.
     */
    private var isCheckAll = false
    /**
     * While true, the bottom button deletes the selected products instead of opening settlement.
     * showEditLayout toggles it, and a successful delete sets it back to false.
     */
    private var isEdit = false
    private var shopCartAdapter: MerchantShopCartAdapter? = null // 适配器
    private var upperSellerList: List<UpperSellerBean.ResultObjectBean> = ArrayList() // 上级商户列表
    /**
     * Sent with every cart query and settlement. It stays an empty string until getUpperSeller or
     * the seller picker assigns it.
     */
    private var ordSellerMid = "" // 上级商户ID
    /**
     * Replaced as a whole on each cart load. Its product objects carry the isSelect flags that the
     * total, settlement and delete read.
     */
    private var shopCartList: List<ShopCartBean.ResultObjectBean.ClearShopVoListBean> = ArrayList() // 购物车商品列表
    /**
     * Selections that outlive a reload, matched to freshly loaded products by proSpecificationUnit
     * plus shopId. If it is still empty after a load, it is filled with every loaded product
     * object. It is also handed to the adapter when the adapter is created.
     */
    private var checkList: MutableList<ShopCartBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean> =
        ArrayList() // 选中商品列表

    override fun getLayoutId(): Int {
        return R.layout.fm_shop_cart
    }

    /**
     * Calling onHiddenChanged(false) applies the white status bar on first display. The back arrow
     * is shown only when the host is ShopCartActivity, which also hides the status-bar spacer; in
     * other hosts the spacer is resized to the real status bar height.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        onHiddenChanged(false)
        requireView().findViewById<ImageView>(R.id.fmShopCart_back).visibility = View.GONE
        if (activity is ShopCartActivity) {
            requireView().findViewById<ImageView>(R.id.fmShopCart_back).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.fmShopCart_statusBarView).visibility = View.GONE
        }
        loadPtr() // 加载下拉刷新
        // The cart is not requested here. getUpperSeller requests it only after ordSellerMid has
        // been chosen, because the cart query is keyed by that seller.
        getUpperSeller() // 获取上级商户数据




        // Shows a zero total until the first cart load recalculates it through showBoomPrice.
        requireView().findViewById<TextView>(R.id.fmShopCart_boomPrice).text =
            SpannableUtils.getSpannablePoint(activity, 0.0)

        // 修改状态栏底bar高度
        val statusBarViewLayouP = requireView().findViewById<TextView>(R.id.fmShopCart_statusBarView).layoutParams as RelativeLayout.LayoutParams
        statusBarViewLayouP.height = StatusBarUtil.getStatusBarHeight(context)
        requireView().findViewById<TextView>(R.id.fmShopCart_statusBarView).layoutParams = statusBarViewLayouP
        // The floating scan button starts the camera-permission flow in goCapture.
        requireView().findViewById<DragFloatActionButton>(R.id.fmShopCart_scanBtn).setOnClickListener { goCapture() }
    }

    /**
     * 获取当前选择的上级商户ID
     */
    fun getShopCartSellerMid(): String {
        // Returns an empty string if called before the seller list has loaded.
        return ordSellerMid
    }

    /**
     * 获取上级商户列表
     */
    private fun getUpperSeller() {
        // This is a GET without a loading dialog. If the parsed result is empty nothing happens.
        // If resultObject is empty, the user sees a toast and no cart request is made.
        activity.httpUtils.get("/centerCore/shoppingCart/selectUpperSeller")
            .showLoading(false)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String?) {
                    val result = JsonUtils.parseJson(data, UpperSellerBean::class.java)
                    if (notEmpty(result)) {
                        upperSellerList = result.resultObject
                        if (notEmpty(upperSellerList)) {
                            // 设置默认商户
                            var isHaveDefault = false
                            if (upperSellerList.size > 0) {
                                for (i in upperSellerList.indices) {
                                    // Prefers the seller whose sellerMid equals the app's siteID.
                                    // With sellers [A, B] and siteID equal to B's sellerMid, B is
                                    // chosen. If siteID is empty or matches no seller, the
                                    // fallback below picks A.
                                    if (notEmpty(activity.app.siteID) && activity.app.siteID == upperSellerList[i].sellerMid) {
                                        ordSellerMid = upperSellerList[i].sellerMid
                                        requireView().findViewById<TextView>(R.id.fmShopCart_choseMerchant)
                                            .text = upperSellerList[i].sellerName
                                        isHaveDefault = true
                                        break
                                    }
                                }
                            }

                            if (!isHaveDefault) {
                                ordSellerMid = upperSellerList[0].sellerMid
                                requireView().findViewById<TextView>(R.id.fmShopCart_choseMerchant)
                                    .text = upperSellerList[0].sellerName
                            }

                            // Loads the cart with a loading dialog and then broadcasts
                            // refShopCartTip so other listeners can refresh.
                            getShopCartData(true)
                            EventBus.getDefault().post(EventMessage("refShopCartTip"))
                        } else {
                            toast("获取上级商户失败")
                        }
                    }
                }
            })
    }

    /**
     * 显示选择上级商户弹窗
     */
    private fun showUpperSeller() {
        // 上级商户判断
        if (isEmpty(upperSellerList)) {
            // With no sellers loaded, the picker is not opened. The list is requested again so
            // that a later tap can succeed.
            toast("暂无上级商户")
            getUpperSeller()
            return
        }

        // 加载商户信息
        val sellerArrayList = ArrayList<String>()
        val shownSellerList = ArrayList<UpperSellerBean.ResultObjectBean>()
        // Entries that are empty are skipped, and the label list and shownSellerList grow together
        // so their indexes match. With sellers [A, empty, C], the labels are [A, C], and picking
        // position 1 selects C.
        for (i in upperSellerList.indices) {
            if (isEmpty(upperSellerList[i])) {
                continue
            }
            sellerArrayList.add(upperSellerList[i].sellerName)
            shownSellerList.add(upperSellerList[i])
        }

        val dialogShopPicker = DialogShopPicker(context)
        dialogShopPicker.setData(sellerArrayList, object : DialogShopPicker.OnConfirmClickListener() {
            override fun confirm(position: Int) {
                // position is used as an index into shownSellerList.
                ordSellerMid = shownSellerList[position].sellerMid
                requireView().findViewById<TextView>(R.id.fmShopCart_choseMerchant)
                    .text = shownSellerList[position].sellerName // 更新选择的商户
                // Switching seller reloads that seller's cart with the loading dialog.
                getShopCartData(true)
                EventBus.getDefault().post(EventMessage("refShopCartTip"))
            }
        })
        dialogShopPicker.setTitle("请选择上级商户").isMerchant().showPicker()
    }

    /**
     * xUtils view injection routes clicks on the listed view ids to this method.
     */
    @Event(
        R.id.fmShopCart_back,
        R.id.fmShopCart_boomCheckLayout,
        R.id.fmShopCart_choseMerchant,
        R.id.fmShopCart_editBtn,
        R.id.fmShopCart_settlementBtn
    )
    private fun onClick(v: View) {
        when (v.id) {
            R.id.fmShopCart_back -> { // 返回按钮
                activity.finish()
            }
            R.id.fmShopCart_boomCheckLayout -> { // 全选按钮
                // Flips isCheckAll and then copies the new value onto every shop flag and every
                // product flag. checkList itself is not changed here.
                if (isCheckAll) {
                    isCheckAll = false
                    requireView().findViewById<ImageView>(R.id.fmShopCart_boomCheckImage)
                        .setImageResource(R.drawable.icon_box_default_18)
                } else {
                    isCheckAll = true
                    requireView().findViewById<ImageView>(R.id.fmShopCart_boomCheckImage)
                        .setImageResource(R.drawable.icon_box_check_red_18)
                }
                
                for (i in shopCartList.indices) {
                    shopCartList[i].setSelect(isCheckAll)
                    for (j in shopCartList[i].clearEventVo.indices) {
                        for (n in shopCartList[i].clearEventVo[j].clearProduct.indices) {
                            shopCartList[i].clearEventVo[j].clearProduct[n].isSelect = isCheckAll
                        }
                    }
                }

                // 计算金额
                showBoomPrice()

                // 更新adapter
                if (shopCartAdapter != null) {
                    shopCartAdapter?.setList(shopCartList)
                }
            }
            R.id.fmShopCart_choseMerchant -> { // 选择商户
                showUpperSeller()
            }
            R.id.fmShopCart_editBtn -> { // 编辑按钮
                showEditLayout()
            }
            R.id.fmShopCart_settlementBtn -> { // 结算或删除按钮
                // getSelectNum counts product flags, so with nothing selected neither delete nor
                // settlement runs.
                if (getSelectNum() <= 0) {
                    toast("请选择商品")
                } else {
                    if (isEdit) {
                        val shopCartDeleteDialog = DialogShopCartDelete(context as BaseActivity)
                        // Passing false with an empty list makes deleteProduct build the list from
                        // the selected products.
                        shopCartDeleteDialog.setOnConfirmClickListener { deleteProduct(false, ArrayList()) }
                        shopCartDeleteDialog.show()
                    } else {
                        // Opens the confirmOrder web page in cart mode and passes the serialized
                        // settlement bean as h5Data.
                        val h5Intent = Intent(context, SettlementWebActivity::class.java)
                        h5Intent.putExtra("url", AppConfig.BASE_WEB_URL + "/confirmOrder")
                        h5Intent.putExtra("showType", SettlementWebActivity.TYPE_CART)
                        h5Intent.putExtra("h5Data", JsonUtils.Object2Json(getSettlementData()))
                        startActivity(h5Intent)
                    }
                }
            }
        }
    }

    /**
     * 获取商品结算封装实体
     */
    private fun getSettlementData(): SettlementBean {
        // 组合数据
        val settlementProductList = ArrayList<SettlementBean.OrderProductAoListBean>()
        // Copies each selected product into an order line, in shop, event, product order.
        // Unselected products are left out.
        for (i in shopCartList.indices) {
            for (j in shopCartList[i].clearEventVo.indices) {
                for (n in shopCartList[i].clearEventVo[j].clearProduct.indices) {
                    if (shopCartList[i].clearEventVo[j].clearProduct[n].isSelect) {
                        val selectData = shopCartList[i].clearEventVo[j].clearProduct[n]
                        val selectProductBean = SettlementBean.OrderProductAoListBean()
                        selectProductBean.setOrdProductBarCode(selectData.barCode)
                        selectProductBean.setOrdProductBrandId(selectData.brandId)
                        selectProductBean.setOrdProductBrandName(selectData.brandName)
                        selectProductBean.setOrdProductEventId(selectData.eventId)
                        selectProductBean.setOrdProductId(selectData.proId)
                        selectProductBean.setOrdProductImage(selectData.proImage)
                        selectProductBean.setOrdProductManufacturer(selectData.manufacturer)
                        selectProductBean.setOrdProductName(selectData.proName)
                        selectProductBean.setOrdProductNum(selectData.productNum)
                        selectProductBean.setOrdProductPrice("")
                        selectProductBean.setOrdProductProSpeUnitId(selectData.proSpecificationUnit)
                        selectProductBean.setOrdProductShopId(selectData.shopId)
                        selectProductBean.setOrdProductSpecId(selectData.specId)
                        selectProductBean.setOrdProductSpecName(selectData.specName)
                        selectProductBean.setOrdProductUnitId(selectData.unitId)
                        selectProductBean.setOrdProductUnitName(selectData.unitName)
                        settlementProductList.add(selectProductBean)
                    }
                }
            }
        }

        // 组合结算实体数据
        val createOrderBean = SettlementBean()
        // The session comes from the app token and the seller from ordSellerMid, so the order
        // targets whichever seller is currently chosen.
        createOrderBean.setSessionID(activity.app.token)
        createOrderBean.setOrdSellerMid(ordSellerMid)
        createOrderBean.setOrdType(50)
        createOrderBean.setOrderProductAoList(settlementProductList)
        return createOrderBean
    }

    /**
     * 获取选择商品数量
     */
    private fun getSelectNum(): Int {
        // Counts selected products across all shops and events. For example, a shop with 3
        // products (2 selected) plus a shop with 2 products (both selected) gives 4. An empty cart
        // gives 0.
        var selectNum = 0
        for (i in shopCartList.indices) {
            for (j in shopCartList[i].clearEventVo.indices) {
                for (n in shopCartList[i].clearEventVo[j].clearProduct.indices) {
                    if (shopCartList[i].clearEventVo[j].clearProduct[n].isSelect) {
                        selectNum++
                    }
                }
            }
        }
        return selectNum
    }

    /**
     * 显示编辑布局
     */
    private fun showEditLayout() {
        // An empty cart cannot enter edit mode, and isEdit only flips when there are products. The
        // two labels always switch as a pair.
        if (isEmpty(shopCartList)) {
            toast("暂无商品信息")
        } else {
            if (isEdit) {
                requireView().findViewById<TextView>(R.id.fmShopCart_editBtn).text = "编辑"
                requireView().findViewById<TextView>(R.id.fmShopCart_settlementBtn).text = "去结算"
            } else {
                requireView().findViewById<TextView>(R.id.fmShopCart_editBtn).text = "完成"
                requireView().findViewById<TextView>(R.id.fmShopCart_settlementBtn).text = "删除"
            }
            isEdit = !isEdit // 更新状态
        }
    }

    /**
     * 执行删除商品操作
     */
    private fun deleteProduct(isSlide: Boolean, deleteList: MutableList<ShopCartDeleteBean>) {
        // 侧滑类型，不用判断选择
        if (!isSlide) {
            // For a swipe delete (isSlide true), deleteList already holds the single swiped item
            // and is sent as given. Otherwise the key of every selected product is appended to it.
            for (i in shopCartList.indices) {
                for (j in shopCartList[i].clearEventVo.indices) {
                    for (n in shopCartList[i].clearEventVo[j].clearProduct.indices) {
                        if (shopCartList[i].clearEventVo[j].clearProduct[n].isSelect) {
                            val deleteBean = ShopCartDeleteBean()
                            deleteBean.proSpeUnitId = shopCartList[i].clearEventVo[j].clearProduct[n].proSpecificationUnit
                            deleteBean.shopId = shopCartList[i].clearEventVo[j].clearProduct[n].shopId
                            deleteList.add(deleteBean)
                        }
                    }
                }
            }
        }

        // 发起删除请求
        activity.httpUtils
            .post("/centerCore/shoppingCart/deleteShoppingCat")
            .setPostData(JsonUtils.Object2Json(deleteList))
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String?) {
                    toast("删除成功")
                    // On success, edit mode is left and the button labels go back to their normal
                    // pair before the cart reloads.
                    isEdit = false
                    requireView().findViewById<TextView>(R.id.fmShopCart_editBtn).text = "编辑"
                    requireView().findViewById<TextView>(R.id.fmShopCart_settlementBtn).text = "去结算"

                    // 处理选择商品
                    for (i in deleteList.indices) {
                        // For each deleted key, checkList is scanned from the end and only the
                        // first matching entry is removed. For example, with checkList keys [X, Y,
                        // Z], deleting Y removes index 1 and leaves [X, Z].
                        for (j in checkList.indices.reversed()) {
                            if (deleteList[i].proSpeUnitId == checkList[j].proSpecificationUnit
                                && deleteList[i].shopId == checkList[j].shopId
                            ) {
                                checkList.removeAt(j)
                                break
                            }
                        }
                    }
                    // Once no saved selection remains, the next load refills checkList with every
                    // product.
                    if (isEmpty(checkList)) {
                        isCheckAll = false
                    }
                    // Reloads without a loading dialog; the adapter and total are rebuilt in
                    // setProductAdapter.
                    getShopCartData(false)
                    EventBus.getDefault().post(EventMessage("refShopCartTip"))
                }
            })
    }

    /**
     * 获取购物车列表数据
     */
    private fun getShopCartData(loadingShow: Boolean) {
        // 包装上传实体
        val postData = JSONObject()
        // The query sends ordType 10 together with the chosen seller; an empty ordSellerMid is
        // sent as is.
        postData["ordType"] = 10
        postData["ordSellerMid"] = ordSellerMid
        // 执行请求
        activity.httpUtils
            .post("/centerCore/shoppingCart/selectCatAndClear")
            .setPostData(postData.toString())
            .showLoading(loadingShow)
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    val result = JsonUtils.parseJson(data, ShopCartBean::class.java)
                    if (notEmpty(result.resultObject)) {  // 处理和显示数据
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmShopCart_empty).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.fmShopCart_boomLayout).visibility = View.VISIBLE
                        // While the bottom bar is visible, the scan button gets setBoomHeight(50).
                        // In the empty case and on error it gets 0.
                        requireView().findViewById<DragFloatActionButton>(R.id.fmShopCart_scanBtn).setBoomHeight(50)
                        shopCartList = result.resultObject.clearShopVoList

                    } else { // 无商品
                        requireView().findViewById<DragFloatActionButton>(R.id.fmShopCart_scanBtn).setBoomHeight(0)
                        // An empty cart also drops every saved selection, so nothing is carried
                        // over to the next load.
                        shopCartList = ArrayList()
                        checkList.clear()
                        requireView().findViewById<DrawableCenterTopTextView>(R.id.fmShopCart_empty).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.fmShopCart_boomLayout).visibility = View.GONE
                    }

                    // 设置适配器
                    setProductAdapter()
                }

                override fun onError(error: String?) {
                    super.onError(error)
                    requireView().findViewById<DragFloatActionButton>(R.id.fmShopCart_scanBtn).setBoomHeight(0)
                    requireView().findViewById<DrawableCenterTopTextView>(R.id.fmShopCart_empty).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.fmShopCart_boomLayout).visibility = View.GONE
                    checkList.clear()
                    if (shopCartAdapter != null) {
                        // On error, the shown list is emptied and the empty view appears, but
                        // shopCartList keeps its previous contents.
                        shopCartAdapter?.setList(ArrayList())
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // onFinish runs after success or error, so the pull-to-refresh animation
                    // always ends.
                    requireView().findViewById<SmartRefreshLayout>(R.id.fmShopCart_refreshLayout).finishRefresh() // 结束下拉动画
                }
            })
    }

    /**
     * 选择商品返回
     *
     * @param shopID            商户ID
     * @param specificationUnit 规格单位ID
     */
    fun setCheckList(shopID: String?, specificationUnit: String?) {
        // Replaces the saved selection with one product key marked selected. The next load then
        // marks the matching cart product as selected through setProductAdapter.
        checkList = ArrayList()
        val productBean = ClearProductBean()
        productBean.shopId = shopID
        productBean.isSelect = true
        productBean.proSpecificationUnit = specificationUnit
        checkList.add(productBean)
        // The reload happens only while the fragment has a context. Otherwise the stored key is
        // applied on the next load.
        if (context != null) {
            getShopCartData(false)
        }
    }

    /**
     * 设置商品适配器
     */
    private fun setProductAdapter() {
        // 同步选择状态数据
        for (i in shopCartList.indices) {
            for (j in shopCartList[i].clearEventVo.indices) {
                for (n in shopCartList[i].clearEventVo[j].clearProduct.indices) {
                    for (k in checkList.indices) {
                        if (checkList[k].proSpecificationUnit == shopCartList[i].clearEventVo[j].clearProduct[n].proSpecificationUnit
                            && checkList[k].shopId == shopCartList[i].clearEventVo[j].clearProduct[n].shopId
                        ) {
                            shopCartList[i].clearEventVo[j].clearProduct[n].isSelect = checkList[k].isSelect
                        }
                    }
                }
            }
        }

        // 更新商户选择状态
        for (i in shopCartList.indices) {
            // A shop counts as selected only when every product in every one of its events is
            // selected. The break only stops scanning the current event, and siteCheckAll stays
            // false once it has been cleared. For example, events [sel, sel] and [sel, unsel] give
            // false.
            var siteCheckAll = true
            for (j in shopCartList[i].clearEventVo.indices) {
                for (n in shopCartList[i].clearEventVo[j].clearProduct.indices) {
                    if (!shopCartList[i].clearEventVo[j].clearProduct[n].isSelect) {
                        siteCheckAll = false
                        break
                    }
                }
            }
            shopCartList[i].setSelect(siteCheckAll)
        }

        // 如果无保存选择商品，默认全部选择商品
        if (isEmpty(checkList)) {
            // Adds the product objects themselves rather than copies, so later flag changes on
            // them are visible through checkList.
            for (i in shopCartList.indices) {
                for (j in shopCartList[i].clearEventVo.indices) {
                    for (n in shopCartList[i].clearEventVo[j].clearProduct.indices) {
                        checkList.add(shopCartList[i].clearEventVo[j].clearProduct[n])
                    }
                }
            }
        }
        // The adapter and RecyclerView are set up once. Later loads only pass the new list through
        // setList.
        if (shopCartAdapter == null) {
            shopCartAdapter = MerchantShopCartAdapter(activity, shopCartList, checkList)
            requireView().findViewById<RecyclerView>(R.id.fmShopCart_recycler).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.fmShopCart_recycler).isNestedScrollingEnabled = false
            requireView().findViewById<RecyclerView>(R.id.fmShopCart_recycler).adapter = shopCartAdapter
        } else {
            shopCartAdapter?.setList(shopCartList)
        }
        showBoomPrice() // 显示选中商品总额
    }

    /**
     * 设置RefLayout
     */
    private fun loadPtr() {
        // Load-more is turned off because the whole cart comes back in one request.
        // Pull-to-refresh reloads without a dialog and broadcasts refShopCartTip.
        requireView().findViewById<SmartRefreshLayout>(R.id.fmShopCart_refreshLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmShopCart_refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fmShopCart_refreshLayout).setOnRefreshListener { refreshLayout ->
            getShopCartData(false)
            EventBus.getDefault().post(EventMessage("refShopCartTip"))
        }
    }

    /**
     * 调用摄像头
     */
    private fun goCapture() {
        // The loading dialog covers the permission request, and each of the three outcomes
        // dismisses it. When permission is granted, CaptureActivity opens with request type
        // request_shop_cart.
        activity.loadingDialog.show()
        PermissionUtils(context)
            .showSinglePermission("访问相机", Manifest.permission.CAMERA, object : PermissionUtils.OnPermissionListener {
                override fun agree() {
                    activity.loadingDialog.dismiss()
                    val intent = Intent(activity, CaptureActivity::class.java)
                    intent.putExtra("KEY_REQUEST_TYPE", "request_shop_cart")
                    startActivity(intent)
                }

                override fun cancel() {
                    activity.loadingDialog.dismiss()
                    toast("请授予扫码必要的权限")
                }

                override fun finish() {
                    activity.loadingDialog.dismiss()
                }
            })
    }

    /**
     * EventBus
     *
     * @param message 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(message: EventMessage) {
        // Handled on the main thread. refShopCartMerchant acts only when isRequest is set; the two
        // data codes differ only in whether a loading dialog is shown.
        when (message.messageCode) {
            "refShopCartMerchant" -> if (message.isRequest) {
                getUpperSeller() // 获取上级商户数据
            }
            "refShopCartData" -> getShopCartData(false)
            "refShopCartData_loading" -> getShopCartData(true)
            "refShopCartPrice" -> showBoomPrice()
            "refShopCartSideDelete" -> { // 执行侧滑删除
                // messageText carries one product as JSON. Only its proSpecificationUnit and
                // shopId are used to build a single-item delete request.
                val productBean = JsonUtils.parseJson(
                    message.messageText,
                    ClearProductBean::class.java
                )
                val deleteList: MutableList<ShopCartDeleteBean> = ArrayList()
                val deleteBean = ShopCartDeleteBean()
                deleteBean.proSpeUnitId = productBean.proSpecificationUnit
                deleteBean.shopId = productBean.shopId
                deleteList.add(deleteBean)
                deleteProduct(true, deleteList)
            }
        }
    }

    /**
     * 显示总价格
     */
    private fun showBoomPrice() {
        // Adds onlinePrice × productNum for each selected product. For example, 3.5 × 2 plus 1.25
        // × 4 gives 12.0. Any unselected product turns off the select-all icon. An empty cart
        // shows 0 with the icon checked, because isBoomAllCheck stays true.
        var showPrice = 0.00
        var isBoomAllCheck = true
        for (i in shopCartList.indices) {
            for (j in shopCartList[i].clearEventVo.indices) {
                for (n in shopCartList[i].clearEventVo[j].clearProduct.indices) {
                    if (shopCartList[i].clearEventVo[j].clearProduct[n].isSelect) {
                        showPrice += shopCartList[i].clearEventVo[j].clearProduct[n].onlinePrice * shopCartList[i].clearEventVo[j].clearProduct[n].productNum
                    } else {
                        isBoomAllCheck = false
                    }
                }
            }
        }
        requireView().findViewById<TextView>(R.id.fmShopCart_boomPrice).text =
            SpannableUtils.getSpannablePoint(activity, NumUtils.getDouble(showPrice).toDouble())
        if (isBoomAllCheck) {
            requireView().findViewById<ImageView>(R.id.fmShopCart_boomCheckImage)
                .setImageResource(R.drawable.icon_box_check_red_18)
        } else {
            requireView().findViewById<ImageView>(R.id.fmShopCart_boomCheckImage)
                .setImageResource(R.drawable.icon_box_default_18)
        }
    }

    /**
     * 显示时设置状态栏颜色
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The status bar color is applied only when the fragment becomes visible, not when it is
        // hidden.
        if (!hidden) {
            activity.setStatusBarColor(activity, StatusBarColor.COLOR_WHITE)
        }
    }

    override fun onStart() {
        super.onStart()
        // 把本类注册到事件总线里
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // 把本类从事件总线里注销
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}

/*
 * Looks up a product barcode on the server, either typed into the search field or passed in
 * through the "barCode" extra, and lists the matches. The "KEY_REQUEST_TYPE" extra, read into
 * scanType, picks one of three lookups and decides what tapping a row does. For order requests a
 * tap adds an order line to placeProductList and sets the whole list as the result, keeping the
 * screen open. For external stock a tap returns that product's fields and closes the screen; for
 * the shopping cart a tap posts the product to the cart and broadcasts a refresh event. Every
 * lookup fills the same RecyclerView, and showRecycler slides it in the first time it is shown.
 */
package com.dorvazo.cailgou.ui_public

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvazo.cailgou.R
import com.dorvazo.cailgou.adapter.InputBarChoseProductAdapter
import com.dorvazo.cailgou.app.AppConfig
import com.dorvazo.cailgou.app.BaseActivity
import com.dorvazo.cailgou.bean.AddShopCartBean
import com.dorvazo.cailgou.bean.CreateOrderBeforeBean
import com.dorvazo.cailgou.bean.EventMessage
import com.dorvazo.cailgou.bean.MerchantScanProductBean
import com.dorvazo.cailgou.bean.PlaceProductChoseBean
import com.dorvazo.cailgou.bean.StockProductChoseBean
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack
import com.dorvazo.cailgou.utils.DensityUtils
import com.dorvazo.cailgou.utils.DialogUtils
import com.dorvazo.cailgou.utils.JsonUtils
import com.dorvazo.cailgou.utils.SpannableUtils

import org.greenrobot.eventbus.EventBus
import org.xutils.view.annotation.Event

class InputBarCodeActivity : BaseActivity() {

    /**
     * Created only by setProductAdapter in the external-stock flow; later stock lookups reuse it
     * and only swap its data.
     */
    private var productAdapter: ProductAdapter? = null
    private var shopCartNum = 0
    //请求类型
    private var scanType: String? = ""
    // 配送单操作时 已选商品集合
    var placeProductList: MutableList<CreateOrderBeforeBean.OrderProductAoListBean> =
        arrayListOf()
    //店铺ID
    private var shopID: String = ""
    //用户层级ID
    private var groupID: String = ""
    //外采扫描商品集合
    private var stockProductList =
        mutableListOf<StockProductChoseBean.ResultObjectBean.RowsBean>()

    /**
     * The layout must be set before initView, because initView and every later lookup find their
     * views with findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_bar_code)
        setStatusBarColor(this)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.includeTitle_title).text = "手动输入条形码"
        // scanType is read before the barcode extra is handled, because getData dispatches on it;
        // a non-empty "barCode" extra starts a lookup at once, without waiting for typing.
        if (intent != null) {
            scanType = intent.getStringExtra("KEY_REQUEST_TYPE")
            if (notEmpty(intent.getStringExtra("barCode"))) {
                getData(intent.getStringExtra("barCode")!!)
            }
        }
        // Only the keyboard's search action is handled. An empty entry returns true after its
        // toast, so the action is consumed. Every other path, including a started lookup, returns
        // false and leaves default editor handling in place.
        findViewById<EditText>(R.id.inputCode_edit).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val barCodeStr = findViewById<EditText>(R.id.inputCode_edit).text.toString()
                when {
                    isEmpty(barCodeStr) -> {
                        toast("请输入商品条形码")
                        return@setOnEditorActionListener true
                    }
                    else -> {
                        getData(barCodeStr)
                    }
                }
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * Chooses the lookup from scanType; a null or unknown type matches no branch and does nothing.
     * For example "request_tourist_order" uses the "D" retail flag like "request_place_order", but
     * getPlaceProduct then skips the groupID check for it.
     */
    private fun getData(barCode: String) {
        when (scanType) {
            "request_place_order", "request_tourist_order" -> {
                getPlaceProduct(barCode, "D")
            }
            "request_retail_order" -> {
                getPlaceProduct(barCode, "Y")
            }
            "request_other_stock" -> {
                getStockProduct(barCode)
            }
            "request_shop_cart" -> {
                merchantGetProduct(barCode)
                // The title-bar cart entry appears only in shopping-cart mode, and only once a
                // lookup has been started.
                findViewById<RelativeLayout>(R.id.includeTitle_shopCartLayout).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Posts a JSON body holding only the barcode. A non-null rows list replaces stockProductList
     * and goes to setProductAdapter. A non-null but empty list reaches the adapter as an empty
     * list without the dialog; only null rows show the "no product" dialog.
     */
    private fun getStockProduct(barCode: String) {
        var dataOb = JSONObject()
        dataOb.put("barCode", barCode)
        httpUtils.post("/centerCore/productMain/getMchAllPro")
            .setPostData(dataOb.toString())
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    var choseBean = JsonUtils.parseJson(data, StockProductChoseBean::class.java)
                    if (choseBean.resultObject.rows != null) {
                        stockProductList = choseBean.resultObject.rows
                        setProductAdapter()
                    } else {
                        DialogUtils
                            .singleDialog(context as Activity, "提示", "暂无商品信息,请检查商品条码是否正确", "确定", null)
                            .setOnDismissListener {

                            }
                    }
                }
            })
    }

    /**
     * groupIsRetail is "D" for place and tourist orders and "Y" for retail orders. A non-empty
     * "shopID" extra is always required. A non-empty "groupID" is required only for non-tourist
     * "D" lookups. Otherwise the groupID field is not read from the intent, and "gradeId" is sent
     * with whatever value the field already holds.
     */
    private fun getPlaceProduct(barCode: String, groupIsRetail: String) {
        if (intent.getStringExtra("shopID") != null && !isEmpty(intent.getStringExtra("shopID"))) {
            if (scanType != "request_tourist_order") {
                if (groupIsRetail == "D") {
                    if (intent.getStringExtra("groupID") == null || isEmpty(
                            intent.getStringExtra(
                                "groupID"
                            )
                        )
                    ) {
                        toast("用户层级信息获取失败")
                        return
                    } else {
                        // Kept in a field so that later lookups in this screen send the same
                        // grade.
                        groupID = intent.getStringExtra("groupID")!!
                    }
                }
            }
            // Stored in a field as well, because every order line built on a tap records it as
            // ordProductShopId.
            shopID = intent.getStringExtra("shopID")!!

            // Query parameters carry the barcode, grade, shop and retail flag; "type" is always
            // sent as "1".
            httpUtils.get("/centerCore/productMain/saleProductList")
                .setParams("barCode", barCode)
                .setParams("gradeId", groupID)
                .setParams("shopId", shopID)
                .setParams("groupIsRetail", groupIsRetail)
                .setParams("type", "1")
                .execute(object : HttpUtilsRequestCallBack() {
                    override fun onSucceed(data: String?) {
                        val productBean =
                            JsonUtils.parseJson(data, PlaceProductChoseBean::class.java)
                        // The list is shown only when the bean, its resultObject and its rows all
                        // pass notEmpty; otherwise the same "no product" dialog as the other
                        // lookups is shown.
                        if (notEmpty(productBean) && notEmpty(productBean.resultObject) && notEmpty(
                                productBean.resultObject.rows
                            )
                        ) {
                            val productDataList = productBean.resultObject.rows
                            // Each successful lookup builds a new adapter and replaces the
                            // previous one on the RecyclerView.
                            val placeProductAdapter =
                                InputBarChoseProductAdapter(context as BaseActivity, productDataList)
                            val productManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                            findViewById<RecyclerView>(R.id.inputCode_recycler).layoutManager = productManager
                            findViewById<RecyclerView>(R.id.inputCode_recycler).adapter = placeProductAdapter
                            // Only the choose text inside a row fires the child click below, not
                            // the whole row.
                            placeProductAdapter.addChildClickViewIds(R.id.itemChoseProduct_choseText)

                            // The listener captures productDataList from this lookup, so position
                            // indexes the rows that are currently on screen.
                            placeProductAdapter.setOnItemChildClickListener { adapter, view, position ->

                                //检测 placeProductList 集合中是否存在该商品
                                val placeItemData = productDataList[position]
                                // Copies the row into an order line with quantity 1.0, not a gift,
                                // and an empty price string.
                                val choseProductBean = CreateOrderBeforeBean.OrderProductAoListBean()
                                choseProductBean.ordProductBarCode = placeItemData.barCode
                                choseProductBean.ordProductBrandId = placeItemData.proBrandId
                                choseProductBean.ordProductBrandName = placeItemData.proBrandName
                                choseProductBean.ordProductEventId = placeItemData.activityId
                                choseProductBean.ordProductId = placeItemData.proId
                                choseProductBean.ordProductImage = placeItemData.productImage
                                choseProductBean.ordProductIsGift = 0
                                choseProductBean.ordProductManufacturer = placeItemData.proManufacturersName
                                choseProductBean.ordProductMostRate = placeItemData.ratio
                                choseProductBean.ordProductName = placeItemData.proName
                                choseProductBean.ordProductNum = 1.0
                                choseProductBean.ordProductPrice = ""
                                choseProductBean.ordProductProSpeUnitId = placeItemData.proSpecificationUnitId
                                choseProductBean.ordProductShopId = shopID
                                choseProductBean.ordProductSpecId = placeItemData.specificationId
                                choseProductBean.ordProductSpecName = placeItemData.specification
                                choseProductBean.ordProductUnitId = placeItemData.unitId
                                choseProductBean.ordProductUnitName = placeItemData.unitName

                                // Duplicates are merged by ordProductProSpeUnitId. Tapping the
                                // same row twice leaves one entry with ordProductNum 2.0, while a
                                // row with another spec-unit id adds a second entry. With an empty
                                // list the row is simply added.
                                if (placeProductList.size > 0) {
                                    var isExist = false
                                    for (i in 0 until placeProductList.size) {
                                        if (choseProductBean.ordProductProSpeUnitId == placeProductList[i].ordProductProSpeUnitId) {
                                            isExist = true
                                            placeProductList[i].ordProductNum++
                                            break
                                        }
                                    }
                                    if (!isExist) {
                                        placeProductList.add(choseProductBean)
                                    }
                                } else {
                                    placeProductList.add(choseProductBean)
                                }

                                // The screen stays open, so several products can be added. Each
                                // tap rewrites the result with the whole list as JSON under
                                // "choseProductJson", and the caller receives the last one set.
                                toast("添加成功")
                                // This local intent hides the Activity's intent property only
                                // inside the lambda.
                                val intent = Intent()
                                intent.putExtra("choseProductJson", JsonUtils.Object2Json(placeProductList))
                                setResult(Activity.RESULT_OK, intent)
                            }

                            // The slide-in plays only when the list is still hidden, so a second
                            // lookup does not play the animation again.
                            if (findViewById<RecyclerView>(R.id.inputCode_recycler).visibility == View.GONE) {
                                showRecycler()
                            }
                        } else {
                            DialogUtils
                                .singleDialog(context as Activity, "提示", "暂无商品信息,请检查商品条码是否正确", "确定", null)
                                .setOnDismissListener {

                                }
                        }
                    }
                })
        } else {
            // Reached when the "shopID" extra is null or empty; no request is sent.
            toast("店铺信息获取失败")
        }
    }

    /**
     * Cart lookups take the shop from app.shopID instead of intent extras, and name the barcode
     * parameter "barcode".
     */
    private fun merchantGetProduct(barCode: String) {
        httpUtils
            .get("/centerCore/productMain/getAllProductPagePcByShopId")
            .setParams("shopId", app.shopID)
            .setParams("barcode", barCode)
            .execute(object : HttpUtilsRequestCallBack() {
                // This override and onError below only call super, so they add nothing to the base
                // callback.
                override fun onFinish() {
                    super.onFinish()
                }

                override fun onError(error: String) {
                    super.onError(error)
                }

                override fun onSucceed(data: String) {
                    val scanProductBean =
                        JsonUtils.parseJson(data, MerchantScanProductBean::class.java)
                    // resultObject is used as the product list itself; when it or the bean fails
                    // notEmpty, the "no product" dialog is shown.
                    if (notEmpty(scanProductBean) && notEmpty(scanProductBean.resultObject)) {
                        val scanProductList = scanProductBean.resultObject
                        val scanProductAdapter = MerchantScanProductAdapter(scanProductList)
                        val productManager =
                            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        findViewById<RecyclerView>(R.id.inputCode_recycler).layoutManager =
                            productManager
                        findViewById<RecyclerView>(R.id.inputCode_recycler).adapter =
                            scanProductAdapter
                        scanProductAdapter.addChildClickViewIds(R.id.itemMerchantScanProduct_ShopCartImage)
                        // Only the cart icon in a row fires this, and it adds that row's product
                        // to the cart.
                        scanProductAdapter.setOnItemChildClickListener { adapter, view, position ->
                            merchantAddCart(scanProductList[position])
                        }
                        if (findViewById<RecyclerView>(R.id.inputCode_recycler).visibility == View.GONE) {
                            showRecycler()
                        }
                    } else {
                        DialogUtils
                            .singleDialog(context as Activity, "提示", "暂无商品信息,请检查商品条码是否正确", "确定", null)
                            .setOnDismissListener {

                            }
                    }
                }

            })
    }

    /**
     * Adds one unit of the product, always using its first specification and that specification's
     * first unit, the same variant MerchantScanProductAdapter shows. Both lists are expected to
     * hold at least one entry. The seller comes from app.shopMchID and the shop from the product
     * itself.
     */
    private fun merchantAddCart(merchantScanProductBean: MerchantScanProductBean.ResultObjectBean) {
        val specificationsBean = merchantScanProductBean.specifications[0]
        val unitVosBean = specificationsBean.unitVos[0]
        val specID = specificationsBean.specificationId
        val specName = specificationsBean.specificationName
        val unitID = unitVosBean.unitId
        val unitName = unitVosBean.unitName
        val specUnitID = unitVosBean.proSpecUnitId

        val shopCartBean = AddShopCartBean()
        shopCartBean.cartBarCode = merchantScanProductBean.barcode
        shopCartBean.cartBrandId = merchantScanProductBean.brandId
        shopCartBean.cartBrandName = merchantScanProductBean.brand
        shopCartBean.cartManufacturer = merchantScanProductBean.manufacturers
        shopCartBean.cartProductId = merchantScanProductBean.proId
        shopCartBean.cartProductImage = merchantScanProductBean.minImgUrl
        shopCartBean.cartProductName = merchantScanProductBean.name
        shopCartBean.cartProductNum = 1
        shopCartBean.cartProSpeUnitId = specUnitID
        shopCartBean.cartSellerMid = app.shopMchID
        shopCartBean.cartShopId = merchantScanProductBean.shopId
        shopCartBean.cartSpecId = specID
        shopCartBean.cartSpecName = specName
        shopCartBean.cartUnitId = unitID
        shopCartBean.cartUnitName = unitName
        httpUtils.post("/centerCore/shoppingCart/addShoppingCat")
            .setPostData(JsonUtils.Object2Json(shopCartBean))
            .execute(object : HttpUtilsRequestCallBack() {
                override fun onSucceed(data: String) {
                    toast("加入购物车成功")

                    // After the server accepts, the "refShopCartData" message is broadcast on the
                    // default EventBus so its subscribers can reload cart data; nothing is posted
                    // on failure.
                    EventBus.getDefault().post(EventMessage("refShopCartData"))

                }

            })
    }

    /**
     * Renders cart-lookup results. Like merchantAddCart, it shows only the first specification and
     * first unit of each product.
     */
    private inner class MerchantScanProductAdapter(data: List<MerchantScanProductBean.ResultObjectBean>) :
        BaseQuickAdapter<MerchantScanProductBean.ResultObjectBean,
                BaseViewHolder>(R.layout.item_merchant_scan_product, data as MutableList<MerchantScanProductBean.ResultObjectBean>) {
        override fun convert(holder: BaseViewHolder, bean: MerchantScanProductBean.ResultObjectBean) {
            val productImage =
                holder.getView<ImageView>(R.id.itemMerchantScanProduct_productImage)
            val shopCartImage =
                holder.getView<ImageView>(R.id.itemMerchantScanProduct_ShopCartImage)
            val marketPrice = holder.getView<TextView>(R.id.itemMerchantScanProduct_MarketPrice)

            val specBean = bean.specifications[0]
            val unitBean = specBean.unitVos[0]

            // Each bind resets these views: the cart icon is shown, while alias and promotion are
            // hidden and shown again only when the item has data. Holders are recycled, so without
            // this a row could keep another product's alias.
            holder.setGone(R.id.itemMerchantScanProduct_ShopCartImage, false)
            holder.setGone(R.id.itemMerchantScanProduct_alias, true)
            holder.setGone(R.id.itemMerchantScanProduct_Promotion, true)

            // 商品属性
            var specStr = ""
            // The spec text is "spec/unit". For example "500g" and "box" give "500g/box", a unit
            // alone gives "/box", and neither gives an empty string.
            if (notEmpty(specBean.specificationName)) {
                specStr = specBean.specificationName
            }
            if (notEmpty(unitBean.unitName)) {
                specStr = "$specStr/${unitBean.unitName}"
            }
            holder.setText(R.id.itemMerchantScanProduct_productName, bean.name)
            holder.setText(R.id.itemMerchantScanProduct_spec, specStr)
            if (notEmpty(bean.alias)) {
                holder.setGone(R.id.itemMerchantScanProduct_alias, false)
                holder.setText(R.id.itemMerchantScanProduct_alias, "[${bean.alias}]")
            }
            // The grade price is formatted by SpannableUtils and shown in the online-price view;
            // the market price below is struck through.
            if (notEmpty(unitBean.gradePricing)) {
                holder.setText(R.id.itemMerchantScanProduct_OnlinePrice, SpannableUtils.getSpannable(context, unitBean.gradePricing))
            }
            if (notEmpty(unitBean.marketPricing)) {
                // The strike-through flag is OR-ed in, so the other paint flags already on the
                // view stay set.
                marketPrice.paint.flags = marketPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //中划线
                holder.setText(R.id.itemMerchantScanProduct_MarketPrice, "￥${unitBean.marketPricing}")
            }
            if (notEmpty(bean.minEventRule)) {
                holder.setGone(R.id.itemMerchantScanProduct_Promotion, false)
                holder.setText(R.id.itemMerchantScanProduct_Promotion, bean.minEventRule)
            }
            // The image path goes through AppConfig.qiUrl, and the same empty-product drawable is
            // used while loading and on error.
            Glide.with(context)
                .load(AppConfig.qiUrl(bean.minImgUrl))
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty)
                )
                .into(productImage)
        }
    }

    @Event(R.id.includeTitle_back)
    private fun onClick(v: View) {
        when (v.id) {
            R.id.includeTitle_back -> finish()
        }
    }


    /**
     * 设置外采入库数据
     */
    private fun setProductAdapter() {
        // The first call creates the adapter and its tap handler. Later calls only hand the new
        // list to setList. The handler reads the stockProductList field, which getStockProduct
        // reassigns before each call, so positions keep matching the displayed rows.
        if (productAdapter == null) {
            productAdapter = ProductAdapter(stockProductList)
            findViewById<RecyclerView>(R.id.inputCode_recycler).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.inputCode_recycler).adapter = productAdapter
            productAdapter?.addChildClickViewIds(R.id.itemMerchantScanProduct_ShopCartImage)
            productAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val bundle = Bundle()
                bundle.putString("productName", stockProductList[position].proName)
                bundle.putString("productID", stockProductList[position].proId)
                bundle.putString("brandID", stockProductList[position].proBrandId)
                bundle.putString("brandName", stockProductList[position].proBrandName)
                bundle.putString(
                    "manufacturer",
                    stockProductList[position].proManufacturersName
                )
                bundle.putString("specName", stockProductList[position].specification)
                bundle.putString("specID", stockProductList[position].specificationId)
                bundle.putString("unitName", stockProductList[position].unitName)
                bundle.putString("unitID", stockProductList[position].unitId)
                bundle.putString("image", stockProductList[position].proMainImage)
                bundle.putString("specUnitID", stockProductList[position].proSpecUnitId)
                val intent = Intent()
                intent.putExtras(bundle)
                setResult(RESULT_OK, intent)
                finish()
            }
        } else {
            // Refreshes the existing adapter; its layout manager and tap handler stay in place.
            productAdapter?.setList(stockProductList)
        }
        if (findViewById<RecyclerView>(R.id.inputCode_recycler).visibility == View.GONE) {
            showRecycler()
        }
    }

    /**
     * Reuses the cart-product row layout to show external-stock rows, which already carry a single
     * spec and unit each.
     */
    private inner class ProductAdapter(data: List<StockProductChoseBean.ResultObjectBean.RowsBean>) :
        BaseQuickAdapter<StockProductChoseBean.ResultObjectBean.RowsBean, BaseViewHolder>(
            R.layout.item_merchant_scan_product, data as MutableList<StockProductChoseBean.ResultObjectBean.RowsBean>
        ) {
        override fun convert(holder: BaseViewHolder, item: StockProductChoseBean.ResultObjectBean.RowsBean) {
            val productImage =
                holder.getView<ImageView>(R.id.itemMerchantScanProduct_productImage)
            val shopCartImage =
                holder.getView<ImageView>(R.id.itemMerchantScanProduct_ShopCartImage)

            // Same per-bind reset as in MerchantScanProductAdapter, so recycled rows do not keep
            // another item's alias.
            holder.setGone(R.id.itemMerchantScanProduct_ShopCartImage, false)
            holder.setGone(R.id.itemMerchantScanProduct_alias, true)
            holder.setGone(R.id.itemMerchantScanProduct_Promotion, true)

            // 商品属性
            var specStr = ""
            if (notEmpty(item.specification)) {
                specStr = item.specification
            }
            if (notEmpty(item.unitName)) {
                specStr = "$specStr/${item.unitName}"
            }
            holder.setText(R.id.itemMerchantScanProduct_productName, item.proName)
            holder.setText(R.id.itemMerchantScanProduct_spec, specStr)

            if (notEmpty(item.proAlias)) {
                holder.setGone(R.id.itemMerchantScanProduct_alias, false)
                holder.setText(
                    R.id.itemMerchantScanProduct_alias,
                    "[${item.proAlias}]"
                )
            }
            // The stock price is shown as plain text with a "￥" prefix; these rows have no market
            // price or promotion.
            if (notEmpty(item.price)) {
                holder.setText(R.id.itemMerchantScanProduct_OnlinePrice, "￥${item.price}")
            }
            Glide.with(context)
                .load(AppConfig.qiUrl(item.proMainImage))
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty)
                )
                .into(productImage)
        }
    }

    /**
     * RecyclerView 显示动画
     */
    private fun showRecycler() {
        // Moves the list on the Y axis from one full height of itself below its place up to its
        // place, so it slides up from the bottom.
        val ctrlAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        )
        // The slide takes 400 milliseconds.
        ctrlAnimation.duration = 400
        // Showing the list and starting the animation are posted to the view's queue, so they run
        // after the current work; the height check below runs before that.
        findViewById<RecyclerView>(R.id.inputCode_recycler).post {
            findViewById<RecyclerView>(R.id.inputCode_recycler).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.inputCode_recycler).startAnimation(ctrlAnimation)
        }
        // When DensityUtils reports the list taller than two-thirds of the screen height, its
        // height is capped there. For example a 1920-pixel screen caps it at 1280 pixels.
        if (DensityUtils.getViewHeight(findViewById<RecyclerView>(R.id.inputCode_recycler)) > DensityUtils.getScreenH(
                context as Activity
            ) * 2 / 3
        ) {
            val layoutParams =
                findViewById<RecyclerView>(R.id.inputCode_recycler).layoutParams as RelativeLayout.LayoutParams
            layoutParams.height = DensityUtils.getScreenH(context as Activity) * 2 / 3
            findViewById<RecyclerView>(R.id.inputCode_recycler).layoutParams = layoutParams
        }
    }

}

/*
 * Holds the paths of the server interface as public static final String constants. Each value
 * begins with "/" and carries no scheme or host. Section banners and the short comment above most
 * constants group them by area, such as login, registration, chat, shop, orders, sales, payment
 * slips and customers. The class has no methods and no instance state, so callers read the
 * constants directly. Because these are compile-time constants, the Java compiler copies each
 * value into the classes that use it, and a changed path takes effect there only after those
 * classes are rebuilt.
 */
package com.dorvazo.cailgou.http;

/**
 * 配置网络接口
 *
 */

public class RequestConfig {

    //账号登陆模块
    //登陆
    public final static String login = "/base/user/login";
    //登陆 获取验证码
    public final static String login_getCode = "/base/dpt/AppLoginGetVerificationCode";
    //获取图形验证码
    public final static String login_getImageCode = "/base/user/getVerificationCode";
    //校验图形验证码
    public final static String login_verificationImageCode = "/base/user/VerificationCode";
    //放弃修改秘密
    public final static String login_cancelChangePass = "/base/user/updateIsUdatepass";


    //注册模块
    //注册
    public final static String register = "/base/dpt/Register";
    //通过名称模糊搜索企业名称和营业执照 类型：1机构，2学校。
    public final static String register_lookMerchant = "/base/dpt/lookMerchant";
    //通过电话号码获取验证码
    public final static String register_getCode = "/base/dpt/getVerificationCode";
    //验证验证码
    public final static String register_verificationCode = "/base/dpt/RegisterVerificationCode";

    //获取ChatUser
    public final static String chat_getUser = "/selectuserlist";
    //获取聊天内容
    public final static String chat_getMessage = "/selectmessage";
    //发送聊天内容
    public final static String chat_sendMessage = "/sendmessage";
    //获取聊天背景音乐表情
    public final static String chat_getMusic = "/getMusic";

    //修改密码 获取手机验证码
    public final static String changePass_getCode = "/base/dpt/RegisterGetVerificationCode";
    //修改密码 密码修改 (一样的接口)
    public final static String merchant_changePass = "/base/user/updatePassword";

    //获取商户信息
    public final static String getMerchantInfo = "/base/dpt/selectEditMerchant";
    //获取Xutils 上传需要的七牛token
    public final static String getQiNiuToken = "/centerCore/qiNiu/getQiNiuToken";
    //修改个人资料
    public final static String merchant_editMerchant = "/base/dpt/editContactPeople";
    //获取绑定机构/修改绑定机构 名称列表
    public final static String manage_getMerchantList = "/base/dpt/merchantList";
    //新增商户
    public final static String manage_addMerchant = "/base/dpt/CreateMerchant";
    //绑定机构
    public final static String merchant_bindMerchant = "/base/shopDpt/establishBusinessRelationship";
    //获取商户等级
    public final static String merchant_getLevel = "/sysCall/getLevelPrice";
    //获取账号信息
    public final static String merchant_getUserInfo = "/base/user/getNowUserInfo";

    //扫码邀请注册
    public final static String manage_showRegisterScan = "/base/user/displayInvitationRegistrationQRCode";

    /***************************************** 商城 **************************************/
    //获取默认地址
    public final static String manage_getDefaultAddress = "/centerCore/shoppingCart/selectDefaultAddress";
    //加减购物车
    public final static String merchant_addCart = "/centerCore/shoppingCart/addShoppingCat";
    //删除购物车数据
    public final static String merchant_deleteCart = "/centerCore/shoppingCart/deleteShoppingCat";
    //清楚购物车并获取购物车
    public final static String manage_getCatAndClear = "/centerCore/shoppingCart/selectCatAndClear";
    //删除地址
    public final static String merchant_deleteAddress = "/centerCore/shoppingCart/deleteAddress";
    //获取地址列表
    public final static String merchant_getAddressList = "/centerCore/shoppingCart/selectAllAddress";
    //修改地址
    public final static String merchant_editAddress = "/centerCore/shoppingCart/updateAddress";
    //新增地址
    public final static String merchant_addAddress = "/centerCore/shoppingCart/insertAddress";
    //获取上游商户
    public final static String merchant_selectUpperSeller = "/centerCore/shoppingCart/selectUpperSeller";
    //获取上游商户线
    public final static String manage_getAllLine = "/centerCore/pdMchLine/queryMchLineListByMchId";
    //通过上游商户id,查询上级商户下的所有人员按照商户分组
    public final static String manage_placeOrderMerchantList = "/centerCore/shoppingCart/selectBuyer";
    //通过上游商户id,查询上级商户下的所有人员按照商户分组 无分页 只获取支持赊欠的信息
    public final static String manage_placeOrderOftenMerchant = "/centerCore/shoppingCart/usualBuyer";

    //查询所有商户点的名称
    public final static String manage_placeOrderMerchantLine = "/centerCore/shoppingCart/allLine";
    //获取购物车数字
    public final static String merchant_selectShopCartTip = "/centerCore/shoppingCart/shoppingCartIcon";
    /**
     * Sits in the shop block among the other /centerCore/shoppingCart paths but has no comment of
     * its own. The comment two lines above belongs to merchant_selectShopCartTip.
     */
    public final static String manage_getLastOrder = "/centerCore/shoppingCart/getLastOrder";

    //购物车下单
    public final static String manage_createOrder = "/centerCore/orderMain/commonOrderCreate";
    //订单详情
    public final static String manage_getEditOrderData = "/centerCore/orderMain/selectApproveEdit";
    //更新订单
    public final static String manage_saveEditOrderData = "/centerCore/orderMain/saveApproveEdit";


    //获取去格式化代码
    public final static String queryOutOrderNum = "/centerCalculate/paymentCallback/queryOutOrderNum";


    /***************************************** 主页 ************************************/

    //获取首页店铺列表
    public final static String manage_getShopList = "/centerCore/productMain/selectUserManagerShop";
    //获取轮播图
    public final static String merchantHome_banner = "/centerCore/bannerInfo/queryBannerMainList";
    //获取快捷入口
    public final static String merchantHome_entry = "/centerCore/proQuickEntry/getQuickEntryMain";
    //获取促销入口
    public final static String merchantHome_promotion = "/centerCore/eventInfo/getEventListMain";

    //获取相应店铺热销产品,新品推荐
    public final static String merchant_hot = "/centerCore/productMain/hotListByShopId";
    /**
     * This constant and the next share the comment above merchant_hot. All three live under
     * /centerCore/productMain and end in ShopId, yet their final segments differ, so each names a
     * separate interface.
     */
    public final static String merchant_new = "/centerCore/productMain/getNewProductListMainByShopId";
    /**
     * Like merchant_new, it has no comment of its own. Its last segment begins with a lowercase
     * letter, and URL paths are case-sensitive, so the value must be kept exactly as written.
     */
    public final static String merchant_like = "/centerCore/productMain/guessYouLikeByShopId";
    //获取相应店铺所有产品信息  (商城)
    public final static String merchant_scanProduct = "/centerCore/productMain/getAllProductPagePcByShopId";
    //获取当前登录用户对应分销中心数据（即获取用户分销中心id）
    public final static String merchantHome_getSite = "/base/shop/selectMerchantForSession";

    //获取分店单品id
    public final static String request_productDetails = "/centerCore/productMain/productShopDetail";
    // 获取商户等级
    public final static String manage_getShopGrade = "/centerCore/productMain/get/shop/grade";
    //获取一级分类
    public final static String merchantCategory_firstCategory = "/centerCore/productMain/selectProductClassifyFirstByShopId";
    //获取二级分类
    public final static String merchantCategory_secondCategory = "/centerCore/baseDptClass/selectProductClassifySecondByShopId";
    //获取所有品牌
    public final static String merchantCategory_brand = "/centerCore/productMain/getAllProductBrand";
    /**
     * The comment above describes merchantCategory_brand, not this constant. This one has a
     * different final segment under the same /centerCore/productMain prefix, so the two are not
     * interchangeable even though they sit together.
     */
    public final static String manage_getBrand = "/centerCore/productMain/selectBrandByGradeId";
    //获取所有商品 (android 分类和搜索 没有使用)
    public final static String merchantCategory_product = "/centerCore/productMain/getAllProductPageAppByShopId";
    //获取关键字
    public final static String merchantCategory_searchWord = "/centerCore/productMain/selectPutawayProKeyword";

    //获取快捷入口所有单品
    public final static String merchant_entryProduct = "/centerCore/proQuickEntryProduct/getEntryQuickProByPage";
    //获取快捷入口二级分类
    public final static String merchant_entryDetails = "/centerCore/proQuickEntry/getQuickEntrySecondCat";
    //获取快捷入口所有品牌
    public final static String merchant_entryBrand = "/centerCore/proQuickEntryProduct/getProBrand";
    //获取轮播图对应的单品
    public final static String merchantHome_bannerDetails = "/centerCore/bannerInfo/queryProductPageByBannerId";
    //获取促销活动详情
    public final static String merchant_promotionDetails = "/centerCore/eventInfo/getEventInfoMainById";
    //获取常购清单
    public final static String merchant_getFrequentPurchase = "/centerCore/mchAlwaysBuyProduct/getAlwaysBuyProPage";

    //获取勋章
    public final static String manage_showAppMenu = "/base/user/getAppMenuInfo";

    /***************************************** 统计 **************************************/

    //获取人员列表
    public final static String request_getAchievementUser = "/base/user/selectSaleAndExtensionUserByMchId";
    //获取具体人员岗位相关的销售 推广 生意清单
    public final static String request_getAchievement = "/centerCore/statistics/selectAchievement";

    /***************************************** 订单 **************************************/
    //获取订单
    public final static String request_getOrderList = "/centerCore/orderMain/selectOrder";
    //获取订单详情
    public final static String request_getOrderDetails = "/centerCore/orderMain/selectOrderDetail";
    //获取待办订单数量
    public final static String manage_getOrderNum = "/centerCore/orderMain/readToDoOrder";
    //获取我的订单数量
    public final static String merchant_getOrderNum = "/centerCore/orderMain/myOrder";
    //取消订单
    public final static String request_cancelOrder = "/centerCore/orderBack/orderCancel";
    //取消回单
    public final static String request_orderBackCancel = "/centerCore/orderBack/OrderBackCancel";
    //退回订单
    public final static String request_orderDrop = "/centerCore/orderBack/orderDrop";
    //重新下单
    public final static String request_orderBackCreate = "/centerCore/orderBack/OrderBackCreate";
    //完成
    public final static String request_orderFinish = "/centerCore/orderMain/orderFinish";
    //查询回单
    public final static String request_getReturnOrderList = "/centerCore/orderBack/selectBackOrder";
    //查看回单详情
    public final static String request_getReturnOrderDetails = "/centerCore/orderBack/selectBackOrderDetail";
    //派送
    public final static String request_orderDeparture = "/centerCore/orderMain/orderDeparture";
    //审批
    public final static String request_orderApproved = "/centerCore/orderMain/orderApproved";
    //审批通过
    public final static String request_orderBackApproved = "/centerCore/orderBack/OrderBackApproved";
    //修改库存
    public final static String request_proInventoryIsHas = "/centerCore/orderMain/proInventoryIsHas";
    //订单再次购买
    public final static String request_orderBuyAgain = "/centerCore/shoppingCart/buyAgain";
    //订单增加商品(从订单详情或销售单增加，提交时增加到用户选购的订单中)
    public final static String request_manageOrderAddProduct = "/centerCore/orderMain/orderAddProduct";
    //订单删除商品(从订单详情或销售单中，点击删除增加到用户选购订单或回单中)
    public final static String request_manageOrderDeleteProduct = "/centerCore/orderMain/orderDelProduct";
    //订单/回单-创建回单
    public final static String request_createReturnOrderDetails = "/centerCore/orderMain/selectBackOrderCreateDetail";


    /***************************************** 销售 **************************************/
    //获取出库单
    public final static String manage_getOutOrder = "/centerCore/orderMain/selectReadyOutOrder";
    //获取仓库
    public final static String manage_getWarehouse = "/centerCore/warehouse/warehouseList";
    //获取供应商
    public final static String manage_getSupplier = "/base/baseSupplier/supplierList";
    //销售单出库接口
    public final static String manage_outOrder = "/centerCore/outbound/salesOutBandOrder";


    /***************************************** 供货 **************************************/
    //获取供应商列表/取待发货订单
    public final static String manage_getDeliverOrderNum = "/centerCore/orderMain/deliverOrder";

    /***************************************** 运营中心 **************************************/
    //获取已上架所有商品（只获取基础信息）
    public final static String manage_getProductUpdates = "/centerCore/productMain/appSoldProListSelect";
    //获取已下架的商品列表 (商城只有商品信息)
    public final static String manage_getProductDown = "/centerCore/productMain/appSoldOutProListSelect";
    //获取已在售的商品列表 (商城只有商品信息)
    public final static String manage_getSaleProductList = "/centerCore/productMain/saleProductList";
    //申请批量下架
    public final static String request_manageOffShelfProduct = "/centerCore/productMain/productSoldOut";
    //申请批量上架
    public final static String request_manageOnShelfProduct = "/centerCore/productMain/batchPutawayProduct";
    //申请批量修改售价
    public final static String request_manageUpdatePrice = "/centerCore/productMain/batchUpdatePrice";
    //新品申请列表
    public final static String manage_getPresentList = "/centerCore/productMain/newProductList";
    //根据id查询新品的编辑信息
    public final static String manage_presentEditProduct = "/centerCore/productMain/productSiteDetail";
    //根据二维码(商品码)，查询商品信息
    public final static String manage_getPresentByCode = "/centerCore/productMain/byBarcodeSelectHeadProInfo";
    //获取相应店铺所有产品信息 (运营中心)
    public final static String manage_getMchAllProduct = "/centerCore/productMain/getMchAllPro";
    //获取商品单位列表
    public final static String manage_getUnitList = "/centerCore/proUnit/selectAll";
    //获取一级分类
    public final static String manage_getSiteFirstCategory = "/centerCore/baseDptClass/selectProductClassifyFirstByMchId";
    //获取二级分类
    public final static String manage_getSiteSecondCategory = "/centerCore/baseDptClass/selectProductClassifySecondByMchId";
    //获取获取厂商
    public final static String manage_getManufactor = "/centerCore/productMain/brandHintManufacturers";
    //新品提交
    public final static String manage_addProduct = "/centerCore/productMain/newProduct";
    //商品收回
    public final static String manage_presentRecallDelete = "/centerCore/productMain/recallProSubmit";

    /***************************************** 支撑中心 **************************************/
    //建立会员关系(添加人员)
    public final static String manage_addMember = "/base/baseMemberInfo/addMember";
    //获取验证码(同连发送验证码)
    public final static String manage_getVerifyCode = "/base/baseMemberInfo/acquireVerifyCodeTongLian";
    //绑定会员手机号(同连验证码)
    public final static String manage_bindMobile = "/base/baseMemberInfo/bindModile";

    /***************************************** 结算中心 / 支付 ************************************/
    //获取交易类型
    //商品码类型查询 - 收款码使用
    public final static String manage_getPaymentType = "/centerCalculate/paymentType/getPaymentType";
    //重新支付
    public final static String manage_payAgain = "/centerCore/orderMain/payAgain";

    //催单
    public final static String manage_orderUpdateMyNote = "/centerCore/orderMain/updateMyNote";

    //到档未发货订单(驾驶舱 即供货)
    public final static String manage_getOutOrderDetails = "/centerCore/outbound/selectOutBandOrderById";

    //获取一级 二级分类-   *定制化处理 切换商户使用
    public final static String manage_getShopFirstCategory = "/centerCore/baseDptClass/selectProductClassifyFirstByShopId";
    /**
     * Holds exactly the same path as merchantCategory_secondCategory, so either name reaches the
     * same interface. The first-category constant just above, by contrast, uses
     * /centerCore/baseDptClass, while merchantCategory_firstCategory uses /centerCore/productMain,
     * so the two first-category names do not point to the same path.
     */
    public final static String manage_getShopSecondCategory = "/centerCore/baseDptClass/selectProductClassifySecondByShopId";

    //入库
    public final static String manage_otherInWarehouse = "/centerCore/inbound/otherInBandOrder";

    //获取审核的单据 3个
    public final static String request_purchaseBillList = "/base/orderJcBill/selectGroupBuying";
    //审核 (同意 不同意)
    public final static String request_updateBillDetails = "/base/orderJcBill/updateBillCondition";

    /*****************************************客户管理****************************************/

    //获取客户来源 跟进方式
    public final static String request_getCustomerEnum = "/base/client/selectClientEnyType";
    /**
     * Shares the comment above with request_getCustomerEnum. Both sit under /base/client and end
     * in EnyType, but each is a distinct path, so one cannot stand in for the other.
     */
    public final static String request_getFollowRecordType = "/base/client/selectFollowEnyType";
    //获取客户列表
    public final static String request_getCustomerList = "/base/client/queryAllClientList";
    //客户的详情
    public final static String request_getCustomerDetail = "/base/client/selectOneClientById";
    //返回客户的跟进数据
    public final static String request_getCustomerFollow = "/base/client/selectOneClientFollowList";
    //新增跟进接口
    public final static String request_addFollowRecord = "/base/client/insertFollow";
    //新增客户
    public final static String request_addCustomer = "/base/client/insertClient";
    //修改客户
    public final static String request_editCustomer = "/base/client/updateClient";
    //是否可以添加客户
    public final static String request_isMineCustomer = "/base/client/selectClientIsMine";
    //客户是否存在 重复提交客户时调用
    public final static String request_isCustomerExist = "/base/client/selectClientByName";

    /*****************************************公共模块****************************************/
    //公共字段校验接口
    public final static String request_commonVerify = "/base/dpt/dptCommonVerify";

    /**
     * Sits under /centerCore/chat, unlike the chat_ constants in the login area. Those values are
     * single segments directly under the root, such as "/selectuserlist", with no /base or
     * /centerCore prefix.
     */
    public final static String request_firstChatPush = "/centerCore/chat/chatFstJPush";


    /*****************************************二维码模块****************************************/
    //获取商户绑定码
    public final static String request_getCollectionDetail = "/base/qrCodeOrder/appQrCodeInfo";
    //获取二维码列表
    public final static String request_getCollectionCodeList = "/base/qrCodeOrder/appQrCodeList";


    /*****************************************付款单****************************************/
    //付款单支付
    public final static String request_paymentSlipPay = "/centerCore/financiaPaymentBill/financiaPaymentBillPay";
    //拒绝付款单
    public final static String request_paymentSlipDisAgree = "/centerCore/financiaMsgOk/paymentCancellationNotice";

    //同意付款单
    public final static String request_paymentSlipAgree = "/centerCore/financiaMsgOk/paymentAgree";
    //付款单的数量
    public final static String request_paymentSlipNum = "/centerCore/financiaPaymentBill/finOrderNum";
    //付款单列表
    public final static String request_paymentSlipList = "/centerCore/financiaPaymentBill/financiaPaymentBillList";
    //付款单详情
    public final static String request_paymentSlipDetails = "/centerCore/financiaPaymentBill/financiaPaymentBillDetails";
    //获取积分合计
    public final static String request_getScoreTotal = "/base/dptCumScore/selectOneDptCumScoreTotal";

    //获取消息中心 付款单消息列表
    public final static String request_paymentSlipMsgList = "/centerCore/financiaMsgOk/selectMsgPaymentList";
    //获取消息中心 付款单消息详情
    public final static String request_paymentSlipMsgDetails = "/centerCore/financiaMsgOk/selectMsgPaymentByMEGId";
    //获取积分(实时)
    public final static String request_getPersonalScore = "/base/dptCumScore/getMyDptCumScoreUsingNum";
    //获取积分
    public final static String request_getScoreDetail = "/base/dptCumScore/selectOneDptCumScore";


    /*****************************************补充资料****************************************/
    public final static String request_supplementCode = "/base/dpt/getDptAllLabelInsertVerifyCode";
    /**
     * Paired with request_supplementCode just above under the same /base/dpt prefix. The section
     * banner is the only description either constant has.
     */
    public final static String request_supplementData = "/base/dpt/dptAllLabelInsert";

    /******************************************分享海报****************************************/
    //用户申请二维码
    public final static String request_applyCollectionCode = "/base/baseQrCodeApply/qrCodeApply";
    //获取二维码申请图片
    public final static String request_selectCollectionCode = "/base/baseQrCodeApply/selectQrCode";
    //二维码物料接口
    public final static String request_applyCollectionMaterial = "/base/qrCodeGoods/qrCodeGoodsAdd";


    //获取版本更新包信息
    public final static String getVersionsPlus = "/centerCore/versionsPlus/versionsPlus";
    /**
     * This constant and the three after it have no comments. All four sit under /base/user, next
     * to the login and password paths such as "/base/user/login" and "/base/user/updatePassword".
     */
    public final static String request_bindWx = "/base/user/bindingWx";
    public final static String request_unBindWx = "/base/user/delBindingWx";
    /**
     * The constant name ends in UnionID while its path ends in "Unionid". Only the path is sent to
     * the server, and its letter case is what must match.
     */
    public final static String request_getUnionID = "/base/user/getWxUnionid";
    /**
     * Like every constant here, it records a path and no HTTP method. Whether it goes out as GET
     * or POST depends on which HttpUtils builder the caller picks.
     */
    public final static String request_getBindWx = "/base/user/isBindingWx";


}

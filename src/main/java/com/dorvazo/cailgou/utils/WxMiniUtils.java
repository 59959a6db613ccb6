/*
 * Builds a mini-program share card for one order and sends it to a chat session through the WeChat
 * open SDK. Callers set the order data and, optionally, a product name and image through the
 * chained setters, then call goMini. Each goMini call creates and registers its own API object,
 * builds the page path and card from the stored fields, and returns whether the request was handed
 * over. The fields keep their values across calls, so one instance can be sent again.
 */
package com.dorvazo.cailgou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvazo.cailgou.app.AppConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;



/**
 * 分享订单到微信小程序（发送给微信好友）
 */
public class WxMiniUtils {

    //小程序订单页
    private static final String MINI_ORDER_PATH = "pages/order/orderDetails";

    private Context context;
    /**
     * These start as empty strings, but setData may store null. valueOf turns null back into an
     * empty string wherever the values are used.
     */
    private String orderNo = "";
    private String sellerMid = "";
    private String shopID = "";
    private String productName = "";
    private Bitmap productImage;

    public WxMiniUtils(Context context) {
        this.context = context;
    }

    /**
     * 订单信息
     */
    public WxMiniUtils setData(String orderNo, String sellerMid, String shopID) {
        this.orderNo = orderNo;
        this.sellerMid = sellerMid;
        this.shopID = shopID;
        return this;
    }

    /**
     * 分享卡片显示的商品名称与图片
     */
    public WxMiniUtils setProductData(String productName, Bitmap productImage) {
        this.productName = productName;
        this.productImage = productImage;
        return this;
    }

    /**
     * 拉起微信分享小程序
     *
     * @return 请求是否已交给微信
     */
    public boolean goMini() {
        // The API object is created and registered on every call rather than cached.
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConfig.WX_APPID);
        api.registerApp(AppConfig.WX_APPID);
        // The method returns false before anything is built, so no request is sent when the app is
        // missing.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return false;
        }

        WXMiniProgramObject miniObject = new WXMiniProgramObject();
        miniObject.webpageUrl = AppConfig.BASE_WEB_URL;  //低版本微信打开的网页
        miniObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniObject.userName = AppConfig.WX_MINIID;  //小程序原始id
        // Each value is URL-encoded separately. For example, orderNo "A 1" with null sellerMid and
        // shopID gives "pages/order/orderDetails?orderNo=A%201&sellerMid=&shopId=".
        miniObject.path = MINI_ORDER_PATH + "?orderNo=" + Uri.encode(valueOf(orderNo))
                + "&sellerMid=" + Uri.encode(valueOf(sellerMid)) + "&shopId=" + Uri.encode(valueOf(shopID));

        WXMediaMessage msg = new WXMediaMessage(miniObject);
        // A null or empty product name falls back to a fixed title.
        msg.title = TextUtils.isEmpty(productName) ? "订单详情" : productName;
        msg.description = "订单号：" + valueOf(orderNo);
        // The image is scaled to exactly 500x400 whatever its aspect ratio, so it is stretched
        // rather than cropped. Without an image, no thumbnail is attached.
        if (productImage != null) {
            //小程序卡片封面 5:4
            msg.thumbData = BitMapUtil.bmpToByteArray(Bitmap.createScaledBitmap(productImage, 500, 400, true), true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes the transaction id differ between requests sent in different
        // milliseconds.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  //目前只支持会话
        // True only means the SDK accepted the request, not that the user finished sharing.
        return api.sendReq(req);
    }

    /**
     * Maps null to "" so string concatenation and Uri.encode never see null.
     */
    private String valueOf(String str) {
        return str == null ? "" : str;
    }
}

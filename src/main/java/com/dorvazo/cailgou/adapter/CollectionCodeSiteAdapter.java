/*
 * Binds each QR-code collection record to a list row. Each row draws the code as an 88dp square
 * bitmap, shows shop name, count and amount, and marks the row as a site code when the record has
 * no shop id, otherwise as a shop code. Taps on a row start other screens from the hosting
 * MgCollectionCodeActivity, which also supplies the empty checks, the toasts and the date range.
 * The share button renders the QR bitmap again and hands it to sharedWx, which wraps it with a
 * 180×180 thumbnail into a WeChat image message. getShopType repeats the site/shop rule to build
 * the titles passed to other screens.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.bean.CollectionCodeDataBean;
import com.dorvazo.cailgou.ui_mg.CollectionCodeShowActivity;
import com.dorvazo.cailgou.ui_mg.MaterialApplyActivity;
import com.dorvazo.cailgou.ui_mg.MgCollectionCodeActivity;
import com.dorvazo.cailgou.ui_mg.MgCollectionDetailsActivity;
import com.dorvazo.cailgou.utils.BitMapUtil;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.NumUtils;
import com.dorvazo.cailgou.utils.QRCodeUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class CollectionCodeSiteAdapter extends BaseQuickAdapter<CollectionCodeDataBean.ResultObjectDTO.AppShopQrCodesDTO, BaseViewHolder> {

    /**
     * These values pick the WeChat scene in sharedWx: 1 sends to a chat session, 2 to the
     * timeline.
     */
    final private int TYPE_WECHAT = 1;
    final private int TYPE_WECHAT_MOMENT = 2;

    List<CollectionCodeDataBean.ResultObjectDTO.AppShopQrCodesDTO> datas;
    private MgCollectionCodeActivity context;
    private int SharedType = TYPE_WECHAT;

    /**
     * The host must be MgCollectionCodeActivity rather than a plain context, because convert calls
     * its notEmpty, isEmpty, toast, getStartTime and getEndTime.
     */
    public CollectionCodeSiteAdapter(MgCollectionCodeActivity context, List<CollectionCodeDataBean.ResultObjectDTO.AppShopQrCodesDTO> data) {
        super(R.layout.item_collection_code_site,data);
        this.context = context;
        datas = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, CollectionCodeDataBean.ResultObjectDTO.AppShopQrCodesDTO bean) {
        ImageView scanImage = holder.getView(R.id.itemCollectionCodeSite_scanImage);
        TextView siteType = holder.getView(R.id.itemCollectionCodeSite_siteType);
        TextView sharedBtn = holder.getView(R.id.itemCollectionCodeSite_sharedBtn);
        TextView collectionDetailBtn = holder.getView(R.id.itemCollectionCodeSite_collectionDetailBtn);
        TextView applyMaterialBtn = holder.getView(R.id.itemCollectionCodeSite_applyMaterialBtn);

        // Without a QR string the image is cleared, so a recycled row does not show the
        // previous row's code.
        if (context.notEmpty(bean.getQrCode())){
            // 88dp is converted to pixels for both width and height, so the code always renders
            // square at the density of the current screen.
            scanImage.setImageBitmap(QRCodeUtil.createQRImage(bean.getQrCode(), DensityUtils.dip2px(context, 88), DensityUtils.dip2px(context, 88)));
        } else {
            scanImage.setImageDrawable(null);
        }

        holder.setText(R.id.itemCollectionCodeSite_siteName, bean.getShopName())
                .setText(R.id.itemCollectionCodeSite_collectionNum, String.valueOf(bean.getNum()))
                .setText(R.id.itemCollectionCodeSite_collectionPrice, NumUtils.getDoubleStr(Double.valueOf(bean.getAmt())));

        // An empty shop id means a site code. This is the same test getShopType uses, so the badge
        // and the titles passed on always agree.
        boolean isSite = false;
        if (context.isEmpty(bean.getShopId())){
            isSite = true;
        }

        // The shop-code look is set first on every bind, so a recycled view does not keep the blue
        // site badge from an earlier row.
        siteType.setText("店铺码");
        siteType.setTextColor(ContextCompat.getColor(context, R.color.color_black));
        siteType.setBackgroundResource(0);
        if (isSite){
            siteType.setText("站点码");
            siteType.setTextColor(ContextCompat.getColor(context, R.color.color_white));
            siteType.setBackgroundResource(R.drawable.shape_all_blue);
        }

        scanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CollectionCodeShowActivity.class);
                // The title joins the shop name and the type label with a dash, for example
                // "A-站点码" when the shop id is empty.
                intent.putExtra("merchantName",bean.getShopName()+"-"+getShopType(bean.getShopId()));
                intent.putExtra("qrCode",bean.getQrCode());
                context.startActivity(intent);
            }
        });

        sharedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check comes before rendering, so no bitmap is built for a missing code
                // and the user gets a toast instead.
                if (context.isEmpty(bean.getQrCode())){
                    context.toast("获取分享二维码失败");
                    return;
                }
                // The button always shares to a chat session (TYPE_WECHAT). The bitmap comes from
                // createQRCodeBitmap, not from createQRImage, which the row image uses.
                sharedWx(TYPE_WECHAT,QRCodeUtil.createQRCodeBitmap(bean.getQrCode(),DensityUtils.dip2px(context,88),DensityUtils.dip2px(context,88)));
            }
        });

        applyMaterialBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent applyIntent = new Intent(context, MaterialApplyActivity.class);
                applyIntent.putExtra("shopID",bean.getShopId());
                applyIntent.putExtra("merchantMid",bean.getMid());
                // This uses the same "name-label" title format as the full-screen code view.
                applyIntent.putExtra("merchantName",bean.getShopName()+"-"+getShopType(bean.getShopId()));
                context.startActivity(applyIntent);
            }
        });

        collectionDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailsIntent = new Intent(context, MgCollectionDetailsActivity.class);
                detailsIntent.putExtra("shopID",bean.getShopId());
                detailsIntent.putExtra("merchantMid",bean.getMid());
                // The date range is read from the activity when the button is clicked, not when
                // the row is bound, so the details screen gets the filter that is current at that
                // moment.
                detailsIntent.putExtra("startTime",context.getStartTime());
                detailsIntent.putExtra("endTime",context.getEndTime());
                context.startActivity(detailsIntent);
            }
        });
    }

    /**
     * 微信分享
     * @param sharedType
     * @param sharedBitMap
     */
    private void sharedWx(int sharedType,Bitmap sharedBitMap) {
        // If the QR generator returned nothing, the method stops here with a toast, before any
        // WeChat SDK object is created.
        if (context.isEmpty(sharedBitMap)){
            context.toast("二维码获取失败");
            return;
        }

        WXImageObject imgObj = new WXImageObject(sharedBitMap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The full bitmap goes into the image object. A scaled 180×180 copy is turned into bytes
        // for the message thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(sharedBitMap, 180, 180, true);
        msg.thumbData = BitMapUtil.bmpToByteArray(thumbBmp, true);  // 设置缩略图

        String appId = AppConfig.WX_APPID;
        // A new API instance is created on each share, using the app id from AppConfig.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "collection_scan";
        req.message = msg;

        // Any other type value leaves the request's scene at its default.
        switch (sharedType){
            case TYPE_WECHAT:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case TYPE_WECHAT_MOMENT:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }
        api.sendReq(req);
    }

    /**
     * Returns the type label used in titles: the site-code label for an empty shop id, the
     * shop-code label otherwise.
     */
    private String getShopType(String shopID){
        if (context.isEmpty(shopID)){
            return "站点码";
        }
        return "店铺码";
    }
}

/*
 * Static helpers used across screens: checks for empty strings and mobile numbers, masking a phone
 * number, opening the dialer, copying to the clipboard, toggling bold text and picking images from
 * the gallery. The three H5 helpers pack their arguments into a JSON object and open
 * SettlementWebActivity with a page URL under AppConfig.BASE_WEB_URL, a show type and that JSON as
 * the "h5Data" extra; only the product-details one waits for a result. The image pickers configure
 * PictureSelector the same way and deliver results through the two listener interfaces declared
 * here.
 */
package com.dorvazo.cailgou.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.ui_mc.HomeActivity;
import com.dorvazo.cailgou.ui_public.SettlementWebActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtherUtils {


    /**
     * 判断字符串是否是null
     *
     * @param str
     */
    public static boolean isTextEmpty(String str) {
        // Treats null, "", whitespace-only text and the literal "null" with or without surrounding
        // spaces as empty, so " null " returns true; the isEmpty check runs first so trim is never
        // called on null.
        return TextUtils.isEmpty(str) || "null".equals(str) || TextUtils.isEmpty(str.trim()) || "null"
                .equals(str.trim());
    }

    /**
     * 判断手机号的格式是否正确
     */
    public static boolean isMobile(String mobiles) {
        // Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits; a null
        // argument throws a NullPointerException from matcher.
        Pattern p = Pattern.compile("^(1[3-9])\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 调用拨号界面
     *
     * @param phone 电话号码
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        context.startActivity(intent);
    }


    /**
     * 处理手机号
     *
     * @param mobiles
     */
    public static String resetMobile(String mobiles) {

        if (mobiles == null) {
            return "";
        }

        String mobileStr = mobiles;
        // Only 11-character strings are masked, with the middle four characters replaced, so
        // "12345678901" becomes "123****8901"; any other length is returned unchanged.
        if (mobiles.length() == 11) {
            mobileStr = mobiles.substring(0, 3) + "****" + mobiles.substring(7);
        }
        return mobileStr;
    }

    /**
     * 跳转至商品详情
     *
     * @param context
     */
    public static void productDetailsH5(BaseActivity context, String sessionID, String proId, String shopId, String mid) {
        JSONObject dataOb = new JSONObject();
        dataOb.put("sessionID", sessionID);
        dataOb.put("proId", proId);
        dataOb.put("shopId", shopId);
        dataOb.put("mid", mid);

        Intent h5Intent = new Intent(context, SettlementWebActivity.class);
        h5Intent.putExtra("url", AppConfig.BASE_WEB_URL + "/goodsDetail");
        h5Intent.putExtra("showType", SettlementWebActivity.TYPE_MERCHANT_DETAILS);
        h5Intent.putExtra("h5Data", dataOb.toJSONString());
        // Started for a result with HomeActivity.REQUEST_PRODUCT_DETAILS, so the caller's
        // onActivityResult must check that code; the other two H5 helpers use plain startActivity.
        context.startActivityForResult(h5Intent, HomeActivity.REQUEST_PRODUCT_DETAILS);
    }

    /**
     * 跳转至后台商品详情
     *
     * @param context
     */
    public static void presentDetailsH5(BaseActivity context, String sessionID, String proId) {
        JSONObject dataOb = new JSONObject();
        dataOb.put("sessionID", sessionID);
        dataOb.put("proId", proId);

        Intent h5Intent = new Intent(context, SettlementWebActivity.class);
        // Uses the same page and TYPE_MANAGE_DETAILS as manageProductDetailsH5 and differs only in
        // the fields sent.
        h5Intent.putExtra("url", AppConfig.BASE_WEB_URL + "/backGoodsDetail");
        h5Intent.putExtra("showType", SettlementWebActivity.TYPE_MANAGE_DETAILS);
        h5Intent.putExtra("h5Data", dataOb.toJSONString());
        context.startActivity(h5Intent);
    }


    /**
     * 商家完善商品信息
     *
     * @param context
     */
    public static void manageProductDetailsH5(BaseActivity context, String sessionID, String proId, String shopID, String gradeId,
                                              JSONObject priceOb, String proStatus) {
        JSONObject dataOb = new JSONObject();
        dataOb.put("sessionID", sessionID);
        dataOb.put("proId", proId);
        dataOb.put("shopId", shopID);
        dataOb.put("gradeId", gradeId);
        // The price JSON is sent only when proStatus is "N"; a null proStatus throws here.
        if (proStatus.equals("N")) {
            dataOb.put("jsonData", priceOb);
        }
        dataOb.put("proStatus", proStatus);

        Intent h5Intent = new Intent(context, SettlementWebActivity.class);
        h5Intent.putExtra("url", AppConfig.BASE_WEB_URL + "/backGoodsDetail");
        h5Intent.putExtra("showType", SettlementWebActivity.TYPE_MANAGE_DETAILS);
        h5Intent.putExtra("h5Data", dataOb.toJSONString());
        context.startActivity(h5Intent);
    }

    /**
     * 复制字符串
     *
     * @param copyStr 要复制的字符串
     */
    public static void copyStr(Context context, String copyStr) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", copyStr);
        // 将ClipData内容放到系统剪贴板里。
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
        }
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }


    /*------------------------ 选取照片 ------------------------*/
    public static void selectSinglePic(Activity activity, OnImageSelectListener selectListener) {
        //设置动画
        PictureWindowAnimationStyle mWindowAnimationStyle = new PictureWindowAnimationStyle();
        mWindowAnimationStyle.ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out);
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())//图片
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)//主题
                .isWeChatStyle(true)//仿微信风格
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)//压缩
                .isAndroidQTransform(true)//是否需要处理Android Q 拷贝至应用沙盒的操作
                .setPictureWindowAnimationStyle(mWindowAnimationStyle)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // A null or empty result calls nothing.
                        if (result != null && !result.isEmpty()) {
                            String path = result.get(0).getPath();
                            // On API 29 and later the sandbox copy made because of
                            // isAndroidQTransform is used instead of the original path; a null or
                            // empty path shows a toast and the listener is not called.
                            if (Build.VERSION.SDK_INT >= 29) {
                                path = result.get(0).getAndroidQToPath();
                            }
                            if (path == null || path.equals("")) {
                                Toast.makeText(activity, "图片获取失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            selectListener.onSelect(result.get(0), path);
                        }
                    }


                    // Cancelling does nothing, so a cancelled pick never reaches the listener.
                    @Override
                    public void onCancel() {
                    }
                });
    }

    //默认最大选择9张
    public static void selectMultiplePic(Activity activity, OnImageMultipleSelectListener selectListener) {
        // Delegates with a limit of 9 and no preselected images.
        selectMultiplePic(activity, 9, new ArrayList<>(), selectListener);
    }

    //指定最大选择张数
    public static void selectMultiplePic(Activity activity, int maxChose, OnImageMultipleSelectListener selectListener) {
        selectMultiplePic(activity, maxChose, new ArrayList<>(), selectListener);
    }

    //指定最大选择张数及已选数据
    public static void selectMultiplePic(Activity activity, int maxChose, List<LocalMedia> isChoseData, OnImageMultipleSelectListener selectListener) {
        //设置动画
        PictureWindowAnimationStyle mWindowAnimationStyle = new PictureWindowAnimationStyle();
        mWindowAnimationStyle.ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out);
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())//图片
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)//主题
                .isWeChatStyle(true)//仿微信风格
                .maxSelectNum(maxChose)//最大图片选择数量
                .selectionMode(maxChose == 1 ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)//选择模式
                .isAndroidQTransform(true)//是否需要处理Android Q 拷贝至应用沙盒的操作
                .selectionData(isChoseData)
                .isCompress(true)//压缩
                .setPictureWindowAnimationStyle(mWindowAnimationStyle)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Unlike selectSinglePic, the result list is passed on without path
                        // checks, and nothing is called when the listener is null.
                        if (selectListener != null) {
                            selectListener.onSelect(result);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public interface OnImageSelectListener {
        void onSelect(LocalMedia media, String path);
    }

    public interface OnImageMultipleSelectListener {
        void onSelect(List<LocalMedia> result);
    }

    /**
     * 设置字体粗体
     * @param textView
     * @param isBold
     */
    public static void setTextBold(TextView textView, boolean isBold) {
        // defaultFromStyle gives the default family in bold or normal, so any custom typeface on
        // the view is replaced either way.
        if (isBold){
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}

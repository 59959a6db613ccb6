/*
 * Works out which site and shop the app is bound to, saves that choice and tells the rest of the
 * app to refresh. getLocation takes one location fix and then calls getSite, and getSite can also
 * be called on its own. getSite sends the coordinates to the server and receives a list of sites,
 * each holding shops. It keeps the previously saved shop if that shop is still in the list;
 * otherwise it picks a shop flagged as near, and failing that the first shop. When isChose is set,
 * a dialog then lets the user pick a different shop. Each pick is written to the app object and to
 * shared storage, and is announced through five EventBus messages.
 */
package com.dorvazo.cailgou.weight;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.app.GlobalDataKey;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.bean.MerchantSiteBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.MapLocationUtils;
import com.dorvazo.cailgou.utils.SharedUtils;
import com.dorvazo.cailgou.weight.dialog.DialogMerchantSite;
import com.dorvazo.cailgou.weight.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SiteChoseView {

    /**
     * The activity supplies the app-wide object holding the current site and shop, the HTTP
     * helper, toast and isEmpty, and serves as the context for the dialogs.
     */
    private BaseActivity context;
    /**
     * Starts empty and is replaced by each successful response; the dialog's indexes point into
     * this list.
     */
    private List<MerchantSiteBean.ResultObjectBean> siteList = new ArrayList<>();

    private MapLocationUtils locationUtils;

    public SiteChoseView(BaseActivity context) {
        this.context = context;
    }

    //是否显示选择，并保存
    private boolean isChose = false;

    /**
     * Sets the flag directly, without touching either listener.
     */
    public SiteChoseView setIsChose(boolean isChose) {
        this.isChose = isChose;
        return this;
    }

    /**
     * Also turns on the selection dialog, while setOnGetListener turns it off, so whichever of the
     * two is called last decides whether the dialog appears after loading.
     */
    public SiteChoseView setOnChoseListener(OnChoseListener onChoseListener) {
        isChose = true;
        this.onChoseListener = onChoseListener;
        return this;
    }

    public SiteChoseView setOnGetListener(OnGetListener onGetListener) {
        isChose = false;
        this.onGetListener = onGetListener;
        return this;
    }

    private OnChoseListener onChoseListener;
    private OnGetListener onGetListener;

    /**
     * isRequest is true when the user picked a shop in the dialog and false when the shop was
     * chosen automatically or cleared; it is passed unchanged to every receiver.
     */
    private void updateView(boolean isRequest) {
        //更新视图
        //1，首页
        EventBus.getDefault().post(new EventMessage("refHomePageShop", isRequest));
        //2，分类
        EventBus.getDefault().post(new EventMessage("refCategoryShop", isRequest));
        //3，购物车
        EventBus.getDefault().post(new EventMessage("refShopCartMerchant", isRequest));
        //4，常购清单
        EventBus.getDefault().post(new EventMessage("refFrequentPurchase", isRequest));
        //5，个人中心
        EventBus.getDefault().post(new EventMessage("refPersonalIntegral", isRequest));
    }

    /**
     * The dialog is filled from siteList as it is now, so it is only opened after a successful
     * load has replaced that list.
     */
    private void showSiteDialog() {
        // 显示弹窗
        DialogMerchantSite dialog = new DialogMerchantSite(context);
        dialog.setData(siteList)
                .setOnConfirmClickListener(new DialogMerchantSite.OnConfirmClickListener() {
                    @Override
                    public void confirm(int parentPos, int childPos) {

                        // parentPos indexes the site and childPos indexes a shop inside that
                        // site's shop list.
                        String siteName = siteList.get(parentPos).getName();
                        String siteID = siteList.get(parentPos).getId();
                        String shopID = siteList.get(parentPos).getShopList().get(childPos).getId();
                        String shopName = siteList.get(parentPos).getShopList().get(childPos).getShopName();
                        String shopMchID = siteList.get(parentPos).getShopList().get(childPos).getMid();
                        saveShopData(siteName, siteID, shopID, shopName, shopMchID);

                        // Overwrites the details from the automatic pick, so onChoseSuccess
                        // receives the shop the user just chose.
                        shopLogo = siteList.get(parentPos).getShopList().get(childPos).getShopHeadLogo();
                        shopBack = siteList.get(parentPos).getShopList().get(childPos).getShopHeadImg();
                        shopPhone = siteList.get(parentPos).getShopList().get(childPos).getShopPhone();
                        shopBusiness = siteList.get(parentPos).getShopList().get(childPos).getShopReadme();

                        if (onChoseListener != null) {
                            onChoseListener.onChoseSuccess(shopLogo, shopBack, shopPhone, shopBusiness);
                        }

                        //更新视图
                        updateView(true);
                    }
                }).show();
    }

    /**
     * Values go into the app object first, for reads during this session, and then into shared
     * storage under the matching keys. Passing five empty strings clears the saved choice.
     */
    private void saveShopData(String siteName, String siteID, String shopID, String shopName, String shopMchID) {
        //1，保存数据到全局
        context.app.setSiteName(siteName);
        context.app.setSiteID(siteID);
        context.app.setShopID(shopID);
        context.app.setShopName(shopName);
        context.app.setShopMchID(shopMchID);
        //2，保存数据到本地
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_SITE_NAME, siteName);
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_SITE_ID, siteID);
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_SHOP_ID, shopID);
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_SHOP_NAME, shopName);
        SharedUtils.writeStringMethod(GlobalDataKey.KEY_SHOP_MCH_ID, shopMchID);
    }

    /**
     * Details of the current shop that are handed to the listeners; getSite resets them before
     * each request.
     */
    private String shopLogo = "", shopBack = "", shopPhone = "", shopBusiness = "";

    /**
     * These stay at 0 until a location fix succeeds, and any fix that fails later leaves the last
     * good values in place.
     */
    private double shopGpsLatitude = 0;
    private double shopGpsLongitude = 0;
    /**
     * When true, getSite returns straight away without sending another request.
     */
    boolean isRequest = false;

    /**
     * The loading dialog covers the wait for the fix, and the callback dismisses it before the
     * site request opens its own dialog.
     */
    public void getLocation() {
        LoadingDialog dialog = new LoadingDialog(context, ContextCompat.getColor(context, R.color.themeColor));
        dialog.show();

        locationUtils = new MapLocationUtils(context);
        locationUtils.initLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                dialog.dismiss();
                // A null result or a non-zero error code keeps the old coordinates, and the site
                // list is still requested.
                if (aMapLocation != null)
                    if (aMapLocation.getErrorCode() == 0) {
                        shopGpsLatitude = aMapLocation.getLatitude();
                        shopGpsLongitude = aMapLocation.getLongitude();
                    }
                // Updates stop after the first callback, so only one fix is used for each
                // getLocation call.
                getSite();
                //停止定位
                locationUtils.stopMapLocation();
            }
        });
    }

    /**
     * Loads the sites near the stored coordinates and settles on one shop, following the order
     * described in the file overview.
     */
    public void getSite() {
        if (isRequest) return;
        isRequest = true;

        // The coordinates go out as JSON numbers, for example
        // {"shopGpsLatitude":0.0,"shopGpsLongitude":0.0} when no fix has succeeded.
        JSONObject postJson = new JSONObject();
        postJson.put("shopGpsLatitude", shopGpsLatitude);
        postJson.put("shopGpsLongitude", shopGpsLongitude);

        LoadingDialog dialog = new LoadingDialog(context, ContextCompat.getColor(context, R.color.themeColor));
        dialog.show();

        //清空上次的店铺信息
        shopLogo = "";
        shopBack = "";
        shopPhone = "";
        shopBusiness = "";

        //获取选址，默认就近
        context.httpUtils.post("/base/shop/selectMerchantForSession").showLoading(false).setPostData(postJson.toString())
                .execute(new HttpUtilsRequestCallBack() {
                    // On a failed request, the saved choice is wiped and the views are told to
                    // refresh, so no screen keeps showing the old shop.
                    @Override
                    public void onError(String error_msg) {
                        super.onError(error_msg);
                        //清空标记
                        saveShopData("", "", "", "", "");
                        //更新视图
                        updateView(false);

                        if (onGetListener != null) {
                            onGetListener.onGetError();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses this method's own loading dialog, since the HTTP helper's
                        // built-in loading display is turned off for this call.
                        super.onFinish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onSucceed(String msg) {

                        MerchantSiteBean siteBean = JsonUtils.parseJson(msg, MerchantSiteBean.class);
                        siteList = siteBean.getResultObject();

                        // An empty result is handled the same way as an error, with a toast added,
                        // before any list index is read.
                        if (context.isEmpty(siteList)) {
                            //清空标记
                            saveShopData("", "", "", "", "");
                            //更新视图
                            updateView(false);

                            context.toast("暂无店铺信息");

                            if (onGetListener != null) {
                                onGetListener.onGetError();
                            }
                            return;
                        }

                        //寻找上次选择的id
                        boolean hasDefault = false;
                        // Every site and shop is checked. If the same site and shop ids turn up
                        // more than once, each match saves and refreshes again, and the last match
                        // decides the shop details.
                        for (int i = 0; i < siteList.size(); i++) {
                            for (int j = 0; j < siteList.get(i).getShopList().size(); j++) {
                                // Both ids must match, so a shop id stored under a different site
                                // does not count.
                                if (context.app.getSiteID().equals(siteList.get(i).getId())
                                        && context.app.getShopID().equals(siteList.get(i).getShopList().get(j).getId())) {
                                    hasDefault = true;

                                    String siteName = siteList.get(i).getName();
                                    String siteID = siteList.get(i).getId();
                                    String shopID = siteList.get(i).getShopList().get(j).getId();
                                    String shopName = siteList.get(i).getShopList().get(j).getShopName();
                                    String shopMchID = siteList.get(i).getShopList().get(j).getMid();
                                    saveShopData(siteName, siteID, shopID, shopName, shopMchID);

                                    //更新视图
                                    updateView(false);

                                    shopLogo = siteList.get(i).getShopList().get(j).getShopHeadLogo();
                                    shopBack = siteList.get(i).getShopList().get(j).getShopHeadImg();
                                    shopPhone = siteList.get(i).getShopList().get(j).getShopPhone();
                                    shopBusiness = siteList.get(i).getShopList().get(j).getShopReadme();
                                }
                            }
                        }

                        // Falls back to the near flag. Since break only leaves the inner loop, the
                        // outer loop goes on, and the last site that has a near shop wins. For
                        // example, with site 0 near at shop 1 and site 2 near at shop 0, the pick
                        // is site 2, shop 0.
                        if (!hasDefault) {
                            int showSitePos = 0;
                            int showShopPos = 0;
                            //查找就近的店铺
                            for (int i = 0; i < siteList.size(); i++) {
                                for (int j = 0; j < siteList.get(i).getShopList().size(); j++) {
                                    if (siteList.get(i).getShopList().get(j).isNear()) {
                                        showSitePos = i;
                                        showShopPos = j;
                                        break;
                                    }
                                }
                            }

                            // When no shop is flagged near, the indexes stay at 0, which relies on
                            // the first site having at least one shop.
                            String siteName = siteList.get(showSitePos).getName();
                            String siteID = siteList.get(showSitePos).getId();
                            String shopID = siteList.get(showSitePos).getShopList().get(showShopPos).getId();
                            String shopName = siteList.get(showSitePos).getShopList().get(showShopPos).getShopName();
                            String shopMchID = siteList.get(showSitePos).getShopList().get(showShopPos).getMid();
                            saveShopData(siteName, siteID, shopID, shopName, shopMchID);
                            //更新视图
                            updateView(false);

                            shopLogo = siteList.get(showSitePos).getShopList().get(showShopPos).getShopHeadLogo();
                            shopBack = siteList.get(showSitePos).getShopList().get(showShopPos).getShopHeadImg();
                            shopPhone = siteList.get(showSitePos).getShopList().get(showShopPos).getShopPhone();
                            shopBusiness = siteList.get(showSitePos).getShopList().get(showShopPos).getShopReadme();
                        }

                        // Called after the automatic choice is saved, whether that choice came
                        // from the stored ids or from the fallback.
                        if (onGetListener != null) {
                            onGetListener.onGetSuccess(shopLogo, shopBack, shopPhone, shopBusiness);
                        }

                        // The dialog opens only after the automatic choice has been saved, so
                        // cancelling it still leaves a valid shop in place.
                        if (isChose) {
                            showSiteDialog();
                        }
                    }
                });
    }

    /**
     * Called only when the user confirms a shop in the selection dialog.
     */
    public interface OnChoseListener {
        void onChoseSuccess(String shopLogo, String shopBack, String shopPhone, String shopBusiness);
    }

    /**
     * onGetSuccess follows a successful load; onGetError follows a failed request or an empty site
     * list.
     */
    public interface OnGetListener {
        void onGetSuccess(String shopLogo, String shopBack, String shopPhone, String shopBusiness);

        void onGetError();
    }

}

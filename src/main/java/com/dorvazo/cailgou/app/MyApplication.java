/*
 * Sets up process-wide services at launch: xUtils, the EasyHttp base URL, LitePal, SharedUtils and
 * a notification channel. It then loads the saved session into memory. That session covers login
 * and merchant flags, the token, user ids, shop and site. Other code reads these through getters,
 * or through the public login and merchant fields directly. Setters change only the in-memory
 * copy; saving to SharedUtils is not done here.
 */
package com.dorvazo.cailgou.app;

import android.app.Application;

import com.dorvazo.cailgou.jpush.NotificationUtils;
import com.dorvazo.cailgou.utils.SharedUtils;
import com.zhouyou.http.EasyHttp;

import org.litepal.LitePal;
import org.xutils.x;

/**
 * 全局的登录、用户与店铺数据。本次运行的数据在这里，下次启动从 SharedUtils 读回
 */
public class MyApplication extends Application {

    /**
     * Starts as "" rather than null, and readShared also falls back to "", so getters return a
     * non-null string until a setter stores null.
     */
    private String token = "";
    private String userMID = "";
    private String userID = "";
    private String shopID = "";
    private String shopMchID = "";
    private String shopName = "";
    private String siteID = "";
    private String siteName = "";
    /**
     * Public as well as wrapped by isLogin/setLogin, so it can be changed without going through
     * the setter.
     */
    public boolean login;
    public boolean merchant;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        // Must be set before any EasyHttp request is built, so relative request paths resolve
        // against AppConfig.BASE_NET_URL.
        EasyHttp.getInstance().setBaseUrl(AppConfig.BASE_NET_URL);
        LitePal.initialize(this);
        // SharedUtils has to be initialised before readShared, because readShared reads every
        // value through it.
        SharedUtils.init(this);
        new NotificationUtils(this).initChannel();
        // Runs last in onCreate, after SharedUtils.init, so the session is loaded before any
        // activity starts.
        readShared();
    }

    /**
     * 读取本地保存的登录与店铺数据
     */
    public void readShared() {
        login = SharedUtils.readBooleanMethod(GlobalDataKey.KEY_IS_LOGIN, false);
        // Defaults to true when nothing is stored, unlike login, which defaults to false.
        merchant = SharedUtils.readBooleanMethod(GlobalDataKey.KEY_IS_MERCHANT, true);
        token = SharedUtils.readStringMethod(GlobalDataKey.KEY_TOKEN, "");
        userMID = SharedUtils.readStringMethod(GlobalDataKey.KEY_USER_MID, "");
        userID = SharedUtils.readStringMethod(GlobalDataKey.KEY_USER_ID, "");
        shopID = SharedUtils.readStringMethod(GlobalDataKey.KEY_SHOP_ID, "");
        shopMchID = SharedUtils.readStringMethod(GlobalDataKey.KEY_SHOP_MCH_ID, "");
        shopName = SharedUtils.readStringMethod(GlobalDataKey.KEY_SHOP_NAME, "");
        siteID = SharedUtils.readStringMethod(GlobalDataKey.KEY_SITE_ID, "");
        siteName = SharedUtils.readStringMethod(GlobalDataKey.KEY_SITE_NAME, "");
    }

    public String getToken() {
        return token;
    }

    /**
     * Changes only the in-memory value; on the next launch readShared returns whatever SharedUtils
     * holds under KEY_TOKEN.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getUserMID() {
        return userMID;
    }

    public void setUserMID(String userMID) {
        this.userMID = userMID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getShopID() {
        return shopID;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    public String getShopMchID() {
        return shopMchID;
    }

    public void setShopMchID(String shopMchID) {
        this.shopMchID = shopMchID;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isMerchant() {
        return merchant;
    }

    public void setMerchant(boolean merchant) {
        this.merchant = merchant;
    }
}

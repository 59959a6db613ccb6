/*
 * Holds the SharedPreferences key strings for login state, account and token, user and shop ids,
 * site, and default shop and warehouse choices. MyApplication.readShared reads its session values
 * through these constants. Data is stored under the literal string, so changing a value hides
 * anything saved under the old key.
 */
package com.dorvazo.cailgou.app;

/**
 * SharedPreferences 中保存数据用的key
 */
public class GlobalDataKey {
    /**
     * Each value is a distinct key; two constants sharing a string would overwrite each other's
     * stored data.
     */
    public static final String KEY_IS_FIRST = "key_is_first";
    public static final String KEY_IS_LOGIN = "key_is_login";
    public static final String KEY_LOGIN_TYPE = "key_login_type";
    public static final String KEY_IS_MERCHANT = "key_is_merchant";
    public static final String KEY_ACCOUNT = "key_account";
    public static final String KEY_TOKEN = "key_token";
    public static final String KEY_USER_MID = "key_user_mid";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_SHOP_ID = "key_shop_id";
    public static final String KEY_SHOP_NAME = "key_shop_name";
    public static final String KEY_SHOP_MCH_ID = "key_shop_mch_id";
    public static final String KEY_SITE_ID = "key_site_id";
    public static final String KEY_SITE_NAME = "key_site_name";
    public static final String KEY_ORDER_DEFAULT_SHOPID = "key_order_default_shopid";
    public static final String KEY_ORDER_DEFAULT_WAREHOUSEID = "key_order_default_warehouseid";
    public static final String KEY_PRODUCT_DEFAULT_SHOPID = "key_product_default_shopid";
}

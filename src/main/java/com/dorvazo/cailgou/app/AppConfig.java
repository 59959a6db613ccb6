/*
 * Holds the server, web and image base addresses plus third-party ids used across the app, and
 * builds image URLs from storage keys.
 */
package com.dorvazo.cailgou.app;

import android.text.TextUtils;

/**
 * 全局配置
 */
public class AppConfig {

    /**
     * 后台接口地址，指向本机的后台服务（stubs/server）；测试启动服务后改成它的端口
     */
    public static String BASE_NET_URL = "http://127.0.0.1:8080";

    /**
     * 与PC端同步订单的 WebSocket 地址，本机后台服务在接口端口+1 上接受连接；测试启动服务后改成它的端口
     */
    public static String BASE_WS_URL = "ws://127.0.0.1:8081";

    /**
     * H5页面地址（商品详情、确认订单等）
     */
    public static String BASE_WEB_URL = BASE_NET_URL + "/h5";

    /**
     * 图片存储的访问地址
     */
    public static String QI_URL = BASE_NET_URL + "/img/";

    /**
     * 图片上传的上传域名（七牛表单上传），指向本机的后台服务；测试启动服务后改成它的端口
     */
    public static String QI_UP_HOST = "127.0.0.1:8080";

    /**
     * 微信开放平台的 AppID 与小程序原始id（在开放平台登记后填入）
     */
    public static final String WX_APPID = "wx0000000000000000";
    public static final String WX_MINIID = "gh_000000000000";

    /**
     * 极光推送设置别名与标签的请求序号
     */
    public static int sequence = 1;

    /**
     * 图片的访问地址
     *
     * @param key 存储的key，已是完整地址的原样返回
     */
    public static String qiUrl(String key) {
        // Null or empty keys come back unchanged, and so does any key starting with http, which
        // also covers https.
        if (TextUtils.isEmpty(key) || key.startsWith("http")) {
            return key;
        }
        // QI_URL was fixed from BASE_NET_URL when the class loaded, so a later change to
        // BASE_NET_URL does not reach these URLs. Example: key a/b.jpg becomes QI_URL followed by
        // a/b.jpg.
        return QI_URL + key;
    }
}

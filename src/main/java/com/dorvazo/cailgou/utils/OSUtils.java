/*
 * Finds MIUI by reading a hidden system property through reflection on
 * android.os.SystemProperties.
 */
package com.dorvazo.cailgou.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 手机系统判断
 */
public class OSUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * 是否小米 MIUI 系统（MIUI 会写入版本名系统属性）
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME));
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", String.class);
            return (String) method.invoke(null, key);
        } catch (Exception e) {
            // Any reflection failure gives null, which isMiui counts as not MIUI.
            return null;
        }
    }
}

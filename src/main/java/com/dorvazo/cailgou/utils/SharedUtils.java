package com.dorvazo.cailgou.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，Application 启动时 init
 */
public class SharedUtils {

    private static final String SHARED_NAME = "cailgou_shared";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    public static void writeStringMethod(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static String readStringMethod(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void writeBooleanMethod(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static boolean readBooleanMethod(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void writeIntMethod(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static int readIntMethod(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void removeSharedMethod(String key) {
        sp.edit().remove(key).apply();
    }
}

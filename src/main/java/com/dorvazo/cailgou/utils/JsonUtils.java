/*
 * Static pass-throughs to fastjson's JSON class; parse errors and null input behave as fastjson's
 * do.
 */
package com.dorvazo.cailgou.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON 与对象的互转（fastjson）
 */
public class JsonUtils {

    public static <T> T parseJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> String Object2Json(T object) {
        return JSON.toJSONString(object);
    }
}

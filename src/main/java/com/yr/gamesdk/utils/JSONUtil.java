/*
 * Turns JSON text into an instance of the given class with fastjson.
 */
package com.yr.gamesdk.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON转换
 */
public class JSONUtil {

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}

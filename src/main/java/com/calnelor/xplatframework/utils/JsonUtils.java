/*
 * Static wrapper that serializes objects to JSON through fastjson with its default features.
 */
package com.calnelor.xplatframework.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    /**
     * 对象通过fastjson转为JSON字符串
     */
    public static String writeObjectToFastJson(Object object) {
        // fastjson renders a null argument as the text "null".
        return JSON.toJSONString(object);
    }
}

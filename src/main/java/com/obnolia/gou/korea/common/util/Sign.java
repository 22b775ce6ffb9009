/*
 * Builds a request signature from the parameters as sorted key=value pairs followed by a fixed
 * key, passes that string to MD5.sign, and returns its result.
 */
package com.obnolia.gou.korea.common.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * 签名算法 按key排序，拼接 参数名=参数值&,最后拼接 sign_key
 */
public class Sign {
    private static final String Sign_Key = "YOUR_SIGN_KEY";

    public static String generate(Map<String, String> param) {
        StringBuilder orgin = new StringBuilder();
        // TreeMap orders keys in String order, so {b=2, a=1, sign=x} becomes a=1&b=2& before the
        // key is appended.
        Map<String, String> sortMap = new TreeMap<String, String>(param);
        for (Map.Entry<String, String> entry : sortMap.entrySet()) {
            if (!"sign".equalsIgnoreCase(entry.getKey()))
                orgin.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        orgin.append(Sign_Key);
        return MD5.sign(orgin.toString());
    }

}

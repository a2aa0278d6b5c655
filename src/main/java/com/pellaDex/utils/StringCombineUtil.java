package com.pellaDex.utils;

import java.util.List;

/**
 * 字符串合并
 */
public class StringCombineUtil {

    /** 用 separator 连接各项,如 [a, b] 与 "^" 得到 "a^b" */
    public static String getCombine(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}

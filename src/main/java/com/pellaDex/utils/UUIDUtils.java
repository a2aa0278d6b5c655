package com.pellaDex.utils;

import java.util.UUID;

/**
 * 唯一编号
 */
public class UUIDUtils {

    /** 16位随机编号(UUID去掉“-”后的前16位) */
    public static String getUUID16() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}

package com.pellaDex.utils.constant;

/**
 * 共享的常量与状态
 */
public class C {

    public static class key {
        /** 下载前写入的查询条件 */
        public static String condition = "";
    }
}

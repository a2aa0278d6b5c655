package com.pellaDex;

/**
 * 进度框的显示方式
 */
public class Const {
    /** 唯一一次:请求开始时显示,结束时关闭 */
    public static final int ONLY_ONE_TIME = 0;
    /** 第一次:连续请求的第一个,只显示 */
    public static final int FIRST_TIME = 1;
    /** 执行中:连续请求的中间,不显示也不关闭 */
    public static final int INPROGRESS = 2;
    /** 最后一次:连续请求的最后一个,结束时关闭 */
    public static final int LAST_TIME = 3;
}

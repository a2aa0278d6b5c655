/*
 * Looks up a webview size in pixels for an exact screen width and height pair, with 140 for any
 * unlisted pair.
 */
package com.pellaDex.utils;

/**
 * 屏幕尺寸适配工具类
 */
public class ResolutionMatchUtils {
    //  单位：px
    public static int getWebviewSize(int width, int height) {

        // The starting 240 is always replaced by a branch below. Pairs must match exactly and in
        // portrait order, so width 1920 with height 1080 falls through to 140.
        int mWebviewSize = 240;
        if (height == 960 && width == 540) {
            mWebviewSize = 180;
        } else if (height == 1280 && width == 720) {
            mWebviewSize = 240;
        } else if (height == 1216 && width == 800) {
            mWebviewSize = 130;
        } else if (height == 1232 && width == 768) {
            mWebviewSize = 120;
        } else if (height == 1920 && width == 1080) {
            mWebviewSize = 320;
        } else if (height == 800 && width == 480) {
            mWebviewSize = 160;
        } else if (height == 320 && width == 240) {
            mWebviewSize = 85;
        } else if (height == 1824 && width == 1200) {
            mWebviewSize = 230;
        } else if (height == 854 && width == 480) {
            mWebviewSize = 130;
        } else if (height == 2464 && width == 1600) {
            mWebviewSize = 250;
        } else {
            mWebviewSize = 140;
        }

        return mWebviewSize;
    }
}

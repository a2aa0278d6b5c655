package com.pellaDex.utils;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * MD5签名
 */
public class MD5 {

    /** content 按 charset 编码后的MD5,小写十六进制 */
    private static String md5(String content, String charset) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes = digest.digest(content.getBytes(charset));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** UTF-8 文本的MD5,小写十六进制 */
    public static String getMD5(String content) {
        try {
            return md5(content, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 签名:Base64(MD5(content + keyValue))
     */
    public String encrypt(String content, String keyValue, String charset) {
        try {
            String md5 = md5(keyValue != null ? content + keyValue : content, charset);
            return Base64.encodeToString(md5.getBytes(charset), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

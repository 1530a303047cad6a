package com.garbezo.cch.training.course.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class Md5Tool {

    /**
     * 字符串的 MD5（32 位小写十六进制）
     */
    public static String hashKey(String key) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(key.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is always present; the key itself then stands for its hash.
            return String.valueOf(key.hashCode());
        }
    }
}

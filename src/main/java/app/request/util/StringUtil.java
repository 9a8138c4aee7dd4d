/*
 * Static, stateless string helpers for request handling: an emptiness test, cleanup of server
 * text, lenient integer parsing and MD5 hex hashing for cache file names.
 */
package app.request.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 服务器返回文字的整理：换行标签换成换行，常见的 HTML 转义还原，null 为 ""
     */
    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        // &amp; is decoded last, so "&amp;lt;" becomes "&lt;" and not "<". The br pattern ignores
        // case and matches <br>, <br/> and <BR />. The final trim also drops any newlines produced
        // at either end.
        return text.replaceAll("(?i)<br\\s*/?>", "\n")
                .replace("&nbsp;", " ")
                .replace("&quot;", "\"")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&amp;", "&")
                .trim();
    }

    /**
     * 转成整数，不能转换时返回 defaultValue
     */
    public static int toInt(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // The text is trimmed first, so " 42 " gives 42, while "4.2", "" or a value outside
            // int range gives defaultValue.
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * MD5（32 位小写十六进制），用作文件名
     */
    public static String getMD5String(String str) {
        try {
            // A null input is hashed as the empty string, so null and "" give the same name.
            byte[] digest = MessageDigest.getInstance("MD5").digest((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff treats the byte as unsigned and %02x pads to two digits, so
                // the result is always 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }
}

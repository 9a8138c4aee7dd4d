/*
 * True only for a non-null string of length at least one; whitespace counts.
 */
package com.solvalor.imageselector.util;

/**
 * 图片选择器 String帮助类
 */

public class StringUtils {
    public static boolean isNotEmpty(String string) {
        return string != null && string.length() > 0;
    }
 }

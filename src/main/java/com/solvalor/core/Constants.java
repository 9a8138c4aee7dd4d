/*
 * Shared constants: platform tags, a debug switch, the base notification id, storage subpaths and
 * content type codes.
 */
package com.solvalor.core;

public class Constants {
    public static final String PLATFORM = "android";
    public static final String OS = "1";

    public static final boolean DEBUG = false;

    //消息通知的id的基值
    public static final int NOTIFICATION_BASE_ID = 1999;

    //sd卡目录
    public final static String DISK_IMAGE_CACHE_DIR = "/recipehub/sprite/image/";
    public final static String APP_IMAGE_CACHE_DIR = "/recipehub/sprite_image/";
    public static final String SAVE_PHOTO_PATH = "/recipehub/photo/";
    public static final String DOWNLAODDIR = "/recipehub/sprite/download/";
    public static final String APPDOWNLOADPATH = "/recipehub/sprite/app/";

    /**
     * Distinct codes 1 to 3 mark the subject, material and recipe kinds.
     */
    public static final int SUBJECT_TYPE = 1;
    public static final int MATERIAL_TYPE = 2;
    public static final int RECIPE_TYPE = 3;
}

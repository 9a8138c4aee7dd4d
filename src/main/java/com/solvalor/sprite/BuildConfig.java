package com.solvalor.sprite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.solvalor.sprite";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 2402;
  public static final String VERSION_NAME = "2.4.2";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}

package com.valledor.remoteassistance;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.valledor.remoteassistance3";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "msm8953";
  public static final int VERSION_CODE = 2350288;
  public static final String VERSION_NAME = "3.0.2";
  public static final long BUILD_TIME = 1772184591737L;
  public static final String CPU_PLATFORM = "MSM8953";
}

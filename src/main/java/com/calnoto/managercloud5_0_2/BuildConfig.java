package com.calnoto.managercloud5_0_2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean ENABLE_BUILD_CONFIG = true;
  public static final String APPLICATION_ID = "com.calnoto.managercloud5_0_2";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.0.47.1111";
  public static final int VERSION_CODE = 578;
}

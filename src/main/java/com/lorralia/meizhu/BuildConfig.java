package com.lorralia.meizhu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BASE_RABBITMQ = "203.0.113.10";
  public static final String APPLICATION_ID = "com.lorralia.meizhu";
  public static final String BUILD_TYPE = "release";
  public static final String APP_WECHAT_ID = "YOUR_WECHAT_APP_ID";
  public static final String FILE_PROVIDER = "com.lorralia.meizhu.fileprovider";
  public static final String FLAVOR = "mzb_release";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.5.6";
}

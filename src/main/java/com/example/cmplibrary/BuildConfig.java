package com.example.cmplibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.example.cmplibrary";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_ENV = "PROD";
  public static final String ENV_QUERY_PARAM = "prod";
  public static final String LOGGER_URL = "https://cdn.privacy-mgmt.com/wrapper/metrics/v1/custom-metrics";
  public static final String VERSION_NAME = "7.1.0";
}

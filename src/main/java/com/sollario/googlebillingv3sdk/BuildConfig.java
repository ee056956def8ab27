package com.sollario.googlebillingv3sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  // This field is deprecated.
  @Deprecated
  public static final String APPLICATION_ID = "com.sollario.googlebillingv3sdk";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "internal";
  public static final int VERSION_CODE = 4037;
  public static final String VERSION_NAME = "4.0.37";
  public static final String LIBRARY_PACKAGE_NAME = "com.sollario.googlebillingv3sdk";
}

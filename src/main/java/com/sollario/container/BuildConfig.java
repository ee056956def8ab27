package com.sollario.container;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uk.co.ni.times";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "internalRegular";
  public static final int VERSION_CODE = 278;
  public static final String VERSION_NAME = "7.2.8";
  public static final boolean ENABLE_LOCK = true;
  public static final String FLAVOR_environment = "internal";
  public static final String FLAVOR_output = "regular";
}

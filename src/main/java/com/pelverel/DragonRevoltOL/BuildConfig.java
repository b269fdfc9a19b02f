package com.pelverel.DragonRevoltOL;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelverel.dragonrevolt.snail";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "snail";
  public static final int VERSION_CODE = 141;
  public static final String VERSION_NAME = "1.4.1";
}

package com.dallarix.users;

public final class BuildConfig {
  /**
   * Whether this is a debug build.
   */
  public static final Boolean DEBUG_BUILD = false;

  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dallarix.users";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 77;
  public static final String VERSION_NAME = "1.2.40";
}

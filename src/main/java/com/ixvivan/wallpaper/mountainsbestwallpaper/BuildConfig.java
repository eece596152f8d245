package com.ixvivan.wallpaper.mountainsbestwallpaper;

public final class BuildConfig {
  // Fields from default config.
  public static final String APPLICATION_ID = "com.ixvivan.wallpaper.mountainsbestwallpaper";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.014";
}

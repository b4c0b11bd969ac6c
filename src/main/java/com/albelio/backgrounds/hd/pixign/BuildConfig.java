package com.albelio.backgrounds.hd.pixign;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.albelio.backgrounds.hd.pixign";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qhdFlavour";
  public static final int VERSION_CODE = 48;
  public static final String VERSION_NAME = "1.3.3";
}

package com.braletor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bradedex.totm.mi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomiCommgameUnity3d";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.0.1";
  public static final boolean RC = false;
  public static final String CLASS_PATH = "com.bradedex.totm.mi.wxapi";
  public static final String CLASS_NAME = "WXEntryActivity";
  public static final String SUPER_CLASS_PATH = "";
  public static final String SUPER_CLASS_NAME = "";
  public static final String VENDOR = "xiaomi";
  public static final String FLAVOR_channel = "xiaomi";
  public static final String FLAVOR_game = "commgame";
  public static final String FLAVOR_gametype = "unity3d";
}

package com.bridatro.goalus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dailymail.fantasyfootball";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dailymail";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "2.0";
}

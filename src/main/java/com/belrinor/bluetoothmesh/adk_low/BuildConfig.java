package com.belrinor.bluetoothmesh.adk_low;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.belrinor.bluetoothmesh.adk_low";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sourceCode";
  public static final Integer VERSION_CODE = 30305000;
  public static final String VERSION_NAME ="3.3.5";
	public static final String ADK_VERSION ="3.3.5";
  public static final String BT_MESH_SDK_VERSION ="3.0.5";
}

package com.calrenor.wuling;

/**
 * Build constants, as the Android build generates them. This build is the debug one, so HttpConfig
 * picks its debug host. VERSION_CODE and VERSION_NAME match the manifest.
 */
public final class BuildConfig {
	public static final boolean DEBUG = true;
	public static final String APPLICATION_ID = "com.calrenor.wuling";
	public static final String BUILD_TYPE = "debug";
	public static final int VERSION_CODE = 1;
	public static final String VERSION_NAME = "1.0";
}

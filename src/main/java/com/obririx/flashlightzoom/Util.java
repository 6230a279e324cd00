/*
 * Holds app-wide constants: the package name, an app key, eleven timer values and an ad counter
 * with its maximum.
 */
package com.obririx.flashlightzoom;

public class Util {

	// package name
	public static final String packageName = "com.obririx.flashlightzoom";

	// app key
	public static final String appKey = "YOUR_APP_KEY";

	public static final int timeridx1 = 10;
	public static final int timeridx2 = 20;
	public static final int timeridx3 = 30;
	public static final int timeridx4 = 60;
	public static final int timeridx5 = 120;
	public static final int timeridx6 = 180;
	public static final int timeridx7 = 300;
	public static final int timeridx8 = 600;
	public static final int timeridx9 = 1200;
	public static final int timeridx10 = 1800;
	public static final int timeridx11 = 0;

	/**
	 * The only non-final field here; it starts equal to adMax.
	 */
	public static int adCnt = 3;
	public static final int adMax = 3;

}

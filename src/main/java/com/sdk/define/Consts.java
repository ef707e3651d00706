/*
 * Shared integer codes for SDK results: platform init, account switch, payment, official mobile,
 * email and account binding, and login and logout status, plus screen orientation values and two
 * build-mode flags. Values repeat across groups, so a value only has meaning together with the
 * callback or setting it belongs to. For example, 0 means init success, login cancel, logout
 * success and landscape.
 */
package com.sdk.define;

public class Consts {

	public static final boolean SNAIL_DEBUG_MODE = true;
	
	public static final boolean SNAIL_RELEASE_MODE = false;
	
	public static final int SNAIL_PLATFORM_INIT_SUCCESS = 0;
	
	public static final int SNAIL_PLATFORM_INIT_FAILED = 1;
	
	public static final int SNAIL_SWITCH_ACCOUNT_SUCCESS = 100;
	
	public static final int SNAIL_SWITCH_ACCOUNT_FAIL = 101;
	
	public static final int SNAIL_PAY_SUCCESS = 1000;
	
	public static final int SNAIL_PAY_FAIL = 1001;
	
	public static final int SNAIL_PAY_CANCEL = 1002;
	
	public static final int SNAIL_OFFICIAL_BIND_MOBILE_SUCCESS = 1003;
	
	public static final int SNAIL_OFFICIAL_BIND_MOBILE_FAIL = 1004;
	
	public static final int SNAIL_OFFICIAL_BIND_EMAIL_SUCCESS = 1005;
	
	public static final int SNAIL_OFFICIAL_BIND_EMAIL_FAIL = 1006;
	
	public static final int SNAIL_OFFICIAL_BIND_ACCOUNT_SUCCESS = 1007;
	
	public static final int SNAIL_OFFICIAL_BIND_ACCOUNT_FAIL = 1008;

	/**
	 * Login status values run from 0 to 3, and guest success has its own value apart from normal
	 * success.
	 */
	public static final int SNAIL_LOGIN_STATUS_CANCEL = 0;

	public static final int SNAIL_LOGIN_STATUS_FAIL = 1;
	
	public static final int SNAIL_LOGIN_STATUS_SUCCESS = 2;

	public static final int SNAIL_LOGIN_STATUS_GUEST_SUCCESS = 3;
	
	public static final int SNAIL_LOGOUT_STATUS_SUCCESS = 0;
	
	/**
	 * 游戏以横屏运行
	 */
	public static final int SNAIL_SCREEN_ORIENTATION_LANDSCAPE = 0;
	
	/**
	 * 游戏以竖屏运行
	 */
	public static final int SNAIL_SCREEN_ORIENTATION_PORTRAIT = 1;

	/**
	 * 由物理感应决定显示横屏还是竖屏。即用户使用游戏时可以将横屏显示变为竖屏显示，或将竖屏显示变为横屏显示
	 */
	public static final int SNAIL_SCREEN_ORIENTATION_AUTO = 4;
	/**
	 *
	 * 将以横屏显示，但用户可以灵活的将横屏显示从“正向”变为“反向”，或从“反向”变为“正向”
	 */
	public static final int SNAIL_SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
		
}

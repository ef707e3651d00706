/*
 * Keeps process-wide static state for the SDK layer: the game Context and main GL2JNIActivity, log
 * config, debug and feature flags, a temporary server id, the GPU string, the initial width and a
 * first-launch flag. Init must run first, because getPackageName and getMeta read the stored
 * Context. getIsLoginByPlatForm builds on getMeta to choose between channel and official login.
 */
package com.sdk.define;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.gl2jni.GL2JNIActivity;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

public class PlatFromDefine {

    private final static Logger LOGGER = LoggerFactory.getLogger(PlatFromDefine.class);

	private static Context _gameBaseContext = null;

	private static GL2JNIActivity _gameActivity = null;

	private static String _packageName = null;
	/**
	 * Name of the marker file that NxGameSystem.onExitApp writes under the SD card disk directory
	 * on a direct exit.
	 */
	public static final String ANDROID_SO_TAG_FILE = "so.tmp";
	private static LogConfig _logConfig = new LogConfig();
	
	private static boolean _platformIsdebug = false;
	private static boolean _suBaoSDKIsOpend = false;
	private static String strTempServerID= "";

	// 是否第一次启动游戏
	private static boolean isFirstLaunch = true;

	public static boolean isFirstLaunch() {
		return isFirstLaunch;
	}

	public static void setFirstLaunch(boolean b) {
		isFirstLaunch = b;
	}

	// 默认屏幕宽度
	private static int initWidth = 1080;

	public static void setInitWidth(int width) {
		initWidth = width;
	}

	public static int getInitWidth() {
		return initWidth;
	}

	/**
	 * Stores the Context that getPackageName and getMeta depend on; until this runs,
	 * getPackageName throws a NullPointerException.
	 */
	public static void Init(Context context) {
		_gameBaseContext = context;
	}

	public static Context getContext() {
		return _gameBaseContext;
	}
	
	public static String getStrTempServerID() {
		return strTempServerID;
	}

	public static void setStrTempServerID(String strTempServerIDSet) {
		strTempServerID = strTempServerIDSet;
	}

	public static GL2JNIActivity getmGameActivity() {
		return _gameActivity;
	}

	public static void setmGameActivity(GL2JNIActivity pActivity) {
		_gameActivity = pActivity;
	}

	public static String getPackageName() {
		return getContext().getApplicationInfo().packageName;
	}

	/**
	 * 是否使用平台登陆
	 */
	public static boolean getIsLoginByPlatForm(){
		// getMeta turns a missing or empty channel name into "official", so key is null only when
		// the package lookup fails. Example: a channel name of "huawei" returns true, while no
		// channel meta returns false.
		String key = PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
		if(key!=null && !key.isEmpty() && !"official".equals(key))
			return true;
		else
			return false;
	}

	public String get_packageName() {
		return _packageName;
	}
	public static LogConfig getLogConfig(){
		return _logConfig;
	}
	
	public static boolean getPlatformIsdebug(){
		return _platformIsdebug;
	}

	public static void setPlatformIsdebug(boolean _isdebug) {
		_platformIsdebug = _isdebug;
	}

	public static boolean is_suBaoSDKIsOpend() {
		return _suBaoSDKIsOpend;
	}

	public static void set_suBaoSDKIsOpend(boolean _suBaoSDKIsOpend) {
		PlatFromDefine._suBaoSDKIsOpend = _suBaoSDKIsOpend;
	}
    /************* 设备信息 *************/
    private static String _deviceGPU = "";

	public static String get_deviceGPU() {
		return _deviceGPU;
	}

	public static void set_deviceGPU(String _deviceGPU) {
		PlatFromDefine._deviceGPU = _deviceGPU;
	}
	/**
	 * 获取manifest.xml中meta内容
	 */
	public static String getMeta(MetaDefine define){
		// Integer keys are read with Bundle.getInt and the flag key with getBoolean, so a missing
		// id becomes "0" and a missing flag becomes "false". Other keys use getString and stay
		// null when absent. Example: SNAIL_GAME_ID stored as 1234 returns "1234".
		String tRet = null;
		try {
			Context tContext = getContext();
			if(tContext != null){
				ApplicationInfo appInfo = tContext.getPackageManager().getApplicationInfo(tContext.getPackageName(), PackageManager.GET_META_DATA);
				if(appInfo!=null && appInfo.metaData!=null){
					if (define == MetaDefine.SNAIL_GAME_ID||define == MetaDefine.SNAIL_CHANNEL_ID||define==MetaDefine.media_id){
						tRet =String.valueOf(appInfo.metaData.getInt(define.name()));
						Log.e("tRet","tRet="+tRet);
					}
					else if(define == MetaDefine.IS_SHOW_USERCENTER_FORM_GAME){
						tRet =String.valueOf(appInfo.metaData.getBoolean(define.name()));
					}
					else{
						tRet = appInfo.metaData.getString(define.name());
					}
				}
			}
			// The official fallback also applies when no Context is set, but not when the lookup
			// throws, since the catch skips it and null is returned.
			if(define == MetaDefine.SNAIL_CHANNEL_NAME)
			{
				if(tRet==null|| tRet.isEmpty())
					tRet = "official";
			}
		} catch (PackageManager.NameNotFoundException e) {
			LOGGER.error(e, "getMeta error.");
		}
		return tRet;
		
	}
}

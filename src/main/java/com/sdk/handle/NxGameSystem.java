/*
 * Implements IGameSystem, the Java side of system requests made by the native game. Some methods
 * build a CVarList and return it to the caller. Others push results back through
 * NxJNIManager.CallCProject with an AndroidToCProject callback id. Most methods reach the activity
 * through PlatFromDefine, so setmGameActivity must have run first.
 */
package com.sdk.handle;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.gl2jni.GL2JNIActivity;
import com.sdk.PerforCollect;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.ShowUsercenterFormGame;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.NxJNIManager;
import com.sdk.modules.IFreeGiftSupport;
import com.sdk.modules.IGameSystem;
import com.sdk.utils.CVarList;
import com.sdk.utils.MobileDeviceInfo;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.WebManager;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.helper.SnailUtil;
import com.snail.mobilesdk.upgrade.CheckUpdateListener;
import com.snail.mobilesdk.upgrade.VersionUtil;
import com.tortetro.anysdklib.base.AnySDK;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NxGameSystem implements IGameSystem {

	private final static Logger LOGGER = LoggerFactory.getLogger(NxGameSystem.class);

	/**
	 * Set once the exit dialog is shown and cleared by either of its buttons; while set,
	 * doExitGame returns without opening a second dialog.
	 */
	private static boolean _dialogIsShow = false;
	
	private NxJNIManager _jni = NxJNIManager.getInstance();
	
	@Override
	public void onCheckAppUpdate(String strURL) {
		// strURL must not be null. An empty URL skips the version check but still sends
		// PLATFORM_CALLBACK_CHECKAPPUPDATE with no data, so native code gets the same callback
		// either way; the checker's result text is not passed on.
		if (strURL.equals("")) {
			LOGGER.error("onCheckAppUpdate", "App更新地址为空");
			_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_CHECKAPPUPDATE, null);
		}
		else
		{
			 VersionUtil.checkNewVersion(PlatFromDefine.getmGameActivity(), strURL, new CheckUpdateListener() {
				
				@Override
				public void onCheckFinished(String dec) {
					_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_CHECKAPPUPDATE, null);
				}
			 });
		}	
	}
	
	/*
	 * 退出游戏
	 */
	@Override
	public void onExitApp(int nExitType) {
		// Type 0 writes the marker file, finishes the activity and kills the process at once; any
		// other type goes to doExitGame. A failed write only prints the stack trace, and the exit
		// still goes ahead.
		if(nExitType ==0 ){
			FileWriter fw;
			try {
				fw = new FileWriter(SDCardScanner.getDiskDir()+PlatFromDefine.ANDROID_SO_TAG_FILE);
				fw.write("TAG");
				fw.flush();
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			PlatFromDefine.getmGameActivity().finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else
		{
			doExitGame();//退出游戏
		}
	}

	private void doExitGame() {
		GL2JNIActivity activity = PlatFromDefine.getmGameActivity();
		if (PlatFromDefine.getIsLoginByPlatForm() == true) {//通过平台登录方式
			AnySDK.exitGame();
		} else {
			if(_dialogIsShow)return;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// The dialog cannot be cancelled by back or outside touch, so the flag is reset only
			// from its two buttons. Confirming finishes the activity without killing the process,
			// unlike type 0.
			builder.setMessage("确定退出游戏").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							PlatFromDefine.getmGameActivity().finish();
							_dialogIsShow = false;
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					_dialogIsShow = false;
				}
			});
			builder.create().show();
			_dialogIsShow = true;
		}
	}

	@Override
	public void onGameChangeSceneID(String dwSceneID) {
		LOGGER.debug("当前场景ID", dwSceneID);
		GameScene.setSceneId(dwSceneID);
	}

	@Override
	public void onGMCrash() {
		LOGGER.debug("测试崩溃");
		// The thrown Error is not caught by catch (Exception) handlers, so it ends the app.
		throw new Error("测试崩溃");
	}

	@Override
	public void onRequestDeviceInfo() {
		LOGGER.debug("onRequestDeviceInfo", "获取设备信息");
		// Native code reads these values by position, so the order is fixed: five strings, the
		// network type as an enum ordinal, four longs, the MAC string and the CPU core count.
		// Reordering this list or the network enum changes what native code sees.
		CVarList vl = new CVarList();
		vl.addString(MobileDeviceInfo.getDeviceVersion());
		vl.addString(MobileDeviceInfo.getDeviceType());
		vl.addString(MobileDeviceInfo.getVersion());
		vl.addString(MobileDeviceInfo.PhoneNumber());
		vl.addString(MobileDeviceInfo.getIME());
		vl.addInt(MobileDeviceInfo.getNetWorkType(PlatFromDefine.getmGameActivity()).ordinal());
		vl.addLong(MobileDeviceInfo.getRAMTotalMemoryInfo());
		vl.addLong(MobileDeviceInfo.getRAMAvailMemory(PlatFromDefine.getmGameActivity()));
		vl.addLong(MobileDeviceInfo.getTotalInternalStorgeSize(0));
		vl.addLong(MobileDeviceInfo.getAvailableInternalStorgeSize(0));
		vl.addString(MobileDeviceInfo.getMacAddr());
		vl.addInt(MobileDeviceInfo.getCPUCores());
		
		_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_DEVICE_INFO, vl);
	}

	@Override
	public void onUploadFile(String curPath, int type, String errMsg, String sceneID, String allologsdata) {
		LOGGER.debug("onRequestDeviceInfo", "上传更新器日志");
		//curPath 文件路径 type 上传类型 errMsg 报错信息, sceneID 场景ID  allologsdata 所有日志数据
		PerforCollect.uploadPackageSysLog(curPath);
	}

	@Override
	public CVarList invokeCheckRunningIllegalApp() {
		// The result is a count followed by that many names: process names first, then the process
		// of each running service (at most 100). Names are not deduplicated, so 3 processes and 2
		// services give 5 followed by five strings.
		CVarList vl = new CVarList();
		//获取当前运行的应用并传给功底 验证 返回
		try{
			List<String> list = new ArrayList<String>();
			ActivityManager mActivityManager = (ActivityManager) PlatFromDefine.getmGameActivity().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> mAppProcess = mActivityManager.getRunningAppProcesses();
			if(mAppProcess!= null)
			{
				for (int i = 0; i < mAppProcess.size(); i++) {
					list.add(mAppProcess.get(i).processName);
				}
			}
			List<ActivityManager.RunningServiceInfo> mServices = mActivityManager.getRunningServices(100);
			if(mServices!=null)
			{
                for (int i=0; i<mServices.size(); i++)
					list.add(mServices.get(i).process);
			}

			vl.addInt(list.size());
			for(String elem : list)
			{
				vl.addString(elem);
			}
		}
		catch(Exception e){
			// A failure while gathering adds a count of 0, so the reader sees an empty list
			// instead of no data.
			vl.addInt(0);
			LOGGER.error(e, "invokeCheckRunningIllegalApp 获取验证进程失败");
		}
		
		return vl;
	}

	@Override
	public CVarList invokeRequestAppVersion() {
		CVarList vl = new CVarList();
		vl.addString(MobileDeviceInfo.getVersion());
		return vl;
	}

	@Override
	public CVarList invokeRequestBattery() {
		CVarList vl = new CVarList();
		vl.addFloat(MobileDeviceInfo.getBattery());
		return vl;
	}

	@Override
	public CVarList invokeRequestAppDataPath() {
		CVarList vl = new CVarList();
		vl.addString(GL2JNIActivity.getSetUpPath());
		return vl;
	}

	@Override
	public void onSetBrightness(float fPercent) {
		
	}

	/* 上传游戏日志*/
	@Override
	public void invokeUploadDumpLogFile(String logpath, String logCatPath) {
		LOGGER.debug("上传崩溃时的游戏日志");
		
		try {
			// The size limit and the dump path come from PlatFromDefine's log config, and any
			// exception from the upload is logged and not rethrown.
			PerforCollect.uploadGoogleDumpLog(PlatFromDefine.getLogConfig().getMaxFileSize(),
					logpath,//pathStd, 
					PlatFromDefine.getLogConfig().getGoogleDumpLog(),//pathGooleCapture,
					logCatPath);//pathLogCat	
        } catch (Exception e) {
        	LOGGER.error(e, "invokeUploadDumpLogFile 上传崩溃时的游戏日志失败");
        }
		 
	}
	/**
	 * 获取游戏内浮动框是否显示
	 */
	@Override
	public CVarList invokeGameUserCentenrIsEnabled() {
		CVarList vl = new CVarList();		
		// getMeta yields "true" or "false" for this key, so only "true" shows the button; native
		// code receives the enum ordinal, so the enum order matters.
		String str = PlatFromDefine.getMeta(MetaDefine.IS_SHOW_USERCENTER_FORM_GAME);
		int isEnabled ;
		if(str.equals("true")){
			isEnabled = ShowUsercenterFormGame.USER_CENTER_BTN_SHOW.ordinal();
		}else{
			isEnabled = ShowUsercenterFormGame.USER_CENTER_BTN_HIDE.ordinal();
		}
		vl.addInt(isEnabled);
		return vl;
	}

	/**
	 * eShowType is truncated to int, so 2.7 becomes 2. The listener set afterwards forwards each
	 * string from the page to native code as PLATFORM_CALLBACK_GET_FREE_GIFT.
	 */
	@Override
	public void onShowHtmlPanel(String strHtmlUrl, double eShowType,
			float peddingLeft, float peddingRight) {
		//strHtmlUrl 跳转的htmlUrl eShowType 进入方式（）如0，1/2/3 代表不同的推广渠道  peddingLeft 左位置    peddingRight 右位置
		WebManager.showWebPage(PlatFromDefine.getmGameActivity(), strHtmlUrl, (int)eShowType, 0, 0, 
				peddingLeft, peddingRight);
		WebManager.setHtmltoAndroidListener(new IFreeGiftSupport() {
			@Override
			public void onLanguageListener(String freeGiftString) {
				CVarList vl = new CVarList();
				vl.addString(freeGiftString);
				_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_GET_FREE_GIFT, vl);
				
			}
		});
	}

	/* 请求google推送*/
	@Override
	public void onGooglePushRequest() {
		CVarList vl = new CVarList();
		vl.addString(MobileDeviceInfo.getMacAddr());
		_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_GOOGLE_PUSH, vl);
	}

	/**
	 * 设置剪切数据
	 */
	@Override
	public void setPastContent(String string) {
		SnailUtil.putPastPadString(string);		
	}
	/**
	 * 获取剪切数据
	 */
	@Override
	public CVarList getPastContent()  {
		CVarList vl = new CVarList();
		String str = SnailUtil.pullPastPadString();
		vl.addString(str);
		return vl;
	}
	
	/**
	 * 开启内存监控
	 */
	@Override
	public void invokeStartMemortCheck() {

	}
	/**
	 * 获取gpu
	 */
	@Override
	public CVarList getGPUInfo() {
		CVarList vl = new CVarList();
		// Returns whatever set_deviceGPU stored, or an empty string if it was never set.
		String str = PlatFromDefine.get_deviceGPU();
		vl.addString(str);
		return vl;
	}

	/**
	 * 游戏公告牌开关
	 */
	@Override
	public void onGameBulletinBoard(String szTopicID) {

	}

}

/*
 * Implements ICollect by passing game events on to AnySDK and to the DataActionCollect and
 * DataAdCollect collectors. Role login data becomes a SubmitLoginInfoParam, and numbered game
 * events are routed by a switch. Role level-ups become a RoleLevelUpParam, and ad events are
 * tagged with a resolution built from the screen size.
 */
package com.sdk.handle;

import com.sdk.collect.DataActionCollect;
import com.sdk.collect.DataAdCollect;
import com.sdk.modules.ICollect;
import com.sdk.utils.MobileDeviceInfo;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;

public class NxCollectHandler implements ICollect {

	private final static Logger _LOGGER = LoggerFactory.getLogger(NxCollectHandler.class);
	
	@Override
	public void onCollectInit(int dwLevel, String szRoleName,
			String szProfession, String szCorpName, int dwManpower,
			int dwPlayervalue, int dwGold, int dwVipLevel, String szUserName,
			String szServerName, String szServerID) {
		
		// Fields are filled from the arguments exactly as written here: roleLevel from dwManpower,
		// roleName from szCorpName, roleId from szServerID and serverId from dwLevel, so callers
		// must pass values in those positions to reach these AnySDK fields.
		SubmitLoginInfoParam param = new SubmitLoginInfoParam();
		param.roleLevel(String.valueOf(dwManpower))
			 .roleName(szCorpName)
			 .roleId(szServerID)
			 .serverId(String.valueOf(dwLevel))
			 .serverName(szServerName)
			 .vipLevel(String.valueOf(dwVipLevel))
			 .accountId(szUserName);

		AnySDK.submitLoginInfo(param);

		_LOGGER.debug("submitLoginInfo:: roleLevel=" + dwManpower + ",roleName=" + szCorpName + ",roleID=" + szServerID + ",accountID=" + szUserName + ",serverID=" + String.valueOf(dwLevel)
				+ ",serverName=" + szServerName + ",vipLevel=" + String.valueOf(dwVipLevel));
	}
	
	@Override
	public void onGameCollect(int cmd, long value, String param1,
			String param2, String param3, int param4, String param5) {
		_LOGGER.debug("onGameCollect");
		// The long value is cast to int, so values beyond the int range wrap. Codes 3, 5 and 6 are
		// only logged, and any code outside 0 to 11 is ignored. For example, cmd 0 with value 5
		// calls collectLogin(true, 5).
		switch (cmd) {
		case 0://登陆
			DataActionCollect.collectLogin(true, (int) value);
			_LOGGER.debug("采集登陆");
			break;
		case 1://登出
			DataActionCollect.collectLogout((int) value);
			_LOGGER.debug("采集登出");
			break;
		case 2://创建角色
			DataActionCollect.collectCreateRole((int) value);
			_LOGGER.debug("采集创建角色");
			break;
		case 3://掉线
			_LOGGER.debug("采集掉线");
			break;
		case 4://加资源成功
			DataActionCollect.collectLoadResource(true);
			_LOGGER.debug("采集加资源加载成功");
			break;
		case 5://自定义事件采集
			_LOGGER.debug("采集自定义事件采集");
			break;
		case 6://重新登录
			_LOGGER.debug("采集重新登录");
			break;
		case 7:
			DataActionCollect.collectActivation();
			_LOGGER.debug("采集app激活");
			break;
		case 8:
			DataActionCollect.collectInitChannelSDK();
			_LOGGER.debug("采集SDK初始化");
			break;
		case 9:
			DataActionCollect.collectEngineStart();
			_LOGGER.debug("采集游戏引擎");
			break;
		case 10:
			DataActionCollect.collectUpdateGameRes();
			_LOGGER.debug("采集游戏资源成功");
			break;
		case 11:
			DataActionCollect.collectIntoGame();
			_LOGGER.debug("采集进入游戏");
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onGameRoleCollect(int cmd, int dwLevel, String szServerName,
			String szClanName, String szUserName, String szRoleName,
			String szRoleID) {
		_LOGGER.debug("角色信息");
		// Only cmd 0 is acted on. The server name comes from szClanName and the server id from
		// szServerName, as passed in.
		if(cmd==0) {// 角色升级
			RoleLevelUpParam param = new RoleLevelUpParam();
			param.roleLevel(String.valueOf(dwLevel))
					.serverName(szClanName)
					.serverId(szServerName);
			AnySDK.roleLevelUp(param);
		}
	}

	@Override
	public void onCustomADCollect(int type, String info) {
		DataAdCollect.AdEvent(type, info);
	}

	@Override
	public void onResumeADCollect(String info, int screenWidth, int screenHeight) {
		// Screen width and height are turned into a resolution value by MobileDeviceInfo before
		// the ad resume event is recorded.
		DataAdCollect.AdResume(info, MobileDeviceInfo
				.getDeviceResolution(screenWidth, screenHeight));
	}

	@Override
	public void onPauseADCollect(String info, int screenWidth, int screenHeight) {
		DataAdCollect.AdPause(info, MobileDeviceInfo
				.getDeviceResolution(screenWidth, screenHeight));		
	}
	@Override
	public void onUploadTraceLogCallback(int code) {
		_LOGGER.debug("setUploadTraceLogCallback"+code);
		
	}
}

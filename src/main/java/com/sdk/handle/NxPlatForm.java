/*
 * Connects the game's native layer to the AnySDK channel SDK for init, login, logout, role
 * reporting, order creation, payment and Huawei-specific events. Native code calls the IPlatForm
 * methods here; each either calls AnySDK or, when platform login is off, answers at once. Results
 * are packed into a CVarList in a fixed field order and sent back through the JNI manager under a
 * callback ID. The server ID saved by onLoginPlatForm is reused later when order creation gets
 * none, and the Huawei listeners exist only after onPlatFormInit runs on that channel.
 */
package com.sdk.handle;

import android.content.Context;
import android.util.Log;

import com.sdk.define.Consts;
import com.sdk.define.GameLoginType;
import com.sdk.define.HuaWeiMsgCodeDefine;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.PlatformInitResult;
import com.sdk.define.PlatformLoginResult;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.NxJNIManager;
import com.sdk.modules.IPlatForm;
import com.sdk.utils.CVarList;
import com.sdk.utils.IniReader;
import com.sdk.utils.MobileDeviceInfo;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.base.AnySDKListener;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutSuccessParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.util.AnySDKUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NxPlatForm implements IPlatForm 
{
	private static final Logger LOGGER = LoggerFactory.getLogger(NxPlatForm.class);
	/**
	 * Single JNI bridge shared by every method and anonymous callback below; every result leaves
	 * through its CallCProject.
	 */
	private NxJNIManager _jni = NxJNIManager.getInstance();
	/**
	 * Starts as the Huawei not-adult code and is overwritten only by the online-time-check
	 * listener, which forwards it to native code.
	 */
	int isAdult = HuaWeiMsgCodeDefine.HUAWEI_ISADULT_FALSE;

	@Override
	public void onEnterPlatFormUserCenter() 
	{
		AnySDK.enterUserCenter();
	}
	
	@Override
	public void onPlatFormInit() 
	{
		LOGGER.debug("平台初始化");
		// snail_channel_name 检测当前使用渠道名
		String tChannelName = PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
		LOGGER.debug("tChannelName:" + tChannelName);
		// Both branches report success, but the code differs: platform login sends the Consts init
		// code, while non-platform login sends the SUCCEED enum ordinal.
		if (PlatFromDefine.getIsLoginByPlatForm()) 
		{
			LOGGER.debug("PlatFromDefine.getIsLoginByPlatForm() 平台登录");
			CVarList list = new CVarList();
			list.addInt(Consts.SNAIL_PLATFORM_INIT_SUCCESS);
			_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_INIT, list);
		}
		else
		{
			LOGGER.debug("PlatFromDefine.getIsLoginByPlatForm() 非平台登录");
			CVarList list = new CVarList();
			list.addInt(PlatformInitResult.SUCCEED.ordinal());
			_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_INIT, list);
		}

		// 设置屏幕亮度
		MobileDeviceInfo.setScreenBrightness();
		// 华为渠道注册回调监听
		if("android_huawei".equals(tChannelName))
		{
			LOGGER.debug("android_huawei-------");
			AnySDKHuaweiRegisterListener();
		}
	}

	@Override
	public void onLoginPlatForm(String strAccount, String strPassword, String serverID) 
	{
		LOGGER.debug("准备登录");
		// Saved so onCreateOrderWithPlatForm can fall back to it when it gets a null, empty or "0"
		// server ID; this call must precede order creation.
		PlatFromDefine.setStrTempServerID(serverID);
		MobileDeviceInfo.hideNavbar();// 令导航隐藏
		LOGGER.debug("strAccount: " + strAccount);
		doLogin(strAccount);
	}

	/**
	 * Builds the five-field login payload: status, user ID, session token, login string, login
	 * type. Only the exact string "LoginByPass" selects password login; any other value, including
	 * the empty strings sent on failure or cancel, selects login-string login.
	 */
	private void loginResult(int tResultInt, String tUID, String tSessionid, String tLoginString)
	{
		// The session token is masked whenever it is non-empty, so it never appears in the log.
		LOGGER.debug("loginResult: tUID: " + tUID + "tLoginString: " + tLoginString + "tSessionid: "
				+ (tSessionid != null && !tSessionid.isEmpty() ? "***" : tSessionid));
		CVarList list = new CVarList();
		list.addInt(tResultInt);
		list.addString(tUID);
		list.addString(tSessionid);
		list.addString(tLoginString);
		if ("LoginByPass".equals(tLoginString))
		{
			list.addInt(GameLoginType.LOGIN_BY_PASSWORD.ordinal());
		}
		else
		{
			list.addInt(GameLoginType.LOGIN_BY_LOGINSTRING.ordinal());
		}
		_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_LOGIN, list);
	}

	private void doLogin(String account)
	{
		LOGGER.debug("doLogin: account" + account);
		// With platform login the result arrives later through the AnySDK callback. Without it,
		// success is reported at once with the account as user ID and empty token and login
		// string.
		if (PlatFromDefine.getIsLoginByPlatForm()) 
		{
			AnySDK.login(new LoginCallback()
			{
				@Override
				public void onLoginSuccess(LoginSuccessParam p)
				{
					LOGGER.debug("onLoginSuccess");
					loginResult(Consts.SNAIL_LOGIN_STATUS_SUCCESS, p.userId(), p.token(), p.loginString());
				}

				@Override
				public void onLoginFail(FailedOrCancelParam p)
				{
					LOGGER.debug("onLoginFail: msg:" + p.msg());
					// Failure and cancel send empty strings instead of nulls, so the native side
					// always receives three string fields.
					loginResult(Consts.SNAIL_LOGIN_STATUS_FAIL, "", "", "");
				}

				@Override
				public void onLoginCancel(FailedOrCancelParam p)
				{
					LOGGER.debug("onLoginCancel");
					loginResult(Consts.SNAIL_LOGIN_STATUS_CANCEL, "", "", "");
				}
			});
		}
		else
		{
			CVarList list = new CVarList();
			// Same field order as loginResult, but it hard-codes password login and uses the enum
			// ordinal instead of the Consts status code.
			list.addInt(PlatformLoginResult.SNAIL_LOGIN_STATUS_SUCCESS.ordinal());
			list.addString(account);
			list.addString("");
			list.addString("");
			list.addInt(GameLoginType.LOGIN_BY_PASSWORD.ordinal());
			_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_LOGIN, list);
		}
	}

	/*
	 * 上报角色创建信息
	 */
	@Override
	public void onCreateRole(String strRoleid, String strRoleName, String strServerID, String strServerName) 
	{
		CreateRoleParam param = new CreateRoleParam();
		// The builder calls chain, so all four values end up on the one parameter object passed to
		// AnySDK.
		param.roleId(strRoleid).roleName(strRoleName).serverId(strServerID).serverName(strServerName);
		AnySDK.createRole(param);
	}

	@Override
	public void onSwitchAccount() 
	{
		LOGGER.debug("切换账户");
		// Without platform login the request is ignored and no callback is sent.
		if (PlatFromDefine.getIsLoginByPlatForm()) 
		{
			AnySDK.switchAccount();
		}
	}

	@Override
	public void onLogoutPlatForm() 
	{
		LOGGER.debug("平台登出");
		// The native logout callback is sent only when AnySDK reports success; without platform
		// login nothing is sent at all.
		if (PlatFromDefine.getIsLoginByPlatForm())
		{
			AnySDK.logout(new LogoutCallback() 
			{
				@Override
				public void onLogoutSuccess(LogoutSuccessParam p) 
				{
					String info = p.msg();
					// Only the first argument is the message; the rest are extra values passed to
					// the logger.
					LOGGER.debug("onLogoutFinished", "ret->" + 0, "info->" + info);
					CVarList list = new CVarList();
					list.addInt(Consts.SNAIL_LOGOUT_STATUS_SUCCESS);
					_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_LOGOUT, list);
				}

				@Override
				public void onLogoutFailed(FailedOrCancelParam p) 
				{
				}
			});
		}
	}

	@Override
	public void onCreateOrderWithPlatForm(String orderNumber, String serverID, String accountName, String productId, String productName) 
	{
		LOGGER.debug("创建订单");
		// Falls back to the server ID stored at login. For example, "0" or "" becomes whatever
		// onLoginPlatForm last saved.
		if (serverID == null || "0".equals(serverID) || "".equals(serverID)) 
		{
			LOGGER.debug("ServerId=" + serverID);
			serverID = PlatFromDefine.getStrTempServerID();
		}

		CreateOrderParam param = new CreateOrderParam();
		param.serverId(serverID).accountId(accountName).param("PRODUCT_NAME", productName).param("strProductId", productId);
		AnySDK.createOrder(param, new CreateOrderCallback()
		{
			@Override
			public void onCreateOrder(CreateOrderCallbackParam p) 
			{
				// This orderNumber comes from the SDK callback and hides the method parameter of
				// the same name, so the native side gets the SDK's order number.
				String orderNumber = p.orderNumber();
				String httpResponse = p.extra();// 创建订单http请求返回的数据
				CVarList list = new CVarList();
				String tChannelName = AnySDKUtil.getChannelName();
				LOGGER.debug("tChannelName"+ tChannelName, orderNumber);
				// The channel decides the payload layout. Meizu gets a seven-field record, UC,
				// WDJ, Toutiao and Dangle get the order number plus a device-type int, and other
				// channels get the order number alone.
				if(tChannelName.equals("android_meizu") || tChannelName.equals("android_meizuYH"))
				{
					String createTime = "";
					String cpInfo = "";
					String uid = "";
					String appId = "";
					try
					{
						// If the response is not JSON or lacks "appid", appId stays empty and the
						// check below drops the order without any native callback. A missing "uid"
						// or "createtime" makes getString throw before appId is read, which has
						// the same result.
						JSONObject jsonObject = new JSONObject(httpResponse);
						appId = jsonObject.getString("appid");
						uid = jsonObject.getString("uid");
						createTime = jsonObject.getString("createtime");
					} 
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					// Only the part before the first '|' is forwarded; for "A|B" the native side
					// gets "A".
					String[] tempString = orderNumber.split("\\|");
					if (tempString == null || tempString.length < 1 || appId.equals("")) 
					{
						LOGGER.debug("meizu create order failed");
						return;
					}
					// Field order: appId, order prefix, mix tag ("MZMIX" for the YH channel, else
					// empty), cpInfo (always empty here), createTime, int 0, uid.
					list.addString(appId);
					list.addString(tempString[0]);
					if(tChannelName.equals("android_meizuYH")) 
					{
						list.addString("MZMIX");
					}
					else
					{
						list.addString("");
					}
					list.addString(cpInfo);
					list.addString(createTime);
					list.addInt(0);
					list.addString(uid);
					_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_TRACE_ORDER_MEIZU, list);
				}
				else if (tChannelName.equals("android_uc") || tChannelName.equals("android_wdj"))
				{
					// uc 与 wdj 均为设备类型4
					list.addString(orderNumber);
					list.addInt(4);
					_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_TRACE_ORDER, list);
				}
				else if (tChannelName.equals("android_tt"))
				{
					// Toutiao 为设备类型5
					list.addString(orderNumber);
					list.addInt(5);
					_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_TRACE_ORDER, list);
				}
				else if(tChannelName.equals("android_dangle"))
				{
					// 当乐 为设备类型6
					list.addString(orderNumber);
					list.addInt(6);
					// Dangle alone adds the raw create-order response as a third field.
					list.addString(p.extra());
					_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_TRACE_ORDER, list);
				}
				else
				{
					list.addString(orderNumber);
					_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_TRACE_ORDER, list);
				}
			}

			@Override
			public void onCreateOrderFailed(FailedOrCancelParam p)
			{
				// A failed order sends nothing to native code; it is only logged.
				LOGGER.debug("onCreateOrderFailed 创建订单失败");
			}
		});
	}

	@Override
	public void onPayOrder(String orderNumber, String productId, int amount, int price, String productName, String productDesc, String accountId, String roleId,
	        String backURL, String token, String extendInfo, String extendInfo2, String roleName, String levelText, String vipLevelText, String serverId,
	        String serverName, String userId, String playerId, String createTime)
	{
		Log.i("JYAS", "onPayOrder");
		
		PayParam param = new PayParam();
		
		// Each branch fills PayParam differently. UC uses extendInfo as the signature and
		// extendInfo2 as extra. Toutiao uses the order number as extra and extendInfo as the
		// channel order. Other channels use extendInfo as extra and extendInfo2 as the signature.
		String tChannelName = AnySDKUtil.getChannelName();
		
		Log.i("JYAS", "onPayOrder: tChannelName" + tChannelName);
		
		if (tChannelName.equals("android_uc"))
		{
			param.orderNumber(orderNumber).productId(productId).amount(amount).price(price).productName(productName)
			.desc(productDesc).backURL(backURL).token(token)
					.extra(extendInfo2).signature(extendInfo);
			
		}
		else if (tChannelName.equals("android_tt"))
		{
			// Toutiao
			param.orderNumber(orderNumber).productId(productId).amount(amount).price(price).productName(productName)
					.desc(productDesc).backURL(backURL).token(token)
					.extra(orderNumber).param("EXTRA2", extendInfo2).userId(accountId).channelOrder(extendInfo);
		}
		else if (tChannelName.equals("android_meizu") || tChannelName.equals("android_meizuYH"))
		{
			String productBody = "";
			String cpUserInfo = "";
			
			String[] tempString = null;
			// extendInfo 以 | 分隔，第3段为 productBody，第7段为 CpUserInfo
			if(!extendInfo.isEmpty() && (tempString = extendInfo.split("\\|")).length > 6)
			{
				productBody = tempString[2];
				cpUserInfo = tempString[6];
			}

			param.param("createTime", createTime).orderNumber(orderNumber).productId(productId).amount(amount).price(price)
					.productName(productName).desc(productDesc).backURL(backURL).token(token).extra(extendInfo)
					.param("EXTRA2", extendInfo2).userId(accountId).signature(extendInfo2)
					.param("productbody", productBody).param("cpuserinfo", cpUserInfo);
		}
		else
		{
			param.orderNumber(orderNumber).productId(productId).amount(amount).price(price).productName(productName).desc(productDesc)
					.backURL(backURL).token(token).extra(extendInfo)
					.param("EXTRA2", extendInfo2).userId(accountId).signature(extendInfo2);
		}
		LOGGER.debug("orderNum=" + orderNumber + ",productID=" + productId + ",amount=" + amount + ",price=" + price + ",productName=" + productName + ",desc="
				+ productDesc + ",backURL=" + backURL + ",token=" + token + ",extendInfo=" + extendInfo + ",extendInfo2=" + extendInfo2 + ",userId=" + userId +
				",tChannelName=" + tChannelName + ",serverID=" + serverId);
		
		// Pay outcomes are only logged with their codes (Consts.SNAIL_PAY_*). Nothing is sent to the native side
		// from here.
		AnySDK.pay(param, new PayCallback()
		{
			@Override
			public void onPaySuccess(PaySuccessParam p)
			{
				String info = p.msg();
				LOGGER.debug("onPayCallback", "支付回调", "ret->" + Consts.SNAIL_PAY_SUCCESS, "info->" + info);
			}

			@Override
			public void onPayFailed(FailedOrCancelParam p) 
			{
				String info = p.msg();
				LOGGER.debug("onPayCallback", "支付回调", "ret->" + Consts.SNAIL_PAY_FAIL, "info->" + info);
			}

			@Override
			public void onPayCancel(FailedOrCancelParam p) 
			{
				String info = p.msg();
				LOGGER.debug("onPayCallback", "支付回调", "ret->" + Consts.SNAIL_PAY_CANCEL, "info->" + info);
			}
		});
	}

	/*
	 * 华为平台的回调监听
	 */
	private void AnySDKHuaweiRegisterListener()
	{
		LOGGER.debug("AnySDKHuaweiRegisterListener start");
		
		// Each listener unpacks named values from the callback parameter by cast and forwards them
		// in the listed order. A missing int value would fail when it is unboxed.
		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_DELIVER, new AnySDKListener()
		{
			@Override
			public void onCallback(AnySDKCallbackParam p)
			{
				String serialId = (String) p.param("serialId");
				String purchaseToken = (String) p.param("purchaseToken");
				String productId = (String) p.param("productId");
				int accountFlag = (Integer) p.param("accountFlag");
				LOGGER.debug("HUAWEI_MSG_CODE_DELIVER serialId=" + serialId + ",purchaseToken=" + purchaseToken + ",productId=" +
						productId + ",accountFlag=" + accountFlag);
				
				CVarList list = new CVarList();
				list.addString(serialId);
				list.addString(purchaseToken);
				list.addString(productId);
				// Native side receives serial ID, purchase token, product ID and account flag, in
				// that order.
				list.addInt(accountFlag);
				_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_HUAWEI_PRODUCT_DELIVER, list);
			}
		});
		
		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS, new AnySDKListener()
		{
			@Override
			public void onCallback(AnySDKCallbackParam p)
			{
				String purchaseToken = (String) p.param("purchaseToken");
				LOGGER.debug("HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS purchaseToken=" + purchaseToken);
				CVarList list = new CVarList();
				// A leading 1 marks success and 0 marks failure; only the failure payload adds the
				// SDK return code.
				list.addInt(1);
				list.addString(purchaseToken);
				_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_HUAWEI_CONSUME_POINT_SUCCESS, list);
			}
		});
		
		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CONSUME_POINT_FAILED, new AnySDKListener()
		{
			@Override
			public void onCallback(AnySDKCallbackParam p)
			{
				String purchaseToken = (String) p.param("purchaseToken");
				int returnCode = (Integer) p.param("returnCode");
				LOGGER.debug("HUAWEI_MSG_CODE_CONSUME_POINT_FAILED purchaseToken=" + purchaseToken + ",returnCode=" + returnCode);
				CVarList list = new CVarList();
				list.addInt(0);
				list.addString(purchaseToken);
				list.addInt(returnCode);
				_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_HUAWEI_CONSUME_POINT_FAILED, list);
			}
		});
		
		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_ONLINE_TIME_CHECK, new AnySDKListener()
		{
			@Override
			public void onCallback(AnySDKCallbackParam p)
			{
				// Sets the shared field to 0 and sends it with an empty player ID and zero
				// duration, whatever the callback parameter holds.
				isAdult = 0;
				
				String playerId = "";
				int playerDuration = 0;
				LOGGER.debug("HUAWEI_MSG_CODE_ONLINE_TIME_CHECK playerId=" + playerId + ",isAdult=" + isAdult + ",playerDuration=" + playerDuration);
				CVarList list = new CVarList();
				list.addString(playerId);
				list.addInt(isAdult);
				list.addInt(playerDuration);
				_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_HUAWEI_ONLINE_TIME_CHECK, list);
			}
		});
		
		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE, new AnySDKListener()
		{
			@Override
			public void onCallback(AnySDKCallbackParam p)
			{
				LOGGER.debug("HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE");
				// Sends an empty list; the callback ID alone carries the meaning.
				_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_HUAWEI_CANT_CREATE_ORDER_BY_ADULT_FALSE, new CVarList());
			}
		});
		
		LOGGER.debug("AnySDKHuaweiRegisterListener end");
	}
	
	@Override
	public void onConsumeHuaWeiPoint(String purchaseToken) 
	{
		LOGGER.debug("ConsumeHuaWeiPoint, purchaseToken:" + purchaseToken);
		// An empty token returns without calling the SDK, so no consume request is made.
		if(purchaseToken.isEmpty())
		{
			return;
		}
		AnySDK.call("ConsumeHuaWeiPoint", purchaseToken);
	}

	/**
	 * Looks up productId as a key under the channel-name section of platform_info.ini on the
	 * device storage directory. Returns "" when productId is empty, the file is absent, the key is
	 * not found by IniReader, or reading fails.
	 */
	private String readPayIni(String productId) 
	{
		LOGGER.debug("readPayIni->Producitd==" + productId);
		String prodtJsonID = "";
		String ChannelName = PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
		if (!productId.isEmpty()) 
		{
			String disk_path = SDCardScanner.getDiskDir() + "platform_info.ini";
			File file_path = new File(disk_path);
			if (file_path.exists()) 
			{
				try 
				{
					// The false argument is passed as given to IniReader; its meaning is defined
					// there.
					IniReader iniReader = new IniReader(PlatFromDefine.getmGameActivity(), disk_path, false);
					prodtJsonID = iniReader.getValue(ChannelName, productId);
					LOGGER.debug("channel_name =" + ChannelName + "|extra=" + prodtJsonID);
				}
				catch (IOException e)
				{
					LOGGER.error(e, "readPayIni->error");
				}
			}
		}
		LOGGER.debug("extra==" + prodtJsonID);
		return prodtJsonID;
	}
	
	@Override
	public void onCheckAccountInfo(String msg, String userinfo) 
	{
		// Stays empty if msg is not valid JSON or has no "msgcode" key, because getString throws
		// in that case. The message is still sent, with the empty code.
		String msgCode = "";
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(msg);
			msgCode = jsonObject.getString("msgcode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CVarList list = new CVarList();
		//消息码
		list.addString(msgCode);
		//用户信息
		list.addString(userinfo);
		_jni.CallCProject(AndroidToCProject.PLATFORM_CHECK_ACCOUNT_INFO, list);
	}

	@Override
	public void onSubmitDelAccount(String msg, String userinfo) {
		// Same parsing as onCheckAccountInfo; the only difference is the callback ID used for the
		// native message.
		String msgCode = "";
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(msg);
			msgCode = jsonObject.getString("msgcode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CVarList list = new CVarList();
		//消息码
		list.addString(msgCode);
		//用户信息
		list.addString(userinfo);
		_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_ON_SUBMIT_DEL_ACCOUNT, list);
	}

	/**
	 * This and the overrides after it have empty bodies, so calls from native code into them do
	 * nothing and send no callback.
	 */
	@Override
	public void onShowAntiAddiction(Context context, String nickName) {
		
	}

	@Override
	public void onCreateOrderAbroad(String strEventName, String strRoleid, String strRoleName, String strServerName, String strCurrency, String strMoney,
			String strOrderID)
	{
		
	}

	/**
	 * Certification is not shown and no result is reported.
	 */
	@Override
	public void onShowCertification() 
	{
	}

	@Override
	public void onShowPayTypeSelectPage()
	{
	}
	@Override
	public void onShowAchievement() {
		
	}


	/**
	 * Facebook sharing, inviting and praising have no effect on this platform.
	 */
	@Override
	public void onShareByFB(String strTitle, String strContent, String strLink,
							String strImageUrl) {
		
	}


	/**
	 * No float menu is handled here, so the hide request is ignored.
	 */
	@Override
	public void onHideFloatMenu() {

	}

	@Override
	public void onInviteByFB(String strTitle, String strContent) {
		
	}

	@Override
	public void onPraiseByFB(String strUrl) {
		
	}
}

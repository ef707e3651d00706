/*
 * Holds the Huawei adult flags (0 for a minor, 1 for an adult) and the string message codes for
 * online-time checks, blocked orders by minors, point consumption results and item delivery.
 */
package com.sdk.define;

public class HuaWeiMsgCodeDefine {

	/*未成年*/
	public static int HUAWEI_ISADULT_FALSE = 0;
	/*成年*/
	public static int HUAWEI_ISADULT_TRUE = 1;

	/*在线时长检测*/
	public static String HUAWEI_MSG_CODE_ONLINE_TIME_CHECK = "HUAWEI_ONLINE_TIME_CHECK";

	/*未成年创建订单*/
	public static String HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE = "HUAWEI_CANT_CREATE_ORDER_BY_ADULT_FALSE";

	/*消耗积分成功*/
	public static String HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS = "HUAWEI_CONSUME_POINT_SUCCESS";

	/*消耗积分校验失败*/
	public static String HUAWEI_MSG_CODE_CONSUME_POINT_FAILED = "HUAWEI_CONSUME_POINT_FAILED";

	/*交付道具*/
	public static String HUAWEI_MSG_CODE_DELIVER = "HUAWEI_DELIVER";
}

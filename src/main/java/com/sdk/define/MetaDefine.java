package com.sdk.define;

/**
 * Constant names are used through name() as manifest meta-data keys, so renaming one breaks its
 * lookup.
 */
public enum MetaDefine {
	SNAIL_CHANNEL_ID,//渠道ID
	SNAIL_CHANNEL_NAME,//渠道名称
	media_id,//googleplay商店id
	SNAIL_GAME_ID,//游戏ID
	IS_SHOW_USERCENTER_FORM_GAME,//游戏内浮动框显示
	SNAIL_GAME_NAME//游戏名称
}

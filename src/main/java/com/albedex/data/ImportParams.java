/*
 * Public fields with no defaults. gameId and serverId feed the order and role requests, and the
 * last four fields hold access values of the same kind as BillingSecurity.
 */
package com.albedex.data;

/**
 * 游戏导入参数 and the access values requests are signed with.
 */
public class ImportParams {
    /** 沙盒环境下绑定手机使用的短信类型 */
    public static final String SMS_TYPE_TEST = "test";

    /**
     * gameId is sent by CreateOrderSession, CreateMobileOrderSession and
     * QueryMobileContentSession; serverId is read by CreateOrderSession.
     */
    public String gameId;
    public String areaId;
    public String serverId;
    public String gameRoleName;
    public String gameName;
    public String serverName;
    public String pid;
    public String channelId;
    public String smsLoginType;
    public String smsBindType;
    public String commonRegisterType;
    public String oneKeyRegisterType;
    public String sendAuthType;
    public String realGameId;
    public String smsType;

    public String accessId;
    public String accessType;
    public String accessPasswd;
    public String seed;
}

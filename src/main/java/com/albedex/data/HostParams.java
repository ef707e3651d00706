/*
 * One base address per service; session classes format request paths onto these, such as hostHttps
 * for orders and hostLogin for passport calls.
 */
package com.albedex.data;

/**
 * 各服务器地址, filled by SnailSDK.initHostParams.
 */
public class HostParams {
    public String hostCreateOrder;
    public String hostBusiness;
    public String hostLogin;
    public String hostSSO;
    public String hostSecurity;
    public String hostSMS;
    public String hostRegister;
    public String hostImprest;
    public String hostHttps;
    public String hostSafe;
    public String hostARK;
}

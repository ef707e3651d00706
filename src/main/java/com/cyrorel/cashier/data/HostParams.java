/*
 * Plain holder for the host names of the cashier's servers, one field per service.
 */
package com.cyrorel.cashier.data;

/**
 * 收银台各服务器域名
 */
public class HostParams {
    public String hostCashier;
    public String hostSSO;
    public String hostBind;
    public String hostSecurity;
    public String hostCloudApi;
    public String hostImprest;
}

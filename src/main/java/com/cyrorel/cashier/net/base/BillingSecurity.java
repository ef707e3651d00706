/*
 * Plain public fields set and read by callers; nothing here checks or derives them.
 */
package com.cyrorel.cashier.net.base;

/**
 * 计费接口的接入参数
 */
public class BillingSecurity {
    public String accessId;
    public String accessPasswd;
    public String accessType;
    public String seed;
}

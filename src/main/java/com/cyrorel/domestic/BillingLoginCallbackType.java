package com.cyrorel.domestic;

/**
 * How login credentials are handed over: plain, MD5 password, or SSO.
 */
public enum  BillingLoginCallbackType {
    NORMAL,// 正常传入
    PWD_MD5,// 密码MD5
    SSO // SSO 验证
}

/*
 * Lists the two languages the cashier can be shown in.
 */
package com.cyrorel.cashier;

/**
 * 收银台语言
 */
public enum BillingLanguage {
    ENGLISH,
    CHINESE_SIMPLIFIED
}

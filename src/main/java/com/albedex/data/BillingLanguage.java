/*
 * The two display languages the SDK pages can be set to.
 */
package com.albedex.data;

/**
 * SDK 界面语言. Every language other than ENGLISH is shown as Simplified Chinese.
 */
public enum BillingLanguage {
    CHINESE_SIMPLIFIED,
    ENGLISH
}

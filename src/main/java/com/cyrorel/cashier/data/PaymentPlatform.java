/*
 * Mutable holder for one payment method's id, name and content, filled through setters; only the
 * id has a getter. DataCache.snailCardList holds a list of them.
 */
package com.cyrorel.cashier.data;

/**
 * 支付方式
 */
public class PaymentPlatform {
    private int platformId;
    private String platformName;
    private String content;

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

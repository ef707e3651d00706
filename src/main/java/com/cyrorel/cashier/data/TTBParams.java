/*
 * Holds one TTB balance or voucher entry, every value as a string set through setters; only typeID
 * can be read back. DataCache keeps one as ttbLeftParams and a list as ttbVoucherParamsList, whose
 * size TTBBillingActivity shows.
 */
package com.cyrorel.cashier.data;

/**
 * TTB 余额或代金券
 */
public class TTBParams {
    private String amount;
    private String endTime;
    private String typeID;
    private String typeName;
    private String usageAmount;
    private String isSMS;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUsageAmount(String usageAmount) {
        this.usageAmount = usageAmount;
    }

    public void setIsSMS(String isSMS) {
        this.isSMS = isSMS;
    }
}

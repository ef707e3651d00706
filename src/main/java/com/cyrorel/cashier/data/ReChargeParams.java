/*
 * Plain holder for one phone recharge request; the two amounts are ints and the rest are strings.
 */
package com.cyrorel.cashier.data;

/**
 * 手机充值参数
 */
public class ReChargeParams {
    public String imprestType;
    public String ttbiz;
    public String productName;
    public int shmoney;
    public int amount;
    public String mobileNum;
    public String tgt;
    public String loginAcc;
}

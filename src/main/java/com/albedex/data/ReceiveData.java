/*
 * One contact in the recommend-friends lists, with a selection flag, name, phone, sort letters for
 * grouping, a sent flag and a recommended value.
 */
package com.albedex.data;

/**
 * 推荐好友: one contact row.
 */
public class ReceiveData {
    /**
     * isCheck is public and also has accessors, so code may set it either way.
     */
    public boolean isCheck;
    private String name;
    private String phone;
    /**
     * isSent is a boxed Boolean: it stays null until setIsSent is called, and unboxing getIsSent()
     * before that throws NullPointerException.
     */
    private Boolean isSent;
    private String sortLetters;
    private String S_RECOMMENDED;

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Boolean getIsSent() {
        return isSent;
    }

    public void setIsSent(boolean isSent) {
        this.isSent = isSent;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /** 已推荐的号码 (server key S_RECOMMENDED) */
    public String getS_RECOMMENDED() {
        return S_RECOMMENDED;
    }

    public void setS_RECOMMENDED(String recommended) {
        this.S_RECOMMENDED = recommended;
    }
}

/*
 * Plain holder with public fields that is filled when a login ends and read afterwards; nothing is
 * checked or defaulted, so unset fields stay null.
 */
package com.albedex.data;

/**
 * The account a login is finishing with, and for QQ and WeChat logins the user's name, token and
 * id from that service. isRegister is "1" for an account registered just now.
 */
public class BlackDialogAccount {
    public Account account;
    public String userName;
    public String token;
    public String refreshToken;
    public String userId;
    public String isRegister;
}

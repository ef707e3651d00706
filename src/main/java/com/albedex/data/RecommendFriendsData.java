/*
 * Static lists and a count that every page in the process shares; they start empty and nothing
 * here clears them, so their contents last until some page resets them.
 */
package com.albedex.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐好友 lists shared by the recommend-friends pages.
 */
public class RecommendFriendsData {
    public static List<ReceiveData> selectData = new ArrayList<ReceiveData>();
    public static List<ReceiveData> myPhoneReceive = new ArrayList<ReceiveData>();
    public static List<ReceiveData> myGameReceice = new ArrayList<ReceiveData>();
    /** 剩余可推荐数 */
    public static int number;
}

/*
 * Holds a fixed list of two floating-menu entries, each a map with icon, text, click-type and url
 * keys, and turns a tap on a list position into a page launch. The strings stored in the maps are
 * names passed to Res.getString when a web entry is opened.
 */
package com.cyrorel.domestic.utils;

import android.os.Bundle;

import com.cyrorel.domestic.SnailPayActivity;
import com.cyrorel.domestic.page.UserCenterPage;
import com.cyrorel.domestic.page.WebViewPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 悬浮图标数据
 */
public class FloatData {
    public static final String FLOAT_ICON = "icon";
    public static final String FLOAT_TEXT = "text";
    public static final String FLOAT_CLICK = "click";
    public static final String FLOAT_URL = "url";

    private List<Map<String, String>> data;

    public FloatData() {
        data = new ArrayList<>();
        data.add(newMap("float_icon_user_center", "float_text_user_center", "1", ""));
        data.add(newMap("float_icon1", "float_text1", "0", "float_url1"));
    }

    private Map<String, String> newMap(String icon, String text, String click, String url) {
        Map<String, String> map = new HashMap<>();
        map.put(FLOAT_ICON, icon);
        map.put(FLOAT_TEXT, text);
        map.put(FLOAT_CLICK, click);
        map.put(FLOAT_URL, url);
        return map;
    }

    /**
     * Returns the live list, so changes made through it also change what onClick reads.
     */
    public List<Map<String, String>> getData() {
        return data;
    }

    public void onClick(int position) {
        // A position outside the list's range makes get throw IndexOutOfBoundsException; click
        // values other than "0" and "1" do nothing.
        Map<String, String> map = data.get(position);
        if (map.get(FLOAT_CLICK).equals("0")) { // 0|打开web页面
            try {
                openUrl(Res.getString(map.get(FLOAT_TEXT)), Res.getString(map.get(FLOAT_URL)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (map.get(FLOAT_CLICK).equals("1")) { // 1|打开个人中心
            SnailPayActivity.startPage(UserCenterPage.class);
        }
    }

    private void openUrl(String title, String url) {
        // The page receives its title and url under the bundle keys "title" and "url".
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        SnailPayActivity.startPage(WebViewPage.class, bundle);
    }
}

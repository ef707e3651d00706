/*
 * Maps an index to a string resource name and returns that resource's value.
 */
package com.albedex.utils;

import com.cyrorel.utils.ResUtil;

/**
 * 正式环境的 access 参数, read from settings (string resources), none held in code:
 * 0 accessId, 1 accessType, 2 accessPasswd, 3 seed.
 */
public class GameLoader {

    private static final String[] NAMES = {"albedex_access_id", "albedex_access_type",
            "albedex_access_passwd", "albedex_access_seed"};

    public static String access(int index) {
        // Only indexes 0 to 3 exist; any other index throws ArrayIndexOutOfBoundsException.
        return ResUtil.getString(NAMES[index]);
    }
}

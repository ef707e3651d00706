/*
 * Reports whether the app seems to run on an emulator by testing the Build fingerprint, model,
 * hardware and product strings.
 */
package com.cyrorel.verity.utils;

import android.content.Context;
import android.os.Build;

public class EmulatorHelper {

    /**
     * 由系统构建信息判断是否运行在模拟器上
     */
    public static boolean isEmulator(Context context) {
        // One match in any field is enough; each test is a case-sensitive prefix or substring
        // check.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}

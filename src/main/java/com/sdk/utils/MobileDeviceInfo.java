/*
 * Static queries for the activity returned by PlatFromDefine.getmGameActivity: build facts,
 * version name, telephony ids, network type, memory, storage, MAC address, CPU cores and battery.
 * Two window changes are posted to the UI thread. Most methods use that activity without a null
 * check, so they need it set first. The telephony and MAC readers turn any RuntimeException, such
 * as a SecurityException for a missing permission, into an empty string.
 */
package com.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.sdk.define.PlatFromDefine;

/** Facts about the device and the app, read from the system for the game activity. */
public class MobileDeviceInfo {

    /** Sent to the engine as its ordinal. */
    public enum NetWorkType {
        /**
         * Ordinals are NONE 0, WIFI 1 and MOBILE 2; adding a constant anywhere but the end shifts
         * them.
         */
        NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE
    }

    private static Activity activity() {
        return PlatFromDefine.getmGameActivity();
    }

    /** Immersive full screen: navigation and status bars hidden until swiped in. */
    public static void hideNavbar() {
        final Activity activity = activity();
        // Unlike the other activity readers, this one returns quietly when no activity is set.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // IMMERSIVE_STICKY makes swiped-in bars hide again on their own; the LAYOUT flags
                // lay the content out as if the bars were absent, so it does not jump when they
                // appear.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }

    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** The game window follows the system brightness. */
    public static void setScreenBrightness() {
        final Activity activity = activity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                // Writing the attributes back with setAttributes is what applies the change;
                // editing lp alone has no effect on the window.
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    public static String getDeviceResolution(int width, int height) {
        // Formatting only, with no display queried: 1920 and 1080 give "1920*1080".
        return width + "*" + height;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    /** The app's version name. */
    public static String getVersion() {
        try {
            // Gives the empty string, not null, when the package lookup fails.
            return activity().getPackageManager().getPackageInfo(activity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Empty when the system does not tell (no SIM, or no permission). */
    public static String PhoneNumber() {
        try {
            String number = telephony().getLine1Number();
            // A null number also becomes the empty string, so this method never returns null.
            return number == null ? "" : number;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The device id (IMEI); empty when the system does not tell. */
    public static String getIME() {
        try {
            String id = telephony().getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) activity().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static NetWorkType getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager, no active network, or a network that is not yet connected all
        // count as NETWORK_NONE.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetWorkType.NETWORK_NONE;
        }
        // Every connected type other than Wi-Fi, e.g. Ethernet, is reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkType.NETWORK_WIFI : NetWorkType.NETWORK_MOBILE;
    }

    public static long getRAMTotalMemoryInfo() {
        // Total RAM is read through the game activity, while getRAMAvailMemory uses the context
        // passed in; both fill a fresh MemoryInfo.
        return memoryInfo(activity()).totalMem;
    }

    public static long getRAMAvailMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** Size of the internal data partition in units of 1024^unit bytes (0: bytes, 1: KB, 2: MB). */
    public static long getTotalInternalStorgeSize(int unit) {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        // Shifting right by 10 per unit divides by 1024 that many times, rounding down:
        // 3,221,225,472 bytes with unit 2 gives 3072.
        return fs.getTotalBytes() >> (10 * unit);
    }

    /** Free space on the internal data partition, in the same units. */
    public static long getAvailableInternalStorgeSize(int unit) {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return fs.getAvailableBytes() >> (10 * unit);
    }

    public static String getMacAddr() {
        try {
            WifiManager wifi = (WifiManager) activity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null address, or any RuntimeException such as a NullPointerException from a
            // missing WifiManager, yields the empty string.
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static int getCPUCores() {
        // Counts the processors available to the runtime now, which can be fewer than the cores
        // the device has.
        return Runtime.getRuntime().availableProcessors();
    }

    /** Battery charge in percent; 0 when the system does not tell. */
    public static float getBattery() {
        BatteryManager bm = (BatteryManager) activity().getSystemService(Context.BATTERY_SERVICE);
        // getIntProperty returns Integer.MIN_VALUE when the property is unsupported; Math.max
        // clamps that to 0, and the int widens to float, e.g. 87 becomes 87.0.
        return Math.max(0, bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }
}

/*
 * Declares the entry points into the native game library for input, sensors, text editing, screen
 * and memory info, frame stepping and platform messages, plus two static methods the native side
 * calls back into Java. Both callbacks forward a message id and byte payload to the NxJNIManager
 * singleton: one waits for a result object, the other returns whether the message was accepted.
 */
package com.android.gl2jni;

import android.content.Context;
import android.content.res.AssetManager;

import com.sdk.jni.NxJNIManager;

public class GL2JNILib {
    /**
     * Every native method here needs the game's native library to be loaded before it is first
     * called, or the call throws an UnsatisfiedLinkError.
     */
    public static native void update();

    public static native void keydown(int event, int keyCode);

    public static native void keyup(int event, int keyCode);

    public static native void keylongpress(int event, int keyCode);

    public static native void rotation(long nTime, float fValueX, float fValueY, float fValueZ);

    public static native void axis(int id, int axis, float value);

    public static native void setkeys(String a);

    public static native String getcontexttext();

    public static native int getscreentex();

    public static native void setaxis(String a);

    public static native void backspace();

    public static native void backspaceex(int count);

    public static native void movetoend();

    public static native void inserttext(String text);

    public static native void addusbdev(int id, String name);

    public static native void accel(long nTime, float fValueX, float fValueY, float fValueZ);

    public static native void delusbdev(int id);

    public static native void gravity(long nTime, float fValueX, float fValueY, float fValueZ);

    public static native void gyroscope(long nTime, float fValueX, float fValueY, float fValueZ);

    public static native void init(int width, int height, long time, String fileList);

    public static native void magnetic(long nTime, float fValueX, float fValueY, float fValueZ);

    public static native void isfullscreen(boolean a);

    public static native void setasset(AssetManager assets);

    public static native void showusbdev();

    public static native void orientation(long nTime, float fValueX, float fValueY, float fValueZ);

    public static native void resolution(int screenWidth, int screenHeight);

    public native static void lineaccel(long nTime, float fx, float fy, float fz);

    public static native void touchmove(int trackId, float fx, float fy);

    public static native void touchbegin(int trackId, float fx, float fy);

    public static native void touchend(int trackId, float fx, float fy);

    public static native void motionevent(int action, int trackId);

    public static native void javatrace(int level, String formatInfo);

    public native static void step();

    public static native void startandopenmusic(int isStartMusic);

    public static native void setmeminfo(int nSysFree, int nSysTotal, int threshold);

    public static native void setscrinfo(int SCR_W, int SCR_H, float scrWInch, float scrHInch);

    // 允许Java直接调用这些函数
    public static native void initVoice(Context a_pkContext);

    /**
     * Passes platform name, app id, app key and one id/string pair to the native side in a single
     * call.
     */
    public static native void OnPlatformInfo(String acPlatform, String acAppID, String acAppKey, final int aiID, final String acStringID, final String acStringValue);

    /**
     * Sends a message id with raw bytes to native code; its counterpart in the other direction is
     * MessageFromCProject.
     */
    public native static void MessageFromAndroidProject(final int aiMsg, final byte[] a_pkData);

    //提供给其他c++项目调用的方法
    public static Object InvokePlatFuncSync(int func, byte[] data) {
        // Synchronous path: the manager handles the call and its return value goes straight back
        // to native code.
        return NxJNIManager.getInstance().receiveSynchronousCall(func, data);
    }

    public static boolean MessageFromCProject(int msg, byte[] data) {
        // Asynchronous path: only a boolean comes back, and any work the manager schedules runs
        // later.
        return NxJNIManager.getInstance().receiveAsynchronousCall(msg, data);
    }

}

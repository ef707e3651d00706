/*
 * A process-wide singleton created eagerly in a static field, so getEngine() never returns null.
 * Its fields stay null or false until they are set. setContext sets the current activity when it
 * is given an Activity, and DialogPageActivity also sets it as hosts come and go. PageManager
 * reads the SDK activity class, and ResUtil reads the context.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;

/**
 * The SDK's shared state: the context it works in, the activity it starts screens from, and the
 * activity class that hosts its pages.
 */
public class MyEngine {

    private static final MyEngine ENGINE = new MyEngine();

    private Context context;
    private Activity activity;
    private Class<?> sdkActivityClass;
    private boolean saveHttpLog;

    private MyEngine() {
    }

    public static MyEngine getEngine() {
        return ENGINE;
    }

    public Context getContext() {
        return context;
    }

    /** An Activity given here also becomes the current activity. */
    public void setContext(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Package-private, so only classes in this package can change the current activity directly.
     */
    void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSDKActivityClass(Class<?> sdkActivityClass) {
        this.sdkActivityClass = sdkActivityClass;
    }

    Class<?> getSDKActivityClass() {
        return sdkActivityClass;
    }

    /** Logs every request and response sent through HttpApp. */
    public void setSaveHttpLog(boolean saveHttpLog) {
        this.saveHttpLog = saveHttpLog;
    }

    public boolean isSaveHttpLog() {
        return saveHttpLog;
    }
}

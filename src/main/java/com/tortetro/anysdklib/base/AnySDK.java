/*
 * Static state ties the calls together. init must run first to store the activity and the sub,
 * which every later call reads, and a failed load returns before attach and onInit. Dispatch uses
 * reflection and matches a method by name and argument count only, taking the first match from the
 * sub's own class upward. Unchecked exceptions from the sub reach the game's caller unchanged, and
 * the rest are wrapped. Permission requests skip the sub and go straight to the activity.
 */
package com.tortetro.anysdklib.base;

import android.app.Activity;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PermissionParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.LogTool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's single entry to the channel layer. init creates this channel's sub,
 * com.tortetro.anysdksub.AnySDKSub, by name; every other call goes to the sub's method of the
 * same name with "on" in front (call(name, ...) to the method named name). Without a sub the
 * calls are only logged.
 */
public class AnySDK {
    private static final String TAG = "AnySDK";
    private static final String SUB_CLASS = "com.tortetro.anysdksub.AnySDKSub";
    /**
     * A plain, unsynchronized HashMap with one listener per name; a later registration under the
     * same name replaces the earlier one.
     */
    private static final Map<String, AnySDKListener> LISTENERS = new HashMap<>();
    /**
     * Stored before the sub is loaded, so getActivity works even without a channel sub.
     */
    private static Activity sActivity;
    private static AnySDKSubBase sSub;

    public static void init(Activity activity, InitCallback callback) {
        sActivity = activity;
        try {
            // Needs an accessible no-argument constructor; a missing class or constructor lands in
            // the catch below.
            sSub = (AnySDKSubBase) Class.forName(SUB_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            LogTool.w(TAG, "no channel sub " + SUB_CLASS + ": " + e);
            return;
        }
        // The sub is attached to the activity before its onInit runs.
        sSub.attach(activity);
        // Passes two arguments, so the sub's onInit must take exactly two parameters.
        run("onInit", new InitParam(), callback);
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void requestPermissions(PermissionParam param) {
        // PermissionParam's setters store a String[] and an Integer, which is what these casts
        // expect.
        String[] permissions = (String[]) param.param("permissions");
        Integer requestCode = (Integer) param.param("requestCode");
        // Without an activity or a permission list nothing is requested, and a missing code
        // defaults to 0; coldTime is not read here.
        if (sActivity != null && permissions != null) {
            sActivity.requestPermissions(permissions, requestCode == null ? 0 : requestCode);
        }
    }

    public static void enterUserCenter() {
        // Calls without game parameters still pass an empty parameter object, so the sub's method
        // takes exactly one argument.
        run("onEnterUserCenter", new EnterUserCenterParam());
    }

    public static void login(LoginCallback callback) {
        run("onLogin", new LoginParam(), callback);
    }

    public static void createRole(CreateRoleParam param) {
        run("onCreateRole", param);
    }

    public static void switchAccount() {
        run("onSwitchAccount", new SwitchAccountParam());
    }

    public static void logout(LogoutCallback callback) {
        run("onLogout", new LogoutParam(), callback);
    }

    public static void createOrder(CreateOrderParam param, CreateOrderCallback callback) {
        run("onCreateOrder", param, callback);
    }

    public static void pay(PayParam param, PayCallback callback) {
        run("onPay", param, callback);
    }

    public static void exitGame() {
        run("onExitGame", new ExitGameParam());
    }

    public static void submitLoginInfo(SubmitLoginInfoParam param) {
        run("onSubmitLoginInfo", param);
    }

    public static void roleLevelUp(RoleLevelUpParam param) {
        run("onRoleLevelUp", param);
    }

    /** Listeners for the channel's own events; the sub looks them up with listener(name). */
    public static void registerListener(String name, AnySDKListener listener) {
        LISTENERS.put(name, listener);
    }

    public static AnySDKListener listener(String name) {
        return LISTENERS.get(name);
    }

    /**
     * args is passed on as the array given. Example: call("onFoo", a, b) looks for a two-parameter
     * onFoo, and call("x") for an x with no parameters.
     */
    public static void call(String method, Object... args) {
        run(method, args);
    }

    private static void run(String method, Object... args) {
        if (sSub == null) {
            LogTool.w(TAG, method + ": no channel sub");
            return;
        }
        // Walks from the sub's class up through its superclasses, so inherited and private methods
        // are found. Parameter types are not checked, so overloads with the same count match in
        // getDeclaredMethods' unspecified order.
        for (Class<?> c = sSub.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    // Opens private and package-private methods to invoke.
                    m.setAccessible(true);
                    try {
                        m.invoke(sSub, args);
                    } catch (InvocationTargetException e) {
                        // Unchecked exceptions from the sub are rethrown as they are; checked
                        // exceptions and errors are wrapped in IllegalStateException.
                        if (e.getCause() instanceof RuntimeException) {
                            throw (RuntimeException) e.getCause();
                        }
                        throw new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    // Stops at the first match, so a method of the same name higher up is not
                    // called as well.
                    return;
                }
            }
        }
        // Reached when no class in the chain has a method with that name and argument count, for
        // example when a callback is passed but the sub's method takes only the parameter.
        LogTool.w(TAG, "the channel sub has no " + method);
    }
}

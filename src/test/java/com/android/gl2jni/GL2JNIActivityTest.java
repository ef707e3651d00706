package com.android.gl2jni;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sdk.collect.DataActionCollect;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.CProjectInvokeMessage;
import com.sdk.jni.CProjectToAndroid;
import com.sdk.utils.CVarList;
import com.sdk.utils.SDCardScanner;
import com.tortetro.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Supplier;

import standin.ShadowGL2JNILib;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game shell as the engine drives it: messages in through GL2JNILib, answers out to the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GL2JNIActivityTest {
    /**
     * Built fresh in setUp for every test; several tests compare it with what PlatFromDefine
     * recorded.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // The server starts before the activity so that the launch reports sent during setup have
        // somewhere to go. The recorded engine calls are cleared so an earlier test's answers
        // cannot satisfy engineGot.
        StandInServer.start();
        ShadowGL2JNILib.received().clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the startup work the activity posted to the main looper, such as file copying and
        // launch collection, before any test asserts on it.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Picks the CVarList adder from each value's boxed type, so 12 and 12L become an int and a
     * long, and 1.0 and 0f become a double and a float. Any other value is cast to String: null
     * becomes a null string, and any other type throws ClassCastException.
     */
    private static CVarList list(Object... values) {
        CVarList list = new CVarList();
        for (Object v : values) {
            if (v instanceof Integer) list.addInt((Integer) v);
            else if (v instanceof Long) list.addLong((Long) v);
            else if (v instanceof Float) list.addFloat((Float) v);
            else if (v instanceof Double) list.addDouble((Double) v);
            else list.addString((String) v);
        }
        return list;
    }

    /**
     * Fails the test at once if ShadowGL2JNILib reports the message was not delivered. The idle
     * afterwards lets handlers the message posted run before the caller checks results.
     */
    public static void send(CProjectToAndroid msg, Object... values) {
        assertTrue(ShadowGL2JNILib.send(msg, list(values)));
        shadowOf(getMainLooper()).idle();
    }

    private static CVarList call(CProjectInvokeMessage func, Object... values) {
        return ShadowGL2JNILib.call(func, list(values));
    }

    /**
     * Makes up to 1500 polls 10 ms apart, about 15 s plus looper time, and idles the main looper
     * on each pass. Work that background threads post back to the main thread therefore runs while
     * waiting. A null result means "not yet", so callers testing a condition return true or null.
     */
    public static <T> T await(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(getMainLooper()).idle();
            T value = what.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Returns the latest recorded call of that kind once one exists, waiting if none has arrived
     * yet.
     */
    private static CVarList engineGot(AndroidToCProject call) throws InterruptedException {
        return await(() -> ShadowGL2JNILib.last(call));
    }

    /** The latest request on path whose parameter key was value. */
    private static StandInServer.Request serverGot(String path, String key, String value) throws InterruptedException {
        // Scans from the newest request back, so a repeated event returns its latest occurrence.
        // Calling value.equals on the parameter lets a request without that key simply not match.
        return await(() -> {
            for (int i = StandInServer.received().size() - 1; i >= 0; i--) {
                StandInServer.Request r = StandInServer.received().get(i);
                if (r.path.equals(path) && value.equals(r.param(key))) {
                    return r;
                }
            }
            return null;
        });
    }

    /**
     * Launch alone must copy config.ini and version.ini into the writable directory and take the
     * log upload address from config. It must also send the launch, activate and ad events, the ad
     * event being identified by eventId 2.
     */
    @Test
    public void mainActivityStartsWithTheFilesFromTheApkAndReportsItsLaunch() throws Exception {
        assertEquals(activity, PlatFromDefine.getmGameActivity());
        assertTrue(new File(SDCardScanner.getDiskDir() + "config.ini").isFile());
        assertTrue(new File(SDCardScanner.getDiskDir() + "version.ini").isFile());
        assertEquals("http://127.0.0.1:18480/log/upload", PlatFromDefine.getLogConfig().getGameLogFile());
        assertEquals("1001", serverGot("/collect", "event", "launch").param("gameId"));
        serverGot("/collect", "event", "activate");
        assertEquals("adEvent", serverGot("/collect", "eventId", "2").param("event"));
    }

    @Test
    public void platformInitAnswersInit() throws Exception {
        send(CProjectToAndroid.PLATFORM_PLATFORM_INIT);
        // An init answer whose first value is 0.
        assertEquals(0, engineGot(AndroidToCProject.PLATFORM_CALLBACK_INIT).getInt(0));
    }

    @Test
    public void syncCallsAnswer() {
        // Sets the battery capacity on the shadow, so the battery call below must return exactly
        // 57 as a float.
        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        assertFalse(call(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_SDROOT_PATH).getString(0).isEmpty());
        assertEquals("31.1.2", call(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_APP_VER).getString(0));
        assertEquals(SDCardScanner.getDiskDir(), call(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_WRITABLE_PATH).getString(0));
        assertEquals(57f, call(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_BATTERY_LEVEL).getFloat(0), 0f);
        assertEquals(0, call(CProjectInvokeMessage.PLATFORM_SYNC_CALL_ANDROID_CHECK_USER_CENTER).getInt(0));
        CVarList processes = call(CProjectInvokeMessage.PLATFORM_SYNC_CALL_ANDROID_ENUMPROCESSES);
        // The answer starts with a count followed by one entry per process. With 3 processes the
        // list holds 4 values and its first value is 3.
        assertEquals(processes.size() - 1, processes.getInt(0));
        assertEquals(1, call(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_GPU_INFO).size());
        // The paste text is stored by an asynchronous message and read back by a synchronous call,
        // so the send must come first.
        send(CProjectToAndroid.PLATFORM_GMA_IOS_PAST_STRING, "复制的文字");
        assertEquals("复制的文字", call(CProjectInvokeMessage.PLATFORM_SYNC_CALL_IOS_PAST_STRING).getString(0));
    }

    @Test
    public void dumpLogsAndUpdaterLogReachTheUploadAddresses() throws Exception {
        File std = new File(SDCardScanner.getDiskDir(), "std.log");
        Files.write(std.toPath(), "dump line".getBytes(StandardCharsets.UTF_8));
        // The dump upload is a synchronous call that answers with an empty list. Its file body
        // must still reach /dump/upload, named by file name only.
        assertEquals(0, call(CProjectInvokeMessage.PLATFORM_SYNC_CALL_UPLOAD_DUMP_LOG_FILE, std.getPath(), "").size());
        assertEquals("dump line", serverGot("/dump/upload", "file", "std.log").body);

        File updater = new File(SDCardScanner.getDiskDir(), "updater.log");
        Files.write(updater.toPath(), "update failed".getBytes(StandardCharsets.UTF_8));
        // The updater log travels as a message carrying path, 1, "err", "3" and "". It goes to
        // /log/upload, the upload address read from config in the launch test.
        send(CProjectToAndroid.PLATFORM_GMA_REQUEST_UPLOAD_FILE, updater.getPath(), 1, "err", "3", "");
        assertEquals("update failed", serverGot("/log/upload", "file", "updater.log").body);
    }

    @Test
    public void deviceInfoAndGooglePushAnswer() throws Exception {
        send(CProjectToAndroid.PLATFORM_GMA_REQUEST_DEVICE_INFO);
        CVarList info = engineGot(AndroidToCProject.PLATFORM_CALLBACK_DEVICE_INFO);
        // Device info is 12 values: index 2 is the app version, index 10 the value the Google push
        // answer repeats, and index 11 the processor count.
        assertEquals(12, info.size());
        assertEquals("31.1.2", info.getString(2));
        assertEquals(Runtime.getRuntime().availableProcessors(), info.getInt(11));
        send(CProjectToAndroid.PLATFORM_GMA_REQUEST_GOOGLE_PUSH);
        assertEquals(info.getString(10), engineGot(AndroidToCProject.PLATFORM_CALLBACK_GOOGLE_PUSH).getString(0));
    }

    @Test
    public void checkUpdateAsksTheUpdateServerThenAnswers() throws Exception {
        // The check address comes in the message itself. The request must carry the app version,
        // and only the callback's arrival is checked.
        send(CProjectToAndroid.PLATFORM_GMA_REQUEST_CHECK_UPDATE, "http://127.0.0.1:18480/update/check");
        serverGot("/update/check", "version", "31.1.2");
        engineGot(AndroidToCProject.PLATFORM_CALLBACK_CHECKAPPUPDATE);
    }

    @Test
    public void htmlPanelShowsThePageAndPassesTheFreeGiftOn() throws Exception {
        // Arguments are the page address, a double 1.0 and two float zeros; list() keeps those
        // types apart.
        send(CProjectToAndroid.PLATFORM_GMA_SHOW_HTML_PANEL, "http://127.0.0.1:18480/gift.html", 1.0, 0f, 0f);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The dialog content's first child is a container whose first child is the WebView that
        // loaded the page.
        WebView page = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("http://127.0.0.1:18480/gift.html", shadowOf(page).getLastLoadedUrl());
        Object js = shadowOf(page).getJavascriptInterface("HtmltoAndroid");
        // Reaches the page's JavaScript bridge registered as HtmltoAndroid. setAccessible lets
        // reflection call it even when the interface class is not public. The gift id passed in
        // must be forwarded unchanged to the engine.
        java.lang.reflect.Method bridge = js.getClass().getMethod("onLanguageListener", String.class);
        bridge.setAccessible(true);
        bridge.invoke(js, "gift-7");
        assertEquals("gift-7", engineGot(AndroidToCProject.PLATFORM_CALLBACK_GET_FREE_GIFT).getString(0));
    }

    @Test
    public void gameCollectAndAdEventsReachTheCollectServer() throws Exception {
        // The first argument picks the event: 0 is sent as login and 2 as createRole. The long in
        // second place comes back as actTime.
        send(CProjectToAndroid.PLATFORM_PLATFORM_GAME_COLLECT, 0, 12L, "", "", "", 0, "");
        assertEquals("12", serverGot("/collect", "event", "login").param("actTime"));
        send(CProjectToAndroid.PLATFORM_PLATFORM_GAME_COLLECT, 2, 5L, "", "", "", 0, "");
        assertEquals("5", serverGot("/collect", "event", "createRole").param("actTime"));
        send(CProjectToAndroid.PLATFORM_GMA_CUSTOM_EVENT_COLLECT, 9, "player1");
        assertEquals("9", serverGot("/collect", "account", "player1").param("eventId"));
        // Pause and resume messages carry account and screen size; they send ad events with event
        // adStop and mediaId 1.
        send(CProjectToAndroid.PLATFORM_GMA_ON_PASUE_ACTIVITY, "player2", 1280, 720);
        assertEquals("adStop", serverGot("/collect", "account", "player2").param("event"));
        send(CProjectToAndroid.PLATFORM_GMA_ON_APP_ON_RESUME_ACTIVITY, "player3", 1280, 720);
        assertEquals("1", serverGot("/collect", "account", "player3").param("mediaId"));
    }

    /**
     * Measures the exit event's seconds field across a stop/start pair. After one exit report, the
     * app is stopped for 4 s and restarted, then exit is reported again. The second value must
     * exceed the first by less than 3, so the stopped time is left out. For example, a first value
     * of 10 must be followed by at most 12, though over 4 s of real time passed.
     */
    @Test
    public void customEventIsCollectedAndLogoutTimeLeavesOutTheStoppedTime() throws Exception {
        DataActionCollect.collectCustomEvent(3, 4, "boss");
        assertEquals("3", serverGot("/collect", "content", "boss").param("eventId"));
        DataActionCollect.collectOnStop();
        DataActionCollect.collectOnStart();
        // Cleared before each exit so serverGot finds this exit and not an earlier one.
        StandInServer.received().clear();
        send(CProjectToAndroid.PLATFORM_PLATFORM_GAME_COLLECT, 1, 0L, "", "", "", 0, "");
        int played = Integer.parseInt(serverGot("/collect", "event", "exit").param("seconds"));
        DataActionCollect.collectOnStop();
        Thread.sleep(4000);
        DataActionCollect.collectOnStart();
        StandInServer.received().clear();
        send(CProjectToAndroid.PLATFORM_PLATFORM_GAME_COLLECT, 1, 0L, "", "", "", 0, "");
        assertTrue(Integer.parseInt(serverGot("/collect", "event", "exit").param("seconds")) - played < 3);
    }

    @Test
    public void startsWhenTheConfigHasNoDebugEntry() throws Exception {
        File config = new File(SDCardScanner.getDiskDir() + "config.ini");
        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        // Removes the debug entry from the copied config and forces the flag true. A second launch
        // must then leave it false rather than keep the earlier value.
        Files.write(config.toPath(), text.replace("PlatformIsdebug=false", "").getBytes(StandardCharsets.UTF_8));
        PlatFromDefine.setPlatformIsdebug(true);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(again, PlatFromDefine.getmGameActivity());
        assertFalse(PlatFromDefine.getPlatformIsdebug());
    }

    @Test
    public void checkAndDelAccountInfoReachTheRolePathsAndAnswer() throws Exception {
        // An empty id number is answered directly, with a message at index 1 that mentions
        // identity.
        send(CProjectToAndroid.PLATFORM_PLATFORM_CHECK_ACCOUNT_INFO, "", "player1", "张三");
        assertTrue(engineGot(AndroidToCProject.PLATFORM_CHECK_ACCOUNT_INFO).getString(1).contains("identity"));
        // Cleared so the next engineGot reads the answer to the second check, not the first.
        ShadowGL2JNILib.received().clear();
        send(CProjectToAndroid.PLATFORM_PLATFORM_CHECK_ACCOUNT_INFO, "110101199003070011", "player1", "张三");
        assertNotNull(await(() -> StandInServer.last("/role/checkAccountInfo.do")));
        assertEquals("0", engineGot(AndroidToCProject.PLATFORM_CHECK_ACCOUNT_INFO).getString(0));
        // A delete request with role id, names, level and zone must reach /role/saveRole.do and be
        // answered with "1".
        send(CProjectToAndroid.PLATFORM_PLATFROM_DEL_ACCOUNT_INFO, "r-9", "角色", "30", "2", "二区", "1", 0);
        assertNotNull(await(() -> StandInServer.last("/role/saveRole.do")));
        assertEquals("1", engineGot(AndroidToCProject.PLATFORM_CALLBACK_ON_SUBMIT_DEL_ACCOUNT).getString(0));
    }

    @Test
    public void exitAppAsksBeforeClosingWithoutPlatformLogin() throws Exception {
        ApplicationInfo app = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        // Sets the channel metadata through the package manager's mutable package info so the exit
        // path reads "official". Exit type 1 must then ask for confirmation, closing only on the
        // positive button.
        app.metaData.putString("SNAIL_CHANNEL_NAME", "official");
        send(CProjectToAndroid.PLATFORM_PLATFORM_EXIT_APP, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitAppTypeZeroLeavesTheMarkAndCloses() throws Exception {
        send(CProjectToAndroid.PLATFORM_PLATFORM_EXIT_APP, 0);
        assertTrue(activity.isFinishing());
        // Exit type 0 closes at once and leaves "TAG" in so.tmp in the writable directory.
        assertEquals("TAG", new String(Files.readAllBytes(new File(SDCardScanner.getDiskDir(), "so.tmp").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void backKeyGoesToTheEngineAndKeepsTheGame() throws Exception {
        activity.onBackPressed();
        // Back is forwarded to the engine as an empty callback and does not close the game.
        assertEquals(0, engineGot(AndroidToCProject.PLATFORM_CALLBACK_GAME_ON_BACKPRESSED).size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gmCrashIsMetByTheCrashCatcher() throws Exception {
        // The scene id is set first because the crash report must carry it.
        send(CProjectToAndroid.PLATFORM_GMA_SET_SCENE_ID, "scene-7");
        Error crash = null;
        try {
            // The GM crash message throws an Error out of the message handler, and the test
            // catches it here.
            send(CProjectToAndroid.PLATFORM_GMA_GM_CRASH);
        } catch (Error e) {
            crash = e;
        }
        assertNotNull(crash);
        // Passes the Error to the default uncaught handler as the runtime would. The handler must
        // report a crash event whose trace holds the crash text and the scene id, and must write
        // trace.log mentioning the scene.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertTrue(serverGot("/collect", "event", "crash").param("trace").contains("测试崩溃"));
        assertEquals("scene-7", serverGot("/collect", "event", "crash").param("sceneId"));
        String trace = new String(Files.readAllBytes(new File(SDCardScanner.getDiskDir(), "trace.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(trace.contains("scene scene-7"));
    }
}

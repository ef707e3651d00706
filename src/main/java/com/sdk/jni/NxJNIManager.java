/*
 * Bridges the native game engine and the Android platform modules in both directions. Outbound
 * calls go through CallCProject, which sends an enum ordinal and a CVarList encoded to bytes to
 * GL2JNILib. Blocking inbound calls enter receiveSynchronousCall, are dispatched on the calling
 * thread, and return an encoded result. Non-blocking inbound calls enter receiveAsynchronousCall,
 * are queued to a Handler, and are decoded and dispatched later on that handler's looper thread.
 * The singleton holds shared state: the three module slots and the handler. InitJniHandler and
 * addJNIModule must run before native calls arrive, or async calls are rejected and dispatch
 * reaches null modules.
 */
package com.sdk.jni;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.gl2jni.GL2JNILib;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.modules.ICollect;
import com.sdk.modules.IGameSystem;
import com.sdk.modules.IPlatForm;
import com.sdk.utils.CVarList;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.albedex.SnailRoleManager;
import com.albedex.callback.Callback;

import java.lang.reflect.Field;

public class NxJNIManager
{
    /**
     * Bundle key under which receiveAsynchronousCall stores the raw parameter bytes and
     * handleMessage reads them back; if the two sides used different keys, handleMessage would get
     * null bytes.
     */
    private static final String ANDROID_MESSAGE_PARAMS_KEY = "ParamsOfMessage";
    private static final Logger LOGGER = LoggerFactory.getLogger(NxJNIManager.class);

    /**
     * The holder class is initialized only on the first call, and JVM class initialization makes
     * that creation happen once even with concurrent callers.
     */
    public static NxJNIManager getInstance()
    {
        return JNIManagerSelf.INSTANCE;
    }

    private static class JNIManagerSelf
    {
        private static final NxJNIManager INSTANCE = new NxJNIManager();
    }

    /**
     * Module slots, each null until the matching addJNIModule overload fills it; the dispatch
     * methods call through them with no null checks and depend on their NullPointerException catch
     * when a slot is empty.
     */
    private IGameSystem _gameSystem;
    private IPlatForm   _plafForm;
    private ICollect    _collect;

    /**
     * The call is sent as the enum's ordinal, so native code must number its messages in the same
     * order as AndroidToCProject; inserting or reordering constants shifts every id. Returns false
     * only when logging, encoding or the native call throws an Exception, which is logged and not
     * rethrown.
     */
    public boolean CallCProject(AndroidToCProject call, CVarList params)
    {
        try
        {
            LOGGER.debug("CallCProject->", call.name(), params == null ? "null" : params.toString());
            GL2JNILib.MessageFromAndroidProject(call.ordinal(), CVarList.encodeByteArray(params));
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            LOGGER.error(e, "CallCProject error.");
            return false;
        }
    }

    /**
     * Created once by InitJniHandler; while it is null, receiveAsynchronousCall rejects every
     * message.
     */
    private Handler _JNIHandler;

    /**
     * Only the first call has any effect; later calls, even with another looper, keep the existing
     * handler, so queued calls always run on the first looper's thread. This must run before
     * native code sends async calls.
     */
    public void InitJniHandler(Looper looper)
    {
        if(_JNIHandler == null)
        {
            _JNIHandler = new Handler(looper)
            {
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);

                    Bundle data = msg.getData();

                    try
                    {
                        int msgID = msg.what;

                        // The id is a CProjectToAndroid ordinal; an id outside 0 to
                        // values().length - 1 throws ArrayIndexOutOfBoundsException, which the
                        // catch below logs, and the message is dropped.
                        CProjectToAndroid call = CProjectToAndroid.values()[msgID];

                        // Bytes were stored by receiveAsynchronousCall under the shared key.
                        CVarList msgParems = CVarList.decodeByteArray(data.getByteArray(ANDROID_MESSAGE_PARAMS_KEY));

                        // Any Exception thrown during dispatch, other than the
                        // NullPointerException that dispatch handles itself, lands in the catch
                        // below, so one bad message does not stop the looper.
                        dispatchJNIAsynchronousCall(call, msgParems);
                    }
                    catch(Exception e)
                    {
                        LOGGER.error(e, "JIN handleMessage error");
                    }
                }
            };
        }
    }

    /**
     * The first non-null registration for each slot wins and later ones are ignored without
     * notice; registering null leaves the slot open for a later call. The two overloads below
     * follow the same rule.
     */
    public void addJNIModule(IGameSystem module)
    {
        if(_gameSystem == null)
        {
            _gameSystem = module;
        }
    }

    public void addJNIModule(ICollect module)
    {
        if(_collect == null)
        {
            _collect = module;
        }
    }

    public void addJNIModule(IPlatForm module)
    {
        if(_plafForm == null)
        {
            _plafForm = module;
        }
    }

    /**
     * Scans every field declared on this class, static ones included, and returns the first
     * non-null value whose runtime class equals cls exactly, in the unspecified order that
     * getDeclaredFields yields. Passing an interface such as IGameSystem, or a superclass, finds
     * nothing, because the check is equality and not assignability; pass the concrete
     * implementation class. Returns null when no field matches.
     */
    public Object getJNIModule(Class<?> cls)
    {
        Class<?> nxcls = getClass();

        Field[] fields = nxcls.getDeclaredFields();

        for(Field f : fields)
        {
            // Lets f.get read private fields, which would otherwise throw IllegalAccessException.
            f.setAccessible(true);
            try
            {
                // For static fields get ignores the instance argument, so they are read as well.
                Object module = f.get(this);
                if(module != null && cls.equals(module.getClass()))
                {
                    return module;
                }
            }
            catch(IllegalAccessException e)
            {
                LOGGER.error(e, "getJNIModule error -> 反射失效");
                e.printStackTrace();
            }
            catch(IllegalArgumentException e)
            {
                LOGGER.error(e, "getJNIModule error -> 反射失效");
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Runs on the native caller's own thread. The id indexes CProjectInvokeMessage, the bytes
     * decode into a CVarList, and the dispatch result is encoded back to bytes. Returns null when
     * the id is out of range, when decoding or dispatch throws, or when encoding fails. Calls that
     * produce no result still return an encoded empty list.
     */
    public Object receiveSynchronousCall(int msgID, byte[] params)
    {
        LOGGER.debug("onSynchronousCall->", msgID);
        try
        {
            byte[] msgRet = null;

            CProjectInvokeMessage call = CProjectInvokeMessage.values()[msgID];

            CVarList msgParems = CVarList.decodeByteArray(params);

            CVarList ret = dispatchJNISynchronousCall(call, msgParems);
            try
            {
                // Encoding has its own catch so that it gets a separate log message; msgRet then
                // stays null and null is returned.
                msgRet = CVarList.encodeByteArray(ret);
            }
            catch(Exception e)
            {
                LOGGER.error(e, "receiveSynchronousCall error -> 参数编码失败：");
            }

            return msgRet;
        }
        catch(Exception e)
        {
            LOGGER.error(e, "JIN invokeMenthod error");
        }
        return null;
    }

    /**
     * Decoding is deferred: the raw bytes go into a Bundle on a pooled Message whose what is the
     * id, and handleMessage decodes them later on the handler's thread. A result of true only
     * means sendMessage was called without throwing, not that the call succeeded. False means
     * InitJniHandler has not run or queuing threw.
     */
    public boolean receiveAsynchronousCall(int msgID, byte[] params)
    {
        LOGGER.debug("onAsynchronousCall->", msgID);
        if(_JNIHandler != null)
        {
            try
            {
                Bundle data = new Bundle();
                data.putByteArray(ANDROID_MESSAGE_PARAMS_KEY, params);

                Message msg = Message.obtain();
                msg.what = msgID;
                msg.setData(data);
                _JNIHandler.sendMessage(msg);
                return true;
            }
            catch(Exception e)
            {
                LOGGER.error(e, "receiveAsynchronousCall error.sendMessage error.");
                return false;
            }
        }
        else
        {
            LOGGER.error("receiveAsynchronousCall error.Is not InitJniHandler");
            return false;
        }
    }

    /**
     * ret starts as an empty list, so cases that return nothing, and ids that reach default, yield
     * an empty list, while cases assigned from a module return that module's list instead. Only
     * NullPointerException is caught, which covers an unregistered module; ret then keeps the
     * value it had before the failing call. Other exceptions propagate to the catch in
     * receiveSynchronousCall.
     */
    private CVarList dispatchJNISynchronousCall(CProjectInvokeMessage msgID, CVarList msgParems)
    {
        LOGGER.debug("Get JNI SynchronousCall success!msgID:" + msgID.name(), "msgParems:{" + msgParems.toString() + "}");

        CVarList ret = new CVarList();

        try
        {
            switch(msgID)
            {
                case PLATFORM_SYNC_CALL_IOS_PAST_STRING:
                {
                    ret = _gameSystem.getPastContent();
                    break;
                }
                case PLATFORM_SYNC_CALL_SET_UPLAOD_TRACELOG_CALLBACK:
                {
                    // Parameter 0 is read as an int; the case returns an empty list.
                    _collect.onUploadTraceLogCallback(msgParems.getInt(0));
                    break;
                }
                case PLATFORM_SYNC_CALL_GET_SDROOT_PATH:
                {
                    // Answered from SDCardScanner instead of a module, so this case works even
                    // when no module is registered.
                    ret.addString(SDCardScanner.getRootSDPath());
                    break;
                }
                case PLATFORM_SYNC_CALL_GET_APP_VER:
                {
                    ret = _gameSystem.invokeRequestAppVersion();
                    break;
                }
                case PLATFORM_SYNC_CALL_GET_WRITABLE_PATH:
                {
                    ret = _gameSystem.invokeRequestAppDataPath();
                    break;
                }
                case PLATFORM_SYNC_CALL_GET_BATTERY_LEVEL:
                {
                    ret = _gameSystem.invokeRequestBattery();
                    break;
                }
                case PLATFORM_SYNC_CALL_ANDROID_CHECK_USER_CENTER:
                {
                    ret = _gameSystem.invokeGameUserCentenrIsEnabled();
                    break;
                }
                case PLATFORM_SYNC_CALL_ANDROID_ENUMPROCESSES:
                {
                    ret = _gameSystem.invokeCheckRunningIllegalApp();
                    break;
                }
                case PLATFORM_SYNC_CALL_UPLOAD_DUMP_LOG_FILE:
                {
                    // Two string parameters, at indexes 0 and 1; the case returns an empty list.
                    _gameSystem.invokeUploadDumpLogFile(msgParems.getString(0), msgParems.getString(1));
                    break;
                }
                case PLATFORM_SYNC_CALL_START_CHECK_MEMORY:
                {
                    _gameSystem.invokeStartMemortCheck();
                    break;
                }
                case PLATFORM_SYNC_CALL_GET_GPU_INFO:
                {
                    ret = _gameSystem.getGPUInfo();
                    break;
                }
                default:
                    break;
            }

        }
        catch(NullPointerException e)
        {
            LOGGER.error(e, "dispatchJNISynchronousCall error.");
        }

        LOGGER.debug("Get JNI SynchronousCall success!msgID:" + msgID.name(), "return:{" + ret.toString() + "}");

        return ret;
    }

    /**
     * Runs on the handler's looper thread. Parameters are read by index and type from the decoded
     * list, so each getter must match what the native side packed; for collect init, for example,
     * index 0 is an int and index 1 a string. Only NullPointerException is caught here; other
     * exceptions reach the catch in handleMessage. Nothing is returned to native code.
     */
    private void dispatchJNIAsynchronousCall(CProjectToAndroid msgID, CVarList msgParems)
    {
        LOGGER.debug("Get JNI AsynchronousCall success!msgID:" + msgID.name(), "msgParems:{" + msgParems.toString() + "}");

        try
        {
            switch(msgID)
            {
                case PLATFORM_PLATFORM_INIT:
                {
                    _plafForm.onPlatFormInit();
                    break;
                }
                case PLATFORM_PLATFORM_COLLECT_INIT:
                {
                    // Eleven values: ints at 0, 4, 5, 6 and 7, and strings at 1 to 3 and 8 to 10.
                    _collect.onCollectInit(msgParems.getInt(0), msgParems.getString(1), msgParems.getString(2), msgParems.getString(3), msgParems.getInt(4), msgParems.getInt(5),
                            msgParems.getInt(6), msgParems.getInt(7), msgParems.getString(8), msgParems.getString(9), msgParems.getString(10));
                    break;
                }
                case PLATFORM_PLATFORM_GAME_COLLECT:
                {
                    // Seven values: an int at 0, a long at 1, strings at 2 to 4, an int at 5 and a
                    // string at 6.
                    _collect.onGameCollect(msgParems.getInt(0), msgParems.getLong(1), msgParems.getString(2), msgParems.getString(3), msgParems.getString(4), msgParems.getInt(5),
                            msgParems.getString(6));
                    break;
                }
                case PLATFORM_PLATFORM_GAME_ROLE_COLLECT:
                {
                    // Ints at 0 and 1, strings at 2 to 6.
                    _collect.onGameRoleCollect(msgParems.getInt(0), msgParems.getInt(1), msgParems.getString(2), msgParems.getString(3), msgParems.getString(4), msgParems.getString(5), msgParems.getString(6));
                    break;
                }
                case PLATFORM_PLATFORM_LOGIN:
                {
                    _plafForm.onLoginPlatForm(msgParems.getString(0), msgParems.getString(1), msgParems.getString(2));
                    break;
                }
                case PLATFORM_PLATFORM_CREATE_ORDER:
                {
                    _plafForm.onCreateOrderWithPlatForm(msgParems.getString(0), msgParems.getString(1), msgParems.getString(2), msgParems.getString(3),msgParems.getString(4));
                    break;
                }
                case PLATFORM_PLATFORM_CREATE_ROLE:
                {
                    _plafForm.onCreateRole(msgParems.getString(0), msgParems.getString(1), msgParems.getString(2), msgParems.getString(3));
                    break;
                }
                case PLATFORM_PLATFORM_SWITCH_ACCOUNT:
                {
                    _plafForm.onSwitchAccount();
                    break;
                }
                case PLATFORM_PLATFORM_LOGOUT:
                {
                    _plafForm.onLogoutPlatForm();
                    break;
                }
                case PLATFORM_PLATFORM_ENTER_USER_CENTER:
                {
                    _plafForm.onEnterPlatFormUserCenter();
                    break;
                }
                case PLATFORM_PLATFORM_INVITE_WITH_FB:
                {
                    _plafForm.onInviteByFB(msgParems.getString(0), msgParems.getString(1));
                    break;
                }
                case PLATFORM_PLATFORM_PRAISE_WITH_FB:
                {
                    _plafForm.onPraiseByFB(msgParems.getString(0));
                    break;
                }
                case PLATFORM_PLATFORM_SHARE_WITH_FB:
                {
                    _plafForm.onShareByFB(msgParems.getString(0), msgParems.getString(1), msgParems.getString(2), msgParems.getString(3));
                    break;
                }
                case PLATFORM_PLATFORM_SHOW_ACHIEVEMENT:
                {
                    _plafForm.onShowAchievement();
                    break;
                }
                case PLATFORM_PLATFORM_PAY_ABROAD:
                {
                    // Seven strings, at indexes 0 to 6.
                    _plafForm.onCreateOrderAbroad(msgParems.getString(0), msgParems.getString(1), msgParems.getString(2), msgParems.getString(3), msgParems.getString(4), msgParems.getString(5), msgParems.getString(6));
                    break;
                }
                case PLATFORM_PLATFORM_SHOW_PAYTYPE_SELECTE_PAGE:
                {
                    _plafForm.onShowPayTypeSelectPage();
                    break;
                }
                case PLATFORM_PLATFORM_EXIT_APP:
                {
                    _gameSystem.onExitApp(msgParems.getInt(0));
                    break;
                }
                case PLATFORM_PLATFORM_HUD_HIDE:
                {
                    _plafForm.onHideFloatMenu();
                    break;
                }
                case PLATFORM_PLATFORM_SHOW_ANTI_ADDICTION:
                {
                    // This case and the next two take the activity from PlatFromDefine, not from
                    // the parameters.
                    _plafForm.onShowAntiAddiction(PlatFromDefine.getmGameActivity(), msgParems.getString(0));
                    break;
                }
                case PLATFORM_PLATFORM_CHECK_ACCOUNT_INFO:
                {
                    // The case breaks as soon as the request is made; the result reaches _plafForm
                    // only when the callback fires, and the callback does not use succ or data.
                    SnailRoleManager.checkAccountInfo(PlatFromDefine.getmGameActivity(), msgParems.getString(0), msgParems.getString(1), msgParems.getString(2), new Callback() {
                        @Override
                        public void onCallback(boolean succ, String nResult, String[] data, String message) {
                            // A failed request has no result, only the error (JSON) in message.
                            _plafForm.onCheckAccountInfo(nResult == null ? message : nResult, message);
                        }
                    });
                    break;
                }
                case PLATFORM_PLATFROM_DEL_ACCOUNT_INFO:
                {
                    // The game id comes from the app's metadata and not from the parameters; it
                    // and the literal "1" are passed ahead of strings 0 to 5.
                    String gameId = PlatFromDefine.getMeta(MetaDefine.SNAIL_GAME_ID);
                    // the value at index 6 is read but not passed on
                    msgParems.getInt(6);
                    SnailRoleManager.saveRole(PlatFromDefine.getmGameActivity(), gameId, "1", msgParems.getString(0), msgParems.getString(1),
                            msgParems.getString(2), msgParems.getString(3), msgParems.getString(4), msgParems.getString(5),
                            new Callback() {
                                @Override
                                public void onCallback(boolean succ, String delStatus, String[] data, String message) {
                                    // When delStatus is null, message takes the place of the
                                    // status, so both arguments then carry message.
                                    _plafForm.onSubmitDelAccount(delStatus == null ? message : delStatus, message);
                                }
                            });
                    break;
                }
                case PLATFORM_PLATFROM_WITH_PLAT_CONSUME_HUAWEI_POINT:
                {
                    _plafForm.onConsumeHuaWeiPoint(msgParems.getString(0));
                    break;
                }
                case PLATFORM_GMA_SET_SCENE_ID:
                {
                    _gameSystem.onGameChangeSceneID(msgParems.getString(0));
                    break;
                }
                case PLATFORM_GMA_REQUEST_UPLOAD_FILE:
                {
                    // A string at 0, an int at 1 and strings at 2 to 4.
                    _gameSystem.onUploadFile(msgParems.getString(0), msgParems.getInt(1), msgParems.getString(2), msgParems.getString(3), msgParems.getString(4));
                    break;
                }
                case PLATFORM_GMA_REQUEST_CHECK_UPDATE:
                {
                    _gameSystem.onCheckAppUpdate(msgParems.getString(0));
                    break;
                }
                case PLATFORM_GMA_SET_BACKLIGHT:
                {
                    // A float at 0.
                    _gameSystem.onSetBrightness(msgParems.getFloat(0));
                    break;
                }
                case PLATFORM_GMA_REQUEST_DEVICE_INFO:
                {
                    _gameSystem.onRequestDeviceInfo();
                    break;
                }
                case PLATFORM_GMA_SHOW_HTML_PANEL:
                {
                    // A string, a double and two floats, at indexes 0 to 3.
                    _gameSystem.onShowHtmlPanel(msgParems.getString(0), msgParems.getDouble(1), msgParems.getFloat(2), msgParems.getFloat(3));
                    break;
                }
                case PLATFORM_GMA_REQUEST_GOOGLE_PUSH:
                {
                    _gameSystem.onGooglePushRequest();
                    break;
                }
                case PLATFORM_GMA_BULLETIN_BOARD:
                {
                    _gameSystem.onGameBulletinBoard(msgParems.getString(0));
                    break;
                }
                case PLATFORM_GMA_CUSTOM_EVENT_COLLECT:
                {
                    // An int at 0 and a string at 1.
                    _collect.onCustomADCollect(msgParems.getInt(0), msgParems.getString(1));
                    break;
                }
                case PLATFORM_GMA_IOS_PAST_STRING:
                {
                    // Written through setPastContent; the synchronous
                    // PLATFORM_SYNC_CALL_IOS_PAST_STRING case reads it back through
                    // getPastContent.
                    _gameSystem.setPastContent(msgParems.getString(0));
                    break;
                }
                case PLATFORM_GMA_GM_CRASH:
                {
                    _gameSystem.onGMCrash();
                    break;
                }
                case PLATFORM_GMA_ON_PASUE_ACTIVITY:
                {
                    // A string, then ints at 1 and 2; the resume case below uses the same layout.
                    _collect.onPauseADCollect(msgParems.getString(0), msgParems.getInt(1), msgParems.getInt(2));
                    break;
                }
                case PLATFORM_GMA_ON_APP_ON_RESUME_ACTIVITY:
                {
                    _collect.onResumeADCollect(msgParems.getString(0), msgParems.getInt(1), msgParems.getInt(2));
                    break;
                }
                default:
                {
                    // pay order request
                    if(msgID == CProjectToAndroid.PLATFORM_PLATFORM_PAY_ORDER)
                    {
                        _plafForm.onPayOrder(msgParems.getString(0), msgParems.getString(1), msgParems.getInt(2), msgParems.getInt(3),
                                msgParems.getString(4), msgParems.getString(5), msgParems.getString(6), msgParems.getString(7),
                                msgParems.getString(8), msgParems.getString(9), msgParems.getString(10), msgParems.getString(11),
                                msgParems.getString(12), msgParems.getString(13), msgParems.getString(14), msgParems.getString(15),
                                msgParems.getString(16), msgParems.getString(17), msgParems.getString(18), msgParems.getString(19));
                    }
                    break;
                }
            }
        }
        catch(NullPointerException e)
        {
            // A null module, for example one not yet registered, fails here; the message is logged
            // and dropped.
            LOGGER.error(e, "dispatchJNIAsynchronousCall error.");
        }
    }
}

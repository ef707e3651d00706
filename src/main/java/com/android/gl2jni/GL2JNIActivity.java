/*
 * Hosts the native game: it sets up platform and channel SDK hooks, requests runtime permissions
 * per channel, copies packaged resources to the game's disk directory, loads native libraries from
 * there, reads config.ini to set up data collection and crash reporting, and builds the GL view
 * with its text field. onCreate fixes the order: resources are copied before libraries load and
 * before config.ini is read from disk. The native side is reached through NxJNIManager, whose
 * handler and modules are registered at the end of onCreate. Lifecycle callbacks forward to the
 * data collector and to the GL view.
 */
package com.android.gl2jni;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sdk.collect.DataActionCollect;
import com.sdk.collect.DataAdCollect;
import com.sdk.define.Consts;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.handle.NxCollectHandler;
import com.sdk.handle.NxGameSystem;
import com.sdk.handle.NxPlatForm;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.NxJNIManager;
import com.sdk.utils.CVarList;
import com.sdk.utils.IniReader;
import com.sdk.utils.MobileDeviceInfo;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.ScreenObserver;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.collect.crash.CrashLog;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.base.AnySDKActivity;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.params.InitCallbackParam;
import com.tortetro.anysdklib.params.PermissionParam;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.soLibraryManager.FileUtils;
import com.soLibraryManager.LibraryManager;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GL2JNIActivity extends AnySDKActivity
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GL2JNIActivity.class);

    /**
     * Created only in InitGL2View near the end of onCreate, so the null checks in the lifecycle
     * callbacks cover calls made before that point.
     */
    private GL2JNIView mView;

    /**
     * Static so native-facing code can reach it; assigned in InitGL2View and read by
     * onGenericMotionEvent with no null check.
     */
    public static EventAxis m_Axis;

    private static final int SNAIL_PERMISSIONS_REQUEST = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private SharedPreferences sp;
    /**
     * Used both for the direct requests in onCreate and requestPermissions and for the rationale
     * check in getSettingContext.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_PHONE_STATE
    };

    private static final String[] HuaWeiPermissions = new String[]{
    };

    /**
     * Base names only; loadSOLibrarys and deleteSOLibrarys both turn each one into lib<name>.so
     * under dll/ in the disk directory.
     */
    private final String[] _soLibs = {
            "fmod"
            , "snail_real_audio_client"
            , "msc"
            , "fm_main"
    };

    private NxJNIManager _jni = NxJNIManager.getInstance();

    /**
     * These path getters read the activity stored in PlatFromDefine, so they only work after
     * onCreate has called setmGameActivity.
     */
    public static String getSysPackagePath()
    {
        return PlatFromDefine.getmGameActivity().getPackageCodePath();
    }

    public static String getPackagePath()
    {
        String str = PlatFromDefine.getmGameActivity().getPackageResourcePath();
        LOGGER.debug("getPackagePath:" + str);
        return str;
    }

    public static String getSetUpPath()
    {
        String str = SDCardScanner.getDiskDir();
        LOGGER.debug("getSetUpPath:" + str);
        return str;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stores the refusal time in milliseconds under the permission name; requestPermissions reads
     * these entries back and casts each value to long, so only long values may be written here.
     */
    private void saveRefusedPermission(String permission) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(permission, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Cold period in hours, passed to the SDK permission request and used by requestPermissions:
     * 1000 * 60 * 60 * 48 = 172,800,000 ms, which still fits in an int.
     */
    private final int coldTime = 48;

    /**
     * True when the permission is granted, because checkSelfPermission returns either granted or
     * denied.
     */
    private boolean isSelfPermissionExist(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onStart() {
        super.onStart();
        LOGGER.debug("onStart");
        DataActionCollect.collectOnStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LOGGER.debug("onRestart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LOGGER.debug("onStop");
        // Tells the data collector first, then pauses the GL view if one exists.
        DataActionCollect.collectOnStop();

        if (mView != null) {
            this.mView.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LOGGER.debug("onPause");
        if (mView != null) {
            this.mView.onPause();
        }
    }

    @Override
    public void onResume() {
        // Logs before super.onResume, unlike the other callbacks, and resumes the GL view only
        // once InitGL2View has created it.
        LOGGER.debug("onResume");
        super.onResume();
        if (mView != null) {
            this.mView.onResume();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Platform setup must run first because getIsLoginByPlatForm and the AnySDK init that
        // depends on it are decided from it, all before super.onCreate.
        PlatFromDefine.Init(this);
        if (PlatFromDefine.getIsLoginByPlatForm()) {
            // When the channel SDK reports an account logout, a success status is packed into a
            // CVarList and sent to the native side as the logout callback.
            AnySDK.init(this, new InitCallback() {
                @Override
                public void onChannelAccountLogout(InitCallbackParam param) {
                    String msg = param.msg();
                    LOGGER.debug("onLogoutFinished", "ret->" + 0, "info->" + msg);
                    // 执行注销操作
                    CVarList list = new CVarList();
                    list.addInt(Consts.SNAIL_LOGOUT_STATUS_SUCCESS);
                    _jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_LOGOUT, list);
                }
            });
        }
        super.onCreate(savedInstanceState);

        // Runtime permissions only exist from Android M on; older versions skip this whole block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String tChannelName = AnySDKUtil.getChannelName();
            Log.i("jyzj", "begin: tChannelName: " + tChannelName);
            if (tChannelName != null) {
                // One channel name asks through the SDK with the 48-hour cold period; four other
                // named channels make no request here; any other name, and a null name, call
                // ActivityCompat directly.
                if (tChannelName.equals("android_mi")) {
                    Log.i("jyzj", "onCreate: requestPermissions");
                    PermissionParam permissionParam = new PermissionParam();
                    permissionParam.permissions(permissions);
                    permissionParam.coldTime(coldTime);
                    permissionParam.requestCode(SNAIL_PERMISSIONS_REQUEST);
                    AnySDK.requestPermissions(permissionParam);
                } else if (
                        !tChannelName.equals("android_huawei") &&
                                !tChannelName.equals("android_oppo") &&
                                !tChannelName.equals("android_ewan") &&
                                !tChannelName.equals("android_vivo")) {
                    ActivityCompat.requestPermissions(this, permissions, SNAIL_PERMISSIONS_REQUEST);
                }
            } else {
                Log.i("jyzj", "tChannelName is  NULL");
                ActivityCompat.requestPermissions(this, permissions, SNAIL_PERMISSIONS_REQUEST);
            }
        }

        // Later steps read the activity back through PlatFromDefine, for example
        // initExceptionCatcher and the static path getters, so it must be stored before them.
        PlatFromDefine.setmGameActivity(this);
        PlatFromDefine.setFirstLaunch(true);
        MobileDeviceInfo.hideNavbar();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A failed copy is only logged, so startup goes on with whatever is already on disk.
        try {
            CopyFilesFromAPK();
        } catch (Exception e) {
            LOGGER.error(e, "资源拷贝失败");
        }
        // Must run after CopyFilesFromAPK, since each library is loaded from the dll folder in the
        // disk directory that the copy fills.
        loadSOLibrarys();

        try{
            // Reads the disk copy of config.ini (false selects a file path), not the packaged
            // asset; an IOException here skips all settings below, including initExceptionCatcher.
            IniReader iniReader = new IniReader(this, SDCardScanner.getDiskDir() + "config.ini", false);

            initDataCollect(PlatFromDefine.getMeta(MetaDefine.SNAIL_GAME_ID),
                    PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID),
                    iniReader.getValue("DataCollect", "url"),
                    iniReader.getValue("DataCollect", "action_url"));

            PlatFromDefine.getLogConfig().setAndroidNativeDumpFile(iniReader.getValue("native_dump", "upload_file_address"));
            PlatFromDefine.getLogConfig().setAndroidNativeDumpServer(iniReader.getValue("native_dump", "exception_address"));
            PlatFromDefine.getLogConfig().setGameLogFile(iniReader.getValue("UpdateErrRep","upload_file"));
            PlatFromDefine.getLogConfig().setGameLogServer(iniReader.getValue("UpdateErrRep","upload_addr"));

            PlatFromDefine.getLogConfig().setGoogleDumpFile(iniReader.getValue("BreakPad", "BreakPadURL"));
            PlatFromDefine.getLogConfig().setGoogleDumpLog(iniReader.getValue("BreakPad", "BreakPadLog"));

            // Only the exact string "true" turns debug on; a missing key or any other value turns
            // it off.
            if("true".equals(iniReader.getValue("Base", "PlatformIsdebug"))){
                PlatFromDefine.setPlatformIsdebug(true);
            }else {
                PlatFromDefine.setPlatformIsdebug(false);
            }

            //苏宝是否打开
            if(iniReader.getValue("Base", "SuBaoSDKIsOpend") != null &&
                    iniReader.getValue("Base", "SuBaoSDKIsOpend").equals("true")){
                // The key is read twice; a null value falls to the else branch and turns the flag
                // off.
                PlatFromDefine.set_suBaoSDKIsOpend(true);
            }else {
                PlatFromDefine.set_suBaoSDKIsOpend(false);
            }

            // Runs last in this block because it reads the game id, channel metadata and the
            // activity that were set earlier.
            initExceptionCatcher();

        }catch (IOException e){
            e.printStackTrace();
        }

        InitGL2View();
        startPush();

        new ScreenObserver(this).requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                // The soft keyboard is hidden on screen-off only when the system version equals
                // LOLLIPOP; other versions do nothing.
                if (MobileDeviceInfo.getSystemVersion() == Build.VERSION_CODES.LOLLIPOP) {
                    //when screen off ,close ime
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
                }
            }
        });

        // The handler is bound to the main looper before the modules are added, so calls routed
        // through NxJNIManager land on the UI thread's looper.
        NxJNIManager.getInstance().InitJniHandler(this.getMainLooper());
        NxJNIManager.getInstance().addJNIModule(new NxCollectHandler());
        NxJNIManager.getInstance().addJNIModule(new NxGameSystem());
        NxJNIManager.getInstance().addJNIModule(new NxPlatForm());
    }

    private void requestPermissions() {
        // Lazily opens this activity's private preferences, which hold one entry per refused
        // permission with its refusal time.
        if (sp == null) {
            sp = getPreferences(MODE_PRIVATE);
        }
        // An empty map means nothing was refused yet, so the else branch asks for every permission
        // at once.
        Map<String, ?> map = sp.getAll();
        int refusedNum = map.size();
        if (refusedNum > 0) {
            int index = 0;
            String[] permissions = new String[refusedNum];
            boolean showDialog = true;
            Set set = map.entrySet();
            Iterator iterator = set.iterator();
            long current = System.currentTimeMillis();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                long refusedTime = (long) entry.getValue();
                // For example, a refusal 50 hours ago is past the 48-hour cold period and is asked
                // again, while one 10 hours ago blocks the whole request.
                if ((current - refusedTime) > (1000 * 60 * 60 * coldTime)) {
                    permissions[index] = key;
                    index++;
                } else {
                    System.out.println(key + " in cold time");
                    showDialog = false;
                }
            }

            // Requests only when no refused permission is still cooling, so in that case every
            // slot of the local array has been filled.
            if (showDialog) {
                ActivityCompat.requestPermissions(this, permissions, SNAIL_PERMISSIONS_REQUEST);
            }
        } else {
            ActivityCompat.requestPermissions(this, permissions, SNAIL_PERMISSIONS_REQUEST);
        }
    }

    /**
     * Returns the lower-cased text after the last dot, e.g. "android.permission.READ_PHONE_STATE"
     * gives "read_phone_state"; with no dot lastIndexOf is -1 and the whole string is used.
     */
    private String getPermissionName(String permission) {
        String name = "";
        if (!TextUtils.isEmpty(permission)) {
            try {
                int index = permission.lastIndexOf(".");
                name = permission.substring(index + 1).toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return name;
    }


    @Override
    public void onDestroy() {
        LOGGER.debug("onDestroy");
        super.onDestroy();
        // Ends the whole process after destruction, so no native state or static field outlives
        // this activity.
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    @Override
    public void onBackPressed() {
        LOGGER.debug("onBackPressed");
        // super is not called, so Back does not close the activity; the native side gets the event
        // and decides what to do.
        NxJNIManager.getInstance().CallCProject(AndroidToCProject.PLATFORM_CALLBACK_GAME_ON_BACKPRESSED, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.debug("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LOGGER.debug("onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MobileDeviceInfo.hideNavbar();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Lets the GL view recompute its layout size for the new configuration.
        this.mView.changeLayoutParamsSize();
    }

    public static void OnStep(float deltaTime) {
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        LOGGER.debug("onGenericMotionEvent");
        // Passes joystick and other generic motion to the axis tracker before the normal dispatch.
        m_Axis.CheckChange(event);
        return super.onGenericMotionEvent(event);
    }

    public static void openScreenKeepOn() {
    }

    public static void closeScreenKeepOn() {
    }

    /**
     * Registers the activity and the ids and urls with the collector, records a launch, and
     * records activation plus an ad event only when activation has not been recorded yet.
     */
    private void initDataCollect(String gameIdValue, String channelIdValue, String urlValue, String urlAction){
        DataActionCollect.setActivity(GL2JNIActivity.this);
        DataActionCollect.dataCollectionInit(gameIdValue,
                channelIdValue,
                urlValue,
                urlAction);

        DataActionCollect.collectLaunch();

        //检测是否激活过
        if(!DataActionCollect.IsCollectActivation()){
            DataActionCollect.collectActivation();
            //激活埋点
            DataAdCollect.AdEvent(2, "");
        }
    }

    private void loadSOLibrarys() {
        int len = _soLibs.length;
        for (int i = 0; i < len; ++i) {
            // Source is dll/lib<name>.so under the disk directory; the library name passed last is
            // the one given to LibraryManager.
            LibraryManager.loadFromSdCard(this, SDCardScanner.getDiskDir() + "dll/lib" + _soLibs[i] + ".so", "lib" + _soLibs[i] + ".so", _soLibs[i]);
        }
    }

    private void deleteSOLibrarys() {
        int len = _soLibs.length;
        for (int i = 0; i < len; ++i) {
            // Removes any lib<name>.so copy in the private directory from getDir("libs"), then the
            // second loop deletes the disk copies under dll/.
            File dir = this.getDir("libs", Context.MODE_PRIVATE);
            File f = new File(dir, "lib" + _soLibs[i] + ".so");
            if (f.exists()) {
                f.delete();
            }
        }
        for (int i = 0; i < len; ++i) {
            String dir = SDCardScanner.getDiskDir() + "dll/lib" + _soLibs[i] + ".so";
            FileUtils.deleteFile(dir);
        }
    }

    // 将res目录下的所有资源文件拷贝到游戏总目录
    private void CopyFilesFromAPK() {
        String destDic = SDCardScanner.getDiskDir();

        // A leftover so.tmp is deleted on every start, before the version check can return early.
        File tmp_soFile = new File(destDic + "so.tmp");
        if (tmp_soFile.exists()) {
            tmp_soFile.delete();
        }

        // Copying only happens when the packaged version.ini differs from the one on disk or the
        // disk one is missing.
        if (!isFristRun()) {
            return;
        }

        try {
            IniReader iniReader = new IniReader(this, "config.ini", true);
            String sizeLimit = iniReader.getValue("ResourceSize", "value");
            String sSDSize = SDCardScanner.getAllMemorySize();
            // A null size leaves 0, so the check below fails whenever the configured limit is
            // above 0.
            long sizeSD = 0;
            if (sSDSize != null) {
                sizeSD = Long.valueOf(sSDSize).longValue();
            }
            // When the reported size is under the ResourceSize value, a dialog that cannot be
            // cancelled is shown whose only button closes the activity, and nothing is copied.
            if (sizeSD < Long.valueOf(sizeLimit)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("SD卡空间不足！")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                finish();
                            }
                        });
                AlertDialog ad = builder.create();
                ad.show();
                return;
            }
        } catch (IOException e1) {
            // A config.ini read failure is only logged and copying goes on without the size check.
            LOGGER.error(e1, "config.ini 访问失败");
        }

        // ResFileList.dat is copied first and then read as one relative path per list entry; each
        // entry is copied to the same relative path under the disk directory.
        FileUtils.assetToFile(this, "ResFileList.dat", destDic + "ResFileList.dat");
        List<String> fileList = FileUtils.readFileToList(destDic + "ResFileList.dat");
        for (String s : fileList) {
            FileUtils.assetToFile(this, s, destDic + s);
        }
    }

    private boolean isFristRun() {
        try {
            IniReader iniReaderSD = new IniReader(this, SDCardScanner.getDiskDir() + "version.ini", false);
            String sdVersion = iniReaderSD.getValue("app", "version");

            IniReader iniReaderApk = new IniReader(this, "version.ini", true);
            String apkVersion = iniReaderApk.getValue("app", "version");

            // Equal version strings mean resources on disk already match this package; any
            // difference counts as a first run.
            if (apkVersion.compareTo(sdVersion) == 0)
                return false;
        } catch (IOException e) {
            // A missing or unreadable version.ini ends up here and is treated as a first run.
            LOGGER.debug("SD卡上找不到文件，代表第一次运行");
        }

        return true;
    }

    private void InitGL2View() {
        // Built on the application context, not the activity; the asset manager is handed to
        // native code right after.
        mView = new GL2JNIView(getApplication());
        GL2JNILib.setasset(getAssets());

        ViewGroup.LayoutParams framelayout_params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
        // The edit text is added before the GL view, so the GL view is the later child and sits
        // above it in the frame.
        FrameLayout framelayout = new FrameLayout(this);
        framelayout.setLayoutParams(framelayout_params);

        // Cocos2dxEditText layout
        ViewGroup.LayoutParams edittext_layout_params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        MyEdit editText = new MyEdit(this);
        editText.setLayoutParams(edittext_layout_params);
        // The edit text and the GL view hold references to each other: this call and SetEditText
        // below.
        editText.setCocos2dxGLSurfaceView(mView);

        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        framelayout.addView(editText);
        mView.SetEditText(editText);

        // ...add to FrameLayout
        framelayout.addView(mView);

        setContentView(framelayout);

        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only logs when the root view is more than 100 pixels taller than the GL view;
                // nothing else reacts.
                if (mView.getRootView().getHeight() - mView.getHeight() > 100) {
                    LOGGER.debug("xxxxxxxxxxxxxx");
                }
            }
        });

        // Event Axis
        m_Axis = new EventAxis();
    }

    private void startPush() {
    }

    private String getSettingContext() {
        String settingContext = "";
        for (String permission : permissions) {
            //权限未授予，且系统不会再弹出申请框时，需要提示用户去设置中心设置权限
            if (!isSelfPermissionExist(this, permission) && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                //哪些权限需要去设置中心中设置，只能手动设置，是根据申请权限的名称确定的
                String key = getPermissionName(permission) + "_settings";//获取对应权限的提示语资源名称，必须是规定的参数规则
                int id = getResources().getIdentifier(key, "string", getPackageName());//获取提示语资源
                String tip = getApplication().getResources().getString(id);//获取提示语资源内容
                // Tips are joined with "、"; the first one gets no separator.
                if (!settingContext.isEmpty()) {
                    settingContext += "、";
                }
                settingContext += tip;
            }
        }
        return settingContext;
    }

    private void initExceptionCatcher() {
        CatcherInfo info = CatcherInfo.getInstance();
        info.setGameId(PlatFromDefine.getMeta(MetaDefine.SNAIL_GAME_ID));
        info.setChannelName(PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME));
        info.setChannelID(PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID));
        info.setGameFilePath(SDCardScanner.getDiskDir() + "trace.log");
        // The crash catcher gets trace.log in the disk directory as the game's log file.
        CrashLog.initExceptionCatcher(PlatFromDefine.getmGameActivity(), info, false);
    }
}

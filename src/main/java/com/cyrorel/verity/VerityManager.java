/*
 * Runs a captcha-style verification dialog and the chain of HTTP requests behind it. A caller
 * builds the manager with access credentials and may set hosts, listeners and custom top and
 * bottom views. It then calls showVerityDialog, which creates a loading dialog and shows a
 * VerityDialog fragment that keeps a reference back to this manager. start runs apiKaptcha on the
 * first host, and the reply either hands a bitmap to the function listener, ends with a result
 * code, or goes on to apiGraphicVerify and getGraphic on the second host to fetch a grid image.
 * The loading dialog, the VerityDialog and the uuid are shared across these asynchronous
 * callbacks, so showVerityDialog must run before start. Final outcomes reach VerityResultListener1
 * as 1 (performVerityResult), 0 (certain server codes) or -1 (refuse).
 */
package com.cyrorel.verity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;
import com.cyrorel.verity.listener.OnVerityFunListener;
import com.cyrorel.verity.listener.VerityResultListener1;
import com.cyrorel.verity.response.JsonGraphicInfoResponse;
import com.cyrorel.verity.response.JsonVerifyResponse;
import com.cyrorel.verity.session.ApiKaptchSession;
import com.cyrorel.verity.session.GraphicSession;
import com.cyrorel.verity.session.GraphicVerifySession;
import com.cyrorel.verity.widget.VerityDialog;

import java.util.UUID;

public class VerityManager {

    //正式环境
    private static final String HOST_NUI_DUN_OFFICIAL = "https://shield.api.vendor.example";
    private static final String HOST_CLOUD_OFFICIAL = "https://cloud.api.vendor.example";

    /**
     * Tag under which createDialog adds the VerityDialog to the Activity's fragment manager.
     */
    String TAG_FRAGMENT = "FullScreenDialog";
    private VerityResultListener1 verityResultListener1;
    private String accessId;
    private String accessType;
    private String accessPwd;
    private String accessKey;
    private String gameId;
    /**
     * Created fresh in each apiKaptcha call and sent with that request. performVerityResult passes
     * it back on success, and it is reset to empty when the request ends with result 0.
     */
    private String uuid;
    private Dialog loadingDialog;                         //等待网络加载的dialog
    private VerityDialog dialog;                          //最后实现验证功能的弹窗
    private OnVerityFunListener onVerityFunListener;      //验证功能监听，主要是业务业面和回调需要，若上层无需监听则忽略

    private String hostNiuDun;                            //默认 大验证 host
    private String hostCloud;                             //默认 图验证 host

    private View verityTopView;                           //业务提供的顶部View
    private View verityBottomView;                        //业务提供的底部View

    public VerityManager(String accessId, String accessType, String accessPwd, String accessKey,String gameId) {
        this.accessId = accessId;
        this.accessType = accessType;
        this.accessPwd = accessPwd;
        this.accessKey = accessKey;
        this.gameId = gameId;

        // Both hosts start at the constants. The request methods read the fields at call time, so
        // a later setHost applies to the next request.
        hostNiuDun = HOST_NUI_DUN_OFFICIAL;
        hostCloud = HOST_CLOUD_OFFICIAL;
    }

    /**
     * 业务监听 用于监听验证各项操作
     * @param onVerityFunListener
     */
    public void setOnVerityFunListener(OnVerityFunListener onVerityFunListener) {
        this.onVerityFunListener = onVerityFunListener;
    }

    /**
     * 配置 host，传入空值的项保持不变
     *
     * @param hostNiuDun 大验证 host
     * @param hostCloud  图验证 host
     */
    public void setHost(String hostNiuDun, String hostCloud) {
        // An empty or null argument keeps the current value, so setHost(null, h) changes only
        // hostCloud.
        if (!TextUtils.isEmpty(hostNiuDun)) {
            this.hostNiuDun = hostNiuDun;
        }
        if (!TextUtils.isEmpty(hostCloud)) {
            this.hostCloud = hostCloud;
        }
    }

    /**
     * 替换验证的 top view 和 bottom view，不调用则用默认的
     * @param verityTopView 业务提供的 top view
     * @param verityBottomView 业务提供的 bottom view
     */
    public void setVerityTopBottomView(View verityTopView,View verityBottomView){
        // Only stored here. initShow hands them to the dialog, so they take effect only if set
        // before showVerityDialog, and null is passed through unchanged.
        this.verityTopView = verityTopView;
        this.verityBottomView = verityBottomView;
    }

    /**
     * 初始化
     */
    private void initShow(Context context) {
        // start later reads this engine context, so it uses the context given to the most recent
        // showVerityDialog.
        MyEngine.getEngine().setContext(context);

        // A new loading dialog on each show. The request callbacks below show and dismiss this
        // instance.
        loadingDialog = DialogUtil.createLoadDialog(context);

        createDialog(context);
        dialog.setTopView(verityTopView);
        dialog.setBottomView(verityBottomView);
    }

    /**
     * fragment 弹窗开始 start interface
     */
    public void showVerityDialog(Context context, VerityResultListener1 verityResultListener1){
        // Stored before initShow so the result path is in place before any request can run.
        this.verityResultListener1 = verityResultListener1;
        initShow(context);
    }

    /**
     * 关闭验证弹窗
     */
    public void verityThrough() {
        // The null check lets this be called before any dialog was shown.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 刷新验证
     */
    public void refreshVerity(){
        if (dialog != null) {
            dialog.refreshVerify();
        }
    }

    /**
     * 创建验证弹窗，弹窗由管理统一管理
     *
     * @param context
     */
    private void createDialog(Context context) {
        // Only one VerityDialog is kept: an earlier one is dismissed before the new one replaces
        // it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new VerityDialog();
        dialog.setVerityManager(this);
        // Not cancelable, so back presses and outside touches do not close the fragment's dialog.
        dialog.setCancelable(false);
        // The cast requires an Activity context; any other Context type throws ClassCastException
        // here.
        dialog.show(((Activity) context).getFragmentManager(), TAG_FRAGMENT);
    }

    /**
     * 开始验证
     */
    public void start() {
        // Relies on initShow having set the engine context and loadingDialog. Without a prior
        // showVerityDialog, loadingDialog is null and apiKaptcha fails at show().
        apiKaptcha(MyEngine.getEngine().getContext());
    }

    /**
     * 拒绝验证
     */
    public void refuse() {
        if (verityResultListener1 != null) {
            // -1 marks a refusal, with an empty uuid and empty data.
            verityResultListener1.onVerityResult(-1, "", "",this);
        }
    }

    /**
     * 成功
     * @param data
     */
    public void performVerityResult(String data) {
        if (verityResultListener1 != null) {
            // 1 marks success and carries the uuid of the latest apiKaptcha request.
            verityResultListener1.onVerityResult(1, uuid, data,this);
        }
    }

    /**
     * Api卡普查请求获得一个Bitmap或JSon
     *
     * @param context
     */
    public void apiKaptcha(Context context) {
        // 创建HttpApp对象
        final HttpApp app = new HttpApp(context);
        app.setDialogUseful(false);
        // The loading dialog stays up until a branch below ends the chain. On the 20119/"dotdot"
        // path, apiGraphicVerify or getGraphic dismisses it later.
        loadingDialog.show();
        uuid = UUID.randomUUID().toString();

        // 创建Session
        ApiKaptchSession session = new ApiKaptchSession(hostNiuDun, uuid, accessId, accessType, accessPwd, accessKey,gameId);
        app.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    HttpSession session = result.getHttpSession();

                    Object okObj = session.getResponseData();

                    // A Bitmap reply finishes this step: the image goes to the function listener
                    // and no result callback fires.
                    if (okObj instanceof Bitmap) {
                        loadingDialog.dismiss();
                        Bitmap bitmap = (Bitmap) okObj;
                        if (onVerityFunListener != null) {
                            onVerityFunListener.onApiKaptChaBitmap(bitmap);
                        }
                    } else {
                        String info = (String) okObj;

                        JsonVerifyResponse response = new JsonVerifyResponse(info);

                        int code = response.getCode();
                        // These four codes end verification with result 0 and an empty uuid.
                        if ((code == 20104) || (code == 20113) || (code == 20114) || (code == 20118)) {
                            loadingDialog.dismiss();
                            // The dialog is dismissed only when it reports that its root view is
                            // not showing. The same check guards the later error branches.
                            if(!dialog.isRootViewShow()){
                                dialog.dismiss();
                            }
                            uuid = "";
                            if (verityResultListener1 != null) {
                                verityResultListener1.onVerityResult(0, "", "",VerityManager.this);
                            }
                        } else if (code == 20119) {
                            // Code 20119 moves on to the grid-image requests only when ct is
                            // "dotdot". Any other ct is reported as an error toast for 20119.
                            String ct = response.getCt();
                            if ("dotdot".equals(ct)) {
                                if (onVerityFunListener != null) {
                                    onVerityFunListener.onApiKaptChaGraphic();
                                }
                                apiGraphicVerify(context);
                            } else {
                                loadingDialog.dismiss();
                                // The int code becomes a string key suffix, e.g. 20206 is looked
                                // up as verity_error_20206.
                                showErrorToast(context,code+"");
                            }
                        } else {
                            loadingDialog.dismiss();
                            showErrorToast(context,code+"");
                        }
                    }
                } else {
                    // A failed request fires the error callback but no result callback.
                    loadingDialog.dismiss();
                    if (onVerityFunListener != null) {
                        onVerityFunListener.onApiKaptChaError();
                    }
                    if(!dialog.isRootViewShow()){
                        dialog.dismiss();
                    }
                }
            }
        });
        app.request(session);
    }

    /**
     * 图验证请求获取一个GraphicInfoResponse对象
     *
     * @param context
     */
    private void apiGraphicVerify(final Context context) {
        // 创建HttpApp对象
        final HttpApp app = new HttpApp(context);
        app.setDialogUseful(false);
        // 创建Session
        GraphicVerifySession session = new GraphicVerifySession(hostCloud, accessId, accessType, accessPwd, accessKey,gameId);
        app.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    // 获得HttpSession对象
                    HttpSession session = result.getHttpSession();
                    String info = (String) session.getResponseData();
                    JsonGraphicInfoResponse response = new JsonGraphicInfoResponse(info);

                    // On success the token, columns and rows go unchanged to getGraphic, which
                    // passes them on with the image to refreshVerityBitmap.
                    if (response.isSuccess()) {
                        String token = response.getToken();
                        int columns = response.getColumns();
                        int rows = response.getRows();

                        getGraphic(context, token, columns, rows);
                    } else {
                        loadingDialog.dismiss();
                        String code = response.getCode();
                        // -90019 shows the frequent-operations text directly. Every other code
                        // goes through showErrorToast's key lookup.
                        if ("-90019".equals(code)) {
                            Toast.makeText(context, R.string.verity_frequent_operations, Toast.LENGTH_SHORT).show();
                        } else {
                            showErrorToast(context,code);
                        }
                        if(!dialog.isRootViewShow()){
                            dialog.dismiss();
                        }
                    }
                } else {
                    loadingDialog.dismiss();
                    if(!dialog.isRootViewShow()){
                        dialog.dismiss();
                    }
                }
            }
        });
        app.request(session);
    }

    /**
     * 获得图
     *
     * @param context
     * @param token
     * @param columns
     * @param rows
     */
    private void getGraphic(final Context context, final String token, final int columns, final int rows) {
        // 创建HttpApp对象
        final HttpApp app = new HttpApp(context);
        app.setDialogUseful(false);
        // 创建Session
        GraphicSession session = new GraphicSession(hostCloud, token, "80", accessId, accessType, accessPwd, accessKey,gameId);
        app.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                // Dismissed first so that every outcome, including a failed request, ends the
                // loading state that began in apiKaptcha.
                loadingDialog.dismiss();
                if (result.isSuccess()) {
                    // 获得HttpSession对象
                    HttpSession session = result.getHttpSession();
                    Object info = session.getResponseData();

                    // A Bitmap is expected here. Any other reply is logged as a String and
                    // reported with the generic failure text.
                    if (info instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) info;
                        if (onVerityFunListener != null) {
                            onVerityFunListener.refreshVerityBitmap(bitmap, columns, rows, token);
                        }
                    } else {
                        LogUtil.i("@CyroRel.Http", "----GraphicSession response = " + (String) info);
                        Toast.makeText(context, R.string.verity_info_error_fail, Toast.LENGTH_SHORT).show();
                        if(!dialog.isRootViewShow()){
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        app.request(session);
    }

    private void showErrorToast(Context context,String code){
        String info ;
        // Two negative codes map to fixed resource names. Every other code builds the name from
        // itself, e.g. "20207" gives verity_error_20207.
        switch (code) {
            case "-90019":
                info = ResUtil.getString("verity_error_90019");
                break;
            case "-90017":
                info = ResUtil.getString("verity_error_90017");
                break;
            default:
                // If looking up the built name throws, the generic failure text is shown instead.
                try {
                    info = ResUtil.getString("verity_error_"+code);
                } catch (Exception e) {
                    info = ResUtil.getString("verity_info_error_fail");
                }

                break;
        }
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    public interface VerityCallback{
        void onVerityCallback(String s);
    }
}

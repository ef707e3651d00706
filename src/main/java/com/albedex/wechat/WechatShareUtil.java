/*
 * Static helpers that share images and links to WeChat. initWatcher must run first, because it
 * stores the context, creates and registers the SDK handle, and sets up ImageUtil with a save path
 * that the share methods rely on. Web images are downloaded through ImageUtil and local images are
 * decoded from disk, and both are sent through sendToWeChater. Links build a webpage message with
 * a drawable thumbnail. Exceptions are caught and logged, so callers get no error signal.
 */
package com.albedex.wechat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.cyrorel.cashier.utils.T;
import com.cyrorel.utils.ResUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 为了实现wechat的分享，初始化开发者的wechatID
 */
public class WechatShareUtil {

    private static IWXAPI iwxapi=null;
    private static Context myContext=null;
    private static final String TAG = "WeChatShareUtil";
    /**
     * Holds the WeChat app id once initWatcher has run; it is empty until then.
     */
    private static String watcherID = "";

    public static void initWatcher(Context context,String appid,String savePath) {
        myContext = context;
        watcherID = appid;
        iwxapi = WXAPIFactory.createWXAPI(context, watcherID, false);
        iwxapi.registerApp(watcherID);

        ImageUtil.initUtil(myContext,savePath);
        Log.d(TAG, "initWatcher end");
    }

    public static void shareWebImage(String image_address,final int flag) {
        try {
            // Before initWatcher runs, iwxapi is null and this call throws, which the catch below
            // only logs.
            if(iwxapi.isWXAppInstalled()){
                ImageUtil.downLoadImage(image_address, new DownLoadImageListener() {
                    @Override
                    public void OnDownLoadImageSuccess(String result) {
                        Bitmap bitmap = BitmapFactory.decodeFile(result);
                        sendToWeChater(bitmap, flag);
                    }

                    @Override
                    public void OnDownLoadImageFailure(String error) {
                        // A failed download is only logged, and the user sees nothing.
                        Log.d(TAG, " shareWebImage OnDownLoadImageFailure error " + error);
                    }
                });
            }else{
                T.shortShow(myContext,ResUtil.getString("wechat_error_uninstall"));
            }
        } catch (Exception e) {
            Log.d(TAG, "shareWebImage Exception " + e.getMessage());
            e.printStackTrace();
        }
        Log.d(TAG, "shareWebImage end");
    }

    public static void shareLocImage(String path, final int flag) {
        try {
            if(iwxapi.isWXAppInstalled()){
                File file = new File(path);
                if (!file.exists()) {
                    // A missing file gets a localized toast, and the method stops before decoding.
                    ImageUtil.showToast(ShareUtil.getDefaulLanguage("图片不存在","Picture  not exist"));
                    return;
                } else {
                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    sendToWeChater(bmp, flag);
                }
            }else{
                T.shortShow(myContext,ResUtil.getString("wechat_error_uninstall"));
            }
        } catch (Exception e) {
            Log.d(TAG, "shareLocImage Exception " + e.getMessage());
            e.printStackTrace();
        }
        Log.d(TAG, "shareLocImage end");
    }
    /**
     * 分享链接
     *
     * @param url 分享的链接
     * @param title 分享消息的标题
     * @param description 分享消息的内容
     * @param logoResources res目录下的logo资源名称 如xx.png文件 传的字符串为"xx"
     * @param flag 分享场景，聊天/分享到朋友圈/添加微信收藏
     */
    public static void shareLink(String url, String title, String description, String logoResources, int flag) {
        try {
            // A null or empty URL gets a toast, and no request is sent.
            if(url!=null&&!"".equals(url)) {
                if (iwxapi.isWXAppInstalled()) {
                    //初始化一个WXWebpageObject对象
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = url;
                
                    //用WXWebpageObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
                    //填写标题，描述
                    wxMediaMessage.title = title;
                    wxMediaMessage.description = description;
                    //通过R获取资源
                    Resources resources = myContext.getResources();
                    // Looks the logo up by name among drawables. An unknown name yields id 0, so
                    // decoding gives no bitmap, the scaling below throws, and the catch logs it.
                    int resourceID = resources.getIdentifier(logoResources, "drawable", myContext.getPackageName());
                    Bitmap thumbBmp = BitmapFactory.decodeResource(myContext.getResources(), resourceID);
                    // The thumbnail is fixed at 100x100 regardless of aspect ratio. The full logo
                    // is recycled right after scaling, and bmpToByteArray recycles the thumbnail
                    // once it is encoded.
                    Bitmap thumb = Bitmap.createScaledBitmap(thumbBmp, 100, 100, true);
                    thumbBmp.recycle();
                    wxMediaMessage.thumbData = Util.bmpToByteArray(thumb, true);
                    //构造一个Req，共有三个属性
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the transaction id, so two
                    // requests made in the same millisecond share one id.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = wxMediaMessage;
                    // flag is passed straight through as the SDK scene (chat, moments or
                    // favourites).
                    req.scene = flag;
                    //调用api接口，发送数据到微信
                    iwxapi.sendReq(req);
                } else {
                    T.shortShow(myContext,"您尚未安装微信，请安装后再试");
                }
            }else {
                ImageUtil.showToast(ShareUtil.getDefaulLanguage("连接地址不正确","Link address is incorrect"));
            }
        }catch (Exception e){
            Log.d(TAG, "shareLink Exception " + e.getMessage());
            e.printStackTrace();
        }
        Log.d(TAG, "shareLink end");
    }


    /**
     * 把图片压缩后发送给wechat
     *
     * @param bmp  要发送的图片
     * @param flag 判断是朋友圈还是好友
     */
    private static boolean sendToWeChater(Bitmap bmp, int flag) {
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail is cut before bmp is recycled, because scaling reads its pixels. The
        // thumbnail itself is recycled inside bmpToByteArray.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag;
        // Returns the SDK's send result, which both callers ignore.
        return iwxapi.sendReq(req);
    }

}

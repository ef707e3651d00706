/*
 * Stand-in for the WeChat app (package com.tencent.mm) under Robolectric. install() puts the
 * package in the package manager as the WeChat SDK checks it before sending: signed with the
 * certificate the SDK expects (read from the SDK), the SDK version in its meta-data, and this
 * activity, which the SDK addresses its requests to. A login request (SendAuth.Req) is answered
 * at once, as a player who agrees: a SendAuth.Resp with a new code of the WeChat API stand-in and
 * the request's state goes back to the app's <package>.wxapi.WXEntryActivity through the SDK's own
 * channel. A share (SendMessageToWX.Req) is printed and answered with nothing, as a player who
 * stays in WeChat.
 */
package com.tencent.mm.plugin.base.stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.lang.reflect.Field;

import standin.WeChatApiRoutes;

import static org.robolectric.Shadows.shadowOf;

public class WXEntryActivity extends Activity {

    /** The latest share, as printed. */
    public static volatile String shared;

    public static void install(Context context) throws ReflectiveOperationException {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        ActivityInfo activity = new ActivityInfo();
        activity.name = WXEntryActivity.class.getName();
        activity.packageName = info.packageName;
        activity.applicationInfo = info.applicationInfo;
        activity.exported = true;
        info.activities = new ActivityInfo[]{activity};
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int command = intent.getIntExtra("_wxapi_command_type", 0);
        if (command == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req req = new SendAuth.Req(intent.getExtras());
            String appId = Uri.parse(intent.getStringExtra(ConstantsAPI.CONTENT)).getQueryParameter("appid");
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.transaction = req.transaction;
            resp.code = WeChatApiRoutes.issueCode(appId);
            resp.state = req.state;
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = intent.getStringExtra(ConstantsAPI.APP_PACKAGE);
            args.content = "weixin://sendresp?appid=" + appId;
            args.bundle = new Bundle();
            resp.toBundle(args.bundle);
            args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
            MMessageActV2.send(this, args);
            finish();
        } else if (command == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Req req = new SendMessageToWX.Req(intent.getExtras());
            WXMediaMessage message = req.message;
            shared = "wechat share: scene " + req.scene + ", title " + message.title + ", description " + message.description
                    + (message.mediaObject instanceof WXWebpageObject ? ", link " + ((WXWebpageObject) message.mediaObject).webpageUrl
                    : message.mediaObject instanceof WXImageObject ? ", image of " + ((WXImageObject) message.mediaObject).imageData.length + " bytes" : "");
            System.out.println(shared);
        }
    }
}

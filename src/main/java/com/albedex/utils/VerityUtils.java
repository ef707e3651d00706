/*
 * Shows a verification dialog built from the cached import params and host settings, and passes
 * its outcome on to the caller's listener. The manager gets its credentials, its top and bottom
 * views and its hosts before showVerityDialog runs. On a success code, verityThrough is called
 * before the caller hears the result.
 */
package com.albedex.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyrorel.utils.ResUtil;
import com.cyrorel.verity.VerityManager;
import com.cyrorel.verity.listener.VerityResultListener1;
import com.albedex.data.DataCache;
import com.albedex.data.ImportParams;

public class VerityUtils {
    public static void verityNormal(Context context, final VerityResultListener1 resultListener){
        ImportParams params = DataCache.getInstance().importParams;
        final VerityManager verityManager = new VerityManager(params.accessId, params.accessType, params.accessPasswd, params.seed, params.gameId);
        View topView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId("snail_verity_top"), null);
        View bottomView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId("snail_verity_bottom"), null);
       verityManager.setVerityTopBottomView(topView, bottomView);
       verityManager.setHost(DataCache.getInstance().hostParams.hostSMS, DataCache.getInstance().hostParams.hostSafe);
       // Inside the callback, verityManager is the instance the dialog passes back, and it shadows
       // the outer local of the same name. The caller's listener may be null, in which case only
       // the success step runs.
       verityManager.showVerityDialog(context, new VerityResultListener1() {
           @Override
           public void onVerityResult(int resultCode, String checkUUID, String checkCode, VerityManager verityManager) {
               // 0 means verification succeeded
               if(resultCode == 0){
                    verityManager.verityThrough();
               }
               if(resultListener != null){
                   resultListener.onVerityResult(resultCode, checkUUID, checkCode, verityManager);
               }
           }
       });
    }
}

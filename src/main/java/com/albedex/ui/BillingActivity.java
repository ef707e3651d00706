/*
 * Hosts dialog pages in one activity and applies the locale cached in the cashier DataCache to the
 * app resources before creation, on resume and on configuration change. startPage launches it from
 * the engine's current activity and passes the page class name and an optional argument Bundle as
 * extras. Creation and destruction are reported to EventCollectionManager around the super calls.
 */
package com.albedex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.MyEngine;
import com.cyrorel.verity.utils.EventCollectionManager;

public class BillingActivity extends DialogPageActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        refreshLocal(this) ;
        EventCollectionManager.getInstance().createActivity(this);
        // If super.onCreate throws, the error text is shown in a toast and the activity finishes
        // instead of crashing.
        try {
	        //可能会有RuntimeException
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            //若遇到无法启动做特殊处理
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        refreshLocal(this) ;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCollectionManager.getInstance().destroyActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The locale is set again before the super call, so resources carry the cached locale when
        // the change is handled.
        refreshLocal(this) ;
        super.onConfigurationChanged(newConfig);
    }

    public static void startPage(Class<?> clazz) {
        startPage(clazz, null);
    }

    public static void startPage(Class<?> clazz, Bundle args) {
        // Needs a current activity from MyEngine. The one-argument form passes a null args Bundle
        // under "args".
        Activity mContext = MyEngine.getEngine().getActivity();
        Intent intent = new Intent(mContext, BillingActivity.class);
        intent.putExtra("class", clazz.getName());
        intent.putExtra("args", args);
        mContext.startActivity(intent);
    }

    public void refreshLocal(Context context){
        // With no cached locale the resources keep their current locale. Otherwise the
        // configuration object is changed in place and pushed back through updateConfiguration.
        if(DataCache.getInstance().locale != null){
            Resources resources = context.getResources(); // 获得res资源对象
            Configuration config = resources.getConfiguration(); // 获得设置对象
            DisplayMetrics dm = resources.getDisplayMetrics(); // 获得屏幕参数
            config.locale = DataCache.getInstance().locale;
            resources.updateConfiguration(config, dm);
        }
    }
}

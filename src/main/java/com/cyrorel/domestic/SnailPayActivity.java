/*
 * Hosts SnailPay pages in a single dialog-style activity. startPage launches it from the engine's
 * current activity, with the page class name and optional arguments as the "class" and "args"
 * extras. The activity applies the cached locale to its resources on create, resume and
 * configuration change, and follows the cached orientation. It is registered with
 * EventCollectionManager from creation until it is destroyed.
 */
package com.cyrorel.domestic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.MyEngine;
import com.cyrorel.verity.utils.EventCollectionManager;
import com.albedex.data.DataCache;

public class SnailPayActivity extends DialogPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        EventCollectionManager.getInstance().createActivity(this);
        // 当安卓系统版本不为 26 时 设置
        if (Build.VERSION.SDK_INT != 26) {
            // Orientation is requested only when the current one differs from the value cached in
            // SnailPayDataCache.
            if (this.getResources().getConfiguration().orientation != SnailPayDataCache.getInstance().sOrientation) {
                this.setRequestedOrientation(SnailPayDataCache.getInstance().sOrientation);
            }
        }
        // Applied before super.onCreate so resources loaded during creation use the cached locale.
        refreshLocal(this);
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        refreshLocal(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCollectionManager.getInstance().destroyActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        refreshLocal(this);
        super.onConfigurationChanged(newConfig);
    }

    public static void startPage(Class<?> pageClass) {
        startPage(pageClass, null);
    }

    public static void startPage(Class<?> pageClass, Bundle args) {
        // Needs the engine to hold a current activity; the new page is started on top of it.
        Activity activity = MyEngine.getEngine().getActivity();
        Intent intent = new Intent(activity, SnailPayActivity.class);
        intent.putExtra("class", pageClass.getName());
        intent.putExtra("args", args);
        activity.startActivity(intent);
    }

    public static void refreshLocal(Context context) {
        // With no cached locale, the resources keep their current configuration.
        if (DataCache.getInstance().locale != null) {
            Resources currentResources = context.getResources();
            Configuration configuration = currentResources.getConfiguration();
            DisplayMetrics displayMetrics = currentResources.getDisplayMetrics();
            //设置应用locale
            configuration.locale = DataCache.getInstance().locale;
            //设置locale。
            currentResources.updateConfiguration(configuration, displayMetrics);
        }

    }
}

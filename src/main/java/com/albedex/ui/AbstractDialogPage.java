/*
 * Base dialog page that creates a loading dialog when created and registers itself with
 * EventCollectionManager. On destroy it dismisses that dialog and unregisters. Subclasses reach
 * the dialog through the protected loadDialog field, which is null until onCreate runs.
 * getLayoutParams sizes the window to a 16:9 shape bounded by 80% of the screen.
 */
package com.albedex.ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.cyrorel.os.DialogPage;
import com.cyrorel.verity.utils.EventCollectionManager;
import com.albedex.utils.DialogManage;

public class AbstractDialogPage extends DialogPage {
    protected Dialog loadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDialog = DialogManage.getInstance().loadDialog(getActivity());
        EventCollectionManager.getInstance().addCustomInfo(getActivity(),this);
    }

    @Override
    public void onDestroy() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        super.onDestroy();
        EventCollectionManager.getInstance().removeCustomInfo(getActivity(),this);
    }

    // 按屏幕方向取屏幕的80%，计算16:9的窗口尺寸
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Portrait 1080x1920: height 1920*0.8=1536 and width 1536*9/16=864. Landscape 1920x1080:
        // width 1536 and height 864. Any other orientation keeps WRAP_CONTENT for both sides.
        int orientation = getContext().getResources().getConfiguration().orientation;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        double width = dm.widthPixels * 0.8;
        double height = dm.heightPixels * 0.8;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                layoutParams.width = (int) (height * 9 / 16);
                layoutParams.height = (int) (height);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                layoutParams.width = (int) (width);
                layoutParams.height = (int) (width * 9 / 16);
                break;
        }
        return layoutParams;
    }
}

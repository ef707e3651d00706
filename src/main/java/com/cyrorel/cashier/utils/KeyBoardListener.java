/*
 * On every global layout, sets the activity's first content view to the visible window height, so
 * a full-screen page shrinks when the soft keyboard shows. init must run after the content view is
 * set, and each getInstance call gives a new listener that is never removed.
 */
package com.cyrorel.cashier.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 全屏时软键盘弹出不会缩小页面：按可见区域调整内容高度，使输入框不被遮住
 */
public class KeyBoardListener {

    private final Activity activity;
    private View content;
    private int usableHeightPrevious;

    private KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    public static KeyBoardListener getInstance(Activity activity) {
        return new KeyBoardListener(activity);
    }

    public void init() {
        FrameLayout root = (FrameLayout) activity.findViewById(android.R.id.content);
        content = root.getChildAt(0);
        // If there is no content view yet, nothing is installed.
        if (content == null) {
            return;
        }
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect rect = new Rect();
        content.getWindowVisibleDisplayFrame(rect);
        int usableHeight = rect.bottom - rect.top;
        // usableHeightPrevious starts at 0, so the first layout always applies. For example, 1920
        // visible, then a keyboard leaving 1100, sets the height to 1100.
        if (usableHeight != usableHeightPrevious && usableHeight > 0) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            params.height = usableHeight;
            content.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}

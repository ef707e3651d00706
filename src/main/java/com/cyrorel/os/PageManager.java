/*
 * Holds the ordered pages of one host activity, with the last page on top, and drives their
 * lifecycle. forward() creates and pushes a page, pausing or destroying the page below it. show()
 * puts the top page's view and window size on the activity. backward() pops a page and shows the
 * one below, or finishes the activity when none is left. The resumed flag follows the host's
 * onResume and onPause, so pages get resume and pause calls only while the host is in the
 * foreground.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of pages of one {@link DialogPageActivity}; the top page is the one shown.
 */
public class PageManager {

    private final Activity activity;
    /**
     * Index 0 is the oldest page, and the last element is top().
     */
    private final List<DialogPage> stack = new ArrayList<>();
    /**
     * True between the host's onResume and onPause calls.
     */
    private boolean resumed;

    PageManager(Activity activity) {
        this.activity = activity;
    }

    public void forward(Class<? extends DialogPage> pageClass) {
        forward(pageClass, null, true);
    }

    public void forward(Class<? extends DialogPage> pageClass, Bundle args) {
        forward(pageClass, args, true);
    }

    public void forward(Class<? extends DialogPage> pageClass, boolean keepCurrent) {
        forward(pageClass, null, keepCurrent);
    }

    /**
     * Opens a page on top; with keepCurrent false the current page leaves the stack. When this
     * activity is finishing, the page opens in a new SDK activity instead.
     */
    public void forward(Class<? extends DialogPage> pageClass, Bundle args, boolean keepCurrent) {
        // A finishing activity cannot show new content, so the page class and args are sent in an
        // intent to a new host. The host is this activity's own class when no SDK activity class
        // was set. keepCurrent has no effect on this path.
        if (activity.isFinishing()) {
            Class<?> host = MyEngine.getEngine().getSDKActivityClass();
            Intent intent = new Intent(activity, host != null ? host : activity.getClass());
            intent.putExtra(DialogPageActivity.EXTRA_CLASS, pageClass.getName());
            intent.putExtra(DialogPageActivity.EXTRA_ARGS, args);
            activity.startActivity(intent);
            return;
        }
        DialogPage page;
        try {
            // This needs an accessible no-argument constructor. Any reflective failure becomes
            // IllegalArgumentException before the stack is changed.
            page = pageClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create page " + pageClass.getName(), e);
        }
        page.attach(activity, this, args);
        DialogPage current = top();
        if (current != null) {
            // Only a page that was resumed is paused, so onPause never arrives without a matching
            // onResume.
            if (resumed) {
                current.onPause();
            }
            if (!keepCurrent) {
                stack.remove(current);
                current.onDestroy();
            }
        }
        // The page is pushed before onCreate, so a forward or backward called from its onCreate
        // sees it as the top page.
        stack.add(page);
        page.onCreate(null);
        // The new page may already have moved on from its own onCreate.
        if (top() == page) {
            show(page);
        }
    }

    /** Closes the current page; closing the last one finishes the activity. */
    public void backward() {
        DialogPage page = top();
        if (page != null) {
            stack.remove(page);
            // A page popped while the host is paused already received onPause from onPause().
            if (resumed) {
                page.onPause();
            }
            page.onDestroy();
        }
        DialogPage previous = top();
        if (previous == null) {
            activity.finish();
        } else {
            show(previous);
        }
    }

    /** Closes the current page and opens the previous one again, its args joined by the result. */
    public void backward(Bundle result) {
        // Example: with stack [A, B] and result {x}, A's args are copied and x is merged in. A is
        // removed and destroyed, then forward(A.class, args, false) destroys B and pushes a new A.
        // With fewer than two pages or a null result, this falls back to plain backward().
        DialogPage previous = stack.size() < 2 ? null : stack.get(stack.size() - 2);
        if (previous == null || result == null) {
            backward();
            return;
        }
        // Copying leaves the old page's bundle unchanged; keys in result overwrite equal keys in
        // the copy.
        Bundle args = previous.getPageArgs() == null ? new Bundle() : new Bundle(previous.getPageArgs());
        args.putAll(result);
        stack.remove(previous);
        previous.onDestroy();
        forward(previous.getClass(), args, false);
    }

    /** Closes every page below the current one. */
    public void clearAllPageStack() {
        // On an empty stack the count is -1, so the loop does nothing.
        clearPageStack(stack.size() - 1);
    }

    /** Closes the count pages right below the current one. */
    public void clearPageStack(int count) {
        // Each pass removes the element just below the top, and the loop stops once only the top
        // page is left, so a count larger than the stack does no harm.
        for (int i = 0; i < count && stack.size() > 1; i++) {
            stack.remove(stack.size() - 2).onDestroy();
        }
    }

    DialogPage top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    void onResume() {
        resumed = true;
        if (top() != null) {
            top().onResume();
        }
    }

    void onPause() {
        resumed = false;
        if (top() != null) {
            top().onPause();
        }
    }

    void onDestroy() {
        while (!stack.isEmpty()) {
            // Pages are popped from the top down, and each gets only onDestroy.
            stack.remove(stack.size() - 1).onDestroy();
        }
    }

    private void show(DialogPage page) {
        View view = page.getView();
        // An empty FrameLayout is used when the page built no view.
        activity.setContentView(view != null ? view : new FrameLayout(activity));
        ViewGroup.LayoutParams params = page.getLayoutParams();
        // The window takes the page's width and height, which are WRAP_CONTENT unless the page
        // overrides getLayoutParams.
        activity.getWindow().setLayout(params.width, params.height);
        if (resumed) {
            page.onResume();
        }
    }
}

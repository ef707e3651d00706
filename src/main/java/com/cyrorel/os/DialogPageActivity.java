/*
 * An activity that hosts a PageManager stack and keeps MyEngine's current activity set to itself
 * while it lives. onCreate stores the previous engine activity, takes the slot, resolves the page
 * class from the intent and opens that page. onResume takes the slot again, and onDestroy gives it
 * back only if no other activity has claimed it since. Back presses, activity results and
 * permission results go to the top page.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * Hosts dialog pages: opens the page whose class name is in the extra "class", with the Bundle
 * extra "args" as its args, and hands back-press, activity results and permission results to
 * the current page. While it lives it is the engine's current activity.
 */
public class DialogPageActivity extends Activity {

    static final String EXTRA_CLASS = "class";
    static final String EXTRA_ARGS = "args";

    private PageManager pageManager;
    private Activity previousActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any content is set, and content is first set inside
        // pageManager.forward below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        previousActivity = MyEngine.getEngine().getActivity();
        MyEngine.getEngine().setActivity(this);
        pageManager = new PageManager(this);
        Class<? extends DialogPage> pageClass;
        // A missing extra, an unknown class, or a class that is not a DialogPage all end here.
        // Each is rethrown as IllegalArgumentException, so the activity fails inside onCreate.
        try {
            pageClass = Class.forName(getIntent().getStringExtra(EXTRA_CLASS)).asSubclass(DialogPage.class);
        } catch (Exception e) {
            throw new IllegalArgumentException("no page in extra \"class\"", e);
        }
        pageManager.forward(pageClass, getIntent().getBundleExtra(EXTRA_ARGS));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyEngine.getEngine().setActivity(this);
        pageManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pageManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onCreate having stopped before the manager was built.
        if (pageManager != null) {
            pageManager.onDestroy();
        }
        // A host opened later may already own the slot, so the earlier activity is restored only
        // while this one still holds it.
        if (MyEngine.getEngine().getActivity() == this) {
            MyEngine.getEngine().setActivity(previousActivity);
        }
    }

    @Override
    public void onBackPressed() {
        // While a page is open, that page decides what back does. Its default calls backward(),
        // which finishes the activity once the last page closes.
        DialogPage page = pageManager.top();
        if (page != null) {
            page.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DialogPage page = pageManager.top();
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogPage page = pageManager.top();
        if (page != null) {
            page.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

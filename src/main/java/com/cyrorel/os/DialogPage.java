/*
 * Base class for one page on a PageManager stack inside a host activity. The manager creates the
 * page by reflection, calls attach() to hand it the activity, the manager and the args, and then
 * calls onCreate(), which builds the view that the manager shows. The default hooks do nothing, so
 * a subclass overrides only the ones it needs.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One screen shown inside a {@link DialogPageActivity}. Its content is the layout of
 * {@link #createLayoutId()}, or {@link #onCreateView()} when that gives 0; its window size comes
 * from {@link #getLayoutParams()}. Subclasses need a public no-argument constructor.
 */
public class DialogPage {

    private Activity activity;
    private PageManager pageManager;
    private Bundle pageArgs;
    private View view;

    /**
     * PageManager calls this before onCreate. Until then getContext, getActivity and
     * getPageManager return null, and onCreate could not inflate a layout.
     */
    void attach(Activity activity, PageManager pageManager, Bundle pageArgs) {
        this.activity = activity;
        this.pageManager = pageManager;
        this.pageArgs = pageArgs;
    }

    View getView() {
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
        int layoutId = createLayoutId();
        // A non-zero layout id wins, so onCreateView runs only when createLayoutId returns 0. If
        // the view ends up null, PageManager shows an empty FrameLayout in its place.
        view = layoutId != 0 ? LayoutInflater.from(activity).inflate(layoutId, null) : onCreateView();
    }

    public int createLayoutId() {
        return 0;
    }

    public View onCreateView() {
        return null;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Goes back one page. */
    public void onBackPressed() {
        pageManager.backward();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public View findViewById(int id) {
        // Returns null instead of throwing when it is called before onCreate or when the page
        // built no view.
        return view == null ? null : view.findViewById(id);
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The bundle this page was opened with, or null. */
    public Bundle getPageArgs() {
        return pageArgs;
    }

    public PageManager getPageManager() {
        return pageManager;
    }
}

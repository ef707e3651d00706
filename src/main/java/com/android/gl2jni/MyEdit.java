/*
 * Passes text edits in the field to the engine as deletions and insertions. On the IME's Done
 * action it hides the keyboard and gives focus back to the GL view set through
 * setCocos2dxGLSurfaceView.
 */
package com.android.gl2jni;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Hidden text field that brings the IME's typing to the engine (as in Cocos2dxEditText). */
public class MyEdit extends EditText {
    private GL2JNIView mView;

    public MyEdit(Context context) {
        super(context);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change replaces before characters with count new ones; for example, a
                // keyboard turning "helo" into "hello" at start 0 sends 4 backspaces, then inserts
                // "hello".
                if (before > 0) {
                    GL2JNILib.backspaceex(before);
                }
                if (count > 0) {
                    GL2JNILib.inserttext(s.subSequence(start, start + count).toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setOnEditorActionListener((v, actionId, event) -> {
            // With no view set, Done is left entirely to the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE && mView != null) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getWindowToken(), 0);
                mView.requestFocus();
            }
            // Returning false also leaves the action to the default handling.
            return false;
        });
    }

    public void setCocos2dxGLSurfaceView(GL2JNIView view) {
        mView = view;
    }
}

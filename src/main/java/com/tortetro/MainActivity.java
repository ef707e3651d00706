/*
 * Entry activity that inherits all of its behavior from GL2JNIActivity and adds nothing.
 */
package com.tortetro;

import android.os.Bundle;

import com.android.gl2jni.GL2JNIActivity;

public class MainActivity extends GL2JNIActivity {
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }
}

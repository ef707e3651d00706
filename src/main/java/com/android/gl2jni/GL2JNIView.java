/*
 * Drives the native engine from a GLSurfaceView. The renderer starts the engine once the surface
 * has a size, passes on every size change and runs one engine step per frame. Touch, key and
 * lifecycle events are copied on the UI thread and handed over with queueEvent, so every GL2JNILib
 * call runs on the GL thread.
 */
package com.android.gl2jni;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SDCardScanner;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's OpenGL ES 2 surface: the engine draws a frame per step and gets touches and keys
 * on the GL thread.
 */
public class GL2JNIView extends GLSurfaceView {
    private MyEdit mEdit;
    private boolean mEngineStarted;

    public GL2JNIView(Context context) {
        super(context);
        // This must be set before setRenderer, which starts the GL thread.
        setEGLContextClientVersion(2);
        setFocusableInTouchMode(true);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // This runs on the GL thread each time a surface is created, so the GPU name is
                // sent again after the context is rebuilt.
                PlatFromDefine.set_deviceGPU(gl.glGetString(GL10.GL_RENDERER));
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // onSurfaceChanged runs again on every resize or surface rebuild; the flag limits
                // init, and the recorded width, to the first call.
                if (!mEngineStarted) {
                    mEngineStarted = true;
                    PlatFromDefine.setInitWidth(width);
                    GL2JNILib.init(width, height, System.currentTimeMillis(), SDCardScanner.getDiskDir() + "ResFileList.dat");
                }
                // The resolution is sent on every call, including the first one right after init.
                GL2JNILib.resolution(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GL2JNILib.step();
            }
        });
    }

    public void SetEditText(MyEdit edit) {
        mEdit = edit;
    }

    /** The game went to the background: its music stops until onResume. */
    public void onStop() {
        // Only the engine's music is switched off here; the GL thread is not paused.
        queueEvent(() -> GL2JNILib.startandopenmusic(0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume restarts the GL thread that runs the queued music call.
        queueEvent(() -> GL2JNILib.startandopenmusic(1));
    }

    /** Fills the parent again after a configuration change; the engine gets the new size. */
    public void changeLayoutParamsSize() {
        // The new params are FrameLayout ones, so this expects a FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final int index = event.getActionIndex();
        final int count = event.getPointerCount();
        // Pointer data are copied now because the MotionEvent may be reused once onTouchEvent
        // returns, before the GL thread runs the queued event.
        final int[] ids = new int[count];
        final float[] xs = new float[count];
        final float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }
        if (mEdit != null && action == MotionEvent.ACTION_DOWN) {
            // Taking focus back from the hidden text field makes key events come to this view
            // again.
            requestFocus();
        }
        queueEvent(() -> {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Down and pointer-down report only the pointer at the action index; for
                    // example, a second finger landing gives index 1 and touchbegin for ids[1].
                    GL2JNILib.touchbegin(ids[index], xs[index], ys[index]);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move event can carry several pointers, so each one is sent.
                    for (int i = 0; i < count; i++) {
                        GL2JNILib.touchmove(ids[i], xs[i], ys[i]);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cancel ends the pointer at the action index, the same as an up.
                    GL2JNILib.touchend(ids[index], xs[index], ys[index]);
                    break;
                default:
                    break;
            }
        });
        // Every touch is consumed, so no view underneath receives it.
        return true;
    }

    /** The back key is left to the activity, which tells the engine. */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to the default handling so the activity can react; all other keys are
            // consumed and queued for the engine.
            return super.onKeyDown(keyCode, event);
        }
        final int action = event.getAction();
        queueEvent(() -> GL2JNILib.keydown(action, keyCode));
        return true;
    }

    @Override
    public boolean onKeyUp(final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        final int action = event.getAction();
        queueEvent(() -> GL2JNILib.keyup(action, keyCode));
        return true;
    }
}

/*
 * Tracks the last value of eight stick, hat and trigger axes for each device and forwards every
 * changed axis to GL2JNILib.axis.
 */
package com.android.gl2jni;

import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

/** Gamepad and joystick sticks: the engine gets each axis whose value changed. */
public class EventAxis {
    private static final int[] AXES = {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z,
            MotionEvent.AXIS_RZ, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y,
            MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER};
    private final Map<Long, Float> last = new HashMap<>();

    /** True when some axis changed. */
    public boolean CheckChange(MotionEvent event) {
        // Events from other sources are neither recorded nor sent.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0) {
            return false;
        }
        boolean changed = false;
        int device = event.getDeviceId();
        for (int axis : AXES) {
            float value = event.getAxisValue(axis);
            // The key puts the device id in the high 32 bits and the axis in the low ones, so
            // AXIS_Y on device 5 and on device 1 are stored apart.
            Float before = last.put(((long) device << 32) | axis, value);
            // On an axis's first event only a non-zero value is sent, so a stick at rest sends
            // nothing.
            if (before == null ? value != 0f : before != value) {
                GL2JNILib.axis(device, axis, value);
                changed = true;
            }
        }
        return changed;
    }
}

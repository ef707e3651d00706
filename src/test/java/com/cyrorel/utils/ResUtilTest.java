/*
 * Gives MyEngine the application context and then checks how ResUtil resolves resource names. A
 * full id name resolves to its R.id value. An unprefixed id name and an unknown string name both
 * throw Resources.NotFoundException instead of returning a default value.
 */
package com.cyrorel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.res.Resources;

import com.cyrorel.os.MyEngine;
import com.mivatia.snailinternalsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResUtilTest {

    @Test
    public void looksNamesUpAsGivenAndThrowsOnUnknownOnes() {
        MyEngine.getEngine().setContext(RuntimeEnvironment.getApplication());
        assertEquals(R.id.cyrorel_active_button, ResUtil.getViewId("cyrorel_active_button"));
        // Callers fall back on their defaults when the lookup throws.
        assertThrows(Resources.NotFoundException.class, () -> ResUtil.getViewId("active_button"));
        assertThrows(Resources.NotFoundException.class, () -> ResUtil.getString("no_such_string"));
    }
}

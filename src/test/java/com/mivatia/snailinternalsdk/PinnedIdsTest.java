/*
 * Checks under Robolectric that looking up three view ids by name in the running app's resources
 * gives the same numbers as the constants compiled into the R classes, so code that finds views by
 * name and code that uses R constants agree.
 */
package com.mivatia.snailinternalsdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {

    @Test
    public void namesResolveToTheNumbersOfTheGivenRClasses() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        assertEquals(R.id.cyrorel_active_button, res.getIdentifier("cyrorel_active_button", "id", pkg));
        assertEquals(R.id.cyrorel_fangchenmi_ok, res.getIdentifier("cyrorel_fangchenmi_ok", "id", pkg));
        // This constant lives in another package's R class but is looked up under the app's own
        // package name, so the test holds only when both name the same entry of the app's resource
        // table.
        assertEquals(com.cyrorel.verity.R.id.gv_graphic_verify, res.getIdentifier("gv_graphic_verify", "id", pkg));
    }
}

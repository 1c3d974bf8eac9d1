/*
 * Checks under Robolectric that ActivityUtils.findActivity unwraps two nested ContextWrappers down
 * to the activity. It also checks that the lookup returns null both for the application context
 * and for null input.
 */
package com.github.dalrorel;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

    @Test
    public void findsTheActivityBehindWrappersOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertSame(activity, ActivityUtils.findActivity(new ContextWrapper(new ContextWrapper(activity))));
        // The application context is not an Activity, so the lookup is expected to come back empty
        // rather than throw.
        assertNull(ActivityUtils.findActivity(RuntimeEnvironment.getApplication()));
        assertNull(ActivityUtils.findActivity(null));
    }
}

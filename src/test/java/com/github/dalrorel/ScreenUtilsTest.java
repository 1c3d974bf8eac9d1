/*
 * Checks which size ScreenUtils reports for each kind of context. For an activity, or a
 * ContextWrapper around one, it must be the display's real size from the window manager; for the
 * application context, it must be the width and height in its resource DisplayMetrics. Null
 * arguments must raise IllegalStateException with a message naming the parameter kind.
 */
package com.github.dalrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilsTest {

    @Test
    public void activityAndWrappedContextGiveTheRealDisplaySize() {
        // setup() drives the activity to visible, so its window manager and default display are
        // available.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Point real = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        assertEquals(real.x, ScreenUtils.getScreenWidth(activity));
        assertEquals(real.y, ScreenUtils.getScreenHeight(activity));
        // A wrapper around the activity must give the same real size, not the application's
        // metrics.
        Context wrapped = new ContextWrapper(activity);
        assertEquals(real.x, ScreenUtils.getScreenWidth(wrapped));
        assertEquals(real.y, ScreenUtils.getScreenHeight(wrapped));
    }

    @Test
    public void applicationContextGivesItsDisplayMetrics() {
        Application app = RuntimeEnvironment.getApplication();
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, ScreenUtils.getScreenWidth(app));
        assertEquals(metrics.heightPixels, ScreenUtils.getScreenHeight(app));
    }

    @Test
    public void nullArgumentsThrowWithTheMethodsMessage() {
        try {
            // The cast selects the Activity overload, whose message differs from the Context
            // overload checked below.
            ScreenUtils.getScreenWidth((Activity) null);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("activity must not null", e.getMessage());
        }
        try {
            ScreenUtils.getScreenHeight((Context) null);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("context must not null", e.getMessage());
        }
    }
}

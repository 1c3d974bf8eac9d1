/*
 * Checks AppStateUtils' activity-lifecycle tracking on the Robolectric application. After
 * register, a keyed listener receives (intoFront, hot) pairs as one activity is started, stopped,
 * restarted and destroyed, while the static queries report foreground, background and the top
 * activity. A second test covers adding, querying and removing listeners by key, and the rejection
 * of a null key. The finally block unregisters the application and removes the listener so nothing
 * added here stays attached for later tests.
 */
package com.github.dalrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStateUtilsTest {

    @Test
    public void reportsForegroundBackgroundAndTheTopActivity() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> changes = new ArrayList<>();
        Object key = new Object();
        AppStateUtils.register(app);
        AppStateUtils.get().addAppStateChangeListener(key, (intoFront, hot) -> changes.add(intoFront + "/" + hot));
        try {
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
            // Foreground is already reported after start, before resume.
            assertTrue(AppStateUtils.isFront());
            controller.resume();
            // The top activity is checked after resume rather than after start.
            assertSame(controller.get(), AppStateUtils.getTopActivity());
            controller.pause().stop();
            assertTrue(AppStateUtils.isBackground());
            controller.restart().resume().pause().stop().destroy();
            // After destroy, no top activity remains.
            assertNull(AppStateUtils.getTopActivity());
            // Expected trace: the first start gives true/false, stop gives false/true, restart
            // gives true/true and the final stop gives false/true. In this sequence hot is false
            // only on the first move to the front, and destroy adds no entry.
            assertEquals(Arrays.asList("true/false", "false/true", "true/true", "false/true"), changes);
        } finally {
            AppStateUtils.unRegister(app);
            AppStateUtils.get().removeAppStateChangeListener(key);
        }
    }

    @Test
    public void listenersAreKeyedAndANullKeyIsRefused() {
        Object key = new Object();
        assertFalse(AppStateUtils.get().isAddAppStateChangeListener(key));
        AppStateUtils.get().addAppStateChangeListener(key, (intoFront, hot) -> { });
        assertTrue(AppStateUtils.get().isAddAppStateChangeListener(key));
        AppStateUtils.get().removeAppStateChangeListener(key);
        assertFalse(AppStateUtils.get().isAddAppStateChangeListener(key));
        try {
            AppStateUtils.get().addAppStateChangeListener(null, (intoFront, hot) -> { });
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("object must be not null"));
        }
    }
}

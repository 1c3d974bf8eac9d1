/*
 * Verifies that after MemoryUtils.register, the application's trim-memory, low-memory and
 * configuration callbacks are forwarded in order to each listener added under a key. It also
 * checks that removal matches keys by equality and that unRegister stops forwarding. Recorder logs
 * each callback as the trim level, the string "low" or the Configuration, so one list comparison
 * checks both content and order. A second test covers the rejection of a null key or a null
 * listener.
 */
package com.github.dalrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryUtilsTest {

    static class Recorder implements MemoryUtils.MemoryListener {
        final List<Object> calls = new ArrayList<>();

        @Override
        public void onTrimMemory(int level) {
            calls.add(level);
        }

        @Override
        public void onLowMemory() {
            calls.add("low");
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            calls.add(newConfig);
        }
    }

    @Test
    public void applicationCallbacksReachTheAddedListenersUntilRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Configuration config = new Configuration();
        MemoryUtils.register(app);
        try {
            MemoryUtils.get().addMemoryCallback("first", first);
            MemoryUtils.get().addMemoryCallback("second", second);
            app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
            app.onLowMemory();
            app.onConfigurationChanged(config);
            List<Object> expected = Arrays.<Object>asList(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND, "low", config);
            assertEquals(expected, first.calls);
            assertEquals(expected, second.calls);

            // A new String instance forces removal to match the key by equals, not identity.
            // Afterwards only second receives the low-memory call, going from 3 entries to 4 while
            // first stays at 3.
            MemoryUtils.get().removeMemoryCallback(new String("first"));
            app.onLowMemory();
            assertEquals(3, first.calls.size());
            assertEquals(4, second.calls.size());

            // Once unregistered, the application's callback no longer reaches the listeners, so
            // second stays at 4.
            MemoryUtils.unRegister(app);
            app.onLowMemory();
            assertEquals(4, second.calls.size());
        } finally {
            // Cleanup repeats unRegister and removes both keys, so a failed assertion leaves
            // nothing behind; the test expects the repeated unRegister to be tolerated.
            MemoryUtils.unRegister(app);
            MemoryUtils.get().removeMemoryCallback("first");
            MemoryUtils.get().removeMemoryCallback("second");
        }
    }

    @Test
    public void nullKeyOrListenerIsRefused() {
        // Each row pairs a key with a listener and leaves one of them null; both rows must throw
        // IllegalStateException mentioning "can not null".
        for (Object[] args : new Object[][]{{null, new Recorder()}, {"key", null}}) {
            try {
                MemoryUtils.get().addMemoryCallback(args[0], (MemoryUtils.MemoryListener) args[1]);
                fail();
            } catch (IllegalStateException e) {
                assertTrue(e.getMessage().contains("can not null"));
            }
        }
    }
}

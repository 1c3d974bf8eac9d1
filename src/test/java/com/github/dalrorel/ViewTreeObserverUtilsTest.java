/*
 * Checks ViewTreeObserverUtils.get() under Robolectric. A listener set before the first layout
 * waits for it; of two pending listeners only the newest is called, and only once; and
 * isRegisterSuccess turns true after that layout. Once it is true, a new listener is called at
 * once with its view. Calls with a null view or a null listener must add nothing, and afterwards
 * get().isRegisterSuccess() is expected to be false.
 */
package com.github.dalrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewTreeObserverUtilsTest {

    @Test
    public void newestListenerIsCalledOnceOnTheFirstLayoutThenAtOnce() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        LinearLayout layout = new LinearLayout(controller.get());
        View first = new View(controller.get());
        View view = new View(controller.get());
        layout.addView(first);
        layout.addView(view);
        controller.get().setContentView(layout);
        ViewTreeObserverUtils utils = ViewTreeObserverUtils.get();
        final List<View> replaced = new ArrayList<>();
        final List<View> called = new ArrayList<>();
        // Setting a listener for the second view replaces this one, so replaced must stay empty
        // even after first is laid out again.
        utils.setOnGlobalLayoutListener(first, replaced::add);
        utils.setOnGlobalLayoutListener(view, called::add);
        // The activity is not yet visible and no layout has run, so nothing is registered.
        assertFalse(utils.isRegisterSuccess());

        controller.start().resume().visible();
        // Idling the main looper runs the pending layout passes; the extra requestLayout calls
        // check that later passes do not call the listener again.
        shadowOf(Looper.getMainLooper()).idle();
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        first.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(replaced.isEmpty());
        assertEquals(Collections.singletonList(view), called);
        assertTrue(utils.isRegisterSuccess());

        final List<View> later = new ArrayList<>();
        utils.setOnGlobalLayoutListener(view, later::add);
        // After registration the listener runs synchronously, so later is filled with no looper
        // idle.
        assertEquals(Collections.singletonList(view), later);
        utils.setOnGlobalLayoutListener(null, later::add);
        utils.setOnGlobalLayoutListener(view, null);
        // Neither null call adds to later, which still holds only the earlier entry.
        assertEquals(1, later.size());
        assertFalse(ViewTreeObserverUtils.get().isRegisterSuccess());
    }
}

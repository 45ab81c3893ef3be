/*
 * Checks that NativeFrameLayout records the point of the last ACTION_UP that it dispatches.
 */
package com.norneVio.VivoNativeAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Point;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeFrameLayoutTest {

    @Test
    public void pointIsTheScreenPointOfTheLastFingerUp() {
        NativeFrameLayout layout = new NativeFrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // A finger down on its own records nothing.
        assertNull(layout.getPoint());
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 40, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 60, 0));

        // The second ACTION_UP replaces the first; the layout is not placed anywhere, so (50, 60)
        // comes back as given.
        assertEquals(new Point(50, 60), layout.getPoint());
    }
}

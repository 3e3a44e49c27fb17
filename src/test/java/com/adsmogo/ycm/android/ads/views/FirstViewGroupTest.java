package com.adsmogo.ycm.android.ads.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstViewGroupTest {
    private FirstViewGroup group;

    /**
     * Sends down at from, move at to and up at 2*to - from, millis apart: drag(400, 100, 1000)
     * lifts at -200 after 2 s. Idling 3 s lets the snap scroll finish before computeScroll applies
     * it.
     */
    private void drag(float from, float to, long millis) {
        float[] xs = {from, to, 2 * to - from};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            group.dispatchTouchEvent(MotionEvent.obtain(0, i * millis, actions[i], xs[i], 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        group.computeScroll();
    }

    @Test
    public void laysOutSideBySideAndSnaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> views = Arrays.asList(new View(activity), new View(activity), new View(activity));
        group = new FirstViewGroup(activity, views);
        List<Integer> screens = new ArrayList<Integer>();
        group.setNextListener(screens::add);
        group.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        group.layout(0, 0, 480, 800);
        // Children sit one screen width apart, so the third starts at 2 × 480.
        assertEquals(960, views.get(2).getLeft());
        drag(400, 100, 1000);
        drag(400, 350, 10);
        drag(400, 100, 1000);
        drag(100, 150, 10);
        // Slow long drags switch screen by distance and quick short ones by speed. The third drag
        // cannot pass the last screen, yet 2 is still reported.
        assertEquals(Arrays.asList(1, 2, 2, 1), screens);
        assertEquals(480, group.getScrollX());
        // Horizontal moves are intercepted only past a threshold between 3 and 40 px from the down
        // point.
        assertFalse(group.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0)));
        assertFalse(group.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 203, 10, 0)));
        assertTrue(group.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 240, 10, 0)));
    }
}

/*
 * Checks WheelView and WheelGroupView inside a plain Robolectric activity. showWheel lays out a
 * wheel of the ten digits with a listener that records each scroll start and finish into events.
 * Tests can therefore assert the exact sequence and count of notifications. The group test uses a
 * WheelGroupView that is never laid out.
 */
package com.zalvelio.www.homsence.widget.wheel;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zalvelio.www.homsence.widget.WheelGroupView;
import com.zalvelio.www.homsence.widget.wheel.adapters.TextWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Filled only by the scrolling listener; JUnit makes a new instance per test, so each test
     * starts with it empty.
     */
    private final List<String> events = new ArrayList<>();

    private WheelView showWheel() {
        WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(new TextWheelAdapter(activity, Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")));
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("started at " + w.getCurrentItem());
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("finished at " + w.getCurrentItem());
            }
        });
        // Fixed 100 px width with height from the wheel's own measure; idling the main looper
        // afterwards runs layout so the touches hit a sized view.
        activity.setContentView(wheel, new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        return wheel;
    }

    @Test
    public void flingUpStopsOnTheLastItemAndReportsStartAndEndOnce() {
        WheelView wheel = showWheel();
        // Set before touching and reported to no listener, so the first event comes from the drag.
        wheel.setCurrentItem(2);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 25 px upward 10 ms apart, fast enough that the release flings.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 300 - i * 25, 0));
        }
        // The finger moved 2.5 items; the fling carries the wheel on to its end.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 175, 0));
        // Five seconds of looper time lets the fling and its settling finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(9, wheel.getCurrentItem());
        // One start reported at the item where the finger began and one finish at the item where
        // the wheel stopped.
        assertEquals(Arrays.asList("started at 2", "finished at 9"), events);
    }

    @Test
    public void setCurrentItemKeepsToTheItemsAndTellsNoListener() {
        WheelView wheel = showWheel();
        // Out-of-range items are clamped: 12 to the last index 9 and -1 to 0.
        wheel.setCurrentItem(12);
        assertEquals(9, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        assertEquals(0, wheel.getCurrentItem());
        assertEquals(0, events.size());
    }

    @Test
    public void groupSpellsSignedNumbersDigitByDigit() {
        WheelGroupView group = new WheelGroupView(activity);
        // Covers negatives, single digits, zero and three digits up to 399; each must read back
        // unchanged.
        for (int value : new int[]{-99, -25, -7, 0, 8, 125, 399}) {
            group.setSelectValue(value);
            assertEquals(value, group.getSelectValue());
        }
    }
}

/*
 * Lays out a RangeSeekBar 220 by 40 inside a FrameLayout and records every listener call as one
 * string in a list, so a single comparison checks both the values and their order. First it sets
 * progress from code with values outside 0 to 100. Then it drags past the track end and disables
 * the bar.
 */
package cn.fenvovan.light.widget.seekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The widgets need no app start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RangeSeekBarTest {

    @Test
    public void valuesAreClampedIntoTheRangeAndDragsReportFromUser() {
        Application app = RuntimeEnvironment.getApplication();
        RangeSeekBar bar = new RangeSeekBar(app, null);
        FrameLayout parent = new FrameLayout(app);
        parent.addView(bar);
        bar.layout(0, 0, 220, 40);
        List<String> events = new ArrayList<>();
        bar.setOnRangeChangedListener(new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Each entry is the left value plus its source, for example "100.0 user" for a
                // drag and "0.0 code" for setProgress.
                events.add(leftValue + (isFromUser ? " user" : " code"));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                events.add("start");
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                events.add("stop");
            }
        });

        bar.setProgress(150);
        // 150 is above the top of the range and is held at 100. The next call, -5, is held at 0.
        assertEquals(100f, bar.getLeftSeekBar().getProgress(), 0f);
        bar.setProgress(-5);
        assertEquals(0f, bar.getLeftSeekBar().getProgress(), 0f);

        // A touch past the right end of the track gives the maximum, as the user's value.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 500, 20, 0));
        assertEquals(100f, bar.getLeftSeekBar().getProgress(), 0f);
        // Both setProgress calls report as code. The touch adds start, then the maximum as a user
        // value, then stop on ACTION_UP, in that order.
        assertEquals("[100.0 code, 0.0 code, start, 100.0 user, stop]", events.toString());

        bar.setEnabled(false);
        // A disabled bar must refuse the DOWN event by returning false.
        assertTrue(!bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 0, 20, 0)));
    }
}

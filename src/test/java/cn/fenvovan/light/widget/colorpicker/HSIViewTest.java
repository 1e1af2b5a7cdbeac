/*
 * Lays out an HSIView as a 200 by 200 square and feeds it touch events, keeping the last colour
 * given to the picked listener. It checks how a point maps to colour around the centre (100, 100),
 * whose rim is 100 away.
 */
package cn.fenvovan.light.widget.colorpicker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The widgets need no app start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HSIViewTest {

    @Test
    public void touchPicksHueFromAngleAndSaturationFromDistance() {
        HSIView view = new HSIView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 200, 200);
        int[] picked = new int[1];
        view.setOnColorPickedListener((color, fromUser, finished) -> picked[0] = color);

        // Right rim: hue 0, full saturation.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        assertEquals(Color.RED, picked[0]);
        // Below the centre, half way out: hue 90 (clockwise), saturation 0.5.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 150, 0));
        assertEquals(Color.HSVToColor(new float[]{90, 0.5f, 1}), picked[0]);
        // The centre is white.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(Color.WHITE, picked[0]);
    }
}

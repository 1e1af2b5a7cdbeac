/*
 * Range and step are read once in the constructor, and a single progress value is kept in the left
 * SeekBar. A value comes in through setProgress, either directly or from a touch mapped along the
 * track. It is snapped and clamped, redrawn, and passed to the listener as both the left and right
 * value. onSizeChanged lays out the track along the axis that isVertical picks, and both onDraw
 * and fractionAt read that rectangle.
 */
package cn.fenvovan.light.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider with one thumb over [min, max]. The range and the step come from the layout's
 * app:rangeMin, app:rangeMax and app:rangeInterval (default 0, 100 and no step); every value set
 * is snapped to the step and clamped into the range.
 */
public class RangeSeekBar extends View {
    /**
     * Namespace of the app: attributes. getAttributeFloatValue reads them from the raw
     * AttributeSet and returns the given default when an attribute is absent.
     */
    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    /** The thumb; only the left one exists. */
    public static class SeekBar {
        private float progress;

        public float getProgress() {
            return progress;
        }
    }

    /**
     * Fixed after construction; a minInterval of 0 or less turns snapping off.
     */
    private final float minProgress, maxProgress, minInterval;
    private final SeekBar leftSeekBar = new SeekBar();
    private RangeChangeListener listener;
    private int[] rangeBarColors;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Both are in pixels: 10 dp and 4 dp multiplied by the screen density.
     */
    private final float thumbRadius, trackWidth;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        minProgress = attrs == null ? 0 : attrs.getAttributeFloatValue(APP_NAMESPACE, "rangeMin", 0);
        maxProgress = attrs == null ? 100 : attrs.getAttributeFloatValue(APP_NAMESPACE, "rangeMax", 100);
        minInterval = attrs == null ? 0 : attrs.getAttributeFloatValue(APP_NAMESPACE, "rangeInterval", 0);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackWidth = 4 * density;
        // The start value is assigned directly, so it is not snapped and the listener is not
        // called.
        leftSeekBar.progress = minProgress;
    }

    public float getMinProgress() {
        return minProgress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getMinInterval() {
        return minInterval;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public void setOnRangeChangedListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    /** Colours of the track, drawn as a gradient from min to max. */
    public void setRangeBarColor(int[] colors) {
        this.rangeBarColors = colors;
        invalidate();
    }

    public void setProgress(float value) {
        setProgress(value, false);
    }

    /** Snaps and clamps the value, then tells the listener. */
    public void setProgress(float value, boolean fromUser) {
        if (minInterval > 0) {
            // Rounds to the nearest step counted from min: with min 0 and step 5, a value of 12.6
            // gives round(2.52) = 3, so 15. Snapping comes before clamping, so with max 12 a value
            // of 13 snaps to 15 and is clamped to 12, which is off the step grid.
            value = minProgress + Math.round((value - minProgress) / minInterval) * minInterval;
        }
        leftSeekBar.progress = Math.max(minProgress, Math.min(maxProgress, value));
        invalidate();
        if (listener != null) {
            // Called on every setProgress, even when the value did not change.
            listener.onRangeChanged(this, leftSeekBar.progress, leftSeekBar.progress, fromUser);
        }
    }

    protected boolean isVertical() {
        return false;
    }

    /** Share of the track (0 at min, 1 at max) under the touch point. */
    private float fractionAt(MotionEvent event) {
        // Vertical measures up from the track bottom, so min sits at the bottom. On a horizontal
        // track from x 30 to 330, a touch at 180 gives 0.5.
        float fraction = isVertical()
                ? (track.bottom - event.getY()) / track.height()
                : (event.getX() - track.left) / track.width();
        return Math.max(0, Math.min(1, fraction));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isVertical()) {
            // The track is inset by the thumb radius at both ends, so the thumb fits fully at min
            // and at max.
            track.set(w / 2f - trackWidth / 2, thumbRadius, w / 2f + trackWidth / 2, h - thumbRadius);
        } else {
            track.set(thumbRadius, h / 2f - trackWidth / 2, w - thumbRadius, h / 2f + trackWidth / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards the division when max equals min; the thumb then sits at the start of the track.
        float fraction = maxProgress > minProgress ? (leftSeekBar.progress - minProgress) / (maxProgress - minProgress) : 0;
        float thumbX = isVertical() ? track.centerX() : track.left + fraction * track.width();
        float thumbY = isVertical() ? track.bottom - fraction * track.height() : track.centerY();
        paint.setStyle(Paint.Style.FILL);
        // With two or more colours the whole track is a gradient and no filled part is drawn;
        // LinearGradient needs at least two colours.
        if (rangeBarColors != null && rangeBarColors.length > 1) {
            paint.setShader(isVertical()
                    ? new LinearGradient(0, track.bottom, 0, track.top, rangeBarColors, null, Shader.TileMode.CLAMP)
                    : new LinearGradient(track.left, 0, track.right, 0, rangeBarColors, null, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(track, trackWidth, trackWidth, paint);
            // Clears the shader so that the thumb, drawn with the same paint, comes out in a plain
            // colour.
            paint.setShader(null);
        } else {
            paint.setColor(Color.GRAY);
            canvas.drawRoundRect(track, trackWidth, trackWidth, paint);
            paint.setColor(Color.WHITE);
            if (isVertical()) {
                canvas.drawRect(track.left, thumbY, track.right, track.bottom, paint);
            } else {
                canvas.drawRect(track.left, track.top, thumbX, track.bottom, paint);
            }
        }
        paint.setColor(isEnabled() ? Color.WHITE : Color.LTGRAY);
        canvas.drawCircle(thumbX, thumbY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled leaves the gesture to other views.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents such as scroll containers from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                // 按下后按移动处理
            case MotionEvent.ACTION_MOVE:
                // Since ACTION_DOWN falls through to here, a tap moves the thumb to the touch
                // point at once. fractionAt is clamped, so dragging past either end stays at min
                // or max.
                setProgress(minProgress + fractionAt(event) * (maxProgress - minProgress), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lets the parent intercept again; handling ACTION_CANCEL here too means a
                // cancelled drag also reports its end.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return true;
        }
    }
}

/*
 * A touch sets hue and saturation from the point's angle and distance to the view centre, redraws
 * the thumb there and reports the colour to the listener, while setHsi moves the thumb from code
 * without calling the listener. onSizeChanged builds the wheel shader from the view size, and
 * onDraw paints the wheel and the thumb from the shared hue and saturation fields. getColor builds
 * the colour with HSV value 1.
 */
package cn.fenvovan.light.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSI colour wheel: the angle from the centre (clockwise from 3 o'clock) is the hue, the distance
 * from the centre the saturation (0 in the centre, full at the rim).
 */
public class HSIView extends View {
    public interface OnColorPickedListener {
        /** fromUser: picked by a touch; finished: the touch has ended. */
        void onColorPicked(int color, boolean fromUser, boolean finished);
    }

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorPickedListener listener;
    /**
     * hue is in degrees 0..360 and saturation a fraction 0..1, because setHsi divides its 0..100
     * input by 100.
     */
    private float hue, saturation;

    public HSIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        thumbPaint.setColor(Color.BLACK);
    }

    public void setOnColorPickedListener(OnColorPickedListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb to the hue (degrees) and saturation (0..100); the intensity is not drawn. */
    public void setHsi(float hue, float saturation, float intensity) {
        this.hue = hue;
        // An input of 150 is clamped to 100 and stored as 1.0; -5 becomes 0.
        this.saturation = Math.max(0, Math.min(100, saturation)) / 100f;
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(new float[]{hue, saturation, 1});
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            // Stops at 0, 60, ..., 300 and then 360 % 360 = 0, so the last stop repeats red and
            // the sweep closes without a seam at 3 o'clock.
            hues[i] = Color.HSVToColor(new float[]{i * 60 % 360, 1, 1});
        }
        Shader sweep = new SweepGradient(w / 2f, h / 2f, hues, null);
        // White at the centre fading to transparent at the rim, drawn over the hues, gives
        // saturation 0 in the middle; max(1, ...) keeps the radius positive, which RadialGradient
        // requires.
        Shader white = new RadialGradient(w / 2f, h / 2f, Math.max(1, radius()), Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        canvas.drawCircle(cx, cy, r, wheelPaint);
        double angle = Math.toRadians(hue);
        // Polar to screen coordinates with radius saturation * r; the y axis points down, so a
        // growing hue moves the thumb clockwise. The thumb ring's radius is four stroke widths.
        canvas.drawCircle(cx + (float) Math.cos(angle) * saturation * r, cy + (float) Math.sin(angle) * saturation * r,
                thumbPaint.getStrokeWidth() * 4, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // atan2 gives -180..180 with y pointing down; adding 360 and taking mod 360 maps it to
            // 0..360, so a point straight above the centre gives -90, stored as 270.
            hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
            // Touches outside the wheel are capped at full saturation.
            saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius());
            invalidate();
            if (listener != null) {
                // finished is true only on ACTION_UP; ACTION_CANCEL changes nothing and is not
                // reported.
                listener.onColorPicked(getColor(), true, action == MotionEvent.ACTION_UP);
            }
        }
        // Consumes every event, ACTION_DOWN included, so the MOVE and UP events of the same
        // gesture keep arriving.
        return true;
    }
}

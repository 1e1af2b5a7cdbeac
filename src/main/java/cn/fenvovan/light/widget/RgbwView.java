/*
 * Shows a color picker: a bitmap stretched over the padded area of the view, with a thumb whose
 * position encodes the chosen color. Touches move the thumb through updateFromTouch, which maps
 * horizontal position to a hue of 0 to 360, vertical position to a saturation of 0 to 1 and an
 * alpha falling from 255 at the top to 0 at the bottom, then reports the result to the
 * ColorChangeListener. setColorRgb works the other way, placing the thumb from an RGB color.
 * onDraw paints the wheel and then the thumb, and a marker filled with the current color appears
 * only while a move event is handled.
 */
package cn.fenvovan.light.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.fenvovan.light.R;
import cn.fenvovan.light.utils.ColorUtils;
import app.resources.AppConfig;

public class RgbwView extends View {

    /**
     * Thumb geometry in pixels, derived from dimension resources in initPaints: the white fill
     * circle, the ring around it, the marker size and the distance from thumb center to marker
     * tip.
     */
    private float innerRadius;
    private float outerRadius;
    private float markerRadius;
    private float markerOffset;
    private Paint innerPaint;

    private Paint ringPaint;
    private Paint indicatorPaint;
    private Paint alphaPaint;
    private Paint shadowPaint;
    /**
     * A third of outerRadius, truncated to int; the shadow circle sits this far below the thumb
     * and half as far to the right.
     */
    private int shadowOffset;
    /**
     * Inset on each side between the view edge and the wheel image; it is outerRadius plus another
     * dimension, so the thumb ring stays inside the view when the thumb is on the image edge.
     */
    float padding;
    /**
     * Must be set through setRgbwViewInterface before the first touch, since updateFromTouch calls
     * it without a null check.
     */
    ColorChangeListener colorListener;
    /**
     * Current color as 0–255 channels; alpha is written only by touch, not by setColorRgb.
     */
    private int red;
    private int green;
    private int blue;
    private int alpha;
    private int hue;
    private float saturation;
    /**
     * True only while an ACTION_MOVE is handled; it gates drawing the color marker.
     */
    private boolean dragging = false;
    /**
     * Decoded once per instance at construction and scaled into the padded rect on every draw.
     */
    Bitmap wheelBitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.rgbw);

    /**
     * Thumb center relative to the padded area's top-left corner, so it ranges from 0 to
     * getWidth() - 2 * padding horizontally and the matching range vertically.
     */
    private float thumbX = 0;
    private float thumbY = 0;

    public RgbwView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void drawWheel(Canvas canvas) {
        RectF rectF = new RectF(padding,
                padding,
                getWidth() - padding,
                getHeight() - padding);
        // A null source rect stretches the whole bitmap over the padded rect, the same area the
        // thumb is clamped to.
        canvas.drawBitmap(wheelBitmap,null,rectF,null);
    }

    private void drawThumb(Canvas canvas) {
        // Converts the padded-area thumb position back to view coordinates.
        float x = thumbX + padding;
        float y = thumbY + padding;

        //Draw shadow
        RadialGradient shader = new RadialGradient(x + shadowOffset / 2, y + shadowOffset, outerRadius + shadowOffset, Color.argb(40, 0, 0, 0), Color
                .argb(0, 0, 0, 0), Shader.TileMode.CLAMP);
        // The gradient is rebuilt on each draw because its center follows the thumb; shadowOffset
        // / 2 is integer division.
        shadowPaint.setShader(shader);
        canvas.drawCircle(x + shadowOffset / 2, y + shadowOffset, outerRadius+shadowOffset, shadowPaint);

        //Draw thumb inner circle
        canvas.drawCircle(x, y, innerRadius, innerPaint);

        //Draw thumb surround
        canvas.drawCircle(x, y, outerRadius, ringPaint);

        // Down and up events clear dragging, so the marker disappears when the finger lands or
        // lifts.
        if(dragging){
            int space2 = Math.round(getContext().getResources().getDimension(R.dimen.dp_2));
            int space3 = Math.round(getContext().getResources().getDimension(R.dimen.dp_4));
            // indicatorX is half the side of the square marker body.
            int indicatorX = Math.round(markerRadius + getContext().getResources().getDimension(R.dimen.dp_2));

            Point outerTip, outerNeckRight, outerNearRight, outerFarRight, outerFarLeft, outerNearLeft;
            Point innerTip, innerNeckRight, innerNearRight, innerFarRight, innerFarLeft, innerNearLeft;

            // Marker above the thumb when there is room, otherwise below it
            if (y > outerRadius * 8) {
                // Tip sits markerOffset above the thumb center, the necks step space3 out and up,
                // and the body is a square of side 2 * indicatorX from x - indicatorX to x +
                // indicatorX; inner points repeat this outline inset by space2, e.g.
                // innerNearRight.x = x + indicatorX - space2.
                outerTip = new Point(Math.round(x), Math.round(y - markerOffset));
                innerTip = new Point(Math.round(x), Math.round(y - markerOffset - space2));

                outerNeckRight = new Point(outerTip.x + space3, outerTip.y - space3);
                innerNeckRight = new Point(innerTip.x + space3, innerTip.y - space3);
                outerNearRight = new Point(outerNeckRight.x + Math.round(indicatorX - space3), outerNeckRight.y);
                innerNearRight = new Point(innerNeckRight.x + Math.round(indicatorX - space3 - space2), innerNeckRight.y);

                outerFarRight = new Point(outerNearRight.x, Math.round(outerNearRight.y - indicatorX * 2));
                innerFarRight = new Point(innerNearRight.x, Math.round(innerNearRight.y - indicatorX * 2 + space2 * 2));

                outerFarLeft = new Point(Math.round(outerNearRight.x - indicatorX * 2), outerFarRight.y);
                innerFarLeft = new Point(Math.round(innerFarRight.x - indicatorX * 2 + space2 * 2), innerFarRight.y);

                outerNearLeft = new Point(outerFarLeft.x, Math.round(outerFarLeft.y + indicatorX * 2));
                innerNearLeft = new Point(innerFarLeft.x, Math.round(innerFarLeft.y + indicatorX * 2 - space2 * 2));
            } else {
                // Mirrors the upper case vertically: every y step flips sign, so the marker hangs
                // below the thumb with its tip pointing up.
                outerTip = new Point(Math.round(x), Math.round(markerOffset + y));
                innerTip = new Point(Math.round(x), Math.round(y + markerOffset + space2));

                outerNeckRight = new Point(outerTip.x + space3, outerTip.y + space3);
                innerNeckRight = new Point(innerTip.x + space3, innerTip.y + space3);
                outerNearRight = new Point(outerNeckRight.x + Math.round(indicatorX - space3), outerNeckRight.y);
                innerNearRight = new Point(innerNeckRight.x + Math.round(indicatorX - space3 - space2), innerNeckRight.y);

                outerFarRight = new Point(outerNearRight.x, Math.round(outerNearRight.y + indicatorX * 2));
                innerFarRight = new Point(innerNearRight.x, Math.round(innerNearRight.y + indicatorX * 2 - space2 * 2));

                outerFarLeft = new Point(Math.round(outerNearRight.x - indicatorX * 2), outerFarRight.y);
                innerFarLeft = new Point(Math.round(innerFarRight.x - indicatorX * 2 + space2 * 2), innerFarRight.y);

                outerNearLeft = new Point(outerFarLeft.x, Math.round(outerFarLeft.y - indicatorX * 2));
                innerNearLeft = new Point(innerFarLeft.x, Math.round(innerFarLeft.y - indicatorX * 2 + space2 * 2));
            }
            // Shared by both branches: nearLeft.x + indicatorX - space3 lands on x - space3,
            // mirroring the right neck.
            Point outerNeckLeft = new Point(outerNearLeft.x + Math.round(indicatorX - space3), outerNearLeft.y);
            Point innerNeckLeft = new Point(innerNearLeft.x + Math.round(indicatorX - space3 - space2), innerNearLeft.y);

            // The white outline is drawn first, so the inset colored shape drawn after it leaves a
            // space2-wide white border.
            Path borderPath = new Path();
            borderPath.moveTo(outerTip.x, outerTip.y);
            borderPath.lineTo(outerNeckRight.x, outerNeckRight.y);
            borderPath.lineTo(outerNearRight.x, outerNearRight.y);
            borderPath.lineTo(outerFarRight.x, outerFarRight.y);
            borderPath.lineTo(outerFarLeft.x, outerFarLeft.y);
            borderPath.lineTo(outerNearLeft.x, outerNearLeft.y);
            borderPath.lineTo(outerNeckLeft.x, outerNeckLeft.y);
            borderPath.lineTo(outerTip.x, outerTip.y);
            canvas.drawPath(borderPath, innerPaint);
            // indicatorPaint gets the opaque color and alphaPaint the same color with the stored
            // alpha; both fill the inner path in that order.
            indicatorPaint.setColor(Color.argb(255, red, green, blue));
            alphaPaint.setColor(Color.argb(alpha, red, green, blue));

            Path markerPath = new Path();
            markerPath.moveTo(innerTip.x, innerTip.y);
            markerPath.lineTo(innerNeckRight.x, innerNeckRight.y);
            markerPath.lineTo(innerNearRight.x, innerNearRight.y);
            markerPath.lineTo(innerFarRight.x, innerFarRight.y);
            markerPath.lineTo(innerFarLeft.x, innerFarLeft.y);
            markerPath.lineTo(innerNearLeft.x, innerNearLeft.y);
            markerPath.lineTo(innerNeckLeft.x, innerNeckLeft.y);
            markerPath.lineTo(innerTip.x, innerTip.y);
            canvas.drawPath(markerPath, indicatorPaint);
            canvas.drawPath(markerPath, alphaPaint);
        }
    }

    /**
     * Sizes are chained: outerRadius, markerRadius, markerOffset and padding all build on
     * innerRadius, so changing it shifts the whole thumb layout.
     */
    private void initPaints() {
        innerRadius = getContext().getResources().getDimension(R.dimen.dp_11);
        outerRadius = innerRadius + getContext().getResources().getDimension(R.dimen.dp_3);
        markerRadius = innerRadius + getContext().getResources().getDimension(R.dimen.dp_10);
        markerOffset = outerRadius * 2 + getContext().getResources().getDimension(R.dimen.dp_3);
        padding = outerRadius + getContext().getResources().getDimension(R.dimen.dp_10);

        innerPaint = new Paint();
        innerPaint.setColor(Color.WHITE);
        innerPaint.setAntiAlias(true);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);

        alphaPaint = new Paint();
        alphaPaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);
        // With STROKE style, the ring's stroke is centered on outerRadius, with half its width on
        // each side.
        ringPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.dp_2));
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowOffset = (int) (outerRadius / 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWheel(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec for both dimensions, so the height is measured against the width
        // constraint and the height spec is ignored.
        super.onMeasure(widthMeasureSpec,widthMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Set before the switch, so any action other than ACTION_MOVE hides the marker on the next
        // draw.
        dragging = motionEvent.getAction() == MotionEvent.ACTION_MOVE;
        float touchX = motionEvent.getX();
        float touchY = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // AppConfig.touching is a shared static flag: down and move set it, up clears it,
                // and other actions leave it unchanged.
                AppConfig.touching = true;
                updateFromTouch((int) touchX, (int) touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                AppConfig.touching = true;
                updateFromTouch((int) touchX, (int) touchY);
                break;
            case MotionEvent.ACTION_UP:
                AppConfig.touching = false;
                updateFromTouch((int) touchX, (int) touchY);
                break;
        }
        invalidate();
        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }

    private void updateFromTouch(int touchX, int touchY) {
        thumbX = touchX - padding;
        thumbY = touchY - padding;

        // Clamps the thumb into 0 to getWidth() - 2 * padding; e.g. width 400 and padding 40 give
        // 0 to 320, so a touch at x 500 stops at 320.
        if (touchX >= getWidth() - padding) {
            thumbX = getWidth() - (padding * 2);
        }

        if (touchX <= padding) {
            thumbX = 0;
        }

        if (touchY > getHeight() - padding) {
            thumbY = getHeight() - (padding * 2);
        }

        if (touchY <= padding) {
            thumbY = 0;
        }

        // Example: thumbX 160 of width 320 gives hue 180; thumbY 80 of height 320 gives saturation
        // 0.25 and brightness 240 / 320 * 255 = 191.25, stored as alpha 191.
        float width = getWidth() - (padding * 2);
        hue = (int) ((thumbX / width) * 360f);

        float height = getHeight() - (padding * 2);
        saturation = thumbY / height;

        int cwColor = ColorUtils.hueSatToColor(hue,saturation);
        int[] rgb = ColorUtils.toRgbArray(cwColor);

        float brightness = (height - thumbY) / height * 255f;

        red = Math.round(rgb[0]);
        green = Math.round(rgb[1]);
        blue = Math.round(rgb[2]);
        alpha = Math.round(brightness);

        // A pure black result from the conversion is reported as white.
        if (red == 0 && green == 0 && blue == 0) {
            red = 0xff;
            green = 0xff;
            blue = 0xff;
        }
        colorListener.onColorChanged(red, green, blue, alpha, hue, saturation);
    }

    /**
     * Places the thumb by the inverse of the touch mapping and returns the HSV triple; it does not
     * notify the listener or change alpha, and it redraws only when a channel differs from the
     * stored one.
     */
    public float[] setColorRgb(int red, int green, int blue){
        boolean b = false;
        if(this.red!=red || this.green!=green || this.blue!=blue){
            b = true;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        float[] hsv = new float[3];
        // The alpha of 0 does not matter, because colorToHSV uses only the RGB channels.
        Color.colorToHSV(Color.argb(0, this.red, this.green, this.blue), hsv);

        this.hue = Math.round(hsv[0]);
        this.saturation = hsv[1];

        // Uses the current view size, so the thumb position is only meaningful after layout;
        // thumbX comes from the rounded hue.
        float width = getWidth() - (padding * 2);
        thumbX = (int) ((hue / 360f) * width);
        float height = getHeight() - (padding * 2);
        thumbY = (int) (saturation * height);

        if(b){
            invalidate();
        }

        return hsv;
    }

    public interface ColorChangeListener {
        /**
         * Called on each touch with channels 0–255, hue 0–360 and saturation 0–1.
         */
        void onColorChanged(int r, int g, int b, int a, float h, float s);
    }

    public void setRgbwViewInterface(ColorChangeListener listener){
        colorListener = listener;
    }

}

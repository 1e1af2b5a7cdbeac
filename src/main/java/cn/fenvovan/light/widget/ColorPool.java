/*
 * Draws a rounded swatch of one color dimmed by a brightness level: onDraw fills the rounded
 * rectangle with poolColor, then paints black over it with an alpha that rises as brightness
 * falls. setHsv and setPoolColor both turn their input into red, green and blue and go through
 * setRgb, which clamps the values, stores the color and brightness and requests a redraw;
 * setPoolColor keeps the current brightness.
 */
package cn.fenvovan.light.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.fenvovan.light.utils.ColorUtils;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.MathUtils;

import app.resources.Styleables;

public class ColorPool extends View {

    private int poolColor;
    private float brightness;
    private int cornerRadius;
    private Paint bgPaint;
    private Paint colorPaint;


    public ColorPool(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, Styleables.ColorPool);
        // The corner radius comes from attribute index 0 of the ColorPool styleable and defaults
        // to 0.
        cornerRadius = (int) typedArray.getDimension(0, 0);
        initPaints();
    }

    private void drawFill(Canvas canvas) {
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(poolColor);
        bgPaint.setAntiAlias(true);
        RectF rect = new RectF(1, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bgPaint);
    }

    private void drawShade(Canvas canvas) {
        // Brightness from 0 to 100 becomes an overlay alpha from 255 down to 0: 100 gives 0 (no
        // dimming), 60 gives 102, and 0 gives opaque black. The value is formatted to zero
        // decimals, parsed back to an int, turned into hex and placed in front of 000000 as an
        // #AARRGGBB color.
        float hexColorPercent = (100 - brightness)/100 * 255;
        String hexColorPercentStr = CommonUtils.intToHex(Integer.parseInt(MathUtils.formatDecimal(hexColorPercent, 0)));
        int shadeColor = Color.parseColor("#" + hexColorPercentStr + "000000");
        colorPaint.setStyle(Paint.Style.FILL);
        colorPaint.setColor(shadeColor);
        colorPaint.setAntiAlias(true);
        RectF rect = new RectF(1, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, cornerRadius - 1, cornerRadius - 1, colorPaint);
    }

    private void initPaints() {
        poolColor = Color.WHITE;
        brightness = 100;
        bgPaint = new Paint();
        colorPaint = new Paint();
    }

    public void setHsv(int hue, int saturation, float value) {
        // A hue outside 0 to 360 is reset to 0 rather than wrapped; saturation is clamped to 0 to
        // 100 and passed on as a fraction.
        if (hue < 0 || hue > 360) {
            hue = 0;
        }
        if (saturation < 0) {
            saturation = 0;
        }
        if (saturation > 100) {
            saturation = 100;
        }
        int realColor = ColorUtils.hueSatToColor(hue, saturation / 100f);
        int[] rgb = ColorUtils.toRgbArray(realColor);
        setRgb(rgb[0], rgb[1], rgb[2], value);
    }

    public void setRgb(int r, int g, int b, float brightness) {
        if (r < 0) {
            r = 0;
        }
        if (r > 255) {
            r = 255;
        }
        if (g < 0) {
            g = 0;
        }
        if (g > 255) {
            g = 255;
        }
        if (b < 0) {
            b = 0;
        }
        if (b > 255) {
            b = 255;
        }
        if (brightness < 0) {
            brightness = 0;
        }
        if (brightness > 100) {
            brightness = 100;
        }
        this.brightness = brightness;
        // Each clamped channel is cast to a byte and hex-encoded in order, which gives the #RRGGBB
        // string for parseColor.
        String rgbHex = CommonUtils.bytesToHex(new byte[]{(byte) r, (byte) g, (byte) b});
        poolColor = Color.parseColor("#" + rgbHex);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFill(canvas);
        drawShade(canvas);
    }

    public void setPoolColor(int realColor) {
        int[] rgb = ColorUtils.toRgbArray(realColor);
        setRgb(rgb[0], rgb[1], rgb[2], brightness);
    }
}

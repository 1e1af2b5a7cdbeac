package cn.fenvovan.light.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;

/**
 * Text on a filled circle of the colour given by setBgColor (an alias badge), black on a light
 * circle and white on a dark one, whichever stands out more.
 */
public class FenvoVanCircleTextView extends AppCompatTextView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FenvoVanCircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Transparent until setBgColor, so only the text shows.
        circlePaint.setColor(0);
    }

    public void setBgColor(int color) {
        circlePaint.setColor(color);
        // 0.179 is the luminance at which black and white text contrast equally: 1.05 / (L + 0.05)
        // = (L + 0.05) / 0.05.
        setTextColor(ColorUtils.calculateLuminance(color) > 0.179 ? Color.BLACK : Color.WHITE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw so the text lies on top.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        super.onDraw(canvas);
    }
}

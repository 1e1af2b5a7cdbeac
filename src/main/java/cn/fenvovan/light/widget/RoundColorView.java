/*
 * Fills the view with a rounded rectangle in a settable color, drawn over whatever the image view
 * draws. The rectangle spans the size recorded in onSizeChanged and starts transparent, so nothing
 * shows until setColor is called.
 */
package cn.fenvovan.light.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.fenvovan.light.R;

public class RoundColorView extends AppCompatImageView {
    int viewWidth;
    int viewHeight;
    int diameter;
    int minSide;
    /**
     * Corner radius in pixels, read once from a dimension resource at construction.
     */
    int cornerRadius =(int) (getContext().getResources().getDimension(R.dimen.dp_6));
    private Paint fillPaint;      // 填充色的画笔

    public RoundColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        fillPaint = new Paint();

        initPaint();
    }

    private void initPaint(){
        // 设置画笔基本属性
        fillPaint.setColor(Color.TRANSPARENT);           // 画笔颜色
        fillPaint.setStyle(Paint.Style.FILL);           // 设置画笔模式为填充
        fillPaint.setStrokeWidth(10f);                  // 设置画笔宽度为10px
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setAntiAlias(true);                   // 防止边缘锯齿
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // viewWidth and viewHeight stay 0 until onSizeChanged runs, so an earlier draw paints
        // nothing.
        RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
        canvas.drawRoundRect(rectF,cornerRadius,cornerRadius,fillPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        minSide = this.diameter = Math.min(w,h);
    }
    public void setColor(int color){
        // Only the paint changes; invalidate makes the new color appear on the next draw.
        this.fillPaint.setColor(color);
        invalidate();
    }
}

/*
 * Draws a rule-of-thirds overlay: two horizontal and two vertical lines at one and two thirds of
 * the view, a border on all four edges, and the target bitmap centred in the view unless
 * setShowIcon(false) is called. viewWidth and viewHeight come only from onSizeChanged, so they
 * stay 0 until the first layout.
 */
package cn.fenvovan.light.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.fenvovan.light.R;

/**
 * 九宫格辅助线绘制
 */
public class NineGridView extends View {

    // 视图高度
    private int viewHeight;

    // 视图宽度
    private int viewWidth;

    // 线条宽度
    float lineWidth = 4f;

    // 线条颜色
    int lineColor = 0xAAFFFFFF;

    // 画笔
    private Paint gridPaint = new Paint();

    // 是否显示中心点
    private boolean showIcon = true;

    // 居中点图标
    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.target);

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        gridPaint.setColor(lineColor);
    }

    /**
     * Invalidates at once, so the icon appears or disappears without waiting for another redraw.
     */
    public void setShowIcon(boolean show) {
        this.showIcon = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer thirds; for example, a 1000 px height gives lines at 333 and 666.
        int x1 = viewHeight / 3;
        int x2 = viewWidth / 3;

        // 切换颜色
        gridPaint.setColor(lineColor);

        // 背景
        canvas.drawColor(Color.TRANSPARENT);

        // 画横线
        gridPaint.setStrokeWidth(lineWidth);
        canvas.drawLine(0, 1 * x1, viewWidth, 1 * x1, gridPaint);
        canvas.drawLine(0, 2 * x1, viewWidth, 2 * x1, gridPaint);

        // 画竖线
        canvas.drawLine(1 * x2, 0, 1 * x2, viewHeight, gridPaint);
        canvas.drawLine(2 * x2, 0, 2 * x2, viewHeight, gridPaint);

        // 画边框
        canvas.drawLine(0, 0, viewWidth, 0, gridPaint);
        canvas.drawLine(0, viewHeight, viewWidth, viewHeight, gridPaint);
        canvas.drawLine(0, 0, 0, viewHeight, gridPaint);
        canvas.drawLine(viewWidth, 0, viewWidth, viewHeight, gridPaint);

        // 居中图标
        if (showIcon) {
            canvas.drawBitmap(icon, (getWidth() / 2) - (icon.getWidth() / 2), (getHeight() / 2) - (icon.getWidth() / 2), null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        this.viewWidth = w;
        this.viewHeight = h;
    }
}

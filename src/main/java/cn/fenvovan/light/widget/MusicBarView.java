/*
 * Draws a fixed grid and a row of rounded colour bars whose heights follow byte values passed to
 * setTargetValues. start2 launches a background loop that posts an invalidate to the main thread
 * every refreshInterval ms while the current transition has steps left. Each onDraw advances
 * animationStep and moves the bars from previousValues toward targetValues. setTargetValues is
 * ignored unless the loop is running, and stop ends the loop through the stopped flag and a join.
 * previousValues, targetValues and animationStep are shared between setTargetValues and drawing
 * without locking.
 */
package cn.fenvovan.light.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import cn.fenvovan.light.R;

/**
 * 音频频谱柱展示组件
 * 在两次目标值之间分帧过渡频谱
 */
public class MusicBarView extends View implements Runnable {

    /**
     * Cycled by bar index modulo 10, so bar 12 uses the third colour.
     */
    private final int[] barColors = new int[]{
            0xFF3A75FF, 0xFF893AFF, 0xFF3AE4FF, 0xFF47FF3A, 0xFFFFDE3A, 0xFFFF473A, 0xFFCC3AFF, 0xFFFF703A, 0xFF3AFF75, 0xFF3AE4FF
    };

    /**
     * Integer division gives 16 ms per frame.
     */
    private int refreshInterval = 1000 / 60;

    private volatile boolean stopped = false;

    private Thread thread;

    private final Paint gridPaint = new Paint();
    private final Paint barPaint = new Paint();
    private final Paint accentPaint = new Paint();

    /**
     * Start values of the current transition; reallocated as zeros when null or of a different
     * length from targetValues.
     */
    private byte[] previousValues;

    private byte[] targetValues;

    private int gridColor = 0xFF111111;

    private int barCount;

    private float strokeWidth = getResources().getDimension(R.dimen.dp_2);

    private float margin = getResources().getDimension(R.dimen.dp_5);

    private long lastUpdateTime = 0;

    private final int totalFrames = 60;

    private int stepCount;

    private long lastFrameTime = 0;

    private float barWidth;
    private float maxBarHeight;
    private final int gridRows = 7;

    public MusicBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barCount = 100;
        // 60 / 16 in integer division makes 3 frames per transition.
        stepCount = totalFrames / refreshInterval;
    }

    private int animationStep = 0;

    private Handler handler = new Handler();

    private void redraw() {
        invalidate();
    }

    public void scheduleRedraw() {
        // Posts only while steps remain, so between updates the loop idles without redrawing.
        if (animationStep < stepCount) {
            handler.post(() -> redraw());
        }
    }

    // 绘制网格
    public void drawGrid(Canvas canvas) {
        gridPaint.setStrokeWidth(strokeWidth);
        gridPaint.setColor(gridColor);
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);

        // Rows share the height less one stroke; the column count is how many such squares fit,
        // and columnWidth stretches them to fill the width. For example, height 316 and stroke 2
        // give rows of about 44.86, and a width of 1080 then gives 24 columns.
        float rectSize = (getHeight() - strokeWidth) * 1.0f / gridRows;
        int columns = (int) (getWidth() / rectSize);
        float columnWidth = (getWidth() - strokeWidth) * 1.0f / columns;
        for (int i = 0; i <= gridRows; i++) {
            // The half-stroke offset keeps the first line fully inside the view.
            float startY = i * rectSize + (strokeWidth / 2);
            canvas.drawLine(0, startY, getWidth(), startY, gridPaint);
        }
        for (int i = 0; i <= columns; i++) {
            float startX;
            if (i == columns) {
                startX = getRight() - strokeWidth / 2;
            } else {
                startX = i * columnWidth + strokeWidth / 2;
            }
            canvas.drawLine(startX, 0, startX, getHeight(), gridPaint);
        }
    }

    // 绘制频谱
    public void drawBars(Canvas canvas) {
        // 计算单根柱状图宽度
        barCount = targetValues.length;
        // Each bar takes one width and the gap after it another, so N bars split the space between
        // the margins into 2N widths. For example, width 1080, margin 15 and 100 bars give 5.25
        // each.
        this.barWidth = (getWidth() - margin * 2) / (barCount * 2);
        // 绘制最高 60%
        maxBarHeight = getHeight() * 0.6f;
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        // Capped at stepCount; each redraw advances one step.
        if (animationStep < stepCount) {
            animationStep++;
        }
        for (int i = 0; i < targetValues.length; i++) {
            barPaint.setColor(barColors[i % 10]);
            accentPaint.setColor(barColors[i % 10]);
            byte value;
            // With stepCount 3, steps 2 and 3 draw the target directly, so only step 1 shows an
            // intermediate value.
            if (animationStep >= stepCount - 1) {
                value = targetValues[i];
            } else {
                if (previousValues == null || previousValues.length != targetValues.length) {
                    previousValues = new byte[targetValues.length];
                }
                // Changes under 10 stay at the previous value until the jump to the target.
                if (Math.abs(previousValues[i] - targetValues[i]) < 10) {
                    value = previousValues[i];
                } else {
                    int animStep;
                    int step = targetValues[i] - previousValues[i];
                    // Moves a third of the gap per step; for example, from 20 to 80, animStep is
                    // 20, so step 1 draws 40.
                    animStep = (int) (Math.abs(step) * 1.0f / stepCount);
                    if (step > 0) {
                        // 增加
                        value = (byte) (previousValues[i] + animationStep * animStep);
                    } else if (step < 0) {
                        // 缩短
                        value = (byte) (previousValues[i] - animationStep * animStep);
                    } else {
                        value = targetValues[i];
                    }
                }
            }
            float ratio = 1;
            // Bytes are signed, so only full-scale 127 gets here; such bars are scaled by a random
            // factor between 0.75 and 1.25, so they vary from frame to frame.
            if (value >= 127) {
                double r = (Math.random() / 4);
                if (Math.round(100 * r) % 2 == 0) {
                    ratio = (float) (1 + r);
                } else {
                    ratio = (float) (1 - r);
                }
            }
            float barHeight = maxBarHeight * (value / 127f) * ratio;
            // Adds half a bar width for the round cap; bars are drawn only when the total is
            // positive, so large negative bytes draw nothing.
            int roundHeight = (int) (barHeight + barWidth / 2);
            float startX = margin + barWidth / 2 + (barWidth * i * 2);
            float endX = startX + barWidth;
            float bottomY = getHeight() - strokeWidth;
            float topY = bottomY - roundHeight;
            // 绘制矩形柱状图
            if (roundHeight > 0) {
                // The upper half of a circle as wide as the bar, centred on the rectangle's top
                // edge, forms the rounded cap.
                canvas.drawArc(new RectF(startX, topY - barWidth / 2 + 1, endX, topY + barWidth / 2 + 1), 360, -180, true, barPaint);
                canvas.drawRect(new Rect(Math.round(startX), Math.round(topY), Math.round(endX), Math.round(bottomY)), barPaint);
            }
        }
    }

    public void start2() {
        // Stops and joins any running loop first, so a restart doesn't leave the previous thread
        // running.
        stop();
        stopped = false;
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        // The loop checks this flag on each pass, so join waits at most about one frame's sleep.
        stopped = true;
        if (thread != null) {
            if (thread.isAlive()) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            thread = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        stepCount = totalFrames / refreshInterval;
        // 绘制网格
        drawGrid(canvas);
        // 绘制频谱
        if (targetValues != null && targetValues.length > 0) {
            drawBars(canvas);
        }
    }

    @Override
    public void run() {
        while (!stopped) {
            long reqTime = System.currentTimeMillis();
            scheduleRedraw();
            long costTime = System.currentTimeMillis() - reqTime;
            try {
                // 根据实际耗时动态减少休眠时间
                if (refreshInterval - costTime > 0) {
                    Thread.sleep(refreshInterval - costTime);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放频谱主入口
     */
    public void setTargetValues(byte[] values) {
        long currentTime = System.currentTimeMillis();
        // previousValues advances at most once every 60 ms; faster updates replace only the
        // target.
        if (thread != null && thread.isAlive() && currentTime - lastUpdateTime >= 60) {
            lastUpdateTime = currentTime;
            previousValues = targetValues;
        }
        if (thread != null && thread.isAlive()) {
            // Each accepted update restarts the transition at step 0.
            targetValues = values;
            animationStep = 0;
        }
    }

}

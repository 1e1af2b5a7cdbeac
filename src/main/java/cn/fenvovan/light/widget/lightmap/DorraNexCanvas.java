/*
 * An ImageView that shows a background picture under its own matrix and paints a list of layer
 * items over it, as coloured labelled circles or a camera bitmap, letting the user pan,
 * pinch-zoom, fling, tap to select an item and drag the selected one. onGlobalLayout fits the
 * drawable into the view after each measure pass and records imageBounds and fitScale, which
 * drawing, padding and clamping then use to map item positions to the screen. onTouch passes
 * events to the tap detector first, then to the scale detector (onScale), then handles move, up
 * and cancel itself. ScaleRunnable and FlingRunnable animate the snap-back to scale limits and
 * inertial scrolling by reposting themselves every 16 ms. The listener hears about selection and
 * edits, and exportImage writes the drawing cache to a file.
 */
package cn.fenvovan.light.widget.lightmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Scroller;

import cn.fenvovan.light.R;
import cn.fenvovan.light.utils.FileUtils;
import cn.fenvovan.light.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nodeList.BitmapUtils;

/**
 * 2D照明示意图画布
 */
@SuppressLint("AppCompatCustomView")
public class DorraNexCanvas extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Decoded on the first draw of an item whose alias is the camera emoji, then reused for all
     * later draws.
     */
    private Bitmap cameraIcon;
    /**
     * 底图Matrix
     */
    private Matrix imageMatrix;

    /**
     * 触摸事件检测
     */
    private GestureDetector tapDetector;

    /**
     * 缩放事件检测
     */
    private ScaleGestureDetector scaleDetector;

    /**
     * 是否正在调整图片适配view，若正在适配：适配后则去除适配标记 & 记录新的极限值
     */
    private boolean needsLayout;
    /**
     * 底图适配后的初始位置
     */
    private RectF imageBounds;
    /**
     * 缩放倍率
     */
    private float fitScale, maxScale, minScaleLimit, maxScaleLimit;
    /**
     * maxScale is fitScale * 2.5 and is the level a release animates back to; a pinch may go up to
     * maxScale * 3.5, i.e. fitScale * 8.75.
     */
    private final float maxScaleRatio = 2.5f;
    /**
     * A pinch cannot go below fitScale * 0.5, and releasing below fitScale animates back up to
     * fitScale.
     */
    private final float minScaleRatio = 0.5f;


    /**
     * 触摸事件记录
     */
    private int lastPointerCount;
    /**
     * Becomes true once a move exceeds half of touchSlop, and is reset on ACTION_DOWN and whenever
     * the pointer count changes.
     */
    private boolean hasMoved;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * A quarter of the system slop, so the movement threshold is one eighth of it; with a 16 px
     * system slop the threshold is 2 px.
     */
    private int touchSlop;

    /**
     * 判断是否能滑动
     */
    private boolean canScrollHorizontally;
    /**
     * Set again on every pan move from whether the zoomed image plus twice the padding is larger
     * than the view; clampToEdges only corrects the axes that are flagged.
     */
    private boolean canScrollVertically;

    /**
     * 惯性滑动
     */
    private VelocityTracker velocityTracker;
    /**
     * Cancelled on ACTION_DOWN, so touching the view stops any running inertia.
     */
    private FlingRunnable flingRunnable;

    //数据层
    //标准长宽
    private final float DataWidth = 1280;
    private final float DataHeight = 960;
    /**
     * 1280 / 960 = 4/3; a dragged item's y is capped at getWidth() / DataRatio, e.g. 810 for a
     * 1080 px wide view.
     */
    private final float DataRatio = DataWidth / DataHeight;
    /**
     * Raw list whose elements are cast to LightPlanItem everywhere; items are drawn in list order,
     * so later ones paint on top, and tap hit-testing walks from the end so the topmost item wins.
     */
    private List aliasLayers = new ArrayList();
    /**
     * null means nothing is selected; tapping the selected item again sets it back to null.
     */
    private LayerItem currLayer;
    /**
     * True from the first move that shifts the selected item until ACTION_UP; while set, leaving
     * the item does not pan the image and the release does not fling.
     */
    private boolean layerDragged;
    private Paint circlePaint;
    private Paint textPaint, strokePaint;
    /**
     * Set by dragging, removal, rotation and scaling; this class never clears it itself, so once
     * true every ACTION_UP reports onLayerChanged until a caller uses setDataChanged(false).
     */
    private boolean dataChanged;
    /**
     * 1.数据尺度比: 指示界面数据大小和实际数据的比例
     */
    private float dataScale = 1f;


    public interface OnLayerEventListener {
        /**
         * 用户拖动当前选中图层项目，中心点或半径发生了变化
         */
        void onLayerChanged(LayerItem item);

        /**
         * 用户选中了某个图层项目
         */
        void onLayerSelected(LayerItem item);
    }

    private OnLayerEventListener onEventListener;

    public DorraNexCanvas(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DorraNexCanvas(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // exportImage copies getDrawingCache(), so the cache is kept enabled except briefly inside
        // clearLayers.
        setDrawingCacheEnabled(true);
        // MATRIX scale type makes setImageMatrix the only thing positioning the drawable.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        imageMatrix = new Matrix();
        setOnTouchListener(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 4;

        tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Returning true makes tapDetector.onTouchEvent report the second tap's down as
                // consumed, so onTouch returns early and that event neither scales nor pans.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Hit-tests against corners cached by the last onDraw, walking from the last item
                // to the first; items not drawn yet have null corners and are skipped. The super
                // call returns false, so the UP still reaches onTouch's own handling.
                if (aliasLayers != null && aliasLayers.size() > 0) {
                    boolean flag = false;
                    float x = e.getX();
                    float y = e.getY();
                    //获取光源的屏幕角点坐标，并选择是否在
                    for (int i = 0; i < aliasLayers.size(); i++) {
                        LightPlanItem item = (LightPlanItem) aliasLayers.get(aliasLayers.size() - 1 - i);
                        PointF[] pointFS = item.getCorners();
                        if (pointFS == null) {
                            continue;
                        }
                        flag = CommonUtils.isPointInQuadrilateral(pointFS[0], pointFS[1], pointFS[2], pointFS[3], new PointF(x, y));
                        String t = "";
                        for (int k = 0; k < pointFS.length; k++) {
                            t += pointFS[k].toString() + "    ";
                        }
                        if (flag) {
                            //选中后，再点击则取消选中
                            if (currLayer == item) {
                                currLayer = null;
                            } else {
                                currLayer = item;
                            }
                            // The listener receives null when the tap deselected the item.
                            if (onEventListener != null) {
                                onEventListener.onLayerSelected(currLayer);
                            }
                            invalidate();
                            break;
                        }
                    }
                    return super.onSingleTapUp(e);
                }
                return super.onSingleTapUp(e);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the fit in onGlobalLayout only runs while
        // the view is attached or when relayout calls it directly.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Items are only drawn once a fit has set imageBounds.
        if (imageBounds != null && aliasLayers != null) {
            //绘制图层
            RectF r = getMatrixRectF();
            // Centre of the image as currently transformed; together with getRealScale it lets
            // drawLayerItem place each item relative to the fitted image centre.
            PointF center = new PointF((r.right - r.left) / 2 + r.left, (r.bottom - r.top) / 2 + r.top);
            float scale = getRealScale();
            for (Object o : aliasLayers) {
                LightPlanItem item = (LightPlanItem) o;
                drawLayerItem(canvas, center, scale, item);
            }
        }
    }

    /**
     * 获取当前底图缩放大小下，实际的像素值
     */
    private float getCurrPaddingX() {
        float p = 0;
        if (imageBounds != null) {
            // Gap between the view edge and the fitted image, scaled by the current zoom; a fitted
            // left edge at 40 with a 2x zoom gives 80.
            p = imageBounds.left * getRealScale();
        }
        return p;
    }

    private float getCurrPaddingY() {
        float p = 0;
        if (imageBounds != null) {
            p = imageBounds.top * getRealScale();
        }
        return p;
    }

    /**
     * Maps the drawable's intrinsic rect through imageMatrix; with no drawable it returns an empty
     * rect at the origin.
     */
    private RectF getMatrixRectF() {
        Matrix m = imageMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(rect);
        }
        return rect;
    }

    /**
     * 0.缩放倍数，默认图片，大宽度适配，图片中心点==view中心点等比适配
     */
    private float getRealScale() {
        // 1 when the image is at its fitted size and 2 when zoomed to twice that, so it converts
        // between fitted-view units and screen pixels.
        return getScale() / fitScale;
    }

    /**
     * 获取当前缩放倍率
     */
    private float getScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // Only the X scale is read; the matrix is only ever changed by postTranslate and by
        // postScale with equal X and Y factors, so both scales match.
        float s = values[Matrix.MSCALE_X];
        return s;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Flags a refit for the next global layout, so a size change re-fits the drawable and
        // recomputes the limits and dataScale.
        needsLayout = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 绘制图层
     *
     * @param canvas 画布
     * @param c      底图中心点
     * @param scale  当前缩放比例
     * @param item   图层
     */
    private void drawLayerItem(Canvas canvas, PointF c, float scale, LightPlanItem item) {
        RectF bounds = imageBounds;
        // Item positions are in fitted-view units: the offset from the fitted image centre is
        // scaled by the zoom and subtracted from the current centre. With the fitted centre at
        // (540,400), an item at (440,400), scale 2 and current centre (600,420), offsetX is 200
        // and x becomes 400.
        float x = bounds.right / 2 + bounds.left / 2;
        float y = bounds.bottom / 2 + bounds.top / 2;
        PointF center = item.getPosition();
        float offsetX = (x - center.x) * scale;
        float offsetY = (y - center.y) * scale;
        x = c.x - offsetX;
        y = c.y - offsetY;

        if (circlePaint == null) {
            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.dp_2));
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // would abort this draw.
        circlePaint.setColor(Color.parseColor(item.getColorHex()));
        if (currLayer == item) {
            strokePaint.setColor(Color.RED);
        } else {
            strokePaint.setColor(Color.TRANSPARENT);
        }
        // Width times the item's scale, divided by dataScale, times the zoom, halved, plus one,
        // rounded. With width 100, item scale 1.5, a 1080 px view (dataScale about 1.185) and zoom
        // 1, that gives 63.3 + 1, rounded to 64.
        int radius = Math.round(toDataUnits(item.getScale() * item.getWidth()) * scale / 2 + 1);
        PointF[] pointFS = new PointF[4];
        pointFS[0] = new PointF(x - radius, y - radius);
        pointFS[1] = new PointF(x + radius, y - radius);
        pointFS[2] = new PointF(x + radius, y + radius);
        pointFS[3] = new PointF(x - radius, y + radius);
        // The square around the circle, in screen coordinates, is cached on the item for tap
        // selection and drag hit-testing; it is only as fresh as the last onDraw.
        item.setCorners(pointFS);
        if (item.getAlias().equals("📷")) {
            if(cameraIcon == null) {
                cameraIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_camera);
            }
            // The icon is rescaled to the diameter on every draw, with its top-left at the
            // square's first corner.
            canvas.drawBitmap(BitmapScaler.scale(cameraIcon, radius * 2, radius * 2), pointFS[0].x, pointFS[0].y, null);
        } else {
            canvas.drawCircle(x, y, radius, circlePaint);
            // Text grows with the zoom, and the baseline is shifted by half of (top + bottom) so
            // the glyphs are centred vertically on y.
            textPaint.setTextSize(30f * scale);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            canvas.drawText(item.getAlias(), x,
                    (int) (y - metrics.top / 2 - metrics.bottom / 2), textPaint);
        }
        // The ring is drawn for every item, red for the selected one and transparent for the rest,
        // dp_4 outside the circle.
        canvas.drawCircle(x, y, radius + getContext().getResources().getDimension(R.dimen.dp_4), strokePaint);
    }

    /**
     * 判断移动是否超出误差
     */
    private boolean exceedsSlop(float dx, float dy) {
        // Compares the Euclidean distance of the move against half of touchSlop.
        return Math.sqrt(dx * dx + dy * dy) > touchSlop / 2f;
    }

    /**
     * 将bitmap保存为文件 文件名：后缀带有.png，保存为png图片，否则保存为jpg图片
     */
    private String saveBitmap(Bitmap bitmap, String fileName) {
        // Writes JPEG unless the name ends in ".png" in any letter case, always at quality 100,
        // and returns the absolute path, or null after an IOException.
        File dir = FileUtils.getPhotoDir(getContext());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            FileOutputStream fos = null;
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if (fileName.toLowerCase().endsWith(".png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            fos = new FileOutputStream(file);
            bitmap.compress(format, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Divides by dataScale (DataWidth / view width), so with a 1080 px wide view a value of 128
     * becomes 108.
     */
    private float toDataUnits(float val) {
        return val / dataScale;
    }

    /**
     * Steps the zoom toward a target by multiplying by 1.07 or 0.93 every 16 ms around a fixed
     * pivot, then applies one correcting factor to land exactly on the target. Callers post it
     * only when the current scale differs from the target.
     */
    private class ScaleRunnable implements Runnable {
        //缩放目标倍数
        private float targetScale;
        //缩放每一步跨度
        private float stepScale;
        private final float zoomInFactor = 1.07f;
        private final float zoomOutFactor = 0.93f;

        private float pivotX;
        private float pivotY;

        public ScaleRunnable(float targetScale, float pivotX, float pivotY) {
            this.targetScale = targetScale;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            if (getScale() < targetScale) {
                stepScale = zoomInFactor;
            }
            if (getScale() > targetScale) {
                stepScale = zoomOutFactor;
            }
        }

        @Override
        public void run() {
            imageMatrix.postScale(stepScale, stepScale, pivotX, pivotY);
            // Re-centring after each step keeps a shrinking image centred and a large one within
            // its padding.
            centerImage();
            //应用矩阵
            setImageMatrix(imageMatrix);

            float currScale = getScale();
            if ((stepScale > 1f && currScale < targetScale) ||
                    (stepScale < 1f && currScale > targetScale)) {
                postDelayed(this, 16);
            } else {
                // Removes the overshoot of the last step; ending at 2.05 for a target of 2.0 gives
                // a factor of about 0.9756.
                float s = targetScale / currScale;
                imageMatrix.postScale(s, s, pivotX, pivotY);
                centerImage();
                setImageMatrix(imageMatrix);
            }
        }
    }

    /**
     * 左右上下居中
     */
    private void centerImage() {
        // For an axis where the image is at least as large as the view, each side's gap is limited
        // to twice the padding; for an axis where it is smaller, the image is centred. For a
        // narrow image with left 100, right 900 in a 1080 px view, dx = 540 - 900 + 400 = 40,
        // which gives left 140 and right 940.
        if (getDrawable() == null) {
            return;
        }
        float dx = 0;
        float dy = 0;

        int viewW = getWidth();
        int viewH = getHeight();
        RectF r = getMatrixRectF();
        float w = r.width();
        if (w >= viewW) {
            float margin = getCurrPaddingX();
            dx = r.left - margin * 2 > 0 ? -(r.left - margin * 2) : 0;
            dx = r.right + (margin * 2) < viewW ? viewW - (r.right + margin * 2) : dx;
        }
        float h = r.height();
        if (h >= viewH) {
            float margin = getCurrPaddingY();
            dy = r.top - margin * 2 > 0 ? -(r.top - margin * 2) : 0;
            dy = r.bottom + (margin * 2) < viewH ? viewH - (r.bottom + margin * 2) : dy;
        }
        if (r.width() < viewW) {
            dx = viewW / 2f - r.right + r.width() / 2f;
        }
        if (r.height() < viewH) {
            dy = viewH / 2f - r.bottom + r.height() / 2f;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * 修复边缘
     */
    private void clampToEdges() {
        // Like centerImage but allows only one padding of gap, and only on the axes onTouch last
        // flagged as scrollable. With a margin of 80 and r.left at 120, dx is -40.
        RectF r = getMatrixRectF();

        float dx = 0;
        float dy = 0;

        int viewW = getWidth();
        int viewH = getHeight();
        if (canScrollHorizontally) {
            float margin = getCurrPaddingX();
            dx = r.left - margin > 0 ? -(r.left - margin) : 0;
            dx = r.right + margin < viewW ? viewW - (r.right + margin) : dx;
        }
        if (canScrollVertically) {
            float margin = imageBounds.top * getRealScale();
            dy = r.top - margin > 0 ? -(r.top - margin) : 0;
            dy = r.bottom + margin < viewH ? viewH - (r.bottom + margin) : dy;
        }
        //将结果应用到矩阵
        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * Returns the live internal list, so changes made by the caller change what is drawn.
     */
    public List<LightPlanItem> getAliasLayers() {
        return aliasLayers;
    }

    public LayerItem getCurrLayer() {
        return currLayer;
    }

    public float getDataScale() {
        return dataScale;
    }

    /**
     * 添加指定图层（如果不存在就添加，存在就选中）
     *
     * @param dorraNexItem 预设图层
     */
    public void addLayer(LightPlanItem dorraNexItem) {
        // Matches by uuid: an existing instance is kept and selected and the passed one is
        // ignored; otherwise the new item is appended and selected. Either way the listener is
        // notified and the view redraws.
        boolean contain = false;
        for (int i = 0; i < aliasLayers.size(); i++) {
            LightPlanItem temp = (LightPlanItem) aliasLayers.get(i);
            if (temp.getUuid().equals(dorraNexItem.getUuid())) {
                contain = true;
                currLayer = temp;
                break;
            }
        }
        if (!contain) {
            aliasLayers.add(dorraNexItem);
            currLayer = dorraNexItem;
        }
        if (onEventListener != null) {
            onEventListener.onLayerSelected(currLayer);
        }
        invalidate();
    }

    /**
     * 清除所有图层
     */
    public void clearLayers() {
        currLayer = null;
        aliasLayers.clear();
        // Refits first; when no drawable is set, onGlobalLayout only updates dataScale before
        // returning.
        relayout();
        setDrawingCacheEnabled(false);
        setImageDrawable(null);
        setDrawingCacheEnabled(true);
    }

    @Override
    public void onGlobalLayout() {
        // Global layout fires often; the flag limits the refit to the pass after a measure or an
        // explicit relayout.
        if (needsLayout) {
            needsLayout = false;
            int W = getWidth();
            int H = getHeight();
            //标准单位，数据标准宽度长度需要规定
            dataScale = DataWidth / (W);

            Drawable drawable = getDrawable();
            // Without a drawable the previous imageBounds, fitScale and limits stay in place.
            if (drawable == null) {
                return;
            }
            int mDrawableWidth = drawable.getIntrinsicWidth();
            int mDrawableHeight = drawable.getIntrinsicHeight();
            // Initial value only; the branches below cover every size, including a side that
            // exactly equals the view size.
            float scale = 2.0f;
            //适配原则：按照大边适配原图
            if (mDrawableWidth > W && mDrawableHeight < H) {
                // A 1280x960 drawable in a 1080x1500 view is wider but shorter, so the scale is
                // 1080 / 1280 = 0.84375 and the image becomes 1080x810.
                scale = (1f * W) / mDrawableWidth;
            }
            if (mDrawableWidth < W && mDrawableHeight > H) {
                scale = (1f * H) / mDrawableHeight;
            }
            //宽高都小于或者都大于
            if (mDrawableWidth <= W && mDrawableHeight <= H || mDrawableWidth >= W
                    && mDrawableHeight >= H) {
                // Taking the smaller ratio makes the whole image fit with one side touching the
                // view; 640x480 in 1080x1920 gives min(1.6875, 4) = 1.6875.
                scale = Math.min((1f * W) / mDrawableWidth, (1f * H) / mDrawableHeight);
            }
            // Centring first and then scaling about the view centre leaves the image centred at
            // the new size.
            float dx = W / 2f - mDrawableWidth / 2f;
            float dy = H / 2f - mDrawableHeight / 2f;

            imageMatrix = new Matrix();
            imageMatrix.postTranslate(dx, dy);
            imageMatrix.postScale(scale, scale, W / 2f, H / 2f);
            setImageMatrix(imageMatrix);
            //记录初始缩放倍数
            fitScale = scale;
            maxScale = fitScale * maxScaleRatio;
            minScaleLimit = fitScale * minScaleRatio;
            //允许缩放的极限值比原先大
            maxScaleLimit = maxScale * 3.5f;
            // The fitted rect: its left and top give the padding, and its centre is the reference
            // for item positions.
            r = getMatrixRectF();
            imageBounds = new RectF(r.left, r.top, r.right, r.bottom);

        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleDetector) {
        // Any step that would end at or beyond a limit is ignored outright, and a factor of
        // exactly 1 is ignored too.
        float scaleFactor = scaleDetector.getScaleFactor();
        float scale = getScale();
        if (getDrawable() == null) {
            return true;
        }
        //放大时不超过最大极限，缩小时不低于最小极限
        if (!((scaleFactor > 1f && scale * scaleFactor < maxScaleLimit) || (scaleFactor < 1f
                && scale * scaleFactor > minScaleLimit))) {
            return true;
        }
        if (scale * scaleFactor > maxScaleLimit + 0.01f) {
            //限制到最大极限倍率
            scaleFactor = maxScaleLimit / scale;
        }
        // When zooming out lands within 0.01 above minScaleLimit, the factor is adjusted so the
        // scale equals the limit exactly.
        if (scale * scaleFactor < minScaleLimit + 0.01f) {
            scaleFactor = minScaleLimit / scale;
        }
        //设置缩放比
        imageMatrix.postScale(scaleFactor, scaleFactor, scaleDetector.getFocusX(),
                scaleDetector.getFocusY());
        //判断是否需要居中
        centerImage();
        setImageMatrix(imageMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    /**
     * Shared by onGlobalLayout for the fitted rect and refreshed by onTouch on each event for the
     * current image rect.
     */
    private RectF r;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        //判断用户是否需要选中图层项目
        if (tapDetector.onTouchEvent(event)) {
            return true;
        }

        // The scale detector sees every event, so a pinch can run alongside the panning below.
        scaleDetector.onTouchEvent(event);
        float dx = 0, dy = 0;
        int pointerCount = event.getPointerCount();
        float x = 0, y = 0;
        // Uses the average of all pointers as the touch point; two fingers at (100,200) and
        // (300,400) give (200,300). Re-anchoring when the count changes keeps adding or lifting a
        // finger from making the image jump.
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;
        if (lastPointerCount != pointerCount) {
            hasMoved = false;
            lastTouchX = x;
            lastTouchY = y;
        }
        lastPointerCount = pointerCount;
        r = getMatrixRectF();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A fresh tracker is obtained on each down so the fling velocity only reflects the
                // current gesture.
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                if (flingRunnable != null) {
                    flingRunnable.cancelFling();
                    flingRunnable = null;
                }
                hasMoved = false;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                dx = x - lastTouchX;
                dy = y - lastTouchY;
                if (!hasMoved) {
                    hasMoved = exceedsSlop(dx, dy);
                }
                if (hasMoved) {
                    // The single-pass loop exists so that break can skip the panning while a drag
                    // has left the item.
                    do {
                        if (getDrawable() != null) {
                            // Only a one-finger move starting inside the selected item's cached
                            // square drags it.
                            if (currLayer != null && currLayer.getCorners() != null &&
                                    pointerCount == 1) {
                                PointF[] pointFS = currLayer.getCorners();
                                if (CommonUtils.isPointInQuadrilateral(pointFS[0], pointFS[1],
                                        pointFS[2], pointFS[3], new PointF(x, y))) {
                                    //当前图层项目移动
                                    float scale = getRealScale();
                                    //用户移动手势后的图层新中心点位置计算
                                    PointF center = currLayer.getPosition();
                                    // The screen delta is divided by the zoom to get fitted-view
                                    // units; a 40 px move at zoom 2 shifts the item by 20.
                                    float newX = center.x + (float) (dx / scale);
                                    float newY = center.y + (float) (dy / scale);
                                    //设置约束条件
                                    if (newX < 0) {
                                        newX = 0;
                                    }
                                    if (newX > getWidth()) {
                                        newX = getWidth();
                                    }
                                    if (newY < 0) {
                                        newY = 0;
                                    }
                                    //4:3的比例
                                    if (newY > getWidth() / DataRatio) {
                                        newY = getWidth() / DataRatio;
                                    }
                                    //设置最终中心点
                                    PointF newCenter = new PointF(newX, newY);
                                    currLayer.setPosition(newCenter);

                                    layerDragged = true;
                                    lastTouchX = x;
                                    lastTouchY = y;
                                    //中心点变化后，重新绘制
                                    invalidate();
                                    dataChanged = true;
                                    return true;
                                }
                                //拖动图层途中移出图层范围时，不滑动底图
                                if (layerDragged) {
                                    break;
                                }
                            }
                            if (velocityTracker != null) {
                                velocityTracker.addMovement(event);
                            }
                            canScrollHorizontally = true;
                            canScrollVertically = true;
                            // An axis whose zoomed image plus both paddings fits in the view does
                            // not pan, and its delta is zeroed.
                            if (r.width() + (getCurrPaddingX() * 2) < getWidth()) {
                                canScrollHorizontally = false;
                                dx = 0;
                            }
                            if (r.height() + (getCurrPaddingY() * 2) < getHeight()) {
                                canScrollVertically = false;
                                dy = 0;
                            }
                        }
                        imageMatrix.postTranslate(dx, dy);
                        clampToEdges();
                        setImageMatrix(imageMatrix);
                    } while (false);
                }
                lastTouchX = x;
                lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The drag flag is read before it is reset so that a release ending a drag skips
                // the fling.
                boolean wasDragged = layerDragged;
                layerDragged = false;
                // Zero forces the next event to re-anchor the last touch point.
                lastPointerCount = 0;
                float scale = getScale();
                if (scale < fitScale) {
                    post(new ScaleRunnable(fitScale, getWidth() / 2, getHeight() / 2));
                }
                // fitScale is below maxScale, so at most one of the two snap-back animations is
                // posted.
                if (getScale() > maxScale) {
                    post(new ScaleRunnable(maxScale, getWidth() / 2, getHeight() / 2));
                }
                if (hasMoved && !wasDragged) {
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                        //计算per1000ms的速度，转换为per second
                        velocityTracker.computeCurrentVelocity(1000);
                        float vX = velocityTracker.getXVelocity();
                        float vY = velocityTracker.getYVelocity();
                        //惯性滑动
                        flingRunnable = new FlingRunnable(getContext());
                        // Velocities are negated because FlingRunnable's offsets grow as the image
                        // moves left or up, and run translates by the old offset minus the new
                        // one.
                        flingRunnable.fling(getWidth(), getHeight(), (int) -vX, (int) -vY);
                        post(flingRunnable);
                    }
                }
                // Reported on every release while dataChanged is true; currLayer may be null here.
                if (dataChanged && onEventListener != null) {
                    onEventListener.onLayerChanged(currLayer);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }
        return true;
    }

    /**
     * 移除光源
     */
    public void removeCurrLayer() {
        // The listener is always told that nothing is selected, even when nothing was removed.
        if (currLayer != null) {
            aliasLayers.remove(currLayer);
            currLayer = null;
            setDataChanged(true);
        }
        invalidate();
        if (onEventListener != null) {
            onEventListener.onLayerSelected(null);
        }
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /**
     * 统一调整
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        // The bitmap is replaced by a BitmapScaler copy only when the width from
        // BitmapUtils.getScaledSize, given DataWidth as its third argument, differs from the
        // bitmap's own width.
        int[] p = BitmapUtils.getScaledSize(bm.getWidth(), bm.getHeight(), (int) DataWidth);
        int w = p[0];
        int h = p[1];
        if (w != bm.getWidth()) {
            bm = BitmapScaler.scale(bm, w, h);
        }
        super.setImageBitmap(bm);
    }

    /**
     * 设置当前选中图层旋转角度
     */
    public void setLayerItemDegrees(int degrees) {
        // Values above 360 wrap, e.g. 450 becomes 90; 360 itself is kept, and negatives become 0.
        if (degrees > 360) {
            degrees = degrees % 360;
        }
        if (degrees < 0) {
            degrees = 0;
        }
        if (currLayer != null) {
            currLayer.setDegrees(degrees);
            invalidate();
            setDataChanged(true);
        }
    }

    /**
     * 设置缩放比例
     */
    public void setLayerItemScale(float scale) {
        if (currLayer != null) {
            // Passed through unchecked; the value multiplies the item's width when drawLayerItem
            // computes the radius.
            currLayer.setScale(scale);
            invalidate();
            setDataChanged(true);
        }
    }

    /**
     * 设置图层数据
     */
    public void setLayersDatas(List<LightPlanItem> aliasLayers) {
        setLayersAndSelect(aliasLayers, null);
    }

    public void setOnEventListener(OnLayerEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public void relayout() {
        // Runs the fit synchronously instead of waiting for the next layout pass.
        needsLayout = true;
        onGlobalLayout();
    }

    /**
     * Flings in an offset space where 0 means the image's left or top padding edge sits at the
     * view edge, and moves the matrix by the change in that offset on each frame.
     */
    private class FlingRunnable implements Runnable {
        private Scroller scroller;
        private int lastX;
        private int lastY;

        public FlingRunnable(Context context) {
            scroller = new Scroller(context);
        }

        /**
         * 停止惯性滑动
         */
        public void cancelFling() {
            scroller.forceFinished(true);
        }

        /**
         * 惯性滑动执行
         */
        public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rectF = getMatrixRectF();
            final float startX = getCurrPaddingX();
            //若图片宽大于屏幕，则可在x轴进行滑动
            final int minX, maxX, minY, maxY;
            // Current offset: with a padding of 40 and the image's left at -200 the offset is 240;
            // the maximum is the image width plus both paddings minus the view width.
            int startE = Math.round(-(rectF.left - startX));
            if (rectF.width() + (startX * 2) > viewWidth) {
                maxX = Math.round(rectF.width() + (startX * 2) - viewWidth);
                minX = 0;
            } else {
                // An axis that fits in the view gets equal min and max, so the fling does not move
                // it.
                maxX = startE;
                minX = startE;
            }
            //y轴同理
            final float startY = getCurrPaddingY();
            int startEE = Math.round(-(rectF.top - startY));
            if (rectF.height() + (startY * 2) > viewHeight) {
                maxY = Math.round(rectF.height() + (startY * 2) - viewHeight);
                minY = 0;
            } else {
                maxY = startEE;
                minY = startEE;
            }
            lastX = startE;
            lastY = startEE;
            // A new Scroller starts out finished, so when this check skips the fling, run returns
            // at once.
            if (startE != maxX || startEE != maxY) {
                scroller.fling(startE, startEE, velocityX, velocityY, minX, maxX, minY, maxY);
            }
        }

        @Override
        public void run() {
            // Stops reposting once the scroller has finished or cancelFling has forced it to.
            if (scroller.isFinished()) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                int c = scroller.getCurrX();
                int d = scroller.getCurrY();
                imageMatrix.postTranslate(lastX - c, lastY - d);
                clampToEdges();
                setImageMatrix(imageMatrix);
                lastX = c;
                lastY = d;
                postDelayed(this, 16);
            }
        }
    }


    /**
     * 设定用户图层，若code与某图层id相同则选中该图层，否则不选中
     *
     * @param aliasLayers 用户图层
     * @param code        code
     */
    public void setLayersAndSelect(List aliasLayers, String code) {
        // Copies the given items into the internal list, not the list itself; when several items
        // match the code the last one is selected, and a null code selects none.
        this.aliasLayers.clear();
        currLayer = null;
        if (aliasLayers != null && aliasLayers.size() > 0) {
            this.aliasLayers.addAll(aliasLayers);
            for (Object o : aliasLayers) {
                LightPlanItem layers = (LightPlanItem) o;
                if (code != null && code.equals(layers.getUuid())) {
                    currLayer = (LightPlanItem) o;
                }
            }
        }
        if (onEventListener != null) {
            onEventListener.onLayerSelected(currLayer);
        }
        invalidate();
    }

    /**
     * Deselects so that no red ring is drawn and refits the image, then copies the drawing cache;
     * the file extension of the name picks PNG or JPEG.
     */
    public String exportImage(String name) {
        currLayer = null;
        dataScale = 1;
        relayout();
        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
        if (bitmap != null) {
            return saveBitmap(bitmap, name);
        }
        return null;
    }
}

/*
 * Shows a background image that can be pinch-zoomed, panned and flung through its image matrix,
 * and draws over it a rotatable, scalable icon, circle and name label for each light layer, whose
 * positions and sizes are kept in a design space 1280 units wide. After each measure,
 * onGlobalLayout fits the image to the view and records the fit scale, the zoom limits and the
 * image bounds, which the drawing, padding and clamping helpers all depend on. Touches go first to
 * the tap detector, which selects or deselects the topmost layer under the finger, then to the
 * pinch detector, then to a manual drag that either moves the selected layer or pans the image,
 * ending in a snap-back zoom and a fling. Each draw recomputes every layer's four screen corners,
 * and the tap hit test and layer drag read those stored corners, so they act on the layout of the
 * last frame. Edits set a changed flag that callers read and can reset through the public
 * accessors.
 */
package cn.fenvovan.light.widget.lightmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.resp.LightLayer;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import app.addDevice.DeviceCatalog;

import java.util.ArrayList;
import java.util.List;

/**
 * Image map view that also acts as its own touch listener, pinch listener and global layout
 * listener, so all gesture and layout handling below runs against the single shared imageMatrix.
 */
@SuppressLint("AppCompatCustomView")
public class LightCanvasView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Multiplier on fitScale giving focusScale; a release above focusScale animates back down to
     * it.
     */
    private final float zoomInFactor = 2.5f;
    /**
     * Multiplier on fitScale giving minScale, the lower pinch limit.
     */
    private final float zoomOutFactor = 0.5f;
    /**
     * Layer positions and widths are stored in units of this width; dividing it by the view width
     * gives design units per view pixel.
     */
    private final float designWidth = 1280;
    private final float designHeight = 960;
    /**
     * Ratio 1280 / 960; the view width divided by it gives the design canvas height in view
     * pixels, the vertical limit for moving a layer.
     */
    private final float designAspect = designWidth / designHeight;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private Matrix imageMatrix;
    /**
     * Set by onMeasure and relayout, consumed by onGlobalLayout so the fit is computed once per
     * measure rather than on every layout callback.
     */
    private boolean needLayout;
    /**
     * Set by any layer add, remove, move, rotation or scale; only setDataChanged can clear it.
     */
    private boolean dataChanged;
    /**
     * True once the current gesture has moved a layer; it stops the same gesture from panning the
     * image until ACTION_UP resets it.
     */
    private boolean layerMoved;
    /**
     * Matrix scale that fits the drawable into the view; getRealScale divides by it, so a real
     * scale of 1 means the fitted view.
     */
    private float fitScale;
    private float focusScale;
    private float minScale;
    private float maxScale;
    private FlingRunnable flingRunnable;
    /**
     * Image rectangle in view pixels at fit scale; stays null until the first onGlobalLayout with
     * a drawable, and onDraw skips the layers until then.
     */
    private RectF imageBounds;
    /**
     * A quarter of the system slop, halved again in isBeyondTouchSlop, so a move must exceed one
     * eighth of it; a system slop of 24 gives a 3 pixel threshold.
     */
    private int touchSlop;
    /**
     * Pointer count of the previous event; a change re-anchors the focus point so adding or
     * lifting a finger does not register as a jump.
     */
    private int lastPointerCount;
    private boolean isDragging;
    private float lastFocusX;
    private float lastFocusY;
    /**
     * Recomputed on every panning move and also read by clampPanEdges during a fling, which
     * therefore uses the values from the last move.
     */
    private boolean canScrollX;
    private boolean canScrollY;
    /**
     * Design units per view pixel, designWidth / view width; toDataUnits divides by it to turn
     * design sizes into pixels at fit scale. A 640 pixel wide view gives 2, so a 200 unit wide
     * layer is 100 pixels.
     */
    private float dataScale = 1;
    /**
     * Gates dragging, rotating and scaling the selected layer; selection itself still works when
     * false.
     */
    private boolean allowEditLayer = true;
    /**
     * Obtained on each ACTION_DOWN and fed panning moves so ACTION_UP can derive the fling
     * velocity.
     */
    private VelocityTracker velocityTracker;
    private OnLayerEventListener eventListener;

    /**
     * The four paints are created lazily on the first drawLayer call and recoloured per layer on
     * every draw.
     */
    private Paint strokePaint;
    private Paint textPaint;
    private Paint textBgPaint;
    private Paint borderPaint;

    /**
     * Selected layer, drawn in red; it must be an element of layers for removal and dragging to
     * act on the drawn item.
     */
    private LayerItem currLayer;
    /**
     * Holds LightLayerItem objects in draw order: later items paint over earlier ones and are hit
     * first by a tap.
     */
    private List layers = new ArrayList<LightLayerItem>();

    /**
     * Layout-inflation constructor; delegates with no default style.
     */
    public LightCanvasView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Wires up tap and pinch detection, switches the view to matrix scaling and installs itself as
     * touch listener; the image fit is computed later in onGlobalLayout.
     */
    public LightCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Consuming the double tap makes gestureDetector report it as handled, so onTouch
            // returns before pinch and pan handling for that event.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }

            // Selects the topmost layer whose last drawn corners contain the tap; returning the
            // superclass result, which is false, lets onTouch still run its ACTION_UP handling for
            // the same event.
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (layers != null && layers.size() > 0) {
                    float touchX = event.getX();
                    float touchY = event.getY();

                    for (int i = 0; i < layers.size(); i++) {
                        // Walks the list from the end, so where layers overlap the one drawn last,
                        // on top, wins.
                        LayerItem layerItem = (LightLayerItem) layers.get(layers.size() - 1 - i);
                        PointF[] corners = layerItem.getCorners();
                        // Corners are in view pixels as stored by the last drawLayer call, so the
                        // test matches what is on screen.
                        if (CommonUtils.isPointInQuadrilateral(corners[0], corners[1], corners[2], corners[3], new PointF(touchX, touchY))) {

                            // 现选择当前光源
                            if (currLayer == layerItem) {
                                // Tapping the already selected layer toggles it off, and the
                                // listener then receives null.
                                currLayer = null;
                            } else {
                                currLayer = layerItem;
                            }

                            if (eventListener != null) {
                                eventListener.onLayerSelected(currLayer);
                            }

                            invalidate();

                            // Only the first hit is handled; layers below it are ignored.
                            return super.onSingleTapUp(event);
                        }
                    }
                }

                return super.onSingleTapUp(event);
            }
        });

        setDrawingCacheEnabled(true);

        // The image matrix set through setImageMatrix only takes effect in matrix scale type.
        setScaleType(ScaleType.MATRIX);

        mScaleGestureDetector = new ScaleGestureDetector(context, this);

        imageMatrix = new Matrix();

        // Touches reach onTouch through this listener rather than an onTouchEvent override.
        setOnTouchListener(this);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 4;
    }

    /**
     * Horizontal margin of the image at fit scale, grown with the current zoom; with
     * imageBounds.left 40 and a real scale of 2 it is 80. Pan, fling and zoom clamping let the
     * image move this far past the view edges.
     */
    private float getCurrPaddingX() {
        return imageBounds.left * getRealScale();
    }

    private float getCurrPaddingY() {
        return imageBounds.top * getRealScale();
    }

    /**
     * Maps the drawable's intrinsic rectangle through the current matrix to get its on-screen
     * rectangle; returns an empty rectangle when there is no drawable.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = imageMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Zoom relative to the fitted state; it is only meaningful after onGlobalLayout has set
     * fitScale.
     */
    private float getRealScale() {
        return getScale() / fitScale;
    }

    /**
     * Every change to imageMatrix is a uniform postScale or a postTranslate, so the X scale entry
     * stands for the scale on both axes.
     */
    private float getScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * The layout listener is registered only while attached and removed on detach, so
     * onGlobalLayout never runs for a detached view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Draws the image through the superclass, then each layer in list order on top of it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制灯光
        if (imageBounds != null && layers != null) {
            RectF rect = getMatrixRectF();

            // Centre of the image as currently zoomed and panned; drawLayer places each layer
            // relative to this point.
            PointF translate = new PointF(
                    (rect.right - rect.left) / 2 + rect.left,
                    (rect.bottom - rect.top) / 2 + rect.top
            );

            float scale = getRealScale();

            for (int i = 0; i < layers.size(); i++) {
                drawLayer(canvas, translate, scale, (LightLayerItem) layers.get(i));
            }
        }
    }

    /**
     * Fits the drawable into the view and derives every scale the rest of the class uses,
     * replacing the matrix so any earlier zoom and pan are lost.
     */
    @Override
    public void onGlobalLayout() {
        if (!needLayout) {
            return;
        }

        needLayout = false;

        int with = getWidth();
        int height = getHeight();

        // Computed before the drawable check, so it is refreshed even with no image and overrides
        // a value given to restoreLightMap.
        dataScale = designWidth / with;

        Drawable d = getDrawable();
        if (null == d) {
            return;
        }

        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Used when none of the cases below applies, for example when one side of the drawable
        // equals the view size exactly.
        float scale = 2;

        // 缩放到适合当前的可视范围以内
        if (dw > with && dh < height) {
            scale = 1.0f * with / dw;
        }

        if (dw < with && dh > height) {
            scale = 1.0f * height / dh;
        }

        // Both sides smaller or both larger: take the smaller ratio so the whole image fits. A 540
        // by 480 image in a 1080 by 1920 view gives min(2, 4) = 2.
        if ((dw < with && dh < height) || (dw > with && dh > height)) {
            scale = Math.min(1.0f * with / dw, 1.0f * height / dh);
        }

        float px = with / 2f;
        float print = height / 2f;

        float dx = px - dw / 2f;
        float dy = print - dh / 2f;

        imageMatrix = new Matrix();

        // Centre the drawable first, then scale around the view centre, so it stays centred after
        // scaling.
        imageMatrix.postTranslate(dx, dy);
        imageMatrix.postScale(scale, scale, px, print);

        this.setImageMatrix(imageMatrix);

        fitScale = scale;

        focusScale = zoomInFactor * fitScale;

        minScale = zoomOutFactor * fitScale;
        // Upper pinch limit, 3.5 × 2.5 = 8.75 times fitScale; a release above focusScale still
        // animates back down.
        maxScale = 3.5f * focusScale;

        RectF rect = getMatrixRectF();

        // Copy of the fitted rectangle that the padding helpers and drawLayer use as the fixed
        // reference for layer placement.
        imageBounds = new RectF(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Any new measure asks the next global layout pass to refit the image.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        needLayout = true;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Applies the pinch step about the fingers' focus only while the result stays inside the zoom
     * limits. A step that would reach or pass a limit is dropped whole, so with maxScale 8.75,
     * current scale 8.5 and factor 1.05 giving 8.925, nothing changes.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        float scaleValue = getScale();
        if (getDrawable() == null) {
            return true;
        }

        if ((scale > 1.0F && scaleValue * scale < maxScale) || (scale < 1.0F && scaleValue * scale > minScale)) {
            if (scaleValue * scale > maxScale + 0.01F) {
                scale = maxScale / scaleValue;
            }

            if (scaleValue * scale < minScale + 0.01F) {
                scale = minScale / scaleValue;
            }

            imageMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
            // Re-centres an axis smaller than the view, or pulls the edges back within twice the
            // padding, before the matrix is applied.
            clampImageToBounds();
            this.setImageMatrix(imageMatrix);
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * Returns true for every event so the view keeps the whole gesture. The tap detector sees each
     * event first, the pinch detector sees every event it does not consume, and the code below
     * pans or drags a layer from the average position of all fingers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        mScaleGestureDetector.onTouchEvent(event);

        // Averages all pointer positions; fingers at (100, 200) and (300, 400) give a focus of
        // (200, 300), so two-finger pans move with their midpoint.
        float xf = 0.0F;
        float yf = 0.0F;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; ++i) {
            xf += event.getX(i);
            yf += event.getY(i);
        }

        float x = xf / (float) pointerCount;
        float y = yf / (float) pointerCount;
        if (lastPointerCount != pointerCount) {
            isDragging = false;
            lastFocusX = x;
            lastFocusY = y;
        }

        lastPointerCount = pointerCount;

        RectF rectF = getMatrixRectF();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh tracker per gesture; it is recycled on ACTION_CANCEL.
                velocityTracker = VelocityTracker.obtain();

                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }

                // A new touch stops any fling still running.
                if (flingRunnable != null) {
                    flingRunnable.stopFling();
                    flingRunnable = null;
                }

                isDragging = false;

                break;
            case MotionEvent.ACTION_MOVE:
                // Distance from the anchor, which only moves once a move is applied, so small
                // moves accumulate.
                float dx = x - lastFocusX;
                float dy = y - lastFocusY;
                if (!isDragging) {
                    // 移动的相对距离大于默认最小移动的距离则允许移动，否则不允许移动
                    // Until then the focus keeps its anchor (set as the fingers change), so slow moves add up.
                    isDragging = isBeyondTouchSlop(dx, dy);
                }

                if (isDragging) {
                    if (getDrawable() != null) {
                        // A layer is only dragged with one finger, a selection and editing
                        // allowed; otherwise the move pans the image.
                        LayerItem curr = currLayer;

                        // 尝试移动光源位置
                        if (curr != null && pointerCount == 1 && allowEditLayer) {
                            // Bounding box of the selected layer's corners as stored by the last
                            // draw.
                            PointF[] rectFS = currLayer.getCorners();
                            float maxX = 0;
                            float minX = 0;
                            float maxY = 0;
                            float minY = 0;

                            // 获取左上角和右下角的坐标
                            for (PointF p : rectFS) {
                                if (maxX == 0) {
                                    maxX = p.x;
                                } else if (p.x > maxX) {
                                    maxX = p.x;
                                }

                                if (minX == 0) {
                                    minX = p.x;
                                } else if (p.x < minX) {
                                    minX = p.x;
                                }

                                if (maxY == 0) {
                                    maxY = p.y;
                                } else if (p.y > maxY) {
                                    maxY = p.y;
                                }

                                if (minY == 0) {
                                    minY = p.y;
                                } else if (p.y < minY) {
                                    minY = p.y;
                                }
                            }

                            // The accepted area is the box grown by half its size on each side; a
                            // box from 200 to 300 accepts touches between 150 and 350.
                            float padX = (maxX - minX) / 2;
                            float padY = (maxY - minY) / 2;
                            boolean isInside = false;

                            // 点击位置在光源区域允许移动该光源
                            if (x > minX - padX && x < maxX + padX && y > minY - padY && y < maxY + padY) {
                                isInside = true;
                            }

                            if (isInside) {
                                // Design units per view pixel. The stored position is turned into
                                // pixels at fit scale, the finger delta is divided by the zoom so
                                // it matches those pixels, the result is clamped to the design
                                // canvas and converted back with rounding. With width 640 the
                                // factor is 2, so x 400 becomes 200, a 20 pixel move at zoom 2
                                // adds 10 to give 210, and 420 is stored.
                                float scale = 1280f / getWidth();
                                float drawScale = getRealScale();

                                float moveX = currLayer.getPosition().x / scale + dx / drawScale;
                                float moveY = currLayer.getPosition().y / scale + dy / drawScale;

                                if (moveX < 0) {
                                    moveX = 0;
                                }

                                if (moveX > getWidth()) {
                                    moveX = getWidth();
                                }

                                if (moveY < 0) {
                                    moveY = 0;
                                }

                                // The vertical limit is the design canvas height in view pixels; a
                                // 640 pixel wide view gives 480.
                                if (moveY > getWidth() / designAspect) {
                                    moveY = getWidth() / designAspect;
                                }

                                PointF toPoint = new PointF(
                                        Math.round(moveX * scale),
                                        Math.round(moveY * scale));

                                currLayer.setPosition(toPoint);
                                layerMoved = true;
                                dataChanged = true;

                                // Re-anchoring makes the next move relative to this position
                                // rather than the gesture start.
                                lastFocusX = x;
                                lastFocusY = y;

                                invalidate();

                                // Returns before velocity tracking and panning, so a layer drag
                                // neither pans the image nor feeds the fling.
                                return true;
                            }

                            // 光源拖动过程中不平移画布
                            if (layerMoved) {
                                // The anchor keeps following the finger, so if it later comes back
                                // over the layer the drag resumes without a jump.
                                lastFocusX = x;
                                lastFocusY = y;

                                break;
                            }
                        }

                        // Only panning moves reach the tracker.
                        if (velocityTracker != null) {
                            velocityTracker.addMovement(event);
                        }

                        // An axis scrolls only when the image plus a padding on both sides is
                        // wider or taller than the view; otherwise its delta is dropped and
                        // clampPanEdges leaves it alone.
                        canScrollX = true;
                        canScrollY = true;
                        if (rectF.width() + (2 * getCurrPaddingX()) < getWidth()) {
                            canScrollX = false;
                            dx = 0.0F;
                        }
                        if (rectF.height() + (2 * getCurrPaddingY()) < getHeight()) {
                            canScrollY = false;
                            dy = 0.0F;
                        }
                    }

                    // Pan first, then pull the edges back to at most one padding inside the view.
                    imageMatrix.postTranslate(dx, dy);
                    clampPanEdges();
                    setImageMatrix(imageMatrix);

                    lastFocusX = x;
                    lastFocusY = y;
                }

                break;
            // A cancelled gesture frees the tracker and starts no fling or snap-back.
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            // Resetting the pointer count makes the next gesture re-anchor its focus on its first
            // event.
            case MotionEvent.ACTION_UP:
                layerMoved = false;
                lastPointerCount = 0;
                // Zoom below the fitted size, or above focusScale, animates back about the view
                // centre. With fitScale 0.5, focusScale is 1.25 and maxScale 4.375, so releasing
                // at 3 animates down to 1.25; only one of the two targets can apply because
                // focusScale is above fitScale.
                if (getScale() < fitScale) {
                    post(new ZoomRunnable(fitScale, (getWidth() / 2), (getHeight() / 2)));
                }

                if (getScale() > focusScale) {
                    post(new ZoomRunnable(focusScale, (getWidth() / 2), (getHeight() / 2)));
                }

                // A fling only follows a gesture that actually dragged.
                if (isDragging && velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // Velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vX = velocityTracker.getXVelocity();
                    float vY = velocityTracker.getYVelocity();

                    flingRunnable = new FlingRunnable(getContext());
                    // Velocities are negated because the Scroller works in scroll offsets, which
                    // grow as the image moves the opposite way.
                    flingRunnable.fling(getWidth(), getHeight(), (int) -vX, (int) -vY);
                    post(flingRunnable);
                }

                break;
        }

        return true;
    }

    /**
     * Turns the image position into a scroll offset, lets a Scroller run the fling, and each tick
     * translates imageMatrix by the change in offset.
     */
    private class FlingRunnable implements Runnable {
        private Scroller scroller;
        private int startX;
        private int startY;

        public FlingRunnable(Context context) {
            this.scroller = new Scroller(context);
        }

        /**
         * Once forced to finish, run returns at once, ending the repost loop.
         */
        public void stopFling() {
            this.scroller.forceFinished(true);
        }

        /**
         * Sets up scroll ranges that include one padding on each side; startX is padding minus
         * rect.left, so with padding 80 a left edge at -120 gives 200. With a 1600 pixel image,
         * padding 80 and a 1080 pixel view, maxX is 1760 - 1080 = 680.
         */
        public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getMatrixRectF();

            int startX = Math.round(-(rect.left - getCurrPaddingX()));
            int minX;
            int maxX;
            int minY;
            int maxY;
            if (rect.width() + (2 * getCurrPaddingX()) > (float) viewWidth) {
                minX = 0;
                maxX = Math.round(rect.width() + (2 * getCurrPaddingX()) - (float) viewWidth);
            } else {
                // An axis that fits in the view gets a zero-length range so the fling cannot move
                // it.
                minX = maxX = startX;
            }

            int startY = Math.round(-(rect.top - getCurrPaddingY()));
            if (rect.height() + (2 * getCurrPaddingY()) > (float) viewHeight) {
                minY = 0;
                maxY = Math.round(rect.height() + (2 * getCurrPaddingY()) - (float) viewHeight);
            } else {
                minY = maxY = startY;
            }

            this.startX = startX;
            this.startY = startY;
            // The fling starts unless both offsets already sit at their maximum; when skipped, the
            // fresh Scroller reports finished and run returns at once.
            if (startX != maxX || startY != maxY) {
                this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
            }
        }

        /**
         * Applies the change in offset since the last tick as an opposite translation, clamps the
         * edges using the scroll flags from the last move, and reposts itself every 16 ms until
         * the Scroller finishes.
         */
        public void run() {
            if (scroller.isFinished()) return;

            if (scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();

                imageMatrix.postTranslate((float) (startX - newX), (float) (startY - newY));
                clampPanEdges();
                setImageMatrix(imageMatrix);

                startX = newX;
                startY = newY;

                // 循环执行 在Scroller 没有结束的时候
                postDelayed(this, 16);
            }
        }
    }

    /**
     * Animates the matrix scale towards a target by a fixed factor per tick about a fixed pivot,
     * then corrects the overshoot in one final step.
     */
    private class ZoomRunnable implements Runnable {
        private float targetScale;
        private float pivotX;
        private float pivotY;
        private final float zoomInStep = 1.07F;
        private final float zoomOutStep = 0.93F;
        private float stepScale;

        /**
         * The step direction comes from the scale at construction; the callers only create it when
         * the scale is below or above the target, so one of the two steps is chosen.
         */
        public ZoomRunnable(float targetScale, float pivotX, float pivotY) {
            this.targetScale = targetScale;
            this.pivotX = pivotX;
            this.pivotY = pivotY;

            if (getScale() < this.targetScale) {
                this.stepScale = zoomInStep;
            }

            if (getScale() > this.targetScale) {
                this.stepScale = zoomOutStep;
            }
        }

        /**
         * Starting at 1.0 towards 1.25, the scales run 1.07, 1.1449, 1.225, 1.3108; the last no
         * longer lies below the target, so a final factor of 1.25 / 1.3108 lands exactly on it.
         * Every step is clamped before being applied.
         */
        @Override
        public void run() {
            imageMatrix.postScale(stepScale, stepScale, pivotX, pivotY);
            clampImageToBounds();
            setImageMatrix(imageMatrix);

            float currScale = getScale();
            if ((stepScale > 1F && currScale < targetScale) || (stepScale < 1F && currScale > targetScale)) {
                postDelayed(this, 16);
            } else {
                float scale = this.targetScale / currScale;

                imageMatrix.postScale(scale, scale, pivotX, pivotY);
                clampImageToBounds();
                setImageMatrix(imageMatrix);
            }
        }
    }

    /**
     * Used after scale changes. An axis at least as large as the view keeps its edges no more than
     * twice the padding inside the view; a smaller axis is centred. With a 1080 wide view and the
     * image from 200 to 800, dx is 540 - 800 + 300 = 40, moving it to 240 to 840.
     */
    private void clampImageToBounds() {
        Drawable d = getDrawable();
        if (null == d) {
            return;
        }

        float dx = 0.0F;
        float dy = 0.0F;

        int width = getWidth();
        int height = getHeight();
        RectF rect = getMatrixRectF();
        if (rect.width() >= (float) width) {
            if (rect.left - 2 * getCurrPaddingX() > 0.0F) {
                dx = -(rect.left - 2 * getCurrPaddingX());
            }

            // Checked after the left edge, so when both edges are inside, this shift wins.
            if (rect.right + 2 * getCurrPaddingX() < (float) width) {
                dx = (float) width - (rect.right + 2 * getCurrPaddingX());
            }
        }

        if (rect.height() >= (float) height) {
            if (rect.top - 2 * getCurrPaddingY() > 0.0F) {
                dy = -(rect.top - 2 * getCurrPaddingY());
            }

            if (rect.bottom + 2 * getCurrPaddingY() < (float) height) {
                dy = (float) height - (rect.bottom + 2 * getCurrPaddingY());
            }
        }

        if (rect.width() < (float) width) {
            dx = (float) width / 2.0F - rect.right + rect.width() / 2.0F;
        }

        if (rect.height() < (float) height) {
            dy = (float) height / 2.0F - rect.bottom + rect.height() / 2.0F;
        }

        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * Used after pans and fling steps: on each scrollable axis the edges may sit at most one
     * padding inside the view. With padding 80 and a left edge at 100, dx is -20.
     */
    private void clampPanEdges() {
        float dx = 0.0F;
        float dy = 0.0F;
        RectF rect = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();

        if (canScrollX) {
            if (rect.left - getCurrPaddingX() > 0.0F) {
                dx = -(rect.left - getCurrPaddingX());
            }

            if (rect.right + getCurrPaddingX() < (float) width) {
                dx = (float) width - (rect.right + getCurrPaddingX());
            }
        }

        if (canScrollY) {
            float imagePadding = getCurrPaddingY();
            if (rect.top - imagePadding > 0.0F) {
                dy = -(rect.top - imagePadding);
            }

            if (rect.bottom + imagePadding < (float) height) {
                dy = (float) height - (rect.bottom + imagePadding);
            }
        }

        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * Compares the straight-line distance of the move with half the stored slop.
     */
    private boolean isBeyondTouchSlop(float dx, float dy) {
        return Math.sqrt((dx * dx) + (dy * dy)) > (touchSlop / 2.0F);
    }

    /**
     * Builds a drawable item from a saved layer, copying its size, position, angle and scale. The
     * label is set only when node info is found for the MAC, otherwise drawLayer shows the MAC.
     * The icon is decoded for the type code at 2.5 times the dp_35 dimension on both sides.
     */
    private LightLayerItem createLayerItem(LightLayer layer) {
        NodeInfo nodeInfo = DeviceLightUtils.getNodeInfoForAddress(layer.getMacAddress());
        LightLayerItem layerItem = new LightLayerItem();
        layerItem.setWidth(layer.getWidth());
        layerItem.setHeight(layer.getHeight());
        layerItem.setMacAddress(layer.getMacAddress());
        layerItem.setTypeCode(layer.getTypeCode());
        layerItem.setDegrees(layer.getDegrees());
        layerItem.setScale(layer.getScale());
        layerItem.setPosition(new PointF(layer.getX(), layer.getY()));

        if (nodeInfo != null) {
            layerItem.setLabel(nodeInfo.getName());
        }

        int res = DeviceCatalog.getDarkIconForType(layer.getTypeCode());
        Bitmap src = BitmapScaler.decodeScaledResource(
                getResources(),
                res,
                Math.round(getResources().getDimension(R.dimen.dp_35) * 2.5f),
                Math.round(getResources().getDimension(R.dimen.dp_35) * 2.5f)
        );

        layerItem.setBitmap(src);

        return layerItem;
    }

    /**
     * Draws one layer's icon, outline circle and label, and stores its screen corners for hit
     * testing. Its position, in design units, is turned into fit pixels and then scaled with the
     * zoom about the image centre: screen x = translate.x - (image centre x - position.x / scale)
     * × zoom. With width 640, position x 400 becomes 200; with an image centre and translate of
     * 320 at zoom 2, the icon lands at 320 - 120 × 2 = 80.
     */
    private void drawLayer(Canvas canvas, PointF translate, float baseTargetScale, LightLayerItem layer) {
        Bitmap src = layer.getBitmap();

        // Scales the bitmap so its drawn width equals the layer's design width in view pixels at
        // fit scale, before zoom and the layer's own scale are applied.
        float defaultScale = (layer.getWidth() / 1280f);
        float net = getWidth() * defaultScale / src.getWidth();

        float centerX = (imageBounds.right / 2) + (imageBounds.left / 2);
        float centerY = (imageBounds.bottom / 2) + (imageBounds.top / 2);
        PointF position = layer.getPosition();

        float scale = designWidth / getWidth();
        float x = centerX - position.x / scale;
        float y = centerY - position.y / scale;
        x *= baseTargetScale;
        x = translate.x - x;

        y *= baseTargetScale;
        y = translate.y - y;

        net *= baseTargetScale * layer.getScale();

        Matrix m = new Matrix();

        // 旋转
        m.postRotate(layer.getDegrees(), src.getWidth() / 2f, src.getHeight() / 2f);

        // 缩放
        m.postScale(net, net, src.getWidth() / 2f, src.getHeight() / 2f);

        // 平移到canvas 的相同位置
        m.postTranslate(x - src.getWidth() / 2f, y - src.getHeight() / 2f);

        // The matrix rotates and scales the bitmap about its own centre, then moves that centre
        // onto (x, y).
        canvas.drawBitmap(layer.getBitmap(), m, null);

        float[] arr = new float[9];
        // Entries 2 and 5 are the translation, where the bitmap's top-left corner lands after
        // rotation and scaling; computeCorners builds the other three corners from it.
        m.getValues(arr);

        // 计算新的包含区域
        PointF translatePoint = new PointF(arr[2], arr[5]);

        layer.setCorners(computeCorners(layer, translatePoint));

        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.dp_1_5));
        }

        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        if (textBgPaint == null) {
            textBgPaint = new Paint();
            textBgPaint.setAntiAlias(true);
            textBgPaint.setStyle(Paint.Style.FILL);
            textBgPaint.setAlpha(200);
            textBgPaint.setStrokeWidth(1.5f);
            textBgPaint.setColor(getContext().getResources().getColor(R.color.lightMapTextBg, null));
        }

        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.dp_1_5));
        }

        // Recolouring on every call keeps the shared paints in step with the current selection.
        if (currLayer == layer) {
            int color = getContext().getResources().getColor(R.color.red, null);
            strokePaint.setColor(color);
            textPaint.setColor(color);
            borderPaint.setColor(color);
        } else {
            strokePaint.setColor(Color.WHITE);
            textPaint.setColor(Color.WHITE);
            borderPaint.setColor(getContext().getResources().getColor(R.color.textColorGray, null));
        }

        // Outline diameter is the layer's scaled design width in fit pixels times the zoom, turned
        // into a radius plus 1 and rounded; with dataScale 2, width 200, scale 1 and zoom 1 the
        // radius is 51.
        float sr = toDataUnits(layer.getWidth() * layer.getScale()) * getRealScale();
        float radius = Math.round(sr / 2f + 1);
        canvas.drawCircle(x, y, radius, strokePaint);

        // Label text grows and shrinks with the zoom.
        float textSize = getContext().getResources().getDimension(R.dimen.dp_13) * getRealScale();

        String desc = null;

        if (layer.getLabel() != null) {
            desc = layer.getLabel();
        } else {
            desc = layer.getMacAddress();
        }

        textPaint.setTextSize(textSize);

        Rect bounds = new Rect();
        textPaint.getTextBounds(desc, 0, desc.length(), bounds);

        // The label box starts 1.4 radii below the centre, is widened by 10 times the zoom on each
        // side and is 1.5 text heights tall; the text baseline sits a quarter text height above
        // its bottom.
        float posY = y + radius * 1.4f;

        int textW = bounds.right - bounds.left;

        RectF textBounds = new RectF(
                x - textW / 2f - getRealScale() * 10,
                posY,
                x + textW / 2f + getRealScale() * 10,
                bounds.height() * 1.5f + posY);

        canvas.drawRoundRect(
                textBounds,
                getRealScale() * 5,
                getRealScale() * 5,
                textBgPaint);

        canvas.drawRoundRect(
                textBounds,
                getRealScale() * 5,
                getRealScale() * 5,
                borderPaint);

        canvas.drawText(
                desc,
                x,
                textBounds.bottom - bounds.height() * 0.25f,
                textPaint);
    }

    /**
     * Converts design units to view pixels at fit scale.
     */
    private float toDataUnits(float value) {
        return value / dataScale;
    }

    // 计算矩形区域 需要按照矩形顺序计算四个点的位置
    public PointF[] computeCorners(LightLayerItem lightLayerItem, PointF lastTranslate) {
        // Normalises the stored angle on the item itself: negatives become 0 and 360 or more
        // wraps, so the branches below see 0 up to but not including 360.
        if (lightLayerItem.getDegrees() < 0) {
            lightLayerItem.setDegrees(0);
        } else if (lightLayerItem.getDegrees() >= 360) {
            lightLayerItem.setDegrees(lightLayerItem.getDegrees() % 360);
        }

        // Side lengths are the layer's design width and height in fit pixels times the zoom,
        // matching the drawn size.
        float scale = getRealScale();

        PointF[] position = new PointF[4];
        position[0] = lastTranslate;

        // 以左上角为第一个点为参考
        if (lightLayerItem.getDegrees() >= 0 && lightLayerItem.getDegrees() < 90) {
            float aRadius = lightLayerItem.getDegrees();
            float bRadius = 180 - aRadius - 90;

            // 直角边 a
            double a = toDataUnits(lightLayerItem.getWidth() * lightLayerItem.getScale()) * scale * Math.sin(Math.toRadians(aRadius));

            // 直角边 b
            double b = toDataUnits(lightLayerItem.getWidth() * lightLayerItem.getScale()) * scale * Math.sin(Math.toRadians(bRadius));

            // 直角 x bc边 角度为90度形成了两个边的正方形
            position[1] = new PointF((float) (position[0].x + b), (float) (position[0].y + a));

            // 计算高方向角度
            bRadius = 90 - bRadius;
            double aRadius2 = 180 - bRadius - 90;

            double height = toDataUnits(lightLayerItem.getHeight() * lightLayerItem.getScale()) * scale;
            double c2 = height * Math.sin(Math.toRadians(bRadius));
            double b2 = height * Math.sin(Math.toRadians(aRadius2));
            position[2] = new PointF((float) (position[1].x - c2), (float) (position[1].y + b2));

            position[3] = new PointF((float) (position[2].x - b), (float) (position[2].y - a));
        }
        // 以右上角为第一个点为参考
        else if (lightLayerItem.getDegrees() >= 90 && lightLayerItem.getDegrees() < 180) {
            // Each quadrant uses the angle past its start and swaps which leg goes on which axis;
            // at 90 degrees the second corner is p0 + (0, w), the width pointing straight down on
            // screen.
            float aRadius = lightLayerItem.getDegrees() - 90;
            float bRadius = 180 - aRadius - 90;

            // 直角边 a
            double a = toDataUnits(lightLayerItem.getWidth() * lightLayerItem.getScale()) * scale * Math.sin(Math.toRadians(aRadius));

            // 直角边 b
            double b = toDataUnits(lightLayerItem.getWidth() * lightLayerItem.getScale()) * scale * Math.sin(Math.toRadians(bRadius));

            // 直角 x bc边 角度为90度形成了两个边的正方形
            position[1] = new PointF((float) (position[0].x - a), (float) (position[0].y + b));

            // 计算高方向角度
            bRadius = 90 - bRadius;
            double aRadius2 = 180 - bRadius - 90;

            double height = toDataUnits(lightLayerItem.getHeight() * lightLayerItem.getScale()) * scale;
            double c2 = height * Math.sin(Math.toRadians(bRadius));
            double b2 = height * Math.sin(Math.toRadians(aRadius2));
            position[2] = new PointF((float) (position[1].x - b2), (float) (position[1].y - c2));

            position[3] = new PointF((float) (position[2].x + a), (float) (position[2].y - b));
        }
        // 以右下角为第一个点为参考
        else if (lightLayerItem.getDegrees() >= 180 && lightLayerItem.getDegrees() < 270) {
            float aRadius = lightLayerItem.getDegrees() - 180;
            float bRadius = 180 - aRadius - 90;

            // 直角边 a
            double a = toDataUnits(lightLayerItem.getWidth() * lightLayerItem.getScale()) * scale * Math.sin(Math.toRadians(aRadius));

            // 直角边 b
            double b = toDataUnits(lightLayerItem.getWidth() * lightLayerItem.getScale()) * scale * Math.sin(Math.toRadians(bRadius));

            // 直角 x bc边 角度为90度形成了两个边的正方形
            position[1] = new PointF((float) (position[0].x - b), (float) (position[0].y - a));

            // 计算高方向角度
            bRadius = 90 - bRadius;
            double aRadius2 = 180 - bRadius - 90;

            double height = toDataUnits(lightLayerItem.getHeight() * lightLayerItem.getScale()) * scale;
            double c2 = height * Math.sin(Math.toRadians(bRadius));
            double b2 = height * Math.sin(Math.toRadians(aRadius2));
            position[2] = new PointF((float) (position[1].x + c2), (float) (position[1].y - b2));

            position[3] = new PointF((float) (position[2].x + b), (float) (position[2].y + a));
        }
        // 以左下角为第一个点为参考
        else if (lightLayerItem.getDegrees() >= 270 && lightLayerItem.getDegrees() <= 360) {
            float aRadius = lightLayerItem.getDegrees() - 270;
            float bRadius = 180 - aRadius - 90;

            // 直角边 a
            double a = toDataUnits(lightLayerItem.getWidth() * lightLayerItem.getScale()) * scale * Math.sin(Math.toRadians(aRadius));

            // 直角边 b
            double b = toDataUnits(lightLayerItem.getWidth() * lightLayerItem.getScale()) * scale * Math.sin(Math.toRadians(bRadius));

            // 直角 x bc边 角度为90度形成了两个边的正方形
            position[1] = new PointF((float) (position[0].x + a), (float) (position[0].y - b));

            // 计算高方向角度
            bRadius = 90 - bRadius;
            double aRadius2 = 180 - bRadius - 90;

            double height = toDataUnits(lightLayerItem.getHeight() * lightLayerItem.getScale()) * scale;
            double c2 = height * Math.sin(Math.toRadians(bRadius));
            double b2 = height * Math.sin(Math.toRadians(aRadius2));
            position[2] = new PointF((float) (position[1].x + b2), (float) (position[1].y + c2));

            position[3] = new PointF((float) (position[2].x - a), (float) (position[2].y + b));
        }

        // Corners run in order around the rectangle, as the quadrilateral hit test in
        // onSingleTapUp needs.
        return position;
    }

    /**
     * Returns the selection, or null when nothing is selected.
     */
    public LayerItem getCurrLayer() {
        return currLayer;
    }

    public float getDataScale() {
        return dataScale;
    }

    /**
     * Returns the internal list itself, so changes through it alter what is drawn and hit-tested.
     */
    public List<LightLayerItem> getLightLayers() {
        return layers;
    }

    /**
     * Reports whether layer editing is allowed; it does not look at the current selection.
     */
    public boolean canStartDrag() {
        return allowEditLayer;
    }

    /**
     * The moves that follow drag, without waiting for the touch slop.
     */
    public void startDrag() {
        // ACTION_DOWN and a change in pointer count both reset the flag, so this only has effect
        // when called after the gesture's first event.
        isDragging = true;
    }

    /**
     * Stays true until a caller resets it with setDataChanged.
     */
    public boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * The MAC match is exact and case-sensitive, unlike the suffix match of setCurrLight and
     * setLayers. The listener is told of the selection even when an existing item is reused.
     */
    public void addLightLayer(LightLayer layer) {
        LightLayerItem item = null;

        // An existing item with the same MAC is reused instead of rebuilt or added again. Only a
        // newly created item is added and marks the data as changed. The item becomes the selection.
        for (LightLayerItem layerItem : (List<LightLayerItem>) layers) {
            if (layer.getMacAddress().equals(layerItem.getMacAddress())) {
                item = layerItem;

                break;
            }
        }

        if (item == null) {
            item = createLayerItem(layer);
            layers.add(item);

            setDataChanged(true);
        }

        currLayer = item;

        if (eventListener != null) {
            eventListener.onLayerSelected(currLayer);
        }

        invalidate();
    }

    /**
     * The listener is told of a cleared selection even when nothing was selected.
     */
    public void removeSelectedLayer() {
        if (currLayer != null) {
            layers.remove(currLayer);
            currLayer = null;

            setDataChanged(true);
        }

        invalidate();

        if (eventListener != null) {
            eventListener.onLayerSelected(null);
        }
    }

    /**
     * Also affects drags already under way, since the flag is checked on every move.
     */
    public void setAllowEditLayer(boolean allowEditLayer) {
        this.allowEditLayer = allowEditLayer;
    }

    /**
     * Selects the first layer in list order whose MAC ends the given key, ignoring case; an empty
     * or null key does nothing.
     */
    public void setCurrLight(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }

        if (layers != null && layers.size() > 0) {
            for (LightLayerItem item : (List<LightLayerItem>) layers) {
                // The key is matched by suffix, in any case. Reselecting the current layer does
                // nothing and fires no event.
                if (mac.toLowerCase().endsWith(item.getMacAddress().toLowerCase())) {
                    if (currLayer != null && currLayer == item) {
                        return;
                    }

                    currLayer = item;

                    invalidate();

                    if (eventListener != null) {
                        eventListener.onLayerSelected(currLayer);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Lets callers reset the flag once they have saved the current layers.
     */
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /**
     * Values above 360 wrap and negatives become 0: 370 gives 10, while -30 gives 0 rather than
     * 330. Exactly 360 is stored as is and computeCorners turns it into 0.
     */
    public void setLayerItemDegrees(int degrees) {
        if (degrees > 360) {
            degrees %= 360;
        }

        if (degrees < 0) {
            degrees = 0;
        }

        if (currLayer != null && allowEditLayer) {
            currLayer.setDegrees(degrees);

            invalidate();
            setDataChanged(true);
        }
    }

    /**
     * Stores the factor without a range check; it multiplies the icon, outline circle and corner
     * sizes.
     */
    public void setLayerItemScale(float scale) {
        if (currLayer != null && allowEditLayer) {
            currLayer.setScale(scale);
            invalidate();
            setDataChanged(true);
        }
    }

    /**
     * Replaces all layers and leaves nothing selected.
     */
    public void setLightLayers(List<LightLayer> layers) {
        setLayers(layers, null);
    }

    public void setOnEventListener(OnLayerEventListener onEventListener) {
        this.eventListener = onEventListener;
    }

    /**
     * Sets the design ratio before building the items; a later onGlobalLayout recomputes it from
     * the view width.
     */
    public void restoreLightMap(List layers, String currLightMacKey, float dataScale) {
        this.dataScale = dataScale;
        setLayers(layers, currLightMacKey);
    }

    /**
     * Updates labels from the current node info; a layer with no node info keeps its previous
     * label.
     */
    public void refreshLayers() {
        if (layers != null && layers.size() > 0) {
            for (int i = 0; i < layers.size(); i++) {
                LightLayerItem layerItem = (LightLayerItem) layers.get(i);
                NodeInfo nodeInfo = DeviceLightUtils.getNodeInfoForAddress(layerItem.getMacAddress());
                if (nodeInfo != null) {
                    layerItem.setLabel(nodeInfo.getName());
                }
            }

            invalidate();
        }
    }

    /**
     * Refits the image at once without waiting for a new measure, discarding any zoom and pan.
     */
    public void relayout() {
        needLayout = true;
        onGlobalLayout();
    }

    /**
     * Rebuilds every item, icon bitmap included, from the given layers and reports the new
     * selection, or null, to the listener; the changed flag is left as it was.
     */
    public void setLayers(List layers, String currLightMacKey) {
        this.layers.clear();
        this.currLayer = null;

        if (layers != null && layers.size() > 0) {
            for (LightLayer layer : (List<LightLayer>) layers) {
                LightLayerItem item = createLayerItem(layer);

                this.layers.add(item);

                // Matched by suffix ignoring case; when several layers match, the last one in the
                // list is selected.
                if (currLightMacKey != null && currLightMacKey.toLowerCase().endsWith(layer.getMacAddress().toLowerCase())) {
                    currLayer = item;
                }
            }
        }

        if (eventListener != null) {
            eventListener.onLayerSelected(currLayer);
        }

        invalidate();
    }

    /**
     * Receives the new selection after taps, adds, removals and list replacement, with null when
     * the selection is cleared.
     */
    public interface OnLayerEventListener {
        void onLayerSelected(LayerItem item);
    }
}

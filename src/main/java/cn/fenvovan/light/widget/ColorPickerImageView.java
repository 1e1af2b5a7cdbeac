/*
 * Shows an image under a pannable, zoomable and rotatable matrix behind a centered square or
 * circular crop window, and lets the user place a target marker inside that window to sample a
 * pixel color. Each new image and each size change run initLayout, which builds the crop rectangle
 * around the view center and scales the image to cover it. onDraw darkens everything outside the
 * crop shape, draws a 3x3 grid and the marker, and, while the marker is inside the window, maps it
 * back to a bitmap pixel and reports that color to the listener. onTouchEvent drags the marker
 * when a press lands on it; otherwise it rebuilds imageMatrix from the savedMatrix snapshot for
 * one-finger pans, two-finger scale or rotate, taps and double taps.
 */
package cn.fenvovan.light.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import cn.fenvovan.light.R;
import cn.fenvovan.light.utils.CommonUtils;

public class ColorPickerImageView extends AppCompatImageView {
    /**
     * Shared by every instance; the delayed tap that moves the marker is posted and cancelled
     * through it.
     */
    private static Handler handler = new Handler();

    private Paint gridPaint;
    private Path clipPath;
    private Paint pickPaint;

    private Matrix imageMatrix;
    /**
     * Snapshot of imageMatrix taken at DOWN and POINTER_DOWN; each move rebuilds imageMatrix from
     * it, so translation, scale and rotation are measured from the gesture start instead of piling
     * up per event.
     */
    private final Matrix savedMatrix;
    /**
     * Gesture start points in view coordinates: firstTouch is the first finger at DOWN or pointer
     * 0 at POINTER_DOWN. During a one-finger drag secondTouch follows the finger, so their
     * distance at UP decides whether it was a tap.
     */
    private final PointF firstTouch;
    private final PointF secondTouch;
    /**
     * Pivot for pinch scaling and rotation, the midpoint of both fingers at POINTER_DOWN.
     */
    private PointF midTouch;
    private PointF lastTapPoint;
    private PointF center;
    /**
     * Marker position in view coordinates; it starts at the view center and touch input keeps it
     * inside cropRect.
     */
    private PointF pickPoint;
    /**
     * Tap position waiting for longPressRunnable; null when nothing is pending.
     */
    private PointF pressPoint;
    private int touchMode;
    private long lastTapTime;
    /**
     * Latest DOWN or MOVE position, compared exactly with the tap point to tell a still tap from a
     * slide.
     */
    private PointF lastPoint;
    /**
     * Angle in radians from 0 to 2π set by the last rotate move and snapped to a quarter turn on
     * release.
     */
    private double rotationAngle;
    private float initialSpread;
    private int rotationCount;
    /**
     * Upper bound for the matrix scale, four times the scale at which the image just covers the
     * crop window.
     */
    private float maxScale;
    /**
     * Stays false until onSizeChanged; until then initLayout returns without doing anything.
     */
    private boolean laidOut;
    private boolean disabled;
    Bitmap targetBitmap;
    private boolean picking;


    private int maskColor;
    private int gridColor;
    private int gridWidth;

    /**
     * Crop window in view coordinates, centered on center; it stays empty until onDraw has chosen
     * a crop size and initLayout has run.
     */
    private RectF cropRect;
    private int cropWidth;
    private int cropHeight;
    private int reserved;
    private int imageWidth;
    private int imageHeight;
    private ShapeType shape;
    /**
     * Start equal to the intrinsic size and swap on each odd quarter-turn snap, so cover-scale
     * checks use the rotated extents.
     */
    private int displayWidth;
    private int displayHeight;


    private static final float DEFAULT_MAX_SCALE = 4f;

    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_DRAG = 1;
    private static final int TOUCH_MODE_SCALE = 2;
    private static final int TOUCH_MODE_ROTATE = 3;
    // two fingers down, gesture not yet classified as scale or rotate
    private static final int TOUCH_MODE_PINCH = 4;

    /**
     * Half of ROTATION_STEP, added before flooring so a rotation rounds to the nearest quarter
     * turn instead of down.
     */
    private static final double ROTATION_SNAP_ANGLE = Math.PI / 4;
    private static final double ROTATION_STEP = Math.PI / 2;

    /**
     * Runs 300 ms after a single tap, moves the marker to pressPoint and clears it; a double tap
     * that cancels it first leaves the marker where it was.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(longPressRunnable);
            if (pressPoint != null) {
                pickPoint.x = pressPoint.x;
                pickPoint.y = pressPoint.y;
                pressPoint = null;
                invalidate();
            }
        }
    };

    public ColorPickListener colorPickListener;

    public ColorPickerImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ColorPickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shapes = new ShapeType[]{ShapeType.RECTANGLE, ShapeType.CIRCLE};
        maskColor = 0xB4000000;
        gridColor = 0x99FFFFFF;
        gridWidth = 2;
        cropWidth = 0;
        cropHeight = 0;
        reserved = 0;
        // A CIRCLE shape makes initLayout square the crop to its smaller side.
        shape = ShapeType.RECTANGLE;

        gridPaint = new Paint();
        clipPath = new Path();
        pickPaint = new Paint();
        cropRect = new RectF();

        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        firstTouch = new PointF();
        secondTouch = new PointF();
        midTouch = new PointF();
        lastTapPoint = new PointF();
        center = new PointF();
        pickPoint = new PointF();
        touchMode = TOUCH_MODE_NONE;
        lastTapTime = 0;
        rotationAngle = 0;
        initialSpread = 1f;
        rotationCount = 0;
        maxScale = DEFAULT_MAX_SCALE;

        laidOut = false;

        disabled = false;

        // Its width and height set both where the marker is drawn and the size of the press area
        // that grabs it.
        targetBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.target);
        picking = false;
    }

    public void setColorPickListener(ColorPickListener colorPickListener) {
        this.colorPickListener = colorPickListener;
    }

    // bounds of the drawable mapped by the image matrix
    private RectF getImageMatrixRect() {
        RectF imageRect = new RectF();
        if (getDrawable() != null) {
            imageRect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            imageMatrix.mapRect(imageRect);
        }
        return imageRect;
    }

    public enum ShapeType {RECTANGLE, CIRCLE}

    private ShapeType[] shapes;

    /**
     * Each call adds one cover-scale step around the tap point until maxScale is reached, and the
     * call after that drops back to the cover scale. With a cover scale of 1.6 and maxScale 6.4
     * the steps are 1.6, 3.2, 4.8, 6.4, then 1.6 again.
     */
    private void zoomAt(float x, float y) {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // After rotation by whole quarter turns one of MSCALE_X and MSKEW_X is zero, so the sum of
        // their absolute values is the scale factor.
        float scale = Math.abs(values[0]) + Math.abs(values[1]);

        // Cover scale for the current orientation, taken from the possibly swapped display
        // extents.
        float aspectRatio = computeFitScale(displayWidth, displayHeight, cropWidth, cropHeight, true);
        if (scale < maxScale) {
            float newScale = Math.min(aspectRatio + scale, maxScale);
            float factor = newScale / scale;
            imageMatrix.postScale(factor, factor, x, y);
        } else {
            float factor = aspectRatio / scale;
            imageMatrix.postScale(factor, factor, x, y);
            // Shrinking can expose the crop window, so the image is pulled back over it.
            clampTranslation();
        }
        setImageMatrix(imageMatrix);
    }

    /**
     * Four passes at 0, 1/3, 2/3 and 3/3 of each side draw the crop border plus two inner lines
     * each way, which forms a 3x3 grid.
     */
    private void drawGrid(Canvas canvas) {
        gridPaint.setColor(gridColor);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(gridWidth);
        gridPaint.setAntiAlias(true);
        for (int i = 0; i < 4; i++) {
            canvas.drawLine(cropRect.left, cropRect.top + (cropRect.bottom - cropRect.top) / 3 * i, cropRect.left + cropWidth, cropRect.top + (cropRect.bottom - cropRect.top) / 3 * i, gridPaint);
            canvas.drawLine(cropRect.left + (cropRect.right - cropRect.left) / 3 * i, cropRect.top, cropRect.left + (cropRect.right - cropRect.left) / 3 * i, cropRect.bottom, gridPaint);
        }
    }

    private void drawPickTarget(Canvas canvas) {
        // The marker is drawn and sampled only while it lies inside the crop window and below the
        // view's top edge.
        if (pickPoint.y > 0 && pickPoint.x >= cropRect.left && pickPoint.x <= cropRect.right && pickPoint.y >= cropRect.top && pickPoint.y <= cropRect.bottom) {
            canvas.drawBitmap(targetBitmap, pickPoint.x - targetBitmap.getWidth() / 2, pickPoint.y - targetBitmap.getHeight() / 2, pickPaint);
            if (colorPickListener != null && getDrawable() != null) {
                // The cast requires a BitmapDrawable; any other drawable type throws
                // ClassCastException here.
                Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
                // The pick point is mapped back through the inverse image matrix, so rotation is
                // undone, then drawable units per bitmap pixel convert it to a pixel position.
                float[] point = {pickPoint.x, pickPoint.y};
                Matrix inverse = new Matrix();
                imageMatrix.invert(inverse);
                inverse.mapPoints(point);
                // Drawable units per bitmap pixel, which differ from 1 when the drawable is scaled
                // for screen density. For a 500-pixel-wide bitmap with intrinsic width 1000 the
                // value is 2, so drawable point 300 becomes pixel 150.
                float scale = (float) getDrawable().getIntrinsicWidth() / bitmap.getWidth();
                int x = (int) (point[0] / scale);
                int y = (int) (point[1] / scale);
                // Clamped so getPixel receives a column from 0 to width-1 and a row from 0 to
                // height-1.
                x = x < 0 ? 0 : x;
                y = y < 0 ? 0 : y;
                x = x >= bitmap.getWidth() ? bitmap.getWidth() - 1 : x;
                y = y >= bitmap.getHeight() ? bitmap.getHeight() - 1 : y;
                int pixel = bitmap.getPixel(x, y);
                // Reached on every draw with the marker in the window, so the listener can receive
                // the same color repeatedly.
                colorPickListener.onColorPicked(pixel);
            }
        }
    }

    /**
     * Keeps the scale between the cover scale for the current orientation and four times it, and
     * recomputes maxScale from the possibly swapped display extents. It scales about the origin,
     * so the callers run clampTranslation afterwards to put the image back over the crop window.
     */
    private void limitScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float scale = Math.abs(values[0]) + Math.abs(values[1]);
        float minscale = computeFitScale(displayWidth, displayHeight, cropWidth, cropHeight, true);
        maxScale = minscale * 4;
        if (scale < minscale) {
            float factor = minscale / scale;
            imageMatrix.postScale(factor, factor);
        } else if (scale > maxScale) {
            float factor = maxScale / scale;
            imageMatrix.postScale(factor, factor);
        }
    }

    /**
     * Shifts the image so its mapped bounds reach past the crop window on each axis. The left and
     * top checks run first, so an image narrower than the window on an axis gets aligned to the
     * window's left or top edge.
     */
    private void clampTranslation() {
        // mapRect returns axis-aligned bounds, so this also holds after quarter-turn rotations.
        RectF rect = new RectF(0, 0, imageWidth, imageHeight);
        imageMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;

        if (rect.left > cropRect.left) {
            dx = -rect.left + cropRect.left;
        } else if (rect.right < cropRect.right) {
            dx = -rect.right + cropRect.right;
        }
        if (rect.top > cropRect.top) {
            dy = -rect.top + cropRect.top;
        } else if (rect.bottom < cropRect.bottom) {
            dy = -rect.bottom + cropRect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * With fit true this returns the larger of the two ratios, so the scaled size covers the
     * target; with fit false it returns the smaller, so the scaled size fits inside. For 1000x500
     * into 800x800 that is 1.6 to cover and 0.8 to fit.
     */
    private float computeFitScale(int width, int height, int targetWidth, int targetHeight, boolean fit) {
        float scaleX = (float) targetWidth / width;
        float scaleY = (float) targetHeight / height;
        return fit ? (scaleX > scaleY ? scaleX : scaleY) : (scaleX < scaleY ? scaleX : scaleY);
    }

    /**
     * Rebuilds the crop window around the view center, moves the marker to that center, and scales
     * the image about its center by the larger of its cover scale for the crop and its fit scale
     * for the view, then moves the image center onto the view center.
     */
    private void initLayout() {
        Drawable drawable = getDrawable();
        if (!laidOut || drawable == null)
            return;
        touchMode = TOUCH_MODE_NONE;
        imageMatrix = getImageMatrix();
        // The chained assignment sets all four values to the width; the next line then overwrites
        // both heights.
        imageWidth = imageHeight = displayWidth = displayHeight = drawable.getIntrinsicWidth();
        imageHeight = displayHeight = drawable.getIntrinsicHeight();
        int availableWidth = getWidth();
        int availableHeight = getHeight();
        // Integer division puts the center and the marker on whole pixels.
        center = new PointF(availableWidth / 2, availableHeight / 2);
        pickPoint = new PointF(availableWidth / 2, availableHeight / 2);
        if (shape == ShapeType.CIRCLE) {
            cropHeight = cropWidth = Math.min(cropWidth, cropHeight);
        }
        cropRect.left = center.x - cropWidth / 2;
        cropRect.right = center.x + cropWidth / 2;
        cropRect.top = center.y - cropHeight / 2;
        cropRect.bottom = center.y + cropHeight / 2;

        float fillScale = computeFitScale(imageWidth, imageHeight, cropWidth, cropHeight, true);
        maxScale = DEFAULT_MAX_SCALE * fillScale;
        float fitScale = computeFitScale(imageWidth, imageHeight, availableWidth, availableHeight, false);
        // For a 1000x500 image, an 800x800 crop and a 1080x1920 view, the cover scale is 1.6 and
        // the fit scale min(1.08, 3.84) = 1.08, so the image starts at 1.6 and maxScale is 6.4.
        float scale = fitScale > fillScale ? fitScale : fillScale;
        imageMatrix.setScale(scale, scale, imageWidth / 2, imageHeight / 2);
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // values[2] and values[5] are the translations and values[0] and values[4] the scales, so
        // this gives the offset from the image center's screen position to the view center.
        float diffX = center.x - (values[2] + values[0] * imageWidth / 2);
        float diffY = center.y - (values[5] + values[4] * imageHeight / 2);
        imageMatrix.postTranslate(diffX, diffY);
        setImageMatrix(imageMatrix);
        invalidate();
    }

    /**
     * Largest further factor that keeps the scale at or below maxScale. In scale mode it is read
     * right after imageMatrix is reset to savedMatrix, so it limits the pinch relative to the
     * gesture start.
     */
    private float getZoomLimit() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float scale = Math.abs(values[0]) + Math.abs(values[1]);
        return maxScale / scale;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private float pointDistance(PointF p1, PointF p2) {
        return distance(p1.x, p1.y, p2.x, p2.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty crop window means no crop size has taken effect yet, so a square size comes
        // from the screen: the full width in portrait, otherwise the height minus 300 dp. This
        // repeats on each draw until initLayout can build the rectangle.
        if (cropRect.right - cropRect.left == 0 || cropRect.bottom - cropRect.top == 0) {
            setScaleType(ImageView.ScaleType.MATRIX);
            int height = CommonUtils.getScreenHeight();
            int width = CommonUtils.getScreenWidth();
            if (height > width) {
                cropWidth = width;
            } else {
                cropWidth = (int) (height - CommonUtils.dpToPx(300));
            }
            gridWidth = (int) CommonUtils.dpToPx(1);
            cropHeight = cropWidth;
            initLayout();
        }
        // The crop shape is added to clipPath for this frame and reset at the end, so shapes do
        // not pile up between draws.
        if (ShapeType.RECTANGLE.equals(shape)) {
            clipPath.addRect(cropRect, Path.Direction.CCW);
        } else if (ShapeType.CIRCLE.equals(shape)) {
            float rotationRadius = (float) Math.min((cropRect.right - cropRect.left) / 2, (cropRect.bottom - cropRect.top) / 2);
            clipPath.addCircle(center.x, center.y, rotationRadius, Path.Direction.CCW);
        } else {
            drawGrid(canvas);
            drawPickTarget(canvas);
            clipPath.reset();
            return;
        }
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // DIFFERENCE clipping leaves only the area outside the crop shape, so drawColor darkens
        // just the surroundings; restore removes the clip before the grid and marker are drawn on
        // top.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawColor(maskColor);
        canvas.restore();
        drawGrid(canvas);
        drawPickTarget(canvas);
        clipPath.reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Marks the view as measured so initLayout can use the new width and height.
        laidOut = true;
        initLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view or one with no image falls back to default handling.
        if (disabled || getDrawable() == null)
            return super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // The grab area reaches a full target width and height on each side of the marker,
            // twice the drawn size.
            if (x >= pickPoint.x - targetBitmap.getWidth() && x <= pickPoint.x + targetBitmap.getWidth() &&
                    y >= pickPoint.y - targetBitmap.getHeight() && y <= pickPoint.y + targetBitmap.getHeight()) {
                picking = true;
            } else {
                picking = false;
            }
        }
        // While the marker is held, moves only reposition it, clamped to the crop window, and the
        // redraw reports the color under it.
        if (picking) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float moveTx = event.getX();
                    float moveTy = event.getY();
                    if (moveTx < cropRect.left) {
                        moveTx = cropRect.left;
                    }
                    if (moveTx > cropRect.right) {
                        moveTx = cropRect.right;
                    }
                    if (moveTy < cropRect.top) {
                        moveTy = cropRect.top;
                    }
                    if (moveTy > cropRect.bottom) {
                        moveTy = cropRect.bottom;
                    }
                    pickPoint.x = moveTx;
                    pickPoint.y = moveTy;
                    break;
                case MotionEvent.ACTION_UP:
                    picking = false;
                    break;
            }
            invalidate();
        } else {
            // Masking off the pointer index lets POINTER_DOWN and POINTER_UP match whichever
            // finger caused them.
            int eventCode = event.getAction() & 0xFF;
            switch (eventCode) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(imageMatrix);
                    firstTouch.set(event.getX(), event.getY());
                    secondTouch.set(event.getX(), event.getY());
                    lastPoint = new PointF(event.getX(), event.getY());

                    touchMode = TOUCH_MODE_DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only the first two pointers start a pinch; a spread of 10 px or less leaves
                    // the current mode unchanged.
                    if (event.getActionIndex() <= 1) {
                        firstTouch.set(event.getX(0), event.getY(0));
                        secondTouch.set(event.getX(1), event.getY(1));
                        midTouch.set((firstTouch.x + secondTouch.x) / 2, (firstTouch.y + secondTouch.y) / 2);
                        initialSpread = pointDistance(firstTouch, secondTouch);
                        savedMatrix.set(imageMatrix);
                        if (initialSpread > 10f) {
                            touchMode = TOUCH_MODE_PINCH;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (touchMode == TOUCH_MODE_DRAG) {
                        // secondTouch followed the finger while dragging, so a travel under 50 px
                        // counts as a tap.
                        if (pointDistance(firstTouch, secondTouch) < 50) {
                            long tapTime = System.currentTimeMillis();
                            // double tap zooms, a single tap moves the pick target after a delay
                            if (tapTime - lastTapTime < 300 && pointDistance(firstTouch, lastTapPoint) < 50) {
                                handler.removeCallbacks(longPressRunnable);
                                zoomAt(firstTouch.x, firstTouch.y);
                                // Clearing the time keeps a third quick tap from pairing with this
                                // one as another double tap.
                                tapTime = 0;
                            } else {
                                float x = firstTouch.x;
                                float y = firstTouch.y;
                                if (x >= cropRect.left && x <= cropRect.right && y >= cropRect.top && y <= cropRect.bottom && lastPoint != null) {
                                    // A tap moves the target only if the last DOWN or MOVE point is
                                    // the tap point, i.e. the finger did not slide.
                                    if (lastPoint.x == x && lastPoint.y == y) {
                                        pressPoint = new PointF(firstTouch.x, firstTouch.y);
                                        // A second tap within 300 ms cancels this before it runs.
                                        handler.postDelayed(longPressRunnable, 300);
                                    }
                                }
                            }
                            lastTapPoint.set(firstTouch);
                            lastTapTime = tapTime;
                        }
                    } else if (touchMode == TOUCH_MODE_ROTATE) {
                        // snap the rotation to the nearest quarter turn
                        int halfTurns = (int) (Math.floor((rotationAngle + ROTATION_SNAP_ANGLE) / ROTATION_STEP)) % 4;
                        imageMatrix.set(savedMatrix);
                        // With rotationAngle at 100°, (1.745 + 0.785) / 1.571 floors to 1, so the
                        // gesture-start matrix is turned 90°; at 350° it floors to 4, which % 4
                        // turns into no rotation.
                        imageMatrix.postRotate(halfTurns * 90, midTouch.x, midTouch.y);

                        // An odd number of quarter turns swaps the image's on-screen width and
                        // height, and limitScale and zoomAt read the swapped values.
                        if (halfTurns == 1 || halfTurns == 3) {
                            int swap = displayWidth;
                            displayWidth = displayHeight;
                            displayHeight = swap;
                        }

                        // The snapped matrix is held to the scale limits and then moved back over
                        // the crop window.
                        limitScale();
                        clampTranslation();
                        setImageMatrix(imageMatrix);
                        rotationCount += halfTurns;
                    }
                    touchMode = TOUCH_MODE_NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Every move refreshes lastPoint, so any movement before UP blocks the
                    // single-tap marker move.
                    lastPoint = new PointF(event.getX(), event.getY());
                    if (touchMode == TOUCH_MODE_PINCH) {
                        // classify the gesture by the angle of the second finger's movement
                        PointF currentPoint = new PointF(
                                event.getX(1) - event.getX(0) + firstTouch.x,
                                event.getY(1) - event.getY(0) + firstTouch.y);
                        // currentPoint is the second finger as seen from firstTouch, which removes
                        // the first finger's own movement. Theta is the angle at secondTouch
                        // between that finger's displacement and the line back to firstTouch: near
                        // 90° the fingers turn around each other (rotate), near 0° or 180° they
                        // spread or close (scale). Classification waits until the displacement
                        // reaches 10 px.
                        double span = distance(secondTouch.x, secondTouch.y, currentPoint.x, currentPoint.y);
                        double firstSpan = distance(firstTouch.x, firstTouch.y, currentPoint.x, currentPoint.y);
                        double secondSpan = distance(firstTouch.x, firstTouch.y, secondTouch.x, secondTouch.y);
                        if (span >= 10) {
                            double cosTheta = (span * span + secondSpan * secondSpan - firstSpan * firstSpan) / (2 * span * secondSpan);
                            double theta = Math.acos(cosTheta);
                            touchMode = theta > Math.PI / 4 && theta < 3 * Math.PI / 4 ? TOUCH_MODE_ROTATE : TOUCH_MODE_SCALE;
                        }
                    }

                    // A mode classified just above is applied by this same event.
                    if (touchMode == TOUCH_MODE_DRAG) {
                        secondTouch.set(event.getX(), event.getY());
                        imageMatrix.set(savedMatrix);
                        // Translation is the offset from the DOWN point applied to the saved
                        // matrix, so repeated moves do not compound.
                        imageMatrix.postTranslate(event.getX() - firstTouch.x, event.getY() - firstTouch.y);
                    } else if (touchMode == TOUCH_MODE_SCALE) {
                        float distance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        if (distance > 10f) {
                            imageMatrix.set(savedMatrix);
                            // The ratio of current to starting finger spread, capped so the result
                            // stays within maxScale; a spread going from 200 to 300 px gives 1.5.
                            float scale = distance / initialSpread;
                            scale = Math.min(scale, getZoomLimit());
                            if (scale == 0) {
                                break;
                            }
                            imageMatrix.postScale(scale, scale, midTouch.x, midTouch.y);
                            limitScale();
                        } else {
                            break;
                        }
                    } else if (touchMode == TOUCH_MODE_ROTATE) {
                        // Here theta is the angle at firstTouch between the starting finger line
                        // and the line to currentPoint, which is how far the finger pair has
                        // turned.
                        PointF currentPoint = new PointF(
                                event.getX(1) - event.getX(0) + firstTouch.x,
                                event.getY(1) - event.getY(0) + firstTouch.y);
                        double span = distance(secondTouch.x, secondTouch.y, currentPoint.x, currentPoint.y);
                        double firstSpan = distance(firstTouch.x, firstTouch.y, currentPoint.x, currentPoint.y);
                        double secondSpan = distance(firstTouch.x, firstTouch.y, secondTouch.x, secondTouch.y);
                        if (firstSpan > 10f) {
                            double cosTheta = (firstSpan * firstSpan + secondSpan * secondSpan - span * span) / (2 * firstSpan * secondSpan);
                            double theta = Math.acos(cosTheta);
                            // side of the line through both touch points gives the rotation direction
                            double cross = (double) (secondTouch.y - firstTouch.y) * currentPoint.x + (double) (firstTouch.x - secondTouch.x) * currentPoint.y +
                                    (secondTouch.x * firstTouch.y - firstTouch.x * secondTouch.y);
                            // Mapping one side to 2π − theta lets rotationAngle cover a full turn,
                            // so the snap on release can choose any of the four quarter turns.
                            rotationAngle = cross > 0 ? 2 * Math.PI - theta : theta;
                            imageMatrix.set(savedMatrix);
                            imageMatrix.postRotate((float) (rotationAngle * 180 / Math.PI), midTouch.x, midTouch.y);
                            setImageMatrix(imageMatrix);
                        }
                        // Rotate moves leave here before clampTranslation; the image is clamped
                        // only when the release snap runs.
                        break;
                    } else {
                        break;
                    }
                    // Drag moves and accepted scale moves end here and pull the image back over
                    // the crop window.
                    clampTranslation();
                    setImageMatrix(imageMatrix);
                    break;

            }
            // Every event that is not a marker drag schedules a redraw, and the redraw also
            // refreshes the sampled color.
            ViewCompat.postInvalidateOnAnimation(this);
        }
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }

    public interface ColorPickListener {
        void onColorPicked(int color);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Each way of setting an image runs initLayout again, which fits the new image and puts
        // the marker back at the center; before layout it returns early.
        initLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initLayout();
    }

    @Override
    public void setImageResource(int i) {
        super.setImageResource(i);
        initLayout();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initLayout();
    }
}

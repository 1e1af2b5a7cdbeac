/*
 * Draws an xy chart inside an image view: a scaled background bitmap, shaded regions around range
 * anchors, an optional curve, axes with ticks and labels, and a draggable handle with a colour
 * label. Touch events pass through onTouchEvent into selectNearest, which snaps the pixel position
 * by mode: 1 keeps it within the boundary rows from buildEdges, 2 puts it on the curve, 3 keeps it
 * inside the anchor polygon. refresh then turns that pixel into rangeValues, and notifyListener
 * clamps and reports them. Pixel layout fields are set only in onDraw, so toPoint, the edge maps
 * and the anchors depend on an earlier draw.
 */
package cn.fenvovan.light.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.type.RangePoints;
import cn.fenvovan.light.utils.ColorSpaceUtils;
import cn.fenvovan.light.utils.ColorStandards;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.CurveConfig;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.MathUtils;

import com.google.gson.reflect.TypeToken;

import app.resources.AppConfig;
import nodeList.BitmapUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chart widget built on AppCompatImageView; besides the drawing state it holds the selection in
 * view pixels (selectedX, selectedY) and in chart units (rangeValues), and clampToRange works
 * purely in chart units without touching either.
 */
public class XYLChart extends AppCompatImageView {
    /**
     * Distance from the handle centre to the tip of the hover label; init sets it to twice
     * outerRadius plus 3dp so the label clears the ring.
     */
    private float handleOffset;
    private float shadowOffset;
    private Paint centerPaint;
    private Paint ringPaint;
    private Paint fillPaint;
    private Paint shadowPaint;
    private Paint regionPaint;
    /**
     * Set in init to a third of outerRadius; drawHandle shifts the shadow right by half of it,
     * down by all of it, and grows the shadow radius by it.
     */
    private int shadowRadius;
    /**
     * Created once, on the first draw where it is still null, at the size computed from stepWidth
     * then; later draws reuse it as is.
     */
    private Bitmap backgroundBitmap;
    /**
     * Translucent black used for every shaded region in drawRegions.
     */
    private Paint curveRegionPaint;
    private Paint curveLinePaint;
    private Paint axisPaint;
    private Paint tickPaint;
    private Paint labelPaint;
    private Paint dashPaint;
    /**
     * The RangePoints for which clampToRange last loaded bounds and lookup tables; comparing it
     * with rangePoints by equals avoids parsing the JSON again on each call.
     */
    RangePoints appliedRange;

    /**
     * Recomputed on each draw from getWidth(); viewHeight is always 10/9 of it, so a 900 px wide
     * view gets a height of 1000 px.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * The raw anchor coordinates of the current range, taken from setRangePoints; drawRegions
     * converts them into view-pixel anchors.
     */
    private double[][] rangePointsData;
    /**
     * Margin between the plot and the view edges, 0.6 of one step; toPoint output becomes a view
     * pixel by adding it to x and subtracting it from y.
     */
    private int originPadding;
    /**
     * Step minus originPadding (0.4 of a step), the gap left after the right end of the x axis and
     * above the top of the y axis.
     */
    private int bottomOffset;


    /**
     * Pixels per 0.1 chart unit, viewWidth divided by xDivisions; with a 900 px width it is 100,
     * and toPoint maps 0.1 to the same 100 px because the x span 0.9 fills the width.
     */
    private int stepWidth;
    /**
     * Curve samples as [x, y] rows in chart units; each row needs at least two entries, and
     * setCCTData replaces the whole array.
     */
    double[][] cctData = null;
    /**
     * toPoint of each cctData row, still without the originPadding shift, so drawCurve and
     * buildCurve add it back when using them as view pixels.
     */
    Point[] curvePoints = null;
    /**
     * Curve lookup from view-pixel x to view-pixel y; when two samples land on the same pixel
     * column the later row overwrites the earlier one.
     */
    SparseIntArray curveYByX = null;
    /**
     * When true, listeners hear every down and move; when false they are told only on release.
     */
    boolean autoApply = true;
    OnResultListener listener = null;


    /**
     * Both axes sit just outside the plot's origin corner, and the ticks are short lines spaced
     * stepWidth/10 apart, so each tick marks 0.01 in chart units.
     */
    private void drawAxisTicks(Canvas canvas) {
        // 水平坐标轴
        canvas.drawLine(originPadding - (int) getResources().getDimension(R.dimen.dp_2), viewHeight - originPadding + (int) getResources().getDimension(R.dimen.dp_1), viewWidth - bottomOffset, viewHeight - originPadding + (int) getResources().getDimension(R.dimen.dp_1), axisPaint);
        // 垂直坐标轴
        canvas.drawLine(originPadding - (int) getResources().getDimension(R.dimen.dp_1), viewHeight - originPadding, originPadding - (int) getResources().getDimension(R.dimen.dp_1), bottomOffset, axisPaint);
        // 画横坐标刻度
        for (int i = 0; i < (xDivisions - 1) * 10; i++) {//坐标的间隔是：0.1 ，细分10等份
            // Tick length in pixels; every tenth tick is longer because it lines up with a
            // labelled 0.1 step.
            int delta;
            // Index i draws the tick at (i + 1) steps of a tenth, so i = 9 lands exactly one
            // stepWidth from the origin, at x = 0.1; the loop draws (9 - 1) * 10 = 80 ticks.
            if ((i + 1) % 10 == 0) {//10等分的大刻度，横坐标可显示数字
                delta = (int) getResources().getDimension(R.dimen.dp_6);
            } else {//10等分的小刻度
                delta = (int) getResources().getDimension(R.dimen.dp_4);
            }
            // Ticks start on the horizontal axis line and rise upward by delta, so they point into
            // the plot area.
            canvas.drawLine(originPadding + (int) ((i + 1) * (stepWidth / 10f)), viewHeight - originPadding + (int) getResources().getDimension(R.dimen.dp_1), originPadding + (int) ((i + 1) * (stepWidth / 10f)), viewHeight - originPadding + (int) getResources().getDimension(R.dimen.dp_1) - delta, tickPaint);
        }
        // 画竖坐标刻度
        for (int i = 0; i < (yDivisions - 1) * 10; i++) {//坐标的间隔是：0.1 ，细分10等份
            int delta;
            // Same spacing as the x ticks, giving 90 ticks up to y = 0.9; the y scale matches the
            // x scale because viewHeight is ten steps tall.
            if (((i + 1) % 10) == 0) {//10等分的大刻度，纵坐标可显示数字
                delta = (int) getResources().getDimension(R.dimen.dp_7);
            } else {//10等分的小刻度
                delta = (int) getResources().getDimension(R.dimen.dp_5);
            }
            // Each y tick starts at the vertical axis and extends right by delta; its row is
            // measured up from the bottom, giving the same row toPoint would give for that y
            // value.
            canvas.drawLine(originPadding - (int) getResources().getDimension(R.dimen.dp_2), viewHeight - ((int) ((i + 1) * (stepWidth / 10f))) - originPadding, originPadding - (int) getResources().getDimension(R.dimen.dp_2) + delta, viewHeight - ((int) ((i + 1) * (stepWidth / 10f))) - originPadding, tickPaint);
        }
    }

    /**
     * Labels are placed one stepWidth apart along each axis and nudged left so their text sits
     * near the matching long tick.
     */
    private void drawAxisLabels(Canvas canvas) {
        // The first x label is empty so no number sits at the origin, where the y label 0.0 is
        // drawn instead; the last slot holds the axis name.
        String[] horizontalLabels = new String[]{"", "0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7", "X"}; // x 轴坐标值
        String[] verticalLabels = new String[]{"0.0", "0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7", "0.8", "  Y"}; // y 轴坐标值
        // The loop bound 9 matches the length of horizontalLabels, and the 10 in the next loop
        // matches verticalLabels; adding a label means changing both the array and the bound.
        for (int i = 0; i < 9; i++) {
            String label = horizontalLabels[i];
            int v = originPadding - (int) getResources().getDimension(R.dimen.dp_7);
            // Text is drawn left-aligned at x, so a single-character label takes a smaller left
            // shift than the three-character numbers.
            if (label.length() == 1) {//NOTE 单字符标签（例如最后一个X）使用较小的偏移
                v = originPadding - (int) getResources().getDimension(R.dimen.dp_3);
            }
            // Every x label shares one baseline near the bottom edge, below the axis line.
            canvas.drawText(label, v + i * stepWidth, viewHeight - (int) (getResources().getDimension(R.dimen.dp_10)), labelPaint);
        }
        for (int i = 0; i < 10; i++) {
            String label = verticalLabels[i];
            int v = originPadding - (int) getResources().getDimension(R.dimen.dp_3);
            // The 0.0 label is lifted by a fixed 10dp instead of originPadding minus 3dp, which
            // puts it on the same baseline as the x labels in the bottom-left corner.
            if (i == 0) {//NOTE 纵坐标0.0使用固定偏移
                v = (int) getResources().getDimension(R.dimen.dp_10);
            }
            // All y labels share the fixed left position of 3dp; label i sits i steps above the
            // bottom, less the offset v.
            canvas.drawText(label, (int) getResources().getDimension(R.dimen.dp_3), viewHeight - stepWidth * i - v, labelPaint);
        }
    }

    /**
     * xDivisions also fixes stepWidth through viewWidth / xDivisions and the x tick count;
     * yDivisions is used only for the y tick count.
     */
    int xDivisions = 9;//x轴分成9格
    int yDivisions = 10;//y轴分成10格

    /**
     * rangeValues must be updated before the scheduled draw, because drawHandle colours the hover
     * label from rangeValues and not from the pixel selection.
     */
    public void refresh() {
        updateCoordinates();
        invalidate();
    }

    /**
     * Only the inflation constructor exists; field initializers such as markerSize and touchRadius
     * call getResources, which works because they run after super(...) returns and before init().
     */
    public XYLChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private float outerRadius;
    private float innerRadius;
    private float labelRadius;
    /**
     * Derives the handle sizes from dimension resources and creates every Paint once, so drawing
     * code only reconfigures shaders and colours.
     */
    private void init() {
        innerRadius = getContext().getResources().getDimension(R.dimen.dp_11);//内径
        // The ring is 3dp outside the white disc, so with an 11dp inner radius the ring circle has
        // a 14dp radius.
        outerRadius = innerRadius + getContext().getResources().getDimension(R.dimen.dp_3);//外径
        labelRadius = innerRadius + getContext().getResources().getDimension(R.dimen.dp_10);//书签半径
        // Label radius is innerRadius plus 10dp; drawHandle adds 2dp to it to get the half-width
        // of the label box.
        handleOffset = outerRadius * 2 + getContext().getResources().getDimension(R.dimen.dp_3);//书签偏移

        centerPaint = new Paint();
        centerPaint.setColor(Color.WHITE);
        centerPaint.setAntiAlias(true);

        regionPaint = new Paint();
        regionPaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.dp_2));
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);

        // Shadow paint for gradient
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With an outer radius of 14dp the shadow radius is about 4.7dp, truncated to whole pixels
        // by the int cast.
        shadowRadius = (int) ((outerRadius) / 3);

        // init curve paint
        curveLinePaint = new Paint();
        curveLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_1_5));
        curveLinePaint.setAntiAlias(true);
        curveLinePaint.setColor(Color.BLACK);

        curveRegionPaint = new Paint();
        curveRegionPaint.setAntiAlias(true);
        // Alpha 0x60 out of 0xff lets the background bitmap show through the shaded regions.
        curveRegionPaint.setColor(Color.parseColor("#60000000"));

        axisPaint = new Paint();
        axisPaint.setColor(Color.WHITE);
        axisPaint.setStrokeWidth((int) (getResources().getDimension(R.dimen.dp_2)));
        axisPaint.setAntiAlias(true);
        axisPaint.setTextAlign(Paint.Align.CENTER);

        tickPaint = new Paint();
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth((int) (getResources().getDimension(R.dimen.dp_1)));
        tickPaint.setAntiAlias(true);
        tickPaint.setTextAlign(Paint.Align.CENTER);


        labelPaint = new Paint();
        labelPaint.setTextSize((int) (getResources().getDimension(R.dimen.dp_10)));
        labelPaint.setColor(Color.WHITE);
        labelPaint.setAntiAlias(true);


        dashPaint = new Paint();
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth((int) (getResources().getDimension(R.dimen.dp_1)));
        dashPaint.setTextAlign(Paint.Align.CENTER);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 0));

        shadowOffset = getContext().getResources().getDimension(R.dimen.dp_3);
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
    }

    /**
     * Reverses the pixel mapping that selectValues and toPoint use. With width 900, height 1000
     * and originPadding 60, a selection at (330, 440) gives x = 270 / 900 * 0.9 = 0.27 and y =
     * (1000 - 500) / 1000 = 0.5.
     */
    private void updateCoordinates() {
        double x = (selectedX - originPadding) / ((double) viewWidth) * (xMax - xMin) + xMin;
        double y = ((double) (viewHeight - (selectedY + originPadding))) / ((double) viewHeight) * (yMax - yMin) + yMin;
        // The marker size is also reported in chart units; the height line skips the (yMax - yMin)
        // factor, which gives the same result while the y span is 1.
        double width = ((double) markerSize) / ((double) viewWidth) * (xMax - xMin);
        double height = ((double) markerSize) / ((double) viewHeight);
        rangeValues[0] = x;
        rangeValues[1] = y;
        rangeValues[2] = width;
        rangeValues[3] = height;
        // In curve mode a handle pushed to either end reports an exact sample: the last cctData
        // row at the minCurveX end and the first row at the maxCurveX end, which matches the
        // curve's ends only when rows run from largest x to smallest.
        if (mode == 2) {
            if (selectedX <= minCurveX) {
                rangeValues[0] = cctData[cctData.length - 1][0];
                rangeValues[1] = cctData[cctData.length - 1][1];
            } else if (selectedX >= maxCurveX) {
                rangeValues[0] = cctData[0][0];
                rangeValues[1] = cctData[0][1];
            }
        }
    }

    /**
     * Optional snap targets in view pixels, cast to Point on use; onTouchEvent consults them only
     * during a move and only when the list is non-null.
     */
    ArrayList touchPoints;
    /**
     * Marker size in pixels; updateCoordinates reports it as rangeValues[2] and [3] after
     * converting it to chart units.
     */
    int markerSize = (int) getResources().getDimension(R.dimen.dp_36);
    /**
     * Selection style: 1 snaps to the boundary edges, 2 to the curve, 3 to the range polygon;
     * selectNearest leaves the selection unchanged for any other value.
     */
    int mode = 1;
    /**
     * Half-width of the window in which a touch snaps to one of touchPoints.
     */
    int touchRadius = (int) getResources().getDimension(R.dimen.dp_20);
    ArrayList pointList = null;

    /**
     * View-pixel x limits for curve mode: maxCurveX is the curve's right end, minCurveX the pixel
     * of its smallest x, and maxPointX a further right limit where the curve meets the range's
     * edge.
     */
    int maxCurveX = 0;
    int minCurveX = 0;
    int maxPointX = 0;

    /**
     * Converts cctData into curvePoints and curveYByX and derives the x limits that selectNearest
     * uses in curve mode. maxPointX needs anchors, which only drawRegions sets, so when this runs
     * before any draw with the current range, anchorTop is null and maxPointX falls back to the
     * curve's right end.
     */
    private void buildCurve() {
        if (cctData != null) {
            curvePoints = new Point[cctData.length];
            curveYByX = new SparseIntArray();
            Paint linePaint = new Paint();
            linePaint.setColor(Color.BLACK);
            linePaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_1));
            // Starting the minimums at 1 and the maximums at 0 lets every chart value between 0
            // and 1 update them on the first row.
            double maxX = 0, maxY = 0, minX = 1, minY = 1;
            boolean find = false;
            int pxX = 0;
            for (int i = 0; i < cctData.length; i++) {
                if (maxX < cctData[i][0]) maxX = cctData[i][0];
                if (maxY < cctData[i][1]) maxY = cctData[i][1];
                if (minX > cctData[i][0]) minX = cctData[i][0];
                if (minY > cctData[i][1]) minY = cctData[i][1];
                // Before the first onDraw viewWidth and viewHeight are 0, so toPoint returns (0,
                // 0) for every row and the pixel maps stay degenerate until setCCTData runs again.
                curvePoints[i] = toPoint(cctData[i]);

                // For a three-point range the limiting edge runs from anchorLower to anchorTop;
                // MathUtils.pointOnLineAtY gives the point on that line at the curve point's view
                // row.
                if (!find && rangePoints.getPoints() != null && rangePoints.getPoints().length == 3 && anchorTop != null) {
                    Point p = null;
                    if (anchorLower != null) {
                        // The curve point is shifted into view pixels here (y minus originPadding)
                        // because the anchors already carry that shift.
                        p = MathUtils.pointOnLineAtY(anchorLower, anchorTop, curvePoints[i].y - originPadding);
                    }
                    if (p != null) {
                        // The first sample at or left of the edge fixes maxPointX, and find stops
                        // later samples from moving it.
                        if (curvePoints[i].x + originPadding <= p.x) {//第一个落在区域边线左侧的曲线点作为可选的最大x
                            maxPointX = curvePoints[i].x + originPadding;
                            find = true;
                        }
                    }
                } else if (!find && rangePoints.getPoints() != null && rangePoints.getPoints().length == 4 && anchorTop != null) {
                    Point p = null;
                    if (anchorUpper != null) {
                        p = MathUtils.pointOnLineAtY(anchorLower, anchorUpper, curvePoints[i].y - originPadding);
                    }
                    if (p != null) {
                        if (curvePoints[i].x + originPadding <= p.x) {
                            maxPointX = curvePoints[i].x + originPadding;
                            find = true;
                        }
                    }
                }

                // Keys are view-pixel x, values view-pixel y, the same space selectNearest works
                // in.
                curveYByX.put(curvePoints[i].x + originPadding, curvePoints[i].y - originPadding);
                // pxX tracks the largest view-pixel x seen, the curve's right end in pixels.
                if (curvePoints[i].x + originPadding > pxX) {
                    pxX = curvePoints[i].x + originPadding;
                }
            }
            // maxCurveX is set on every build, so a later setCCTData takes the new curve's
            // right end.
            maxCurveX = pxX;
            // xToPixel rounds where toPoint truncates, so this pixel may be one off the nearest
            // stored key; selectNearest's neighbour search handles missing keys.
            minCurveX = xToPixel(minX) + originPadding;
            // With no crossing found, maxPointX equals the right end, so the extra clamp in
            // selectNearest adds nothing beyond maxCurveX.
            if (!find) maxPointX = pxX;
        }
    }

    /**
     * Receives rangeValues in order: x, y, marker width and marker height, all in chart units.
     */
    public interface OnResultListener {
        void onResult(double x, double y, double width, double height);
    }

    /**
     * View-pixel selection; -1 means nothing is selected yet, and drawHandle skips drawing until a
     * touch or selectValues sets both.
     */
    int selectedX = -1;
    int selectedY = -1;
    /**
     * The chart spans 0 to 0.9 in x and 0 to 1 in y; since the view is 10/9 as tall as wide, 0.1
     * covers width/9 pixels on both axes.
     */
    double xMin = 0.0;
    double xMax = .9;
    double yMin = 0.0;
    double yMax = 1;
    /**
     * Holds x, y, width and height in chart units; updateCoordinates rewrites it in place and
     * notifyListener clamps it in place.
     */
    public double[] rangeValues = new double[4];//4维矩形
    /**
     * The ratioOffset and ratio size pair become clampToRange's bounds, rounded to four places,
     * when no range is set.
     */
    double ratioOffsetX = 0.003636384225452768;
    double ratioOffsetY = 0.004774030674490747;
    double ratioWidth = 0.7346901793452167;
    double ratioHeight = 0.8340903145049443;
    /**
     * Fractions of a full chart unit that size the background bitmap; onDraw multiplies them by
     * ten steps, so a 100 px step gives a 731 by 829 px bitmap.
     */
    double bitmapWidthRatio = 0.731053795119764;
    double bitmapHeightRatio = 0.8293162838304535;

    /**
     * Clamps x to 0.0036..0.7346 and y to 0.0055..0.8340 in rangeValues itself before calling
     * back, so an x of 0.80 is reported and kept as 0.7346; without a listener no clamping
     * happens.
     */
    public void notifyListener() {
        if (listener != null) {
            if (rangeValues[0] < 0.0036) rangeValues[0] = 0.0036;
            if (rangeValues[0] > 0.7346) rangeValues[0] = 0.7346;
            if (rangeValues[1] < 0.0055) rangeValues[1] = 0.0055;
            if (rangeValues[1] > 0.8340) rangeValues[1] = 0.8340;
            listener.onResult(rangeValues[0], rangeValues[1], rangeValues[2], rangeValues[3]);
        }
    }

    /**
     * onDraw draws its content only while this is false.
     */
    boolean bitmapReady = false;

    /**
     * Picks the selection style from the data and rebuilds the curve maps; it does not redraw, so
     * a following refresh or invalidate shows the change.
     */
    public void setCCTData(double[][] data) {
        cctData = data;
        // This local shadows the mode field, which changes only through setSelectionStyle below.
        int mode = 1;
        // Null or empty data drops the curve; mode becomes 3 when a range is set, so the handle
        // keeps to the range polygon, and otherwise 1.
        if (data == null || data.length == 0) {
            curvePoints = null;
            // The map is cleared instead of replaced, and buildCurve skips null data, so the
            // limits from the last curve stay in place.
            if (curveYByX != null) curveYByX.clear();
            if (!rangePoints.equals(RangePoints.NULL)) {
                mode = 3;
            }
        } else {
            mode = 2;
        }
        setSelectionStyle(mode);
        buildCurve();
    }

    String result = "";

    /**
     * True only while the latest touch event is a move; drawHandle shows the colour label only
     * then.
     */
    private boolean hovering = false;

    /**
     * Each draw resizes the view and then paints back to front: bitmap, curve, shaded regions,
     * axes, labels and the handle on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        viewWidth = getWidth();//视图宽度
        // Width 900 gives height 1000, which keeps one chart unit the same pixel length on both
        // axes.
        viewHeight = (int) (viewWidth * (10f / 9f));//高度为宽度的10/9
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The height is written back to the layout parameters on every draw so the parent sizes
        // the view to match.
        layoutParams.height = viewHeight;
        setLayoutParams(layoutParams);

        if (!bitmapReady) {
            // Integer division: a 905 px view still gets stepWidth 100, leaving 5 px unused at the
            // right.
            stepWidth = viewWidth / xDivisions;

            // With stepWidth 100 the origin sits 60 px in from the left and up from the bottom.
            originPadding = (int) (0.6f * stepWidth);//坐标原点边距为一格的0.6

            bottomOffset = stepWidth - originPadding;

            // The bitmap size scales with the step: round(100 * 0.7310 * 10) = 731 px wide.
            long bw = Math.round(stepWidth * bitmapWidthRatio * 10);
            long bh = Math.round(stepWidth * bitmapHeightRatio * 10);

            if (backgroundBitmap == null) {
                backgroundBitmap = BitmapUtils.createBitmap(getContext().getDrawable(R.mipmap.xyl), (int) bw, (int) bh);
            }
            if (backgroundBitmap != null) {

                // bt becomes the left x and bl the top y of the bitmap rectangle; with stepWidth
                // 100, bt = round(3.64) + 60 = 64.
                long bt = Math.round(stepWidth * ratioOffsetX * 10) + originPadding;
                // This starts as a distance up from the bottom edge: round(4.77) + 60 + 1dp with
                // stepWidth 100.
                long bl = Math.round(stepWidth * ratioOffsetY * 10) + originPadding + (int) getResources().getDimension(R.dimen.dp_1);
                bl = viewHeight - bh - bl; // 由底部偏移换算顶部坐标
                canvas.drawBitmap(backgroundBitmap, null, new RectF(bt, bl, bt + bw, bl + bh), null);
            }

            drawCurve(canvas);//绘制色温曲线
            drawRegions(canvas);//填充范围区域
            drawAxisTicks(canvas);//绘制坐标轴和刻度

            drawAxisLabels(canvas);//绘制坐标文字

            drawHandle(canvas);

            // Edges are built after the first full draw because toPoint needs the sizes computed
            // above; drawRegions on that first frame sees the edge maps still empty.
            if (!edgesBuilt) {
                buildEdges();
                edgesBuilt = true;
            }
        }
    }

    /**
     * Reused Point holding the snapped position of the latest down or move.
     */
    Point touchPoint = new Point();

    /**
     * Returns true for down, move and up so the view keeps receiving the gesture; each down or
     * move recomputes the selection, redraws and may notify, and the up always notifies.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Set before the action checks, so any other action, including up, hides the hover label
        // on the next draw.
        hovering = event.getAction() == MotionEvent.ACTION_MOVE;
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
            // AppConfig.touching is raised for down and move and lowered on up; other actions
            // leave it unchanged.
            AppConfig.touching = true;
            float ex = event.getX();
            float ey = event.getY();
            int x = (int) ex;
            int y = (int) ey;
            int hx = touchRadius;
            // In curve mode the vertical window is 1000 px, so snapping to touchPoints depends in
            // practice on horizontal distance alone.
            int hy = mode == 2 ? 1000 : touchRadius;
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (touchPoints != null) {
                    for (int i = 0; i < touchPoints.size(); i++) {//touchPoints是一个内部控制点的Point集合
                        Point p = (Point) touchPoints.get(i);
                        if (Math.abs(ex - p.x) < hx && Math.abs(ey - p.y) < hy) {
                            x = p.x;
                            y = p.y;
                            // Each match shrinks the window to its own distances, so a later point
                            // wins only if it is closer on both axes.
                            hx = (int) Math.abs(ex - p.x);
                            hy = (int) Math.abs(ey - p.y);
                        }
                    }
                }
            }

            touchPoint.set(x, y);
            // Snapping by mode happens after the touchPoints check, so a snapped point can still
            // be moved by the mode's limits.
            selectNearest(x, y);
            refresh();
            // With autoApply off, dragging updates only the view; the listener hears nothing until
            // release.
            if (autoApply) {
                notifyListener();//回调监听给调用方
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            AppConfig.touching = false;
            refresh();
            notifyListener();//回调监听给调用方
        } else {
            return super.onTouchEvent(event);
        }

        return true;
    }

    /**
     * Inverse of updateCoordinates: with width 900, height 1000 and originPadding 60, (0.27, 0.5)
     * becomes (330, 440). The result is used as given, without selectNearest's snapping, and no
     * listener is notified.
     */
    public void selectValues(float x, float y) {
        int px = (int) ((x - xMin) / (xMax - xMin) * (viewWidth) + originPadding);
        selectedX = px;
        int py = (int) (viewHeight - (viewHeight) * ((y - yMin) / (yMax - yMin)) - originPadding);
        selectedY = py;
        refresh();
    }

    /**
     * Replaces a raw view-pixel touch with the nearest allowed selection for the current mode,
     * writing selectedX and selectedY directly; mode 3 needs the anchors from an earlier
     * drawRegions.
     */
    public void selectNearest(float ex, float ey) {
        if (mode == 1) {
            int x = (int) ex;
            int y = (int) ey;
            // Both maps are keyed by view row; rows outside the boundary have no entry, so those
            // touches fall through to the top and bottom checks.
            Integer left = (Integer) leftEdges.get(y);
            Integer right = (Integer) rightEdges.get(y);
            if (left != null && x < left) {
                selectedX = left;
                selectedY = y;
                return;
            }
            if (right != null && x > right) {
                selectedX = right;
                selectedY = y;
                return;
            }
            // topEdge holds the largest boundary row, the lowest on screen, so touches at or below
            // it jump to that row's left point, or its right point when no left one exists.
            if (y >= topEdge) {
                Integer up = (Integer) leftEdges.get(topEdge);
                if (up != null) {
                    selectedX = up;
                    selectedY = topEdge;
                    return;
                }
                up = (Integer) rightEdges.get(topEdge);
                if (up != null) {
                    selectedX = up;
                    selectedY = topEdge;
                    return;
                }
            }
            // bottomEdge holds the smallest boundary row, the highest on screen, and is handled
            // the same way.
            if (y <= bottomEdge) {
                Integer low = (Integer) leftEdges.get(bottomEdge);
                if (low != null) {
                    selectedX = low;
                    selectedY = bottomEdge;
                    return;
                }
                low = (Integer) rightEdges.get(bottomEdge);
                if (low != null) {
                    selectedX = low;
                    selectedY = bottomEdge;
                    return;
                }
            }
            // Touches right of the boundary's rightmost pixel jump to that exact point, whichever
            // row they were on.
            if (x >= rightmostX) {
                selectedX = rightmostX;
                selectedY = rightmostY;
                return;
            }
            selectedX = x;
            selectedY = y;
            // Any touch left unsnapped is kept inside the view: below 1 becomes 1 and past the
            // width becomes width - 1, with the same rule for y.
            selectedX = x < 1 ? 1 : x;
            selectedX = selectedX > viewWidth ? viewWidth - 1 : selectedX;
            selectedY = y < 1 ? 1 : y;
            selectedY = selectedY > viewHeight ? viewHeight - 1 : selectedY;
        } else if (mode == 2) {
            selectedX = (int) ex;
            selectedY = (int) ey;

            // Clamp order matters: the maxPointX limit, applied only once all three anchors it
            // needs exist, overrides the curve end, and minCurveX is checked last so it wins if
            // the limits cross.
            if (ex > maxCurveX) selectedX = maxCurveX;
            if (maxPointX != 0 && anchorTop != null && anchorLower != null && anchorBottom != null && ex > maxPointX)
                selectedX = maxPointX;
            if (ex < minCurveX) selectedX = minCurveX;

            // An exact pixel key gives the curve's y directly; otherwise the nearest keys up to 49
            // px to the right and left are found and joined by a straight line.
            if (curveYByX != null && curveYByX.indexOfKey(selectedX) >= 0) {
                selectedY = curveYByX.get(selectedX);
            } else {
                int searchRange = 50;
                int foundX = 0, foundY = 0, nextX = 0, nextY = 0;

                // foundX searches rightward from selectedX; when no key turns up, foundX stays at
                // selectedX + 49 and foundY at 0.
                for (int i = 0; i < searchRange; i++) {
                    foundX = selectedX + i;
                    if (curveYByX != null && curveYByX.indexOfKey(foundX) >= 0) {
                        foundY = curveYByX.get(foundX);
                        break;
                    }
                }
                for (int i = 0; i < searchRange; i++) {
                    nextX = selectedX - i;
                    if (curveYByX != null && curveYByX.indexOfKey(nextX) >= 0) {
                        nextY = curveYByX.get(nextX);
                        break;
                    }
                }

                // Example: keys 100 -> 500 and 104 -> 480 with selectedX 102 give k = (500 - 480)
                // / (100 - 104) = -5 and b = 480 + 520 = 1000, so selectedY = 490. When neither
                // search finds a key, both y values are 0 and selectedY becomes 0.
                double k = (nextY - foundY) / ((double) (nextX - foundX));
                double b = foundY - (k * foundX);

                // The division is in double, so a zero gap gives infinity instead of throwing;
                // this check then falls back to foundY.
                if (foundX != nextX) {
                    selectedY = (int) (k * selectedX + b);
                } else {
                    selectedY = foundY;
                }
            }

        } else if (mode == 3) {
            float tx = ex;
            float ty = ey;
            int x = (int) tx;
            int y = (int) ty;

            // Three anchors form a polygon; a touch is moved onto the side it lies beyond, or onto
            // a corner when it is also past that side's end, and touches inside are kept.
            if (rangePoints.getPoints() != null && rangePoints.getPoints().length == 3) {//三维取x边线上坐标
                //取3条边线上的交点y
                Point pt = MathUtils.pointOnLineAtX(anchorBottom, anchorTop, x);
                Point pl = MathUtils.pointOnLineAtY(anchorTop, anchorLower, y);
                Point pb = MathUtils.pointOnLineAtY(anchorLower, anchorBottom, y);

                // Left of the lower-to-bottom side: snap onto it, or to anchorLower when above
                // that corner's row and to anchorBottom when below its row.
                if (x < pb.x) {
                    selectedX = pb.x;
                    selectedY = pb.y;
                    if (y < anchorLower.y) {
                        selectedX = anchorLower.x;
                        selectedY = anchorLower.y;
                    }
                    if (y > anchorBottom.y) {
                        selectedX = anchorBottom.x;
                        selectedY = anchorBottom.y;
                    }
                    return;
                }
                // Right of the top-to-lower side: snap onto it, with the same corner rule using
                // anchorLower and anchorTop.
                if (x > pl.x) {
                    selectedX = pl.x;
                    selectedY = pl.y;
                    if (y < anchorLower.y) {
                        selectedX = anchorLower.x;
                        selectedY = anchorLower.y;
                    }
                    if (y > anchorTop.y) {
                        selectedX = anchorTop.x;
                        selectedY = anchorTop.y;
                    }
                    return;
                }
                // Below the bottom-to-top side (larger y on screen): snap onto it, or to its end
                // corner when the touch column is past either end.
                if (y > pt.y) {
                    selectedX = pt.x;
                    selectedY = pt.y;
                    if (x < anchorBottom.x) {
                        selectedX = anchorBottom.x;
                        selectedY = anchorBottom.y;
                    }
                    if (x > anchorTop.x) {
                        selectedX = anchorTop.x;
                        selectedY = anchorTop.y;
                    }
                    return;
                }
            } else if (rangePoints.getPoints() != null && rangePoints.getPoints().length == 4) {//四维取x边线上坐标
                //4条边线上的位置交点
                Point pt = MathUtils.pointOnLineAtX(anchorBottom, anchorTop, x);
                Point pl = MathUtils.pointOnLineAtY(anchorTop, anchorUpper, y);
                Point pu = MathUtils.pointOnLineAtY(anchorUpper, anchorLower, y);
                Point pb = MathUtils.pointOnLineAtY(anchorLower, anchorBottom, y);
                if (x < pb.x) {
                    selectedX = pb.x;
                    selectedY = pb.y;
                    if (y < anchorLower.y) {
                        selectedX = anchorLower.x;
                        selectedY = anchorLower.y;
                    }
                    if (y > anchorBottom.y) {
                        selectedX = anchorBottom.x;
                        selectedY = anchorBottom.y;
                    }
                    return;
                }
                // Touches right of the top-to-upper line use the upper-to-lower side when above
                // anchorUpper's row, otherwise the top-to-upper side, each with its own corner
                // rule.
                if (x > pl.x) {
                    if (y < anchorUpper.y) {
                        selectedX = pu.x;
                        selectedY = pu.y;
                        if (y < anchorLower.y) {
                            selectedX = anchorLower.x;
                            selectedY = anchorLower.y;
                        }
                    } else {
                        selectedX = pl.x;
                        selectedY = pl.y;
                        if (y > anchorTop.y) {
                            selectedX = anchorTop.x;
                            selectedY = anchorTop.y;
                        }
                    }
                    return;
                }
                if (y > pt.y) {
                    selectedX = pt.x;
                    selectedY = pt.y;
                    if (x < anchorBottom.x) {
                        selectedX = anchorBottom.x;
                        selectedY = anchorBottom.y;
                    }
                    if (x > anchorTop.x) {
                        selectedX = anchorTop.x;
                        selectedY = anchorTop.y;
                    }
                    return;
                }
            } else {
                // Without three or four anchor points the selection is left unchanged.
                return;
            }

            // Reached only when the touch is inside every side, so it is kept unchanged.
            selectedX = x;
            selectedY = y;
        }
    }

    /**
     * Clamps a chart-unit point into the current range using two lookups: xLookup maps a
     * two-decimal x to the allowed [low, high] y, and yLookup maps a two-decimal y to the allowed
     * x. first chooses which coordinate is held. It returns the adjusted point rounded to four
     * places, or null when nothing moved.
     */
    public PointF clampToRange(float x, float y, boolean first) {
        // Bounds and tables are loaded again only when the range changes; a range matching none of
        // the branches below keeps whatever was loaded last.
        if (appliedRange == null || !appliedRange.equals(rangePoints)) {
            appliedRange = rangePoints;
            if (rangePoints.equals(RangePoints.NULL)) {
                // With no range set, the bounds come from the ratio constants, e.g. maxXBound =
                // 0.7347 once rounded.
                maxXBound = CommonUtils.roundTo(ratioWidth, 4);
                maxYBound = CommonUtils.roundTo(ratioHeight, 4);
                minXBound = CommonUtils.roundTo(ratioOffsetX, 4);
                minYBound = CommonUtils.roundTo(ratioOffsetY, 4);
                xLookup = (Map) JsonUtils.fromJsonType(lookupJson7, new TypeToken<Map<String, Double[]>>() {
                }.getType());
                yLookup = (Map) JsonUtils.fromJsonType(lookupJson6, new TypeToken<Map<String, Double[]>>() {
                }.getType());
            } else if (rangePoints.equals(RangePoints.POINT_REC_2020)) {
                // Seeding all four bounds with 0.3 keeps 0.3 inside them whatever the primaries
                // are, since only larger maxima and smaller minima replace it.
                maxXBound = 0.3f;
                maxYBound = 0.3f;
                minXBound = 0.3f;
                minYBound = 0.3f;
                for (double[] point : ColorStandards.rec2020Primaries) {
                    if (point[0] > maxXBound) maxXBound = CommonUtils.roundTo(point[0], 4);
                    if (point[0] < minXBound) minXBound = CommonUtils.roundTo(point[0], 4);
                    if (point[1] > maxYBound) maxYBound = CommonUtils.roundTo(point[1], 4);
                    if (point[1] < minYBound) minYBound = CommonUtils.roundTo(point[1], 4);
                }
                xLookup = (Map) JsonUtils.fromJsonType(lookupJson1, new TypeToken<Map<String, Double[]>>() {
                }.getType());
                yLookup = (Map) JsonUtils.fromJsonType(lookupJson0, new TypeToken<Map<String, Double[]>>() {
                }.getType());
            } else if (rangePoints.equals(RangePoints.POINT_C4)) {
                maxXBound = 0.3f;
                maxYBound = 0.3f;
                minXBound = 0.3f;
                minYBound = 0.3f;
                for (double[] point : ColorStandards.displayPrimariesD) {
                    if (point[0] > maxXBound) maxXBound = CommonUtils.roundTo(point[0], 4);
                    if (point[0] < minXBound) minXBound = CommonUtils.roundTo(point[0], 4);
                    if (point[1] > maxYBound) maxYBound = CommonUtils.roundTo(point[1], 4);
                    if (point[1] < minYBound) minYBound = CommonUtils.roundTo(point[1], 4);
                }
                xLookup = (Map) JsonUtils.fromJsonType(lookupJson3, new TypeToken<Map<String, Double[]>>() {
                }.getType());
                yLookup = (Map) JsonUtils.fromJsonType(lookupJson2, new TypeToken<Map<String, Double[]>>() {
                }.getType());
            } else if (rangePoints.getPoints() != null && rangePoints.getPoints().length == 4) {
                maxXBound = 0.3f;
                maxYBound = 0.3f;
                minXBound = 0.3f;
                minYBound = 0.3f;
                for (double[] point : ColorStandards.wideGamutPrimaries) {
                    if (point[0] > maxXBound) maxXBound = CommonUtils.roundTo(point[0], 4);
                    if (point[0] < minXBound) minXBound = CommonUtils.roundTo(point[0], 4);
                    if (point[1] > maxYBound) maxYBound = CommonUtils.roundTo(point[1], 4);
                    if (point[1] < minYBound) minYBound = CommonUtils.roundTo(point[1], 4);
                }
                xLookup = (Map) JsonUtils.fromJsonType(lookupJson5, new TypeToken<Map<String, Double[]>>() {
                }.getType());
                yLookup = (Map) JsonUtils.fromJsonType(lookupJson4, new TypeToken<Map<String, Double[]>>() {
                }.getType());
            }
        }
        Double[] bound;
        float newX = x;
        float newY = y;
        if (first) {//以X值为准
            // Example with no range set: x 0.30 finds [0.0619, 0.6978] when formatFixed yields
            // "0.30", so a y of 0.75 comes back as 0.6978 and the call returns (0.3, 0.6978).
            bound = (Double[]) xLookup.get(CommonUtils.formatFixed(x, 2));//取X为x的Y范围点
            if (bound == null) {
                // Only an x outside the bounds is pulled in; an x inside the bounds without a
                // table key leaves newX unchanged, so the second lookup misses again.
                if (x > maxXBound) {//限制到范围内
                    newX = maxXBound;
                } else if (x < minXBound) {//限制到范围内
                    newX = minXBound;
                }
                bound = (Double[]) xLookup.get(CommonUtils.formatFixed(newX, 2));//取X为x的Y范围点
            }
            // With y already within its range, x is still checked against the x range at that y,
            // so the held coordinate can move too.
            if (bound != null) {//新X在范围内
                if (y < bound[0]) {
                    newY = CommonUtils.roundTo(bound[0], 4);
                } else if (y > bound[1]) {
                    newY = CommonUtils.roundTo(bound[1], 4);
                } else {
                    Double[] tempBound1 = (Double[]) yLookup.get(CommonUtils.formatFixed(y, 2));
                    if (tempBound1 != null) {
                        if (newX < tempBound1[0]) {
                            newX = CommonUtils.roundTo(tempBound1[0], 4);
                        } else if (newX > tempBound1[1]) {
                            newX = CommonUtils.roundTo(tempBound1[1], 4);
                        }
                    }
                }
            } else {
                // When even the clamped x has no entry, x is restored and y stays as given, so the
                // call returns null.
                newX = x;
            }
        } else {//以Y值为准
            // Mirror of the branch above with y held: the y-keyed table gives the x range and the
            // x-keyed table checks y afterwards.
            bound = (Double[]) yLookup.get(CommonUtils.formatFixed(y, 2));//取Y为y的X范围点
            if (bound == null) {
                if (y > maxYBound) {
                    newY = maxYBound;
                } else if (y < minYBound) {
                    newY = minYBound;
                }
                bound = (Double[]) yLookup.get(CommonUtils.formatFixed(newY, 2));
            }
            if (bound != null) {//新Y在范围内
                if (x < bound[0]) {
                    newX = CommonUtils.roundTo(bound[0], 4);
                } else if (x > bound[1]) {
                    newX = CommonUtils.roundTo(bound[1], 4);
                } else {
                    Double[] tempBound1 = (Double[]) xLookup.get(CommonUtils.formatFixed(x, 2));
                    if (tempBound1 != null) {
                        if (newY < tempBound1[0]) {
                            newY = CommonUtils.roundTo(tempBound1[0], 4);
                        } else if (newY > tempBound1[1]) {
                            newY = CommonUtils.roundTo(tempBound1[1], 4);
                        }
                    }
                }
            } else {
                newY = y;
            }
        }
        // Returning null for an unchanged point lets callers skip updating.
        if (newX != x || newY != y) {
            return new PointF(CommonUtils.roundFloat(newX, 4), CommonUtils.roundFloat(newY, 4));
        }
        return null;
    }

    /**
     * Starts as RangePoints.NULL, so equals checks against it work before setRangePoints is
     * called.
     */
    private RangePoints rangePoints = RangePoints.NULL;

    /**
     * Parsed from the JSON strings as String-keyed maps of Double[] pairs; they stay null until
     * clampToRange loads a branch.
     */
    Map xLookup;
    Map yLookup;

    /**
     * Extremes used in clampToRange when a value has no table key.
     */
    float maxXBound = 0;
    float maxYBound = 0;
    float minXBound = 0;
    float minYBound = 0;

    /**
     * Scales a chart x to the plot width without the originPadding shift, rounding where toPoint
     * truncates: 0.27 with width 900 gives 270.
     */
    public int xToPixel(double x) {
        double scale = (x - xMin) / (xMax - xMin);
        return (int) Math.round(scale * ((double) viewWidth));
    }

    /**
     * 设置选择范围
     *
     * @param point 范围的顶点
     */
    public void setRangePoints(RangePoints point) {
        // Stores the new range and clears every anchor; drawRegions rebuilds them on the next
        // draw, so mode-3 snapping and buildCurve's maxPointX wait until then. Nothing is redrawn
        // here.
        rangePoints = point;
        rangePointsData = rangePoints.getPoints();
        anchorTop = null;
        anchorLower = null;
        anchorBottom = null;
        anchorUpper = null;
    }

    /**
     * Range corners in view pixels, set by drawRegions from rangePointsData: index 0 top, then
     * upper (four-point only), lower and bottom; anchorUpper stays null for a three-point range.
     */
    private Point anchorTop = null;
    private Point anchorUpper = null;
    private Point anchorLower = null;
    private Point anchorBottom = null;
    /**
     * Each table maps a two-decimal key to a [low, high] pair; clampToRange pairs them by range,
     * taking xLookup from tables 7, 1, 3 and 5 and yLookup from 6, 0, 2 and 4 for no range,
     * POINT_REC_2020, POINT_C4 and other four-point ranges.
     */
    String lookupJson0 = "{\"0.05\":[0.1306,0.1502],\"0.06\":[0.1306,0.1699],\"0.07\":[0.1306,0.1924],\"0.08\":[0.132,0.219],\"0.09\":[0.132,0.2415],\"0.10\":[0.132,0.264],\"0.11\":[0.1334,0.2808],\"0.12\":[0.1334,0.3117],\"0.13\":[0.1348,0.3328],\"0.14\":[0.1348,0.3566],\"0.15\":[0.1348,0.3763],\"0.16\":[0.1362,0.4016],\"0.17\":[0.1362,0.4282],\"0.18\":[0.1376,0.4535],\"0.19\":[0.1376,0.4746],\"0.20\":[0.1376,0.4942],\"0.21\":[0.1376,0.5195],\"0.22\":[0.139,0.5462],\"0.23\":[0.139,0.57],\"0.24\":[0.1404,0.5939],\"0.25\":[0.1404,0.6178],\"0.26\":[0.1404,0.6402],\"0.27\":[0.1418,0.6613],\"0.28\":[0.1418,0.6838],\"0.29\":[0.1432,0.7076],\"0.30\":[0.1432,0.702],\"0.31\":[0.1432,0.6894],\"0.32\":[0.1446,0.6768],\"0.33\":[0.1446,0.6683],\"0.34\":[0.1446,0.6613],\"0.35\":[0.146,0.6487],\"0.36\":[0.146,0.636],\"0.37\":[0.146,0.6262],\"0.38\":[0.1474,0.6164],\"0.39\":[0.1474,0.6066],\"0.40\":[0.1488,0.5953],\"0.41\":[0.1488,0.5827],\"0.42\":[0.1488,0.5757],\"0.43\":[0.1502,0.5602],\"0.44\":[0.1502,0.1502],\"0.45\":[0.1502,0.5448],\"0.46\":[0.1516,0.5307],\"0.47\":[0.1516,0.5139],\"0.48\":[0.153,0.5069],\"0.49\":[0.153,0.4998],\"0.50\":[0.153,0.4858],\"0.51\":[0.1544,0.4704],\"0.52\":[0.4605,0.4605],\"0.53\":[0.1544,0.4549],\"0.54\":[0.1559,0.4437],\"0.55\":[0.2303,0.431],\"0.56\":[0.1573,0.4254],\"0.57\":[0.1573,0.4128],\"0.58\":[0.1573,0.3959],\"0.59\":[0.1587,0.3945],\"0.60\":[0.1587,0.3819],\"0.61\":[0.1587,0.3679],\"0.62\":[0.1601,0.3552],\"0.63\":[0.1601,0.3454],\"0.64\":[0.1601,0.1615],\"0.65\":[0.1615,0.33],\"0.66\":[0.1629,0.3187],\"0.67\":[0.1629,0.3061],\"0.68\":[0.1629,0.2963],\"0.69\":[0.1629,0.2808],\"0.70\":[0.1643,0.2724],\"0.71\":[0.1643,0.2668],\"0.72\":[0.1657,0.2527],\"0.73\":[0.1657,0.2457],\"0.74\":[0.1657,0.2289],\"0.75\":[0.1671,0.2246],\"0.76\":[0.1671,0.212],\"0.77\":[0.1671,0.2036],\"0.78\":[0.1685,0.1938],\"0.79\":[0.1685,0.1811],\"0.80\":[0.1699,0.1699]}";
    String lookupJson1 = "{\"0.13\":[0.0463,0.1475],\"0.14\":[0.0506,0.3343],\"0.15\":[0.0534,0.5239],\"0.16\":[0.059,0.7149],\"0.17\":[0.0618,0.7978],\"0.18\":[0.066,0.7907],\"0.19\":[0.0702,0.7795],\"0.20\":[0.0744,0.7697],\"0.21\":[0.0815,0.7626],\"0.22\":[0.0843,0.7472],\"0.23\":[0.0885,0.7388],\"0.24\":[0.0941,0.7303],\"0.25\":[0.0955,0.7191],\"0.26\":[0.0997,0.7107],\"0.27\":[0.1039,0.7008],\"0.28\":[0.1081,0.6952],\"0.29\":[0.1152,0.6826],\"0.30\":[0.118,0.677],\"0.31\":[0.1222,0.6629],\"0.32\":[0.1278,0.6573],\"0.33\":[0.132,0.6461],\"0.34\":[0.1348,0.6404],\"0.35\":[0.139,0.6236],\"0.36\":[0.1447,0.618],\"0.37\":[0.1475,0.6124],\"0.38\":[0.1531,0.6011],\"0.39\":[0.1559,0.5899],\"0.40\":[0.1601,0.5787],\"0.41\":[0.1643,0.1671],\"0.42\":[0.1699,0.5646],\"0.43\":[0.1742,0.5548],\"0.44\":[0.177,0.5478],\"0.45\":[0.1812,0.5365],\"0.46\":[0.1882,0.5239],\"0.47\":[0.1896,0.514],\"0.48\":[0.1952,0.507],\"0.49\":[0.1994,0.4944],\"0.50\":[0.2037,0.4902],\"0.51\":[0.2079,0.4789],\"0.52\":[0.2121,0.4719],\"0.53\":[0.2163,0.4551],\"0.54\":[0.2205,0.4508],\"0.55\":[0.2247,0.441],\"0.56\":[0.2289,0.434],\"0.57\":[0.2331,0.4185],\"0.58\":[0.2374,0.4129],\"0.59\":[0.243,0.4031],\"0.60\":[0.2444,0.3975],\"0.61\":[0.25,0.3876],\"0.62\":[0.2542,0.3778],\"0.63\":[0.2584,0.3652],\"0.64\":[0.2626,0.3581],\"0.65\":[0.2669,0.3483],\"0.66\":[0.2725,0.3399],\"0.67\":[0.2767,0.3301],\"0.68\":[0.2823,0.3188],\"0.69\":[0.2851,0.3132],\"0.70\":[0.2879,0.3034],\"0.71\":[0.2921,0.2921]}";
    String lookupJson2 = "{\"0.03\":[0.146,0.153],\"0.04\":[0.146,0.1755],\"0.05\":[0.146,0.1966],\"0.06\":[0.146,0.2148],\"0.07\":[0.146,0.2373],\"0.08\":[0.146,0.2583],\"0.09\":[0.146,0.278],\"0.10\":[0.146,0.2991],\"0.11\":[0.146,0.3187],\"0.12\":[0.146,0.3426],\"0.13\":[0.1446,0.3622],\"0.14\":[0.1446,0.3819],\"0.15\":[0.1446,0.4016],\"0.16\":[0.1446,0.4226],\"0.17\":[0.1446,0.4423],\"0.18\":[0.1446,0.4633],\"0.19\":[0.1446,0.4858],\"0.20\":[0.1446,0.5041],\"0.21\":[0.1446,0.5293],\"0.22\":[0.1446,0.549],\"0.23\":[0.1432,0.5686],\"0.24\":[0.1432,0.5911],\"0.25\":[0.1432,0.6094],\"0.26\":[0.1432,0.6304],\"0.27\":[0.1432,0.6501],\"0.28\":[0.1432,0.6711],\"0.29\":[0.1432,0.695],\"0.30\":[0.1432,0.702],\"0.31\":[0.1432,0.6908],\"0.32\":[0.1432,0.6782],\"0.33\":[0.1432,0.6655],\"0.34\":[0.1418,0.6529],\"0.35\":[0.1418,0.6374],\"0.36\":[0.1418,0.622],\"0.37\":[0.1418,0.6122],\"0.38\":[0.1418,0.6023],\"0.39\":[0.1418,0.5855],\"0.40\":[0.1418,0.5743],\"0.41\":[0.1418,0.5602],\"0.42\":[0.1418,0.549],\"0.43\":[0.1418,0.5335],\"0.44\":[0.1404,0.5237],\"0.45\":[0.1404,0.5111],\"0.46\":[0.1404,0.497],\"0.47\":[0.1404,0.4844],\"0.48\":[0.1404,0.4676],\"0.49\":[0.1404,0.4591],\"0.50\":[0.1404,0.4465],\"0.51\":[0.1404,0.4339],\"0.52\":[0.1404,0.417],\"0.53\":[0.1404,0.4058],\"0.54\":[0.139,0.3959],\"0.55\":[0.139,0.3805],\"0.56\":[0.139,0.3679],\"0.57\":[0.139,0.3552],\"0.58\":[0.139,0.3412],\"0.59\":[0.139,0.33],\"0.60\":[0.139,0.3173],\"0.61\":[0.139,0.3033],\"0.62\":[0.139,0.292],\"0.63\":[0.139,0.2738],\"0.64\":[0.1376,0.2654],\"0.65\":[0.1376,0.2527],\"0.66\":[0.1376,0.2401],\"0.67\":[0.1376,0.2275],\"0.68\":[0.1376,0.2148],\"0.69\":[0.1376,0.2022],\"0.70\":[0.1376,0.1881],\"0.71\":[0.1376,0.1769],\"0.72\":[0.1376,0.1629],\"0.73\":[0.1376,0.1502],\"0.74\":[0.1362,0.1376]}";
    String lookupJson3 = "{\"0.14\":[0.132,0.736],\"0.15\":[0.0309,0.7289],\"0.16\":[0.0365,0.7191],\"0.17\":[0.0407,0.7121],\"0.18\":[0.0463,0.7051],\"0.19\":[0.052,0.698],\"0.20\":[0.0548,0.691],\"0.21\":[0.0618,0.6784],\"0.22\":[0.0646,0.6742],\"0.23\":[0.073,0.6671],\"0.24\":[0.0772,0.6573],\"0.25\":[0.0801,0.6517],\"0.26\":[0.0857,0.6419],\"0.27\":[0.0899,0.632],\"0.28\":[0.0955,0.625],\"0.29\":[0.0997,0.6194],\"0.30\":[0.1053,0.6124],\"0.31\":[0.1096,0.6011],\"0.32\":[0.1152,0.5927],\"0.33\":[0.1208,0.5857],\"0.34\":[0.125,0.5815],\"0.35\":[0.1264,0.573],\"0.36\":[0.132,0.5618],\"0.37\":[0.1404,0.5562],\"0.38\":[0.1419,0.5463],\"0.39\":[0.1475,0.5407],\"0.40\":[0.1531,0.5281],\"0.41\":[0.1573,0.5267],\"0.42\":[0.1643,0.5183],\"0.43\":[0.1699,0.5098],\"0.44\":[0.1728,0.5028],\"0.45\":[0.1756,0.493],\"0.46\":[0.1812,0.4846],\"0.47\":[0.1882,0.4733],\"0.48\":[0.191,0.4719],\"0.49\":[0.1938,0.4649],\"0.50\":[0.2008,0.4551],\"0.51\":[0.2079,0.4466],\"0.52\":[0.2121,0.4424],\"0.53\":[0.2135,0.4326],\"0.54\":[0.2205,0.4242],\"0.55\":[0.2261,0.4171],\"0.56\":[0.2275,0.2303],\"0.57\":[0.236,0.4031],\"0.58\":[0.2402,0.3947],\"0.59\":[0.2444,0.3876],\"0.60\":[0.2486,0.3792],\"0.61\":[0.2528,0.368],\"0.62\":[0.2612,0.3581],\"0.63\":[0.264,0.3525],\"0.64\":[0.2683,0.3469],\"0.65\":[0.2739,0.3413],\"0.66\":[0.2767,0.3315],\"0.67\":[0.2809,0.3258],\"0.68\":[0.2879,0.2879],\"0.69\":[0.2907,0.309],\"0.70\":[0.2963,0.3006]}";
    String lookupJson4 = "{\"0.03\":[0.1474,0.1502],\"0.04\":[0.146,0.1671],\"0.05\":[0.146,0.191],\"0.06\":[0.146,0.2036],\"0.07\":[0.146,0.2303],\"0.08\":[0.1446,0.2485],\"0.09\":[0.1446,0.271],\"0.10\":[0.1446,0.2892],\"0.11\":[0.1446,0.3103],\"0.12\":[0.1432,0.33],\"0.13\":[0.1432,0.3524],\"0.14\":[0.1432,0.3707],\"0.15\":[0.1432,0.3875],\"0.16\":[0.1432,0.41],\"0.17\":[0.1418,0.4268],\"0.18\":[0.1418,0.4437],\"0.19\":[0.1418,0.4718],\"0.20\":[0.1418,0.483],\"0.21\":[0.1418,0.5083],\"0.22\":[0.1404,0.5335],\"0.23\":[0.1404,0.5532],\"0.24\":[0.1404,0.5672],\"0.25\":[0.1404,0.5897],\"0.26\":[0.139,0.6122],\"0.27\":[0.139,0.629],\"0.28\":[0.139,0.6487],\"0.29\":[0.139,0.6739],\"0.30\":[0.1376,0.695],\"0.31\":[0.1376,0.6922],\"0.32\":[0.1376,0.6754],\"0.33\":[0.1376,0.6655],\"0.34\":[0.1376,0.6515],\"0.35\":[0.1362,0.6346],\"0.36\":[0.1362,0.6136],\"0.37\":[0.1362,0.6122],\"0.38\":[0.1362,0.5967],\"0.39\":[0.1362,0.5813],\"0.40\":[0.1348,0.5672],\"0.41\":[0.1348,0.5518],\"0.42\":[0.1348,0.5378],\"0.43\":[0.1348,0.5293],\"0.44\":[0.1334,0.5139],\"0.45\":[0.1334,0.5012],\"0.46\":[0.1334,0.4886],\"0.47\":[0.1334,0.4732],\"0.48\":[0.132,0.4591],\"0.49\":[0.132,0.4423],\"0.50\":[0.132,0.4324],\"0.51\":[0.132,0.4156],\"0.52\":[0.132,0.4044],\"0.53\":[0.1306,0.3903],\"0.54\":[0.1306,0.3707],\"0.55\":[0.1306,0.358],\"0.56\":[0.1306,0.3412],\"0.57\":[0.1292,0.3285],\"0.58\":[0.1292,0.3117],\"0.59\":[0.1292,0.2977],\"0.60\":[0.1292,0.2822],\"0.61\":[0.1292,0.271],\"0.62\":[0.1278,0.2555],\"0.63\":[0.1278,0.2387],\"0.64\":[0.1278,0.2176],\"0.65\":[0.1278,0.2078],\"0.66\":[0.1264,0.191],\"0.67\":[0.1264,0.1783],\"0.68\":[0.1264,0.1755],\"0.69\":[0.1264,0.1502],\"0.70\":[0.1264,0.1362]}";
    String lookupJson5 = "{\"0.13\":[0.3961,0.7022],\"0.14\":[0.0801,0.6938],\"0.15\":[0.0323,0.6882],\"0.16\":[0.0393,0.6812],\"0.17\":[0.0449,0.6742],\"0.18\":[0.0478,0.6671],\"0.19\":[0.052,0.6601],\"0.20\":[0.0562,0.6545],\"0.21\":[0.0618,0.6475],\"0.22\":[0.0688,0.6404],\"0.23\":[0.0744,0.6348],\"0.24\":[0.0787,0.6278],\"0.25\":[0.0815,0.6222],\"0.26\":[0.0899,0.6152],\"0.27\":[0.0955,0.6081],\"0.28\":[0.0997,0.5997],\"0.29\":[0.1011,0.5941],\"0.30\":[0.1096,0.5857],\"0.31\":[0.1138,0.5815],\"0.32\":[0.118,0.5702],\"0.33\":[0.1236,0.5674],\"0.34\":[0.1278,0.5618],\"0.35\":[0.1362,0.5548],\"0.36\":[0.1376,0.5478],\"0.37\":[0.1447,0.5393],\"0.38\":[0.1503,0.5323],\"0.39\":[0.1545,0.5267],\"0.40\":[0.1601,0.5197],\"0.41\":[0.1629,0.5112],\"0.42\":[0.1685,0.507],\"0.43\":[0.1713,0.5],\"0.44\":[0.1756,0.493],\"0.45\":[0.1826,0.4831],\"0.46\":[0.1868,0.4775],\"0.47\":[0.1924,0.4705],\"0.48\":[0.198,0.4607],\"0.49\":[0.2008,0.4565],\"0.50\":[0.2065,0.448],\"0.51\":[0.2135,0.441],\"0.52\":[0.2191,0.4312],\"0.53\":[0.2219,0.4256],\"0.54\":[0.2289,0.4185],\"0.55\":[0.2317,0.4129],\"0.56\":[0.2374,0.4059],\"0.57\":[0.243,0.3989],\"0.58\":[0.2472,0.3904],\"0.59\":[0.2528,0.3834],\"0.60\":[0.257,0.3764],\"0.61\":[0.2612,0.3694],\"0.62\":[0.2683,0.3581],\"0.63\":[0.2753,0.3511],\"0.64\":[0.2767,0.3469],\"0.65\":[0.2809,0.3399],\"0.66\":[0.2865,0.3329],\"0.67\":[0.2935,0.3258],\"0.68\":[0.2963,0.3188],\"0.69\":[0.3006,0.3118],\"0.70\":[0.3048,0.3062]}";
    String lookupJson6 = "{\"0.01\":[0.17,0.17],\"0.02\":[0.1506,0.2144],\"0.03\":[0.1395,0.2366],\"0.04\":[0.1321,0.2587],\"0.05\":[0.1257,0.2791],\"0.06\":[0.1201,0.3012],\"0.07\":[0.1146,0.3234],\"0.08\":[0.11,0.3428],\"0.09\":[0.1053,0.365],\"0.10\":[0.1016,0.3872],\"0.11\":[0.0979,0.4103],\"0.12\":[0.0943,0.4306],\"0.13\":[0.0896,0.4528],\"0.14\":[0.0869,0.4722],\"0.15\":[0.0832,0.4934],\"0.16\":[0.0795,0.5165],\"0.17\":[0.0758,0.5387],\"0.18\":[0.073,0.5609],\"0.19\":[0.0702,0.5812],\"0.20\":[0.0675,0.6025],\"0.21\":[0.0647,0.6237],\"0.22\":[0.0619,0.645],\"0.23\":[0.0591,0.6671],\"0.24\":[0.0564,0.6893],\"0.25\":[0.0536,0.7087],\"0.26\":[0.0517,0.7318],\"0.27\":[0.0499,0.7346],\"0.28\":[0.0471,0.7254],\"0.29\":[0.0453,0.7143],\"0.30\":[0.0434,0.7032],\"0.31\":[0.0407,0.6949],\"0.32\":[0.0388,0.6847],\"0.33\":[0.037,0.6745],\"0.34\":[0.0351,0.6644],\"0.35\":[0.0323,0.6533],\"0.36\":[0.0314,0.644],\"0.37\":[0.0286,0.632],\"0.38\":[0.0268,0.6237],\"0.39\":[0.0249,0.6145],\"0.40\":[0.024,0.6034],\"0.41\":[0.0222,0.5932],\"0.42\":[0.0213,0.5831],\"0.43\":[0.0194,0.5747],\"0.44\":[0.0185,0.5637],\"0.45\":[0.0166,0.5535],\"0.46\":[0.0148,0.5433],\"0.47\":[0.0139,0.5332],\"0.48\":[0.0129,0.523],\"0.49\":[0.012,0.5128],\"0.50\":[0.0111,0.5036],\"0.51\":[0.0092,0.4934],\"0.52\":[0.0083,0.4833],\"0.53\":[0.0074,0.4731],\"0.54\":[0.0065,0.4639],\"0.55\":[0.0055,0.4528],\"0.56\":[0.0055,0.4435],\"0.57\":[0.0046,0.4324],\"0.58\":[0.0046,0.4223],\"0.59\":[0.0037,0.4121],\"0.60\":[0.0037,0.4029],\"0.61\":[0.0028,0.3927],\"0.62\":[0.0028,0.3825],\"0.63\":[0.0028,0.3715],\"0.64\":[0.0028,0.3613],\"0.65\":[0.0028,0.3521],\"0.66\":[0.0037,0.341],\"0.67\":[0.0037,0.3299],\"0.68\":[0.0037,0.3188],\"0.69\":[0.0046,0.3086],\"0.70\":[0.0046,0.2975],\"0.71\":[0.0055,0.2874],\"0.72\":[0.0074,0.2763],\"0.73\":[0.0083,0.2633],\"0.74\":[0.0102,0.2532],\"0.75\":[0.012,0.2402],\"0.76\":[0.0148,0.2292],\"0.77\":[0.0166,0.2153],\"0.78\":[0.0203,0.2014],\"0.79\":[0.024,0.1867],\"0.80\":[0.0277,0.1709],\"0.81\":[0.0333,0.1552],\"0.82\":[0.0407,0.1386],\"0.83\":[0.0813,0.0813]}";
    String lookupJson7 = "{\"0.01\":[0.464,0.7579],\"0.02\":[0.3946,0.7902],\"0.03\":[0.3457,0.8068],\"0.04\":[0.2985,0.8189],\"0.05\":[0.2514,0.8272],\"0.06\":[0.2116,0.8318],\"0.07\":[0.1774,0.8336],\"0.08\":[0.1506,0.8346],\"0.09\":[0.1229,0.8336],\"0.10\":[0.097,0.8318],\"0.11\":[0.0749,0.8299],\"0.12\":[0.0555,0.8253],\"0.13\":[0.0397,0.8216],\"0.14\":[0.0296,0.8161],\"0.15\":[0.0203,0.8105],\"0.16\":[0.0111,0.805],\"0.17\":[0.0055,0.7985],\"0.18\":[0.0065,0.793],\"0.19\":[0.0111,0.7865],\"0.20\":[0.0157,0.7791],\"0.21\":[0.0203,0.7726],\"0.22\":[0.025,0.7652],\"0.23\":[0.0305,0.7579],\"0.24\":[0.0342,0.7486],\"0.25\":[0.0388,0.7412],\"0.26\":[0.0434,0.7329],\"0.27\":[0.0481,0.7246],\"0.28\":[0.0536,0.7153],\"0.29\":[0.0573,0.707],\"0.30\":[0.0619,0.6978],\"0.31\":[0.0665,0.6885],\"0.32\":[0.0712,0.6793],\"0.33\":[0.0758,0.6701],\"0.34\":[0.0804,0.6608],\"0.35\":[0.085,0.6506],\"0.36\":[0.0906,0.6414],\"0.37\":[0.0943,0.6322],\"0.38\":[0.0998,0.622],\"0.39\":[0.1044,0.6128],\"0.40\":[0.1081,0.6026],\"0.41\":[0.1137,0.5924],\"0.42\":[0.1174,0.5832],\"0.43\":[0.122,0.5721],\"0.44\":[0.1266,0.5628],\"0.45\":[0.1322,0.5527],\"0.46\":[0.1377,0.5434],\"0.47\":[0.1414,0.5333],\"0.48\":[0.146,0.5231],\"0.49\":[0.1497,0.5139],\"0.50\":[0.1553,0.5028],\"0.51\":[0.159,0.4935],\"0.52\":[0.1645,0.4834],\"0.53\":[0.1691,0.4732],\"0.54\":[0.1738,0.464],\"0.55\":[0.1784,0.4538],\"0.56\":[0.183,0.4436],\"0.57\":[0.1876,0.4335],\"0.58\":[0.1922,0.4233],\"0.59\":[0.1978,0.4131],\"0.60\":[0.2015,0.4039],\"0.61\":[0.2061,0.3946],\"0.62\":[0.2107,0.3835],\"0.63\":[0.2153,0.3734],\"0.64\":[0.22,0.3641],\"0.65\":[0.2255,0.354],\"0.66\":[0.2292,0.3447],\"0.67\":[0.2338,0.3346],\"0.68\":[0.2394,0.3244],\"0.69\":[0.244,0.3142],\"0.70\":[0.2486,0.3031],\"0.71\":[0.2523,0.293],\"0.72\":[0.2579,0.2847],\"0.73\":[0.2616,0.2754]}";

    /**
     * Guards buildEdges so it runs once; the edge maps and limits are never cleared afterwards.
     */
    boolean edgesBuilt = false;
    /**
     * View row to view x of the boundary; segments moving up the screen fill leftEdges and
     * segments moving down fill rightEdges.
     */
    LinkedHashMap leftEdges = new LinkedHashMap<Integer, Integer>();
    LinkedHashMap rightEdges = new LinkedHashMap<Integer, Integer>();

    /**
     * topEdge is the largest boundary row (lowest on screen), bottomEdge the smallest, and
     * rightmostX/Y the boundary point furthest right, all in view pixels.
     */
    int topEdge = 0;
    int bottomEdge = 0;
    int rightmostX = 0;
    int rightmostY = 0;

    // 按色域边界逐行记录左右边界的像素x，并求出上下边界和最右点
    private void buildEdges() {
        // Walks the closed boundary polygon point by point; the last point joins back to the
        // first, so every side is recorded.
        double[][] boundary = CurveConfig.boundaryPoints;
        for (int i = 0; i < boundary.length; i++) {
            Point p = toPoint(boundary[i]);
            Point next;
            if (i != boundary.length - 1) {
                next = toPoint(boundary[i + 1]);
            } else {
                next = toPoint(boundary[0]);
            }
            // 0 means not set yet, so the first point seeds each extreme.
            if (topEdge == 0) {
                topEdge = p.y - originPadding;
            } else if (p.y - originPadding > topEdge) {
                topEdge = p.y - originPadding;
            }
            if (bottomEdge == 0) {
                bottomEdge = p.y - originPadding;
            } else if (p.y - originPadding < bottomEdge) {
                bottomEdge = p.y - originPadding;
            }
            if (rightmostX == 0) {
                rightmostX = p.x + originPadding;
                rightmostY = p.y - originPadding;
            } else if (p.x + originPadding > rightmostX) {
                rightmostX = p.x + originPadding;
                rightmostY = p.y - originPadding;
            }
            // A side that spans several rows gets one entry per row, starting at p's row and
            // stopping before next's row, which the following side records; p.y 200 and next.y 196
            // give rows 200 down to 197. Flat sides add nothing.
            int dy = Math.abs(p.y - next.y);
            if (dy > 0) {
                if (dy == 1) {
                    (p.y > next.y ? leftEdges : rightEdges).put(p.y - originPadding, p.x + originPadding);
                } else {
                    for (int j = 0; j < dy; j++) {
                        int lineY = p.y - j;
                        if (p.y < next.y) {
                            lineY = p.y + j;
                        }
                        Point edge = MathUtils.pointOnLineAtY(p, next, lineY);
                        (p.y > next.y ? leftEdges : rightEdges).put(edge.y - originPadding, edge.x + originPadding);
                    }
                }
            }
        }
    }

    /**
     * Chart units to plot pixels with y flipped and no originPadding shift: with width 900 and
     * height 1000, (0.27, 0.5) becomes (270, 500).
     */
    public Point toPoint(double[] data) {//色度坐标转换为像素坐标
        Point p = new Point();
        p.set((int) ((data[0] - xMin) / (xMax - xMin) * viewWidth), (int) ((yMax - data[1]) / (yMax - yMin) * viewHeight));
        return p;
    }

    /**
     * Each segment joins a sample to the one five places earlier, so consecutive segments overlap
     * into a smoothed line; fewer than six samples draw nothing.
     */
    public void drawCurve(Canvas canvas) {
        if (curvePoints != null) {//有色温曲线数据时绘制
            for (int i = 0; i < curvePoints.length; i++) {
                Point p = curvePoints[i];
                // prev starts as the first sample but is replaced from i = 5 on, the only indices
                // that draw.
                Point prev = curvePoints[0];
                int curr = i - 5;
                if (curr >= 0) prev = curvePoints[curr];
                if (i >= 5) {
                    canvas.drawLine((float) prev.x + originPadding, (float) prev.y - originPadding, (float) p.x + originPadding, (float) p.y - originPadding, curveLinePaint);//绘制点之间的连接线
                }
            }
        }
    }

    /**
     * Sets the anchors from rangePointsData, then shades the boundary area outside the anchor
     * polygon with several closed paths. Each path follows boundary rows from one anchor's row to
     * the next and closes through the anchors, sharing one row counter i between loops.
     */
    public void drawRegions(Canvas canvas) {
        Path path;
        // A three-point range takes the else branch; four points take this one, and any other
        // range draws nothing and leaves the anchors as they were.
        if (this.rangePoints.getPoints() == null || this.rangePoints.getPoints().length != 3) {//判断标准切换
            if (this.rangePoints.getPoints() != null && this.rangePoints.getPoints().length == 4) {
                int i;
                for (i = 0; i < this.rangePointsData.length; i++) {
                    Point anchor = toPoint(this.rangePointsData[i]);
                    anchor = new Point(anchor.x + originPadding, anchor.y - originPadding);
                    if (i == 0) {
                        this.anchorTop = anchor;
                    }

                    if (i == 1) {
                        this.anchorUpper = anchor;
                    }

                    if (i == 2) {
                        this.anchorLower = anchor;
                    }

                    if (i == 3) {
                        this.anchorBottom = anchor;
                    }
                }

                // Walking down the right edge the loops expect to meet the rows of anchorLower,
                // anchorUpper, anchorTop and anchorBottom in that order; a missing row ends a loop
                // early.
                i = this.anchorBottom.y;
                path = new Path();
                path.moveTo((float)this.anchorBottom.x, (float)this.anchorBottom.y);

                boolean first;
                // Climbs the left edge from anchorBottom's row until a row has no entry; the
                // loop's final decrement leaves i one above the missing row.
                for(first = true; first; --i) {
                    Integer left = (Integer)this.leftEdges.get(i);
                    if (left != null) {
                        path.lineTo((float)left, (float)i);
                    } else {
                        first = false;
                    }
                }

                // Reads row i + 1, which picks up exactly the row where the left walk stopped, and
                // then walks down the right edge to anchorLower's row.
                for(first = true; first; ++i) {
                    Integer right = (Integer)this.rightEdges.get(i + 1);
                    if (right != null) {
                        path.lineTo((float)(right + 1), (float)(i + 1));
                        if (i + 1 == this.anchorLower.y) {
                            first = false;
                        }
                    } else {
                        first = false;
                    }
                }

                path.lineTo((float)this.anchorLower.x, (float)this.anchorLower.y);
                path.close();
                canvas.drawPath(path, this.curveRegionPaint);
                path = new Path();
                path.moveTo((float)this.anchorLower.x, (float)this.anchorLower.y);

                for(first = true; first; ++i) {
                    Integer right = (Integer)this.rightEdges.get(i);
                    if (right != null) {
                        path.lineTo((float)(right + 1), (float)i);
                        if (i == this.anchorUpper.y) {
                            first = false;
                        }
                    } else {
                        first = false;
                    }
                }

                path.lineTo((float)this.anchorUpper.x, (float)this.anchorUpper.y);
                path.close();
                canvas.drawPath(path, this.curveRegionPaint);
                path = new Path();
                path.moveTo((float)this.anchorUpper.x, (float)this.anchorUpper.y);

                // This loop reads row i but draws it one row higher, and the stop test uses i - 1,
                // so the --i below restarts the next walk from the row after anchorTop.
                for(first = true; first; ++i) {
                    Integer right = (Integer)this.rightEdges.get(i);
                    if (right != null) {
                        path.lineTo((float)right, (float)(i - 1));
                        if (i - 1 == this.anchorTop.y) {
                            first = false;
                        }
                    } else {
                        first = false;
                    }
                }

                path.lineTo((float)this.anchorTop.x, (float)this.anchorTop.y);
                path.close();
                canvas.drawPath(path, this.curveRegionPaint);
                path = new Path();
                path.moveTo((float)this.anchorTop.x, (float)this.anchorTop.y);
                --i;

                for(first = true; first; ++i) {
                    Integer right = (Integer)this.rightEdges.get(i);
                    if (right != null) {
                        path.lineTo((float)(right + 1), (float)i);
                        if (i == this.anchorBottom.y) {
                            first = false;
                        }
                    } else {
                        first = false;
                    }
                }

                path.lineTo((float)this.anchorBottom.x, (float)this.anchorBottom.y);
                path.close();
                canvas.drawPath(path, this.curveRegionPaint);
                // startX is unboxed, so rightEdges must hold a value at anchorBottom's row; this
                // last path runs from there down the right edge to its end, then back up the left
                // edge.
                int startY = this.anchorBottom.y;
                Integer startX = (Integer)this.rightEdges.get(startY);
                path = new Path();
                path.moveTo((float)startX, (float)startY);

                for(first = true; first; ++i) {
                    Integer right = (Integer)this.rightEdges.get(i);
                    if (right != null) {
                        path.lineTo((float)right, (float)i);
                    } else {
                        first = false;
                    }
                }

                // Starting with --i steps back from the row that ended the right walk, so the left
                // walk starts on the last row with a right entry.
                first = true;
                while (first) {
                    --i;
                    Integer left = (Integer)this.leftEdges.get(i);
                    if (left != null) {
                        path.lineTo((float)left, (float)i);
                        if (i == this.anchorBottom.y) {
                            first = false;
                        }
                    } else {
                        first = false;
                    }
                }

                path.lineTo((float)startX, (float)startY);
                path.close();
                canvas.drawPath(path, this.curveRegionPaint);
            }
        } else {
            // Three-point case: the same walks with anchors lower, top and bottom met in that
            // order down the right edge, giving one path fewer.
            int i;
            for(i = 0; i < this.rangePointsData.length; i++) {
                Point anchor = toPoint(this.rangePointsData[i]);
                anchor = new Point(anchor.x + originPadding, anchor.y - originPadding);
                if (i == 0) {
                    this.anchorTop = anchor;
                }

                if (i == 1) {
                    this.anchorLower = anchor;
                }

                if (i == 2) {
                    this.anchorBottom = anchor;
                }
            }

            i = this.anchorBottom.y;
            path = new Path();
            path.moveTo((float)this.anchorBottom.x, (float)this.anchorBottom.y);

            boolean first;
            for(first = true; first; --i) {
                Integer left = (Integer)this.leftEdges.get(i);
                if (left != null) {
                    path.lineTo((float)left, (float)i);
                } else {
                    first = false;
                }
            }

            for(first = true; first; ++i) {
                Integer right = (Integer)this.rightEdges.get(i + 1);
                if (right != null) {
                    path.lineTo((float)(right + 1), (float)(i + 1));
                    if (i + 1 == this.anchorLower.y) {
                        first = false;
                    }
                } else {
                    first = false;
                }
            }

            path.lineTo((float)this.anchorLower.x, (float)this.anchorLower.y);
            path.close();
            canvas.drawPath(path, this.curveRegionPaint);
            path = new Path();
            path.moveTo((float)this.anchorLower.x, (float)this.anchorLower.y);

            for(first = true; first; ++i) {
                Integer right = (Integer)this.rightEdges.get(i);
                if (right != null) {
                    path.lineTo((float)(right + 1), (float)i);
                    if (i == this.anchorTop.y) {
                        first = false;
                    }
                } else {
                    first = false;
                }
            }

            path.lineTo((float)this.anchorTop.x, (float)this.anchorTop.y);
            path.close();
            canvas.drawPath(path, this.curveRegionPaint);
            path = new Path();
            path.moveTo((float)this.anchorTop.x, (float)this.anchorTop.y);
            --i;

            for(first = true; first; ++i) {
                Integer right = (Integer)this.rightEdges.get(i);
                if (right != null) {
                    path.lineTo((float)(right + 1), (float)i);
                    if (i == this.anchorBottom.y) {
                        first = false;
                    }
                } else {
                    first = false;
                }
            }

            path.lineTo((float)this.anchorBottom.x, (float)this.anchorBottom.y);
            path.close();
            canvas.drawPath(path, this.curveRegionPaint);
            int startY = this.anchorBottom.y;
            Integer startX = (Integer)this.rightEdges.get(startY);
            path = new Path();
            path.moveTo((float)startX, (float)startY);

            for(first = true; first; ++i) {
                Integer right = (Integer)this.rightEdges.get(i);
                if (right != null) {
                    path.lineTo((float)right, (float)i);
                } else {
                    first = false;
                }
            }

            first = true;
            while (first) {
                --i;
                Integer left = (Integer)this.leftEdges.get(i);
                if (left != null) {
                    path.lineTo((float)left, (float)i);
                    if (i == this.anchorBottom.y) {
                        first = false;
                    }
                } else {
                    first = false;
                }
            }

            path.lineTo((float)startX, (float)startY);
            path.close();
            canvas.drawPath(path, this.curveRegionPaint);
        }

        if (!this.rangePoints.equals(RangePoints.NULL)) {

        }

    }

    // 绘制选中点，拖动时在上方或下方显示当前颜色的标签
    public void drawHandle(Canvas canvas) {
        // All three modes draw the same handle once a selection exists: an offset soft shadow, a
        // white disc and a white ring.
        if (selectedX != -1 && selectedY != -1) {
            if (mode == 1 || mode == 2 || mode == 3) {
                float cx = (float) selectedX;
                float cy = (float) selectedY;
                // The gradient fades from alpha 40 black at the shadow's centre to fully clear at
                // its rim, and is rebuilt each draw because the centre follows the handle.
                RadialGradient radialGradient = new RadialGradient(cx + shadowRadius / 2f, cy + shadowRadius, outerRadius + shadowRadius, Color.argb(40, 0, 0, 0), Color.argb(0, 0, 0, 0), Shader.TileMode.CLAMP);
                shadowPaint.setShader(radialGradient);
                // 绘制向下的阴影
                canvas.drawCircle(cx + (float) shadowRadius / 2, cy + (float) shadowRadius, outerRadius + (float) shadowRadius, shadowPaint);
                // 绘制白色圆形背景和外环
                canvas.drawCircle(cx, cy, innerRadius, centerPaint);
                canvas.drawCircle(cx, cy, outerRadius, ringPaint);

                // While dragging, a label box with a pointer toward the handle shows the selected
                // colour.
                if (hovering) {
                    int ypoints = Math.round(getContext().getResources().getDimension(R.dimen.dp_2));
                    int ybase = Math.round(getContext().getResources().getDimension(R.dimen.dp_4));
                    int ospan = Math.round(labelRadius + (getContext().getResources().getDimension(R.dimen.dp_2)));

                    // The outer box is a square of side 2 * ospan centred on the handle's x; the
                    // pointer's base runs from cx - ybase to cx + ybase, and its tip lies
                    // handleOffset from the centre.
                    int span = ospan - ybase;
                    int side = ospan * 2;
                    int inset = ypoints * 2;

                    Point tip;
                    Point innerTip;
                    Point corner;
                    Point innerCorner;
                    Point edge;
                    Point innerEdge;
                    Point far;
                    Point innerFar;
                    Point farSide;
                    Point innerFarSide;
                    Point back;
                    Point innerBack;
                    // The label goes above the handle when there is room (cy beyond seven outer
                    // radii), otherwise below it; the second set mirrors the first vertically.
                    if (cy > outerRadius * 7) {
                        tip = new Point(Math.round(cx), Math.round(cy - handleOffset));
                        innerTip = new Point(Math.round(cx), Math.round(cy - handleOffset - ypoints));
                        corner = new Point(tip.x + ybase, tip.y - ybase);
                        innerCorner = new Point(innerTip.x + ybase, innerTip.y - ybase);
                        edge = new Point(corner.x + Math.round(span), corner.y);
                        innerEdge = new Point(innerCorner.x + Math.round(span - ypoints), innerCorner.y);
                        far = new Point(edge.x, Math.round(edge.y - side));
                        // The inner points repeat the outer shape inset by ypoints (2dp) on every
                        // side, leaving a white border around the coloured fill.
                        innerFar = new Point(innerEdge.x, Math.round(innerEdge.y - side + inset));
                        farSide = new Point(Math.round(edge.x - side), far.y);
                        innerFarSide = new Point(Math.round(innerFar.x - side + inset), innerFar.y);
                        back = new Point(farSide.x, Math.round(farSide.y + side));
                        innerBack = new Point(innerFarSide.x, Math.round(innerFarSide.y + side - inset));
                    } else {
                        tip = new Point(Math.round(cx), Math.round(cy + handleOffset));
                        innerTip = new Point(Math.round(cx), Math.round(cy + handleOffset + ypoints));
                        corner = new Point(tip.x + ybase, tip.y + ybase);
                        innerCorner = new Point(innerTip.x + ybase, innerTip.y + ybase);
                        edge = new Point(corner.x + Math.round(span), corner.y);
                        innerEdge = new Point(innerCorner.x + Math.round(span - ypoints), innerCorner.y);
                        far = new Point(edge.x, Math.round(edge.y + side));
                        innerFar = new Point(innerEdge.x, Math.round(innerEdge.y + side - inset));
                        farSide = new Point(Math.round(edge.x - side), far.y);
                        innerFarSide = new Point(Math.round(innerFar.x - side + inset), innerFar.y);
                        back = new Point(farSide.x, Math.round(farSide.y - side));
                        innerBack = new Point(innerFarSide.x, Math.round(innerFarSide.y - side + inset));
                    }
                    // backEdge closes the square's near side at the pointer's base before the path
                    // returns to the tip.
                    Point backEdge = new Point(back.x + Math.round(span), back.y);
                    Point innerBackEdge = new Point(innerBack.x + Math.round(span - ypoints), innerBack.y);

                    Path path_0 = new Path();
                    path_0.moveTo(tip.x, tip.y);
                    path_0.lineTo(corner.x, corner.y);
                    path_0.lineTo(edge.x, edge.y);
                    path_0.lineTo(far.x, far.y);
                    path_0.lineTo(farSide.x, farSide.y);
                    path_0.lineTo(back.x, back.y);
                    path_0.lineTo(backEdge.x, backEdge.y);
                    path_0.lineTo(tip.x, tip.y);
                    canvas.drawPath(path_0, centerPaint);
                    // invalidate only schedules this draw, so when a listener is set the colour
                    // uses rangeValues after notifyListener's clamping; z is completed as 1 - x -
                    // y before the conversion to RGB.
                    double x=rangeValues[0];
                    double y=rangeValues[1];
                    double z=1-x-y;
                    int rgb[]=ColorSpaceUtils.xyzToRgb(x,y,z);
                    regionPaint.setColor(Color.argb(0xff,rgb[0],rgb[1],rgb[2]));
                    Path path_1 = new Path();
                    path_1.moveTo(innerTip.x, innerTip.y);
                    path_1.lineTo(innerCorner.x, innerCorner.y);
                    path_1.lineTo(innerEdge.x, innerEdge.y);
                    path_1.lineTo(innerFar.x, innerFar.y);
                    path_1.lineTo(innerFarSide.x, innerFarSide.y);
                    path_1.lineTo(innerBack.x, innerBack.y);
                    path_1.lineTo(innerBackEdge.x, innerBackEdge.y);
                    path_1.lineTo(innerTip.x, innerTip.y);
                    canvas.drawPath(path_1, regionPaint);
                }

            }

        }

    }

    /**
     * Holds a single listener and replaces any previous one; with null, callbacks stop and
     * notifyListener no longer clamps rangeValues.
     */
    public void setOnClick(OnResultListener listener) {
        this.listener = listener;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Sets the mode directly without touching the selection or redrawing; setCCTData also calls
     * this.
     */
    public void setSelectionStyle(int mode) {
        this.mode = mode;
    }
}

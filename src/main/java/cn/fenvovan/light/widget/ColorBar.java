/*
 * Draws a horizontal gradient slider with round end caps, optional preset tick rings and a
 * circular thumb, and keeps a 0..1 fraction in step with an optional bound edit text and listener.
 * The XML mode attribute picks the gradient, value range and ColorType in the constructor, and the
 * bind methods later replace the range and type and hook up the edit text. Dragging maps x to a
 * fraction, typed text is parsed, clamped and mapped back, and the setter methods place the thumb
 * without notifying the listener. CCT bars share the static range array in TimeUtils and rescale
 * when a CCTRangeChange event arrives through EventBus.
 */
package cn.fenvovan.light.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.event.CCTRangeChange;
import cn.fenvovan.light.utils.ColorUtils;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.MathUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.resources.AppConfig;

import app.resources.AppFlags;
import app.resources.Styleables;

import config.TimeUtils;

import org.greenrobot.eventbus.ThreadMode;

public class ColorBar extends View {
    /**
     * Receives each value change. percent is the 0..1 fraction. reset is false during a drag and
     * true on release or typed input. clamped is true when typed text fell outside the range and
     * was pulled to the nearest end. min and max are the range in force at that moment.
     */
    public interface OnValueChangeListener {
        void onValueChanged(float percent, boolean reset, boolean clamped, float min, float max);
    }


    /**
     * Selects how the bound edit text shows and parses values. CCT adds a K suffix, PERCENT and
     * FLOAT_PERCENT a percent sign, HUE a degree sign and the FLOAT_SECOND kinds an s suffix. GM
     * gets a leading plus when positive. The trailing digit of FLOAT_1, FLOAT_2 and the
     * FLOAT_SECOND kinds is the number of decimals.
     */
    public enum ColorType {
        CCT,
        PERCENT,
        GM,
        HUE,
        SAT,
        RGB,
        INTEGER,
        FLOAT_1,
        FLOAT_2,
        FLOAT_SECOND_1,
        FLOAT_SECOND_2,
        FLOAT_PERCENT;
    }


    /**
     * Also steers more than text: CCT bars re-read the shared range on each draw and react to
     * range events, and PERCENT bars swap their gradient with the enabled state.
     */
    private ColorType type;
    //颜色条 宽、高、边距
    int viewWidth, viewHeight;
    /**
     * Insets of the track inside the view. onSizeChanged turns them into startX and endX, and
     * computeStopX and the typed-input mapping use them directly.
     */
    private int paddingStart = CommonUtils.dpToPx(15f), paddingEnd = CommonUtils.dpToPx(15f);
    //色条 起始x、结束x
    int startX, endX;
    //色条 画笔、颜色
    private Paint trackPaint = new Paint();
    private Paint borderPaint = new Paint();
    private Paint startThumbPaint = new Paint();
    private Paint endThumbPaint = new Paint();
    private Paint centerThumbPaint = new Paint();
    private Paint tickPaint = new Paint();
    /**
     * Diameter of the end caps and tick rings, and height of the track rectangle. The constructor
     * replaces this default with the dp_10 dimension.
     */
    private int thumbSize = CommonUtils.dpToPx(8f);
    /**
     * Fill of the center thumb while the bar is enabled, read from attribute index 0 with white as
     * fallback. A disabled bar uses a grey color resource instead.
     */
    private int defaultColor;
    private boolean enabled = true;
    /**
     * Center of the draggable thumb in view pixels. onSizeChanged sets thumbY to the vertical
     * middle, and setProgress, touch handling and typed input write thumbX.
     */
    float thumbX = 0f, thumbY = 0f;
    int[] whiteToGreyColors = new int[]{Color.WHITE, 0xFF8AFCD8};
    int[] blackToWhiteColors = new int[]{Color.BLACK, Color.WHITE};
    /**
     * Replaces blackToWhiteColors as the PERCENT gradient while the bar is disabled; see onDraw.
     */
    int[] blackToOrangeColors = new int[]{Color.BLACK, 0xFF928F92};

    /**
     * Gradient for both CCT modes. drawTicks recognizes a CCT bar by checking that colors is this
     * exact array, so giving a CCT bar another array also hides its ticks.
     */
    int[] cctColors = new int[]{-24248, -15223, -9286, -4896, -1539, -1315073, -2300417, -3088641, -3351553};
    int[] gmColors = new int[]{Color.MAGENTA, Color.WHITE, Color.GREEN};
    int[] blackToRedColors = new int[]{Color.BLACK, Color.RED};
    int[] blackToGreenColors = new int[]{Color.BLACK, Color.GREEN};
    int[] blackToBlueColors = new int[]{Color.BLACK, Color.BLUE};
    int[] darkToLightColors = new int[]{Color.BLACK, Color.WHITE};
    int[] whiteColors = new int[]{Color.WHITE, Color.WHITE};//默认白色
    int[] colors = null;//初始化没有值

    /**
     * Values, in the same unit as minValue and maxValue, at which drawTicks puts a ring on the
     * track. Mode 3 sets it to null, so that bar has none.
     */
    int[] cctPresets = new int[]{3200, 4300, 5600};

    /**
     * Hue gradient shared by every HUE bar in the process. The first such constructor builds it
     * and later ones reuse it.
     */
    static int[] hueColorCache;

    //色条 样式
    private int mode;

    /**
     * Values at the left and right end of the track. minValue may exceed maxValue, as with 1 and
     * -1 for mode 6, and setupEditText records that case in reversed.
     */
    private float minValue, maxValue;
    private float percent;//[0-1]
    private OnValueChangeListener listener;
    //是否反转
    private boolean reversed = false;

    /**
     * Reads the color and mode attributes, then sets gradient, range and type from the mode; modes
     * 2 and 3 also subscribe to range events. Any mode outside 1 to 10, including 11, which
     * drawTrack and drawHandles treat specially, falls to the default branch.
     */
    public ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 加载XML中的参数
        thumbSize = Math.round(context.getResources().getDimension(R.dimen.dp_10));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.colorBarAttrs);
        // Attribute index 1 is the mode, 3 when absent, and index 0 is the thumb color. Both are
        // read before recycle, because the array can't be used after it.
        mode = typedArray.getInteger(1,3);
        defaultColor = typedArray.getColor(0,Color.WHITE);
        typedArray.recycle();
        switch (mode){
            case 1:
                colors = blackToWhiteColors;
                minValue = 0;
                maxValue = 100;
                type = ColorType.PERCENT;
                break;
            case 2:
                colors = cctColors;
                // Starts from the shared range. onDraw reads it again on every draw, so later
                // writes by cctRangeChange reach every CCT bar.
                int[] cctRange = TimeUtils.cctRange;
                minValue = cctRange[0];
                maxValue = cctRange[1];
                type = ColorType.CCT;
                // The guard avoids a second register of the same subscriber, which EventBus
                // rejects. onAttachedToWindow repeats this after a detach.
                if(!EventBus.getDefault().isRegistered(this)){
                    EventBus.getDefault().register(this);
                }
                break;
            case 3:
                colors = cctColors;
                // Same CCT bar as mode 2, but with no preset rings.
                cctPresets = null;
                int[] cctRange2 = TimeUtils.cctRange;
                minValue = cctRange2[0];
                maxValue = cctRange2[1];
                type = ColorType.CCT;
                if(!EventBus.getDefault().isRegistered(this)){
                    EventBus.getDefault().register(this);
                }
                break;
            case 4:
                // Fills hues 0 to 359 at full saturation and copies hue 0 into slot 360, so the
                // gradient ends on the color it starts with.
                if (hueColorCache == null || hueColorCache.length == 0) {
                    hueColorCache = new int[361];
                    for (int i = 0; i < 360; i++) {
                        hueColorCache[i] = ColorUtils.hueSatToColor(i, 1);
                    }
                    hueColorCache[360] = hueColorCache[0];
                }
                colors = hueColorCache;
                minValue = 0;
                maxValue = 360f;
                type = ColorType.HUE;
                break;
            case 5:
                colors = whiteToGreyColors;
                minValue = 0;
                maxValue = 100f;
                type = ColorType.SAT;
                break;
            case 6:
                colors = gmColors;
                minValue = 1f;
                // The range runs downward, so the left end of the magenta, white, green gradient
                // stands for 1 and the right end for -1.
                maxValue = -1f;
                type = ColorType.GM;
                break;
            case 7:
                colors = blackToRedColors;
                minValue = 0;
                maxValue = 255;
                type = ColorType.RGB;
                break;
            case 8:
                colors = blackToGreenColors;
                minValue = 0;
                maxValue = 255;
                type = ColorType.RGB;
                break;
            case 9:
                colors = blackToBlueColors;
                minValue = 0;
                maxValue = 255;
                type = ColorType.RGB;
                break;
            case 10:
                colors = darkToLightColors;
                minValue = 0;
                maxValue = 100;
                type = ColorType.PERCENT;
                break;
            default:
               // Also taken by mode 11 and any unknown mode: a plain white track over an INTEGER
               // range of 0 to 100.
               colors = whiteColors;
                minValue = 0;
                maxValue = 100f;
                type = ColorType.INTEGER;
                break;

        }
        // 初始化画笔
        initPaints();

    }


    /**
     * Runs on the main thread while subscribed. It writes the shared range and, if this bar's
     * range differs, keeps the same value on screen: it turns the old fraction into a value,
     * clamps it into the new range and derives a new fraction. Example: range 2000..7000 at 0.5
     * gives 4500, and a new range 4000..6000 gives (4500 - 4000) / 2000 = 0.25. The listener is
     * not called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cctRangeChange(CCTRangeChange event){
        if (type.equals(ColorType.CCT)){
            // The range every CCT bar draws with and the pages scale and clamp to.
            TimeUtils.cctRange[0] = event.getMinCCT();
            TimeUtils.cctRange[1] = event.getMaxCCT();
            // Rescales only when the range really changed; otherwise percent and text stay as they
            // are.
            if (minValue != event.getMinCCT() ||maxValue != event.getMaxCCT()){
                // The value shown so far, computed with the old range before the fields are
                // overwritten below.
                float c = (maxValue - minValue) * percent + minValue;
                float curCCT = Math.round(c);
                minValue = event.getMinCCT();
                maxValue = event.getMaxCCT();
                if(curCCT < minValue){
                    curCCT = minValue;
                }
                if(curCCT > maxValue){
                    curCCT = maxValue;
                }
                percent = ((float)curCCT - minValue)/(maxValue - minValue);
                // setProgress takes whole percent steps, so the thumb snaps to the nearest percent
                // while percent keeps the exact fraction.
                setProgress(Math.round(percent * 100));
                setEditTextValue(curCCT);
            }
        }
    }

    /**
     * Configures the paint settings that never change. drawTrack sets the colors and shader of the
     * track and caps on each draw, and drawThumb sets up the center thumb paint.
     */
    private void initPaints() {
        //画轨道
        trackPaint.setStyle(Paint.Style.FILL); // 设置样式为填充
        trackPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.dp_10));
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setAntiAlias(true); // 抗锯齿

        //外框
        borderPaint.setStyle(Paint.Style.FILL); // 设置样式为填充
        borderPaint.setAntiAlias(true); // 抗锯齿

        //滑块

        startThumbPaint.setStyle(Paint.Style.FILL); // 设置样式为填充
        startThumbPaint.setAntiAlias(true); // 抗锯齿

        endThumbPaint.setStyle(Paint.Style.FILL); // 设置样式为填充
        endThumbPaint.setAntiAlias(true); // 抗锯齿

        //画点
        tickPaint.setColor(Color.WHITE);
        // Ticks are outlined rings, so the gradient stays visible inside them.
        tickPaint.setStyle(Paint.Style.STROKE); // 只画描边
        tickPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.dp_1_5));
        tickPaint.setAntiAlias(true); // 抗锯齿

    }


    /**
     * Draws the two end caps, then the gradient rectangle from startX to endX, thumbSize high and
     * centered vertically. In mode 11 the track is plain white with a white left cap and a black
     * right cap. Otherwise the caps take the first and last gradient colors, so they blend into
     * the track ends.
     */
    private void drawTrack(Canvas canvas) {
        trackPaint.setColor(Color.BLACK);
        borderPaint.setColor(Color.BLACK);
        LinearGradient linearGradient;
        if(mode == 11){
            startThumbPaint.setColor(Color.WHITE);
            endThumbPaint.setColor(Color.BLACK);
            canvas.drawCircle(startX, viewHeight / 2f, thumbSize / 2f, startThumbPaint); //左边的圆
            canvas.drawCircle(endX, viewHeight / 2f, thumbSize / 2f, borderPaint); //右边的圆

            linearGradient = new LinearGradient(startX, viewHeight/2f, endX, viewHeight/2f, new int[]{Color.WHITE,Color.WHITE}, null, Shader.TileMode.CLAMP); // 创建渐变轨道
        }else{
            // 绘制起点和终点的圆形滑块
            startThumbPaint.setColor(colors[0]);
            endThumbPaint.setColor(colors[colors.length - 1]);
            canvas.drawCircle(startX, viewHeight / 2f, thumbSize / 2f, startThumbPaint); //左边的圆
            canvas.drawCircle(endX, viewHeight / 2f, thumbSize / 2f, endThumbPaint); //右边的圆
            linearGradient = new LinearGradient(startX, viewHeight/2f, endX, viewHeight/2f, colors, null, Shader.TileMode.CLAMP); // 创建渐变轨道

        }

        // A new gradient is built on every draw, so changes to colors, startX or endX show after
        // the next invalidate.
        trackPaint.setShader(linearGradient);
        // 创建矩形轨道
        RectF rectF = new RectF(startX, viewHeight / 2f - thumbSize / 2f, endX, viewHeight / 2f + thumbSize / 2f);
        canvas.drawRect(rectF, trackPaint);
    }


    /**
     * In mode 11, paints the track black from the thumb to the right end, so only the part left of
     * the thumb stays white. Then it redraws both caps slightly smaller with the paints drawTrack
     * set, so they sit on top of that fill.
     */
    private void drawHandles(Canvas canvas) {
        // 绘制起点和终点的圆形滑块
        borderPaint.setColor(Color.BLACK);
        if(mode == 11){
            RectF rectF2 = new RectF(thumbX, viewHeight / 2f - thumbSize / 2f, endX, viewHeight / 2f + thumbSize / 2f);
            canvas.drawRect(rectF2, borderPaint);
        }
        canvas.drawCircle(startX, viewHeight / 2f, thumbSize / 2f-1f, startThumbPaint); //左边的圆
        canvas.drawCircle(endX, viewHeight / 2f, thumbSize / 2f-1f, endThumbPaint); //右边的圆
    }

    /**
     * Maps each value linearly onto the track using the live view width and both paddings, which
     * gives the same ends as startX and endX once the view is sized. Example: a width of 330 with
     * 15-pixel paddings leaves 300 pixels, so over 2000..7000 the value 5600 lands at 15 + 300 /
     * 5000 * 3600 = 231.
     */
    float[] computeStopX(int[] stopValues) {
        float[] stopX = new float[stopValues.length];
        for (int i = 0; i < stopValues.length; i++) {
            float sv = stopValues[i];
            stopX[i] = paddingStart + (getWidth() - paddingStart - paddingEnd) / (maxValue - minValue) * (sv - minValue);
        }
        return stopX;
    }

    /**
     * Draws rings only for bars still using the cctColors array with a non-empty preset list. The
     * rings share the caps' radius and sit on the track's center line.
     */
    private void drawTicks(Canvas canvas) {
        if (colors == cctColors && cctPresets != null && cctPresets.length > 0) {
            float[] xs = computeStopX(cctPresets);
            for (int i = 0; i < xs.length; i++) {
                canvas.drawCircle(xs[i], viewHeight / 2f, thumbSize / 2f, tickPaint);
            }
        }
    }


    /**
     * Replaces listener, edit text, type and range, then installs the edit text's input handler.
     * editText must not be null, because setupEditText calls it directly. The thumb and text are
     * not moved here.
     */
    public void bindRange(FenvoVanEditText editText, ColorType type, float minValue, float maxValue, OnValueChangeListener listener) {
        this.listener = listener;
        this.editText = editText;
        this.type = type;
        this.minValue = minValue;
        this.maxValue = maxValue;
        setupEditText(type, minValue, maxValue);
    }

    /**
     * Sets the usual range for the given type and passes it to bindRange. Types without a branch,
     * such as INTEGER and the FLOAT kinds, keep the range the bar already had. GM is bound here as
     * an ascending -1..1, unlike the 1..-1 that mode 6 starts with.
     */
    public void bindDefaults(FenvoVanEditText editText, ColorType type, OnValueChangeListener listener) {

        if (type.equals(ColorType.CCT)) {
            int[] cctRange = TimeUtils.cctRange;
            minValue = cctRange[0];
            maxValue = cctRange[1];
        } else if (type.equals(ColorType.PERCENT)) {
            minValue = 0;
            maxValue = 100;
        } else if (type.equals(ColorType.GM)) {
            minValue = -1;
            maxValue = 1;
        } else if (type.equals(ColorType.HUE)) {
            minValue = 0;
            maxValue = 360;
        } else if (type.equals(ColorType.SAT)) {
            minValue = 0;
            maxValue = 100;
        } else if (type.equals(ColorType.RGB)) {
            minValue = 0;
            maxValue = 255;
        }
        bindRange(editText, type, minValue, maxValue, listener);
    }

    /**
     * Same as bindRange, with the range taken from values[0] and values[1]. values needs at least
     * two entries; any further entries are ignored.
     */
    public void bindWithValues(FenvoVanEditText editText, ColorType type, float[] values, OnValueChangeListener listener) {
        this.listener = listener;
        this.editText = editText;
        this.type = type;

        this.minValue = values[0];
        this.maxValue = values[1];
        setupEditText(type, this.minValue, this.maxValue);
    }

    /**
     * Moves the thumb and text to v within the current range without notifying the listener.
     */
    public void setValue(float v) {
        setValueClamped(v, minValue, maxValue);
    }

    /**
     * Stores the given range, clamps v between the lower and upper end as ordered by reversed, and
     * stores the fraction measured from that lower end. Example: over 0..255, v = 300 clamps to
     * 255, giving percent 1 and progress 100. reversed comes from the last setupEditText call, not
     * from the range passed here.
     */
    public void setValueClamped(float v, float minValue, float maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        float start = reversed ? maxValue : minValue;
        float end = reversed ? minValue : maxValue;
        float clamped = v;
        if (clamped < start) clamped = start;
        if (clamped > end) clamped = end;

        // With reversed set, a range of 1..-1 and v = 0.5: start is -1 and end is 1, so percent is
        // 0.75. setProgress then mirrors 75 to a thumb 25 percent along the track, near the end
        // that stands for 1.
        percent = (clamped-start)/(end-start);
        int per = Math.round(((float) percent)*100);
        setProgress(per);
        setEditTextValue(clamped);
    }

    /**
     * Replaces the gradient and redraws. LinearGradient needs at least two colors. A PERCENT bar
     * overwrites colors again in onDraw, and any array other than cctColors turns off the tick
     * rings.
     */
    public void setCurColorArr(int[] curColors) {
        colors = curColors;
        this.invalidate();
    }

    /**
     * Formats an actual value, not a fraction, for the bound edit text, and does nothing until a
     * bind method has set one.
     */
    public void setEditTextValue(float value) {
        if (editText != null) {
            if (type.equals(ColorType.CCT)) {
                editText.setText(MathUtils.formatFloat(Float.valueOf(value),0)+"K");
            } else if (type.equals(ColorType.PERCENT)) {
                editText.setText(MathUtils.formatFloat(value, 0) + "%");
            }  else if (type.equals(ColorType.FLOAT_1)) {
                editText.setText(MathUtils.formatFloat(value, 1));
            } else if (type.equals(ColorType.GM)) {
                // A positive result from floatToRoundedFloat gets a leading plus, and a zero
                // result is shown as a plain 0 with no sign or decimals.
                String text = MathUtils.formatFloat(value, 2);
                float parsedVal = MathUtils.floatToRoundedFloat(value, 2);
                if (parsedVal > 0) {
                    editText.setText("+" + text);
                } else {
                    if (parsedVal == 0) {
                        text = "0";
                    }
                    editText.setText(text);
                }
            } else if (type.equals(ColorType.FLOAT_2)) {
                editText.setText(MathUtils.formatFloat(value, 2));
            } else if (type.equals(ColorType.FLOAT_SECOND_1)) {
                editText.setText(MathUtils.formatFloat(value, 1) + "s");
            } else if (type.equals(ColorType.FLOAT_SECOND_2)) {
                editText.setText(MathUtils.formatFloat(value, 2) + "s");
            } else if (type.equals(ColorType.FLOAT_PERCENT)) {
                editText.setText(MathUtils.formatFixed(Float.valueOf(value), 1) + "%");
            } else if (type.equals(ColorType.HUE)) {
                editText.setText(MathUtils.formatFloat(Float.valueOf(value),0) +"°");
            } else if (type.equals(ColorType.SAT)) {
                editText.setText(MathUtils.formatFloat(value, 0));
            } else if (type.equals(ColorType.RGB)) {
                editText.setText(MathUtils.formatFloat(value, 0));
            } else if (type.equals(ColorType.INTEGER)) {
                editText.setText(MathUtils.formatFloat(value, 0));
            }
        }
    }

    /**
     * Turns a 0..1 fraction into a value as min + (max - min) * pro and shows it like
     * setEditTextValue, except that whole-number types are rounded here with Math.round. Example
     * with a 1..-1 GM range: pro 0.25 gives 1 - 2 * 0.25 = 0.5, shown with a leading plus. The
     * mapping always starts at minValue, whatever reversed says.
     */
    public void setEditValueByProgress(float pro) {
        if (editText != null) {
            String rst = "";
            if (type.equals(ColorType.CCT)) {
                int value = Math.round((maxValue - minValue) * pro+minValue);
                rst = value + "K";
                editText.setText(rst);
            } else if (type.equals(ColorType.PERCENT)) {
                int value = Math.round((maxValue - minValue) * pro + minValue);
                rst = value + "%";
                editText.setText(rst);
            }  else if (type.equals(ColorType.FLOAT_1)) {
                float value = (maxValue - minValue) * pro + minValue;
                rst = MathUtils.formatFloat(value, 1);
                editText.setText(rst);
            } else if (type.equals(ColorType.GM)) {
                float value = (maxValue - minValue) * pro + minValue;
                rst = MathUtils.formatFloat(value, 2);
                float v = MathUtils.floatToRoundedFloat(value, 2);
                if (v > 0) {
                    editText.setText("+" + rst);
                } else {
                    if (v == 0) {
                        rst = "0";
                    }
                    editText.setText(rst);
                }
            } else if (type.equals(ColorType.FLOAT_2)) {
                float value = (maxValue - minValue) * pro + minValue;
                rst = MathUtils.formatFloat(value, 2);
                editText.setText(rst);
            } else if (type.equals(ColorType.FLOAT_SECOND_1)) {
                float value = (maxValue - minValue) * pro + minValue;
                rst = MathUtils.formatFloat(value, 1);
                editText.setText(rst + "s");
            } else if (type.equals(ColorType.FLOAT_SECOND_2)) {
                float value = (maxValue - minValue) * pro + minValue;
                rst = MathUtils.formatFloat(value, 2);
                editText.setText(rst + "s");
            } else if (type.equals(ColorType.FLOAT_PERCENT)) {
                float value = (maxValue - minValue) * pro + minValue;
                rst = MathUtils.formatFixed(value, 1) + "%";
                editText.setText(rst);
            } else if (type.equals(ColorType.HUE)) {
                float value = (maxValue - minValue) * pro + minValue;
                int vii = Math.round(value);
                rst = vii+"°";
                editText.setText(rst);
            } else if (type.equals(ColorType.SAT)) {
                float value = (maxValue - minValue) * pro + minValue;
                int vii = Math.round(value);
                rst = vii+"";
                editText.setText(rst);
            } else if (type.equals(ColorType.RGB)) {
                float value = (maxValue - minValue) * pro + minValue;
                int vii = Math.round(value);
                rst = vii+"";
                editText.setText(rst);
            } else if (type.equals(ColorType.INTEGER)) {
                float value = (maxValue - minValue) * pro + minValue;
                int vii = Math.round(value);
                rst = vii+"";
                editText.setText(rst);
            }
        }
    }

    /**
     * The state takes effect in onDraw, which also enables or disables the edit text and greys its
     * text, and in onTouchEvent, which ignores touches while disabled.
     */
    public void setEnable(boolean enable) {
        this.enabled = enable;
        this.invalidate();
    }

    /**
     * Takes a percentage from 0 to 100, stores it as a fraction, and moves thumb and text without
     * notifying the listener. For example, 40 gives percent 0.4 and a thumb 40 percent along the
     * track, or 60 percent when reversed.
     */
    public void setPercent(float per) {
        percent = per / 100;
        setProgress(per);
        setEditValueByProgress(percent);
    }

    /**
     * Returns the stored 0..1 fraction, which dispatchValue, the setters and cctRangeChange keep
     * up to date.
     */
    public float getCurrPercent() {
        return percent;
    }

    /**
     * Stays null until a bind method runs, and the text setters skip their work while it is null.
     */
    private FenvoVanEditText editText;

    /**
     * Records whether the range runs downward and installs the handler that turns finished input
     * into a value. The handler reads this.minValue, this.maxValue and reversed when input
     * arrives, so later range changes apply. The type passed here stays fixed for the handler.
     */
    private void setupEditText(ColorType type, float minValue, float maxValue) {
        reversed = minValue > maxValue;
        editText.setOnInputDoneListener(getContext(), (text) -> {
            float start = reversed ? this.maxValue : this.minValue;
            float end = reversed ? this.minValue : this.maxValue;
            float value = 0f;
            boolean resultChanged = false;
            //过滤出字符 格式转换
            String textStr = text.trim().replaceAll("s", "").replaceAll("S", "");
            textStr = textStr.replaceAll("k", "").replaceAll("K", "");
            textStr = textStr.replaceAll("%", "").replaceAll("°", "");
            textStr = textStr.replaceAll("\\+", "").replaceAll(" ", "");
            //格式化 +，没有整数补零
            if (textStr.startsWith(".")) {
                textStr = "0" + textStr;
            }
            //格式化 +，没有小数去掉.
            if (textStr.endsWith(".")) {
                textStr = textStr.substring(0, textStr.length() - 1);
            }
            //单个符号变零
            if (textStr.equals("-")) {
                textStr = "0";
            }

            //过滤长度
            if (textStr.length() > 7) {
                textStr = textStr.substring(0, 7);
            }
            if (type.equals(ColorType.CCT)) {
                // Empty CCT input falls back to 6500 and is then clamped like any other value.
                // Each branch has its own fallback: PERCENT the lower end, HUE minValue, SAT, RGB
                // and INTEGER the upper end, and the float types 0.
                value = 6500f;
                if (!TextUtils.isEmpty(textStr))
                    value = parseIntText(textStr, value);
                // resultChanged records that the input was pulled into range. It reaches the
                // listener as the clamped flag and forces a dispatch even when the fraction did
                // not change.
                if (value < start) {
                    value = start;
                    resultChanged = true;
                }
                if (value > end) {
                    value = end;
                    resultChanged = true;
                }
                editText.setText(MathUtils.formatFloat(Float.valueOf(value),0)+"K");
                thumbX = getWidth() * ((value - start) / (end - start));
                this.invalidate();
            } else if (type.equals(ColorType.PERCENT)) {
                value = start;
                if (!TextUtils.isEmpty(textStr))
                    value = parseIntText(textStr, value);
                if (value < start) {
                    value = start;
                    resultChanged = true;
                }
                if (value > end) {
                    value = end;
                    resultChanged = true;
                }
                editText.setText(MathUtils.formatFloat(Float.valueOf(value),0)+"%");
            } else if (type.equals(ColorType.GM)) {
                // The float types parse with Float.parseFloat directly instead of parseIntText, so
                // decimals survive.
                if (!TextUtils.isEmpty(textStr))
                    value = Float.parseFloat(textStr);
                if (value < start) {
                    value = start;
                    resultChanged = true;
                }
                if (value > end) {
                    value = end;
                    resultChanged = true;
                }
                textStr = MathUtils.formatFloat(value, 2);
                float parsedVal = MathUtils.floatToRoundedFloat(value, 2);
                if (parsedVal > 0) {
                    editText.setText("+" + textStr);
                } else {
                    if(parsedVal == 0){
                        textStr = "0";
                    }
                    editText.setText(textStr);
                }
            } else if (type.equals(ColorType.FLOAT_1)) {
                if (!TextUtils.isEmpty(textStr))
                    value = Float.parseFloat(textStr);
                if (value < start) {
                    value = start;
                    resultChanged = true;
                }
                if (value > end) {
                    value = end;
                    resultChanged = true;
                }
                editText.setText(MathUtils.formatFloat(value, 1));
            } else if (type.equals(ColorType.FLOAT_2)) {
                if (!TextUtils.isEmpty(textStr))
                    value = Float.parseFloat(textStr);
                if (value < start) {
                    value = start;
                    resultChanged = true;
                }
                if (value > end) {
                    value = end;
                    resultChanged = true;
                }
                editText.setText(MathUtils.formatFloat(value, 2));
            } else if (type.equals(ColorType.FLOAT_SECOND_1)) {
                if (!TextUtils.isEmpty(textStr))
                    value = Float.parseFloat(textStr);
                if (value < start) {
                    value = start;
                    resultChanged = true;
                }
                if (value > end) {
                    value = end;
                    resultChanged = true;
                }
                editText.setText(MathUtils.formatFloat(value, 1) + "s");
            } else if (type.equals(ColorType.FLOAT_SECOND_2)) {
                if (!TextUtils.isEmpty(textStr))
                    value = Float.parseFloat(textStr);
                if (value < start) {
                    value = start;
                    resultChanged = true;
                }
                if (value > end) {
                    value = end;
                    resultChanged = true;
                }
                editText.setText(MathUtils.formatFloat(value, 2) + "s");
            } else if (type.equals(ColorType.FLOAT_PERCENT)) {
                if (!TextUtils.isEmpty(textStr))
                    value = Float.parseFloat(textStr);
                if (value < start) {
                    value = start;
                    resultChanged = true;
                }
                if (value > end) {
                    value = end;
                    resultChanged = true;
                }
                editText.setText(MathUtils.formatFixed(value, 1) + "%");
            } else if (type.equals(ColorType.HUE)) {
                value = this.minValue;
                if (!TextUtils.isEmpty(textStr))
                    value = parseIntText(textStr, value);
                if (value < start) {
                    value = start;
                    resultChanged = true;
                }
                if (value > end) {
                    value = end;
                    resultChanged = true;
                }
                editText.setText(MathUtils.formatFloat(Float.valueOf(value),0) +"°");
            } else if (type.equals(ColorType.SAT)) {
                value = end;
                if (!TextUtils.isEmpty(textStr))
                    value = parseIntText(textStr, value);
                if (value < start) {
                    value = start;
                    resultChanged = true;
                }
                if (value > end) {
                    value = end;
                    resultChanged = true;
                }
                editText.setText(MathUtils.formatFloat(value, 0));
            } else if (type.equals(ColorType.RGB)) {
                value = end;
                if (!TextUtils.isEmpty(textStr))
                    value = parseIntText(textStr, value);
                if (value < start) {
                    value = start;
                    resultChanged = true;
                }
                if (value > end) {
                    value = end;
                    resultChanged = true;
                }
                editText.setText(MathUtils.formatFloat(value, 0));
            } else if (type.equals(ColorType.INTEGER)) {
                value = end;
                if (!TextUtils.isEmpty(textStr))
                    value = parseIntText(textStr, value);
                if (value < start) {
                    value = start;
                    resultChanged = true;
                }
                if (value > end) {
                    value = end;
                    resultChanged = true;
                }
                editText.setText(MathUtils.formatFloat(value, 0));
            }

            // Places the thumb with minValue at paddingStart. For a downward range the span and
            // pixel step are negative, so values still land at the correct end. Example: width 330
            // and range 1..-1 with value 0.5 give a step of 300 / -2 = -150 and 15 + -150 * (0.5 -
            // 1) = 90.
            int trackWidth = getWidth() - paddingStart - paddingEnd;
            float valueSpan = (this.maxValue - this.minValue);
            float pxPerValue = (float) trackWidth / valueSpan;
            thumbX = paddingStart + pxPerValue * (value - this.minValue);
            this.invalidate();
            //计算设置percent
            float pf = (value-start)/(end-start);
            if(this.maxValue < this.minValue){//反转
                pf = 1f - pf;
            }
            // Input that neither moves the fraction nor was clamped does not notify the listener
            // again.
            if (percent == pf && !resultChanged) {
                return;
            }
            // Dispatches with reset true, as ACTION_UP does. dispatchValue also rewrites the text
            // from the fraction, replacing the text set above.
            dispatchValue(pf, true, resultChanged);
        });
    }

    /**
     * Parses text as a float and rounds it half up to a whole number, so "12.5" gives 13 and
     * "-2.5" gives -2. Text that is not a number returns fallback.
     */
    private static float parseIntText(String text, float fallback) {
        try {
            return Math.round(Float.parseFloat(text));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Used only by touch handling, which never clamps, so the clamped flag is false.
     */
    private void dispatchProgress(float pf, boolean reset) {
        dispatchValue(pf, reset, false);
    }

    /**
     * Stores the fraction and refreshes the text before calling the listener, so getCurrPercent
     * and the field already show the new value inside the callback. It does not move the thumb;
     * callers set thumbX themselves.
     */
    private void dispatchValue(float pf, boolean reset, boolean needReset) {
        this.percent = pf;
        this.setEditValueByProgress(this.percent);
        if (this.listener != null) {
            this.listener.onValueChanged(pf, reset, needReset, minValue, maxValue);
        }
    }

    /**
     * Maps a percentage, expected in 0..100, to thumbX between startX and endX, mirrored when
     * reversed. With startX 15 and endX 315, 30 gives 105, or 225 when reversed. Before the first
     * onSizeChanged both ends are 0, so onSizeChanged applies percent again.
     */
    private void setProgress(float per) {
        if (!reversed) {
            int totalWidth = endX - startX;
            float pw = totalWidth / 100f;
            thumbX = startX + pw * per;
        } else {
            //反转
            int totalWidth = endX - startX;
            float pw = totalWidth / 100f;
            thumbX = startX + pw * (100 - per);
        }
        this.invalidate();
    }

    /**
     * Refreshes state that may have changed since the last draw, then paints track, caps, tick
     * rings and thumb in that order, so the thumb ends up on top. CCT bars take their range from
     * TimeUtils.cctRange here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (type.equals(ColorType.CCT)) {
            int[] cctRange = TimeUtils.cctRange;
            minValue = cctRange[0];
            maxValue = cctRange[1];
        }
        // The edit text follows the enabled state on every draw: greyed and not editable while the
        // bar is disabled.
        if(editText != null){
            editText.setEnabled(enabled);
            editText.setTextColor(enabled?getContext().getColor(R.color.titleTextColor):getContext().getColor(R.color.color928F92));
        }
        if (type.equals(ColorType.PERCENT)) {
            if (enabled) {
                colors = blackToWhiteColors;
            } else {
                colors = blackToOrangeColors;
            }
        }
        drawTrack(canvas);
        drawHandles(canvas);
        drawTicks(canvas);
        drawThumb(canvas);

    }

    /**
     * Fills a circle at the thumb position with a radius of half the view height less 3dp, in
     * defaultColor, or grey when disabled. The paint is reconfigured on every draw.
     */
    private void drawThumb(Canvas canvas) {
        //滑块
        int color = enabled?defaultColor:getContext().getColor(R.color.color928F92);
        centerThumbPaint.setColor(color);
        centerThumbPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.dp_10));
        centerThumbPaint.setStyle(Paint.Style.FILL); // 设置样式为填充
        centerThumbPaint.setAntiAlias(true); // 抗锯齿
        canvas.drawCircle(thumbX, thumbY, viewHeight / 2f - getContext().getResources().getDimension(R.dimen.dp_3), centerThumbPaint);

    }

    /**
     * Registers CCT bars again on reattach, because onDetachedFromWindow unregisters them. The
     * guard keeps a bar registered in the constructor from being added twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if ((mode == 2 || mode == 3) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters, so a detached bar receives no more range events.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Recomputes the track ends from the new size and re-places the thumb from the stored
     * fraction, since thumbX is in pixels and goes stale when the width changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        startX = paddingStart;
        endX = viewWidth - paddingEnd;

        setProgress(percent * 100);
        thumbY = viewHeight / 2f;
        // Keeps the thumb from sitting left of the track start, which happens if percent is
        // negative.
        if (thumbX < startX) {
            thumbX = startX;
            thumbY = viewHeight / 2f;
        }

    }

    /**
     * Maps the touch x, clamped to the track, to a 0..1 fraction and reports it during the drag
     * with reset false, then once more on release with reset true. A disabled bar returns false
     * and so does not take the gesture. AppConfig.isDragging is raised on down or move and cleared
     * on up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.enabled) return false;
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 判断是否点击了圆形滑块
                if (AppFlags.interceptTouch){
                    if (Math.abs(thumbX - x) > viewHeight / 1.25f){
                        return false;
                    }
                }
                // 按下后继续按移动处理
            case MotionEvent.ACTION_MOVE:
                AppConfig.isDragging = true;
                if (x < startX) {
                    x = startX;
                }
                if (x > endX) {
                    x = endX;
                }

                // 更新滑块位置
                thumbX = x;

                // Example: with startX 15 and endX 315, a touch at x 90 gives (90 - 15) / 300 =
                // 0.25.
                float pf = (x - startX) / (float) (endX - startX);

                // Only changed fractions are dispatched, so repeated move events at the same x
                // don't call the listener again.
                if (pf != percent) {
                    if (this.listener != null) {
                        dispatchProgress(pf, false);
                    }
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                AppConfig.isDragging = false;
                if (this.listener != null) {
                    // Release reports the last stored fraction with reset true, even if the finger
                    // did not move.
                    dispatchProgress(percent, true);
                }
                invalidate();
                return true;
        }
        // Other actions, such as ACTION_CANCEL, only redraw and still consume the event.
        invalidate();

        return true;
    }

}

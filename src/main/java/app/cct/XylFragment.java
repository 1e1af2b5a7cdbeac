/*
 * Edits an "xy" key frame, which holds a chromaticity point, a CCT and an intensity, through a
 * gamut chart, x, y and CCT text fields, and the pad's intensity control. Each edit writes into
 * keyDetail and calls setupXYLInfo with a mode constant. That cancels any pending handler task and
 * redraws either at once or after 100 ms. setDataToView then updates the swatch, chart and fields,
 * and for every mode but modeDefault passes the frame to setXYLData, which sends it while
 * pad.canSendData is set. Radio buttons choose the outline drawn on the chart, and setupViews
 * registers on the event bus, which onHide undoes.
 */
package app.cct;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.SetDataMode;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.type.RangePoints;
import cn.fenvovan.light.ui.dialog.MessageDialog;
import cn.fenvovan.light.utils.ColorSpaceUtils;
import cn.fenvovan.light.utils.ColorStandards;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.MathUtils;
import cn.fenvovan.light.utils.XYLUtils;

import app.ui.binding.XyPadBinding;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.TimeUtils;

public class XylFragment extends BaseAttrController {

    XyPadBinding binding;
    private KFKeyDetail keyDetail;
    /**
     * Each entry is a list of {x, y} pairs; setupViews adds one closed triangle each time it runs.
     */
    ArrayList gamutTriangles = new ArrayList<>();
    /**
     * Lets setKeyFrameValue redraw only after setupViews has wired the views.
     */
    private boolean initialized = false;


    /**
     * modeDefault redraws without sending. modeShowData sends as JUST_SHOW_DATA, modeIntensity as
     * JUST_INTENSITY, and the rest as DEFAULT.
     */
    private final int modeDefault = 0x00;
    private final int modeXy = 0x01;
    private final int modeCct = 0x02;
    private final int modeLight = 0x03;
    private final int modeIntensity = 0x04;
    private final int modeShowData = 0x05;


    public XylFragment(Activity pad) {
        super(pad);
    }


    @Override
    protected ViewBinding createBinding() {
        binding = XyPadBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void onInitialized() {
        binding.radioGroup.setOnCheckedChangeListener(this::onRangeChecked);
    }

    @Override
    public KFKeyDetail getKeyFrameDetail() {
        return keyDetail;
    }

    @Override
    protected void setupViews() {
        EventBus.getDefault().register(this);
        // With nothing stored, the default is intensity 100, CCT 6500 and point (0.3135, 0.3237).
        keyDetail = DeviceLightUtils.getKeyDetailForAddressAndKey(pad.getCurrentNodeUuid(), "xy");
        if (keyDetail == null) {
            keyDetail = new KFKeyDetail();
            keyDetail.setKeyType("xy");
            keyDetail.setIntensity(100);
            keyDetail.setCct(6500);
            keyDetail.setPointX(0.3135f);
            keyDetail.setPointY(0.3237f);
        }
        binding.scrollView.setNestedScrollingEnabled(false);
        binding.colorChart.setNestedScrollingEnabled(false);


        // closed triangle outline: the first corner is repeated at the end
        gamutTriangles.add(new ArrayList() {
            {
                add(new double[]{0.708, 0.292});
                add(new double[]{0.170, 0.797});
                add(new double[]{0.131, 0.046});
                add(new double[]{0.708, 0.292});
            }
        });
        binding.colorChart.setSelectionStyle(1);
        // Set before listeners are attached, so any callback sees the page as ready.
        initialized = true;
        binding.colorChart.setOnTouchListener(this::onGamutTouch);
        binding.colorChart.setOnClick(this::onGamutPointMoved);
        // updateRangeOptions maps the fg option to RangePoints.NULL, which means no outline.
        binding.fgRadio.setChecked(true);

        binding.xInput.setOnInputDoneListener(pad, this::onXInputChanged);
        binding.yInput.setOnInputDoneListener(pad, this::onYInputChanged);
        binding.cctInput.setOnInputDoneListener(pad, this::onCctInputChanged);
        // The first draw is deferred and sends nothing.
        setupXYLInfo(modeDefault);
    }

    @Override
    public void onHide() {
        // Drops pending delayed draws so none run after the page is hidden.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onHide();
    }


    @Override
    public void setProgress(float intensity) {
        if (keyDetail == null) {
            return;
        }
        keyDetail.setIntensity(intensity);
        // Draws at once and sends only the intensity.
        setupXYLInfo(modeIntensity);
    }

    @Override
    public void setAttrDetail(AttrDetail attr) {
        if (keyDetail == null || attr == null) {
            return;
        }
        // Points with x or y at 0 or below are ignored, as are moves of at most 0.01 on both axes.
        // For example, from (0.3135, 0.3237) an incoming (0.3200, 0.3300) differs by about 0.0065
        // and 0.0063 and is ignored, while (0.3300, 0.3237) differs by 0.0165 and is applied
        // without being sent back.
        if (attr.getPointX() > 0.0f && attr.getPointY() > 0.0f) {
            if (Math.abs(keyDetail.getPointX() - attr.getPointX()) > 0.01 || Math.abs(keyDetail.getPointY() - attr.getPointY()) > 0.01) {
                keyDetail.setPointX(attr.getPointX());
                keyDetail.setPointY(attr.getPointY());
                setupXYLInfo(modeDefault);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRangePointsEvent(RangePoints event) {
        // The payload is not read; the custom outline comes from TimeUtils.rangePoints and is
        // drawn only while the ag option is chosen.
        if (binding.agRadio.isChecked()) {
            binding.colorChart.setRangePoints(TimeUtils.rangePoints);
            binding.colorChart.invalidate();
        }
    }

    @Override
    public void refresh() {
        if (pad != null) {
            if (pad.connected) {
                pad.lightStatus.setLightMode(3);
                keyDetail.setIntensity(pad.lightStatus.getIntensity());
                // When the dirty flag is not set, the current frame is shown, and is sent as
                // JUST_SHOW_DATA only when curve editing is allowed. When the flag is set, the
                // stored point, CCT and intensity are loaded, and nothing is redrawn if none are
                // stored.
                if (!pad.consumeDirtyFlag()) {
                    if (pad.canEditCurve) {
                        setupXYLInfo(modeShowData);
                    } else {
                        setupXYLInfo(modeDefault);
                    }
                } else {
                    KFKeyDetail detail = DeviceLightUtils.getKeyDetailForAddressAndKey(pad.getCurrentNodeUuid(), keyDetail.getKeyType());
                    if (detail != null) {
                        keyDetail.setIntensity(pad.isUsingLiveIntensity() ? pad.lightStatus.getIntensity() : detail.getIntensity());
                        keyDetail.setPointX(detail.getPointX());
                        keyDetail.setPointY(detail.getPointY());
                        keyDetail.setCct(detail.getCct());
                        setupXYLInfo(modeDefault);
                    }
                }
                // The preview shows whichever intensity the frame now holds.
                pad.setIntensityPreview(keyDetail.getIntensity());
            } else {
                pad.connected = true;
            }
        }

    }


    @Override
    public void setKeyFrameValue(KFKeyDetail keyFrameDetail) {
        // Kept by reference. Before setupViews the value is only stored, and setupViews then
        // replaces it with the stored or default frame.
        keyDetail = keyFrameDetail;
        if (initialized) {
            setupXYLInfo(modeDefault);
        }
    }


    private void onRangeChecked(RadioGroup group, int checkedId) {
        updateRangeOptions();
    }

    private boolean onGamutTouch(View v, MotionEvent event) {
        // While a finger is down the scroll view may not intercept, so drags on the chart are not
        // taken as scrolling. Returning false lets the chart handle the event itself.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            binding.scrollView.requestDisallowInterceptTouchEvent(false);
        } else {
            binding.scrollView.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * rangeX and rangeY are not used. modeLight draws at once and skips selectValues, since the
     * chart already shows the new point.
     */
    private void onGamutPointMoved(double x, double y, double rangeX, double rangeY) {
        keyDetail.setPointX((float) x);
        keyDetail.setPointY((float) y);
        setupXYLInfo(modeLight);
    }

    private void onYInputChanged(String input) {
        // Spaces are removed, empty input becomes "0.0000", and a leading dot gets a zero, so
        // ".32" parses as 0.32. The value is then clamped to 0.0055 through 0.8346.
        String str = input.trim().replaceAll(" ", "");
        str = TextUtils.isEmpty(str) ? "0.0000" : str;
        if (str.startsWith(".")) {
            str = "0" + str;
        }
        float fy = Float.parseFloat(str);
        if (fy < 0.0055f) {
            fy = 0.0055f;
        }
        if (fy > 0.8346f) {
            fy = 0.8346f;
        }
        // clampToRange returns null when the point is already allowed, and then y is taken as it
        // is. Otherwise both coordinates take the returned point rounded to 4 decimals; the x
        // field is always rewritten, the y field only if y changed.
        PointF point = binding.colorChart.clampToRange(keyDetail.getPointX(), fy, false);
        if (point == null) {
            keyDetail.setPointY(fy);
        } else {
            String fmX = MathUtils.formatDecimal(point.x, 4);
            String fmY = MathUtils.formatDecimal(point.y, 4);
            binding.xInput.setText(fmX);
            if (point.y != fy) {
                binding.yInput.setText(fmY);
            }
            keyDetail.setPointX(Float.parseFloat(fmX));
            keyDetail.setPointY(Float.parseFloat(fmY));
        }
        setupXYLInfo(modeXy);
    }

    private void onXInputChanged(String input) {
        String str = input.trim().replaceAll(" ", "");
        str = TextUtils.isEmpty(str) ? "0.0000" : str;
        if (str.startsWith(".")) {
            str = "0" + str;
        }
        float fx = Float.parseFloat(str);
        // Same parsing as for y, with x clamped to 0.0028 through 0.7400, so 0.9 becomes 0.74.
        if (fx < 0.0028f) {
            fx = 0.0028f;
        }
        if (fx > 0.7400f) {
            fx = 0.7400f;
        }
        // true marks an x edit. The y field is always rewritten here, and the x field only if x
        // changed.
        PointF point = binding.colorChart.clampToRange(fx, keyDetail.getPointY(), true);
        if (point == null) {
            keyDetail.setPointX(fx);
        } else {
            String fmX = MathUtils.formatDecimal(point.x, 4);
            String fmY = MathUtils.formatDecimal(point.y, 4);
            if (fx != point.x) {
                binding.xInput.setText(fmX);
            }
            binding.yInput.setText(fmY);
            keyDetail.setPointX(Float.parseFloat(fmX));
            keyDetail.setPointY(Float.parseFloat(fmY));
        }
        setupXYLInfo(modeXy);
    }

    private void onCctInputChanged(String input) {
        boolean isCCtWarning = false;
        // Lower-cases the input and removes spaces, "k" and "cct", so "CCT 3200K" becomes "3200".
        // Empty input becomes 5600, and text that is not a number just redraws the current frame.
        String str = input.trim().toLowerCase().replaceAll(" ", "").replaceAll("k", "").replaceAll("cct", "");
        int cctValue;
        try {
            cctValue = Integer.parseInt(TextUtils.isEmpty(str) ? "5600" : str);
        } catch (NumberFormatException e) {
            setupXYLInfo(modeDefault);
            return;
        }
        // Values outside 1400 to 20000 are clamped and a warning is shown, so 1200 becomes 1400.
        if (cctValue < 1400) {
            cctValue = 1400;
            isCCtWarning = true;
        }
        if (cctValue > 20000) {
            cctValue = 20000;
            isCCtWarning = true;
        }

        if (isCCtWarning) {
            new MessageDialog(pad, pad.getString(R.string.out_of_range), pad.getString(R.string.cct_out_of_range_warning, 1400, 20000), XylFragment::dismissDialog).show();
        }
        // The point is derived from the CCT. modeCct then keeps this CCT rather than letting
        // setDataToView recompute it from the point.
        XYLUtils.XYPoint point = XYLUtils.cctToXy(cctValue, 0.0);
        keyDetail.setPointX((float) point.x);
        keyDetail.setPointY((float) point.y);
        keyDetail.setCct(cctValue);
        binding.cctInput.setText(cctValue + "K");
        setupXYLInfo(modeCct);
    }

    private static void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }

    private void updateRangeOptions() {
        // Both fg and cct clear the outline, rec uses REC_2020 and ag uses TimeUtils.rangePoints.
        // Only the cct option draws the planckianLocusLow curve, and every other option removes
        // it.
        if (binding.fgRadio.isChecked()) {
            binding.colorChart.setRangePoints(RangePoints.NULL);
        }
        if (binding.recRadio.isChecked()) {
            binding.colorChart.setRangePoints(RangePoints.POINT_REC_2020);
        }
        if (binding.agRadio.isChecked()) {
            binding.colorChart.setRangePoints(TimeUtils.rangePoints);
        }
        if (binding.cctRadio.isChecked()) {
            binding.colorChart.setRangePoints(RangePoints.NULL);
            binding.colorChart.setCCTData(ColorStandards.planckianLocusLow);
        } else {
            binding.colorChart.setCCTData(null);
        }
        binding.colorChart.invalidate();
    }


    public void setXYLData(SetDataMode changed) {
        // Intensity-only changes go to applyIntensityKey; every other mode sends the whole frame
        // through applyKeyFrame.
        if (pad.canSendData) {
            if (changed.equals(SetDataMode.JUST_INTENSITY)) {
                pad.applyIntensityKey(getKeyFrameDetail());
            } else {
                pad.applyKeyFrame(getKeyFrameDetail());
            }
        } else {
            pad.refreshDisplay();
        }
    }

    private void setupXYLInfo(int mode) {
        // Any pending deferred draw is dropped first, so when edits come within 100 ms only the
        // latest one is drawn and sent.
        handler.removeCallbacksAndMessages(null);
        // typed input and sync updates are deferred; chart taps and intensity apply at once
        if (mode == modeDefault || mode == modeShowData || mode == modeXy || mode == modeCct) {
            handler.postDelayed(new DelayedSetup(mode), 100);
        } else {
            setDataToView(mode);
        }
    }

    private void setDataToView(int mode) {
        // The swatch colour comes from the point, and its brightness from the frame's intensity.
        int[] rgb = ColorSpaceUtils.xyToRgb(keyDetail.getPointX(), keyDetail.getPointY());
        int cctValue = XYLUtils.xyToCct(keyDetail.getPointX(), keyDetail.getPointY());
        binding.colorPool.setRgb(rgb[0], rgb[1], rgb[2], keyDetail.getIntensity());
        // The chart marker is moved for every mode but modeLight and modeIntensity.
        if (mode == modeShowData || mode == modeDefault || mode == modeXy || mode == modeCct) {
            binding.colorChart.selectValues(keyDetail.getPointX(), keyDetail.getPointY());
        }
        binding.xInput.setText(MathUtils.formatDecimal(keyDetail.getPointX(), 4));
        binding.yInput.setText(MathUtils.formatDecimal(keyDetail.getPointY(), 4));
        // Outside modeCct, the CCT derived from the point is kept only while the cct option is
        // chosen and it lies in 1400 to 20000. For example, a point giving 6500 with that option
        // keeps 6500; any other case stores 65535 and clears the field.
        if (mode != modeCct) {
            if (binding.cctRadio.isChecked() && cctValue >= 1400 && cctValue <= 20000) {
                keyDetail.setCct(cctValue);
                binding.cctInput.setText(cctValue + "K");
            } else {
                keyDetail.setCct(65535);
                binding.cctInput.setText("");
            }
        }
        binding.cctInput.clearFocus();
        binding.xInput.clearFocus();
        binding.yInput.clearFocus();

        // modeDefault redraws without sending anything.
        if (mode != modeDefault) {
            setXYLData(mode == modeShowData ? SetDataMode.JUST_SHOW_DATA : mode == modeIntensity ? SetDataMode.JUST_INTENSITY : SetDataMode.DEFAULT);
        }
    }

    /**
     * The mode is fixed when the task is posted, but keyDetail is read when it runs, so edits made
     * before then are included.
     */
    private class DelayedSetup implements Runnable {
        int mode;

        public DelayedSetup(int mode) {
            this.mode = mode;
        }

        @Override
        public void run() {
            setDataToView(mode);
        }
    }


}

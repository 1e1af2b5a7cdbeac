/*
 * Edits a CIE xy chromaticity point and intensity for key type "xy". The point can be picked on a
 * chart, typed as x or y, or derived from a typed CCT. Each input edits the keyframe, then calls
 * setupXYLInfo. Drag and intensity changes run setDataToView at once; other changes run it 100 ms
 * later through RefreshTask, which cancels any still-pending task. setDataToView repaints the
 * swatch, the fields and the chart marker. Unless the mode is init, it then calls setXYLData,
 * which sends in live mode or schedules playback. Radio buttons choose the gamut outline or the
 * Planckian locus drawn on the chart.
 */
package app.light.attr;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import common.TimeUtils;


import app.ui.binding.FragmentXyBinding;

public class XylPage extends AttrPageBase {
    FragmentXyBinding binding;
    private KFKeyDetail keyFrame;

    /**
     * Update modes for setupXYLInfo and setDataToView. Drag and intensity apply at once; init,
     * show, xy and cct are deferred and also move the chart marker.
     */
    private final int modeInit = 0x00;
    private final int modeXy = 0x01;
    private final int modeCct = 0x02;
    private final int modeDrag = 0x03;
    private final int modeIntensity = 0x04;
    private final int modeShow = 0x05;

    ArrayList polygons = new ArrayList<ArrayList<double[]>>();
    /**
     * Set in setupViews once the chart is configured. setKeyFrameValue only stores a keyframe
     * given before that, without touching the views.
     */
    private boolean ready = false;

    public XylPage(Activity parent) {
        super(parent);
    }

    /**
     * Uses drag mode, so the update applies at once and does not move the marker, which already
     * sits where the user touched.
     */
    private void onPointPicked(double x, double y, double touchX, double touchY) {
        keyFrame.setPointX((float) x);
        keyFrame.setPointY((float) y);
        setupXYLInfo(modeDrag);
    }

    /**
     * Input is normalized before parsing: spaces are removed, empty text becomes 0.0000, and a
     * leading dot gets a zero, so ".31" becomes "0.31". x is then clamped to 0.0028 to 0.74, so
     * typing 0.80 gives 0.74.
     */
    private void onXInputChanged(String text) {
        text = text.trim().replaceAll(" ", "");
        if (TextUtils.isEmpty(text)) text = "0.0000";
        if (text.startsWith(".")) {
            text = "0" + text;
        }
        float mX = Float.parseFloat(text);
        if (mX < 0.0028f) mX = 0.0028f;
        if (mX > 0.74f) mX = 0.74f;

        // Asks the chart to fit the point against the current y. When the chart returns a point,
        // the keyframe stores both coordinates rounded to 4 decimals, the y field is always
        // rewritten, and the x field is rewritten only if x moved. A null result stores the
        // clamped x alone.
        PointF res = binding.colorChart.clampToRange(mX, keyFrame.getPointY(), true);
        if (res != null) {
            String x = MathUtils.format(res.x, 4);
            String y = MathUtils.format(res.y, 4);
            if (mX != res.x)
                binding.xInput.setText(x);
            binding.yInput.setText(y);
            keyFrame.setPointX(Float.parseFloat(x));
            keyFrame.setPointY(Float.parseFloat(y));
        } else {
            keyFrame.setPointX(mX);
        }
        setupXYLInfo(modeXy);
    }

    /**
     * Mirrors the x handler: y is clamped to 0.0055 to 0.8346. When the chart adjusts the point,
     * the x field is always rewritten and the y field only when y changed.
     */
    private void onYInputChanged(String text) {
        text = text.trim().replaceAll(" ", "");
        if (TextUtils.isEmpty(text)) text = "0.0000";
        if (text.startsWith(".")) {
            text = "0" + text;
        }
        float mY = Float.parseFloat(text);
        if (mY < 0.0055f) mY = 0.0055f;
        if (mY > 0.8346f) mY = 0.8346f;

        PointF res = binding.colorChart.clampToRange(keyFrame.getPointX(), mY, false);
        if (res != null) {
            String x = MathUtils.format(res.x, 4);
            String y = MathUtils.format(res.y, 4);
            binding.xInput.setText(x);
            if (res.y != mY)
                binding.yInput.setText(y);
            keyFrame.setPointX(Float.parseFloat(x));
            keyFrame.setPointY(Float.parseFloat(y));
        } else {
            keyFrame.setPointY(mY);
        }
        setupXYLInfo(modeXy);
    }

    private static void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }

    private void onCctInputChanged(String text) {
        // Accepts forms like "5600K" or "cct 5600" by removing spaces, "k" and "cct"; empty input
        // means 5600. Values outside 1400 to 20000 K are clamped and a warning dialog is shown.
        // Overlong digit strings count as too high and other non-numeric text as too low.
        text = text.trim().toLowerCase().replaceAll(" ", "").replaceAll("k", "").replaceAll("cct", "");
        // For example, " CCT 3200K" becomes "cct3200k" after lowercasing and then "3200", and
        // "5600k" becomes "5600".
        if (TextUtils.isEmpty(text)) text = "5600";
        int mCct;
        try {
            mCct = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            mCct = text.matches("\\d+") ? Integer.MAX_VALUE : 0;
        }
        boolean outOfRange = false;
        if (mCct < 1400) {
            mCct = 1400;
            outOfRange = true;
        }
        if (mCct > 20000) {
            outOfRange = true;
            mCct = 20000;
        }
        if (outOfRange) {
            new MessageDialog(attrActivity, attrActivity.getString(R.string.out_of_range),
                    attrActivity.getString(R.string.cct_out_of_range_warning, 1400, 20000),
                    dialog -> dismissDialog(dialog)).show();
        }
        // The point is derived from the clamped value, so the keyframe's x, y and cct agree.
        // modeCct stops setDataToView from recomputing cct from the point afterwards.
        XYLUtils.XYPoint point = XYLUtils.cctToXy(mCct, 0.0);
        keyFrame.setPointX((float) point.x);
        keyFrame.setPointY((float) point.y);
        keyFrame.setCct(mCct);
        binding.cctInput.setText(mCct + "K");
        setupXYLInfo(modeCct);
    }

    /**
     * The fg and cct radios draw no gamut outline, rec draws Rec.2020, and ag draws the custom
     * points. Only the cct radio adds the low Planckian locus; any other choice removes it.
     * invalidate forces the chart to redraw with the new settings.
     */
    private void applyRangePoints() {
        if (binding.fgRadio.isChecked()) {
            binding.colorChart.setRangePoints(RangePoints.NULL);
        }
        if (binding.recRadio.isChecked()) {
            binding.colorChart.setRangePoints(RangePoints.POINT_REC_2020);
        }
        if (binding.agRadio.isChecked()) {
            binding.colorChart.setRangePoints(TimeUtils.customRangePoints);
        }
        if (binding.cctRadio.isChecked()) {
            binding.colorChart.setRangePoints(RangePoints.NULL);
            binding.colorChart.setCCTData(ColorStandards.planckianLocusLow);
        } else {
            binding.colorChart.setCCTData(null);
        }
        binding.colorChart.invalidate();
    }

    /**
     * RGB for the swatch and a CCT are both derived from the current point, and the swatch also
     * takes the intensity. The x and y fields are always rewritten with 4 decimals.
     */
    private void setDataToView(int mode) {
        int[] rgb = ColorSpaceUtils.xyToRgb(keyFrame.getPointX(), keyFrame.getPointY());
        int cct = XYLUtils.xyToCct(keyFrame.getPointX(), keyFrame.getPointY());

        binding.colorPool.setRgb(rgb[0], rgb[1], rgb[2], keyFrame.getIntensity());
        if (mode == modeShow || mode == modeInit || mode == modeXy || mode == modeCct)
            binding.colorChart.selectValues(keyFrame.getPointX(), keyFrame.getPointY());

        binding.xInput.setText(MathUtils.format(keyFrame.getPointX(), 4));

        binding.yInput.setText(MathUtils.format(keyFrame.getPointY(), 4));

        // Outside cct mode, the CCT is kept only when the cct radio is checked and the value lies
        // in 1400 to 20000. Otherwise 65535 is stored and the field is emptied. With the fg radio
        // checked, as setupViews leaves it, every non-CCT update stores 65535.
        if (mode != modeCct) {
            if (binding.cctRadio.isChecked() && (cct >= 1400 && cct <= 20000)) {
                keyFrame.setCct(cct);
                binding.cctInput.setText(cct + "K");
            } else {
                keyFrame.setCct(65535);
                binding.cctInput.setText("");
            }
        }

        binding.cctInput.clearFocus();
        binding.xInput.clearFocus();
        binding.yInput.clearFocus();

        // Init only repaints. Show maps to JUST_SHOW_DATA, intensity maps to JUST_INTENSITY, and
        // xy, cct and drag map to DEFAULT.
        if (mode != modeInit) {
            setXYLData(
                    mode == modeShow ? SetDataMode.JUST_SHOW_DATA : (mode == modeIntensity ? SetDataMode.JUST_INTENSITY : SetDataMode.DEFAULT));
        }
    }

    private void setupXYLInfo(int mode) {

        // Drag and intensity updates apply at once; other modes are delayed by 100 ms.
        handler.removeCallbacksAndMessages(null);
        if (mode != modeInit && mode != modeShow && mode != modeXy && mode != modeCct) {
            setDataToView(mode);
        } else {
            handler.postDelayed(new RefreshTask(mode), 100);
        }
    }

    /**
     * Carries the mode until the 100 ms delay ends, then repaints through refreshData. refreshData
     * simply calls setDataToView on the given page.
     */
    private class RefreshTask implements Runnable {
        int mode;

        public RefreshTask(int mode) {
            this.mode = mode;
        }

        @Override
        public void run() {
            refreshData(XylPage.this, mode);
        }
    }

    static void refreshData(XylPage page, int mode) {
        page.setDataToView(mode);
    }

    private void onRangeGroupChecked(RadioGroup group, int checkedId) {
        applyRangePoints();
    }

    /**
     * While a finger is down on the chart, the scroll view is told not to intercept, so drags move
     * the point instead of scrolling. The lift on ACTION_UP hands scrolling back. Returning false
     * lets the chart still handle the touch itself.
     */
    private boolean onPanelTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            binding.scrollView.requestDisallowInterceptTouchEvent(false);
        } else {
            binding.scrollView.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    @Override
    protected ViewBinding createBinding() {
        binding = FragmentXyBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void onInitialized() {
        binding.modeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            onRangeGroupChecked(group, checkedId);
        });
    }

    @Override
    public KFKeyDetail getKeyFrameDetail() {
        return keyFrame;
    }

   @Override
    protected void setupViews() {
        // Registered first and unregistered in onHide. onRangePointsEvent therefore only runs
        // between the two.
        EventBus.getDefault().register(this);

        keyFrame = DeviceLightUtils.getKeyDetailForAddressAndKey(attrActivity.getCurrentNodeUuid(), "xy");
        // A node with no stored "xy" detail starts at x 0.3135, y 0.3237, CCT 6500 and intensity
        // 100.
        if (keyFrame == null) {
            keyFrame = new KFKeyDetail();
            keyFrame.setKeyType("xy");
            keyFrame.setIntensity(100);
            keyFrame.setCct(6500);
            keyFrame.setPointX(0.3135f);
            keyFrame.setPointY(0.3237f);
        }
        binding.scrollView.setNestedScrollingEnabled(false);
        binding.colorChart.setNestedScrollingEnabled(false);
        // Rec.2020 primaries as a closed polygon
        polygons.add(new ArrayList<double[]>() {{
            add(new double[]{0.708, 0.292});
            add(new double[]{0.170, 0.797});
            add(new double[]{0.131, 0.046});
            add(new double[]{0.708, 0.292});
        }});
        binding.colorChart.setSelectionStyle(1);
        ready = true;
        binding.colorChart.setOnTouchListener((view, event) -> onPanelTouch(view, event));
        binding.colorChart.setOnClick((x, y, touchX, touchY) -> onPointPicked(x, y, touchX, touchY));
        binding.fgRadio.setChecked(true);
        binding.xInput.setOnInputDoneListener(attrActivity, text -> onXInputChanged(text));
        binding.yInput.setOnInputDoneListener(attrActivity, text -> onYInputChanged(text));
        binding.cctInput.setOnInputDoneListener(attrActivity, text -> onCctInputChanged(text));
        // The first paint is deferred by 100 ms and, being init mode, sends nothing.
        setupXYLInfo(modeInit);
    }

    @Override
    public void onHide() {
        // Stop delayed UI updates and unregister EventBus when hidden.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onHide();
    }

    @Override
    public void setProgress(float progress) {
        // Returns early before setupViews. Intensity changes repaint at once and, in live mode,
        // send only the intensity.
        if (keyFrame == null) return;
        keyFrame.setIntensity(progress);
        setupXYLInfo(modeIntensity);
    }

    @Override
    public void setAttrDetail(AttrDetail detail) {
        if (keyFrame == null || detail == null) return;

        // Reports are ignored when either coordinate is not positive, and the negated form also
        // rejects NaN. The point is replaced only when x or y moved by more than 0.01. For
        // example, 0.3135 against 0.3200 differs by 0.0065 and is ignored. Init mode then repaints
        // without sending.
        if (!(detail.getPointX() > 0) || !(detail.getPointY() > 0)) return;

        if (Math.abs(keyFrame.getPointX() - detail.getPointX()) > 0.01 || Math.abs(keyFrame.getPointY() - detail.getPointY()) > 0.01) {
            keyFrame.setPointX(detail.getPointX());
            keyFrame.setPointY(detail.getPointY());
            setupXYLInfo(modeInit);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRangePointsEvent(RangePoints rangePoints) {
        // The event's value is not used; the chart re-reads the custom points, and only while the
        // custom gamut radio is checked.
        if (binding.agRadio.isChecked()) {
            binding.colorChart.setRangePoints(TimeUtils.customRangePoints);
            binding.colorChart.invalidate();
        }
    }

    @Override
    public void refresh() {
        if (attrActivity != null) {
            // When refreshEnabled is false, the call only re-enables it, so one refresh is
            // skipped. Otherwise the light switches to mode 3 and takes the status intensity.
            if (attrActivity.refreshEnabled) {

                attrActivity.lightStatus.setLightMode(3);
                keyFrame.setIntensity(attrActivity.lightStatus.getIntensity());

                // While the first flag is not consumed, sendOnRefresh chooses show mode, which in
                // live mode sends the keyframe, and otherwise init mode, which only repaints. Once
                // the flag is consumed, the stored detail is reloaded, with the status intensity
                // kept in group mode. If no detail is stored, nothing is repainted, but the label
                // still updates.
                if (!attrActivity.consumeFirstFlag()) {
                    if (attrActivity.sendOnRefresh) {
                        setupXYLInfo(modeShow);
                    } else {
                        setupXYLInfo(modeInit);
                    }
                } else {
                    AttrDetail detail = DeviceLightUtils.getKeyDetailForAddressAndKey(
                            attrActivity.getCurrentNodeUuid(), keyFrame.getKeyType());
                    if (detail != null) {
                        keyFrame.setIntensity(attrActivity.isGroupMode() ? attrActivity.lightStatus.getIntensity() :
                                detail.getIntensity());
                        keyFrame.setPointX(detail.getPointX());
                        keyFrame.setPointY(detail.getPointY());
                        keyFrame.setCct(detail.getCct());
                        setupXYLInfo(modeInit);
                    }
                }
                attrActivity.updateIntensityFromDevice(keyFrame.getIntensity());
            } else {
                attrActivity.refreshEnabled = true;
            }
        }
    }

    @Override
    public void setKeyFrameValue(KFKeyDetail keyFrame) {
        // Keeps the caller's object itself. It is repainted only once setupViews has run, and
        // never sent from here.
        this.keyFrame = keyFrame;
        if (ready)
            setupXYLInfo(modeInit);
    }

    public void setXYLData(SetDataMode mode) {
        // Every mode other than JUST_INTENSITY, including JUST_SHOW_DATA, sends the full keyframe
        // through sendDetail.
        if (attrActivity.liveMode) {
            if (mode.equals(SetDataMode.JUST_INTENSITY)) {
                attrActivity.sendDetailWithFlags(getKeyFrameDetail());
            } else {
                attrActivity.sendDetail(getKeyFrameDetail());
            }
        } else {
            attrActivity.scheduleKeyframePlayback();
        }
    }
}

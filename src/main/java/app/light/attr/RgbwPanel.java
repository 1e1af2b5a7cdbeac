/*
 * Edits one RGBW colour keyframe: red, green and blue from 0 to 255, white as a percent, and CCT
 * plus GM when calibrated mode is on. The colour wheel, the sliders, the colour cards and the
 * buttons all write into the shared keyDetail and then call setupColorInfo. That method redraws
 * the views and usually sends the keyframe through setRGBWData. createBinding must run before the
 * other methods because each of them reads binding, and keyDetail stays null until setupViews
 * runs.
 */
package app.light.attr;

import androidx.viewbinding.ViewBinding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.ColorCard;
import cn.fenvovan.light.bean.SetDataMode;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.ui.dialog.MessageDialog;
import cn.fenvovan.light.utils.ColorUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.widget.ColorBar;

import app.ui.binding.FragmentRgbwBinding;

import app.light.adapter.ColorCardAdapter;


public class RgbwPanel extends AttrPageBase {
    FragmentRgbwBinding binding;

    /**
     * Copied into keyDetail.specialParam just before each send in setupColorInfo: 0 after RGB,
     * white, wheel or card edits, 1 after CCT, GM or neutral-button edits, 2 once refresh takes
     * its non-first path.
     */
    private int specialMode=0;
    /**
     * The mode codes are passed to setupColorInfo and choose whether hue and saturation are
     * recomputed, whether the sliders are resynced and which send mode is used; 4 only redraws and
     * 6 sends intensity only.
     */
    private final int modeCode0 = 0;
    private final int modeCode1 = 1;
    private final int modeCode2 = 2;
    private final int modeCode3 = 3;
    private final int modeCode4 = 4;
    private final int modeCode5 = 5;
    private final int modeCode6 = 6;

    /**
     * Lets the non-first path of refresh redraw the views only on its first pass.
     */
    private boolean dataLoaded = false;
    /**
     * The single colour state that every handler reads and writes; setKeyFrameValue can replace
     * the whole object.
     */
    private KFKeyDetail keyDetail;
    private ColorCardAdapter colorAdapter;
    /**
     * Ensures that only the first switch to the numeric view posts the delayed slider sync.
     */
    private boolean colorApplied = false;

    public RgbwPanel(Activity context) {
        super(context);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = FragmentRgbwBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void onInitialized() {
        binding.switchMode.setOnClickListener(v -> onToggleClicked(v));
        binding.llGmCenter.setOnClickListener(v -> onNeutralClicked(v));
    }

    @Override
    public KFKeyDetail getKeyFrameDetail() {
        // The calibration switch, not the stored field, decides the mode, and every send passes
        // through here, so the switch state always wins.
        keyDetail.setCalibratedMode((short) (binding.swCalibratedMode.isChecked()? 1 : 0));
        return keyDetail;
    }

    @Override
    protected void setupViews() {
        // Looked up by the current node and the "rgbw" key; when nothing is stored, the default is
        // full-intensity pure red with 6500 K, GM 0 and calibration off.
        keyDetail = DeviceLightUtils.getKeyDetailForAddressAndKey(attrActivity.getCurrentNodeUuid(), "rgbw");
        if(keyDetail == null){
            keyDetail = new KFKeyDetail();
            keyDetail.setKeyType("rgbw");
            keyDetail.setIntensity(100f);
            keyDetail.setHue(0);
            keyDetail.setSat(100);
            keyDetail.setRed(255);
            keyDetail.setGreen(0);
            keyDetail.setBlue(0);
            keyDetail.setWhite(0);
            keyDetail.setCct(6500);
            keyDetail.setGm(0f);
            keyDetail.setCalibratedMode(0);
        }

        // fromUser separates taps from setChecked calls made in code, so only taps send data.
        binding.swCalibratedMode.setOnCheckedChangeListener((buttonView, isChecked, fromUser) -> onCalibrationToggled(buttonView, isChecked, fromUser));

        // A selected mode switch shows the numeric sliders (llValue); otherwise the wheel is
        // shown.
        if (binding.switchMode.isSelected()) {
            binding.llValue.setVisibility(View.VISIBLE);
            binding.rgbwView.setVisibility(View.GONE);
        } else {
            binding.llValue.setVisibility(View.GONE);
            binding.rgbwView.setVisibility(View.VISIBLE);
        }

        colorAdapter = new ColorCardAdapter(attrActivity, binding.rvColorCard, colorCard -> onColorCardSelected(colorCard));
        binding.rvColorCard.setLayoutManager(new GridLayoutManager(attrActivity, 6));
        binding.rvColorCard.setAdapter(colorAdapter);

        binding.rgbwView.setRgbwViewInterface((red, green, blue, white, hue, sat) -> onRgbwViewChanged(red, green, blue, white, hue, sat));
        // The sliders report a fraction that each handler scales itself: red, green and blue by
        // 255 and white by 100.
        binding.barRed.bindDefaults(binding.etRed, ColorBar.ColorType.INTEGER, (value, fromUser, changeFinal, min, max) -> onRedChanged(value, fromUser, changeFinal, min, max));
        binding.barGreen.bindDefaults(binding.etGreen, ColorBar.ColorType.INTEGER, (value, fromUser, changeFinal, min, max) -> onGreenChanged(value, fromUser, changeFinal, min, max));
        binding.barBlue.bindDefaults(binding.etBlue, ColorBar.ColorType.INTEGER, (value, fromUser, changeFinal, min, max) -> onBlueChanged(value, fromUser, changeFinal, min, max));
        binding.barWhite.bindDefaults(binding.etWhite, ColorBar.ColorType.PERCENT, (value, fromUser, changeFinal, min, max) -> onWhiteChanged(value, fromUser, changeFinal, min, max));
        binding.barCct.bindDefaults(binding.etCct, ColorBar.ColorType.CCT, (value, fromUser, changeFinal, min, max) -> onCctChanged(value, fromUser, changeFinal, min, max));
        binding.barGm.bindDefaults(binding.etGm, ColorBar.ColorType.GM, (value, fromUser, changeFinal, min, max) -> onGmChanged(value, fromUser, changeFinal, min, max));

        // Every colour input shares the base class touch listener.
        binding.rgbwView.setOnTouchListener(touchListener);
        binding.barRed.setOnTouchListener(touchListener);
        binding.barGreen.setOnTouchListener(touchListener);
        binding.barBlue.setOnTouchListener(touchListener);
        binding.barWhite.setOnTouchListener(touchListener);
        binding.barCct.setOnTouchListener(touchListener);
        binding.barGm.setOnTouchListener(touchListener);
    }

    @Override
    public void setProgress(float p) {
        if (keyDetail == null) return;
        keyDetail.setIntensity(p);
        // modeCode6 refreshes the views and sends with JUST_INTENSITY, which goes through
        // sendDetailWithFlags.
        setupColorInfo(modeCode6);
    }

    @Override
    public void setAttrDetail(AttrDetail rgbwModel) {
        if (keyDetail == null || rgbwModel == null) return;
        // Only fields that differ are copied, and a refresh happens only if at least one changed;
        // intensity, hue and sat are not taken from the model, and hue and sat are later
        // recomputed from RGB.
        boolean needRefresh = false;
        if (keyDetail.getRed() != rgbwModel.getRed()) {
            keyDetail.setRed(rgbwModel.getRed());
            needRefresh = true;
        }
        if (keyDetail.getGreen() != rgbwModel.getGreen()) {
            keyDetail.setGreen(rgbwModel.getGreen());
            needRefresh = true;
        }
        if (keyDetail.getBlue() != rgbwModel.getBlue()) {
            keyDetail.setBlue(rgbwModel.getBlue());
            needRefresh = true;
        }
        if (keyDetail.getWhite() != rgbwModel.getWhite()) {
            keyDetail.setWhite(rgbwModel.getWhite());
            needRefresh = true;
        }
        if (keyDetail.getCalibratedMode() != rgbwModel.getCalibratedMode()) {
            keyDetail.setCalibratedMode(rgbwModel.getCalibratedMode());
            needRefresh = true;
        }
        if (keyDetail.getCct() != rgbwModel.getCct()) {
            keyDetail.setCct(rgbwModel.getCct());
            needRefresh = true;
        }
        if (keyDetail.getGm() != rgbwModel.getGm()) {
            keyDetail.setGm(rgbwModel.getGm());
            needRefresh = true;
        }
        if (needRefresh) {
            // The switch and the CCT/GM layout follow the incoming mode, and modeCode4 redraws
            // without sending, so echoing device values does not send them back.
            binding.swCalibratedMode.setChecked(rgbwModel.getCalibratedMode() == 1);
            binding.layoutCctGm.setVisibility(binding.swCalibratedMode.isChecked() ? View.VISIBLE : View.GONE);
            setupColorInfo(modeCode4);
        }
    }

    @Override
    public void refresh() {
        // The first call with refreshReady false only sets it to true; each later call does the
        // work.
        if (attrActivity == null) return;
        if (attrActivity.refreshReady) {
            attrActivity.lightStatus.setLightMode(4);
            keyDetail.setIntensity(attrActivity.lightStatus.getIntensity());
            // When consumeFirstFlag is true, the stored detail for the node is reloaded; otherwise
            // the current state is shown or sent as attrActivity.showData decides.
            if (attrActivity.consumeFirstFlag()) {
                if (attrActivity.getCurrentNodeUuid() != null) {
                    AttrDetail detail = DeviceLightUtils.getKeyDetailForAddressAndKey(attrActivity.getCurrentNodeUuid(), keyDetail.getKeyType());
                    if (detail != null) {
                        // In group mode intensity comes from the shared light status rather than
                        // from the stored detail.
                        keyDetail.setIntensity(attrActivity.isGroupMode() ? attrActivity.lightStatus.getIntensity() : detail.getIntensity());
                        keyDetail.setRed(detail.getRed());
                        keyDetail.setGreen(detail.getGreen());
                        keyDetail.setBlue(detail.getBlue());
                        keyDetail.setWhite(detail.getWhite());
                        keyDetail.setCalibratedMode(detail.getCalibratedMode());
                        keyDetail.setCct(detail.getCct());
                        keyDetail.setGm(detail.getGm());
                        setupColorInfo(modeCode4);
                    }
                }
            } else {
                specialMode = 2;
                if (!dataLoaded) {
                    dataLoaded = true;
                    setupColorInfo(modeCode4);
                }
                // JUST_SHOW_VIEW sends nothing and JUST_SHOW_DATA goes through sendDetail, unless
                // canSendData is false.
                setRGBWData(attrActivity.showData ? SetDataMode.JUST_SHOW_DATA : SetDataMode.JUST_SHOW_VIEW);
            }
            // Reports the final intensity back to the activity on both branches.
            attrActivity.updateIntensityFromDevice(keyDetail.getIntensity());
        } else {
            attrActivity.refreshReady = true;
        }
    }

    @Override
    public void setKeyFrameValue(KFKeyDetail kfKeyDetail) {
        // The panel now edits the caller's object directly, so later handler changes land in it.
        keyDetail = kfKeyDetail;
        binding.swCalibratedMode.setChecked(keyDetail.getCalibratedMode() == 1);
        binding.layoutCctGm.setVisibility(binding.swCalibratedMode.isChecked() ? View.VISIBLE : View.GONE);
        setupColorInfo(modeCode4);
        // Highlights the colour card whose RGB matches the loaded keyframe.
        colorAdapter.selectByRgb(keyDetail.getRed(), keyDetail.getGreen(), keyDetail.getBlue());
        if (!dataLoaded) {
            dataLoaded = true;
        }
    }

    public void setRGBWData(SetDataMode setDataMode) {
        // When sending is blocked, keyframe playback is scheduled for any mode; otherwise
        // JUST_INTENSITY uses sendDetailWithFlags, JUST_SHOW_VIEW sends nothing, and all other
        // modes use sendDetail.
        if(attrActivity.canSendData){
            if (setDataMode.equals(SetDataMode.JUST_INTENSITY)) {
                attrActivity.sendDetailWithFlags(getKeyFrameDetail());
            } else if (!setDataMode.equals(SetDataMode.JUST_SHOW_VIEW)) {
                attrActivity.sendDetail(getKeyFrameDetail());
            }
        }else{
            attrActivity.scheduleKeyframePlayback();
        }
    }

    // ---------- Helper Methods ----------

    private void onToggleClicked(View v) {
        binding.switchMode.setSelected(!binding.switchMode.isSelected());
        if (binding.switchMode.isSelected()) {
            binding.llValue.setVisibility(View.VISIBLE);
            binding.rgbwView.setVisibility(View.GONE);
            // The 100 ms delay lets the just-shown sliders take their values; modeCode1 pushes
            // keyDetail into them without recomputing hue.
            if (!colorApplied) {
                handler.postDelayed(() -> {
                    colorApplied = true;
                    setupColorInfo(modeCode1);
                }, 100);
            }
        } else {
            binding.llValue.setVisibility(View.GONE);
            binding.rgbwView.setVisibility(View.VISIBLE);
        }
    }

    private void onNeutralClicked(View v) {
        // Resets GM to neutral and highlights the centre control; modeCode3 skips the hue
        // recompute and the slider resync but still updates the labels and sends.
        binding.ivGmCenter.setSelected(true);
        binding.tvGmCenter.setTextColor(attrActivity.getColor(R.color.red));
        keyDetail.setGm(0f);
        binding.barGm.setValue(keyDetail.getGm());
        specialMode = 1;
        setupColorInfo(modeCode3);
    }

    private void onCalibrationToggled(CompoundButton buttonView, boolean isChecked, boolean fromUser) {
        if (isChecked) {
            binding.layoutCctGm.setVisibility(View.VISIBLE);
            // After 100 ms the CCT and GM sliders are filled; a stored CCT of 0 counts as unset
            // and becomes 6500 K with GM 0.
            handler.postDelayed(() -> {
                if (keyDetail.getCct() == 0) {
                    keyDetail.setCct(6500);
                    keyDetail.setGm(0f);
                }
                binding.barCct.setValue(keyDetail.getCct());
                binding.barGm.setValue(keyDetail.getGm());
            }, 100);
        } else {
            binding.layoutCctGm.setVisibility(View.GONE);
        }
        // Programmatic setChecked calls, such as those in setupColorInfo, pass fromUser false and
        // so send nothing.
        if (fromUser) {
            setRGBWData(SetDataMode.DEFAULT);
        }
    }

    private void onGmChanged(float value, boolean fromUser, boolean changeFinal, float min, float max) {
        specialMode=1;
        // The raw slider value goes through ColorUtils.toGm; any non-zero result clears the
        // neutral highlight, while a zero leaves it as it was.
        value = ColorUtils.toGm(value);
        if (value != 0) {
            binding.ivGmCenter.setSelected(false);
            binding.tvGmCenter.setTextColor(attrActivity.getColor(R.color.titleTextColor));
        }
        keyDetail.setGm(value);
        // modeCode5 updates the labels and sends but does not resync the sliders, so the slider
        // being dragged is not overwritten.
        setupColorInfo(modeCode5);
    }

    private void onCctChanged(float value, boolean fromUser, boolean changeFinal, float min, float max) {
        specialMode = 1;
        int cctValue = ColorUtils.toCct(value);
        keyDetail.setCct(cctValue);
        setupColorInfo(modeCode5);
        // A changeFinal report opens an out-of-range dialog showing the slider's min and max
        // rounded to whole numbers.
        if(changeFinal){
            new MessageDialog(attrActivity, attrActivity.getString(R.string.out_of_range), attrActivity.getString(R.string.cct_out_of_range_warning,
                    Math.round(min), Math.round(max)), dialog -> dismissDialog(dialog)).show();
        }
    }

    private void onWhiteChanged(float value, boolean fromUser, boolean changeFinal, float min, float max) {
        specialMode=0;
        // A fraction of 0.3 stores 30 for both; modeCode2 then recomputes sat from RGB, so the sat
        // written here is replaced.
        keyDetail.setWhite(Math.round(value * 100));
        keyDetail.setSat(Math.round(value * 100));
        setupColorInfo(modeCode2);
        colorAdapter.selectByRgb(keyDetail.getRed(), keyDetail.getGreen(), keyDetail.getBlue());
    }

    private void onBlueChanged(float value, boolean fromUser, boolean changeFinal, float min, float max) {
        specialMode=0;
        // For example 0.5 × 255 = 127.5, which rounds to 128.
        keyDetail.setBlue(Math.round(value * 255));
        setupColorInfo(modeCode2);
        colorAdapter.selectByRgb(keyDetail.getRed(), keyDetail.getGreen(), keyDetail.getBlue());
    }

    private void onGreenChanged(float value, boolean fromUser, boolean changeFinal, float min, float max) {
        specialMode=0;
        keyDetail.setGreen(Math.round(value * 255));
        setupColorInfo(modeCode2);
        colorAdapter.selectByRgb(keyDetail.getRed(), keyDetail.getGreen(), keyDetail.getBlue());
    }

    private void onRedChanged(float value, boolean fromUser, boolean changeFinal, float min, float max) {
        specialMode=0;
        keyDetail.setRed(Math.round(value * 255));
        // modeCode2 recomputes hue and sat from the new RGB and moves the wheel without pushing
        // values back into the sliders.
        setupColorInfo(modeCode2);
        colorAdapter.selectByRgb(keyDetail.getRed(), keyDetail.getGreen(), keyDetail.getBlue());
    }

    private void onRgbwViewChanged(int red, int green, int blue, int white, float hue, float sat) {
        specialMode=0;
        keyDetail.setRed(red);
        keyDetail.setGreen(green);
        keyDetail.setBlue(blue);
        // The wheel reports white from 0 to 255; it is converted to a truncated percent, so 128
        // becomes 50.
        keyDetail.setWhite((int) ((white / 255f) * 100));
        keyDetail.setHue((int) hue);
        // A saturation fraction of 0.75 is stored as 75.
        keyDetail.setSat(Math.round(sat * 100));
        setupColorInfo(modeCode1);
        colorAdapter.selectByRgb(red, green, blue);
    }

    private void onColorCardSelected(ColorCard colorCard) {
        specialMode=0;
        keyDetail.setRed(colorCard.getRed());
        keyDetail.setGreen(colorCard.getGreen());
        keyDetail.setBlue(colorCard.getBlue());
        keyDetail.setWhite(colorCard.getWhite());
        keyDetail.setHue(colorCard.getHue());
        keyDetail.setSat(colorCard.getSat());
        // In the numeric view modeCode1 pushes the card into the sliders; in the wheel view
        // modeCode2 recomputes hue and sat and moves the wheel.
        setupColorInfo(binding.switchMode.isSelected() ? modeCode1 : modeCode2);
    }

    @SuppressLint("SetTextI18n")
    private void setupColorInfo(int type) {
        // These modes load a whole state, so they also sync the calibration switch and layout;
        // setColorRgb moves the wheel and returns HSV with saturation as a fraction.
        if (type == modeCode0 || type == modeCode4 || type == modeCode6) {
            boolean calibrated = keyDetail.getCalibratedMode() == 1;
            binding.swCalibratedMode.setChecked(calibrated);
            binding.layoutCctGm.setVisibility(calibrated ? View.VISIBLE : View.GONE);
            float[] hsv = binding.rgbwView.setColorRgb(keyDetail.getRed(), keyDetail.getGreen(), keyDetail.getBlue());
            keyDetail.setHue((int) hsv[0]);
            keyDetail.setSat(Math.round(hsv[1] * 100));
        } else if (type == modeCode2) {
            float[] hsv = binding.rgbwView.setColorRgb(keyDetail.getRed(), keyDetail.getGreen(), keyDetail.getBlue());
            keyDetail.setHue((int) hsv[0]);
            keyDetail.setSat(Math.round(hsv[1] * 100));
        }

        // Bars are only synced when the change did not come from a bar itself
        if (type == modeCode0 || type == modeCode1 || type == modeCode4 || type == modeCode6) {
            binding.barRed.setValue(keyDetail.getRed());
            binding.barGreen.setValue(keyDetail.getGreen());
            binding.barBlue.setValue(keyDetail.getBlue());
            binding.barWhite.setValue(keyDetail.getWhite());
            binding.barCct.setValue(keyDetail.getCct());
            binding.barGm.setValue(keyDetail.getGm());
        }

        // %3d pads each value to three characters, so red 5 shows as "R:  5"; white shows as a
        // percent, such as "W:40%".
        binding.tvR.setText(String.format("R:%3d", keyDetail.getRed()));
        binding.tvG.setText(String.format("G:%3d", keyDetail.getGreen()));
        binding.tvB.setText(String.format("B:%3d", keyDetail.getBlue()));
        binding.tvW.setText(String.format("W:%d%%", keyDetail.getWhite()));
        // The colour preview also takes intensity into account.
        binding.colorPool.setRgb(keyDetail.getRed(), keyDetail.getGreen(),
                keyDetail.getBlue(), keyDetail.getIntensity());

        // modeCode4 only displays values, so it returns before anything is sent.
        if (type == modeCode4) return;
        keyDetail.specialParam = specialMode;
        // modeCode6, which is used for intensity changes, sends with JUST_INTENSITY; every other
        // sending mode sends with DEFAULT.
        setRGBWData(type == modeCode6 ? SetDataMode.JUST_INTENSITY : SetDataMode.DEFAULT);
    }

    private static void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }

}

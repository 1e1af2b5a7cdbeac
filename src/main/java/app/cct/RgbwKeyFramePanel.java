/*
 * Edits one RGBW key frame in a single KFKeyDetail. The colour wheel, the RGB and white bars, the
 * preset colour cards and an optional calibrated CCT/GM pair all write into it. Each edit passes
 * through setupColorInfo, which syncs the other widgets, labels and colour preview from the detail
 * and then, except on a plain refresh, sends it out through setRGBWData. The detail is loaded or
 * defaulted in setupViews, replaced by setKeyFrameValue, patched by setAttrDetail and reloaded by
 * refresh. specialMode tags each send: 0 for colour edits, 1 for CCT/GM edits and 2 after a
 * refresh; it is copied into specialParam just before sending.
 */
package app.cct;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.ColorCard;
import cn.fenvovan.light.bean.SetDataMode;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.ui.dialog.MessageDialog;
import cn.fenvovan.light.utils.ColorUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.widget.ColorBar;

import app.light.adapter.ColorCardAdapter;

import app.ui.binding.FragmentRgbwPadBinding;

public class RgbwKeyFramePanel extends BaseAttrController {

    /**
     * Set by the first connected refresh that shows data, or by setKeyFrameValue. It limits
     * refresh's redraw-only pass to a single run.
     */
    private boolean initialized = false;
    FragmentRgbwPadBinding binding;
    private KFKeyDetail keyDetail;

    /**
     * Once true, opening the numeric layout no longer schedules enableUserAdjust.
     */
    private boolean userAdjusted = false;
    private ColorCardAdapter cardAdapter;
    /**
     * Update types passed to setupColorInfo. Default, refresh and intensity take the full path.
     * Bar recomputes hue and saturation from RGB but leaves the bars alone. Wheel rewrites every
     * bar. White and temperature only redraw the labels and preview before sending.
     */
    private final int modeDefault = 0;
    private final int modeWheel = 1;
    private final int modeBar = 2;
    private final int modeWhite = 3;
    private final int modeRefresh = 4;
    private final int modeTemperature = 5;
    private final int modeIntensity = 6;
    /**
     * Copied into keyDetail.specialParam on every send. 0 marks colour edits, 1 marks CCT/GM edits
     * and 2 is set by refresh.
     */
    private int specialMode = 0;

    public RgbwKeyFramePanel(Activity activity) {
        super(activity);
    }

    /**
     * Runs once, 100 ms after the numeric layout is first opened. It loads the current values into
     * every bar through a wheel update, which also sends the frame.
     */
    private void enableUserAdjust() {
        this.userAdjusted = true;
        setupColorInfo(modeWheel);
    }

    /**
     * The button's selected state means the numeric bars are shown and the wheel is hidden; each
     * click flips it.
     */
    private void onFoldToggle(View view) {
        binding.modeSwitchButton.setSelected(!binding.modeSwitchButton.isSelected());
        boolean isFolded = binding.modeSwitchButton.isSelected();
        if (isFolded) {
            binding.valueLayout.setVisibility(View.VISIBLE);
            binding.rgbwView.setVisibility(View.GONE);
            if (!userAdjusted) {
                handler.postDelayed(this::enableUserAdjust, 100);
            }
        } else {
            binding.valueLayout.setVisibility(View.GONE);
            binding.rgbwView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zeroes GM and marks the centre control in red. A white update does not touch the bars, so
     * the GM bar is set explicitly first. The frame is then sent as a CCT/GM edit.
     */
    private void onResetGm(View view) {
        binding.gmCenterIcon.setSelected(true);
        binding.gmCenterLabel.setTextColor(activity.getColor(R.color.red));
        keyDetail.setGm(0);
        binding.gmBar.setValue(keyDetail.getGm());
        specialMode = 1;
        setupColorInfo(modeWhite);
    }

    /**
     * A CCT of 0 is treated as unset: it becomes 6500 with GM 0 before both bars show the values.
     */
    private void refreshCctGm() {
        if (keyDetail.getCct() == 0) {
            keyDetail.setCct(6500);
            keyDetail.setGm(0);
        }
        binding.cctBar.setValue(keyDetail.getCct());
        binding.gmBar.setValue(keyDetail.getGm());
    }

    /**
     * The CCT/GM bars are refilled 100 ms after their layout appears. The detail is sent again
     * only when repeat is true.
     */
    private void onCalibratedChanged(CompoundButton buttonView, boolean isChecked, boolean repeat) {
        if (isChecked) {
            binding.cctGmLayout.setVisibility(View.VISIBLE);
            handler.postDelayed(this::refreshCctGm, 100);
        } else {
            binding.cctGmLayout.setVisibility(View.GONE);
        }
        if (repeat) {
            setRGBWData(SetDataMode.DEFAULT);
        }
    }

    /**
     * The raw bar value is scaled by ColorUtils.scaleSigned. Any nonzero result clears the centre
     * marker, but returning to zero does not set it again.
     */
    private void onGmChanged(float value, boolean isCompleted, boolean out, float min, float max) {
        specialMode = 1;
        value = ColorUtils.scaleSigned(value);
        if (value != 0) {
            binding.gmCenterIcon.setSelected(false);
            binding.gmCenterLabel.setTextColor(activity.getColor(R.color.titleTextColor));
        }
        keyDetail.setGm(value);
        setupColorInfo(modeTemperature);
    }

    /**
     * Copies the card's RGBW, hue and saturation. With the numeric layout open, a wheel update
     * pushes them into the bars. Otherwise a bar update moves the wheel and replaces the card's
     * hue and saturation with the wheel's values.
     */
    private void onCardSelected(ColorCard card) {
        specialMode = 0;
        keyDetail.setRed(card.getRed());
        keyDetail.setGreen(card.getGreen());
        keyDetail.setBlue(card.getBlue());
        keyDetail.setWhite(card.getWhite());

        keyDetail.setHue(card.getHue());
        keyDetail.setSat(card.getSat());
        setupColorInfo((binding.modeSwitchButton.isSelected() ? modeWheel : modeBar));
    }

    /**
     * White arrives on a 0–255 scale and is stored as a truncated percent, so 128 becomes
     * 128/255*100 = 50.2, stored as 50. Hue is truncated, and the saturation fraction is rounded
     * to a percent, so 0.456 becomes 46. The card matching the new RGB is then highlighted.
     */
    private void onRgbwViewChanged(int red, int green, int blue, int white, float hue, float sat) {
        specialMode = 0;
        keyDetail.setRed(red);
        keyDetail.setGreen(green);
        keyDetail.setBlue(blue);
        keyDetail.setWhite((int) (white / 255.0f * 100.0f));

        keyDetail.setHue((int) hue);
        keyDetail.setSat(Math.round(sat * 100));
        setupColorInfo(modeWheel);
        cardAdapter.selectByRgb(red, green, blue);
    }

    /**
     * The bar value is scaled by 255 and rounded, so 0.5 becomes 127.5, stored as 128. The green
     * and blue handlers below follow the same pattern.
     */
    private void onRedChanged(float value, boolean isCompleted, boolean out, float min, float max) {
        specialMode = 0;
        keyDetail.setRed(Math.round(value * 255));
        setupColorInfo(modeBar);
        cardAdapter.selectByRgb(keyDetail.getRed(), keyDetail.getGreen(), keyDetail.getBlue());
    }

    private void onGreenChanged(float value, boolean isCompleted, boolean out, float min, float max) {
        specialMode = 0;
        keyDetail.setGreen(Math.round(value * 255));
        setupColorInfo(modeBar);
        cardAdapter.selectByRgb(keyDetail.getRed(), keyDetail.getGreen(), keyDetail.getBlue());
    }

    private void onBlueChanged(float value, boolean isCompleted, boolean out, float min, float max) {
        specialMode = 0;
        keyDetail.setBlue(Math.round(value * 255));
        setupColorInfo(modeBar);
        cardAdapter.selectByRgb(keyDetail.getRed(), keyDetail.getGreen(), keyDetail.getBlue());
    }

    /**
     * The same value sets both white and saturation as percents, so 0.42 becomes 42. The bar
     * update then overwrites saturation with the wheel's value computed from RGB.
     */
    private void onWhiteChanged(float value, boolean isCompleted, boolean out, float min, float max) {
        specialMode = 0;
        keyDetail.setWhite(Math.round(value * 100));
        keyDetail.setSat(Math.round(value * 100));
        setupColorInfo(modeBar);
        cardAdapter.selectByRgb(keyDetail.getRed(), keyDetail.getGreen(), keyDetail.getBlue());
    }

    /**
     * The value is stored and sent even when out is set. The warning dialog only reports the bar's
     * limits, rounded to whole numbers.
     */
    private void onCctChanged(float value, boolean isCompleted, boolean out, float min, float max) {
        specialMode = 1;
        keyDetail.setCct(ColorUtils.scaleToRange(value));
        setupColorInfo(modeTemperature);
        if (out) {
            new MessageDialog(activity, activity.getString(R.string.out_of_range),
                    activity.getString(R.string.cct_out_of_range_warning, Math.round(min), Math.round(max)),
                    RgbwKeyFramePanel::dismissDialog
            ).show();
        }
    }

    private static void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }

    //region 处理参数
    private void setupColorInfo(int updateType) {
        // only the wheel and full refreshes push the values back into the bars
        boolean updateBars = true;
        // The full path first re-syncs the calibrated switch and CCT/GM visibility from the
        // detail. It then sets the wheel from RGB and takes back hue from index 0 and the
        // saturation fraction from index 1.
        if (updateType != modeDefault && updateType != modeRefresh && updateType != modeIntensity) {
            if (updateType == modeBar) {
                float[] doubles = binding.rgbwView.setColorRgb(keyDetail.getRed(), keyDetail.getGreen(), keyDetail.getBlue());
                keyDetail.setHue((int) doubles[0]);
                keyDetail.setSat(Math.round(doubles[1] * 100));
            }
            // White and temperature updates fall through with the bars untouched.
            updateBars = updateType == modeWheel;
        } else {
            binding.calibratedModeSwitch.setChecked(keyDetail.getCalibratedMode() == 1);
            binding.cctGmLayout.setVisibility(binding.calibratedModeSwitch.isChecked() ? View.VISIBLE : View.GONE);
            float[] doubles = binding.rgbwView.setColorRgb(keyDetail.getRed(), keyDetail.getGreen(), keyDetail.getBlue());
            keyDetail.setHue((int) doubles[0]);
            keyDetail.setSat(Math.round(doubles[1] * 100));

        }
        if (updateBars) {
            binding.redBar.setValue(keyDetail.getRed());
            binding.greenBar.setValue(keyDetail.getGreen());
            binding.blueBar.setValue(keyDetail.getBlue());
            binding.whiteBar.setValue(keyDetail.getWhite());
            binding.cctBar.setValue(keyDetail.getCct());
            binding.gmBar.setValue(keyDetail.getGm());
        }

        // RGB values are padded to three characters (7 shows as "R:  7"), and white is shown as a
        // percent, such as "W:50%".
        binding.redLabel.setText(String.format("R:%3d", keyDetail.getRed()));
        binding.greenLabel.setText(String.format("G:%3d", keyDetail.getGreen()));
        binding.blueLabel.setText(String.format("B:%3d", keyDetail.getBlue()));
        binding.whiteLabel.setText(String.format("W:%d%%", keyDetail.getWhite()));

        // The preview also receives intensity, so intensity-only updates still redraw it.
        binding.colorPool.setRgb(
                keyDetail.getRed(),
                keyDetail.getGreen(),
                keyDetail.getBlue(),
                keyDetail.getIntensity()
        );

        // A refresh only redraws. It leaves specialParam unchanged and sends nothing.
        if (updateType == modeRefresh) {
            return;
        }
        keyDetail.specialParam = specialMode;
        // An intensity update sends only the intensity key, and every other type sends the whole
        // frame.
        setRGBWData(updateType == modeIntensity ? SetDataMode.JUST_INTENSITY : SetDataMode.DEFAULT);
    }
    //endregion

    @Override
    protected ViewBinding createBinding() {
        // Keeps the typed binding that every handler here uses.
        binding = FragmentRgbwPadBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void onInitialized() {
        binding.modeSwitchButton.setOnClickListener(this::onFoldToggle);
        binding.gmCenterLayout.setOnClickListener(this::onResetGm);
    }

    @Override
    public KFKeyDetail getKeyFrameDetail() {
        // Writes the switch state into the detail on every read, so each send carries the current
        // calibrated mode. It returns the live object, not a copy.
        keyDetail.setCalibratedMode((short) (binding.calibratedModeSwitch.isChecked() ? 1 : 0));
        return keyDetail;
    }

    //region 初始化
    @Override
    protected void setupViews() {
        // Loads the stored RGBW detail for the current node. When none exists, it defaults to pure
        // red at full intensity and 6500 CCT.
        keyDetail = DeviceLightUtils.getKeyDetailForAddressAndKey(activity.getCurrentNodeUuid(), "rgbw");

        if (keyDetail == null) {
            keyDetail = new KFKeyDetail();

            keyDetail.setKeyType("rgbw");
            keyDetail.setIntensity(100);
            keyDetail.setHue(0);
            keyDetail.setSat(100);
            keyDetail.setRed(255);
            keyDetail.setGreen(0);
            keyDetail.setBlue(0);
            keyDetail.setWhite(0);
            keyDetail.setCct(6500);
            keyDetail.setGm(0);
            keyDetail.setCalibratedMode(0);
        }

        binding.calibratedModeSwitch.setOnCheckedChangeListener(this::onCalibratedChanged);
        // The initial visibility follows the button's current selected state, matching
        // onFoldToggle.
        if (binding.modeSwitchButton.isSelected()) {
            binding.valueLayout.setVisibility(View.VISIBLE);
            binding.rgbwView.setVisibility(View.GONE);
        } else {
            binding.valueLayout.setVisibility(View.GONE);
            binding.rgbwView.setVisibility(View.VISIBLE);
        }
        cardAdapter = new ColorCardAdapter(activity, binding.colorCardList, this::onCardSelected);
        // Colour cards are laid out six to a row.
        binding.colorCardList.setLayoutManager(new GridLayoutManager(activity, 6));
        binding.colorCardList.setAdapter(cardAdapter);
        binding.rgbwView.setRgbwViewInterface(this::onRgbwViewChanged);
        binding.redBar.bindDefaults(binding.redInput, ColorBar.ColorType.INTEGER, this::onRedChanged);
        binding.greenBar.bindDefaults(binding.greenInput, ColorBar.ColorType.INTEGER, this::onGreenChanged);
        binding.blueBar.bindDefaults(binding.blueInput, ColorBar.ColorType.INTEGER, this::onBlueChanged);
        binding.whiteBar.bindDefaults(binding.whiteInput, ColorBar.ColorType.PERCENT, this::onWhiteChanged);
        binding.cctBar.bindDefaults(binding.cctInput, ColorBar.ColorType.CCT, this::onCctChanged);
        binding.gmBar.bindDefaults(binding.gmInput, ColorBar.ColorType.GM, this::onGmChanged);

        // Every colour control shares the one touchListener.
        binding.rgbwView.setOnTouchListener(touchListener);
        binding.redBar.setOnTouchListener(touchListener);
        binding.greenBar.setOnTouchListener(touchListener);
        binding.blueBar.setOnTouchListener(touchListener);
        binding.whiteBar.setOnTouchListener(touchListener);
        binding.cctBar.setOnTouchListener(touchListener);
        binding.gmBar.setOnTouchListener(touchListener);
    }
    //endregion

    @Override
    public void setProgress(float intensity) {
        // Does nothing until setupViews has created the detail. Otherwise it stores the intensity
        // and sends only that key.
        if (keyDetail == null) return;
        keyDetail.setIntensity(intensity);
        setupColorInfo(modeIntensity);
    }

    @Override
    public void setAttrDetail(AttrDetail detail) {
        // Copies only the fields that differ. Hue, saturation and intensity are not compared. The
        // view is redrawn without a send, and only when something changed.
        if (keyDetail == null || detail == null) {
            return;
        }
        boolean changed = false;
        if (keyDetail.getRed() != detail.getRed()) {
            keyDetail.setRed(detail.getRed());
            changed = true;
        }
        if (keyDetail.getGreen() != detail.getGreen()) {
            keyDetail.setGreen(detail.getGreen());
            changed = true;
        }
        if (keyDetail.getBlue() != detail.getBlue()) {
            keyDetail.setBlue(detail.getBlue());
            changed = true;
        }
        if (keyDetail.getWhite() != detail.getWhite()) {
            keyDetail.setWhite(detail.getWhite());
            changed = true;
        }
        if (keyDetail.getCalibratedMode() != detail.getCalibratedMode()) {
            keyDetail.setCalibratedMode(detail.getCalibratedMode());
            changed = true;
        }
        if (keyDetail.getCct() != detail.getCct()) {
            keyDetail.setCct(detail.getCct());
            changed = true;
        }
        if (keyDetail.getGm() != detail.getGm()) {
            keyDetail.setGm(detail.getGm());
            changed = true;
        }
        if (changed) {
            binding.calibratedModeSwitch.setChecked(detail.getCalibratedMode() == 1);
            binding.cctGmLayout.setVisibility(binding.calibratedModeSwitch.isChecked() ? View.VISIBLE : View.GONE);
            setupColorInfo(modeRefresh);
        }
    }

    @Override
    public void refresh() {
        // When not connected, the first call only sets connected to true and nothing else happens.
        if (activity != null) {
            if (activity.connected) {
                // Once connected, the light mode is set to 4 and the intensity is taken from the
                // live light status.
                activity.lightStatus.setLightMode(4);
                keyDetail.setIntensity(activity.lightStatus.getIntensity());
                // Without the dirty flag, the panel is tagged as refreshed and redrawn once. It is
                // then sent as show-only data when curves are editable, and as view-only (nothing
                // sent) otherwise.
                if (!activity.consumeDirtyFlag()) {
                    specialMode = 2;
                    if (!initialized) {
                        initialized = true;
                        setupColorInfo(modeRefresh);
                    }
                    setRGBWData(activity.canEditCurve ? SetDataMode.JUST_SHOW_DATA : SetDataMode.JUST_SHOW_VIEW);
                } else {
                    // With the dirty flag, the stored detail for this node and key type is
                    // reloaded and redrawn without being sent.
                    if (activity.getCurrentNodeUuid() != null) {
                        AttrDetail attrDetailForAddressAndKey = DeviceLightUtils.getKeyDetailForAddressAndKey(activity.getCurrentNodeUuid(), keyDetail.getKeyType());

                        if (attrDetailForAddressAndKey != null) {
                            // Intensity comes from the live light when the activity says so, and
                            // from the stored detail otherwise.
                            keyDetail.setIntensity(activity.useLightIntensity() ? activity.lightStatus.getIntensity() : attrDetailForAddressAndKey.getIntensity());
                            keyDetail.setRed(attrDetailForAddressAndKey.getRed());
                            keyDetail.setGreen(attrDetailForAddressAndKey.getGreen());
                            keyDetail.setBlue(attrDetailForAddressAndKey.getBlue());
                            keyDetail.setWhite(attrDetailForAddressAndKey.getWhite());
                            keyDetail.setCalibratedMode(attrDetailForAddressAndKey.getCalibratedMode());
                            keyDetail.setCct(attrDetailForAddressAndKey.getCct());
                            keyDetail.setGm(attrDetailForAddressAndKey.getGm());
                            setupColorInfo(modeRefresh);
                        }
                    }
                }
                // The preview gets the intensity finally chosen on either branch.
                activity.setIntensityPreview(keyDetail.getIntensity());
            } else {
                activity.connected = true;
            }
        }
    }

    @Override
    public void setKeyFrameValue(KFKeyDetail keyDetail) {
        // Stores the caller's object itself, so later edits on this panel change that same object.
        // It syncs the switch, redraws, highlights the matching card and marks the panel
        // initialized.
        this.keyDetail = keyDetail;
        binding.calibratedModeSwitch.setChecked(keyDetail.getCalibratedMode() == 1);
        binding.cctGmLayout.setVisibility(binding.calibratedModeSwitch.isChecked() ? View.VISIBLE : View.GONE);
        setupColorInfo(modeRefresh);
        cardAdapter.selectByRgb(this.keyDetail.getRed(), this.keyDetail.getGreen(), this.keyDetail.getBlue());
        if (!initialized) {
            initialized = true;
        }
    }

    /**
     * When the device is not ready, onDeviceNotReady is called and nothing is sent. Intensity mode
     * sends only the intensity key, and view-only mode sends nothing. Default and show-data modes
     * send the full frame.
     */
    public void setRGBWData(SetDataMode mode) {
        if (activity.deviceReady) {
            if (mode.equals(SetDataMode.JUST_INTENSITY)) {
                activity.applyIntensityKey(getKeyFrameDetail());
            } else if (!mode.equals(SetDataMode.JUST_SHOW_VIEW)) {
                activity.applyKeyFrame(getKeyFrameDetail());
            }
        } else {
            activity.onDeviceNotReady();
        }
    }
}

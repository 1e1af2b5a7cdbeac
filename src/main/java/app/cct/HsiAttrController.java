/*
 * Edits one HSI key-frame record through a colour picker, hue and saturation bars and a grid of
 * colour cards, and can take a colour back from the picture or camera picker screens. Each input
 * writes hue, saturation or intensity into the record and calls setupColorInfo with a mode code.
 * That code picks which widgets to redraw and how, if at all, the record is sent through
 * setHSIData. The picker and the bars are redrawn only from inputs that did not come from them, so
 * a drag is not fed back into the widget being dragged. setupViews must run first, since it builds
 * the record and the card adapter that the callbacks use.
 */
package app.cct;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.bean.CameraPickerReq;
import cn.fenvovan.light.bean.CameraPickerResp;
import cn.fenvovan.light.bean.ColorCard;
import cn.fenvovan.light.bean.SetDataMode;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.ui.activity.pad.CameraPickerPadActivity;
import cn.fenvovan.light.ui.activity.pad.PicturePickerPadActivity;
import cn.fenvovan.light.utils.ColorUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.MathUtils;
import cn.fenvovan.light.widget.ColorBar;

import app.light.adapter.ColorCardAdapter;

import app.ui.binding.HsiPadBinding;

public class HsiAttrController extends BaseAttrController {
    /**
     * Mode codes for setupColorInfo: modeOff only redraws, modeTouch sends JUST_SHOW_DATA,
     * modeIntensity sends JUST_INTENSITY, and the rest send DEFAULT.
     */
    private final int modeInit = 0;
    private final int modeHueDrag = 1;
    private final int modeSatDrag = 2;
    private final int modeIntensity = 3;
    private final int modeTouch = 4;
    private final int modeOff = 5;
    HsiPadBinding binding;
    private KFKeyDetail keyDetail;
    private ColorCardAdapter colorAdapter;

    public HsiAttrController(Activity activity) {
        super(activity);
    }


    @Override
    protected ViewBinding createBinding() {
        return binding = HsiPadBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onInitialized() {
        binding.toAlbumButton.setOnClickListener(this::openPicturePicker);
        binding.toPickerButton.setOnClickListener(this::openCameraPicker);
        binding.switchModeButton.setOnClickListener(this::toggleColorPanel);
    }

    private void toggleColorPanel(View v) {
        // The button's selected state is the only record of which panel is shown; setupViews reads
        // it to set the same visibility.
        binding.switchModeButton.setSelected(!binding.switchModeButton.isSelected());
        if (binding.switchModeButton.isSelected()) {
            //show hue/sat of current color
            binding.valueLayout.setVisibility(View.VISIBLE);
            binding.colorPickerView.setVisibility(View.GONE);
            // Showing the value layout posts a modeInit redraw 100 ms later through handler; that
            // redraw updates every widget and sends the full record.
            handler.postDelayed(HsiAttrController.this::setupDefaultColor, 100);
        } else {
            //show color panel for color picker
            binding.valueLayout.setVisibility(View.GONE);
            binding.colorPickerView.setVisibility(View.VISIBLE);
        }
    }

    private void setupDefaultColor() {
        setupColorInfo(modeInit);
    }

    private void applyColorCard(ColorCard data) {
        keyDetail.setRed(data.getRed());
        keyDetail.setGreen(data.getGreen());
        keyDetail.setBlue(data.getBlue());
        keyDetail.setWhite(data.getWhite());
        keyDetail.setHue(data.getHue());
        keyDetail.setSat(data.getSat());
        // RGB and white travel in the sent record, while the views are drawn from hue, saturation
        // and intensity. With the value layout shown, modeSatDrag updates the bars; with the
        // picker shown, modeHueDrag updates the picker.
        setupColorInfo(binding.switchModeButton.isSelected() ? modeSatDrag : modeHueDrag);
    }

    private void onColorPicked(int color, boolean fromUser, boolean finished) {
        // Only colours picked by a touch update the key.
        if (fromUser) {
            // Hue is cut to whole degrees and saturation rounded to 0–100: HSV (200.7, 0.456, v)
            // gives hue 200 and sat 46. The value part is dropped, so intensity stays. modeSatDrag
            // leaves the picker alone.
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            keyDetail.setHue((int) hsv[0]);
            keyDetail.setSat(Math.round(hsv[1] * 100));
            setupColorInfo(modeSatDrag);
            colorAdapter.selectByHueSat(keyDetail.getHue(), keyDetail.getSat());
        }
    }

    private void onHueChanged(float rate, boolean drag, boolean userTouch, float to, float from) {
        // A rate of 0.5 gives hue 180. Both bar callbacks use modeHueDrag, which redraws the
        // picker but not the bars.
        keyDetail.setHue(Math.round(rate * 360));
        setupColorInfo(modeHueDrag);
        colorAdapter.selectByHueSat(keyDetail.getHue(), keyDetail.getSat());
    }

    private void onSatChanged(float rate, boolean drag, boolean userTouch, float to, float from) {
        // A rate of 0.25 gives sat 25.
        keyDetail.setSat(Math.round(rate * 100));
        setupColorInfo(modeHueDrag);
        colorAdapter.selectByHueSat(keyDetail.getHue(), keyDetail.getSat());
    }

    private void setupColorInfo(int from) {
        binding.colorPool.setHsv(keyDetail.getHue(), keyDetail.getSat(), keyDetail.getIntensity());
        // The picker is skipped for modeSatDrag and modeIntensity.
        if (from == modeOff || from == modeTouch || from == modeInit || from == modeHueDrag) {
            binding.colorPickerView.setHsi(keyDetail.getHue(), keyDetail.getSat(), keyDetail.getIntensity());
        }
        binding.hueLabel.setText("H:" + keyDetail.getHue() + "°");
        binding.saturationLabel.setText("S:" + keyDetail.getSat());
        binding.intensityLabel.setText("I:" + MathUtils.formatDecimal(keyDetail.getIntensity(), 1) + "%");
        if (from == modeOff || from == modeTouch || from == modeInit || from == modeSatDrag) {
            // Hue 180 puts the hue bar at 50 percent, while saturation is already 0–100 and is
            // used directly. Skipped for modeHueDrag and modeIntensity.
            binding.hueBar.setPercent((keyDetail.getHue() * 100.0f) / 360.f);
            binding.saturationBar.setPercent(Math.round(keyDetail.getSat()));
        }
        // The saturation gradient runs from white to the fully saturated current hue.
        binding.saturationBar.setCurColorArr(new int[]{Color.WHITE, ColorUtils.hueSatToColor(keyDetail.getHue(), 1)});
        // nothing is sent to the light when only showing the current state
        if (from == modeOff) return;
        // For example, setProgress arrives as modeIntensity and sends only JUST_INTENSITY.
        setHSIData(from == modeTouch ? SetDataMode.JUST_SHOW_DATA : (from == modeIntensity ? SetDataMode.JUST_INTENSITY : SetDataMode.DEFAULT));
    }

    public void setHSIData(SetDataMode setDataMode) {
        // With key frames disabled the pad is told and nothing is sent; JUST_SHOW_DATA, like
        // DEFAULT, sends the whole record.
        if (padActivity.keyFrameEnabled) {
            if (setDataMode.equals(SetDataMode.JUST_INTENSITY)) {
                padActivity.applyIntensityKey(getKeyFrameDetail());
            } else {
                padActivity.applyKeyFrame(getKeyFrameDetail());
            }
        } else {
            padActivity.onKeyFrameDisabled();
        }
    }

    private void openPicturePicker(View v) {
        padActivity.launchPicker(padActivity.adapterLauncher, PicturePickerPadActivity.class, new CameraPickerReq(padActivity.isLightOn(), padActivity.isIntensityLinked(), keyDetail, padActivity.lightStatus.getLightColor()));
    }

    private void openCameraPicker(View v) {
        // Permission is requested first, and availability is checked only once permission is
        // granted. Each launch passes the light's on state, the intensity link, this record and
        // the light's colour.
        if (padActivity.hasCameraPermission()) { //camera permission has been accepted
            if (padActivity.isCameraAvailable()) {//camera available
                padActivity.launchPicker(padActivity.adapterLauncher, CameraPickerPadActivity.class, new CameraPickerReq(padActivity.isLightOn(), padActivity.isIntensityLinked(), keyDetail, padActivity.lightStatus.getLightColor()));
            } else {
                padActivity.onCameraUnavailable();
            }
        } else {
            padActivity.requestCameraPermission();
        }
    }

    public void applyCameraResult(String result) {
        // An empty result does nothing. A parsed response is applied only when hue, saturation,
        // intensity or the light's on state differs from the current values.
        if (!TextUtils.isEmpty(result)) {
            CameraPickerResp cameraResult = JsonUtils.fromJson(result, CameraPickerResp.class);
            if (cameraResult != null && (keyDetail.getHue() != cameraResult.getHue() || keyDetail.getSat() != cameraResult.getSat() || keyDetail.getIntensity() != cameraResult.getIntensity() || padActivity.isLightOn() != cameraResult.isLightOn())) {
                keyDetail.setHue(cameraResult.getHue());
                keyDetail.setSat(cameraResult.getSat());
                keyDetail.setIntensity(cameraResult.getIntensity());
                // A lit result redraws with modeInit and sends the full record; an unlit one
                // redraws with modeOff, sends nothing and turns the light off.
                if (cameraResult.isLightOn()) {
                    setupColorInfo(modeInit);
                } else {
                    setupColorInfo(modeOff);
                    padActivity.setLightOn(false);
                }
                colorAdapter.selectByHueSat(keyDetail.getHue(), keyDetail.getSat());
            }

        }
    }

    @Override
    public void openCameraPickerPad() {
        // Starts the camera picker without checking permission or availability.
        padActivity.launchPicker(padActivity.adapterLauncher, CameraPickerPadActivity.class, new CameraPickerReq(padActivity.isLightOn(), padActivity.isIntensityLinked(), keyDetail, padActivity.lightStatus.getLightColor()));
    }

    @Override
    public void launchCameraPicker() {
        // Unlike openCameraPicker, this path checks availability but not permission.
        if (padActivity.isCameraAvailable()) {//camera available
            padActivity.launchPicker(padActivity.adapterLauncher, CameraPickerPadActivity.class, new CameraPickerReq(padActivity.isLightOn(), padActivity.isIntensityLinked(), keyDetail, padActivity.lightStatus.getLightColor()));
        } else {
            padActivity.onCameraUnavailable();
        }

    }

    @Override
    protected void setupViews() {
        // A stored record for this node is reused; otherwise a full-intensity record with hue 0
        // and saturation 100 is built.
        keyDetail = DeviceLightUtils.getKeyDetailForAddressAndKey(padActivity.getCurrentNodeUuid(), "hsi");
        if (keyDetail == null) {
            keyDetail = new KFKeyDetail();
            keyDetail.setKeyType("hsi");
            keyDetail.setIntensity(100);
            keyDetail.setHue(0);
            keyDetail.setSat(100);
        }
        if (binding.switchModeButton.isSelected()) {
            //show hue/sat of current color
            binding.valueLayout.setVisibility(View.VISIBLE);
            binding.colorPickerView.setVisibility(View.GONE);
        } else {
            //show color panel for color picker
            binding.valueLayout.setVisibility(View.GONE);
            binding.colorPickerView.setVisibility(View.VISIBLE);
        }
        // The adapter must exist before any colour callback runs, since each one calls
        // selectByHueSat on it.
        colorAdapter = new ColorCardAdapter(padActivity, binding.colorCardList, this::applyColorCard);
        binding.colorCardList.setLayoutManager(new GridLayoutManager(padActivity, 6));
        binding.colorCardList.setAdapter(colorAdapter);
        binding.colorPickerView.setOnColorPickedListener(this::onColorPicked);
        binding.hueBar.bindDefaults(binding.hueInput, ColorBar.ColorType.HUE, this::onHueChanged);
        binding.saturationBar.bindDefaults(binding.saturationInput, ColorBar.ColorType.SAT, this::onSatChanged);
        binding.colorPickerView.setOnTouchListener(touchListener);
        binding.saturationBar.setOnTouchListener(touchListener);
        binding.hueBar.setOnTouchListener(touchListener);
    }

    @Override
    public KFKeyDetail getKeyFrameDetail() {
        return keyDetail;
    }

    @Override
    public void setProgress(float intensity) {
        // Does nothing before setupViews; otherwise modeIntensity leaves the picker and bars alone
        // and sends JUST_INTENSITY.
        if (keyDetail == null) return;
        keyDetail.setIntensity(intensity);
        setupColorInfo(modeIntensity);
    }

    @Override
    public void refresh() {
        if (padActivity != null) {
            if (padActivity.connected) {
                // Each refresh marks the light as in mode 2 and copies its live intensity into the
                // record.
                padActivity.lightStatus.setLightMode(2);
                keyDetail.setIntensity(
                        padActivity.lightStatus.getIntensity()
                );
                // After a consumed dirty flag, the stored hue and saturation are reloaded and
                // shown without sending, keeping the light's intensity when intensity is linked.
                // Without the flag, the record is sent as JUST_SHOW_DATA only when curve editing
                // is allowed.
                if (padActivity.consumeDirtyFlag()) {
                    if (padActivity.getCurrentNodeUuid() != null) {
                        AttrDetail detail = DeviceLightUtils.getKeyDetailForAddressAndKey(padActivity.getCurrentNodeUuid(), keyDetail.getKeyType());
                        if (detail != null) {
                            keyDetail.setIntensity(padActivity.isIntensityLinked() ? padActivity.lightStatus.getIntensity() : detail.getIntensity());
                            keyDetail.setHue(detail.getHue());
                            keyDetail.setSat(detail.getSat());
                        }
                        setupColorInfo(modeOff);
                    }
                    padActivity.setIntensityPreview(keyDetail.getIntensity());
                } else {
                    if (padActivity.canEditCurve) {
                        setupColorInfo(modeTouch);
                    } else {
                        setupColorInfo(modeOff);
                    }
                    padActivity.setIntensityPreview(keyDetail.getIntensity());
                }
            } else {
                // The first refresh while not connected only sets the flag.
                padActivity.connected = true;
            }
        }
    }

    @Override
    public void setAttrDetail(AttrDetail detail) {
        if (keyDetail == null || detail == null) return;
        // Only hue and saturation are compared, so a change in intensity alone is ignored; any
        // change is shown without sending.
        boolean update = false;
        if (keyDetail.getHue() != detail.getHue()) {
            keyDetail.setHue(detail.getHue());
            update = true;
        }
        if (keyDetail.getSat() != detail.getSat()) {
            keyDetail.setSat(detail.getSat());
            update = true;
        }
        if (update) setupColorInfo(modeOff);
    }

    @Override
    public void setKeyFrameValue(KFKeyDetail value) {
        // The given object becomes the record itself, so later edits change it; it is shown
        // without sending.
        this.keyDetail = value;
        setupColorInfo(modeOff);
        colorAdapter.selectByHueSat(keyDetail.getHue(), keyDetail.getSat());
    }
}

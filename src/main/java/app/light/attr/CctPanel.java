/*
 * Edits the colour temperature (CCT) and green-magenta (GM) values of one keyframe detail and
 * passes them to the hosting activity. Input arrives from the colour bars, the preset strip, the
 * light source grid, the scene buttons, the camera picker result and the palette of a picked
 * photo, and each of these writes into keyFrameDetail. setCCTView then posts updateCctViews to the
 * handler after 100 ms, which redraws the views and, for flag 0, calls setCCTData. Dragging a bar
 * calls setCCTData directly, with no delay. setCCTData sends the detail when sending is enabled
 * and otherwise schedules keyframe playback. setupViews must run before any handler, since it
 * creates the detail and both adapters and registers for EventBus events; cancelPending
 * unregisters.
 */
package app.light.attr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.CameraPickerReq;
import cn.fenvovan.light.bean.CameraPickerResp;
import cn.fenvovan.light.bean.DeviceData;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.SceneMode;
import cn.fenvovan.light.bean.SetDataMode;
import cn.fenvovan.light.bean.event.CCTRangeChange;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.light.LightSource;
import cn.fenvovan.light.bean.type.LightColor;
import cn.fenvovan.light.ui.activity.mobile.CameraPickerActivity;
import cn.fenvovan.light.ui.dialog.MessageDialog;
import cn.fenvovan.light.utils.ColorUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.widget.ColorBar;

import app.ui.binding.CctFragmentBinding;
import app.addDevice.DeviceCatalog;
import app.light.adapter.ColorTemperatureAdapter;
import app.light.adapter.LightSourceAdapter;

import org.greenrobot.eventbus.EventBus;

import androidx.palette.graphics.Palette;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.TimeUtils;

public class CctPanel extends AttrPageBase {
    /**
     * Working state that every handler edits; it is null until setupViews runs, and
     * setKeyFrameValue replaces it with another object.
     */
    KFKeyDetail keyFrameDetail;
    ColorTemperatureAdapter presetAdapter;
    LightSourceAdapter sourceAdapter;
    CctFragmentBinding binding;
    /**
     * Flags for setCCTView: 0 redraws and then sends, 1 only redraws.
     */
    private final int indexZero = 0;
    private final int indexOne = 1;

    public CctPanel(Activity attrActivity) {
        super(attrActivity);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = CctFragmentBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cctRangeChange(CCTRangeChange cctRangeChange) {
        if (cctRangeChange.isHasCCTExpand()) {
            if (binding.cctExpand.getVisibility() != View.VISIBLE) {
                setCCTExpandViewDisplay(true);
            }
        } else {
            if (binding.cctExpand.getVisibility() == View.VISIBLE) {
                setCCTExpandViewDisplay(false);
            }
        }
        binding.cctExpand.setChecked(cctRangeChange.isCCTExpanded());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lightColorChange(LightColor lightColor) {
        updateColorModeViews();
    }

    @Override
    protected void onInitialized() {
        binding.toPicker.setOnClickListener(this::onCameraClick);
        binding.toAlbum.setOnClickListener(this::onImageClick);
        binding.scene0.setOnClickListener(this::selectPreset0);
        binding.scene1.setOnClickListener(this::selectPreset1);
        binding.scene2.setOnClickListener(this::selectPreset2);
        binding.scene3.setOnClickListener(this::selectPreset3);
    }

    @Override
    public void onAudioPermissionGranted() {
        // Builds the same picker request as onCameraClick, from the current power state, group
        // mode, detail and light colour.
        attrActivity.launchActivityForResult(attrActivity.cameraPickerLauncher, CameraPickerActivity.class, new CameraPickerReq(attrActivity.isPowerOn(), attrActivity.isGroupMode(), keyFrameDetail, attrActivity.lightStatus.getLightColor()));
    }

    @Override
    public KFKeyDetail getKeyFrameDetail() {
        return keyFrameDetail;
    }

    @Override
    public void onCameraPermissionGranted() {
        // A granted camera permission is not enough on its own; the picker opens only if audio is
        // also granted, and otherwise audio is requested instead.
        if (attrActivity.checkAudioPermission()) {
            attrActivity.launchActivityForResult(attrActivity.cameraPickerLauncher, CameraPickerActivity.class, new CameraPickerReq(attrActivity.isPowerOn(), attrActivity.isGroupMode(), keyFrameDetail, attrActivity.lightStatus.getLightColor()));
        } else {
            attrActivity.requestAudioPermission();
        }
    }

    @Override
    protected void setupViews() {
        // Loads the stored cct detail for the current node. Without one it uses intensity 100,
        // 6500 K, GM 0 and the activity's current dimming curve.
        keyFrameDetail = DeviceLightUtils.getKeyDetailForAddressAndKey(attrActivity.getCurrentNodeUuid(), "cct");
        if (keyFrameDetail == null) {
            keyFrameDetail = new KFKeyDetail();
            keyFrameDetail.setKeyType("cct");
            keyFrameDetail.setIntensity(100.0f);
            keyFrameDetail.setCct(6500);
            keyFrameDetail.setGm(0.0f);
            keyFrameDetail.setDimmingCurve(attrActivity.lightStatus.getCurve());
        }
        binding.cctExpand.setOnCheckedChangeListener(this::onCctExpandChecked);
        binding.cctColorBar.bindDefaults(binding.etCct, ColorBar.ColorType.CCT, this::onCctRangeChanged);
        binding.gmColorBar.bindDefaults(binding.etGm, ColorBar.ColorType.GM, this::onGmRangeChanged);

        sourceAdapter = new LightSourceAdapter(attrActivity, binding.rvLight, this::onLightSourceSelected);
        binding.rvLight.setAdapter(sourceAdapter);
        binding.rvLight.setLayoutManager(new GridLayoutManager(attrActivity, 2));

        presetAdapter = new ColorTemperatureAdapter(attrActivity, binding.rvCct);
        binding.rvCct.setAdapter(presetAdapter);
        binding.rvCct.setLayoutManager(new LinearLayoutManager(attrActivity, LinearLayoutManager.HORIZONTAL, false));
        presetAdapter.setListener(this::onCctPresetPicked);
        binding.llGmCenter.setOnClickListener(this::onGmReset);
        binding.cctColorBar.setOnTouchListener(touchListener);
        binding.gmColorBar.setOnTouchListener(touchListener);
        // The first draw uses flag 1, so opening the page redraws the views without sending
        // anything to the light.
        setCCTView(indexOne);
        // Registering last means events can only reach this panel once the bindings and adapters
        // exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void cancelPending() {
        // Unregisters before the base class cleanup, so no more bus events reach this panel once
        // it is torn down.
        EventBus.getDefault().unregister(this);
        super.cancelPending();
    }

    private void onCctExpandChecked(CompoundButton buttonView, boolean isChecked, boolean op) {
        // Acts only when op is true and an activity is attached.
        if (op && attrActivity != null) {
            attrActivity.applyCctExpand(isChecked);
        }
    }

    private void onCctRangeChanged(float value, boolean isLoaded, boolean exceeded, float min, float max) {
        // A bar value no longer matches a preset or light source, so both selections are cleared.
        // The raw bar value is scaled by ColorUtils.scaleToRange and sent at once.
        presetAdapter.setSelectedIndex(-1);
        sourceAdapter.clearSelection();
        keyFrameDetail.setCct(ColorUtils.scaleToRange(value));
        setCCTData(SetDataMode.DEFAULT);
        // The warning shows the bounds rounded, so a min of 2699.6 appears as 2700.
        if (exceeded) {
            new MessageDialog(attrActivity, attrActivity.getString(R.string.out_of_range), attrActivity.getString(R.string.cct_out_of_range_warning, Math.round(min), Math.round(max)), Dialog::dismiss).show();
        }
    }

    private void onGmRangeChanged(float value, boolean isLoaded, boolean exceeded, float min, float max) {
        // A non-zero GM clears the centre marker. A value of zero leaves the marker as it was, so
        // only onGmReset turns it on.
        float gmValue = ColorUtils.scaleSigned(value);
        if (gmValue != 0f) {
            binding.ivGmCenter.setSelected(false);
            binding.tvGmCenter.setTextColor(attrActivity.getColor(R.color.titleTextColor));
        }
        keyFrameDetail.setGm(gmValue);
        setCCTData(SetDataMode.DEFAULT);
    }

    private void onLightSourceSelected(LightSource lightSource, int position) {
        // Only the preset selection is cleared. updateCctViews keeps the source selection because
        // its CCT now equals the detail's.
        presetAdapter.setSelectedIndex(-1);
        keyFrameDetail.setCct(lightSource.getCct());
        setCCTView(indexZero);
    }

    private void onCctPresetPicked(int cct) {
        keyFrameDetail.setCct(cct);
        sourceAdapter.clearSelection();
        // Flag 0 redraws after 100 ms and then sends, so a picked preset reaches the light through
        // the delayed path.
        setCCTView(indexZero);
    }

    private void onGmReset(View view) {
        // Resets GM to 0, moves the bar to match and sends at once.
        binding.ivGmCenter.setSelected(true);
        binding.tvGmCenter.setTextColor(attrActivity.getColor(R.color.red));
        keyFrameDetail.setGm(0);
        binding.gmColorBar.setValue(keyFrameDetail.getGm());
        setCCTData(SetDataMode.DEFAULT);
    }

    private void onCameraClick(View view) {
        // Camera permission is checked first and then audio; only one of them is requested per
        // click.
        if (attrActivity.checkCameraPermission()) {
            if (attrActivity.checkAudioPermission()) {
                attrActivity.launchActivityForResult(attrActivity.cameraPickerLauncher, CameraPickerActivity.class, new CameraPickerReq(attrActivity.isPowerOn(), attrActivity.isGroupMode(), keyFrameDetail, attrActivity.lightStatus.getLightColor()));
            } else {
                attrActivity.requestAudioPermission();
            }
        } else {
            attrActivity.requestCameraPermission();
        }
    }

    private void onImageClick(View view) {
        if (!attrActivity.checkStoragePermission()) {
            attrActivity.requestStoragePermission();
        } else {
            pickImage();
        }
    }

    /**
     * Each of the four scene buttons maps to a fixed index from 0 to 3.
     */
    private void selectPreset0(View view) {
        applySceneMode(0);
    }

    private void selectPreset1(View view) {
        applySceneMode(1);
    }

    private void selectPreset2(View view) {
        applySceneMode(2);
    }

    private void selectPreset3(View view) {
        applySceneMode(3);
    }

    /**
     * Keeps up to six swatches in a fixed order, skips missing ones, converts each to CCT and
     * clamps it to TimeUtils.cctBounds. The result is their integer mean: two swatches giving 3000
     * and 5001 sum to 8001, and 8001 / 2 gives 4000.
     */
    private void applyPalette(Palette colorPalette) {
        Palette.Swatch color1 = colorPalette.getVibrantSwatch();
        Palette.Swatch color2 = colorPalette.getDarkVibrantSwatch();
        Palette.Swatch color3 = colorPalette.getLightVibrantSwatch();
        Palette.Swatch color4 = colorPalette.getMutedSwatch();
        Palette.Swatch color5 = colorPalette.getDarkMutedSwatch();
        Palette.Swatch color6 = colorPalette.getLightMutedSwatch();
        List<Palette.Swatch> paletteArray = new ArrayList<>();
        if (color1 != null) paletteArray.add(color1);
        if (color2 != null) paletteArray.add(color2);
        if (color3 != null) paletteArray.add(color3);
        if (color4 != null) paletteArray.add(color4);
        if (color5 != null) paletteArray.add(color5);
        if (color6 != null) paletteArray.add(color6);
        int[] colors = new int[paletteArray.size()];
        for (int i = 0; i < paletteArray.size(); i++) {
            colors[i] = paletteArray.get(i).getRgb();
        }
        int agentCct = 0;
        if (colors.length > 0) {
            int maxCct = TimeUtils.cctBounds[1];
            int minCct = TimeUtils.cctBounds[0];
            List<Integer> cctArray = new ArrayList<>();
            for (int i = 0; i < colors.length; i++) {
                int cct = ColorUtils.rgbToCct(colors[i]);
                if (cct < TimeUtils.cctBounds[0]) cct = TimeUtils.cctBounds[0];
                if (cct > TimeUtils.cctBounds[1]) cct = TimeUtils.cctBounds[1];
                if (i == 0) {
                    minCct = cct;
                    maxCct = cct;
                } else {
                    if (cct > maxCct) maxCct = cct;
                    if (cct < minCct) minCct = cct;
                }
                cctArray.add(cct);
                agentCct += cct;
            }
            agentCct = agentCct / colors.length;
            keyFrameDetail.setCct(agentCct);
        } else {
            agentCct = ColorUtils.rgbToCct(0);
            keyFrameDetail.setCct(agentCct);
        }
        // GM is reset, and flag 0 redraws and sends the derived CCT.
        keyFrameDetail.setGm(0f);
        setCCTView(indexZero);
    }

    /**
     * Writes the CCT text with a K suffix and moves both bars from the detail. A selected light
     * source whose CCT no longer equals the detail's is cleared, for example after a preset is
     * picked.
     */
    private void updateCctViews(int flag) {
        binding.etCct.setText(keyFrameDetail.getCct() + "K");
        binding.gmColorBar.setValue(keyFrameDetail.getGm());
        binding.cctColorBar.setValue(keyFrameDetail.getCct());
        if (sourceAdapter != null) {
            LightSource lightSource = sourceAdapter.getSelectedLight();
            if (lightSource != null) {
                if (!(lightSource.getCct() == keyFrameDetail.getCct())) {
                    sourceAdapter.clearSelection();
                }
            }
        }
        // Only flag 0 sends; flag 1 ends after the redraw.
        if (flag == 0) {
            setCCTData(SetDataMode.DEFAULT);
        }
    }

    /**
     * Clears every scene highlight and then marks the chosen button. Index -1, passed by
     * setProgress and setCCTData, stops here, so it only clears highlights.
     */
    private void applySceneMode(int index) {
        binding.scene0.setBackgroundResource(R.drawable.black_round_btn_bg);
        binding.scene1.setBackgroundResource(R.drawable.black_round_btn_bg);
        binding.scene2.setBackgroundResource(R.drawable.black_round_btn_bg);
        binding.scene3.setBackgroundResource(R.drawable.black_round_btn_bg);
        if (index == 0) binding.scene0.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        else if (index == 1) binding.scene1.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        else if (index == 2) binding.scene2.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        else if (index == 3) binding.scene3.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        else if (index < 0) return;
        String mac = attrActivity.getCurrentNodeUuid();
        if (mac != null) {
            NodeInfo deviceInfo = DeviceLightUtils.loadNodeInfo(mac);
            if (deviceInfo != null) {
                DeviceData deviceData = DeviceCatalog.getDeviceByModel(deviceInfo.getType());
                if (deviceData.getSceneModes() != null && deviceData.getSceneModes().size() > 0) {
                    List<SceneMode> sceneModes = deviceData.getSceneModes();
                    // An index past the end of the device's list falls back to the last scene
                    // mode.
                    SceneMode sceneMode = index >= sceneModes.size() ? deviceData.getSceneModes().get(sceneModes.size() - 1) : deviceData.getSceneModes().get(index);
                    attrActivity.setCurveDisplay(indexZero);
                    // Intensities above 100 are reduced by 100, so 150 becomes 50; values of 100
                    // or less are used as they are.
                    attrActivity.updateIntensityFromDevice(sceneMode.getIntensity() > 100f ? sceneMode.getIntensity() - 100f : sceneMode.getIntensity());
                    keyFrameDetail.setIntensity(sceneMode.getIntensity() > 100f ? sceneMode.getIntensity() - 100f : sceneMode.getIntensity());
                    keyFrameDetail.setCct(sceneMode.getCct());
                    keyFrameDetail.setGm(0f);
                    // Flag 1 skips setCCTData. That call would run applySceneMode(-1) and wipe the
                    // highlight just set.
                    setCCTView(indexOne);
                }
            }
        }
        // Runs even when the node or its info is missing, so playback is requested whenever a
        // scene button is chosen.
        attrActivity.playSceneModes(index);
    }

    private void pickImage() {
        // Opens the system image picker for any image type through the activity's
        // pickImageLauncher.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        attrActivity.pickImageLauncher.launch(intent);
    }

    private void setCCTExpandViewDisplay(boolean flag) {
        if (flag) {
            // INVISIBLE rather than GONE keeps the switch's space in the layout when it is hidden.
            binding.tvCctExpand.setVisibility(View.VISIBLE);
            binding.cctExpand.setVisibility(View.VISIBLE);
        } else {
            binding.tvCctExpand.setVisibility(View.INVISIBLE);
            binding.cctExpand.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Values other than 0 and 1 are ignored. Each call posts its own delayed redraw, and calls are
     * not merged.
     */
    private void setCCTView(int flag) {
        if (flag == 0 || flag == 1) {
            handler.postDelayed(() -> updateCctViews(flag), 100);
        }
    }

    public void onCameraPickerResult(String json) {
        // An empty or unparsable result changes nothing. Values are applied only if GM, CCT,
        // intensity or the power state differ from the current ones.
        if (!TextUtils.isEmpty(json)) {
            CameraPickerResp cameraPickerResp;
            cameraPickerResp = JsonUtils.fromJson(json, CameraPickerResp.class);
            if (cameraPickerResp != null && (keyFrameDetail.getGm() != cameraPickerResp.getGm() || keyFrameDetail.getCct() != cameraPickerResp.getCct() || keyFrameDetail.getIntensity() != cameraPickerResp.getIntensity() || attrActivity.isPowerOn() != cameraPickerResp.isLightOn())) {
                keyFrameDetail.setGm(cameraPickerResp.getGm());
                keyFrameDetail.setCct(cameraPickerResp.getCct());
                keyFrameDetail.setIntensity(cameraPickerResp.getIntensity());
                presetAdapter.setSelectedIndex(-1);
                // When the picker reports the light on, the values are redrawn and sent. When it
                // reports the light off, they are only redrawn and the selected lights are
                // switched off.
                if (cameraPickerResp.isLightOn()) {
                    setCCTView(0);
                } else {
                    setCCTView(indexOne);
                    attrActivity.setPowerForSelected(false);
                }
            }
        }
    }

    public void onPhotoPicked(File file) {
        if (file != null) {
            // A file that does not decode to a bitmap is ignored. Palette generation runs in the
            // background and calls applyPalette with the result.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                Palette.from(bitmap).generate(this::applyPalette);
            }
        }
    }

    public void updateColorModeViews() {
        // Colorful shows all four sections and double_cct hides only GM. White hides them all, and
        // any other colour leaves visibility unchanged.
        if (attrActivity.lightStatus.getLightColor().equals(LightColor.colorful)) {
            presetAdapter.setSelectedIndex(-1);
            binding.layoutPicker.setVisibility(View.VISIBLE);
            binding.layoutCct.setVisibility(View.VISIBLE);
            binding.layoutGm.setVisibility(View.VISIBLE);
            binding.layoutSource.setVisibility(View.VISIBLE);
        } else if (attrActivity.lightStatus.getLightColor().equals(LightColor.double_cct)) {
            presetAdapter.setSelectedIndex(-1);
            binding.layoutPicker.setVisibility(View.VISIBLE);
            binding.layoutCct.setVisibility(View.VISIBLE);
            binding.layoutGm.setVisibility(View.GONE);
            binding.layoutSource.setVisibility(View.VISIBLE);
        } else if (attrActivity.lightStatus.getLightColor().equals(LightColor.white)) {
            binding.layoutPicker.setVisibility(View.GONE);
            binding.layoutCct.setVisibility(View.GONE);
            binding.layoutGm.setVisibility(View.GONE);
            binding.layoutSource.setVisibility(View.GONE);
        }
        // Shows one to four scene buttons to match the reported count. A count above four leaves
        // the button layouts as they were.
        if (attrActivity.deviceStatus != null && attrActivity.deviceStatus.getSceneModeSize() > 0) {
            binding.layoutSceneMode.setVisibility(View.VISIBLE);
            switch (attrActivity.deviceStatus.getSceneModeSize()) {
                case 1:
                    binding.layoutScene0.setVisibility(View.VISIBLE);
                    binding.layoutScene1.setVisibility(View.GONE);
                    binding.layoutScene2.setVisibility(View.GONE);
                    binding.layoutScene3.setVisibility(View.GONE);
                    break;
                case 2:
                    binding.layoutScene0.setVisibility(View.VISIBLE);
                    binding.layoutScene1.setVisibility(View.VISIBLE);
                    binding.layoutScene2.setVisibility(View.GONE);
                    binding.layoutScene3.setVisibility(View.GONE);
                    break;
                case 3:
                    binding.layoutScene0.setVisibility(View.VISIBLE);
                    binding.layoutScene1.setVisibility(View.VISIBLE);
                    binding.layoutScene2.setVisibility(View.VISIBLE);
                    binding.layoutScene3.setVisibility(View.GONE);
                    break;
                case 4:
                    binding.layoutScene0.setVisibility(View.VISIBLE);
                    binding.layoutScene1.setVisibility(View.VISIBLE);
                    binding.layoutScene2.setVisibility(View.VISIBLE);
                    binding.layoutScene3.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // With no scene modes, the highlights are cleared as well as the section hidden.
            binding.scene0.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.scene1.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.scene2.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.scene3.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.layoutSceneMode.setVisibility(View.GONE);
        }
    }

    @Override
    public void setProgress(float v) {
        // Before setupViews has run there is no detail, so the call is ignored.
        if (keyFrameDetail == null) {
            return;
        }
        if (binding.layoutSceneMode.getVisibility() == View.VISIBLE) {
            applySceneMode(-1);
        }
        // Only intensity changes here; JUST_INTENSITY makes setCCTData use sendDetailWithFlags.
        keyFrameDetail.setIntensity(v);
        setCCTData(SetDataMode.JUST_INTENSITY);
    }

    @Override
    public void setAttrDetail(AttrDetail attrDetail) {
        // Copies only a CCT or GM that differs, and redraws with flag 1. Values taken from outside
        // are therefore shown but not sent back.
        if (keyFrameDetail != null && attrDetail != null) {
            boolean flag = false;
            if (keyFrameDetail.getCct() != attrDetail.getCct()) {
                keyFrameDetail.setCct(attrDetail.getCct());
                flag = true;
            }
            if (keyFrameDetail.getGm() != attrDetail.getGm()) {
                keyFrameDetail.setGm(attrDetail.getGm());
                flag = true;
            }
            if (flag) {
                setCCTView(indexOne);
            }
        }
    }

    @Override
    public void refresh() {
        if (attrActivity != null) {
            updateColorModeViews();
            if (attrActivity.pageReady) {
                attrActivity.lightStatus.setLightMode(1);
                keyFrameDetail.setIntensity(attrActivity.lightStatus.getIntensity());
                if (!attrActivity.consumeFirstFlag()) {
                    // When consumeFirstFlag returns false, showDataOnly decides whether the data
                    // is pushed with JUST_SHOW_DATA or just redrawn.
                    if (attrActivity.showDataOnly) {
                        setCCTData(SetDataMode.JUST_SHOW_DATA);
                    } else {
                        setCCTView(indexOne);
                    }
                } else {
                    // When consumeFirstFlag returns true, the stored detail is reloaded. Group
                    // mode keeps the activity's intensity. CCT is taken only if its section is
                    // visible; GM is taken only if its section is visible and otherwise forced to
                    // 0.
                    if (attrActivity.getCurrentNodeUuid() != null) {
                        AttrDetail detail = DeviceLightUtils.getKeyDetailForAddressAndKey(attrActivity.getCurrentNodeUuid(), keyFrameDetail.getKeyType());
                        if (detail != null) {
                            keyFrameDetail.setIntensity(attrActivity.isGroupMode() ? attrActivity.lightStatus.getIntensity() : detail.getIntensity());
                            if (binding.layoutCct.getVisibility() == View.VISIBLE) {
                                keyFrameDetail.setCct(detail.getCct());
                            }
                            if (binding.layoutGm.getVisibility() == View.VISIBLE) {
                                keyFrameDetail.setGm(detail.getGm());
                            } else {
                                keyFrameDetail.setGm(0);
                            }
                        }
                        sourceAdapter.clearSelection();
                        setCCTView(indexOne);
                    }
                }
                // Pushes the intensity back to the activity on every ready refresh, whichever
                // branch ran.
                attrActivity.updateIntensityFromDevice(keyFrameDetail.getIntensity());
            } else {
                attrActivity.pageReady = true;
            }
        }
    }

    /**
     * A visible scene section has its highlight cleared first, so any manual change ends the scene
     * selection. With sending off, every mode, including JUST_INTENSITY, only schedules keyframe
     * playback.
     */
    public void setCCTData(SetDataMode setDataMode) {
        if (binding.layoutSceneMode.getVisibility() == View.VISIBLE) {
            applySceneMode(-1);
        }
        if (attrActivity.sendEnabled) {
            // DEFAULT and JUST_SHOW_DATA both go through sendDetail; only JUST_INTENSITY uses
            // sendDetailWithFlags.
            if (setDataMode.equals(SetDataMode.JUST_INTENSITY)) {
                attrActivity.sendDetailWithFlags(getKeyFrameDetail());
            } else {
                attrActivity.sendDetail(getKeyFrameDetail());
            }
        } else {
            attrActivity.scheduleKeyframePlayback();
        }
    }

    @Override
    public void setKeyFrameValue(KFKeyDetail keyFrameDetail) {
        presetAdapter.setSelectedIndex(-1);
        this.keyFrameDetail = keyFrameDetail;
        setCCTView(indexOne);
    }
}

/*
 * Drives a pad screen that sets a light's colour temperature and green–magenta shift, and keeps
 * one key-frame object as the state that every input edits. Colour bars, preset and light-source
 * lists, four scene slots, a camera picker result and a photo's palette each write CCT, GM or
 * intensity into that key frame. The code then either sends the key frame through the host
 * activity or only redraws the views. Redraws are posted 100 ms later through setCCTView: mode
 * modeCct also sends, while modeGm only refreshes the views. setupViews creates the key frame that
 * most handlers dereference, and it registers for EventBus events, which onHide unregisters.
 */
package app.cct;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.palette.graphics.Palette;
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
import cn.fenvovan.light.ui.activity.pad.CameraPickerPadActivity;
import cn.fenvovan.light.ui.dialog.MessageDialog;
import cn.fenvovan.light.utils.ColorUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.widget.ColorBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.light.adapter.ColorTemperatureAdapter;
import app.light.adapter.LightSourceAdapter;

import app.common.TimeUtils;

import app.addDevice.DeviceCatalog;

import app.ui.binding.CctPadBinding;

public class CctPadFragment extends BaseAttrController {
    CctPadBinding binding;
    /**
     * Holds the current CCT, GM, intensity and curve that drive both the views and the light. It
     * is null until setupViews runs, and setKeyFrameValue may replace it with an outside object.
     */
    KFKeyDetail keyFrame;
    /**
     * Light-source grid. Its selection is cleared whenever CCT is set another way, so that a
     * highlighted source does not disagree with the shown value.
     */
    LightSourceAdapter sceneAdapter;
    /**
     * Horizontal list of CCT presets. Index -1 means no preset is highlighted; it is set to -1
     * whenever the value comes from anywhere else.
     */
    ColorTemperatureAdapter effectAdapter;
    // refresh the views and send the data to the light
    private final int modeCct = 0;
    // refresh the views only
    private final int modeGm = 1;

    public CctPadFragment(Activity intentActivity) {
        super(intentActivity);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = CctPadBinding.inflate(getLayoutInflater());
        return binding;
    }

    /**
     * Changes the expand toggle's visibility only when it actually needs to change, then syncs the
     * checked state even while the toggle is hidden. setChecked may fire onCctExpandChanged, which
     * forwards to the activity only when its third flag is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cctRangeChange(CCTRangeChange event) {
        if (event.isHasCCTExpand()) {
            if (binding.cctExpand.getVisibility() != View.VISIBLE) {
                setCCTExpandViewDisplay(true);
            }
        } else {
            if (binding.cctExpand.getVisibility() == View.VISIBLE) {
                setCCTExpandViewDisplay(false);
            }
        }
        binding.cctExpand.setChecked(event.isCCTExpanded());
    }

    @Override
    protected void onInitialized() {
        binding.pickerButton.setOnClickListener(this::onPickerClick);
        binding.albumButton.setOnClickListener(this::onPhotoClick);
        binding.scene0View.setOnClickListener(this::onSlot0Click);
        binding.scene1View.setOnClickListener(this::onSlot1Click);
        binding.scene2View.setOnClickListener(this::onSlot2Click);
        binding.scene3View.setOnClickListener(this::onSlot3Click);
    }

    /**
     * Checks camera permission first and audio second. If either is missing, only that one is
     * requested and the picker is not launched on that click. The request carries the power state,
     * whether the current intensity is used, the live key frame and the light colour mode.
     */
    private void onPickerClick(View view) {
        if (activity.checkCameraPermission()) {
            if (activity.checkAudioPermission()) {
                activity.launchPicker(activity.adapterLauncher, CameraPickerPadActivity.class, new CameraPickerReq(activity.isLightOn(), activity.isUsingCurrentIntensity(), keyFrame, activity.lightStatus.getLightColor()));
            } else {
                activity.requestAudioPermission();
            }
        } else {
            activity.requestCameraPermission();
        }
    }

    private void onPhotoClick(View view) {
        if (activity.checkStoragePermission()) {
            pickImage();
        } else {
            activity.requestStoragePermission();
        }
    }

    private void onSlot0Click(View view) {
        selectScene(0);
    }

    private void onSlot1Click(View view) {
        selectScene(1);
    }

    private void onSlot2Click(View view) {
        selectScene(2);
    }

    private void onSlot3Click(View view) {
        selectScene(3);
    }

    @Override
    public void openCameraPickerPad() {
        activity.launchPicker(activity.adapterLauncher, CameraPickerPadActivity.class, new CameraPickerReq(activity.isLightOn(), activity.isUsingCurrentIntensity(), keyFrame, activity.lightStatus.getLightColor()));

    }

    @Override
    public KFKeyDetail getKeyFrameDetail() {
        return keyFrame;
    }

    @Override
    public void launchCameraPicker() {
        if (activity.checkAudioPermission()) {
            activity.launchPicker(activity.adapterLauncher, CameraPickerPadActivity.class, new CameraPickerReq(activity.isLightOn(), activity.isUsingCurrentIntensity(), keyFrame, activity.lightStatus.getLightColor()));
        } else {
            activity.requestAudioPermission();
        }
    }

    @Override
    protected void setupViews() {
        keyFrame = DeviceLightUtils.getKeyDetailForAddressAndKey(activity.getCurrentNodeUuid(), "cct");
        if (keyFrame == null) {
            keyFrame = new KFKeyDetail();
            keyFrame.setKeyType("cct");
            keyFrame.setIntensity(100);
            keyFrame.setCct(6500);
            keyFrame.setGm(0.0f);
            keyFrame.setDimmingCurve(activity.lightStatus.getCurve());
        }

        binding.cctExpand.setOnCheckedChangeListener(this::onCctExpandChanged);
        binding.cctColorBar.bindDefaults(binding.etCCT, ColorBar.ColorType.CCT, this::onCctRangeChanged);
        binding.gmColorBar.bindDefaults(binding.etGM, ColorBar.ColorType.GM, this::onGmRangeChanged);
        sceneAdapter = new LightSourceAdapter(activity, binding.lightList, this::onSceneSelected);
        binding.lightList.setAdapter(sceneAdapter);
        binding.lightList.setLayoutManager(new GridLayoutManager(activity, 4));
        effectAdapter = new ColorTemperatureAdapter(activity, binding.cctList);
        binding.cctList.setAdapter(effectAdapter);
        binding.cctList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        effectAdapter.setListener(this::onCctPresetSelected);
        binding.llGMCenter.setOnClickListener(this::onGmResetClick);
        binding.cctColorBar.setOnTouchListener(touchListener);
        binding.gmColorBar.setOnTouchListener(touchListener);
        // Redraws from the key frame after 100 ms without sending, so opening the pad does not
        // change the light.
        setCCTView(modeGm);
        // Paired with the unregister in onHide; cctRangeChange and lightColorChange run only while
        // registered.
        EventBus.getDefault().register(this);
    }

    /**
     * Forwards the toggle state to the activity's CCT range only when the third flag is true;
     * otherwise the change is only visual.
     */
    private void onCctExpandChanged(CompoundButton compoundButton, boolean s, boolean l) {
        if (l) {
            if (activity != null) {
                activity.updateCctRange(s);
            }
        }
    }

    /**
     * Clears the preset and source highlights, stores the value after ColorUtils.scaleToRange, and
     * sends it at once rather than through the delayed redraw. When the bar reports the value as
     * out of range, the value is still sent first, and then a dialog shows the limits rounded to
     * whole kelvin.
     */
    private void onCctRangeChanged(float cct, boolean fromTouch, boolean isOut, float min, float max) {
        effectAdapter.setSelectedIndex(-1);
        sceneAdapter.clearSelection();
        keyFrame.setCct(ColorUtils.scaleToRange(cct));
        setCCTData(SetDataMode.DEFAULT);
        if (isOut) {
            new MessageDialog(activity, activity.getString(R.string.out_of_range), activity.getString(R.string.cct_out_of_range_warning, Math.round(min), Math.round(max)), (dialog -> {
                dialog.dismiss();
            })).show();
        }
    }

    private void onGmRangeChanged(float gm, boolean fromTouch, boolean isOut, float min, float max) {
        // Any nonzero GM removes the centre highlight. A zero reached by dragging does not restore
        // it; only onGmResetClick does that.
        float newGm = ColorUtils.scaleSigned(gm);
        if (newGm != 0) {
            binding.ivGMCenter.setSelected(false);
            binding.gmCenterLabel.setTextColor(activity.getColor(R.color.titleTextColor));
        }
        keyFrame.setGm(newGm);
        setCCTData(SetDataMode.DEFAULT);
    }

    /**
     * Takes only the source's CCT and leaves the key frame's GM as it was; the delayed refresh
     * then sends the result.
     */
    private void onSceneSelected(LightSource light, int gm) {
        effectAdapter.setSelectedIndex(-1);
        keyFrame.setCct(light.getCct());
        setCCTView(modeCct);
    }

    /**
     * Clears the source grid because a preset replaces the CCT; the delayed refresh with modeCct
     * sends it.
     */
    private void onCctPresetSelected(int cct) {
        keyFrame.setCct(cct);
        sceneAdapter.clearSelection();
        setCCTView(modeCct);
    }

    /**
     * Snaps GM to zero and marks the centre in red. It moves the bar directly and sends
     * immediately instead of waiting for the delayed refresh.
     */
    private void onGmResetClick(View view) {
        binding.ivGMCenter.setSelected(true);
        binding.gmCenterLabel.setTextColor(activity.getColor(R.color.red));
        keyFrame.setGm(0.0f);
        binding.gmColorBar.setValue(keyFrame.getGm());
        setCCTData(SetDataMode.DEFAULT);
    }

    /**
     * Called with the Palette result from onPhotoFile. Converts each available swatch to a CCT,
     * clamps it to TimeUtils.CCT_RANGE, and stores the integer average as the new CCT.
     */
    private void applyPhotoColors(Palette palette) {
        Palette.Swatch mutated1 = palette.getVibrantSwatch();
        Palette.Swatch mutated2 = palette.getDarkVibrantSwatch();
        Palette.Swatch mutated3 = palette.getLightVibrantSwatch();
        Palette.Swatch mutated4 = palette.getMutedSwatch();
        Palette.Swatch mutated5 = palette.getDarkMutedSwatch();
        Palette.Swatch mutated6 = palette.getLightMutedSwatch();

        // Swatches are checked in a fixed order: vibrant, dark vibrant, light vibrant, muted, dark
        // muted, light muted. Only non-null ones count, so the list holds zero to six entries.
        List<Palette.Swatch> colors = new ArrayList<>();
        if (mutated1 != null) {
            colors.add(mutated1);
        }
        if (mutated2 != null) {
            colors.add(mutated2);
        }
        if (mutated3 != null) {
            colors.add(mutated3);
        }
        if (mutated4 != null) {
            colors.add(mutated4);
        }
        if (mutated5 != null) {
            colors.add(mutated5);
        }
        if (mutated6 != null) {
            colors.add(mutated6);
        }

        int[] cols = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            cols[i] = colors.get(i).getRgb();
        }

        int total = 0;

        int size = cols.length;

        if (size > 0) {
            int cctMin = TimeUtils.CCT_RANGE[0];
            int cctMax = TimeUtils.CCT_RANGE[1];
            List<Integer> cctList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                int rgb = cols[i];
                int cct = ColorUtils.rgbToCct(rgb);
                // clamp to the supported CCT range
                if (cct < TimeUtils.CCT_RANGE[0]) cct = TimeUtils.CCT_RANGE[0];
                if (cct > TimeUtils.CCT_RANGE[1]) cct = TimeUtils.CCT_RANGE[1];

                if (i == 0) {
                    cctMin = cct;
                    cctMax = cct;
                } else {
                    if (cct > cctMax) cctMax = cct;
                    if (cct < cctMin) cctMin = cct;
                }
                cctList.add(cct);
                total += cct;
            }

            // Integer average after clamping. If all values lie inside the range, 3000, 4500 and
            // 6000 K give 13500 / 3 = 4500. The remainder is dropped, so 3000 and 4001 give 3500.
            keyFrame.setCct(total / size);
        } else {
            // With no swatch at all, CCT falls back to whatever ColorUtils.rgbToCct returns for
            // rgb 0, without the clamp applied above.
            keyFrame.setCct(ColorUtils.rgbToCct(0));
        }

        // GM is reset to 0 because a photo sets only colour temperature; modeCct then sends after
        // the redraw.
        keyFrame.setGm(0);
        setCCTView(modeCct);
    }

    /**
     * Runs on the handler 100 ms after setCCTView. It writes the text, e.g. cct 5600 as "5600K",
     * moves both bars, and clears the source highlight if that source's CCT no longer matches.
     */
    private void refreshCct(int mode) {
        binding.etCCT.setText(keyFrame.getCct() + "K");
        binding.gmColorBar.setValue(keyFrame.getGm());
        binding.cctColorBar.setValue(keyFrame.getCct());
        if (sceneAdapter != null) {
            LightSource lightSource = sceneAdapter.getSelectedLight();
            if (lightSource != null) {
                if (lightSource.getCct() != keyFrame.getCct()) {
                    sceneAdapter.clearSelection();
                }
            }
        }
        if (mode == modeCct) {
            setCCTData(SetDataMode.DEFAULT);
        }
    }

    // a negative index only clears the highlighted scene
    private void selectScene(int index) {
        // All four backgrounds are reset first, so at most one slot is outlined. An index above 3
        // outlines none but still loads a scene below.
        binding.scene0View.setBackgroundResource(R.drawable.black_round_btn_bg);
        binding.scene1View.setBackgroundResource(R.drawable.black_round_btn_bg);
        binding.scene2View.setBackgroundResource(R.drawable.black_round_btn_bg);
        binding.scene3View.setBackgroundResource(R.drawable.black_round_btn_bg);
        if (index == 0) {
            binding.scene0View.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        } else if (index == 1) {
            binding.scene1View.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        } else if (index == 2) {
            binding.scene2View.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        } else if (index == 3) {
            binding.scene3View.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        } else if (index < 0) {
            return;
        }
        // Looks up the node's device model and its scene list. An index past the end falls back to
        // the last scene, e.g. index 3 with two scenes uses scene 1.
        String currentNodeAddress = activity.getCurrentNodeUuid();
        if (currentNodeAddress != null) {
            NodeInfo nodeInfo = DeviceLightUtils.loadNodeInfo(currentNodeAddress);
            if (nodeInfo != null) {
                DeviceData device = DeviceCatalog.getDeviceByModel(nodeInfo.getType());
                if (device.getSceneModes() != null && device.getSceneModes().size() > 0) {
                    List<SceneMode> sceneModes = device.getSceneModes();
                    int size = sceneModes.size();
                    SceneMode sceneMode = index < size ? device.getSceneModes().get(index) : device.getSceneModes().get(sceneModes.size() - 1);
                    activity.updateCurveIcon(0);
                    // Intensities above 100 have 100 subtracted: 130 becomes 30, while 80 stays
                    // 80.
                    activity.setIntensityPreview(sceneMode.getIntensity() > 100 ? sceneMode.getIntensity() - 100 : sceneMode.getIntensity());
                    keyFrame.setIntensity(sceneMode.getIntensity() > 100 ? sceneMode.getIntensity() - 100 : sceneMode.getIntensity());
                    keyFrame.setCct(sceneMode.getCct());
                    keyFrame.setGm(0f);
                    // modeGm matters here. modeCct would reach setCCTData, whose selectScene(-1)
                    // would clear the outline just drawn while the scene row is visible.
                    setCCTView(modeGm);
                }
            }
        }
        // Called even when node or device info is missing or the device has no scenes, so the
        // activity still receives the index.
        activity.applySceneModes(index);
    }

    private void pickImage() {
        // Launched through the activity's resultLauncher; this method does not handle the picked
        // image itself.
        Intent pickStr = new Intent(Intent.ACTION_PICK);
        pickStr.setType("image/*");
        activity.resultLauncher.launch(pickStr);
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the label and switch, so the surrounding
     * layout does not shift.
     */
    private void setCCTExpandViewDisplay(boolean isShow) {
        int v;
        if (isShow) {
            v = View.VISIBLE;
        } else {
            v = View.INVISIBLE;
        }
        binding.cctExpandLabel.setVisibility(v);
        binding.cctExpand.setVisibility(v);
    }

    /**
     * Any mode other than modeCct or modeGm is ignored. The refresh reads keyFrame when it runs,
     * so edits made within the 100 ms delay are included. Each call in that window posts its own
     * refresh.
     */
    private void setCCTView(int mode) {
        if (mode == modeCct || mode == modeGm) {
            handler.postDelayed(() -> refreshCct(mode), 100);
        }
    }

    /**
     * Ignores empty or unparsable JSON. It also does nothing when GM, CCT, intensity and power
     * state all equal the current ones; GM floats are compared exactly.
     */
    public void onPickerResult(String cameraResult) {
        if (!TextUtils.isEmpty(cameraResult)) {
            CameraPickerResp response = JsonUtils.fromJson(cameraResult, CameraPickerResp.class);
            if (response != null) {
                if (keyFrame.getGm() != response.getGm() || keyFrame.getCct() != response.getCct() || keyFrame.getIntensity() != response.getIntensity() || activity.isLightOn() != response.isLightOn()) {
                    keyFrame.setGm(response.getGm());
                    keyFrame.setCct(response.getCct());
                    keyFrame.setIntensity(response.getIntensity());
                    effectAdapter.setSelectedIndex(-1);
                    // When the picker reports the light as on, the values are redrawn and sent.
                    // When it reports off, they are only redrawn and the activity is told to power
                    // off.
                    if (response.isLightOn()) {
                        setCCTView(modeCct);
                    } else {
                        setCCTView(modeGm);
                        activity.setPowerState(false);
                    }
                }
            }
        }
    }

    /**
     * A null file, or one BitmapFactory cannot decode, is ignored. Otherwise Palette generates
     * asynchronously and passes its result to applyPhotoColors.
     */
    public void onPhotoFile(File file) {
        if (file != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                Palette.from(bitmap).generate(this::applyPhotoColors);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lightColorChange(LightColor colorMode) {
        updateColorModeViews();
    }

    /**
     * colorful shows the picker, CCT, GM and source sections, double_cct hides only GM, and white
     * hides all four. Any other colour mode leaves them unchanged, and only the first two modes
     * clear the preset highlight.
     */
    public void updateColorModeViews() {
        if (activity.lightStatus.getLightColor().equals(LightColor.colorful)) {
            effectAdapter.setSelectedIndex(-1);
            binding.layoutPicker.setVisibility(View.VISIBLE);
            binding.layoutCCT.setVisibility(View.VISIBLE);
            binding.layoutGM.setVisibility(View.VISIBLE);
            binding.layoutSource.setVisibility(View.VISIBLE);
        } else if (activity.lightStatus.getLightColor().equals(LightColor.double_cct)) {
            effectAdapter.setSelectedIndex(-1);
            binding.layoutPicker.setVisibility(View.VISIBLE);
            binding.layoutCCT.setVisibility(View.VISIBLE);
            binding.layoutGM.setVisibility(View.GONE);
            binding.layoutSource.setVisibility(View.VISIBLE);
        } else if (activity.lightStatus.getLightColor().equals(LightColor.white)) {
            binding.layoutPicker.setVisibility(View.GONE);
            binding.layoutCCT.setVisibility(View.GONE);
            binding.layoutGM.setVisibility(View.GONE);
            binding.layoutSource.setVisibility(View.GONE);
        }
        // Scene slots are shown by count: n scenes show slots 0 to n-1. A count above 4 shows the
        // row but leaves slot visibility unchanged. With no scenes, the outlines are also reset so
        // none stays marked if the row reappears.
        if (activity.checkedStatus != null && activity.checkedStatus.getSceneModeSize() > 0) {
            binding.layoutSceneMode.setVisibility(View.VISIBLE);
            switch (activity.checkedStatus.getSceneModeSize()) {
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
            binding.scene0View.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.scene1View.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.scene2View.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.scene3View.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.layoutSceneMode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHide() {
        // Undoes the registration made in setupViews before the base hide runs.
        EventBus.getDefault().unregister(this);
        super.onHide();
    }

    @Override
    public void setProgress(float intensity) {
        if (keyFrame == null) return;
        if (binding.layoutSceneMode.getVisibility() == View.VISIBLE) {
            selectScene(-1);
        }

        keyFrame.setIntensity(intensity);
        setCCTData(SetDataMode.JUST_INTENSITY);
    }

    @Override
    public void setAttrDetail(AttrDetail keyFrame) {
        if (this.keyFrame == null || keyFrame == null) return;
        boolean isDifferent = false;
        if (this.keyFrame.getCct() != keyFrame.getCct()) {
            this.keyFrame.setCct(keyFrame.getCct());
            isDifferent = true;
        }
        if (this.keyFrame.getGm() != keyFrame.getGm()) {
            this.keyFrame.setGm(keyFrame.getGm());
            isDifferent = true;
        }
        if (isDifferent) {
            setCCTView(modeGm);
        }
    }

    @Override
    public void refresh() {
        if (activity != null) {
            updateColorModeViews();
            if (activity.connected) {
                activity.lightStatus.setLightMode(1);
                keyFrame.setIntensity(activity.lightStatus.getIntensity());
                if (!activity.consumeDirtyFlag()) {
                    if (activity.canEditCurve) {
                        setCCTData(SetDataMode.JUST_SHOW_DATA);
                    } else {
                        setCCTView(modeGm);
                    }
                } else if (activity.getCurrentNodeUuid() != null) {
                    AttrDetail kfList = DeviceLightUtils.getKeyDetailForAddressAndKey(activity.getCurrentNodeUuid(), keyFrame.getKeyType());
                    if (kfList != null) {
                        // Intensity comes from the live light when isUsingCurrentIntensity is
                        // true, otherwise from the stored detail. For example, live 40 against
                        // stored 70 gives 40 in the first case and 70 in the second.
                        keyFrame.setIntensity(activity.isUsingCurrentIntensity() ? activity.lightStatus.getIntensity() : kfList.getIntensity());
                        keyFrame.setCct(kfList.getCct());
                        keyFrame.setGm(kfList.getGm());
                    }
                    sceneAdapter.clearSelection();
                    setCCTView(modeGm);
                }
                // Runs on every connected path, including when the node uuid is null and nothing
                // was reloaded.
                activity.setIntensityPreview(keyFrame.getIntensity());
            } else {
                activity.connected = true;
            }
        }
    }

    /**
     * The one path that sends to the light. Any visible scene outline is cleared first, because
     * the sent values no longer come from a scene. Until keyFrameReady is true, nothing is sent
     * and the activity refreshes node data instead. After that, JUST_INTENSITY goes to
     * applyIntensityKey and every other mode, including DEFAULT and JUST_SHOW_DATA, goes to
     * applyKeyFrame.
     */
    public void setCCTData(SetDataMode mode) {
        if (binding.layoutSceneMode.getVisibility() == View.VISIBLE) {
            selectScene(-1);
        }
        if (activity.keyFrameReady) {
            if (mode.equals(SetDataMode.JUST_INTENSITY)) {
                activity.applyIntensityKey(keyFrame);
            } else {
                activity.applyKeyFrame(keyFrame);
            }
        } else {
            activity.refreshNodeData();
        }
    }

    @Override
    public void setKeyFrameValue(KFKeyDetail keyFrame) {
        effectAdapter.setSelectedIndex(-1);
        this.keyFrame = keyFrame;
        setCCTView(modeGm);
    }
}

/*
 * Samples a colour from the camera preview and applies it live to a mesh light or group as a CCT
 * or HSI keyframe, then returns the edited values to the caller. The caller's JSON extra supplies
 * the key detail, the group flag, the light colour capability and the on/off state. When picking
 * is set, a byte-array preview frame is posted to the UI thread, turned into a bitmap and analysed
 * with Palette to derive CCT or hue, saturation and intensity; the sliders edit the same
 * keyDetail. Every change goes through postViewUpdate to updateView, which refreshes widgets and
 * sends either intensity alone or the whole key through a lazily built MeshLightController.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Image;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import app.mesh.MeshManager;
import app.provision.RemoteController;
import app.ui.base.MeshRefreshActivity;
import app.ui.binding.CameraPickerBinding;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.CameraPickerReq;
import cn.fenvovan.light.bean.CameraPickerResp;
import cn.fenvovan.light.bean.SetDataMode;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.remote.RemoteGroupData;
import cn.fenvovan.light.bean.remote.RemoteNodeData;
import cn.fenvovan.light.bean.type.LightColor;
import cn.fenvovan.light.ui.dialog.MessageDialog;
import cn.fenvovan.light.utils.ColorSpaceUtils;
import cn.fenvovan.light.utils.ColorUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.MathUtils;
import cn.fenvovan.light.utils.XYLUtils;
import cn.fenvovan.light.utils.YuvToRgbConverter;
import cn.fenvovan.light.widget.ColorBar;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import light.mesh.CommandCallback;
import light.mesh.MeshLightController;
import s1.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import androidx.viewbinding.ViewBinding;
import androidx.palette.graphics.Palette;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.size.Size;

@SuppressLint("ClickableViewAccessibility")
public class CameraPickerActivity extends MeshRefreshActivity {
    CameraPickerBinding binding;
    /**
     * Set by the pick button and cleared when a captured frame is handled, so sampling stops after
     * that frame until the next pick.
     */
    boolean picking = false;
    /**
     * Taken from the request; it chooses the group controller over the single-node controller for
     * every send.
     */
    private boolean isGroup = false;
    /**
     * Set only when RemoteController is in controller mode. When present, controllers are built
     * from this group's address and node UUIDs instead of the local MeshManager.
     */
    public RemoteGroupData remoteGroup;
    /**
     * Pick-button state, kept apart from picking. picking clears after a capture, while isIdle
     * stays false until the user presses again, which hides the colour view.
     */
    private boolean isIdle = true;
    /**
     * Sampled colour shown in colorView. It is reset to 0 at the start of each analysis, and 0
     * means updateView leaves the background unchanged.
     */
    private int pickedColor;

    private CameraPickerReq pickerRequest;
    private LightColor lightColor;
    private KFKeyDetail keyDetail;

    /**
     * Carries the delayed full-detail sends queued by sendCurrentKey; onDestroy clears it.
     */
    private Handler handler7 = new Handler();
    private MeshLightController nodeControl;
    private MeshLightController groupControl;

    /**
     * Packs the key into a CameraPickerResp along with the switch state. A CCT key sends
     * intensity, GM and CCT; an HSI key sends intensity, hue and saturation. With no key detail
     * the screen finishes with no result. Any other key type returns and the screen stays open.
     */
    private void sendResult() {
        if (null == keyDetail) {
            finish();
            return;
        }

        CameraPickerResp result;
        if (keyDetail.getKeyType().equals("cct")) {
            result = new CameraPickerResp(keyDetail.getIntensity(), keyDetail.getGm(), keyDetail.getCct(), binding.toolbar.switchLight.isChecked());
        } else if (keyDetail.getKeyType().equals("hsi")) {
            result = new CameraPickerResp(keyDetail.getIntensity(), keyDetail.getHue(), keyDetail.getSat(), binding.toolbar.switchLight.isChecked());
        } else {
            return;
        }
        finishWithResult(result);
    }

    /**
     * An empty extra leaves keyDetail null, and initView then finishes. When the light is off, the
     * intensity bar shows 0 and the cover view is made visible, but the stored intensity is kept.
     */
    private void loadRequest() {
        String extra = getCallerExtra();
        if (!TextUtils.isEmpty(extra)) {
            pickerRequest = JsonUtils.fromJson(extra, CameraPickerReq.class);
            keyDetail = pickerRequest.getKfKeyDetail();
            isGroup = pickerRequest.isGroup();
            lightColor = pickerRequest.getLightColor();

            binding.toolbar.switchLight.setChecked(pickerRequest.isLightOn());
            binding.coverView.setVisibility(pickerRequest.isLightOn() ? View.GONE : View.VISIBLE);
            binding.intColorBar.setPercent(pickerRequest.isLightOn() ? keyDetail.getIntensity() : 0);
        }
    }

    private void onConfirmClicked(View view) {
        sendResult();
    }

    /**
     * The first press shows the colour view and starts sampling; the next press hides it and
     * stops.
     */
    private void onPickToggleClicked(View view) {
        if (!isIdle) {
            binding.pickButton.setText(R.string.color_pick_up);
            binding.colorView.setVisibility(View.GONE);
            isIdle = true;
            picking = false;
        } else {
            binding.pickButton.setText(R.string.color_repick);
            binding.colorView.setVisibility(View.VISIBLE);
            isIdle = false;
            picking = true;
        }
    }

    private void onResetGmClicked(View view) {
        // Resets GM to 0, highlights the centre marker and sends the whole key without a mode
        // switch.
        keyDetail.setGm(0);
        binding.gmCenterImage.setSelected(true);
        binding.gmCenterText.setTextColor(getColor(R.color.red));
        binding.gmColorBar.setValue(keyDetail.getGm());
        sendCurrentKey(false);
    }

    /**
     * Registered in initView after loadRequest has set the initial switch state, and it acts only
     * on user changes. The intensity bar shows the stored intensity when on and 0 when off;
     * keyDetail itself is not changed.
     */
    private void onLightSwitchChanged(CompoundButton compoundButton, boolean isOn, boolean byUser) {
        if (byUser) {
            binding.coverView.setVisibility(isOn ? View.GONE : View.VISIBLE);
            binding.intColorBar.setPercent(isOn ? keyDetail.getIntensity() : 0);
            MeshLightController controller = isGroup ? getGroupControl() : getNodeControl();
            if (controller != null) {
                controller.sendSettingCurveToggle(isOn, callback);
            }
        }
    }

    private void onImageCaptured(byte[] imageBytes, Size imageSize) {
        picking = false;
        // Converts the YUV preview bytes to a bitmap at the frame's own width and height before
        // the palette analysis.
        handleBitmap(new YuvToRgbConverter(CameraPickerActivity.this).yuvToBitmap(imageBytes, imageSize.getWidth(),
                imageSize.getHeight()));
    }

    /**
     * Frame processor registered on the camera view. It reads the size and data on the processing
     * thread and posts only byte-array frames to the UI thread, and only while picking is set.
     */
    private void onImageResult(Frame frame) {
        Size frameSize = frame.getSize();
        if (frame.getDataClass() == byte[].class) {
            byte[] imageBytes = (byte[]) frame.getData();
            if (picking) {
                runOnUiThread(() -> onImageCaptured(imageBytes, frameSize));
            }
        } else if (frame.getDataClass() == Image.class) {
            Image imageData = (Image) frame.getData();
        }
    }

    private void onIntensityChanged(float percent, boolean byUser, boolean percentVisible, float min, float max) {
        // Maps the bar's 0 to 1 fraction onto 0 to 100 and passes it through MathUtils.roundTo
        // with 1. For example, 0.4567 becomes 45.67 before rounding. JUST_INTENSITY then sends
        // intensity only, in the key's current mode.
        float value = MathUtils.roundTo(percent * 100.0F + 0.0F, 1);
        keyDetail.setIntensity(value);
        refreshData(SetDataMode.JUST_INTENSITY);
    }

    private static void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }

    private void onCctChanged(float percent, boolean byUser, boolean outOfRange, float min, float max) {
        // The label is written here because JUST_SHOW_DATA skips the widget refresh in updateView,
        // though the whole key is still sent. When outOfRange is set, a warning shows min and max
        // rounded to whole numbers.
        keyDetail.setCct(ColorUtils.scaleToRange(percent));
        binding.value1Label.setText("CCT: " + keyDetail.getCct() + "K");
        refreshData(SetDataMode.JUST_SHOW_DATA);
        if (outOfRange) {
            new MessageDialog(this, getString(R.string.out_of_range),
                    getString(R.string.cct_out_of_range_warning, Math.round(min), Math.round(max)),
                    CameraPickerActivity::dismissDialog).show();
        }
    }

    private void onGmChanged(float percent, boolean byUser, boolean percentVisible, float min, float max) {
        float value = ColorUtils.scaleSigned(percent);
        // A nonzero GM clears the centre highlight. Returning to 0 by sliding does not restore it;
        // only the reset button does.
        if (value != 0) {
            binding.gmCenterImage.setSelected(false);
            binding.gmCenterText.setTextColor(getColor(R.color.titleTextColor));
        }
        keyDetail.setGm(value);
        refreshData(SetDataMode.JUST_SHOW_DATA);
    }

    private void onHueChanged(float hue, boolean byUser, boolean percentVisible, float min, float max) {
        keyDetail.setHue(ColorUtils.toDegrees(hue));
        binding.value1Label.setText("H: " + keyDetail.getHue() + "°");
        refreshData(SetDataMode.JUST_SHOW_DATA);
    }

    private void onSatChanged(float percent, boolean byUser, boolean percentVisible, float min, float max) {
        // Stores the fraction as a whole percentage, so 0.456 becomes 46.
        keyDetail.setSat(Math.round(percent * 100));
        binding.value2Label.setText("S: " + keyDetail.getSat());
        refreshData(SetDataMode.JUST_SHOW_DATA);
    }

    private void resetDisplayMode() {
        // Runs 100 ms after initView to render the incoming key and send it in DEFAULT mode.
        refreshData(SetDataMode.DEFAULT);
    }

    /**
     * Collects the non-null swatches among the six Palette profiles, in a fixed order. Each
     * swatch's RGB is converted to a CCT, clamped to TimeUtils.CCT_RANGE and averaged with integer
     * division. For example, clamped values of 3200 and 5601 average to 4400. With no swatches,
     * the CCT comes from rgbToCct(0).
     */
    private void extractColorFromBitmap(Bitmap bitmap, Palette colorPalette) {
        Palette.Swatch swatch1 = colorPalette.getVibrantSwatch();
        Palette.Swatch swatch2 = colorPalette.getDarkVibrantSwatch();
        Palette.Swatch swatch3 = colorPalette.getLightVibrantSwatch();
        Palette.Swatch swatch4 = colorPalette.getMutedSwatch();
        Palette.Swatch swatch5 = colorPalette.getDarkMutedSwatch();
        Palette.Swatch swatch6 = colorPalette.getLightMutedSwatch();

        List<Palette.Swatch> swatchList = new ArrayList<>();
        if (swatch1 != null) {
            swatchList.add(swatch1);
        }
        if (swatch2 != null) {
            swatchList.add(swatch2);
        }
        if (swatch3 != null) {
            swatchList.add(swatch3);
        }
        if (swatch4 != null) {
            swatchList.add(swatch4);
        }
        if (swatch5 != null) {
            swatchList.add(swatch5);
        }
        if (swatch6 != null) {
            swatchList.add(swatch6);
        }

        int count = swatchList.size();
        int[] colors = new int[count];
        for (int i = 0; i < swatchList.size(); i++) {
            colors[i] = swatchList.get(i).getRgb();
        }

        pickedColor = 0;

        if (count > 0) {
            int cctMax = TimeUtils.CCT_RANGE[1];
            int cctMin = TimeUtils.CCT_RANGE[0];
            List<Integer> ccts = new ArrayList<>();
            int ccTotal = 0;
            for (int i = 0; i < count; i++) {
                int color = colors[i];
                int cct = ColorUtils.rgbToCct(color);

                // clamp to the supported CCT range
                if (cct < TimeUtils.CCT_RANGE[0]) {
                    cct = TimeUtils.CCT_RANGE[0];
                }
                if (cct > TimeUtils.CCT_RANGE[1]) {
                    cct = TimeUtils.CCT_RANGE[1];
                }

                if (i == 0) {
                    cctMin = cct;
                    cctMax = cct;
                } else {
                    if (cct > cctMax) {
                        cctMax = cct;
                    }

                    if (cct < cctMin) {
                        cctMin = cct;
                    }
                }

                ccts.add(cct);
                ccTotal += cct;
            }

            keyDetail.setCct(ccTotal / count);
        } else {
            keyDetail.setCct(ColorUtils.rgbToCct(0));
        }

        // HSI keys ignore the swatches and take the centre pixel instead. Hue is rounded degrees,
        // saturation and value are scaled to 0 to 100, and value becomes the intensity. A pure red
        // centre gives hue 0, saturation 100 and intensity 100.
        if (keyDetail.getKeyType().equals("hsi")) {
            pickedColor = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            float[] hsv = new float[3];
            Color.colorToHSV(pickedColor, hsv);
            keyDetail.setHue(Math.round(hsv[0]));
            keyDetail.setSat(Math.round(hsv[1] * 100));
            keyDetail.setIntensity(Math.round(hsv[2] * 100));
        } else if (keyDetail.getKeyType().equals("cct")) {
            // CCT keys preview the averaged temperature by converting it to xy with a second
            // argument of 0.0, then to RGB. Intensity and GM stay as they were.
            XYLUtils.XYPoint xy = XYLUtils.cctToXy(keyDetail.getCct(), 0.0);
            int[] rgb = ColorSpaceUtils.xyToRgb(xy.x, xy.y);
            pickedColor = Color.rgb(rgb[0], rgb[1], rgb[2]);
        }

        // Passes true so that an HSI key gets the mode switch before its values are sent.
        postViewUpdate(SetDataMode.DEFAULT, true);
    }

    /**
     * DEFAULT and JUST_INTENSITY redraw the value labels and bars; JUST_SHOW_DATA skips them
     * because the slider already shows the value. JUST_INTENSITY then sends intensity only, and
     * every other mode sends the whole key.
     */
    private void updateView(SetDataMode colorViewMode, boolean onOrOff) {
        if (keyDetail == null)
            return;

        if (pickedColor != 0)
            binding.colorView.setBackgroundColor(pickedColor);

        if (colorViewMode != SetDataMode.JUST_SHOW_DATA) {
            boolean isOn = binding.toolbar.switchLight.isChecked();
            binding.intColorBar.setPercent(isOn ? keyDetail.getIntensity() : 0);
            if (keyDetail.getKeyType().equals("cct")) {
                binding.value1Label.setText("CCT: " + keyDetail.getCct() + "K");
                binding.gmColorBar.setValue(keyDetail.getGm());
                binding.cctColorBar.setValue(keyDetail.getCct());
            } else if (keyDetail.getKeyType().equals("hsi")) {
                binding.value1Label.setText("H: " + keyDetail.getHue() + "°");
                binding.value2Label.setText("S: " + keyDetail.getSat());
                binding.hueColorBar.setValue(keyDetail.getHue());
                binding.satColorBar.setPercent(keyDetail.getSat());

                // The saturation bar runs from white to the current hue at full saturation, so its
                // gradient follows the hue.
                int[] satColorArr = new int[2];
                satColorArr[0] = Color.WHITE;
                satColorArr[1] = ColorUtils.hueSatToColor(keyDetail.getHue(), 1);
                binding.satColorBar.setCurColorArr(satColorArr);
            }
        }

        if (colorViewMode.equals(SetDataMode.JUST_INTENSITY)) {
            sendIntensity();
        } else {
            sendCurrentKey(onOrOff);
        }
    }

    /**
     * Delayed follow-up to the HSI mode switch in sendCurrentKey for a group.
     */
    private void syncGroupUpdate() {
        getGroupControl().sendDetail(keyDetail, callback);
    }

    private void syncNodeUpdate() {
        getNodeControl().sendDetail(keyDetail, callback);
    }

    private void handleBitmap(Bitmap bitmap) {
        // Nothing is analysed without a key, because every result is written into keyDetail.
        if (keyDetail == null) {
            return;
        }

        Palette.from(bitmap).generate(colorPalette -> {
            extractColorFromBitmap(bitmap, colorPalette);
        });
    }

    private void refreshData(SetDataMode value) {
        postViewUpdate(value, false);
    }

    private void postViewUpdate(SetDataMode value, boolean onOff) {
        // Posts to the UI thread even when already on it, so widget and mesh updates from the
        // camera or Palette callbacks run on the main thread.
        runOnUiThread(() -> updateView(value, onOff));
    }

    /**
     * Built once and cached. In remote mode, a group with no current node gets its first child's
     * UUID before construction. In local mode, a missing node is replaced by the first node the
     * group's set yields and stored in MeshManager. With no local group it finishes and returns
     * null.
     */
    public MeshLightController getNodeControl() {
        if (nodeControl == null) {
            if (remoteGroup != null) {
                if (TextUtils.isEmpty(remoteGroup.getCurrNodeUUID())) {
                    List<RemoteNodeData> childNodes = remoteGroup.getNodes();
                    if (childNodes != null && childNodes.size() > 0) {
                        remoteGroup.setCurrNodeUUID(childNodes.get(0).getUuid());
                    }
                }
                nodeControl = new MeshLightController(remoteGroup.getCurrNodeUUID(), remoteGroup.getGroupAddress());
            } else {
                MeshManager meshManager = app.getMeshManager();
                if (meshManager.getNode() == null) {
                    if (meshManager.getGroup() == null) {
                        finish();
                        return null;
                    }
                    Set<Node> nodes = meshManager.getGroup().getNodes();
                    if (nodes != null && nodes.size() > 0) {
                        Optional<Node> node = nodes.stream().findFirst();
                        meshManager.setNode(node.get());
                    }
                }

                nodeControl = new MeshLightController(app.getMeshManager().getNode(), app.getMeshManager().getGroup());
            }
        }
        return nodeControl;
    }

    public MeshLightController getGroupControl() {
        // Built once from the remote group's address when one is set, otherwise from the local
        // mesh group.
        if (groupControl == null) {
            if (remoteGroup != null) {
                groupControl = new MeshLightController(remoteGroup.getGroupAddress());
            } else {
                groupControl = new MeshLightController(app.getMeshManager().getGroup());
            }
        }
        return groupControl;
    }

    /**
     * Command results are received but not acted on; sends are fire-and-forget from this screen.
     */
    private CommandCallback callback = new CommandCallback() {
        @Override
        public void onSuccess(Object... args) {
        }

        @Override
        public void onFailure(ErrorType errorType, Object... args) {
        }
    };

    @Override
    protected void initData() {
        // The toolbar back arrow returns the result, just as the hardware back key does.
        binding.toolbar.ivBack.setOnClickListener(this::onConfirmClicked);
        binding.pickButton.setOnClickListener(this::onPickToggleClicked);
        binding.gmCenterLayout.setOnClickListener(this::onResetGmClicked);
    }

    @Override
    protected void initView() {
        // Remote controller mode needs a current group with at least one node; local mode needs a
        // mesh group.
        if (RemoteController.getInstance().isController()) {
            remoteGroup = RemoteController.getInstance().getCurrentGroup();
            if (remoteGroup.getNodes() == null || remoteGroup.getNodes().size() == 0) {
                finish();
                return;
            }
        } else if (app.getMeshManager().getGroup() == null) {
            finish();
            return;
        }

        binding.toolbar.tvTitle.setText(R.string.picker);
        loadRequest();
        if (keyDetail == null) {
            finish();
            return;
        }

        binding.toolbar.switchLight.setOnCheckedChangeListener(this::onLightSwitchChanged);

        binding.intColorBar.setOnTouchListener(touchListener);
        binding.cctColorBar.setOnTouchListener(touchListener);
        binding.gmColorBar.setOnTouchListener(touchListener);
        binding.hueColorBar.setOnTouchListener(touchListener);
        binding.satColorBar.setOnTouchListener(touchListener);

        binding.intLayout.setVisibility(View.VISIBLE);

        // CCT keys show the GM bar only for colorful lights. HSI keys show hue and saturation and
        // hide CCT and GM.
        if (keyDetail.getKeyType().equals("cct")) {
            binding.cctLayout.setVisibility(View.VISIBLE);
            if (lightColor.equals(LightColor.colorful)) {
                binding.gmLayout.setVisibility(View.VISIBLE);
            } else {
                binding.gmLayout.setVisibility(View.GONE);
            }
            binding.value2Label.setVisibility(View.INVISIBLE);
            binding.value3Label.setVisibility(View.GONE);
            binding.hueLayout.setVisibility(View.GONE);
            binding.satLayout.setVisibility(View.GONE);
            binding.nineGridView.setShowIcon(false);
        } else if (keyDetail.getKeyType().equals("hsi")) {
            binding.hueLayout.setVisibility(View.VISIBLE);
            binding.satLayout.setVisibility(View.VISIBLE);
            binding.value2Label.setVisibility(View.VISIBLE);
            binding.value3Label.setVisibility(View.INVISIBLE);
            binding.cctLayout.setVisibility(View.GONE);
            binding.gmLayout.setVisibility(View.GONE);
            binding.nineGridView.setShowIcon(true);
        }

        binding.cameraView.setLifecycleOwner(this);
        binding.cameraView.addFrameProcessor(this::onImageResult);

        // Intensity is bound to an explicit 0 to 100 range; the other bars use their type
        // defaults.
        binding.intColorBar.bindRange(binding.etInt, ColorBar.ColorType.FLOAT_PERCENT, 0, 100, this::onIntensityChanged);
        binding.cctColorBar.bindDefaults(binding.etCct, ColorBar.ColorType.CCT, this::onCctChanged);
        binding.gmColorBar.bindDefaults(binding.etGm, ColorBar.ColorType.GM, this::onGmChanged);

        binding.hueColorBar.bindDefaults(binding.etHue, ColorBar.ColorType.HUE, this::onHueChanged);
        binding.satColorBar.bindDefaults(binding.etSat, ColorBar.ColorType.SAT, this::onSatChanged);

        new Handler().postDelayed(this::resetDisplayMode, 100);
    }

    public void sendCurrentKey(boolean onOff) {
        // In node mode, getNodeControl may finish the screen and return null, so the send is
        // skipped.
        if (keyDetail == null || (!isGroup && getNodeControl() == null)) {
            return;
        }

        MeshLightController controller = isGroup ? getGroupControl() : getNodeControl();
        // With onOff set on an HSI key, the light is first switched to HSI at the current
        // intensity. The full detail follows 50 ms later through handler7.
        if (onOff && keyDetail.getKeyType().equals("hsi")) {
            // switch the light to HSI mode first, then send the full values shortly after
            if (isGroup) {
                getGroupControl().sendModeByName(keyDetail.getIntensity(), "hsi", callback);
                handler7.postDelayed(this::syncGroupUpdate, 50);
            } else {
                getNodeControl().sendModeByName(keyDetail.getIntensity(), "hsi", callback);
                handler7.postDelayed(this::syncNodeUpdate, 50);
            }
        } else {
            controller.sendDetail(keyDetail, callback);
        }
    }

    public void sendIntensity() {
        if (keyDetail == null || (!isGroup && getNodeControl() == null))
            return;

        MeshLightController controller = isGroup ? getGroupControl() : getNodeControl();
        // Uses the key type as the mode name, so only intensity changes within the current CCT or
        // HSI mode.
        controller.sendModeByName(keyDetail.getIntensity(), keyDetail.getKeyType(), callback);
    }

    @Override
    protected void onDestroy() {
        // Drops pending 50 ms follow-up sends so that none run after the screen is gone.
        handler7.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the result instead of calling super. For an unrecognised key type, sendResult
        // returns early and the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendResult();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected ViewBinding getViewBinding() {
        return binding = CameraPickerBinding.inflate(getLayoutInflater());
    }
}

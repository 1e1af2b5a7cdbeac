/*
 * Drives the CCT attribute page. It keeps one keyframe of key type "cct" and lets the user pick a
 * dimming curve from a two-column grid or one of up to four device scene presets, forwarding
 * changes to the host activity. setupViews loads or creates the keyframe, builds the curve adapter
 * and registers with EventBus, and onHide unregisters. Curve taps, slider moves and scene buttons
 * first edit the keyframe, then call setINTData, which sends live or schedules keyframe playback.
 * A curve above 0 clears the scene highlight, and a scene preset resets the curve to 0, so the two
 * selections exclude each other.
 */
package app.light.attr;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.DeviceData;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.SceneMode;
import cn.fenvovan.light.bean.SetDataMode;
import cn.fenvovan.light.bean.event.CCTRangeChange;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.DimmingCurveBean;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.utils.DeviceLightUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;


import org.greenrobot.eventbus.ThreadMode;

import app.light.adapter.DimmingCurveAdapter;

import app.ui.binding.SceneModeFragmentBinding;

import app.addDevice.DeviceCatalog;

public class CctPage extends AttrPageBase {
    SceneModeFragmentBinding binding;

    private KFKeyDetail keyFrame;
    private DimmingCurveAdapter curveAdapter;

    public CctPage(Activity parent) {
        super(parent);
    }

    /**
     * Callback from the curve grid. A non-zero code clears the scene highlight, but only while the
     * scene row is visible. Then the grid and the keyframe take the code. DEFAULT mode means that
     * in live mode setINTData sends the adapter's selected curve to all lights rather than just
     * the intensity.
     */
    private void applyDimmingCurve(DimmingCurveBean bean) {
        if (bean.getCurveCode() > 0 && binding.sceneModeLayout.getVisibility() == View.VISIBLE)
            selectSceneMode(-1);

        curveAdapter.setSelectedCode(bean.getCurveCode());
        keyFrame.setDimmingCurve(bean.getCurveCode());
        setINTData(SetDataMode.DEFAULT);
    }
    /**
     * Sends the current keyframe when a node is selected.
     */
    private void saveKeyFrame() {
        if (attrActivity.getCurrentNodeUuid() != null) {
            attrActivity.sendDetail(keyFrame);
        }
    }

    /**
     * Every call first resets all four buttons. Index 0 to 3 then highlights one of them. A
     * negative index only clears the highlights and returns before the device lookup and
     * playSceneModes. An index above 3 highlights nothing but still applies a preset.
     */
    private void selectSceneMode(int index) {

        binding.scene0Image.setBackgroundResource(R.drawable.black_round_btn_bg);
        binding.scene1Image.setBackgroundResource(R.drawable.black_round_btn_bg);
        binding.scene2Image.setBackgroundResource(R.drawable.black_round_btn_bg);
        binding.scene3Image.setBackgroundResource(R.drawable.black_round_btn_bg);

        if (index == 0) {
            binding.scene0Image.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        } else if (index == 1) {
            binding.scene1Image.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        } else if (index == 2) {
            binding.scene2Image.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        } else if (index == 3) {
            binding.scene3Image.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        } else if (index < 0) {
            return;
        }
        String currentUuid = attrActivity.getCurrentNodeUuid();
        if (currentUuid != null) {
            NodeInfo nodeInfo = DeviceLightUtils.loadNodeInfo(currentUuid);
            if (nodeInfo != null) {
                DeviceData deviceData = DeviceCatalog.getDeviceByModel(nodeInfo.getType());

                if (deviceData != null && deviceData.getSceneModes() != null && deviceData.getSceneModes().size() > 0) {
                    List<SceneMode> sceneModes = deviceData.getSceneModes();
                    // An index past the device's list falls back to its last preset: index 3 with
                    // two presets uses preset 1. Preset intensities above 100 have 100 subtracted,
                    // so 130 becomes 30 while 100 stays 100, and the same value goes to the label
                    // and the keyframe.
                    SceneMode sceneMode = index >= sceneModes.size() ? deviceData.getSceneModes().get(sceneModes.size() - 1) :
                            deviceData.getSceneModes().get(index);
                    // Presets run on curve 0. setCurveData(0) does not call back into
                    // selectSceneMode, because that step needs a curve above 0.
                    attrActivity.setCurveDisplay(0);
                    setCurveData(0);
                    attrActivity.updateIntensityFromDevice(
                            sceneMode.getIntensity() > 100 ? sceneMode.getIntensity() - 100 : sceneMode.getIntensity());
                    keyFrame.setIntensity(sceneMode.getIntensity() > 100 ? sceneMode.getIntensity() - 100 : sceneMode.getIntensity());
                    keyFrame.setCct(sceneMode.getCct());
                }
            }
        }
        // Reached for every index of 0 or more, even when no node is selected or the device lists
        // no presets, in which case the keyframe is left unchanged.
        attrActivity.playSceneModes(index);
    }

    private void onSceneBtn0Click(View view) {
        selectSceneMode(0);
    }

    private void onSceneBtn1Click(View view) {
        selectSceneMode(1);
    }

    private void onSceneBtn2Click(View view) {
        selectSceneMode(2);
    }

    private void onSceneBtn3Click(View view) {
        selectSceneMode(3);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = SceneModeFragmentBinding.inflate(getLayoutInflater());
        return binding;
    }

    /**
     * Runs on the main thread while the page is registered, between setupViews and onHide. The
     * event's contents are not read; visibility follows mDeviceStatus. Sizes 1 to 4 show that many
     * buttons. A larger size shows the row but leaves each button's visibility as it was. A size
     * of 0 or a missing status hides the row and clears all highlights.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cctRangeChange(CCTRangeChange change) {
        if (attrActivity.mDeviceStatus != null && attrActivity.mDeviceStatus.getSceneModeSize() > 0) {
            binding.sceneModeLayout.setVisibility(View.VISIBLE);
            switch (attrActivity.mDeviceStatus.getSceneModeSize()) {
                case 1:
                    binding.scene0Layout.setVisibility(View.VISIBLE);
                    binding.scene1Layout.setVisibility(View.GONE);
                    binding.scene2Layout.setVisibility(View.GONE);
                    binding.scene3Layout.setVisibility(View.GONE);
                    break;
                case 2:
                    binding.scene0Layout.setVisibility(View.VISIBLE);
                    binding.scene1Layout.setVisibility(View.VISIBLE);
                    binding.scene2Layout.setVisibility(View.GONE);
                    binding.scene3Layout.setVisibility(View.GONE);
                    break;
                case 3:
                    binding.scene0Layout.setVisibility(View.VISIBLE);
                    binding.scene1Layout.setVisibility(View.VISIBLE);
                    binding.scene2Layout.setVisibility(View.VISIBLE);
                    binding.scene3Layout.setVisibility(View.GONE);
                    break;
                case 4:
                    binding.scene0Layout.setVisibility(View.VISIBLE);
                    binding.scene1Layout.setVisibility(View.VISIBLE);
                    binding.scene2Layout.setVisibility(View.VISIBLE);
                    binding.scene3Layout.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            binding.scene0Image.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.scene1Image.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.scene2Image.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.scene3Image.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.sceneModeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onInitialized() {
        // The four buttons map to scene indices 0 to 3 in order.
        binding.scene0Image.setOnClickListener(view -> {
            onSceneBtn0Click(view);
        });
        binding.scene1Image.setOnClickListener(view -> {
            onSceneBtn1Click(view);
        });
        binding.scene2Image.setOnClickListener(view -> {
            onSceneBtn2Click(view);
        });
        binding.scene3Image.setOnClickListener(view -> {
            onSceneBtn3Click(view);
        });
    }

    @Override
    public KFKeyDetail getKeyFrameDetail() {
        return keyFrame;
    }

    @Override
    protected void setupViews() {
        // A node with no stored "cct" detail starts at intensity 100 and curve 0.
        keyFrame = DeviceLightUtils.getKeyDetailForAddressAndKey(attrActivity.getCurrentNodeUuid(), "cct");
        if (keyFrame == null) {
            keyFrame = new KFKeyDetail();
            keyFrame.setKeyType("cct");
            keyFrame.setIntensity(100);
            keyFrame.setDimmingCurve(0);
        }
        // singleCurve is true only when a node is selected and both its node info and catalog
        // entry are found, with the entry reporting a single curve. refresh later overrides this
        // from mDeviceStatus.
        boolean singleCurve=false;
        String currentUuid = attrActivity.getCurrentNodeUuid();
        if (currentUuid != null) {
            NodeInfo nodeInfo = DeviceLightUtils.loadNodeInfo(currentUuid);
            DeviceData deviceData = nodeInfo == null ? null : DeviceCatalog.getDeviceByModel(nodeInfo.getType());
            singleCurve= deviceData != null && deviceData.isSingleCurve();
        }
        curveAdapter = new DimmingCurveAdapter(attrActivity, binding.lightList, singleCurve, bean -> applyDimmingCurve(bean));
        binding.lightList.setAdapter(curveAdapter);
        binding.lightList.setLayoutManager(new GridLayoutManager(attrActivity, 2));
        curveAdapter.setSelectedCode(keyFrame.getDimmingCurve());
        attrActivity.setCurveDisplay(keyFrame.getDimmingCurve());
        // Registration comes last, after the adapter exists, because cctRangeChange handlers touch
        // the binding.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHide() {
        EventBus.getDefault().unregister(this);
        super.onHide();
    }

    @Override
    public void setProgress(float progress) {
        // Returns early if called before setupViews has created the keyframe. Moving the slider
        // clears the scene highlight because the intensity no longer matches the preset.
        if (keyFrame == null) return;
        if (binding.sceneModeLayout.getVisibility() == View.VISIBLE)
            selectSceneMode(-1);
        keyFrame.setIntensity(progress);
        setINTData(SetDataMode.JUST_INTENSITY);
    }

    @Override
    public void setAttrDetail(AttrDetail detail) {
        // Only the dimming curve is taken from a device report; its intensity and CCT are ignored.
        // The grid is touched only when the curve actually differs, and nothing is sent.
        if (keyFrame == null || detail == null) return;
        if (keyFrame.getDimmingCurve() != detail.getDimmingCurve()) {
            keyFrame.setDimmingCurve(detail.getDimmingCurve());
            curveAdapter.setSelectedCode(keyFrame.getDimmingCurve());
        }
    }

    @Override
    public void refresh() {
        // When refreshEnabled is false, the call only sets it back to true, so exactly one refresh
        // is skipped. Otherwise the page switches the light to mode 0 and adopts the status
        // intensity.
        if (attrActivity != null) {
            if (attrActivity.refreshEnabled) {
                // saveKeyFrame runs 300 ms later, after the synchronous keyframe updates below, so
                // it sends the refreshed values. It sends nothing when no node is selected.
                handler.postDelayed(CctPage.this::saveKeyFrame, 300);

                attrActivity.lightStatus.setLightMode(0);
                keyFrame.setIntensity(attrActivity.lightStatus.getIntensity());

                // While the first flag is not consumed, the curve comes from the light status.
                // Both JUST_SHOW_DATA and JUST_SHOW_VIEW differ from JUST_INTENSITY, so in live
                // mode setINTData sends the selected curve to all lights. Once the flag is
                // consumed, the stored detail is reloaded, but group mode keeps the status
                // intensity instead of the stored one.
                if (!attrActivity.consumeFirstFlag()) {
                    curveAdapter.setSelectedCode(attrActivity.lightStatus.getCurve());
                    setINTData(attrActivity.sendOnRefresh ? SetDataMode.JUST_SHOW_DATA : SetDataMode.JUST_SHOW_VIEW);
                } else {
                    if (attrActivity.getCurrentNodeUuid() != null) {
                        AttrDetail detail = DeviceLightUtils.getKeyDetailForAddressAndKey(
                                attrActivity.getCurrentNodeUuid(), keyFrame.getKeyType());
                        if (detail != null) {
                            keyFrame.setIntensity(attrActivity.isGroupMode() ? attrActivity.lightStatus.getIntensity() :
                                    detail.getIntensity());
                            keyFrame.setDimmingCurve(detail.getDimmingCurve());
                        }

                        curveAdapter.setSelectedCode(keyFrame.getDimmingCurve());
                        attrActivity.setCurveDisplay(keyFrame.getDimmingCurve());
                    }
                }
                // The label always ends up showing the keyframe's final intensity, whichever
                // branch ran.
                attrActivity.updateIntensityFromDevice(keyFrame.getIntensity());
            } else {
                attrActivity.refreshEnabled = true;
            }
            // Runs even on the skipped refresh, so single-curve mode follows the latest device
            // status.
            if (curveAdapter != null && attrActivity.mDeviceStatus != null) {
                curveAdapter.setSingleMode(attrActivity.mDeviceStatus.isSingleCurve());
            }
        }
    }

    /**
     * Updates only the keyframe and the grid, and clears the scene highlight for curves above 0.
     * Nothing is sent.
     */
    public void setCurveData(int curve) {
        keyFrame.setDimmingCurve(curve);
        curveAdapter.setSelectedCode(keyFrame.getDimmingCurve());
        if (keyFrame.getDimmingCurve() > 0 && binding.sceneModeLayout.getVisibility() == View.VISIBLE)
            selectSceneMode(-1);
    }

    /**
     * Sends the intensity or the selected curve, or schedules keyframe playback
     * when the activity is not in live mode.
     *
     * @param mode {@link SetDataMode#JUST_INTENSITY} to send intensity only
     */
    public void setINTData(SetDataMode mode) {
        if (attrActivity.liveMode) {
            if (mode.equals(SetDataMode.JUST_INTENSITY)) {
                attrActivity.sendDetailWithFlags(getKeyFrameDetail());
            } else {
                // Every mode other than JUST_INTENSITY sends the code selected in the grid, not
                // the keyframe's own field.
                attrActivity.setCurveForAll(curveAdapter.getSelectedCode());
            }
        } else {
            attrActivity.scheduleKeyframePlayback();
        }
    }

    @Override
    public void setKeyFrameValue(KFKeyDetail keyFrame) {
        // Keeps the caller's object itself, so later edits on this page change that same instance.
        // The grid and the scene highlight follow its curve, and nothing is sent.
        this.keyFrame = keyFrame;
        curveAdapter.setSelectedCode(keyFrame.getDimmingCurve());
        if (this.keyFrame.getDimmingCurve() > 0 && binding.sceneModeLayout.getVisibility() == View.VISIBLE)
            selectSceneMode(-1);
    }

}

/*
 * Edits a "cct" key frame, which holds an intensity and a dimming-curve code picked from a
 * four-column grid, and offers up to four scene buttons. setupViews loads the stored frame for the
 * current node, or builds a default with intensity 100 and curve 0. It then reads single-curve
 * mode from the node's catalog entry and registers on the event bus, which onHide undoes.
 * Intensity changes and curve taps write into the shared keyFrame and then go through setINTData,
 * which sends to the device only while pad.canSendData is set. refresh resyncs the page from the
 * pad's live light status or from storage, and scene buttons load a catalog scene into the frame
 * before calling pad.applySceneModes.
 */
package app.cct;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewbinding.ViewBinding;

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

import app.addDevice.DeviceCatalog;
import app.light.adapter.DimmingCurveAdapter;
import app.ui.binding.FragmentIntPadBinding;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CctFragment extends BaseAttrController {

    /**
     * Assigned in createBinding; every later method assumes it is already set.
     */
    FragmentIntPadBinding binding;
    /**
     * Null until setupViews runs, so setProgress and setAttrDetail return early before then.
     * setKeyFrameValue replaces the reference with the caller's object.
     */
    private KFKeyDetail keyFrame;
    /**
     * Created in setupViews; refresh checks it for null only before the single-mode update.
     */
    private DimmingCurveAdapter curveAdapter;

    public CctFragment(Activity pad) {
        super(pad);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = FragmentIntPadBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void onInitialized() {
        // Buttons map to scene indexes 0 to 3 of selectSceneMode.
        binding.scene0.setOnClickListener(this::onSceneButton0Click);
        binding.scene1.setOnClickListener(this::onSceneButton1Click);
        binding.scene2.setOnClickListener(this::onSceneButton2Click);
        binding.scene3.setOnClickListener(this::onSceneButton3Click);

    }

    @Override
    public KFKeyDetail getKeyFrameDetail() {
        return keyFrame;
    }

    @Override
    protected void setupViews() {
        // Null when nothing is stored for this node under the "cct" key.
        keyFrame = DeviceLightUtils.getKeyDetailForAddressAndKey(pad.getCurrentNodeUuid(), "cct");
        if (keyFrame == null) {
            keyFrame = new KFKeyDetail();
            keyFrame.setKeyType("cct");
            keyFrame.setIntensity(100);
            keyFrame.setDimmingCurve(0);
        }
        // Stays false unless the node's catalog entry reports a single curve.
        boolean curve = false;
        String address = pad.getCurrentNodeUuid();
        if (address != null) {

            // A node with no stored info or an unknown model keeps the default, non-single curve.
            NodeInfo deviceInfo = DeviceLightUtils.loadNodeInfo(address);
            DeviceData d = deviceInfo == null ? null : DeviceCatalog.getDeviceByModel(deviceInfo.getType());
            if (d != null) {
                curve = d.isSingleCurve();
            }
        }
        // Taps in the grid come back through onCurveSelected.
        curveAdapter = new DimmingCurveAdapter(pad, binding.rvLight, curve, this::onCurveSelected);
        binding.rvLight.setAdapter(curveAdapter);
        binding.rvLight.setLayoutManager(new GridLayoutManager(pad, 4));
        // Grid selection and the pad's curve icon both start from the frame's stored curve code.
        curveAdapter.setSelectedCode(keyFrame.getDimmingCurve());
        pad.updateCurveIcon(keyFrame.getDimmingCurve());
        // setupViews must not run again before onHide, because EventBus rejects a second
        // registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHide() {
        // Unregistering here stops cctRangeChange from touching the views while the page is
        // hidden.
        EventBus.getDefault().unregister(this);
        super.onHide();
    }

    @Override
    public void setProgress(float intensity) {
        if (keyFrame == null) {
            return;
        }
        // A manual intensity change drops the scene highlight. selectSceneMode(-1) only resets the
        // button backgrounds and returns before anything is sent.
        if (binding.layoutSceneMode.getVisibility() == View.VISIBLE) {
            selectSceneMode(-1);
        }
        keyFrame.setIntensity(intensity);
        // JUST_INTENSITY makes setINTData call pad.applyIntensityKey with this frame.
        setINTData(SetDataMode.JUST_INTENSITY);
    }

    @Override
    public void setAttrDetail(AttrDetail attr) {
        if (keyFrame == null || attr == null) {
            return;
        }
        // The frame and grid change only when the curve code differs, and nothing is sent to the
        // device from here.
        if (keyFrame.getDimmingCurve() != attr.getDimmingCurve()) {
            keyFrame.setDimmingCurve(attr.getDimmingCurve());
            curveAdapter.setSelectedCode(keyFrame.getDimmingCurve());
        }
    }

    @Override
    public void refresh() {
        if (pad != null) {
            if (pad.connected) {
                // On a mode switch the stored key frame is sent 300 ms later, through the fragment
                // handler, after the view state below has been set.
                if (pad.canEditCurve) {
                    // The delayed task reads keyFrame when it runs, so it sends the values set by
                    // the rest of this method.
                    handler.postDelayed(this::applyKeyFrame, 300);
                }
                // Mode 0 is this page's value, as 3 is for the xy page and 5 for the effect page.
                pad.lightStatus.setLightMode(0);
                keyFrame.setIntensity(pad.lightStatus.getIntensity());
                // When the dirty flag is not set, the live curve is shown. Both JUST_SHOW_DATA and
                // JUST_SHOW_VIEW take the non-intensity branch of setINTData, so with canSendData
                // set they send the selected curve code. When the flag is set, the stored frame is
                // reloaded instead.
                if (!pad.consumeDirtyFlag()) {
                    curveAdapter.setSelectedCode(pad.lightStatus.getCurve());
                    setINTData(pad.canEditCurve ? SetDataMode.JUST_SHOW_DATA : SetDataMode.JUST_SHOW_VIEW);
                } else if (pad.getCurrentNodeUuid() != null) {
                    KFKeyDetail detail = DeviceLightUtils.getKeyDetailForAddressAndKey(pad.getCurrentNodeUuid(), keyFrame.getKeyType());
                    if (detail != null) {
                        // Intensity comes from the live status when the pad uses live intensity,
                        // otherwise from the stored frame.
                        keyFrame.setIntensity(pad.isUsingLiveIntensity() ? pad.lightStatus.getIntensity() : detail.getIntensity());
                        keyFrame.setDimmingCurve(detail.getDimmingCurve());
                    }
                    curveAdapter.setSelectedCode(keyFrame.getDimmingCurve());
                    pad.updateCurveIcon(keyFrame.getDimmingCurve());
                }
                // The preview shows whichever intensity ended up in the frame on either branch.
                pad.setIntensityPreview(keyFrame.getIntensity());
            } else {
                // A refresh while the pad is not connected only sets the flag; the frame and grid
                // are left untouched.
                pad.connected = true;
            }
            // Runs on both branches, so single-curve mode follows pad.checkedStatus even before
            // the pad is marked connected.
            if (curveAdapter != null && pad.checkedStatus != null) {
                curveAdapter.setSingleMode(pad.checkedStatus.isSingleCurve());
            }
        }
    }


    /**
     * Updates the frame and grid but sends nothing. A code above 0 clears the scene highlight,
     * while code 0, as used by selectSceneMode, keeps it.
     */
    public void setCurveData(int code) {
        keyFrame.setDimmingCurve(code);
        curveAdapter.setSelectedCode(keyFrame.getDimmingCurve());
        if (keyFrame.getDimmingCurve() > 0 && binding.layoutSceneMode.getVisibility() == View.VISIBLE) {
            selectSceneMode(-1);
        }
    }

    @Override
    public void setKeyFrameValue(KFKeyDetail keyFrameDetail) {
        // Keeps the caller's object rather than a copy, so later edits on this page change it too.
        keyFrame = keyFrameDetail;
        curveAdapter.setSelectedCode(keyFrame.getDimmingCurve());
        if (keyFrame.getDimmingCurve() > 0 && binding.layoutSceneMode.getVisibility() == View.VISIBLE) {
            selectSceneMode(-1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cctRangeChange(CCTRangeChange c) {
        // The scene row appears when checkedStatus reports at least one mode. Sizes 1 to 4 show
        // that many buttons from the left; any other size leaves the button layouts as they were.
        if (pad.checkedStatus != null && pad.checkedStatus.getSceneModeSize() > 0) {
            binding.layoutSceneMode.setVisibility(View.VISIBLE);
            switch (pad.checkedStatus.getSceneModeSize()) {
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
            // With no scene modes, highlights are reset before the row is hidden, so none linger
            // if it is shown again.
            binding.scene0.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.scene1.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.scene2.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.scene3.setBackgroundResource(R.drawable.black_round_btn_bg);
            binding.layoutSceneMode.setVisibility(View.GONE);
        }


    }

    /**
     * JUST_INTENSITY sends only the intensity. Every other mode sends the grid's selected curve
     * code, not the frame's. Without canSendData the pad only refreshes its display.
     */
    public void setINTData(SetDataMode changed) {
        if (pad.canSendData) {
            if (changed.equals(SetDataMode.JUST_INTENSITY)) {
                pad.applyIntensityKey(getKeyFrameDetail());
            } else {
                pad.sendDimmingCurve(curveAdapter.getSelectedCode());
            }
        } else {
            pad.refreshDisplay();
        }
    }

    private void onCurveSelected(DimmingCurveBean data) {
        // Only a curve above 0 clears the scene highlight, because curve 0 is what a scene
        // selection sets.
        if (data.getCurveCode() > 0 && binding.layoutSceneMode.getVisibility() == View.VISIBLE) {
            selectSceneMode(-1);
        }
        // Grid and frame are updated before setINTData, which reads the code back from the grid.
        curveAdapter.setSelectedCode(data.getCurveCode());
        keyFrame.setDimmingCurve(data.getCurveCode());
        setINTData(SetDataMode.DEFAULT);
    }

    private void applyKeyFrame() {
        // The node is checked when the delayed task runs, not when it was posted.
        if (pad.getCurrentNodeUuid() != null) {
            pad.applyKeyFrame(keyFrame);
        }
    }

    private void onSceneButton0Click(View v) {
        selectSceneMode(0);
    }

    private void onSceneButton1Click(View v) {
        selectSceneMode(1);
    }

    private void onSceneButton2Click(View v) {
        selectSceneMode(2);
    }

    private void onSceneButton3Click(View v) {
        selectSceneMode(3);
    }

    private void selectSceneMode(int index) {
        // All four backgrounds are reset first, so at most one button is highlighted.
        binding.scene0.setBackgroundResource(R.drawable.black_round_btn_bg);
        binding.scene1.setBackgroundResource(R.drawable.black_round_btn_bg);
        binding.scene2.setBackgroundResource(R.drawable.black_round_btn_bg);
        binding.scene3.setBackgroundResource(R.drawable.black_round_btn_bg);
        if (index == 0) {
            binding.scene0.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        } else if (index == 1) {
            binding.scene1.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        } else if (index == 2) {
            binding.scene2.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        } else if (index == 3) {
            binding.scene3.setBackgroundResource(R.drawable.black_round_btn_red_border_bg);
        } else if (index < 0) {
            // negative index only clears the selection
            return;
        }
        // Index 4 or more highlights no button but still continues here.
        String address = pad.getCurrentNodeUuid();
        if (address != null) {
            NodeInfo nodeInfo = DeviceLightUtils.loadNodeInfo(address);
            if (nodeInfo != null) {
                DeviceData deviceData = DeviceCatalog.getDeviceByModel(nodeInfo.getType());
                // An unknown model or one without scene modes leaves the key frame as it is.
                if (deviceData != null && deviceData.getSceneModes() != null && deviceData.getSceneModes().size() > 0) {
                    SceneMode mode;
                    List<SceneMode> ms = deviceData.getSceneModes();
                    // An index past the end takes the last mode: with two modes, index 3 uses
                    // entry 1.
                    if (index >= ms.size()) {
                        mode = deviceData.getSceneModes().get(ms.size() - 1);
                    } else {
                        mode = deviceData.getSceneModes().get(index);
                    }
                    // Resets the curve to 0 in both the icon and the frame. Because 0 is not above
                    // 0, setCurveData keeps the highlight set just above.
                    pad.updateCurveIcon(0);
                    setCurveData(0);
                    // Values above 100 have 100 taken off, so 130 becomes 30; values up to 100 are
                    // used as they are. The preview and the frame get the same number.
                    pad.setIntensityPreview(mode.getIntensity() > 100 ? mode.getIntensity() - 100 : mode.getIntensity());
                    keyFrame.setIntensity(mode.getIntensity() > 100 ? mode.getIntensity() - 100 : mode.getIntensity());
                    keyFrame.setCct(mode.getCct());
                }
            }
        }
        // Runs for every non-negative index, whether or not the frame was updated above.
        pad.applySceneModes(index);

    }


}

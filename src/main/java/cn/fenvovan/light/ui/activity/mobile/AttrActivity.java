/*
 * Lets the user set the mode, intensity, power and dimming curve of one light or of several
 * checked lights in a mesh group, and play stored presets. initView reads the LightStatusEvent
 * passed in, registers the result launchers and builds the light list, preset list, seven mode
 * pages and effect panel. initData then selects the page for the light mode and, 500 ms later,
 * turns sending on. Every command goes through a MeshLightController, the group one when more than
 * one light is checked, and is also recorded in DeviceLightUtils for each checked light.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.light.adapter.DeviceListAdapter2;
import app.light.adapter.KeyListAdapter2;
import app.light.adapter.ViewListPagerAdapter;
import app.light.attr.AttrPageBase;
import app.light.attr.CctPage;
import app.light.attr.CctPanel;
import app.light.attr.EffectPage;
import app.light.attr.EffectParamRows;
import app.light.attr.GelController;
import app.light.attr.HsiController;
import app.light.attr.RgbwPanel;
import app.light.attr.XylPage;
import app.mesh.MeshManager;
import app.provision.RemoteController;
import app.ui.base.MeshRefreshActivity;
import app.ui.binding.ActivityAttrBinding;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.event.AttrFinishResult;
import cn.fenvovan.light.bean.CheckedDevicesStatus;
import cn.fenvovan.light.bean.event.CCTRangeChange;
import cn.fenvovan.light.bean.NodeData;
import cn.fenvovan.light.bean.event.LightStatusEvent;
import cn.fenvovan.light.bean.light.EffectBean;
import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.remote.RemoteGroupData;
import cn.fenvovan.light.bean.type.LightColor;
import cn.fenvovan.light.database.KeyframeSequenceDao;
import cn.fenvovan.light.ui.dialog.KeyframePresetDialog;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.MathUtils;
import cn.fenvovan.light.widget.ColorBar;
import light.mesh.CommandCallback;
import light.mesh.MeshLightController;

/**
 * Light attribute screen of the phone: one page per light mode (INT, CCT, HSI, XY, RGBW, effect,
 * gel) in tabs, the shared intensity bar and power switch, the list of the group's lights to pick
 * which ones are controlled, and the preset bar. Opened from the project screen with a
 * LightStatusEvent; it returns an AttrFinishResult with the preset selected when it closes.
 */
public class AttrActivity extends MeshRefreshActivity {
    private ActivityAttrBinding binding;
    private final Handler handler = new Handler();

    /**
     * Public so the pages can read and change it. It holds intensity, mode, curve, preset id and
     * colour. initView replaces it with the caller's value or a default.
     */
    public LightStatusEvent lightStatus;
    // The pages read the combined status of the checked lights under both names.
    public CheckedDevicesStatus deviceStatus;
    /**
     * Both names are set to the same object in onCheckedStatus. A change made through
     * mDeviceStatus, as in applyCctExpand, is therefore seen under deviceStatus too.
     */
    public CheckedDevicesStatus mDeviceStatus;
    // Detail of the effect page, shared with the effect editor of this screen.
    public KFKeyDetail currentDetail;

    // Each page skips its first refresh after the screen (re)loads and arms its own flag there.
    public boolean pageReady;
    public boolean refreshEnabled;
    public boolean refreshReady;
    public boolean initialized;
    // Set when a page is shown by a tab switch, so its refresh sends its values to the lights.
    public boolean showData;
    /**
     * showData, showDataOnly and sendOnRefresh always change together, through setShowData.
     */
    public boolean showDataOnly;
    public boolean sendOnRefresh;
    // Set once the pages are loaded; until then edits replay the selected preset instead.
    public boolean sendEnabled;
    /**
     * sendEnabled, liveMode, canSendData and deviceReady always change together, through
     * setSendEnabled.
     */
    public boolean liveMode;
    public boolean canSendData;
    public boolean deviceReady;
    /**
     * True while the preset editor launched from the preset bar is open. Cleared when its result
     * comes back.
     */
    public boolean openingKeyFrame;

    public ActivityResultLauncher<Intent> cameraPickerLauncher;
    /**
     * The same launcher object as cameraPickerLauncher, under a second name.
     */
    public ActivityResultLauncher<Intent> pickerRequestCode;
    public ActivityResultLauncher<Intent> pickImageLauncher;
    public ActivityResultLauncher<Intent> keyFrameLauncher;

    KeyListAdapter2 keyFrameAdapter;
    private DeviceListAdapter2 lightAdapter;
    private final List<AttrPageBase> pages = new ArrayList<>();
    /**
     * Null until initData starts the first page. Methods that forward to it check for null.
     */
    private AttrPageBase currentPage;
    private RemoteGroupData remoteGroup;
    /**
     * Null until a light is chosen in the list. getCurrentNodeUuid then falls back to other
     * sources.
     */
    private String currentNodeUuid;
    /**
     * Starts true so the first page query after opening loads stored values. selectNode sets it
     * again.
     */
    private boolean firstLoad = true;
    private boolean powerOn = true;
    /**
     * In milliseconds. It starts at 0, so a preset played before any command has a large elapsed
     * time and runs without delay.
     */
    private long lastCommandTime;
    /**
     * groupController is created once and kept for the life of the screen. nodeController is set
     * to null whenever the selection or the chosen light changes, so the next getController call
     * rebuilds it for the new light.
     */
    private MeshLightController groupController;
    private MeshLightController nodeController;
    private EffectParamRows effectRows;

    /**
     * One shared callback for every command sent from this screen. Success is ignored.
     */
    private final CommandCallback commandCallback = new CommandCallback() {
        @Override
        public void onSuccess(Object... args) {
        }
    };

    /**
     * Posted 500 ms after initData. onDestroy removes it if it has not run yet.
     */
    private final Runnable readyTask = () -> setSendEnabled(true);

    /**
     * Reads the selected preset when it runs, not when it is scheduled, so only the latest choice
     * plays. It always plays through the group controller with zero fade and hold, then records
     * the preset for the lights in DeviceLightUtils.
     */
    private final Runnable playKeyframeTask = () -> {
        KFKey key = keyFrameAdapter.getSelectedKey();
        if (key != null) {
            lastCommandTime = System.currentTimeMillis();
            getGroupController().playKeyframe(key.getKfId(), 0.0f, 0.0f, commandCallback);
            DeviceLightUtils.applyKeyFrame(key.getKfId());
            // The screen shows the recall's power and level for the chosen light, as the pad does.
            powerOn = getCurrentNodeUuid() == null || DeviceLightUtils.isLightOnForAddress(getCurrentNodeUuid());
            showPowerState();
            updateIntensityFromDevice(DeviceLightUtils.getIntensityForAddress(getCurrentNodeUuid()));
        }
    };

    @Override
    protected ViewBinding getViewBinding() {
        binding = ActivityAttrBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initView() {
        // The caller passes the LightStatusEvent as JSON.
        String extra = getCallerExtra();
        if (!TextUtils.isEmpty(extra)) {
            lightStatus = (LightStatusEvent) JsonUtils.fromJson(extra, LightStatusEvent.class);
        }
        // Used when the extra is missing or does not parse: intensity 100, light mode 1 (the CCT
        // page) and white.
        if (lightStatus == null) {
            lightStatus = new LightStatusEvent(100f, 1, LightColor.white);
        }
        // In remote-controller mode, remoteGroup is non-null. It switches the controllers, the
        // light lookup and preset loading away from MeshManager.
        if (RemoteController.getInstance().isController()) {
            remoteGroup = RemoteController.getInstance().getCurrentGroup();
        }
        // With no light known, the power state is shown as on.
        powerOn = getCurrentNodeUuid() == null || DeviceLightUtils.isLightOnForAddress(getCurrentNodeUuid());

        // Result launchers must be registered before the activity is started, so they are all
        // created during view setup.
        cameraPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPickerResult(getExtraFromIntent(result.getData())));
        pickerRequestCode = cameraPickerLauncher;
        // Only a CctPanel page uses a picked photo. The content URI is resolved to a file path
        // through the DATA column. A missing column or an empty cursor gives a null path, and
        // nothing happens then.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK && currentPage instanceof CctPanel) {
                Cursor cursor = getContentResolver().query(result.getData().getData(), null, null, null, null);
                if (cursor != null) {
                    int column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    String path = column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
                    cursor.close();
                    if (path != null) {
                        ((CctPanel) currentPage).onPhotoPicked(new File(path));
                    }
                }
            }
        });
        // Any result, including a cancel, clears the flag and reloads the presets, because the
        // editor may have added one.
        keyFrameLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            openingKeyFrame = false;
            loadKeyframes();
        });

        binding.backButton.setOnClickListener(v -> onBackPressed());
        // The bar edits intensity on a 0–100 scale and reports user changes to onIntensityChanged.
        binding.barINT.bindRange(binding.etINT, ColorBar.ColorType.FLOAT_PERCENT, 0, 100, this::onIntensityChanged);
        binding.swLightness.setChecked(powerOn);
        // Programmatic setChecked calls, such as the one in showPowerState, come in with
        // userToggled false. Only a user tap sends a power command.
        binding.swLightness.setOnCheckedChangeListener((button, checked, userToggled) -> {
            if (userToggled) {
                setPowerForSelected(checked);
            }
        });
        binding.btnMultiSelect.setOnClickListener(v -> lightAdapter.toggleSelectMode());
        binding.btnSelectAll.setOnClickListener(v -> lightAdapter.toggleSelectAll());
        binding.presetBar.btnPreset.setOnClickListener(v -> new KeyframePresetDialog(this, new AttrPickerListener(this)).show());
        binding.presetBar.layoutAddKey.setOnClickListener(v -> {
            openingKeyFrame = true;
            launchActivityForResult(keyFrameLauncher, KeyFrameActivity.class);
        });

        // These build the adapters, pages and effectRows that initData and the later callbacks
        // use, so they must run before initData.
        initLightList();
        initKeyframeList();
        initPages();
        initEffectPanel();
    }

    /** The effect's parameter panel: its rows edit the shown effect, its title bar's back and Cancel close it. */
    private void initEffectPanel() {
        // Both buttons only hide the panel. Values already sent to the lights stay as they are.
        binding.effToolbar.backButton.setOnClickListener(v -> binding.layoutEffect.setVisibility(View.GONE));
        binding.effToolbar.cancelButton.setOnClickListener(v -> binding.layoutEffect.setVisibility(View.GONE));
        // Each row binds one effect parameter to its layout, bar, edit field and label. Any edit
        // is handed to sendEffectParam with the current detail.
        effectRows = new EffectParamRows(this::sendEffectParam)
                .bind(EffectParamRows.Param.INT, binding.effLyInt, binding.effBarINT, binding.effEtINT, binding.effTvINT)
                .bind(EffectParamRows.Param.SPEED, binding.effLySpeed, binding.effBarSpeed, binding.effEtSpeed, binding.effTvSpeed)
                .bind(EffectParamRows.Param.DECAY, binding.effLyDecay, binding.effBarDecay, binding.effEtDecay, binding.effTvDecay)
                .bind(EffectParamRows.Param.FREQUENCY, binding.effLyFrequency, binding.effBarFrequency, binding.effEtFrequency, binding.effTvFrequency)
                .bind(EffectParamRows.Param.PD, binding.effLyPD, binding.effBarPD, binding.effEtPD, binding.effTvPD)
                .bind(EffectParamRows.Param.OFFSET, binding.effLyOffset, binding.effBarOffset, binding.effEtOffset, binding.effTvOffset)
                .bind(EffectParamRows.Param.MIL, binding.effLyMIL, binding.effBarMIL, binding.effEtMIL, binding.effTvMIL)
                .bind(EffectParamRows.Param.CCT, binding.effLyCCT, binding.effBarCCT, binding.effEtCCT, binding.effTvCCT)
                .bind(EffectParamRows.Param.GM, binding.effLlGM, binding.effBarGM, binding.effEtGM, binding.effTvGM)
                .bind(EffectParamRows.Param.CFTC, binding.effLyCFTC, binding.effBarCFTC, binding.effEtCFTC, binding.effTvCFTC)
                .bind(EffectParamRows.Param.HUE, binding.effLyHUE, binding.effBarHUE, binding.effEtHUE, binding.effTvHUE)
                .bind(EffectParamRows.Param.SAT, binding.effLySAT, binding.effBarSAT, binding.effEtSAT, binding.effTvSAT)
                .bindFlashType(binding.effLyFlashType, binding.flashBulb, binding.modernFlash);
    }

    /**
     * An intensity edit also moves the main intensity bar and sends only mode and intensity. Any
     * other parameter sends the whole detail.
     */
    private void sendEffectParam(KFKeyDetail detail, boolean intensity) {
        if (intensity) {
            updateIntensityFromDevice(detail.getIntensity());
            sendDetailWithFlags(detail);
        } else {
            sendDetail(detail);
        }
    }

    @Override
    protected void initData() {
        updateIntensityFromDevice(lightStatus.getIntensity());
        setCurveDisplay(lightStatus.getCurve());
        showPowerState();
        loadKeyframes();
        int mode = lightStatus.getLightMode();
        // An out-of-range mode such as -1 or 7 opens page 1. The change listener is added after
        // this call, so the initial positioning does not set showData, and startPage is called
        // directly instead.
        binding.viewPager.setCurrentItem(mode >= 0 && mode < pages.size() ? mode : 1, false);
        startPage(binding.viewPager.getCurrentItem());
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page chosen by the user switches the lights to its mode with its values.
                setShowData(true);
                startPage(position);
            }
        });
        // Sending stays off for the first 500 ms while the pages load their values.
        handler.postDelayed(readyTask, 500);
    }

    private void initLightList() {
        lightAdapter = new DeviceListAdapter2(this, binding.rvLight, new DeviceListAdapter2.DeviceListListener() {
            @Override
            public void onNodeChosen(DeviceListAdapter2 caller, NodeData selectedNode) {
                selectNode(selectedNode);
            }

            @Override
            public void onSelectionChanged(boolean allChecked, boolean multiSelect, boolean notify) {
                binding.btnSelectAll.setSelected(allChecked);
                binding.btnMultiSelect.setSelected(multiSelect);
                // The checked set changed, so the single-light controller is rebuilt on its next
                // use.
                nodeController = null;
            }

            @Override
            public void onNodeRequested(NodeData data) {
                selectNode(data);
            }

            @Override
            public void onCheckedStatus(CheckedDevicesStatus status) {
                deviceStatus = mDeviceStatus = status;
                // Assumes getCctRange has at least two entries, minimum and maximum. The event
                // tells the other components about the new range.
                EventBus.getDefault().post(new CCTRangeChange(status.getCctRange()[0], status.getCctRange()[1], status.isHasCCTExpand(), status.isCCTExpanded()));
                lightStatus.setLightColor(status.getLightColor());
                lightStatus.setEffectExtras(status.getEffectExtras());
            }

            @Override
            public void onListEmpty() {
                // Closes the screen without the AttrFinishResult that onBackPressed returns.
                finish();
            }
        });
        binding.rvLight.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.rvLight.setAdapter(lightAdapter);
        // True when no single light was chosen before opening. For example, a three-light group
        // with no chosen node gets all three checked, so isGroupMode is true.
        boolean wholeGroup = remoteGroup != null ? remoteGroup.getCurrNodeUUID() == null : app.getMeshManager().getNode() == null;
        lightAdapter.refreshNodes();
        if (wholeGroup && lightAdapter.getItemCount() > 1) {
            lightAdapter.toggleSelectAll();
        }
        lightAdapter.loadCheckedStatusAsync();
        // The selection controls are shown only when there is more than one light.
        binding.layoutSelectLights.setVisibility(lightAdapter.getItemCount() > 1 ? View.VISIBLE : View.GONE);
    }

    private void initKeyframeList() {
        keyFrameAdapter = new KeyListAdapter2(this, binding.presetBar.rvKeyFrame, new KeyListAdapter2.KeySelectListener() {
            @Override
            public void onKeySelected(KFKey key) {
                // A cleared selection stores key id 0 in lightStatus before playback is scheduled.
                lightStatus.setKeyId(key != null ? key.getKeyId() : 0);
                scheduleKeyframePlayback();
            }

            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                binding.presetBar.layoutKeyView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        binding.presetBar.rvKeyFrame.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.presetBar.rvKeyFrame.setAdapter(keyFrameAdapter);
    }

    /**
     * Presets come from the local database only in local mesh mode. In remote mode the list is
     * left as it is. After a reload, the preset id kept in lightStatus is selected again.
     */
    private void loadKeyframes() {
        Group group = app.getMeshManager().getGroup();
        if (remoteGroup == null && group != null) {
            keyFrameAdapter.setKeys(new KeyframeSequenceDao(this).getKeysByGroup(group.getAddress()));
            if (lightStatus.getKeyId() > 0) {
                keyFrameAdapter.selectKey(keyFrameAdapter.findKeyById(lightStatus.getKeyId()));
            }
        }
    }

    private void initPages() {
        // Index = light mode: 0 INT, 1 CCT, 2 HSI, 3 XY, 4 RGBW, 5 effect, 6 gel.
        pages.add(new CctPage(this));
        // The order must match both the titles below and the light-mode numbers, because initData
        // uses the mode as the page index.
        pages.add(new CctPanel(this));
        pages.add(new HsiController(this));
        pages.add(new XylPage(this));
        pages.add(new RgbwPanel(this));
        pages.add(new EffectPage(this));
        pages.add(new GelController(this));
        String[] titles = {getString(R.string.bottom_int), getString(R.string.cct), getString(R.string.bottom_hsi),
                getString(R.string.bottom_xy), getString(R.string.bottom_rgbw), getString(R.string.bottom_effect),
                getString(R.string.bottom_gel)};
        binding.viewPager.setAdapter(new ViewListPagerAdapter(this, pages));
        // The limit equals the page count, so all seven pages stay alive and keep their state
        // across tab switches.
        binding.viewPager.setOffscreenPageLimit(pages.size());
        binding.tabLayout.setViewPager(binding.viewPager, titles);
    }

    private void startPage(int position) {
        // onHide runs only when the page actually changes. Restarting the same page runs onShow
        // and start again without onHide.
        if (currentPage != null && currentPage != pages.get(position)) {
            currentPage.onHide();
        }
        currentPage = pages.get(position);
        currentPage.onShow();
        currentPage.start();
    }

    private void refreshCurrentPage() {
        if (currentPage != null) {
            currentPage.refresh();
        }
    }

    /**
     * The picker returns JSON. CctPanel and HsiController parse it themselves, and any other page
     * only refreshes.
     */
    private void onPickerResult(String json) {
        if (currentPage instanceof CctPanel) {
            ((CctPanel) currentPage).onCameraPickerResult(json);
        } else if (currentPage instanceof HsiController) {
            ((HsiController) currentPage).onCameraResult(json);
        } else {
            refreshCurrentPage();
        }
    }

    private void selectNode(NodeData nodeData) {
        currentNodeUuid = nodeData != null ? nodeData.getUuid() : null;
        // In remote mode the choice is stored in remoteGroup. Locally it goes to MeshManager, but
        // only for a non-null light. A null light just clears currentNodeUuid, so lookups fall
        // back.
        if (remoteGroup != null) {
            remoteGroup.setCurrNodeUUID(currentNodeUuid);
        } else if (nodeData != null) {
            app.getMeshManager().setNode(nodeData.getNode());
        }
        nodeController = null;
        // The stored values of the newly chosen light are loaded without echoing them back.
        firstLoad = true;
        setShowData(false);
        powerOn = getCurrentNodeUuid() == null || DeviceLightUtils.isLightOnForAddress(getCurrentNodeUuid());
        showPowerState();
        refreshCurrentPage();
    }

    private void setShowData(boolean show) {
        showData = showDataOnly = sendOnRefresh = show;
    }

    private void setSendEnabled(boolean enabled) {
        sendEnabled = liveMode = canSendData = deviceReady = enabled;
    }

    // The bar reports only the user's own changes.
    private void onIntensityChanged(float percent, boolean reset, boolean clamped, float min, float max) {
        // The main bar is updated only through this callback, so intensity is saved for the
        // checked lights here. Sending to the lights is left to the page's setProgress.
        float value = MathUtils.roundTo(percent * 100.0F, 1);
        lightStatus.setIntensity(value);
        if (currentPage != null) {
            currentPage.setProgress(value);
            DeviceLightUtils.setIntensityForAddresses(getCheckedUuids(), value);
        }
    }

    private void showPowerState() {
        binding.swLightness.setChecked(powerOn);
        // The cover views are shown while the lights are off.
        binding.onOffCoverView.setVisibility(powerOn ? View.GONE : View.VISIBLE);
        binding.barCoverView.setVisibility(powerOn ? View.GONE : View.VISIBLE);
    }

    private List<String> getCheckedUuids() {
        // When nothing is checked, this falls back to a one-element list holding the current
        // light. It returns null only when the adapter does not exist yet and no light is known.
        List<String> uuids = lightAdapter != null ? lightAdapter.getCheckedUuids() : null;
        if ((uuids == null || uuids.isEmpty()) && getCurrentNodeUuid() != null) {
            uuids = new ArrayList<>();
            uuids.add(getCurrentNodeUuid());
        }
        return uuids;
    }

    private MeshLightController getGroupController() {
        // Remote mode addresses the group by its number, and local mode by the MeshManager group.
        if (groupController == null) {
            groupController = remoteGroup != null ? new MeshLightController(remoteGroup.getGroupAddress())
                    : new MeshLightController(app.getMeshManager().getGroup());
        }
        return groupController;
    }

    /**
     * Commands go to the whole group when several lights are controlled, else to the one light.
     */
    private MeshLightController getController() {
        if (isGroupMode()) {
            return getGroupController();
        }
        if (nodeController == null) {
            if (remoteGroup != null) {
                // The remote single-light controller is built from the light's uuid and the group
                // address. The local one is built from the MeshManager node and group.
                nodeController = new MeshLightController(getCurrentNodeUuid(), remoteGroup.getGroupAddress());
            } else {
                MeshManager meshManager = app.getMeshManager();
                nodeController = new MeshLightController(meshManager.getNode(), meshManager.getGroup());
            }
        }
        return nodeController;
    }

    /**
     * True the first time a page asks after the screen opened or another light was chosen; the
     * page then loads the light's stored values.
     */
    public boolean consumeFirstFlag() {
        // A read-and-clear flag, so only the first caller after a load sees true.
        boolean first = firstLoad;
        firstLoad = false;
        return first;
    }

    /**
     * The chosen light, else the first checked one, else the first light of the group.
     */
    public String getCurrentNodeUuid() {
        if (currentNodeUuid != null) {
            return currentNodeUuid;
        }
        if (remoteGroup != null) {
            // Remote fallback order: the light recorded in remoteGroup, then the first light in
            // its list, else null.
            if (remoteGroup.getCurrNodeUUID() != null) {
                return remoteGroup.getCurrNodeUUID();
            }
            return remoteGroup.getNodes() != null && !remoteGroup.getNodes().isEmpty() ? remoteGroup.getNodes().get(0).getUuid() : null;
        }
        MeshManager meshManager = app.getMeshManager();
        Node node = meshManager.getNode();
        if (node == null && meshManager.getGroup() != null) {
            Set<Node> nodes = meshManager.getGroup().getNodes();
            // The first light of a Set is whichever one its iterator yields first, so no
            // particular light is guaranteed.
            node = nodes != null && !nodes.isEmpty() ? nodes.iterator().next() : null;
        }
        // Local node uuids are bytes, turned into hex so they match the string uuids used
        // elsewhere.
        return node != null ? CommonUtils.bytesToHex(node.getUuid()) : null;
    }

    public boolean isGroupMode() {
        List<String> uuids = lightAdapter != null ? lightAdapter.getCheckedUuids() : null;
        // One checked light, or none, counts as single-light mode.
        return uuids != null && uuids.size() > 1;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    public void setPowerForSelected(boolean on) {
        powerOn = on;
        // The command goes through getController, so it reaches the group when several lights are
        // checked. The state is then recorded for each checked light.
        getController().sendPowerState(on, commandCallback);
        DeviceLightUtils.setLightOnForAddresses(getCheckedUuids(), on);
        showPowerState();
    }

    public void sendDetail(KFKeyDetail detail) {
        // Stamped before sending, so a preset played within 200 ms of this command waits for the
        // rest of that time.
        lastCommandTime = System.currentTimeMillis();
        getController().sendDetail(detail, commandCallback);
        // The stored last detail keeps the lights' on state; a preset made from it recalls it.
        detail.setLightOn(powerOn ? 1 : 0);
        DeviceLightUtils.saveDetailForAddresses(getCheckedUuids(), detail);
        DeviceLightUtils.setModeForAddresses(getCheckedUuids(), lightStatus.getLightMode());
    }

    /**
     * Intensity-only change: sends mode and intensity of the detail.
     */
    public void sendDetailWithFlags(KFKeyDetail detail) {
        lastCommandTime = System.currentTimeMillis();
        // Only the intensity and key type of the detail are passed to the controller.
        getController().sendModeByName(detail.getIntensity(), detail.getKeyType(), commandCallback);
        DeviceLightUtils.setIntensityForAddresses(getCheckedUuids(), detail.getIntensity());
    }

    /**
     * Plays the selected preset on the group, keeping commands at least 200 ms apart.
     */
    public void scheduleKeyframePlayback() {
        // Example: with the last command 50 ms ago, playback waits 150 ms. With 300 ms since then,
        // it runs at once. Removing the pending task first means a burst of selections plays only
        // once.
        handler.removeCallbacks(playKeyframeTask);
        long elapsed = System.currentTimeMillis() - lastCommandTime;
        handler.postDelayed(playKeyframeTask, elapsed < 200L ? 200L - elapsed : 0L);
    }

    public void updateIntensityFromDevice(float intensity) {
        // Updates lightStatus and the bar only. No command is sent.
        lightStatus.setIntensity(intensity);
        binding.barINT.setPercent(intensity);
    }

    public void updateIntensityLabel(AttrPageBase page) {
        KFKeyDetail detail = page.getKeyFrameDetail();
        if (detail != null) {
            updateIntensityFromDevice(detail.getIntensity());
        }
    }

    public void setCurveDisplay(int curve) {
        // curve indexes R.array.curve_icon. An out-of-range value leaves the icon unchanged. The
        // TypedArray is recycled in both cases.
        TypedArray icons = getResources().obtainTypedArray(R.array.curve_icon);
        if (curve >= 0 && curve < icons.length()) {
            binding.btnCurve.setImageResource(icons.getResourceId(curve, 0));
        }
        icons.recycle();
    }

    public void setCurveForAll(int curve) {
        // The curve is stored even when no page detail exists to send.
        lightStatus.setCurve(curve);
        DeviceLightUtils.setDimmingCurveForAddresses(getCheckedUuids(), curve);
        setCurveDisplay(curve);
        if (currentPage != null && currentPage.getKeyFrameDetail() != null) {
            currentPage.getKeyFrameDetail().setDimmingCurve(curve);
            // The detail goes out as the curve frame (0x0E), not as its key type.
            currentPage.getKeyFrameDetail().settingCurve = true;
            sendDetail(currentPage.getKeyFrameDetail());
            // The flag is cleared right after sending, so later sends of the same detail use its
            // key type again.
            currentPage.getKeyFrameDetail().settingCurve = false;
        }
    }

    public void applyCctExpand(boolean expanded) {
        if (mDeviceStatus != null) {
            mDeviceStatus.setCCTExpanded(expanded);
        }
        // The page is refreshed so it picks up the changed CCT expansion.
        refreshCurrentPage();
    }

    public void playSceneModes(int index) {
        lastCommandTime = System.currentTimeMillis();
        // The index is passed to the controller unchanged.
        getController().sendLightingMode(index, commandCallback);
    }

    /**
     * Shows the effect: the light's stored values for it (a light keeps its last effect), else the
     * effect's defaults, at the current intensity; chosen by the user, it opens the effect's panel.
     */
    public void openEffect(EffectBean effect, boolean fromKeyframe) {
        KFKeyDetail detail = DeviceLightUtils.getKeyDetailForAddressAndKey(getCurrentNodeUuid(), "effect");
        // The stored detail is used only when its key type matches this effect. For example, a
        // light that last ran another effect opens this one with its defaults. The intensity is
        // then replaced by the current one either way.
        currentDetail = detail != null && effect.getKeyType().equals(detail.getKeyType()) ? detail : effect.getDefaultData();
        currentDetail.setIntensity(lightStatus.getIntensity());
        if (!fromKeyframe) {
            binding.effToolbar.tvTitle.setText(effect.getText());
            effectRows.show(currentDetail);
            binding.layoutEffect.setVisibility(View.VISIBLE);
            // the page scrolls to the panel, title bar first, once it is laid out
            View bar = binding.effToolbar.getRoot();
            bar.post(() -> bar.requestRectangleOnScreen(new Rect(0, 0, bar.getWidth(), bar.getHeight()), true));
        }
        // Only a user-opened effect, once sending is on, is sent directly. Otherwise the selected
        // preset is replayed through the 200 ms spacing.
        if (sendEnabled && !fromKeyframe) {
            sendDetail(currentDetail);
        } else {
            scheduleKeyframePlayback();
        }
    }

    @Override
    public void onCameraPermissionGranted() {
        // Permission results go only to the page shown at that moment.
        if (currentPage != null) {
            currentPage.onCameraPermissionGranted();
        }
    }

    @Override
    public void onAudioPermissionGranted() {
        if (currentPage != null) {
            currentPage.onAudioPermissionGranted();
        }
    }

    /**
     * Public so the pages can start pickers through this screen's launchers.
     */
    public void startPickerActivity(ActivityResultLauncher<Intent> launcher, Class activity, Object extra) {
        launchActivityForResult(launcher, activity, extra);
    }

    @Override
    public void onBackPressed() {
        KFKey key = keyFrameAdapter.getSelectedKey();
        // Returns the selected preset id, or 0 when none is selected, along with lightStatus's
        // saving flag.
        finishWithResult(new AttrFinishResult(key != null ? key.getKeyId() : 0, lightStatus.isSavingKeyframe()));
    }

    @Override
    protected void onDestroy() {
        // Drops the pending ready and playback tasks so they cannot run after the screen is gone.
        // Each page then cancels its own pending work.
        handler.removeCallbacksAndMessages(null);
        for (AttrPageBase page : pages) {
            page.cancelPending();
        }
        super.onDestroy();
    }
}

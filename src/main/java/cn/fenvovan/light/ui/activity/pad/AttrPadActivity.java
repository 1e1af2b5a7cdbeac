/*
 * Runs the pad's light attribute screen, where the user controls a mesh group's lights, its
 * presets and its preset sequences. initView builds the eight mode pages, the light list and the
 * preset and sequence lists, in that order. initData then loads the stored sequences and presets
 * and, 500 ms later, marks the screen ready through setReady. Page edits go through applyKeyFrame
 * or applyIntensityKey to the controller that getController picks, which is the group's when
 * several lights are checked and the chosen light's otherwise, and each edit is also stored per
 * address in DeviceLightUtils. Sequence playback, the debounced replay of the selected preset, the
 * ready switch and the chained delete steps all run as posts on one Handler.
 */
package cn.fenvovan.light.ui.activity.pad;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBinding;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControl;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControlCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.PublicationSettingsCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionControl;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsSetCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.cct.BaseAttrController;
import app.cct.CctFragment;
import app.cct.CctPadFragment;
import app.cct.EffectFragment;
import app.cct.GelAttrController;
import app.cct.HsiAttrController;
import app.cct.RgbwKeyFramePanel;
import app.cct.XylFragment;
import app.light.adapter.KeyFrameAdapter3;
import app.light.adapter.KeyListAdapter;
import app.light.adapter.KeyframeSequenceAdapter;
import app.light.adapter.NodeListAdapter2;
import app.light.adapter.ViewListPagerAdapter;
import app.light.attr.EffectParamRows;
import app.popup.PlayModePopup;
import app.popup.SequenceActionPopup;
import app.provision.RemoteController;
import app.ui.base.MusicMeshActivity;
import app.ui.binding.AttrPadActivityBinding;
import app.ui.binding.LightEffectEditorBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.CheckedDevicesStatus;
import cn.fenvovan.light.bean.MusicExtra;
import cn.fenvovan.light.bean.NodeData;
import cn.fenvovan.light.bean.event.AttrFinishResult;
import cn.fenvovan.light.bean.event.CCTRangeChange;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.event.CurrDeviceInfo;
import cn.fenvovan.light.bean.event.LightStatusEvent;
import cn.fenvovan.light.bean.event.LightmapTempData;
import cn.fenvovan.light.bean.event.VoiceEffData;
import cn.fenvovan.light.bean.light.EffectBean;
import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.light.KFKeyTime;
import cn.fenvovan.light.bean.light.KFPlayMode;
import cn.fenvovan.light.bean.light.KFSequence;
import cn.fenvovan.light.bean.remote.RemoteGroupData;
import cn.fenvovan.light.bean.type.LightColor;
import cn.fenvovan.light.database.KeyframeSequenceDao;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.activity.LightMapActivity;
import cn.fenvovan.light.ui.dialog.ControllerDialog;
import cn.fenvovan.light.ui.dialog.FirmwareUpgradeDialog;
import cn.fenvovan.light.ui.dialog.InputDialog;
import cn.fenvovan.light.ui.dialog.KeyframePresetDialog;
import cn.fenvovan.light.ui.dialog.TimeSettingDialog;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.MathUtils;
import cn.fenvovan.light.utils.ToastUtils;
import cn.fenvovan.light.widget.ColorBar;

import light.mesh.CommandCallback;
import light.mesh.MeshLightController;

/**
 * Light attribute screen of the pad: the group's lights on the left, the attribute page of the
 * current light mode, the presets and the sequences with play, loop and time on one screen.
 */
public class AttrPadActivity extends MusicMeshActivity {
    /**
     * Inflated in getViewBinding before initView runs; every view access below goes through it.
     */
    private AttrPadActivityBinding binding;
    /**
     * Bound to the looper of the thread that builds the activity. It carries the ready switch, the
     * preset replay, sequence playback and the delete steps, and onDestroy clears all of them.
     */
    private final Handler handler = new Handler();

    /**
     * Intensity, light mode, color, curve and selected key id of the screen. It is parsed from the
     * caller's extra in initView or else built with defaults.
     */
    public LightStatusEvent lightStatus;
    /**
     * Filled by the light list's onCheckedStatus; updateCctRange writes the expanded flag into it.
     */
    public CheckedDevicesStatus checkedStatus;
    // Detail of the effect page.
    public KFKeyDetail keyDetail;
    private EffectParamRows effectRows;
    // Pages skip their first refresh after the screen (re)loads and set this there.
    public boolean connected;
    // Set when a page is shown by a mode switch, so its refresh sends its values to the lights.
    public boolean canEditCurve;
    // Set once the pages are loaded; until then edits replay the selected preset instead.
    public boolean keyFrameEnabled;
    /**
     * setReady switches this flag together with the next two; applyEffect sends only while
     * canSendData is true, and isReady reports keyFrameReady.
     */
    public boolean canSendData;
    public boolean deviceReady;
    public boolean keyFrameReady;
    public long lastSavedTime;

    /**
     * adapterLauncher and resultLauncher hold the same launcher, so every result from either goes
     * to onPickerResult.
     */
    public ActivityResultLauncher<Intent> adapterLauncher;
    public ActivityResultLauncher<Intent> resultLauncher;
    public View footerView;
    public RemoteGroupData remoteGroup;
    /**
     * Passed with every command this screen sends; its success handler does nothing.
     */
    public final CommandCallback commandCallback = new CommandCallback() {
        @Override
        public void onSuccess(Object... args) {
        }
    };
    /**
     * Created in initView; it holds the group's sequences, sequence keys and presets, and the
     * delete path also uses it to drop an empty group.
     */
    public KeyframeSequenceDao database;
    // Progress of the playing sequence keys; released when music takes over.
    public KeyFrameAdapter3 musicHelper;

    /**
     * Calls back into this activity for checks, selection, blinking, firmware details and deletes.
     */
    private NodeListAdapter2 lightAdapter;
    private KeyListAdapter keyController;
    private KeyframeSequenceAdapter sequenceAdapter;
    private final List<BaseAttrController> pages = new ArrayList<>();
    private BaseAttrController currentPage;
    /**
     * Built lazily by getGroupController and kept for the activity's life; nothing here resets it.
     */
    private MeshLightController groupController;
    /**
     * Cleared on every light selection or check change, so the next getController call builds one
     * for the current light.
     */
    private MeshLightController nodeController;
    private ControllerDialog controllerDialog;
    private FirmwareUpgradeDialog firmwareDialog;
    /**
     * Set by selectNode; until then getCurrentNodeUuid falls back to the remote or mesh manager's
     * light.
     */
    private String currentNodeUuid;
    /**
     * Starts true so the first page that calls consumeDirtyFlag loads stored values.
     */
    private boolean dirty = true;
    private boolean lightOn = true;
    private KFPlayMode playMode = KFPlayMode.LOOP_SEQUENCE;
    private KFSequence currentSequence;
    /**
     * Keys of the active play mode with their times, rebuilt by refreshSequenceUi.
     */
    private List<KFKey> playList = new ArrayList<>();
    /**
     * -1 means not playing; the play button toggles on this value, and adding keys is refused
     * while it is 0 or more.
     */
    private int playIndex = -1;
    // The light map's state as it handed it back, given to it again when it reopens.
    private String lightMapState;
    // Delete steps of a light, run one after another; each callback removes its own step.
    private final List<Runnable> pendingSteps = new ArrayList<>();

    /**
     * Posted 500 ms after initData, so edits made before then replay the preset instead of
     * sending.
     */
    private final Runnable readyTask = () -> setReady(true);

    /**
     * Posted only by onNotReady, which keeps the replays at least 200 ms apart.
     */
    private final Runnable playKeyframeTask = () -> {
        KFKey key = getCurrentKey();
        if (key != null) {
            // A music preset makes the checked lights follow the sound instead, as on the project screen.
            MusicExtra extra = TextUtils.isEmpty(key.getExtra()) ? null : JsonUtils.fromJson(key.getExtra(), MusicExtra.class);
            if (extra != null && "music".equals(extra.getType())) {
                startMusicPlayback(extra, getController(), commandCallback);
                return;
            }
            // A normal preset stops any music-driven output before it is recalled.
            resetMusicState();
            // Stamped so the next onNotReady measures its 200 ms gap from this send.
            lastCommandTime = System.currentTimeMillis();
            // Fade and hold are 0, so the recall takes effect at once rather than on a timed
            // transition.
            getGroupController().playKeyframe(key.getKfId(), 0.0f, 0.0f, commandCallback);
            DeviceLightUtils.applyKeyFrame(key.getKfId());
            // The screen shows what the recall stored for the chosen light, as the project screen does
            // for its rows: on or off, its level and the page's values, shown without sending them
            // (the music page would start its own music again).
            setPowerState(DeviceLightUtils.isLightOnForAddress(getCurrentNodeUuid()));
            setIntensityPreview(DeviceLightUtils.getIntensityForAddress(getCurrentNodeUuid()));
            // dirty makes the page reload the light's stored values on refresh, and canEditCurve
            // false keeps that refresh from sending them back.
            dirty = true;
            canEditCurve = false;
            // The music page is skipped, because refreshing it would restart its music.
            if (currentPage != null && !(currentPage instanceof app.cct.EffectPage)) {
                currentPage.refresh();
            }
        }
    };

    /**
     * Steps once through playList per run and reposts itself after the key's fade plus hold time;
     * stopPlaying removes it.
     */
    private final Runnable playbackTask = new Runnable() {
        @Override
        public void run() {
            // The list can empty between runs, for example after a refresh with no keys, and
            // playback then ends.
            if (playList.isEmpty()) {
                stopPlaying();
                return;
            }
            // startPlaying sets the index to -1, so the first run plays index 0.
            playIndex++;
            if (playIndex >= playList.size()) {
                // At the end of the list the single modes stop. The loop modes wrap to the first
                // key, so a 3-key list plays 0, 1, 2, 0 and so on.
                if (playMode == KFPlayMode.SINGLE_LIST || playMode == KFPlayMode.SINGLE_SEQUENCE || playMode == KFPlayMode.SINGLE_KEY) {
                    stopPlaying();
                    return;
                }
                playIndex = 0;
            }
            KFKey key = playList.get(playIndex);
            KFKeyTime time = key.getTimes();
            // The period is the fade plus the hold, in milliseconds; fade 2.5 s with hold 1.5 s
            // gives 4000 ms. A key without times waits 1000 ms and is sent with fade and hold 0.
            long period = time != null ? (long) ((time.getFadeTime() + time.getHoldTime()) * 1000) : 1000L;
            // The key row shows progress across the same period that the next post waits.
            musicHelper.startProgress(period);
            getGroupController().playKeyframe(key.getKfId(), time != null ? time.getFadeTime() : 0f, time != null ? time.getHoldTime() : 0f, commandCallback);
            handler.postDelayed(this, period);
        }
    };

    @Override
    protected ViewBinding getViewBinding() {
        // Kept in the field because initView and every later method read views through it.
        binding = AttrPadActivityBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initView() {
        // On a remote controller the group comes from RemoteController, and controllers are then
        // addressed by uuid and group address instead of mesh Node objects.
        if (RemoteController.getInstance().isController()) {
            remoteGroup = RemoteController.getInstance().getCurrentGroup();
        }
        // The caller may pass the light state as JSON; without it, or when parsing yields null,
        // the state starts at 100% intensity in the current light's stored mode, white.
        String extra = getCallerExtra();
        if (!TextUtils.isEmpty(extra)) {
            lightStatus = (LightStatusEvent) JsonUtils.fromJson(extra, LightStatusEvent.class);
        }
        if (lightStatus == null) {
            lightStatus = new LightStatusEvent(100f, DeviceLightUtils.getModeForAddress(getCurrentNodeUuid()), LightColor.white);
        }
        database = new KeyframeSequenceDao(this);
        footerView = binding.layoutPlayer;
        // Treated as on when no light is known, so the off covers are not shown on an empty group.
        lightOn = getCurrentNodeUuid() == null || DeviceLightUtils.isLightOnForAddress(getCurrentNodeUuid());

        // Picker and camera results are routed by the page that is showing.
        adapterLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPickerResult(getExtraFromIntent(result.getData())));
        resultLauncher = adapterLauncher;
        // Local, because only the light map button uses it; its result goes to onLightMapResult.
        ActivityResultLauncher<Intent> mapLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onLightMapResult);

        // The bar and its text field share a 0 to 100 percent range, and the bar's changes go to
        // onIntensityChanged.
        binding.layoutMain.barINT.bindRange(binding.layoutMain.etINT, ColorBar.ColorType.FLOAT_PERCENT, 0, 100, this::onIntensityChanged);
        // The field and the bar show the level from the start (a page shows it once it has loaded):
        // the caller's, or else the chosen light's.
        binding.layoutMain.barINT.setPercent(TextUtils.isEmpty(extra) && getCurrentNodeUuid() != null
                ? DeviceLightUtils.getIntensityForAddress(getCurrentNodeUuid()) : lightStatus.getIntensity());
        // Set before the bar has its size, the knob moves to the level once the bar is laid out.
        binding.layoutMain.barINT.post(() -> binding.layoutMain.barINT.setPercent(binding.layoutMain.barINT.getCurrPercent() * 100));
        // Set before the listener is attached, so this initial state sends nothing.
        binding.layoutMain.swLightness.setChecked(lightOn);
        binding.layoutMain.swLightness.setOnCheckedChangeListener((button, checked, userToggled) -> {
            // Only user toggles send a power command; setPowerState's setChecked calls are ignored
            // here.
            if (userToggled) {
                setLightOn(checked);
            }
        });
        binding.btnMultiSelect.setOnClickListener(v -> lightAdapter.toggleSelectMode());
        binding.btnSelectAll.setOnClickListener(v -> lightAdapter.toggleSelectAll());
        binding.itemAddLight.setOnClickListener(v -> {
            // The dialog refreshes the list and page when it is done, through refreshControls.
            controllerDialog = new ControllerDialog(this, this::refreshControls);
            controllerDialog.show();
        });
        // lightMapState is null on the first open and afterwards holds what the map last returned.
        binding.itemDiagram.setOnClickListener(v -> launchActivityForResult(mapLauncher, LightMapActivity.class, lightMapState));
        binding.btnPreset.setOnClickListener(v -> {
            // The player footer is hidden while the preset dialog is open;
            // KeyPickerCallback.onClosed shows it again.
            footerView.setVisibility(View.GONE);
            // The music settings are passed only when the music page is showing.
            new KeyframePresetDialog(this, new KeyPickerCallback()).showWithMusic(null, currentPage instanceof app.cct.EffectPage ? ((app.cct.EffectPage) currentPage).getMusicExtra() : null);
        });
        binding.btnPlay.setOnClickListener(v -> {
            // playIndex of 0 or more means playback is running, so the button acts as a toggle.
            if (playIndex >= 0) {
                stopPlaying();
            } else {
                startPlaying();
            }
        });
        binding.btnLoop.setOnClickListener(v -> {
            // The loop icon stays highlighted while the popup is open; PlayModeCallback.onDismiss
            // switches it back.
            updateSequence(true);
            new PlayModePopup(this, playMode, new PlayModeCallback()).showAsDropDown(binding.btnLoop);
        });
        binding.btnTime.setOnClickListener(v -> {
            // The time dialog needs a selected sequence, since it edits that sequence's own times.
            if (currentSequence != null) {
                // Icon state 1 marks the button while the dialog is open;
                // TimeSettingCallback.onDismiss sets 0 or 2.
                updateTimeIcon(1);
                new TimeSettingDialog(this, currentSequence.getTimeEnable() == 1, currentSequence.getFadeTime(),
                        currentSequence.getHoldTime(), new TimeSettingCallback()).show();
            }
        });
        binding.itemAddSequence.setOnClickListener(v -> addSequence());
        binding.iBAdd.setOnClickListener(v -> {
            // Keys cannot be added during playback. The sheet is half the height of the content
            // list and passes its choice to addSequenceKeys.
            if (playIndex < 0) {
                new SequenceActionPopup(this, binding.rvContent.getHeight() / 2, this::addSequenceKeys)
                        .showAtLocation(binding.rvContent, 80, 0, 0);
            }
        });

        // The pages come first: the light list picks the first light at once and shows its page.
        initPages();
        // The light list selects its first light here, which calls showPage on the pages created
        // just before.
        initLightList();
        // Built last; keyController has to exist before initData loads keys and before any preset
        // replay reads getCurrentKey.
        initKeyframeLists();
    }

    @Override
    protected void initData() {
        // Sequences and their keys load before the presets, and the presets load before
        // updateSequence. That order matters because a key play mode builds its play list from the
        // selected preset.
        loadSequences();
        keyController.setKeys(getGroup() != null ? database.getKeysByGroup(getGroup().getAddress()) : new ArrayList<>());
        updateSequence(false);
        // The light list has shown the chosen light's page already; a second start would refresh
        // the page before its views are set up.
        if (currentPage == null) {
            // Reached when the light list chose no light, for example on an empty group; the
            // caller's mode is shown, and showPage falls back to page 1 for an unknown mode.
            showPage(lightStatus.getLightMode());
        }
        // Added after the first page is shown. showPage sets currentPage before it moves the
        // pager, so its own page changes pass the check below and do not recurse.
        binding.layoutMain.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pages.get(position) != currentPage) {
                    // A page chosen by the user switches the lights to its mode with its values.
                    canEditCurve = true;
                    showPage(position);
                }
            }
        });
        // The ready flags turn on half a second after the data loads.
        handler.postDelayed(readyTask, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A remote controller takes no bus events here. EventBus rejects a second registration of
        // the same subscriber, hence the check.
        if (!RemoteController.getInstance().isController() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistered on every stop, so bus events reach the screen only while it is started.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Music output does not continue while the screen is stopped.
        resetMusicState();
    }

    /**
     * Delivered on the main thread, so the page's views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VoiceEffData data) {
        // The microphone's frames drive the lights in music mode only; otherwise it is stopped.
        if (!musicMode) {
            resetMusicState();
            return;
        }
        ((app.cct.EffectPage) pages.get(7)).applyTargetValues(feedMusicFrame(data, lightOn).getReadyData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent event) {
        if (controllerDialog != null && controllerDialog.isShowing()) {
            controllerDialog.onConnectionEvent(event);
        }
        // Once connected the lights are asked for their state, as the project screen does.
        if (event.getConnStatus().equals(ConnectionEvent.Status.connected) && getGroup() != null) {
            // The reply arrives as CurrDeviceInfo events, handled in onDeviceInfoReceive.
            getGroupController().queryState(true, commandCallback);
        } else if (event.getConnStatus().equals(ConnectionEvent.Status.disconnected) && firmwareDialog != null) {
            // During a firmware upgrade a disconnect is expected; the dialog rescans.
            firmwareDialog.restartScanIfShowing();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceInfoReceive(CurrDeviceInfo info) {
        // The pad asks for the lights' state once, on connecting: each reply is taken in.
        if (info != null && lightAdapter != null) {
            // The adapter updates the matching row and returns its light; only the chosen light's
            // reply changes the power switch.
            NodeData node = lightAdapter.updateFromDeviceInfo(info);
            if (node != null && node.getUuid().equalsIgnoreCase(getCurrentNodeUuid())) {
                setPowerState(info.lightOn == 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        KFKey key = selectedKey();
        // Reports the selected preset's id, or 0 when none, together with whether a preset is
        // being saved.
        finishWithResult(new AttrFinishResult(key != null ? key.getKeyId() : 0, lightStatus.isSavingKeyframe()));
    }

    private void initLightList() {
        lightAdapter = new NodeListAdapter2(this, binding.rvLight, new NodeListAdapter2.Callback() {
            @Override
            public void onCheckChanged(boolean isAllChecked, boolean hasMultipleChecked, boolean fromToggle) {
                binding.btnSelectAll.setSelected(isAllChecked);
                // A change of checked lights may switch between group and single-light commands,
                // so the single-light controller is rebuilt on next use.
                nodeController = null;
                // Its result arrives in onCheckedStatus.
                lightAdapter.computeCheckedStatusAsync();
            }

            @Override
            public void onNodeSelected(NodeData nodeData) {
                // A light is chosen only from a list that has lights.
                binding.tvSelectLights.setVisibility(View.GONE);
                selectNode(nodeData);
            }

            @Override
            public void onCheckedStatus(CheckedDevicesStatus status) {
                checkedStatus = status;
                // The checked lights' color and effect extras replace the screen's, and their CCT
                // range and expansion state are posted on the event bus.
                lightStatus.setLightColor(status.getLightColor());
                lightStatus.setEffectExtras(status.getEffectExtras());
                EventBus.getDefault().post(new CCTRangeChange(status.getCctRange()[0], status.getCctRange()[1],
                        status.isHasCCTExpand(), status.isCCTExpanded()));
            }

            @Override
            public void onBlinkNode(NodeData nodeData) {
                (remoteGroup != null ? new MeshLightController(nodeData.getUuid(), remoteGroup.getGroupAddress())
                        : new MeshLightController(nodeData.getNode(), getGroup())).identify(commandCallback);
            }

            @Override
            public void onListEmpty() {
                binding.tvSelectLights.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNodeDetail(Node node) {
                showFirmwareUpgradeDialog(node);
            }

            @Override
            public void onNodeDelete(Node node) {
                deleteNode(node);
            }
        });
        binding.rvLight.setLayoutManager(new LinearLayoutManager(this));
        binding.rvLight.setAdapter(lightAdapter);
        // Lights are loaded first, then their checked status is computed from them.
        lightAdapter.refreshNodes();
        lightAdapter.computeCheckedStatusAsync();
    }

    private void showFirmwareUpgradeDialog(Node node) {
        // Kept in the field so that onConnectionEvent can make it rescan after a disconnect.
        firmwareDialog = new FirmwareUpgradeDialog(this, node, true, false, new FirmwareUpgradeDialog.UpgradeListener() {
            @Override
            public void showError(FirmwareUpgradeDialog dialog, String message) {
                dialog.dismiss();
                ToastUtils.show(AttrPadActivity.this, message);
            }

            @Override
            public void onReconnectRequested(FirmwareUpgradeDialog dialog) {
                dialog.dismiss();
                // Success hands the upgraded light to DeviceLightUtils and shows a toast; the
                // dialog closes first.
                DeviceLightUtils.onNodeUpgraded(node);
                ToastUtils.showResId(AttrPadActivity.this, R.string.upgrade_success_tips);
            }

            @Override
            public void onCancelRequested(FirmwareUpgradeDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRenameRequested(FirmwareUpgradeDialog dialog, String oldName) {
                // A rename updates the row's name and starts a mesh status sync.
                lightAdapter.updateNodeName(node);
                app.startMeshStatusSync();
            }
        });
        firmwareDialog.show();
    }

    private void initKeyframeLists() {
        keyController = new KeyListAdapter(this, binding.rvKeylist, new KeyListAdapter.OnKeyActionListener() {
            @Override
            public void onOverride(KFKey key, int position) {
                // Override and edit only select the preset; a click also replays it through
                // refreshKeyframeSelection.
                keyController.selectKey(key);
            }

            @Override
            public void onEdit(KFKey key, int position) {
                keyController.selectKey(key);
            }

            @Override
            public void onKeyClick(KFKey key, int position) {
                keyController.selectKey(key);
                refreshKeyframeSelection();
            }

            @Override
            public void onCheck(KFKey key, int position, View v) {
            }
        });
        binding.rvKeylist.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.rvKeylist.setAdapter(keyController);

        sequenceAdapter = new KeyframeSequenceAdapter(this, binding.rvSequence, new KeyframeSequenceAdapter.OnSequenceActionListener() {
            @Override
            public void onSelected(int position, boolean scroll) {
                // A new selection loads that sequence's keys and rebuilds the play list.
                loadSequenceKeys();
            }

            @Override
            public void onRename(KFSequence sequence, int position) {
                new InputDialog(AttrPadActivity.this, getString(R.string.rename), getString(R.string.sequence_rename_message),
                        sequence.getName(), new InputDialog.InputListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String content) {
                        // The trimmed name must be non-empty and at most 21 bytes in the platform
                        // charset, which is UTF-8 on Android. Seven three-byte characters (21
                        // bytes) pass; eight (24 bytes) do not, and the dialog then stays open.
                        String name = content.trim();
                        if (!TextUtils.isEmpty(name) && name.getBytes().length <= 21) {
                            sequence.setName(name);
                            // Saved before the list redraws, and the group's save is then
                            // scheduled.
                            database.updateSequence(sequence);
                            sequenceAdapter.notifyIfLaidOut();
                            dialog.dismiss();
                            markChanged();
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }
                }).show();
            }

            @Override
            public void onDelete(KFSequence sequence, int position) {
                // The list reloads from the database after the delete, which also reloads the
                // selected sequence's keys.
                database.deleteSequence(sequence.getSeqId());
                loadSequences();
                markChanged();
            }
        });
        binding.rvSequence.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.rvSequence.setAdapter(sequenceAdapter);

        // Shows the selected sequence's keys and the playback progress; a time toggle in a row
        // rebuilds the play list and total time.
        musicHelper = new KeyFrameAdapter3(this, sequenceAdapter, binding.rvKeyFrame, new KeyFrameAdapter3.KeyFrameListener() {
            @Override
            public void onTimeToggled() {
                refreshSequenceUi();
            }

            @Override
            public void onKeyEdited(KFKey keyFrame, int position) {
                keyController.selectKey(keyFrame);
            }

            @Override
            public void onKeyTapped(KFKey keyFrame, int position) {
                keyController.selectKey(keyFrame);
                // Tapping a key in the sequence also selects and replays that preset.
                refreshKeyframeSelection();
            }

            @Override
            public void onAllCheckedChanged(boolean checked) {
                binding.keylistCheckAll.setChecked(checked);
            }
        });
        binding.rvKeyFrame.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.rvKeyFrame.setAdapter(musicHelper);
    }

    private void initPages() {
        // Index = light mode: 0 INT, 1 CCT, 2 HSI, 3 XY, 4 RGBW, 5 effect, 6 gel, 7 music.
        pages.add(new CctFragment(this));
        // Order matters: showPage and the music event use the list index as the light mode.
        pages.add(new CctPadFragment(this));
        pages.add(new HsiAttrController(this));
        pages.add(new XylFragment(this));
        pages.add(new RgbwKeyFramePanel(this));
        pages.add(new EffectFragment(this));
        pages.add(new GelAttrController(this));
        pages.add(new app.cct.EffectPage(this));
        String[] titles = {getString(R.string.bottom_int), getString(R.string.cct), getString(R.string.bottom_hsi),
                getString(R.string.bottom_xy), getString(R.string.bottom_rgbw), getString(R.string.bottom_effect),
                getString(R.string.bottom_gel), getString(R.string.bottom_music)};
        binding.layoutMain.viewPager.setAdapter(new ViewListPagerAdapter(this, pages));
        // The limit covers every page, so all eight stay created and keep their state while the
        // user swipes.
        binding.layoutMain.viewPager.setOffscreenPageLimit(pages.size());
        binding.layoutMain.tabLayout.setViewPager(binding.layoutMain.viewPager, titles);
    }

    private void showPage(int mode) {
        // A mode outside 0 to 7 shows page 1, so -1 or 9 both open the CCT page.
        BaseAttrController page = pages.get(mode >= 0 && mode < pages.size() ? mode : 1);
        // The old page is hidden only on a real switch; showing the same page again just reruns
        // onShow and start.
        if (currentPage != null && currentPage != page) {
            currentPage.onHide();
        }
        currentPage = page;
        // currentPage is set first, so the pager listener sees this page as current and does not
        // call showPage again.
        binding.layoutMain.viewPager.setCurrentItem(pages.indexOf(page), false);
        page.onShow();
        page.start();
    }

    private void onPickerResult(String json) {
        // Only the CCT pad page and the HSI page take picker results; any other page just
        // refreshes the list and controls.
        if (currentPage instanceof CctPadFragment) {
            ((CctPadFragment) currentPage).onPickerResult(json);
        } else if (currentPage instanceof HsiAttrController) {
            ((HsiAttrController) currentPage).applyCameraResult(json);
        } else {
            refreshControls();
        }
    }

    /** The light named by the map is chosen alone; renamed lights show by their new names. */
    private void onLightMapResult(ActivityResult result) {
        // A cancelled map returns no JSON, which leaves state null and clears lightMapState, so
        // the next open starts fresh.
        String json = result.getResultCode() == RESULT_OK ? getExtraFromIntent(result.getData()) : null;
        LightmapTempData state = TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, LightmapTempData.class);
        lightMapState = state != null ? json : null;
        // When the map came back from a light item, that light is selected. With more than one
        // light checked, select mode is toggled.
        if (state != null && state.isFromItem() && state.getCurrMacAddress() != null) {
            // Carries only the map's address.
            NodeData node = new NodeData();
            node.setAddress(state.getCurrMacAddress());
            lightAdapter.selectNode(node);
            if (lightAdapter.hasMultipleChecked()) {
                lightAdapter.toggleSelectMode();
            }
        }
        refreshControls();
    }

    @Override
    public void onCameraPermissionGranted() {
        // The camera picker opens only once the permission has been granted.
        if (currentPage != null) {
            currentPage.launchCameraPicker();
        }
    }

    @Override
    public void onAudioPermissionGranted() {
        // On the music page the audio permission restarts music playback; other pages open their
        // pad camera picker.
        if (currentPage instanceof app.cct.EffectPage) {
            refreshMusic();
        } else if (currentPage != null) {
            currentPage.openCameraPickerPad();
        }
    }

    private void setReady(boolean ready) {
        // All four flags always move together; the shown code calls this only from readyTask.
        keyFrameEnabled = canSendData = deviceReady = keyFrameReady = ready;
    }

    private Group getGroup() {
        // Read on each call, so it follows whatever group the mesh manager holds.
        return app.getMeshManager().getGroup();
    }

    private MeshLightController getGroupController() {
        // Remote groups are addressed by group address, local ones by the mesh Group object.
        if (groupController == null) {
            groupController = remoteGroup != null ? new MeshLightController(remoteGroup.getGroupAddress())
                    : new MeshLightController(getGroup());
        }
        return groupController;
    }

    private MeshLightController getController() {
        // && binds tighter than ||: group commands go out when several lights are checked, or when
        // there is neither a remote group nor a chosen mesh node. One checked light with a chosen
        // node gets its own controller.
        if (isIntensityLinked() || remoteGroup == null && app.getMeshManager().getNode() == null) {
            return getGroupController();
        }
        // Cached until selectNode or a check change clears it.
        if (nodeController == null) {
            nodeController = remoteGroup != null ? new MeshLightController(getCurrentNodeUuid(), remoteGroup.getGroupAddress())
                    : new MeshLightController(app.getMeshManager().getNode(), getGroup());
        }
        return nodeController;
    }

    private void selectNode(NodeData nodeData) {
        currentNodeUuid = nodeData != null ? nodeData.getUuid() : null;
        if (remoteGroup != null) {
            // A remote group stores the chosen uuid itself; locally the mesh manager's node is
            // set, which getController reads for its node controller.
            remoteGroup.setCurrNodeUUID(currentNodeUuid);
        } else if (nodeData != null) {
            app.getMeshManager().setNode(nodeData.getNode());
        }
        nodeController = null;
        // The page reloads the new light's values on its next refresh without sending them.
        dirty = true;
        canEditCurve = false;
        // A missing light counts as on; otherwise the stored power state is shown.
        setPowerState(getCurrentNodeUuid() == null || DeviceLightUtils.isLightOnForAddress(getCurrentNodeUuid()));
        // Shows the page of the mode stored for the light.
        showPage(DeviceLightUtils.getModeForAddress(getCurrentNodeUuid()));
    }

    public List getCheckedAddresses() {
        // The checked lights' uuids, or else the current light alone; null when neither exists,
        // for example on an empty group with nothing checked.
        List uuids = lightAdapter != null ? lightAdapter.getCheckedUuids() : null;
        if ((uuids == null || uuids.isEmpty()) && getCurrentNodeUuid() != null) {
            uuids = new ArrayList<>();
            uuids.add(getCurrentNodeUuid());
        }
        return uuids;
    }

    public String getCurrentNodeUuid() {
        // Lookup order: the selected uuid, then the remote group's current uuid, then its first
        // node, then the mesh manager's node, then a node of the group.
        if (currentNodeUuid != null) {
            return currentNodeUuid;
        }
        if (remoteGroup != null) {
            if (remoteGroup.getCurrNodeUUID() != null) {
                return remoteGroup.getCurrNodeUUID();
            }
            return remoteGroup.getNodes() != null && !remoteGroup.getNodes().isEmpty() ? remoteGroup.getNodes().get(0).getUuid() : null;
        }
        Node node = app.getMeshManager().getNode();
        if (node == null && getGroup() != null) {
            Set<Node> nodes = getGroup().getNodes();
            // Takes whatever node the set's iterator returns first.
            node = nodes != null && !nodes.isEmpty() ? nodes.iterator().next() : null;
        }
        // Mesh nodes hold their uuid as bytes; the hex form matches the string uuids used
        // elsewhere.
        return node != null ? CommonUtils.bytesToHex(node.getUuid()) : null;
    }

    /**
     * True when several lights are checked: they share the group's intensity and get group
     * commands.
     */
    public boolean isIntensityLinked() {
        List uuids = lightAdapter != null ? lightAdapter.getCheckedUuids() : null;
        // One checked light, or none, is not linked.
        return uuids != null && uuids.size() > 1;
    }

    /**
     * Returns the same value as isIntensityLinked, as do the next two methods.
     */
    public boolean isUsingCurrentIntensity() {
        return isIntensityLinked();
    }

    public boolean isUsingLiveIntensity() {
        return isIntensityLinked();
    }

    public boolean useLightIntensity() {
        return isIntensityLinked();
    }

    /**
     * True the first time a page asks after the screen opened or another light was chosen; the
     * page then loads the light's stored values.
     */
    public boolean consumeDirtyFlag() {
        // Reading clears the flag, so only the first caller after each reset sees true.
        boolean wasDirty = dirty;
        dirty = false;
        return wasDirty;
    }

    public boolean isLightOn() {
        return lightOn;
    }

    /**
     * Updates only the flag, the switch and the covers; no command is sent. The covers hide the
     * controls while the light is off.
     */
    public void setPowerState(boolean on) {
        lightOn = on;
        binding.layoutMain.swLightness.setChecked(on);
        binding.onOffCoverView.setVisibility(on ? View.GONE : View.VISIBLE);
        binding.leftCoverView.setVisibility(on ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends through getController and stores the state for every checked light.
     */
    public void setLightOn(boolean on) {
        setPowerState(on);
        getController().sendPowerState(on, commandCallback);
        DeviceLightUtils.setLightOnForAddresses(getCheckedAddresses(), on);
    }

    public void applyKeyFrame(KFKeyDetail detail) {
        // Stamped so the preset replay keeps its 200 ms gap from this send.
        lastCommandTime = System.currentTimeMillis();
        getController().sendDetail(detail, commandCallback);
        // The stored last detail keeps the lights' on state; a preset made from it recalls it.
        detail.setLightOn(lightOn ? 1 : 0);
        DeviceLightUtils.saveDetailForAddresses(getCheckedAddresses(), detail);
        // The mode stored is the screen's mode, not one read from the detail.
        DeviceLightUtils.setModeForAddresses(getCheckedAddresses(), lightStatus.getLightMode());
    }

    /**
     * Intensity-only change: sends mode and intensity of the detail.
     */
    public void applyIntensityKey(KFKeyDetail detail) {
        lastCommandTime = System.currentTimeMillis();
        // Only mode and intensity go out, and only the intensity is stored for the checked lights.
        lightStatus.setIntensity(detail.getIntensity());
        getController().sendModeByName(detail.getIntensity(), detail.getKeyType(), commandCallback);
        DeviceLightUtils.setIntensityForAddresses(getCheckedAddresses(), detail.getIntensity());
    }

    public void setIntensityPreview(float intensity) {
        // Display only: the level is kept and shown on the bar, nothing is sent.
        lightStatus.setIntensity(intensity);
        binding.layoutMain.barINT.setPercent(intensity);
    }

    // The bar reports only the user's own changes.
    private void onIntensityChanged(float percent, boolean reset, boolean clamped, float min, float max) {
        // The bar gives a fraction, so 0.45 becomes a level of 45, rounded through
        // MathUtils.roundTo.
        float value = MathUtils.roundTo(percent * 100.0F, 1);
        lightStatus.setIntensity(value);
        // Without a page the level is only kept in lightStatus; otherwise the page gets it through
        // setProgress and it is stored for the checked lights.
        if (currentPage != null) {
            currentPage.setProgress(value);
            DeviceLightUtils.setIntensityForAddresses(getCheckedAddresses(), value);
        }
    }

    public void updateIntensityLabel(BaseAttrController page) {
        // Pages without a detail leave the bar as it is.
        KFKeyDetail detail = page.getKeyFrameDetail();
        if (detail != null) {
            setIntensityPreview(detail.getIntensity());
        }
    }

    public void updateCurveIcon(int curve) {
        lightStatus.setCurve(curve);
        TypedArray icons = getResources().obtainTypedArray(R.array.curve_icon);
        // An index outside the icon array keeps the current icon; the curve is stored either way.
        if (curve >= 0 && curve < icons.length()) {
            binding.layoutMain.btnCurve.setImageResource(icons.getResourceId(curve, 0));
        }
        // A TypedArray from obtainTypedArray has to be recycled after use.
        icons.recycle();
    }

    public void sendDimmingCurve(int curve) {
        updateCurveIcon(curve);
        // The curve is stored for the checked lights even when no page or detail can carry it.
        DeviceLightUtils.setDimmingCurveForAddresses(getCheckedAddresses(), curve);
        if (currentPage != null && currentPage.getKeyFrameDetail() != null) {
            currentPage.getKeyFrameDetail().setDimmingCurve(curve);
            // The detail goes out as the curve frame (0x0E), not as its key type.
            currentPage.getKeyFrameDetail().settingCurve = true;
            applyKeyFrame(currentPage.getKeyFrameDetail());
            currentPage.getKeyFrameDetail().settingCurve = false;
        }
    }

    public void updateCctRange(boolean expanded) {
        // Without a checked status the flag is not kept, but the controls still refresh.
        if (checkedStatus != null) {
            checkedStatus.setCCTExpanded(expanded);
        }
        refreshControls();
    }

    public void applySceneModes(int index) {
        lastCommandTime = System.currentTimeMillis();
        // Sent through getController, so it goes to the group or to one light by the same rule as
        // other edits.
        getController().sendLightingMode(index, commandCallback);
    }

    /**
     * Shows the effect: the light's stored values for it (a light keeps its last effect), else the
     * effect's defaults, at the current intensity; chosen by the user, it opens the effect's panel.
     */
    public void applyEffect(EffectBean effect, boolean fromKeyframe) {
        // A stored detail is reused only when it belongs to the same effect; a stored detail of
        // another effect, or none at all, gives the effect's defaults.
        KFKeyDetail detail = DeviceLightUtils.getKeyDetailForAddressAndKey(getCurrentNodeUuid(), "effect");
        keyDetail = detail != null && effect.getKeyType().equals(detail.getKeyType()) ? detail : effect.getDefaultData();
        // The current level overrides the stored or default intensity.
        keyDetail.setIntensity(lightStatus.getIntensity());
        if (!fromKeyframe) {
            showEffectPanel(effect.getText());
        }
        // Sends only when the screen is ready and the user picked the effect; a preset recall or
        // an early pick replays the selected preset instead.
        if (canSendData && !fromKeyframe) {
            applyKeyFrame(keyDetail);
        } else {
            onNotReady();
        }
    }

    /** The effect's parameter panel, its rows bound the first time it opens; its title bar's back and Cancel close it. */
    private void showEffectPanel(String title) {
        LightEffectEditorBinding panel = binding.layoutEff;
        // The rows are bound once; later opens only set the title and values.
        if (effectRows == null) {
            panel.editBar.backButton.setOnClickListener(v -> panel.getRoot().setVisibility(View.GONE));
            panel.editBar.cancelButton.setOnClickListener(v -> panel.getRoot().setVisibility(View.GONE));
            // Each row edit comes back through sendEffectParam with a flag that says whether it is
            // the intensity row.
            effectRows = new EffectParamRows(this::sendEffectParam)
                    .bind(EffectParamRows.Param.INT, panel.intRow, panel.intBar, panel.intInput, panel.intLabel)
                    .bind(EffectParamRows.Param.SPEED, panel.speedRow, panel.speedBar, panel.speedInput, panel.speedLabel)
                    .bind(EffectParamRows.Param.DECAY, panel.decayRow, panel.decayBar, panel.decayInput, panel.decayLabel)
                    .bind(EffectParamRows.Param.FREQUENCY, panel.frequencyRow, panel.frequencyBar, panel.frequencyInput, panel.frequencyLabel)
                    .bind(EffectParamRows.Param.PD, panel.pdRow, panel.pdBar, panel.pdInput, panel.pdLabel)
                    .bind(EffectParamRows.Param.OFFSET, panel.offsetRow, panel.offsetBar, panel.offsetInput, panel.offsetLabel)
                    .bind(EffectParamRows.Param.MIL, panel.milRow, panel.milBar, panel.milInput, panel.milLabel)
                    .bind(EffectParamRows.Param.CCT, panel.cctRow, panel.cctBar, panel.cctInput, panel.cctLabel)
                    .bind(EffectParamRows.Param.GM, panel.gmContainer, panel.gmBar, panel.gmInput, panel.gmLabel)
                    .bind(EffectParamRows.Param.CFTC, panel.cftcRow, panel.cftcBar, panel.cftcInput, panel.cftcLabel)
                    .bind(EffectParamRows.Param.HUE, panel.hueRow, panel.hueBar, panel.hueInput, panel.hueLabel)
                    .bind(EffectParamRows.Param.SAT, panel.satRow, panel.satBar, panel.satInput, panel.satLabel)
                    .bindFlashType(panel.flashTypeRow, panel.flashBulbLabel, panel.modernFlashLabel);
        }
        panel.editBar.tvTitle.setText(title);
        // Shows the detail that applyEffect has just chosen.
        effectRows.show(keyDetail);
        panel.getRoot().setVisibility(View.VISIBLE);
        // the page scrolls to the panel, title bar first, once it is laid out
        View bar = panel.editBar.getRoot();
        // Posted because the title bar has no size until layout.
        bar.post(() -> bar.requestRectangleOnScreen(new Rect(0, 0, bar.getWidth(), bar.getHeight()), true));
    }

    private void sendEffectParam(KFKeyDetail detail, boolean intensity) {
        // Intensity edits take the intensity-only path and move the main bar; other edits send the
        // whole detail.
        if (intensity) {
            setIntensityPreview(detail.getIntensity());
            applyIntensityKey(detail);
        } else {
            applyKeyFrame(detail);
        }
    }

    public void launchPicker(ActivityResultLauncher<Intent> launcher, Class activity, Object extra) {
        launchActivityForResult(launcher, activity, extra);
    }

    public boolean hasCameraPermission() {
        return checkCameraPermission();
    }

    public boolean isCameraAvailable() {
        // Asks for any camera, front or back.
        return getPackageManager().hasSystemFeature("android.hardware.camera.any");
    }

    // Called with the permission held: it is the camera that is missing.
    public void onCameraUnavailable() {
        ToastUtils.showResId(this, R.string.camera_unavailable);
    }

    public boolean isReady() {
        // False until readyTask has run.
        return keyFrameReady;
    }

    public KFKey getCurrentKey() {
        // An override key takes precedence over the selected one.
        return keyController.getOverrideKey() != null ? keyController.getOverrideKey() : selectedKey();
    }

    private KFKey selectedKey() {
        int index = keyController.getSelectedIndex();
        List<KFKey> keys = keyController.getKeys();
        // An index outside the list, such as -1, gives null.
        return keys != null && index >= 0 && index < keys.size() ? keys.get(index) : null;
    }

    /**
     * Plays the selected preset on the group, keeping commands at least 200 ms apart.
     */
    public void onNotReady() {
        // Any pending replay is dropped, so quick repeated calls end in one replay. With the last
        // command 50 ms ago the replay waits 150 ms; after 300 ms it runs at once.
        handler.removeCallbacks(playKeyframeTask);
        long elapsed = System.currentTimeMillis() - lastCommandTime;
        handler.postDelayed(playKeyframeTask, elapsed < 200L ? 200L - elapsed : 0L);
    }

    /**
     * This method and the next three only schedule the preset replay.
     */
    public void onKeyFrameDisabled() {
        onNotReady();
    }

    public void onDeviceNotReady() {
        onNotReady();
    }

    public void refreshDisplay() {
        onNotReady();
    }

    public void refreshNodeData() {
        onNotReady();
    }

    public void refreshKeyframeSelection() {
        // Stores the preset's id in lightStatus, or 0 when none, before the replay.
        lightStatus.setKeyId(getCurrentKey() != null ? getCurrentKey().getKeyId() : 0);
        onNotReady();
    }

    public void refreshMusic() {
        // The sequence progress is released before the music takes over the lights.
        musicHelper.release();
        // While the music page shows, the checked lights follow the sound with its settings.
        if (currentPage instanceof app.cct.EffectPage) {
            startMusicPlayback(((app.cct.EffectPage) currentPage).getMusicExtra(), getController(), commandCallback);
        }
    }

    public void refreshControls() {
        // The light list reloads before the page refreshes.
        lightAdapter.refreshNodes();
        if (currentPage != null) {
            currentPage.refresh();
        }
    }

    private void markChanged() {
        // Without a group nothing is scheduled.
        if (getGroup() != null) {
            app.scheduleSequenceSave(getGroup().getAddress());
        }
    }

    private void loadSequences() {
        if (getGroup() != null) {
            // Without a group the list keeps what it had, but the keys are still reloaded.
            sequenceAdapter.setSequences(database.getSequencesByGroup(getGroup().getAddress()));
        }
        loadSequenceKeys();
    }

    private void loadSequenceKeys() {
        currentSequence = sequenceAdapter.getSelectedSequence();
        // With no sequence selected, the key row is cleared.
        musicHelper.setData(currentSequence != null ? database.getSequenceKeys(currentSequence.getSeqId()) : new ArrayList<>(), currentSequence, 0);
        refreshSequenceUi();
    }

    private void addSequence() {
        // Sequences belong to a group, so none can be added without one.
        if (getGroup() == null) {
            return;
        }
        List<KFSequence> sequences = sequenceAdapter.getSequences();
        // The next queue number is the count plus one. With 3 sequences the new one is queue 4,
        // named with the sequence label and 4, and position 3 is selected after the reload.
        int queue = sequences != null ? sequences.size() + 1 : 1;
        KFSequence sequence = new KFSequence();
        sequence.setGroupAddress(getGroup().getAddress());
        sequence.setName(getString(R.string.sequence) + " " + queue);
        sequence.setQueue(queue);
        // New sequences start with a 4 s fade and a 1 s hold, with their own times disabled.
        sequence.setFadeTime(4f);
        sequence.setHoldTime(1f);
        sequence.setTimeEnable((short) 0);
        // The list reloads and selects only when the insert succeeded.
        if (database.insertSequence(sequence)) {
            loadSequences();
            sequenceAdapter.setSelectedPosition(queue - 1);
            markChanged();
        }
    }

    /**
     * Adds the chosen presets to the end of the selected sequence in ascending order of their own
     * queue values.
     */
    private void addSequenceKeys(PopupWindow sheet, List keys) {
        sheet.dismiss();
        if (currentSequence != null) {
            List<KFKey> sequenceKeys = database.getSequenceKeys(currentSequence.getSeqId());
            // New keys start after the last returned key's queue; a last queue of 5 gives 6, and
            // an empty sequence starts at 1.
            int queue = sequenceKeys != null && !sequenceKeys.isEmpty() ? sequenceKeys.get(sequenceKeys.size() - 1).getQueue() + 1 : 1;
            ((List<KFKey>) keys).sort((a, b) -> Integer.compare(a.getQueue(), b.getQueue()));
            if (database.insertSequenceKeys(keys, queue, currentSequence.getSeqId())) {
                // The sequences again too: the card shows their preset count and total time.
                loadSequences();
                markChanged();
            }
        }
    }

    private void refreshSequenceUi() {
        // The list modes play every key of the group, the sequence modes the selected sequence's
        // keys, and other modes the entries that share the selected preset's sequence-key id.
        if (playMode == KFPlayMode.LOOP_LIST || playMode == KFPlayMode.SINGLE_LIST) {
            playList = getGroup() != null ? database.getKeyTimesByGroup(getGroup().getAddress()) : new ArrayList<>();
        } else if (playMode == KFPlayMode.LOOP_SEQUENCE || playMode == KFPlayMode.SINGLE_SEQUENCE) {
            playList = currentSequence != null ? database.getKeyTimesBySeqId(currentSequence.getSeqId()) : new ArrayList<>();
        } else {
            KFKey key = getCurrentKey();
            playList = key != null && key.getTimes() != null ? database.getKeyTimesBySkId(key.getTimes().getSkId()) : new ArrayList<>();
        }
        // The total is the sum of fade plus hold over the list; two keys with fade 4 and hold 1
        // give 10 s. Keys without times add nothing.
        float playTime = 0;
        for (KFKey key : playList) {
            KFKeyTime time = key.getTimes();
            if (time != null) {
                playTime += time.getFadeTime() + time.getHoldTime();
            }
        }
        int[] t = CommonUtils.secondsToTimeArray(playTime);
        // The four values from CommonUtils.secondsToTimeArray fill three two-digit fields and a
        // trailing field.
        binding.totalTime.setText(String.format("%02d:%02d:%02d.%d", t[0], t[1], t[2], t[3]));
    }

    private void updateSequence(boolean selected) {
        int icon;
        // LOOP_LIST and LOOP_KEY have their own icons; any other mode, LOOP_SEQUENCE included,
        // shows the single icon.
        if (playMode == KFPlayMode.LOOP_LIST) {
            icon = selected ? R.mipmap.loop_infinite_selected : R.mipmap.loop_infinite_normal;
        } else if (playMode == KFPlayMode.LOOP_KEY) {
            icon = selected ? R.mipmap.loop_current_selected : R.mipmap.loop_current_normal;
        } else {
            icon = selected ? R.mipmap.loop_single_selected : R.mipmap.loop_single_normal;
        }
        binding.btnLoop.setImageResource(icon);
        // A mode change can change the play list, so the list and total are rebuilt with the icon.
        refreshSequenceUi();
    }

    /**
     * 0 normal, 1 while the time dialog is open, 2 when the sequence's own times are in use.
     */
    private void updateTimeIcon(int state) {
        // Only state 2 shows the red background; only state 1 shows the selected icon.
        binding.btnTime.setBackground(state == 2 ? getDrawable(R.drawable.bg_red_radius_4) : null);
        binding.btnTime.setImageResource(state == 1 ? R.mipmap.time_selected : R.mipmap.time_normal);
    }

    private void startPlaying() {
        // The list is rebuilt from the database right before playing; when it is empty nothing
        // starts and the button stays as it is.
        refreshSequenceUi();
        if (!playList.isEmpty()) {
            playIndex = -1;
            musicHelper.setPlaying(true);
            binding.btnPlay.setImageResource(R.mipmap.pause);
            // Posted without delay, so the first key plays at once.
            handler.post(playbackTask);
        }
    }

    private void stopPlaying() {
        playIndex = -1;
        // Removing the post ends the loop, because each run reposts itself.
        handler.removeCallbacks(playbackTask);
        musicHelper.setPlaying(false);
        binding.btnPlay.setImageResource(R.mipmap.play);
    }

    private void deleteNode(Node node) {
        showLoadingDialog();
        // Drops any steps left from an earlier delete that stopped on an error.
        pendingSteps.clear();
        // Each vendor model gets two steps, clear publication and then clear subscription, and the
        // unbind comes last; one element with two vendor models gives five steps.
        for (Element element : node.getElements()) {
            for (VendorModel model : element.getVendorModels()) {
                SubscriptionControl control = new SubscriptionControl(model);
                // The control is captured per model, so each step acts on its own model.
                pendingSteps.add(() -> control.clearPublicationSettings(new PublicationCallback(node)));
                pendingSteps.add(() -> control.clearSubscriptionSettings(new SubscriptionCallback2(node)));
            }
        }
        // getGroup is read when the step runs, not when it is queued.
        pendingSteps.add(() -> new NodeControl(node).unbind(getGroup(), new NodeControlListener(node)));
        runNextStep();
    }

    private void runNextStep() {
        if (!pendingSteps.isEmpty()) {
            // Runs the head 100 ms later without removing it; each success callback removes its
            // step and calls this again.
            handler.postDelayed(pendingSteps.get(0), 100L);
        }
    }

    private void removeNode(Node node) {
        dismissLoadingDialog();
        Group group = getGroup();
        // The group's stored data is deleted once its last light is gone.
        if (group != null && group.getNodes().isEmpty()) {
            database.deleteGroup(group.getAddress());
        }
        app.startMeshStatusSync();
        refreshControls();
    }

    private void showForceDeleteDialog(Node node) {
        dismissLoadingDialog();
        // Clears every pending post on the handler: the remaining delete steps, and also any
        // playback, preset replay or ready switch that is still waiting.
        handler.removeCallbacksAndMessages(null);
        new ConfirmDialog(this, getString(R.string.delete_failed), getString(R.string.forcibly_delete_warning),
                getString(R.string.cancel), getString(R.string.delete), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                try {
                    // The light is dropped from the local mesh data only; a failure is printed and
                    // the screen is still updated.
                    node.removeOnlyFromLocalStructure();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                removeNode(node);
            }

            @Override
            public void onDismiss() {
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        // Posts are removed first so no task runs against the released helper or the pages.
        handler.removeCallbacksAndMessages(null);
        musicHelper.release();
        for (BaseAttrController page : pages) {
            // Each page cancels its own pending work.
            page.cancelPending();
        }
        super.onDestroy();
    }

    /**
     * Applies preset dialog choices to the preset list and restores the normal controls on close.
     */
    class KeyPickerCallback implements KeyframePresetDialog.PresetListener {
        @Override
        public void onKeyframesChanged(List list, int i) {
            // The index is applied only when it lies within a non-empty list.
            keyController.setKeys(list);
            if (list != null && list.size() > 0 && i >= 0 && i < list.size()) {
                keyController.setSelectedIndex(i);
            }
        }

        @Override
        public void onPresetSelected(KFKey kFKey) {
            keyController.selectKey(kFKey);
            refreshKeyframeSelection();
        }

        @Override
        public void onClosed() {
            // Closing clears the selection and the stored key id, so the controls show the lights'
            // own state again.
            keyController.selectKey(null);
            lightStatus.setKeyId(0);
            footerView.setVisibility(View.VISIBLE);
            if (remoteGroup != null) {
                // A remote group rebuilds its uuid list from its nodes.
                RemoteController.getInstance().buildUuidList(remoteGroup.getNodes());
            }
            // The lights are asked for their state again before the controls are refreshed.
            getGroupController().queryState(true, commandCallback);
            refreshControls();
        }
    }

    /**
     * Last step of a light's delete: the unbind. On success the light leaves the screen; on error
     * a forced delete is offered.
     */
    class NodeControlListener implements NodeControlCallback {
        /**
         * The light being deleted, passed on to removeNode or the forced-delete dialog.
         */
        final Node node;

        NodeControlListener(Node node) {
            this.node = node;
        }

        @Override
        public void succeed() {
            if (!pendingSteps.isEmpty()) {
                // Removes the unbind step, normally the last one left.
                pendingSteps.remove(0);
            }
            removeNode(node);
        }

        @Override
        public void error(ErrorType errorType) {
            showForceDeleteDialog(node);
        }
    }

    /**
     * Keeps the chosen play mode and shows it on the loop button; closing the popup drops the
     * highlight.
     */
    class PlayModeCallback implements PlayModePopup.PlayModeListener {
        @Override
        public void onPlayModeChanged(KFPlayMode kFPlayMode) {
            playMode = kFPlayMode;
            // updateSequence also rebuilds the play list for the new mode.
            updateSequence(true);
        }

        @Override
        public void onDismiss() {
            updateSequence(false);
        }
    }

    /**
     * Step callback for clearing a model's publication; success moves the delete chain on, and an
     * error offers a forced delete.
     */
    class PublicationCallback implements PublicationSettingsCallback {
        final Node node;

        PublicationCallback(Node node) {
            this.node = node;
        }

        @Override
        public void success(Model model, PublicationSettings publicationSettings) {
            // The head is removed only when present; the next step then runs even if the list
            // was empty.
            if (!pendingSteps.isEmpty()) {
                pendingSteps.remove(0);
            }
            runNextStep();
        }

        @Override
        public void error(Model model, ErrorType errorType) {
            showForceDeleteDialog(node);
        }
    }

    /**
     * Step callback for clearing a model's subscriptions, working like PublicationCallback.
     */
    class SubscriptionCallback2 implements SubscriptionSettingsSetCallback {
        final Node node;

        SubscriptionCallback2(Node node) {
            this.node = node;
        }

        @Override
        public void success(Model model, Set set) {
            // Removes the finished step, then runs the next one.
            if (!pendingSteps.isEmpty()) {
                pendingSteps.remove(0);
            }
            runNextStep();
        }

        @Override
        public void error(Model model, ErrorType errorType) {
            // An error stops the chain and offers a forced delete.
            showForceDeleteDialog(node);
        }
    }

    /**
     * Writes the time dialog's values into the selected sequence; the dialog opens only when one
     * is selected.
     */
    class TimeSettingCallback implements TimeSettingDialog.ValueChangeListener {
        @Override
        public void onValuesChanged(boolean timeEnabled, float fadeTime, float holdTime) {
            currentSequence.setTimeEnable((short) (timeEnabled ? 1 : 0));
            currentSequence.setFadeTime(fadeTime);
            currentSequence.setHoldTime(holdTime);
            // The lists, the total time and the save schedule are refreshed only when the database
            // update succeeded.
            if (database.updateSequence(currentSequence)) {
                sequenceAdapter.notifyIfLaidOut();
                musicHelper.notifyIfLaidOut();
                refreshSequenceUi();
                markChanged();
            }
        }

        @Override
        public void onDismiss() {
            // Time disabled shows the normal icon, enabled the highlighted one.
            updateTimeIcon(currentSequence.getTimeEnable() == 0 ? 0 : 2);
        }
    }
}

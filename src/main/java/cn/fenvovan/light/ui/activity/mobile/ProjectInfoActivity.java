/*
 * Screen for one light group that lists its devices and keyframes and sends power, intensity,
 * identify and keyframe commands. Commands go either to a local mesh Group held by activeGroup or,
 * when remoteGroup is set, by UUID string and group address through the remote controller.
 * Controllers are built lazily and cached, one for the group and one per device key. While the
 * screen is started, a Timer keeps the connection up, polls one stale node per tick and marks
 * silent nodes offline, while CurrDeviceInfo events update rows, seek bar, switch and upgrade
 * prompts.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.ImportExport.MeshKeyframe;
import cn.fenvovan.light.bean.ImportExport.MeshKeyframeDetail;
import cn.fenvovan.light.bean.ImportExport.MeshNode;
import cn.fenvovan.light.bean.MusicExtra;
import cn.fenvovan.light.bean.NodeData;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.event.AttrFinishResult;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.event.CurrDeviceInfo;
import cn.fenvovan.light.bean.event.LightStatusEvent;
import cn.fenvovan.light.bean.event.LightmapTempData;
import cn.fenvovan.light.bean.event.VoiceEffData;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.remote.RemoteControlData;
import cn.fenvovan.light.bean.remote.RemoteGroupData;
import cn.fenvovan.light.bean.remote.RemoteNodeData;
import cn.fenvovan.light.bean.type.LightColor;
import cn.fenvovan.light.database.KeyframeDatabase;
import cn.fenvovan.light.ui.activity.LightMapActivity;
import cn.fenvovan.light.ui.activity.pad.AttrPadActivity;
import cn.fenvovan.light.ui.dialog.BottomActionDialog;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.dialog.ConnectionDialog;
import cn.fenvovan.light.ui.dialog.FirmwareUpgradeDialog;
import cn.fenvovan.light.ui.dialog.KeyframePresetDialog;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.MathUtils;
import cn.fenvovan.light.utils.ToastUtils;
import cn.fenvovan.light.widget.seekbar.RangeChangeListener;
import cn.fenvovan.light.widget.seekbar.RangeSeekBar;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.ConfigurationControl;
import com.belrinor.bluetoothmesh.adk.configuration_control.FactoryResetCallback;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControl;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionControl;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.light.adapter.KeyListAdapter2;
import app.light.adapter.NodeListAdapter;

import light.mesh.CommandCallback;
import light.mesh.MeshLightController;

import app.ui.binding.ActivityProjectInfoBinding;

import app.addDevice.DeviceCatalog;
import app.addDevice.FirmwareUpdater;

import app.provision.ConnectionState;
import app.provision.RemoteController;
import app.provision.RemoteError;
import app.provision.RemoteUser;

import app.bluetooth.DeviceListener;

import app.ui.base.MusicMeshActivity;
import app.resources.AppConfig;
import app.mesh.MeshManager;
import timing.TimeUtils;
import app.resources.MeshHelper;

public class ProjectInfoActivity extends MusicMeshActivity {
    ActivityProjectInfoBinding binding;
    private NodeListAdapter deviceAdapter;

    private ConnectionDialog connectionDialog;

    /**
     * Result from the attribute page, kept until updateKeyFrameList reads its key id to reselect
     * that keyframe, after which it is cleared.
     */
    private AttrFinishResult lastAttrResult;

    /**
     * attrLauncher delivers to onAttrResult and scanLauncher to onRenameResult; both are
     * registered from initView, which runs before the activity is started, as the result API
     * requires.
     */
    private ActivityResultLauncher attrLauncher;
    private ActivityResultLauncher scanLauncher;

    /**
     * Main-thread handler for every delayed task in this class; onStop clears all its callbacks,
     * and onDestroy sets it to null, after which removeNode returns early.
     */
    Handler handler = new Handler();

    private FirmwareUpgradeDialog firmwareDialog;
    private ConfirmDialog upgradePrompt;
    /**
     * Group intensity shown on the seek bar; the user changes it through setIntensity, and device
     * reports change it when all devices agree on one value.
     */
    private float progress;
    /**
     * Public so KeyFrameDialogCallback can set it; a non-empty extra that parses as a MusicExtra
     * of type "music" marks a music keyframe, and several methods then skip intensity commands.
     */
    public KFKey selectedKeyFrame;
    /**
     * Set only in the local branch of initView, so it stays null when remoteGroup is in use.
     */
    private MeshManager activeGroup;
    /**
     * Non-null when the app acts as a remote controller; set in initView and replaced in onMatched
     * when fresh data for the same group address arrives.
     */
    public RemoteGroupData remoteGroup;
    private DeviceListener remoteListener;
    private NodeData selectedNodeData;

    private MeshLightController groupController;
    /**
     * Per-device controller cache, keyed by the address key of a node's UUID bytes or by a remote
     * UUID string; removeNode drops the entry of a deleted node.
     */
    private Map nodeControllers = new HashMap<>();

    private List keyFrames = new ArrayList<>();
    KeyListAdapter2 keyFrameAdapter;
    private KeyframePresetDialog keyFrameDialog;
    /**
     * Local keyframe store, used for key lists, per-device keyframe details and group cleanup on
     * delete.
     */
    private KeyframeDatabase groupDatabase;

    /**
     * Shared callback passed with every command; both methods are empty, so command results are
     * not acted on here.
     */
    private CommandCallback controlCallback = new CommandCallback() {
        @Override
        public void onSuccess(Object... params) {

        }

        @Override
        public void onError(ErrorType errorType, Object... params) {

        }
    };

    /**
     * Device whose firmware dialog is open or about to open; it must be set before
     * showFirmwareUpgradeDialog runs.
     */
    private NodeData currentNodeData;
    /**
     * Time of the last delete of a proxy-connected node, or 0; factoryReset uses it to hold off
     * another delete for 15 s while the mesh is disconnected.
     */
    private long lastDeleteTime = 0;

    /**
     * Queue of delete steps. The head is the step currently running, and that step's success
     * callback removes it before the next one is posted.
     */
    List pendingCallbacks = new ArrayList<>();

    /**
     * setIntensity reposts this on every change with a 100 ms delay, so during a drag the rows are
     * refreshed only once the value stops changing for 100 ms.
     */
    private Runnable intensityRunnable = new Runnable() {
        @Override
        public void run() {
            deviceAdapter.setProgressValue(progress);
        }
    };
    /**
     * Plays the selected keyframe. A music keyframe starts playback and stops here. Any other
     * keyframe stops music, sends the play command to the whole group, and schedules
     * keyFrameRefreshRunnable 150 ms later.
     */
    private Runnable keyFrameRunnable = new Runnable() {
        @Override
        public void run() {
            if (selectedKeyFrame != null) {
                if (!TextUtils.isEmpty(selectedKeyFrame.getExtra())) {
                    MusicExtra extra = JsonUtils.fromJson(selectedKeyFrame.getExtra(), MusicExtra.class);
                    if (extra != null && extra.getType().equals("music")) {
                        startMusicPlayback(extra);
                        return;
                    }
                }
                resetMusicState();

                lastCommandTime = System.currentTimeMillis();
                getOrCreateGroupController().playKeyframe(selectedKeyFrame.getKfId(), 0.0f, 0.0f, controlCallback);

                handler.removeCallbacks(keyFrameRefreshRunnable);
                handler.postDelayed(keyFrameRefreshRunnable, 150L);
            }
        }
    };

    /**
     * Sends the play command a second time, then copies the keyframe's stored per-device intensity
     * and on state into the list rows and saved node info. The data comes from the remote group's
     * keyframe list or, locally, from groupDatabase.
     */
    private Runnable keyFrameRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (selectedKeyFrame != null) {
                lastCommandTime = System.currentTimeMillis();
                getOrCreateGroupController().playKeyframe(selectedKeyFrame.getKfId(), 0.0f, 0.0f, controlCallback);

                List<NodeData> devices = deviceAdapter.getItems();
                if (devices != null && devices.size() > 0) {
                    if (remoteGroup != null) {
                        MeshKeyframe keyframe = null;
                        // Linear search for the keyframe whose id matches the selected key's kf
                        // id; the search stops at the first match.
                        Iterator iterator = remoteGroup.getKeyframes().iterator();
                        while (iterator.hasNext()) {
                            MeshKeyframe f = (MeshKeyframe) iterator.next();
                            if (selectedKeyFrame.getKfId().intValue() == f.getKeyframeId().intValue()) {
                                keyframe = f;
                                break;
                            }
                        }
                        if (keyframe != null) {
                            List<MeshKeyframeDetail> keys = keyframe.getList();
                            if (keys != null) {
                                for (NodeData data : devices) {
                                    // Each device takes the first detail with the same UUID;
                                    // devices without a matching detail keep their current values.
                                    for (MeshKeyframeDetail key : keys) {
                                        if (data.getUuid().equals(key.getUuid())) {
                                            KFKeyDetail detail = new KFKeyDetail(key);
                                            data.setProgress(detail.getIntensity());

                                            // The row's progress is set even when no saved info
                                            // exists for that UUID; only the saved record update
                                            // is skipped.
                                            NodeInfo info = DeviceLightUtils.loadNodeInfo(data.getUuid());
                                            if (info != null) {
                                                info.setIntensity(detail.getIntensity());
                                                info.setLightOn(detail.getLightOn() == 1);
                                                DeviceLightUtils.saveNodeInfo(info);
                                                DeviceLightUtils.saveDetail(detail.getUuid(), detail);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        for (NodeData data : devices) {
                            // Local details are looked up by the keyframe's key id, not its kf id,
                            // together with the node's UUID key.
                            AttrDetail detail = groupDatabase.getDetail(selectedKeyFrame.getKeyId(), DeviceLightUtils.getUuidKey(data.getNode()));
                            if (detail != null) {
                                data.setProgress(detail.getIntensity());
                                NodeInfo info = DeviceLightUtils.getNodeInfo(data.getNode());
                                info.setIntensity(detail.getIntensity());
                                info.setLightOn(detail.getLightOn() == 1);
                                DeviceLightUtils.saveNodeInfo(info);
                                DeviceLightUtils.saveDetail(detail.getUuid(), detail);
                            }
                        }
                    }

                    if (deviceAdapter != null) {
                        deviceAdapter.notifyIfLaidOut();
                    }
                }

            }
        }
    };


    /**
     * currentNode is the node that was told to report to the group address. candidateNode is the
     * last polled node that can take that role, and it is promoted when a report arrives while no
     * node holds it.
     */
    private Node currentNode = null;
    private Node candidateNode = null;

    /**
     * Set on ticks that see a live connection; the first tick after the connection drops clears it
     * and marks all group nodes offline one time.
     */
    private boolean refreshPending = false;
    /**
     * Limits app.scheduleUploadLights to one call until it is reset, which restoreState does after
     * a successful upgrade.
     */
    private boolean autoScanDone = false;
    /**
     * Counts refresh requests sent. Once it exceeds the row count plus 2, onDeviceInfoReceive
     * starts checking devices for upgrades.
     */
    private int pendingCount = 0;
    /**
     * Maps an address key to the time of its first unanswered refresh; entries older than the
     * stale threshold mark the device offline.
     */
    private Map pendingDevices = new HashMap<>();

    /**
     * Counts automatic upgrade dialogs per device address; since the count is raised before the
     * test below 3, a device gets at most two.
     */
    private final Map upgradeAttempts = new HashMap<>();
    private boolean anyLightOn = false;
    /**
     * True after the title tap gesture or after accepting the prompt. When set, outdated devices
     * open the upgrade dialog directly instead of the prompt.
     */
    private boolean updateFlag = false;
    private int tapCount = 0;

    private long lastTapTime;
    private ConfirmDialog unusedDialogPlaceholder;
    /**
     * Remembers that a connection-failure toast was shown, so it is not repeated until a
     * connection succeeds or attemptConnect resets it.
     */
    private boolean connectingShown = false;
    /**
     * Connect attempts since the last success; showConnectingHint shows the loading dialog only
     * while this is 0.
     */
    private int retryCount = 0;
    private final Runnable checkConnectionRunnable = () -> {
        checkConnectionState();
    };

    /**
     * Set when an attempt finds Bluetooth off. The first such attempt shows the Bluetooth dialog,
     * and later ones only show a toast.
     */
    private boolean connectRetrying = false;
    /**
     * True while a connect or a delayed retry is pending; the timer starts a new attempt only when
     * it is false.
     */
    private boolean waitingReconnect = false;

    /**
     * Cleared when leaving for the scan page, so attemptConnect does nothing afterwards.
     */
    private boolean active = true;
    private Timer refreshTimer;
    private final Runnable reconnectRunnable = () -> {
        attemptConnect();
    };

    /**
     * Long-press reordering for local, writable lists; when the drag ends, the new row order is
     * saved as the group's node order.
     */
    private ItemTouchHelper dragHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (remoteGroup != null) {
                //遥控器不支持调整顺序
                return 0;
            }

            if (AppConfig.readOnly) {
                return 0;
            }

            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            int dragFlags = 0;
            // Grid layouts can drag in all four directions and linear ones only vertically; swipe
            // flags are 0, so rows cannot be swiped away.
            if (lm instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (lm instanceof LinearLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }

            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

            int from = source.getBindingAdapterPosition();
            int to = target.getBindingAdapterPosition();

            // Adjacent swaps move the item one slot at a time. For example, moving from 1 to 3
            // swaps 1 with 2 and then 2 with 3, so the rows in between shift by one.
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(deviceAdapter.getItems(), i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(deviceAdapter.getItems(), i, i - 1);
                }
            }
            deviceAdapter.notifyItemMoved(from, to);

            app.startMeshStatusSync();
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Adapter notifications are suppressed for the whole drag and re-enabled when the
            // state returns to idle.
            deviceAdapter.setSuppressNotify(actionState != ItemTouchHelper.ACTION_STATE_IDLE);

            if (viewHolder != null) {
                super.onSelectedChanged(viewHolder, actionState);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            // Rows without a node are left out of the saved order.
            List<NodeData> items = deviceAdapter.getItems();
            List<Node> newOrderNodes = new ArrayList<>();
            if (items != null && items.size() > 0) {
                for (NodeData data : items) {
                    Node node = data.getNode();
                    if (node != null) {
                        newOrderNodes.add(node);
                    }
                }
            }
            // activeGroup is non-null here because the helper is attached only in initView's local
            // branch.
            Group group = activeGroup.getGroup();
            if (group != null) {
                DeviceLightUtils.saveNodesToGroup(newOrderNodes, group.getAddress());
            }

            deviceAdapter.notifyIfLaidOut();
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // not used
        }
    });

    // Ten taps on the title within five seconds turn on automatic firmware upgrade
    private void onVersionTapped() {
        long now = System.currentTimeMillis();
        if (tapCount == 0) {
            lastTapTime = now;
        }
        tapCount++;
        // A tap arriving more than 5 s after the window opened is dropped and only resets the
        // count; the tap after it opens a new window.
        if (now - lastTapTime > 5000L) {
            tapCount = 0;
            return;
        }
        if (tapCount >= 10) {
            tapCount = 0;
            // After the tenth tap, the automatic flag makes later device reports open the upgrade
            // dialog instead of the prompt.
            FirmwareUpdater.getInstance().resetVersions();
            updateFlag = true;
            ToastUtils.show(this, getString(R.string.auto_upgrade));
        }
    }

    /**
     * Replaces any open upgrade dialog with a new one for currentNodeData's node. The flag is
     * passed through to the dialog: the automatic path passes true and a row's button passes
     * false.
     */
    private void showFirmwareUpgradeDialog(boolean b) {
        if (firmwareDialog != null && firmwareDialog.isShowing()) {
            firmwareDialog.dismiss();
        }

        firmwareDialog = new FirmwareUpgradeDialog(this, currentNodeData.getNode(), true, b, new FirmwareUpgradeDialog.UpgradeListener() {
            @Override
            public void onReconnectRequested(FirmwareUpgradeDialog dialog) {
                dialog.dismiss();
                firmwareDialog = null;

                DeviceLightUtils.onNodeUpgraded(currentNodeData.getNode());
                currentNodeData.setHasNewVersion(false);
                deviceAdapter.notifyIfLaidOut();
                ToastUtils.showResId(ProjectInfoActivity.this, R.string.upgrade_success_tips);
                // 3 s after success, reconnects if the mesh link was lost, resetting pendingCount
                // and autoScanDone so the upload and upgrade checks can run again.
                handler.postDelayed(() -> restoreState(), 3000L);
            }

            private void restoreState() {
                if (!app.isMeshConnected()) {
                    pendingCount = 0;
                    autoScanDone = false;
                    attemptConnect();
                }
            }

            @Override
            public void showError(FirmwareUpgradeDialog dialog, String message) {
                dialog.dismiss();
                ToastUtils.show(ProjectInfoActivity.this, message);
                if (!app.isMeshConnected()) {
                    firmwareDialog = null;
                    attemptConnect();
                }
            }

            @Override
            public void onCancelRequested(FirmwareUpgradeDialog dialog) {
                dialog.dismiss();
                firmwareDialog = null;

                if (!app.isMeshConnected()) {
                    attemptConnect();
                }
            }

            // A rename refreshes only that node's row name, then triggers a status sync.
            @Override
            public void onRenameRequested(FirmwareUpgradeDialog dialog, String oldName) {
                deviceAdapter.updateNodeName(currentNodeData.getNode());
                app.startMeshStatusSync();
            }
        });
        firmwareDialog.show();
    }

    /**
     * Takes a Node for local use, a UUID string for remote use, or null for the group controller.
     * Any other type, or an empty key, yields null, as does a local node while activeGroup has no
     * group.
     */
    private MeshLightController getOrCreateNodeController(Object obj) {
        if (obj == null) {
            return getOrCreateGroupController();
        }

        String uuidKey = null;
        MeshLightController controller = null;
        boolean isRemote = false;
        if (obj instanceof Node) {
            Node node = (Node) obj;
            byte[] uuid = node.getUuid();
            // Nodes are keyed by the address key of their raw UUID bytes, while remote devices use
            // the UUID string as given.
            uuidKey = CommonUtils.toAddressKey(uuid);
            isRemote = false;
        } else if (obj instanceof String) {
            String addr = (String) obj;
            uuidKey = addr;
            isRemote = true;
        }

        if (!TextUtils.isEmpty(uuidKey)) {
            controller = (MeshLightController) nodeControllers.get(uuidKey);
            if (controller == null) {
                if (!isRemote) {
                    Group group = activeGroup.getGroup();
                    if (group != null) {
                        controller = new MeshLightController((Node) obj, group);
                    }
                } else {
                    controller = new MeshLightController(uuidKey, remoteGroup.getGroupAddress());
                }
                nodeControllers.put(uuidKey, controller);
            }
        }
        return controller;
    }

    /**
     * Built once and reused. The remote form uses only the group address. Returns null when
     * neither source has a group.
     */
    private MeshLightController getOrCreateGroupController() {
        if (groupController == null) {
            if (remoteGroup != null) {
                groupController = new MeshLightController(remoteGroup.getGroupAddress());
            } else {
                Group group = activeGroup.getGroup();
                if (group != null) {
                    groupController = new MeshLightController(group);
                }
            }
        }

        return groupController;
    }

    private void initKeyFrameList() {
        // Picking a key in the strip plays it through selectKeyFrame; the empty-state callback
        // swaps the placeholder and the content view.
        keyFrameAdapter = new KeyListAdapter2(this, binding.keyFrameBar.keyList, new KeyListAdapter2.KeySelectListener() {
            @Override
            public void onKeySelected(KFKey item) {
                selectKeyFrame(item);
            }

            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                binding.keyFrameBar.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                binding.keyFrameBar.contentView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        binding.keyFrameBar.keyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.keyFrameBar.keyList.setAdapter(keyFrameAdapter);
    }

    private void registerActivityResults() {
        attrLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult o) {
                onAttrResult(o);
            }
        });

        scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult o) {
                onRenameResult(o);
            }
        });
    }

    private void initDeviceList() {
        // Row callbacks work as follows. Slider changes go through syncSelectedDevice and the
        // toggle through setDeviceOn. onUpgradeClicked opens the attribute page, onSettingsClicked
        // sends identify, onPowerClicked opens the firmware dialog in manual mode, and
        // onLocateNode confirms and then calls factoryReset. The page, identify and delete actions
        // are ignored while a loading dialog shows.
        deviceAdapter = new NodeListAdapter(this, binding.deviceList, new NodeListAdapter.NodeActionListener() {
            @Override
            public void onListEmpty() {
                exitToScanPage();
            }

            @Override
            public void onProgressChanged(NodeData item) {
                selectedNodeData = item;
                syncSelectedDevice();
            }

            @Override
            public void onUpgradeClicked(NodeData item) {
                if (isLoadingShowing()) {
                    return;
                }
                selectedNodeData = item;
                openAttrPage(item, item.getProgress());
            }

            @Override
            public void onSettingsClicked(NodeData item) {
                if (isLoadingShowing()) {
                    return;
                }
                getOrCreateNodeController(remoteGroup != null ? item.getUuid() : item.getNode()).identify(controlCallback);
            }

            @Override
            public void onLightToggled(NodeData item, boolean isOn) {
                selectedNodeData = item;
                setDeviceOn(item, isOn);
            }

            @Override
            public void onPowerClicked(NodeData item) {
                currentNodeData = item;
                showFirmwareUpgradeDialog(false);
            }

            @Override
            public void onLocateNode(Node node) {
                if (isLoadingShowing()) {
                    return;
                }
                BottomActionDialog dlg = new BottomActionDialog(ProjectInfoActivity.this, getString(R.string.do_you_want_to_delete_this_devices), dialog -> {
                    dialog.dismiss();
                    factoryReset(node);
                });
                dlg.show();
            }
        });

        binding.deviceList.setLayoutManager(new LinearLayoutManager(this));
        binding.deviceList.setAdapter(deviceAdapter);
    }

    private void refreshDeviceList() {
        deviceAdapter.reloadItems();
    }

    /**
     * Runs 15 s after factoryReset starts, unless removeNode or an unbind error has cleared the
     * handler's queue first.
     */
    private void onDeleteTimeout(Node node) {
        dismissLoadingDialog();
        showForceDeleteDialog(node);
    }

    private void onControlClick(View v) {
        if (v == binding.toolbar.backButton) {
            finish();
        } else if (v == binding.scanButton) {
            exitToScanPage();
        } else if (v == binding.lightMapButton) {
            resetMusicState();
            launchActivityForResult(scanLauncher, LightMapActivity.class);
        } else if (v == binding.groupControlButton) {
            // The group button first closes an open swipe row; only a press with no row open opens
            // the group attribute page.
            if (deviceAdapter.isAnySwipeOpen()) {
                deviceAdapter.closeSwipeLayout();
            } else {
                openAttrPage(null, progress);
            }
        } else if (v == binding.toolbar.titleText) {
            onVersionTapped();
        } else if (v == binding.keyFrameBar.emptyView || v == binding.keyFrameBar.editButton) {
            // The preset dialog is created once and reused. A keyframe with extra opens it with
            // the parsed music settings; otherwise it opens with the current key, which may be
            // null.
            if (keyFrameDialog == null) {
                keyFrameDialog = new KeyframePresetDialog(this, new KeyFrameDialogCallback(this));
            }

            if (selectedKeyFrame != null && !TextUtils.isEmpty(selectedKeyFrame.getExtra())) {
                MusicExtra extra = JsonUtils.fromJson(selectedKeyFrame.getExtra(), MusicExtra.class);
                keyFrameDialog.showWithMusic(selectedKeyFrame, extra);
            } else {
                keyFrameDialog.showForKey(selectedKeyFrame);
            }
        }
    }

    private void updateProgressUi() {
        if (deviceAdapter != null) {
            binding.seekBar.setProgress(progress);
            deviceAdapter.notifyIfLaidOut();
        }
    }

    @Override
    protected ViewBinding getViewBinding() {
        binding = ActivityProjectInfoBinding.inflate(getLayoutInflater());
        return binding;
    }

    /**
     * Runs on a worker thread after the attribute page returns. It reloads each row's saved
     * intensity and, when all rows agree, adopts that value as group progress. For example, 40,
     * 40, 40 gives 40, while 40, 60 leaves progress unchanged. The UI update is posted to the main
     * thread.
     */
    private void syncIntensityFromNodes() {
        List<NodeData> devices = deviceAdapter.getItems();
        if (devices != null && devices.size() > 0) {
            float lastValue = -1;
            boolean sameInt = true;
            for (NodeData item : devices) {
                float v = DeviceLightUtils.getIntensityForAddress(item.getUuid());
                item.setProgress(v);
                if (sameInt) {
                    if (lastValue == -1) {
                        lastValue = v;
                    } else {
                        if (lastValue != v) {
                            sameInt = false;
                        }
                    }
                }
            }

            if (sameInt) {
                progress = lastValue;
            }
        }

        runOnUiThread(this::updateProgressUi);
    }

    /**
     * Registers for EventBus, restarts the poll timer and reloads keyframes. Remote mode drops any
     * local mesh link and asks the group for its state after 1 s. Local mode checks the connection
     * after 500 ms.
     */
    @Override
    public void onStart() {
        super.onStart();
        active = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        startDeviceRefreshTimer();
        if (remoteGroup != null) {
            if (app.isMeshConnected()) {
                app.clearMeshConnection();
            }
            if (!RemoteController.getInstance().getConnStatus().equals(ConnectionEvent.Status.connected)) {
                showConnectingHint();
            }
            binding.remoteStatusView.restoreLastPosition();
            handler.postDelayed(() -> requestGroupState(), 1000L);
        } else {
            handler.removeCallbacks(checkConnectionRunnable);
            handler.postDelayed(checkConnectionRunnable, 500L);
        }

        updateKeyFrameList();
    }

    /**
     * On OK, pad mode switches to the pad page. Phone mode keeps the returned result for
     * updateKeyFrameList and rereads intensities on a worker thread.
     */
    private void onAttrResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            if (app.isPadMode) {
                startActivityNoExtra(AttrPadActivity.class);
                finish();
            } else {
                String extra = getExtraFromIntent(result.getData());
                if (!TextUtils.isEmpty(extra)) {
                    AttrFinishResult res = JsonUtils.fromJson(extra, AttrFinishResult.class);
                    if (res != null) {
                        lastAttrResult = res;
                    }
                }
                new Thread(ProjectInfoActivity.this::syncIntensityFromNodes).start();
            }
        }
    }

    /**
     * Applies names returned by the light map page, a map from UUID to new name, to matching rows,
     * and redraws only if at least one name changed.
     */
    private void onRenameResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            String tempData = getExtraFromIntent(result.getData());
            if (!TextUtils.isEmpty(tempData)) {
                LightmapTempData data = JsonUtils.fromJson(tempData, LightmapTempData.class);
                if (data != null && data.getRenameDevices() != null) {
                    List<NodeData> devices = deviceAdapter.getItems();
                    boolean needRefresh = false;
                    for (int i = 0; i < devices.size(); i++) {
                        NodeData item = devices.get(i);
                        NodeInfo info = DeviceLightUtils.getNodeInfo(item.getNode());
                        String name = (String) data.getRenameDevices().get(info.getUuid());
                        if (name != null) {
                            item.setName(name);
                            needRefresh = true;
                        }
                    }

                    if (needRefresh) {
                        deviceAdapter.notifyIfLaidOut();
                    }
                }
            }
        }
    }

    /**
     * When disconnected it starts a connect; otherwise it asks the whole group for its current
     * state.
     */
    private void checkConnectionState() {
        if (!app.isMeshConnected()) {
            attemptConnect();
        } else {
            //查询状态
            getOrCreateGroupController().queryState(true, controlCallback);
        }
    }

    /**
     * Opens the remote connection dialog; remoteListener updates its status while it is showing.
     */
    private void showConnectionDialog(View anchor) {
        connectionDialog = new ConnectionDialog(this);
        connectionDialog.show();
    }

    private void requestGroupState() {
        getOrCreateGroupController().queryState(true, controlCallback);
    }

    /**
     * Only toggles flagged as coming from the user switch the whole group; other changes only move
     * the switch.
     */
    private void onPowerToggled(CompoundButton buttonView, boolean isChecked, boolean fromUser) {
        if (fromUser) {
            setDeviceOn(null, isChecked);
        }
    }

    /**
     * Runs on a worker thread for multi-device lists. It checks whether all rows with a UUID share
     * one saved intensity and whether any of them is both on and online, then posts the seek bar
     * and switch update to the main thread.
     */
    private void computeLightStatus(List<NodeData> devices) {
        boolean sameInt = true;
        float lastValue = -1;
        anyLightOn = false;
        for (int i = 0; i < devices.size(); i++) {
            NodeData item = devices.get(i);
            if (TextUtils.isEmpty(item.getUuid())) {
                continue;
            }
            NodeInfo info = DeviceLightUtils.loadNodeInfo(item.getUuid());
            //是否都为同一亮度
            if (lastValue == -1) {
                lastValue = info.getIntensity();
            } else {
                if (lastValue != info.getIntensity()) {
                    sameInt = false;
                }
            }
            //是否有灯亮着
            if (info.isLightOn() && info.isOnline()) {
                anyLightOn = true;
            }
        }
        float finalLastValue = lastValue;
        boolean finalSameInt = sameInt;
        // The handler is read into a local because onDestroy sets the field to null while this
        // thread may still be running.
        Handler h = handler;
        if (h != null) {
            h.post(() -> updateSeekbarState(finalLastValue, finalSameInt));
        }
    }

    /**
     * The seek bar moves only for a real shared value (above -1) that differs from progress; the
     * switch always follows anyLightOn.
     */
    private void updateSeekbarState(float lastValue, boolean sameInt) {
        if (lastValue > -1 && sameInt) {
            if (progress != lastValue) {
                progress = lastValue;
                binding.seekBar.setProgress(lastValue);
            }
        }

        if (binding.toolbar.powerSwitch.isChecked() != anyLightOn) {
            binding.toolbar.powerSwitch.setChecked(anyLightOn);
        }
    }

    private void playMusic(MusicExtra extra) {
        startMusicPlayback(extra);
    }

    void selectKeyFrame(KFKey keyframe) {
        if (keyframe != null) {
            selectedKeyFrame = keyframe;
            // Example: a selection 50 ms after the last command waits 150 ms. Pending play and
            // refresh runnables are cancelled, so rapid selections send only the last one.
            long elapsed = System.currentTimeMillis() - lastCommandTime;
            handler.removeCallbacks(keyFrameRunnable);
            handler.removeCallbacks(keyFrameRefreshRunnable);
            // Keep at least 200 ms between two commands
            long delay = elapsed < 200L ? 200L - elapsed : 0L;
            handler.postDelayed(keyFrameRunnable, delay);
        } else {
            // A null selection only clears the field; no command is sent.
            selectedKeyFrame = null;
        }
    }

    /**
     * Marks the screen inactive so attemptConnect stops, then replaces it with the scan page, or
     * the pad page in pad mode.
     */
    private void exitToScanPage() {
        active = false;
        Class<?> scanClass = app.isPadMode ? AttrPadActivity.class : DeviceScanActivity.class;
        startActivityNoExtra(scanClass);
        finish();
    }

    private void showConnectingHint() {
        if (retryCount < 1) {
            displayLoadingDialog(getString(R.string.connecting));
        }
    }

    /**
     * Cancels all handler work, including a pending delete timeout and reconnect retries, stops
     * polling, and unregisters from EventBus so reports arriving while stopped are not handled.
     */
    @Override
    protected void onStop() {
        handler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopRefreshTimer();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Setting the handler to null makes removeNode return at once if a delete callback arrives
        // after destruction.
        handler = null;
        if (firmwareDialog != null && firmwareDialog.isShowing()) {
            firmwareDialog.dismiss();
        }
        if (remoteListener != null) {
            RemoteController.getInstance().removeListener(remoteListener);
        }
        resetMusicState();
        super.onDestroy();
    }

    /**
     * Removes the group subscription from one model; SubscriptionRemovalCallback then advances the
     * delete queue.
     */
    private void removeSubscription(Model model, Node node) {
        Group group = activeGroup.getGroup();
        if (group != null) {
            SubscriptionControl sub = new SubscriptionControl(model);
            sub.removeSubscriptionSettings(new SubscriptionSettings(group), new SubscriptionRemovalCallback(this, node));
        }
    }

    /**
     * Last queued delete step: unbinds the node from the active group, and NodeUnbindCallback
     * finishes or falls back.
     */
    private void unbindNode(Node node) {
        Group group = activeGroup.getGroup();
        if (group != null) {
            NodeControl control = new NodeControl(node);
            control.unbind(group, new NodeUnbindCallback(this, node));
        }
    }

    /**
     * Posts the head of the queue after 100 ms without removing it; that step's success callback
     * removes it. An empty queue does nothing.
     */
    void runNextPending() {
        if (pendingCallbacks.isEmpty()) {
            return;
        }
        Runnable next = (Runnable) pendingCallbacks.get(0);

        handler.postDelayed(next, 100L);
    }

    private void startMusicPlayback(MusicExtra extra) {
        startMusicPlayback(extra, getOrCreateGroupController(), controlCallback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent event) {
        // On connect: retries reset, dialogs close, rows reload, and each node's refresh time is
        // zeroed so the timer polls all of them again; then the group state is queried.
        if (event.getConnStatus().equals(ConnectionEvent.Status.connected)) {
            retryCount = 0;
            dismissLoadingDialog();
            waitingReconnect = false;
            if (connectingShown) {
                ToastUtils.showTip(ProjectInfoActivity.this, R.string.connection_succeeded);
                connectingShown = false;
            }
            if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
                bluetoothDialog.dismiss();
            }

            handler.removeCallbacks(reconnectRunnable);
            deviceAdapter.reloadItems();

            Group currentGroup = app.getMeshManager().getGroup();
            if (currentGroup != null) {
                Set<Node> nodes = currentGroup.getNodes();
                if (nodes != null && nodes.size() > 0) {
                    for (Node node : nodes) {
                        DeviceLightUtils.setRefreshTimeForNode(node, 0);
                    }
                    getOrCreateGroupController().queryState(true, controlCallback);
                }
            }
        } else if (event.getConnStatus().equals(ConnectionEvent.Status.disconnected)) {
            // During an upgrade the dialog restarts its own scan instead of this screen
            // reconnecting.
            if (firmwareDialog != null && firmwareDialog.isShowing()) {
                dismissLoadingDialog();
                firmwareDialog.restartScanIfShowing();
            } else {
                showConnectingHint();
                attemptConnect();
            }
        } else if (event.getConnStatus().equals(ConnectionEvent.Status.error)) {
            // Only "could not connect" errors are handled, and not during an upgrade. The failure
            // toast and clearing the mesh link happen once until connectingShown is reset.
            if (!(event.getErrorType().getType().equals(ErrorType.TYPE.COULD_NOT_CONNECT_TO_DEVICE))) {
                return;
            }
            if (firmwareDialog != null && firmwareDialog.isShowing()) {
                return;
            }
            dismissLoadingDialog();
            if (!connectingShown) {
                ToastUtils.showTip(ProjectInfoActivity.this, R.string.connection_failed);
                connectingShown = true;
                app.clearMeshConnection();
            }
        }
    }

    /**
     * Does nothing once the screen is marked inactive, and resets the power switch to off on each
     * attempt. With Bluetooth on it starts a mesh connect. With Bluetooth off it shows the
     * Bluetooth dialog on the first attempt and a toast after that, and retries every 5 s.
     */
    private void attemptConnect() {
        if (active) {
            binding.toolbar.powerSwitch.setChecked(false);
            if (MeshHelper.getInstance().getScanner().isBluetoothEnabled()) {
                if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
                    bluetoothDialog.dismiss();
                    connectingShown = false;
                }
                if (!app.isMeshReady()) {
                    showConnectingHint();
                }
                connectRetrying = false;
                waitingReconnect = true;
                app.connectMesh();
            } else {
                if (!connectRetrying) {
                    connectRetrying = true;
                    connectingShown = false;
                    showBluetoothDisabledDialog();
                } else {
                    dismissLoadingDialog();
                    if (!connectingShown) {
                        ToastUtils.showResId(ProjectInfoActivity.this, R.string.connect_failed_turn_on_bluetooth);
                        connectingShown = true;
                    }
                }

                waitingReconnect = true;
                handler.removeCallbacks(reconnectRunnable);
                handler.postDelayed(reconnectRunnable, 5000L);
            }

            // Both kinds of attempt count, so the loading hint appears only on the first attempt
            // after a success.
            retryCount++;
        }
    }

    private Runnable createSubscriptionTask(Node node, Model model) {
        return () -> removeSubscription(model, node);
    }

    /**
     * Null data switches the whole group through the group controller and saves the new state for
     * checked rows that have a node. A single row switches only that device. Stamping
     * lastCommandTime makes the timer hold off polling for three refresh intervals, and makes
     * reports within 1 s be ignored.
     */
    private void setDeviceOn(NodeData data, final boolean isOn) {
        lastCommandTime = System.currentTimeMillis();

        List<String> addresses = new ArrayList<>();
        MeshLightController controller;
        if (data == null) {
            //全部灯
            List<NodeData> devices = deviceAdapter.getItems();
            if (devices != null && devices.size() > 0) {
                for (NodeData item : devices) {
                    if (item.isChecked()) {
                        if (item.getNode() != null) {
                            addresses.add(item.getUuid());
                        }
                    }
                }
            }

            deviceAdapter.setSliding(isOn);
            controller = getOrCreateGroupController();
            controller.sendPowerState(isOn, controlCallback);
        } else {
            if (deviceAdapter.getItems() != null && deviceAdapter.getItems().size() == 1) {
                binding.toolbar.powerSwitch.setChecked(isOn);
                // In a one-device list the toolbar switch and seek bar mirror the row; the caller
                // sets selectedNodeData to this same row before calling.
                binding.seekBar.setProgress(selectedNodeData.getProgress());
            }
            addresses.add(data.getUuid());
            if (remoteGroup != null) {
                controller = getOrCreateNodeController(data.getUuid());
            } else {
                controller = getOrCreateNodeController(data.getNode());
            }
            if (controller != null) {
                controller.sendPowerState(isOn, controlCallback);
            }
        }

        lastCommandTime = System.currentTimeMillis();
        DeviceLightUtils.setLightOnForAddresses(addresses, isOn);
    }

    /**
     * Sends a row's slider value to that one device. It is skipped while loading, or while a music
     * keyframe is selected, and the saved intensity is updated only if a controller exists.
     */
    private void syncSelectedDevice() {
        if (isLoadingShowing()) {
            return;
        }

        if (selectedKeyFrame != null && !TextUtils.isEmpty(selectedKeyFrame.getExtra())) {
            MusicExtra extra = JsonUtils.fromJson(selectedKeyFrame.getExtra(), MusicExtra.class);
            if (extra != null && extra.getType().equals("music")) {
                return;
            }
        }

        // A positive value turns the switch on; zero leaves it on only if another row is still
        // above 0.
        if (selectedNodeData.getProgress() > 0) {
            binding.toolbar.powerSwitch.setChecked(true);
            DeviceLightUtils.setLightOnForAddress(selectedNodeData.getUuid(), true);
        } else {
            binding.toolbar.powerSwitch.setChecked(deviceAdapter.hasPositiveProgress());
            DeviceLightUtils.setLightOnForAddress(selectedNodeData.getUuid(), deviceAdapter.hasPositiveProgress());
        }

        // In a one-device group the seek bar and progress mirror the row, except in read-only
        // mode.
        if (!AppConfig.readOnly) {
            if (remoteGroup != null && remoteGroup.getNodes() != null && remoteGroup.getNodes().size() == 1) {
                progress = selectedNodeData.getProgress();
                binding.seekBar.setProgress(selectedNodeData.getProgress());
            } else {
                if (activeGroup != null) {
                    Set<Node> nodes = activeGroup.getGroup().getNodes();
                    if (nodes != null && nodes.size() == 1) {
                        progress = selectedNodeData.getProgress();
                        binding.seekBar.setProgress(selectedNodeData.getProgress());
                    }
                }
            }
        }

        MeshLightController controller = getOrCreateNodeController(remoteGroup != null ? selectedNodeData.getUuid() : selectedNodeData.getNode());
        if (controller != null) {
            lastCommandTime = System.currentTimeMillis();
            controller.sendIntensity(selectedNodeData.getProgress(), (byte) 0, controlCallback);
            DeviceLightUtils.setIntensityForAddress(selectedNodeData.getUuid(), selectedNodeData.getProgress());
        }
    }

    /**
     * Group intensity from the seek bar, ignored while a music keyframe is selected. The value is
     * sent as the "int" mode, and the row refresh is debounced by 100 ms.
     */
    private void setIntensity(float v) {
        if (selectedKeyFrame != null && !TextUtils.isEmpty(selectedKeyFrame.getExtra())) {
            MusicExtra extra = JsonUtils.fromJson(selectedKeyFrame.getExtra(), MusicExtra.class);
            if (extra != null && extra.getType().equals("music")) {
                return;
            }
        }

        progress = v;

        lastCommandTime = System.currentTimeMillis();
        getOrCreateGroupController().sendModeByName(progress, "int", controlCallback);

        handler.removeCallbacks(intensityRunnable);
        handler.postDelayed(intensityRunnable, 100L);
    }

    /**
     * Forgets a deleted node locally and drops its controller. With needUnbind, it also removes
     * the node from the local structure and from each of its groups, deleting groups that become
     * empty. The active group is then cleaned the same way, and the list reloads after 100 ms.
     */
    void removeNode(Node node, boolean needUnbind) {
        dismissLoadingDialog();
        if (handler == null) {
            return;
        }
        // Clears the 15 s delete timeout along with every other pending task.
        handler.removeCallbacksAndMessages(null);

        nodeControllers.remove(DeviceLightUtils.getUuidKey(node));

        if (needUnbind) {
            // The group set is read before the node is removed, so the emptiness checks below see
            // each group without it.
            Set<Group> nodeGroups = node.getGroups();
            try {
                node.removeOnlyFromLocalStructure();
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
            if (nodeGroups != null && nodeGroups.size() > 0) {
                for (Group g : nodeGroups) {
                    if (g.getNodes().size() == 0) {
                        groupDatabase.deleteGroup(g.getAddress());
                        app.removeGroup(g.getAddress());
                    } else {
                        groupDatabase.removeNodeFromGroup(g.getAddress(), DeviceLightUtils.getUuidKey(node));
                    }
                }
            }
        }

        // The active group is cleaned whether or not needUnbind is set.
        Group group = activeGroup.getGroup();
        if (group != null) {
            if (group.getNodes().size() == 0) {
                groupDatabase.deleteGroup(group.getAddress());
                app.removeGroup(group.getAddress());
            } else {
                groupDatabase.removeNodeFromGroup(group.getAddress(), DeviceLightUtils.getUuidKey(node));
            }
        }

        app.startMeshStatusSync();

        handler.postDelayed(() -> refreshDeviceList(), 100L);
    }

    /**
     * Confirming calls removeNode with needUnbind true; cancelling does nothing.
     */
    void showForceDeleteDialog(Node node) {
        dismissLoadingDialog();
        ConfirmDialog dlg = new ConfirmDialog(this, getString(R.string.delete_failed), getString(R.string.forcibly_delete_warning), getString(R.string.cancel), getString(R.string.delete), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                removeNode(node, true);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        dlg.show();
    }

    /**
     * Skipped after destruction, while the preset dialog or another prompt is showing, once the
     * automatic flag is set, or when there is no update text. Update sets the automatic flag, and
     * Ignore commits the versions through FirmwareUpdater.
     */
    private void showUpgradePrompt() {
        if (isDestroyed()) {
            return;
        }
        if (keyFrameDialog != null && keyFrameDialog.isShowing()) {
            return;
        }
        if (updateFlag || (upgradePrompt != null && upgradePrompt.isShowing())) {
            return;
        }
        String updateMessage = FirmwareUpdater.getInstance().buildUpdateMessage();
        if (TextUtils.isEmpty(updateMessage)) {
            return;
        }

        upgradePrompt = new ConfirmDialog(this, getString(R.string.firmware_upgrade), updateMessage, getString(R.string.ignore), getString(R.string.update), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                updateFlag = true;
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                FirmwareUpdater.getInstance().commitVersions();
            }

            @Override
            public void onDismiss() {

            }
        });
        upgradePrompt.show();
    }

    /**
     * Zeroes every member's refresh time so that all members look stale. It then replaces any
     * running timer with one that first fires after 1 s and then every refresh interval. Each tick
     * runs on the main thread and is skipped while a loading dialog shows.
     */
    private void startDeviceRefreshTimer() {
        if (remoteGroup != null) {
            List<RemoteNodeData> nodes = remoteGroup.getNodes();
            if (nodes != null && nodes.size() > 0) {
                for (RemoteNodeData data : nodes) {
                    DeviceLightUtils.setRefreshTimeForAddress(data.getUuid(), 0);
                }
            }
        } else {
            Group group = activeGroup.getGroup();
            if (group != null) {
                Set<Node> nodes = group.getNodes();
                if (nodes != null && nodes.size() > 0) {
                    for (Node node : nodes) {
                        DeviceLightUtils.setRefreshTimeForNode(node, 0);
                    }
                }
            }
        }

        stopRefreshTimer();
        refreshTimer = new Timer();
        // Each tick polls at most one node whose state has gone stale and marks silent nodes offline
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (ProjectInfoActivity.this.isLoadingShowing()) {
                        return;
                    }
                    long now = System.currentTimeMillis();
                    if (ProjectInfoActivity.this.remoteGroup != null) {
                        refreshPending = true;
                        // Polling starts only after three refresh intervals have passed with no
                        // command sent.
                        if (now - lastCommandTime > TimeUtils.getRefreshInterval() * 3) {
                            List<RemoteNodeData> nodes = remoteGroup.getNodes();
                            if (nodes != null && nodes.size() > 0) {
                                synchronized (this) {
                                    long maxInterval = TimeUtils.getStaleThreshold(nodes.size());
                                    for (MeshNode node : nodes) {
                                        NodeInfo info = DeviceLightUtils.loadNodeInfo(node.getUuid());
                                        if (now - info.getRefreshTime() <= maxInterval) {
                                            continue;
                                        }
                                        info.setRefreshTime(now);
                                        DeviceLightUtils.setRefreshTimeForAddress(node.getUuid(), now);

                                        getOrCreateNodeController(node.getUuid()).sendRefresh(controlCallback);
                                        pendingCount++;
                                        pendingDevices.putIfAbsent(node.getUuid(), now);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        if (firmwareDialog != null && firmwareDialog.isShowing()) {
                            return;
                        }
                        if (app.isMeshConnected()) {
                            refreshPending = true;
                            if (waitingReconnect) {
                                dismissLoadingDialog();
                                waitingReconnect = false;
                            }

                            if (now - lastCommandTime > TimeUtils.getRefreshInterval() * 3) {
                                Group currentGroup = activeGroup.getGroup();
                                if (currentGroup == null) {
                                    return;
                                }

                                Set<Node> nodes = currentGroup.getNodes();
                                if (nodes != null && nodes.size() > 0) {
                                    synchronized (this) {
                                        long maxInterval = TimeUtils.getStaleThreshold(nodes.size());
                                        for (Node node : nodes) {
                                            NodeInfo info = DeviceLightUtils.getNodeInfo(node);
                                            if (now - info.getRefreshTime() <= maxInterval) {
                                                continue;
                                            }

                                            info.setRefreshTime(now);
                                            DeviceLightUtils.setRefreshTimeForNode(node, now);

                                            getOrCreateNodeController(node).sendRefresh(controlCallback);
                                            pendingCount++;

                                            // While no node reports to the group address, the node
                                            // polled here becomes the candidate, and
                                            // onDeviceInfoReceive promotes it on the next report.
                                            if (currentNode == null) {
                                                candidateNode = node;
                                            } else {
                                                candidateNode = null;
                                            }

                                            // putIfAbsent keeps the time of the first unanswered
                                            // poll, so repeated polls do not postpone going
                                            // offline.
                                            pendingDevices.putIfAbsent(CommonUtils.toAddressKey(node.getUuid()), now);
                                            break;
                                        }

                                        // Addresses whose first unanswered poll is older than the
                                        // stale threshold are marked offline and dropped. If one
                                        // of them is the reporting node, currentNode is cleared so
                                        // another node can be chosen.
                                        if (pendingDevices.size() > 0) {
                                            String uuid = "";
                                            if (currentNode != null) {
                                                uuid = CommonUtils.toAddressKey(currentNode.getUuid());
                                            }
                                            List<String> needResetNodes = new ArrayList<>();

                                            Iterator iterator = pendingDevices.entrySet().iterator();
                                            try {
                                                while (iterator.hasNext()) {
                                                    Map.Entry entry = (Map.Entry) iterator.next();
                                                    long time = (Long) entry.getValue();
                                                    if (now - time <= TimeUtils.getStaleThreshold(nodes.size())) {
                                                        continue;
                                                    }

                                                    String address = (String) entry.getKey();
                                                    if (address.equals(uuid)) {
                                                        currentNode = null;
                                                    }
                                                    needResetNodes.add(address);
                                                    iterator.remove();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            if (needResetNodes.size() > 0) {
                                                DeviceLightUtils.setOnlineForAddresses(needResetNodes, false);
                                                if (deviceAdapter != null) {
                                                    deviceAdapter.notifyIfLaidOut();
                                                }
                                            }
                                        }
                                    }
                                    // With nodes present the tick ends here. pendingDevices is
                                    // cleared only on ticks that skip polling because of a recent
                                    // command or an empty group.
                                    return;
                                }
                            }

                            pendingDevices.clear();
                        } else {
                            // While disconnected, the first tick marks the whole group offline
                            // once, then a connect starts unless one is already pending.
                            if (refreshPending) {
                                refreshPending = false;
                                Group currentGroup = activeGroup.getGroup();
                                if (currentGroup != null) {
                                    synchronized (this) {
                                        Set<Node> nodes = currentGroup.getNodes();
                                        if (nodes != null && nodes.size() > 0) {
                                            DeviceLightUtils.setOnlineForNodeSet(nodes, false);
                                            if (deviceAdapter != null) {
                                                deviceAdapter.notifyIfLaidOut();
                                            }
                                        }
                                    }
                                }
                            }

                            if (!waitingReconnect) {
                                attemptConnect();
                            }
                        }
                    }
                });
            }
        }, 1000L, TimeUtils.getRefreshInterval());
    }

    /**
     * For a row, uses that device's color and the given progress. For the group, progress becomes
     * the first member's saved intensity, and the color is folded across members with
     * DeviceCatalog.laterColor starting from white. The chosen device, or none, is recorded on the
     * group before the attribute page launches with a LightStatusEvent.
     */
    private void openAttrPage(final NodeData item, float progress) {
        LightColor lightColor = LightColor.white;
        if (item != null) {
            lightColor = DeviceCatalog.getModelLightColor(DeviceLightUtils.getTypeForAddress(item.getUuid()));
        } else {
            //是否有不同色温版本
            if (remoteGroup != null) {
                List<RemoteNodeData> nodes = remoteGroup.getNodes();
                if (nodes != null && nodes.size() > 0) {
                    boolean first = true;
                    for (RemoteNodeData node2 : nodes) {
                        NodeInfo info = DeviceLightUtils.loadNodeInfo(node2.getUuid());
                        if (first) {
                            progress = info.getIntensity();
                            first = false;
                        }
                        lightColor = DeviceCatalog.laterColor(lightColor, DeviceCatalog.getModelLightColor(info.getType()));
                    }
                }
            } else {
                Group group = activeGroup.getGroup();
                if (group != null) {
                    Set<Node> nodes = group.getNodes();
                    if (nodes != null && nodes.size() > 0) {
                        boolean first = true;
                        for (Node node : nodes) {
                            NodeInfo info = DeviceLightUtils.getNodeInfo(node);
                            if (first) {
                                progress = info.getIntensity();
                                first = false;
                            }
                            lightColor = DeviceCatalog.laterColor(lightColor, DeviceCatalog.getModelLightColor(info.getType()));
                        }
                    }
                }
            }
        }

        if (remoteGroup != null) {
            remoteGroup.setCurrNodeUUID(null);

            if (item != null) {
                List<RemoteNodeData> nodes = remoteGroup.getNodes();
                if (nodes != null) {
                    for (MeshNode node : nodes) {
                        // Remote UUIDs are matched ignoring case; without a match the current UUID
                        // stays null.
                        if (node.getUuid().equalsIgnoreCase(item.getUuid())) {
                            remoteGroup.setCurrNodeUUID(node.getUuid());
                            break;
                        }
                    }
                }
            }
        } else {
            activeGroup.setNode(item != null ? item.getNode() : null);
        }

        resetMusicState();

        LightStatusEvent initEvent = new LightStatusEvent(progress, DeviceLightUtils.getModeForAddress(item != null ? item.getUuid() : null),
                lightColor,
                selectedKeyFrame != null ? selectedKeyFrame.getKeyId() : 0,
                false);
        Class aClass = app.isPadMode ? AttrPadActivity.class : AttrActivity.class;
        launchActivityForResult(attrLauncher, aClass, initEvent);
    }

    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        if (pendingDevices != null && pendingDevices.size() > 0) {
            pendingDevices.clear();
        }
    }

    private Runnable createUnbindTask(Node node) {
        return () -> unbindNode(node);
    }

    private void factoryReset(Node node) {
        long timeNow = System.currentTimeMillis();
        // Example: with the mesh down, a delete 6 s after the last proxy delete shows a wait of
        // round(9000 / 1000) = 9 seconds. Deleting a node that is not the proxy resets
        // lastDeleteTime to 0 and lifts the wait.
        long gap = timeNow - lastDeleteTime;

        if (gap < 15000L && !app.isMeshConnected()) {
            ToastUtils.show(this, getString(R.string.connecting_to_network, Integer.valueOf(Math.round((15000L - gap) / 1000.0f))));
            return;
        }

        displayLoadingDialog(getString(R.string.deleting));

        Set<Group> nodeGroups = node.getGroups();
        lastDeleteTime = node.isConnectedAsProxy() ? timeNow : 0;

        // Nodes in at most one group are factory-reset, and either result removes the node locally
        // with unbinding.
        if (nodeGroups == null || nodeGroups.size() <= 1) {
            new ConfigurationControl(node).factoryReset(new FactoryResetCallback() {
                @Override
                public void error(Node node, ErrorType errorType) {
                    removeNode(node, true);
                }

                @Override
                public void success(Node node) {
                    removeNode(node, true);
                }
            });
        } else {
            // A node in several groups is unsubscribed and unbound step by step instead of reset
            pendingCallbacks.clear();
            // One subscription-removal task per vendor model of every element, then a final
            // unbind; the tasks run one after another through runNextPending.
            Element[] elements = node.getElements();
            for (Element e : elements) {
                for (VendorModel m : e.getVendorModels()) {
                    pendingCallbacks.add(createSubscriptionTask(node, m));
                }
            }
            pendingCallbacks.add(createUnbindTask(node));
            runNextPending();
        }

        // If no step ends the delete within 15 s, the forced-delete dialog appears.
        handler.postDelayed(() -> onDeleteTimeout(node), 15000L);
    }

    /**
     * Pad mode leaves at once for the pad page. Remote mode needs a current remote group with
     * nodes, hides the light map button and listens for connection and match updates. Local mode
     * needs the mesh manager's group and turns on drag reordering.
     */
    @Override
    protected void initView() {
        if (app.isPadMode) {
            startActivityNoExtra(AttrPadActivity.class);
            finish();
            return;
        }

        registerActivityResults();

        if (RemoteController.getInstance().isController()) {
            binding.lightMapButton.setVisibility(View.GONE);
            remoteGroup = RemoteController.getInstance().getCurrentGroup();

            if (remoteGroup == null) {
                finish();
                return;
            }

            List<RemoteNodeData> nodes = remoteGroup.getNodes();
            if (nodes == null || nodes.size() == 0) {
                //进入扫描页面
                exitToScanPage();
                return;
            }

            binding.toolbar.titleText.setText(remoteGroup.getGroupName());

            remoteListener = new DeviceListener() {

                @Override
                public void onError(String msg) {

                }

                @Override
                public void onConnectionChanged(ConnectionState state, ConnectionEvent.Status connStatus) {
                    if (connStatus != null && connStatus.equals(ConnectionEvent.Status.connected)) {
                        dismissLoadingDialog();
                    }
                    binding.remoteStatusView.updateStatusTint(state, connStatus);
                    if (connectionDialog != null && connectionDialog.isShowing()) {
                        connectionDialog.updateStatus(state, connStatus);
                    }
                }

                @Override
                public void onConnected(RemoteUser regId) {

                }

                @Override
                public void onControlResult(RemoteControlData data, boolean success, String msg) {

                }

                @Override
                public void onMatched(RemoteUser user, RemoteError error) {
                    // A match replaces remoteGroup with the fresh data for the same group address,
                    // then reloads rows and keyframes.
                    List<RemoteGroupData> groups = RemoteController.getInstance().getMatchedGroups();
                    if (groups != null) {
                        for (RemoteGroupData g : groups) {
                            if (remoteGroup.getGroupAddress() == g.getGroupAddress()) {
                                remoteGroup = g;
                                RemoteController.getInstance().setGroupData(remoteGroup);
                                deviceAdapter.reloadItems();
                                updateKeyFrameList();
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onFinished() {

                }
            };
            RemoteController.getInstance().addListener(remoteListener);

            binding.remoteStatusView.setVisibility(View.VISIBLE);
            binding.remoteStatusView.updateStatusTint(RemoteController.getInstance().getState(), RemoteController.getInstance().getConnStatus());

            binding.remoteStatusView.setOnClickListener(this::showConnectionDialog);
        } else {
            binding.lightMapButton.setVisibility(View.VISIBLE);
            activeGroup = app.getMeshManager();
            if (activeGroup == null || activeGroup.getGroup() == null) {
                finish();
                return;
            }
            binding.toolbar.titleText.setText(activeGroup.getGroup().getName());

            dragHelper.attachToRecyclerView(binding.deviceList);
        }

        groupDatabase = new KeyframeDatabase(this);

        binding.toolbar.powerSwitch.setOnCheckedChangeListener(this::onPowerToggled);

        initDeviceList();
        initKeyFrameList();
        binding.seekBar.bindEditText(binding.percentText);

        binding.seekBar.setOnRangeChangedListener(new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Shows the value with one decimal, for example 37.5%, and rewrites the text only
                // when it differs.
                String v = MathUtils.formatDecimal(leftValue, 1) + "%";
                if (!binding.percentText.getText().toString().equals(v)) {
                    binding.percentText.setText(v);
                }
                // Any positive value turns the switch on; only user moves send an intensity
                // command.
                if (leftValue > 0) {
                    binding.toolbar.powerSwitch.setChecked(true);
                }

                if (isFromUser) {
                    setIntensity(leftValue);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {
                // Touch start sends the current value at once, without waiting for a move.
                setIntensity(seekBar.getLeftSeekBar().getProgress());
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {

            }
        });
    }

    @Override
    protected void initData() {
        binding.toolbar.backButton.setOnClickListener(this::onControlClick);
        binding.scanButton.setOnClickListener(this::onControlClick);
        binding.lightMapButton.setOnClickListener(this::onControlClick);
        binding.groupControlButton.setOnClickListener(this::onControlClick);
        binding.toolbar.titleText.setOnClickListener(this::onControlClick);

        binding.keyFrameBar.emptyView.setOnClickListener(this::onControlClick);
        binding.keyFrameBar.editButton.setOnClickListener(this::onControlClick);
    }

    /**
     * Remote mode rebuilds the keys from the remote group's keyframes. Local mode loads them for
     * the group address from groupDatabase. Then, if the attribute page returned a key id above 0,
     * it selects that key and starts its music after 500 ms when it is a music keyframe. Local
     * mode always consumes the stored result.
     */
    public void updateKeyFrameList() {
        if (remoteGroup != null) {
            List<MeshKeyframe> meshKeys = remoteGroup.getKeyframes();
            if (keyFrames == null) {
                keyFrames = new ArrayList<>();
            }
            keyFrames.clear();
            if (meshKeys != null && meshKeys.size() > 0) {
                for (int i = 0; i < meshKeys.size(); i++) {
                    MeshKeyframe item = meshKeys.get(i);
                    KFKey key = new KFKey(item);
                    keyFrames.add(key);
                }
            }
            keyFrameAdapter.setKeys(keyFrames);
        } else {
            if (activeGroup.getGroup() != null) {
                if (keyFrameAdapter != null && groupDatabase != null) {
                    keyFrames = groupDatabase.getKeys(activeGroup.getGroup().getAddress());
                    keyFrameAdapter.setKeys(keyFrames);
                }
            }

            if (lastAttrResult != null) {
                if (lastAttrResult.getKeyId() > 0) {
                    // The key is only assigned here; a non-music key is not played again.
                    selectedKeyFrame = keyFrameAdapter.findKeyById(lastAttrResult.getKeyId());

                    if (selectedKeyFrame != null && !TextUtils.isEmpty(selectedKeyFrame.getExtra())) {
                        MusicExtra extra = JsonUtils.fromJson(selectedKeyFrame.getExtra(), MusicExtra.class);
                        if (extra != null && extra.getType().equals("music")) {
                            handler.postDelayed(() -> {
                                playMusic(extra);
                            }, 500L);
                        }
                    }
                }
                lastAttrResult = null;
            }
        }
    }

    /**
     * Handles a device status report. Reports within 1 s of a command are ignored and clear
     * pendingDevices instead. Otherwise the reporting device leaves pendingDevices, so it is not
     * marked offline, and its row is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceInfoReceive(CurrDeviceInfo info) {
        dismissLoadingDialog();
        if (info != null && System.currentTimeMillis() - lastCommandTime > 1000L) {
            if (currentNode == null && candidateNode != null) {
                Group group = activeGroup.getGroup();
                if (group != null) {
                    getOrCreateNodeController(candidateNode).setReportAddress(group.getAddress(), controlCallback);
                    currentNode = candidateNode;
                    candidateNode = null;
                }
            }

            if (pendingDevices.size() > 0) {
                synchronized (this) {
                    pendingDevices.remove(info.getUuid());
                }
            }

            int height = CommonUtils.getNavigationBarHeight(this);
            if (height > 200) {
                return;
            }

            if (deviceAdapter != null) {
                if (info.lightOn == 1) {
                    binding.toolbar.powerSwitch.setChecked(true);
                }

                boolean needCheckUpgrade = false;
                // Example: with 5 rows, upgrade checks begin once more than 7 refresh requests
                // have been sent, and the first time this happens also schedules the light upload.
                if (pendingCount > deviceAdapter.getItemCount() + 2) {
                    needCheckUpgrade = true;
                    if (!autoScanDone) {
                        autoScanDone = true;
                        app.scheduleUploadLights();
                    }
                }

                NodeData device = deviceAdapter.findAndUpdateDevice(info);

                // Upgrades apply only to local devices. With the automatic flag, a device gets the
                // dialog up to twice if the updater has an update for its type. Without the flag,
                // the prompt is shown once checks have begun.
                if (device != null && remoteGroup == null) {
                    if (device.isHasNewVersion()) {
                        if (updateFlag) {
                            Integer attempts = (Integer) upgradeAttempts.get(device.getAddress());
                            if (attempts == null) {
                                attempts = 0;
                            }
                            attempts++;

                            upgradeAttempts.put(device.getAddress(), attempts);
                            if (attempts < 3) {
                                if (FirmwareUpdater.getInstance().hasUpdate(DeviceLightUtils.getTypeForNode(device.getNode()))) {
                                    currentNodeData = device;
                                    showFirmwareUpgradeDialog(true);
                                }
                            }
                        } else if (needCheckUpgrade) {
                            showUpgradePrompt();
                        }
                    }
                }

                List<NodeData> devices = deviceAdapter.getItems();
                if (devices != null) {
                    // A single device drives the seek bar and switch directly; several devices are
                    // summarized on a worker thread.
                    if (deviceAdapter.getItems().size() == 1) {
                        progress = info.getIntensity();
                        binding.seekBar.setProgress(progress);
                        if (info.lightOn != 1) {
                            binding.toolbar.powerSwitch.setChecked(false);
                        }
                    } else {
                        new Thread(() -> computeLightStatus(devices)).start();
                    }
                }

            }
        } else {
            pendingDevices.clear();
        }
    }

    /**
     * Feeds audio frames to the lights only when this screen is on top, music mode is on, and the
     * selected keyframe is a music keyframe; otherwise music mode is turned off and its state
     * reset. Each frame is sent with the power switch state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VoiceEffData data) {
        if (!(app.getTopActivity() instanceof ProjectInfoActivity)) {
            return;
        }

        if (!musicMode) {
            resetMusicState();
            return;
        }

        if (selectedKeyFrame == null || TextUtils.isEmpty(selectedKeyFrame.getExtra())) {
            musicMode = false;
            resetMusicState();
        } else {
            MusicExtra extra = JsonUtils.fromJson(selectedKeyFrame.getExtra(), MusicExtra.class);
            if (extra == null || !extra.getType().equals("music")) {
                musicMode = false;
                resetMusicState();
            } else {
                feedMusicFrame(data, binding.toolbar.powerSwitch.isChecked());
            }
        }
    }
}

/*
 * Lets the user place a mesh group's lights on a floor-plan image, adjust the selected light's
 * intensity, colour temperature and hue/saturation, and store numbered modes that snapshot the
 * state of every placed light. The lightmap under edit lives in tempData: a material (name, map
 * id, background file) and the device layers. It is fetched from or saved to the server through
 * LightmapApi and handed back to the caller by finishEditing. Saving a mode asks each placed light
 * for its state in turn and collects the replies that arrive through EventBus in
 * onDeviceInfoReceive; loading a mode replays stored details to the lights through timed handler
 * posts. A Timer polls at most one stale node per tick to keep online flags current, and
 * lastCommandTime pauses both polling and status display just after user commands.
 */
package cn.fenvovan.light.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import app.light.adapter.LightMapModeAdapter;
import app.light.adapter.NodeAdapter;
import app.api2.LightmapApi;
import app.api2.UploadApi;
import app.ui.base.MeshRefreshActivity;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.LightmapDevices;
import cn.fenvovan.light.bean.LightmapMaterial;
import cn.fenvovan.light.bean.LightmapSelectedResp;
import cn.fenvovan.light.bean.NodeData;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.OnlineRecord;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.event.CurrDeviceInfo;
import cn.fenvovan.light.bean.event.LightStatusEvent;
import cn.fenvovan.light.bean.event.LightmapTempData;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.light.LightMapMode;
import cn.fenvovan.light.bean.light.LightMapModeDetail;
import cn.fenvovan.light.bean.resp.FileData;
import cn.fenvovan.light.bean.resp.LightLayer;
import cn.fenvovan.light.bean.resp.LightmapData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.bean.type.LightColor;
import cn.fenvovan.light.database.LightMapModeDao;
import cn.fenvovan.light.ui.activity.mobile.AttrActivity;
import cn.fenvovan.light.ui.activity.pad.AttrPadActivity;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.dialog.InputDialog;
import cn.fenvovan.light.ui.dialog.MultiButtonDialog;
import cn.fenvovan.light.ui.dialog.ProgressDialog;
import cn.fenvovan.light.utils.ColorUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.FileUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.MathUtils;
import cn.fenvovan.light.utils.ToastUtils;
import cn.fenvovan.light.widget.seekbar.RangeChangeListener;
import cn.fenvovan.light.widget.seekbar.RangeSeekBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import light.mesh.CommandCallback;
import light.mesh.MeshLightController;

import app.ui.binding.LightMapBinding;

import app.addDevice.DeviceCatalog;
import app.addDevice.ImagePicker;
import app.addDevice.LightStateManager;

import app.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import cn.fenvovan.light.widget.lightmap.BitmapScaler;
import cn.fenvovan.light.widget.lightmap.LayerItem;
import cn.fenvovan.light.widget.lightmap.LightLayerItem;

import app.mesh.MeshManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timing.TimeUtils;

/**
 * Relies on inherited members not declared here, such as app, the loading dialogs, permission
 * checks, launchActivityForResult, getCallerExtra and finishWithResult. initView and initData are
 * the setup hooks, and getViewBinding supplies the inflated layout.
 */
public class LightMapActivity extends MeshRefreshActivity {
    LightMapBinding binding;
    private MeshManager meshManager;
    private LightMapModeDao modeDao;
    private LightMapModeAdapter modeAdapter;
    private NodeAdapter nodeAdapter;
    private MeshLightController lightController;
    private LightmapTempData tempData;
    private ImagePicker imagePicker;
    private InputDialog saveAsDialog;
    /**
     * Built on the thread that creates the activity, which is the main thread, so every runnable
     * posted here (save steps, mode replay, detail sync) runs on the UI thread alongside the
     * EventBus handlers.
     */
    private Handler handler = new Handler();
    private ProgressDialog progressDialog;
    /**
     * Per-node controllers, keyed by the address string from DeviceLightUtils.getAddressForNode
     * and filled lazily by getNodeLightController, so repeated commands to one light reuse a
     * single controller.
     */
    private Map lightControllers = new HashMap<>();
    /**
     * Kelvin range of the selected light, used to turn the 0–100 CCT seekbar into kelvin and back.
     * onLayerSelected, refreshSelectedNodeUi and applyNextPendingDetail reset it to 2700–10000
     * when the node reports no two-element range.
     */
    private int minCct = 2700;
    private int maxCct = 10000;
    /**
     * Shared callback passed with the mesh commands in this class. Both methods are empty, so send
     * results are ignored, and the lights' state is learned only from CurrDeviceInfo events.
     */
    private CommandCallback commandCallback = new CommandCallback() {
        @Override
        public void onSuccess(Object... objects) {

        }

        @Override
        public void onError(ErrorType errorType, Object... objects) {

        }
    };
    /**
     * Both launchers are registered in registerResultLaunchers during initView. Results go to
     * onAttrResult and onSelectorResult.
     */
    private ActivityResultLauncher attrLauncher;
    private ActivityResultLauncher selectorLauncher;
    /**
     * Set by a list item's check gesture when the map allows a drag, and cleared on the next
     * ACTION_UP. While it is set, the node list refuses vertical scrolling and finger moves
     * reposition the floating icon.
     */
    private boolean isDragging = false;
    private NodeData draggingNode;
    /**
     * Screen rectangle of the map view. It is measured on the first drag and reused for later
     * drags, to test whether a drop lands on the map and to scale screen pixels into map units.
     */
    private RectF layerBounds;
    /**
     * Window-relative position of the last ACTION_DOWN, so a drag started from onNodeCheck can
     * place the icon under the finger before any move event arrives.
     */
    private float touchDownX;
    private float touchDownY;
    private int layerIconRes = 0;
    /**
     * Time the last drag ended. onNodeSettings ignores taps within 100 ms of it, so releasing a
     * dragged item does not also open that light's settings.
     */
    private long lastTouchTime = 0;
    /**
     * Stamped when switch, detail or replay commands go out. Device reports within 1000 ms of it
     * are not shown, and the online timer skips polling until three poll intervals have passed.
     */
    private long lastCommandTime = 0;
    /**
     * True while a save was started from the exit prompt, so that a successful onSaveFinished
     * closes the screen. onSaveClick and the Cancel button of the save choice reset it.
     */
    private boolean exitAfterSave = false;
    // Stores the selected light's current state into the selected mode.
    private Runnable syncDetailRunnable = new Runnable() {
        @Override
        public void run() {
            LightMapMode mode = modeAdapter.getSelectedMode();
            if (mode == null) {
                return;
            }
            if(selectedNodeData != null) {
                KFKeyDetail detail = DeviceLightUtils.getKeyDetailForNode(selectedNodeData.getNode());
                if (detail != null) {
                    NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(selectedNodeData.getNode());
                    // Looks up whether the selected mode already stores a detail for this light's
                    // uuid. If so, the fresh detail takes over that row's id so the DAO receives
                    // the same identity. Either way, modeId and uuid are then set from the current
                    // mode and light.
                    LightMapModeDetail modeDetail = modeDao.getModeDetail(mode.getId(), nodeInfo.getUuid());
                    LightMapModeDetail newDetail;
                    if (modeDetail != null) {
                        newDetail = new LightMapModeDetail(detail);
                        newDetail.setId(modeDetail.getId());
                        newDetail.setModeId(modeDetail.getModeId());
                    } else {
                        newDetail = new LightMapModeDetail(detail);
                    }
                    newDetail.setModeId(mode.getId());
                    newDetail.setUuid(nodeInfo.getUuid());
                    modeDao.addModeDetail(newDetail);
                }
            }
        }
    };
    /**
     * True while the timer sees the mesh connected. The first tick after a disconnect uses it to
     * mark every group node offline once, then clears it so the marking is not repeated.
     */
    private boolean isOnlineSyncing = false;
    /**
     * Primary element address → OnlineRecord(uuid key, request time) for nodes that were queried
     * and have not yet answered. onDeviceInfoReceive removes an entry when that node reports, and
     * the timer treats entries older than the timeout as offline.
     */
    private Map onlineRecords = new HashMap<>();
    // Polls one stale node per tick and marks nodes that stay silent as offline.
    private void startOnlineTimer() {
        // Cancels any previous timer first, so a second onStart without an onStop does not leave
        // two pollers running.
        stopOnlineTimer();
        onlineTimer = new Timer();
        onlineTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread. The body is moved to the UI thread
                // because it touches the adapter, onlineRecords and fields that the main-thread
                // EventBus handlers also use.
                runOnUiThread(() -> {
                    if (app.isMeshConnected()) {
                        isOnlineSyncing = true;
                        long t = System.currentTimeMillis();
                        // Polling waits three poll intervals after the last command. For a poll
                        // interval of P ms, a command at time C blocks polling until C + 3P, e.g.
                        // 3000 ms after the command when P is 1000.
                        if ((t - lastCommandTime) > (TimeUtils.getPollInterval() * 3L)) {
                            Group group = meshManager.getGroup();
                            if (group == null) {
                                return;
                            }
                            Set<Node> nodes = group.getNodes();
                            if (nodes != null && nodes.size() > 0) {
                                long timeout = TimeUtils.getTimeoutForCount(nodes.size());
                                // Queries the first node whose last refresh is older than the
                                // count-based timeout. It stamps the node with now so the next
                                // tick moves on, sends a reset-effect query and opens an online
                                // record unless one is already pending. The break limits each tick
                                // to one query, so N stale nodes take about N ticks to cover.
                                for (Node node : nodes) {
                                    NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(node);
                                    if ((t - nodeInfo.getRefreshTime()) > timeout) {
                                        nodeInfo.setRefreshTime(t);
                                        DeviceLightUtils.setRefreshTimeForNode(node, t);
                                        getNodeLightController(node).sendResetEffect(commandCallback);
                                        if (onlineRecords.get(node.getPrimaryElementAddress()) == null) {
                                            onlineRecords.put(node.getPrimaryElementAddress(), new OnlineRecord(DeviceLightUtils.getUuidKey(node), t));
                                        }
                                        break;
                                    }
                                }
                                // Expires unanswered queries: records older than the timeout are
                                // removed, their uuids are marked offline in one call, and the
                                // list is redrawn if anything changed.
                                if (onlineRecords.size() > 0) {
                                    synchronized (this) {
                                        List offUuidList = new ArrayList();
                                        Iterator it = onlineRecords.entrySet().iterator();
                                        while (it.hasNext()) {
                                            OnlineRecord onlineRecord = (OnlineRecord) ((Map.Entry) it.next()).getValue();
                                            if ((t - onlineRecord.getReqTime()) > TimeUtils.getTimeoutForCount(nodes.size())) {
                                                offUuidList.add(onlineRecord.getUuid());
                                                it.remove();
                                            }
                                        }
                                        if (offUuidList.size() > 0) {
                                            DeviceLightUtils.setOnlineForAddresses(offUuidList, false);
                                            if (nodeAdapter != null) {
                                                nodeAdapter.notifyIfLaidOut();
                                            }
                                        }
                                    }
                                }
                                // Returning here skips the clear below, so pending records survive
                                // from tick to tick while polling is active. The code reaches that
                                // clear only inside the post-command quiet window or when the
                                // group has no nodes. onDeviceInfoReceive does not count replies
                                // during that window, so clearing the records keeps them from
                                // later expiring as offline.
                                return;
                            }
                        }
                        onlineRecords.clear();
                    } else {
                        // Disconnected branch: runs only on the first tick after the mesh was seen
                        // connected, marking all group nodes offline and redrawing once.
                        if (isOnlineSyncing) {
                            isOnlineSyncing = false;
                            Group group = meshManager.getGroup();
                            if (group != null) {
                                Set<Node> nodes = group.getNodes();
                                if (nodes != null && nodes.size() > 0) {
                                    DeviceLightUtils.setOnlineForNodeSet(nodes, false);
                                    if (nodeAdapter != null) {
                                        nodeAdapter.notifyIfLaidOut();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }, 1000, TimeUtils.getPollInterval());
    }
    private Timer onlineTimer;
    /**
     * Group-wide controller, created on first use from the current group and kept afterwards.
     * onResume and onConnectionEvent send the output-on toggle through it.
     */
    public MeshLightController getLightController() {
        if (lightController == null) {
            lightController = new MeshLightController(meshManager.getGroup());
        }
        return lightController;
    }
    /**
     * Details gathered during one mode save, at most one per uuid. The whole list is written with
     * replaceModeDetails once the last pending light has been handled.
     */
    private List<LightMapModeDetail> savedDetails = new ArrayList<>();
    /**
     * MAC addresses of placed lights still to be captured for the mode being saved. The head entry
     * is the light currently being asked, and onDetailSaved removes it.
     */
    private List<String> pendingAddresses = new ArrayList<>();
    /**
     * Progress counters shared by mode saving (one step per light in onSaveStepDone) and mode
     * loading (sendDetailFirst and sendDetailSecond add to savedCount). loadModeDetails resets
     * both.
     */
    private int totalToSave;
    private int savedCount;
    /**
     * Wait in ms between asking the head light again and finally skipping it.
     */
    private long saveDelay = 1500L;
    /**
     * Number of query runs made for the current head light. onDetailSaved resets it when moving
     * on.
     */
    private int saveIndex = 0;
    /**
     * While true, incoming CurrDeviceInfo events are captured into the selected mode instead of
     * updating the list. It is cleared when the last light is written or the progress dialog is
     * cancelled.
     */
    private boolean isSavingAll = false;
    /**
     * Distinguishes a capture for a just-created mode from re-saving an existing one. Cancelling
     * the progress dialog deletes the mode only in the first case.
     */
    private boolean isNewModeSave = false;
    /**
     * Light currently selected on the map, and the target of slider and switch changes. It is null
     * when no light layer is selected or the layer's light is not in the list.
     */
    private NodeData selectedNodeData;
    /**
     * Node resolved from the head pending address. It stays null when no listed node has that
     * address, in which case no query is sent.
     */
    private NodeData pendingNodeData;
    // Asks the next pending light for its state; after two unanswered tries it is skipped.
    private Runnable saveNextRunnable = new Runnable() {
        @Override
        public void run() {
            // A run posted before the save finished or was cancelled does nothing once isSavingAll
            // is false.
            if (!isSavingAll) {
                return;
            }
            pendingNodeData = null;
            // Starting from saveIndex 0, the head light is queried at 0 ms and again at 1500 ms,
            // and the run at 3000 ms skips it through onDetailSaved(null). A reply in between
            // cancels the pending run in onDeviceInfoReceive and advances the queue there.
            if (saveIndex < 2) {
                if (pendingAddresses.size() > 0) {
                    // Only the first pending address is resolved; the outer break stops after it.
                    // The retry is scheduled even when no node matched, so an unknown address is
                    // skipped after its tries without any query being sent.
                    for (String address : pendingAddresses) {
                        for (NodeData nodeData : (List<NodeData>) nodeAdapter.getNodes()) {
                            NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(nodeData.getNode());
                            if (nodeInfo.getAddress().equals(address)) {
                                pendingNodeData = nodeData;
                                break;
                            }
                        }
                        break;
                    }
                    if (pendingNodeData != null) {
                        MeshLightController controller = getNodeLightController(pendingNodeData.getNode());
                        controller.sendResetEffect(commandCallback);
                    }
                    handler.postDelayed(saveNextRunnable, saveDelay);
                }
            } else {
                onDetailSaved(null);
            }
            saveIndex++;
        }
    };
    /**
     * Advances the save queue by one light, with the reply's detail or with null after a timeout.
     * For lights A, B and C: A answers and is stored, B is asked 100 ms later, and so on. When the
     * queue empties, the collected details replace the selected mode's stored details.
     */
    private void onDetailSaved(LightMapModeDetail modeDetail) {
        saveIndex = 0;
        if (modeDetail != null) {
            // The detail is stamped with the current mode. A second reply for the same uuid is
            // dropped by the duplicate check, keeping one detail per light.
            modeDetail.setModeId(modeAdapter.getSelectedMode().getId());
            boolean isExist = false;
            if (savedDetails.size() > 0) {
                for (LightMapModeDetail detail : savedDetails) {
                    if (detail.getUuid().equals(modeDetail.getUuid())) {
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist) {
                savedDetails.add(modeDetail);
            }
        }
        if(pendingAddresses.size() > 0) {
            pendingAddresses.remove(0);
        }
        onSaveStepDone();
        // Next light is asked 100 ms later rather than after saveDelay, because the previous light
        // has already been settled.
        if (pendingAddresses.size() > 0) {
            handler.postDelayed(saveNextRunnable, 100L);
        } else {
            modeDao.replaceModeDetails(savedDetails, modeAdapter.getSelectedMode().getId());
            isSavingAll = false;
        }
    }
    /**
     * Counts one finished light and updates the dialog. For 4 lights the dialog shows 1/4 through
     * 4/4, and the success toast appears at 4/4 even if some lights were skipped.
     */
    private void onSaveStepDone() {
        savedCount += 1;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.updateProgress(savedCount, totalToSave);
        }
        if (savedCount == totalToSave) {
            ToastUtils.showToast(this, getString(R.string.successfully_saved));
        }
    }
    private Map pendingRenames;
    /**
     * Replaces any progress dialog already showing, so only one save dialog is tracked in
     * progressDialog.
     */
    private void showSaveProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this, getString(R.string.saving), "", getString(R.string.cancel), new ProgressDialog.ProgressListener() {
            @Override
            public void onCancelled(Dialog dialog) {
                dialog.dismiss();
                isSavingAll = false;
                // Cancelling stops further capture runs. For a mode created by onAddClicked, it
                // also removes the adapter's last mode from both the database and the list.
                LightMapMode mode = modeAdapter.getLastMode();
                if (isNewModeSave && mode != null) {
                    modeDao.deleteMode(mode.getId());
                    modeAdapter.removeMode(mode);
                }
            }

            @Override
            public void onProgressChanged(Dialog dialog, int progress) {
                // When progress reaches 100 the dialog is dismissed after a 100 ms delay.
                if (progress == 100) {
                    handler.postDelayed(() -> {
                        dismissProgressDialog();
                    }, 100);
                }
            }

            private void dismissProgressDialog() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        progressDialog.show();
    }
    /**
     * Queues one address per light layer on the map, in map order, and starts the capture chain. A
     * selected mode is required, because onDetailSaved and the final write use its id.
     */
    private void startSavingModes() {
        savedDetails.clear();
        pendingAddresses.clear();
        saveIndex = 0;
        if (modeAdapter.getSelectedMode() == null) {
            return;
        }
        List list = binding.lightMap.getLightLayers();
        if (list != null && list.size() > 0) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                LightLayerItem item = (LightLayerItem) iter.next();
                pendingAddresses.add(item.getMacAddress());
            }
        }
        if (pendingAddresses.size() > 0) {
            totalToSave = pendingAddresses.size();
            savedCount = 0;
            showSaveProgressDialog();
            isSavingAll = true;
            handler.post(saveNextRunnable);
        } else {
            // No lights on the map: the mode's stored details are replaced with null straight
            // away, without a progress dialog.
            modeDao.replaceModeDetails(null, modeAdapter.getSelectedMode().getId());
        }
    }
    /**
     * Sends the current material and device layers to the server. The reply is handled by
     * onSaveFinished, which runs the exit flow or adopts the returned map data.
     */
    private void saveLightmap() {
        showLoadingDialogWithMessage(getString(R.string.saving));
        LightmapApi.saveLightmapDevices(tempData.getLightmapMaterial(), tempData.getLightmapDevices(), (a, b, c)-> {
            onSaveFinished(a, b, c);
        });
    }
    private void showSaveAsDialog() {
        saveAsDialog = new InputDialog(this, getString(R.string.save_as), getString(R.string.please_set_lightmap_name), tempData.getLightmapMaterial().getName(), new InputDialog.InputListener() {
            @Override
            public void onConfirm(Dialog dialog, String content) {
                // A blank or whitespace-only name falls back to the group name.
                if (TextUtils.isEmpty(content.trim())) {
                    tempData.getLightmapMaterial().setName(meshManager.getGroup().getName());
                } else {
                    tempData.getLightmapMaterial().setName(content.trim());
                }
                // mapId is set to 0, the value showSaveChoiceDialog treats as a lightmap never
                // saved, so this save does not reuse the current map id.
                tempData.getLightmapMaterial().setMapId(0);
                saveLightmap();
            }

            @Override
            public void onDismiss() {

            }
        });
        saveAsDialog.show();
    }
    private List pendingDetails;
    /**
     * Each replayed detail is sent twice through this method and sendDetailSecond. Both count
     * toward savedCount and stamp lastCommandTime, so status reports echoing the change are not
     * shown.
     */
    private void sendDetailFirst(Node node, LightMapModeDetail detail) {
        savedCount += 1;
        lastCommandTime = System.currentTimeMillis();
        getNodeLightController(node).sendDetail(detail, commandCallback);
    }
    private void sendDetailSecond(Node node, LightMapModeDetail detail) {
        savedCount += 1;
        lastCommandTime = System.currentTimeMillis();
        getNodeLightController(node).sendDetail(detail, commandCallback);
    }
    /**
     * Intensity is replayed separately from colour, through sendModeByName, 250 ms after the
     * detail sends in applyNextPendingDetail.
     */
    private void sendEffectIntensity(Node node, LightMapModeDetail detail) {
        getNodeLightController(node).sendModeByName(detail.getIntensity(), null, commandCallback);
    }
    /**
     * Entry point for the 500 ms delayed post that replays the next stored detail.
     */
    private void continuePendingDetails() {
        applyNextPendingDetail();
    }
    /**
     * With tempData restored from the caller, the map is rebuilt locally, including the previously
     * selected light and zoom. Otherwise an empty material named after the group is created with
     * no layers, and the group's lightmap is requested from the server. The mode list is loaded
     * from the database in both cases.
     */
    private void initLightmap() {
        if (tempData != null) {
            loadBackground();
            binding.lightMap.restoreLightMap(tempData.getLightmapDevices().getLightLayer(), tempData.getCurrMacAddress(), tempData.getDataScale());
        } else {
            showLoadingDialog();
            tempData = new LightmapTempData();
            LightmapMaterial materials = new LightmapMaterial();
            materials.setName(meshManager.getGroup().getName());
            tempData.setLightmapMaterial(materials);
            LightmapDevices devices = new LightmapDevices();
            devices.setGroupAddress(meshManager.getGroup().getAddress());
            devices.setLightLayer(new ArrayList<>());
            tempData.setLightmapDevices(devices);
            LightmapApi.getGroupLightmap(meshManager.getGroup().getAddress(), (a, b, c)-> {
                onLightmapLoaded(a, b, c);
            });
        }
        List modes = modeDao.getModesByGroup(meshManager.getGroup().getAddress());
        modeAdapter.setModes(modes);
    }
    /**
     * Caches controllers by node address, so each light keeps one controller for the life of the
     * activity.
     */
    private MeshLightController getNodeLightController(Node node) {
        String mk = DeviceLightUtils.getAddressForNode(node);
        MeshLightController controller = (MeshLightController) lightControllers.get(mk);
        if (controller == null) {
            controller = new MeshLightController(node, meshManager.getGroup());
            lightControllers.put(DeviceLightUtils.getAddressForNode(node), controller);
        }
        return controller;
    }
    /**
     * registerForActivityResult must be called before the activity reaches STARTED, which is why
     * initView calls this during creation.
     */
    private void registerResultLaunchers() {
        attrLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), (f)-> {
                    onAttrResult(f);
                });
        selectorLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), (f)-> {
                    onSelectorResult(f);
                });
    }
    private void setupListeners() {
        binding.lightnessSwitch.setOnCheckedChangeListener(this::onLightSwitchChanged);
        nodeAdapter = new NodeAdapter(this, binding.recyclerView, new NodeAdapter.NodeActionListener() {
            @Override
            public void onListEmpty() {

            }

            @Override
            public void onNodeLocate(NodeData nodeData) {
                // Locate sends a refresh command to just that light.
                getNodeLightController(nodeData.getNode()).sendRefresh(commandCallback);
            }

            @Override
            public void onNodeSettings(NodeData nodeData) {
                // Taps within 100 ms of a drag ending are ignored; see lastTouchTime.
                if ((System.currentTimeMillis() - lastTouchTime) < 100L) {
                    return;
                }
                NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(nodeData.getNode());
                // Saves the map state into tempData (selected light, dirty flag, scale, layer
                // list) before leaving, so initLightmap can restore it when this screen is opened
                // again with that data. Pad mode returns tempData to the caller instead of opening
                // the attribute screen.
                tempData.setCurrMacAddress(nodeInfo.getAddress());
                tempData.setDataChanged(binding.lightMap.isDataChanged());
                tempData.setDataScale(binding.lightMap.getDataScale());
                tempData.setFromItem(true);
                collectLightLayers();
                modeAdapter.clearSelection();
                binding.lightMap.setCurrLight(nodeInfo.getAddress());
                if (app.isPadMode) {
                    finishEditing();
                    return;
                }
                launchAttrActivity(nodeData.getNode(), nodeData.getProgress());
            }

            @Override
            public void onNodeCheck(NodeData nodeData) {
                // Starts dragging the light out of the list when the map allows it. The icon
                // appears at the ACTION_DOWN position straight away, and dispatchTouchEvent moves
                // and drops it.
                vibrateShort();
                if (binding.lightMap.canStartDrag()) {
                    isDragging = true;
                    draggingNode = nodeData;
                    binding.lightMap.startDrag();
                    updateLayerPosition(touchDownX, touchDownY);
                    return;
                }
            }

            @Override
            public void onNodeSelect(NodeData nodeData, boolean b) {
                if (b) {
                    new InputDialog(LightMapActivity.this, getString(cn.fenvovan.light.R.string.rename), null, nodeData.getName(), new InputDialog.InputListener() {
                        @Override
                        public void onConfirm(Dialog dialog, String newName) {
                            // Surrounding spaces and line breaks are stripped. The limit counts
                            // encoded bytes, not characters: with Android's default UTF-8, "Lamp"
                            // is 4 bytes, while eight CJK characters are 24 bytes and are
                            // rejected.
                            String name = newName.trim().replaceAll("\n", "").trim();
                            if (name.getBytes().length > 21) {
                                ToastUtils.showTip(app, cn.fenvovan.light.R.string.name_length_too_long);
                                return;
                            } else {
                                // The name returned by renameNode is the one shown and recorded.
                                // Renames are kept by address in pendingRenames so finishEditing
                                // can pass them back to the caller.
                                name = DeviceLightUtils.renameNode(nodeData.getNode(), name);
                                nodeData.setName(name);
                                if (pendingRenames == null) {
                                    pendingRenames = new HashMap<>();
                                }
                                NodeInfo nodeInfoData = DeviceLightUtils.getNodeInfo(nodeData.getNode());
                                pendingRenames.put(nodeInfoData.getAddress(), name);
                                dialog.dismiss();
                                nodeAdapter.notifyIfLaidOut();
                                binding.lightMap.refreshLayers();
                                app.connectMesh();
                            }
                        }
                        @Override
                        public void onDismiss() {

                        }
                    }).show();
                } else {
                    // Unchecking path: only highlights this light's layer on the map.
                    NodeInfo nodeInfoData = DeviceLightUtils.getNodeInfo(nodeData.getNode());
                    binding.lightMap.setCurrLight(nodeInfoData.getAddress());
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                // Stops the list from scrolling while an item is being dragged, so the gesture
                // moves the icon instead.
                return !isDragging;
            }
        };
        binding.recyclerView.setLayoutManager(manager);
        binding.recyclerView.setAdapter(nodeAdapter);
        modeAdapter = new LightMapModeAdapter(this, binding.modeRecyclerView, new LightMapModeAdapter.LightMapModeListener() {
            @Override
            public void onAddClicked() {
                // Creates an unnamed mode for this group. Only when the database insert succeeds
                // is it added to the list and the current states of all placed lights captured
                // into it, with isNewModeSave marking it for deletion on cancel.
                LightMapMode newMode = new LightMapMode();
                newMode.setModeName("");
                newMode.setGroupAddress(meshManager.getGroup().getAddress());
                if (modeDao.addMode(newMode)) {
                    modeAdapter.addMode(newMode);
                    isNewModeSave = true;
                    startSavingModes();
                }
            }

            @Override
            public void onModeLongClicked(LightMapMode mode) {
                vibrateShort();
                ConfirmDialog dialog = new ConfirmDialog(LightMapActivity.this, getString(cn.fenvovan.light.R.string.delete), getString(R.string.delete_mode_item_tips, mode.getModeNo()), getString(R.string.cancel), getString(R.string.confirm_queren), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        modeDao.deleteMode(mode.getId());
                        modeAdapter.removeMode(mode);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                dialog.show();
            }

            @Override
            public void onModeSelected(LightMapMode mode, boolean isSelected) {
                if (isSelected) {
                    // Selecting a mode replays its stored details to the lights; deselecting does
                    // nothing.
                    loadModeDetails(mode);
                }
            }
        });
        LinearLayoutManager modeLayoutManager = null;
        // GridLayoutManager extends LinearLayoutManager, so one variable holds either the 4-column
        // pad grid or the horizontal phone row.
        if (app.isPadMode) {
            modeLayoutManager = new GridLayoutManager(this, 4);
        } else {
            modeLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        }
        binding.modeRecyclerView.setLayoutManager(modeLayoutManager);
        binding.modeRecyclerView.setAdapter(modeAdapter);
        // Map layer selection changes go to onLayerSelected, which drives the slider panel.
        binding.lightMap.setOnEventListener(this::onLayerSelected);
        // 初始化滑块
        binding.intSeekBar.setOnRangeChangedListener(new RangeChangeListener() {
            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isUi) {

            }

            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isUi) {
                // Only changes flagged isUi, and only while the row is visible, are sent to the
                // light. Changes reported with isUi false update nothing.
                if (isUi) {
                    if (binding.intLayout.getVisibility() == View.VISIBLE) {
                        binding.intText.setText(MathUtils.formatDecimalRound(leftValue, 1) + "%");
                        applyIntensityChange(leftValue);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isUi) {

            }
        });
        binding.cctSeekBar.setOnRangeChangedListener(new RangeChangeListener() {
            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isUi) {

            }

            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isUi) {
                if (isUi) {
                    if (binding.cctLayout.getVisibility() == View.VISIBLE) {
                        // Maps seekbar percent to kelvin. With the default range, 50% gives
                        // round(0.5 × 7300) + 2700 = 6350 K; 0% gives the minimum and 100% the
                        // maximum.
                        int cctValue = Math.round((leftValue / 100.0F) * (maxCct - minCct)) + minCct;
                        binding.cctText.setText(cctValue + "K");
                        applyCctChange(cctValue);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isUi) {

            }
        });
        binding.hueSeekBar.setOnRangeChangedListener(new RangeChangeListener() {
            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isUi) {
            }

            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float value1, float value2, boolean isUi) {
                if (isUi) {
                    if (binding.hueLayout.getVisibility() == View.VISIBLE) {
                        // Hue is rounded to whole degrees, e.g. 200.4 becomes 200°. The saturation
                        // bar is recoloured from white to that hue at full saturation, and the
                        // pair is sent with the current saturation.
                        int hueValue = Math.round(value1);
                        binding.hueText.setText(hueValue + "\u00b0");
                        int rightColor = ColorUtils.hueSatToColor(hueValue, 1.0F);
                        binding.satSeekBar.setRangeBarColor(new int[] { Color.WHITE, rightColor });
                        applyHsiChange(hueValue, Math.round(binding.satSeekBar.getLeftSeekBar().getProgress()));
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isUi) {
            }
        });
        binding.satSeekBar.setOnRangeChangedListener(new RangeChangeListener() {
            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isUi) {
            }

            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float value1, float value2, boolean isUi) {
                if (isUi) {
                    if (binding.satLayout.getVisibility() == View.VISIBLE) {
                        int satValue = Math.round(value1);
                        binding.satText.setText(satValue + "");
                        // Saturation changes are sent together with the hue currently shown on the
                        // hue bar.
                        applyHsiChange(Math.round(binding.hueSeekBar.getLeftSeekBar().getProgress()), satValue);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isUi) {
            }
        });
    }
    /**
     * The server callback may arrive after the screen is gone, so a destroyed activity ignores it.
     * On success the response replaces the material and layers, and syncLightLayers then drops
     * layers for lights no longer in the group.
     */
    private void onLightmapLoaded(String tag, long tim, String response) {
        if(this.isDestroyed()) {
            return;
        }
        dismissLoadingDialogOnUiThread();
        RespData resp = JsonUtils.fromJson(response, RespData.class);
        if (resp.isSuccess()) {
            applyLightmapData(resp.getRepData(LightmapData.class));
            loadBackground();
            refreshLayout();
            syncLightLayers();
            return;
        } else if (!resp.getRepCode().equals("0002")) {
            ToastUtils.showErrorToast(this, resp.getRepMsg());
            return;
        }
    }
    private void onBackClick(View view) {
        exitWithSaveCheck();
    }
    /**
     * With unsaved map changes, a three-button prompt offers save (which closes the screen after
     * the save succeeds, since exitAfterSave is set), leave without saving, or cancel. Without
     * changes the screen closes at once. Both leaving paths clear fromItem and the dirty flag in
     * tempData.
     */
    private void exitWithSaveCheck() {
        exitAfterSave = true;
        if (binding.lightMap.isDataChanged()) {
            new MultiButtonDialog(LightMapActivity.this, getString(R.string.save_when_exiting), null, getString(R.string.text_save), getString(R.string.dont_save), getString(R.string.cancel), new MultiButtonDialog.ButtonListener() {
                @Override
                public void onButtonClick(Dialog dialog, int position) {
                    dialog.dismiss();
                    if (position == 0) {
                        showSaveChoiceDialog();
                    } else if (position == 1) {
                        if (tempData != null) {
                            tempData.setFromItem(false);
                            tempData.setDataChanged(false);
                        }
                        finishEditing();
                    }
                }

                @Override
                public void onDismiss() {

                }
            }).show();
        } else {
            if (tempData != null) {
                tempData.setFromItem(false);
                tempData.setDataChanged(false);
            }
            finishEditing();
        }
    }
    private void onSaveClick(View view) {
        exitAfterSave = false;
        showSaveChoiceDialog();
    }
    private void showSaveChoiceDialog() {
        // Copies the map view's layers into tempData first, so whichever save follows sends the
        // current layout.
        collectLightLayers();
        new MultiButtonDialog(LightMapActivity.this, null, null, getString(cn.fenvovan.light.R.string.text_save), getString(R.string.save_as), getString(R.string.cancel), new MultiButtonDialog.ButtonListener() {
            @Override
            public void onButtonClick(Dialog dialog, int position) {
                dialog.dismiss();
                if (position == 0) {
                    // A mapId of 0 means the lightmap has no server id yet, so Save falls through
                    // to Save As to ask for a name.
                    if (tempData.getLightmapMaterial().getMapId() == 0) {
                        showSaveAsDialog();
                        return;
                    } else {
                        saveLightmap();
                    }
                } else if (position == 1) {
                    showSaveAsDialog();
                } else {
                    exitAfterSave = false;
                }
            }

            @Override
            public void onDismiss() {

            }
        }).show();
    }
    /**
     * On success the map is marked clean. In the exit flow the screen then closes. Otherwise the
     * returned data is adopted, which includes the server's map id, so a later Save goes straight
     * to saveLightmap, and any Save As dialog is closed.
     */
    private void onSaveFinished(String tag, long tim, String response) {
        if(this.isDestroyed()) {
            return;
        }
        dismissLoadingDialogOnUiThread();
        RespData resp = JsonUtils.fromJson(response, RespData.class);
        if (resp.isSuccess()) {
            binding.lightMap.setDataChanged(false);
            ToastUtils.showToast(this, getString(R.string.successful_operation));
            if (exitAfterSave) {
                if (tempData != null) {
                    tempData.setDataChanged(false);
                }
                finishEditing();
                return;
            }
            applyLightmapData(resp.getRepData(LightmapData.class));
            if (saveAsDialog != null && saveAsDialog.isShowing()) {
                saveAsDialog.dismiss();
            }
            return;
        }
        ToastUtils.showErrorToast(this, resp.getRepMsg());
    }
    /**
     * Passes the current map id, 0 if there is no material, to the selector screen.
     */
    private void onSelectorClick(View view) {
        ActivityResultLauncher launcher = selectorLauncher;
        int currMapId = 0;
        if (tempData.getLightmapMaterial() != null) {
            currMapId = tempData.getLightmapMaterial().getMapId();
        }
        launchActivityForResult(launcher, LightMapSelectorActivity.class, currMapId);
    }
    /**
     * A refresh with no lightmap attached discards tempData and rebuilds it from the server. A
     * chosen lightmap replaces only the background, material layer, id and name, keeping the
     * current light layers. Both paths mark the map changed.
     */
    private void onSelectorResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        Intent data = result.getData();
        String content = getExtraFromIntent(data);
        if (!TextUtils.isEmpty(content)) {
            LightmapSelectedResp resp = JsonUtils.fromJson(content, LightmapSelectedResp.class);
            if (resp.isRefreshData() && resp.getLightmapData() == null) {
                tempData = null;
                initLightmap();
                loadBackground();
                refreshLayout();
                binding.lightMap.setDataChanged(true);
                return;
            }
            LightmapData selectedMapData = resp.getLightmapData();
            if (selectedMapData != null) {
                tempData.setLightmapBackground(selectedMapData.getBackground());
                tempData.getLightmapMaterial().setMaterialLayer(selectedMapData.getMaterialLayer());
                tempData.getLightmapMaterial().setMapId(selectedMapData.getMapId());
                // File id follows the new background, or 0 when the chosen map has none.
                tempData.getLightmapMaterial().setFileId(tempData.getLightmapBackground() != null ? tempData.getLightmapBackground().getFileId() : 0);
                tempData.getLightmapMaterial().setName(selectedMapData.getName());
                binding.lightMap.setDataChanged(true);
                loadBackground();
            }
        }
    }
    private void onAddViewClick(View view) {
        showAddViewDialog();
    }
    private void showAddViewDialog() {
        new MultiButtonDialog(LightMapActivity.this, getString(R.string.add_plan_view), getString(R.string.add_plan_view_method), getString(R.string.camera), getString(R.string.photo_album), getString(R.string.cancel), new MultiButtonDialog.ButtonListener() {
            @Override
            public void onButtonClick(Dialog dialog, int position) {
                dialog.dismiss();
                // Camera or album images are cropped at 1920×1440. Without permission a request is
                // made instead, and onCameraPermissionGranted or onStoragePermissionGranted
                // repeats the same call once it is granted.
                if (position == 0) {
                    if (checkCameraStoragePermission()) {
                        imagePicker.captureCroppedImage(1920, 1440);
                    } else {
                        requestCameraStoragePermission();
                    }
                } else if (position == 1) {
                    if (checkStoragePermission()) {
                        imagePicker.pickCroppedImage(1920, 1440);
                    } else {
                        requestStoragePermission();
                    }
                }
            }

            @Override
            public void onDismiss() {

            }
        }).show();
    }
    private void onDeleteLayerClick(View view) {
        new ConfirmDialog(LightMapActivity.this, getString(R.string.delete_layer_warning), null, getString(R.string.cancel), getString(R.string.delete), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                binding.lightMap.removeSelectedLayer();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        }).show();
    }
    /**
     * Needs a selected mode. After confirmation, the selected mode is removed from the database
     * and from the list.
     */
    private void onDeleteModeClick(View view) {
        if (modeAdapter.getSelectedMode() == null) {
            return;
        }
        new ConfirmDialog(LightMapActivity.this, getString(R.string.delete), getString(R.string.delete_mode_item_tips, modeAdapter.getSelectedMode().getModeNo()), getString(R.string.cancel), getString(R.string.confirm_queren), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                LightMapMode mode = modeAdapter.getSelectedMode();
                modeDao.deleteMode(mode.getId());
                modeAdapter.removeMode(mode);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        }).show();
    }
    /**
     * Re-captures the states of all placed lights into the selected mode. isNewModeSave is false,
     * so cancelling keeps the mode.
     */
    private void onSaveModeClick(View view) {
        if (modeAdapter.getSelectedMode() == null) {
            return;
        }
        new ConfirmDialog(LightMapActivity.this, getString(R.string.text_save), getString(R.string.delete_light_map_mode_tips, modeAdapter.getSelectedMode().getModeNo()), getString(R.string.cancel), getString(R.string.text_save), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                isNewModeSave = false;
                startSavingModes();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        }).show();
    }
    /**
     * Toggles rename mode. The button's selected state holds the mode, its label flips between
     * Rename and Cancel, and both cover views appear only while renaming.
     */
    private void onRenameClick(View view) {
        if (binding.renameButton.isSelected()) {
            nodeAdapter.setEditMode(false);
            binding.renameButton.setSelected(false);
            binding.renameButton.setText(cn.fenvovan.light.R.string.rename);
            binding.renameCoverView.setVisibility(View.GONE);
            binding.renameCoverSecondary.setVisibility(View.GONE);
        } else {
            nodeAdapter.setEditMode(true);
            binding.renameButton.setSelected(true);
            binding.renameButton.setText(cn.fenvovan.light.R.string.cancel);
            binding.renameCoverView.setVisibility(View.VISIBLE);
            binding.renameCoverSecondary.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Only switch changes made by the user send commands, so setChecked calls elsewhere in this
     * class do not echo to the light.
     */
    private void onLightSwitchChanged(CompoundButton cb, boolean checked, boolean fromUser) {
        if (fromUser) {
            applyLightSwitch(checked);
        }
    }
    /**
     * In pad mode the attribute screen is opened again without extras and this screen closes. On
     * phones, the light under the current map layer is looked up on a worker thread, and the
     * slider panel refresh is posted back to the UI thread.
     */
    private void onAttrResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        if (app.isPadMode) {
            startActivityNoExtra(AttrPadActivity.class);
            finish();
        } else {
            new Thread(this::selectLayerNode).start();
        }
    }
    /**
     * Redraws the slider panel from the node set in meshManager. White lights hide every colour
     * row, colourful lights show all three, and other types show CCT only.
     */
    private void refreshSelectedNodeUi() {
        if (meshManager.getNode() != null) {
            NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(meshManager.getNode());
            binding.intText.setText(nodeInfo.getIntensity() + "%");
            binding.intSeekBar.setProgress(nodeInfo.getIntensity());
            binding.lightnessSwitch.setChecked(nodeInfo.isLightOn());
            LightColor type = DeviceCatalog.getModelLightColor(nodeInfo.getType());
            if (type.equals(LightColor.white)) {
                binding.cctLayout.setVisibility(View.INVISIBLE);
                binding.hueLayout.setVisibility(View.INVISIBLE);
                binding.satLayout.setVisibility(View.INVISIBLE);
            } else {
                binding.cctLayout.setVisibility(View.VISIBLE);
                if (type.equals(LightColor.colorful)) {
                    binding.hueLayout.setVisibility(View.VISIBLE);
                    binding.satLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.hueLayout.setVisibility(View.INVISIBLE);
                    binding.satLayout.setVisibility(View.INVISIBLE);
                }
                int[] cctRanges = nodeInfo.getCctRange();
                if (cctRanges != null && cctRanges.length == 2) {
                    minCct = cctRanges[0];
                    maxCct = cctRanges[1];
                } else {
                    minCct = 2700;
                    maxCct = 10000;
                }
                AttrDetail detail = DeviceLightUtils.getKeyDetailForNode(meshManager.getNode());
                if (detail != null) {
                    // Derives the mode code from the stored detail's key type and persists it when
                    // it differs from the node's mode. Code 1 is shown as CCT and code 2 as
                    // hue/saturation, each only when the stored values fall within range.
                    int mode = LightStateManager.getInstance().getModeCode(detail.getKeyType());
                    if (nodeInfo.getMode() != mode) {
                        nodeInfo.setMode(mode);
                        DeviceLightUtils.saveNodeInfo(nodeInfo);
                    }
                    if (mode == 1) {
                        if (detail.getKeyType().equals("cct") && detail.getCct() >= minCct && detail.getCct() <= maxCct) {
                            binding.cctText.setText(detail.getCct() + "K");
                            // Inverse of the seekbar mapping: with a 3200–5600 K range, 4400 K
                            // gives round(1200 / 2400 × 100) = 50%.
                            int progress = Math.round(((detail.getCct() - minCct * 1.0F) / (maxCct - minCct)) * 100F);
                            binding.cctSeekBar.setProgress(progress);
                        }
                    } else if (mode == 2 && detail.getKeyType().equals("hsi") && detail.getHue() >= 0 && detail.getHue() <= 360 && detail.getSat() >= 0 && detail.getSat() <= 100) {
                        binding.hueText.setText(detail.getHue() + "\u00b0");
                        binding.satText.setText(detail.getSat() + "");
                        int rightColor = ColorUtils.hueSatToColor(detail.getHue(), 1.0F);
                        binding.satSeekBar.setRangeBarColor(new int[] { Color.WHITE, rightColor });
                        binding.satSeekBar.setProgress(detail.getSat());
                        binding.hueSeekBar.setProgress(detail.getHue());
                    }
                }
            }
        }
    }
    /**
     * Resolves the current map layer to a listed node by MAC address. Non-light layers, empty
     * addresses and unmatched addresses leave the selection unchanged.
     */
    private void selectLayerNode() {
        LayerItem currLayer = binding.lightMap.getCurrLayer();
        if (currLayer != null) {
            String address = null;
            if (currLayer instanceof LightLayerItem) {
                address = ((LightLayerItem) currLayer).getMacAddress();
            }
            if (!TextUtils.isEmpty(address)) {
                Node targetNode = null;
                List list = nodeAdapter.getNodes();
                if (list != null && list.size() > 0) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        NodeData nodeData = (NodeData) iterator.next();
                        NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(nodeData.getNode());
                        if (nodeInfo.getAddress().equals(address))  {
                            targetNode = nodeData.getNode();
                            break;
                        }
                    }
                }
                if (targetNode != null) {
                    meshManager.setNode(targetNode);
                    runOnUiThread(() -> {
                        refreshSelectedNodeUi();
                    });
                }
            }
        }
    }
    /**
     * Moves the floating drag icon to follow the finger. The first call also makes it visible and
     * measures layerBounds.
     */
    private void updateLayerPosition(float touchX, float touchY) {
        if (draggingNode == null) {
            return;
        }
        if (binding.transIconLayout.getVisibility() != View.VISIBLE) {
            binding.transIconLayout.setVisibility(View.VISIBLE);
        }
        if (layerBounds == null) {
            int[] location = new int[2];
            binding.lightMap.getLocationOnScreen(location);
            layerBounds = new RectF(location[0], location[1], location[0] + binding.lightMap.getWidth(), location[1] + binding.lightMap.getHeight());
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.transIconLayout.getLayoutParams();
        // Centres the icon horizontally on the touch point and lifts it above the finger by half
        // its width plus 50 dp, or 80 dp on pads. For a 60 px icon at (200, 500), the left margin
        // is 170 and the top margin is 470 minus the dp offset in pixels.
        int transIconOffset = Math.round(params.width / 2.0F);
        params.leftMargin = (int) touchX - transIconOffset;
        params.topMargin = (int) touchY - transIconOffset - Math.round(LightMapActivity.this.getResources().getDimension(app.isPadMode ? cn.fenvovan.light.R.dimen.dp_80 : cn.fenvovan.light.R.dimen.dp_50));
        binding.transIconLayout.setLayoutParams(params);
        Node node = draggingNode.getNode();
        if (node != null) {
            // The icon is the device model's icon from the dragged node's type. layerIconRes keeps
            // its previous value when the node is null.
            layerIconRes = DeviceCatalog.getModelIcon(DeviceLightUtils.getTypeForNode(node));
        }
        binding.transIcon.setImageDrawable(LightMapActivity.this.getResources().getDrawable(layerIconRes, null));
    }
    /**
     * Only an existing file is uploaded; a null or missing file is ignored.
     */
    private void onImagePicked(File file) {
        if (file != null && file.exists()) {
            showLoadingDialogWithMessage(getString(cn.fenvovan.light.R.string.uploading));
            uploadFile(file);
        }
    }
    private void uploadFile(File file) {
        UploadApi.uploadImageAllowDelete(file, (tag, tim, response) -> {
            onUploadFinished(tag, tim, response);
        });
    }
    private void onUploadFinished(String tag, long tim, String response) {
        if(this.isDestroyed()) {
            return;
        }
        dismissLoadingDialogOnUiThread();
        RespData resp = JsonUtils.fromJson(response, RespData.class);
        // On success the uploaded file becomes the background and the map is marked changed. The
        // two cache files from FileUtils are then deleted.
        if (resp.isSuccess()) {
            tempData.setLightmapBackground(resp.getRepData(FileData.class));
            File hdCacheFile = FileUtils.getPrimaryCacheFile();
            File shareCacheFile = FileUtils.getSecondaryCacheFile();
            if (hdCacheFile.exists()) {
                hdCacheFile.delete();
            }
            if (shareCacheFile.exists()) {
                shareCacheFile.delete();
            }
            binding.lightMap.setDataChanged(true);
            loadBackground();
            return;
        }
        ToastUtils.showErrorToast(this, resp.getRepMsg());
    }
    /**
     * With no background, the file id is cleared to 0 and the bundled default image is shown;
     * otherwise the background's HD image is loaded from its URL. The material's file id is kept
     * in step with the background in both branches.
     */
    private void loadBackground() {
        if (tempData.getLightmapBackground() == null) {
            tempData.getLightmapMaterial().setFileId(0);
            ImageLoader.loadResourceInto(this, cn.fenvovan.light.R.mipmap.bg_lightmap, new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resBmp, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return applyBitmap((Bitmap) resBmp, model, target, dataSource, isFirstResource);
                }

                private boolean applyBitmap(Bitmap resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // The map is given a mutable copy of the decoded image. A failed copy falls
                    // back to BitmapScaler at the same size, then to the original bitmap.
                    Bitmap bmpTmp1 = resource.copy(resource.getConfig(), true);
                    if (bmpTmp1 == null) {
                        bmpTmp1 = BitmapScaler.scale(resource, resource.getWidth(), resource.getHeight());
                    }
                    if (bmpTmp1 == null) {
                        bmpTmp1 = resource;
                    }
                    binding.lightMap.setImageBitmap(bmpTmp1);
                    // Returning false lets Glide carry on with its normal handling of the load.
                    return false;
                }

            });
        } else {
            tempData.getLightmapMaterial().setFileId(tempData.getLightmapBackground().getFileId());
            ImageLoader.loadUrlInto(this, tempData.getLightmapBackground().getHd(), new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resBmp, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return applyBitmap((Bitmap) resBmp, model, target, dataSource, isFirstResource);
                }

                private boolean applyBitmap(Bitmap resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    Bitmap bmpTmp1 = resource.copy(resource.getConfig(), true);
                    if (bmpTmp1 == null) {
                        bmpTmp1 = BitmapScaler.scale(resource, resource.getWidth(), resource.getHeight());
                    }
                    if (bmpTmp1 == null) {
                        bmpTmp1 = resource;
                    }
                    binding.lightMap.setImageBitmap(bmpTmp1);
                    return false;
                }
            });
        }
    }
    // Drops saved layers whose light is no longer in the group.
    private void syncLightLayers() {
        // Keeps only layers whose MAC matches a listed node, in node-list order. For example, 3
        // saved layers where one light has left the group leaves 2 layers, and the trimmed list is
        // saved to the server.
        List list = new ArrayList<>();
        if (tempData.getLightmapDevices().getLightLayer().size() > 0) {
            for (NodeData nodeData : (List<NodeData>) nodeAdapter.getNodes()) {
                NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(nodeData.getNode());
                for (LightLayer layer : tempData.getLightmapDevices().getLightLayer()) {
                    if (nodeInfo.getAddress().equals(layer.getMacAddress())) {
                        list.add(layer);
                        break;
                    }
                }
            }
            int currSize = tempData.getLightmapDevices().getLightLayer().size();
            if (list.size() != currSize) {
                tempData.getLightmapDevices().setLightLayer(list);
                LightmapApi.saveDevices(tempData.getLightmapMaterial().getMapId(), tempData.getLightmapDevices(), (a, b, c)-> {
                    onDevicesSaved(a, b, c);
                });
            }
            binding.lightMap.setLightLayers(tempData.getLightmapDevices().getLightLayer());
        }
    }
    /**
     * The server's reply to the trimmed device list is ignored.
     */
    private static void onDevicesSaved(String tag, long tim, String response) {
    }
    /**
     * Empty; callers get no effect from it.
     */
    private void refreshLayout() {
    }
    private void onDisconnected() {
        app.clearMeshConnection();
    }
    /**
     * Clears the replay queue and counters, then queues only the stored details whose uuid
     * resolves to a node info whose address is on a placed layer. Replay starts under a loading
     * dialog. A null mode or no matches leaves nothing to send.
     */
    private void loadModeDetails(LightMapMode mode) {
        if (pendingDetails != null) {
            pendingDetails.clear();
        } else {
            pendingDetails = new ArrayList<>();
        }
        savedCount = 0;
        totalToSave = 0;
        if (mode == null) {
            return;
        }
        List details = modeDao.getModeDetails(mode.getId());
        if (details != null && details.size() > 0) {
            List<LightLayerItem> list = binding.lightMap.getLightLayers();
            if (list != null && list.size() > 0) {
                Iterator iterator = details.iterator();
                while (iterator.hasNext()) {
                    LightMapModeDetail detail = (LightMapModeDetail) iterator.next();
                    for (LightLayerItem layerItem : list) {
                        NodeInfo nodeInfo = DeviceLightUtils.loadNodeInfo(detail.getUuid());
                        if (nodeInfo != null && layerItem.getMacAddress().equals(nodeInfo.getAddress())) {
                            pendingDetails.add(detail);
                            break;
                        }
                    }
                }
            }
        }
        if (pendingDetails.size() > 0) {
            totalToSave = pendingDetails.size();
            showLoadingDialog();
            applyNextPendingDetail();
        }
    }
    /**
     * Replays the head detail: two detail sends at once, intensity after 250 ms, and the next
     * detail after 500 ms. For three details, details go out at about 0, 500 and 1000 ms and
     * intensities at 250, 750 and 1250 ms. A detail whose uuid matches no listed node is dropped
     * without sending.
     */
    private void applyNextPendingDetail() {
        if (pendingDetails == null || pendingDetails.size() <= 0) {
            dismissLoadingDialogOnUiThread();
            return;
        }
        LightMapModeDetail detail = (LightMapModeDetail) pendingDetails.get(0);
        String uuid = detail.getUuid();
        for (NodeData nodeData : (List<NodeData>) nodeAdapter.getNodes()) {
            String mk = DeviceLightUtils.getUuidKey(nodeData.getNode());
            if (mk.equals(uuid)) {
                Node node = nodeData.getNode();
                handler.post(() -> sendDetailFirst(node, detail));
                handler.post(() -> sendDetailSecond(node, detail));
                // When the node being replayed is the selected one, the slider panel is updated to
                // show the replayed values.
                if(selectedNodeData != null && selectedNodeData.getAddress().endsWith(nodeData.getAddress())) {
                    binding.intText.setText(MathUtils.formatDecimal(detail.getIntensity(), 1) + "%");
                    binding.intSeekBar.setProgress(detail.getIntensity());
                    NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(selectedNodeData.getNode());
                    LightColor nodeColor = DeviceCatalog.getModelLightColor(nodeInfo.getType());
                    if(nodeColor.equals(LightColor.double_cct) || nodeColor.equals(LightColor.colorful)) {
                        int[] cctRanges = nodeInfo.getCctRange();
                        if (cctRanges != null && cctRanges.length == 2) {
                            minCct = cctRanges[0];
                            maxCct = cctRanges[1];
                        } else {
                            minCct = 2700;
                            maxCct = 10000;
                            binding.cctText.setText("5600K");
                            // Default position for 5600 K in a 2700–10000 K range: round(2900 /
                            // 7300 × 100) = 40%.
                            int ccProgress = Math.round(((5600.0F - minCct * 1.0F) / (maxCct - minCct)) * 100F);
                            binding.cctSeekBar.setProgress(ccProgress);
                        }
                        if (nodeInfo.getMode() == 1) {
                            int progress = 0;
                            if (detail.getKeyType().equals("cct") && detail.getCct() >= minCct && detail.getCct() <= maxCct) {
                                int cctValue = Math.max(detail.getCct(), minCct);
                                binding.cctText.setText(detail.getCct() + "K");
                                // Only a CCT detail inside the range is shown. For example, 4000 K
                                // in 2700–6500 K gives round(1300 / 3800 × 100) = 34%; anything
                                // else falls back to 5600 K.
                                progress = Math.round(((cctValue - minCct * 1.0F) / (maxCct - minCct)) * 100F);
                            } else {
                                binding.cctText.setText("5600K");
                                progress = Math.round(((5600.0F - minCct * 1.0F) / (maxCct - minCct)) * 100F);
                            }
                            binding.cctSeekBar.setProgress(progress);
                        }
                        if (nodeInfo.getMode() == 2) {
                            if (detail.getKeyType().equals("hsi") && detail.getHue() >= 0 && detail.getHue() <= 360 && detail.getSat() >= 0 && detail.getSat() <= 100) {
                                binding.hueText.setText(detail.getHue() + "\u00b0");
                                binding.satText.setText(detail.getSat() + "");
                                int rightColor = ColorUtils.hueSatToColor(detail.getHue(), 1.0F);
                                binding.satSeekBar.setRangeBarColor(new int[] { Color.WHITE, rightColor });
                                binding.satSeekBar.setProgress(detail.getSat());
                                binding.hueSeekBar.setProgress(detail.getHue());
                            } else {
                                binding.hueText.setText("0\u00b0");
                                binding.hueSeekBar.setProgress(0.0F);
                                binding.satText.setText("100");
                                binding.satSeekBar.setRangeBarColor(new int[] { Color.WHITE, Color.RED });
                                binding.satSeekBar.setProgress(100);
                            }
                        }
                    }
                }
                handler.postDelayed(() -> sendEffectIntensity(node, detail), 250L);
                break;
            }
        }
        pendingDetails.remove(detail);
        if (pendingDetails.size() > 0) {
            handler.postDelayed(() -> continuePendingDetails(), 500L);
        } else {
            dismissLoadingDialogOnUiThread();
        }
    }
    /**
     * Sends the new CCT to the selected light, switches its stored mode code to the CCT one, and
     * saves the detail with the light's current intensity under its uuid key. The mode sync is
     * then rescheduled, so a burst of slider moves writes to the selected mode only 100 ms after
     * the last one.
     */
    private void applyCctChange(int cct) {
        if (selectedNodeData != null) {
            KFKeyDetail detail = new KFKeyDetail();
            detail.setKeyType("cct");
            detail.setCct(cct);
            getNodeLightController(selectedNodeData.getNode()).sendDetail(detail, commandCallback);
            List list = new ArrayList<>();
            list.add(DeviceLightUtils.getUuidKey(selectedNodeData.getNode()));
            NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(selectedNodeData.getNode());
            int mode = LightStateManager.getInstance().getModeCode(detail.getKeyType());
            if (nodeInfo.getMode() != mode) {
                nodeInfo.setMode(mode);
                DeviceLightUtils.saveNodeInfo(nodeInfo);
            }
            detail.setIntensity(nodeInfo.getIntensity());
            DeviceLightUtils.saveDetailForAddresses(list, detail);
            handler.removeCallbacks(syncDetailRunnable);
            handler.postDelayed(syncDetailRunnable, 100L);
        }
    }
    /**
     * Same flow as applyCctChange, but for a hue/saturation detail.
     */
    private void applyHsiChange(int hue, int sat) {
        if (selectedNodeData != null) {
            KFKeyDetail detail = new KFKeyDetail();
            detail.setKeyType("hsi");
            detail.setHue(hue);
            detail.setSat(sat);
            getNodeLightController(selectedNodeData.getNode()).sendDetail(detail, commandCallback);
            List list = new ArrayList<>();
            list.add(DeviceLightUtils.getUuidKey(selectedNodeData.getNode()));
            NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(selectedNodeData.getNode());
            int mode = LightStateManager.getInstance().getModeCode(detail.getKeyType());
            if (nodeInfo.getMode() != mode) {
                nodeInfo.setMode(mode);
                DeviceLightUtils.saveNodeInfo(nodeInfo);
            }
            detail.setIntensity(nodeInfo.getIntensity());
            DeviceLightUtils.saveDetailForAddresses(list, detail);
            handler.removeCallbacks(syncDetailRunnable);
            handler.postDelayed(syncDetailRunnable, 100L);
        }
    }
    /**
     * Sends the intensity, mirrors it into the list item and node info, and treats any value above
     * 0 as on, checking the switch if needed. A light with no stored detail gets a default 5600 K
     * CCT detail so the intensity has somewhere to be saved.
     */
    private void applyIntensityChange(float intensity) {
        if (selectedNodeData != null) {
            getNodeLightController(selectedNodeData.getNode()).sendModeByName(intensity, null, commandCallback);
            selectedNodeData.setProgress(intensity);
            NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(selectedNodeData.getNode());
            nodeInfo.setIntensity(intensity);
            if (nodeInfo.getIntensity() > 0F) {
                nodeInfo.setLightOn(true);
            }
            if (!binding.lightnessSwitch.isChecked()) {
                binding.lightnessSwitch.setChecked(true);
            }
            DeviceLightUtils.saveNodeInfo(nodeInfo);
            AttrDetail detail = DeviceLightUtils.getKeyDetailForNode(selectedNodeData.getNode());
            if (detail == null) {
                detail = new KFKeyDetail();
                detail.setKeyType("cct");
                detail.setCct(5600);
                detail.setUuid(nodeInfo.getUuid());
            }
            detail.setIntensity(intensity);
            DeviceLightUtils.saveDetail(DeviceLightUtils.getUuidKey(selectedNodeData.getNode()), detail);
            handler.removeCallbacks(syncDetailRunnable);
            handler.postDelayed(syncDetailRunnable, 100L);
        }
    }
    /**
     * A null item clears the selection: the panel resets to 0%, 0 K, 0° and 100 saturation, and
     * the delete button is hidden. A light layer selects its node and fills the panel. Any other
     * layer clears the selected node but still shows delete. The list's checked marks are then
     * synced to the placed layers in every case.
     */
    private void onLayerSelected(LayerItem item) {
        if (item == null) {
            nodeAdapter.checkNodeByAddress(null);
            binding.lightnessSwitch.setVisibility(View.INVISIBLE);
            binding.lightnessSwitch.setEnabled(false);
            binding.deleteButton.setVisibility(View.INVISIBLE);
            binding.deleteButton.setEnabled(false);
            binding.lightCardView.setVisibility(View.VISIBLE);
            binding.intText.setText("0%");
            binding.cctText.setText("0K");
            binding.hueText.setText(0 + "\u00b0");
            binding.satText.setText("100");
            binding.intSeekBar.setProgress(0.0F);
            binding.cctSeekBar.setProgress(0.0F);
            binding.hueSeekBar.setProgress(0.0F);
            binding.satSeekBar.setProgress(100.0F);
            binding.satSeekBar.setRangeBarColor(new int[] { Color.WHITE, Color.RED });
            selectedNodeData = null;
            meshManager.setNode(null);
            tempData.setCurrMacAddress(null);
        } else {
            if (item instanceof LightLayerItem) {
                NodeInfo nodeInfo;
                Node node;
                selectedNodeData = nodeAdapter.checkNodeByAddress(((LightLayerItem) item).getMacAddress());
                binding.lightnessSwitch.setVisibility(View.VISIBLE);
                binding.lightnessSwitch.setEnabled(true);
                if (selectedNodeData != null) {
                    node = selectedNodeData.getNode();
                    nodeInfo = DeviceLightUtils.getNodeInfo(node);
                    meshManager.setNode(node);
                    tempData.setCurrMacAddress(nodeInfo.getAddress());
                    binding.lightnessSwitch.setChecked(nodeInfo.isLightOn());
                    binding.intText.setText(MathUtils.formatDecimalRound(nodeInfo.getIntensity(), 1) + "%");
                    binding.intSeekBar.setProgress(Math.round(nodeInfo.getIntensity()));
                    LightColor type = DeviceCatalog.getModelLightColor(nodeInfo.getType());
                    // White lights hide all colour rows, double-CCT lights show CCT only, and any
                    // other type shows CCT, hue and saturation.
                    if (type.equals(LightColor.white)) {
                        binding.cctLayout.setVisibility(View.INVISIBLE);
                        binding.hueLayout.setVisibility(View.INVISIBLE);
                        binding.satLayout.setVisibility(View.INVISIBLE);
                    } else if (!type.equals(LightColor.double_cct)) {
                        binding.cctLayout.setVisibility(View.VISIBLE);
                        binding.hueLayout.setVisibility(View.VISIBLE);
                        binding.satLayout.setVisibility(View.VISIBLE);
                    } else {
                        binding.cctLayout.setVisibility(View.VISIBLE);
                        binding.hueLayout.setVisibility(View.INVISIBLE);
                        binding.satLayout.setVisibility(View.INVISIBLE);
                    }
                    if(type.equals(LightColor.double_cct) || type.equals(LightColor.colorful)) {
                        int[] cctRanges = nodeInfo.getCctRange();
                        if (cctRanges != null && cctRanges.length == 2) {
                            minCct = cctRanges[0];
                            maxCct = cctRanges[1];
                        } else {
                            minCct = 2700;
                            maxCct = 10000;
                            binding.cctText.setText("5600K");
                            int ccProgress = Math.round(((5600.0F - minCct * 1.0F) / (maxCct - minCct)) * 100F);
                            binding.cctSeekBar.setProgress(ccProgress);
                        }
                        // The selected mode's stored detail for this light, if any, takes priority
                        // over the light's last saved detail, so the panel shows what the mode
                        // will replay.
                        AttrDetail detail = DeviceLightUtils.getKeyDetailForNode(node);
                        if (modeAdapter.getSelectedMode() != null) {
                            AttrDetail modeDetail = modeDao.getModeDetail(modeAdapter.getSelectedMode().getId(), nodeInfo.getUuid());
                            if (modeDetail != null) {
                                detail = modeDetail;
                            }
                        }
                        if (nodeInfo.getMode() == 1) {
                            int progress = 0;
                            if (detail != null && detail.getKeyType().equals("cct") && detail.getCct() >= minCct && detail.getCct() <= maxCct) {
                                int cctValue = Math.max(detail.getCct(), minCct);
                                binding.cctText.setText(detail.getCct() + "K");
                                progress = Math.round(((cctValue - minCct * 1.0F) / (maxCct - minCct)) * 100F);
                            } else {
                                binding.cctText.setText("5600K");
                                progress = Math.round(((5600.0F - minCct * 1.0F) / (maxCct - minCct)) * 100F);
                            }
                            binding.cctSeekBar.setProgress(progress);
                        }
                        if (nodeInfo.getMode() == 2) {
                            if (detail != null && detail.getKeyType().equals("hsi") && detail.getHue() >= 0 && detail.getHue() <= 360 && detail.getSat() >= 0 && detail.getSat() <= 100) {
                                binding.hueText.setText(detail.getHue() + "\u00b0");
                                binding.satText.setText(detail.getSat() + "");
                                int rightColor = ColorUtils.hueSatToColor(detail.getHue(), 1.0F);
                                binding.satSeekBar.setRangeBarColor(new int[] { Color.WHITE, rightColor });
                                binding.satSeekBar.setProgress(detail.getSat());
                                binding.hueSeekBar.setProgress(detail.getHue());
                            } else {
                                binding.hueText.setText("0\u00b0");
                                binding.hueSeekBar.setProgress(0.0F);
                                binding.satText.setText("100");
                                binding.satSeekBar.setRangeBarColor(new int[] { Color.WHITE, Color.RED });
                                binding.satSeekBar.setProgress(100.0F);
                            }
                        }
                    }
                    binding.recyclerView.scrollToPosition(nodeAdapter.getCheckedIndex());
                } else {
                    meshManager.setNode(null);
                    tempData.setCurrMacAddress(null);
                }
            } else {
                selectedNodeData = null;
                meshManager.setNode(null);
            }
            // The light card is hidden while a light is selected and shown otherwise.
            if (selectedNodeData != null) {
                binding.lightCardView.setVisibility(View.GONE);
            } else {
                binding.lightCardView.setVisibility(View.VISIBLE);
            }
            binding.deleteButton.setVisibility(View.VISIBLE);
            binding.deleteButton.setEnabled(true);
        }
        if (nodeAdapter != null) {
            nodeAdapter.setCheckedAddresses(binding.lightMap.getLightLayers());
        }
    }
    /**
     * Records the on/off state, stamps lastCommandTime so the echo is not shown, and sends the
     * toggle to the selected light. The switch is set directly only when the list holds a single
     * node.
     */
    private void applyLightSwitch(boolean on) {
        if (selectedNodeData == null) {
            return;
        }
        DeviceLightUtils.setLightOnForNode(selectedNodeData.getNode(), on);
        if (nodeAdapter.getNodes() != null && nodeAdapter.getNodes().size() == 1) {
            binding.lightnessSwitch.setChecked(on);
        }
        lastCommandTime = System.currentTimeMillis();
        getNodeLightController(selectedNodeData.getNode()).sendSettingCurveToggle(on, commandCallback);
    }
    /**
     * Copies server lightmap data into tempData. A null payload leaves tempData untouched, and a
     * missing background sets the file id to 0.
     */
    private void applyLightmapData(LightmapData repData) {
        if (repData != null) {
            tempData.getLightmapMaterial().setMapId(repData.getMapId());
            tempData.getLightmapMaterial().setName(repData.getName());
            tempData.getLightmapMaterial().setMaterialLayer(repData.getMaterialLayer());
            tempData.setLightmapBackground(repData.getBackground());
            tempData.getLightmapMaterial().setFileId(repData.getBackground() != null ? repData.getBackground().getFileId() : 0);
            tempData.getLightmapDevices().setGroupAddress(repData.getGroupAddress());
            tempData.getLightmapDevices().setLightLayer(repData.getLightLayer());
        }
    }
    /**
     * Rebuilds tempData's layer list in place from the map view, creating the list if it is null.
     * It copies position, size, rotation, MAC, scale and type code for each light item.
     */
    private void collectLightLayers() {
        List list = tempData.getLightmapDevices().getLightLayer();
        if (list == null) {
            list = new ArrayList();
            tempData.getLightmapDevices().setLightLayer(list);
        }
        list.clear();
        List<LightLayerItem> layerData = binding.lightMap.getLightLayers();
        if (layerData != null) {
            for (LightLayerItem item : layerData) {
                LightLayer layer = new LightLayer();
                layer.setX(item.getPosition().x);
                layer.setY(item.getPosition().y);
                layer.setWidth(item.getWidth());
                layer.setHeight(item.getHeight());
                layer.setDegrees(item.getDegrees());
                layer.setMacAddress(item.getMacAddress());
                layer.setScale(item.getScale());
                layer.setTypeCode(item.getTypeCode());
                list.add(layer);
            }
        }
    }
    /**
     * For a given node, the screen opens with that node's colour type and stored intensity. With
     * no node, the type is folded across the group's nodes with laterColor starting from white,
     * and the intensity argument is kept. The pad or phone attribute screen is then chosen.
     */
    private void launchAttrActivity(Node node, float intensity) {
        LightColor type = LightColor.white;
        NodeInfo nodeInfoData = null;
        if (node != null) {
            nodeInfoData = DeviceLightUtils.getNodeInfo(node);
            type = DeviceCatalog.getModelLightColor(nodeInfoData.getType());
        } else {
            Set<Node> nodes = meshManager.getGroup().getNodes();
            if (nodes != null && nodes.size() > 0) {
                LightColor lightColor;
                for (Node boundNode : nodes) {
                    lightColor = DeviceCatalog.getModelLightColor(DeviceLightUtils.getTypeForNode(boundNode));
                    type = DeviceCatalog.laterColor(type, lightColor);
                }
            }
        }
        meshManager.setNode(node);
        LightStatusEvent lightStatusEvent = new LightStatusEvent(intensity, DeviceLightUtils.getModeForNode(node), type);
        if (nodeInfoData != null) {
            lightStatusEvent.setIntensity(nodeInfoData.getIntensity());
        }
        if (app.isPadMode) {
            launchActivityForResult(attrLauncher, AttrPadActivity.class, lightStatusEvent);
        } else {
            launchActivityForResult(attrLauncher, AttrActivity.class, lightStatusEvent);
        }
    }
    /**
     * Watches all touches before the views do to drive list-to-map dragging. The event is always
     * passed on to super, so normal view handling continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    updateLayerPosition(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    if (layerBounds != null) {
                        // Drop inside the map: convert screen position to map coordinates (1280 wide).
                        if (rawX >= layerBounds.left && rawX <= layerBounds.right && rawY >= layerBounds.top && rawY <= layerBounds.bottom) {
                            // Scales screen pixels to a 1280-unit map width. With a map 640 px
                            // wide at left 100 and top 200, a drop at (420, 360) gives factor 2, x
                            // = 840 − 200 = 640 and y = 720 − 400 = 320. The new layer is 85×85,
                            // unrotated, at scale 1.
                            float scaleFactor = 1280.0F / (layerBounds.right - layerBounds.left);
                            NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(draggingNode.getNode());
                            LightLayer layer = new LightLayer();
                            layer.setMacAddress(nodeInfo.getAddress());
                            layer.setWidth(85.0F);
                            layer.setHeight(85.0F);
                            layer.setTypeCode(DeviceCatalog.getTypeCode2(nodeInfo.getType()));
                            layer.setDegrees(0);
                            layer.setScale(1.0F);
                            layer.setX((rawX * scaleFactor) - (layerBounds.left * scaleFactor));
                            layer.setY((rawY * scaleFactor) - (layerBounds.top * scaleFactor));
                            binding.lightMap.addLightLayer(layer);
                        }
                        // The drag state is reset whether or not the drop landed on the map. A
                        // drop outside simply adds nothing.
                        draggingNode = null;
                        binding.transIconLayout.setVisibility(View.GONE);
                        layerIconRes = 0;
                    }
                    isDragging = false;
                    lastTouchTime = System.currentTimeMillis();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceInfoReceive(CurrDeviceInfo info) {
        // An event without a positive source address drops all pending online records.
        if (info == null || info.getSourceAddress() <= 0) {
            onlineRecords.clear();
            return;
        }
        // During a mode save, any report that carries a detail is matched to a listed node by
        // primary element address. The detail is then stored for that uuid, the pending retry is
        // cancelled and the queue advances.
        if (isSavingAll) {
            if (modeAdapter.getSelectedMode() != null && info.isHasDetail()) {
                LightMapModeDetail modeDetail = new LightMapModeDetail(info);
                modeDetail.setModeId(modeAdapter.getSelectedMode().getId());
                List nodes = nodeAdapter.getNodes();
                if (nodes != null && nodes.size() > 0) {
                    Iterator iterator = nodes.iterator();
                    while (iterator.hasNext()) {
                        NodeData nodeData = (NodeData) iterator.next();
                        Node node = nodeData.getNode();
                        if (node != null && node.getPrimaryElementAddress() == info.getSourceAddress()) {
                            String uuid = DeviceLightUtils.getUuidKey(node);
                            modeDetail.setUuid(uuid);
                            DeviceLightUtils.saveDetail(uuid, new AttrDetail(modeDetail));
                            handler.removeCallbacks(saveNextRunnable);
                            onDetailSaved(modeDetail);
                            break;
                        }
                    }
                }
            }
        } else {
            // Outside a save, reports more than 1000 ms after the last command count as that node
            // answering its online query. They update the list and sync the switch when they come
            // from the selected light. Reports within that window are ignored and the pending
            // online records are dropped.
            if ((System.currentTimeMillis() - lastCommandTime) > 1000L) {
                if (onlineRecords.size() > 0) {
                    synchronized (this) {
                        onlineRecords.remove(info.getSourceAddress());
                    }
                }
                if (nodeAdapter != null) {
                    nodeAdapter.updateFromDevice(info);
                    if (selectedNodeData != null && selectedNodeData.getNode().getPrimaryElementAddress() == info.getSourceAddress()) {
                        if ((info.lightOn == 1) != binding.lightnessSwitch.isChecked()) {
                            binding.lightnessSwitch.setChecked(info.lightOn == 1);
                        }
                    }
                }
            } else {
                onlineRecords.clear();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent connectionEvent) {
        // On connect, the node list is refreshed and output is turned on for the group. Every
        // node's refresh time is reset to 0 so the online timer sees all of them as stale and
        // polls them one per tick.
        if (connectionEvent.getConnStatus().equals(ConnectionEvent.Status.connected)) {
            nodeAdapter.refreshNodes();
            Group group = app.getMeshManager().getGroup();
            if (group != null) {
                getLightController().sendOutputToggle(true, commandCallback);
                Set<Node> nodes = group.getNodes();
                if (nodes != null && nodes.size() > 0) {
                    for (Node node : nodes) {
                        DeviceLightUtils.setRefreshTimeForNode(node, 0L);
                    }
                }
            }
        } else if (connectionEvent.getConnStatus().equals(ConnectionEvent.Status.disconnected)) {
            onDisconnected();
        } else if (connectionEvent.getConnStatus().equals(ConnectionEvent.Status.error) && connectionEvent.getErrorType().getType().equals(ErrorType.TYPE.COULD_NOT_CONNECT_TO_DEVICE)) {
            app.showConnectFailed();
        }
    }
    @Override
    protected void onDestroy() {
        handler = null;
        // Open dialogs are dismissed so they are not left attached to a destroyed window.
        if (saveAsDialog != null && saveAsDialog.isShowing()) {
            saveAsDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // When the mesh is down on return, the stored connection is cleared. The group output-on
        // toggle is sent in either case.
        if (!app.isMeshConnected()) {
            onDisconnected();
        }
        getLightController().sendOutputToggle(true, commandCallback);
    }
    @Override
    protected void onStop() {
        // Dropping all handler callbacks stops any save or replay chain in progress. EventBus
        // delivery and the online timer are also stopped until onStart.
        handler.removeCallbacksAndMessages(null);
        dismissLoadingDialogOnUiThread();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopOnlineTimer();
        super.onStop();
    }
    @Override
    public void onStart() {
        // Subscribes to device and connection events and restarts the online timer, mirroring
        // onStop.
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        startOnlineTimer();
    }
    /**
     * Cancels the timer and clears pending online records, so a later start does not expire
     * queries made before it.
     */
    private void stopOnlineTimer() {
        if (onlineTimer != null) {
            onlineTimer.cancel();
            onlineTimer.purge();
            onlineTimer = null;
        }
        if (onlineRecords != null && onlineRecords.size() > 0) {
            onlineRecords.clear();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through the same unsaved-change check as the back button instead of the
        // superclass handling. Without changes, tempData's dirty flag is cleared before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.lightMap.isDataChanged()) {
                exitWithSaveCheck();
            } else {
                if (tempData != null) {
                    tempData.setDataChanged(false);
                }
                finishEditing();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void initData() {
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.saveButton.setOnClickListener(this::onSaveClick);
        binding.importButton.setOnClickListener(this::onSelectorClick);
        binding.addButton.setOnClickListener(this::onAddViewClick);
        binding.deleteButton.setOnClickListener(this::onDeleteLayerClick);
        binding.modeDeleteButton.setOnClickListener(this::onDeleteModeClick);
        binding.modeSaveButton.setOnClickListener(this::onSaveModeClick);
        binding.renameButton.setOnClickListener(this::onRenameClick);
    }
    @Override
    protected boolean shouldHideStatusBar() {
        return !app.isPadMode;
    }
    /**
     * Continues the album pick that was waiting on this permission, with the same 1920×1440 crop.
     */
    @Override
    public void onStoragePermissionGranted() {
        super.onStoragePermissionGranted();
        imagePicker.pickCroppedImage(1920, 1440);
    }
    @Override
    public void onCameraPermissionGranted() {
        super.onCameraPermissionGranted();
        imagePicker.captureCroppedImage(1920, 1440);
    }
    @Override
    protected ViewBinding getViewBinding() {
        binding = LightMapBinding.inflate(getLayoutInflater());
        return binding;
    }
    /**
     * Pending renames are attached to tempData, which is created if needed, so the caller receives
     * them with the result. With no renames, tempData is returned if present, else the screen
     * closes without a result.
     */
    private void finishEditing() {
        if (pendingRenames != null) {
            if (tempData == null) {
                tempData = new LightmapTempData();
            }
            tempData.setRenameDevices(pendingRenames);
            pendingRenames = null;
            finishWithResult(tempData);
        } else if (tempData != null) {
            finishWithResult(tempData);
        } else {
            finishWithoutResult();
        }
    }
    @Override
    protected void initView() {
        meshManager = app.getMeshManager();
        // Closes at once without a mesh manager or group, since nearly every step here reads the
        // group.
        if (meshManager == null || meshManager.getGroup() == null) {
            finish();
            return;
        }
        String callerExtra = getCallerExtra();
        if (!TextUtils.isEmpty(callerExtra)) {
            // A caller extra restores the lightmap state saved before leaving for the attribute
            // screen; initLightmap then rebuilds from it instead of fetching.
            tempData= JsonUtils.fromJson(callerExtra, LightmapTempData.class);
        }
        modeDao = new LightMapModeDao(this);
        registerResultLaunchers();
        // setupListeners must run before initLightmap, which fills the mode adapter it creates.
        setupListeners();
        imagePicker = new ImagePicker(this, this::onImagePicked);
        initLightmap();
        // The dirty flag is carried over, so edits made before the round trip still trigger the
        // save prompt on exit.
        if (tempData != null && tempData.isDataChanged()) {
            binding.lightMap.setDataChanged(true);
        }
    }
}

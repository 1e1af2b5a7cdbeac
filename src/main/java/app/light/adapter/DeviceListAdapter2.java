/*
 * Keeps the RecyclerView list of lighting devices and tracks which of them are checked, in either
 * single-select or multi-select mode. refreshNodes rebuilds the NodeData list from the remote
 * controller's current group or from the local mesh group. It reuses matching entries, drops
 * entries not seen in that pass, restores the selection and reports it through DeviceListListener.
 * Row taps change the selection, while icon taps and long presses blink that icon and ask the
 * listener for that device. While an icon blinks, notifyIfLaidOut holds back list notifications
 * until resetBlink posts one. loadCheckedStatusAsync copies the list, and a worker thread merges
 * the checked devices' capabilities into a single CheckedDevicesStatus.
 */
package app.light.adapter;

import cn.fenvovan.light.bean.type.GelData;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.addDevice.DeviceCatalog;
import app.addDevice.FirmwareUpdater;
import app.mesh.MeshManager;
import app.provision.RemoteController;
import app.ui.base.BaseActivity;
import app.ui.binding.LightItemMobileBinding;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.CheckedDevicesStatus;
import cn.fenvovan.light.bean.DeviceData;
import cn.fenvovan.light.bean.NodeData;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.event.CurrDeviceInfo;
import cn.fenvovan.light.bean.remote.RemoteGroupData;
import cn.fenvovan.light.bean.remote.RemoteNodeData;
import cn.fenvovan.light.bean.type.LightColor;
import cn.fenvovan.light.bean.type.RangePoints;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.EffectListUtils;
import cn.fenvovan.light.utils.PreferenceUtils;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Adapter for the device list
 */
public class DeviceListAdapter2 extends RecyclerBaseAdapter {

    /**
     * Used to inflate rows, load drawables and colors, vibrate on long press, and by the blink
     * tick to stop once the activity is destroyed.
     */
    private final BaseActivity context;

    /**
     * Receives every selection, request, status and empty-list callback; onCheckedStatus is called
     * from the worker thread that computeCheckedStatus runs on.
     */
    private final DeviceListListener listener;
    private final MyApplication app;

    /**
     * Raw list of NodeData. It stays null until refreshNodes first builds it, and getItemCount
     * reports 0 while it is null.
     */
    private List nodes;
    /**
     * The primary entry. In single-select it is the only highlighted row; in multi-select it is
     * one of the checked rows. Single-mode highlighting compares it by reference, so it must be an
     * element of nodes.
     */
    private NodeData selectedNode;
    private boolean multiSelect = false;

    /**
     * Icon view that is blinking now, or null; bindNode compares it with a row's icon to stop the
     * blink when that row is rebound.
     */
    private View pressedView;
    /**
     * Number of blink ticks run so far; blinkRunnable stops at the sixth.
     */
    private int pressCount;
    /**
     * Created on the constructing thread. It runs the blink ticks and the deferred notify, and
     * resetBlink removes every callback queued on it.
     */
    private final Handler handler = new Handler();
    /**
     * Lets the first refreshNodes skip the check that drops multi-select when fewer than two
     * entries are checked.
     */
    private boolean firstLoad = true;
    /**
     * Copy of nodes handed to the worker thread; volatile so that thread reads the list assigned
     * just before it was started.
     */
    private volatile List checkedSnapshot;

    /**
     * While this is true, notifyIfLaidOut only leaves the notify to resetBlink, so a rebind does
     * not reset the blinking view.
     */
    private boolean suppressNotify = false; // suppresses list notifications while an icon is blinking
    /**
     * Set when a notify is skipped during a blink, so resetBlink knows to post one afterwards.
     */
    private boolean pendingNotify = false;


    /**
     * The application object is cast to MyApplication to reach the mesh manager; rvList goes to
     * the base adapter.
     */
    public DeviceListAdapter2(BaseActivity context, RecyclerView rvList,
                              DeviceListListener listener) {
        super(rvList);
        this.context = context;
        this.listener = listener;
        app = (MyApplication) context.getApplication();
    }

    public static class NodeViewHolder extends BindingViewHolder {
        public NodeViewHolder(@NonNull ViewBinding binding) {
            super(binding);
        }
    }

    /**
     * Marks every entry found in the active source with the same timestamp, creating entries for
     * new devices and updating matched ones in place, so their checked state is kept. It then
     * removes unmarked entries and picks selectedNode, preferring the current node's address, then
     * uuid, then the first entry. When the selection moves it calls onNodeChosen. If no entries
     * remain it clears the selection and calls onListEmpty.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshNodes() {
        // Uuid of the node that the active source marks as current.
        String selectedUuid = null;

        // Worked example: the list holds A and B and this pass sees B and C. B is reused and
        // stamped, C is appended and stamped, and A keeps its old time, so the removeIf below
        // leaves B, C.
        long tempTime = System.currentTimeMillis();
        // Build the placeholder list from the active source.
        if (RemoteController.getInstance().isController() && RemoteController.getInstance().getCurrentGroup() != null) {
            // Remote-controller branch: entries are placeholders with no mesh Node, keyed by the
            // remote node's uuid.
            RemoteGroupData remoteGroup = RemoteController.getInstance().getCurrentGroup();
            List<RemoteNodeData> remoteNodes = remoteGroup.getNodes();
            selectedUuid = remoteGroup.getCurrNodeUUID();

            if (nodes == null) {
                nodes = new ArrayList<>();
            }

            // An empty or null remote node list clears the whole list, which then leads to
            // onListEmpty.
            if (remoteNodes != null && remoteNodes.size() > 0) {
                List<String> keepAddresses = new ArrayList<>();
                for (int i = 0; i < remoteNodes.size(); i++) {
                    RemoteNodeData remoteNode = remoteNodes.get(i);
                    // Collects each remote uuid; after the loop the whole batch goes to
                    // setOnlineForAddresses in one call.
                    keepAddresses.add(remoteNode.getUuid());

                    NodeData cachedPlaceholder = null;
                    for (NodeData placeholder : (List<NodeData>) nodes) {
                        // Matching is by uuid, ignoring case.
                        if (placeholder.getUuid().equalsIgnoreCase(remoteNode.getUuid())) {
                            cachedPlaceholder = placeholder;
                            cachedPlaceholder.setRefreshTime(tempTime);
                            break;
                        }
                    }

                    if (cachedPlaceholder == null) {
                        // New placeholder with progress 0 and its address taken from the remote
                        // node's MAC address.
                        NodeData nodeData = new NodeData();
                        nodeData.setName(remoteNode.getName());
                        nodeData.setProgress(0F);
                        nodeData.setNode(null);
                        nodeData.setGroupAddress(remoteGroup.getGroupAddress());
                        nodeData.setAddress(remoteNode.getMacAddress());
                        nodeData.setHasNewVersion(false);
                        nodeData.setRefreshTime(tempTime);
                        nodeData.setUuid(remoteNode.getUuid());
                        nodes.add(nodeData);
                    } else {
                        // A reused entry keeps its checked flag and progress; only identity and
                        // grouping fields are overwritten.
                        cachedPlaceholder.setName(remoteNode.getName());
                        cachedPlaceholder.setNode(null);
                        cachedPlaceholder.setGroupAddress(remoteGroup.getGroupAddress());
                        cachedPlaceholder.setAddress(remoteNode.getMacAddress());
                        cachedPlaceholder.setHasNewVersion(false);
                        cachedPlaceholder.setRefreshTime(tempTime);
                        cachedPlaceholder.setUuid(remoteNode.getUuid());
                    }
                }

                DeviceLightUtils.setOnlineForAddresses(keepAddresses, true);
            } else {
                nodes.clear();
            }
        } else {
            // Mesh branch. If the mesh manager is null, no entry gets stamped, so the removal step
            // below empties the list.
            MeshManager meshManager = app.getMeshManager();
            if (meshManager != null) {
                if (meshManager.getNode() != null) {
                    // The current mesh node's uuid, as hex, becomes the preferred selection.
                    selectedUuid = CommonUtils.bytesToHex(meshManager.getNode().getUuid());
                }

                List<Node> meshNodes = DeviceLightUtils.getNodesOfGroup(meshManager.getGroup());
                // Marks every node of the group online before the list is rebuilt.
                DeviceLightUtils.setOnlineForNodeList(meshNodes, true);

                if (nodes == null) {
                    nodes = new ArrayList<>();
                }

                if (meshNodes.size() > 0) {
                    for (Node node : meshNodes) {
                        NodeData cachedNodeData = null;
                        for (NodeData data : (List<NodeData>) nodes) {
                            // Matching here is by reference to the same Node object, not by uuid.
                            if (data.getNode() == node) {
                                cachedNodeData = data;
                                cachedNodeData.setRefreshTime(tempTime);
                                break;
                            }
                        }

                        // Name and address come from the stored NodeInfo for this node.
                        NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(node);
                        if (cachedNodeData == null) {
                            NodeData nodeData = new NodeData();
                            nodeData.setName(nodeInfo.getName());
                            nodeData.setProgress(0);
                            nodeData.setNode(node);
                            nodeData.setGroupAddress(meshManager.getGroup().getAddress());
                            nodeData.setAddress(nodeInfo.getAddress());
                            nodeData.setRefreshTime(tempTime);
                            nodeData.setUuid(CommonUtils.bytesToHex(node.getUuid()));

                            nodes.add(nodeData);
                        } else {
                            cachedNodeData.setName(nodeInfo.getName());
                            cachedNodeData.setNode(node);
                            cachedNodeData.setGroupAddress(meshManager.getGroup().getAddress());
                            cachedNodeData.setAddress(nodeInfo.getAddress());
                            // Only reused entries have hasNewVersion recomputed from the firmware
                            // updater.
                            cachedNodeData.setHasNewVersion(FirmwareUpdater.getInstance().getEntityForNode(node) != null);
                            cachedNodeData.setRefreshTime(tempTime);
                            cachedNodeData.setUuid(CommonUtils.bytesToHex(node.getUuid()));
                        }
                    }
                } else {
                    nodes.clear();
                }
            }
        }

        // drop nodes that were not seen in this refresh
        if (nodes != null && nodes.size() > 0) {
            // Removes every entry that this pass did not stamp, including all entries when neither
            // source produced any.
            nodes.removeIf((Predicate<NodeData>) item -> item.getRefreshTime() != tempTime);
        }

        if (nodes == null || nodes.size() == 0) {
            selectedNode = null;
            listener.onListEmpty();
        } else {
            // Kept so its checked flag can be cleared if the selection moves to another entry.
            NodeData previousNode = selectedNode;
            if (!TextUtils.isEmpty(selectedUuid)) {
                NodeInfo selNodeInfo = DeviceLightUtils.loadNodeInfo(selectedUuid);
                if (selNodeInfo != null) {
                    // A bare NodeData holding only the address; it serves just as a key for the
                    // address match below and is replaced by the real entry or by the first entry.
                    selectedNode =  new NodeData();
                    selectedNode.setAddress(selNodeInfo.getAddress());
                }
            }

            // Worked example: previous selection A, the source now reports B. In single mode A is
            // unchecked, B is checked and onNodeChosen fires. If B was already selected, only the
            // reference is refreshed and no callback fires.
            if (selectedNode != null) {
                boolean isFound = false;
                for (int i = 0; i < nodes.size(); i++) {
                    NodeData nodeData = (NodeData) nodes.get(i);
                    if (nodeData.getAddress().equals(selectedNode.getAddress())) {
                        isFound = true;
                        if (previousNode != nodeData) {
                            if (previousNode != null && !multiSelect) {
                                previousNode.setChecked(false);
                            }
                            selectedNode = nodeData;
                            nodeData.setChecked(true);

                            listener.onNodeChosen(this, selectedNode);
                        } else {
                            selectedNode = nodeData;
                        }

                        break;
                    }
                }
                // The wanted address is no longer listed, so the first entry becomes the
                // selection.
                if (!isFound) {
                    selectedNode = (NodeData) nodes.get(0);
                    selectedNode.setChecked(true);
                    listener.onNodeChosen(this, selectedNode);
                }
            } else {
                // No earlier selection and no address match: the current uuid is looked up
                // directly, with the first entry as fallback.
                NodeData matchedNode = null;
                if (!TextUtils.isEmpty(selectedUuid)) {
                    for (NodeData nodeData : (List<NodeData>) nodes) {
                        if (Objects.equals(nodeData.getUuid(), selectedUuid)) {
                            matchedNode = nodeData;
                            break;
                        }
                    }
                }

                if (matchedNode == null) {
                    matchedNode = (NodeData) nodes.get(0);
                }

                selectedNode = matchedNode;
                selectedNode.setChecked(true);
                listener.onNodeChosen(this, selectedNode);
            }
        }

        // Worked example: in multi-select A and B are checked and B disappears; one checked entry
        // remains, so multi-select ends and the listener is told with notify false.
        if (!firstLoad) {
            int checkedCount = 0;
            for (int i = 0; nodes != null && i < nodes.size(); i++) {
                if (((NodeData) nodes.get(i)).isChecked()) {
                    checkedCount++;
                }
            }
            if (checkedCount < 2) {
                multiSelect = false;
                listener.onSelectionChanged(false, false, false);
            }
        }

        firstLoad = false;

        notifyIfLaidOut();
    }

    /**
     * The copy is a new list holding the same NodeData objects, so the worker can iterate it even
     * if refreshNodes changes nodes. Checked flags are still read when the worker runs.
     */
    public void loadCheckedStatusAsync() {
        checkedSnapshot = nodes == null ? null : new ArrayList(nodes);
        new Thread(this::computeCheckedStatus).start();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void onDeviceInfoChanged(CurrDeviceInfo info) {
        // Only the first entry whose uuid matches, ignoring case, is updated.
        if (info == null) {
            return;
        }

        boolean needRefresh = false;

        for (NodeData node : (List<NodeData>) nodes) {
            if (info.getUuid().equalsIgnoreCase(node.getUuid())) {
                // The result of updateAddressInfo seeds needRefresh; a changed intensity forces a
                // redraw even if that returned false.
                needRefresh = DeviceLightUtils.updateAddressInfo(node.getUuid(), info);
                // The new-version flag is recomputed on every info event but does not by itself
                // trigger a redraw.
                node.setHasNewVersion(FirmwareUpdater.getInstance().findUpdate(node.getUuid()) != null);

                if (node.getProgress() != info.getIntensity()) {
                    node.setProgress(info.getIntensity());
                    needRefresh = true;
                }
                break;
            }
        }

        if (needRefresh) {
            notifyIfLaidOut();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void syncNodeSettings() {
        Set<Node> nodeSet = app.getMeshManager().getGroup().getNodes();
        if (nodeSet == null || nodeSet.size() == 0) {
            return;
        }

        DeviceLightUtils.setOnlineForNodeSet(nodeSet, false);
        notifyIfLaidOut();
    }

    public void toggleSelectMode() {
        // Flips multiSelect and keeps the new value for the callback used when there is no
        // selection.
        boolean newSelectMode = multiSelect = !multiSelect;
        if (selectedNode != null) {
            for (int i = 0; i < nodes.size(); i++) {
                NodeData nodeData = (NodeData) nodes.get(i);
                if (!multiSelect) {
                    // Leaving multi-select checks only the entry with selectedNode's address, so
                    // every other checked row is cleared.
                    nodeData.setChecked(nodeData.getAddress().equals(selectedNode.getAddress()));
                } else if (nodeData.getAddress().equals(selectedNode.getAddress())) {
                    // Entering multi-select only ensures the primary entry is checked; other flags
                    // are left as they are.
                    nodeData.setChecked(true);
                    break;
                }
            }
            if (multiSelect) {
                listener.onSelectionChanged(isAllChecked(), true, true);
            } else {
                listener.onSelectionChanged(false, false, true);
            }
        } else {
            listener.onSelectionChanged(false, newSelectMode, true);
        }

        notifyIfLaidOut();
    }

    /**
     * If every entry is checked, returns to single-select with only the primary entry checked;
     * otherwise checks every entry and turns multi-select on. allChecked is reported only when
     * there is more than one entry, matching isAllChecked, which is false for a single entry.
     */
    public void toggleSelectAll() {
        if (selectedNode != null) {
            if (isAllChecked()) {
                multiSelect = false;

                for (int i = 0; i < nodes.size(); i++) {
                    NodeData nodeData = (NodeData) nodes.get(i);
                    nodeData.setChecked(nodeData.getAddress().equals(selectedNode.getAddress()));
                }

                listener.onSelectionChanged(false, false, false);
            } else {
                multiSelect = true;

                for (int i = 0; i < nodes.size(); i++) {
                    NodeData nodeData = (NodeData) nodes.get(i);
                    nodeData.setChecked(true);
                }

                listener.onSelectionChanged(nodes.size() > 1, false, false);
            }
        } else {
            listener.onSelectionChanged(false, multiSelect, false);
        }

        notifyIfLaidOut();
    }

    private void setSuppressNotify(boolean value) {
        suppressNotify = value;
    }

    /**
     * Any running blink is reset first, so at most one icon blinks. The first tick comes after 50
     * ms and later ticks every 300 ms.
     */
    private void startBlink(View button) {
        pressCount = 0;
        if (pressedView != null) resetBlink();
        if (button != null) {
            pressedView = button;
            setSuppressNotify(true);
            handler.postDelayed(blinkRunnable, 50);
        }
    }

    /**
     * Removes every queued handler callback, which cancels both the pending blink tick and any
     * posted notify, then makes the icon visible again.
     */
    private void resetBlink() {
        pressCount = 0;
        handler.removeCallbacksAndMessages(null);
        if (pressedView != null) {
            pressedView.setVisibility(View.VISIBLE);
            pressedView = null;
        }
        setSuppressNotify(false);
        if (pendingNotify) {
            pendingNotify = false;
            // Posted rather than called, because bindNode also calls resetBlink and the notify
            // must not run inside a bind.
            handler.post(this::notifyIfLaidOut);
        }
    }

    private void onIconClick(NodeViewHolder holder, View raw) {
        // A holder that is being removed reports a negative position, and the list may have shrunk
        // since binding, so both bounds are checked.
        int pos = holder.getBindingAdapterPosition();
        if (pos < 0 || pos >= nodes.size()) {
            return;
        }

        // An icon tap blinks the icon and requests the device but does not change the selection.
        startBlink(((LightItemMobileBinding) holder.binding).iconLight);

        NodeData data = (NodeData) nodes.get(pos);
        listener.onNodeRequested(data);
    }

    /**
     * Long-pressing the row does the same as an icon tap plus a short vibration; returning true
     * consumes the press so no click follows.
     */
    private boolean onRowLongClick(NodeViewHolder holder, View raw) {
        int pos = holder.getBindingAdapterPosition();
        if (pos < 0 || pos >= nodes.size()) {
            return true;
        }

        startBlink(((LightItemMobileBinding) holder.binding).iconLight);

        NodeData data = (NodeData) nodes.get(pos);
        context.vibrateShort();
        listener.onNodeRequested(data);
        return true;
    }

    /**
     * Same handling as a row long press, registered on the icon itself.
     */
    private boolean onIconLongClick(NodeViewHolder holder, View raw) {
        int pos = holder.getBindingAdapterPosition();
        if (pos < 0 || pos >= nodes.size()) {
            return true;
        }

        startBlink(((LightItemMobileBinding) holder.binding).iconLight);

        NodeData data = (NodeData) nodes.get(pos);
        context.vibrateShort();
        listener.onNodeRequested(data);
        return true;
    }

    /**
     * Single mode moves the selection to the tapped entry. In multi-select, tapping a non-primary
     * entry toggles its check. Tapping the primary entry unchecks it and promotes the first other
     * checked entry. Worked example: A is primary and B and C are checked; tapping A unchecks A
     * and makes B primary. If no other entry is checked, the tap does nothing.
     */
    private void onNodeSelected(NodeData nodeData, View raw) {
        if (!multiSelect) {
            if (selectedNode != nodeData) {
                selectedNode.setChecked(false);

                selectedNode = nodeData;
                nodeData.setChecked(true);

                notifyIfLaidOut();
                listener.onNodeChosen(this, selectedNode);
            }
        } else {
            if (selectedNode == nodeData) {
                if (nodes.size() > 1) {
                    for (int i = 0; i < nodes.size(); i++) {
                        NodeData otherNodeData = (NodeData) nodes.get(i);
                        if (otherNodeData.isChecked() && !otherNodeData.getAddress().equals(nodeData.getAddress())) {
                            selectedNode = otherNodeData;
                            nodeData.setChecked(false);

                            notifyIfLaidOut();
                            listener.onNodeChosen(this, selectedNode);
                            listener.onSelectionChanged(false, true, false);
                            break;
                        }
                    }
                }
            } else {
                nodeData.setChecked(!nodeData.isChecked());

                notifyIfLaidOut();
                boolean allChecked = isAllChecked();
                listener.onSelectionChanged(allChecked, !allChecked, false);
            }
        }
    }

    /**
     * Trace: ticks 1 to 5 alternate the icon invisible, visible, invisible, visible, invisible,
     * and tick 6 resets it to visible. The blink lasts about 50 + 5 × 300 = 1550 ms.
     */
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            pressCount += 1;

            if (context == null || context.isDestroyed() || pressedView == null || pressCount >= 6) {
                resetBlink();
                return;
            }

            if (pressedView.getVisibility() == View.VISIBLE) {
                pressedView.setVisibility(View.INVISIBLE);
            } else {
                pressedView.setVisibility(View.VISIBLE);
            }

            handler.postDelayed(blinkRunnable, 300);
        }
    };

    /**
     * Runs on a worker thread started by loadCheckedStatusAsync. It reads a copy of nodes taken
     * by loadCheckedStatusAsync and reports through the listener from that thread.
     */
    private void computeCheckedStatus() {
        // Each filter list starts as the full list and can only be replaced by a shorter per-model
        // list.
        List<GelData> leeList = EffectListUtils.getLeeList();
        List<GelData> roscoList = EffectListUtils.getRoscoList();

        List<String> result = new ArrayList<>();
        List snapshot = checkedSnapshot;
        if (snapshot != null && snapshot.size() > 0) {
            LightColor lightColor = LightColor.white;
            RangePoints rangePoints = RangePoints.POINT_C4;
            boolean usePreciseVL = true;
            boolean hasCCTExpand = false;
            boolean isExpand = false;
            // The range starts at 5600–5600 and only widens, so 5600 is always inside it. One
            // device at 3000–5000 gives 3000–5600, and one at 2700–6500 gives 2700–6500.
            int[] cctRange = new int[]{5600, 5600};
            int sceneMode = 0;

            // Only entries checked at compute time contribute; their stored NodeInfo is loaded by
            // uuid.
            List<String> uuids = new ArrayList<>();
            for (int i = 0; i < snapshot.size(); i++) {
                NodeData nodeData = (NodeData) snapshot.get(i);
                if (nodeData.isChecked()) {
                    uuids.add(nodeData.getUuid());
                }
            }

            List<NodeInfo> selNodeInfoList = DeviceLightUtils.loadNodeInfos(uuids);
            for (NodeInfo nodeInfo : selNodeInfoList) {
                DeviceData vl = DeviceCatalog.getDeviceByModel(nodeInfo.getType());
                // usePreciseVL stays true only if every checked device's catalog entry is
                // single-curve.
                if (!vl.isSingleCurve()) {
                    usePreciseVL = false;
                }
                // hasCCTExpand and isExpand only move from false to true, so each is set if any
                // checked device qualifies.
                if (vl.isHasCCTExpand())
                    hasCCTExpand = true;
                // sceneMode becomes the largest scene-mode list size among the checked devices.
                if (vl.getSceneModes() != null && vl.getSceneModes().size() > 0 && vl.getSceneModes().size() > sceneMode) {
                    sceneMode = vl.getSceneModes().size();
                }

                if (nodeInfo.isCCTExpanded())
                    isExpand = true;

                // Color and range points are folded device by device through DeviceCatalog,
                // starting from white and POINT_C4.
                lightColor = DeviceCatalog.laterColor(lightColor, vl.getLightColor());
                rangePoints = DeviceCatalog.laterRangePoints(rangePoints, RangePoints.getRangePoints(vl.getModel()));

                int[] curCctRange = vl.getCctRange();
                // Because both flags are sticky, once an earlier device has set them, every later
                // device contributes its per-node range instead of the catalog range.
                if (hasCCTExpand && isExpand) {
                    curCctRange = nodeInfo.getCctRange();
                }

                if (curCctRange[0] < cctRange[0])
                    cctRange[0] = curCctRange[0];
                if (curCctRange[1] > cctRange[1])
                    cctRange[1] = curCctRange[1];

                // Effects are merged as trimmed strings in first-seen order, without duplicates.
                if (vl.getEffects() != null) {
                    vl.getEffects();
                    for (String effect : vl.getEffects()) {
                        if (!result.contains(effect.trim())) {
                            result.add(effect.trim());
                        }
                    }
                }
                String modelName = nodeInfo.getType();

                List<GelData> leeListM = PreferenceUtils.getInstance().getFilterList("lee", modelName);
                List<GelData> roscoListM = PreferenceUtils.getInstance().getFilterList("rosco", modelName);

                // keep the shortest non-empty filter list across the checked devices
                if (!leeListM.isEmpty() && leeListM.size() < leeList.size()) {
                    leeList = leeListM;
                }
                if (!roscoListM.isEmpty() && roscoListM.size() < roscoList.size()) {
                    roscoList = roscoListM;
                }
            }

            // Called on the worker thread, not the main thread.
            if (listener != null) {
                listener.onCheckedStatus(new CheckedDevicesStatus(rangePoints, usePreciseVL,
                        lightColor, result, cctRange, hasCCTExpand, isExpand, sceneMode, leeList, roscoList));
            }
        } else {
            if (listener != null) {
                // With nothing checked, fixed defaults are reported: colorful, range 2700–10000,
                // no scene modes and the full filter lists.
                listener.onCheckedStatus(new CheckedDevicesStatus(RangePoints.POINT_C4, false,
                        LightColor.colorful, result, new int[]{2700, 10000}, false, false, 0, leeList, roscoList));
            }
        }
    }

    /**
     * Every notify in this adapter passes through this override, so several notifies during one
     * blink collapse into a single deferred notify.
     */
    @Override
    public void notifyIfLaidOut() {
        // This skips the base notify while an icon is blinking. Changes made during the blink show
        // through a notify that resetBlink posts.
        if (suppressNotify) {
            pendingNotify = true;
            return;
        }
        super.notifyIfLaidOut();
    }

    @Override
    @NonNull
    public NodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NodeViewHolder(LightItemMobileBinding.inflate(context.getLayoutInflater()));
    }

    @Override
    public void bindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindNode((NodeViewHolder) holder, position);
    }

    /**
     * Each bind reloads NodeInfo by uuid and sets the listeners again. The row-click lambda
     * captures this position's NodeData, while the icon handlers read the holder's current
     * position.
     */
    public void bindNode(NodeViewHolder holder, int pos) {
        if (pos >= nodes.size()) {
            return;
        }

        NodeData data = (NodeData) nodes.get(pos);
        NodeInfo info = DeviceLightUtils.loadNodeInfo(data.getUuid());

        if (!TextUtils.isEmpty(info.getProductLine())) {
            ((LightItemMobileBinding) holder.binding).tvName.setText(info.getProductLine() + "\n" + info.getName());
        } else {
            ((LightItemMobileBinding) holder.binding).tvName.setText(info.getName());
        }

        ((LightItemMobileBinding) holder.binding).itemCoverView.setVisibility(info.isOnline() ? View.GONE : View.VISIBLE);
        ((LightItemMobileBinding) holder.binding).iconLight.setImageDrawable(context.getResources().getDrawable(DeviceCatalog.getModelIcon(info.getType()), null));

        ((LightItemMobileBinding) holder.binding).layoutItem.setOnClickListener(ve -> onNodeSelected(data, ve));

        // The rebound row may now show another entry, so a blink running on its icon is stopped
        // and the icon is made visible.
        if (pressedView != null && pressedView == ((LightItemMobileBinding) holder.binding).iconLight) {
            resetBlink();
        }

        ((LightItemMobileBinding) holder.binding).layoutItem.setOnLongClickListener(ve -> onRowLongClick(holder, ve));
        ((LightItemMobileBinding) holder.binding).iconLight.setOnLongClickListener(ve -> onIconLongClick(holder, ve));
        ((LightItemMobileBinding) holder.binding).iconLight.setOnClickListener(ve -> onIconClick(holder, ve));


        // A battery of 0 hides the icon, though the 0–5 branch below still sets its image. A value
        // of 90 picks battery90, and 21 falls in the wider 21–35 bucket, picking battery30.
        // Negative values or values above 100 show icon_ac.
        if (info.getBattery() == 0) {
            ((LightItemMobileBinding) holder.binding).ivBattery.setVisibility(View.INVISIBLE);
        } else {
            ((LightItemMobileBinding) holder.binding).ivBattery.setVisibility(View.VISIBLE);
        }
        if (info.getBattery() <= 100 && info.getBattery() > 95) {
            ((LightItemMobileBinding) holder.binding).ivBattery.setImageDrawable(context.getResources().getDrawable(R.mipmap.battery100, null));
        } else if (info.getBattery() <= 95 && info.getBattery() > 85) {
            ((LightItemMobileBinding) holder.binding).ivBattery.setImageDrawable(context.getResources().getDrawable(R.mipmap.battery90, null));
        } else if (info.getBattery() <= 85 && info.getBattery() > 75) {
            ((LightItemMobileBinding) holder.binding).ivBattery.setImageDrawable(context.getResources().getDrawable(R.mipmap.battery80, null));
        } else if (info.getBattery() <= 75 && info.getBattery() > 65) {
            ((LightItemMobileBinding) holder.binding).ivBattery.setImageDrawable(context.getResources().getDrawable(R.mipmap.battery70, null));
        } else if (info.getBattery() <= 65 && info.getBattery() > 55) {
            ((LightItemMobileBinding) holder.binding).ivBattery.setImageDrawable(context.getResources().getDrawable(R.mipmap.battery60, null));
        } else if (info.getBattery() <= 55 && info.getBattery() > 45) {
            ((LightItemMobileBinding) holder.binding).ivBattery.setImageDrawable(context.getResources().getDrawable(R.mipmap.battery50, null));
        } else if (info.getBattery() <= 45 && info.getBattery() > 35) {
            ((LightItemMobileBinding) holder.binding).ivBattery.setImageDrawable(context.getResources().getDrawable(R.mipmap.battery40, null));
        } else if (info.getBattery() <= 35 && info.getBattery() > 20) {
            ((LightItemMobileBinding) holder.binding).ivBattery.setImageDrawable(context.getResources().getDrawable(R.mipmap.battery30, null));
        } else if (info.getBattery() <= 20 && info.getBattery() > 10) {
            ((LightItemMobileBinding) holder.binding).ivBattery.setImageDrawable(context.getResources().getDrawable(R.mipmap.battery20, null));
        } else if (info.getBattery() <= 10 && info.getBattery() > 5) {
            ((LightItemMobileBinding) holder.binding).ivBattery.setImageDrawable(context.getResources().getDrawable(R.mipmap.battery10, null));
        } else if (info.getBattery() <= 5 && info.getBattery() >= 0) {
            ((LightItemMobileBinding) holder.binding).ivBattery.setImageDrawable(context.getResources().getDrawable(R.mipmap.battery1, null));
        } else {
            ((LightItemMobileBinding) holder.binding).ivBattery.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_ac, null));
        }

        // Single mode highlights only the entry that is selectedNode by reference and hides every
        // check mark; multi-select highlights and marks each checked entry.
        if (!multiSelect) {
            ((LightItemMobileBinding) holder.binding).ivChecked.setVisibility(View.INVISIBLE);
            ((LightItemMobileBinding) holder.binding).layoutItem.setBackgroundColor(selectedNode != data ? context.getColor(R.color.bgDeviceList) : context.getColor(R.color.redSelected));
        } else {
            if (!data.isChecked()) {
                ((LightItemMobileBinding) holder.binding).ivChecked.setVisibility(View.INVISIBLE);
                ((LightItemMobileBinding) holder.binding).layoutItem.setBackgroundColor(context.getColor(R.color.bgDeviceList));
            } else {
                ((LightItemMobileBinding) holder.binding).ivChecked.setVisibility(View.VISIBLE);
                ((LightItemMobileBinding) holder.binding).layoutItem.setBackgroundColor(context.getColor(R.color.redSelected));
            }
        }
    }

    @Override
    public int getItemCount() {
        return nodes == null ? 0 : nodes.size();
    }

    /**
     * Returns the live list itself, so callers share it with the adapter.
     */
    public List getData() {
        return nodes;
    }

    /**
     * Builds a new list on each call, in list order.
     */
    public List getCheckedNodes() {
        List checkedNodes = new ArrayList();
        if (nodes != null && nodes.size() > 0) {
            for (NodeData nodeData : (List<NodeData>) nodes) {
                if (nodeData.isChecked()) {
                    checkedNodes.add(nodeData);
                }
            }
        }

        return checkedNodes;
    }

    /**
     * Uuids of the checked entries, in list order, in a new list on each call.
     */
    public List getCheckedUuids() {
        List uuids = new ArrayList();
        if (nodes != null && nodes.size() > 0) {
            for (NodeData data : (List<NodeData>) nodes) {
                if (data.isChecked()) {
                    uuids.add(data.getUuid());
                }
            }
        }
        return uuids;
    }

    /**
     * False for zero or one entry even when that entry is checked; true only when every entry of
     * two or more is checked.
     */
    public boolean isAllChecked() {
        if (nodes == null || nodes.size() <= 1) {
            return false;
        } else {
            int checked = 0;
            for (int i = 0; i < nodes.size(); i++) {
                if (((NodeData) nodes.get(i)).isChecked()) {
                    checked++;
                }
            }
            if (checked == nodes.size()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True only when at least two entries are checked.
     */
    public boolean hasMultipleChecked() {
        if (nodes == null || nodes.size() <= 1) {
            return false;
        } else {
            int checked = 0;
            for (int i = 0; i < nodes.size(); i++) {
                if (((NodeData) nodes.get(i)).isChecked()) {
                    checked++;
                }
            }
            if (checked > 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True for no checked entries, including a null list, or for two or more; false for exactly
     * one.
     */
    public boolean isNotSingleChecked() {
        int count = 0;
        if (nodes != null && nodes.size() > 0) {
            for (int i = 0; i < nodes.size(); i++) {
                if (((NodeData) nodes.get(i)).isChecked()) {
                    count++;
                }
            }
        }

        return count != 1;
    }

    public interface DeviceListListener {
        void onNodeChosen(DeviceListAdapter2 caller, NodeData selectedNode);
        /**
         * allChecked and multiSelect are the callers' view of the selection state. notify is true
         * only from toggleSelectMode.
         */
        void onSelectionChanged(boolean allChecked, boolean multiSelect, boolean notify);
        void onNodeRequested(NodeData data);
        void onCheckedStatus(CheckedDevicesStatus status);
        void onListEmpty();
    }

}

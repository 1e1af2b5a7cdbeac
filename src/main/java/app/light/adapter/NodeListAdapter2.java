/*
 * Shows the devices of the current group as a list with one main selected device, plus an optional
 * multi-select mode where several devices are checked, and reports every selection change through
 * Callback. refreshNodes rebuilds nodeList from either the remote controller's current group or
 * the local mesh group. It stamps each item it sees with one shared refresh time, drops the rest,
 * and then re-picks selectedNode. bindItem draws each row from the NodeInfo loaded by its UUID.
 * The click handlers first check for an open swipe row, so a tap on an open row only closes it.
 * Tapping a light icon blinks it through a Handler and holds back list redraws until the blink
 * stops.
 */
package app.light.adapter;

import cn.fenvovan.light.bean.type.GelData;
import androidx.viewbinding.ViewBinding;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.CheckedDevicesStatus;
import cn.fenvovan.light.bean.DeviceData;
import cn.fenvovan.light.bean.NodeData;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.event.CurrDeviceInfo;
import cn.fenvovan.light.bean.remote.RemoteGroupData;
import cn.fenvovan.light.bean.remote.RemoteNodeData;
import cn.fenvovan.light.bean.resp.FirmwareVersionEntity;
import cn.fenvovan.light.bean.type.LightColor;
import cn.fenvovan.light.bean.type.RangePoints;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.EffectListUtils;
import cn.fenvovan.light.utils.PreferenceUtils;

import app.addDevice.DeviceCatalog;
import app.addDevice.FirmwareUpdater;
import app.mesh.MeshManager;
import app.provision.RemoteController;
import app.resources.AppFlags;
import app.ui.base.BaseActivity;
import app.ui.binding.LightItemPadBinding;

import com.daimajia.swipe.SwipeLayout;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

// Adapter for the device list of the current group, with single and multi select
public class NodeListAdapter2 extends RecyclerBaseAdapter {

    // Animation and rendering related fields
    private View blinkView;
    /**
     * Number of blinkRunnable runs since the last startBlink; both startBlink and stopBlink reset
     * it, and reaching 6 ends the blink.
     */
    private int blinkCount;
    /**
     * False means only selectedNode is highlighted and no check marks show; true shows a check
     * mark and highlight on every item whose isChecked is set.
     */
    private boolean multiSelectMode = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter; only
     * blinkRunnable is posted to it, which is why stopBlink can clear every callback on it.
     */
    private final Handler handler = new Handler();
    /**
     * Lets refreshNodes skip its leave-multi-select check on the very first refresh.
     */
    private boolean firstLoad = true;
    /**
     * The single SwipeLayout row currently open, as tracked by swipeListener; null when no row is
     * open.
     */
    private SwipeLayout openSwipe;

    // Device list
    private List<NodeData> nodeList;

    // Currently selected device
    private NodeData selectedNode;

    private final BaseActivity activity;
    private final Callback callback;
    /**
     * Cast at construction, so the Activity's Application must be a MyApplication; it supplies the
     * MeshManager for refreshNodes and syncMeshNodes.
     */
    private final MyApplication app;

    /**
     * Every method here is called synchronously from adapter code on the calling thread. In
     * onCheckChanged, fromToggle is true only when the call comes from toggleSelectMode.
     */
    public interface Callback {
        // Checked state or select mode changed
        void onCheckChanged(boolean isAllChecked, boolean hasMultipleChecked, boolean fromToggle);

        // When a device item is selected, notify the Activity this node was selected
        void onNodeSelected(NodeData nodeData);

        // Common status of the checked devices
        void onCheckedStatus(CheckedDevicesStatus status);

        // Light icon of a device clicked, the icon blinks
        void onBlinkNode(NodeData nodeData);

        // When the device list is empty
        void onListEmpty();

        // Detail button of a device clicked
        void onNodeDetail(Node node);

        // Delete button of a device clicked
        void onNodeDelete(Node node);
    }

    // View holder of a device item
    public static class NodeViewHolder extends BindingViewHolder {
        public NodeViewHolder(ViewBinding binding) {
            super(binding);
        }
    }

   /**
     * Device list adapter
     */
    public NodeListAdapter2(BaseActivity activity, RecyclerView recyclerView, Callback callback) {
        // The base adapter keeps the RecyclerView; this adapter then owns its scroll listeners.
        super(recyclerView);
        this.activity = activity;
        this.callback = callback;
        this.app = (MyApplication) activity.getApplication();

        // Removes every scroll listener already on the view, including ones added elsewhere, so
        // listeners from earlier adapters on the same view do not stack up.
        recyclerView.clearOnScrollListeners();

        // Only used for sliding shut the swipe options
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll callback closes the open row, including zero-distance calls that
                // RecyclerView sends after layout changes.
                closeOpenSwipe();
            }
        });
    }
    /**
     * Closes the tracked row only if it reports Open, but always drops the reference, so a row
     * caught mid-drag stops being tracked.
     */
    public void closeOpenSwipe() {
        if (openSwipe != null) {
            if (openSwipe.getOpenStatus().equals(SwipeLayout.Status.Open)) {
                openSwipe.close();
            }
            openSwipe = null;
        }
    }
    /**
     * A row that is still being dragged or is closing does not count; only the Open status returns
     * true.
     */
    public boolean isSwipeOpen() {
        if (openSwipe != null) {
            if (openSwipe.getOpenStatus().equals(SwipeLayout.Status.Open)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the swipe-menu delete button and the name text. An open swipe row is closed first,
     * and the click still goes through. The position is read at click time because the row may
     * have been rebound since. The delete button id picks onNodeDelete, and every other view, such
     * as tvName, picks onNodeDetail.
     */
    private void onDetailClick(NodeViewHolder holder, View v) {
        if (isSwipeOpen()) {
            closeOpenSwipe();
        }
        int position = holder.getBindingAdapterPosition();
        // getBindingAdapterPosition returns a negative value when the item has been removed but
        // the row is still on screen; such clicks are dropped.
        if (position < 0 || position >= nodeList.size())  return;
        NodeData nodeData = nodeList.get(position);
        if (v.getId() == R.id.bDelete) {
            callback.onNodeDelete(nodeData.getNode());
        } else {
            callback.onNodeDetail(nodeData.getNode());
        }
    }
    /**
     * Row taps have two meanings. In single mode the tap moves the main selection. In multi mode
     * the tap toggles the checked state. A tap while any swipe row is open only closes that row.
     */
    private void onItemClick(NodeData nodeData, View v) {
        if (isSwipeOpen()) {
            closeOpenSwipe();
            return;
        }
        // In single-select mode, select the device
        if (!multiSelectMode) {
            //If the clicked device != current device, check and uncheck
            if (selectedNode != nodeData) {
                selectedNode.setChecked(false);
                nodeData.setChecked(true);
                selectedNode = nodeData;
                notifyIfLaidOut();
                callback.onNodeSelected(nodeData);
            }
        }
        // Multiselect mode
        else {
            // Check or flip-flop (i.e. if the user clicked on the currently-main device, look for other devices to promote as the new default selector)
            if (selectedNode == nodeData) {
                if (nodeList.size() > 1) {
                    for (int i = 0; i < nodeList.size(); i++) {
                        NodeData nd = nodeList.get(i);
                        // Other candidates are matched by address, not identity, so a duplicate
                        // entry with the same address cannot be promoted.
                        if (nd.isChecked() && !nd.getAddress().equals(nodeData.getAddress())) {
                            selectedNode = nd;
                            nodeData.setChecked(false);
                            notifyIfLaidOut();
                            callback.onNodeSelected(selectedNode);
                            callback.onCheckChanged(false, true, false);
                            break;
                        }
                    }
                }
            } else {
                // Any other device just flips its checked state. With three devices where A and B
                // are checked, tapping C gives isAllChecked true and reports (true, false, false).
                // isAllChecked is always false for lists of fewer than two items.
                nodeData.setChecked(!nodeData.isChecked());
                notifyIfLaidOut();
                boolean allChecked = isAllChecked();
                callback.onCheckChanged(allChecked, !allChecked, false);
            }
        }
    }
    /**
     * Collects the common features of the checked devices and reports them to the callback.
     */
    private void computeCheckedStatus() {
        // The Lee and Rosco gel lists start as the built-in defaults. Each checked device's stored
        // filter for its type can then replace them.
        List<GelData> leeList = EffectListUtils.getDefaultLeeEffects();
        List<GelData> roscoList = EffectListUtils.getDefaultRoscoEffects();
        // The effect union keeps first-seen order, trims each name and skips duplicates; it stays
        // empty when no device lists any effects.
        List<String> effectList = new ArrayList<>();
        if (nodeList != null && nodeList.size() > 0){
            LightColor lightColor = LightColor.white;
            RangePoints rangePoints = RangePoints.POINT_C4;
            // The CCT range starts as the single point 5600 and only widens. A device with
            // 3200–5600 gives [3200, 5600], and a later one with 2700–6500 gives [2700, 6500]. So
            // the reported range always contains 5600, even when no checked device reaches it.
            int[] cctRange = new int[]{5600, 5600};
            int maxSceneSize = 0;
            // All devices are single-curve?
            boolean isSingleCurve = true;
            boolean hasCCTExpand = false;
            boolean isCctExpanded = false;
            // fetch checked node UUIDs
            List<String> uuids = new ArrayList<>();
            // Only checked items take part. When the list has items but none is checked, the
            // callback receives the starting values: white, C4, 5600–5600, single-curve true and
            // no scenes.
            for (int i = 0; i < nodeList.size(); i++) {
                NodeData nodeData = nodeList.get(i);
                if (nodeData.isChecked()) {
                    uuids.add(nodeData.getUuid());
                }
            }
            List<NodeInfo> nodeInfoList = DeviceLightUtils.loadNodeInfos(uuids);
            for (NodeInfo nodeInfo : nodeInfoList) {
                // The catalog entry for the device model gives the static capabilities, while
                // nodeInfo carries per-device state such as isCCTExpanded.
                DeviceData deviceData = DeviceCatalog.getDeviceByModel(nodeInfo.getType());
                if (!deviceData.isSingleCurve()) {
                    isSingleCurve = false;
                }
                if (deviceData.isHasCCTExpand()) {
                    hasCCTExpand = true;
                }
                if (deviceData.getSceneModes() != null && deviceData.getSceneModes().size() > 0) {
                    // maxSceneSize ends as the largest scene-mode count among the checked devices,
                    // or 0 when none has any.
                    if (deviceData.getSceneModes().size() > maxSceneSize) {
                        maxSceneSize = deviceData.getSceneModes().size();
                    }
                }
                if (nodeInfo.isCCTExpanded()){
                    isCctExpanded = true;
                }
                // Colour and range points are folded pairwise through DeviceCatalog, starting from
                // white and POINT_C4, so the starting values take part in the result.
                lightColor = DeviceCatalog.laterColor(lightColor, deviceData.getLightColor());
                rangePoints = DeviceCatalog.laterRangePoints(rangePoints, RangePoints.getRangePoints(deviceData.getModel()));
                //CCT min-max: widest range over all devices
                if (deviceData.getCctRange()[0] < cctRange[0]){
                    cctRange[0] = deviceData.getCctRange()[0];
                }
                if (deviceData.getCctRange()[1] > cctRange[1]){
                    cctRange[1] = deviceData.getCctRange()[1];
                }
                //Union of the effects of all devices
                if (deviceData.getEffects() != null && deviceData.getEffects().length > 0) {
                    for (String effect : deviceData.getEffects()) {
                        if (!effectList.contains(effect.trim())) {
                            effectList.add(effect.trim());
                        }
                    }
                }
                //Keep the shortest non-empty list of each kind
                List<GelData> leeFilter = PreferenceUtils.getInstance().getEffectList("lee", nodeInfo.getType());
                List<GelData> roscoFilter = PreferenceUtils.getInstance().getEffectList("rosco", nodeInfo.getType());
                if (!leeFilter.isEmpty() && leeFilter.size() < leeList.size()) {
                    leeList = leeFilter;
                }
                if (!roscoFilter.isEmpty() && roscoFilter.size() < roscoList.size()) {
                    roscoList = roscoFilter;
                }

            }
            if(callback != null){
                callback.onCheckedStatus(new CheckedDevicesStatus(
                        rangePoints, isSingleCurve, lightColor,
                        effectList,cctRange, hasCCTExpand,
                        isCctExpanded,maxSceneSize, leeList, roscoList));
            }

        }
        //No devices: default status
        else {
            // An empty or null list reports a fixed status instead: colourful, C4, 2700–10000, not
            // single-curve, no CCT expansion, no scenes, no effects and the default gel lists.
            if(callback != null){
                callback.onCheckedStatus(new CheckedDevicesStatus(
                        RangePoints.POINT_C4, false,
                        LightColor.colorful,effectList,
                        new int[]{2700,10000}, false,
                        false,0, leeList, roscoList));
            }
        }
    }
    /**
     * Bind a device view to data.
     */
    public void bindItem(NodeViewHolder holder, int pos) {
        // A position past the list end leaves the row showing whatever it was last bound to.
        if (pos < nodeList.size()){
            NodeData nodeData = nodeList.get(pos);
            LightItemPadBinding binding = (LightItemPadBinding) holder.binding;
            // Row content comes from the stored NodeInfo looked up by UUID, not from the NodeData
            // fields, so a bind always reflects the latest stored name, battery and online state.
            NodeInfo nodeInfo = DeviceLightUtils.loadNodeInfo(nodeData.getUuid());
            Node node = nodeData.getNode();
            // Remote-mode items have no mesh Node, as refreshNodes sets it to null, so their rows
            // cannot be swiped open to reach detail or delete. The proxy badge is only updated
            // while the flag is on; otherwise it keeps its previous visibility.
            if (node != null) {
                //Proxy Badge
                if (AppFlags.showProxyBadge) {
                    if (nodeData.getNode().isConnectedAsProxy()) {
                        binding.proxyBadge.setVisibility(View.VISIBLE);
                    } else {
                        binding.proxyBadge.setVisibility(View.GONE);
                    }
                }
                binding.swipeLayout.setSwipeEnabled(true);
            } else {
                binding.swipeLayout.setSwipeEnabled(false);
            }
            // With a product line, the name shows on a second line below it.
            if (!TextUtils.isEmpty(nodeInfo.getProductLine())) {
                binding.tvName.setText(nodeInfo.getProductLine() + "\n" + nodeInfo.getName());
            } else {
                binding.tvName.setText(nodeInfo.getName());
            }

            //Cover offline devices
            binding.itemCoverView.setVisibility(nodeInfo.isOnline() ? View.GONE : View.VISIBLE);
            //Icon by device type
            binding.iconLight.setImageDrawable(activity.getResources().getDrawable(DeviceCatalog.getModelIcon(nodeInfo.getType()), null));
            // The detail, delete and blink handlers resolve the item from the holder's position at
            // click time. The row-tap handler, by contrast, captures the NodeData bound here.
            binding.bDelete.setOnClickListener(view -> {
                onDetailClick(holder, view);
            });
            binding.tvName.setOnClickListener(view -> {
                onDetailClick(holder, view);
            });
            // All rows share one swipeListener, so it is removed before being added again;
            // otherwise a recycled row would collect duplicate copies of it.
            binding.swipeLayout.removeSwipeListener(swipeListener);
            binding.swipeLayout.addSwipeListener(swipeListener);
            binding.layoutItem.setOnClickListener(view -> {
                onItemClick(nodeData, view);
            });
            // If the blinking icon has been recycled for this row, the blink is stopped. This
            // stops the effect carrying over to another device, and stopBlink also releases the
            // held-back redraw.
            if (blinkView != null) {
                if (blinkView == binding.iconLight) {
                    stopBlink();
                }
            }
            binding.iconLight.setOnClickListener(view -> {
                onBlinkClick(holder, view);
            });
            // A battery level of 0 hides the icon but keeps its space. The chain below still sets
            // the 1% image for it.
            if (nodeInfo.getBattery() == 0) {
                binding.ivBattery.setVisibility(View.INVISIBLE);
            } else {
                binding.ivBattery.setVisibility(View.VISIBLE);
            }
            // Levels map to the nearest icon step. For example, 50 falls in 46–55 and gives
            // battery50, and 30 falls in 21–35 and gives battery30. Values above 100 or below 0
            // show the AC icon instead.
            if (nodeInfo.getBattery() <= 100 && nodeInfo.getBattery() > 95) {
                binding.ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery100, null));
            } else if (nodeInfo.getBattery() <= 95 && nodeInfo.getBattery() > 85) {
                binding.ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery90, null));
            } else if (nodeInfo.getBattery() <= 85 && nodeInfo.getBattery() > 75) {
                binding.ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery80, null));
            } else if (nodeInfo.getBattery() <= 75 && nodeInfo.getBattery() > 65) {
                binding.ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery70, null));
            } else if (nodeInfo.getBattery() <= 65 && nodeInfo.getBattery() > 55) {
                binding.ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery60, null));
            } else if (nodeInfo.getBattery() <= 55 && nodeInfo.getBattery() > 45) {
                binding.ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery50, null));
            } else if (nodeInfo.getBattery() <= 45 && nodeInfo.getBattery() > 35) {
                binding.ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery40, null));
            } else if (nodeInfo.getBattery() <= 35 && nodeInfo.getBattery() > 20) {
                binding.ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery30, null));
            } else if (nodeInfo.getBattery() <= 20 && nodeInfo.getBattery() > 10) {
                binding.ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery20, null));
            } else if (nodeInfo.getBattery() <= 10 && nodeInfo.getBattery() > 5) {
                binding.ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery10, null));
            } else if (nodeInfo.getBattery() <= 5 && nodeInfo.getBattery() >= 0) {
                binding.ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery1, null));
            } else {
                binding.ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.icon_ac, null));
            }
            // In single mode, highlighting goes by identity with selectedNode. In multi mode, each
            // row's own checked state decides both the check mark and the highlight.
            if (!multiSelectMode){
                binding.ivChecked.setVisibility(View.INVISIBLE);
                binding.layoutItem.setBackgroundColor(nodeData != selectedNode ? activity.getColor(R.color.bgDeviceList) : activity.getColor(R.color.redSelected));
            }else {
                if (!nodeData.isChecked()){
                    binding.ivChecked.setVisibility(View.INVISIBLE);
                    binding.layoutItem.setBackgroundColor(activity.getColor(R.color.bgDeviceList));
                }else {
                    binding.ivChecked.setVisibility(View.VISIBLE);
                    binding.layoutItem.setBackgroundColor(activity.getColor(R.color.redSelected));
                }
            }
        }
    }

    // Blink the light icon and report the clicked device
    private void onBlinkClick(NodeViewHolder holder, View view){
        if (isSwipeOpen()) {
            closeOpenSwipe();
            return;
        }
        int position = holder.getBindingAdapterPosition();
        if (position < 0 || position >= nodeList.size())  return;
        startBlink(((LightItemPadBinding) holder.binding).iconLight);
        NodeData nodeData = nodeList.get(position);
        callback.onBlinkNode(nodeData);
    }
    // Keeps track of the one open swipe layout
    SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }

        @Override
        public void onStartClose(SwipeLayout layout) {

        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (openSwipe != null) {
                if (openSwipe == layout) {
                    return;
                }
                openSwipe.close();
            }
            openSwipe = layout;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            // A close event from a row other than the tracked one leaves the tracking as it is.
            if (openSwipe == layout) {
                openSwipe = null;
            }
        }

        @Override
        public void onUpdate(SwipeLayout layout, int x, int y) {

        }
    };

    /**
     * Rebuilds nodeList in place so existing NodeData objects, with their checked state and
     * progress, survive. Every item that is found or created gets this call's timestamp, and the
     * removeIf below drops any item without it. If the mesh manager is null, nothing is stamped,
     * so every item is dropped.
     */
    public void refreshNodes() {
        long refreshTime = System.currentTimeMillis();
        List<Node> nodes = null;
        String currUUID = null;
        // Remote mode: nodes of the current remote group
        if (RemoteController.getInstance().isController() && RemoteController.getInstance().getCurrentGroup() != null) {

            RemoteGroupData groupData = RemoteController.getInstance().getCurrentGroup();
            // This local list shadows the field, so the field is always reached through
            // this.nodeList in this block.
            List<RemoteNodeData> nodeList = groupData.getNodes();
            List<String> uuidList = new ArrayList<>();
            currUUID = groupData.getCurrNodeUUID();
            if (this.nodeList == null){
                this.nodeList  = new ArrayList<>();
            }
            if (nodeList != null && nodeList.size() > 0) {
                //Find nodes which already existed in our list and update their refreshTime
                //Else the nodes weren't in the list -> create them
                for (int i = 0; i < nodeList.size(); i++) {
                    RemoteNodeData remoteNodeData = nodeList.get(i);
                    uuidList.add(remoteNodeData.getUuid());
                    NodeData nodeData = null;
                    // Look for an existing item
                    for (NodeData item : this.nodeList) {
                        // Remote items are matched by UUID ignoring case.
                        if (item.getUuid().equalsIgnoreCase(remoteNodeData.getUuid())) {
                            nodeData = item;
                            item.setRefreshTime(refreshTime);
                            break;
                        }
                    }
                    // A new remote item has no mesh Node and starts at progress 0, and its address
                    // is the remote MAC address.
                    if (nodeData == null) {
                        nodeData = new NodeData();
                        nodeData.setName(remoteNodeData.getName());
                        nodeData.setProgress(0);
                        nodeData.setNode(null);
                        nodeData.setGroupAddress(groupData.getGroupAddress());
                        nodeData.setAddress(remoteNodeData.getMacAddress());
                        nodeData.setHasNewVersion(false);
                        nodeData.setRefreshTime(refreshTime);
                        nodeData.setUuid(remoteNodeData.getUuid());
                        this.nodeList.add(nodeData);
                    }
                    else {
                        // Existing items keep their checked state and progress and get everything
                        // else refreshed from the remote data.
                        nodeData.setName(remoteNodeData.getName());
                        nodeData.setNode(null);
                        nodeData.setGroupAddress(groupData.getGroupAddress());
                        nodeData.setAddress(remoteNodeData.getMacAddress());
                        nodeData.setHasNewVersion(false);
                        nodeData.setRefreshTime(refreshTime);
                        nodeData.setUuid(remoteNodeData.getUuid());
                    }
                }
                // Every UUID in the remote group is marked online in stored device info.
                DeviceLightUtils.setOnlineForAddresses(uuidList, true);
            }
            else {
                // An empty remote group empties the list; the selection is reset further down.
                this.nodeList.clear();
            }
        }
        // Local mesh: nodes of the current group
        else {
            MeshManager meshManager = app.getMeshManager();
            if (meshManager != null) {
                if (meshManager.getNode() != null) {
                    // The UUID of the mesh manager's current node becomes the default selection
                    // further down.
                    currUUID = CommonUtils.bytesToHex(meshManager.getNode().getUuid());
                }
                nodes = DeviceLightUtils.getNodesOfGroup(meshManager.getGroup());
                //Mark the group's nodes online
                DeviceLightUtils.setOnlineForNodeList(nodes, true);
                if (this.nodeList == null){
                    this.nodeList =  new ArrayList<>();
                }
                //Find nodes which already existed in our list and update their refreshTime
                if (nodes.size() > 0) {
                    for (int i = 0; i < nodes.size(); i++) {
                        Node node = nodes.get(i);
                        NodeData nodeData = null;
                        // Local items are matched by the identity of the mesh Node object.
                        for (NodeData item : this.nodeList) {
                            if (nodeData == null) {
                                if (item.getNode() == node) {
                                    nodeData = item;
                                    item.setRefreshTime(refreshTime);
                                    break;
                                }
                            }
                        }
                        NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(node);
                        //The nodes weren't in the list -> create them
                        if (nodeData == null) {
                            nodeData = new NodeData();
                            nodeData.setName(nodeInfo.getName());
                            nodeData.setProgress(0);
                            nodeData.setNode(node);
                            nodeData.setGroupAddress(meshManager.getGroup().getAddress());
                            nodeData.setAddress(nodeInfo.getAddress());
                            nodeData.setRefreshTime(refreshTime);
                            nodeData.setUuid(CommonUtils.bytesToHex(node.getUuid()));
                            this.nodeList.add(nodeData);
                        } else {
                            nodeData.setName(nodeInfo.getName());
                            nodeData.setNode(node);
                            nodeData.setGroupAddress(meshManager.getGroup().getAddress());
                            nodeData.setAddress(nodeInfo.getAddress());
                            // Existing local items get their new-firmware flag from whether the
                            // updater has an entity for the node.
                            FirmwareVersionEntity entity = FirmwareUpdater.getInstance().getEntityForNode(node);
                            nodeData.setHasNewVersion(entity != null);
                            nodeData.setRefreshTime(refreshTime);
                            nodeData.setUuid(CommonUtils.bytesToHex(node.getUuid()));
                        }
                    }
                }
                else {
                    this.nodeList.clear();
                }
            }
        }

        // Drop items that were not seen in this refresh
        if (this.nodeList != null && this.nodeList.size() > 0) {
            // Drops every item not stamped in this pass, meaning devices no longer in the group.
            this.nodeList.removeIf(nodeData -> isStale(refreshTime, nodeData));
        }
        //Update UI - Display device list
        if (this.nodeList == null || this.nodeList.size() == 0){
            // With an empty list the selection is cleared and the host is told the list is empty.
            this.selectedNode = null;
            callback.onListEmpty();
        }
        else {
            //Set default selected node
            if (!TextUtils.isEmpty(currUUID)) {
                NodeInfo nodeInfo = DeviceLightUtils.loadNodeInfo(currUUID);
                if (nodeInfo != null && (this.selectedNode == null || !Objects.equals(this.selectedNode.getAddress(), nodeInfo.getAddress()))) {
                    if (this.selectedNode != null) {
                        this.selectedNode.setChecked(false);
                    }
                    this.selectedNode = new NodeData();
                    this.selectedNode.setAddress(nodeInfo.getAddress());
                }
            }
            //Use the old "selected device" when possible
            if (this.selectedNode != null) {
                boolean has = false;
                for (int i = 0; i < this.nodeList.size(); i++) {
                    NodeData item = this.nodeList.get(i);
                    if (item.getAddress().equals(this.selectedNode.getAddress())) {
                        if (this.selectedNode != item) {
                            this.selectedNode = item;
                            this.selectedNode.setChecked(true);
                            callback.onNodeSelected(selectedNode);
                        }
                        has = true;
                        break;
                    }
                }
                if (!has){
                    selectedNode = this.nodeList.get(0);
                    selectedNode.setChecked(true);
                    callback.onNodeSelected(selectedNode);
                }
            }
            //No device selected yet: look it up by the current UUID
            else
            {
                if (!TextUtils.isEmpty(currUUID)) {
                    for (NodeData item : this.nodeList) {
                        if (Objects.equals(item.getUuid(), currUUID)) {
                            this.selectedNode = item;
                            break;
                        }
                    }
                }
                //Fall back to the first device
                if (this.selectedNode == null) {
                    this.selectedNode = this.nodeList.get(0);
                }
                this.selectedNode.setChecked(true);
                callback.onNodeSelected(selectedNode);
            }
        }
        //If fewer than 2 devices remain checked, leave multi select mode
        if (!firstLoad) {
            int checkedSize = 0;
            for (int i = 0; i < this.nodeList.size(); i++) {
                NodeData item = this.nodeList.get(i);
                if(item.isChecked()){
                    checkedSize ++;
                }
            }
            if (checkedSize < 2) {
                multiSelectMode = false;
                callback.onCheckChanged(false, false, false);
            }
        }
        firstLoad = false;

        // Whole new list -> whole new display
        notifyIfLaidOut();
    }

    /**
     * An item is stale when its stamp is from an earlier refresh than the current one.
     */
    private static boolean isStale(long refreshTime, NodeData nodeData) {
        return nodeData.getRefreshTime() != refreshTime;
    }

    /**
     * Runs on the main thread, so the callback receives onCheckedStatus there and nodeList is
     * read on the same thread that changes it.
     */
    public void computeCheckedStatusAsync(){
        // runOnUiThread runs the task at once when already on the UI thread; otherwise it posts
        // the task there.
        activity.runOnUiThread(this::computeCheckedStatus);
    }

    /**
     * Applies a device status report to the matching item and returns that item, or null when
     * nothing matched. While a swipe row is open nothing is updated and null is returned, which
     * the caller cannot tell apart from no match.
     */
    public NodeData updateFromDeviceInfo(CurrDeviceInfo deviceInfo) {
        if (isSwipeOpen()) {
            return null;
        }
        NodeData nodeData = null;
        if (deviceInfo != null) {
            boolean dataChanged = false;
            for (NodeData item : this.nodeList) {
                // Matches by UUID ignoring case and stops at the first hit.
                if (deviceInfo.getUuid().equalsIgnoreCase(item.getUuid())) {
                    nodeData = item;
                    // Address info is written to stored device data; a change there counts toward
                    // the redraw.
                    boolean addressChanged = DeviceLightUtils.updateAddressInfo(item.getUuid(), deviceInfo);
                    if (addressChanged) {
                        dataChanged = true;
                    }
                    FirmwareVersionEntity entity =
                            FirmwareUpdater.getInstance().findUpdate(item.getUuid());
                    // The firmware flags are always rewritten, but a flag change alone does not
                    // trigger a redraw.
                    if (entity != null) {
                        item.setHasNewVersion(true);
                        item.setMustUpdate(entity.isMustUpdate());
                    } else {
                        item.setHasNewVersion(false);
                        item.setMustUpdate(false);
                    }
                    // Intensity is stored as the item's progress; only an actual change counts
                    // toward the redraw.
                    if (item.getProgress() != deviceInfo.getIntensity()) {
                        item.setProgress(deviceInfo.getIntensity());
                        dataChanged = true;
                    }
                    break;

                }
            }
            if (dataChanged) {
                notifyIfLaidOut();
            }
            return nodeData;
        }
        return null;
    }

    /**
     * Update node names
     * @param node
     */
    public void updateNodeName(Node node) {
        // Matches the list by the stored address of the node and renames only the first match.
        if (node != null) {
            NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(node);
            String address = nodeInfo.getAddress();
            String name = nodeInfo.getName();
            for (int i = 0; i < this.nodeList.size(); i++) {
                NodeData item = this.nodeList.get(i);
                if (item.getAddress().equals(address)) {
                    item.setName(name);
                    this.notifyIfLaidOut();
                    break;
                }
            }
        }
    }

    /**
     * Marks the nodes of the current group offline and refreshes the list
     */
    public void syncMeshNodes() {
        // Marks all nodes of the mesh manager's current group offline in stored device info and
        // redraws. nodeList itself is left unchanged, so rows show the cover once rebound.
        Set<Node> nodeSet = app.getMeshManager().getGroup().getNodes();
        if (nodeSet != null && nodeSet.size() > 0) {
            DeviceLightUtils.setOnlineForNodeSet(nodeSet, false);
            this.notifyIfLaidOut();
        }
    }

    /**
     * Select node
     */
    public void selectNode(NodeData node) {
        // Matches by address. Selecting the item already selected changes nothing, and an address
        // not in the list leaves the selection unchanged; both cases still redraw.
        for (int i = 0; i < this.nodeList.size(); i++) {
            NodeData item = this.nodeList.get(i);
            if (item.getAddress().equals(node.getAddress())) {
                if (item != selectedNode) {
                    if (selectedNode != null) {
                        selectedNode.setChecked(false);
                    }
                    this.selectedNode = item;
                    this.selectedNode.setChecked(true);
                    callback.onNodeSelected(this.selectedNode);
                }
                break;
            }
        }
        this.notifyIfLaidOut();
    }

    /**
     * While set, list refreshes are held back until stopBlink
     */
    private boolean notifySuspended = false;
    /**
     * Set when at least one redraw was held back; a single redraw in stopBlink replaces all of
     * them.
     */
    private boolean pendingNotify = false;
    /**
     * Public, so callers can also hold back redraws; clearing it here does not replay a held-back
     * redraw, which waits for the next notifyIfLaidOut or stopBlink.
     */
    public void setNotifySuspended(boolean notifySuspended) {
        this.notifySuspended = notifySuspended;
    }

    @Override
    public void notifyIfLaidOut() {
        if (!this.notifySuspended){
            super.notifyIfLaidOut();
        } else {
            pendingNotify = true;
        }
    }

    /**
     * Alternates the icon's visibility every 300 ms. Starting 50 ms after startBlink, runs 1 to 5
     * toggle hide, show, hide, show and hide, and run 6 reaches the count of 6 and stops. That
     * takes about 1550 ms and ends with the icon visible.
     */
    private final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            blinkCount ++;
            // A destroyed Activity or a cleared view also ends the blink, releasing the redraw
            // hold.
            if (activity == null || activity.isDestroyed() || blinkView == null || blinkCount >= 6) {
                stopBlink();
                return;
            }
            if (blinkView.getVisibility() == View.VISIBLE) {
                blinkView.setVisibility(View.INVISIBLE);
            } else {
                blinkView.setVisibility(View.VISIBLE);
            }
            handler.postDelayed(this, 300);
        }
    };

    /**
     * Blink light icon
     */
    private void startBlink(View view) {
        // Any running blink is stopped first, which restores its icon and flushes its held-back
        // redraw before the new blink suspends redraws again.
        this.blinkCount = 0;
        if (blinkView != null) {
            stopBlink();
        }
        if (view != null) {
            blinkView = view;
            setNotifySuspended(true);
            handler.postDelayed(blinkRunnable, 50);
        }
    }

    private void stopBlink() {
        this.blinkCount = 0;
        // Clears every pending post on this handler; only blink posts use it.
        handler.removeCallbacksAndMessages(null);
        if (blinkView != null) {
            // The icon is always left visible, whatever phase the blink was in.
            blinkView.setVisibility(View.VISIBLE);
            blinkView = null;
        }
        setNotifySuspended(false);
        if (pendingNotify) {
            pendingNotify = false;
            notifyIfLaidOut();
        }
    }

    /**
     * Entering multi mode keeps any existing checks and makes sure the main device is checked.
     * Leaving multi mode unchecks everything except the item whose address matches the main
     * device. With no selection the mode still flips, and only the new mode is reported.
     */
    public void toggleSelectMode() {
        multiSelectMode = !multiSelectMode;
        if (selectedNode != null) {
            for (int i = 0; i < nodeList.size(); i++) {
                NodeData nodeData = nodeList.get(i);
                if (!multiSelectMode) {
                    nodeData.setChecked(nodeData.getAddress().equals(selectedNode.getAddress()));
                } else {
                    if (nodeData.getAddress().equals(selectedNode.getAddress())) {
                        nodeData.setChecked(true);
                    }
                }
            }
            if (multiSelectMode){
                callback.onCheckChanged(isAllChecked(), true, true);
            }else{
                callback.onCheckChanged(false, false, true);
            }

        } else {
            callback.onCheckChanged(false, multiSelectMode, true);
        }
        notifyIfLaidOut();
    }

    /**
     * When every device is checked, which needs at least two, this returns to single mode with
     * only the main device checked. Otherwise it checks everything and enters multi mode. The
     * reported isAllChecked is size > 1 because one device never counts as all checked. With no
     * selection, nothing changes except the report.
     */
    public void toggleSelectAll() {
        if (selectedNode != null) {
            if (isAllChecked()) {
                this.multiSelectMode = false;
                //Leave only 1 selected device
                for (int i = 0; i < nodeList.size(); i++) {
                    NodeData nodeData = nodeList.get(i);
                    nodeData.setChecked(nodeData.getAddress().equals(selectedNode.getAddress()));
                }
                callback.onCheckChanged(false, false, false);
            } else {
                this.multiSelectMode = true;
                for (int i = 0; i < nodeList.size(); i++) {
                    NodeData nodeData = nodeList.get(i);
                    nodeData.setChecked(true);
                }
                callback.onCheckChanged(nodeList.size() > 1, false, false);
            }
        } else {
            callback.onCheckChanged(false, multiSelectMode, false);
        }
        notifyIfLaidOut();
    }

    /**
     * Returns a new list of the checked items in list order; it is empty when the list is null or
     * empty.
     */
    public List<NodeData> getCheckedNodes() {
        List<NodeData> checkedNodes = new ArrayList<>();
        if (this.nodeList != null && this.nodeList.size() > 0) {
            for (NodeData item : this.nodeList) {
                if (item.isChecked()) {
                    checkedNodes.add(item);
                }
            }
        }
        return checkedNodes;
    }

    /**
     * Same order and empty cases as getCheckedNodes, but returns UUIDs.
     */
    public List<String> getCheckedUuids() {
        List<String> checkedUuids = new ArrayList<>();
        if (this.nodeList != null && this.nodeList.size() > 0) {
            for (NodeData item : this.nodeList) {
                if (item.isChecked()) {
                    checkedUuids.add(item.getUuid());
                }
            }
        }
        return checkedUuids;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by a caller alter what the
     * adapter shows.
     */
    public List<NodeData> getNodes2() {
        return nodeList;
    }

    public boolean isAllChecked() {
        //With one device or none, it never counts as all checked
        if (this.nodeList != null && this.nodeList.size() > 1) {
            // The loop stops at the first unchecked item, so i equals the size only when none is
            // unchecked. For example, in [checked, unchecked, checked] it stops at 1, not 3.
            int i = 0;
            for (; i < nodeList.size(); i++){
                NodeData nodeData = nodeList.get(i);
                if (!nodeData.isChecked()){
                    break;
                }
            }
            return i == nodeList.size();
        } else {
            return false;
        }
    }

    /**
     * True only with two or more checked items, which also needs a list of at least two.
     */
    public boolean hasMultipleChecked() {
        if (this.nodeList != null && this.nodeList.size() > 1) {
            int allSize =0;
            for (int i = 0; i < nodeList.size(); i++){
                NodeData nodeData = nodeList.get(i);
                if (nodeData.isChecked()){
                    allSize ++;
                }
            }
            return allSize > 1;
        } else {
            return false;
        }
    }
    /**
     * True for zero checked or two or more checked; a null or empty list counts zero and gives
     * true.
     */
    public boolean hasNotExactlyOneChecked(){
        int nChecked =0;
        if (this.nodeList != null && this.nodeList.size() > 0) {
            for (int i = 0; i < nodeList.size(); i++){
                NodeData nodeData = nodeList.get(i);
                if (nodeData.isChecked()){
                    nChecked ++;
                }
            }
        }
        return nChecked  != 1;
    }

    @Override
    public int getItemCount() {
        return nodeList != null ? nodeList.size() : 0;
    }

    @Override
    public NodeViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        // The int argument is ignored; every row uses the same layout.
        return new NodeViewHolder(LightItemPadBinding.inflate(activity.getLayoutInflater()));
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int pos) {
        // The base adapter hands over a plain ViewHolder; every holder it holds comes from
        // onCreateViewHolder, so the cast holds.
        bindItem((NodeViewHolder) holder, pos);
    }
}

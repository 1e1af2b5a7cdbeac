/*
 * Shows a lighting template decoded from the caller's JSON extra and lets the user associate each
 * template light with a mesh node. It then pushes those settings to the lights. Selecting a light
 * in the list opens a side panel with its parts, a text summary and candidate nodes, taken from
 * the chosen project group or from the whole network. One-click lighting copies each light that
 * has a node UUID into pendingLights and drains that queue through handler5, one node per pass,
 * optionally ending with a preset saved for a group picked in a dialog. Saving uploads the
 * template, and once that succeeds the back action finishes with the template as result.
 */
package cn.fenvovan.light.ui.activity;

import android.app.Dialog;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.light.adapter.LightPartsAdapter;
import app.light.adapter.DorraNexAdapter2;
import app.light.adapter.LinkNodeAdapter;
import app.light.adapter.FileThumbAdapter;

import app.api2.DorraNexTemplateApi;

import app.ui.base.MeshRefreshActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.PicturePreviewList;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.event.LightStatusEvent;
import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.dorranex.DorraNexEditorGridType;
import cn.fenvovan.light.bean.dorranex.DorraNexLinkNode;
import cn.fenvovan.light.bean.dorranex.ReqDorraNexTemplate;
import cn.fenvovan.light.bean.dorranex.RespDorraNexLightAttr;
import cn.fenvovan.light.bean.resp.FileData;
import cn.fenvovan.light.bean.resp.LightOrParts;
import cn.fenvovan.light.bean.resp.DorraNexTemplate;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.database.KeyframeSequenceDao;
import cn.fenvovan.light.ui.activity.mobile.AttrActivity;
import cn.fenvovan.light.ui.activity.pad.AttrPadActivity;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.dialog.GroupSelectDialog;
import cn.fenvovan.light.ui.dialog.MessageDialog2;
import cn.fenvovan.light.ui.dialog.ProductInfoDialog;
import cn.fenvovan.light.utils.ColorUtils2;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.LightAttrFormatter;
import cn.fenvovan.light.utils.PreferenceUtils;
import cn.fenvovan.light.utils.ToastUtils;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;

import androidx.activity.result.contract.ActivityResultContracts;

import app.ui.binding.TemplateUseBinding;

import app.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.addDevice.DeviceCatalog;
import app.addDevice.KeyboardHeightWatcher;
import app.addDevice.LightStateManager;
import app.resources.MeshHelper;

import light.mesh.CommandCallback;
import light.mesh.MeshLightController;

import app.mesh.MeshManager;

import org.greenrobot.eventbus.ThreadMode;

import app.config.ColorPalette;

import app.popup.GroupPopupWindow;

import androidx.viewbinding.ViewBinding;

/**
 * getViewBinding assigns binding, and every other method reaches the screen's views through it.
 */
public class TemplateUseActivity extends MeshRefreshActivity {

    TemplateUseBinding binding;
    private DorraNexTemplate template;
    private MeshManager nodeSelection;
    private DorraNexAdapter2 lightAttrAdapter;
    private LinkNodeAdapter linkNodeAdapter;
    /**
     * Rows for the link-node list, rebuilt in place by refreshLinkNodes and sorted by primary
     * element address.
     */
    private List linkNodes;
    private LightPartsAdapter gridAdapter;
    /**
     * Project filter chosen in the group popup; null means all projects, and node lookups then
     * fall back to the network holder's node set.
     */
    private Group group;
    private GroupPopupWindow groupPopup;
    /**
     * Time of the last attribute-page launch; attrButton taps within 200 ms of it are ignored.
     */
    private long lastAssociateTime;
    /**
     * Screen bounds of the attribute panel, computed on the first tap while the panel is visible
     * and reused afterwards.
     */
    private RectF previewRect;
    /**
     * Template light shown in the side panel; set to null when the panel closes or the camera row
     * is tapped.
     */
    private RespDorraNexLightAttr selectedAttr;
    private GestureDetector gestureDetector;
    private KeyframeSequenceDao kfKeyDatabase;
    /**
     * Maps node UUID hex to key detail for one-click lighting. Insertion order decides which light
     * is sent first, and entries are removed as they are handled.
     */
    private LinkedHashMap pendingLights;
    private FileThumbAdapter mapAdapter;
    private FileData currentFile;
    /**
     * Group and preset chosen in GroupSelectDialog; when pendingGroup is set, the lighting run
     * ends in savePresetAndLight, and a null pendingKey there means a new preset is created.
     */
    private Group pendingGroup;
    private KFKey pendingKey;
    /**
     * Caches one controller per node address; getOrCreateNodeController replaces an entry when its
     * group no longer fits the node.
     */
    private Map nodeControllers = new HashMap();
    /**
     * Created at construction, so it posts to the looper of the thread that builds the activity;
     * all its callbacks are removed in onDestroy.
     */
    private Handler handler5 = new Handler();
    private ActivityResultLauncher activityResultLauncher;
    /**
     * Set only after a successful server save; handleBack then calls finishWithResult instead of a
     * plain finish.
     */
    private boolean saved = false;

    /**
     * Returns the cached controller for the node's address. A new one is built when none exists,
     * or when the cached one has no group or a group the node no longer belongs to. The new
     * controller gets the node's first group in iteration order, or else the current filter group,
     * which may be null. Example: a node moved from group A to group B gets a fresh controller for
     * B on its next use.
     */
    private MeshLightController getOrCreateNodeController(Node node) {
        String addressKey = DeviceLightUtils.getAddressForNode(node);
        MeshLightController controller = (MeshLightController) nodeControllers.get(addressKey);
        if (controller == null) {
            Set nodeGroups = node.getGroups();
            Iterator groupIterator = nodeGroups.iterator();
            Group targetGroup = groupIterator.hasNext() ? (Group) groupIterator.next() : group;
            controller = new MeshLightController(node, targetGroup);
            nodeControllers.put(addressKey, controller);
        } else {
            Group currentGroup = controller.getGroup();
            Set groupsOfNode = node.getGroups();
            if (currentGroup == null || !groupsOfNode.contains(currentGroup)) {
                Iterator groupIterator = groupsOfNode.iterator();
                Group newGroup = groupIterator.hasNext() ? (Group) groupIterator.next() : group;
                controller = new MeshLightController(node, newGroup);
                nodeControllers.put(addressKey, controller);
            }
        }
        return controller;
    }

    /**
     * Sends the detail's intensity by mode name with a null second argument, then records that
     * intensity for the node; applyPendingLights schedules it 250 ms after lightNodeAndSave for
     * the same node.
     */
    private void lightNodeWithIntensity(Node node, KFKeyDetail detail) {
        MeshLightController controller = getOrCreateNodeController(node);
        controller.sendModeByName(detail.getIntensity(), null, commandCallback);
        DeviceLightUtils.setIntensityForNode(node, detail.getIntensity());
    }

    /**
     * Sends the full key detail to the node and stores it under address, which callers pass as the
     * node's UUID hex.
     */
    private void lightNodeAndSave(Node node, KFKeyDetail detail, String address) {
        MeshLightController controller = getOrCreateNodeController(node);
        controller.sendDetail(detail, commandCallback);
        DeviceLightUtils.saveDetail(address, detail);
    }

    /**
     * Posted by applyPendingLights to start its next pass.
     */
    private void continueLighting() {
        applyPendingLights();
    }

    /**
     * Reached 1000 ms after the queue has drained, when a group was picked.
     */
    private void onDelayedPresetSave() { savePresetAndLight(); }

    /**
     * Reached 1000 ms after a run that found the queue already empty, when a group was picked.
     */
    private void onTimeoutPresetSave() { savePresetAndLight(); }

    /**
     * Scheduled 1000 ms after savePresetAndLight to close the loading dialog.
     */
    private void onPresetSaved() { dismissLoadingDialogOnUiThread(); }

    // Lights one pending node per pass and reschedules itself until the queue is empty.
    private void applyPendingLights() {
        // Only the first entry is handled in each pass. It is removed even when no node in the
        // current filter has its UUID, so unmatched lights are skipped, not retried.
        if (pendingLights != null && pendingLights.size() > 0) {
            Iterator iterator = pendingLights.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String address = (String) entry.getKey();
                KFKeyDetail detail = (KFKeyDetail) entry.getValue();
                Set nodes;
                // The filter group limits which nodes can be lit; without one, the network
                // holder's node set is searched.
                if (group != null) {
                    nodes = group.getNodes();
                } else {
                    nodes = nodeSelection.getNodesWithGroups();
                }
                if (nodes != null && nodes.size() > 0) {
                    Iterator nodeIterator = nodes.iterator();
                    while (nodeIterator.hasNext()) {
                        Node node = (Node) nodeIterator.next();
                        String uuid = CommonUtils.bytesToHex(node.getUuid());
                        if (uuid.equals(address)) {
                            // The full detail goes out first and the intensity-only command 250 ms
                            // later, so the two messages to one node are spaced apart.
                            handler5.post(() -> lightNodeAndSave(node, detail, uuid));
                            handler5.postDelayed(() -> lightNodeWithIntensity(node, detail), 250L);
                            break;
                        }
                    }
                }
                pendingLights.remove(entry.getKey());
            }
            // Passes run 500 ms apart. Example: three queued lights are handled at 0, 500 and 1000
            // ms. The preset save then follows 1000 ms later if a group was picked; otherwise the
            // dialog closes.
            if (pendingLights.size() > 0) {
                handler5.postDelayed(() -> continueLighting(), 500L);
            } else if (pendingGroup != null) {
                handler5.postDelayed(() -> onDelayedPresetSave(), 1000L);
            } else {
                dismissLoadingDialogOnUiThread();
            }
        } else if (pendingGroup != null) {
            handler5.postDelayed(() -> onTimeoutPresetSave(), 1000L);
        } else {
            dismissLoadingDialogOnUiThread();
        }
    }

    /**
     * Shared by every command sent from this screen; both outcomes are ignored.
     */
    CommandCallback commandCallback = new CommandCallback() {
        @Override
        public void onSuccess(Object... params) {}

        @Override
        public void onError(ErrorType errorType, Object... params) {}
    };

    /**
     * Resends the detail to the node, then opens the phone or tablet attribute page with the
     * intensity, the mode code for the key type and the model's light colour. The page's result
     * comes back through onPickedNodes.
     */
    private void openAttrPage(Node node, KFKeyDetail keyDetail, NodeInfo nodeInfo) {
        MeshLightController controller = getOrCreateNodeController(node);
        controller.sendDetail(keyDetail, commandCallback);
        int mode = LightStateManager.getInstance().getModeCode(keyDetail.getKeyType());
        Class targetActivity = app.isPadMode ? AttrPadActivity.class : AttrActivity.class;
        launchActivityForResult(activityResultLauncher, targetActivity,
                new LightStatusEvent(keyDetail.getIntensity(), mode,
                        DeviceCatalog.getModelLightColor(nodeInfo.getType())));
    }

    /**
     * Sends only the intensity, ahead of openAttrPage, without storing it locally.
     */
    private void applyIntensity(Node node, KFKeyDetail detail) {
        MeshLightController controller = getOrCreateNodeController(node);
        controller.sendModeByName(detail.getIntensity(), null, commandCallback);
    }

    /**
     * Handles every button wired in initData by comparing the clicked view with the binding
     * fields.
     */
    private void onButtonClick(View view) {
        if (view == binding.backButton) {
            handleBack();
        } else if (view == binding.lightingButton) {
            // When the adapter reports no linked node, only a reminder is shown; otherwise the
            // group dialog decides whether the run also saves a preset.
            if (!lightAttrAdapter.hasLinkedNode()) {
                ToastUtils.showToast(this, getString(R.string.not_associated_fixtures_remind));
            } else {
                GroupSelectDialog dialog = new GroupSelectDialog(this,
                        (flag, g, k) -> onGroupPicked(flag, g, k));
                dialog.show();
            }
        } else if (view == binding.projButton || view == binding.projGridButton) {
            showGroupPopup(view);
        } else if (view == binding.attrButton) {
            // A second tap within 200 ms of the last launch does nothing.
            if (System.currentTimeMillis() - lastAssociateTime > 200L) {
                // An empty node UUID means this light has no associated node yet.
                if (TextUtils.isEmpty(selectedAttr.getNodeUUID())) {
                    ToastUtils.showErrorToast(this, getString(R.string.associate_the_light_device_first));
                    return;
                }
                Node targetNode = null;
                Set nodeSet;
                if (group != null) {
                    nodeSet = group.getNodes();
                } else {
                    nodeSet = nodeSelection.getNodesWithGroups();
                }
                Iterator iterator = nodeSet.iterator();
                while (iterator.hasNext()) {
                    Node n = (Node) iterator.next();
                    String uuid = CommonUtils.bytesToHex(n.getUuid());
                    if (selectedAttr.getNodeUUID().equals(uuid)) {
                        targetNode = n;
                        break;
                    }
                }
                // Before the page opens, the light's settings become the node's stored state. The
                // JSON detail goes under a preference key made of UUID hex plus key type, so a
                // node keeps one stored detail per key type. Node info gets the intensity and the
                // on flag, and the detail is saved for this single address.
                if (targetNode != null) {
                    KFKeyDetail keyDetail = new KFKeyDetail(selectedAttr);
                    String uuidHex = CommonUtils.bytesToHex(targetNode.getUuid());
                    String key = uuidHex + keyDetail.getKeyType();
                    PreferenceUtils.getInstance().putString(key, JsonUtils.toJson(keyDetail));
                    List nodeUuids = new ArrayList();
                    nodeUuids.add(selectedAttr.getNodeUUID());
                    NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(targetNode);
                    nodeInfo.setIntensity(keyDetail.getIntensity());
                    nodeInfo.setLightOn(true);
                    DeviceLightUtils.saveNodeInfo(nodeInfo);
                    DeviceLightUtils.saveDetailForAddresses(nodeUuids, keyDetail);
                    // Points the shared network holder at this node and one of its groups before
                    // the page opens.
                    nodeSelection.setNode(targetNode);
                    // Prefer the currently filtered group when the node belongs to it.
                    Group selectedGroup = null;
                    Iterator groupIterator = targetNode.getGroups().iterator();
                    while (groupIterator.hasNext()) {
                        Group gt = (Group) groupIterator.next();
                        if (selectedGroup == null) {
                            selectedGroup = gt;
                        } else {
                            // This local pendingGroup holds the filter group, not the field of the
                            // same name.
                            Group pendingGroup = group;
                            if (pendingGroup == null) {
                                break;
                            }
                            if (gt == pendingGroup) {
                                selectedGroup = pendingGroup;
                                break;
                            }
                        }
                    }
                    nodeSelection.setGroup(selectedGroup);
                    final Node finalTarget = targetNode;
                    final NodeInfo finalInfo = nodeInfo;
                    // The intensity goes out at once, and the page opens 200 ms later after
                    // openAttrPage sends the full detail; lastAssociateTime starts the 200 ms
                    // debounce.
                    handler5.post(() -> applyIntensity(finalTarget, keyDetail));
                    handler5.postDelayed(() -> openAttrPage(finalTarget, keyDetail, finalInfo), 200L);
                    lastAssociateTime = System.currentTimeMillis();
                    return;
                }
                // Reached when no node in the current filter has the stored UUID, for example
                // after the filter group changed.
                ToastUtils.showErrorToast(this, getString(R.string.associate_the_light_device_first));
            }
        } else if (view == binding.submitButton) {
            // Saving asks for confirmation first; SaveTemplateListener does the upload.
            ConfirmDialog confirmDialog = new ConfirmDialog(this,
                    getString(R.string.save_template_warning),
                    null,
                    getString(R.string.cancel),
                    getString(R.string.confirm_queren),
                    new SaveTemplateListener());
            confirmDialog.show();
        } else if (view == binding.explainButton) {
            toggleExplain();
        }
    }

    private void onPickedNodes(ActivityResult result) {
        // -1 is RESULT_OK; any other result leaves the panel unchanged.
        if (result.getResultCode() == -1) {
            Set nodeSet;
            if (group != null) {
                nodeSet = group.getNodes();
            } else {
                // Without a filter group, nodes with no group are removed from the local structure
                // and from the set being iterated before the lookup; a DatabaseException is only
                // printed.
                nodeSet = nodeSelection.getNodesWithGroups();
                Iterator iterator = nodeSet.iterator();
                while (iterator.hasNext()) {
                    Node node = (Node) iterator.next();
                    if (node.getGroups().size() == 0) {
                        try {
                            node.removeOnlyFromLocalStructure();
                        } catch (DatabaseException e) {
                            e.printStackTrace();
                        }
                        iterator.remove();
                    }
                }
            }
            Iterator nodeIterator = nodeSet.iterator();
            Node matchedNode = null;
            while (nodeIterator.hasNext()) {
                Node node = (Node) nodeIterator.next();
                String uuid = CommonUtils.bytesToHex(node.getUuid());
                if (selectedAttr.getNodeUUID().equals(uuid)) {
                    matchedNode = node;
                    break;
                }
            }
            // The node's stored key detail is parsed into the selected light, and the header is
            // redrawn from it.
            if (matchedNode != null) {
                KFKeyDetail kfKeyDetail = DeviceLightUtils.getKeyDetailForNode(matchedNode);
                if (kfKeyDetail != null) {
                    selectedAttr.parseDetailData(kfKeyDetail);
                    updateHeaderText();
                }
            }
        }
    }

    /**
     * Checking a node stores its UUID on the selected light; unchecking stores an empty UUID,
     * which clears the association. Only the light list is asked to redraw.
     */
    private void onNodeSelected(DorraNexLinkNode item, boolean flag, int index) {
        String nodeUuid = "";
        if (flag) {
            nodeUuid = item.getNodeUUID();
        }
        selectedAttr.setNodeUUID(nodeUuid);
        lightAttrAdapter.notifyIfLaidOut();
    }

    /**
     * Reloads the large preview only when a different file object is picked; the comparison is by
     * reference.
     */
    private void onFileSelected(FileData file, int index) {
        if (!(currentFile == file)) {
            currentFile = file;
            ImageLoader.load(this, file.getSd(), binding.reviewImage);
        }
    }

    /**
     * Always consumes the touch after feeding it to the detector, so single taps reach
     * PreviewTapListener.
     */
    private boolean onPreviewTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * A false flag clears both pending fields, so the run lights the nodes without saving a
     * preset. Both branches then start the run.
     */
    private void onGroupPicked(boolean flag, Group g, KFKey k) {
        if (flag) {
            pendingGroup = g;
            pendingKey = k;
        } else {
            pendingGroup = null;
            pendingKey = null;
        }
        refreshPendingLights();
    }

    /**
     * Shared by the back button and the hardware back key.
     */
    private void handleBack() {
        if (saved) {
            finishWithResult(template);
        } else {
            finish();
        }
    }

    /**
     * Each call flips the explanation between shown and GONE, and initView's call sets the
     * starting state. When the template has no explanation, the text and the toggle are both
     * hidden.
     */
    private void toggleExplain() {
        if (!TextUtils.isEmpty(template.getExplain())) {
            binding.explainButton.setVisibility(View.VISIBLE);
            if (binding.explainText.getVisibility() == View.GONE) {
                binding.explainText.setVisibility(View.VISIBLE);
                binding.explainText.setText(template.getExplain());
                binding.explainButton.setText(R.string.minimize);
            } else {
                binding.explainText.setVisibility(View.GONE);
                binding.explainButton.setText(R.string.expand);
            }
        } else {
            binding.explainText.setVisibility(View.GONE);
            binding.explainButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the side panel for selectedAttr and fills the project label, parts grid, header and
     * node list; callers set selectedAttr first.
     */
    private void showPanel() {
        binding.gridLayout.setVisibility(View.VISIBLE);
        if (group != null) {
            binding.projGridButton.setText(group.getName());
        } else {
            binding.projGridButton.setText(R.string.all_projects);
        }
        refreshPartsGrid();
        updateHeaderText();
        refreshLinkNodes();
    }

    private void hideAttrPanel() {
        if (binding.gridLayout.getVisibility() == View.VISIBLE) {
            // While the keyboard is up, the first outside tap only hides the keyboard and the
            // panel stays open. The selection is cleared only when the panel closes.
            if (KeyboardHeightWatcher.getInstance().isKeyboardShown()) {
                CommonUtils.hideKeyboard(this);
            } else {
                binding.gridLayout.setVisibility(View.GONE);
                selectedAttr = null;
                lightAttrAdapter.setSelectedPosition(-1);
            }
        }
        // The light list redraws on every call, even when the panel was already hidden.
        lightAttrAdapter.notifyIfLaidOut();
    }

    /**
     * The light itself is the first grid cell and its parts follow; null or empty parts leave one
     * cell.
     */
    private void refreshPartsGrid() {
        List partsList = new ArrayList();
        partsList.add(selectedAttr.getResLightInfo());
        List items = selectedAttr.getParts();
        if (items != null && items.size() > 0) {
            partsList.addAll(items);
        }
        gridAdapter.setItems(partsList);
    }

    /**
     * Needs a non-null selectedAttr; shows its remark and a formatted attribute summary.
     */
    private void updateHeaderText() {
        binding.remarkText.setText(selectedAttr.getRemark());
        binding.attrText.setText(LightAttrFormatter.describeDorraNexAttr(this, selectedAttr));
    }

    /**
     * Rebuilds rows for the nodes in the current filter. A node starts linked when its type
     * matches the light's type, ignoring case. If another template light claims it, it is unlinked
     * and shows that light's palette colour and alias. If the selected light claims it, it becomes
     * the adapter's selected row. With no selectedAttr the list is only emptied.
     */
    private void refreshLinkNodes() {
        if (linkNodes == null) {
            linkNodes = new ArrayList();
        }
        linkNodes.clear();
        if (selectedAttr != null) {
            Set nodeSet;
            if (group != null) {
                nodeSet = group.getNodes();
            } else {
                nodeSet = nodeSelection.getNodesWithGroups();
            }
            if (nodeSet != null) {
                Iterator iterator = nodeSet.iterator();
                while (iterator.hasNext()) {
                    Node node = (Node) iterator.next();
                    List attrList = lightAttrAdapter.getItems();
                    NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(node);
                    String uuid = CommonUtils.bytesToHex(node.getUuid());
                    boolean linked = selectedAttr.getResLightInfo().getType().equalsIgnoreCase(nodeInfo.getType());
                    String association = null;
                    String alias = null;
                    boolean isSelected = false;
                    if (attrList != null && attrList.size() > 0) {
                        for (int i = 0; i < attrList.size(); i++) {
                            RespDorraNexLightAttr attr = (RespDorraNexLightAttr) attrList.get(i);
                            String attrUuid = attr.getNodeUUID();
                            if (!TextUtils.isEmpty(attrUuid) && attrUuid.equals(uuid)) {
                                if (attrUuid.equals(selectedAttr.getNodeUUID())) {
                                    isSelected = true;
                                } else {
                                    // The colour is the claiming light's list index modulo the
                                    // palette size, so with n colours, lights i and i+n share one.
                                    association = ColorPalette.colors[i % ColorPalette.colors.length];
                                    alias = attr.getAlias();
                                    linked = false;
                                }
                            }
                        }
                    }
                    DorraNexLinkNode linkNode = new DorraNexLinkNode(linked, association, alias, node, uuid);
                    if (isSelected) {
                        linkNodeAdapter.setSelectedNode(linkNode);
                    }
                    linkNodes.add(linkNode);
                }
            }
            // Bubble sort by primary element address.
            if (linkNodes.size() > 0) {
                for (int i = 0; i < linkNodes.size() - 1; i++) {
                    for (int j = 0; j < linkNodes.size() - i - 1; j++) {
                        DorraNexLinkNode next = (DorraNexLinkNode) linkNodes.get(j + 1);
                        DorraNexLinkNode current = (DorraNexLinkNode) linkNodes.get(j);
                        // Adjacent rows swap only when the later address is smaller, which gives
                        // ascending order and keeps rows with equal addresses in their original
                        // order.
                        if (next.getNode().getPrimaryElementAddress() < current.getNode().getPrimaryElementAddress()) {
                            linkNodes.set(j, next);
                            linkNodes.set(j + 1, current);
                        }
                    }
                }
            }
        }
        linkNodeAdapter.setNodes(linkNodes);
    }

    /**
     * Stores the lit state as a preset for pendingGroup: it creates a preset when none was picked,
     * sends a group recall for it, and writes each node's stored detail under it. Nothing is
     * written when the group is null or has no nodes. Every path clears both pending fields.
     */
    private void savePresetAndLight() {
        if (pendingGroup != null && pendingGroup.getNodes().size() > 0) {
            if (pendingKey == null) {
                List existingKeys = kfKeyDatabase.getKeysByGroup(pendingGroup.getAddress());
                // New presets are numbered after the last stored key. If that key's queue is 5,
                // the new one is number 6, named with the preset string plus " 6" and given
                // palette colour index 5. A group with no keys starts at 1.
                int newId = 1;
                if (existingKeys != null && existingKeys.size() > 0) {
                    // A group holds at most 1024 presets; at that count the run stops with a toast
                    // and closes the loading dialog at once instead of after the usual second.
                    if (existingKeys.size() >= 1024) {
                        ToastUtils.showToast(this, getString(R.string.create_maximum_presets, new Object[]{1024}));
                        pendingGroup = null;
                        pendingKey = null;
                        dismissLoadingDialogOnUiThread();
                        return;
                    }
                    KFKey lastKey = (KFKey) existingKeys.get(existingKeys.size() - 1);
                    newId = lastKey.getQueue() + 1;
                }
                pendingKey = new KFKey();
                pendingKey.setGroupAddress(pendingGroup.getAddress());
                StringBuilder nameBuilder = new StringBuilder();
                nameBuilder.append(getString(R.string.preset)).append(" ").append(newId);
                pendingKey.setName(nameBuilder.toString());
                pendingKey.setColor(ColorUtils2.getPaletteColor(this, newId - 1));
                pendingKey.setQueue(newId);
                // A failed insert leaves pendingKey null, so no recall is sent and no details are
                // written.
                if (!kfKeyDatabase.insertKey(pendingKey)) {
                    pendingKey = null;
                }
            }
            if (pendingKey != null) {
                // The recall uses the key's kfId, while the stored details link to it by keyId.
                MeshLightController controller = new MeshLightController(pendingGroup);
                controller.sendPresetRecall(pendingKey.getKfId(), commandCallback);
                Iterator iterator = pendingGroup.getNodes().iterator();
                while (iterator.hasNext()) {
                    Node node = (Node) iterator.next();
                    KFKeyDetail kfKeyDetail = DeviceLightUtils.getKeyDetailForNode(node);
                    // Nodes without a stored detail are left out of the preset.
                    if (kfKeyDetail != null) {
                        NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(node);
                        kfKeyDetail.setUuid(nodeInfo.getUuid());
                        kfKeyDetail.setKeyId(pendingKey.getKeyId());
                        kfKeyDatabase.insertKeyDetail(kfKeyDetail);
                    }
                }
                app.startSequenceSync();
            }
        }
        pendingGroup = null;
        pendingKey = null;
        handler5.postDelayed(() -> onPresetSaved(), 1000L);
    }

    /**
     * The popup is built once; later taps toggle it, and it opens below the anchor, offset by the
     * sp_10 dimension.
     */
    private void showGroupPopup(View anchorView) {
        if (groupPopup == null) {
            groupPopup = new GroupPopupWindow(this, new GroupPopupWindow.OnGroupSelectListener() {
                @Override
                public void onGroupSelected(Group group) {
                    groupPopup.dismiss();
                    TemplateUseActivity.this.group = group;
                    nodeSelection.setGroup(TemplateUseActivity.this.group);
                    if (group != null) {
                        binding.projButton.setText(group.getName());
                        binding.projGridButton.setText(group.getName());
                    } else {
                        binding.projButton.setText(R.string.all_projects);
                        binding.projGridButton.setText(R.string.all_projects);
                    }
                    if (!app.isMeshConnected()) {
                        app.connectMesh();
                    }
                    if (binding.gridLayout.getVisibility() == View.VISIBLE) {
                        if (group != null) {
                            binding.projGridButton.setText(group.getName());
                        }
                        refreshLinkNodes();
                    }
                }
            });
        }
        if (groupPopup.isShowing()) {
            groupPopup.dismiss();
        } else {
            groupPopup.showAsDropDown(anchorView, 0, (int) getResources().getDimension(R.dimen.sp_10));
        }
    }

    /**
     * Builds the four lists from the template: lights with camera params, the selected light's
     * parts in a 4-column grid, candidate nodes, and map thumbnails. A single tap on the preview
     * image opens the picture viewer.
     */
    private void initViews() {
        if (group != null) {
            binding.projButton.setText(group.getName());
        } else {
            binding.projButton.setText(R.string.all_projects);
        }
        nodeSelection = MeshHelper.getInstance().getNetworkHolder();
        lightAttrAdapter = new DorraNexAdapter2(this, template.getLights(), template.getCameraParams(),
                binding.detailList, new DorraNexAdapter2.DorraNexListener() {
                    @Override
                    public void onDorraNexClicked(RespDorraNexLightAttr item, int position) {
                        selectedAttr = item;
                        lightAttrAdapter.setSelectedPosition(item != null ? position : -1);
                        showPanel();
                    }

                    @Override
                    public void onCameraClicked(int position) {
                        selectedAttr = null;
                        lightAttrAdapter.setSelectedPosition(0);
                        MessageDialog2 dialog = new MessageDialog2(TemplateUseActivity.this,
                                getString(R.string.shooting_parameters),
                                template.getCameraParams(),
                                () -> this.resetCameraState());
                        dialog.show();
                    }

                    private void resetCameraState() {
                        selectedAttr = null;
                        lightAttrAdapter.setSelectedPosition(-1);
                    }
                });
        binding.detailList.setLayoutManager(new LinearLayoutManager(this));
        binding.detailList.setAdapter(lightAttrAdapter);
        gridAdapter = new LightPartsAdapter(this, DorraNexEditorGridType.selected, true, binding.selectedList,
                new LightPartsAdapter.OnPartActionListener() {
                    @Override
                    public void onPartClick(LightOrParts item, int position) {
                        new ProductInfoDialog(TemplateUseActivity.this, item).show();
                    }

                    @Override
                    public void onPartDelete(LightOrParts item, int position) {}
                });
        binding.selectedList.setLayoutManager(new GridLayoutManager(this, 4));
        binding.selectedList.setAdapter(gridAdapter);
        linkNodeAdapter = new LinkNodeAdapter(this, binding.bluetoothList, (item, flag, position) -> onNodeSelected(item, flag, position));
        binding.bluetoothList.setLayoutManager(new LinearLayoutManager(this));
        binding.bluetoothList.setAdapter(linkNodeAdapter);
        // The adapter passes the file list and a position; onFileSelected gets the file at that
        // position.
        mapAdapter = new FileThumbAdapter(this, template.getMap(), binding.thumbList, (files, position) -> onFileSelected(files.get(position), position));
        binding.thumbList.setLayoutManager(new LinearLayoutManager(this));
        binding.thumbList.setAdapter(mapAdapter);
        gestureDetector = new GestureDetector(this, new PreviewTapListener());
        binding.reviewImage.setOnTouchListener((v, event) -> onPreviewTouch(v, event));
    }

    /**
     * AndroidX only allows registration before the activity is started; results go to
     * onPickedNodes.
     */
    private void registerResultLauncher() {
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onPickedNodes((ActivityResult) result));
    }

    class PreviewTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The picture viewer opens at the thumbnail list's current index.
            startActivityWithExtra(PicturePreviewActivity.class,
                    new PicturePreviewList(mapAdapter.getCurrentIndex(),
                            mapAdapter.getPreviewFiles(), true));
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Uploads the template after confirmation and sets saved only when the response parses and
     * reports success.
     */
    class SaveTemplateListener implements ConfirmDialog.ConfirmListener {

        @Override
        public void onConfirm(Dialog dialog) {
            dialog.dismiss();
            showLoadingDialog();
            DorraNexTemplateApi.saveTemplate(new ReqDorraNexTemplate(template),
                    (status, time, body) -> this.onSaveResponse(status, time, body));
        }

        /**
         * The loading dialog closes first. An unparseable body returns silently, and a failure
         * shows the server's message.
         */
        private void onSaveResponse(String status, long time, String body) {
            dismissLoadingDialogOnUiThread();
            RespData resp = JsonUtils.fromJson(body, RespData.class);
            if (resp == null) {
                return;
            }
            if (resp.isSuccess()) {
                saved = true;
                ToastUtils.showSuccessToast(TemplateUseActivity.this, R.string.successfully_saved);
            } else {
                ToastUtils.showErrorToast(TemplateUseActivity.this, resp.getRepMsg());
            }
        }

        @Override
        public void onCancel() {}

        @Override
        public void onDismiss() {}
    }

    @Override
    protected boolean shouldHideStatusBar() {
        // The status bar is hidden on phones and kept on tablets.
        return !app.isPadMode;
    }

    /**
     * Rebuilds the queue from the template, keyed by node UUID, so when two lights share a node
     * only the later one is kept. When the mesh is disconnected, it connects and leaves draining
     * to onConnectionEvent; otherwise it drains now.
     */
    public void refreshPendingLights() {
        if (pendingLights == null) {
            pendingLights = new LinkedHashMap();
        }
        pendingLights.clear();
        List all = template.getLights();
        for (int i = 0; i < all.size(); i++) {
            RespDorraNexLightAttr attr = (RespDorraNexLightAttr) all.get(i);
            if (!TextUtils.isEmpty(attr.getNodeUUID())) {
                KFKeyDetail detail = new KFKeyDetail(attr);
                pendingLights.put(attr.getNodeUUID(), detail);
            }
        }
        if (!app.isMeshConnected()) {
            showLoadingDialogWithMessage(getString(R.string.connecting));
            app.connectMesh();
        } else {
            showLoadingDialogWithMessage(getString(R.string.one_click_lighting));
            applyPendingLights();
        }
    }

    @Override
    protected void initData() {
        // Every button shares onButtonClick.
        binding.backButton.setOnClickListener(v -> onButtonClick(v));
        binding.lightingButton.setOnClickListener(v -> onButtonClick(v));
        binding.projButton.setOnClickListener(v -> onButtonClick(v));
        binding.projGridButton.setOnClickListener(v -> onButtonClick(v));
        binding.attrButton.setOnClickListener(v -> onButtonClick(v));
        binding.submitButton.setOnClickListener(v -> onButtonClick(v));
        binding.explainButton.setOnClickListener(v -> onButtonClick(v));
    }

    @Override
    protected void initView() {
        // The template arrives as JSON in the caller's extra. When the extra is empty or decodes
        // to null, the activity finishes before any view is set up.
        kfKeyDatabase = new KeyframeSequenceDao(this);
        String extra = getCallerExtra();
        if (!TextUtils.isEmpty(extra)) {
            template = JsonUtils.fromJson(extra, DorraNexTemplate.class);
        }
        if (template == null) {
            finish();
        } else {
            binding.submitButton.setText(R.string.text_save);
            initViews();
            registerResultLauncher();
            toggleExplain();
        }
    }

    /**
     * Position and time of the last down event, used by dispatchTouchEvent to recognise taps.
     */
    float touchDownX;
    float touchDownY;
    long touchDownTime;

    // A quick tap outside the visible attribute panel closes it.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        long now = System.currentTimeMillis();
        // A tap means less than 30 px of movement in each axis and under 100 ms.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = x;
            touchDownY = y;
            touchDownTime = now;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Example: down at (100, 200) and up at (120, 215) after 80 ms is a tap; an up after
            // 120 ms or at x = 135 is not.
            if (Math.abs(x - touchDownX) < 30.0f && Math.abs(y - touchDownY) < 30.0f && now - touchDownTime < 100L) {
                // A tap inside the panel is passed on; a tap outside it closes the panel and is
                // consumed.
                if (binding.gridLayout.getVisibility() == View.VISIBLE) {
                    updatePreviewRect();
                    if (x >= previewRect.left && x <= previewRect.right) {
                        if (y >= previewRect.top && y <= previewRect.bottom) {
                            return super.dispatchTouchEvent(ev);
                        }
                        hideAttrPanel();
                        return true;
                    }
                    hideAttrPanel();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Bounds come from the panel's screen position and are computed only when not yet cached and
     * the panel is visible.
     */
    private void updatePreviewRect() {
        if (previewRect == null) {
            if (binding.gridLayout.getVisibility() == View.VISIBLE) {
                int[] loc = new int[2];
                binding.gridLayout.getLocationOnScreen(loc);
                previewRect = new RectF((float) loc[0], (float) loc[1],
                        (float) (loc[0] + binding.gridLayout.getWidth()),
                        (float) (loc[1] + binding.gridLayout.getHeight()));
            }
        }
    }

    /**
     * Only arrives between onStart and onStop. Connected resumes the queue, disconnected
     * reconnects, and error closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent event) {
        if (event.getConnStatus().equals(ConnectionEvent.Status.connected)) {
            showLoadingDialogWithMessage(getString(R.string.one_click_lighting));
            applyPendingLights();
        } else if (event.getConnStatus().equals(ConnectionEvent.Status.disconnected)) {
            app.connectMesh();
        } else if (event.getConnStatus().equals(ConnectionEvent.Status.error)) {
            dismissLoadingDialogOnUiThread();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing queued callbacks keeps lighting and preset steps from running after the
        // activity is destroyed.
        handler5.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK, so the hardware back key goes through handleBack.
        if (keyCode == 4) {
            handleBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration follows start and stop, so connection events are not handled while the
        // activity is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected ViewBinding getViewBinding() {
        // Assigns binding as a side effect before returning it to the base class.
        binding = TemplateUseBinding.inflate(getLayoutInflater());
        return binding;
    }
}

/*
 * Shows the lights of one group as swipeable rows and passes row actions to the hosting screen
 * through NodeActionListener. reloadItems builds the shared items list from either the screen's
 * remote group or the mesh manager's current group. It reuses existing NodeData entries so rows
 * keep their objects across refreshes. Group-wide brightness and on/off changes are queued on a
 * Handler, and findAndUpdateDevice merges device reports back into items but holds off for one
 * second after the last slide. Only one swipe menu stays open at a time, and tapping a row's icon
 * blinks it while view notifications are held until the blink ends.
 */
package app.light.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.NodeData;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.event.CurrDeviceInfo;
import cn.fenvovan.light.bean.remote.RemoteNodeData;
import cn.fenvovan.light.bean.resp.FirmwareVersionEntity;
import cn.fenvovan.light.ui.activity.mobile.ProjectInfoActivity;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.MathUtils;
import cn.fenvovan.light.widget.seekbar.RangeChangeListener;
import cn.fenvovan.light.widget.seekbar.RangeSeekBar;

import com.daimajia.swipe.SwipeLayout;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.addDevice.DeviceCatalog;
import app.addDevice.FirmwareUpdater;
import app.mesh.MeshManager;
import app.resources.AppFlags;
import app.ui.binding.KeyPickerDialog;

import androidx.viewbinding.ViewBinding;

/**
 * 单个分组内的节点列表适配器
 */
public class NodeListAdapter extends RecyclerBaseAdapter {
    /**
     * Also the source of remoteGroup, which reloadItems reads on every call, and of the inflater
     * and resources used for rows.
     */
    private final ProjectInfoActivity activity;
    private final NodeActionListener listener;
    /**
     * Built without a Looper argument, so it posts to the Looper of the thread that creates the
     * adapter; the progress, sync and blink runnables all share it.
     */
    private final Handler handler;
    private MyApplication app;
    private final MeshManager meshManager;

   /**
    * Raw list of NodeData that stays null until a reload branch runs; indexes in it are the
    * adapter positions used by bindViewHolder and every click handler.
    */
   private List items;
   /**
    * Group brightness in percent, clamped to 0..100 by setProgressValue and read only when
    * applyProgressRunnable runs, so several quick posts all apply the latest value.
    */
   private float progressValue;

    private View blinkView;
    private int blinkCount;

    /**
     * Pushes progressValue to every listed node in one call. Stamping lastSlidTime stops
     * findAndUpdateDevice from overwriting the new value with a device report for the next second.
     * A value of 0 only sets intensity and sends no off command.
     */
    private final Runnable applyProgressRunnable = new Runnable() {
        @Override
        public void run() {
            long currTime = System.currentTimeMillis();
            List<String> addresses = new ArrayList<>();
            for (NodeData nodeData : (List<NodeData>) items) {
                addresses.add(nodeData.getUuid());
                nodeData.setProgress(progressValue);
                nodeData.setLastSlidTime(currTime);
            }

            DeviceLightUtils.setIntensityForAddresses(addresses, progressValue);
            if (progressValue > 0) {
                DeviceLightUtils.setLightOnForAddresses(addresses, true);
            }
            notifyIfLaidOut();
        }
    };

    /**
     * Switches every listed light on or off to match the sliding flag as it stands when the
     * runnable finally runs, not when it was posted.
     */
    private final Runnable syncProgressRunnable = new Runnable() {
        @Override
        public void run() {
            List<String> addresses = new ArrayList<>();
            for (NodeData nodeData : (List<NodeData>) items) {
                addresses.add(nodeData.getUuid());
            }

            DeviceLightUtils.setLightOnForAddresses(addresses, sliding);

            notifyIfLaidOut();
        }
    };
    private boolean sliding = false;

    /**
     * Debounces: each call cancels the pending sync and reposts it 250 ms out, so calls 100 ms
     * apart send a single on/off command 250 ms after the last one.
     */
    public void setSliding(boolean sliding) {
        this.sliding = sliding;
        handler.removeCallbacks(syncProgressRunnable);
        handler.postDelayed(syncProgressRunnable, 250);
    }

    /**
     * Callbacks to the hosting screen; for these row actions the adapter sends no device commands
     * itself.
     */
    public interface NodeActionListener {
        void onListEmpty();

        void onLightToggled(NodeData data, boolean isOn);
        void onSettingsClicked(NodeData data);
        void onUpgradeClicked(NodeData data);
        void onProgressChanged(NodeData data);
        void onLocateNode(Node node);
        void onPowerClicked(NodeData data);
    }

    /**
     * Plain holder around the inflated binding; handlers cast holder.binding back to
     * KeyPickerDialog to reach the row views.
     */
    public class NodeViewHolder extends BindingViewHolder {
        public NodeViewHolder(ViewBinding itemView) {
            super(itemView);
        }
    }

    /**
     * Items are loaded last, so listener and meshManager are set before reloadItems, which may
     * call onListEmpty and reads the mesh group.
     */
    public NodeListAdapter(ProjectInfoActivity activity,
                           RecyclerView recyclerView,
                           NodeActionListener actionListener) {
        super(recyclerView);
        this.activity = activity;
        this.listener = actionListener;
        handler = new Handler();
        app = (MyApplication) activity.getApplication();
        meshManager = app.getMeshManager();

        // Removes every scroll listener already on this RecyclerView, including any added by other
        // code, before adding the one that closes open menus.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                closeSwipeLayout(); // 滑动时关闭已经打开的滑动菜单
            }
        });
        reloadItems();
    }

    /**
     * Returns the live list, not a copy; changes made by callers show up on the next bind.
     */
    public List getItems() {
        return items;
    }
    
    /**
     * True only while the tracked layout reports Open; a layout still opening or closing counts as
     * not open.
     */
    public boolean isAnySwipeOpen() {
        return openSwipeLayout != null && openSwipeLayout.getOpenStatus().equals(SwipeLayout.Status.Open);
    }

    /**
     * An item is stale when this reload pass did not stamp it: matched and new entries both get
     * currTime, so an entry last stamped at 1000 is removed by a pass at 2000 that skipped it.
     */
    private static boolean isStale(long currTime, NodeData item) {
        return item.getRefreshTime() != currTime;
    }

    /**
     * Merges the source nodes into items in place, so existing NodeData objects and the rows bound
     * to them are reused. The remote group takes priority over the local mesh group; if neither is
     * available the list is left unchanged and only a notify is issued.
     */
    public void reloadItems() {
        long currTime = System.currentTimeMillis();

        // 添加单个远程分组下展示节点
        if (activity.remoteGroup != null) {
            List<RemoteNodeData> remoteNodeDataList = activity.remoteGroup.getNodes();

            if (items == null) {
                items = new ArrayList();
            }
            // 添加或者更新
            for (Iterator it = remoteNodeDataList.iterator(); it.hasNext(); ) {
                RemoteNodeData remoteNodeData = (RemoteNodeData) it.next();
                NodeData nodeData = null;
                for (Iterator it2 = items.iterator(); it2.hasNext(); ) {
                    NodeData next = (NodeData) it2.next();
                    if (next.getUuid().equals(remoteNodeData.getUuid())) {
                        nodeData = next;
                        nodeData.setRefreshTime(currTime);
                        break;
                    }
                }
                if (nodeData == null) {       //没有存在，需要重新添加
                    nodeData = new NodeData();
                    items.add(nodeData);
                }
                nodeData.setName(remoteNodeData.getName());
                nodeData.setProgress(0.0f);//设置默认的亮度
                nodeData.setNode(null);//没有本地的node
                nodeData.setUuid(remoteNodeData.getUuid());
                nodeData.setGroupAddress(activity.remoteGroup.getGroupAddress());
                nodeData.setAddress(remoteNodeData.getMacAddress());
                nodeData.setRefreshTime(currTime);
                nodeData.setHasNewVersion(false);
                nodeData.setMustUpdate(false);

            }
        } else if (meshManager != null && meshManager.getGroup() != null) {
            // Local entries are matched by Node identity (==), not by uuid, so new Node objects
            // for the same devices produce new entries and the old ones are swept as stale below.
            List<Node> nodesOfGroup = DeviceLightUtils.getNodesOfGroup(meshManager.getGroup());
            if (items == null) {
                items = new ArrayList<>();
            }
            if (nodesOfGroup.size() > 0) {
                for (Node node : nodesOfGroup) {
                    NodeData cache = null;
                    for (Iterator it = items.iterator(); it.hasNext(); ) {
                        NodeData next = (NodeData) it.next();
                        if (next.getNode() == node) {
                            cache = next;
                            cache.setRefreshTime(currTime);
                            break;
                        }
                    }

                    // A non-null entity means an update is offered for this node; its mustUpdate
                    // flag is copied along with it.
                    FirmwareVersionEntity version = FirmwareUpdater.getInstance().getEntityForNode(node);
                    NodeInfo mNodeInfo = DeviceLightUtils.getNodeInfo(node);
                    if (cache == null) {
                        // no cache, create and add
                        cache = new NodeData();

                        cache.setName(mNodeInfo.getName());
                        cache.setProgress(0);
                        cache.setNode(node);
                        cache.setUuid(CommonUtils.bytesToHex(node.getUuid()));
                        cache.setGroupAddress(meshManager.getGroup().getAddress());
                        cache.setAddress(mNodeInfo.getAddress());
                        cache.setRefreshTime(currTime);

                        if (version != null) {
                            cache.setHasNewVersion(true);
                            cache.setMustUpdate(version.isMustUpdate());
                        } else {
                            cache.setHasNewVersion(false);
                            cache.setMustUpdate(false);
                        }

                        items.add(cache);
                    } else {
                        // exists, update
                        cache.setName(mNodeInfo.getName());
                        // Progress goes back to 0 on every reload, even for an existing entry; a
                        // later device report passed to findAndUpdateDevice can restore the
                        // intensity.
                        cache.setProgress(0);

                        cache.setNode(node);
                        cache.setUuid(CommonUtils.bytesToHex(node.getUuid()));
                        cache.setGroupAddress(meshManager.getGroup().getAddress());
                        cache.setAddress(mNodeInfo.getAddress());
                        cache.setRefreshTime(currTime);

                        if (version != null) {
                            cache.setHasNewVersion(true);
                            cache.setMustUpdate(version.isMustUpdate());
                        } else {
                            cache.setHasNewVersion(false);
                            cache.setMustUpdate(false);
                        }
                    }
                }
            } else {
                // An empty group clears the list outright instead of going through the stale
                // sweep.
                items.clear();
            }

            // Drops each entry not stamped in this pass, which are the nodes that left the group.
            if (items != null && items.size() > 0) {
                items.removeIf(item ->
                        isStale(currTime, (NodeData) item));
            }

            // notify when no node is left in the list
            if (items == null || items.size() == 0) {
                // Fires on every reload that ends empty, not only when the list first becomes
                // empty.
                listener.onListEmpty();
            }
        }

        // Runs after both branches and is held back while a blink is in progress.
        notifyIfLaidOut();
    }

   /**
    * Reports whether any light in the list has brightness above 0; a null or empty list gives
    * false.
    */
   public boolean hasPositiveProgress() {
       if (items == null || items.size() <= 0) return false;
       for (Object o : items) {
           NodeData mCache = (NodeData) o;
           if (mCache.getProgress() > 0) return true;
       }
       return false;
   }

    /**
     * Applies one device report to the matching row and returns that row. Returns null when the
     * report is null, no uuid matches, or a swipe menu is open.
     */
    public NodeData findAndUpdateDevice(CurrDeviceInfo currDeviceInfo) {
        if (isAnySwipeOpen()) return null;
        boolean needUpload = false;
        NodeData data = null;
        if (currDeviceInfo != null) {
            for (Object o : items) {
                NodeData item = (NodeData) o;
                String uuid = item.getUuid();
                if (!currDeviceInfo.getUuid().equals(uuid)) continue;
                data = item;

                // The result of updateAddressInfo decides whether a redraw is needed; the firmware
                // flag is refreshed every time but does not force a redraw on its own.
                needUpload = DeviceLightUtils.updateAddressInfo(uuid, currDeviceInfo);
                FirmwareVersionEntity firmwareVersionEntity =
                  FirmwareUpdater.getInstance().findUpdate(item.getUuid());
                item.setHasNewVersion(firmwareVersionEntity != null);
                long currTime = System.currentTimeMillis();
                long lastSlidTime = item.getLastSlidTime();
                // 给滑动保持1秒，同步一次数据
                if (currTime - lastSlidTime > 1000 && item.getProgress() != currDeviceInfo.getIntensity()) {
                    item.setProgress(currDeviceInfo.getIntensity());
                    needUpload = true;
                }
                // Only the first row with this uuid is updated.
                break;
            }
        }
        if (needUpload) {
            notifyIfLaidOut();
        }
        return data;
    }

    /**
     * Closes the tracked menu if it is open, then forgets it either way, so a layout caught
     * mid-animation stops being tracked without being closed.
     */
    public void closeSwipeLayout() {
        if (openSwipeLayout != null) {
            if (openSwipeLayout.getOpenStatus().equals(SwipeLayout.Status.Open)) {
                openSwipeLayout.close();
            }
            openSwipeLayout = null;
        }
    }

    /* the swipe layout that is currently open */
    private SwipeLayout openSwipeLayout = null;

    /**
     * Shared by every row; bindViewHolder removes and then re-adds it, so a recycled layout never
     * carries it twice.
     */
    SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {}

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {}

        @Override
        public void onStartClose(SwipeLayout layout) {}

        // Keeps at most one menu open: opening a second row closes the first and tracks the new
        // one.
        @Override
        public void onOpen(SwipeLayout layout) {
            if (openSwipeLayout != null) {
                if (openSwipeLayout == layout) return; // currently open

                // close old & mark new open
                openSwipeLayout.close();
                openSwipeLayout = layout;
            } else {
                openSwipeLayout = layout;
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            // Clears tracking only for the tracked layout, so an old layout that closes after
            // onOpen has moved tracking to the new one does not clear it.
            if (openSwipeLayout == layout) {
                openSwipeLayout = null;
            }
        }

        @Override
        public void onUpdate(SwipeLayout layout, int offsetX, int offsetY) {}
    };

    // update the name attribute of nodeData that matches node
    public void updateNodeName(Node node) {
        // Matches by address and renames only the first hit; a null node or an unknown address
        // changes nothing.
        if (node != null) {
            String address = DeviceLightUtils.getAddressForNode(node);
            String newName = DeviceLightUtils.getNameForNode(node);

            for (int i = 0; i < items.size(); i++) {
                NodeData data = (NodeData) items.get(i);
                if (data.getAddress().equals(address)) {
                    data.setName(newName);
                    notifyIfLaidOut();
                    break;
                }
            }
        }
    }

    /**
     * Clamps the input, for example 120 becomes 100 and -5 becomes 0, then queues the group-wide
     * apply with no delay.
     */
    public void setProgressValue(float progressValue) {
        this.progressValue = progressValue;
        if (this.progressValue > 100) {
            this.progressValue = 100;
        } else if (this.progressValue < 0) {
            this.progressValue = 0;
        }
        handler.post(applyProgressRunnable);
    }

    /* hold back notification requests sent by outside while we are doing work on the views; a blink's end applies them */
    private boolean suppressNotify = false;
    /**
     * Set by notifyIfLaidOut while suppression is on; stopBlinking then issues one notify for all
     * the requests collected in the meantime.
     */
    private boolean pendingNotify = false;
    public void setSuppressNotify(boolean val) {
        suppressNotify = val;
    }
    /**
     * All notifies in this adapter go through here, so a blink holds back reload, report and
     * rename redraws alike.
     */
    @Override
    public void notifyIfLaidOut() {
        if (!suppressNotify) {
            super.notifyIfLaidOut();
        } else {
            pendingNotify = true;
        }
    }


    @Override
    public void bindHolder(RecyclerView.ViewHolder vh, int position) {
        bindViewHolder((NodeViewHolder) vh, position);
    }

    /**
     * interaction is false for changes made in code, such as setChecked in bindViewHolder, so only
     * user taps reach the listener. The row text is reset to the stored progress, and the item
     * sent is taken from items at the holder's current position, not the one captured at bind
     * time.
     */
    private void onLightSwitchChanged (NodeViewHolder holder, NodeData item, CompoundButton buttonView, boolean isChecked, boolean interaction){
        if (!interaction) return;

        // While any menu is open, a tap only closes the menu and is not passed to the listener.
        if (isAnySwipeOpen()) {
            closeSwipeLayout();
            return;
        }

        ((KeyPickerDialog) holder.binding).progressInput.setText(MathUtils.formatDecimal(item.getProgress(), 1) + "%");
        ((KeyPickerDialog) holder.binding).progressInput.clearFocus();
        // getBindingAdapterPosition returns -1 when the holder has no current position, so such
        // taps are ignored.
        int position = holder.getBindingAdapterPosition();
        if(position < 0 || position >= items.size()) return ;
        NodeData nodeData = (NodeData) items.get(position);
        listener.onLightToggled(nodeData, isChecked);
    }

    private void onPowerButtonClicked (NodeViewHolder holder, View v){
        if (isAnySwipeOpen()) {
            closeSwipeLayout();
            return;
        }
        int position = holder.getBindingAdapterPosition();
        if(position < 0 || position >= items.size()) return ;
        NodeData nodeData = (NodeData) items.get(position);
        listener.onPowerClicked(nodeData);
    }

    /**
     * Unlike the other handlers, closing an open menu does not use up the tap: the locate request
     * is still sent, with a null Node for remote rows.
     */
    private void onLocateButtonClicked (NodeViewHolder holder, View v){
        if (isAnySwipeOpen()) {
            closeSwipeLayout();
        }
        int position = holder.getBindingAdapterPosition();
        if(position < 0 || position >= items.size()) return ;
        NodeData nodeData = (NodeData) items.get(position);
        listener.onLocateNode(nodeData.getNode());
    }

    private void onUpgradeButtonClicked (NodeViewHolder holder, View v){
        if (isAnySwipeOpen()) {
            closeSwipeLayout();
            return;
        }
        int position = holder.getBindingAdapterPosition();
        if (position < 0 || position >= items.size())
            return;
        NodeData nodeData = (NodeData) items.get(position);
        listener.onUpgradeClicked(nodeData);
    }

    /**
     * The blink starts before the listener runs, so any notify the listener triggers is held until
     * the blink ends.
     */
    private void onSettingsButtonClicked (NodeViewHolder holder, View v){
        if (isAnySwipeOpen()) {
            closeSwipeLayout();
            return;
        }
        int position = holder.getBindingAdapterPosition();
        if(position < 0 ||position >= items.size()) return ;
        highlightBlinkView(((KeyPickerDialog) holder.binding).deviceIcon);
        NodeData nodeData = (NodeData) items.get(position);
        listener.onSettingsClicked(nodeData);
    }

    /**
     * Starts from a clean state: any running blink is stopped first, then notifications are held
     * and the first toggle is posted 50 ms out.
     */
    private void highlightBlinkView (View v){
        blinkCount = 0;
        if (blinkView != null) {
            stopBlinking();
        }
        if (v == null) return;
        blinkView = v;
        setSuppressNotify(true);
        handler.postDelayed(blinkRunnable, 50);
    }

    /**
     * removeCallbacksAndMessages(null) clears everything pending on the shared handler, queued
     * applyProgressRunnable and syncProgressRunnable posts included, not just the blink. The view
     * is left VISIBLE whatever phase the blink was in.
     */
    private void stopBlinking () {
        blinkCount = 0;
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (blinkView != null) {
            blinkView.setVisibility(View.VISIBLE);
            blinkView = null;
        }
        setSuppressNotify(false);
        if (pendingNotify) {
            pendingNotify = false;
            notifyIfLaidOut();
        }
    }



    /**
     * Fills a row from two sources: progress, the update flag and the Node come from the cached
     * NodeData, while name, product line, online state, switch state, type and battery come from
     * loadNodeInfo by uuid.
     */
    public void bindViewHolder(NodeViewHolder holder, int position) {
        if(position >= items.size()) return ;
        NodeData nodeData = (NodeData) items.get(position);
        Node node = nodeData.getNode();
        NodeInfo srcInfo = DeviceLightUtils.loadNodeInfo(nodeData.getUuid());
        // Rows without a local Node, which are the remote entries, hide the power button and
        // disable swiping, so they never become the tracked open menu.
        if (node != null) {
            ((KeyPickerDialog) holder.binding).powerButton.setVisibility(View.VISIBLE);
            ((KeyPickerDialog) holder.binding).swipeLayout.setSwipeEnabled(true);
            if(AppFlags.showProxyState) {
                if (node.isConnectedAsProxy()) {
                    ((KeyPickerDialog) holder.binding).proxyIcon.setVisibility(View.VISIBLE);
                } else {
                    ((KeyPickerDialog) holder.binding).proxyIcon.setVisibility(View.GONE);
                }
            }
        } else {
            ((KeyPickerDialog) holder.binding).powerButton.setVisibility(View.GONE);
            ((KeyPickerDialog) holder.binding).swipeLayout.setSwipeEnabled(false);
        }

        String name = srcInfo.getName();

        //设置产品线
        if (!TextUtils.isEmpty(srcInfo.getProductLine())) {
            // With a product line, the label has two lines, the product line above the name.
            name = srcInfo.getProductLine()+"\n"+String.valueOf(srcInfo.getName());
        }

        ((KeyPickerDialog) holder.binding).offlineIcon.setVisibility(srcInfo.isOnline() ? View.GONE : View.VISIBLE);

        ((KeyPickerDialog) holder.binding).nameText.setText(name);
        ((KeyPickerDialog) holder.binding).seekBar.setProgress(nodeData.getProgress());
        ((KeyPickerDialog) holder.binding).lightSwitch.setChecked(srcInfo.isLightOn());
        ((KeyPickerDialog) holder.binding).progressInput.setText(MathUtils.formatDecimal(nodeData.getProgress(), 1) + "%");
        ((KeyPickerDialog) holder.binding).newVersionBadge.setVisibility(nodeData.isHasNewVersion() ? View.VISIBLE : View.GONE);
        //灯具图标
        ((KeyPickerDialog) holder.binding).deviceIcon.setImageDrawable(activity.getResources().getDrawable(
                DeviceCatalog.getModelIcon(srcInfo.getType()), null
        ));
        ((KeyPickerDialog) holder.binding).lightSwitch.setOnCheckedChangeListener((buttonView, isChecked, interaction) -> onLightSwitchChanged(holder, nodeData, buttonView, isChecked, interaction));
        ((KeyPickerDialog) holder.binding).powerButton.setOnClickListener(v -> onPowerButtonClicked(holder, v));
        ((KeyPickerDialog) holder.binding).locateButton.setOnClickListener(v -> onLocateButtonClicked(holder, v));
        ((KeyPickerDialog) holder.binding).seekBar.bindEditText(
                ((KeyPickerDialog) holder.binding).progressInput
        );
        ((KeyPickerDialog) holder.binding).seekBar.setOnRangeChangedListener(new RangeChangeListener() {
            // Reports once more on release, so the listener gets the final value even though each
            // drag step already reported.
            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                listener.onProgressChanged(nodeData);
            }

            // isFromUser filters out setProgress calls made during binding. A drag above 0 checks
            // the switch and, like applyProgressRunnable, stamps lastSlidTime, so incoming reports
            // leave the thumb alone for a second.
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                if (isFromUser) {
                    String p = MathUtils.formatDecimal(leftValue, 1) + "%";
                    ((KeyPickerDialog) holder.binding).progressInput.setText(p);
                    if (leftValue > 0) {
                        ((KeyPickerDialog) holder.binding).lightSwitch.setChecked(true);
                    }
                    nodeData.setProgress(leftValue);
                    nodeData.setLastSlidTime(System.currentTimeMillis());
                    listener.onProgressChanged(nodeData);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {}
        });
        ((KeyPickerDialog) holder.binding).swipeLayout.removeSwipeListener(swipeListener);
        ((KeyPickerDialog) holder.binding).swipeLayout.addSwipeListener(swipeListener);

        ((KeyPickerDialog) holder.binding).upgradeButton.setOnClickListener(v -> onUpgradeButtonClicked(holder, v));

        // remove highlight if defined. we will reassign blinkView later
        if (blinkView != null && blinkView == ((KeyPickerDialog) holder.binding).deviceIcon) {
            // Stopping here keeps a recycled icon from blinking for a different row; it also lifts
            // suppression and flushes any held notify.
            stopBlinking();
        }
        ((KeyPickerDialog) holder.binding).deviceIcon.setOnClickListener(v -> onSettingsButtonClicked(holder, v));

        //设置电量
        if (srcInfo.getBattery() == 0) {
            ((KeyPickerDialog) holder.binding).batteryIcon.setVisibility(View.INVISIBLE);
        } else {
            ((KeyPickerDialog) holder.binding).batteryIcon.setVisibility(View.VISIBLE);
        }

        // Buckets include their upper bound: 90 falls in (85, 95] and shows battery90, and 20
        // falls in (10, 20] and shows battery20. A battery of 0 gets battery1 but stays invisible
        // from the check above; values above 100 or below 0 get the fallback icon.
        if (srcInfo.getBattery() <= 100 && srcInfo.getBattery() > 95) {
            ((KeyPickerDialog) holder.binding).batteryIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery100, null));
        } else if (srcInfo.getBattery() <= 95 && srcInfo.getBattery() > 85) {
            ((KeyPickerDialog) holder.binding).batteryIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery90, null));
        } else if (srcInfo.getBattery() <= 85 && srcInfo.getBattery() > 75) {
            ((KeyPickerDialog) holder.binding).batteryIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery80, null));
        } else if (srcInfo.getBattery() <= 75 && srcInfo.getBattery() > 65) {
            ((KeyPickerDialog) holder.binding).batteryIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery70, null));
        } else if (srcInfo.getBattery() <= 65 && srcInfo.getBattery() > 55) {
            ((KeyPickerDialog) holder.binding).batteryIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery60, null));
        } else if (srcInfo.getBattery() <= 55 && srcInfo.getBattery() > 45) {
            ((KeyPickerDialog) holder.binding).batteryIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery50, null));
        } else if (srcInfo.getBattery() <= 45 && srcInfo.getBattery() > 35) {
            ((KeyPickerDialog) holder.binding).batteryIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery40, null));
        } else if (srcInfo.getBattery() <= 35 && srcInfo.getBattery() > 20) {
            ((KeyPickerDialog) holder.binding).batteryIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery30, null));
        } else if (srcInfo.getBattery() <= 20 && srcInfo.getBattery() > 10) {
            ((KeyPickerDialog) holder.binding).batteryIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery20, null));
        } else if (srcInfo.getBattery() <= 10 && srcInfo.getBattery() > 5) {
            ((KeyPickerDialog) holder.binding).batteryIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery10, null));
        } else if (srcInfo.getBattery() <= 5 && srcInfo.getBattery() >= 0) {
            ((KeyPickerDialog) holder.binding).batteryIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery1, null));
        } else {
            //异常为缺省图标
            ((KeyPickerDialog) holder.binding).batteryIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.icon_ac, null));
        }
    }


    @Override
    public int getItemCount() {
        // A list that is still null before the first reload counts as empty.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public NodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same binding type; viewType is ignored.
        KeyPickerDialog view = KeyPickerDialog.inflate(activity.getLayoutInflater());
        return new NodeViewHolder(view);
    }

    // toggles the icon visibility every 300 ms until six runs have passed, then restores it
    private final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // Counting before the check gives five toggles (runs 1 to 5): the first runs 50 ms
            // after highlightBlinkView posts it, the next ones 300 ms apart, and the sixth run
            // restores visibility.
            blinkCount++;
            // A destroyed activity or a cleared blinkView also ends the loop, and stopBlinking
            // then lifts notification suppression.
            if (activity == null || activity.isDestroyed() || blinkView == null || blinkCount >= 6) {
                stopBlinking();
                return;
            }
            blinkView.setVisibility(blinkView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            handler.postDelayed(this, 300);
        }
    };
}

/*
 * Shows the mesh nodes of the current group as light tiles and keeps one NodeData wrapper per
 * node, reconciled against the group on each refreshNodes call. Device reports flow in through
 * updateFromDevice, and map highlighting flows in through checkNodeByAddress and
 * setCheckedAddresses. Taps flow out to a NodeActionListener for select, long-press check,
 * settings and locate. Locating a node blinks its icon; while that blink runs, every list refresh
 * is held back and replayed once when it stops, so the view being toggled is not rebound
 * underneath it.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.addDevice.DeviceCatalog;
import app.addDevice.FirmwareUpdater;
import app.mesh.MeshManager;
import app.ui.base.BaseActivity;
import app.ui.binding.LightMapItemBinding;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.NodeData;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.event.CurrDeviceInfo;
import cn.fenvovan.light.bean.resp.FirmwareVersionEntity;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.widget.lightmap.LightLayerItem;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.ArrayList;
import java.util.List;

public class NodeAdapter extends RecyclerBaseAdapter {

    private BaseActivity activity;
    private List nodes;
    private List checkedAddresses;
    /**
     * Drives the blink timing; stopBlink clears every callback and message on this handler, so
     * anything else posted to it would be dropped as well.
     */
    private Handler handler = new Handler();
    /**
     * Index of the node last matched by checkNodeByAddress, or -1 when none matched or the address
     * was null.
     */
    private int checkedIndex = -1;
    private boolean editMode = false;
    private NodeActionListener listener; //节点点击事件监听
    private MeshManager mesh;
    /**
     * Taken from the application's isPadMode flag at construction; when true, bindNode shows a
     * battery icon outside edit mode.
     */
    private boolean batteryEnabled;

    public NodeAdapter(BaseActivity context, RecyclerView recyclerView, NodeActionListener listener){
        super(recyclerView);
        this.activity = context;
        this.listener = listener;
        MyApplication app = (MyApplication)context.getApplication();
        this.mesh = app.getMeshManager();
        this.batteryEnabled = app.isPadMode;
        // The list is built at once, so the listener may already receive onListEmpty while the
        // adapter is being constructed.
        refreshNodes();
    }

    /**
     * A wrapper is stale when it was not stamped with the current pass's timestamp, meaning its
     * Node was not found in the group this time.
     */
    private static boolean isStale(long currTime, NodeData nodeData){
        return nodeData.getRefreshTime() != currTime;
    }

    private View blinkView;
    private int blinkCount;


    private void startBlink(View view){
        // Any blink still running on another icon is stopped first, which restores that icon to
        // visible before the new one starts.
        blinkCount = 0;
        if (blinkView != null){
            stopBlink();
        }
        if (view != null){
            blinkView = view;
            blinking = true;
            // While blinking is true, notifyIfLaidOut is deferred so a rebind does not replace
            // the view mid-blink.
            handler.postDelayed(blinkRunnable, 50);
        }
    }

    /**
     * Each run toggles visibility and reschedules itself 300 ms later until the sixth run. The
     * first run comes 50 ms after start, so the icon goes invisible, visible, invisible, visible,
     * invisible, and run six calls stopBlink, which leaves it visible. The blink also ends early
     * if the activity is null or destroyed, or if blinkView was cleared.
     */
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            blinkCount ++;
            if (activity != null && !activity.isDestroyed() && blinkView != null && blinkCount < 6){
                if (blinkView.getVisibility() == View.VISIBLE){
                    blinkView.setVisibility(View.INVISIBLE);
                }else{
                    blinkView.setVisibility(View.VISIBLE);
                }
                handler.postDelayed(blinkRunnable, 300);
            }else{
                stopBlink();
            }
        }
    };
    private boolean blinking = false;
    private boolean pendingNotify = false;

    private void stopBlink(){
        blinkCount = 0;
        // Passing null to removeCallbacksAndMessages removes every pending callback and message on
        // this handler, including the next blink step.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (blinkView != null){
            blinkView.setVisibility(View.VISIBLE);
            blinkView = null;
        }
        blinking = false;
        // Several refresh requests made during one blink collapse into this single refresh.
        if (pendingNotify){
            pendingNotify = false;
            notifyIfLaidOut();
        }
    }

    private boolean isAddressChecked(String address){
        // A null address, or a checked list that is unset or empty, always counts as not checked;
        // otherwise matching relies on the list's equals-based contains.
        if (checkedAddresses == null || checkedAddresses.size() == 0 || address == null){
            return false;
        }else{
            return checkedAddresses.contains(address);
        }
    }

    private boolean onNodeLongClick(NodeHolder holder, View v){
        int idx = holder.getBindingAdapterPosition();
        if (idx >= 0 && idx < nodes.size()){
            // In edit mode a long press is consumed without reporting. Returning true in both
            // cases keeps the ordinary click from also firing.
            if (!editMode){
                NodeData node = (NodeData) nodes.get(idx);
                listener.onNodeCheck(node);
            }
        }

        return true;
    }

    private void onNodeClick(NodeHolder holder, View v){
        int idx = holder.getBindingAdapterPosition();
        if (idx >= 0 && idx < nodes.size()){
            // The current edit mode is passed along, so the listener can treat the same tap
            // differently while editing.
            listener.onNodeSelect((NodeData) nodes.get(idx), editMode);
        }
    }

    private void onNodeSettingsClick(NodeHolder holder, View v){
        int idx = holder.getBindingAdapterPosition();
        if (idx >= 0 && idx < nodes.size()){
            listener.onNodeSettings((NodeData) nodes.get(idx));
        }
    }

    private boolean onNodeLocateLongClick(NodeHolder holder, View v){
        int idx = holder.getBindingAdapterPosition();
        if (idx >= 0 && idx < nodes.size()){
            startBlink(((LightMapItemBinding) holder.binding).iconLight);
            NodeData node = (NodeData) nodes.get(idx);
            // Only the long-press locate gives haptic feedback; a plain tap on the icon blinks and
            // locates the same way without it.
            activity.vibrateShort();
            listener.onNodeLocate(node);
        }
        return true;
    }

    private void onNodeLocateClick(NodeHolder holder,View v){
        int idx = holder.getBindingAdapterPosition();
        if (idx >= 0 && idx < nodes.size()){
            startBlink(((LightMapItemBinding) holder.binding).iconLight);
            NodeData node = (NodeData) nodes.get(idx);
            listener.onNodeLocate(node);
        }
    }

    public void bindNode(NodeHolder holder, int pos){
        // Positions at or past the list size are left unbound, which also covers a bind arriving
        // after the list shrank.
        if (pos < nodes.size()){
            NodeData nodeData = (NodeData) nodes.get(pos);
            NodeInfo info = DeviceLightUtils.getNodeInfo(nodeData.getNode());
            if (!TextUtils.isEmpty(info.getProductLine())){
                ((LightMapItemBinding) holder.binding).tvName.setText(info.getProductLine() + "\n" + info.getName());
            }else{
                ((LightMapItemBinding) holder.binding).tvName.setText(info.getName());
            }
            ((LightMapItemBinding) holder.binding).coverView.setVisibility(info.isOnline() ? View.GONE : View.VISIBLE);
            ((LightMapItemBinding) holder.binding).tvName.setTextColor(nodeData.isChecked() ? activity.getResources().getColor(R.color.red, null) : Color.WHITE);

            Drawable icon = activity.getResources().getDrawable(DeviceCatalog.getModelIcon(info.getType()), null);
            ((LightMapItemBinding) holder.binding).iconLight.setImageDrawable(icon);

            // The red name color above marks nodes flagged by checkNodeByAddress, while this badge
            // marks addresses given to setCheckedAddresses; the two are set independently.
            if (this.isAddressChecked(info.getAddress())){
                ((LightMapItemBinding) holder.binding).badge.setVisibility(View.VISIBLE);
            }else{
                ((LightMapItemBinding) holder.binding).badge.setVisibility(View.INVISIBLE);
            }

            // Edit mode hides the settings button and gives the name an edit background; the tap
            // listeners below are attached in both modes.
            if (this.editMode){
                ((LightMapItemBinding) holder.binding).btnRight.setVisibility(View.GONE);
                ((LightMapItemBinding) holder.binding).tvName.setBackground(activity.getResources().getDrawable(R.drawable.bg_name_edit_normal, null));
            }else{
                ((LightMapItemBinding) holder.binding).btnRight.setVisibility(View.VISIBLE);
                ((LightMapItemBinding) holder.binding).tvName.setBackground(null);
            }

            if (this.batteryEnabled && !editMode){
                // A battery value of exactly 0 hides the icon but keeps its space, so the battery1
                // branch below is only reached for 1 to 5.
                if (info.getBattery() == 0){
                    ((LightMapItemBinding) holder.binding).ivBattery.setVisibility(View.INVISIBLE);
                }else{
                    ((LightMapItemBinding) holder.binding).ivBattery.setVisibility(View.VISIBLE);
                    // The ranges step down mostly by ten. For example, 90 falls in (85,95] and
                    // shows battery90, and 30 falls in (20,35] and shows battery30. Any value
                    // above 100 or below 0 shows icon_ac instead.
                    if (info.getBattery() <= 100 && info.getBattery() > 95){
                        ((LightMapItemBinding) holder.binding).ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery100, null));
                    } else if (info.getBattery() <= 95 && info.getBattery() > 85){
                        ((LightMapItemBinding) holder.binding).ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery90, null));
                    } else if (info.getBattery() <= 85 && info.getBattery() > 75){
                        ((LightMapItemBinding) holder.binding).ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery80, null));
                    } else if (info.getBattery() <= 75 && info.getBattery() > 65){
                        ((LightMapItemBinding) holder.binding).ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery70, null));
                    } else if (info.getBattery() <= 65 && info.getBattery() > 55){
                        ((LightMapItemBinding) holder.binding).ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery60, null));
                    } else if (info.getBattery() <= 55 && info.getBattery() > 45){
                        ((LightMapItemBinding) holder.binding).ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery50, null));
                    } else if (info.getBattery() <= 45 && info.getBattery() > 35){
                        ((LightMapItemBinding) holder.binding).ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery40, null));
                    } else if (info.getBattery() <= 35 && info.getBattery() > 20){
                        ((LightMapItemBinding) holder.binding).ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery30, null));
                    } else if (info.getBattery() <= 20 && info.getBattery() > 10){
                        ((LightMapItemBinding) holder.binding).ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery20, null));
                    } else if (info.getBattery() <= 10 && info.getBattery() > 5){
                        ((LightMapItemBinding) holder.binding).ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery10, null));
                    } else if (info.getBattery() <= 5 && info.getBattery() >= 0){
                        ((LightMapItemBinding) holder.binding).ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.battery1, null));
                    } else {
                        ((LightMapItemBinding) holder.binding).ivBattery.setImageDrawable(activity.getResources().getDrawable(R.mipmap.icon_ac, null));
                    }
                }
            }else{
                ((LightMapItemBinding) holder.binding).ivBattery.setVisibility(View.GONE);
            }

            ((LightMapItemBinding) holder.binding).itemLayout.setOnLongClickListener((e)-> onNodeLongClick(holder, e));
            ((LightMapItemBinding) holder.binding).itemLayout.setOnClickListener((e)-> onNodeClick(holder, e));
            ((LightMapItemBinding) holder.binding).btnRight.setOnClickListener((e)-> onNodeSettingsClick(holder, e));
            ((LightMapItemBinding) holder.binding).iconLight.setOnLongClickListener((e)-> onNodeLocateLongClick(holder, e));
            ((LightMapItemBinding) holder.binding).iconLight.setOnClickListener((e)-> onNodeLocateClick(holder, e));
        }
    }

    @Override
    public NodeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NodeHolder(LightMapItemBinding.inflate(activity.getLayoutInflater()));
    }

    public void refreshNodes(){
        // Without a mesh manager or a selected group, the list is left unchanged and only a
        // refresh is requested.
        if (mesh != null && mesh.getGroup() != null) {
            List meshNodes = DeviceLightUtils.getNodesOfGroup(this.mesh.getGroup());
            // One timestamp is shared by the whole pass, so every wrapper touched now carries the
            // same value, and isStale can tell them from the ones left over.
            long currTime = System.currentTimeMillis();
            if (this.nodes == null) this.nodes = new ArrayList();
            if (meshNodes.size() > 0) {
                for (int i = 0; i < meshNodes.size(); i++) {
                    Node node = (Node) meshNodes.get(i);
                    NodeData nd = null;
                    for (int j = 0; j < nodes.size(); j++) {
                        NodeData nd1 = (NodeData) this.nodes.get(j);
                        // Existing wrappers are matched by object identity with the Node, not by
                        // equality. A different Node instance for the same device therefore gets a
                        // new wrapper, and the old wrapper is removed as stale.
                        if (nd1.getNode() == node) {
                            nd = nd1;
                            nd1.setRefreshTime(currTime);
                            break;
                        }
                    }

                    // A non-null firmware entity means an update is available, and its
                    // isMustUpdate flag is copied onto the wrapper.
                    FirmwareVersionEntity entity = FirmwareUpdater.getInstance().getEntityForNode(node);

                    NodeInfo info = DeviceLightUtils.getNodeInfo(node);

                    if (nd == null) {
                        NodeData data = new NodeData();
                        data.setName(info.getName());
                        data.setProgress(0);
                        data.setNode(node);
                        data.setGroupAddress(this.mesh.getGroup().getAddress());
                        data.setAddress(info.getAddress());
                        data.setRefreshTime(currTime);
                        if (entity != null){
                            data.setHasNewVersion(true);
                            data.setMustUpdate(entity.isMustUpdate());
                        }else{
                            data.setHasNewVersion(false);
                            data.setMustUpdate(false);
                        }
                        this.nodes.add(data);
                    } else {
                        nd.setName(info.getName());
                        // Progress is reset to 0 on every refresh for new and existing wrappers
                        // alike; updateFromDevice later sets it from the reported intensity.
                        nd.setProgress(0);
                        nd.setNode(node);
                        nd.setGroupAddress(this.mesh.getGroup().getAddress());
                        nd.setAddress(info.getAddress());
                        nd.setRefreshTime(currTime);
                        if (entity != null){
                            nd.setHasNewVersion(true);
                            nd.setMustUpdate(entity.isMustUpdate());
                        }else{
                            nd.setHasNewVersion(false);
                            nd.setMustUpdate(false);
                        }
                    }
                }
            }else{
                // An empty group clears every wrapper in one step, before the stale pass.
                nodes.clear();
            }
            // 移除本次刷新中已不在分组内的节点
            if (nodes != null && nodes.size() > 0) {
                // For example, if the group held A and B and now holds only B, B gets the new
                // stamp while A keeps the old one and is removed.
                this.nodes.removeIf((nd)-> isStale(currTime, (NodeData) nd));

            }
            if (nodes == null || nodes.size() == 0 ){
                // Called at the end of every refresh that leaves the list empty, not only when the
                // list first becomes empty.
                listener.onListEmpty();
            }
        }
        notifyIfLaidOut();
    }

    /** 用设备上报的信息更新列表中对应设备的数据，有变化时刷新列表
     *
     * @param info 更新的设备数据
     * @return 列表中对应的设备数据，没有时返回 null
     */
    public NodeData updateFromDevice(CurrDeviceInfo info){
        boolean hasChanged = false;
        NodeData updated = null;
        if (info != null && nodes != null){
            for (int i = 0; i < nodes.size(); i++){
                NodeData item = (NodeData) nodes.get(i);
                Node node = item.getNode();
                int addr = node.getPrimaryElementAddress();
                // Reports are matched to a node by primary element address; a report for an
                // address not in the list returns null and triggers no refresh.
                if (!(info.getSourceAddress() == addr)){
                    continue;
                }

                // hasChanged starts from whether DeviceLightUtils found a change in the node info.
                // The firmware flag set below is updated without counting as a change.
                hasChanged = DeviceLightUtils.updateNodeInfo(node, info);

                FirmwareVersionEntity entity = FirmwareUpdater.getInstance().getEntityForNode(node);
                item.setHasNewVersion(entity != null);

                // Reported intensity overrides progress only if the user last slid more than 1000
                // ms ago and the value differs. This keeps a report arriving right after a slide
                // from snapping the tile back: a slide at t followed by a report at t+400 ms
                // leaves the progress as slid.
                if (System.currentTimeMillis() - item.getLastSlidTime() > 1000 &&
                        item.getProgress() != info.getIntensity()){
                    item.setProgress(info.getIntensity());
                    hasChanged = true;
                }

                updated = item;
                // Only the first wrapper with that address is updated.
                break;
            }

            if (hasChanged){
                notifyIfLaidOut();
            }

        }

        return updated;
    }

    public NodeData checkNodeByAddress(String macAddress){
        // Reset on every call, so it stays -1 unless some address matches.
        checkedIndex = -1;
        NodeData nodeData = null;
        if (nodes != null)
        for (int i = 0; i < nodes.size(); i++){
            NodeData item = (NodeData) nodes.get(i);
            // A null address unchecks every node, and the method then returns null.
            if (macAddress == null){
                item.setChecked(false);
            }else{
                // Matching is by suffix, so a short tail of a MAC address can match. If several
                // addresses end with it, all of them are checked, and checkedIndex and the return
                // value take the last match in list order.
                boolean checked = item.getAddress().endsWith(macAddress);
                item.setChecked(checked);
                if (checked){
                    checkedIndex = i;
                    nodeData = item;
                }
            }
        }

        notifyIfLaidOut();
        return nodeData;
    }

    public void setEditMode(boolean edit) {
        this.editMode = edit;
        notifyIfLaidOut();
    }

    /**
     * Replaces the contents of the kept list rather than the reference, collecting each
     * LightLayerItem's MAC address; null or empty input clears every badge.
     */
    public void setCheckedAddresses(List list){
        if (checkedAddresses == null){
            checkedAddresses = new ArrayList();
        }

        checkedAddresses.clear();
        if (list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++){
                LightLayerItem it = (LightLayerItem) list.get(i);
                String addr = it.getMacAddress();
                checkedAddresses.add(addr);
            }
        }

        notifyIfLaidOut();
    }

    @Override
    public void notifyIfLaidOut() {
        // 闪烁期间不刷新列表
        if (blinking) {
            // The request is remembered rather than dropped, and stopBlink replays it once.
            pendingNotify = true;
            return;
        }
        super.notifyIfLaidOut();
    }

    @Override
    public void bindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindNode((NodeHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return nodes != null ? nodes.size() : 0;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Returns the adapter's own list object, so changes made through it change what the adapter
     * binds.
     */
    public List getNodes(){
        return nodes;
    }

    static class NodeHolder extends BindingViewHolder{

        public NodeHolder(ViewBinding binding) {
            super(binding);
        }
    }

    public interface NodeActionListener {

        /** 节点变为空 **/
        void onListEmpty();
        /** 选中某一项节点 **/
        void onNodeSelect(NodeData data, boolean editable);
        /** 某一项节点被长按**/
        void onNodeCheck(NodeData data);
        /** 节点的设置按钮被点击 **/
        void onNodeSettings(NodeData data);
        /** 节点图标被点击或长按 **/
        void onNodeLocate(NodeData data);
    }

}

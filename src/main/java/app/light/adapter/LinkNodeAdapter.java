/*
 * Shows link nodes, each with an optional colored alias, a name and an icon taken from node info,
 * and keeps at most one node selected. A tap on a selectable node toggles the selection and tells
 * LinkNodeListener the node, its new checked state and its index, then asks for a refresh.
 * Selection is held by object identity, so setSelectedNode must receive the same instance that is
 * in the list for its check mark to show.
 */
package app.light.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.dorranex.DorraNexLinkNode;
import cn.fenvovan.light.utils.DeviceLightUtils;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.DorraNexLinkNodeBinding;
import app.addDevice.DeviceCatalog;

public class LinkNodeAdapter extends RecyclerBaseAdapter<LinkNodeAdapter.LinkNodeViewHolder> {

    private List<DorraNexLinkNode> nodes = new ArrayList<>();
    /**
     * Compared by reference in bindItem and onItemClick, while setNodes finds it with indexOf,
     * which uses equals.
     */
    private DorraNexLinkNode selectedNode;
    private LinkNodeListener listener;

    private Activity activity;
    private MyApplication app;

    public interface LinkNodeListener {
        void onNodeSelected(DorraNexLinkNode node, boolean isChecked, int index);
    }

    public class LinkNodeViewHolder extends BindingViewHolder<DorraNexLinkNodeBinding> {
        public LinkNodeViewHolder(@NonNull ViewBinding viewBinding) {
            super(viewBinding);
        }
    }

    public LinkNodeAdapter(Activity activity, RecyclerView recyclerView, LinkNodeListener listener) {
        super(recyclerView);
        this.activity = activity;
        this.listener = listener;
        this.app = (MyApplication) activity.getApplication();
    }

    @Override
    public void bindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((LinkNodeViewHolder) holder, position);
    }

    public void bindItem(LinkNodeViewHolder holder, int position) {
        DorraNexLinkNode node = nodes.get(position);
        // The name and icon type shown come from this lookup on the node's identifier, not from
        // the link node itself.
        NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(node.getNode());

        // Nodes that cannot be selected get a cover view, which takes their taps.
        holder.binding.itemCoverView.setVisibility(node.isAllowSelect() ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(node.getAlias())) {
            holder.binding.tvAlias.setVisibility(View.GONE);
            holder.binding.tvAlias.setText("");
        } else {
            holder.binding.tvAlias.setVisibility(View.VISIBLE);
            // getColorHex must return a string that Color.parseColor accepts, such as #RRGGBB, or
            // parsing throws IllegalArgumentException.
            holder.binding.tvAlias.setBgColor(Color.parseColor(node.getColorHex()));
            holder.binding.tvAlias.setText(node.getAlias());
        }
        holder.binding.tvName.setText(nodeInfo.getName());

        int icon = DeviceCatalog.getModelIcon(nodeInfo.getType());
        holder.binding.iconLight.setImageDrawable(activity.getDrawable(icon));

        if (selectedNode != null && selectedNode == node) {
            holder.binding.ivChecked.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
            // shift when the mark appears.
            holder.binding.ivChecked.setVisibility(View.INVISIBLE);
        }
        holder.binding.layoutItem.setOnClickListener(v -> onItemClick(holder, v));
    }

    // Clicking the selected node deselects it
    private void onItemClick(LinkNodeViewHolder holder, View v) {
        if (listener != null) {
            int index = holder.getBindingAdapterPosition();
            if (index >= 0 && index < nodes.size()) {
                DorraNexLinkNode node = nodes.get(index);
                // Picking a different node replaces the previous selection without a separate
                // false report for the old node.
                if (selectedNode != null && node == selectedNode) {
                    listener.onNodeSelected(node, false, index);
                    selectedNode = null;
                } else {
                    selectedNode = node;
                    listener.onNodeSelected(node, true, index);
                }
                notifyIfLaidOut();
            }
        }
    }

    @Override
    public LinkNodeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with no parent, so layout params set on the item's root are not applied.
        return new LinkNodeViewHolder(DorraNexLinkNodeBinding.inflate(activity.getLayoutInflater()));
    }

    /**
     * Replaces the list and, if the selected node is still present by equals, scrolls smoothly to
     * it; a null list shows nothing.
     */
    public void setNodes(List<DorraNexLinkNode> nodes) {
        this.nodes = nodes;
        notifyIfLaidOut();
        if (nodes != null) {
            if (selectedNode != null) {
                int index = nodes.indexOf(selectedNode);
                if (index > -1) {
                    recyclerView.smoothScrollToPosition(index);
                }
            }
        }
    }

    /**
     * Does not refresh; the check mark updates only on a later setNodes or click.
     */
    public void setSelectedNode(DorraNexLinkNode selectedNode) {
        this.selectedNode = selectedNode;
    }

    @Override
    public int getItemCount() {
        return nodes != null ? nodes.size() : 0;
    }
}

/*
 * Lists remote groups with their name and lamp count, or a placeholder image when a group has no
 * nodes. setGroups swaps in the list and requests a refresh. A tap is resolved to the group at the
 * row's current position and passed to the OnGroupSelectListener when one is set.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ItemProjectBinding;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.remote.RemoteGroupData;

import java.util.List;

public class RemoteGroupAdapter extends RecyclerBaseAdapter {
    Activity activity;
    /**
     * Null until setGroups is called; getItemCount treats null as zero rows, so binding and taps
     * only happen once a list exists.
     */
    List groups;
    OnGroupSelectListener listener;

    public RemoteGroupAdapter(Activity activity, RecyclerView recyclerView, OnGroupSelectListener listener) {
        super(recyclerView);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Both bounds are checked; a negative position is ignored.
     */
    private void onGroupClick(GroupHolder holder, View v){
        // The position is read at click time, so rows that moved since binding still map to the
        // right group.
        int idx = holder.getBindingAdapterPosition();
        if (idx >= 0 && idx < groups.size()){
            RemoteGroupData d = (RemoteGroupData) groups.get(idx);
            if (listener != null) listener.onGroupSelected(d);
        }
    }

    @Override
    public void bindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindGroup((GroupHolder) holder, position);
    }

    public void bindGroup(GroupHolder holder, int pos){
        // Positions past the end of the list are left unbound, which covers a bind arriving after
        // the list shrank.
        if (pos < groups.size()){
            RemoteGroupData group = (RemoteGroupData) groups.get(pos);
            ((ItemProjectBinding) holder.binding).titleText.setText(group.getGroupName());
            List nodes = group.getNodes();
            // A group whose node list is null or empty shows the image instead of the count block.
            if (nodes != null && nodes.size() > 0){
                ((ItemProjectBinding) holder.binding).image.setVisibility(View.GONE);
                ((ItemProjectBinding) holder.binding).countLayout.setVisibility(View.VISIBLE);
                ((ItemProjectBinding) holder.binding).countText.setText("" + nodes.size());
                // One node uses the singular unit string, and two or more use the plural: a group
                // of 1 shows "1" with lamp, and a group of 3 shows "3" with lamps.
                if (nodes.size() > 1) ((ItemProjectBinding) holder.binding).countUnitText.setText(R.string.lamps);
                else ((ItemProjectBinding) holder.binding).countUnitText.setText(R.string.lamp);
            }else{
                ((ItemProjectBinding) holder.binding).image.setVisibility(View.VISIBLE);
                ((ItemProjectBinding) holder.binding).countLayout.setVisibility(View.GONE);
            }

            ((ItemProjectBinding) holder.binding).itemLayout.setOnClickListener((e)-> onGroupClick(holder, e));
        }
    }

    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }

    public void setGroups(List groups) {
        // The given list is held as passed, and a null list shows no rows.
        this.groups = groups;
        notifyIfLaidOut();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(ItemProjectBinding.inflate(activity.getLayoutInflater()));
    }

    public static class GroupHolder extends BindingViewHolder{

        public GroupHolder(ViewBinding binding) {
            super(binding);
        }
    }

    public interface OnGroupSelectListener{
        void onGroupSelected(RemoteGroupData group);
    }
}

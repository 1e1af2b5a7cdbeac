/*
 * Shows a focusable popup of fixed size whose first row stands for all projects and whose later
 * rows are the subnet's groups, copied once when the popup is built so later mesh changes appear
 * only in a new popup. A tap reports null for the first row, or the group at the row's position
 * minus one.
 */
package app.popup;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;

import java.util.ArrayList;
import java.util.List;

import app.light.adapter.BindingViewHolder;
import app.light.adapter.RecyclerBaseAdapter;

import app.ui.binding.PopupProjectItemBinding;
import app.ui.binding.SelectProjectPopupBinding;


/**
 * Drop-down list of the projects (mesh groups) of the current subnet, read when it is built, under
 * an "all projects" row; choosing that row reports null to the listener.
 */
public class GroupPopupWindow extends BasePopup {

    SelectProjectPopupBinding binding;
    private Activity activity;
    private OnGroupSelectListener listener;
    private List<Group> groups;

    public GroupPopupWindow(Activity activity, OnGroupSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        MyApplication app = (MyApplication) activity.getApplication();
        // Needs the application's mesh manager and its subnet to exist when the popup is built.
        groups = new ArrayList<>(app.getMeshManager().getSubnet().getGroups());
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dimension resources are in pixels; rounding gives whole-pixel sizes.
        setWidth(Math.round(activity.getResources().getDimension(R.dimen.dp_200)));
        setHeight(Math.round(activity.getResources().getDimension(R.dimen.dp_269)));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    protected ViewBinding createBinding() {
        // Kept in a field because initViews reads the typed views from it, so createBinding must
        // run first.
        binding = SelectProjectPopupBinding.inflate(getInflater());
        return binding;
    }

    /**
     * Nothing to wire here: each row's click is set in bindHolder.
     */
    @Override
    protected void bindListeners() {

    }

    @Override
    protected void initViews() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerView.setAdapter(new GroupAdapter(binding.recyclerView));
    }

    public interface OnGroupSelectListener {
        void onGroupSelected(Group group);
    }

    public class GroupAdapter extends RecyclerBaseAdapter {

        public GroupAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupViewHolder(PopupProjectItemBinding.inflate(activity.getLayoutInflater()));
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            // Row 0 is the "all projects" entry, so groups start at row 1
            if (position == 0) {
                groupHolder.binding.itemText.setText(R.string.all_projects);
            } else {
                groupHolder.binding.itemText.setText(groups.get(position - 1).getName());
            }
            groupHolder.binding.itemText.setOnClickListener(view -> onItemClick(groupHolder));
        }

        private void onItemClick(GroupViewHolder holder) {
            int adapterPosition = holder.getBindingAdapterPosition();
            // Valid rows run 0..groups.size(): with 3 groups, row 0 reports null and row 2 reports
            // groups.get(1); -1 for a row being removed is dropped.
            if (listener != null && adapterPosition >= 0 && adapterPosition <= groups.size()) {
                listener.onGroupSelected(adapterPosition == 0 ? null : groups.get(adapterPosition - 1));
            }
        }

        @Override
        public int getItemCount() {
            // One more row than groups, for the all-projects entry.
            return groups.size() + 1;
        }

        class GroupViewHolder extends BindingViewHolder<PopupProjectItemBinding> {

            public GroupViewHolder(ViewBinding binding) {
                super(binding);
            }
        }
    }
}

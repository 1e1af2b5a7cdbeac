/*
 * Drives the projects grid from the mesh subnet's groups, ordered by the locally stored projects,
 * with three modes that share one set of checked group addresses and one map of pending names
 * keyed by address. In DEFAULT a tap reports the group. In DELETE taps toggle checks, and
 * deleteSelected removes the checked groups one at a time through chained callbacks, each step run
 * on the UI thread, reporting progress and finally clearing the checks and reloading. In RENAME
 * each row's edit field writes into the pending names, which commitRename applies before returning
 * to DEFAULT. saveOrder writes the current list order back as sort positions.
 */
package app.light.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.group.GroupChangeNameException;
import com.belrinor.bluetoothmesh.adk.data_model.group.GroupRemovalCallback;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupRemovalErrorResult;

import app.ui.binding.ItemProjectBinding;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.light.Project;
import cn.fenvovan.light.database.ProjectDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Home grid of the projects (mesh groups of the subnet) in their saved order. DEFAULT opens a
 * project, DELETE checks projects for removal, RENAME edits the names in place.
 */
public class ProjectGridAdapter extends RecyclerBaseAdapter {

    public enum Mode {
        DEFAULT,
        DELETE,
        RENAME
    }

    public interface GridListener {
        void onGroupClick(Group group);

        void onSelectionChanged(boolean isAllSelected);

        /** Share of the checked projects removed so far, 0..100. */
        void onProgress(int progress);

        void onComplete();

        void onFailed(String message);
    }

    private Activity activity;
    private MyApplication app;
    private ProjectDao projectDao;
    private GridListener listener;
    private Mode mode = Mode.DEFAULT;
    private List<Group> groups = new ArrayList<>();
    /**
     * Checked groups by mesh address rather than position, so checks stay with their group when
     * rows move; any setMode clears them.
     */
    private Set<Integer> checked = new HashSet<>();
    /**
     * Text typed per group address in RENAME mode, kept apart from the rows so a recycled and
     * rebound row shows the edit instead of the group's name.
     */
    private Map<Integer, String> newNames = new HashMap<>();

    public ProjectGridAdapter(Activity activity, RecyclerView recyclerView, GridListener listener) {
        super(recyclerView);
        this.activity = activity;
        this.listener = listener;
        this.app = (MyApplication) activity.getApplication();
        this.projectDao = new ProjectDao(activity);
        refresh();
    }

    /** Reloads the groups of the subnet, in the order saved for the projects; unsaved ones last. */
    public void refresh() {
        groups.clear();
        // With no mesh manager or no subnet the grid stays empty.
        Subnet subnet = app.getMeshManager() == null ? null : app.getMeshManager().getSubnet();
        if (subnet != null) {
            // Working copy of the subnet's groups: matched ones are taken out so each is added
            // once, and those left, which have no stored project, go last in subnet order.
            List<Group> rest = new ArrayList<>(subnet.getGroups());
            for (Project project : projectDao.getAll()) {
                // Removing from rest inside this loop is followed at once by break, so the
                // iteration never goes on after the change. Example: stored projects at C then A
                // and groups A, B, C give C, A, B; a project whose address has no group adds
                // nothing.
                for (Group group : rest) {
                    if (group.getAddress() == project.getAddress()) {
                        groups.add(group);
                        rest.remove(group);
                        break;
                    }
                }
            }
            groups.addAll(rest);
        }
        notifyIfLaidOut();
    }

    public List<Group> getItems() {
        return groups;
    }

    public Mode getMode() {
        return mode;
    }

    /** Switching mode drops the checks and the unsaved names. */
    public void setMode(Mode mode) {
        this.mode = mode;
        checked.clear();
        newNames.clear();
        notifyIfLaidOut();
    }

    public int getGroupCount() {
        return groups.size();
    }

    public int getCheckedCount() {
        return checked.size();
    }

    public void toggleSelectAll() {
        // Selects all unless every group is already checked, in which case it clears all: with 3
        // groups and 1 checked, all 3 become checked; with no groups it clears and reports false.
        boolean selectAll = checked.size() < groups.size();
        checked.clear();
        if (selectAll) {
            for (Group group : groups) {
                checked.add(group.getAddress());
            }
        }
        notifyIfLaidOut();
        if (listener != null) {
            listener.onSelectionChanged(selectAll);
        }
    }

    /** Applies the edited names (empty ones are ignored), then leaves rename mode. */
    public void commitRename() {
        for (Group group : groups) {
            String name = newNames.get(group.getAddress());
            // A null entry (never edited) fails isEmpty and is skipped; only a non-blank trimmed
            // name that differs from the current one is applied. A failed rename is reported and
            // the other groups are still tried.
            if (!TextUtils.isEmpty(name) && !name.trim().isEmpty() && !name.trim().equals(group.getName())) {
                try {
                    group.setName(name.trim());
                } catch (GroupChangeNameException e) {
                    if (listener != null) {
                        listener.onFailed(e.getMessage());
                    }
                }
            }
        }
        // Must follow the loop, since setMode clears the pending names; onComplete is reported
        // even when some renames failed.
        setMode(Mode.DEFAULT);
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * Removes the checked groups from the mesh one after another, with their local projects and
     * sequences; progress is reported after each one, failures as they come.
     */
    public void deleteSelected() {
        // Collected in grid order; with nothing checked no removal starts and no progress is
        // reported.
        List<Group> toDelete = new ArrayList<>();
        for (Group group : groups) {
            if (checked.contains(group.getAddress())) {
                toDelete.add(group);
            }
        }
        if (!toDelete.isEmpty()) {
            removeNext(toDelete, 0);
        }
    }

    private void removeNext(List<Group> toDelete, int index) {
        // Only one removal is under way at a time: the next one starts from onRemoved once this
        // callback has run.
        toDelete.get(index).removeGroup(new GroupRemovalCallback() {
            @Override
            public void success(Group group) {
                // Local deletion and the next step are posted to the UI thread, so adapter state
                // and the listener are only touched there.
                activity.runOnUiThread(() -> {
                    projectDao.deleteProject(group.getAddress());
                    app.removeGroup(group.getAddress());
                    onRemoved(toDelete, index);
                });
            }

            @Override
            public void error(Group group, GroupRemovalErrorResult result, ErrorType errorType) {
                activity.runOnUiThread(() -> {
                    if (listener != null) {
                        listener.onFailed(group.getName() + ": " + errorType);
                    }
                    // A failure does not stop the chain; it still counts towards progress and the
                    // next group is tried.
                    onRemoved(toDelete, index);
                });
            }
        });
    }

    private void onRemoved(List<Group> toDelete, int index) {
        if (listener != null) {
            // Integer share of steps done: with 3 groups the listener gets 33, 66, then 100.
            listener.onProgress((index + 1) * 100 / toDelete.size());
        }
        if (index + 1 < toDelete.size()) {
            removeNext(toDelete, index + 1);
        } else {
            // After the last step the checks are dropped and the list is rebuilt from the subnet,
            // so removed groups leave the grid; the mode is left as it is.
            checked.clear();
            refresh();
        }
    }

    public void onDragFinished() {
        notifyIfLaidOut();
    }

    /** Stores the current grid order as the projects' sort positions, from 1. */
    public void saveOrder() {
        for (int i = 0; i < groups.size(); i++) {
            projectDao.updateSort(groups.get(i).getAddress(), i + 1);
        }
    }

    private void onItemClick(ProjectViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        // A row being removed has no valid position and the tap is dropped.
        if (position < 0 || position >= groups.size()) {
            return;
        }
        Group group = groups.get(position);
        if (mode == Mode.DELETE) {
            // Toggle: remove returns false when the address was not checked, and it is then added.
            if (!checked.remove(group.getAddress())) {
                checked.add(group.getAddress());
            }
            notifyItemChanged(position);
            if (listener != null) {
                listener.onSelectionChanged(checked.size() == groups.size());
            }
        } else if (mode == Mode.DEFAULT && listener != null) {
            listener.onGroupClick(group);
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
        ItemProjectBinding binding = holder.binding;
        Group group = groups.get(position);
        binding.tvTitle.setText(group.getName());
        int count = group.getNodes().size();
        // A group with no nodes shows the icon instead of a count; the unit is plural only above
        // 1.
        binding.iv.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        binding.layoutCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        binding.tvCount.setText("" + count);
        binding.tvCountUnit.setText(count > 1 ? R.string.lamps : R.string.lamp);
        // Marks the group that is the mesh manager's current group, compared by identity.
        binding.layoutItem.setSelected(app.getMeshManager() != null && group == app.getMeshManager().getGroup());

        binding.checkbox.setVisibility(mode == Mode.DELETE ? View.VISIBLE : View.GONE);
        binding.checkbox.setChecked(checked.contains(group.getAddress()));
        binding.checkbox.setClickable(false);

        // The watcher of a recycled row is removed before the text is set for its new group.
        binding.etTitle.removeTextChangedListener(holder.nameWatcher);
        binding.etTitle.setVisibility(mode == Mode.RENAME ? View.VISIBLE : View.GONE);
        binding.tvTitle.setVisibility(mode == Mode.RENAME ? View.GONE : View.VISIBLE);
        String name = newNames.get(group.getAddress());
        // Pending text wins over the group's name, so an edit survives scrolling away and back.
        binding.etTitle.setText(name != null ? name : group.getName());
        // A new watcher per bind ties typing to this group's address; adding it after setText
        // keeps the text set here from being recorded as an edit.
        holder.nameWatcher = new NameWatcher(group.getAddress());
        binding.etTitle.addTextChangedListener(holder.nameWatcher);

        binding.layoutItem.setOnClickListener(v -> onItemClick(holder));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProjectViewHolder(ItemProjectBinding.inflate(activity.getLayoutInflater()));
    }

    private class NameWatcher implements TextWatcher {
        private final int address;

        NameWatcher(int address) {
            this.address = address;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores every change, blank ones included; commitRename decides what is applied.
            newNames.put(address, s.toString());
        }
    }

    static class ProjectViewHolder extends BindingViewHolder<ItemProjectBinding> {
        /**
         * The watcher now attached to this holder's edit field, kept so the next bind can remove
         * it.
         */
        TextWatcher nameWatcher;

        public ProjectViewHolder(ViewBinding binding) {
            super(binding);
        }
    }
}

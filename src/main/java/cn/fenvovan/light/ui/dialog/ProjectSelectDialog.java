/*
 * Lists projects in a RecyclerView, one row per project showing its group name, and hands the
 * tapped project to a ProjectListener before closing. The adapter is an inner class, so it reads
 * the dialog's projects list and context directly. A row tap goes through onItemClick to
 * onProjectSelected, which notifies the listener and then dismisses. The close button dismisses
 * without making a selection.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.bean.light.Project;

import java.util.List;

import app.light.adapter.BindingViewHolder;
import app.light.adapter.RecyclerBaseAdapter;

import app.ui.binding.ItemProjectMenuBinding;
import app.ui.binding.SelectProjectDialogBinding;

public class ProjectSelectDialog extends BaseDialog {
    /**
     * An untyped list whose elements are cast to Project when bound or tapped. A null list shows
     * no rows.
     */
    private List projects;
    Context context;
    ProjectListener listener;

    SelectProjectDialogBinding binding;

    public ProjectSelectDialog(Context context, List projects, ProjectListener listener) {
        super(context);
        this.projects = projects;
        this.context = context;
        this.listener = listener;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    protected ViewBinding createBinding() {
        binding = SelectProjectDialogBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.closeButton.setOnClickListener(this::onCloseClick);
    }

    @Override
    protected void setupViews() {
        // The adapter is created only here, so the field stays null until setupViews runs.
        adapter = new ProjectAdapter(binding.recyclerView);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Notifies before dismissing. A null listener still closes the dialog.
     */
    public void onProjectSelected(Project project) {
        if (listener != null) {
            listener.onProjectSelected(project);
        }

        dismiss();
    }

    ProjectAdapter adapter;
    public class ProjectAdapter extends RecyclerBaseAdapter {

        public ProjectAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        class ProjectViewHolder extends BindingViewHolder {
            public ProjectViewHolder(ViewBinding binding) {
                super(binding);
            }
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ProjectViewHolder) holder, position);
        }

        /**
         * Each bind sets a fresh click listener on the row, replacing the one left from the row's
         * previous position.
         */
        public void bindItem(ProjectViewHolder holder, int position) {
            Project project = (Project) projects.get(position);
            ((ItemProjectMenuBinding)holder.binding).tvItem.setText(project.getGroup().getName());
            ((ItemProjectMenuBinding)holder.binding).tvItem.setOnClickListener(
                    view -> {
                        // The holder is passed instead of the bound position, so onItemClick can
                        // read the position current at click time.
                        onItemClick(holder, view);
                    }
            );
        }

        /**
         * The position is re-read at click time because rows can be rebound. A NO_POSITION result
         * (-1) is ignored, as is any position past the end of the list.
         */
        private void onItemClick(ProjectViewHolder holder, View view) {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && position < projects.size()) {
                Project project = (Project) projects.get(position);
                onProjectSelected(project);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so bindItem is never reached with a null list.
            return projects == null ? 0 : projects.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the dialog's context and without a parent view.
            ItemProjectMenuBinding binding = ItemProjectMenuBinding.inflate(LayoutInflater.from(context));
            return new ProjectViewHolder(binding);
        }
    }



    public interface ProjectListener {
        void onProjectSelected(Project project);
    }
}

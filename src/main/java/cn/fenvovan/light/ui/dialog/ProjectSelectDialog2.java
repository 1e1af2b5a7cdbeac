/*
 * Lists the keyframe keys stored for the mesh network's current group and lets the user pick
 * several, with a select-all row that stays in step with the per-item checks. setupViews loads the
 * keys by group address and builds a KeyFrameAdapter, which reports after each item change whether
 * all items are selected. The confirm button hands this dialog and the adapter's selected keys to
 * the listener, which is left to close the dialog.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.light.adapter.KeyFrameAdapter;
import app.ui.binding.KeyFrameSelectorBinding2;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.database.KeyframeSequenceDao;
import app.mesh.MeshManager;

import java.util.List;

public class ProjectSelectDialog2 extends BaseDialog {
    private Activity activity;
    private ProjectSelectListener listener;
    KeyFrameSelectorBinding2 binding;
    private KeyFrameAdapter adapter;
    private MyApplication app;
    private MeshManager network;
    private KeyframeSequenceDao projectDao;
    private List projects;

    public ProjectSelectDialog2(Activity activity, ProjectSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        app = (MyApplication) activity.getApplication();
    }

    @Override
    protected ViewBinding createBinding() {
        binding = KeyFrameSelectorBinding2.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        // The row and the checkbox both toggle select-all. They read the checkbox differently
        // because a tap on the checkbox itself has already flipped its state before its click
        // listener runs.
        binding.layoutCheckAll.setOnClickListener(this::onSelectAllClicked);
        binding.cbCheckAll.setOnClickListener(this::onDeselectAllClicked);
        binding.btnRight.setOnClickListener(this::onConfirmClicked);
    }

    @Override
    protected void setupViews() {
        network = app.getMeshManager();
        projectDao = new KeyframeSequenceDao(activity);
        projects = projectDao.getKeysByGroup(network.getGroup().getAddress());
        binding.rvSelector.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new KeyFrameAdapter(activity, projects, binding.rvSelector, this::onItemSelectionChanged);
        binding.rvSelector.setAdapter(adapter);
    }

    private void onSelectAllClicked(View view) {
        // A row tap leaves the box unchanged, so the new state is its inverse: an unchecked box
        // means select everything.
        boolean isSelected = !binding.cbCheckAll.isChecked();
        setAllSelected(isSelected);
    }

    private void onDeselectAllClicked(View view) {
        // By now the box already shows its new state, so that state is applied as is: a tap that
        // checks it selects everything.
        boolean isDeselected = binding.cbCheckAll.isChecked();
        setAllSelected(isDeselected);
    }

    private void onConfirmClicked(View view) {
        listener.onProjectsConfirmed(this, adapter.getSelectedKeys());
    }

    private void onItemSelectionChanged(boolean isAllSelected) {
        updateSelectAllText(isAllSelected);
    }

    private void setAllSelected(boolean selected) {
        binding.cbCheckAll.setChecked(selected);
        adapter.selectAll(selected);
        binding.tvCheckAll.setText(selected ? R.string.deselect : R.string.select_all);
    }

    private void updateSelectAllText(boolean isAllSelected) {
        binding.tvCheckAll.setText(isAllSelected ? R.string.deselect : R.string.select_all);
        // Set only when it differs, so the checkbox is never rewritten with the value it already
        // holds.
        if (binding.cbCheckAll.isChecked() != isAllSelected) {
            binding.cbCheckAll.setChecked(isAllSelected);
        }
    }

    public interface ProjectSelectListener {
        void onProjectsConfirmed(Dialog dialog, List selected);
    }
}

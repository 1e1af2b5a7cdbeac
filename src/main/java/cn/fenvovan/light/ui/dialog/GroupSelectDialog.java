/*
 * Lets the user choose between plain lighting and keyframe lighting for a mesh group, and reports
 * the choice through SelectionListener when the lighting button is pressed. Turning the switch on
 * loads the projects that match a group in the current subnet, selects the first one and fills a
 * four-column grid with that group's keyframe keys. The project button opens ProjectSelectDialog
 * to change the project, which refreshes the keys. Tapping a key sends its keyframe id to the
 * selected group straight away.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;

import app.light.adapter.KeyFrameAdapter2;
import app.resources.MeshHelper;
import app.ui.binding.OneClickLightingBinding;
import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.bean.light.Project;
import cn.fenvovan.light.database.KeyframeSequenceDao;
import cn.fenvovan.light.database.ProjectDao;
import light.mesh.MeshLightController;
import app.mesh.MeshManager;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;

import java.util.List;

public class GroupSelectDialog extends BaseDialog {
    private Activity activity;
    /**
     * Reads keyframe keys by group address, while groupDao supplies the project list.
     */
    private KeyframeSequenceDao projectDao;
    OneClickLightingBinding binding;
    private KeyFrameAdapter2 keyAdapter;
    private SelectionListener listener;
    private Project selectedProject;
    private ProjectDao groupDao;
    /**
     * Rebuilt by loadProjects, after which only projects matched to a subnet group remain, so
     * getGroup is non-null for each entry.
     */
    private List<Project> projects;

    public GroupSelectDialog(Activity activity, SelectionListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setCancelable(true);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = OneClickLightingBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.closeButton.setOnClickListener(this::onCloseClicked);
        binding.projButton.setOnClickListener(this::onGroupPickerClicked);
        binding.lightingButton.setOnClickListener(this::onConfirmClicked);
    }

    @Override
    protected void setupViews() {
        groupDao = new ProjectDao(activity);
        projectDao = new KeyframeSequenceDao(activity);
        binding.switchView.setOnCheckedChangeListener(this::onSwitchChanged);
    }

    @Override
    public void show() {
        // Resets the switch and hides the keyframe area each time, so every showing starts in the
        // non-keyframe state. The binding exists once the dialog is created.
        create();
        binding.switchView.setChecked(false);
        binding.keyframeLayout.setVisibility(View.GONE);
        super.show();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onProjectSelected(Project project) {
        selectedProject = project;
        binding.projButton.setText(project.getGroup().getName());
        refreshKeys();
    }

    private void onGroupPickerClicked(View view) {
        ProjectSelectDialog dialog = new ProjectSelectDialog(activity, projects, this::onProjectSelected);
        dialog.show();
    }

    private void onConfirmClicked(View view) {
        dismiss();
        if (listener != null) {
            // Keyframe mode needs both the switch on and a selected project, with the key taken
            // from whatever keyAdapter reports as selected; otherwise the listener gets false with
            // a null group and key.
            if (binding.switchView.isChecked() && selectedProject != null) {
                listener.onSelected(true, selectedProject.getGroup(), keyAdapter.getSelectedKeyFrame());
            } else {
                listener.onSelected(false, null, null);
            }
        }
    }

    private void onKeySelected(KFKey key) {
        if (key != null && selectedProject != null) {
            // Sends the key's keyframe id with temperature and level 0 to the selected group; the
            // callback ignores both outcomes.
            MeshLightController controller = new MeshLightController(selectedProject.getGroup());
            controller.sendTemperatureAndLevel(key.getKfId(), 0.0F, 0.0F, new KeyFrameCommandCallback(this));
        }
    }

    private static boolean hasNoGroup(Project p) {
        return p.getGroup() == null;
    }

    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked, boolean fromUser) {
        // Only user toggles act; a change with fromUser false leaves the views alone, which is why
        // show hides keyframeLayout itself.
        if (fromUser) {
            if (isChecked) {
                binding.keyframeLayout.setVisibility(View.VISIBLE);

                loadProjects();
                refreshKeys();
            } else {
                binding.keyframeLayout.setVisibility(View.GONE);
            }
        }
    }

    private void refreshKeys() {
        // The adapter and its grid are built on first use and reused for every later refresh.
        if (keyAdapter == null) {
            keyAdapter = new KeyFrameAdapter2(activity, binding.recyclerView, key -> onKeySelected(key));
            binding.recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
            binding.recyclerView.setAdapter(keyAdapter);
        }

        // With no selected project, keys stays null and that null is handed to the adapter.
        List<KFKey> keys = null;
        if (selectedProject != null) {
            Group group = selectedProject.getGroup();
            keys = projectDao.getKeysByGroup(group.getAddress());
        }
        keyAdapter.setKeyFrames(keys);
    }

    private void loadProjects() {
        // The old list is emptied first. If there is no network holder or subnet, it stays empty
        // and selectedProject keeps its earlier value.
        if (projects != null) {
            projects.clear();
        }

        MeshManager meshManager = MeshHelper.getInstance().getNetworkHolder();
        if (meshManager != null) {
            Subnet subnet = meshManager.getSubnet();
            if (subnet != null) {
                projects = groupDao.getAll();

                // Each subnet group with a non-zero address is attached to the first project with
                // the same address. For example, projects at addresses 1, 2 and 3 with subnet
                // groups 1 and 3 keep projects 1 and 3, and project 2 has no group and is removed
                // below.
                for (Group g : subnet.getGroups()) {
                    if (g != null && g.getAddress() != 0) {
                        for (Project p : projects) {
                            if (p.getAddress() == g.getAddress()) {
                                p.setGroup(g);
                                break;
                            }
                        }
                    }
                }
                projects.removeIf(GroupSelectDialog::hasNoGroup);
            }
        }

        // The first remaining project becomes the selection, replacing any earlier choice.
        if (projects != null && projects.size() > 0) {
            selectedProject = projects.get(0);
            binding.projButton.setText(selectedProject.getGroup().getName());
        }
    }

    public interface SelectionListener {
        void onSelected(boolean isKeyframe, Group group, KFKey key);
    }
}

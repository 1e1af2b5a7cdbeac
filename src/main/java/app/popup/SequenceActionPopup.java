/*
 * A full-width bottom popup listing the keyframe records stored for the mesh manager's current
 * group, each with a check and a select-all box. Confirm passes the popup and the adapter's
 * selected keys to the listener. The header checkbox and its label stay in step both when the user
 * toggles everything and when the adapter reports a change.
 */
package app.popup;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.database.KeyframeSequenceDao;

import java.util.List;

import app.light.adapter.KeyFrameAdapter;
import app.mesh.MeshManager;
import app.ui.binding.KeyFrameSelectorBinding;


public class SequenceActionPopup extends BasePopup {

    KeyFrameSelectorBinding binding;
    private Activity activity3;
    private KeyframeSequenceDao database;
    private List devices;

    private MyApplication app;
    private MeshManager meshManager;
    private KeyFrameAdapter adapter;
    private OnConfirmListener listener;


    public SequenceActionPopup(Activity activity, int height, OnConfirmListener listener) {
        super(activity);
        this.activity3 = activity;
        this.listener = listener;
        app = (MyApplication) activity.getApplication();
        setAnimationStyle(R.style.BottomDialogAnim);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height comes from the caller, and the width fills the parent.
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
    }



    @Override
    protected ViewBinding createBinding() {
        binding = KeyFrameSelectorBinding.inflate(getInflater());
        return binding;
    }

    @Override
    protected void bindListeners() {
        binding.addButton.setOnClickListener(v -> onConfirmClick(v));
        binding.checkAllLayout.setOnClickListener(v -> onToggleAllClick(v));
        binding.checkAll.setOnClickListener(v -> onSelectAllClick(v));
    }

    @Override
    protected void initViews() {
        // The records are loaded here, in the delayed step, using app from the constructor.
        meshManager = app.getMeshManager();
        database = new KeyframeSequenceDao(activity3);
        // Queried with the address of the mesh manager's current group.
        devices = database.getKeysByGroup(meshManager.getGroup().getAddress());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity3));
        // The adapter calls back with whether every item is checked after single changes.
        adapter = new KeyFrameAdapter(activity3, devices, binding.recyclerView, (isCheckedAll) -> onSelectionChanged(isCheckedAll));
        binding.recyclerView.setAdapter(adapter);

    }

    private void onConfirmClick(View view) {
        listener.onConfirm(this, adapter.getSelectedKeys());
    }

    private void onToggleAllClick(View view) {
        // Tapping the surrounding layout doesn't toggle the box, so the new state is the inverse
        // of its current one.
        updateSelection(!binding.checkAll.isChecked());
    }

    private void onSelectAllClick(View view) {
        // A CheckBox has already toggled itself when its click listener runs, so its current state
        // is the requested one.
        updateSelection(binding.checkAll.isChecked());
    }

    private void updateSelection(boolean isCheckedAll) {
        binding.checkAll.setChecked(isCheckedAll);
        adapter.selectAll(isCheckedAll);
        binding.checkAllText.setText(isCheckedAll ? R.string.deselect: R.string.select_all);
    }

    /**
     * Updates only the header, without calling selectAll, so the individual choices the adapter
     * reported are kept.
     */
    private void onSelectionChanged(boolean isCheckedAll) {
        binding.checkAllText.setText(isCheckedAll ? R.string.deselect: R.string.select_all);
        binding.checkAll.setChecked(isCheckedAll);
    }

    public interface OnConfirmListener {
        void onConfirm(PopupWindow popup, List list);
    }


}

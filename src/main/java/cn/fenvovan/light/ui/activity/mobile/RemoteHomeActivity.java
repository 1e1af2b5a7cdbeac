/*
 * Runs the home screen of a remote-control session when RemoteController reports this device as
 * the controller. Matched groups appear in a grid with 6 columns in pad mode and 2 otherwise, and
 * tapping one opens the attribute screen. Otherwise it shows a toast and finishes. A
 * DeviceListener registered on the singleton refreshes the groups on each match and mirrors the
 * connection state onto the fab and any open connection dialog. The back key, the toolbar back
 * button and the finish button all go through a confirm dialog. onDestroy unregisters the listener
 * and ends the session while still the controller.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.light.adapter.RemoteGroupAdapter;
import app.provision.ConnectionState;
import app.provision.RemoteController;
import app.provision.RemoteError;
import app.provision.RemoteUser;
import app.ui.base.BaseActivity;
import app.ui.binding.RemoteHomeBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.remote.RemoteControlData;
import cn.fenvovan.light.bean.remote.RemoteGroupData;
import cn.fenvovan.light.ui.activity.pad.AttrPadActivity;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.dialog.ConnectionDialog;
import cn.fenvovan.light.utils.ToastUtils;

import androidx.viewbinding.ViewBinding;

import app.bluetooth.DeviceListener;

public class RemoteHomeActivity extends BaseActivity {
    RemoteHomeBinding binding;

    private RemoteGroupAdapter deviceAdapter;
    private ConnectionDialog menuDialog;
    /**
     * Stays null when this device is not the controller, which is why onDestroy checks it.
     */
    private DeviceListener remoteListener;


    @Override
    protected ViewBinding getViewBinding() {
        binding = RemoteHomeBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initData() {
        binding.toolbar.backButton.setOnClickListener(this::onBackClick);
        binding.btnFinish.setOnClickListener(this::onBackClick);
    }

    @Override
    protected void initView() {
        binding.toolbar.titleText.setText(R.string.remote_control);
        binding.fab.setVisibility(View.VISIBLE);
        // Seeds the fab tint from the current state before any listener callback arrives.
        binding.fab.updateStatusTint(RemoteController.getInstance().getState(), RemoteController.getInstance().getConnStatus());
        binding.fab.setOnClickListener(this::showMenu);
        if(RemoteController.getInstance().isController()){
            this.deviceAdapter = new RemoteGroupAdapter(this, binding.recyclerView, this::onGroupSelected);
            binding.recyclerView.setLayoutManager(new GridLayoutManager(this, app.isPadMode ? 6 : 2));
            binding.recyclerView.setAdapter(this.deviceAdapter);

            remoteListener = new DeviceListener() {
                @Override
                public void onError(String s) {}

                @Override
                public void onConnected(RemoteUser remoteUser) {}

                @Override
                public void onControlResult(RemoteControlData remoteControlData, boolean b, String s) {

                }

                @Override
                public void onMatched(RemoteUser remoteUser, RemoteError remoteError) {
                    // Replaces the adapter's groups with the controller's full matched list on
                    // each match.
                    RemoteHomeActivity.this.deviceAdapter.setGroups(RemoteController.getInstance().getMatchedGroups());
                }

                @Override
                public void onConnectionChanged(ConnectionState connectionState, ConnectionEvent.Status status) {
                    // The status may be null and is checked first. Only a connected status
                    // dismisses the loading dialog, but the fab tint is updated for every change.
                    if(status!=null && status.equals(ConnectionEvent.Status.connected)){
                        dismissLoadingDialogOnUiThread();
                    }
                    binding.fab.updateStatusTint(connectionState, status);
                    // Only a dialog that is currently showing is updated.
                    if(menuDialog != null && menuDialog.isShowing()) {
                        menuDialog.updateStatus(connectionState, status);
                    }
                }

                @Override
                public void onFinished() {

                }
            };

            RemoteController.getInstance().addListener(remoteListener);
            // Fills the grid with groups matched before the listener was registered.
            this.deviceAdapter.setGroups(RemoteController.getInstance().getMatchedGroups());
        }else{
            ToastUtils.showToast(this, getString(R.string.remote_control_is_finished));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if(remoteListener!=null){
            RemoteController.getInstance().removeListener(remoteListener);
        }
        // This also runs after the exit dialog's finish, so confirming the exit ends the session.
        if(RemoteController.getInstance().isController()){
            RemoteController.getInstance().endSession();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        binding.fab.restoreLastPosition();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is skipped, so the back key never closes the screen directly and leaving
        // requires confirming the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog(){
        ConfirmDialog dialog = new ConfirmDialog(RemoteHomeActivity.this, getString(R.string.end_remote_control), getString(R.string.are_you_sure_finish_control), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {}

            @Override
            public void onConfirm(Dialog dialog) {
                // The dialog is dismissed before finishing so it is not left attached to a
                // finishing activity.
                dialog.dismiss();
                RemoteHomeActivity.this.finish();
            }

            @Override
            public void onDismiss() { }
        });

        dialog.show();
    }

    private void onBackClick(View view){
        showExitDialog();
    }

    private void showMenu(View view){
        // A new dialog is made on each tap, and the field keeps only the latest one for status
        // updates.
        menuDialog = new ConnectionDialog(this);
        menuDialog.show();

    }


    /**
     * Stores the tapped group on the controller singleton, then opens AttrPadActivity in pad mode
     * or ProjectInfoActivity otherwise, with no extras.
     */
    private void onGroupSelected(RemoteGroupData groupData){
        RemoteController.getInstance().setGroupData(groupData);
        if(app.isPadMode){
            startActivityNoExtra(AttrPadActivity.class);
        }else{
            startActivityNoExtra(ProjectInfoActivity.class);
        }
    }
}

/*
 * Shows the state of a remote-control session, read from the RemoteController singleton.
 * updateStatus maps the session state and the device connection status to a coloured headline and
 * a tip. The end-control button closes this dialog and opens a confirmation whose callback ends
 * the session.
 */
package cn.fenvovan.light.ui.dialog;

import android.app.Activity;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import app.provision.ConnectionState;
import app.provision.RemoteController;
import app.ui.binding.RemoteConnectStatusBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.event.ConnectionEvent;

public class ConnectionDialog extends BaseDialog {

    RemoteConnectStatusBinding binding;
    /**
     * The activity is kept so the follow-up confirmation dialog can still be built after this
     * dialog is dismissed.
     */
    private Activity activity;

    public ConnectionDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    private void onCancelClick(View v){
        dismiss();
    }

    private void onEndControlClick(View v){
        dismiss();

        // The confirmation is built on the activity rather than on this dialog, because this
        // dialog has already been dismissed at this point.
        new ConfirmDialog(activity, activity.getString(R.string.end_remote_control),
                activity.getString(R.string.are_you_sure_finish_control),
                new DisconnectCallback(this)).show();
    }

    @Override
    protected ViewBinding createBinding() {
        binding = RemoteConnectStatusBinding.inflate(activity.getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.btnClose.setOnClickListener(this::onCancelClick);
        binding.btnConfirm.setOnClickListener(this::onEndControlClick);
    }

    @Override
    protected void setupViews() {
        // The initial display uses the controller's current state; callers can refresh it later
        // through updateStatus.
        setCancelable(true);
        updateStatus(RemoteController.getInstance().getState(),
                RemoteController.getInstance().getConnStatus());
    }

    /**
     * state must be non-null because equals is called on it; a null status is treated as not
     * connected. Example: connected with status null and keyframes present gives the warning
     * colour and the Bluetooth-error texts. Any state other than connected, timeout or
     * disconnected leaves the views unchanged.
     */
    public void updateStatus(ConnectionState state, ConnectionEvent.Status status){
        if (state.equals(ConnectionState.connected)){
            // The session can be connected while the device link is not, and this branch covers
            // that gap.
            if (status == null || !status.equals(ConnectionEvent.Status.connected)){
                binding.tvStatus.setTextColor(activity.getColor(R.color.warning));
                if (RemoteController.getInstance().hasKeyframes()) {
                    binding.tvStatus.setText(R.string.remote_status_bt_error);
                    binding.tvTips.setText(R.string.remote_status_bt_error_warning);
                } else {
                    binding.tvStatus.setText(R.string.remote_status_no_devices);
                    binding.tvTips.setText(R.string.remote_status_no_device_warning);
                }
            } else {
                binding.tvStatus.setTextColor(activity.getColor(R.color.green));
                binding.tvStatus.setText(R.string.connected);
                binding.tvTips.setText(R.string.remote_status_normal);
            }
        } else if (state.equals(ConnectionState.timeout)) {
            // A timeout only updates the texts; the session is not ended here.
            binding.tvStatus.setTextColor(activity.getColor(R.color.red));
            binding.tvStatus.setText(R.string.connection_timed_out);
            binding.tvTips.setText(R.string.remote_status_timeout_warning);
        } else if (state.equals(ConnectionState.disconnected)){
            // Disconnection ends the controller session and leaves the displayed texts as they
            // were.
            RemoteController.getInstance().endSession();
        }
    }
}

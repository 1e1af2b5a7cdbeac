/*
 * Drives adding lights to the remote controller's current group. The constructor builds the device
 * list adapter and views, starts a Bluetooth scan with itself as listener, and calls onStartScan,
 * with onDelayedInit scheduled 5 s later. Scan results for the group fill the adapter, and Add
 * connects the selected addresses while the screen is covered. Connection status callbacks update
 * device rows, re-arm or clear a 30 s timeout, and restore the screen with a result dialog.
 * Pull-to-refresh clears the selection and restarts the scan.
 */
package app.addDevice;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.remote.RemoteBTConnStatus;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceConnProgress;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceConnStatus;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceResult;
import cn.fenvovan.light.bean.remote.RemoteGroupData;
import cn.fenvovan.light.ui.dialog.MessageDialog;
import cn.fenvovan.light.utils.CommonUtils;

import java.util.List;

import app.light.adapter.DeviceSelectAdapter;

import app.provision.RemoteController;

import app.ui.base.BaseActivity;

import app.ui.binding.ScanDevicesBinding;

import app.bluetooth.BtScanListener;

public class RemoteAddLightPresenter extends AddLightPresenterBase implements BtScanListener {

    /**
     * May be null; then onScanResult and onConnectStatus ignore every message.
     */
    protected RemoteGroupData groupData;
    private DeviceSelectAdapter adapter;

    public RemoteAddLightPresenter(
            BaseActivity activity,
            ScanDevicesBinding binding,
            AddLightCallback callback) {
        super(activity, binding, callback);
        groupData = RemoteController.getInstance().getCurrentGroup();
        initViews();
        registerListener();
        callback.onStartScan();

        // onScanResult also calls onDelayedInit for each matching result, so the callback can run
        // several times.
        handler.postDelayed(() -> callback.onDelayedInit(), 5000);
    }



    /**
     * The adapter is only changed when the box disagrees with it. When syncCheckAllBox sets the
     * box from the adapter's own state, this listener sees equal values and does not call
     * setSelectAll again.
     */
    private void onCheckAllToggled(CompoundButton buttonView, boolean isChecked) {
        boolean b = adapter.isAllSelected();
        binding.tvCheckAll.setText(isChecked?R.string.deselect:R.string.check_all);
        if (isChecked != b) {
            adapter.setSelectAll(isChecked);
        }
    }

    /**
     * The adapter calls this with its all-selected state; the box is only set when it differs,
     * which avoids firing onCheckAllToggled needlessly.
     */
    private void syncCheckAllBox(boolean isAllSelected) {
        if (binding.cbCheckAll.isChecked() != isAllSelected)
            binding.cbCheckAll.setChecked(isAllSelected);
    }

    private void onSearchTextChanged(String content) {
        content = content.trim();
        adapter.filter(content);
    }

    private void onSearchClicked(View v) {
        CommonUtils.hideKeyboardForView(activity, binding.etSearch);

        String content = binding.etSearch.getText().toString().trim();
        adapter.filter(content);
    }

    private void clearSearchText(View v) {
        binding.etSearch.setText("");
    }


    /**
     * One shared Runnable instance, so removeCallbacks can cancel exactly the timeout posted by
     * startAddDevices or onConnectStatus.
     */
    private final Runnable timeoutRunnable = this::onAddTimeout;

    /**
     * Runs when no status arrives for 30 s: it restores the idle screen, leaves edit mode, stops
     * the scan and warns the user.
     */
    private void onAddTimeout() {
        setAddingState(true);
        adapter.exitEditMode();
        RemoteController.getInstance().requestStopBtScan();

        new MessageDialog(
                activity,
                app.getString(R.string.add_devices_timeout),
                app.getString(R.string.add_devices_timeout_warning),
                Dialog::dismiss
        ).show();
    }

    /**
     * true means idle: cover hidden, Add enabled and shown in the normal colour. false means
     * adding: cover shown over the list, Add disabled and shown in the disabled colour.
     */
    private void setAddingState(boolean b) {
        binding.coverView.setVisibility(b ? View.GONE : View.VISIBLE);
        binding.btnRight.setEnabled(b);
        binding.btnRight.setTextColor(activity.getResources().getColor(
                b ? R.color.btnBlue : R.color.btnBlueDisable,
                null
        ));
    }

    /**
     * After the failure dialog closes, this follows the same path as pull-to-refresh, so the
     * selection is cleared and the scan restarts.
     */
    private void onAddFailedDismissed(Dialog dialog) {
        dialog.dismiss();
        onRefreshRequested();
    }
    private void startAddDevices() {
        List<String> selected = adapter.getSelectedAddresses();
        // A null or empty selection only shows a prompt; no connection is requested and no timeout
        // is armed.
        if (selected != null && selected.size() > 0) {
            adapter.enterEditMode();
            requestConnect(selected);
            setAddingState(false);
            // 15000 * 2 = 30000 ms before onAddTimeout fires unless a status message cancels it.
            handler.postDelayed(timeoutRunnable,15000*2);
        } else {
            new MessageDialog(activity,
                    activity.getString(R.string.adding_new_device),
                    app.getString(R.string.select_devices_to_add),
                    Dialog::dismiss
            ).show();
        }
    }

    /**
     * Protected so a subclass can send the addresses another way.
     */
    protected void requestConnect(List<String> addresses) {
        RemoteController.getInstance().requestBtConnect(addresses);
    }

    /**
     * Clearing the adapter, resetting the label and calling registerListener restart the scan from
     * an empty list.
     */
    private void resetSelection(){
        adapter.clearAll();
        binding.tvCheckAll.setText(R.string.select_all);
        registerListener();
    }
    private void stopRefreshing(){
        binding.refreshLayout.setRefreshing(false);
    }
    /**
     * The selection resets after 200 ms; the spinner is stopped after 3000 ms whether or not
     * results have arrived.
     */
    private void onRefreshRequested(){
        handler.postDelayed(this::resetSelection, 200);
        handler.postDelayed(this::stopRefreshing, 3000);
    }
    private void initViews() {
        // The adapter reports its all-selected state back through syncCheckAllBox.
        adapter = new DeviceSelectAdapter(activity, binding.recyclerView, this::syncCheckAllBox);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerView.setAdapter(adapter);

        binding.refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        binding.refreshLayout.setColorSchemeResources(
                R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        binding.refreshLayout.setOnRefreshListener( this::onRefreshRequested);

        binding.etSearch.setOnInputDoneListener(activity, this::onSearchTextChanged);
        binding.btnSearch.setOnClickListener(this::onSearchClicked);
        binding.cleanSearch.setOnClickListener(this::clearSearchText);
    }

    /**
     * performClick toggles the checkbox, so the row and the box share the onCheckAllToggled path.
     */
    private void onSelectAllClick(View v){
        binding.cbCheckAll.performClick();
    }
    private void onCancelClick(View v) {
        callback.onDismiss();
    }

    private void onAddClick(View v) {
        startAddDevices();

    }



    @Override
    public void onConnectStatus(RemoteBTDeviceConnStatus statusMsg) {
        // Status messages for any other group address are ignored, including their effect on the
        // timeout.
        if ((groupData != null) && (statusMsg.getGroupAddress() == groupData.getGroupAddress())) {
            RemoteBTConnStatus status = statusMsg.getStatus();
            RemoteBTDeviceConnProgress connStatus = statusMsg.getResult();
            if (connStatus != null) {
                // When both are present, the single-device update wins and the full list is not
                // applied.
                if (connStatus.getCurrentDeviceStatus() != null)
                    adapter.updateConnection(connStatus.getCurrentDeviceStatus());
                else if (connStatus.getAllDeviceStatus() != null)
                    adapter.setConnections(connStatus.getAllDeviceStatus());
            }
            // Any status for this group cancels the pending timeout; on_progress and
            // connection_started re-arm the full 30 seconds.
            handler.removeCallbacks(timeoutRunnable);
            if (status.equals(RemoteBTConnStatus.on_progress)) {
                handler.postDelayed(timeoutRunnable, 15000 * 2);
            } else if (status.equals(RemoteBTConnStatus.on_finish)) {
                setAddingState(true);
                adapter.exitEditMode();
                // Both counts stay 0 in the result text when the finish message carries no
                // progress data.
                int succeedCount = 0;
                int failedCount = 0;
                if (connStatus != null) {
                    succeedCount = connStatus.getSuccesses();
                    failedCount = connStatus.getFailures();
                }
                new MessageDialog(activity,
                        activity.getString(R.string.add_lights_finished),
                        activity.getString(R.string.remote_add_devices_result, succeedCount,failedCount),
                        Dialog::dismiss
                ).show();

            } else if (status.equals(RemoteBTConnStatus.connection_started)) {
                handler.postDelayed(timeoutRunnable, 15000 * 2);
            } else if (status.equals(RemoteBTConnStatus.connection_failed)) {
                // Failure restores the idle screen; closing its dialog triggers
                // onAddFailedDismissed and a fresh scan.
                setAddingState(true);
                adapter.exitEditMode();
                new MessageDialog(activity, app.getString(R.string.add_devices_failed),
                        app.getString(R.string.remote_add_devices_failed_warning),
                        this::onAddFailedDismissed
                ).show();

            }
        }
    }

    @Override
    public void onScanResult(RemoteBTDeviceResult result) {
        // Each matching result replaces the adapter's device list.
        if (groupData != null && (result.getGroupAddress() == groupData.getGroupAddress())) {
            callback.onDelayedInit();
            adapter.setData(result.getDevices());
        }
    }

    /**
     * Ends the Bluetooth scan and asks the controller to refresh its matched devices; it does not
     * cancel the pending timeout.
     */
    public void cancelAdd() {
        RemoteController.getInstance().finishScanBt();
        RemoteController.getInstance().requestRefreshMatched();
    }

    @Override
    public void bindListeners() {
        binding.layoutCheckAll.setOnClickListener(this::onSelectAllClick);
        binding.btnLeft.setOnClickListener(this::onCancelClick);
        binding.btnRight.setOnClickListener(this::onAddClick);

        binding.cbCheckAll.setOnCheckedChangeListener(this::onCheckAllToggled);
    }

    /**
     * Returns the adapter's editMode flag: true from startAddDevices until finish, failure or
     * timeout calls exitEditMode; false before the adapter exists.
     */
    public boolean isAllChecked() {
        if (adapter != null) {
            return adapter.editMode;
        }
        return false;
    }
    /**
     * Connection events are not used by this presenter.
     */
    @Override
    public void onConnectionEvent(ConnectionEvent e) {

    }

    @Override
    public void registerListener() {
        // Called from the constructor and from resetSelection; each call starts a new scan with
        // this presenter as listener.
        RemoteController.getInstance().startBtScan(this);
    }

    @Override
    public void unregisterListener() {
        RemoteController.getInstance().requestStopBtScan();
    }
}

/*
 * Lets the remote presenter's add-light screen run on this phone. The presenter's connect, cancel,
 * connection-event and listener calls all go to one DeviceProvisioner2. The provisioner's raw scan
 * lists come back through onScanResult, wrapped as a remote scan result, so the presenter handles
 * local and remote finds the same way. The provisioner is created by whichever of those calls
 * comes first.
 */
package app.addDevice;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

import java.util.List;

import app.bluetooth.BtScanCallback;
import app.provision.DeviceProvisioner2;
import app.provision.RemoteController;
import app.ui.base.BaseActivity;
import app.ui.binding.ScanDevicesBinding;

import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceResult;
import cn.fenvovan.light.bean.remote.RemoteGroupData;

/**
 * Adds lights found near this phone to the current project: the same screen as the remote
 * presenter, with the scan and the provisioning run here by {@link DeviceProvisioner2}.
 */
public class AddDeviceFragment extends RemoteAddLightPresenter implements BtScanCallback {
    private DeviceProvisioner2 provisioner;
    private boolean started;

    public AddDeviceFragment(BaseActivity activity, ScanDevicesBinding binding, AddLightCallback callback) {
        super(activity, binding, callback);
    }

    /**
     * Made on first use, since the base constructor already starts the scan.
     */
    private DeviceProvisioner2 getProvisioner() {
        // groupData is filled in together with the provisioner: it gets the current mesh group's
        // address, or -1 when the mesh has no group.
        if (provisioner == null) {
            provisioner = new DeviceProvisioner2(app, this);
            groupData = new RemoteGroupData();
            Group group = app.getMeshManager().getGroup();
            groupData.setGroupAddress(group != null ? group.getAddress() : -1);
        }
        return provisioner;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    protected void requestConnect(List<String> addresses) {
        // Set before connecting and never cleared in this class, so isStarted stays true once any
        // connection has been asked for.
        started = true;
        getProvisioner().connectDevices(addresses);
    }

    @Override
    public void onScanResult(int groupAddress, List devices) {
        // Converts the list with RemoteController.toRemoteDevices and hands it to the presenter's
        // own result handler.
        RemoteBTDeviceResult result = new RemoteBTDeviceResult();
        result.setGroupAddress(groupAddress);
        result.setDevices(RemoteController.toRemoteDevices(devices));
        onScanResult(result);
    }

    @Override
    public void cancelAdd() {
        getProvisioner().resetConnection();
    }

    @Override
    public void onConnectionEvent(ConnectionEvent e) {
        getProvisioner().onConnectionEvent(e);
    }

    @Override
    public void registerListener() {
        getProvisioner().startScanning();
    }

    @Override
    public void unregisterListener() {
        getProvisioner().stopScan();
    }
}

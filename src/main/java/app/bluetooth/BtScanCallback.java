package app.bluetooth;

import java.util.List;

import cn.fenvovan.light.bean.remote.RemoteBTDeviceConnStatus;

/**
 * Told by {@link app.provision.DeviceProvisioner2} what a scan for a group found and how the
 * lights' connections go.
 */
public interface BtScanCallback {
    void onConnectStatus(RemoteBTDeviceConnStatus status);

    /**
     * The devices arrive as a raw list; AddDeviceFragment turns them into remote devices.
     */
    void onScanResult(int groupAddress, List devices);
}

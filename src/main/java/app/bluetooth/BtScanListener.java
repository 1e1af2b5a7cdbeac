package app.bluetooth;

import cn.fenvovan.light.bean.remote.RemoteBTDeviceConnStatus;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceResult;

/**
 * Told by {@link app.provision.RemoteController} what the remote side's light scan found and how
 * its connections go.
 */
public interface BtScanListener {
    void onConnectStatus(RemoteBTDeviceConnStatus status);

    /**
     * The result carries the group address with the devices in remote form.
     */
    void onScanResult(RemoteBTDeviceResult result);
}

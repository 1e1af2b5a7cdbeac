/*
 * Routes secure network beacon events from the low-level device client to callbacks registered per
 * proxy connection. Callers register with addSecureNetworkBeaconCallback, which on first use
 * creates the device client and enables beacon reporting in the stack. Each incoming beacon is
 * matched by net key index against the devices behind the registered connections, and the first
 * match is notified once and dropped. The device client is static and shared, the callback map
 * belongs to the adapter, and the singleton can be swapped with setInstance.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceHelper;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.connectable_device.SecureNetworkBeaconCallback;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.DeviceCallback;
import com.belrinor.bluetoothmesh.adk_low.DeviceClient;

import java.util.HashMap;
import java.util.Map;

public class DeviceAdapter implements DeviceCallback {
    private static final String TAG = "DeviceAdapter";

    private static DeviceAdapter instance = new DeviceAdapter();
    private static DeviceClient client = null;
    /**
     * Pending one-shot callbacks keyed by proxy connection; registering again for the same
     * connection replaces the earlier callback.
     */
    private Map<ProxyConnection, SecureNetworkBeaconCallback> secureNetworkBeaconCallbacks = new HashMap<ProxyConnection, SecureNetworkBeaconCallback>();


    /**
     * Scans every subnet of every known network and returns the first whose net key index equals
     * the argument, or null if there is none; when two networks both hold index 0, the one
     * iterated first wins.
     */
    private Subnet findSubnetByNetKeyIndex(int netKeyIndex) {
        Iterable<Network> networks = BluetoothMesh.getInstance().getNetworks();

        for (Network network : networks) {
            for (Subnet subnet : network.getSubnets()) {
                if (subnet.getNetKey().getKeyIndex() == netKeyIndex) {
                    return subnet;
                }
            }
        }

        return null;
    }


    public static DeviceAdapter getInstance() {
        return instance;
    }

    private void handleSecureNetworkBeaconCallback(int netKeyIndex, int keyRefresh, int ivUpdate, int ivIndex) {
        // HashMap order decides which connection is tried first when several devices match the
        // same net key index.
        for (Map.Entry<ProxyConnection, SecureNetworkBeaconCallback> entry : secureNetworkBeaconCallbacks.entrySet()) {
            if (!matchNetKeyIndex(entry.getKey().getConnectableDevice(), netKeyIndex)) {
                continue;
            }

            final SecureNetworkBeaconCallback callback = entry.getValue();
            if (callback != null) {
                // The stack reports the flags as ints and any nonzero value counts as set, so a
                // keyRefresh of 2 becomes true.
                callback.success(netKeyIndex, keyRefresh != 0, ivUpdate != 0, ivIndex);
            }
            // Removing the entry makes the callback one-shot; the break right after it stops the
            // loop from continuing over the modified map, and any other matching connections wait
            // for a later beacon.
            secureNetworkBeaconCallbacks.remove(entry.getKey());
            break;
        }
    }

    /**
     * True when a subnet with this index exists and the device either advertises the network
     * identity for that subnet's net key or is found by the helper to belong to that subnet; an
     * unknown index always yields false.
     */
    private boolean matchNetKeyIndex(ConnectableDevice connectableDevice, int netKeyIndex) {
        Subnet subnet = findSubnetByNetKeyIndex(netKeyIndex);

        Logger.d(TAG, "findSubnetByNetKeyIndex subnet=" + subnet);

        if (subnet != null) {
            ConnectableDeviceHelper connectableDeviceHelper =
                    BluetoothMesh.getInstance().getConnectableDeviceHelper();

            if (connectableDeviceHelper.doesNetKeyMatch(subnet.getNetKey().getKey(),
                    connectableDevice)) {
                Logger.d(TAG, "matchNetKeyIndex network identity match");
                return true;
            } else if (connectableDeviceHelper.findSubnets(connectableDevice).contains(subnet)) {
                Logger.d(TAG, "matchNetKeyIndex node identity match");
                return true;
            }
        }

        Logger.d(TAG, "matchNetKeyIndex no match");
        return false;
    }

    public static void setInstance(DeviceAdapter instance) {
        DeviceAdapter.instance = instance;
    }

    public void addSecureNetworkBeaconCallback(ProxyConnection proxyConnection, SecureNetworkBeaconCallback callback) {
        // The device client is created lazily on the first registration, which also turns on
        // beacon callbacks in the stack.
        if(client == null) {
            initDeviceClient();
        }

        secureNetworkBeaconCallbacks.put(proxyConnection, callback);
    }

    synchronized public void initDeviceClient() {
        client = BluetoothMeshImpl.getInstance().getMesh().createDeviceClient(this);
        client.mesh_device_network_beacon_callback_set();
    }

    @Override
    public void mesh_device_network_beacon_callback(int netKeyIndex, int keyRefresh, int ivUpdate, int ivIndex) {
        Logger.d(TAG, "mesh_device_network_beacon_callback netKeyIndex=" + netKeyIndex + " keyRefresh=" + keyRefresh + " ivUpdate=" + ivUpdate + " ivIndex=" + ivIndex);
        handleSecureNetworkBeaconCallback(netKeyIndex, keyRefresh, ivUpdate, ivIndex);
    }

    public void removeSecureNetworkBeaconCallback(ProxyConnection proxyConnection) {
       secureNetworkBeaconCallbacks.remove(proxyConnection);
    }
}

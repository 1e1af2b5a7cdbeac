/*
 * Matches scanned connectable devices against mesh nodes known to the networks held by the
 * BluetoothMeshImpl singleton, and passes key, address and network-match queries on to the stack
 * utils adapter. findNode walks every network, subnet and node, and findSubnets builds on its
 * result. Where the adapter throws, the error is logged and a null result is returned instead of
 * an exception.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceHelper;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceMatchResult;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackUtilsAdapter;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerConnection;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConnectableDeviceHelperImpl implements ConnectableDeviceHelper {
    private static final String TAG = "ConnectableDeviceHelperImpl";

    private final StackUtilsAdapter stackUtilsAdapter;

    public ConnectableDeviceHelperImpl(StackUtilsAdapter stackUtilsAdapter) {
        this.stackUtilsAdapter = stackUtilsAdapter;
    }

    @Override
    public NodeImpl findNode(ConnectableDevice device) {
        // Nested search over networks, then subnets, then each subnet's nodes; the first node that
        // matches is returned, so a node listed in several subnets is simply found on its first
        // visit.
        for (NetworkImpl network : BluetoothMeshImpl.getInstance().getNetworksImpl()) {
            for (SubnetImpl subnet : network.getSubnetsImpl()) {
                for (NodeImpl meshNode : subnet.getNodesImpl()) {
                    byte[] uuid = meshNode.getUuid();
                    try {
                        // An exact UUID match is tried first, so it needs no call into the
                        // adapter.
                        if (Arrays.equals(device.getUUID(), uuid)) {
                            return meshNode;
                        }

                        // Otherwise the adapter checks whether the device's advertisement data
                        // carries the identity of this node's UUID.
                        if (stackUtilsAdapter.deviceIdentityMatches(uuid, device.getAdvertisementData())) {
                            return meshNode;
                        }
                    } catch (ApiException e) {
                        Logger.e(TAG, String.format("Could not match uuid: %s with advertisement data %s", Arrays.toString(uuid), Arrays.toString(device.getAdvertisementData())), e);
                    }
                }
            }
        }
        // Null means no node in any network matched the device.
        return null;
    }

    @Override
    public boolean doesNetKeyMatch(byte[] netKey, ConnectableDevice device) {
        // A null key or device counts as no match rather than reaching the adapter.
        if (netKey == null || device == null) {
            return false;
        }

        return stackUtilsAdapter.doesNetKeyMatch(netKey, device.getAdvertisementData());
    }

    @Override
    public List<ConnectableDevice> filterUnprovisionedDevices(List<ConnectableDevice> devices) {
        List<ConnectableDevice> unprovisionedDevice = new ArrayList<>();
        for (ConnectableDevice device : devices) {
            // Only devices advertising the mesh unprovisioned service are kept, in input order; an
            // empty input gives an empty list.
            if (device.hasService(ProvisionerConnection.MESH_UNPROVISIONED_SERVICE)) {
                unprovisionedDevice.add(device);
            }
        }

        return unprovisionedDevice;
    }

    @Override
    public Set<Subnet> findSubnets(ConnectableDevice device) {
        NodeImpl meshNode = findNode(device);
        if (meshNode == null) {
            // An unknown device yields a new empty set, never null, so callers can iterate the
            // result directly.
            return new HashSet<>();
        }

        return meshNode.getSubnets();
    }

    @Override
    public Integer getAddress(byte[] uuid) {
        try {
            return stackUtilsAdapter.addressByDeviceUUID(uuid);
        } catch (ApiException e) {
            // On a failed lookup the caller gets null, so the Integer result must be null-checked
            // before unboxing.
            Logger.e(TAG, "getAddress:error=" + new ErrorType(e));
        }
        return null;
    }

    @Override
    public ConnectableDeviceMatchResult getNetworkMatchResult(int devKeyIndex, byte[] advertisementData) {
        try {
            return stackUtilsAdapter.getNetworkMatchResult(devKeyIndex, advertisementData);
        } catch (InterruptedException e) {
            // If the wait is interrupted, the message is logged and null is returned instead of a
            // match result.
            Logger.e(TAG, "getNetworkMatchResult:InterruptedException");
        }
        return null;
    }
}

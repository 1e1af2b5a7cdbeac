package com.belrinor.bluetoothmesh.adk.connectable_device;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;

import java.util.List;
import java.util.Set;

/**
 * Matches advertising Bluetooth devices with the nodes and subnets of the mesh networks.
 */
public interface ConnectableDeviceHelper {

    /**
     * @return node the device belongs to (by UUID or by node identity), or null if none
     */
    Node findNode(ConnectableDevice device);

    /**
     * @return true if the device advertises the network identity of the given network key
     */
    boolean doesNetKeyMatch(byte[] netKey, ConnectableDevice device);

    /**
     * @return devices that advertise the mesh provisioning service, in input order
     */
    List<ConnectableDevice> filterUnprovisionedDevices(List<ConnectableDevice> devices);

    /**
     * @return subnets of the node the device belongs to, empty if the device is unknown
     */
    Set<Subnet> findSubnets(ConnectableDevice device);

    /**
     * @return unicast address of the node with the given device UUID, or null if the stack does not know it
     */
    Integer getAddress(byte[] uuid);

    /**
     * @return how the advertisement matches the network (network or node identity)
     */
    ConnectableDeviceMatchResult getNetworkMatchResult(int devKeyIndex, byte[] advertisementData);
}

package com.belrinor.bluetoothmesh.adk.provisioning;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;

/**
 * Result of provisioning a device into a subnet.
 */
public interface ProvisioningCallback {

    /**
     * @param node the new node, with the setup steps asked for in the configuration done
     */
    void success(ConnectableDevice connectableDevice, Subnet subnet, Node node);

    /**
     * No node is passed, but the device and subnet are, so a caller provisioning several devices
     * can tell which one failed.
     */
    void error(ConnectableDevice connectableDevice, Subnet subnet, ErrorType errorType);
}

package com.belrinor.bluetoothmesh.adk.provisioning;

import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.provisioning.ProvisionerConnectionPrivate;
import com.belrinor.bluetoothmesh.adk_low.ConnectionCallback;

import java.util.UUID;

/**
 * Connection object associated wih single GATT connection to unprovisioned node used for provision.
 * Represents single instance of one-time use for provisioning process only.
 * If provision process fails or succeds, and multiple attempt is desired, a new ProvisionerConnection
 * for the same ConnectableDevice must be created.
 * Use only one Connection object that represents connection to specific Device at the same time.
 */
public class ProvisionerConnection extends ProvisionerConnectionPrivate {
    @SuppressWarnings("WeakerAccess")
    public static final UUID MESH_UNPROVISIONED_SERVICE   = ConnectionCallback.CONNECTION_SERVICE.PROVISIONING.getService();
    @SuppressWarnings("WeakerAccess")
    public static final UUID MESH_UNPROVISIONED_DATA_IN  = ConnectionCallback.CONNECTION_SERVICE.PROVISIONING.getDataIn();
    @SuppressWarnings("WeakerAccess")
    public static final UUID MESH_UNPROVISIONED_DATA_OUT  = ConnectionCallback.CONNECTION_SERVICE.PROVISIONING.getDataOut();

    /**
     * The argument order differs from the superclass constructor, which takes the subnet first.
     */
    public ProvisionerConnection(ConnectableDevice connectableDevice, Subnet subnet) {
        super(subnet, connectableDevice);
    }

    /**
     * Used to start provisioning process.
     *
     * @param configuration settings defining actions after provision process completed.
     * @param properties settings for node that will be assigned during provisioning.
     * @param callback {@link ProvisioningCallback} used to return interesting provisioning events during provisioning process.
     */
    @Override
    public void provision(ProvisionerConfiguration configuration, NodeProperties properties, ProvisioningCallback callback) {
        super.provision(configuration, properties, callback);
    }

    public ConnectableDevice getConnectableDevice() {
        return connectableDevice;
    }

    public Node getNode() {
        // Read from state kept by the superclass. It can be null until provisioning has produced a
        // node.
        return node;
    }

    public ProvisionerOOB getProvisionerOOB() {
        return oob;
    }

    public ProxyConnection getProxyConnection() {
        return proxyConnection;
    }

    public Subnet getSubnet() {
        return subnet;
    }

    /**
     * Set the OOB handler before calling provision if the device requires out-of-band
     * authentication.
     */
    public void setProvisionerOOB(ProvisionerOOB provisionerOOB) {
        this.oob = provisionerOOB;
    }
}

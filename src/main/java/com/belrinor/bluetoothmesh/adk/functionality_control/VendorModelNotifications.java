/*
 * Registers and unregisters vendor model notifications for either a group or a node. The chosen
 * constructor fixes the target for the object's lifetime: exactly one of group and node is set,
 * and the address is stored once.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.GenericAdapter;

/**
 * Allows to register and unregister vendor model notifications on node or group
 */
public class VendorModelNotifications {
    private final Group group;
    /**
     * Either the group's address or the node's primary element address, read when the object is
     * constructed.
     */
    private final int address;
    private final Node node;

    public VendorModelNotifications(Group group) {
        this.group = group;
        this.address = group.getAddress();
        this.node = null;
    }

    public VendorModelNotifications(Node node) {
        this.node = node;
        this.address = node.getPrimaryElementAddress();
        this.group = null;
    }

    GenericAdapter getAdapter() {
        return GenericAdapter.getInstance();
    }

    public Group getGroup() {
        return group;
    }

    public Node getNode() {
        return node;
    }

    public void signOutFromNotifications(VendorModel model) throws BluetoothMeshException {
        // Unsubscribes using the stored address, so later changes to the group or node address are
        // not seen here.
        getAdapter().vendorUnsubscribeFromRequest(model, address);
    }

    public void signUpForNotifications(VendorModel model) throws BluetoothMeshException {
        // Delegates to the generic adapter with the stored address; failures propagate to the
        // caller as BluetoothMeshException.
        getAdapter().vendorSubscribeToRequest(model, address);
    }

}

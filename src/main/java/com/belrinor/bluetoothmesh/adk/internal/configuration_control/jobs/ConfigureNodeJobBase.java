/*
 * Shared base for node configuration jobs. It keeps the target node and derives from it the
 * addressing values a configuration message needs: the device key index, the primary element
 * address and a network key index. Subclasses call updateDatabase after changing node settings.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;

/**
 * Base class of jobs for node configuration
 * Provides shortcuts to useful objects/fields
 */
public abstract class ConfigureNodeJobBase extends JobBase {

    protected final NodeImpl node;

    ConfigureNodeJobBase(NodeImpl node) {
        this.node = node;
    }

    BluetoothMeshImpl getBluetoothMesh() {
        return BluetoothMeshImpl.getInstance();
    }

    public int getDevKeyIndex() {
        return node.getDevKey().getKeyIndex();
    }

    public int getDst() {
        return node.getPrimaryElementAddress();
    }

    public int getNetKeyIndex() {
        // Takes the net key of whichever subnet the node's collection yields first; a node with no
        // subnets makes next() throw NoSuchElementException.
        return ((Subnet) node.getSubnets().iterator().next()).getNetKey().getKeyIndex();
    }

    public NodeImpl getNode() {
        return node;
    }

    /**
     * None of the job classes here override this, so every one of them returns false.
     */
    @Override
    public boolean shouldTimeout() {
        return false;
    }

    void updateDatabase() {
        getBluetoothMesh().saveDatabaseNoException();
    }
}

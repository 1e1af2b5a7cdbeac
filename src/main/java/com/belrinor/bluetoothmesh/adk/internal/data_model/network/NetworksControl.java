/*
 * Keeps the in-memory set of networks obtained from the database and applies creation and removal
 * to it, saving the whole database through the BluetoothMeshImpl singleton after each change. All
 * four public methods are synchronized on the instance, so creation, removal, initialization and
 * lookups do not interleave with each other. Removal works from the inside out: nodes first, then
 * each subnet's groups, then the subnets, and only then the network itself, before the save.
 * Initialization is handed to the StackKeys singleton.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.network;

import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkCreationException;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkDeletionException;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkInitializeException;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackLocalModels;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.provisioner.ProvisionerImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.Database;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class NetworksControl {

    /**
     * Holds the set exactly as database.getNetworks() returned it; the add and remove calls below
     * act on that object, and saveDatabase is then called to persist the change.
     */
    private final Set<NetworkImpl> networks;
    private final StackLocalModels stackLocalModels;

    public NetworksControl(Database database) {
        this.networks = database.getNetworks();
        stackLocalModels = new StackLocalModels();
    }

    /**
     * The network joins the set before the save, so if the save throws, the DatabaseException is
     * wrapped in NetworkCreationException while the network remains in the in-memory set.
     */
    public synchronized NetworkImpl createNetwork(String name, UUID uuid) throws NetworkCreationException {
        NetworkImpl network = new NetworkImpl(name, uuid);

        // add basic provisioner
        network.getProvisionersImpl().add(new ProvisionerImpl());

        networks.add(network);

        try {
            BluetoothMeshImpl.getInstance().saveDatabase();
        } catch (DatabaseException e) {
            throw new NetworkCreationException(e);
        }

        return network;
    }

    /**
     * Returns the held set itself rather than a view, so changes made through it act on the same
     * set that createNetwork and removeNetwork modify.
     */
    public synchronized Set<NetworkImpl> getNetworks() {
        return networks;
    }

    /**
     * Package-private accessor for the StackKeys singleton, used by initializeNetwork.
     */
    StackKeys getStackKeys(){
        return StackKeys.getInstance();
    }

    /**
     * Passes the address and IV index to the stack; an ApiException from the stack is rethrown as
     * NetworkInitializeException.
     */
    public synchronized void initializeNetwork(Network network, int address, int ivIndex) throws NetworkInitializeException {
        try {
            getStackKeys().initializeNetworkWithAddress(address, ivIndex);
        } catch (ApiException e) {
            throw new NetworkInitializeException(e);
        }
    }

    public synchronized void removeNetwork(NetworkImpl network) throws NetworkDeletionException {
        try {
            // remove nodes
            Iterator<NodeImpl> nodeIterator = network.getNodesImpl().iterator();
            while (nodeIterator.hasNext()) {
                NodeImpl node = nodeIterator.next();
                // Removing through the iterator is what lets the node leave the set mid-loop
                // without a ConcurrentModificationException; the node is then passed to
                // removeNodeFromOtherStructures.
                nodeIterator.remove();
                network.removeNodeFromOtherStructures(node);
            }

            // remove subnets and groups
            Iterator<SubnetImpl> subnetIterator = network.getSubnetsImpl().iterator();
            while (subnetIterator.hasNext()) {
                SubnetImpl subnet = subnetIterator.next();
                Iterator<GroupImpl> groupIterator = subnet.getGroupsImpl().iterator();
                while (groupIterator.hasNext()) {
                    GroupImpl group = groupIterator.next();
                    groupIterator.remove();
                    // Each group leaves its subnet's set first and is then handed to
                    // stackLocalModels.unbindFromGroup.
                    stackLocalModels.unbindFromGroup(group);
                }
                // The subnet is dropped through the outer iterator only after its group loop has
                // finished.
                subnetIterator.remove();
            }

            // The network leaves the set only after its contents are emptied; a DatabaseException
            // from the save becomes NetworkDeletionException, but the in-memory removals already
            // made stay in place.
            networks.remove(network);

            BluetoothMeshImpl.getInstance().saveDatabase();
        } catch (DatabaseException e) {
            throw new NetworkDeletionException(e);
        }
    }
}

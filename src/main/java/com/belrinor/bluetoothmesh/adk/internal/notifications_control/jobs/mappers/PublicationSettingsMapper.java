/*
 * Converts low-level publish parameters from the mesh stack into a PublicationSettings object. map
 * chooses the publication target by checking, in order, a virtual address, a group address, the
 * local element address and then a remote node. It then copies TTL, period, retransmission and
 * friendship-credential values onto the settings. The lookups search only the first network of the
 * BluetoothMeshImpl singleton, across all its subnets.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.mappers;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsCutter;
import com.belrinor.bluetoothmesh.adk.internal.util.MeshAddressUtils;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;
import com.belrinor.bluetoothmesh.adk_low.PublishParameters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class PublicationSettingsMapper {

    /**
     * Shared stateless instance; the private constructor makes it the only one.
     */
    public static final PublicationSettingsMapper INSTANCE = new PublicationSettingsMapper();

    private PublicationSettingsMapper() {
    }

    /**
     * Returns the first group, across all subnets of the first network, whose application key
     * index equals keyIndex, or null when none matches; first throws when there are no networks.
     */
    private Group findGroupByIndex(final int keyIndex) {
        Set<Network> networks = BluetoothMeshImpl.getInstance().getNetworks();
        Iterable<Subnet> subnets = CollectionsKt.first(networks).getSubnets();
        List<Group> groups = new ArrayList<>();
        for (Subnet it : subnets) {
            Set<Group> groups1 = it.getGroups();
            CollectionsKt.addAll(groups, groups1);
        }
        Iterator<Group> it = groups.iterator();
        while (it.hasNext()) {
            Group group = it.next();
            if (group.getAppKey().getKeyIndex() == keyIndex) {
                return group;
            }
        }
        return null;
    }

    /**
     * Finds a node by its primary element address, searching the subnets the same way; nodes with
     * a null primary element address are skipped.
     */
    private Node findNodeByAddress(final int address) {
        Set<Network> networks = BluetoothMeshImpl.getInstance().getNetworks();
        Iterable<Subnet> subnets = CollectionsKt.first(networks).getSubnets();
        List<Node> nodes = new ArrayList<>();
        for (Subnet it : subnets) {
            Set<Node> nodes1 = it.getNodes();
            CollectionsKt.addAll(nodes, nodes1);
        }
        Iterator<Node> it = nodes.iterator();
        while (it.hasNext()) {
            Node node = it.next();
            Integer primaryElementAddress = node.getPrimaryElementAddress();
            if (primaryElementAddress != null && primaryElementAddress == address) {
                return node;
            }
        }
        return null;
    }

    /**
     * True when the address equals that of element 0 on the local mesh stack.
     */
    private boolean isLocalAddress(int address) {
        return address == BluetoothMeshImpl.getInstance().getMesh().getStack().mesh_stack_element_addr(0);
    }

    public PublicationSettings map(PublishParameters parameters) {
        final PublicationSettings settings;
        // A valid virtual address takes precedence over whatever the plain address field holds.
        if (MeshAddressUtils.isVirtualAddressValid(parameters.getVirtualAddress())) {
            settings = new PublicationSettings(parameters.getVirtualAddress(), parameters.getAppKeyIndex());
        } else if (MeshAddressUtils.isGroupAddress(parameters.getAddress())) {
            // The group is matched by application key index, not by address; e.g. a group address
            // with key index 2 and no group using key 2 gives empty settings.
            Group group = findGroupByIndex(parameters.getAppKeyIndex());
            settings = group != null ? new PublicationSettings(group) : new PublicationSettings();
        } else if (isLocalAddress(parameters.getAddress())) {
            settings = new PublicationSettings(parameters.getAppKeyIndex());
        } else {
            Node node = findNodeByAddress(parameters.getAddress());
            settings = node != null ? new PublicationSettings(node, parameters.getAppKeyIndex()) : new PublicationSettings();
        }

        BitsCutter bitsCutter = new BitsCutter(parameters.getRetransmissionCountAndInterval());

        settings.setTtl(parameters.getTtl());
        settings.setPeriod(parameters.getPeriod());
        // Count and interval steps are a 3-bit and a 5-bit field of one packed value read through
        // a single cutter, so keep these two cut calls in this order.
        settings.setRetransmitCount(bitsCutter.cut(3));
        settings.setRetransmitIntervalSteps(bitsCutter.cut(5));
        // Any non-zero flag, e.g. 1, becomes true.
        settings.setFriendshipCredential(parameters.getFriendshipCredentials() != 0);

        return settings;
    }
}

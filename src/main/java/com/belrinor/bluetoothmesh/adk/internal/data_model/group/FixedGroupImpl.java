/*
 * Represents a group tied to one of the fixed group addresses, and passes that address's raw value
 * to GroupImpl as the group address. Membership is computed again on every call to
 * getFixedGroupNodes. The method collects the subnet's nodes that have a group using this group's
 * app key index. For AllNodes it returns all of them, and for the other addresses it keeps only
 * those whose proxy, friend or relay feature is enabled. The result is a new set built on each
 * call.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.group;

import com.belrinor.bluetoothmesh.adk.data_model.group.FixedGroup;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Features;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.AppKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public final class FixedGroupImpl extends GroupImpl implements FixedGroup {

    @Exclude
    private final FixedGroup.Address address;

    /**
     * A null address throws a NullPointerException here, because getRawValue is called before the
     * field is assigned.
     */
    public FixedGroupImpl(String name, AppKeyImpl appKey, FixedGroup.Address address, SubnetImpl subnet) {
        super(name, appKey, Integer.valueOf(address.getRawValue()), subnet);
        this.address = address;
    }

    // Nodes of the subnet that have a group using this group's app key
    private final List<Node> getAppKeyNodes() {
        Iterable<Node> nodes = getSubnet().getNodes();
        ArrayList appKeyNodes = new ArrayList();
        for (Node node : nodes) {
            Iterable<Group> groups = node.getGroups();
            // The initial capacity is the collection's size, or 10 when the iterable is not a
            // Collection.
            ArrayList keyIndexes = new ArrayList(CollectionsKt.collectionSizeOrDefault(groups, 10));
            for (Group group : groups) {
                keyIndexes.add(group.getAppKey().getKeyIndex());
            }
            // A node with no groups yields an empty list and is never included, even if it holds
            // the app key.
            if (keyIndexes.contains(getAppKey().getKeyIndex())) {
                appKeyNodes.add(node);
            }
        }
        return appKeyNodes;
    }

    @Override
    public FixedGroup.Address getFixedGroupAddress() {
        return this.address;
    }

    @Override
    public Set<Node> getFixedGroupNodes() {
        Collection groupNodes;
        // Switching on a null address would throw a NullPointerException.
        switch (this.address) {
            case AllNodes:
                groupNodes = getAppKeyNodes();
                break;
            case AllProxies:
                Iterable<Node> proxyCandidates = getAppKeyNodes();
                groupNodes = new ArrayList<>();
                for (Object candidate : proxyCandidates) {
                    // A node counts as a proxy only when its Features exists and isProxyEnabled
                    // returns true; a null Features or a null flag both exclude it.
                    Boolean proxyEnabled = null;
                    Features features = ((Node) candidate).getNodeSettings().getFeatures();
                    boolean isProxy = false;
                    if (features != null) {
                        proxyEnabled = features.isProxyEnabled();
                    }
                    if (proxyEnabled != null) {
                        isProxy = proxyEnabled.booleanValue();
                    }
                    if (isProxy) {
                        groupNodes.add(candidate);
                    }
                }
                break;
            // Same filtering as AllProxies, but based on the friend flag.
            case AllFriends:
                Iterable<Node> friendCandidates = getAppKeyNodes();
                groupNodes = new ArrayList<>();
                for (Object candidate : friendCandidates) {
                    Boolean friendEnabled = null;
                    Features features = ((Node) candidate).getNodeSettings().getFeatures();
                    boolean isFriend = false;
                    if (features != null) {
                        friendEnabled = features.isFriendEnabled();
                    }
                    if (friendEnabled != null) {
                        isFriend = friendEnabled.booleanValue();
                    }
                    if (isFriend) {
                        groupNodes.add(candidate);
                    }
                }
                break;
            // Same filtering as AllProxies, but based on the relay flag.
            case AllRelays:
                Iterable<Node> relayCandidates = getAppKeyNodes();
                groupNodes = new ArrayList<>();
                for (Object candidate : relayCandidates) {
                    Boolean relayEnabled = null;
                    Features features = ((Node) candidate).getNodeSettings().getFeatures();
                    boolean isRelay = false;
                    if (features != null) {
                        relayEnabled = features.isRelayEnabled();
                    }
                    if (relayEnabled != null) {
                        isRelay = relayEnabled.booleanValue();
                    }
                    if (isRelay) {
                        groupNodes.add(candidate);
                    }
                }
                break;
            default:
                // Reached only by an address constant that is not one of the four cases above.
                throw new NoWhenBranchMatchedException();
        }
        // Copies the list into a set, so the caller gets a new collection each time and changes to
        // it do not affect the group.
        return CollectionsKt.toSet(groupNodes);
    }
}

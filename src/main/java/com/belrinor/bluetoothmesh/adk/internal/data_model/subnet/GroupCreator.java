/*
 * Builds groups for a subnet. It checks or picks a group address that no group in any subnet of
 * the same network already uses, and it supplies an app key. It then adds the group to the subnet,
 * saves the database and lets each open proxy connection accept the new address. The plain create
 * also rejects a null name and picks the first free address when none is requested; the
 * fixed-group create takes its address as given and only checks that it is free. The two-argument
 * constructor takes the StackKeys and BluetoothMeshImpl to use, and the no-argument one uses their
 * singletons.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyControl;
import com.belrinor.bluetoothmesh.adk.data_model.group.FixedGroup;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupAddressIncorrectException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupAddressTakenException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupCreationException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupMaxExceededException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupNameIncorrectException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.FixedGroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.AppKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk_low.Stack;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

public final class GroupCreator {
    private final BluetoothMeshImpl bluetoothMesh;
    private final StackKeys stackKeys;

    public GroupCreator() {
        this(StackKeys.getInstance(), BluetoothMeshImpl.getInstance());
    }

    public GroupCreator(StackKeys stackKeys,
                        BluetoothMeshImpl bluetoothMesh) {
        this.stackKeys = stackKeys;
        this.bluetoothMesh = bluetoothMesh;
    }

    /**
     * The app key is settled first, so with a null key a new stack app key is created before the
     * address is checked.
     */
    public FixedGroupImpl create(SubnetImpl subnet, String name,
                                 AppKey key, FixedGroup.Address requestedAddress) throws GroupCreationException {
        AppKeyImpl appKey = getSafeAppKey(subnet, key);

        List<Group> subnetsGroups = new ArrayList<>();
        // Addresses are gathered across every subnet of the network, not just this one, so a group
        // address must be unique network-wide.
        Iterable<Subnet> subnets = subnet.getNetwork().getSubnets();

        for (Subnet it : subnets) {
            Set<Group> groups = it.getGroups();
            CollectionsKt.addAll(subnetsGroups, groups);
        }

        // The capacity hint is the list's size, because subnetsGroups is a collection; the 10
        // applies only to non-collections.
        List<Integer> groupAddresses = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(subnetsGroups, 10));
        for (Group group: subnetsGroups) {
            groupAddresses.add(group.getAddress());
        }
        FixedGroup.Address address = getSafeAddress(
                requestedAddress,
                groupAddresses
        );

        FixedGroupImpl group = new FixedGroupImpl(name, appKey, address, subnet);
        subnet.addGroup(group);
        saveDatabase();
        allowPacketsSentViaGroup(group);
        return group;
    }

    public GroupImpl create(SubnetImpl subnet, String name, AppKey key, Integer requestedAddress) throws GroupCreationException {
        String newName = getSafeName(name);
        AppKeyImpl appKey = getSafeAppKey(subnet, key);
        List<Group> subnetsGroups = new ArrayList<>();
        Iterable<Subnet> subnets = subnet.getNetwork().getSubnets();

        for (Subnet it : subnets) {
            Set<Group> groups = it.getGroups();
            CollectionsKt.addAll(subnetsGroups, groups);
        }

        List<Integer> groupAddresses = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(subnetsGroups, 10));
        for (Group group: subnetsGroups) {
            groupAddresses.add(group.getAddress());
        }
        int address = getSafeAddress(
                requestedAddress,
                groupAddresses
        );

        GroupImpl group = new GroupImpl(newName, appKey, address, subnet);
        // addGroup may bind local models to the group before the save below. The proxies are told
        // about the address only after the save succeeds.
        subnet.addGroup(group);
        saveDatabase();
        allowPacketsSentViaGroup(group);
        return group;
    }

    private int getSafeAddress(Integer requestedAddress, Iterable<Integer> groupAddresses) throws GroupCreationException {
        // Kotlin's IntRange is inclusive, so 0xFEFF itself is allowed; the bounds match
        // GROUP_LOW_LIMIT and GROUP_HIGH_LIMIT in ProvisionerImpl.
        IntRange range = new IntRange(0xC000, 0xFEFF);
        // A requested address is range-checked first and then checked against the taken ones. For
        // example, 0xBFFF fails as incorrect, and 0xC005 fails as taken if any group already uses
        // it.
        if (requestedAddress != null) {
            if (!range.contains(requestedAddress)) {
                throw new GroupCreationException(new GroupAddressIncorrectException());
            }
            if (CollectionsKt.contains(groupAddresses, requestedAddress)) {
                throw new GroupCreationException(new GroupAddressTakenException());
            }
            return requestedAddress;
        }
        // first address of the group range that is not taken yet
        Integer freeGroup = CollectionsKt.firstOrNull(CollectionsKt.minus(range, groupAddresses));
        // minus keeps the range's ascending order, so with 0xC000 and 0xC001 taken the result is
        // 0xC002, and with {0xC000, 0xC002} taken the gap 0xC001 is used. Null means all 16128
        // addresses are in use.
        if (freeGroup != null) {
            return freeGroup;
        } else {
            throw new GroupCreationException(new GroupMaxExceededException());
        }
    }

    private FixedGroup.Address getSafeAddress(FixedGroup.Address requestedAddress,
                                              Iterable<Integer> groupAddresses) throws GroupCreationException {
        // There is no range check here; only the raw value is compared with the addresses already
        // in use.
        if (CollectionsKt.contains(groupAddresses, requestedAddress.getRawValue())) {
            throw new GroupCreationException(new GroupAddressTakenException());
        }
        return requestedAddress;
    }

    private String getSafeName(String name) throws GroupCreationException {
        if (name != null) {
            return name;
        } else {
            throw new GroupCreationException(new GroupNameIncorrectException());
        }
    }

    private AppKeyImpl getSafeAppKey(SubnetImpl subnet, AppKey key) throws GroupCreationException {
        if (key != null) {
            return (AppKeyImpl) key;
        } else {
            // With no key given, the first available app key index under the provisioner's
            // configured maximum is looked up; null means no index is left.
            Number index = stackKeys.getFirstAvailableIndex(
                    Stack.MESH_CRYPTO_KEY_TYPE.APP,
                    bluetoothMesh.getMesh().getProvisionerConfig().getMemoryConfig().getMaxAppKeys()
            );
            if (index == null) {
                throw new GroupCreationException(new GroupMaxExceededException());
            }
            int appKeyId = index.intValue();
            try {
                // The new app key is created in the stack, tied to this subnet's net key index,
                // and only its index is wrapped in AppKeyImpl.
                stackKeys.createAppKey(appKeyId, subnet.getNetKey().getKeyIndex());
            } catch (BluetoothMeshException e) {
                throw new GroupCreationException(e);
            }
            return new AppKeyImpl(appKeyId);
        }
    }

    private void saveDatabase() throws GroupCreationException {
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new GroupCreationException(e);
        }
    }

    private void allowPacketsSentViaGroup(Group group) {
        // A copy (ArrayList takes it by the set's locked toArray), as the live set is not locked here.
        Iterable<ProxyConnection> activeConnections = new ArrayList<>(bluetoothMesh.getActiveConnections());
        for (ProxyConnection it : activeConnections) {
            ProxyControl control = new ProxyControl(it);
            Number address = group.getAddress();
            // Each connection gets a fresh ProxyControl and is asked to accept the group address,
            // with null passed as the second argument.
            control.accept(address.intValue(), null);
        }
    }
}

/*
 * Holds a provisioner's identity and the address ranges allotted to it for unicast, group and
 * scene addresses. A new instance gets a random UUID and one range per kind spanning that kind's
 * full limit pair below. The second constructor takes every value as given. The range getters
 * return read-only views over the stored lists, and renaming saves the whole mesh database through
 * the BluetoothMeshImpl singleton.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.provisioner;

import com.belrinor.bluetoothmesh.adk.data_model.provisioner.AddressRange;
import com.belrinor.bluetoothmesh.adk.data_model.provisioner.Provisioner;
import com.belrinor.bluetoothmesh.adk.data_model.provisioner.ProvisionerChangeNameException;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class ProvisionerImpl implements Provisioner {

    private UUID uuid;
    private String name;

    private List<AddressRange> allocatedUnicastRange = new ArrayList<>();
    private List<AddressRange> allocatedGroupRange = new ArrayList<>();
    private List<AddressRange> allocatedSceneRange = new ArrayList<>();

    public static final int UNICAST_LOW_LIMIT = 0x0001;
    public static final int UNICAST_HIGH_LIMIT = 0x7FFF;

    public static final int GROUP_LOW_LIMIT = 0xC000;
    public static final int GROUP_HIGH_LIMIT = 0xFEFF;

    public static final int SCENE_LOW_LIMIT = 0x0001;
    public static final int SCENE_HIGH_LIMIT = 0xFFFF;

    /**
     * Leaves name null until setName is called or the second constructor is used.
     */
    public ProvisionerImpl() {
        uuid = UUID.randomUUID();
        allocatedUnicastRange.add(new AddressRange(UNICAST_LOW_LIMIT, UNICAST_HIGH_LIMIT));
        allocatedGroupRange.add(new AddressRange(GROUP_LOW_LIMIT, GROUP_HIGH_LIMIT));
        allocatedSceneRange.add(new AddressRange(SCENE_LOW_LIMIT, SCENE_HIGH_LIMIT));
    }

    /**
     * Stores the given lists themselves rather than copies, so the getters' read-only views still
     * show later changes the caller makes to those lists.
     */
    public ProvisionerImpl(String name, UUID uuid,  List<AddressRange> allocatedUnicastRange,  List<AddressRange>  allocatedGroupRange,  List<AddressRange>  allocatedSceneRange){
        this.name = name;
        this.uuid = uuid;
        this.allocatedUnicastRange = allocatedUnicastRange;
        this.allocatedGroupRange = allocatedGroupRange;
        this.allocatedSceneRange = allocatedSceneRange;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public UUID getUuid() {
        return this.uuid;
    }

    @Override
    public List<AddressRange> getAllocatedUnicastRange() {
        // The view blocks writes made through it but stays live, showing any later change to the
        // stored list.
        return Collections.unmodifiableList(this.allocatedUnicastRange);
    }

    @Override
    public List<AddressRange> getAllocatedGroupRange() {
        return Collections.unmodifiableList(this.allocatedGroupRange);
    }

    @Override
    public List<AddressRange> getAllocatedSceneRange() {
        return Collections.unmodifiableList(this.allocatedSceneRange);
    }

    @Override
    public void setName(String name) throws ProvisionerChangeNameException {
        // The name is set before the save, so if saving throws, the new name stays in memory while
        // the error is rethrown wrapped in ProvisionerChangeNameException.
        this.name = name;
        try {
            BluetoothMeshImpl.getInstance().saveDatabase();
        } catch (DatabaseException e) {
            throw new ProvisionerChangeNameException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProvisionerImpl that = (ProvisionerImpl) o;
        // Identity is the UUID alone, matching hashCode; two provisioners with the same UUID but
        // different names or ranges are equal.
        return Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid);
    }

}

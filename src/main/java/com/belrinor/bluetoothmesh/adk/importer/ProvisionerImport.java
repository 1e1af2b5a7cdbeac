/*
 * Describes a provisioner by UUID and name with lists of unicast, group and scene address ranges,
 * builds a ProvisionerImpl from them, and checks each range against its address space. The create
 * methods append ranges, keeping them in call order.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.data_model.provisioner.AddressRange;
import com.belrinor.bluetoothmesh.adk.internal.data_model.provisioner.ProvisionerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The class is responsible for representing an importer to wrap structures related to a provisioner of the mesh network.
 */

public class ProvisionerImport extends Validatable {

    private final List<AddressRangeImport> allocatedUnicastRanges = new ArrayList<>();
    private final List<AddressRangeImport> allocatedGroupRanges = new ArrayList<>();
    private final List<AddressRangeImport> allocatedSceneRanges = new ArrayList<>();

    private final UUID uuid;
    private String name;

    /**
     * uuid is final and set only here, so it cannot be changed after creation.
     */
    ProvisionerImport(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Appends without checking overlap or whether low is below high; bounds are only checked in
     * setValidators.
     */
    public AddressRangeImport createGroupRange(int lowAddress, int highAddress) {
        AddressRangeImport addressRange = new AddressRangeImport(lowAddress, highAddress);
        this.allocatedGroupRanges.add(addressRange);
        return addressRange;
    }

    public AddressRangeImport createSceneRange(int lowAddress, int highAddress) {
        AddressRangeImport addressRange = new AddressRangeImport(lowAddress, highAddress);
        this.allocatedSceneRanges.add(addressRange);
        return addressRange;
    }

    public AddressRangeImport createUnicastRange(int lowAddress, int highAddress) {
        AddressRangeImport addressRange = new AddressRangeImport(lowAddress, highAddress);
        this.allocatedUnicastRanges.add(addressRange);
        return addressRange;
    }

    public List<AddressRangeImport> getAllocatedGroupRanges() {
        return Collections.unmodifiableList(allocatedGroupRanges);
    }

    public List<AddressRangeImport> getAllocatedSceneRanges() {
        return Collections.unmodifiableList(allocatedSceneRanges);
    }

    public List<AddressRangeImport> getAllocatedUnicastRanges() {
        return Collections.unmodifiableList(allocatedUnicastRanges);
    }

    public String getName() {
        return this.name;
    }

    public UUID getUuid() {
        return uuid;
    }

    ProvisionerImpl performImport() {

        // Each list is copied into a new ArrayList, so ranges created after import do not appear
        // in the impl, though the range objects themselves are shared.
        ProvisionerImpl impl = new ProvisionerImpl(name, uuid,
                new ArrayList<>(allocatedUnicastRanges),
                new ArrayList<>(allocatedGroupRanges),
                new ArrayList<>(allocatedSceneRanges));
        return impl;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * validate() rebuilds this list on every call, so ranges added after one validation are seen
     * by the next. The UUID is checked first, then each range against its own bounds: unicast
     * 0x0001 to 0x7FFF, group 0xC000 to 0xFEFF, scene 0x0001 to 0xFFFF. A unicast range (0x0001,
     * 0x00FF) lies inside its bounds, while a group range starting at 0x8000 lies below 0xC000.
     * The name is not checked.
     */
    @Override
    void setValidators() {
        validators.add(new NotNullValidator(this.uuid, "ProvisionerImport.uuid"));
        for (AddressRange addressRange : allocatedUnicastRanges) {
            validators.add(new RangeValidator(addressRange.getLowAddress(), addressRange.getHighAddress(), 0x0001, 0x7FFF, "ProvisionerImport.allocatedUnicastRange"));
        }

        for (AddressRange addressRange : allocatedGroupRanges) {
            validators.add(new RangeValidator(addressRange.getLowAddress(), addressRange.getHighAddress(), 0xC000, 0XFEFF, "ProvisionerImport.allocatedGroupRange"));
        }

        for (AddressRange addressRange : allocatedSceneRanges) {
            validators.add(new RangeValidator(addressRange.getLowAddress(), addressRange.getHighAddress(), 0x0001, 0XFFFF, "ProvisionerImport.allocatedSceneRange"));
        }
    }

}

package com.belrinor.bluetoothmesh.adk.data_model.provisioner;

import java.util.List;
import java.util.UUID;

/**
 * A provisioner of the network with the address ranges allocated to it.
 */
public interface Provisioner {
    UUID getUuid();

    String getName();

    void setName(String name) throws ProvisionerChangeNameException;

    /**
     * These are lists, so an allocation may be several disjoint address ranges.
     */
    List<AddressRange> getAllocatedUnicastRange();

    List<AddressRange> getAllocatedGroupRange();

    List<AddressRange> getAllocatedSceneRange();
}

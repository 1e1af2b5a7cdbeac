/*
 * A group import whose address comes from a FixedGroup.Address. The raw value becomes the numeric
 * address in GroupImport, and the Address object is kept so that the import builds a
 * FixedGroupImpl instead of a plain GroupImpl.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.data_model.group.FixedGroup;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.FixedGroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;

public class FixedGroupImport extends GroupImport {
    private final FixedGroup.Address address;

    FixedGroupImport(FixedGroup.Address address, AppKeyImport appKey) {
        super(address.getRawValue(), appKey);
        this.address = address;
    }

    public FixedGroup.Address getFixedGroupAddress() {
        return address;
    }

    @Override
    GroupImpl performImport(SubnetImpl subnet) {
        // impl is replaced on each call, while appKey.performImport returns its cached AppKeyImpl,
        // so groups sharing one AppKeyImport share one key object.
        impl = new FixedGroupImpl(name, appKey.performImport(subnet), address, subnet);
        impl.setVirtualAddress(virtualAddress);
        return impl;
    }

}

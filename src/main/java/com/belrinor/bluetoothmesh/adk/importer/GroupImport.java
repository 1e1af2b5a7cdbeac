/*
 * Describes one group for import: its address, the application key it uses, and an optional name,
 * virtual address and parent group. performImport builds a GroupImpl and keeps it in impl.
 * ModelImport later reads it through getImpl, so a group must be imported before any model bound
 * to it.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;

import java.util.UUID;

public class GroupImport extends Validatable {

    private final int address;
    protected final AppKeyImport appKey;
    private GroupImport parentGroup;
    protected String name;
    protected UUID virtualAddress;
    /**
     * Stays null until performImport runs, and each later call overwrites it.
     */
    protected GroupImpl impl;

    GroupImport(int address, AppKeyImport appKey) {
        this.address = address;
        this.appKey = appKey;
    }

    public int getAddress() {
        return address;
    }

    public AppKeyImport getAppKey() {
        return appKey;
    }

    GroupImpl getImpl() {
        return impl;
    }

    public String getName() {
        return name;
    }

    public GroupImport getParentGroup() {
        return parentGroup;
    }

    public UUID getVirtualAddress() {
        return virtualAddress;
    }

    GroupImpl performImport(SubnetImpl subnet) {
        // The key is built through AppKeyImport.performImport, which creates the AppKeyImpl once
        // and returns the same object afterward.
        impl = new GroupImpl(name, appKey.performImport(subnet), address, subnet);
        impl.setVirtualAddress(virtualAddress);
        return impl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentGroup(GroupImport parentGroup) {
        this.parentGroup = parentGroup;
    }

    @Override
    void setValidators() {
        // The not-null check comes first; the second entry validates the key import itself.
        validators.add(new NotNullValidator(appKey, "GroupImport.appKey"));
        validators.add(new Validator(appKey));
    }

    public void setVirtualAddress(UUID virtualAddress) {
        this.virtualAddress = virtualAddress;
    }
}

/*
 * Wraps a net key with its groups, name and optional subnet security, and builds a SubnetImpl for
 * a network. performImport stores the result in impl, which NodeImport reads through getImpl, so
 * subnets are imported before nodes. Groups are built in one pass and linked to their parent
 * groups in a second.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.data_model.group.FixedGroup;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The class is responsible for representing an importer to wrap structures related to a subnetwork creation process.
 */

public class SubnetImport extends  Validatable {

    private final NetKeyImport netKey;
    private final Set<GroupImport> groups;
    private SubnetImpl impl;
    private SubnetSecurityImport subnetSecurity;

    private String name;

    SubnetImport(NetKeyImport netKey) {
        this.groups = new HashSet<>();
        this.netKey = netKey;
    }

    /**
     * Groups go into a HashSet, so a group equal to one already there is not added again, though
     * the new object is still returned.
     */
    public GroupImport createFixedGroup(FixedGroup.Address address, AppKeyImport applicationKey) {
        FixedGroupImport group = new FixedGroupImport(address, applicationKey);
        this.groups.add(group);
        return group;
    }

    public GroupImport createGroup(int shortAddress, AppKeyImport applicationKey) {
        GroupImport group = new GroupImport(shortAddress, applicationKey);
        this.groups.add(group);
        return group;
    }

    public SubnetSecurityImport createSubnetSecurity(int keyRefreshPhase, long ivIndex) {
        this.subnetSecurity = new SubnetSecurityImport(keyRefreshPhase, ivIndex);
        return this.subnetSecurity;
    }

    public Set<GroupImport> getGroups() {
        return Collections.unmodifiableSet(groups);
    }

    SubnetImpl getImpl() {
        return this.impl;
    }

    public String getName() {
        return name;
    }

    public NetKeyImport getNetKey() {
        return netKey;
    }

    public SubnetSecurityImport getSubnetSecurity() {
        return this.subnetSecurity;
    }

    SubnetImpl performImport(NetworkImpl network) {

        // The subnet is primary when the net key index is 0; the key refresh phase comes from
        // subnet security, or is 0 when none was created.
        this.impl = new SubnetImpl(name, this.netKey.getIndex() == 0, this.netKey.performImport(this.subnetSecurity != null ? this.subnetSecurity.getKeyRefreshPhase() : 0), network);

        for (GroupImport groupImport : groups) {
            SubnetImpl sub = this.impl;
            sub.addGroup(groupImport.performImport(sub));
        }

        // Parents are linked only after every group in this subnet has its impl, since HashSet
        // order can visit a child before its parent.
        for (GroupImport group : groups) {
            GroupImport parentGroup = group.getParentGroup();
            if (parentGroup != null) {
                group.getImpl().setParentGroup(parentGroup.getImpl());
            }
        }

        // Subnet security is imported last and is given the finished impl.
        if (this.subnetSecurity != null) {
            this.impl.setSubnetSecurity(this.subnetSecurity.performImport(this.impl));
        }

        return this.impl;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The net key null check comes before its own validator, then each group is validated; name
     * and subnet security are not checked.
     */
    @Override
    void setValidators() {
        validators.add(new NotNullValidator(this.netKey, "SubnetImport.netKey"));
        validators.add(new Validator(netKey));
        for (GroupImport group : groups) {
            validators.add(new Validator(group));
        }
    }

}

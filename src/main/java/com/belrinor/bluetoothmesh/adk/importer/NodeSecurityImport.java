/*
 * Collects a node's beacon and blacklist flags, its security level and the app and net key index
 * entries, and converts them into a NodeSecurityImpl holding one NodeAppKeyImpl or NodeNetKeyImpl
 * per entry. The create methods register entries in hash sets that compare by index and updated
 * flag.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.data_model.Security;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeSecurityImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The class is responsible for representing an importer to wrap structures related to a node security.
 */

public class NodeSecurityImport extends Validatable {

    private Boolean secureNetworkBeacon;
    private Boolean blacklisted;
    private Security security;
    private Set<NodeAppKeyImport> appKeys;
    private Set<NodeNetKeyImport> netKeys;

    NodeSecurityImport() {
        appKeys = new HashSet<>();
        netKeys = new HashSet<>();
    }

    /**
     * updated is unboxed for the constructor, so passing null throws NullPointerException. Calling
     * twice with the same values, e.g. (2, true), keeps one set entry while returning a second
     * object that is not in the set.
     */
    public NodeAppKeyImport createNodeAppKey(int index, Boolean updated) {
        final NodeAppKeyImport nodeAppKeyImport = new NodeAppKeyImport(index, updated);
        this.appKeys.add(nodeAppKeyImport);
        return nodeAppKeyImport;
    }

    /**
     * Follows the same unboxing and duplicate rules as createNodeAppKey, for net keys.
     */
    public NodeNetKeyImport createNodeNetKey(int index, Boolean updated) {
        final NodeNetKeyImport nodeNetKeyImport = new NodeNetKeyImport(index, updated);
        this.netKeys.add(nodeNetKeyImport);
        return nodeNetKeyImport;
    }

    public Set<NodeAppKeyImport> getAppKeys() {
        return Collections.unmodifiableSet(appKeys);
    }

    public Set<NodeNetKeyImport> getNetKeys() {
        return Collections.unmodifiableSet(netKeys);
    }

    public Security getSecurity() {
        return this.security;
    }

    public Boolean isBlacklisted() {
        return blacklisted;
    }

    public Boolean isSecureNetworkBeacon() {
        return secureNetworkBeacon;
    }

    /**
     * Flags and security are copied as they are, including a null secureNetworkBeacon, which no
     * validator checks.
     */
    NodeSecurityImpl performImport() {
        NodeSecurityImpl impl = new NodeSecurityImpl();
        impl.setBlacklisted(this.blacklisted);
        impl.setSecurity(this.security);
        impl.setSecureNetworkBeacon(this.secureNetworkBeacon);

        for (NodeAppKeyImport appKeyImport : this.appKeys) {
            impl.getAppKeysImpl().add(appKeyImport.performImport());
        }

        for (NodeNetKeyImport nodeNetKeyImport : this.netKeys) {
            impl.getNetKeysImpl().add(nodeNetKeyImport.performImport());
        }

        return impl;
    }

    public void setBlacklisted(Boolean blacklisted) {
        this.blacklisted = blacklisted;
    }

    public void setSecureNetworkBeacon(Boolean secureNetworkBeacon) {
        this.secureNetworkBeacon = secureNetworkBeacon;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }

    /**
     * blacklisted and security must be set and at least one net key added; app keys may be empty.
     */
    @Override
    void setValidators() {
        validators.add(new NotNullValidator(this.blacklisted, "NodeSecurityImport.blacklisted"));
        validators.add(new NotNullValidator(this.security, "NodeSecurityImport.security"));

        validators.add(new NotEmptyValidator(this.netKeys, "NodeSecurityImport.netKeys"));
    }

}

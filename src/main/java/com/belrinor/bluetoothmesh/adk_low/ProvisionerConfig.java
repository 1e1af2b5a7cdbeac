/*
 * Mutable holder of provisioner settings that Provisioner.mesh_provisioner_init passes to native
 * code. The constructor fills in defaults, and any field can then be overwritten through its
 * setter. The getters return the fields directly, so getMemoryConfig and getpUuid hand out the
 * stored objects themselves.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class ProvisionerConfig {
    private int flags;
    private MemoryConfig memoryConfig;
    private int oobAuthInputActions;
    private int oobAuthInputSize;
    private int oobAuthMethods;
    private int oobAuthOutputActions;
    private int oobAuthOutputSize;
    private int oobLocation;
    private int oobPublicKey;
    private byte[] pUuid;

    /**
     * Sets a new MemoryConfig, a new 16-byte pUuid array and fixed values for flags, oobLocation,
     * oobAuthOutputSize, oobAuthInputActions and oobAuthInputSize; oobAuthMethods,
     * oobAuthOutputActions and oobPublicKey keep Java's default of 0.
     */
    public ProvisionerConfig() {
        this.memoryConfig = new MemoryConfig();
        this.flags = -90;
        this.pUuid = new byte[16];
        this.oobLocation = 1;
        this.oobAuthOutputSize = 76;
        this.oobAuthInputActions = 97;
        this.oobAuthInputSize = 60;
    }

    public int getFlags() {
        return this.flags;
    }

    public MemoryConfig getMemoryConfig() {
        return this.memoryConfig;
    }

    public int getOobAuthInputActions() {
        return this.oobAuthInputActions;
    }

    public int getOobAuthInputSize() {
        return this.oobAuthInputSize;
    }

    public int getOobAuthMethods() {
        return this.oobAuthMethods;
    }

    public int getOobAuthOutputActions() {
        return this.oobAuthOutputActions;
    }

    public int getOobAuthOutputSize() {
        return this.oobAuthOutputSize;
    }

    public int getOobLocation() {
        return this.oobLocation;
    }

    public int getOobPublicKey() {
        return this.oobPublicKey;
    }

    /**
     * Returns the stored array itself, so writing into it changes this config's UUID.
     */
    public byte[] getpUuid() {
        return this.pUuid;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Accepts null, which replaces the MemoryConfig made by the constructor.
     */
    public void setMemoryConfig(MemoryConfig memoryConfig) {
        this.memoryConfig = memoryConfig;
    }

    public void setOobAuthInputActions(int oobAuthInputActions) {
        this.oobAuthInputActions = oobAuthInputActions;
    }

    public void setOobAuthInputSize(int oobAuthInputSize) {
        this.oobAuthInputSize = oobAuthInputSize;
    }

    public void setOobAuthMethods(int oobAuthMethods) {
        this.oobAuthMethods = oobAuthMethods;
    }

    public void setOobAuthOutputActions(int oobAuthOutputActions) {
        this.oobAuthOutputActions = oobAuthOutputActions;
    }

    public void setOobAuthOutputSize(int oobAuthOutputSize) {
        this.oobAuthOutputSize = oobAuthOutputSize;
    }

    public void setOobLocation(int oobLocation) {
        this.oobLocation = oobLocation;
    }

    public void setOobPublicKey(int oobPublicKey) {
        this.oobPublicKey = oobPublicKey;
    }

    /**
     * Stores the reference with no length check, so later writes to the caller's array show
     * through in this config.
     */
    public void setpUuid(byte[] pUuid) {
        this.pUuid = pUuid;
    }
}

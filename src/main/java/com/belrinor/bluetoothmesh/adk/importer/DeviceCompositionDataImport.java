/*
 * Collects a node's composition data, four feature-support flags and four numeric identifiers, and
 * copies them into a new DeviceCompositionDataImpl. Every field is boxed and starts null, which
 * lets validation tell a field that was never set. Every setter takes a primitive, so once a field
 * is set it cannot be cleared back to null.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.dcd.DeviceCompositionDataImpl;

public class DeviceCompositionDataImport extends Validatable {
    /**
     * Each field stays null until its setter runs; the package-private constructor sets nothing.
     */
    private Boolean supportsRelay;
    private Boolean supportsProxy;
    private Boolean supportsFriend;
    private Boolean supportsLowPower;
    private Integer cid;
    private Integer pid;
    private Integer vid;
    private Integer crpl;

    DeviceCompositionDataImport() {

    }

    public Integer getCid() {
        return cid;
    }

    public Integer getCrpl() {
        return crpl;
    }

    public Integer getPid() {
        return pid;
    }

    public Boolean getSupportsFriend() {
        return supportsFriend;
    }

    public Boolean getSupportsLowPower() {
        return supportsLowPower;
    }

    public Boolean getSupportsProxy() {
        return supportsProxy;
    }

    public Boolean getSupportsRelay() {
        return supportsRelay;
    }

    public Integer getVid() {
        return vid;
    }

    /**
     * Checks nothing itself: any field still null is copied into the result as null.
     */
    DeviceCompositionDataImpl performImport() {
        DeviceCompositionDataImpl impl = new DeviceCompositionDataImpl();
        impl.setSupportsRelay(supportsRelay);
        impl.setSupportsProxy(supportsProxy);
        impl.setSupportsFriend(supportsFriend);
        impl.setSupportsLowPower(supportsLowPower);
        impl.setCid(cid);
        impl.setPid(pid);
        impl.setVid(vid);
        impl.setCrpl(crpl);
        return impl;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCrpl(int crpl) {
        this.crpl = crpl;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setSupportsFriend(boolean supportsFriend) {
        this.supportsFriend = supportsFriend;
    }

    public void setSupportsLowPower(boolean supportsLowPower) {
        this.supportsLowPower = supportsLowPower;
    }

    public void setSupportsProxy(boolean supportsProxy) {
        this.supportsProxy = supportsProxy;
    }

    public void setSupportsRelay(boolean supportsRelay) {
        this.supportsRelay = supportsRelay;
    }

    @Override
    void setValidators() {
        // One not-null check per field, eight in all, each labelled with the field's name. Each
        // check receives the field's value at the moment setValidators runs, so only setters
        // called before that point count toward the result.
        validators.add(new NotNullValidator(supportsRelay, "supports Relay"));
        validators.add(new NotNullValidator(supportsProxy, "supports Proxy"));
        validators.add(new NotNullValidator(supportsFriend, "supports Friend"));
        validators.add(new NotNullValidator(supportsLowPower, "supports Low Power"));
        validators.add(new NotNullValidator(cid, "CID"));
        validators.add(new NotNullValidator(pid, "PID"));
        validators.add(new NotNullValidator(vid, "VID"));
        validators.add(new NotNullValidator(crpl, "CRPL"));
    }

    public void setVid(int vid) {
        this.vid = vid;
    }
}

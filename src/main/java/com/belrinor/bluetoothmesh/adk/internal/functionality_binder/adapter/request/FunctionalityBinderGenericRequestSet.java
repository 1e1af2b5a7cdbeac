/*
 * Carries the arguments for binding or unbinding an application key on a model, and builds them
 * from a FunctionalityBinderSetJob. buildWithModel checks whether the model is a SIG model to
 * decide how the model id and vendor id are derived. The shared build step then copies keys and
 * addresses from the job's model, its element, its node and the job's group. The setters let a
 * caller assemble or adjust a request by hand instead.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.request;

import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs.FunctionalityBinderSetJob;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsCutter;

public class FunctionalityBinderGenericRequestSet {

    /**
     * All sixteen low bits are set, giving 0xFFFF. This value is sent as the vendor id whenever
     * the model is a SIG model.
     */
    private static final int MESH_SPEC_VENDOR_ID = 0b1111_1111_1111_1111;

    private int deviceKeyIndex;
    private int cryptoSubnetKeyIndex;
    private int devicePrimaryElementIndex;
    private int elementAddressForModel;
    private int applicationKeyIndexToBind;
    private int vendorId;
    private int modelId;

    public FunctionalityBinderGenericRequestSet() {
        // No-args constructor
    }

    /**
     * Fills the fields common to both model kinds. It reads the node's subnets through an iterator
     * and uses only the first one, so a node with no subnets makes next() throw
     * NoSuchElementException. The application key index comes from the job's group, not from the
     * model.
     */
    private static void build(FunctionalityBinderSetJob job, FunctionalityBinderGenericRequestSet functionalityBinderRequest) {
        functionalityBinderRequest.deviceKeyIndex = job.getModel().getMeshElement().getNode().getDevKey().getKeyIndex();
        functionalityBinderRequest.cryptoSubnetKeyIndex = ((Subnet) job.getModel().getMeshElement().getNode().getSubnets().iterator().next()).getNetKey().getKeyIndex();
        // The field is named as an index, but this step stores the node's primary element address
        // in it.
        functionalityBinderRequest.devicePrimaryElementIndex = job.getModel().getMeshElement().getNode().getPrimaryElementAddress();
        functionalityBinderRequest.elementAddressForModel = job.getModel().getMeshElement().getAddress();
        functionalityBinderRequest.applicationKeyIndexToBind = job.getGroup().getAppKey().getKeyIndex();
    }

    public static FunctionalityBinderGenericRequestSet buildWithModel(FunctionalityBinderSetJob job) {
        if (job.getModel().isSIGModel()) {
            return buildWithSIGModel(job);
        } else {
            return buildWithVendorModel(job);
        }
    }

    /**
     * For SIG models the model id is used unchanged, and the vendor id is the fixed constant.
     */
    private static FunctionalityBinderGenericRequestSet buildWithSIGModel(FunctionalityBinderSetJob job) {
        FunctionalityBinderGenericRequestSet functionalityBinderRequest = new FunctionalityBinderGenericRequestSet();

        functionalityBinderRequest.modelId = job.getModel().getId();
        functionalityBinderRequest.vendorId = MESH_SPEC_VENDOR_ID;

        build(job, functionalityBinderRequest);

        return functionalityBinderRequest;
    }

    private static FunctionalityBinderGenericRequestSet buildWithVendorModel(FunctionalityBinderSetJob job) {
        FunctionalityBinderGenericRequestSet functionalityBinderRequest = new FunctionalityBinderGenericRequestSet();

        // The job's model id is split into two 16-bit parts. Successive cut(16) calls give the
        // first part to the vendor id and the next to the model id, so swapping these two lines
        // would swap the two fields.
        BitsCutter modelIdBitsCutter = new BitsCutter(job.getModel().getId());
        functionalityBinderRequest.vendorId = modelIdBitsCutter.cut(16);
        functionalityBinderRequest.modelId = modelIdBitsCutter.cut(16);

        build(job, functionalityBinderRequest);

        return functionalityBinderRequest;
    }


    public int getApplicationKeyIndexToBind() {
        return applicationKeyIndexToBind;
    }

    public int getCryptoSubnetKeyIndex() {
        return cryptoSubnetKeyIndex;
    }

    public int getDeviceKeyIndex() {
        return deviceKeyIndex;
    }

    public int getDevicePrimaryElementIndex() {
        return devicePrimaryElementIndex;
    }

    public int getElementAddressForModel() {
        return elementAddressForModel;
    }

    public int getModelId() {
        return modelId;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setApplicationKeyIndexToBind(int applicationKeyIndexToBind) {
        this.applicationKeyIndexToBind = applicationKeyIndexToBind;
    }

    public void setCryptoSubnetKeyIndex(int cryptoSubnetKeyIndex) {
        this.cryptoSubnetKeyIndex = cryptoSubnetKeyIndex;
    }

    public void setDeviceKeyIndex(int deviceKeyIndex) {
        this.deviceKeyIndex = deviceKeyIndex;
    }

    public void setDevicePrimaryElementIndex(int devicePrimaryElementIndex) {
        this.devicePrimaryElementIndex = devicePrimaryElementIndex;
    }

    public void setElementAddressForModel(int elementAddressForModel) {
        this.elementAddressForModel = elementAddressForModel;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }
}

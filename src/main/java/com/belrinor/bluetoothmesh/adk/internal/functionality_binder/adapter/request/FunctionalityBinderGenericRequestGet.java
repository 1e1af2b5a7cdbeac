/*
 * Mutable holder for the six integers that the bindings read passes to the configuration client:
 * device key index, subnet key index, primary element index, model element index, vendor id and
 * model id. Nothing fills it here. Callers set each field through its setter, and a field left
 * unset reads as 0.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.request;

public class FunctionalityBinderGenericRequestGet {

    private int deviceKeyIndex;
    private int cryptoSubnetKeyIndex;
    private int devicePrimaryElementIndex;
    /**
     * This is an index, while the bind and unbind request carries an element address in the same
     * position.
     */
    private int elementIndexForModel;
    private int vendorId;
    private int modelId;

    public FunctionalityBinderGenericRequestGet() {
        // No-args constructor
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

    public int getElementIndexForModel() {
        return elementIndexForModel;
    }

    public int getModelId() {
        return modelId;
    }

    public int getVendorId() {
        return vendorId;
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

    public void setElementIndexForModel(int elementIndexForModel) {
        this.elementIndexForModel = elementIndexForModel;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }
}

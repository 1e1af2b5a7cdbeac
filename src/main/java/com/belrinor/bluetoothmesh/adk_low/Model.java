package com.belrinor.bluetoothmesh.adk_low;

/**
 * A model of the local device as the stack knows it: element index, vendor id (0xFFFF for a
 * Bluetooth SIG model) and model id. Instances are made by native code.
 */
public class Model {
    private final int elem;
    private final int vendorId;
    private final int modelId;

    /**
     * There are no checks; the values are stored as native code passes them.
     */
    public Model(int elem, int vendorId, int modelId) {
        this.elem = elem;
        this.vendorId = vendorId;
        this.modelId = modelId;
    }

    public int getElem() {
        return elem;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getModelId() {
        return modelId;
    }

    @Override
    public String toString() {
        // vendorId is printed in decimal, so a SIG model shows 65535 rather than 0xFFFF.
        return "Model{elem=" + elem + ", vendorId=" + vendorId + ", modelId=" + modelId + '}';
    }
}

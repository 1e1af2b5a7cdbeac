package com.belrinor.bluetoothmesh.adk.internal.configuration;

import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The local vendor models the provisioner hosts, in the form handed to the mesh stack.
 */
public class ProvisionerDCD {
    private final List<LocalVendorModel> localVendorModels;

    public ProvisionerDCD(List<LocalVendorModel> localVendorModels) {
        this.localVendorModels = localVendorModels;
    }

    public List<LocalVendorModel> getLocalVendorModels() {
        return localVendorModels;
    }

    /**
     * Each model as in composition data: company identifier, then model identifier, both uint16
     * little-endian, 4 bytes a model in list order.
     */
    public byte[] getProvisionerDCD() {
        // An empty list yields an empty array, and a null list throws. Example: company 0x1234 and
        // model 0x0001 give the bytes 34 12 01 00.
        ByteArrayOutputStream dcd = new ByteArrayOutputStream();
        for (LocalVendorModel model : localVendorModels) {
            // Only the first two bytes of each converted value are written.
            dcd.write(Utils.convertIntToUint16(model.getCompanyIdentifier()), 0, 2);
            dcd.write(Utils.convertIntToUint16(model.getAssignedModelIdentifier()), 0, 2);
        }
        return dcd.toByteArray();
    }
}

/*
 * Describes a vendor-defined model by a single int id. The two vendor accessors slice both the
 * company identifier and the vendor-assigned model number out of that id with Utils.cutBits, so
 * the id must carry both values packed together.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

public class VendorModelImpl extends ModelImpl implements VendorModel {

    private int id;

    public VendorModelImpl(int id, String name, ElementImpl meshElement) {
        // Passes false as the third ModelImpl argument, where SigModelImpl passes true.
        super(name, meshElement, false);
        this.id = id;
    }

    /**
     * Leaves id at 0, so both derived identifiers are computed from 0.
     */
    public VendorModelImpl() {}

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "VendorModel@" + Integer.toHexString(hashCode()) + "{id=0x" + Integer.toHexString(id) + "}";
    }

    @Override
    public int vendorAssignedModelIdentifier() {
        // Uses the three-argument form of cutBits with 16 and 16, while the company identifier
        // below uses the two-argument form with 16.
        return Utils.cutBits(id,16,16);
    }

    @Override
    public int vendorCompanyIdentifier() {
        return Utils.cutBits(id,16);
    }
}

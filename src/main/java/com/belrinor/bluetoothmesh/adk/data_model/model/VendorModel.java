package com.belrinor.bluetoothmesh.adk.data_model.model;

/**
 * A model defined by a company; its id holds the company and model identifiers.
 */
public interface VendorModel extends Model {
    /**
     * The model part of the id; vendorCompanyIdentifier gives the company part.
     */
    int vendorAssignedModelIdentifier();

    int vendorCompanyIdentifier();
}

package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.data_model.provisioner.AddressRange;

/**
 * An address range allocated to an imported provisioner.
 */
public class AddressRangeImport extends AddressRange {

    /**
     * Package-private, so only the importer package creates these ranges.
     */
    AddressRangeImport(int lowAddress, int highAddress) {
        super(lowAddress, highAddress);
    }
}

package com.belrinor.bluetoothmesh.adk.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.ErrorType;

/**
 * SubnetRemovalCallback is the {@link Subnet} removal callback interface
 */
public interface SubnetRemovalCallback {
    /**
     * Subnet removal successful callback.
     *
     * @param subnet successfully removed subnet
     */
    void success(Subnet subnet);

    /**
     * Subnet removal error callback.
     *
     * @param subnet failed subnet
     * @param removalResult detailed error information based on removal operation result
     * @param error error result type ({@link ErrorType})
     */
    void error(Subnet subnet, SubnetRemovalResult removalResult, ErrorType error);
}

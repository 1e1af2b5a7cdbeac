/*
 * Mesh address value object holding an integer address and, for virtual addresses, the label it
 * was derived from.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.Address;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.Objects;

public class AddressImpl implements Address {
    private static final String TAG = AddressImpl.class.getSimpleName();

    private byte[] virtualLabel;
    private int value;

    public AddressImpl(int value) {
        this.value = value;
    }

    public AddressImpl(byte[] virtualLabel) {
        this();

        this.virtualLabel = virtualLabel;
        try {
            // The integer value is the mesh stack's virtual address hash of the label; if that
            // call throws ApiException, the error is only logged and value stays 0.
            value = BluetoothMeshImpl.getInstance().getMesh().getStack().mesh_crypto_virtual_addr_hash(virtualLabel);
        } catch (ApiException e) {
            Logger.e(TAG, "mesh_crypto_virtual_addr_hash error: " + e.toString());
        }
    }

    public AddressImpl() {}

    /**
     * Equality uses only the integer value, so virtual labels are never compared and a subclass
     * instance never equals an AddressImpl. Value-only equality also lets a freshly built address
     * match a stored one in a HashSet.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        AddressImpl that = (AddressImpl) o;
        return value == that.value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public byte[] getVirtualLabel() {
        return virtualLabel;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }
}

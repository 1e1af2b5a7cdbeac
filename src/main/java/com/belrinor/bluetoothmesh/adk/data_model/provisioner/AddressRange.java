/*
 * Holds a fixed pair of low and high addresses as a value object: two ranges are equal, and hash
 * alike, exactly when both bounds match, and toString prints both bounds in hexadecimal.
 */
package com.belrinor.bluetoothmesh.adk.data_model.provisioner;

import java.util.Objects;

public class AddressRange {

    private final Integer lowAddress;
    private final Integer highAddress;

    public AddressRange(int lowAddress, int highAddress) {
        this.lowAddress = lowAddress;
        this.highAddress = highAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AddressRange)) return false;
        AddressRange that = (AddressRange) o;
        return lowAddress.equals(that.lowAddress) &&
                highAddress.equals(that.highAddress);
    }

    public Integer getHighAddress() {
        return highAddress;
    }

    public Integer getLowAddress() {
        return lowAddress;
    }

    @Override
    public int hashCode() {
        return Objects.hash(lowAddress, highAddress);
    }

    @Override
    public String toString() {
        // Hex digits come out lowercase and without zero padding, so a range built from 1 and
        // 32767 prints as (0x1, 0x7fff).
        return "(0x" + Integer.toString(lowAddress, 16) + ", 0x" + Integer.toString(highAddress, 16) + ")";
    }
}

/*
 * Maps the two proxy filter types to raw integer codes and back.
 */
package com.belrinor.bluetoothmesh.adk.connectable_device;

public enum FilterType {
    ACCEPT_LIST(0x00),
    REJECT_LIST(0x01)
    ;

    private final int rawValue;

    FilterType(int rawValue) {
        this.rawValue = rawValue;
    }

    /**
     * Linear search over values(); any code other than 0x00 or 0x01 throws
     * IllegalArgumentException.
     */
    public static FilterType fromRawValue(int rawValue) {
        for (FilterType filterType : values()) {
            if (filterType.rawValue == rawValue) {
                return filterType;
            }
        }
        throw new IllegalArgumentException();
    }

    public int getRawValue() {
        return rawValue;
    }
}

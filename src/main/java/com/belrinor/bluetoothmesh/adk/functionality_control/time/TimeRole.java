package com.belrinor.bluetoothmesh.adk.functionality_control.time;

/**
 * Time Role of an element: how it takes part in time propagation over the mesh.
 */
public enum TimeRole {
    NONE(0),
    TIME_AUTHORITY(1),
    TIME_RELAY(2),
    TIME_CLIENT(3);

    private final int value;

    TimeRole(int value) {
        this.value = value;
    }

    /**
     * @return the value as carried in time role messages
     */
    public int getValue() {
        return value;
    }

    /**
     * @return the role with the given message value, or null for a prohibited value
     */
    public static TimeRole fromValue(int value) {
        for (TimeRole role : values()) {
            if (role.value == value) {
                return role;
            }
        }
        // Values outside 0..3 match no role, so callers must handle a null result.
        return null;
    }
}

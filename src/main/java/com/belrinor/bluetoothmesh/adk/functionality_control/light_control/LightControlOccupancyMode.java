package com.belrinor.bluetoothmesh.adk.functionality_control.light_control;

/**
 * Light LC Occupancy Mode state: whether an occupancy report can turn the light on from standby.
 */
public enum LightControlOccupancyMode {
    OFF(0),
    ON(1);

    private final int value;

    LightControlOccupancyMode(int value) {
        this.value = value;
    }

    /**
     * @return the value as carried in light control messages
     */
    public int getValue() {
        return value;
    }

    /**
     * @return the state with the given message value, or null for a value the specification prohibits
     */
    public static LightControlOccupancyMode fromValue(int value) {
        // Scans the declared states for the message value; values other than 0 and 1 yield null,
        // which callers must handle.
        for (LightControlOccupancyMode state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }
}

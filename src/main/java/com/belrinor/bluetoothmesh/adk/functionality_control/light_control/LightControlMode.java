package com.belrinor.bluetoothmesh.adk.functionality_control.light_control;

/**
 * Light LC Mode state: whether the light lightness controller is running.
 */
public enum LightControlMode {
    OFF(0),
    ON(1);

    private final int value;

    LightControlMode(int value) {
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
    public static LightControlMode fromValue(int value) {
        // Only 0 and 1 match; anything else returns null rather than throwing, so check for null
        // before use.
        for (LightControlMode state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }
}

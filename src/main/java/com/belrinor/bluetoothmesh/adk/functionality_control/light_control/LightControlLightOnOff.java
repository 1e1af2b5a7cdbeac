package com.belrinor.bluetoothmesh.adk.functionality_control.light_control;

/**
 * Light LC Light OnOff state: whether the controlled light is on.
 */
public enum LightControlLightOnOff {
    OFF(0),
    ON(1);

    private final int value;

    LightControlLightOnOff(int value) {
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
    public static LightControlLightOnOff fromValue(int value) {
        // Any value other than 0 or 1 matches no state and falls through to null, so callers must
        // check the result.
        for (LightControlLightOnOff state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }
}

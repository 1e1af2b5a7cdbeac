package com.belrinor.bluetoothmesh.adk_low;

/**
 * Receives Time model messages as four integers, an event type and the raw payload. EVENT_TYPE
 * maps each native event code to a constant by its position in the enum.
 */
public interface TimeCallback {

    public void message(int param1, int param2, int param3, int param4, EVENT_TYPE param5, byte[] param6);

    public enum EVENT_TYPE {
        MESH_TIME_EVENT_TIME_GET,
        MESH_TIME_EVENT_TIME_SET,
        MESH_TIME_EVENT_TIME_STATUS,
        MESH_TIME_EVENT_TIME_ZONE_GET,
        MESH_TIME_EVENT_TIME_ZONE_SET,
        MESH_TIME_EVENT_TIME_ZONE_STATUS,
        MESH_TIME_EVENT_TAI_UTC_DELTA_GET,
        MESH_TIME_EVENT_TAI_UTC_DELTA_SET,
        MESH_TIME_EVENT_TAI_UTC_DELTA_STATUS,
        MESH_TIME_EVENT_TIME_ROLE_GET,
        MESH_TIME_EVENT_TIME_ROLE_SET,
        MESH_TIME_EVENT_TIME_ROLE_STATUS;

        /**
         * Performs a linear search over all twelve constants, so fromCode(1) is
         * MESH_TIME_EVENT_TIME_GET and fromCode(12) is MESH_TIME_EVENT_TIME_ROLE_STATUS; codes
         * outside 1 to 12, such as 0 or 13, return null.
         */
        static EVENT_TYPE fromCode(int code) {
            for (EVENT_TYPE value : values()) {
                if (value.getCode() == code) {
                    return value;
                }
            }
            return null;
        }

        /**
         * The code is derived from declaration order, so inserting or reordering constants changes
         * which native code maps to which event.
         */
        int getCode() {
            return ordinal() + 1;
        }
    }
}

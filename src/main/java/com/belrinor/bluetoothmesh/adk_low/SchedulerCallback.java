/*
 * Delivers scheduler client messages with their event kind. The native codes 1 and 2 map to STATUS
 * and ACTION_STATUS by the stored code, not by ordinal, so reordering the constants does not
 * change the mapping.
 */
package com.belrinor.bluetoothmesh.adk_low;

/**
 * Messages received by the scheduler client.
 */
public interface SchedulerCallback {
    void message(int elemIndex, int src, int dst, int appIndex, int messageFlags, EventType eventType, byte[] status);

    enum EventType {
        STATUS(1),
        ACTION_STATUS(2);

        private final int code;

        EventType(int code) {
            this.code = code;
        }

        int getCode() {
            return code;
        }

        /**
         * Returns null for an unknown code.
         */
        static EventType getEventType(int code) {
            // Linear scan over the two values. Any code other than 1 or 2, for example 0 or 3,
            // returns null, which the receiver of the mapped value must handle.
            for (EventType value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return null;
        }
    }
}

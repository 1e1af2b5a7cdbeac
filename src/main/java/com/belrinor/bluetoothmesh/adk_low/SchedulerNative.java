/*
 * Declares the native scheduler client functions: init and deinit per element index, reading the
 * schedule or one action by index, and setting one action.
 */
package com.belrinor.bluetoothmesh.adk_low;

/**
 * JNI declarations for the scheduler client; SchedulerClient adds logging around each of them.
 */
class SchedulerNative {
    static native void mesh_scheduler_client_init(int elem_index);

    static native void mesh_scheduler_client_deinit(int elem_index);

    static native void mesh_scheduler_client_get(int elem_index, int server_address, int appkey_index);

    static native void mesh_scheduler_client_get_action(int elem_index, int server_address, int appkey_index, int index);

    /**
     * Fifteen ints in a fixed order: element, server, app key, unacknowledged, index, then year
     * through second, day_of_week, action, transition_time and scene_number. A swap of two
     * adjacent ints compiles silently.
     */
    static native void mesh_scheduler_client_set_action(int elem_index, int server_address, int appkey_index,
                                                        int unacknowledged, int index, int year, int month, int day, int hour,
                                                        int minute, int second, int day_of_week, int action, int transition_time, int scene_number);
}

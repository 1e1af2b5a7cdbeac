/*
 * Thin Java front end for the native scheduler client. Each public method writes a debug log line
 * with its arguments, then passes them unchanged to the static method of the same name on
 * SchedulerNative. Instances keep no fields. The only state touched is the callback that the
 * constructor hands to SchedulerCallbackNative, so any replies are routed by whatever that class
 * stores rather than by this object.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

@SuppressWarnings("unused")
public class SchedulerClient {

    /**
     * Package-private, so only code in this package can create a client. The callback goes to a
     * static setter on SchedulerCallbackNative instead of being kept in this instance.
     */
    SchedulerClient(SchedulerCallback callback) {
        SchedulerCallbackNative.setCallback(callback);
    }

    /**
     * Takes the same element index as mesh_scheduler_client_init and forwards it without checking
     * it.
     */
    public void mesh_scheduler_client_deinit(int elem_index) {
        Log.d(Mesh.TAG, "mesh_scheduler_client_deinit:" + "elem_index=" + elem_index);
        SchedulerNative.mesh_scheduler_client_deinit(elem_index);
    }

    /**
     * The element index, the target address and the application key index are forwarded in that
     * order, with no range checks on the Java side.
     */
    public void mesh_scheduler_client_get(int elem_index, int server_address, int appkey_index) {
        Log.d(Mesh.TAG, "mesh_scheduler_client_get:"
                + "elem_index=" + elem_index + ","
                + "server_address=" + server_address + ","
                + "appkey_index=" + appkey_index);
        SchedulerNative.mesh_scheduler_client_get(elem_index, server_address, appkey_index);
    }

    /**
     * index picks one scheduler entry to read; it is forwarded as is, so an out-of-range value is
     * left for the native side to handle.
     */
    public void mesh_scheduler_client_get_action(int elem_index, int server_address, int appkey_index, int index) {
        Log.d(Mesh.TAG, "mesh_scheduler_client_get_action:"
                + "elem_index=" + elem_index + ","
                + "server_address=" + server_address + ","
                + "appkey_index=" + appkey_index
                + "index=" + index);
        SchedulerNative.mesh_scheduler_client_get_action(elem_index, server_address, appkey_index, index);
    }

    public void mesh_scheduler_client_init(int elem_index) {
        Log.d(Mesh.TAG, "mesh_scheduler_client_init:"
                + "elem_index=" + elem_index);
        SchedulerNative.mesh_scheduler_client_init(elem_index);
    }

    /**
     * All fifteen ints reach native code exactly as given, with no date, time or range checks
     * here, so any validation belongs to the caller or the native layer. unacknowledged is an int
     * rather than a boolean, so callers pass a numeric flag.
     */
    public void mesh_scheduler_client_set_action(int elem_index, int server_address, int appkey_index,
                                                 int unacknowledged, int index, int year, int month, int day, int hour,
                                                 int minute, int second, int day_of_week, int action, int transition_time, int scene_number) {
        Log.d(Mesh.TAG, "mesh_scheduler_client_set_action:"
                + "elem_index=" + elem_index + ","
                + "server_address=" + server_address + ","
                + "appkey_index=" + appkey_index + ","
                + "unacknowledged" + unacknowledged + ","
                + "index=" + index + ","
                + "year=" + year + ","
                + "month=" + month + ","
                + "day=" + day + ","
                + "hour=" + hour + ","
                + "minute=" + minute + ","
                + "second=" + second + ","
                + "day_of_week=" + day_of_week + ","
                + "action=" + action + ","
                + "transition_time=" + transition_time + ","
                + "scene_number=" + scene_number);
        SchedulerNative.mesh_scheduler_client_set_action(elem_index, server_address, appkey_index,
                unacknowledged, index, year, month, day, hour,
                minute, second, day_of_week, action, transition_time, scene_number);
    }
}

package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

/**
 * Thin wrapper that logs each request and forwards it to TimeNative.
 */
public class TimeClient {


    /**
     * The callback is stored statically in TimeCallbackNative, so creating another TimeClient
     * replaces the callback for all existing instances.
     */
    TimeClient(TimeCallback callback) {
        setCallback(callback);
    }

    /**
     * Affects every TimeClient, because the callback lives in a shared static field.
     */
    public void setCallback(TimeCallback callback) {
        TimeCallbackNative.setCallback(callback);
    }

    public TimeCallback getCallback() {
        return TimeCallbackNative.getCallback();
    }

    /**
     * Initializes the Time Client library.
     *
     * @param elementIndex The local element index with associated Time Client model.
     */
    public void mesh_time_client_init(int elementIndex) {
        Log.d(Mesh.TAG, "mesh_time_client_init");
        TimeNative.mesh_time_client_init(elementIndex);
    }

    /**
     * Deinitializes the Time Client library.
     *
     * @param elementIndex The local element index with associated Time Client model.
     */
    public void mesh_time_client_deinit(int elementIndex) {
        Log.d(Mesh.TAG, "mesh_time_client_deinit");
        TimeNative.mesh_time_client_deinit(elementIndex);
    }

    /**
     * Multicasts an Time Get message to all Time Server that are subscribed to the provided destination address.
     *
     * @param elementIndex The local element index with associated Time Client model that send this message.
     * @param deviceAddr   The destination address attribute of an outgoing request message.
     * @param appkeyIndex  Index of the application key used for outgoing application messages.
     */
    public void mesh_time_client_get_time(int elementIndex,
                                          int deviceAddr,
                                          int appkeyIndex) {
        // The log labels are joined with no separators, so the values run into the next label.
        Log.d(Mesh.TAG, "mesh_time_client_get_time" + "element=" + elementIndex + "server_address=" + deviceAddr + "appkey_index=" + appkeyIndex);
        TimeNative.mesh_time_client_get_time(elementIndex, deviceAddr, appkeyIndex);
    }

    /**
     * Sends an Time Set message to the destination address.
     *
     * @param elementIndex   The local element index with associated Time Client model that send this message.
     * @param serverAddr     The destination address attribute of an outgoing request message.
     * @param appKeyIndex    Index of the application key used for outgoing application messages.
     * @param taiSeconds     TAI Seconds time value.
     * @param subsecond      Subsecond time value.
     * @param uncertainty    Estimated uncertainty.
     * @param timeAuthority  Time authority value.
     * @param taiUtcDelta    Current difference between TAI and UTC.
     * @param timeZoneOffset Local time zone offset.
     */
    public void mesh_time_client_set_time(int elementIndex,
                                          int serverAddr,
                                          int appKeyIndex,
                                          long taiSeconds,
                                          int subsecond,
                                          int uncertainty,
                                          int timeAuthority,
                                          int taiUtcDelta,
                                          int timeZoneOffset) {

        // Only the arguments are logged here; the native call that follows performs the actual
        // send.
        Log.d(Mesh.TAG, "mesh_time_client_set_time" +
                "element=" + elementIndex +
                "server_address=" + serverAddr +
                "appkey_index=" + appKeyIndex +
                "tai_seconds=" + taiSeconds +
                "subsecond=" + subsecond +
                "uncertainty=" + uncertainty +
                "time_authority=" + timeAuthority +
                "tai_utc_delta=" + taiUtcDelta +
                "time_zone_offset=" + timeZoneOffset);

        // Arguments are passed in the same order as the native declaration; taiSeconds is a long
        // because TAI seconds do not fit in an int.
        TimeNative.mesh_time_client_set_time(elementIndex,
                serverAddr,
                appKeyIndex,
                taiSeconds,
                subsecond,
                uncertainty,
                timeAuthority,
                taiUtcDelta,
                timeZoneOffset);

    }

    /**
     * Sends an Time Zone Get message to Time Server that are subscribed to the provided destination address.
     *
     * @param elementIndex The local element index with associated Time Client model that sent this message.
     * @param deviceAddr   The destination address attribute of an outgoing request message.
     * @param appkeyIndex  Index of the application key used for outgoing application messages.
     */
    public void mesh_time_client_get_time_zone(int elementIndex,
                                               int deviceAddr,
                                               int appkeyIndex) {

        Log.d(Mesh.TAG, "mesh_time_client_get_time_zone" + "element=" + elementIndex + "server_address=" + deviceAddr + "appkey_index=" + appkeyIndex);
        TimeNative.mesh_time_client_get_time_zone(elementIndex, deviceAddr, appkeyIndex);

    }

    /**
     * Sends an Time Zone Set message to the destination address.
     *
     * @param elementIndex    The local element index with associated Time Client model that send this message.
     * @param serverAddr      The destination address attribute of an outgoing request message.
     * @param appKeyIndex     Index of the application key used for outgoing application messages.
     * @param timeZoneNew     Upcoming local time zone offset.
     * @param taiOfZoneChange TAI Seconds time of the upcoming Time Zone Offset change.
     */
    public void mesh_time_client_set_time_zone(int elementIndex, int serverAddr, int appKeyIndex, int timeZoneNew, long taiOfZoneChange) {

        Log.d(Mesh.TAG, "mesh_time_client_set_time_zone" +
                "element=" + elementIndex +
                "server_address=" + serverAddr +
                "appkey_index=" + appKeyIndex +
                "time_zone_offset_new=" + timeZoneNew +
                "tai_of_zone_change=" + taiOfZoneChange);

        // taiOfZoneChange is a long for the same reason as taiSeconds in
        // mesh_time_client_set_time.
        TimeNative.mesh_time_client_set_time_zone(elementIndex, serverAddr, appKeyIndex, timeZoneNew, taiOfZoneChange);

    }

    /**
     * Sends an Tai UTC Delta Set message to the destination address.
     *
     * @param elementIndex      The local element index with associated Time Client model that send this message.
     * @param serverAddr        The destination address attribute of an outgoing request message.
     * @param appKeyIndex       Index of the application key used for outgoing application message.
     * @param taiUtcDeltaNew    New difference between TAI and UTC.
     * @param taiOfDeltaChanged TAI Seconds time of the upcoming TAI-UTC Delta change.
     */
    public void mesh_time_client_set_tai_utc_delta(int elementIndex, int serverAddr, int appKeyIndex, int taiUtcDeltaNew, long taiOfDeltaChanged) {


        Log.d(Mesh.TAG, "mesh_time_client_set_tai_utc_delta" +
                "element=" + elementIndex +
                "server_address=" + serverAddr +
                "appkey_index=" + appKeyIndex +
                "tai_utc_delta_new=" + taiUtcDeltaNew +
                "tai_of_delta_change=" + taiOfDeltaChanged);

        // taiOfDeltaChanged is a long TAI seconds value, like the other TAI timestamps.
        TimeNative.mesh_time_client_set_tai_utc_delta(elementIndex, serverAddr, appKeyIndex, taiUtcDeltaNew, taiOfDeltaChanged);

    }

    /**
     * Sends an Tai UTC Delta Get message to Time Server that are subscribed to the provided destination address.
     *
     * @param elementIndex The local element index with associated Time Client model that send this message.
     * @param deviceAddr   The destination address attribute of an outgoing request message.
     * @param appkeyIndex  Index of the application key used for outgoing application message.
     */
    public void mesh_time_client_get_tai_utc_delta(int elementIndex, int deviceAddr, int appkeyIndex) {

        Log.d(Mesh.TAG, "mesh_time_client_get_tai_utc_delta" + "element=" + elementIndex + "server_address=" + deviceAddr + "appkey_index=" + appkeyIndex);
        TimeNative.mesh_time_client_get_tai_utc_delta(elementIndex, deviceAddr, appkeyIndex);

    }

    /**
     * Sends an Time Role Set message to the destination address.
     *
     * @param elementIndex The local element index with associated Time Client model that send this message.
     * @param serverAddr   The destination address attribute of an outgoing request message.
     * @param appKeyIndex  Index of the application key used for outgoing application message.
     * @param timeRole     Device role related to the Time Model.
     */
    public void mesh_time_client_set_time_role(int elementIndex, int serverAddr, int appKeyIndex, int timeRole) {

        Log.d(Mesh.TAG, "mesh_time_client_set_time_role" +
                "element=" + elementIndex +
                "server_address=" + serverAddr +
                "appkey_index=" + appKeyIndex +
                "time_role=" + timeRole);

        // timeRole is forwarded without checking its range here.
        TimeNative.mesh_time_client_set_time_role(elementIndex, serverAddr, appKeyIndex, timeRole);

    }

    /**
     * Sends an Time Role Get message to Time Server that are subscribed to the provided destination address.
     *
     * @param elementIndex The local element index with associated Time Client model that send this message.
     * @param deviceAddr   The destination address attribute of an outgoing request message.
     * @param appkeyIndex  Index of the application key used for outgoing application messages.
     */
    public void mesh_time_client_get_time_role(int elementIndex, int deviceAddr, int appkeyIndex) {

        Log.d(Mesh.TAG, "mesh_time_client_get_time_role" + "element=" + elementIndex + "server_address=" + deviceAddr + "appkey_index=" + appkeyIndex);
        TimeNative.mesh_time_client_get_time_role(elementIndex, deviceAddr, appkeyIndex);

    }
}

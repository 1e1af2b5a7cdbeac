/*
 * Declares the native Time Client operations that TimeClient wraps. There is one init and one
 * deinit per element index. The get and set calls each send one Time, Time Zone, TAI-UTC Delta or
 * Time Role message from an element to a destination address under an app key index.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class TimeNative {

    static native void mesh_time_client_deinit(int elementIndex);

    static native void mesh_time_client_get_time(int elementIndex, int deviceAddr, int appkeyIndex);

    static native void mesh_time_client_init(int elementIndex);

    /**
     * TAI seconds travel as a long, while all the other fields, including subsecond, uncertainty
     * and the offsets, are passed as int.
     */
    static native void mesh_time_client_set_time(int element, int serverAddr, int appKeyIndex, long taiSeconds, int subsecond, int uncertainty, int timeAuthority, int taiUtcDelta, int timeZoneOffset);

    static native void mesh_time_client_get_time_zone(int elementIndex, int deviceAddr, int appkeyIndex);

    /**
     * The TAI time of the upcoming zone change is a long, like the TAI seconds in the set-time
     * call.
     */
    static native void mesh_time_client_set_time_zone(int elementIndex, int serverAddr, int appKeyIndex, int timeZoneNew, long taiOfZoneChange);

    static native void mesh_time_client_set_tai_utc_delta(int elementIndex, int serverAddr, int appKeyIndex, int taiUtcDeltaNew, long taiOfDeltaChanged);

    static native void mesh_time_client_get_tai_utc_delta(int elementIndex, int deviceAddr, int appkeyIndex);

    static native void mesh_time_client_get_time_role(int elementIndex, int deviceAddr, int appkeyIndex);

    static native void mesh_time_client_set_time_role(int elementIndex, int serverAddr, int appKeyIndex, int timeRole);
}

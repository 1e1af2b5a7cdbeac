package app.provision;

/**
 * Type of a message exchanged over MQ in a remote-control session.
 */
public enum MessageType {
    /**
     * Renaming or reordering a constant changes its name() or ordinal(), which is what valueOf()
     * and any ordinal-based mapping rely on.
     */
    request_match,
    matched_result,
    request_refresh_matched_result,
    rejected,
    heartbeat,
    send_cmd,
    resp_device_info,
    remote_control_finish,
    save_keyframe,
    save_keyframe_resp,
    rename_keyframe,
    delete_keyframe,
    start_scan_bt_devices,
    stop_scan_bt_devices,
    scan_bt_devices_result,
    connect_bt_devices,
    connect_bt_devices_status_result,
    finish_connect_bt_devices,
    bluetooth_connect_status
}

/*
 * Four status values stored in the status field of RemoteBTDeviceConnStatus.
 */
package cn.fenvovan.light.bean.remote;

public enum RemoteBTConnStatus {
    connection_failed, connection_started, on_progress, on_finish
}

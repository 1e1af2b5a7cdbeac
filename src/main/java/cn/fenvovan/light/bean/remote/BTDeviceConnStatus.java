/*
 * Three status values stored in the connStatus field of BTDeviceConn.
 */
package cn.fenvovan.light.bean.remote;

public enum BTDeviceConnStatus {
    waiting, succeeded, failed
}

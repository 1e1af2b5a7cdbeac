/*
 * Describes a change in Bluetooth mesh connection state. It holds a Status, an optional ErrorType
 * from the mesh library and, optionally, the LuminBTDevice involved. Four constructors cover each
 * mix of with or without a device and with or without an error, and any field not passed stays
 * null.
 */
package cn.fenvovan.light.bean.event;

import cn.fenvovan.light.bean.LuminBTDevice;

import com.belrinor.bluetoothmesh.adk.ErrorType;

public class ConnectionEvent {

    private Status connStatus; /// 连接状态
    private ErrorType errorType; /// 错误信息

    private LuminBTDevice btDevice; /// 当前连接的Bt Device 信息

    public ConnectionEvent(LuminBTDevice btDevice, Status connStatus) {
        this.connStatus = connStatus;
        this.btDevice = btDevice;
    }

    public ConnectionEvent(LuminBTDevice btDevice, Status connStatus, ErrorType errorType) {
        this.connStatus = connStatus;
        this.errorType = errorType;
        this.btDevice = btDevice;
    }

    /**
     * With no device passed, getBtDevice returns null, so listeners must handle events that are
     * not tied to any device.
     */
    public ConnectionEvent(Status connStatus) {
        this.connStatus = connStatus;
    }

    public ConnectionEvent(Status connStatus, ErrorType errorType) {
        this.connStatus = connStatus;
        this.errorType = errorType;
    }

    public LuminBTDevice getBtDevice() {
        return btDevice;
    }

    public Status getConnStatus() {
        return connStatus;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setBtDevice(LuminBTDevice btDevice) {
        this.btDevice = btDevice;
    }

    public void setConnStatus(Status connStatus) {
        this.connStatus = connStatus;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    /**
     * An ErrorType is set only by the two constructors that take one or by setErrorType. Any
     * Status, including error, can therefore be built with a null ErrorType.
     */
    public enum Status {
        initialConfigurationLoaded,
        connecting,
        connected,
        disconnected,
        error
    }
}

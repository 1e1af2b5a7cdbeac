/*
 * Receives the outcome of a proxy connection attempt that ProxyConnector started, and turns it
 * into connector state changes, error reports and EventBus posts. An error always ends in
 * DISCONNECTED plus that error. A success only counts if the device's node reports that it is
 * connected as a proxy.
 */
package app.mesh;

import cn.fenvovan.light.bean.LuminBTDevice;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectionCallback;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import bluetooth.BluetoothTooMuchState;
import org.greenrobot.eventbus.EventBus;

//device connected callback
class ConnectCallback implements ConnectionCallback {
    final ProxyConnector connector;
    //  The Current connected device
    final LuminBTDevice luminDevice;

    ConnectCallback(ProxyConnector connector, LuminBTDevice device) {
        this.connector = connector;
        this.luminDevice = device;
    }

    @Override
    public void error(ConnectableDevice connectableDevice, ErrorType errorType) {
        // State is set first and the error second, so the connector's state post is queued on its
        // handler before the error post.
        ProxyConnector.applyState(connector, ProxyConnector.ProxyState.DISCONNECTED);
        ProxyConnector.reportErrorOf(connector, errorType);
        if (errorType != null && errorType.getErrorCode() != null) {
            // Error code 26 also sends BluetoothTooMuchState.error to the shared result observer.
            if (errorType.getErrorCode().intValue() == 26) {
                EventBus.getDefault().post(BluetoothTooMuchState.error);
            }

        }
    }

    @Override
    public void success(ConnectableDevice connectableDevice) {
        Node node = luminDevice.getNode();

        // A successful link alone is not enough: a device with no node attached ends as
        // DISCONNECTED with COULD_NOT_CONNECT_TO_DEVICE.
        if (node != null && node.isConnectedAsProxy()) {
            ProxyConnector.applyState(connector, ProxyConnector.ProxyState.CONNECTED);
        } else {
            ProxyConnector.applyState(connector, ProxyConnector.ProxyState.DISCONNECTED);
            ProxyConnector.reportErrorOf(connector, new ErrorType(ErrorType.TYPE.COULD_NOT_CONNECT_TO_DEVICE));
        }
        EventBus.getDefault().post(BluetoothTooMuchState.normal);
    }

}

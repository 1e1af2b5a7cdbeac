package app.mesh;

import cn.fenvovan.light.bean.LuminBTDevice;

import com.belrinor.bluetoothmesh.adk.ErrorType;

/**
 * Callbacks posted by ProxyConnector through a main-looper handler.
 */
public interface ConnectionListener {
    void onError(ErrorType error);

    void onConnectionError(ConnectionError error);

    void onConnected(LuminBTDevice device);
    void onDisconnected();

    void onConnecting();

    enum ConnectionError {
        NO_NODE_IN_NETWORK,         // No nodes were found on the network.
        GATT_NOT_CONNECTED,
        GATT_PROXY_DISCONNECTED,
        GATT_ERROR_DISCOVERING_SERVICES,    //  Could not discover the services
        PROXY_SERVICE_NOT_FOUND,            //  Could not find the Proxy service
        PROXY_CHARACTERISTIC_NOT_FOUND,     //  Could not find the Proxy characteristic
        PROXY_DESCRIPTOR_NOT_FOUND          //  Could not find the Proxy descriptor
    }
}

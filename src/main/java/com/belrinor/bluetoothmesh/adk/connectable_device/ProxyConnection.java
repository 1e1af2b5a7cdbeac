/*
 * Drives a mesh proxy connection over one ConnectableDevice in stages: an optional Bluetooth
 * device refresh, a device connection through DeviceConnectionHandler, then a proxy connection
 * through ProxyGattAdapter, while disconnect tears the proxy and device down. Public requests and
 * the proxy GATT steps are posted to userThread, a main-looper Handler. requestedAction records
 * the operation in progress and picks which stored callback invokeCallback reports to. A
 * successful proxy connect registers the connection with BluetoothMeshImpl, sets connected,
 * registers the beacon callback and may allow incoming packets; handleProxyDisconnected undoes the
 * first three.
 */
package com.belrinor.bluetoothmesh.adk.connectable_device;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.DeviceAdapter;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.DeviceConnectionHandler;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.ProxyGattAdapter;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.ProxyPacketsControl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

import java.util.UUID;

/**
 * This class is a higher (easier to use) abstraction of GATT Proxy, than ProxyGattAdapter
 */
public class ProxyConnection {

    /**
     * The proxy service UUID and its data-in and data-out characteristic UUIDs, taken from the
     * low-level PROXY connection service entry.
     */
    public static final UUID MESH_PROXY_SERVICE = com.belrinor.bluetoothmesh.adk_low.ConnectionCallback.CONNECTION_SERVICE.PROXY.getService();
    public static final UUID MESH_PROXY_DATA_IN = com.belrinor.bluetoothmesh.adk_low.ConnectionCallback.CONNECTION_SERVICE.PROXY.getDataIn();
    public static final UUID MESH_PROXY_DATA_OUT = com.belrinor.bluetoothmesh.adk_low.ConnectionCallback.CONNECTION_SERVICE.PROXY.getDataOut();

    private static final String TAG = ProxyConnection.class.getSimpleName();

    /**
     * Stored connect callback; invokeCallback calls it at most once per request and then clears
     * it, so later results for the same request reach nobody.
     */
    private ConnectionCallback connectionCallback;
    private DisconnectionCallback disconnectionCallback;
    private SecureNetworkBeaconCallback secureNetworkBeaconCallback;
    /**
     * Read in handleProxyConnected: when true, packets sent via provisioner and via groups are
     * allowed as soon as the proxy connects; changing it later affects only the next connect.
     */
    private boolean acceptProvisionerAndKnownGroups = true;
    /**
     * Becomes true only after ProxyGattAdapter reports a successful proxy connection, and false in
     * handleProxyDisconnected or through toggleConnected.
     */
    private boolean connected = false;
    /**
     * Operation in progress: CONNECT makes a further connect fail as already pending, DISCONNECT
     * makes a further disconnect with a callback fail the same way, and invokeCallback resets it
     * to NONE after each report.
     */
    private RequestedAction requestedAction = RequestedAction.NONE;
    /**
     * Runnables given to execute are posted here, so with the default they run later on the main
     * thread rather than inline in the caller.
     */
    private Handler userThread = new Handler(Looper.getMainLooper());

    private final ConnectableDevice connectableDevice;
    private final BluetoothMeshImpl bluetoothMesh;

    private DeviceConnectionHandler deviceConnectionHandler;
    private ProxyGattAdapter proxyGattAdapter = ProxyGattAdapter.getInstance();
    /**
     * Built in the constructor around this connection and used to allow incoming packets after a
     * proxy connect.
     */
    ProxyPacketsControl proxyPacketsControl;

    /**
     * Connect proxy to ConnectableDevice without refreshing the connectable device.
     * Establishes connection with the "parent class" device.
     * @param callback callback executed after the connection with proxy is established
     */
    public void connectToProxy(ConnectionCallback callback) {
        connectToProxy(false, callback);
    }

    /**
     * Connects proxy to ConnectableDevice.
     * Establishes connection with the "parent class" device if it wasn’t connected,
     * optionally refreshing the Bluetooth device first.
     * @param refreshBluetoothDevice whether to refresh the Bluetooth device before connecting to it
     * @param callback callback executed after the connection with proxy is established
     */
    public void connectToProxy(final boolean refreshBluetoothDevice, final ConnectionCallback callback) {
        Logger.d(TAG, "connectToProxy: refreshBluetoothDevice=" + refreshBluetoothDevice);
        // The decision below is made on userThread, not on the calling thread.
        execute(new Runnable() {
            @Override
            public void run() {
                // If finishImmediately has already answered the callback, nothing else is stored
                // or started.
                if (tryFinishImmediately(ProxyConnection.this, callback)) {
                    return;
                }
                // Callback and action are stored before any step starts, because every later stage
                // reports through invokeCallback, which finds the callback by requestedAction.
                assignConnectionCallback(ProxyConnection.this, callback);
                assignRequestedAction(ProxyConnection.this, RequestedAction.CONNECT);
                // An already connected device skips straight to the proxy stage; otherwise the
                // device is connected first, after a refresh when requested.
                if (!getConnectableDeviceOf(ProxyConnection.this).isConnected()) {
                    if (refreshBluetoothDevice) {
                        Logger.d(TAG, "connectToProxy: device not connected, refresh and connect to device");
                        refreshAndConnect(ProxyConnection.this);
                    } else {
                        Logger.d(TAG, "connectToProxy: device not connected, connect to device");
                        startDeviceConnection(ProxyConnection.this);
                    }
                } else {
                    Logger.d(TAG, "connectToProxy: device already connected, connect proxy");
                    startProxyConnection(ProxyConnection.this);
                }
            }
        });
    }

    public ProxyConnection(ConnectableDevice connectableDevice) {
        this.connectableDevice = connectableDevice;
        this.bluetoothMesh = BluetoothMeshImpl.getInstance();

        // Each connection owns its own DeviceConnectionHandler for the wrapped device;
        // setDeviceConnectionHandler can replace it.
        this.deviceConnectionHandler = new DeviceConnectionHandler(connectableDevice);
        this.proxyPacketsControl = new ProxyPacketsControl(this);
    }

    private void allowIncomingPackets() {
        proxyPacketsControl.allowPacketsSentViaProvisioner();
        proxyPacketsControl.allowPacketsSentViaGroups();
    }

    /**
     * Posts the proxy GATT connection on the device's GATT handle; the adapter's answer finishes
     * the connect request either way.
     */
    private void connectProxy() {
        Logger.d(TAG, "connectProxy: ");
        execute(new Runnable() {
            @Override
            public void run() {
                proxyGattAdapter.connectToProxy(connectableDevice.getGattHandle(), new ProxyGattAdapter.ProxyGattAdapterConnectionCallback() {
                    @Override
                    public void failure(ErrorType errorType) {
                        Logger.e(TAG, "connectToProxy failure: " + errorType);
                        // A failed proxy setup also drops the device link before the error is
                        // reported to the connect callback.
                        connectableDevice.disconnect();
                        notifyCallback(ProxyConnection.this, errorType);
                    }

                    @Override
                    public void success() {
                        Logger.d(TAG, "connectToProxy success");
                        // State is set up before the success report, so isConnected already
                        // returns true inside the user's success callback.
                        onProxyConnected(ProxyConnection.this);
                        notifyCallback(ProxyConnection.this, null);
                    }
                });
            }
        });
    }

    private void connectToDevice() {
        Logger.d(TAG, "connectToDevice: ");
        // The handler's events continue the sequence: a device connection moves on to the proxy
        // stage, and device disconnection events are ignored here.
        deviceConnectionHandler.connect(new DeviceConnectionHandler.DeviceConnectionHandlerListener() {
            @Override
            public void onConnected() {
                startProxyConnection(ProxyConnection.this);
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onError(ErrorType errorType) {
                // A DISCONNECTED_FROM_DEVICE error during a requested disconnect is dropped. Any
                // other error goes to the current action's callback, which resets requestedAction
                // to NONE, then the disconnect sequence runs; so a device error during connect
                // reaches the connect callback, and the later disconnect result finds NONE and
                // reaches no callback.
                if (requestedAction == RequestedAction.DISCONNECT && errorType.getType() == ErrorType.TYPE.DISCONNECTED_FROM_DEVICE) {
                    // Expected while a disconnection is requested; ignored
                } else {
                    notifyCallback(ProxyConnection.this, errorType);
                    startProxyDisconnection(ProxyConnection.this);
                }
            }
        });
    }

    private DeviceAdapter getDeviceAdapter() {
        return DeviceAdapter.getInstance();
    }

    /**
     * With the proxy connected, asks ProxyGattAdapter to disconnect it: success clears the
     * connection state and reports success, failure reports the error but leaves the state as it
     * is. Without a proxy, the state is cleared, the device is disconnected and success is
     * reported at once.
     */
    private void disconnectProxy() {
        execute(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    proxyGattAdapter.disconnectProxy(connectableDevice.getGattHandle(), new ProxyGattAdapter.ProxyGattAdapterDisconnectCallback() {
                        @Override
                        public void failure(ErrorType errorType) {
                            Logger.e(TAG, "disconnectProxy failure: " + errorType);
                            notifyCallback(ProxyConnection.this, errorType);
                        }

                        @Override
                        public void success() {
                            Logger.d(TAG, "disconnectProxy success");
                            handleProxyDisconnected();
                            notifyCallback(ProxyConnection.this, null);
                        }
                    });
                } else {
                    handleProxyDisconnected();
                    connectableDevice.disconnect();
                    notifyCallback(ProxyConnection.this, null);
                }
            }
        });
    }

    /**
     * Disconnects from a ConnectableDevice
     * @param callback callback executed after disconnection is successful
     */
    public void disconnect(final DisconnectionCallback callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "disconnect proxy");
                // Only a call that brings a callback is turned away while a disconnect is pending;
                // a call with a null callback goes on and runs the disconnect sequence again.
                if (callback != null && requestedAction == RequestedAction.DISCONNECT) {
                    callback.error(connectableDevice, new ErrorType(ErrorType.TYPE.OPERATION_ALREADY_PENDING));
                    return;
                }
                // Replaces any stored disconnect callback, so an earlier one is no longer called.
                assignDisconnectionCallback(ProxyConnection.this, callback);
                assignRequestedAction(ProxyConnection.this, RequestedAction.DISCONNECT);
                startProxyDisconnection(ProxyConnection.this);
            }
        });
    }

    private enum RequestedAction {
        CONNECT, DISCONNECT, NONE
    }

    /**
     * Returns whether packets sent via provisioner and known groups are allowed once the proxy is connected.
     */
    public boolean getAcceptProvisionerAndKnownGroups() {
        return acceptProvisionerAndKnownGroups;
    }

    /**
     * Returns underlying ConnectableDevice.
     */
    public ConnectableDevice getConnectableDevice() {
        return connectableDevice;
    }

    ConnectionCallback getConnectionCallback() {
        return connectionCallback;
    }

    /**
     * Returns current state of the connection.
     */
    synchronized public boolean isConnected() {
        return connected;
    }

    /**
     * Sets the SecureNetworkBeaconCallback callback, which should process Secure Network Beacon packets.
     */
    public void observeSecureNetworkBeacon(SecureNetworkBeaconCallback secureNetworkBeaconCallback) {
        // Only stored: it is registered with DeviceAdapter on the next successful proxy connect,
        // and a null value means nothing is registered then.
        this.secureNetworkBeaconCallback = secureNetworkBeaconCallback;
    }

    /**
     * Replaces the error callback with the one specified by parameter, if connected.
     * @return true if the callback was replaced
     */
    public boolean replaceErrorCallback(final ErrorCallback errorCallback) {
        // The current connect callback is wrapped so success still goes to it and errors go to
        // errorCallback; invokeCallback uses the wrapper like any connect callback, only while
        // requestedAction is CONNECT.
        if(isConnected()) {
            final ConnectionCallback oldConnectionCallback = connectionCallback;
            connectionCallback = new ConnectionCallback() {
                @Override
                public void success(ConnectableDevice connectableDevice) {
                    oldConnectionCallback.success(connectableDevice);
                }

                @Override
                public void error(ConnectableDevice connectableDevice, ErrorType errorType) {
                    errorCallback.handle(errorType);
                }
            };
            return true;
        }
        return false;
    }

    /**
     * Sets whether packets sent via provisioner and known groups are allowed once the proxy is connected.
     */
    public void setAcceptProvisionerAndKnownGroups(boolean acceptProvisionerAndKnownGroups) {
        this.acceptProvisionerAndKnownGroups = acceptProvisionerAndKnownGroups;
    }

    /**
     * Package-private setters that swap the stored callback, the device handler, the proxy adapter
     * or the callback thread; they affect only calls made afterwards.
     */
    void setConnectionCallback(ConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    void setDeviceConnectionHandler(DeviceConnectionHandler deviceConnectionHandler) {
        this.deviceConnectionHandler = deviceConnectionHandler;
    }

    void setProxyGattAdapter(ProxyGattAdapter proxyGattAdapter) {
        this.proxyGattAdapter = proxyGattAdapter;
    }

    void setUserThread(Handler userThread) {
        this.userThread = userThread;
    }

    private static void startProxyConnection(ProxyConnection proxyConnection) {
        proxyConnection.connectProxy();
    }

    private static void assignConnectionCallback(ProxyConnection proxyConnection, ConnectionCallback connectionCallback) {
        proxyConnection.connectionCallback = connectionCallback;
    }

    private static void assignRequestedAction(ProxyConnection proxyConnection, RequestedAction requestedAction) {
        proxyConnection.requestedAction = requestedAction;
    }

    private static void assignDisconnectionCallback(ProxyConnection proxyConnection, DisconnectionCallback disconnectionCallback) {
        proxyConnection.disconnectionCallback = disconnectionCallback;
    }

    /**
     * Registers this connection as active with BluetoothMeshImpl, then sets connected under the
     * lock, then registers the beacon callback and, if requested, allows incoming packets.
     */
    private void handleProxyConnected() {
        bluetoothMesh.addActiveMeshConnection(ProxyConnection.this);
        synchronized (this) {
            connected = true;
        }
        registerSecureNetworkBeaconCallback();
        if(acceptProvisionerAndKnownGroups) {
            allowIncomingPackets();
        }
    }

    /**
     * Reverses the connect steps except packet permissions: removes the active connection, clears
     * connected and unregisters any beacon callback.
     */
    private void handleProxyDisconnected() {
        bluetoothMesh.removeActiveMeshConnection(ProxyConnection.this);
        synchronized (this) {
            connected = false;
        }
        unregisterSecureNetworkBeaconCallback();
    }

    /**
     * Reports one result: a null errorType means success, anything else is passed to error; the
     * callback chosen depends on requestedAction, and with NONE the result is dropped.
     */
    private void invokeCallback(ErrorType errorType) {
        Logger.d(TAG, "handleResult:" +
                "requestedAction=" + requestedAction +
                ",connectionCallback=" + connectionCallback +
                ",errorType=" + errorType);
        switch (requestedAction) {
            case CONNECT:
                if (connectionCallback != null) {
                    if (errorType == null) {
                        connectionCallback.success(connectableDevice);
                    } else {
                        connectionCallback.error(connectableDevice, errorType);
                    }
                    // Cleared after use so one request is reported at most once.
                    connectionCallback = null;
                }
                break;
            case DISCONNECT:
                if (disconnectionCallback != null) {
                    if (errorType == null) {
                        disconnectionCallback.success(connectableDevice);
                    } else {
                        disconnectionCallback.error(connectableDevice, errorType);
                    }
                    disconnectionCallback = null;
                }
                break;
            default:
                break;
        }
        // Reset even when no callback was stored, so a new connect or disconnect can be accepted
        // afterwards.
        requestedAction = RequestedAction.NONE;
    }

    private static void startProxyDisconnection(ProxyConnection proxyConnection) {
        proxyConnection.disconnectProxy();
    }

    private static void onProxyConnected(ProxyConnection proxyConnection) {
        proxyConnection.handleProxyConnected();
    }

    /**
     * Flips the flag directly without mesh registration, beacon or callback changes.
     */
    void toggleConnected() {
        connected = !connected;
    }

    private static void notifyCallback(ProxyConnection proxyConnection, ErrorType errorType) {
        proxyConnection.invokeCallback(errorType);
    }

    private static void refreshAndConnect(ProxyConnection proxyConnection) {
        proxyConnection.refreshAndConnectToDevice();
    }

    /**
     * On refresh failure the connect callback receives COULD_NOT_REFRESH_BLUETOOTH_DEVICE before
     * the disconnect sequence runs; on success the normal device connection follows.
     */
    private void refreshAndConnectToDevice() {
        connectableDevice.refreshBluetoothDevice(new RefreshBluetoothDeviceCallback() {
            @Override
            public void failure() {
                Logger.d(TAG, "refreshBluetoothDevice failure");
                notifyCallback(ProxyConnection.this, new ErrorType(ErrorType.TYPE.COULD_NOT_REFRESH_BLUETOOTH_DEVICE));
                startProxyDisconnection(ProxyConnection.this);
            }

            @Override
            public void success() {
                Logger.d(TAG, "refreshBluetoothDevice success");
                startDeviceConnection(ProxyConnection.this);
            }
        });
    }

    private void execute(Runnable runnable) {
        userThread.post(runnable);
    }

    private static ConnectableDevice getConnectableDeviceOf(ProxyConnection proxyConnection) {
        return proxyConnection.connectableDevice;
    }

    private static void startDeviceConnection(ProxyConnection proxyConnection) {
        proxyConnection.connectToDevice();
    }

    private static boolean tryFinishImmediately(ProxyConnection proxyConnection, ConnectionCallback connectionCallback) {
        return proxyConnection.finishImmediately(connectionCallback);
    }

    /**
     * Checks run in order: connected gives success, a pending connect gives
     * OPERATION_ALREADY_PENDING, and a refusal from openingConnectionsAllowed gives
     * MAX_CONNECTIONS_ACTIVE; false means the caller must start a real connect.
     */
    private boolean finishImmediately(final ConnectionCallback callback) {
        if (connected) {
            callback.success(connectableDevice);
            return true;
        }

        if (requestedAction == RequestedAction.CONNECT) {
            callback.error(connectableDevice, new ErrorType(ErrorType.TYPE.OPERATION_ALREADY_PENDING));
            return true;
        }

        if (!bluetoothMesh.openingConnectionsAllowed()) {
            callback.error(connectableDevice, new ErrorType(ErrorType.TYPE.MAX_CONNECTIONS_ACTIVE));
            return true;
        }
        return false;
    }

    private void registerSecureNetworkBeaconCallback() {
        if (secureNetworkBeaconCallback != null) {
            getDeviceAdapter().addSecureNetworkBeaconCallback(this, secureNetworkBeaconCallback);
        }
    }

    private void unregisterSecureNetworkBeaconCallback() {
        getDeviceAdapter().removeSecureNetworkBeaconCallback(this);
    }

    /**
     * The interface definition for a ProxyConnection error callback.
     */
    public interface ErrorCallback {
        /**
         * Handling the provided ErrorType about proxy functionality problem
         * @param errorType proxy problem
         */
        void handle(ErrorType errorType);
    }
}

/*
 * Manages one mesh proxy connection and reports its state to ConnectionListeners. A connection
 * starts either from a scanned device through connect(), or from a node or subnet. In the second
 * case an open scan runs, and the first reported device that carries a node is connected, provided
 * its UUID matches the wanted node when one is set. connect() tears down older connections, moves
 * to CONNECTING and, 500 ms later, opens a ProxyConnection whose ConnectCallback feeds the result
 * back. Listener callbacks are posted to the main-thread handler, and the scan phase is bounded by
 * a 10-second timeout that any state change cancels.
 */
package app.mesh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.fenvovan.light.bean.LuminBTDevice;
import cn.fenvovan.light.utils.CommonUtils;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceHelper;
import com.belrinor.bluetoothmesh.adk.connectable_device.DisconnectionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import light.mesh.ConnectableDevice2;
import connection.ConnectableDeviceListener;

public class ProxyConnector implements ConnectableDeviceListener {


    enum ProxyState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED;
    }

    private LuminBTDevice device;
    private Node node;
    private Context context;
    private Subnet subnet;
    private ProxyConnection proxyConnection;
    private ConnectableDevice2 connectableDevice;
    private ConnectableDeviceHelper helper;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Held so disconnect() can cancel a connect that is still waiting out its 500 ms delay.
     */
    private Runnable pendingConnect;

    private ProxyState state = ProxyState.DISCONNECTED;

    /**
     * Additions and posts lock on the list; the dispatch methods iterate it on the main thread.
     */
    private List<ConnectionListener> listeners = new ArrayList<>();

    private MeshScanner scanner;

    BleScanCallback deviceListener = new BleScanCallback() {

        @Override
        public void onScanError(ScanError error) {

        }

        @Override
        public void onScanStarted() {

        }

        @Override
        public void onScanStopped() {

        }

        @Override
        public void onDeviceFound(LuminBTDevice device) {
            if (device == null) {
                return;
            }
            if (device.getNode() == null) {
                return;
            }
            // With no wanted node, any device that has a node is accepted; otherwise the UUIDs
            // must match as hex strings.
            if (node != null) {
                if (!CommonUtils.bytesToHex(node.getUuid()).equals(CommonUtils.bytesToHex(device.getNode().getUuid()))) {
                    return;
                }
            }
            // Clear the node variable.
            node = null;
            // Stop scanner.
            stopScanner();
            // Connect to found device.
            connect(device);
        }
    };

    private void stopScanner() {
        scanner.stop();
    }

    private void notifyListeners() {
        synchronized (listeners) {
            for (ConnectionListener listener : listeners) {
                notifyListener(listener);
            }
        }
    }

    private void notifyNoNode() {
        synchronized (listeners) {
            handler.post(this::dispatchNoNode);
        }
    }

    private void notifyListener(ConnectionListener connectionListener) {
        handler.post(() -> dispatchState(connectionListener));
    }

    private void setState(ProxyState state) {
        synchronized (this) {
            // A repeated state is ignored, so listeners are not told twice; a real change cancels
            // the pending timeout, which is why connectToSubnet re-arms it after callers set
            // CONNECTING.
            if (this.state == state) {
                return;
            }
            handler.removeCallbacks(timeoutRunnable);
            this.state = state;
        }
        // Notification runs outside the lock, and each post reads the state only when it runs, so
        // two quick changes can deliver the newer state twice.
        notifyListeners();
    }

    // Used by ConnectCallback.
    static void applyState(ProxyConnector connector, ProxyState state) {
        connector.setState(state);
    }

    // Used by ConnectCallback.
    static void reportErrorOf(ProxyConnector connector, ErrorType error) {
        connector.notifyError(error);
    }

    private void connectToSubnet() {
        // An empty or missing subnet reports NO_NODE_IN_NETWORK and starts no scan; the state
        // stays as the caller set it.
        if (subnet == null || subnet.getNodes().isEmpty()) {
            notifyNoNode();
            return;
        }
        scanner.startScanAll(deviceListener);
        handler.removeCallbacks(timeoutRunnable);
        // If no usable device turns up within 10 seconds, onTimeout reports failure; the scanner's
        // own stop is ignored by deviceListener.
        handler.postDelayed(timeoutRunnable, 10000);
    }

    /**
     * Order: forget the wanted node, stop scanning, go DISCONNECTED, then post
     * COULD_NOT_CONNECT_TO_DEVICE.
     */
    private void onTimeout() {
        node = null;
        stopScanner();
        setState(ProxyState.DISCONNECTED);
        notifyError(new ErrorType(ErrorType.TYPE.COULD_NOT_CONNECT_TO_DEVICE));
    }

    private final Runnable timeoutRunnable = this::onTimeout;

    private void connectProxy(LuminBTDevice device) {
        connectableDevice = device.getConnectableDevice();
        // Registers for device events, so a disconnect from the device reaches onDisconnected.
        connectableDevice.addListener(this);
        proxyConnection = new ProxyConnection(connectableDevice);
        //  Connect to proxy
        proxyConnection.observeSecureNetworkBeacon((ivIndex, ivUpdateActive, keyRefreshActive, networkIdHex) -> {
        });
        proxyConnection.connectToProxy(false, new ConnectCallback(this, device));
    }


    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {
        // Any disconnect reported by the device leads to a full teardown; repeated calls do no
        // harm, because setState ignores an unchanged state and the references are already null.
        disconnect();
    }

    private void dispatchError(ErrorType error) {
        if (listeners != null) {
            for (ConnectionListener listener : listeners) {
                listener.onError(error);
            }
        }
    }

    private void notifyError(ErrorType error) {
        synchronized (listeners) {
            handler.post(() -> dispatchError(error));
        }
    }

    private void dispatchState(ConnectionListener listener) {
        if (state.equals(ProxyState.DISCONNECTED)) {
            listener.onDisconnected();
        } else if (state.equals(ProxyState.CONNECTING)) {
            listener.onConnecting();
        } else if (state.equals(ProxyState.CONNECTED)) {
            listener.onConnected(device);
        }
    }

    private void dispatchNoNode() {
        for (ConnectionListener listener : listeners) {
            listener.onConnectionError(ConnectionListener.ConnectionError.NO_NODE_IN_NETWORK);
        }
    }

    public ProxyConnector(Context context, ConnectableDeviceHelper helper, MeshScanner scanner) {
        this.context = context;
        this.helper = helper;
        this.scanner = scanner;
    }

    public void addListener(ConnectionListener listener) {
        synchronized (listeners) {
            this.listeners.add(listener);
            // A new listener is immediately posted the current state.
            notifyListener(listener);
        }
    }

    public void connect(LuminBTDevice device) {
        synchronized (state) {
            // In the subnet path subnet is still set here, so disconnect() runs and the state
            // passes through DISCONNECTED before CONNECTING.
            if (subnet != null || proxyConnection != null) {
                //   Disconnect if already connected.
                disconnect();
            }
            // Terminate the previous active connections if there exists.
            BluetoothMeshImpl bluetoothMesh = BluetoothMeshImpl.getInstance();
            Set<ProxyConnection> connections = bluetoothMesh.getActiveConnections();
            if (connections != null && connections.size() > 0) {
                // A copy: removing from the live set while walking it would fail with two or more.
                for (ProxyConnection connection : new ArrayList<>(connections)) {
                    bluetoothMesh.removeActiveMeshConnection(connection);
                }
            }
            this.device = device;
            // No timeout is armed on this path, and this setState cancels any scan timeout, so the
            // result depends on ConnectCallback.
            setState(ProxyState.CONNECTING);
            pendingConnect = () -> {
                connectProxy(device);
            };
            handler.postDelayed(pendingConnect, 500);
        }
    }

    public void attachNode(Node node) {
        if (node != null) {
            Set<Subnet> subnets = node.getSubnets();
            // Only the first subnet of the node is used; a null node or one with no subnets is
            // ignored.
            if (subnets.size() > 0) {
                subnet = subnets.iterator().next();
                this.node = node;
                // An existing connection is kept, although subnet and node have already been
                // replaced.
                if (state == ProxyState.CONNECTED) {
                    return;
                }
                setState(ProxyState.CONNECTING);
                //  Next connect to the subnet and scan for a node.
                connectToSubnet();
            }
        }
    }

    public void connectSubnet(Subnet subnet) {
        // Clearing the node makes the scan accept any device that has a node.
        this.node = null;
        // Subnets are compared by reference, so calling again with the same subnet while
        // CONNECTING or CONNECTED does nothing.
        if (this.subnet != subnet || state == ProxyState.DISCONNECTED) {
            setState(ProxyState.CONNECTING);
            this.subnet = subnet;
            connectToSubnet();
        }
    }

    public void disconnect() {
        //  Clear the current reference to the subnet.
        subnet = null;
        //  Stop the scanner in case it is still scanning.
        stopScanner();
        if (pendingConnect != null) {
            handler.removeCallbacks(pendingConnect);
            pendingConnect = null;
        }

        setState(ProxyState.DISCONNECTED);

        // The device listener is removed before the proxy is disconnected, so this teardown's own
        // disconnect event does not call back into disconnect().
        if (connectableDevice != null) {
            connectableDevice.removeListener(this);
        }
        connectableDevice = null;

        if (proxyConnection != null) {
            //  Disconnect the Proxy Connection.
            try {
                // The disconnection outcome is ignored and any exception only printed; the
                // connection reference is cleared either way.
                proxyConnection.disconnect(new DisconnectionCallback() {
                    @Override
                    public void error(ConnectableDevice connectableDevice, ErrorType errorType) {

                    }

                    @Override
                    public void success(ConnectableDevice connectableDevice) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            proxyConnection = null;
        }
    }

    public boolean isConnected() {
        synchronized (this) {
            return state == ProxyState.CONNECTED;
        }
    }
}

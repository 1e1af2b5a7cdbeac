/*
 * Routes Bluetooth mesh GATT traffic between the mesh stack's Connection and platform GATT links
 * that are registered under integer handles. Requests from the stack come in through
 * MeshPlatformGatt, whose delegate is the anonymous class below. That delegate looks up the handle
 * in gattConnections and calls the matching GattConnection. Events going the other way (connected,
 * disconnected, received data) are posted to the main looper and passed to
 * Connection.mesh_gatt_event. The single instance is created when the class loads, and the
 * constructor installs the delegate before it creates the Connection.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.Connection;
import com.belrinor.bluetoothmesh.adk_low.ConnectionCallback;

import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("WeakerAccess")
public class MeshBluetoothAdapter {

    private static String TAG = MeshBluetoothAdapter.class.getSimpleName();
    /**
     * Created during class initialization, so BluetoothMeshImpl.getInstance().getMesh() must
     * already return a usable mesh by the time this class is first touched.
     */
    private static MeshBluetoothAdapter meshBluetoothAdapter = new MeshBluetoothAdapter();

    private Connection connection;
    /**
     * Keyed by GATT handle; the concurrent map lets registration and delegate lookups happen on
     * different threads without extra locking.
     */
    private ConcurrentHashMap<Integer, GattConnection> gattConnections = new ConcurrentHashMap<>();

    /**
     * Bound to the main looper, so every event reaches the Connection on the main thread, in the
     * order it was posted.
     */
    private Handler userHandler = new Handler(Looper.getMainLooper());


    /**
     * Each method resolves the handle first; an unregistered handle is only logged, and the stack
     * gets false from sendData or -1 from getMtu.
     */
    private MeshPlatformGatt.MeshPlatformGattDelegate delegate = new MeshPlatformGatt.MeshPlatformGattDelegate() {

        @Override
        public void openGattConnection(int gattHandle, ConnectionCallback.CONNECTION_SERVICE connectionService) {
            GattConnection gattConnection = gattConnections.get(gattHandle);

            if (gattConnection != null)
                gattConnection.mesh_platform_gatt_connect(connectionService);
            else
                showUnknownHandleMessage(gattHandle);
        }

        @Override
        public void closeGattConnection(int gattHandle) {
            GattConnection gattConnection = gattConnections.get(gattHandle);

            if (gattConnection != null)
                gattConnection.mesh_platform_gatt_close();
            else
                showUnknownHandleMessage(gattHandle);
        }

        @Override
        public boolean sendData(int gattHandle, byte[] data) {
            GattConnection gattConnection = gattConnections.get(gattHandle);
            if (gattConnection != null)
                return gattConnection.mesh_platform_gatt_send(data);
            else {
                showUnknownHandleMessage(gattHandle);
                return false;
            }
        }

        @Override
        public int getMtu(int gattHandle) {
            GattConnection gattConnection = gattConnections.get(gattHandle);
            if (gattConnection != null)
                return gattConnection.mesh_platform_gatt_mtu();
            else {
                showUnknownHandleMessage(gattHandle);
                return -1;
            }
        }
    };

    private MeshBluetoothAdapter() {
        MeshPlatformGatt platformGatt = MeshPlatformGatt.getInstance();

        // The delegate is set before the Connection is created, so any request coming through
        // platformGatt from then on has a target.
        platformGatt.setDelegate(delegate);
        connection = BluetoothMeshImpl.getInstance().getMesh().createConnection(platformGatt);
    }


    public static MeshBluetoothAdapter getInstance() {
        return meshBluetoothAdapter;
    }


    /**
     * Posting lets callers return at once; data is null for CONNECTED and DISCONNECTED events.
     */
    private void sendEvent(final int gattHandle, final Connection.State gattState, final byte[] data) {
        userHandler.post(new Runnable() {
            @Override
            public void run() {
                connection.mesh_gatt_event(gattHandle, gattState, data);
            }
        });
    }

    /**
     * Registering an existing handle again replaces the earlier GattConnection.
     */
    public void listenOnMeshBluetoothRequests(GattConnection gattConnection, int gattHandle) {
        gattConnections.put(gattHandle, gattConnection);
    }

    /**
     * Unlike closeGattConnection, this does no lookup, so a CONNECTED event is sent even for an
     * unregistered handle.
     */
    public void openGattConnection(final int gattHandle) {
        sendEvent(gattHandle, Connection.State.CONNECTED, null);
    }

    /**
     * Only registered handles get a DISCONNECTED event; with removeEntry false the mapping stays,
     * so later stack requests for the handle still reach the same GattConnection.
     */
    public void closeGattConnection(int gattHandle, boolean removeEntry) {
        GattConnection gattConnection = gattConnections.get(gattHandle);

        if (gattConnection != null) {
            sendEvent(gattHandle, Connection.State.DISCONNECTED, null);
            // The entry is removed right away, before the posted event has run.
            if (removeEntry)
                gattConnections.remove(gattHandle);
        }
    }

    public void receivedResponseWithData(int gattHandle, byte[] data) {
        sendEvent(gattHandle, Connection.State.DATA, data);
    }

    private static void showUnknownHandleMessage(int gattHandle) {
        Logger.e(TAG, "Unknown handle: " + gattHandle);
    }

    /**
     * Implemented by the platform side; the delegate calls these methods after the handle has
     * already been resolved to this object.
     */
    public interface GattConnection {

        void mesh_platform_gatt_connect(ConnectionCallback.CONNECTION_SERVICE connectMethod);

        void mesh_platform_gatt_close();

        boolean mesh_platform_gatt_send(byte[] data);

        int mesh_platform_gatt_mtu();

    }

}

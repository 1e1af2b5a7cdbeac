package app.resources;

import android.content.Context;

import app.mesh.MeshManager;
import app.mesh.MeshScanner;
import app.mesh.ProxyConnector;

import light.mesh.GroupManager;

/**
 * Each component is created lazily once and then shared process-wide. Arguments given on later
 * calls are ignored.
 */
public class MeshHelper {
    private static MeshHelper instance;
    private static MeshManager deviceManager;
    private static ProxyConnector connectionManager;
    private static GroupManager clientManager;

    private static Context context;

    private MeshHelper() {
    }

    public static MeshHelper getInstance(Context context) {
        // This is overwritten on every call, even after the instance exists. getDeviceManager uses
        // whatever context was set last, which is null if this never ran.
        MeshHelper.context = context;

        if (instance == null) {
            instance = new MeshHelper();
        }

        return instance;
    }

    public static MeshManager getDeviceManager() {
        if (deviceManager == null) {
            deviceManager = new MeshManager(context);
        }

        return deviceManager;
    }

    public static GroupManager getClientManager(MeshManager deviceManager) {
        if (clientManager == null) {
            clientManager = new GroupManager(deviceManager);
        }

        return clientManager;
    }

    public static ProxyConnector getConnectionManager(Context context, MeshManager deviceManager, MeshScanner bleMeshScanner) {
        if (connectionManager == null) {
            connectionManager = new ProxyConnector(context, deviceManager.getMeshImpl().getConnectableDeviceHelper(), bleMeshScanner);
        }

        return connectionManager;
    }

    /**
     * The static deviceManager is null here unless getDeviceManager ran first.
     */
    public static void resetClientManager() {
        if (clientManager == null) {
            clientManager = new GroupManager(deviceManager);
        } else {
            clientManager.reset();
        }
    }
}

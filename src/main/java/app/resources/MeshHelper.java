/*
 * Gives the process one entry point to a Bluetooth mesh library. It lazily creates a MeshManager
 * for network and subnet selection, a MeshScanner, a ProxyConnector for the proxy link and a
 * GroupManager, and keeps them in static fields. The first three are built with whatever context
 * is stored at their first use, so init must run before them. Link state from the connector is
 * reposted to EventBus as ConnectionEvent objects, and clear or restart wipe the local networks
 * and the selection.
 */
package app.resources;

import android.content.Context;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupCreationException;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Set;

import app.mesh.ConnectionListener;
import app.mesh.MeshManager;
import app.mesh.MeshScanner;
import app.mesh.ProxyConnector;
import cn.fenvovan.light.bean.LuminBTDevice;
import cn.fenvovan.light.bean.event.ConnectionEvent;

import light.mesh.GroupManager;

public class MeshHelper {
    /**
     * Shared by both getInstance overloads and the static getters, without synchronisation.
     */
    private static MeshHelper instance;
    private static MeshManager deviceManager;
    private static ProxyConnector connectionManager;
    private static GroupManager clientManager;

    private static Context context;
    private static MeshScanner scanner;

    /**
     * The proxy link's state, posted to the app as {@link ConnectionEvent}s.
     */
    private static final ConnectionListener connectionEvents = new ConnectionListener() {
        @Override
        public void onError(ErrorType error) {
            EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.Status.error, error));
        }

        @Override
        public void onConnectionError(ConnectionError error) {
            EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.Status.error));
        }

        @Override
        public void onConnected(LuminBTDevice device) {
            EventBus.getDefault().post(new ConnectionEvent(device, ConnectionEvent.Status.connected));
        }

        @Override
        public void onDisconnected() {
            EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.Status.disconnected));
        }

        @Override
        public void onConnecting() {
            EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.Status.connecting));
        }
    };

    private MeshHelper() {
    }

    /**
     * The process-wide mesh service; {@link #init} gives it the application context.
     */
    public static MeshHelper getInstance() {
        if (instance == null) {
            instance = new MeshHelper();
        }
        return instance;
    }

    /**
     * Sets up the mesh library and selects the stored network and its first subnet; a first start
     * gets an empty network of its own.
     */
    public void init(Context context) {
        // Keeping the application context stops a static field from holding an Activity.
        MeshHelper.context = context.getApplicationContext();
        // The scanner and the proxy link hold the context and Bluetooth adapter they were made
        // with: an application started again in the same process (each Robolectric test) gets its own.
        scanner = null;
        connectionManager = null;
        // Unlike the scanner and connector, the MeshManager is not rebuilt here and keeps the
        // context it was first made with.
        MeshManager holder = getDeviceManager();
        // While the library is not ready no network is selected, and isReady returns false.
        if (holder.getMeshImpl() == null) {
            return;
        }
        Set<Network> networks = BluetoothMesh.getInstance().getNetworks();
        // Takes the first network the set yields and its first subnet; an empty set or a network
        // with no subnets triggers restart, which wipes the local networks.
        if (networks.isEmpty() || networks.iterator().next().getSubnets().isEmpty()) {
            restart();
        } else {
            Network network = networks.iterator().next();
            holder.setNetwork(network);
            holder.setSubnet(network.getSubnets().iterator().next());
        }
    }

    public MeshManager getNetworkHolder() {
        return getDeviceManager();
    }

    public boolean isReady() {
        return getDeviceManager().getMeshImpl() != null;
    }

    public MeshScanner getScanner() {
        if (scanner == null) {
            scanner = new MeshScanner(context);
        }
        return scanner;
    }

    private ProxyConnector getConnector() {
        // The first call builds the connector, which dereferences getMeshImpl, so it throws
        // NullPointerException while isReady is false.
        return getConnectionManager(context, getDeviceManager(), getScanner());
    }

    /**
     * Connects to a proxy of the current subnet.
     */
    public void connect() {
        // Does nothing when no subnet is selected, for example after clear or a failed restart.
        Subnet subnet = getDeviceManager().getSubnet();
        if (subnet != null) {
            getConnector().connectSubnet(subnet);
        }
    }

    public void connectNode(Node node) {
        getConnector().attachNode(node);
    }

    public void connectDevice(LuminBTDevice device) {
        getConnector().connect(device);
    }

    public void disconnect() {
        // Does nothing before a connector exists; the connector is kept, with its listener, for
        // later connects.
        if (connectionManager != null) {
            connectionManager.disconnect();
        }
    }

    public void reconnect() {
        // Connects only when not connected, and connect itself needs a selected subnet.
        if (!isConnected()) {
            connect();
        }
    }

    public boolean isConnected() {
        return connectionManager != null && connectionManager.isConnected();
    }

    /**
     * Drops the link and every local network, and forgets the current selection.
     */
    public void clear() {
        disconnect();
        try {
            // Walks a copy so removals made during the loop leave the iterated set unchanged; a
            // DatabaseException stops the loop at that network, yet clearDatabase below still
            // runs.
            for (Network network : new ArrayList<>(BluetoothMesh.getInstance().getNetworks())) {
                network.removeOnlyFromLocalStructure();
            }
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
        BluetoothMesh.getInstance().clearDatabase();
        MeshManager holder = getDeviceManager();
        // The selection is cleared because the networks it pointed to are gone.
        holder.setNetwork(null);
        holder.setSubnet(null);
        // getDeviceManager has already run here, so a new group manager gets a non-null device
        // manager.
        resetClientManager();
    }

    /**
     * Starts again with an empty network of one subnet, as for an account with no lights yet.
     */
    public void restart() {
        clear();
        try {
            // If any step throws, the exception is printed and the state stays as clear left it,
            // with no network or subnet selected.
            Network network = BluetoothMesh.getInstance().createNetwork("network");
            Subnet subnet = network.createSubnet("subnet");
            BluetoothMesh.getInstance().initializeNetwork(network, 0, 0);
            getDeviceManager().setNetwork(network);
            getDeviceManager().setSubnet(subnet);
        } catch (BluetoothMeshException e) {
            e.printStackTrace();
        }
    }

    /**
     * A project is a group of the current subnet, with a new application key and address.
     */
    public Group createGroup(String name) throws GroupCreationException {
        Subnet subnet = getDeviceManager().getSubnet();
        // Returns null instead of throwing when no subnet is selected.
        return subnet == null ? null : subnet.createGroup(name, null, null);
    }

    public static MeshHelper getInstance(Context context) {
        // Stores the context as given rather than its application context, and leaves any existing
        // scanner and connector in place.
        MeshHelper.context = context;

        if (instance == null) {
            instance = new MeshHelper();
        }

        return instance;
    }

    public static MeshManager getDeviceManager() {
        // Built once with the context stored at that moment; later context changes do not reach
        // it.
        if (deviceManager == null) {
            deviceManager = new MeshManager(context);
        }

        return deviceManager;
    }

    public static GroupManager getClientManager(MeshManager deviceManager) {
        // The argument is used only on first creation; later calls return the existing manager
        // whatever is passed.
        if (clientManager == null) {
            clientManager = new GroupManager(deviceManager);
        }

        return clientManager;
    }

    public static ProxyConnector getConnectionManager(Context context, MeshManager deviceManager, MeshScanner bleMeshScanner) {
        // The arguments matter only on first creation, and the event listener is added once per
        // connector, so the connector built after init resets it gets its own listener.
        if (connectionManager == null) {
            connectionManager = new ProxyConnector(context, deviceManager.getMeshImpl().getConnectableDeviceHelper(), bleMeshScanner);
            connectionManager.addListener(connectionEvents);
        }

        return connectionManager;
    }

    public static void resetClientManager() {
        // Builds from the static deviceManager, which is null unless getDeviceManager has run;
        // otherwise calls reset on the existing manager.
        if (clientManager == null) {
            clientManager = new GroupManager(deviceManager);
        } else {
            clientManager.reset();
        }
    }
}

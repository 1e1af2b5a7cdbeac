package connection;

/**
 * Told by {@link light.mesh.ConnectableDevice2} when its GATT link comes up or goes down.
 */
public interface ConnectableDeviceListener {
    /**
     * Called once the GATT link is up; onDisconnected when it goes down.
     */
    void onConnected();

    void onDisconnected();
}

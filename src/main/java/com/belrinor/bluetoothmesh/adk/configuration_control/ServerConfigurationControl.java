package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.ServerConfigurationControlAdapter;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

/**
 * Configures the local (server) node through the shared adapter singleton and wraps low-level
 * ApiException in BluetoothMeshException.
 */
public class ServerConfigurationControl {

    /**
     * Clear Server Node heartbeat subscription
     * @throws BluetoothMeshException if the underlying API call fails
     */
    public void clearHeartbeatSubscription() throws BluetoothMeshException {
        try {
            // Setting source, destination and period to zero with no handler is how this class
            // turns the subscription off.
            getAdapter().setHeartbeatSubscription(0, 0, 0, null);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    /**
     * Get Server Node heartbeat subscription
     * @return ServerHeartbeatSubscription
     */
    public ServerHeartbeatSubscription getHeartbeatSubscription() {
        // Unlike the setters, these getters pass through without exception wrapping.
        return getAdapter().getHeartbeatSubscription();
    }

    /**
     * Get TTL associated with server node
     * @return Time-To-Live
     */
    public int getTTL() {
        return getAdapter().getTTL();
    }

    /**
     * Set Server Node heartbeat subscription
     * @param source Heartbeat message origin address
     * @param destination Heartbeat message destination address
     * @param periodLogarithm Logarithm of the processing period
     * @param handler Handler which is called by each Heartbeat message received
     * @throws BluetoothMeshException if the underlying API call fails
     */
    public void setHeartbeatSubscription(int source,
                                         int destination,
                                         int periodLogarithm,
                                         HeartbeatHandler handler) throws BluetoothMeshException {
        try {
            // The handler is invoked for each heartbeat received while the subscription is active.
            getAdapter().setHeartbeatSubscription(source, destination, periodLogarithm, handler);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    /**
     * Set TTL associated with server node
     * @param ttl Time-To-Live
     * @throws BluetoothMeshException if the underlying API call fails
     */
    public void setTTL(int ttl) throws BluetoothMeshException {
        try {
            getAdapter().setTTL(ttl);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    /**
     * Package-private so tests can substitute the adapter.
     */
    ServerConfigurationControlAdapter getAdapter() {
        return ServerConfigurationControlAdapter.getInstance();
    }
}

package com.belrinor.bluetoothmesh.adk.provisioning;

/**
 * Configuration of provisioning process passed to {@link ProvisionerConnection}.
 * <br>
 * {@link ProvisionerConfiguration#enablingNodeIdentity} - enabling node identity after provisioning <br>
 * {@link ProvisionerConfiguration#enablingProxy} - enabling proxy feature after provisioning <br>
 * {@link ProvisionerConfiguration#gettingDeviceCompositionData} - whether device composition data should be gathered after provisioning <br>
 * {@link ProvisionerConfiguration#keepingProxyConnection} - whether connection should be maintained or closed after provisioning <br>
 * {@link ProvisionerConfiguration#connectionRetryCount} - number of additional connection attempt retries before reporting a connection failure <br>
 * {@link ProvisionerConfiguration#usingOneGattConnection} - whether use single GATT connection for both provisioning and proxy service
 */

public class ProvisionerConfiguration {

    /**
     * Every flag defaults to false and the retry count to zero, until the setters are called.
     */
    private boolean enablingNodeIdentity;
    private boolean enablingProxy;
    private boolean gettingDeviceCompositionData;
    private boolean keepingProxyConnection;
    /**
     * Counts extra attempts only, so zero means a single connection attempt.
     */
    private int connectionRetryCount;
    /**
     * Whether the GATT connection used for provisioning is also used for proxy operations
     * afterwards.
     */
    private boolean usingOneGattConnection;

    /**
     * Sets whether provisioner should enable node identity feature.
     * @param enablingNodeIdentity sets whether provisioner should enable node identity feature.
     */
    public void setEnablingNodeIdentity(boolean enablingNodeIdentity) {
        this.enablingNodeIdentity = enablingNodeIdentity;
    }

    /**
     * Sets whether provisioner should enable proxy feature.
     *
     * @param enablingProxy sets whether provisioner should enable proxy feature.
     */
    public void setEnablingProxy(boolean enablingProxy) {
        this.enablingProxy = enablingProxy;
    }

    /**
     * Sets whether provisioner should get device composition data.
     *
     * @param gettingDeviceCompositionData sets whether provisioner should get device composition data.
     */
    public void setGettingDeviceCompositionData(boolean gettingDeviceCompositionData) {
        this.gettingDeviceCompositionData = gettingDeviceCompositionData;
    }

    /**
     * Sets whether provisioner should keep proxy connection open after provisioning.
     *
     * @param keepingProxyConnection sets whether provisioner should keep proxy connection open after provisioning.
     */
    public void setKeepingProxyConnection(boolean keepingProxyConnection) {
        this.keepingProxyConnection = keepingProxyConnection;
    }

    /**
     * Number of additional connection attempts before a connection failure is reported.
     *
     * @return connection retry count on provisioning
     */
    public int getConnectionRetryCount() {
        return connectionRetryCount;
    }

    /**
     * Sets connection retry count on provisioning
     *
     * @param connectionRetryCount sets connection retry count on provisioning
     */
    public void setConnectionRetryCount(int connectionRetryCount) {
        this.connectionRetryCount = connectionRetryCount;
    }

    /**
     * Ability to see if provisioner should enable node identity.
     *
     * @return true if after provisioner will enable node identity feature, false when not.
     */
    public boolean isEnablingNodeIdentity() {
        return enablingNodeIdentity;
    }

    /**
     * Ability to see if provisioner should enable proxy.
     *
     * @return true if provisioner should enable proxy, false when not.
     */
    public boolean isEnablingProxy() {
        return enablingProxy;
    }

    /**
     * Ability to see if provisioner should gather device composition data.
     *
     * @return true if provisioner should gather device composition data, false when not.
     */
    public boolean isGettingDeviceCompositionData() {
        return gettingDeviceCompositionData;
    }

    /**
     * Ability to see if provisioner should keep connection after provisioning is completed.
     *
     * @return true if provisioner should keep connection after provisioning is completed, false when not.
     */
    public boolean isKeepingProxyConnection() {
        return keepingProxyConnection;
    }

    /**
     * Whether connection operations besides provisioning will be performed in a single GATT connection.
     * @return true if in GATT connection should be maintained after provisioning in order to perform additional operations.
     */
    public boolean isUsingOneGattConnection() {
        return usingOneGattConnection;
    }

    /**
     * Whether connection operations besides provisioning will be performed in a single GATT connection.
     * @param usingOneGattConnection true  if in GATT connection should be maintained after provisioning in order to perform additional operations.
     */
    public void setUsingOneGattConnection(boolean usingOneGattConnection) {
        this.usingOneGattConnection = usingOneGattConnection;
    }
}

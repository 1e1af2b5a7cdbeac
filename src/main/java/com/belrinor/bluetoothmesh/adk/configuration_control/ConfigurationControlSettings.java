/*
 * Reads and writes the local configuration client's LPN timeout. Each accessor fetches the
 * ConfigurationClient from the BluetoothMeshImpl singleton and runs the call inside a new
 * MainThreadRunner: the getter uses a value-returning NoExceptionThrowingCallable and the setter
 * uses a Runnable.
 */
package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.NoExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk_low.ConfigurationClient;

public class ConfigurationControlSettings {

    private final static String TAG = ConfigurationControlSettings.class.getSimpleName();

    public int getLpnLocalTimeout() {
        return getMainThreadRunner().run(new NoExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() {
                return getConfigurationClient().mesh_configuration_client_lpn_timeout();
            }
        });
    }

    public void setLpnLocalTimeout(final int timeout) {
        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                getConfigurationClient().mesh_configuration_client_lpn_timeout_set(timeout);
            }
        });
    }

    /**
     * Package-private so code in this package can substitute the client and the runner; the client
     * is looked up again on every call.
     */
    ConfigurationClient getConfigurationClient() {
        return BluetoothMeshImpl.getInstance().getMesh().getConfigurationClient();
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }
}

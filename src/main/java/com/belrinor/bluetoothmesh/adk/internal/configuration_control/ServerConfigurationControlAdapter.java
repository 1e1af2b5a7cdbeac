/*
 * Single shared bridge between the low-level configuration server and the higher-level API. It
 * registers itself as the server's callback and forwards each received heartbeat to whichever
 * handler was stored last. Queries and settings for TTL and heartbeat subscription are run through
 * a MainThreadRunner against a server that is created on first use.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control;

import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatHandler;
import com.belrinor.bluetoothmesh.adk.configuration_control.ServerHeartbeatSubscription;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.NoExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk_low.ConfigurationServer;
import com.belrinor.bluetoothmesh.adk_low.ConfigurationServerCallback;
import com.belrinor.bluetoothmesh.adk_low.HeartbeatSubscribeResult;

public class ServerConfigurationControlAdapter implements ConfigurationServerCallback {

    /**
     * Eagerly built; the private constructor makes getInstance the only way to reach it.
     */
    private static ServerConfigurationControlAdapter instance = new ServerConfigurationControlAdapter();

    private HeartbeatHandler heartbeatHandler;

    private ConfigurationServer configurationServer;

    private ServerConfigurationControlAdapter() {
    }

    public static ServerConfigurationControlAdapter getInstance() {
        return instance;
    }

    @Override
    public void config_server_hb_cb(int src, int dst, int count) {
        // Reads the field once into a local, so the null check and the call use the same handler
        // even if it is replaced meanwhile.
        HeartbeatHandler heartbeatHandler = this.heartbeatHandler;
        if (heartbeatHandler != null) {
            heartbeatHandler.receive(src, dst, count);
        }
    }

    /**
     * Creates the server lazily on the first call, passing this adapter as its callback, and
     * returns the same server on later calls.
     */
    ConfigurationServer getConfigurationServer() {
        if (null == configurationServer) {
            configurationServer = BluetoothMeshImpl.getInstance().getMesh().createConfigurationServer(this);
        }
        return configurationServer;
    }

    public ServerHeartbeatSubscription getHeartbeatSubscription() {
        HeartbeatSubscribeResult result = getMainThreadRunner().run(new NoExceptionThrowingCallable<HeartbeatSubscribeResult>() {
            @Override
            public HeartbeatSubscribeResult call() {
                return getConfigurationServer().mesh_configuration_server_heartbeat_subscribe_log();
            }
        });
        // Wraps the raw log result in an immutable snapshot; later changes on the server are not
        // reflected in it.
        return new ServerHeartbeatSubscriptionImpl(result);
    }

    /**
     * Builds a new runner on every call rather than keeping one.
     */
    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    public int getTTL() {
        return getMainThreadRunner().run(new NoExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() {
                return getConfigurationServer().mesh_configuration_server_ttl();
            }
        });
    }

    public void setHeartbeatSubscription(final int src, final int dst, final int periodLog, HeartbeatHandler heartbeatHandler) {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getConfigurationServer().mesh_configuration_server_heartbeat_subscribe_set_log(src, dst, periodLog);
            }
        });
        // Stored only after the low-level call returns; if that call throws, the previous handler
        // stays registered.
        this.heartbeatHandler = heartbeatHandler;
    }

    public void setTTL(final int ttl) {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getConfigurationServer().mesh_configuration_server_ttl_set(ttl);
            }
        });
    }
}

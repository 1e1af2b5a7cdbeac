/*
 * Wraps a ConnectableDevice so a caller can connect or disconnect it and hear the outcome through
 * a DeviceConnectionHandlerListener. connect and disconnect either report the current state at
 * once or register an internal ConnectionListener on the device and start the operation. The
 * device's events then pass through handleResult to the caller's listener. Every report and every
 * device call is posted to the main looper.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;

public class DeviceConnectionHandler {
    public DeviceConnectionHandler(ConnectableDevice connectableDevice) {
        this.connectableDevice = connectableDevice;
    }

    /**
     * Receives the outcome of a connect or disconnect; after onConnected the same listener can
     * later get onDisconnected or onError, because a connect leaves it registered.
     */
    public interface DeviceConnectionHandlerListener {
        void onConnected();

        void onDisconnected();

        void onError(ErrorType errorType);
    }

    private final ConnectableDevice connectableDevice;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Only one caller listener is held: a new connect or disconnect replaces it, and it is set to
     * null after a disconnect or error report so later device events are ignored.
     */
    private DeviceConnectionHandlerListener deviceConnectionHandlerListener;

    /**
     * Bridges device events to handleResult; onDisconnected and onError both pass connected=false,
     * and only the non-null errorType tells them apart.
     */
    private final ConnectableDevice.ConnectionListener connectionListener = new ConnectableDevice.ConnectionListener() {
        @Override
        public void onConnected() {
            handleResult(true, null);
        }

        @Override
        public void onDisconnected() {
            handleResult(false, null);
        }

        @Override
        public void onError(ErrorType errorType) {
            handleResult(false, errorType);
        }
    };

    private void handleResult(final boolean connected, final ErrorType errorType) {
        execute(new Runnable() {
            @Override
            public void run() {
                if (deviceConnectionHandlerListener != null) {
                    // Errors and disconnects end the session: the device listener is removed first
                    // so no further events arrive, then the caller is told and forgotten.
                    if (errorType != null) {
                        connectableDevice.removeConnectionListener(connectionListener);
                        deviceConnectionHandlerListener.onError(errorType);
                        deviceConnectionHandlerListener = null;
                    } else {
                        if (connected) {
                            deviceConnectionHandlerListener.onConnected();
                        } else {
                            connectableDevice.removeConnectionListener(connectionListener);
                            deviceConnectionHandlerListener.onDisconnected();
                            deviceConnectionHandlerListener = null;
                        }
                    }
                }
            }
        });
    }

    private void setupListeners(DeviceConnectionHandlerListener deviceConnectionHandlerListener) {
        this.deviceConnectionHandlerListener = deviceConnectionHandlerListener;

        connectableDevice.addConnectionListener(connectionListener);
    }

    public void connect(final DeviceConnectionHandlerListener deviceConnectionHandlerListener) {
        // When already connected, the state is reported without adding the device listener in this
        // call; disconnect mirrors this for the not-connected case.
        if (connectableDevice.isConnected()) {
            // report the current state to the given listener
            this.deviceConnectionHandlerListener = deviceConnectionHandlerListener;
            handleResult(true, null);
        } else {
            execute(new Runnable() {
                @Override
                public void run() {
                    setupListeners(deviceConnectionHandlerListener);

                    connectableDevice.connect();
                }
            });
        }
    }

    public void disconnect(final DeviceConnectionHandlerListener deviceConnectionHandlerListener) {
        if (!connectableDevice.isConnected()) {
            // report the current state to the given listener
            this.deviceConnectionHandlerListener = deviceConnectionHandlerListener;
            handleResult(false, null);
        } else {
            execute(new Runnable() {
                @Override
                public void run() {
                    setupListeners(deviceConnectionHandlerListener);

                    connectableDevice.disconnect();
                }
            });
        }
    }

    private void execute(Runnable command) {
        uiHandler.post(command);
    }
}

/*
 * Callbacks of a remote-control session: a user connecting and being matched, connection state and
 * status changes, results of sent control data, errors and the end of the session.
 */
package app.bluetooth;

import app.provision.ConnectionState;
import app.provision.RemoteError;
import app.provision.RemoteUser;

import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.remote.RemoteControlData;

/**
 * Told by {@link app.provision.RemoteController} how a remote-control session goes.
 */
public interface DeviceListener {
    void onConnected(RemoteUser user);

    void onMatched(RemoteUser user, RemoteError role);

    void onConnectionChanged(ConnectionState state, ConnectionEvent.Status status);

    void onControlResult(RemoteControlData data, boolean success, String msg);

    void onError(String msg);

    void onFinished();
}

/*
 * Turns subnet and group requests into configuration client calls that add or delete a net key or
 * app key on a node. Each method wraps the caller's callback through map, so the stack's later
 * failure or success becomes one result call. That call carries either an ErrorType or an empty
 * response. If the client call throws ApiException, the caller gets its error at once on the
 * calling thread. The client is fetched through the mesh singleton on every call.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.adapter;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.request.GroupGenericRequest;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.request.SubnetGenericRequest;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.response.GroupGenericResponse;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.response.SubnetGenericResponse;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.ConfigurationClient;
import com.belrinor.bluetoothmesh.adk_low.callback.AppKeyCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.NetKeyCallback;

public class NodeControlAdapter {

    /**
     * In every call made in this class, exactly one of response and errorType is null, and the
     * original request object is passed back unchanged.
     */
    public interface GroupCallback {
        void result(GroupGenericRequest groupGenericRequest, GroupGenericResponse groupGenericResponse, ErrorType errorType);
    }

    public interface SubnetCallback {
        void result(SubnetGenericRequest groupGenericRequest, SubnetGenericResponse groupGenericResponse, ErrorType errorType);
    }

    /**
     * Passes the request fields in the order device key, crypto subnet key, primary element, bind
     * subnet key. The outcome arrives later through the NetKeyCallback built by map.
     */
    public void addNodeToSubnet(SubnetGenericRequest request, SubnetCallback callback) {
        final NetKeyCallback netKeyCallback = map(request, callback);

        try {

            configurationClient().mesh_configuration_client_netkey_add(request.getDeviceKeyIndex(),
                    request.getCryptoSubnetKeyIndex(),
                    request.getDevicePrimaryElementIndex(),
                    request.getBindSubnetKeyIndex(),
                    netKeyCallback);

        } catch (ApiException e) {
            // Synchronous failure path: no response object is built and the caller sees the
            // ApiException wrapped in an ErrorType.
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Same flow as addNodeToSubnet, calling the delete variant with the same arguments and error
     * handling.
     */
    public void removeNodeFromSubnet(SubnetGenericRequest request, SubnetCallback callback) {
        final NetKeyCallback netKeyCallback = map(request, callback);

        try {

            configurationClient().mesh_configuration_client_netkey_delete(request.getDeviceKeyIndex(),
                    request.getCryptoSubnetKeyIndex(),
                    request.getDevicePrimaryElementIndex(),
                    request.getBindSubnetKeyIndex(),
                    netKeyCallback);

        } catch (ApiException e) {
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Like the subnet calls, but also passes the application key index as the fifth argument; the
     * result comes through the AppKeyCallback from map.
     */
    public void bindAppKeyToNode(GroupGenericRequest request, GroupCallback callback) {
        AppKeyCallback appKeyCallback = map(request, callback);
        try {
            configurationClient().mesh_configuration_client_appkey_add(request.getDeviceKeyIndex(),
                    request.getCryptoSubnetKeyIndex(),
                    request.getDevicePrimaryElementIndex(),
                    request.getBindSubnetKeyIndex(),
                    request.getApplicationKeyIndex(),
                    appKeyCallback
            );
        } catch (ApiException e) {
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Mirror of bindAppKeyToNode, calling the app key delete variant.
     */
    public void unbindAppKeyFromNode(GroupGenericRequest request, GroupCallback callback) {
        AppKeyCallback appKeyCallback = map(request, callback);
        try {
            configurationClient().mesh_configuration_client_appkey_delete(request.getDeviceKeyIndex(),
                    request.getCryptoSubnetKeyIndex(),
                    request.getDevicePrimaryElementIndex(),
                    request.getBindSubnetKeyIndex(),
                    request.getApplicationKeyIndex(),
                    appKeyCallback
            );
        } catch (ApiException e) {
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Package-private and non-final, so a subclass in this package can supply a different client;
     * no client is cached.
     */
    ConfigurationClient configurationClient() {
        return BluetoothMeshImpl.getInstance().getMesh().getConfigurationClient();
    }

    /**
     * Overload chosen by request type; the net key index and status reported on success are
     * dropped, so callers only learn that it succeeded.
     */
    private NetKeyCallback map(SubnetGenericRequest request, SubnetCallback callback) {
        return new NetKeyCallback() {
            @Override
            public void failure(int errorCode) {
                callback.result(request, null, new ErrorType(errorCode));
            }

            @Override
            public void success(int netKeyIndex, int status) {
                callback.result(request, new SubnetGenericResponse(), null);
            }
        };
    }

    /**
     * On success the reported net and app key indexes are ignored and an empty
     * GroupGenericResponse is returned.
     */
    private AppKeyCallback map(GroupGenericRequest request, GroupCallback callback) {
        return new AppKeyCallback() {
            @Override
            public void failure(int errorCode) {
                callback.result(request, null, new ErrorType(errorCode));
            }

            @Override
            public void success(int netKeyIndex, int appKeyIndex) {
                callback.result(request, new GroupGenericResponse(), null);
            }
        };
    }
}

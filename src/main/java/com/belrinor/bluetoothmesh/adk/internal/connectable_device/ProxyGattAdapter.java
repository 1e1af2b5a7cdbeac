/*
 * Opens and closes mesh proxy connections over GATT handles and manages the proxy filters on them,
 * using the native Proxy API. connectToProxy stores a ProxyGattConnection record for each GATT
 * handle and then starts the native connect. Its asynchronous result saves the proxy handle and
 * passes through handleConnectResult, which answers whichever connect or disconnect callback is
 * pending on the record. setFilter, allowAddress and denyAddress need that proxy handle; they
 * store their callback in proxyGattCallbacks keyed by it, and the native callback installed in the
 * constructor removes and answers it. Each public operation runs its body through
 * MainThreadRunner.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.FilterType;
import com.belrinor.bluetoothmesh.adk.connectable_device.GetFilterStatusCallback;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.ErrorCode;
import com.belrinor.bluetoothmesh.adk_low.FilterStatusResult;
import com.belrinor.bluetoothmesh.adk_low.Proxy;
import com.belrinor.bluetoothmesh.adk_low.ProxyGattCallbackNative;
import com.belrinor.bluetoothmesh.adk_low.callback.ProxyConnectCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyGattAdapter {

    private static final String TAG = ProxyGattAdapter.class.getSimpleName();

    private static final ProxyGattAdapter proxyGattAdapter = new ProxyGattAdapter();

    private final ConcurrentHashMap<Integer, ProxyGattConnection> proxyConnections =
            new ConcurrentHashMap<>();
    /**
     * At most one pending filter callback is kept per proxy handle, shared by set, allow and deny
     * requests.
     */
    private final ConcurrentHashMap<Long, ProxyGattCallback> proxyGattCallbacks =
            new ConcurrentHashMap<>();

    public ProxyGattAdapter() {
        // The native callback is set statically, so each construction replaces it, and answers are
        // then looked up in this instance's pending map.
        ProxyGattCallbackNative.setProxyGattCallback(new com.belrinor.bluetoothmesh.adk_low.ProxyGattCallback() {

            @Override
            public void set_cb(long proxyHandle, int errorCode) {
                // remove rather than get means each stored callback is answered at most once, and
                // an answer with nothing pending is dropped.
                ProxyGattCallback proxyGattCallback = proxyGattCallbacks.remove(proxyHandle);
                if (proxyGattCallback != null) {
                    // Only the exact success code counts as success; any other code is wrapped in
                    // an ErrorType and passed to failure.
                    if (errorCode == ErrorCode.bg_err_bt_error_success()) {
                        proxyGattCallback.success();
                    } else {
                        proxyGattCallback.failure(new ErrorType(errorCode));
                    }
                }
            }

            @Override
            public void allow_cb(long proxyHandle, int errorCode) {
                ProxyGattCallback proxyGattCallback = proxyGattCallbacks.remove(proxyHandle);
                if (proxyGattCallback != null) {
                    if (errorCode == ErrorCode.bg_err_bt_error_success()) {
                        proxyGattCallback.success();
                    } else {
                        proxyGattCallback.failure(new ErrorType(errorCode));
                    }
                }
            }

            @Override
            public void deny_cb(long proxyHandle, int errorCode) {
                ProxyGattCallback proxyGattCallback = proxyGattCallbacks.remove(proxyHandle);
                if (proxyGattCallback != null) {
                    if (errorCode == ErrorCode.bg_err_bt_error_success()) {
                        proxyGattCallback.success();
                    } else {
                        proxyGattCallback.failure(new ErrorType(errorCode));
                    }
                }
            }
        });
    }

    public static ProxyGattAdapter getInstance() {
        return proxyGattAdapter;
    }

    /**
     * The Proxy is fetched from the current mesh on every call rather than cached.
     */
    Proxy getProxy() {
        return BluetoothMeshImpl.getInstance().getMesh().getProxy();
    }

    /**
     * Returns a fresh runner for each operation.
     */
    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    /**
     * Returns the live map, not a copy.
     */
    Map<Integer, ProxyGattConnection> getProxyConnections() {
        return proxyConnections;
    }

    public void connectToProxy(final int gattHandle, final ProxyGattAdapterConnectionCallback proxyGattAdapterConnectionCallback) {
        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                // A second connect for a handle that is already tracked returns without calling
                // either callback.
                if (proxyConnections.containsKey(gattHandle)) {
                    Logger.d(TAG, "connectToProxy: proxyConnections map already contains proxyGattConnection for key: gattHandle=" + gattHandle);
                    return;
                }

                final ProxyGattConnection proxyGattConnection = new ProxyGattConnection();
                proxyGattConnection.proxyGattAdapterConnectionCallback = proxyGattAdapterConnectionCallback;
                // The record is stored before the native connect, so handleConnectResult can find
                // it when the result arrives.
                proxyConnections.put(gattHandle, proxyGattConnection);
                getProxy().mesh_proxy_gatt_connect(gattHandle, new ProxyConnectCallback() {
                    @Override
                    public void success(long proxyHandle, boolean connected) {
                        Logger.d(TAG, "ProxyConnectCallback proxyHandler=" + proxyHandle + " connected=" + connected);
                        // The proxy handle is saved before the result is handled, so filter calls
                        // work as soon as the connect callback reports success.
                        proxyGattConnection.proxyHandler = proxyHandle;
                        handleConnectResult(connected, gattHandle);
                    }

                    @Override
                    public void failure(int errorCode) {
                        Logger.d(TAG, "ProxyConnectCallback failure");
                        proxyGattConnection.proxyHandler = null;
                        // Dropping the record lets a later connectToProxy for the same handle
                        // start fresh.
                        proxyConnections.remove(gattHandle);
                        proxyGattAdapterConnectionCallback.failure(new ErrorType(errorCode));
                    }
                });
            }
        });
    }

    /**
     * Resolves a connect or close outcome against the record's pending callbacks. For example, if
     * connect succeeded earlier (which cleared its callback) and disconnectProxy then stored a
     * disconnect callback, connected=true fails that disconnect with
     * COULD_NOT_CLOSE_PROXY_CONNECTION, while connected=false removes the record and reports
     * success.
     */
    private void handleConnectResult(boolean connected, int gattHandle) {
        Logger.d(TAG, "handleConnected connected=" + connected + " gattHandle=0x" + Integer.toHexString(gattHandle));
        // The lock on the map object only orders this block against other code that locks the same
        // object; the concurrent map's own operations do not take it.
        synchronized (proxyConnections) {
            ProxyGattConnection proxyGattConnection = proxyConnections.get(gattHandle);

            if (proxyGattConnection == null) {
                return;
            }

            // A pending connect callback takes priority over a pending disconnect callback when
            // the result is connected.
            if (connected) {
                if (proxyGattConnection.proxyGattAdapterConnectionCallback != null) {
                    proxyGattConnection.proxyGattAdapterConnectionCallback.success();
                } else if (proxyGattConnection.proxyGattAdapterDisconnectCallback != null) {
                    proxyGattConnection.proxyGattAdapterDisconnectCallback.failure(
                            new ErrorType(ErrorType.TYPE.COULD_NOT_CLOSE_PROXY_CONNECTION));
                    proxyGattConnection.proxyGattAdapterDisconnectCallback = null;
                    return;
                } else {
                    return;
                }
            } else {
                // Removed first, so the handle can be reconnected whichever callback is then
                // answered.
                proxyConnections.remove(gattHandle);

                if (proxyGattConnection.proxyGattAdapterDisconnectCallback != null) {
                    proxyGattConnection.proxyGattAdapterDisconnectCallback.success();
                    proxyGattConnection.proxyGattAdapterDisconnectCallback = null;
                    return;
                } else if (proxyGattConnection.proxyGattAdapterConnectionCallback != null) {
                    proxyGattConnection.proxyGattAdapterConnectionCallback.failure(
                            new ErrorType(ErrorType.TYPE.COULD_NOT_OPEN_PROXY_CONNECTION));
                } else {
                    return;
                }
            }


            // Reached only after a connect callback has been answered, so a later result event
            // does not answer it a second time.
            proxyGattConnection.proxyGattAdapterConnectionCallback = null;
        }
    }

    public void disconnectProxy(final int gattHandle, final ProxyGattAdapterDisconnectCallback proxyGattAdapterDisconnectCallback) {
        Logger.d(TAG, "disconnectProxy: gattHandle=0x" + Integer.toHexString(gattHandle));
        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                // With no record there is nothing to close, so the disconnect is reported as
                // successful right away.
                ProxyGattConnection proxyGattConnection = proxyConnections.get(gattHandle);
                if (proxyGattConnection == null) {
                    proxyGattAdapterDisconnectCallback.success();
                    return;
                }

                // Stored before the close call so that the asynchronous result can find it in
                // handleConnectResult.
                proxyGattConnection.proxyGattAdapterDisconnectCallback = proxyGattAdapterDisconnectCallback;

                try {
                    getProxy().mesh_proxy_gatt_close(proxyGattConnection.proxyHandler);
                } catch (ApiException e) {
                    // A synchronous ApiException is reported at once; no result event is expected
                    // in that case.
                    proxyGattAdapterDisconnectCallback.failure(new ErrorType(e));
                }
            }
        });
    }

    /**
     * Works only after a successful connect has saved the proxy handle; until then it fails with
     * PROXY_CONNECTION_NOT_ESTABLISHED.
     */
    public void setFilter(final FilterType filterType, final int netkeyIndex, final int gattHandle, final ProxyGattCallback proxyGattCallback) {
        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                ProxyGattConnection proxyGattConnection = proxyConnections.get(gattHandle);

                if (proxyGattConnection == null || proxyGattConnection.proxyHandler == null) {
                    proxyGattCallback.failure(new ErrorType(ErrorType.TYPE.PROXY_CONNECTION_NOT_ESTABLISHED));
                    return;
                }

                // Stored before the native call so that an answer arriving quickly still finds it;
                // a second request on the same connection before the first is answered replaces
                // this callback.
                proxyGattCallbacks.put(proxyGattConnection.proxyHandler, proxyGattCallback);
                try {
                    getProxy().mesh_proxy_gatt_set(proxyGattConnection.proxyHandler, filterType.getRawValue(), netkeyIndex);
                } catch (ApiException e) {
                    proxyGattCallback.failure(new ErrorType(e));
                }
            }
        });
    }

    /**
     * Follows the same pending-callback pattern as setFilter, answered through allow_cb.
     */
    public void allowAddress(final int address, final int netkeyIndex, final int gattHandle, final ProxyGattCallback proxyGattCallback) {
        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                ProxyGattConnection proxyGattConnection = proxyConnections.get(gattHandle);

                if (proxyGattConnection == null || proxyGattConnection.proxyHandler == null) {
                    proxyGattCallback.failure(new ErrorType(ErrorType.TYPE.PROXY_CONNECTION_NOT_ESTABLISHED));
                    return;
                }

                proxyGattCallbacks.put(proxyGattConnection.proxyHandler, proxyGattCallback);
                try {
                    getProxy().mesh_proxy_gatt_allow(proxyGattConnection.proxyHandler, address, netkeyIndex);
                } catch (ApiException e) {
                    proxyGattCallback.failure(new ErrorType(e));
                }
            }
        });
    }

    /**
     * Follows the same pending-callback pattern as setFilter, answered through deny_cb.
     */
    public void denyAddress(final int address, final int netkeyIndex, final int gattHandle, final ProxyGattCallback proxyGattCallback) {
        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                ProxyGattConnection proxyGattConnection = proxyConnections.get(gattHandle);

                if (proxyGattConnection == null || proxyGattConnection.proxyHandler == null) {
                    proxyGattCallback.failure(new ErrorType(ErrorType.TYPE.PROXY_CONNECTION_NOT_ESTABLISHED));
                    return;
                }

                proxyGattCallbacks.put(proxyGattConnection.proxyHandler, proxyGattCallback);

                try {
                    getProxy().mesh_proxy_gatt_deny(proxyGattConnection.proxyHandler, address, netkeyIndex);
                } catch (ApiException e) {
                    proxyGattCallback.failure(new ErrorType(e));
                }
            }
        });
    }

    /**
     * Unlike the other filter calls, the status comes back directly from the native call, so
     * nothing is stored; a null callback is allowed and simply gets no result.
     */
    public void getFilterStatus(final int gattHandle, final GetFilterStatusCallback callback) {
        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                ProxyGattConnection proxyGattConnection = proxyConnections.get(gattHandle);

                if (proxyGattConnection == null || proxyGattConnection.proxyHandler == null) {
                    if (callback != null) {
                        callback.error(new ErrorType(ErrorType.TYPE.PROXY_CONNECTION_NOT_ESTABLISHED));
                    }
                    return;
                }

                FilterStatusResult filterStatusResult;

                try {
                    filterStatusResult = getProxy().mesh_proxy_gatt_filter_status(proxyGattConnection.proxyHandler);

                    if (callback != null) {
                        // The raw filter kind is mapped back to a FilterType, and the count is
                        // passed along unchanged.
                        callback.success(FilterType.fromRawValue(filterStatusResult.getKind()), filterStatusResult.getCount());
                    }
                } catch (ApiException e) {
                    if (callback != null) {
                        callback.error(new ErrorType(e));
                    }
                }
            }
        });
    }

    public interface ProxyGattCallback {
        void success();

        void failure(ErrorType errorType);
    }

    public interface ProxyGattAdapterConnectionCallback {
        void success();

        void failure(ErrorType errorType);
    }

    public interface ProxyGattAdapterDisconnectCallback {
        void success();

        void failure(ErrorType errorType);
    }

    /**
     * proxyHandler stays null until the native connect reports success; each callback field holds
     * at most one pending request and is cleared once it has been answered.
     */
    static class ProxyGattConnection {
        Long proxyHandler;
        ProxyGattAdapterConnectionCallback proxyGattAdapterConnectionCallback;
        ProxyGattAdapterDisconnectCallback proxyGattAdapterDisconnectCallback;
    }
}

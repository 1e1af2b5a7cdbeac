/*
 * Singleton ConnectionCallback that passes each of the four GATT requests from the mesh stack,
 * with its arguments unchanged, to a single delegate. There is no null check, so setDelegate must
 * run before the stack makes its first call. Only one delegate is held, and each setDelegate call
 * replaces the previous one.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import com.belrinor.bluetoothmesh.adk_low.ConnectionCallback;

public class MeshPlatformGatt implements ConnectionCallback {


    private static final MeshPlatformGatt meshPlatformGatt = new MeshPlatformGatt();

    private MeshPlatformGattDelegate delegate;

    private MeshPlatformGatt() {
    }

    public static MeshPlatformGatt getInstance() {
        return meshPlatformGatt;
    }


    @Override
    public void mesh_platform_gatt_connect(int gattHandle, CONNECTION_SERVICE international_connect_method) {
        // The CONNECTION_SERVICE value is passed through as is; this class never reads it.
        delegate.openGattConnection(gattHandle, international_connect_method);
    }

    @Override
    public void mesh_platform_gatt_close(int gattHandle) {
        delegate.closeGattConnection(gattHandle);
    }

    @Override
    public boolean mesh_platform_gatt_send(int gattHandle, byte[] data) {
        return delegate.sendData(gattHandle, data);
    }

    @Override
    public int mesh_platform_gatt_mtu(int gattHandle) {
        return delegate.getMtu(gattHandle);
    }

    public void setDelegate(MeshPlatformGattDelegate delegate) {
        this.delegate = delegate;
    }


    //// Delegate Interface
    interface MeshPlatformGattDelegate {

        /**
         * A sendData result of false and a getMtu result below zero reach the stack unchanged
         * through the methods above.
         */
        void openGattConnection(int gattHandle, CONNECTION_SERVICE connection_service);

        void closeGattConnection(int gattHandle);

        boolean sendData(int gattHandle, byte[] data);

        int getMtu(int gattHandle);

    }
}

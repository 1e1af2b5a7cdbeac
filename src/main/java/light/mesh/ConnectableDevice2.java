/*
 * Adapts a BLE scan result to the mesh SDK's connectable device: name, advertisement bytes and
 * service data come from the scan record, while connect, write, subscribe and unsubscribe go
 * through one BluetoothGatt. Connecting runs connectGatt, then an MTU request, then service
 * discovery, and onConnected plus the registered listeners are called only after that first
 * discovery succeeds. Each kind of pending operation keeps a single callback field that the
 * matching GATT callback takes and clears before answering, so a new request of the same kind
 * replaces the one held. A disconnect closes and clears the gatt and tells both the SDK and the
 * listeners.
 */
package light.mesh;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.ParcelUuid;

import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceUnsubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceWriteCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.RefreshBluetoothDeviceCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.RefreshGattServicesCallback;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.mesh.MeshScanner;

import connection.ConnectableDeviceListener;

/**
 * A scanned light as the mesh SDK's connectable device: its advertisement comes from the scan
 * result, and connect, subscribe and write go through Android's BluetoothGatt.
 */
public class ConnectableDevice2 extends ConnectableDevice {
    /**
     * The descriptor written to turn a characteristic's notifications on or off.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int MTU = 69;

    private final Context context;
    private final ScanResult scanResult;
    /**
     * Copy-on-write, so listeners may be added or removed while the GATT callbacks loop over them.
     */
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private BluetoothGatt gatt;
    /**
     * 23 is the BLE default ATT MTU, kept until a requested MTU is confirmed.
     */
    private int mtu = 23;
    /**
     * Set by refreshGattServices while a discovery it started is pending; onServicesDiscovered
     * uses it to tell a refresh from the first discovery after connecting.
     */
    private RefreshGattServicesCallback refreshCallback;
    private ConnectableDeviceSubscriptionCallback subscriptionCallback;
    private ConnectableDeviceUnsubscriptionCallback unsubscriptionCallback;
    private ConnectableDeviceWriteCallback writeCallback;

    public ConnectableDevice2(Context context, ScanResult scanResult, MeshScanner scanner) {
        this.context = context;
        this.scanResult = scanResult;
    }

    public void addListener(ConnectableDeviceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt = g;
                // When the MTU request cannot be started, discovery starts here; otherwise
                // onMtuChanged starts it, so discovery is started once either way.
                if (!g.requestMtu(MTU)) {
                    g.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The closed gatt is cleared, so later writes, subscriptions and refreshes fail at
                // once until connect runs again.
                g.close();
                gatt = null;
                onDisconnected();
                for (ConnectableDeviceListener listener : listeners) {
                    listener.onDisconnected();
                }
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            // A failed negotiation keeps the earlier mtu, and discovery goes on in both cases.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mtu = newMtu;
            }
            g.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (refreshCallback != null) {
                // The callback is taken and cleared before it is called, so a callback that starts
                // a new refresh keeps its new pending callback.
                RefreshGattServicesCallback callback = refreshCallback;
                refreshCallback = null;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            } else if (status == BluetoothGatt.GATT_SUCCESS) {
                onConnected();
                for (ConnectableDeviceListener listener : listeners) {
                    listener.onConnected();
                }
            } else {
                // A failed first discovery reports a connection error to the SDK without telling
                // the listeners.
                onConnectionError();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            UUID service = characteristic.getService().getUuid();
            // The first byte decides the direction: ENABLE_NOTIFICATION_VALUE starts with 1 and
            // DISABLE_NOTIFICATION_VALUE with 0, so a 1 answers a subscribe and a 0 an
            // unsubscribe.
            boolean enabled = descriptor.getValue() != null && descriptor.getValue().length > 0 && descriptor.getValue()[0] != 0;
            // A descriptor write with no pending callback of the matching kind is ignored.
            if (enabled && subscriptionCallback != null) {
                ConnectableDeviceSubscriptionCallback callback = subscriptionCallback;
                subscriptionCallback = null;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onSuccess(service, characteristic.getUuid());
                } else {
                    callback.onFail(service, characteristic.getUuid());
                }
            } else if (!enabled && unsubscriptionCallback != null) {
                ConnectableDeviceUnsubscriptionCallback callback = unsubscriptionCallback;
                unsubscriptionCallback = null;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onSuccess(service, characteristic.getUuid());
                } else {
                    callback.onFail(service, characteristic.getUuid());
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Taken and cleared first, so a write started from onWrite keeps its own callback.
            ConnectableDeviceWriteCallback callback = writeCallback;
            writeCallback = null;
            if (callback == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.onWrite(characteristic.getService().getUuid(), characteristic.getUuid());
            } else {
                callback.onFailed(characteristic.getService().getUuid(), characteristic.getUuid());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Notifications reach the SDK through updateData with their service and characteristic
            // UUIDs.
            updateData(characteristic.getService().getUuid(), characteristic.getUuid(), characteristic.getValue());
        }
    };

    @Override
    public String getName() {
        // Null when the scan result has no scan record; getAdvertisementData and getServiceData do
        // the same.
        return scanResult.getScanRecord() != null ? scanResult.getScanRecord().getDeviceName() : null;
    }

    @Override
    public byte[] getAdvertisementData() {
        return scanResult.getScanRecord() != null ? scanResult.getScanRecord().getBytes() : null;
    }

    @Override
    public int getMTU() {
        return mtu;
    }

    @Override
    public void refreshGattServices(RefreshGattServicesCallback callback) {
        // Without a connection the refresh fails at once instead of waiting for a callback.
        if (gatt == null) {
            callback.onFail();
            return;
        }
        refreshCallback = callback;
        // If discovery cannot be started no callback will come, so the pending callback is cleared
        // and failure reported now.
        if (!gatt.discoverServices()) {
            refreshCallback = null;
            callback.onFail();
        }
    }

    /**
     * The BluetoothDevice of a scan result stays valid for its address, so there is nothing to renew.
     */
    @Override
    public void refreshBluetoothDevice(RefreshBluetoothDeviceCallback callback) {
        callback.success();
    }

    @Override
    public boolean hasService(UUID uuid) {
        // Discovered services are checked first; before discovery, or when the service is not
        // among them, the advertised service UUIDs decide.
        if (gatt != null && gatt.getService(uuid) != null) {
            return true;
        }
        List<ParcelUuid> uuids = scanResult.getScanRecord() != null ? scanResult.getScanRecord().getServiceUuids() : null;
        return uuids != null && uuids.contains(new ParcelUuid(uuid));
    }

    @Override
    public byte[] getServiceData(UUID uuid) {
        return scanResult.getScanRecord() != null ? scanResult.getScanRecord().getServiceData(new ParcelUuid(uuid)) : null;
    }

    /**
     * Null when not connected or when the service or characteristic is missing, which writeData
     * and setNotification report as failure.
     */
    private BluetoothGattCharacteristic findCharacteristic(UUID serviceUUID, UUID characteristicUUID) {
        BluetoothGattService service = gatt != null ? gatt.getService(serviceUUID) : null;
        return service != null ? service.getCharacteristic(characteristicUUID) : null;
    }

    @Override
    public void writeData(UUID serviceUUID, UUID characteristicUUID, byte[] data, ConnectableDeviceWriteCallback callback) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUUID, characteristicUUID);
        if (characteristic == null) {
            callback.onFailed(serviceUUID, characteristicUUID);
            return;
        }
        writeCallback = callback;
        // Written without response; Android still calls onCharacteristicWrite, which answers the
        // stored callback.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        characteristic.setValue(data);
        // The characteristic came from gatt, so gatt is non-null here; if the write cannot be
        // queued no callback follows, so failure is reported now.
        if (!gatt.writeCharacteristic(characteristic)) {
            writeCallback = null;
            callback.onFailed(serviceUUID, characteristicUUID);
        }
    }

    @Override
    public void subscribe(UUID serviceUUID, UUID characteristicUUID, ConnectableDeviceSubscriptionCallback callback) {
        if (!setNotification(serviceUUID, characteristicUUID, true, callback, null)) {
            callback.onFail(serviceUUID, characteristicUUID);
        }
    }

    @Override
    public void unsubscribe(UUID serviceUUID, UUID characteristicUUID, ConnectableDeviceUnsubscriptionCallback callback) {
        if (!setNotification(serviceUUID, characteristicUUID, false, null, callback)) {
            callback.onFail(serviceUUID, characteristicUUID);
        }
    }

    private boolean setNotification(UUID serviceUUID, UUID characteristicUUID, boolean enable,
                                    ConnectableDeviceSubscriptionCallback subscription,
                                    ConnectableDeviceUnsubscriptionCallback unsubscription) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUUID, characteristicUUID);
        // The short-circuit only reaches gatt when a characteristic was found; notifications are
        // enabled locally first, and the descriptor write then tells the device.
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            return false;
        }
        // One of the two is null, matching enable, so setting both also drops any pending callback
        // of the other kind.
        subscriptionCallback = subscription;
        unsubscriptionCallback = unsubscription;
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // false here makes subscribe or unsubscribe report failure at once.
        return gatt.writeDescriptor(descriptor);
    }

    @Override
    public void connect() {
        BluetoothDevice device = scanResult.getDevice();
        // autoConnect false makes a direct connection attempt; every step after it arrives through
        // gattCallback.
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    @Override
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        } else {
            // With no gatt no disconnect callback will come, so the SDK is told directly; the
            // listeners are not called on this path.
            onDisconnected();
        }
    }
}

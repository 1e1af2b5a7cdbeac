package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for the lights (Bluetooth devices): under Robolectric's Bluetooth shadows each light
 * advertises the generic access service (0x1800) and the mesh provisioning service (0x1827) while unprovisioned, or the mesh proxy service
 * (0x1828), and accepts a GATT connection with that service's data-in and data-out
 * characteristics. What the lights answer over the mesh comes from the native-stack stand-in.
 */
public final class StandInLights {
    private static final int PROVISIONING = 0x1827;
    private static final int PROXY = 0x1828;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private StandInLights() {
    }

    static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }

    /**
     * An unprovisioned light: its service data is the 16-byte device UUID and 2 bytes of OOB info.
     */
    public static BluetoothDevice advertiseUnprovisioned(String address, String name, byte[] deviceUuid) {
        byte[] data = new byte[18];
        System.arraycopy(deviceUuid, 0, data, 0, 16);
        return advertise(address, name, PROVISIONING, data, 0x2ADB, 0x2ADC);
    }

    /**
     * A provisioned light acting as proxy: its service data is the network id beacon.
     */
    public static BluetoothDevice advertiseProxy(String address, String name, byte[] networkId) {
        byte[] data = new byte[1 + networkId.length];
        System.arraycopy(networkId, 0, data, 1, networkId.length);
        return advertise(address, name, PROXY, data, 0x2ADD, 0x2ADE);
    }

    private static BluetoothDevice advertise(String address, String name, int service, byte[] serviceData, int dataIn, int dataOut) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService gattService = new BluetoothGattService(uuid16(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            gattService.addCharacteristic(new BluetoothGattCharacteristic(uuid16(dataIn),
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattCharacteristic out = new BluetoothGattCharacteristic(uuid16(dataOut),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            out.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            gattService.addCharacteristic(out);
            shadowOf(gatt).addDiscoverableService(gattService);
            shadowOf(gatt).allowCharacteristicNotification(out);
            shadowOf(device).simulateGattConnectionChange(0, BluetoothProfile.STATE_CONNECTED);
        });
        // A light advertises again and again: the first advertisement names it (0x1800), the next ones are matched.
        for (int i = 0; i < 2; i++) {
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement(name, service, serviceData)), -50, System.nanoTime() + i);
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
            for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
                callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        return device;
    }

    private static byte[] advertisement(String name, int service, byte[] serviceData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2); out.write(0x01); out.write(0x06);
        out.write(5); out.write(0x03); out.write(0x00); out.write(0x18); out.write(service & 0xFF); out.write(service >> 8);
        out.write(3 + serviceData.length); out.write(0x16); out.write(service & 0xFF); out.write(service >> 8);
        out.write(serviceData, 0, serviceData.length);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        out.write(1 + n.length); out.write(0x09);
        out.write(n, 0, n.length);
        return out.toByteArray();
    }
}

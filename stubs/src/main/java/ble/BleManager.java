/*
 * Unlike FastBle, which needs init with an Application and tracks several connections by device,
 * this class has no init, takes its context from MyApplication and keeps a single GATT link, so
 * the device argument of setMtu, enableNotify, write and writeWithDelay is ignored.
 */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import blecallback.BleConnectCallback;
import blecallback.MtuChangeCallback;
import blecallback.NotifyCallback;
import blecallback.ScanCallback;
import blecallback.WriteCallback;
import bledata.WriteType;
import bledevice.BleDevice;
import bleexception.BleException;
import cn.fenvovan.light.MyApplication;

/**
 * Stand-in for the FastBle library (not served): a small BLE client on Android's BluetoothGatt
 * with the members the firmware upgrade uses. One device at a time; a write longer than the
 * payload size goes out in packets, one after the other.
 */
public class BleManager {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long SCAN_TIME_MS = 10000;
    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int maxPayload = 20;
    private BluetoothGatt gatt;
    private BleDevice connected;
    private BleConnectCallback connectCallback;
    private MtuChangeCallback mtuCallback;
    private NotifyCallback pendingNotify;
    private final java.util.Map<UUID, NotifyCallback> notifyCallbacks = new java.util.HashMap<>();
    private Runnable nextWrite;
    private WriteCallback writeCallback;
    private boolean activeDisconnect;
    private android.bluetooth.le.ScanCallback scanCallback;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void setMaxPayload(int maxPayload) {
        this.maxPayload = maxPayload;
    }

    public void startScan(ScanCallback callback) {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        List<BleDevice> found = new ArrayList<>();
        stopScan();
        scanCallback = new android.bluetooth.le.ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                for (BleDevice device : found) {
                    if (device.getAddress().equals(result.getDevice().getAddress())) {
                        return;
                    }
                }
                BleDevice device = new BleDevice(result.getDevice());
                found.add(device);
                callback.onDeviceFound(device);
            }
        };
        scanner.startScan(scanCallback);
        callback.onScanningChanged(true);
        // The scan always stops after a fixed 10 s here, while FastBle takes its scan timeout from
        // the rule set with initScanRule.
        handler.postDelayed(() -> {
            if (scanCallback != null) {
                stopScan();
                callback.onScanFinished(found);
            }
        }, SCAN_TIME_MS);
    }

    public void stopScan() {
        if (scanCallback != null) {
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(scanCallback);
            scanCallback = null;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    BleDevice device = connected;
                    BleConnectCallback callback = connectCallback;
                    g.close();
                    gatt = null;
                    connected = null;
                    if (callback != null) {
                        if (device == null) {
                            callback.onConnectFailed(new BleDevice(g.getDevice()), new BleException("connection failed: " + status));
                        } else {
                            callback.onDisconnected(activeDisconnect, device, g, status);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = new BleDevice(g.getDevice());
                    connectCallback.onConnecting(connected, g, status);
                } else {
                    g.disconnect();
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            handler.post(() -> {
                MtuChangeCallback callback = mtuCallback;
                mtuCallback = null;
                if (callback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onMtuChanged(mtu);
                } else {
                    callback.onMtuFailed(new BleException("mtu failed: " + status));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                NotifyCallback callback = pendingNotify;
                pendingNotify = null;
                if (callback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    notifyCallbacks.put(descriptor.getCharacteristic().getUuid(), callback);
                    callback.onNotifySuccess();
                } else {
                    callback.onNotifyFailed(new BleException("notify failed: " + status));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                Runnable next = nextWrite;
                nextWrite = null;
                if (status != BluetoothGatt.GATT_SUCCESS && writeCallback != null) {
                    writeCallback.onWriteFailed(new BleException("write failed: " + status));
                } else if (next != null) {
                    next.run();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            handler.post(() -> {
                NotifyCallback callback = notifyCallbacks.get(characteristic.getUuid());
                if (callback != null) {
                    callback.onNotify(value);
                }
            });
        }
    };

    public void connect(String address, BleConnectCallback callback) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        connectCallback = callback;
        activeDisconnect = false;
        notifyCallbacks.clear();
        gatt = device.connectGatt(MyApplication.getAppContext(), false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public void disconnect(BleDevice device) {
        if (gatt != null && connected != null && connected.getAddress().equals(device.getAddress())) {
            activeDisconnect = true;
            gatt.disconnect();
        }
    }

    public void release() {
        stopScan();
        handler.removeCallbacksAndMessages(null);
        if (gatt != null) {
            activeDisconnect = true;
            connectCallback = null;
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        connected = null;
    }

    public void setMtu(BleDevice device, int mtu, MtuChangeCallback callback) {
        mtuCallback = callback;
        if (gatt == null || !gatt.requestMtu(mtu)) {
            mtuCallback = null;
            callback.onMtuFailed(new BleException("not connected"));
        }
    }

    private BluetoothGattCharacteristic find(String service, String characteristic) {
        BluetoothGattService s = gatt != null ? gatt.getService(UUID.fromString(service)) : null;
        return s != null ? s.getCharacteristic(UUID.fromString(characteristic)) : null;
    }

    public void enableNotify(BleDevice device, String service, String characteristic, NotifyCallback callback) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        BluetoothGattDescriptor descriptor = c != null ? c.getDescriptor(CLIENT_CONFIG) : null;
        if (descriptor == null || !gatt.setCharacteristicNotification(c, true)) {
            callback.onNotifyFailed(new BleException("characteristic not found"));
            return;
        }
        pendingNotify = callback;
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(descriptor)) {
            pendingNotify = null;
            callback.onNotifyFailed(new BleException("notify not written"));
        }
    }

    public void write(BleDevice device, String service, String characteristic, byte[] data, WriteType type, WriteCallback callback) {
        writeWithDelay(device, service, characteristic, data, true, true, 0, type, callback);
    }

    /**
     * Writes data in packets of the payload size; each next packet goes when the last one is
     * acknowledged, after the given interval.
     */
    public void writeWithDelay(BleDevice device, String service, String characteristic, byte[] data, boolean split,
                               boolean sendNextWhenLastSuccess, long interval, WriteType type, WriteCallback callback) {
        // sendNextWhenLastSuccess is ignored, and every next packet waits for the previous
        // onCharacteristicWrite. FastBle, with that flag false, sends the next packet after the
        // interval without waiting.
        BluetoothGattCharacteristic c = find(service, characteristic);
        if (c == null) {
            callback.onWriteFailed(new BleException("characteristic not found"));
            return;
        }
        c.setWriteType(type == WriteType.WRITE_TYPE_NO_RESPONSE
                ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        int size = split ? Math.max(1, maxPayload) : data.length;
        int total = Math.max(1, (data.length + size - 1) / size);
        writeCallback = callback;
        writePacket(c, data, size, 0, total, interval, callback);
    }

    private void writePacket(BluetoothGattCharacteristic c, byte[] data, int size, int index, int total, long interval, WriteCallback callback) {
        byte[] packet = Arrays.copyOfRange(data, index * size, Math.min(data.length, (index + 1) * size));
        nextWrite = () -> {
            callback.onWriteSuccess(index + 1, total, packet);
            if (index + 1 < total) {
                handler.postDelayed(() -> writePacket(c, data, size, index + 1, total, interval, callback), interval);
            }
        };
        c.setValue(packet);
        if (gatt == null || !gatt.writeCharacteristic(c)) {
            nextWrite = null;
            callback.onWriteFailed(new BleException("write not started"));
        }
    }
}

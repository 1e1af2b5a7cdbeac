package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a light's settings service over GATT (the lights are not here): the settings
 * characteristic takes commands and the upgrade characteristic takes firmware packets, both
 * notifying the light's replies. The light drives a firmware upgrade as the app's upgrade dialog
 * expects it: after a control-board header (0x14: sizes big-endian, control MD5) it asks for the
 * start command, then asks for each 108-byte packet by index (0x16 status), checks the image's
 * MD5 and reports 0x15 done or 0x16 failure; after a Bluetooth header (0x00: size, packet count)
 * it asks for each 240-byte packet (0x17 status), asks for the end command, and answers it (0x03).
 * Every frame carries a 2-byte little-endian byte-sum checksum; each data packet is that checksum
 * followed by the data.
 */
public final class StandInFirmware {
    private static final UUID SERVICE = UUID.fromString("1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0");
    private static final UUID SETTINGS = UUID.fromString("f7bf3564-fb6d-4e53-88a4-5e37e0326063");
    private static final UUID UPGRADE = UUID.fromString("984227f3-34fc-4045-a5d0-2c581f81a153");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final Map<String, StandInFirmware> lights = new HashMap<>();

    /** The images each light has installed, by address. */
    public byte[] controlImage, bluetoothImage;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ByteArrayOutputStream receiving;
    private int size, packetSize, statusCode;
    private byte[] md5;

    private StandInFirmware() {
    }

    public static StandInFirmware of(String address) {
        return lights.computeIfAbsent(address, a -> new StandInFirmware());
    }

    /**
     * Adds the settings service to a connection with the light at that address and listens to
     * what the app writes to it.
     */
    static void addSettingsService(BluetoothGatt gatt, String address) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic settings = characteristic(service, SETTINGS, BluetoothGattCharacteristic.PROPERTY_WRITE);
        characteristic(service, UPGRADE, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        shadowOf(gatt).addDiscoverableService(service);
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            shadowOf(gatt).allowCharacteristicNotification(c);
        }
        shadowOf(gatt).setGattCallback(of(address).new Link(gatt, shadowOf(gatt).getGattCallback(), settings));
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid, int write) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, write
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }

    /** What the app writes to the light's settings service. */
    private void receive(Link link, UUID characteristic, byte[] data) {
        if (UPGRADE.equals(characteristic)) {
            receivePacket(link, data);
        } else if (data[0] == 0x14 && data.length == 27 && checked(data)) {
            // Control-board header: the control image's size and MD5 come next.
            size = (int) uint32(data, 5);
            md5 = Arrays.copyOfRange(data, 9, 25);
            start(108, 0x16);
            link.notifyApp(0x14, 0);
            link.notifyApp(statusCode, 0, 0, 0, 1);
        } else if (data[0] == 0x15 && data.length == 4 && checked(data)) {
            link.notifyApp(statusCode, 0, 0, 0, 0);
        } else if (data[0] == 0x00 && data.length == 9 && checked(data)) {
            size = (int) uint32(data, 1);
            start(240, 0x17);
            link.notifyApp(0x00, 0);
            link.notifyApp(statusCode, 0, 0, 0, 0);
        } else if (data[0] == 0x03 && data.length == 1 && receiving != null && receiving.size() >= size) {
            bluetoothImage = receiving.toByteArray();
            receiving = null;
            link.notifyApp(0x03, 0);
        }
    }

    private void start(int packetSize, int statusCode) {
        this.packetSize = packetSize;
        this.statusCode = statusCode;
        receiving = new ByteArrayOutputStream();
    }

    /** A packet that passes its checksum is taken, then the next one is asked for. */
    private void receivePacket(Link link, byte[] packet) {
        if (receiving == null) {
            return;
        }
        byte[] data = Arrays.copyOfRange(packet, 2, packet.length);
        byte[] sum = checksum(data);
        if (packet[0] == sum[0] && packet[1] == sum[1] && data.length <= packetSize) {
            receiving.write(data, 0, data.length);
        }
        int next = receiving.size() / packetSize;
        if (receiving.size() < size) {
            link.notifyApp(statusCode, receiving.size() * 100 / size, next & 0xFF, next >> 8, 0);
        } else if (statusCode == 0x16) {
            byte[] image = receiving.toByteArray();
            receiving = null;
            if (MessageDigest.isEqual(md5(image), md5)) {
                controlImage = image;
                link.notifyApp(0x15, 1);
            } else {
                link.notifyApp(0x16, 0, 0, 0, 2);
            }
        } else {
            link.notifyApp(0x17, 100, 0, 0, 1);
        }
    }

    private static boolean checked(byte[] frame) {
        byte[] sum = checksum(Arrays.copyOf(frame, frame.length - 2));
        return frame[frame.length - 2] == sum[0] && frame[frame.length - 1] == sum[1];
    }

    private static byte[] checksum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        return new byte[]{(byte) sum, (byte) (sum >> 8)};
    }

    private static long uint32(byte[] data, int offset) {
        return (data[offset] & 0xFFL) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF);
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's GATT callback, seeing the light's side of each write first. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic settings;

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic settings) {
            this.gatt = gatt;
            this.app = app;
            this.settings = settings;
        }

        /** A notification of the light on its settings characteristic, the checksum appended. */
        void notifyApp(int... content) {
            byte[] frame = new byte[content.length + 2];
            for (int i = 0; i < content.length; i++) {
                frame[i] = (byte) content[i];
            }
            byte[] sum = checksum(Arrays.copyOf(frame, content.length));
            frame[content.length] = sum[0];
            frame[content.length + 1] = sum[1];
            // Replies reach the app only when the main looper runs, unlike Android, which calls
            // GATT callbacks on a binder thread when no handler was given.
            handler.post(() -> {
                settings.setValue(frame);
                app.onCharacteristicChanged(gatt, settings);
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            if (SERVICE.equals(characteristic.getService().getUuid()) && value != null && value.length > 0) {
                receive(this, characteristic.getUuid(), value);
            }
            app.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(g, characteristic);
        }
    }
}

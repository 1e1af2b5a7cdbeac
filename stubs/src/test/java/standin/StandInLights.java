package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.belrinor.bluetoothmesh.adk_low.NativeMeshStack;

/**
 * Stand-in for the lights (Bluetooth devices): under Robolectric's Bluetooth shadows each light
 * advertises the generic access service (0x1800) and the mesh provisioning service (0x1827) while unprovisioned, or the mesh proxy service
 * (0x1828), and accepts a GATT connection with that service's data-in and data-out
 * characteristics. What the lights answer over the mesh comes from the native-stack stand-in; the
 * app's vendor frames (C0 86 AE, type, payload, 2-byte checksum) reach each light's {@link State}
 * here, through NativeMeshStack.vendorReplies, and a device-info query (09 00) is answered; a
 * light stores its look under a preset id (07 00) and returns to it when that preset is recalled (07 01).
 */
public final class StandInLights {
    private static final int PROVISIONING = 0x1827;
    private static final int PROXY = 0x1828;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Device code, battery and firmware versions (tenths) a stand-in light reports.
     */
    private static final int DEVICE_CODE = 1, BATTERY = 100, CONTROLLER_VERSION = 12, BLUETOOTH_VERSION = 11;
    private static final Map<String, State> states = new HashMap<>();
    /**
     * What each light (by address) advertises now.
     */
    private static final Map<String, Runnable> advertising = new HashMap<>();

    /**
     * What a light shows, as the vendor frames set it.
     */
    public static final class State {
        public int intensityTenths, mode, cct = 5600, gm = 100, hue, saturation, power = 1, preset = -1;
        /** xy in ten-thousandths, RGBW in percent, the running effect, gel card, dimming curve, scene mode. */
        public int x, y, red, green, blue, white, effect = -1, gelCard = -1, curve, sceneMode = -1;
        /** The running effect's parameters, the bytes its frame carries after the effect. */
        public byte[] effectParams = new byte[0];
        /** The looks stored in the light under preset ids (07 00), each a copy of the fields above. */
        final Map<Integer, State> presets = new HashMap<>();
    }

    private StandInLights() {
    }

    public static State state(byte[] deviceUuid) {
        return states.computeIfAbsent(Arrays.toString(deviceUuid), uuid -> new State());
    }

    /**
     * A light takes a vendor frame into its state; to a device-info query or a status poll (09 00,
     * 09 02) it answers the device-info reply (09 00, device code, battery, versions, mode,
     * intensity, CCT, power, then the mode's values: CCT its G/M, HSI hue and saturation, xy x and
     * y, RGBW its four channels, gel the card; little-endian), in the same frame form.
     */
    static byte[] answer(byte[] deviceUuid, byte[] frame) {
        State state = state(deviceUuid);
        int type = frame[3] & 0xFF;
        if (type == 0x00) {
            state.intensityTenths = uint16(frame, 4);
            state.mode = frame[6];
        } else if (type == 0x01) {
            state.cct = uint16(frame, 4);
            state.gm = frame[6] & 0xFF;
            state.mode = 1;
        } else if (type == 0x02) {
            state.hue = uint16(frame, 4);
            state.saturation = frame[6] & 0xFF;
            state.mode = 2;
        } else if (type == 0x03) {
            state.x = uint16(frame, 4);
            state.y = uint16(frame, 6);
            state.mode = 3;
        } else if (type == 0x0B) {
            state.cct = uint16(frame, 4);
        } else if (type == 0x04 && frame[4] == 0x02) {
            state.cct = uint16(frame, 5);
            state.gm = frame[7] & 0xFF;
            state.mode = 4;
        } else if (type == 0x04) {
            state.red = frame[5];
            state.green = frame[6];
            state.blue = frame[7];
            state.white = frame[8];
            state.mode = 4;
        } else if (type == 0x05) {
            state.effect = frame[4];
            state.effectParams = Arrays.copyOfRange(frame, 5, frame.length);
            state.mode = 5;
        } else if (type == 0x06) {
            state.gelCard = uint16(frame, 5);
            state.mode = 6;
        } else if (type == 0x0E) {
            state.curve = frame[4];
        } else if (type == 0x09 && frame[4] == 0x04) {
            state.sceneMode = uint16(frame, 5);
        } else if (type == 0x10 || type == 0x0D) {
            // Either power frame carries the power flag, 1 on or 0 off.
            state.power = frame[4];
        } else if (type == 0x07) {
            // 07 00 stores the light's look under the preset id, 07 01 (id, fade, hold) returns to it.
            state.preset = uint16(frame, 5);
            if (frame[4] == 0x00) {
                state.presets.put(state.preset, look(state, new State()));
            } else if (frame[4] == 0x01 && state.presets.containsKey(state.preset)) {
                look(state.presets.get(state.preset), state);
            }
        } else if (type == 0x08) {
            // A sequence step: preset id, fade and hold in milliseconds.
            state.preset = uint16(frame, 4);
        } else if (type == 0x09 && (frame[4] == 0x00 || frame[4] == 0x02)) {
            // Modes 0 and 5, and any mode not listed, add no values, so the reply ends with the
            // power flag and then the checksum.
            byte[] values = state.mode == 1 ? new byte[]{(byte) state.gm}
                    : state.mode == 2 ? new byte[]{(byte) state.hue, (byte) (state.hue >> 8), (byte) state.saturation}
                    : state.mode == 3 ? new byte[]{(byte) state.x, (byte) (state.x >> 8), (byte) state.y, (byte) (state.y >> 8)}
                    : state.mode == 4 ? new byte[]{(byte) state.red, (byte) state.green, (byte) state.blue, (byte) state.white}
                    : state.mode == 6 ? new byte[]{(byte) state.gelCard, (byte) (state.gelCard >> 8)} : new byte[0];
            byte[] reply = Arrays.copyOf(new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x09, 0x00, (byte) DEVICE_CODE, 0, (byte) BATTERY,
                    (byte) CONTROLLER_VERSION, 0, (byte) BLUETOOTH_VERSION, 0, (byte) state.mode,
                    (byte) state.intensityTenths, (byte) (state.intensityTenths >> 8), (byte) state.cct, (byte) (state.cct >> 8),
                    (byte) state.power}, 18 + values.length + 2);
            System.arraycopy(values, 0, reply, 18, values.length);
            // The checksum is the sum of every byte from the type up to the checksum, stored as
            // its low 16 bits, little-endian.
            int sum = 0;
            for (int i = 3; i < reply.length - 2; i++) {
                sum += reply[i] & 0xFF;
            }
            reply[reply.length - 2] = (byte) sum;
            reply[reply.length - 1] = (byte) (sum >> 8);
            return reply;
        }
        return null;
    }

    /** Copies a light's look, the public fields of its state, onto another state; returns that one. */
    private static State look(State from, State to) {
        try {
            for (java.lang.reflect.Field field : State.class.getFields()) {
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return to;
    }

    private static int uint16(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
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
        states.remove(Arrays.toString(deviceUuid));
        NativeMeshStack.vendorReplies = StandInLights::answer;
        return advertise(address, name, deviceUuid, PROVISIONING, data);
    }

    /**
     * A provisioned light acting as proxy: its service data is the node identity the native-stack
     * stand-in gives it; a light it did not provision (one restored from a backup) gives an identity no key of this stack opens.
     */
    public static BluetoothDevice advertiseProxy(String address, String name, byte[] deviceUuid) {
        byte[] identity = NativeMeshStack.proxyServiceData(deviceUuid);
        return advertise(address, name, deviceUuid, PROXY, identity != null ? identity : new byte[17]);
    }

    /**
     * A link to the light serves the proxy service (data in 0x2ADD, out 0x2ADE) once the native
     * stack has provisioned it, else the provisioning service (0x2ADB, 0x2ADC).
     */
    private static BluetoothDevice advertise(String address, String name, byte[] deviceUuid, int advertised, byte[] serviceData) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            int service = advertised == PROXY || NativeMeshStack.proxyServiceData(deviceUuid) != null ? PROXY : PROVISIONING;
            int dataIn = service == PROXY ? 0x2ADD : 0x2ADB, dataOut = dataIn + 1;
            BluetoothGattService gattService = new BluetoothGattService(uuid16(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            gattService.addCharacteristic(new BluetoothGattCharacteristic(uuid16(dataIn),
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattCharacteristic out = new BluetoothGattCharacteristic(uuid16(dataOut),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            out.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            gattService.addCharacteristic(out);
            shadowOf(gatt).addDiscoverableService(gattService);
            if (service == PROXY) {
                // The light's own settings service, written once a light has joined a group, and its firmware upgrade.
                StandInFirmware.addSettingsService(gatt, address);
            }
            shadowOf(gatt).allowCharacteristicNotification(out);
            gatt.connect();
        });
        // What a light advertises now replaces what it advertised before (a scan started later is given the stored results).
        java.util.Set<ScanResult> stored = org.robolectric.util.ReflectionHelpers.getField(shadowOf(adapter.getBluetoothLeScanner()), "scanResults");
        stored.removeIf(result -> result.getDevice().equals(device));
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Every result carries a fixed signal strength of -50, where a real light's reported
            // strength changes with its distance from the phone.
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement(name, advertised, serviceData, i == 0)), -50, System.nanoTime() + i);
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
            results.add(result);
        }
        // A light advertises again and again, every half second, to the running scans: the first advertisement names it
        // (0x1800 listed first), the next ones are matched. It stops when it advertises anew; once provisioned it
        // advertises as a proxy.
        Runnable advertisement = new Runnable() {
            @Override
            public void run() {
                if (advertising.get(address) != this) {
                    return;
                }
                if (advertised == PROVISIONING && NativeMeshStack.proxyServiceData(deviceUuid) != null) {
                    advertiseProxy(address, name, deviceUuid);
                    return;
                }
                for (ScanResult result : results) {
                    for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
                        callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    }
                }
                new Handler(Looper.getMainLooper()).postDelayed(this, 500);
            }
        };
        advertising.put(address, advertisement);
        advertisement.run();
        return device;
    }

    private static byte[] advertisement(String name, int service, byte[] serviceData, boolean genericAccessFirst) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2); out.write(0x01); out.write(0x06);
        int first = genericAccessFirst ? 0x1800 : service, second = genericAccessFirst ? service : 0x1800;
        out.write(5); out.write(0x03); out.write(first & 0xFF); out.write(first >> 8); out.write(second & 0xFF); out.write(second >> 8);
        out.write(3 + serviceData.length); out.write(0x16); out.write(service & 0xFF); out.write(service >> 8);
        out.write(serviceData, 0, serviceData.length);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        out.write(1 + n.length); out.write(0x09);
        out.write(n, 0, n.length);
        return out.toByteArray();
    }
}

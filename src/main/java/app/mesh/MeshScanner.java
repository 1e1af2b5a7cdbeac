/*
 * Runs Bluetooth LE scans and turns advertisements into LuminBTDevice objects handed to a
 * BleScanCallback. In an open scan each result is classified by its advertised service UUIDs and
 * matched against stored names, stored UUIDs or nodes of the current mesh subnet. In a targeted
 * scan only the device whose MAC address equals targetName is reported. A map keyed by address
 * keeps each device to one report per scan, except when its advertised name changes. stop() and a
 * main-thread timeout both notify the listener and then drop it.
 */
package app.mesh;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cn.fenvovan.light.bean.LuminBTDevice;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.PreferenceUtils;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import light.mesh.ConnectableDevice2;
import app.resources.MeshHelper;

public class MeshScanner {

    /**
     * Replaced on every start and cleared only when a stop notifies it; onScanResult records and
     * reports nothing while it is null.
     */
    private BleScanCallback listener;
    private BluetoothLeScanner scanner;
    private final BluetoothAdapter adapter;
    /**
     * Null or empty selects the open, UUID-based matching; otherwise it is compared with each
     * result's MAC address.
     */
    private String targetName;
    private Context context;
    private final String tag = getClass().getCanonicalName();

    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning = false;
    private boolean stopOnTimeout = true;
    /**
     * Milliseconds, so an unattended scan stops itself after 10 seconds.
     */
    private long scanTimeout = 10000;
    /**
     * Kept as one instance so removeCallbacks in stopScan cancels exactly the timeout that
     * startScan posted.
     */
    private Runnable stopRunnable = this::onScanTimeout;

    /**
     * Keyed by MAC address and cleared at every start and stop, so the one-report-per-device check
     * only spans the current scan.
     */
    private Map<String, LuminBTDevice> devices = new HashMap<>();

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        // Finds the subnet node whose UUID, as hex, equals the UUID stored for this address and
        // calls removeOnlyFromLocalStructure on it. No stored UUID, no subnet or no match leaves
        // everything unchanged, and a DatabaseException is only printed.
        private void removeLocalNode(BluetoothDevice device) {
            String uuid = PreferenceUtils.getInstance().getUuidForAddress(device.getAddress());
            if (TextUtils.isEmpty(uuid)) {
                return;
            }
            MeshManager manager = MeshHelper.getInstance().getNetworkHolder();
            Set<Node> nodes = null;
            if (manager != null && manager.getSubnet() != null) {
                nodes = manager.getSubnet().getNodes();
            }
            Node localNode = null;
            if (nodes != null && nodes.size() > 0) {
                for (Node node : nodes) {
                    if (CommonUtils.bytesToHex(node.getUuid()).equals(uuid)) {
                        localNode = node;
                        break;
                    }
                }
            }
            if (localNode != null) {
                try {
                    localNode.removeOnlyFromLocalStructure();
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            if (listener != null) {
                // Maps the raw Android error code onto the first ScanError with the same code; a
                // code with no matching constant gets no callback at all.
                for (BleScanCallback.ScanError error : BleScanCallback.ScanError.values()) {
                    if (error.getCode() == errorCode) {
                        listener.onScanError(error);
                        // SCAN_FAILED_ALREADY_STARTED means an earlier scan is still running, so
                        // the listener is not told that scanning stopped.
                        if (errorCode != SCAN_FAILED_ALREADY_STARTED) {
                            listener.onScanStopped();
                        }
                        break;
                    }
                }
            }
        }
        /**
         * @param callbackType Determines how this callback was triggered. Could be one of
         *            {@link ScanSettings#CALLBACK_TYPE_ALL_MATCHES},
         *            {@link ScanSettings#CALLBACK_TYPE_FIRST_MATCH} or
         *            {@link ScanSettings#CALLBACK_TYPE_MATCH_LOST}
         * @param result A Bluetooth LE scan result.
         */
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // Results that arrive after stopScan has cleared the flag are ignored.
            if (!scanning) {
                return;
            }
            // On API 31 and above every result is dropped while BLUETOOTH_CONNECT is not granted.
            if (Build.VERSION.SDK_INT >= 31) {
                int status = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
                if (status != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            final BluetoothDevice device = result.getDevice();
            // Open scan: the first advertised service UUID that one of the three branches below
            // handles decides the outcome, since most paths return.
            if (TextUtils.isEmpty(targetName)) {
                List<ParcelUuid> uuids = result.getScanRecord().getServiceUuids();
                if (device == null || uuids == null) {
                    return;
                }
                for (int i = 0; i < uuids.size(); i++) {
                    ParcelUuid uuid = uuids.get(i);
                    // 1827 branch: only devices with a name already saved for their address are
                    // taken; they are reported without a node, after any local node stored for
                    // that address is removed.
                    if (uuid.toString().equals("00001827-0000-1000-8000-00805f9b34fb")) {
                        //  检查是否已经加入过列表
                        if (devices.get(device.getAddress()) != null) {
                            return;
                        }
                        String name = PreferenceUtils.getInstance().getNameForAddress(device.getAddress(), "");
                        if (TextUtils.isEmpty(name)) {
                            // A device with no saved name is passed over, but the loop goes on, so
                            // a later 1800 entry in the same record can still save the name that
                            // the next advertisement will find.
                            continue;
                        }
                        LuminBTDevice luminBTDevice = new LuminBTDevice();
                        luminBTDevice.setScanResult(result);
                        luminBTDevice.setAddress(device.getAddress());
                        luminBTDevice.setName(name);
                        // Runs before the listener check, so the local node is dropped even when
                        // nobody is listening.
                        removeLocalNode(device);
                        // Nothing is stored without a listener, so the next advertisement from
                        // this device is handled afresh.
                        if (listener == null) {
                            return;
                        }
                        // Each reported device gets its own ConnectableDevice2 built from this
                        // scan result; ProxyConnector later connects through it.
                        luminBTDevice.setConnectableDevice(new ConnectableDevice2(context, result, MeshScanner.this));
                        devices.put(device.getAddress(), luminBTDevice);
                        listener.onDeviceFound(luminBTDevice);
                        return;
                    } else if (uuid.toString().equals("00001800-0000-1000-8000-00805f9b34fb")) {
                        LuminBTDevice luminBTDevice = devices.get(device.getAddress());
                        //  Remove any '/' characters from the advertised name.
                        String name = result.getScanRecord().getDeviceName();
                        if (name != null) {
                            // The pattern matches an optional slash and its empty matches are
                            // replaced by nothing, so every slash is deleted: "Desk/Lamp " becomes
                            // "DeskLamp".
                            name = name.replaceAll("/?", "").trim();
                        }
                        if (TextUtils.isEmpty(name)) {
                            // This MAC fallback is never saved, so it cannot overwrite a stored
                            // name.
                            name = device.getAddress();
                        } else {
                            PreferenceUtils.getInstance().saveName(device.getAddress(), name);
                        }
                        if (luminBTDevice == null) {
                            // break leaves the UUID loop and ends this callback; the name saved
                            // above lets a later 1827 advertisement take the device in.
                            break;
                        }
                        String before = luminBTDevice.getName();
                        // Same name as already reported: no second callback.
                        if (before.equals(name)) {
                            return;
                        }
                        // Reads the name back through preferences, so when name is only the MAC
                        // fallback, a previously stored name still wins.
                        luminBTDevice.setName(PreferenceUtils.getInstance().getNameForAddress(device.getAddress(), name));
                        if (listener == null) {
                            return;
                        }
                        luminBTDevice.setConnectableDevice(new ConnectableDevice2(context, result, MeshScanner.this));
                        devices.put(device.getAddress(), luminBTDevice);
                        listener.onDeviceFound(luminBTDevice);
                        return;
                    } else if (uuid.toString().equals("00001828-0000-1000-8000-00805f9b34fb")) {
                        if (devices.get(device.getAddress()) != null) {
                            return;
                        }
                        String storedUuid = PreferenceUtils.getInstance().getUuidForAddress(device.getAddress());
                        Node matchedNode = null;
                        if (TextUtils.isEmpty(storedUuid)) {
                            MeshManager manager = MeshHelper.getInstance().getNetworkHolder();
                            if (manager != null && manager.getSubnet() != null) {
                                Set<Node> nodes = manager.getSubnet().getNodes();
                                if (nodes.size() <= 0) {
                                    return;
                                }
                                for (Node itemNode : nodes) {
                                    NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(itemNode);
                                    if (nodeInfo == null) {
                                        continue;
                                    }
                                    String address = nodeInfo.getAddress();
                                    if (address != null && address.contains(" ")) {
                                        String[] addressSplit = address.split(" ");
                                        // The second space-separated token is compared as a suffix
                                        // of the lowercased MAC: a NodeInfo address "node 3c:4d"
                                        // matches "11:22:33:44:3C:4D".
                                        String matchString = addressSplit[1].trim();
                                        if (device.getAddress().toLowerCase().endsWith(matchString)) {
                                            // Caches the match, so later advertisements from this
                                            // address take the stored-UUID path below.
                                            PreferenceUtils.getInstance().saveUuid(device.getAddress(), CommonUtils.bytesToHex(itemNode.getUuid()));
                                            matchedNode = itemNode;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // Without a manager or subnet there is nothing to match against.
                                return;
                            }
                            if (matchedNode == null) {
                                return;
                            } else {
                                LuminBTDevice luminBTDevice2 = new LuminBTDevice();
                                luminBTDevice2.setScanResult(result);
                                luminBTDevice2.setAddress(device.getAddress());
                                // A name stored for the address takes precedence over the node's
                                // own name.
                                luminBTDevice2.setName(PreferenceUtils.getInstance().getNameForAddress(device.getAddress(), matchedNode.getName()));
                                luminBTDevice2.setNode(matchedNode);
                                if (listener == null) {
                                    return;
                                }
                                luminBTDevice2.setConnectableDevice(new ConnectableDevice2(context, result, MeshScanner.this));
                                devices.put(device.getAddress(), luminBTDevice2);
                                listener.onDeviceFound(luminBTDevice2);
                                return;
                            }
                        } else {
                            // Stored UUID path: looks the node up by its hex UUID; if it is no
                            // longer in the subnet, the device is ignored.
                            MeshManager manager = MeshHelper.getInstance().getNetworkHolder();
                            Set<Node> nodes = null;
                            if (manager != null && manager.getSubnet() != null) {
                                nodes = manager.getSubnet().getNodes();
                            }
                            Node node = null;
                            if (nodes != null && nodes.size() > 0) {
                                for (Node itemNode2 : nodes) {
                                    if (CommonUtils.bytesToHex(itemNode2.getUuid()).equals(storedUuid)) {
                                        node = itemNode2;
                                        break;
                                    }
                                }
                            }
                            if (node == null) {
                                return;
                            }
                            LuminBTDevice luminBTDevice = new LuminBTDevice();
                            luminBTDevice.setScanResult(result);
                            luminBTDevice.setAddress(device.getAddress());
                            luminBTDevice.setName(PreferenceUtils.getInstance().getNameForAddress(device.getAddress(), node.getName()));
                            luminBTDevice.setNode(node);
                            if (listener == null) {
                                return;
                            }
                            luminBTDevice.setConnectableDevice(new ConnectableDevice2(context, result, MeshScanner.this));
                            devices.put(device.getAddress(), luminBTDevice);
                            listener.onDeviceFound(luminBTDevice);
                            return;
                        }
                    }
                }
            } else {
                // Targeted scan: targetName must equal the MAC exactly, case included. The device
                // is reported without setting a node or a ConnectableDevice2, and with an empty
                // name when none is stored.
                if (targetName.equals(device.getAddress())) {
                    LuminBTDevice localBt = devices.get(device.getAddress());
                    if (localBt != null) {
                        return;
                    }
                    String name = PreferenceUtils.getInstance().getNameForAddress(device.getAddress(), "");
                    LuminBTDevice luminBTDevice = new LuminBTDevice();
                    luminBTDevice.setScanResult(result);
                    luminBTDevice.setAddress(device.getAddress());
                    luminBTDevice.setName(name);
                    if (listener == null) {
                        return;
                    }
                    //  Now add the device to the devices map variable.
                    devices.put(device.getAddress(), luminBTDevice);
                    listener.onDeviceFound(luminBTDevice);
                }
            }
        }
    };

    private void onScanTimeout() {
        stop();
    }

    private void stopScan(boolean notifyListener) {
        // The timeout is cancelled first, even when no scan is running, so a stale timeout cannot
        // stop a later scan.
        handler.removeCallbacks(stopRunnable);
        if (scanning) {
            // With Bluetooth off the platform scanner is skipped, but the listener is still
            // notified and the flag reset.
            if (adapter.isEnabled()) {
                if (Build.VERSION.SDK_INT >= 31) {
                    int status = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN);
                    if (status != PackageManager.PERMISSION_GRANTED) {
                        if (notifyListener && listener != null) {
                            listener.onScanError(BleScanCallback.ScanError.SCAN_FAILED_BLUETOOTH_PERMISSIONS_DENIED);
                        }
                        return;
                    }
                }
                BluetoothLeScanner scanner = getLeScanner();
                if (scanner != null) {
                    scanner.stopScan(scanCallback);
                }
            }
            if (notifyListener && listener != null) {
                listener.onScanStopped();
                // After this a later stop() or scan result reaches nobody until startScan sets a
                // new listener.
                listener = null;
            }
            scanning = false;
        }
        // Runs on every path except the permission return above, even when no scan was running.
        devices.clear();
    }

    private void startScan(ParcelUuid serviceUuid, BleScanCallback listener) {
        this.listener = listener;
        //  Clear previous scanned devices.
        devices.clear();
        // A running scan is stopped quietly, with no onScanStopped, and the listener set above is
        // kept because stopScan only clears it when notifying.
        if (scanning) {
            stopScan(false);
        }
        if (adapter.isEnabled()) {
            BluetoothLeScanner scanner = getLeScanner();
            if (scanner != null) {
                if (Build.VERSION.SDK_INT >= 31) {
                    int status = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN);
                    if (status != PackageManager.PERMISSION_GRANTED) {
                        if (listener != null) {
                            listener.onScanError(BleScanCallback.ScanError.SCAN_FAILED_BLUETOOTH_PERMISSIONS_DENIED);
                        }
                        return;
                    }
                }

                // A report delay of 0 delivers each result at once through onScanResult rather
                // than in batches.
                ScanSettings scanSettings = new ScanSettings.Builder()
                        .setLegacy(false) // Also report extended advertisements.
                        .setReportDelay(0)
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY) // Default is ScanSettings.SCAN_MODE_LOW_POWER.
                        .build();
                // An empty list applies no filter; both public start methods pass null, so every
                // advertisement reaches onScanResult.
                List<ScanFilter> filters = new ArrayList<>();
                if (serviceUuid != null) {
                    ScanFilter serviceUuidFilter = new ScanFilter.Builder().setServiceUuid(serviceUuid).build();
                    filters.add(serviceUuidFilter);
                    //  If the target service uuid is the Mesh Proxy: Then add the Generic Access service uuid too.
                    if (serviceUuid.getUuid().toString().equals("00001827-0000-1000-8000-00805f9b34fb")) {
                        serviceUuidFilter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(UUID.fromString("00001800-0000-1000-8000-00805f9b34fb"))).build();
                        filters.add(serviceUuidFilter);
                    }
                }
                scanner.startScan(filters, scanSettings, scanCallback);
                scanning = true;
                if (listener != null) {
                    listener.onScanStarted();
                }
                if (stopOnTimeout) {
                    // After scanTimeout, stopRunnable calls stop(), which notifies and drops the
                    // listener just like a manual stop.
                    handler.postDelayed(stopRunnable, scanTimeout);
                }
            }
        } else {
            // Bluetooth off: only an error is reported, and no timeout is armed.
            if (listener != null) {
                listener.onScanError(BleScanCallback.ScanError.SCAN_FAILED_BLUETOOTH_DISABLED);
            }
        }
    }

    public MeshScanner(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
    }

    /**
     * getBluetoothLeScanner returns null while Bluetooth is off; a null result is not cached, so
     * later calls try again.
     */
    public BluetoothLeScanner getLeScanner() {
        if (scanner == null) {
            scanner = adapter.getBluetoothLeScanner();
        }
        return scanner;
    }

    public boolean isBluetoothEnabled() {
        if (adapter != null) {
            return adapter.isEnabled();
        }
        return false;
    }

    /**
     * The value is matched against each result's MAC address, not its advertised name.
     */
    public void startScanByName(String name, BleScanCallback listener) {
        this.targetName = name;
        //  Just use null to indicate that it is not longer scanning by uuid.
        startScan(null, listener);
    }

    public void startScanAll(BleScanCallback listener) {
        // Set target name to Null as we are just scanning for all devices.
        this.targetName = null;
        startScan(null, listener);
    }

    public void stop() {
        stopScan(true);
    }
}

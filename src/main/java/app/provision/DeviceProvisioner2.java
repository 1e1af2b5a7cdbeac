/*
 * Scans for Bluetooth mesh devices that are not yet in the session's current group, and adds a
 * chosen subset to that group one device at a time. Found devices are collected and reported to
 * the listener once results stop arriving for 500 ms. connectDevices queues the selected ones and
 * processes them in order. Each device goes through a chain of asynchronous steps, where each
 * success callback posts the next step on the shared Handler, and a 20 s watchdog plus one delayed
 * retry per step send stalls to the failure path. After reconnecting, the chain waits until
 * onConnectionEvent is called with the matching connected event.
 */
package app.provision;

import android.os.Handler;
import android.text.TextUtils;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.DeviceData;
import cn.fenvovan.light.bean.LuminBTDevice;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.remote.BTDeviceConn;
import cn.fenvovan.light.bean.remote.BTDeviceConnStatus;
import cn.fenvovan.light.bean.remote.RemoteBTConnStatus;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceConnProgress;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceConnStatus;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import cn.fenvovan.light.utils.ToastUtils;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.ConfigurationControl;
import com.belrinor.bluetoothmesh.adk.configuration_control.SetNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceWriteCallback;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeChangeNameException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinder;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinderCallback;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControl;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControlCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.PublicationSettingsCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionControl;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerConfiguration;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerConnection;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisioningCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import app.addDevice.DeviceCatalog;
import app.resources.MeshHelper;
import app.mesh.BleScanCallback;
import app.mesh.MeshScanner;
import app.mesh.MeshManager;

import app.bluetooth.BtScanCallback;

import app.time.TimeUtils;

public class DeviceProvisioner2 {

    /**
     * Devices seen by the scan, without duplicate addresses; startNextDevice removes each one as
     * it is taken from the queue.
     */
    private final List foundDevices = new ArrayList<>();
    /**
     * FIFO queue of devices still to be added; startNextDevice always takes index 0.
     */
    private final List pendingDevices = new ArrayList<>();
    /**
     * One BTDeviceConn per selected device, rebuilt by connectDevices; reportStatus updates
     * entries in place and passes this same list to the listener.
     */
    private final List connStatuses = new ArrayList<>();
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * this object; all steps, retries and timeouts are posted here and so run one at a time on
     * that thread.
     */
    private final Handler handler = new Handler();
    private final MeshManager session;
    private final MyApplication app;
    private final BtScanCallback listener;

    /**
     * Watchdog: if no step completes within timeoutMillis, the current device is treated as
     * failed.
     */
    private final Runnable progressTimeoutTask = this::onDeviceFailed;

    /**
     * Scan restart posted by onScanStopped; beginScan and stopScan remove it so at most one is
     * pending.
     */
    private final Runnable startScanTask = this::beginScan;
    private final BleScanCallback scanCallback = new BleScanCallback() {

        @Override
        public void onScanStarted() {

        }

        @Override
        public void onScanStopped() {
            // scanPaused is set only by stopScan, so a stop requested by this class does not
            // restart; any other stop restarts the scan 5 s later, keeping scanning going in a
            // loop.
            if (!scanPaused) {
                handler.removeCallbacks(startScanTask);
                handler.postDelayed(startScanTask, 5 * 1000);
            }
        }

        @Override
        public void onScanFailed(BleScanCallback.ScanError errorCode) {
            // An already-started scan needs no message, so only other failures show the toast.
            if (!errorCode.equals(BleScanCallback.ScanError.SCAN_FAILED_ALREADY_STARTED)) {
                ToastUtils.show(app, R.string.scan_failed);
            }
        }

        @Override
        public void onDeviceScanned(LuminBTDevice device) {
            // Without a group there is nowhere to add devices, so scanning is stopped instead of
            // collecting results.
            if (session.getGroup() == null) {
                stopScan();
            } else {
                // A device whose node already belongs to the session group has been added before
                // and is ignored.
                if (device != null && device.getNode() != null) {
                    Set<Group> set = device.getNode().getGroups();
                    if (set.size() > 0) {
                        for (Group group : set) {
                            if (group.getAddress().intValue() == session.getGroup().getAddress().intValue()) {
                                return;
                            }
                        }
                    }
                }
                DeviceProvisioner2.this.onDeviceFound(device);
            }
        }
    };

    /**
     * Per-step watchdog delay, restarted by every updateProgress call that stays below 100%.
     */
    private final long timeoutMillis = 20 * 1000;

    /**
     * doneSteps counts the finished steps of the current device and totalSteps is the expected
     * count for its path; startNextDevice resets doneSteps.
     */
    private int doneSteps;
    private int totalSteps;
    private final int maxProgress = 100;
    /**
     * Number of updateProgress calls on the provisioning path: connected, provisioned,
     * reconnected, relay, node bind, vendor bind, subscription, publication and write.
     */
    private final int provisionStep = 9;
    /**
     * A device that already has a node skips provisioning and relay, which gives seven calls;
     * because the two values differ, onConnectionEvent uses totalSteps to tell the paths apart.
     */
    private final int configStep = 7;
    private LuminBTDevice device;
    private Node node;
    private Group group;
    /**
     * Set by the node binding step and used by vendor binding, subscription and publication; null
     * until a matching model is found.
     */
    private VendorModel vendorModel = null;
    private boolean scanning = false;
    private MeshScanner scanManager;
    /**
     * The pending retry runnable of the step in progress; updateProgress and onDeviceFailed clear
     * it so a finished step is not run again.
     */
    private Runnable timeoutTask;
    /**
     * Delay before a step that has not yet succeeded is attempted again.
     */
    private final int stepDelayMillis = 4 * 1000;
    /**
     * A value of 1 gives each step its first attempt plus one retry.
     */
    private final int maxRetries = 1;
    private int retryCount = 0;
    /**
     * True after stopScan; tells onScanStopped not to schedule a restart.
     */
    private boolean scanPaused = false;
    /**
     * True while a queue is being processed; connectDevices ignores new selections while this is
     * set and devices remain queued.
     */
    private boolean connecting;

    /**
     * Records one finished step: cancels that step's retry, resets the retry budget for the next
     * step and computes the percentage, which only decides whether the watchdog is re-armed or
     * cancelled.
     */
    private void updateProgress() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        retryCount = 0;
        doneSteps++;
        // totalSteps must be set before the first call, since a zero divisor would throw. Example:
        // on the configuration path (7 steps), the third call gives 3 * 100 / 7 = 42, so the
        // watchdog restarts; the seventh gives 100 and removes it.
        int progress = doneSteps * maxProgress / totalSteps;
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (progress < maxProgress) {
            scheduleTimeout();
        } else {
            handler.removeCallbacks(progressTimeoutTask);
        }
    }

    /**
     * Runs after the last step of a device: marks it succeeded, then either starts the next queued
     * device or reports on_finish and leaves the connecting state.
     */
    private void finishCurrentDevice() {
        if (device != null) {
            reportStatus(RemoteBTConnStatus.on_progress, device.getAddress(), BTDeviceConnStatus.succeeded);
        }
        if (pendingDevices.size() > 0) {
            startNextDevice();
        } else {
            reportStatus(RemoteBTConnStatus.on_finish, null, null);
            connecting = false;
        }
    }

    /**
     * Chooses the path for the current device. A device without a mesh node is provisioned over
     * nine steps; one with a node only needs reconnecting and configuring over seven. totalSteps
     * is set before updateProgress so the division has a non-zero divisor.
     */
    private void onDeviceConnected() {
        if (device.getNode() == null) {
            totalSteps = provisionStep;
            updateProgress();
            provisionDevice();
        } else {
            totalSteps = configStep;
            updateProgress();
            node = device.getNode();
            MeshHelper.getInstance().connectDevice(device);
        }
    }

    /**
     * Retry helpers: each increments retryCount before running its step again, so the rerun
     * schedules no further retry and its error callback fails the device.
     */
    private void retryBindVendor() {
        retryCount = retryCount + 1;
        bindVendorModel();
    }

    private void retryBindNode() {
        retryCount = retryCount + 1;
        bindNodeControl();
    }

    private void retryPublication() {
        retryCount = retryCount + 1;
        setPublication();
    }

    private void retryRelay() {
        retryCount = retryCount + 1;
        setRelay3();
    }

    private void retrySubscription() {
        retryCount = retryCount + 1;
        addSubscription();
    }

    /**
     * Failure path used by the watchdog, exhausted retries, a missing vendor model, provisioning
     * errors and write failures. Both timers are cancelled so no stale retry or timeout fires
     * during the next device; then the device is marked failed and the queue moves on just as in
     * finishCurrentDevice.
     */
    private void onDeviceFailed() {
        handler.removeCallbacks(progressTimeoutTask);
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        retryCount = 0;
        if (device != null) {
            reportStatus(RemoteBTConnStatus.on_progress, device.getAddress(), BTDeviceConnStatus.failed);
        }
        if (pendingDevices.size() > 0) {
            startNextDevice();
        } else {
            reportStatus(RemoteBTConnStatus.on_finish, null, null);
            connecting = false;
        }
    }

    /**
     * Sends a status snapshot to the listener; skipped when there is no listener or the session
     * has no group. When an address and item state are given, the matching entry is updated before
     * counting. Example: three entries, the first already succeeded, the second passed in as
     * failed, the third waiting, giving successes 1, failures 1, total 3 and the second entry as
     * currentDevice.
     */
    private void reportStatus(RemoteBTConnStatus state, String address, BTDeviceConnStatus itemState) {
        if (listener != null && session.getGroup() != null) {
            RemoteBTDeviceConnStatus eventData = new RemoteBTDeviceConnStatus();
            eventData.setGroupAddress(session.getGroup().getAddress());
            eventData.setStatus(state);
            RemoteBTDeviceConnProgress progressDetail = new RemoteBTDeviceConnProgress();
            BTDeviceConn currentDevice = null;
            // total counts every selected device, including those still waiting.
            int total = connStatuses.size();
            int successes = 0;
            int failures = 0;
            for (Object statusObj : connStatuses) {
                BTDeviceConn status = (BTDeviceConn) statusObj;
                // The address comparison ignores case; an address not in connStatuses leaves
                // currentDevice null.
                if (!TextUtils.isEmpty(address) && itemState != null && status.getAddress().equalsIgnoreCase(address)) {
                    status.setConnStatus(itemState);
                    currentDevice = status;
                }
                if (status.getConnStatus().equals(BTDeviceConnStatus.succeeded)) {
                    successes++;
                } else if (status.getConnStatus().equals(BTDeviceConnStatus.failed)) {
                    failures++;
                }
            }
            progressDetail.setFailures(failures);
            progressDetail.setSuccesses(successes);
            progressDetail.setTotal(total);
            progressDetail.setCurrentDeviceStatus(currentDevice);
            progressDetail.setAllDeviceStatus(connStatuses);
            eventData.setResult(progressDetail);
            listener.onConnectStatus(eventData);
        }
    }

    /**
     * Replaces any pending watchdog, so the 20 s window always counts from the latest completed
     * step.
     */
    private void scheduleTimeout() {
        handler.removeCallbacks(progressTimeoutTask);
        handler.postDelayed(progressTimeoutTask, timeoutMillis);
    }

    /**
     * Takes the head of the queue and removes it from both lists, so it is neither offered in scan
     * results again nor started twice. Any open mesh connection is dropped first, and
     * onDeviceConnected runs 500 ms later.
     */
    private void startNextDevice() {
        if (pendingDevices.size() > 0) {
            connecting = true;
            doneSteps = 0;
            device = (LuminBTDevice) pendingDevices.get(0);
            if (app.isMeshConnected()) {
                app.clearMeshConnection();
            }
            foundDevices.remove(device);
            pendingDevices.remove(device);
            handler.postDelayed(this::onDeviceConnected, 500);
        }
    }

    /**
     * Clears scanPaused before starting so that the next onScanStopped schedules a new scan.
     */
    private void beginScan() {
        handler.removeCallbacks(startScanTask);
        scanPaused = false;
        scanManager.startScanAll(scanCallback);
    }

    /**
     * Binds the vendor model found by bindNodeControl within the session group; success continues
     * with addSubscription.
     */
    private void bindVendorModel() {
        if (node != null) {
            // On the first attempt a retry is scheduled 4 s ahead; updateProgress cancels it if
            // this attempt succeeds in time.
            if (retryCount < maxRetries) {
                timeoutTask = this::retryBindVendor;
                handler.postDelayed(timeoutTask, stepDelayMillis);
            }
            FunctionalityBinder binder = new FunctionalityBinder(session.getGroup());
            binder.bindModel(vendorModel, new FunctionalityBinderCallback() {

                @Override
                public void succeed(List<Model> models, Group group) {
                    updateProgress();
                    handler.postDelayed(this::nextStep, 100);
                }

                @Override
                public void error(List<Model> models, Group group, ErrorType errorType) {
                    // An error on the first attempt is ignored because the scheduled retry will
                    // run the step again; only an error on the retry fails the device.
                    if (retryCount >= maxRetries) {
                        onDeviceFailed();
                    }
                }

                private void nextStep() {
                    addSubscription();
                }
            });
        }
    }

    /**
     * Binds the node to the session group, then searches the node's elements for the vendor model;
     * success continues with bindVendorModel.
     */
    private void bindNodeControl() {
        if (node != null) {
            if (retryCount < maxRetries) {
                timeoutTask = this::retryBindNode;
                handler.postDelayed(timeoutTask, stepDelayMillis);
            }
            NodeControl nodeControl = new NodeControl(node);
            nodeControl.bind(session.getGroup(), new NodeControlCallback() {

                @Override
                public void succeed() {
                    // The binding succeeded, look for the vendor model (model id 1, company 0xAE86)
                    if (node != null) {
                        vendorModel = null;
                        // The first matching vendor model in element order is used; if none is
                        // found the device fails, because the later steps all work on that model.
                        Element[] elements = node.getElements();
                        for (Element element : elements) {
                            Set<VendorModel> set = element.getVendorModels();
                            if (set != null && set.size() > 0) {
                                for (VendorModel vModel : set) {
                                    if (vModel.vendorAssignedModelIdentifier() == 1 && vModel.vendorCompanyIdentifier() == 0xAE86) {
                                        vendorModel = vModel;
                                        break;
                                    }
                                }
                            }
                            if (vendorModel != null) {
                                break;
                            }
                        }
                        if (vendorModel != null) {
                            updateProgress();
                            handler.postDelayed(this::nextStep, 100);
                        } else {
                            onDeviceFailed();
                        }
                    }
                }

                @Override
                public void error(ErrorType errorType) {
                    if (retryCount >= maxRetries) {
                        onDeviceFailed();
                    }
                }

                private void nextStep() {
                    bindVendorModel();
                }
            });
        }
    }

    /**
     * Provisions the current device into the session subnet, asking for composition data and
     * enabling proxy and node identity. On success it stores the node, its metadata and its UUID,
     * then reconnects through app.connectNode; the chain goes on in onConnectionEvent. A
     * provisioning error fails the device with no retry.
     */
    private void provisionDevice() {
        ProvisionerConnection connection = new ProvisionerConnection(device.getConnectableDevice(), session.getSubnet());
        ProvisionerConfiguration configuration = new ProvisionerConfiguration();
        configuration.setGettingDeviceCompositionData(true);
        configuration.setEnablingProxy(true);
        configuration.setEnablingNodeIdentity(true);
        connection.provision(configuration, null, new ProvisioningCallback() {

            @Override
            public void success(ConnectableDevice device, Subnet subnet, Node node) {
                // resetConnection sets device to null, so a result that arrives after a reset is
                // dropped.
                if (DeviceProvisioner2.this.device == null) {
                    return;
                }
                DeviceProvisioner2.this.node = node;
                NodeInfo nodeInfo = new NodeInfo();
                nodeInfo.setAddress(DeviceProvisioner2.this.device.getAddress());
                nodeInfo.setUuid(CommonUtils.bytesToHex(node.getUuid()));
                nodeInfo.setBleVerName("");
                nodeInfo.setBattery(0);
                String devName = DeviceProvisioner2.this.device.getName();
                // Only names containing a space get a type, a catalog lookup and a node rename;
                // other devices keep the scanned name, stored in NodeInfo only.
                if (DeviceProvisioner2.this.device.getName().contains(" ")) {
                    String type = DeviceProvisioner2.this.device.getName().split(" ")[0].trim();
                    nodeInfo.setType(type);
                    DeviceData deviceData = DeviceCatalog.getDeviceByModel(DeviceProvisioner2.this.device.getName());
                    if (deviceData != null) {
                        nodeInfo.setProductLine(deviceData.getProductLine());
                        // Catalog name plus the lowercased last five characters of the address;
                        // for example address AA:BB:CC:DD:EE:FF with catalog name Lamp gives "Lamp
                        // ee:ff".
                        devName = deviceData.getName() + " " + DeviceProvisioner2.this.device.getAddress().substring(DeviceProvisioner2.this.device.getAddress().length() - 5).toLowerCase();
                    }
                    try {
                        DeviceProvisioner2.this.node.setName(devName);
                    } catch (NodeChangeNameException e) {
                        e.printStackTrace();
                    }
                }
                nodeInfo.setName(devName);
                // Save the node info
                DeviceLightUtils.saveNodeInfo(nodeInfo);
                updateProgress();
                PreferenceUtils.getInstance().saveDeviceUuid(DeviceProvisioner2.this.device.getAddress(), CommonUtils.bytesToHex(node.getUuid()));
                // Any open mesh connection is dropped before app.connectNode is called 100 ms
                // later.
                if (app.isMeshConnected()) {
                    app.clearMeshConnection();
                }
                handler.postDelayed(() -> afterProvision(node), 100);
            }

            @Override
            public void error(ConnectableDevice device, Subnet subnet, ErrorType errorType) {
                onDeviceFailed();
            }

            private void afterProvision(Node node) {
                app.connectNode(node);
            }
        });
    }

    /**
     * Final step: writes a fixed two-byte value to one GATT characteristic of the device. A
     * successful write completes the last step, which brings progress to 100 and cancels the
     * watchdog; 300 ms later the device is finished and mesh status sync starts. A failed write
     * fails the device with no retry.
     */
    private void writeDeviceData() {
        if (device == null) {
            return;
        }
        UUID serviceId = UUID.fromString("1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0");
        UUID charId = UUID.fromString("f7bf3564-fb6d-4e53-88a4-5e37e0326063");
        device.getConnectableDevice().writeData(serviceId, charId, new byte[]{(byte) 0x20, (byte) 0x01}, new ConnectableDeviceWriteCallback() {
            private void nextStep() {
                finishCurrentDevice();
                app.startMeshStatusSync();
            }

            @Override
            public void onWrite(UUID serviceUUID, UUID characteristicUUID) {
                updateProgress();
                handler.postDelayed(this::nextStep, 300);
            }

            @Override
            public void onFailed(UUID serviceUUID, UUID characteristicUUID) {
                onDeviceFailed();
            }
        });
    }

    /**
     * Makes the vendor model publish to the session group; success continues with writeDeviceData.
     */
    private void setPublication() {
        if (node != null) {
            if (retryCount < maxRetries) {
                timeoutTask = this::retryPublication;
                handler.postDelayed(timeoutTask, stepDelayMillis);
            }
            PublicationSettings publicationSettings = new PublicationSettings(session.getGroup());
            SubscriptionControl subscriptionControl = new SubscriptionControl(vendorModel);
            subscriptionControl.setPublicationSettings(publicationSettings, new PublicationSettingsCallback() {

                @Override
                public void success(Model model, PublicationSettings publicationSettings) {
                    updateProgress();
                    handler.postDelayed(this::nextStep, 100);
                }

                @Override
                public void error(Model model, ErrorType errorType) {
                    if (retryCount >= maxRetries) {
                        onDeviceFailed();
                    }
                }

                private void nextStep() {
                    writeDeviceData();
                }
            });
        }
    }

    /**
     * Enables relay on the node, passing 3 and 20 to setRelay; success continues with
     * bindNodeControl. Only the provisioning path runs this step.
     */
    private void setRelay3() {
        if (node != null) {
            if (retryCount < maxRetries) {
                timeoutTask = this::retryRelay;
                handler.postDelayed(timeoutTask, stepDelayMillis);
            }
            ConfigurationControl confCtrl = new ConfigurationControl(node);
            confCtrl.setRelay(true, 3, 20, new SetNodeBehaviourCallback() {

                @Override
                public void success(Node node, boolean enabled) {
                    updateProgress();
                    handler.postDelayed(this::nextStep, 100);
                }

                @Override
                public void error(Node node, ErrorType errorType) {
                    if (retryCount >= maxRetries) {
                        onDeviceFailed();
                    }
                }

                private void nextStep() {
                    bindNodeControl();
                }
            });
        }
    }

    /**
     * Subscribes the vendor model to the session group; success continues with setPublication.
     */
    private void addSubscription() {
        if (node != null) {
            if (retryCount < maxRetries) {
                timeoutTask = this::retrySubscription;
                handler.postDelayed(timeoutTask, stepDelayMillis);
            }
            SubscriptionSettings subscriptionSettings = new SubscriptionSettings(session.getGroup());
            SubscriptionControl subscriptionControl = new SubscriptionControl(vendorModel);
            subscriptionControl.addSubscriptionSettings(subscriptionSettings, new SubscriptionSettingsCallback() {

                @Override
                public void success(Model model, SubscriptionSettings subscriptionSettings) {
                    updateProgress();
                    handler.postDelayed(this::nextStep, 100);
                }

                @Override
                public void error(Model model, ErrorType errorType) {
                    if (retryCount >= maxRetries) {
                        onDeviceFailed();
                    }
                }

                private void nextStep() {
                    setPublication();
                }
            });
        }
    }

    /**
     * Debounced report: each newly found device reposts this task 500 ms ahead, so the listener
     * gets the whole list once no new device has arrived for half a second.
     */
    private Runnable deviceFoundTask = new Runnable() {

        @Override
        public void run() {
            // group is set by startScanning and connectDevices; nothing is reported before one of
            // them runs.
            if (group != null && listener != null) {
                listener.onScanResult(group.getAddress(), foundDevices);
            }
        }
    };

    /**
     * Adds a scanned device unless one with the same address is already listed or its node already
     * belongs to the scanning group. This address comparison is case-sensitive, unlike the one in
     * reportStatus. The group check reads this.group, which startScanning sets.
     */
    public void onDeviceFound(LuminBTDevice device) {
        for (Object dev : foundDevices) {
            if (((LuminBTDevice) dev).getAddress().equals(device.getAddress())) {
                return;
            }
        }
        if (device.getNode() != null) {
            Set<Group> set = device.getNode().getGroups();
            if (set.size() > 0) {
                for (Group group : set) {
                    if (group.getAddress().intValue() == this.group.getAddress().intValue()) {
                        return;
                    }
                }
            }
        }
        foundDevices.add(device);
        handler.removeCallbacks(deviceFoundTask);
        handler.postDelayed(deviceFoundTask, 500);
    }

    /**
     * Starts adding the scanned devices whose addresses are in the given list, and turns time sync
     * off until resetConnection. If a queue is already running, nothing is added and
     * connection_started is reported again. Otherwise scanning stops, the statuses are rebuilt and
     * each matching found device is queued as waiting; with at least one match the first device
     * starts, otherwise connection_failed is reported.
     */
    public void connectDevices(List addresses) {
        TimeUtils.syncEnabled = false;
        RemoteBTConnStatus noticeType = null;
        if (!connecting || pendingDevices.size() == 0) {
            stopScan();
            connStatuses.clear();
            group = session.getGroup();
            if (group != null && foundDevices.size() > 0 && addresses != null && addresses.size() > 0) {
                for (Object obj : foundDevices) {
                    LuminBTDevice device = (LuminBTDevice) obj;
                    // Devices with an empty address are never queued; List.contains needs an exact
                    // match of the address string.
                    if (!TextUtils.isEmpty(device.getAddress()) && addresses.contains(device.getAddress())) {
                        BTDeviceConn status = new BTDeviceConn();
                        status.setAddress(device.getAddress());
                        status.setConnStatus(BTDeviceConnStatus.waiting);
                        connStatuses.add(status);
                        pendingDevices.add(device);
                    }
                }
                if (pendingDevices.size() > 0) {
                    startNextDevice();
                    noticeType = RemoteBTConnStatus.connection_started;
                } else {
                    noticeType = RemoteBTConnStatus.connection_failed;
                }
            } else {
                noticeType = RemoteBTConnStatus.connection_failed;
            }
        } else {
            noticeType = RemoteBTConnStatus.connection_started;
        }
        reportStatus(noticeType, null, null);
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Resumes the chain after connectNode or connectDevice. Only a connected event for the current
     * device's address counts, and the device object from the event replaces the stored one. That
     * reconnection counts as a step; relay follows on the provisioning path and node binding on
     * the configuration path.
     */
    public void onConnectionEvent(ConnectionEvent event) {
        if (event.getConnStatus().equals(ConnectionEvent.Status.connected) && event.getBtDevice() != null
                && device != null && event.getBtDevice().getAddress().equals(device.getAddress())) {
            device = event.getBtDevice();
            updateProgress();
            if (totalSteps == provisionStep) {
                handler.postDelayed(this::setRelay3, 100);
            } else if (totalSteps == configStep) {
                handler.postDelayed(this::bindNodeControl, 100);
            }
        }
    }

    /**
     * Abandons all work: removeCallbacksAndMessages(null) drops every pending step, retry,
     * watchdog, scan restart and scan report on the handler. It also clears found and queued
     * devices, turns time sync back on, releases any mesh connection and resumes the mesh.
     */
    public void resetConnection() {
        device = null;
        stopScan();
        handler.removeCallbacksAndMessages(null);
        if (foundDevices.size() > 0) {
            foundDevices.clear();
        }
        if (pendingDevices.size() > 0) {
            pendingDevices.clear();
        }
        scanning = false;
        TimeUtils.syncEnabled = true;
        if (app.isMeshConnected()) {
            app.clearMeshConnection();
        }
        app.resumeMesh();
    }

    /**
     * Starts a fresh scan session: clears found devices, releases any mesh connection, records the
     * current group used to filter results, and starts scanning only when a subnet exists.
     */
    public void startScanning() {
        scanning = true;
        connecting = false;
        foundDevices.clear();
        if (app.isMeshConnected()) {
            app.clearMeshConnection();
        }
        stopScan();
        group = session.getGroup();
        if (session.getSubnet() != null) {
            beginScan();
        }
    }

    /**
     * Cancels a pending restart and sets scanPaused before stopping, so the onScanStopped that
     * follows does not start the scan again.
     */
    public void stopScan() {
        handler.removeCallbacks(startScanTask);
        scanPaused = true;
        scanManager.stop();
    }

    /**
     * The mesh session and scanner are fetched once here and kept for the life of this object.
     */
    public DeviceProvisioner2(MyApplication app, BtScanCallback listener) {
        this.app = app;
        this.listener = listener;
        this.session = app.getMeshManager();
        scanManager = MeshHelper.getInstance().getScanner();
    }
}

/*
 * Connects the low-level device provisioner to per-device callbacks through one shared instance
 * that receives native provisioning and OOB events. provisionDevice registers a callback, and
 * optionally node properties, under a key made with UUID.nameUUIDFromBytes from the device's raw
 * uuid bytes, then starts GATT provisioning. Every event handler derives the key the same way to
 * find those entries. When node properties are given, provisioning is suspended so the suspended
 * event can set an address before continuing. The session end event removes both entries and
 * reports either success with device info or an error.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.provisioning;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.DevKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.provisioning.NodeProperties;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerOOB;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.DeviceProvisioner;
import com.belrinor.bluetoothmesh.adk_low.OOBAuthCallback;
import com.belrinor.bluetoothmesh.adk_low.OOBAuthCallbackNative;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;
import com.belrinor.bluetoothmesh.adk_low.ProvisionerDeviceInfo;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ProvisioningAdapter implements com.belrinor.bluetoothmesh.adk_low.DeviceProvisionerCallback, OOBAuthCallback {

    /**
     * Listener for one provisioning attempt. getProvisionerOOB may return null, in which case OOB
     * requests for that device are ignored.
     */
    public interface DeviceProvisionerCallback {
        void error(ErrorType error);
        void success(DevKeyImpl devKeys, ProvisionerDeviceInfo deviceInfo);

        ProvisionerOOB getProvisionerOOB();
    }

    public interface SetGattServiceEventCallback {
        void error(ErrorType error);

        void success();
    }

    private static final String TAG = ProvisioningAdapter.class.getSimpleName();

    private static final ProvisioningAdapter provisioningAdapter = new ProvisioningAdapter();

    public static ProvisioningAdapter getInstance() {
        return provisioningAdapter;
    }

    /**
     * Logs the name-based UUID derived from the bytes rather than the bytes read as a UUID, so the
     * logged value matches the map keys.
     */
    private static void showUnknownUUIDMessage(byte[] uuid) {
        Logger.e(TAG, "Unknown UUID: " + UUID.nameUUIDFromBytes(uuid));
    }

    private DeviceProvisioner deviceProvisioner;
    private final OOBAuthCallbackNative oobAuthCallbackNative = new OOBAuthCallbackNative(this);
    /**
     * Keyed by nameUUIDFromBytes of the device uuid. An entry lasts from provisionDevice until the
     * session ends or a provisioning event error removes it.
     */
    ConcurrentHashMap<UUID, DeviceProvisionerCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * Holds only devices provisioned with non-null NodeProperties; provisioning suspension is
     * switched off when this map becomes empty.
     */
    ConcurrentHashMap<UUID, NodeProperties> provisioningNodeProperties = new ConcurrentHashMap<>();

    /**
     * Passes the input action and data to the device's ProvisionerOOB; an unregistered uuid is
     * logged and ignored. The next three OOB handlers use the same lookup.
     */
    @Override
    public void cb_mesh_prov_prv_input_oob_display(byte[] uuid, int input_action, int input_size, byte[] input_data) {
        Logger.d(TAG, "cb_mesh_prov_prv_input_oob_display: uuid=" + Arrays.toString(uuid) +" input_action=" + input_action +" input_size=" + input_size);
        UUID udid = UUID.nameUUIDFromBytes(uuid);
        DeviceProvisionerCallback callback = callbacks.get(udid);
        if (callback == null) {
            showUnknownUUIDMessage(uuid);
            return;
        }
        if (callback.getProvisionerOOB() == null) return;
        callback.getProvisionerOOB().inputOobDisplay(uuid, ProvisionerOOB.INPUT_ACTIONS.fromInt(input_action), input_size, input_data);
    }

    @Override
    public void cb_mesh_prov_prv_oob_auth_request(byte[] uuid) {
        Logger.d(TAG, "cb_mesh_prov_prv_oob_auth_request: uuid=" + Arrays.toString(uuid));
        UUID udid = UUID.nameUUIDFromBytes(uuid);
        DeviceProvisionerCallback callback = callbacks.get(udid);
        if (callback == null) {
            showUnknownUUIDMessage(uuid);
            return;
        }
        if (callback.getProvisionerOOB() == null) return;
        callback.getProvisionerOOB().authRequest(uuid);
    }

    @Override
    public void cb_mesh_prov_prv_oob_pkey_request(byte[] uuid, int algorithm, int oob_pkey_type) {
        Logger.d(TAG, "cb_mesh_prov_prv_oob_pkey_request: uuid=" + Arrays.toString(uuid) +" algorithm=" + algorithm +" oob_pkey_type=" + oob_pkey_type);
        UUID udid = UUID.nameUUIDFromBytes(uuid);
        DeviceProvisionerCallback callback = callbacks.get(udid);
        if (callback == null) {
            showUnknownUUIDMessage(uuid);
            return;
        }
        if (callback.getProvisionerOOB() == null) return;
        callback.getProvisionerOOB().oobPublicKeyRequest(uuid, algorithm, oob_pkey_type);
    }

    @Override
    public void cb_mesh_prov_prv_output_oob_request(byte[] uuid, int output_action, int output_size) {
        Logger.d(TAG, "cb_mesh_prov_prv_output_oob_request: uuid=" + Arrays.toString(uuid) +" output_action=" + output_action +" output_size=" + output_size);
        UUID udid = UUID.nameUUIDFromBytes(uuid);
        DeviceProvisionerCallback callback = callbacks.get(udid);
        if (callback == null) {
            showUnknownUUIDMessage(uuid);
            return;
        }
        if (callback.getProvisionerOOB() == null) return;
        callback.getProvisionerOOB().outputRequest(uuid, ProvisionerOOB.OUTPUT_ACTIONS.fromInt(output_action), output_size);
    }

    /**
     * Removes both map entries before branching, so no state for the uuid remains. A nonzero
     * status deletes the device from the device database and reports that status as the error. A
     * zero status reads the device entry and wraps its dev key index in a DevKeyImpl for success;
     * an ApiException at that point is reported as an error instead.
     */
    @Override
    public void cb_mesh_prov_prv_session_end(byte[] uuid, int status) {
        Logger.d(TAG, "cb_mesh_prov_prv_session_end: uuid=" + Arrays.toString(uuid) +" status=" + status);
        provisioningNodeProperties.remove(UUID.nameUUIDFromBytes(uuid));
        DeviceProvisionerCallback callback = callbacks.remove(UUID.nameUUIDFromBytes(uuid));
        if (callback != null) {
            if (status != 0) {
                removeNodeFromMeshDatabase(uuid);
                callback.error(new ErrorType(status));
            } else {
                try {
                    Logger.d(TAG, "get device info");
                    ProvisionerDeviceInfo dev = getProvisioner().mesh_provisioner_ddb_get(uuid);
                    Logger.d(TAG, "create dev keys");
                    DevKeyImpl devKeys = new DevKeyImpl(dev.getDevKeyIndex());
                    callback.success(devKeys, dev);
                } catch (ApiException e) {
                    callback.error(new ErrorType(e));
                }
            }
        } else {
            showUnknownUUIDMessage(uuid);
        }
    }

    @Override
    public void cb_mesh_prov_prv_session_start(byte[] uuid) {
    }

    /**
     * Asks the provisioner, through MainThreadRunner, to create a session for the network key
     * index and uuid; neither map is touched here.
     */
    public void createSession(int netKeyIndex, byte[] uuid, int attentionTimerInS) {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getProvisioner().mesh_prov_provisioner_create_session(netKeyIndex, uuid, attentionTimerInS);
            }
        });
    }

    /**
     * Created on first use, with this adapter as its callback; synchronized so that concurrent
     * first calls create only one instance.
     */
    synchronized DeviceProvisioner getDeviceProvisioner() {
        if (deviceProvisioner == null) {
            deviceProvisioner = BluetoothMeshImpl.getInstance().getMesh().createDeviceProvisioner(this);
        }
        return deviceProvisioner;
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    Provisioner getProvisioner() {
        return BluetoothMeshImpl.getInstance().getMesh().getProvisioner();
    }

    /**
     * Aborts provisioning for the uuid with the given reason. An abort failure is only logged, and
     * the original error still reaches the callback. Because the callback is removed here, a later
     * session end for this uuid finds none and logs it as unknown.
     */
    void handleProvisionEventError(byte[] uuid, ApiException error, DeviceProvisioner.ProvisionerFailure provisionerFailure) {
        try {
            getDeviceProvisioner().mesh_provisioner_abort(uuid, provisionerFailure);
        } catch (ApiException abortError) {
            Logger.e(TAG, "mesh_provisioner_abort error=" + abortError);
        }
        DeviceProvisionerCallback callback = callbacks.remove(UUID.nameUUIDFromBytes(uuid));
        if (callback != null) {
            callback.error(new ErrorType(error));
        }
    }

    /**
     * All steps run in one main-thread task, in this order: register the callback; store the node
     * properties and enable suspension; delete any device database entry for the uuid; then start
     * GATT provisioning on the given handle. The callback is registered first because events for
     * this uuid look it up. A failure to start is reported directly to the callback.
     */
    public void provisionDevice(final int handle, final byte[] uuid, final NodeProperties nodeProperties, final DeviceProvisionerCallback deviceProvisionerCallback) {
        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                ProvisioningAdapter.this.callbacks.put(UUID.nameUUIDFromBytes(uuid), deviceProvisionerCallback);
                if (nodeProperties != null) {
                    ProvisioningAdapter.this.provisioningNodeProperties.put(UUID.nameUUIDFromBytes(uuid), nodeProperties);
                    getDeviceProvisioner().mesh_provisioner_set_provisioning_suspension(true);

                }
                ProvisioningAdapter.this.removeNodeFromMeshDatabase(uuid);
                try {
                    ProvisioningAdapter.this.getDeviceProvisioner().mesh_provisioner_provision_gatt_device(handle, uuid);
                } catch (ApiException e) {
                    deviceProvisionerCallback.error(new ErrorType(e));
                }
            }
        });

    }

    /**
     * Acts only on PROVISIONING_SUSPENDED. It removes this device's node properties and turns
     * suspension off once none remain. For example, with two devices pending, the first event
     * leaves one entry and suspension on, and the second empties the map and turns it off. It then
     * sets the requested address, if any, and continues. An address failure aborts with
     * OUT_OF_ADDRESSES and skips the continue step; a failure to continue aborts with
     * UNEXPECTED_ERROR.
     */
    @Override
    public void provisioner_event_handler_cb(com.belrinor.bluetoothmesh.adk_low.DeviceProvisionerCallback.PROVISION_EVENT_TYPE provision_event_type, byte[] uuid, byte[] data) {
        if (provision_event_type != com.belrinor.bluetoothmesh.adk_low.DeviceProvisionerCallback.PROVISION_EVENT_TYPE.PROVISIONING_SUSPENDED) {
            return;
        }
        NodeProperties nodeProperties = provisioningNodeProperties.remove(UUID.nameUUIDFromBytes(uuid));
        if (provisioningNodeProperties.isEmpty()) {
            getDeviceProvisioner().mesh_provisioner_set_provisioning_suspension(false);
        }
        if (nodeProperties != null && nodeProperties.getAddress() != null) {
            try {
                getDeviceProvisioner().mesh_provisioner_set_device_address(uuid, (nodeProperties.getAddress()));
            } catch (ApiException error) {
                Logger.e(TAG, "mesh_provisioner_set_device_address error=" + error);
                handleProvisionEventError(uuid, error, DeviceProvisioner.ProvisionerFailure.OUT_OF_ADDRESSES);
                return;
            }
        }
        try {
            getDeviceProvisioner().mesh_provisioner_continue(uuid);
        } catch (ApiException error) {
            Logger.e(TAG, "mesh_provisioner_continue error=" + error);
            handleProvisionEventError(uuid, error, DeviceProvisioner.ProvisionerFailure.UNEXPECTED_ERROR);
        }
    }

    /**
     * Deletes the uuid's entry from the device database and ignores any ApiException, so callers
     * go on regardless of the outcome.
     */
    void removeNodeFromMeshDatabase(byte[] uuid) {
        try {
            getProvisioner().mesh_provisioner_ddb_delete(uuid);
        } catch (ApiException ignored) {
        }
    }
}

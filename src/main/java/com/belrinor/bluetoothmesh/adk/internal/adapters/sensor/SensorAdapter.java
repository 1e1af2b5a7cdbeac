/*
 * Sends sensor client requests through a lower-level sensor client and routes each incoming sensor
 * message back to the callbacks waiting for it. A request method first registers its request and
 * callback in the unicast or multicast list, then sends through a lazily created shared client. On
 * ApiException it logs, unregisters and reports the error. Each incoming message is wrapped in a
 * response and offered to pending unicast requests, which are answered once and dropped, and to
 * multicast and notification entries, which stay until the matching removeHandler cancels them.
 * Notification entries also add a model subscription, which is removed again once no notification
 * uses that model.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.sensor;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorMessageFlags;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlGroupHandlerPrivate;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.SensorCallback;
import com.belrinor.bluetoothmesh.adk_low.SensorClient;
import com.belrinor.bluetoothmesh.adk_low.Stack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SensorAdapter implements SensorCallback {

    private static String TAG = "SensorAdapter";

    /**
     * Shared instance returned by getInstance; setInstance replaces it for every later caller.
     */
    private static SensorAdapter sensorAdapter = new SensorAdapter();
    /**
     * Static, so every adapter instance sends through the same client, while the client reports
     * messages only to the adapter that created it in initSensorClient.
     */
    private static SensorClient sensorClient = null;

    /**
     * Synchronized lists only lock single calls, so the find methods for a response hold the
     * list's lock while iterating; the other find and remove methods are not atomic with adds from
     * other threads.
     */
    final List<SensorAdapterValue> unicastCallbacks = Collections.synchronizedList(new ArrayList<SensorAdapterValue>());
    /**
     * Group requests waiting for replies; a reply does not remove them, only
     * removeHandler(ControlGroupHandlerPrivate) does.
     */
    final List<SensorAdapterValue> multicastCallbacks = Collections.synchronizedList(new ArrayList<SensorAdapterValue>());
    /**
     * Element notification entries; each keeps receiving matching messages until removeHandler is
     * called for its element publication handler.
     */
    final List<SensorAdapterValue> elementNotificationCallbacks = Collections.synchronizedList(new ArrayList<SensorAdapterValue>());
    /**
     * Group notification entries, kept until removeHandler is called for their group publication
     * handler.
     */
    final List<SensorAdapterValue> groupNotificationCallbacks = Collections.synchronizedList(new ArrayList<SensorAdapterValue>());

    private SensorAdapter() {

    }

    public static SensorAdapter getInstance() {
        return sensorAdapter;
    }

    public static void setInstance(SensorAdapter sensorAdapter) {
        SensorAdapter.sensorAdapter = sensorAdapter;
    }

    /**
     * Group requests go to multicastCallbacks and all others to unicastCallbacks, which decides
     * whether a reply is answered once or kept for further replies. Registering the same request
     * twice creates two separate entries.
     */
    private void addCallback(SensorClientRequest request, SensorClientCallback callback) {

        SensorAdapterValue value = new SensorAdapterValue(request, callback);

        List<SensorAdapterValue> list;
        if (request.isGroupRequest()) {
            list = multicastCallbacks;
        } else {
            list = unicastCallbacks;
        }

        list.add(value);
    }

    /**
     * Searches the list that addCallback chose and removes the entry holding that exact request
     * object. A request that was never registered, such as an unacknowledged set, is a no-op.
     */
    private void removeCallback(SensorClientRequest request) {

        SensorAdapterValue value;
        List<SensorAdapterValue> list;

        if (request.isGroupRequest()) {
            value = findUnicastValue(multicastCallbacks, request);
            if (value == null) return;
            list = multicastCallbacks;
        } else {
            value = findUnicastValue(unicastCallbacks, request);
            if (value == null) return;
            list = unicastCallbacks;
        }

        list.remove(value);
    }

    /**
     * Matches by object identity, not equality, so only the instance that was passed to
     * addCallback is found.
     */
    SensorAdapterValue findUnicastValue(List<SensorAdapterValue> list, SensorClientRequest request) {

        for (SensorAdapterValue value : list)
            if (SensorAdapterValue.requestOf(value) == request) return value;

        return null;
    }

    /**
     * Returns the first entry whose request matches the response, holding the list lock for the
     * whole scan.
     */
    private SensorAdapterValue findUnicastValue(List<SensorAdapterValue> list, SensorClientResponse response) {

        synchronized (list) {
            for (SensorAdapterValue value : list)
                if (value.matchesResponse(response)) return value;
        }

        return null;
    }

    /**
     * Copies every matching entry into a fresh list under the lock, so callbacks run afterwards on
     * the copy, outside the lock.
     */
    private List<SensorAdapterValue> findMulticastValue(List<SensorAdapterValue> list, SensorClientResponse response) {

        List<SensorAdapterValue> values = new ArrayList<>();

        synchronized (list) {
            for (SensorAdapterValue value : list)
                if (value.matchesResponse(response)) values.add(value);
        }

        return values;
    }

    /**
     * Subscribes before registering, so a failed subscription sends the error to the callback and
     * leaves no entry behind.
     */
    public void addNotification(final SensorClientRequest request, final SensorClientCallback callback) {
        try {
            subscribe(request.getModel(), request.getServerAddress(), null);
        } catch (ApiException e) {
            callback.result(request, null, new ErrorType(e));
            return;
        }

        if (request.isGroupRequest()) groupNotificationCallbacks.add(new SensorAdapterValue(request, callback));
        else elementNotificationCallbacks.add(new SensorAdapterValue(request, callback));
    }

    /**
     * Compares model objects by identity across both notification lists only; pending unicast and
     * multicast requests are not consulted. A true result means no remaining notification needs
     * this model's subscription.
     */
    private boolean isModelNotUsed(Model model) {
        for (SensorAdapterValue value : elementNotificationCallbacks) {
            if (SensorAdapterValue.requestOf(value).getModel() == model) return false;
        }

        for (SensorAdapterValue value : groupNotificationCallbacks) {
            if (SensorAdapterValue.requestOf(value).getModel() == model) return false;
        }

        return true;
    }

    /**
     * Registering before sending lets a reply delivered before the send call returns still find
     * its callback. On failure the entry is removed so it cannot answer a later message.
     */
    public void get(final SensorClientRequest request, final SensorClientCallback callback) {
        addCallback(request, callback);
        try {
            getSensorClient().mesh_sensor_client_get(request.getModel(),
                    request.getServerAddress(),
                    request.getAppKeyIndex(),
                    request.getPropertyId());
        } catch (ApiException e) {
            Logger.e(TAG, "get error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    public void getCadence(final SensorClientRequest request, final SensorClientCallback callback) {
        addCallback(request, callback);
        try {
            getSensorClient().mesh_sensor_client_get_cadence(request.getModel(),
                    request.getServerAddress(),
                    request.getAppKeyIndex(),
                    request.getPropertyId());
        } catch (ApiException e) {
            Logger.e(TAG, "getCadence error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Same register, send and unregister pattern as get, with the request data passed to the
     * client unchanged.
     */
    public void getColumn(final SensorClientRequest request, final SensorClientCallback callback) {
        addCallback(request, callback);
        try {
            getSensorClient().mesh_sensor_client_get_column(request.getModel(),
                    request.getServerAddress(),
                    request.getAppKeyIndex(),
                    request.getPropertyId(),
                    request.getData());
        } catch (ApiException e) {
            Logger.e(TAG, "getColumn error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    public void getDescriptor(final SensorClientRequest request, final SensorClientCallback callback) {
        addCallback(request, callback);
        try {
            getSensorClient().mesh_sensor_client_get_descriptor(request.getModel(),
                    request.getServerAddress(),
                    request.getAppKeyIndex(),
                    request.getPropertyId());
        } catch (ApiException e) {
            Logger.e(TAG, "getDescriptor error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Builds a new runner on each call; subscribe and unsubscribe use it to run stack calls.
     */
    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    /**
     * Synchronized so that two first callers on this adapter do not both create and initialize a
     * client.
     */
    synchronized SensorClient getSensorClient() {
        if (sensorClient == null) initSensorClient();
        return sensorClient;
    }

    /**
     * Same pattern as getColumn: property id and request data are passed through as given.
     */
    public void getSeries(final SensorClientRequest request, final SensorClientCallback callback) {
        addCallback(request, callback);
        try {
            getSensorClient().mesh_sensor_client_get_series(request.getModel(),
                    request.getServerAddress(),
                    request.getAppKeyIndex(),
                    request.getPropertyId(),
                    request.getData());
        } catch (ApiException e) {
            Logger.e(TAG, "getSeries error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Same pattern as get, adding the setting property id to the call.
     */
    public void getSetting(final SensorClientRequest request, final SensorClientCallback callback) {
        addCallback(request, callback);
        try {
            getSensorClient().mesh_sensor_client_get_setting(request.getModel(),
                    request.getServerAddress(),
                    request.getAppKeyIndex(),
                    request.getPropertyId(),
                    request.getSettingPropertyId());
        } catch (ApiException e) {
            Logger.e(TAG, "getSetting error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    public void getSettings(final SensorClientRequest request, final SensorClientCallback callback) {
        addCallback(request, callback);
        try {
            getSensorClient().mesh_sensor_client_get_settings(request.getModel(),
                    request.getServerAddress(),
                    request.getAppKeyIndex(),
                    request.getPropertyId());
        } catch (ApiException e) {
            Logger.e(TAG, "getSettings error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    /**
     * Passes this adapter as the callback target, so its message method receives all traffic from
     * the new client, then initializes the client. Calling this directly replaces any existing
     * shared client.
     */
    public synchronized void initSensorClient() {
        sensorClient = BluetoothMeshImpl.getInstance().getMesh().createSensorClient(this);
        sensorClient.mesh_sensor_client_init();
    }

    @Override
    public void message(Model model,
                        int src,
                        int dst,
                        int app_key_index,
                        int flags,
                        SENSOR_EVENT_TYPE event_type,
                        int property_id,
                        byte[] data) {

        // One response object is built from the native event and shared by all four dispatch
        // passes. The dst and flags values are stored but are not used for matching.
        SensorClientResponse response = new SensorClientResponse();
        response.setModel(model);
        response.setAppKeyIndex(app_key_index);
        response.setSrc(src);
        response.setDst(dst);
        response.setMessageFlags(flags);
        response.setMeshSensorEventType(event_type);
        response.setPropertyId(property_id);
        response.setData(data);

        processResponse(response);
    }

    /**
     * One response can reach several lists. For example, a reply that matches a pending unicast
     * get and also an element notification with the same model id, server and event type goes to
     * both callbacks, unicast first.
     */
    void processResponse(SensorClientResponse response) {
        processResponseForUnicast(response);
        processResponseForMulticast(response);
        processResponseForElementNotifications(response);
        processResponseForGroupNotifications(response);
    }

    private void processResponseForUnicast(SensorClientResponse response) {

        // Searches again after each removal, so every pending unicast request that matches is
        // answered once. The callback runs before its entry is removed.
        while (true) {
            SensorAdapterValue value = findUnicastValue(unicastCallbacks, response);
            if (value == null) break;

            SensorClientCallback callback = SensorAdapterValue.callbackOf(value);
            callback.result(SensorAdapterValue.requestOf(value), response, null);
            unicastCallbacks.remove(value);
        }
    }

    private void processResponseForMulticast(SensorClientResponse response) {

        // Multicast entries stay registered, so a group request gets one callback for each
        // matching reply.
        for (SensorAdapterValue value : findMulticastValue(multicastCallbacks, response)) {
            SensorClientCallback adapterValue = SensorAdapterValue.callbackOf(value);
            adapterValue.result(SensorAdapterValue.requestOf(value), response, null);
        }
    }

    private void processResponseForElementNotifications(SensorClientResponse response) {

        // Notification entries, like multicast ones, receive every match and are never removed
        // here.
        for (SensorAdapterValue multicastValue : findMulticastValue(elementNotificationCallbacks, response)) {
            SensorClientCallback adapterValue = SensorAdapterValue.callbackOf(multicastValue);
            adapterValue.result(SensorAdapterValue.requestOf(multicastValue), response, null);
        }
    }

    private void processResponseForGroupNotifications(SensorClientResponse response) {

        for (SensorAdapterValue multicastValue : findMulticastValue(groupNotificationCallbacks, response)) {
            SensorClientCallback adapterValue = SensorAdapterValue.callbackOf(multicastValue);
            adapterValue.result(SensorAdapterValue.requestOf(multicastValue), response, null);
        }
    }

    /**
     * Without acknowledgement nothing is registered and the callback gets a null response and null
     * error once the send returns. If the send throws, the callback gets only the error.
     */
    public void setCadence(final SensorClientRequest request, final SensorClientCallback callback) {
        // parseFlags turns this same acknowledge flag into the value sent to the client.
        boolean hasResponse = request.getFlags().getAcknowledgeRequired();
        if (hasResponse) addCallback(request, callback);
        try {
            getSensorClient().mesh_sensor_client_set_cadence(request.getModel(),
                    request.getServerAddress(),
                    request.getAppKeyIndex(),
                    parseFlags(request.getFlags()),
                    request.getPropertyId(),
                    request.getData());
        } catch (ApiException e) {
            Logger.e(TAG, "setCadence error: " + e.toString());
            // When no acknowledgement was required nothing was registered, so removeCallback finds
            // nothing and returns.
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
            return;
        }
        if (!hasResponse) callback.result(request, null, null);
    }

    /**
     * Works like setCadence. An acknowledged set waits for its reply in the unicast or multicast
     * list, while an unacknowledged set calls back with a null response and a null error as soon
     * as the send returns.
     */
    public void setSetting(final SensorClientRequest request, final SensorClientCallback callback) {
        boolean hasResponse = request.getFlags().getAcknowledgeRequired();
        if (hasResponse) addCallback(request, callback);
        try {
            getSensorClient().mesh_sensor_client_set_setting(request.getModel(),
                    request.getServerAddress(),
                    request.getAppKeyIndex(),
                    parseFlags(request.getFlags()),
                    request.getPropertyId(),
                    request.getSettingPropertyId(),
                    request.getData());
        } catch (ApiException e) {
            Logger.e(TAG, "setSetting error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
            return;
        }
        if (!hasResponse) callback.result(request, null, null);
    }

    /**
     * Cancels the first element notification whose handler is this exact object, reporting
     * TASK_CANCELED before removing it. Returning right after the removal ends the for-each, so
     * the changed list is not iterated again. Later entries for the same handler stay.
     */
    public synchronized void removeHandler(SensorElementPublicationHandler handler) {
        for (SensorAdapterValue value : elementNotificationCallbacks) {
            if (SensorAdapterValue.requestOf(value).getElementPublicationHandler() == handler) {
                SensorAdapterValue.callbackOf(value).result(SensorAdapterValue.requestOf(value), null,
                        new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                elementNotificationCallbacks.remove(value);
                // Checked after the removal, so the entry being dropped does not count as a user
                // of the model.
                if (isModelNotUsed(SensorAdapterValue.requestOf(value).getModel())) {
                    unsubscribe(SensorAdapterValue.requestOf(value).getModel(), SensorAdapterValue.requestOf(value).getServerAddress(),
                            null);
                }
                return;
            }
        }
    }

    /**
     * Mirrors the element variant for group notifications: cancel, remove, unsubscribe if the
     * model is unused, return.
     */
    public synchronized void removeHandler(SensorGroupPublicationHandler handler) {
        for (SensorAdapterValue value : groupNotificationCallbacks) {
            if (SensorAdapterValue.requestOf(value).getGroupPublicationHandler() == handler) {

                SensorAdapterValue.callbackOf(value).result(SensorAdapterValue.requestOf(value), null,
                        new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                groupNotificationCallbacks.remove(value);

                if (isModelNotUsed(SensorAdapterValue.requestOf(value).getModel())) {
                    unsubscribe(SensorAdapterValue.requestOf(value).getModel(), SensorAdapterValue.requestOf(value).getServerAddress(), null);
                }

                return;
            }
        }
    }

    /**
     * Cancels the first multicast request owned by this handler. No subscription was added for
     * such requests, so none is removed.
     */
    public synchronized void removeHandler(ControlGroupHandlerPrivate cghp) {
        for (SensorAdapterValue value : multicastCallbacks) {
            if (SensorAdapterValue.requestOf(value).getHandlerPrivate() == cghp) {
                SensorAdapterValue.callbackOf(value).result(SensorAdapterValue.requestOf(value), null,
                        new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                multicastCallbacks.remove(value);
                return;
            }
        }
    }

    /**
     * Only the acknowledge flag is read: acknowledge required gives 2, anything else gives 0.
     */
    private int parseFlags(SensorMessageFlags flags) {
        return flags
                .getAcknowledgeRequired() ? 2 : 0;
    }

    /**
     * Runs the subscription add through the main thread runner; addNotification passes null for
     * the bytes.
     */
    void subscribe(final Model model, final int address, final byte[] bytes) {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_model_subscription_add(model, address, bytes);
            }
        });
    }

    /**
     * Uses runRethrowing and catches BluetoothMeshException, so a failed unsubscribe is only
     * logged at debug level and the removeHandler call that triggered it still finishes.
     */
    void unsubscribe(final Model model, final int address, final byte[] bytes) {
        try {
            getMainThreadRunner().runRethrowing(new ApiExceptionThrowingRunnable() {
                @Override
                public void run() throws ApiException {
                    getStack().mesh_stack_model_subscription_del(model, address, bytes);
                }
            });
        } catch (BluetoothMeshException e) {
            Logger.d(TAG, e.toString());
        }
    }

    /**
     * In this class a success passes a response and a null error, and a failure passes a null
     * response and an error. An unacknowledged set passes both as null.
     */
    public interface SensorClientCallback {
        void result(SensorClientRequest request, SensorClientResponse response, ErrorType error);
    }

    /**
     * Pairs a request with its callback. Reply matching reads the request's fields, while removal
     * and handler lookups compare the request or handler objects themselves.
     */
    static class SensorAdapterValue {

        private final SensorClientRequest request;
        private final SensorClientCallback callback;

        SensorAdapterValue(SensorClientRequest request, SensorClientCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        static SensorClientCallback callbackOf(SensorAdapterValue value) {
            return value.callback;
        }

        static SensorClientRequest requestOf(SensorAdapterValue value) {
            return value.request;
        }

        public SensorClientCallback getCallback() {
            return callback;
        }

        public SensorClientRequest getRequest() {
            return request;
        }

        /**
         * Matches when the reply source is the request's server address or one of its source
         * addresses, and the app key index, event type and model id all agree. For example, a
         * request to server 0x0010 with source addresses 0x0002 and 0x0003 matches a reply from
         * 0x0003 with equal key, event type and model id. Model ids are compared, not model
         * objects, and property id and destination are not checked.
         */
        public boolean matchesResponse(SensorClientResponse response) {
            boolean addressMatches = request.getServerAddress() == response.getSrc() ||
                    (request.getSourceAddresses() != null &&
                            request.getSourceAddresses().contains(response.getSrc()));
            boolean appKeyMatches = request.getAppKeyIndex() == response.getAppKeyIndex();
            boolean eventTypeMatches = request.getSensorEventType() == response.getMeshSensorEventType();
            boolean modelMatches = request.getModel()
                    .getModelId() == response.getModel()
                    .getModelId();
            return addressMatches && appKeyMatches && eventTypeMatches && modelMatches;
        }
    }
}

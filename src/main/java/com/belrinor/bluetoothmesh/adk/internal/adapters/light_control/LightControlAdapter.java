/*
 * Sends Light Control client get and set messages through a lazily created LightControlClient and
 * routes the stack's incoming messages back to callers. Each request is paired with its callback
 * in one of four lists: unicast or multicast replies, and element or group notifications.
 * message() turns every incoming message into a response and checks all four lists. A unicast
 * match fires once and is removed, while multicast and notification entries stay until a
 * removeHandler call. Notifications first subscribe the model on the main thread, and the last
 * handler removed for a model unsubscribes it.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.light_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlPropertyGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlLightOnOffSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlModeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlOccupancyModeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlPropertySet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Constants;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;
import com.belrinor.bluetoothmesh.adk_low.LightControlClient;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.Stack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LightControlAdapter implements LightControlCallback {

    /**
     * Tag passed to Logger for every log line written by this adapter.
     */
    private static String TAG = LightControlAdapter.class.getSimpleName();

    /**
     * Created eagerly; getInstance returns it until setInstance replaces it.
     */
    private static LightControlAdapter instance = new LightControlAdapter();
    /**
     * Static, so it is shared by any replacement instance; it stays null until getClient or
     * initLightControlClient creates it.
     */
    private static LightControlClient client = null;

    /**
     * Synchronized lists protect single add and remove calls. The find methods for a response
     * iterate a copy; the find by request is not covered by that lock.
     */
    final List<Value> unicastCallbacks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Group requests waiting for replies; a match does not remove an entry, so it keeps receiving
     * replies until removeHandler(LightControlGroupHandler) or a failed send removes it.
     */
    final List<Value> multicastCallbacks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Non-group entries added by addNotification; they receive every matching message until
     * removeHandler(LightControlElementPublicationHandler).
     */
    final List<Value> elementNotificationCallbacks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Group entries added by addNotification, removed only by
     * removeHandler(LightControlGroupPublicationHandler).
     */
    final List<Value> groupNotificationCallbacks = Collections.synchronizedList(new ArrayList<>());
    
    private LightControlAdapter() {
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Chooses the list by isGroupRequest. Callers register before sending, so an entry already
     * exists for any reply to that send.
     */
    private void addCallback(LightControlClientRequest request, LightControlClientCallback callback) {
        Value value = new Value(request, callback);
        if (request.isGroupRequest()) {
            multicastCallbacks.add(value);
        } else {
            unicastCallbacks.add(value);
        }
    }

    public static LightControlAdapter getInstance() {
        return instance;
    }
    
    /**
     * Only the acknowledged flag is encoded: acknowledged gives 2, unacknowledged gives 0.
     */
    private int parseFlags(LightControlMessageFlags flags) {
        int value = 0;
        if (flags.getAcknowledged()) {
            // acknowledgement requested
            value |= 2;
        }
        return value;
    }

    /**
     * Absent optional values become -1 for the stack, so null gives -1 and 5 gives 5.
     */
    private int parseOptional(Integer val) {
        return val == null ? -1 : val.intValue();
    }

    /**
     * Every matching element notification gets the response with a null error; entries stay
     * registered.
     */
    private void processResponseForElementNotifications(LightControlClientResponse response) {
        List<Value> values = findMulticastValue(elementNotificationCallbacks, response);
        for (Value value : values) {
            LightControlClientCallback callback = Value.callbackOf(value);
            callback.result(Value.requestOf(value), response, null);
        }
    }

    /**
     * Same as element notifications, but over the group notification list.
     */
    private void processResponseForGroupNotifications(LightControlClientResponse response) {
        List<Value> values = findMulticastValue(groupNotificationCallbacks, response);
        for (Value value : values) {
            LightControlClientCallback callback = Value.callbackOf(value);
            callback.result(Value.requestOf(value), response, null);
        }
    }

    /**
     * Each matching group request gets this response; entries stay so later replies from other
     * group members also arrive.
     */
    private void processResponseForMulticast(LightControlClientResponse response) {
        List<Value> values = findMulticastValue(multicastCallbacks, response);
        for (Value value : values) {
            LightControlClientCallback callback = Value.callbackOf(value);
            callback.result(Value.requestOf(value), response, null);
        }
    }

    /**
     * Finds the first match, delivers the response, removes the entry, and searches again until
     * none is left, so several pending identical requests to one server all receive the same
     * response.
     */
    private void processResponseForUnicast(LightControlClientResponse response) {
        Value value = null;
        while ((value = findUnicastValue(unicastCallbacks, response)) != null) {
            LightControlClientCallback callback = Value.callbackOf(value);
            callback.result(Value.requestOf(value), response, null);
            unicastCallbacks.remove(value);
        }
    }

    /**
     * Matches by request identity in the list chosen by isGroupRequest; an unregistered request,
     * such as an unacknowledged set, makes this a no-op.
     */
    private void removeCallback(LightControlClientRequest request) {
        Value value;
        List<Value> list;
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
     * Replaces the instance returned by getInstance; the static client is kept.
     */
    public static void setInstance(LightControlAdapter instance) {
        LightControlAdapter.instance = instance;
    }

    /**
     * Returns false while any element or group notification entry still holds this same Model
     * object. Callers run it after removing their own entry, so that entry does not count.
     */
    private boolean shouldUnsubscribeModel(Model model) {
        for (Value value : elementNotificationCallbacks) {
            LightControlClientRequest request = Value.requestOf(value);
            if (request.getModel() == model) {
                return false;
            }
        }
        for (Value value : groupNotificationCallbacks) {
            LightControlClientRequest request = Value.requestOf(value);
            if (request.getModel() == model) {
                return false;
            }
        }
        return true;
    }
        
    /**
     * Subscribes before registering, so an entry exists only for a model whose subscription call
     * did not raise ApiException.
     */
    public void addNotification(LightControlClientRequest request, LightControlClientCallback callback) {
        Value value = new Value(request, callback);
        try {
            subscribe(request.getModel(), request.getServerAddress(), Constants.NO_VIRTUAL_ADDRESS);
        } catch (ApiException e) {
            // On failure the callback gets the error at once and nothing is added to either list.
            callback.result(request, null, new ErrorType(e));
            return;
        }
        List<Value> list = request.isGroupRequest() ? groupNotificationCallbacks : elementNotificationCallbacks;
        list.add(value);
    }

    /**
     * Collects every entry matching on model id, app key index and state. The source matches
     * either the server address or any listed source address: with server address 10 and sources
     * [2, 3], a message from 3 matches and one from 4 does not.
     */
    List<Value> findMulticastValue(List<Value> list, LightControlClientResponse response) {
        List<Value> ret = new ArrayList<>();
        for (Value value : new ArrayList<>(list)) {
            LightControlClientRequest request = Value.requestOf(value);
            boolean modelIdMatches = request.getModel().getModelId() == response.getModel().getModelId();
            boolean srcMatches = request.getServerAddress() == response.getSrc() || (request.getSourceAddresses() != null && request.getSourceAddresses().contains(response.getSrc()));
            boolean keyIdMatches = request.getAppKeyIndex() == response.getAppKeyIndex();

            boolean stateMatches = request.getState().matchesResponse(response);

            if (modelIdMatches && srcMatches && keyIdMatches && stateMatches) {
                ret.add(value);
            }
        }
        return ret;
    }

    /**
     * Compares request objects by reference, not by content; used to undo a registration after a
     * failed send.
     */
    Value findUnicastValue(List<Value> list, LightControlClientRequest request) {
        for (Value value : list) {
            if (Value.requestOf(value) == request) {
                return value;
            }
        }
        return null;
    }

    /**
     * Returns only the first match, taken from a copy. The source must equal the server address
     * exactly; source address lists are not checked here.
     */
    Value findUnicastValue(List<Value> list, LightControlClientResponse response) {
        for (Value value : new ArrayList<>(list)) {
            LightControlClientRequest request = Value.requestOf(value);

            boolean modelIdMatches = request.getModel().getModelId() == response.getModel().getModelId();
            boolean srcMatches = request.getServerAddress() == response.getSrc();
            boolean keyIdMatches = request.getAppKeyIndex() == response.getAppKeyIndex();

            boolean stateMatches = request.getState().matchesResponse(response);

            if (modelIdMatches && srcMatches && keyIdMatches && stateMatches) {
                return value;
            }
        }
        return null;
    }

    /**
     * Synchronized so concurrent first calls create the client once; an ApiException from creation
     * or init reaches the caller, whose send then fails.
     */
    synchronized LightControlClient getClient() throws ApiException {
        if (client == null) {
            initLightControlClient();
        }
        return client;
    }

    /**
     * Gets always expect a reply, so the entry is always registered. If the send throws, the entry
     * is removed and the callback gets the error instead.
     */
    public void getLightOnOff(LightControlClientRequest request, LightControlClientCallback callback) {
        addCallback(request, callback);
        try {
            getClient().mesh_lc_client_light_onoff_get(request.getModel(), request.getServerAddress(), request.getAppKeyIndex());
        } catch (ApiException e) {
            Logger.e(TAG, "getLightOnOff error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * A new runner is built on every call.
     */
    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    public void getMode(LightControlClientRequest request, LightControlClientCallback callback) {
        addCallback(request, callback);
        try {
            getClient().mesh_lc_client_mode_get(request.getModel(), request.getServerAddress(), request.getAppKeyIndex());
        } catch (ApiException e) {
            Logger.e(TAG, "getMode error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    public void getOccupancyMode(LightControlClientRequest request, LightControlClientCallback callback) {
        addCallback(request, callback);
        try {
            getClient().mesh_lc_client_om_get(request.getModel(), request.getServerAddress(), request.getAppKeyIndex());
        } catch (ApiException e) {
            Logger.e(TAG, "getOccupancyMode error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * The property id comes from the request state; the reply is matched to it through the state's
     * matchesResponse.
     */
    public void getProperty(LightControlClientRequest<LightControlPropertyGet> request, LightControlClientCallback callback) {
        LightControlPropertyGet getProperty = request.getState();
        addCallback(request, callback);
        try {
            getClient().mesh_lc_client_property_get(request.getModel(), request.getServerAddress(), request.getAppKeyIndex(), getProperty.getPropertyId());
        } catch (ApiException e) {
            Logger.e(TAG, "getProperty error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Looked up through the BluetoothMeshImpl singleton on each call.
     */
    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    /**
     * A new finder is built on every call.
     */
    StackModelFinder getStackModelFinder() {
        return new StackModelFinder();
    }

    /**
     * Registers this adapter as the callback, so replies arrive in message(), then initialises the
     * client on the model returned by getLCModel. Calling it again replaces the shared client.
     */
    public synchronized void initLightControlClient() throws ApiException {
        client = BluetoothMeshImpl.getInstance().getMesh().createLightControlClient(this);
        Model lcModel = getStackModelFinder().getLCModel();
        client.mesh_lc_client_init(lcModel);
    }

    /**
     * One message can reach all four kinds of callback. Unicast entries are served first and
     * removed, and the multicast and notification lists are then checked with the same response.
     */
    @Override
    public void message(Model model, int src, int dst, int keyIndex, EVENT_TYPE eventType, byte[] params) {
        LightControlClientResponse response = new LightControlClientResponse();
        response.setModel(model);
        response.setAppKeyIndex(keyIndex);
        response.setSrc(src);
        response.setDst(dst);
        response.setEventType(eventType);
        response.setData(params);

        processResponseForUnicast(response);
        processResponseForMulticast(response);

        processResponseForElementNotifications(response);
        processResponseForGroupNotifications(response);
    }

    /**
     * Only acknowledged sets are registered, because only they get a reply. Unacknowledged sets
     * are reported done right after a successful send, with a null response and a null error.
     */
    public void setLightOnOff(LightControlClientRequest<LightControlLightOnOffSet> request, LightControlClientCallback callback) {
        LightControlLightOnOffSet state = request.getState();
        boolean acknowledged = request.getFlags().getAcknowledged();
        if (acknowledged) {
            addCallback(request, callback);
        }
        try {
            // Transition time and delay become -1 when absent; flags is 2 or 0 as set by
            // parseFlags.
            getClient().mesh_lc_client_light_onoff_set(request.getModel(), request.getServerAddress(), request.getAppKeyIndex(), parseFlags(request.getFlags()), state.getLightOnOff().getValue(), state.getTransactionId(), parseOptional(state.getTransitionTime()), parseOptional(state.getDelay()));
        } catch (ApiException e) {
            Logger.e(TAG, "setLightOnOff error: " + e.toString());
            // For an unacknowledged set nothing was registered, so this removal does nothing and
            // only the error is reported.
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
            return;
        }
        if (!acknowledged) {
            callback.result(request, null, null);
        }
    }

    /**
     * Same acknowledged and unacknowledged handling as setLightOnOff; the mode's value is sent.
     */
    public void setMode(LightControlClientRequest<LightControlModeSet> request, LightControlClientCallback callback) {
        LightControlModeSet state = request.getState();
        boolean acknowledged = request.getFlags().getAcknowledged();
        if (acknowledged) {
            addCallback(request, callback);
        }
        try {
            getClient().mesh_lc_client_mode_set(request.getModel(), request.getServerAddress(), request.getAppKeyIndex(), parseFlags(request.getFlags()), state.getMode().getValue());
        } catch (ApiException e) {
            Logger.e(TAG, "setMode error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
            return;
        }
        if (!acknowledged) {
            callback.result(request, null, null);
        }
    }

    /**
     * Same flow as setMode, sending the occupancy mode value to the occupancy mode call.
     */
    public void setOccupancyMode(LightControlClientRequest<LightControlOccupancyModeSet> request, LightControlClientCallback callback) {
        LightControlOccupancyModeSet state = request.getState();
        boolean acknowledged = request.getFlags().getAcknowledged();
        if (acknowledged) {
            addCallback(request, callback);
        }
        try {
            getClient().mesh_lc_client_om_set(request.getModel(), request.getServerAddress(), request.getAppKeyIndex(), parseFlags(request.getFlags()), state.getMode().getValue());
        } catch (ApiException e) {
            Logger.e(TAG, "setOccupancyMode error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
            return;
        }
        if (!acknowledged) {
            callback.result(request, null, null);
        }
    }

    /**
     * Same flow as the other sets; property id and value are taken from the request state.
     */
    public void setProperty(LightControlClientRequest<LightControlPropertySet> request, LightControlClientCallback callback) {
        LightControlPropertySet state = request.getState();
        boolean acknowledged = request.getFlags().getAcknowledged();
        if (acknowledged) {
            addCallback(request, callback);
        }
        try {
            getClient().mesh_lc_client_property_set(request.getModel(), request.getServerAddress(), request.getAppKeyIndex(), parseFlags(request.getFlags()), state.getPropertyId(),
                    state.getPropertyValue());
        } catch (ApiException e) {
            Logger.e(TAG, "setProperty error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
            return;
        }
        if (!acknowledged) {
            callback.result(request, null, null);
        }
    }

    /**
     * Runs the subscription add through MainThreadRunner; addNotification passes
     * NO_VIRTUAL_ADDRESS.
     */
    void subscribe(Model model, int address, byte[] virtualAddress) {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_model_subscription_add(model, address, virtualAddress);
            }
        });
    }

    /**
     * A failed removal is only logged at debug level and does not reach any callback;
     * removeHandler passes a null virtual address.
     */
    void unsubscribe(Model model, int address, byte[] virtualAddress) {
        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                try {
                    getStack().mesh_stack_model_subscription_del(model, address, virtualAddress);
                } catch (ApiException e) {
                    Logger.d(getTag(), e.toString());
                }
            }
        });
    }

    /**
     * On send failure or cancellation the error is set and the response is null. A reply carries a
     * response and a null error, and an unacknowledged send that completes passes null for both.
     */
    public interface LightControlClientCallback {
        void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType errorType);
    }

    /**
     * Removes only the first entry whose element publication handler is this same object. Its
     * callback gets TASK_CANCELED first, then the model is unsubscribed from that server address
     * unless another notification entry still uses the same model.
     */
    synchronized public void removeHandler(LightControlElementPublicationHandler handler) {
        Value value = null;
        for (Value v : elementNotificationCallbacks) {
            LightControlClientRequest request = Value.requestOf(v);
            if (request.getElementPublicationHandler() == handler) {
                value = v;
                break;
            }
        }
        if (value != null) {
            Value.callbackOf(value).result(Value.requestOf(value), null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            elementNotificationCallbacks.remove(value);
            if (shouldUnsubscribeModel(Value.requestOf(value).getModel())) {
                unsubscribe(Value.requestOf(value).getModel(), Value.requestOf(value).getServerAddress(), null);
            }
        }
    }

    /**
     * Same as the element variant, searching the group notification list by group publication
     * handler.
     */
    synchronized public void removeHandler(LightControlGroupPublicationHandler handler) {
        Value value = null;
        for (Value v : groupNotificationCallbacks) {
            LightControlClientRequest request = Value.requestOf(v);
            if (request.getGroupPublicationHandler() == handler) {
                value = v;
                break;
            }
        }
        if (value != null) {
            Value.callbackOf(value).result(Value.requestOf(value), null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            groupNotificationCallbacks.remove(value);
            if (shouldUnsubscribeModel(Value.requestOf(value).getModel())) {
                unsubscribe(Value.requestOf(value).getModel(), Value.requestOf(value).getServerAddress(), null);
            }
        }
    }

    /**
     * Cancels and removes the first multicast entry with this handler. These entries never
     * subscribed, so nothing is unsubscribed here.
     */
    synchronized public void removeHandler(LightControlGroupHandler handler) {
        Value value = null;
        for (Value v : multicastCallbacks) {
            LightControlClientRequest request = Value.requestOf(v);
            if (request.getHandler() == handler) {
                value = v;
                break;
            }
        }
        if (value != null) {
            Value.callbackOf(value).result(Value.requestOf(value), null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            multicastCallbacks.remove(value);
        }
    }

    /**
     * Pairs a request with its callback. Equality is left to Object, so list.remove drops exactly
     * the instance found by the search methods.
     */
    static class Value {
        private final LightControlClientRequest request;
        private final LightControlClientCallback callback;

        Value(LightControlClientRequest request, LightControlClientCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        /**
         * The static accessors and the getters return the same final fields.
         */
        static LightControlClientCallback callbackOf(Value value) {
            return value.callback;
        }

        static LightControlClientRequest requestOf(Value value) {
            return value.request;
        }

        public LightControlClientCallback getCallback() {
            return callback;
        }

        public LightControlClientRequest getRequest() {
            return request;
        }
    }
}

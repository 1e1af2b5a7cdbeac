/*
 * Connects the low-level mesh stack's time client to per-request callbacks. Each get or set call
 * first records a Value (request plus callback) in the unicast or multicast list, then calls the
 * TimeClient; if that call throws ApiException, the entry is removed and the callback gets the
 * error at once. Every incoming message reaches message(), is wrapped in a TimeClientResponse and
 * is offered to all four lists. Unicast entries are consumed by their first match, while multicast
 * and notification entries stay registered and fire on every match. Notification registrations
 * also add a stack model subscription, which removeHandler deletes once no notification entry
 * still uses that model.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.time;

import android.util.Log;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeRoleSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeTaiUtcDeltaSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeZoneSet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.Stack;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;
import com.belrinor.bluetoothmesh.adk_low.TimeClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance is kept in a static field and can be replaced through setInstance. The instance is
 * also the TimeCallback given to createTimeClient, so every time message from the stack enters
 * through message().
 */
public class TimeAdapter implements TimeCallback {
    /**
     * Created eagerly; getInstance returns whichever instance was last stored, including one set
     * through setInstance.
     */
    private static TimeAdapter adapter = new TimeAdapter();

    /**
     * A callback is invoked in three cases. On a matching message it gets a response and a null
     * error. When sending or subscribing throws, it gets a null response and the ApiException
     * wrapped in an ErrorType. When removeHandler cancels it, it gets a null response and
     * TASK_CANCELED.
     */
    public interface TimeClientCallback {
        void result(TimeClientRequest request, TimeClientResponse response, ErrorType error);
    }

    /**
     * Pending non-group requests; each entry is removed after the first message that matches it.
     * The synchronized wrappers make single calls atomic, and the scans in findUnicastValue and
     * findMulticastValue also hold the list lock.
     */
    final List<Value> unicastCallbacks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Group requests stay here after matching, so one request can collect replies from many group
     * members. They leave the list only through removeHandler(TimeGroupHandler) or a failed send.
     */
    final List<Value> multicastCallbacks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Entries from addNotification for element publication handlers; they are removed only by
     * removeHandler(TimeElementPublicationHandler).
     */
    final List<Value> elementNotificationCallbacks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Entries from addNotification for group publication handlers; they are removed only by
     * removeHandler(TimeGroupPublicationHandler).
     */
    final List<Value> groupNotificationCallbacks = Collections.synchronizedList(new ArrayList<>());

    static class Value {
        private final TimeClientCallback callback;
        private final TimeClientRequest request;

        /**
         * Static accessors used by the loops below; they return the same fields as the getters.
         */
        static TimeClientRequest requestOf(Value o) {
            return o.request;
        }

        static TimeClientCallback callbackOf(Value o) {
            return o.callback;
        }

        Value(TimeClientRequest request, TimeClientCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        public TimeClientCallback getCallback() {
            return callback;
        }

        public TimeClientRequest getRequest() {
            return request;
        }

        /**
         * A message matches only when all four checks pass. The sender must be the server address,
         * or for group requests any of the group's source addresses. Example: for a group request
         * with server address 0xC001 and source addresses {2, 3}, a reply from 3 passes. The
         * element and the app key index must be equal. The payload's own matchesResponse must also
         * accept the message.
         */
        boolean matchesResponse(TimeClientResponse response) {
            boolean result = (request.getServerAddress() == response.getSrc() || (request.getSourceAddresses() != null && request.getSourceAddresses().contains(response.getSrc())));
            boolean elementResult = (request.getElement() == response.getElement());
            boolean appKeyResult = (request.getAppKeyIndex() == response.getAppKeyIndex());
            final boolean timeClientCallbackResult = request.getRequest().matchesResponse(response);
            return elementResult &&
                    result &&
                    appKeyResult &&
                    timeClientCallbackResult;
        }
    }

    /**
     * Static, so it is shared by every TimeAdapter instance, including one set through
     * setInstance. It is null until getClient or initTimeClient creates it.
     */
    private static TimeClient client = null;

    private static String TAG = "TimeAdapter";

    public static TimeAdapter getInstance() {
        return adapter;
    }

    public static void setInstance(TimeAdapter instance) {
        adapter = instance;
    }

    private TimeAdapter() {
    }

    /**
     * The callback is registered before the stack call so a reply that arrives after sending can
     * find its entry. The time authority flag is sent as 1 or 0.
     */
    public void set(final TimeClientRequest<TimeSet> request, TimeClientCallback callback) {
        TimeSet time = request.getRequest();
        addCallback(request, callback);
        try {
            getClient().mesh_time_client_set_time(
                    request.getElement(), request.getServerAddress(), request.getAppKeyIndex(),
                    time.getTaiSeconds(), time.getSubseconds(), time.getUncertainty(), convertBooleanToInt(time.getTimeAuthority()),
                    time.getTaiUtcDelta(), time.getTimeZoneOffset()
            );
        } catch (ApiException e) {
            Log.e(TAG, "set error: " + e.toString());

            // Removal is by request identity, so only the entry added just above is dropped before
            // the error is reported.
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    private int convertBooleanToInt(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Follows the same register, send, and roll-back-on-ApiException pattern as set, but sends
     * only the address triple.
     */
    public void get(TimeClientRequest request, TimeClientCallback callback) {
        addCallback(request, callback);
        try {
            getClient().mesh_time_client_get_time(
                    request.getElement(), request.getServerAddress(), request.getAppKeyIndex()
            );
        } catch (ApiException e) {
            Log.e(TAG, "get error: " + e.toString());

            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    public void getTaiUtcDelta(TimeClientRequest request, TimeClientCallback callback) {
        addCallback(request, callback);
        try {
            getClient().mesh_time_client_get_tai_utc_delta(
                    request.getElement(), request.getServerAddress(), request.getAppKeyIndex()
            );
        } catch (ApiException e) {
            Log.e(TAG, "getTaiUtcDelta error: " + e.toString());

            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Sends the new TAI-UTC delta and the TAI time at which it takes effect.
     */
    public void setTaiUtcDelta(TimeClientRequest<TimeTaiUtcDeltaSet> request, TimeClientCallback callback) {
        TimeTaiUtcDeltaSet time = request.getRequest();
        addCallback(request, callback);
        try {
            getClient().mesh_time_client_set_tai_utc_delta(
                    request.getElement(), request.getServerAddress(), request.getAppKeyIndex(),
                    time.getTaiUtcDeltaNew(), time.getTaiOfDeltaChange()
            );
        } catch (ApiException e) {
            Log.e(TAG, "setTaiUtcDelta error: " + e.toString());

            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    public void getZone(TimeClientRequest request, TimeClientCallback callback) {
        addCallback(request, callback);
        try {
            getClient().mesh_time_client_get_time_zone(
                    request.getElement(), request.getServerAddress(), request.getAppKeyIndex()
            );
        } catch (ApiException e) {
            Log.e(TAG, "getZone error: " + e.toString());

            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Sends the new zone offset and the TAI time of the zone change.
     */
    public void setZone(TimeClientRequest<TimeZoneSet> request, TimeClientCallback callback) {
        TimeZoneSet timeZone = request.getRequest();
        addCallback(request, callback);
        try {
            getClient().mesh_time_client_set_time_zone(
                    request.getElement(), request.getServerAddress(), request.getAppKeyIndex(),
                    timeZone.getTimeZoneOffsetNew(), timeZone.getTaiOfZoneChange()
            );
        } catch (ApiException e) {
            Log.e(TAG, "setZone error: " + e.toString());

            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    public void getRole(TimeClientRequest request, TimeClientCallback callback) {
        addCallback(request, callback);
        try {
            getClient().mesh_time_client_get_time_role(
                    request.getElement(), request.getServerAddress(), request.getAppKeyIndex()
            );
        } catch (ApiException e) {
            Log.e(TAG, "getRole error: " + e.toString());

            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * The role enum is sent as its numeric value from getValue.
     */
    public void setRole(TimeClientRequest<TimeRoleSet> request, TimeClientCallback callback) {
        TimeRoleSet timeRole = request.getRequest();
        addCallback(request, callback);
        try {
            getClient().mesh_time_client_set_time_role(
                    request.getElement(), request.getServerAddress(), request.getAppKeyIndex(),
                    timeRole.getTimeRole().getValue()
            );
        } catch (ApiException e) {
            Log.e(TAG, "setRole error: " + e.toString());

            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * The subscription is added first. If it throws, the callback gets the error and nothing is
     * registered. The subscription address is the request's server address, which is the element
     * address or the group address depending on the constructor used.
     */
    public void addNotification(TimeClientRequest request, TimeClientCallback callback) {
        Value value = new Value(request, callback);

        try {
            subscribe(request.getModel(), request.getServerAddress(), null);
        } catch (ApiException e) {
            callback.result(request, null, new ErrorType(e));
            return;
        }

        if (request.isGroupRequest()) {
            groupNotificationCallbacks.add(value);
        } else {
            elementNotificationCallbacks.add(value);
        }
    }

    /**
     * Only the first entry whose handler is the same object is cancelled. Its callback gets
     * TASK_CANCELED before it is removed. The subscription is deleted only when no other
     * notification entry uses the same model. Breaking right after the removal also stops the
     * for-each before its iterator sees the change, which would otherwise raise
     * ConcurrentModificationException.
     */
    synchronized public void removeHandler(TimeElementPublicationHandler handler) {
        for (Value value : elementNotificationCallbacks) {
            if (Value.requestOf(value).getElementPublicationHandler() == handler) {
                Value.callbackOf(value).result(Value.requestOf(value), null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                elementNotificationCallbacks.remove(value);
                if (isModelNotUsed(Value.requestOf(value).getModel())) {
                    unsubscribe(Value.requestOf(value).getModel(), Value.requestOf(value).getServerAddress(), null);
                }
                break;
            }
        }
    }

    /**
     * Cancels the first group request made with this handler. Multicast requests add no
     * subscription, so none is removed.
     */
    synchronized public void removeHandler(TimeGroupHandler handler) {
        for (Value value : multicastCallbacks) {
            if (Value.requestOf(value).getHandler() == handler) {
                Value.callbackOf(value).result(Value.requestOf(value), null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                multicastCallbacks.remove(value);
                break;
            }
        }
    }

    /**
     * Same steps as the element variant, applied to group publication entries.
     */
    synchronized public void removeHandler(TimeGroupPublicationHandler handler) {
        for (Value value : groupNotificationCallbacks) {
            if (Value.requestOf(value).getGroupPublicationHandler() == handler) {
                Value.callbackOf(value).result(Value.requestOf(value), null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                groupNotificationCallbacks.remove(value);
                if (isModelNotUsed(Value.requestOf(value).getModel())) {
                    unsubscribe(Value.requestOf(value).getModel(), Value.requestOf(value).getServerAddress(), null);
                }
                break;
            }
        }
    }

    /**
     * Models are compared by reference, and only the two notification lists are checked, because
     * unicast and multicast requests never subscribe.
     */
    private boolean isModelNotUsed(Model model) {
        for (Value value : elementNotificationCallbacks) {
            if (Value.requestOf(value).getModel() == model) {
                return false;
            }
        }

        for (Value value : groupNotificationCallbacks) {
            if (Value.requestOf(value).getModel() == model) {
                return false;
            }
        }

        return true;
    }

    /**
     * The list is chosen by isGroupRequest, which decides whether the entry is consumed by one
     * reply or kept for many.
     */
    private void addCallback(TimeClientRequest request, TimeClientCallback callback) {
        Value value = new Value(request, callback);
        if (request.isGroupRequest()) {
            multicastCallbacks.add(value);
        } else {
            unicastCallbacks.add(value);
        }
    }

    /**
     * Looks the entry up by request identity in the list that addCallback chose. If no entry is
     * found, nothing happens.
     */
    private void removeCallback(TimeClientRequest request) {
        Value value;
        List<Value> values;
        if (request.isGroupRequest()) {
            value = findUnicastValue(multicastCallbacks, request);
            if (value == null) {
                return;
            }
            values = multicastCallbacks;
        } else {
            value = findUnicastValue(unicastCallbacks, request);
            if (value == null) {
                return;
            }
            values = unicastCallbacks;
        }
        values.remove(value);
    }

    /**
     * Creates the client on first use, so the first request triggers initTimeClient. It is
     * synchronized so concurrent first calls do not both create a client.
     */
    synchronized TimeClient getClient() {
        if (client == null) {
            initTimeClient();
        }
        return client;
    }

    /**
     * Every call builds a new client with this adapter as its callback and replaces the shared
     * one. It is then initialized on the element of the time model that StackModelFinder reports.
     */
    synchronized public void initTimeClient() {
        client = BluetoothMeshImpl.getInstance().getMesh().createTimeClient(this);

        StackModelFinder stackModelFinder = new StackModelFinder();
        Model timeClientModel = stackModelFinder.getTimeModel();

        client.mesh_time_client_init(timeClientModel.getElem());
    }

    /**
     * A single message is offered to every list in turn, so it can complete unicast requests and
     * also reach group requests and notification handlers.
     */
    @Override
    public void message(int element, int src, int dst, int appKeyIndex, EVENT_TYPE event_type, byte[] bytes) {
        TimeClientResponse response = new TimeClientResponse();
        response.setElement(element);
        response.setAppKeyIndex(appKeyIndex);
        response.setSrc(src);
        response.setDst(dst);
        response.setEventType(event_type);
        response.setData(bytes);

        processResponseForUnicast(response);
        processResponseForMulticast(response);
        processResponseForElementNotifications(response);
        processResponseForGroupNotifications(response);
    }

    /**
     * The loop repeats the lookup until nothing matches, so every pending unicast request accepted
     * by this message is answered once. The callback runs before its entry is removed. Example:
     * two identical pending get requests to one server are both answered by a single status
     * message.
     */
    private void processResponseForUnicast(TimeClientResponse response) {
        while (true) {
            Value value = findUnicastValue(unicastCallbacks, response);
            if (value != null) {
                Value.callbackOf(value).result(Value.requestOf(value), response, null);
                unicastCallbacks.remove(value);
            } else {
                return;
            }
        }
    }

    /**
     * Callbacks run over a copied list outside the lock, so a callback that calls removeHandler
     * does not disturb this iteration. Entries are not removed here.
     */
    private void processResponseForMulticast(TimeClientResponse response) {
        List<Value> values = findMulticastValue(multicastCallbacks, response);
        for (Value value : values) {
            Value.callbackOf(value).result(Value.requestOf(value), response, null);
        }
    }

    private void processResponseForElementNotifications(TimeClientResponse response) {
        List<Value> values = findMulticastValue(elementNotificationCallbacks, response);
        for (Value value : values) {
            Value.callbackOf(value).result(Value.requestOf(value), response, null);
        }
    }

    private void processResponseForGroupNotifications(TimeClientResponse response) {
        List<Value> values = findMulticastValue(groupNotificationCallbacks, response);
        for (Value value : values) {
            Value.callbackOf(value).result(Value.requestOf(value), response, null);
        }
    }

    /**
     * Iterating a synchronizedList requires holding its lock, which is held here for the whole
     * scan. Only the first matching entry is returned.
     */
    private Value findUnicastValue(List<Value> values, TimeClientResponse response) {
        synchronized (values) {
            for (Value value : values) {
                if (value.matchesResponse(response)) {
                    return value;
                }
            }
        }
        return null;
    }

    private List<Value> findMulticastValue(List<Value> values, TimeClientResponse response) {
        List<Value> found = new ArrayList<Value>();
        synchronized (values) {
            for (Value value : values) {
                if (value.matchesResponse(response)) {
                    found.add(value);
                }
            }
        }
        return found;
    }

    /**
     * Matches by reference to the same request object, not by field values, so each call finds
     * exactly the entry it added.
     */
    Value findUnicastValue(List<Value> values, TimeClientRequest request) {
        for (Value value : values) {
            if (Value.requestOf(value) == request) {
                return value;
            }
        }
        return null;
    }

    /**
     * A new runner is made on every call.
     */
    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    /**
     * Runs the subscription add through the main-thread runner. addNotification treats an
     * ApiException from this method as a failed registration.
     */
    void subscribe(final Model model, final int address, final byte[] virtualAddress) throws ApiException {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_model_subscription_add(model, address, virtualAddress);
            }
        });
    }

    /**
     * Failures are only logged at debug level, so callers of removeHandler are never told the
     * subscription delete failed.
     */
    void unsubscribe(final Model model, final int address, final byte[] virtualAddress) {
        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                try {
                    getStack().mesh_stack_model_subscription_del(model, address, virtualAddress);
                } catch (ApiException e) {
                    Logger.d(TAG, e.toString());
                }
            }
        });
    }

}

/*
 * Sends scheduler client requests through the low-level mesh stack and routes its status messages
 * back to the callers that asked for them. Each get, getAction or acknowledged setAction registers
 * a request/callback pair and then calls the lazily created SchedulerClient; if that call throws,
 * the pair is dropped and the callback gets the error. Incoming messages arrive through message(),
 * which wraps them in one response and offers it to four lists in turn: single-target requests,
 * group requests, element notifications and group notifications. Adding a notification also
 * subscribes its model on the stack, and that subscription is removed once no remaining
 * notification entry uses the model.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerActionGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerActionSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerElementPublicationCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request.SchedulerClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.SchedulerCallback;
import com.belrinor.bluetoothmesh.adk_low.SchedulerClient;
import com.belrinor.bluetoothmesh.adk_low.Stack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stack client is created with this object as its callback, so every status message comes back
 * through message().
 */
public class SchedulerAdapter implements SchedulerCallback {

    public static final String TAG = "SchedulerAdapter";
    /**
     * Values passed as the flags argument of mesh_scheduler_client_set_action, chosen by whether
     * the request asks for an acknowledgement.
     */
    static final int UNACKNOWLEDGED = 0;
    static final int ACKNOWLEDGED = 2;
    /**
     * Static and created once on first use, so it stays bound to the adapter instance that created
     * it even if setInstance later swaps the singleton.
     */
    private static SchedulerClient schedulerClient;
    private static SchedulerAdapter instance = new SchedulerAdapter();

    /**
     * Lists are synchronized for single add/remove calls; iteration is guarded where methods of
     * this class are synchronized, and responses are matched on a copy.
     */
    final List<Value> unicastCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    /**
     * Group requests stay here after a response matches, so each group member's reply reaches the
     * callback; they leave only through removeHandler or a failed send.
     */
    final List<Value> multicastCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    /**
     * Notification entries persist until removed, and their models are what isModelUsed checks
     * before unsubscribing.
     */
    final List<Value> elementNotificationCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    final List<Value> groupNotificationCallbacks = Collections.synchronizedList(new ArrayList<Value>());

    private SchedulerAdapter() {
    }

    public static SchedulerAdapter getInstance() {
        return instance;
    }

    public static void setInstance(SchedulerAdapter instance) {
        SchedulerAdapter.instance = instance;
    }

    /**
     * The callback is registered before sending so a reply that arrives before the send call
     * returns can still be matched; on ApiException it is removed again and the callback gets the
     * error with no response.
     */
    public void get(SchedulerClientRequest<SchedulerGet> request, SchedulerClientCallback callback) {
        addCallback(request, callback);

        try {
            getSchedulerClient().mesh_scheduler_client_get(request.getElemIndex(), request.getServerAddress(), request.getAppKeyIndex());
        } catch (ApiException e) {
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    public void getAction(SchedulerClientRequest<SchedulerActionGet> request, SchedulerClientCallback callback) {
        addCallback(request, callback);
        SchedulerActionGet schedulerRequest = request.getSchedulerRequest();

        try {
            getSchedulerClient().mesh_scheduler_client_get_action(request.getElemIndex(), request.getServerAddress(), request.getAppKeyIndex(),
                    schedulerRequest.getIndex());
        } catch (ApiException e) {
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Only acknowledged sets wait for a status, so only they are registered; an unacknowledged set
     * reports success with a null response and null error as soon as the send returns.
     */
    public void setAction(SchedulerClientRequest<SchedulerActionSet> request, SchedulerClientCallback callback) {
        if (request.getFlags().isAcknowledged()) {
            addCallback(request, callback);
        }

        SchedulerActionSet schedulerRequest = request.getSchedulerRequest();

        try {
            getSchedulerClient().mesh_scheduler_client_set_action(
                    request.getElemIndex(), request.getServerAddress(), request.getAppKeyIndex(),
                    (request.getFlags().isAcknowledged()) ? ACKNOWLEDGED : UNACKNOWLEDGED,
                    schedulerRequest.getIndex(), schedulerRequest.getYear(),  schedulerRequest.getMonthsBitmap(),
                    schedulerRequest.getDay(), schedulerRequest.getHour(), schedulerRequest.getMinute(),
                    schedulerRequest.getSecond(), schedulerRequest.getDaysOfWeekBitmap(),
                    schedulerRequest.getActionNumber(), schedulerRequest.getTransitionTime(), schedulerRequest.getScene());
        } catch (ApiException apiException) {
            // For an unacknowledged set nothing was registered, so findValue returns null and the
            // removal finds nothing.
            removeCallback(request);
            callback.result(request, null, new ErrorType(apiException));
            // Returning here keeps the unacknowledged success report below from also being sent
            // after an error.
            return;
        }

        if (!request.getFlags().isAcknowledged()) {
            callback.result(request, null, null);
        }
    }

    /**
     * Cancels the first element notification registered with this publication callback, matched by
     * identity: the callback gets TASK_CANCELED, the entry is removed, and the subscription is
     * dropped if no other notification entry uses the same model. The user callback runs while
     * this object's lock is held.
     */
    public synchronized void removeCallback(SchedulerElementPublicationCallback publicationCallback) {
        for (Value value : elementNotificationCallbacks) {
            if (value.getRequest().getElementPublicationCallback() == publicationCallback) {
                value.getCallback().result(value.getRequest(), null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                // Removing inside the for-each works only because the loop returns right after;
                // continuing to iterate would risk a ConcurrentModificationException.
                elementNotificationCallbacks.remove(value);

                // Checked after removal so the entry just cancelled no longer counts as a user of
                // the model.
                if (!isModelUsed(value.getRequest().getModel())) {
                    unsubscribe(value.getRequest().getModel(), value.getRequest().getServerAddress(), null);
                }

                return;
            }
        }
    }

    /**
     * Cancels the first group request whose handler is this one; group requests added no
     * subscription, so nothing is unsubscribed.
     */
    public synchronized void removeHandler(SchedulerGroupHandler handler) {
        for (Value value : multicastCallbacks) {
            if (value.getRequest().getHandler() == handler) {
                value.getCallback().result(value.getRequest(), null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                multicastCallbacks.remove(value);
                return;
            }
        }
    }

    /**
     * Same cancel-remove-unsubscribe sequence as for element notifications, but over the group
     * notification list.
     */
    public synchronized void removeHandler(SchedulerGroupPublicationHandler handler) {
        for (Value value : groupNotificationCallbacks) {
            if (value.getRequest().getGroupPublicationHandler() == handler) {
                value.getCallback().result(value.getRequest(), null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                groupNotificationCallbacks.remove(value);

                if (!isModelUsed(value.getRequest().getModel())) {
                    unsubscribe(value.getRequest().getModel(), value.getRequest().getServerAddress(), null);
                }

                return;
            }
        }
    }

    /**
     * Subscribes the request's model to the server address first and records the entry only
     * afterwards, in the group or element list by isGroupRequest; no callback fires until a
     * matching message arrives.
     */
    public void addNotification(SchedulerClientRequest request, SchedulerClientCallback callback) {
        try {
            // subscribe() declares no checked exception; this keeps the ApiException handler legal
            if (false) {
                throw (ApiException) null;
            }
            subscribe(request.getModel(), request.getServerAddress(), null);
        } catch (ApiException apiException) {
            callback.result(request, null, new ErrorType(apiException));
            return;
        }

        if (request.isGroupRequest()) {
            groupNotificationCallbacks.add(new Value(request, callback));
        } else {
            elementNotificationCallbacks.add(new Value(request, callback));
        }
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    /**
     * Creates the client on first use; synchronized so concurrent first calls on this instance
     * create only one.
     */
    synchronized SchedulerClient getSchedulerClient() throws ApiException {
        if (schedulerClient == null) {
            initSchedulerClient();
        }
        return schedulerClient;
    }

    /**
     * The static field is assigned only after mesh_scheduler_client_init succeeds, so a failed
     * init leaves it null and the next getSchedulerClient retries. The client is initialised on
     * the element of the scheduler model that StackModelFinder returns.
     */
    public synchronized void initSchedulerClient() throws ApiException {
        SchedulerClient client = BluetoothMeshImpl.getInstance().getMesh().createSchedulerClient(this);
        StackModelFinder stackModelFinder = new StackModelFinder();
        Model schedulerModel = stackModelFinder.getSchedulerModel();
        client.mesh_scheduler_client_init(schedulerModel.getElem());
        schedulerClient = client;
    }

    private void addCallback(SchedulerClientRequest request, SchedulerClientCallback callback) {
        if (request.isGroupRequest()) {
            multicastCallbacks.add(new Value(request, callback));
        } else {
            unicastCallbacks.add(new Value(request, callback));
        }
    }

    /**
     * Looks the entry up by request identity in the same list addCallback would have chosen.
     */
    private void removeCallback(SchedulerClientRequest request) {
        if (request.isGroupRequest()) {
            multicastCallbacks.remove(findValue(multicastCallbacks, request));
        } else {
            unicastCallbacks.remove(findValue(unicastCallbacks, request));
        }
    }

    /**
     * Matches by reference, not equals, so only the exact request object registered is found;
     * returns null when it is absent.
     */
    Value findValue(List<Value> callbacks, SchedulerClientRequest request) {
        for (Value value : callbacks) {
            if (value.getRequest() == request) {
                return value;
            }
        }
        return null;
    }

    /**
     * Returns only the first match, so when two pending unicast requests match one response, the
     * earlier-added one gets it and the other keeps waiting.
     */
    private Value findUnicastValue(List<Value> list, SchedulerClientResponse response) {
        for (Value value : new ArrayList<>(list)) {
            if (value.matchesResponse(response)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Collects every match, so one response can complete several group or notification entries.
     */
    private List<Value> findMulticastValues(List<Value> callbacks, SchedulerClientResponse response) {
        List<Value> foundCallbacks = new ArrayList<>();
        for (Value value : new ArrayList<>(callbacks)) {
            if (value.matchesResponse(response)) {
                foundCallbacks.add(value);
            }
        }
        return foundCallbacks;
    }

    /**
     * The stack call runs through MainThreadRunner; every caller in this class passes null for
     * virtualAddress.
     */
    void subscribe(final Model model, final int address, final byte[] virtualAddress) {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_model_subscription_add(model, address, virtualAddress);
            }
        });
    }

    /**
     * Failures to remove the subscription are only logged, not passed to any callback, because the
     * entry has already been cancelled.
     */
    void unsubscribe(final Model model, final int address, final byte[] virtualAddress) {
        MainThreadRunner mainThreadRunner = getMainThreadRunner();
        mainThreadRunner.run(new Runnable() {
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

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    /**
     * Compares models by reference across both notification lists only; unicast and multicast
     * entries are not counted. Its callers here hold the adapter lock while it iterates.
     */
    boolean isModelUsed(Model model) {
        for (Value value : elementNotificationCallbacks) {
            if (value.getRequest().getModel() == model) {
                return true;
            }
        }

        for (Value value : groupNotificationCallbacks) {
            if (value.getRequest().getModel() == model) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void message(int elemIndex, int src, int dst, int appIndex, int messageFlags, EventType eventType, byte[] status) {
        SchedulerClientResponse response = new SchedulerClientResponse();
        response.setElemIndex(elemIndex);
        response.setSrc(src);
        response.setDst(dst);
        response.setAppIndex(appIndex);
        response.setMessageFlags(messageFlags);
        response.setEventType(eventType);
        response.setStatus(status);

        processResponseForUnicast(response);
        processResponseForMulticast(response);
        processResponseForElementNotifications(response);
        processResponseForGroupNotifications(response);
    }

    /**
     * The matched entry is called back first and then removed, so a unicast request gets at most
     * one response.
     */
    void processResponseForUnicast(SchedulerClientResponse response) {
        Value value = findUnicastValue(unicastCallbacks, response);
        if (value != null) {
            value.getCallback().result(value.getRequest(), response, null);
            unicastCallbacks.remove(value);
        }
    }

    /**
     * Entries are not removed here, so group callbacks fire once per matching reply until
     * removeHandler is called.
     */
    void processResponseForMulticast(SchedulerClientResponse response) {
        for (Value value : findMulticastValues(multicastCallbacks, response)) {
            value.getCallback().result(value.getRequest(), response, null);
        }
    }

    void processResponseForElementNotifications(SchedulerClientResponse response) {
        for (Value value : findMulticastValues(elementNotificationCallbacks, response)) {
            value.getCallback().result(value.getRequest(), response, null);
        }
    }

    void processResponseForGroupNotifications(SchedulerClientResponse response) {
        for (Value value : findMulticastValues(groupNotificationCallbacks, response)) {
            value.getCallback().result(value.getRequest(), response, null);
        }
    }

    /**
     * Called with a response on success, with an ErrorType on failure or cancellation, and with
     * both null once an unacknowledged set has been sent.
     */
    public interface SchedulerClientCallback {
        void result(SchedulerClientRequest request, SchedulerClientResponse response, ErrorType errorType);
    }

    /**
     * Pairs a request with the callback to notify; removal finds entries by request or handler
     * identity.
     */
    static class Value {
        private final SchedulerClientRequest request;
        private final SchedulerClientCallback callback;

        Value(SchedulerClientRequest request, SchedulerClientCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        public SchedulerClientCallback getCallback() {
            return callback;
        }

        public SchedulerClientRequest getRequest() {
            return request;
        }

        /**
         * A response matches when its source is the request's server address or one of its listed
         * source addresses, and the element index, app key index and request-specific check all
         * agree. For example, a request to server 0x0005 with source addresses [0x0007] accepts a
         * status whose src is 0x0007 as well as 0x0005, but not one whose app index differs.
         */
        boolean matchesResponse(SchedulerClientResponse response) {
            boolean addressMatch = (request.getServerAddress() == response.getSrc()) ||
                    (request.getSourceAddresses() != null && request.getSourceAddresses().contains(response.getSrc()));
            boolean elementMatch = request.getElemIndex() == response.getElemIndex();
            boolean appMatch = request.getAppKeyIndex() == response.getAppIndex();
            boolean requestMatch = request.getSchedulerRequest().matchesResponse(response);
            return addressMatch && elementMatch && appMatch && requestMatch;
        }
    }
}

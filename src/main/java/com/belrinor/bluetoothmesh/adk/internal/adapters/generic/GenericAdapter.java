/*
 * Bridges the low-level generic and vendor clients to callback-based get, set and subscribe calls,
 * and acts as the GenericCallback that receives every generic status. Each get or set first
 * registers a binding of request and callback in the unicast or group list, then sends through a
 * lazily created Generic client; if the send throws, the binding is removed and the error is
 * reported at once. Each incoming status becomes a GenericControlGetResponse and is offered to
 * unicast bindings (dropped once answered), group bindings (kept) and the notification map filled
 * by subscribeToRequest. Vendor sends bypass bindings, and subscription changes run through a
 * MainThreadRunner.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.generic;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetVendorModel;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.control.response.GenericControlGetResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.GenericControlGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.GenericControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.VendorControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Constants;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.ModelNotificationHandler;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Generic;
import com.belrinor.bluetoothmesh.adk_low.GenericCallback;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.Stack;
import com.belrinor.bluetoothmesh.adk_low.VendorClient;
import com.belrinor.bluetoothmesh.adk_low.callback.SendMessageCallback;

import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GenericAdapter implements GenericCallback {
    /**
     * Replaceable through setInstance; getInstance returns whichever adapter was last installed.
     */
    private static GenericAdapter instance = new GenericAdapter();

    public static GenericAdapter getInstance() {
        return instance;
    }

    public static void setInstance(GenericAdapter instance) {
        GenericAdapter.instance = instance;
    }

    /**
     * Static, so one Generic client is shared by every adapter instance, including one installed
     * through setInstance; it is created on the first getClient call.
     */
    private static Generic client = null;

    private GenericAdapter() { }

    /**
     * Creates and initialises the client on first use; synchronized, like initGenericClient, so
     * two threads entering together on the same adapter do not both create one.
     */
    synchronized Generic getClient() {
        if (client == null) {
            initGenericClient();
        }
        return client;
    }

    /**
     * Requests sent to a single server; a binding is removed after its first matching response.
     */
    final List<RequestCallbackBinding> unicastBindings = Collections.synchronizedList(new ArrayList<>());

    /**
     * Group requests; the callback fires for every matching response.
     */
    final List<RequestCallbackBinding> multicastBindings = Collections.synchronizedList(new ArrayList<>());

    /**
     * Notification handlers keyed by element address and state type
     */
    final ConcurrentHashMap<JobResult, ControlAdapterValueGetHandler> notificationMap = new ConcurrentHashMap<>();

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    /**
     * Resolved through BluetoothMeshImpl on each call, so it always uses the mesh current at that
     * moment rather than a cached stack.
     */
    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    /**
     * Group requests go to the multicast list and stay there, others to the unicast list; the
     * binding is returned so a failed send can remove exactly this entry.
     */
    private RequestCallbackBinding addCallback(GenericClientCallback callback, GenericClientRequest request) {
        RequestCallbackBinding callbackRequest = new RequestCallbackBinding(request, callback);
        if (request.isGroupRequest()) {
            multicastBindings.add(callbackRequest);
            return callbackRequest;
        } else {
            unicastBindings.add(callbackRequest);
            return callbackRequest;
        }
    }

    public void getValue(GenericControlGetRequest request, GenericClientCallback callback) {
        // The binding is registered before the send, so a status delivered as soon as the message
        // goes out can already be matched.
        RequestCallbackBinding callbackRequest = addCallback(callback, new GenericClientRequest(request));
        try {
            getClient().mesh_generic_client_get(request.getModel(),
                                                request.getState().getKind(),
                                                request.getAppKeyIndex(),
                                                request.getAddress(),
                                                Constants.NO_VIRTUAL_ADDRESS,
                                                0);
        } catch (ApiException e) {
            // The binding sits in only one list, but removing from both needs no check of which;
            // removing an absent entry leaves a list unchanged. The error is then reported
            // synchronously with a null response.
            unicastBindings.remove(callbackRequest);
            multicastBindings.remove(callbackRequest);
            callback.result(null, new ErrorType(e));
        }
    }

    public void getValueWithParams(GenericControlGetRequest request, GenericClientCallback callback) {
        RequestCallbackBinding callbackRequest = addCallback(callback, new GenericClientRequest(request));
        try {
            // The full state is passed rather than only its kind; the binding still matches
            // replies on that state's kind.
            getClient().mesh_generic_client_get_params(request.getModel(),
                                                request.getState(),
                                                request.getAppKeyIndex(),
                                                request.getAddress(),
                                                Constants.NO_VIRTUAL_ADDRESS,
                                                0);
        } catch (ApiException e) {
            unicastBindings.remove(callbackRequest);
            multicastBindings.remove(callbackRequest);
            callback.result(null, new ErrorType(e));
        }
    }

    public void setValue(GenericControlSetRequest request, GenericClientCallback callback) {
        RequestCallbackBinding callbackRequest = addCallback(callback, new GenericClientRequest(request));
        try {
            // Transition time, delay, reply flag and transaction id come from the request, while
            // the reply kind the binding waits for comes from the request's state type.
            getClient().mesh_generic_client_set(request.getModel(),
                                                request.getAppKeyIndex(),
                                                request.getAddress(),
                                                Constants.NO_VIRTUAL_ADDRESS,
                                                request.getGenericRequest(),
                                                request.getTransitionMs(),
                                                request.getDelayMs(),
                                                request.getRequestReply(),
                                                request.getTransactionId(),
                                                0);

            // Without a reply no status will come back, so the callback fires here with no
            // response; a unicast binding added above is removed, a group binding stays in its list.
            if (!request.getRequestReply()) {
                unicastBindings.remove(callbackRequest);
                callback.result(null, null);
            }
        } catch (ApiException e) {
            unicastBindings.remove(callbackRequest);
            multicastBindings.remove(callbackRequest);
            callback.result(null, new ErrorType(e));
        }
    }

    VendorClient getVendor() {
        return BluetoothMeshImpl.getInstance().getMesh().getVendorClient();
    }

    public interface SetVendorValueCallback {
        void result(VendorControlSetRequest<ControlValueSetVendorModel> request, boolean value, ErrorType errorType);
    }

    /**
     * Adapts the stack's send result to SetVendorValueCallback: success reports true with no
     * error, failure reports false with an ErrorType built from the stack's error code, each
     * carrying the original request.
     */
    private SendMessageCallback map(final VendorControlSetRequest<ControlValueSetVendorModel> request, final SetVendorValueCallback callback) {
        return new SendMessageCallback() {
            @Override
            public void failure(int errorCode) {
                callback.result(request, false, new ErrorType(errorCode));
            }

            @Override
            public void success() {
                callback.result(request, true, null);
            }
        };
    }

    public void setVendorValue(VendorControlSetRequest<ControlValueSetVendorModel> request, final SetVendorValueCallback callback) {
        SendMessageCallback sendMessageCallback = map(request, callback);
        try {
            // Vendor sends register no binding; the outcome arrives only through
            // sendMessageCallback, or synchronously below if the stack throws.
            getVendor().mesh_vendor_model_send(request.getModel(),
                                               request.getAppKeyIndex(),
                                               request.getAddress(),
                                               Constants.NO_VIRTUAL_ADDRESS,
                                               request.getMessage(),
                                               request.getMessageFlags(),
                                               sendMessageCallback);
        } catch (ApiException e) {
            callback.result(request, false, new ErrorType(e));
        }
    }

    /**
     * Creates a Generic client with this adapter as its status callback and initialises every
     * generic client model; calling it again replaces the shared client.
     */
    public synchronized void initGenericClient() {
        client = BluetoothMeshImpl.getInstance().getMesh().createGeneric(this);
        client.mesh_generic_client_init_all();
    }

    public <T> void removeHandler(GenericGroupHandler<T> handler) {
        // Cancels only the first group binding whose handler is the very same object (identity,
        // not equals), reporting TASK_CANCELED to its callback.
        for (RequestCallbackBinding requestCallbackPair : multicastBindings) {
            if (RequestCallbackBinding.requestOf(requestCallbackPair).getHandler() == handler) {
                RequestCallbackBinding.callbackOf(requestCallbackPair).result(null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                multicastBindings.remove(requestCallbackPair);
                // Leaving the loop right after the removal stops the iterator from advancing over
                // a list that has just been modified, which can throw
                // ConcurrentModificationException.
                break;
            }
        }
    }

    @Override
    public void mesh_generic_client_impl_status(Model model,
                                                int clientAddress,
                                                int serverAddress,
                                                GenericState currentState,
                                                GenericState targetState,
                                                int remainingMs,
                                                int nonrelayed,
                                                int appKeyIndex) {

        // Every status, whether it answers a request or arrives unsolicited, is copied into one
        // response object that all three dispatch steps below pass on.
        GenericControlGetResponse response = new GenericControlGetResponse();
        response.setModel(model);
        response.setClient(clientAddress);
        response.setServer(serverAddress);
        response.setCurrentState(currentState);
        response.setTargetState(targetState);
        response.setRemainingMs(remainingMs);
        response.setNonrelayed(nonrelayed);
        response.setAppKeyIndex(appKeyIndex);

        // A single status can satisfy a unicast binding, any number of group bindings and a
        // subscription handler at the same time.
        processResponseForUnicast(response);
        processResponseForMulticast(response);

        processResponseForNotifications(response);
    }

    /**
     * Unicast request-response management
     */
    void processResponseForUnicast(GenericControlGetResponse response) {
        Set<RequestCallbackBinding> toBeRemoved = new HashSet<>();
        // Iterates a copy so callbacks may add or remove bindings without disturbing the loop, and
        // defers removal to one removeAll afterwards. Every matching binding is answered, so two
        // identical outstanding gets to server 5 both receive the same status and both are
        // dropped.
        for (RequestCallbackBinding requestCallbackPair : new ArrayList<>(unicastBindings)) {
            if (checkBindingMatchesResponse(requestCallbackPair, response)) {
                RequestCallbackBinding.callbackOf(requestCallbackPair).result(response, null);
                toBeRemoved.add(requestCallbackPair);
            }
        }

        unicastBindings.removeAll(toBeRemoved);
    }

    /**
     * Multicast request-response management
     */
    void processResponseForMulticast(GenericControlGetResponse response) {
        // Matching group bindings are answered but not removed here, so each reply from each group
        // member reaches the same callback; they leave only through removeHandler or a failed
        // send.
        for (RequestCallbackBinding requestCallbackPair : new ArrayList<>(multicastBindings)) {
            if (checkBindingMatchesResponse(requestCallbackPair, response)) {
                RequestCallbackBinding.callbackOf(requestCallbackPair).result(response, null);
            }
        }
    }

    void processResponseForNotifications(GenericControlGetResponse response) {
        // The key is built from the responding server and the current state's kind, so a handler
        // is found only if subscribeToRequest was called with that element address and state type;
        // the lookup relies on JobResult equality.
        JobResult jobResult = new JobResult(response.getServer(), response.getCurrentState().getKind());
        ControlAdapterValueGetHandler getHandler = notificationMap.get(jobResult);
        if (getHandler != null) {
            getHandler.getHandler().notification(response);
        }
    }

    private boolean checkBindingMatchesResponse(RequestCallbackBinding requestCallbackPair, GenericControlGetResponse response) {
        // Models are compared by model ID alone, not by object identity.
        boolean isModelIdEqual = RequestCallbackBinding.requestOf(requestCallbackPair).getModel().getModelId() == response.getModel().getModelId();
        // A status from the addressed server matches directly; for a group request it also matches
        // when the sender is one of the source addresses. Example: a request to group address G
        // with source addresses {2, 3} matches a status from server 3 with equal model ID, app key
        // index and state kind.
        boolean isServerAddressEqual = RequestCallbackBinding.requestOf(requestCallbackPair).getServerAddress() == response.getServer() ||
                                       RequestCallbackBinding.requestOf(requestCallbackPair).getSourceAddresses().contains(response.getServer());
        boolean isAppKeyIndexEqual = RequestCallbackBinding.requestOf(requestCallbackPair).getAppKeyIndex() == response.getAppKeyIndex();
        // The expected kind is the one stored in the request snapshot, compared with the kind of
        // the status's current state.
        boolean isMessageTypeEqual = RequestCallbackBinding.requestOf(requestCallbackPair).getResponseType() == response.getCurrentState().getKind();

        return isModelIdEqual && isServerAddressEqual && isAppKeyIndexEqual && isMessageTypeEqual;
    }

    /**
     * Immutable pairing of a request snapshot with the callback to answer; since equals is not
     * overridden, list removal and the HashSet in processResponseForUnicast work by identity.
     */
    static class RequestCallbackBinding {
        private final GenericClientCallback callback;
        private final GenericClientRequest request;

        RequestCallbackBinding(GenericClientRequest request, GenericClientCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        static GenericClientCallback callbackOf(RequestCallbackBinding requestCallbackBinding) {
            return requestCallbackBinding.callback;
        }

        static GenericClientRequest requestOf(RequestCallbackBinding requestCallbackBinding) {
            return requestCallbackBinding.request;
        }

        public GenericClientCallback getCallback() {
            return callback;
        }

        public GenericClientRequest getRequest() {
            return request;
        }
    }

    /**
     * Holds a subscriber's notification handler with the request that created it; only the handler
     * is used when a status is dispatched.
     */
    static class ControlAdapterValueGetHandler {
        private final ModelNotificationHandler handler;
        private final GenericControlGetRequest request;

        ControlAdapterValueGetHandler(GenericControlGetRequest request, ModelNotificationHandler handler) {
            this.request = request;
            this.handler = handler;
        }

        public ModelNotificationHandler getHandler() {
            return handler;
        }

        public GenericControlGetRequest getRequest() {
            return request;
        }
    }

    StackModelFinder stackModelFinder() {
        return new StackModelFinder();
    }

    public void subscribeToRequest(final GenericControlGetRequest request) {
        // The notification entry is stored before the stack subscription is added, so a status
        // arriving right after subscribing already has a handler.
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                Integer elementAddress = request.getElementAddress();
                GenericStateType genericStateType = request.getControlValueGetSigModel().getGenericStateType();
                JobResult jobResult = new JobResult(elementAddress, genericStateType);

                // An entry with an equal key replaces any handler stored earlier for that element
                // address and state type.
                notificationMap.put(jobResult, new ControlAdapterValueGetHandler(request, request.getNotificationHandler()));

                // The stack model is looked up from the SIG model description, then subscribed to
                // the request's address and virtual address.
                Model model = stackModelFinder().getSigModel(request.getControlValueGetSigModel());
                getStack().mesh_stack_model_subscription_add(model, request.getAddress(), request.getVirtualAddress());
            }
        });
    }

    public void unsubscribeFromRequest(final GenericControlGetRequest request) {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                JobResult jobResult = new JobResult(request.getElementAddress(),
                                                    request.getControlValueGetSigModel().getGenericStateType());
                // The handler is dropped before the stack subscription is removed, so statuses
                // arriving in between are no longer delivered to it.
                notificationMap.remove(jobResult);
                Model model = stackModelFinder().getSigModel(request.getControlValueGetSigModel());
                getStack().mesh_stack_model_subscription_del(model, request.getAddress(), request.getVirtualAddress());
            }
        });
    }

    public void vendorSubscribeToRequest(final VendorModel vendorModel, final int address) throws BluetoothMeshException {
        // Unlike the generic subscribe and unsubscribe, this uses runRethrowing and the method
        // declares BluetoothMeshException; no notification entry is kept, only the stack
        // subscription to the given address changes, with no virtual address.
        getMainThreadRunner().runRethrowing(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                Model model = stackModelFinder().getVendorModel(vendorModel);
                getStack().mesh_stack_model_subscription_add(model, address, Constants.NO_VIRTUAL_ADDRESS);
            }
        });
    }

    public void vendorUnsubscribeFromRequest(final VendorModel vendorModel, final int address) throws BluetoothMeshException {
        getMainThreadRunner().runRethrowing(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                Model model = stackModelFinder().getVendorModel(vendorModel);
                getStack().mesh_stack_model_subscription_del(model, address, Constants.NO_VIRTUAL_ADDRESS);
            }
        });
    }

    /**
     * Receives either a response with a null error or a null response with an error; a set sent
     * without requesting a reply gets both null.
     */
    public interface GenericClientCallback {
        void result(GenericControlGetResponse response, ErrorType errorType);
    }
}

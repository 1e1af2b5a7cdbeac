/*
 * Bridges scene requests to the low-level SceneClient and routes incoming scene messages back to
 * per-request callbacks. Each send registers a request/callback pair in one of four synchronized
 * lists: unicast and multicast lists for awaited responses, and element and group lists for
 * notifications added by addNotification. message builds a SceneClientResponse and offers it to
 * all four lists in turn. Unicast entries are removed once answered, while the others stay until
 * removeHandler drops them. getClient creates the client lazily and registers this adapter as its
 * SceneCallback.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scene;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneDelete;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRecall;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneStore;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;
import com.belrinor.bluetoothmesh.adk_low.SceneClient;
import com.belrinor.bluetoothmesh.adk_low.Stack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneAdapter implements SceneCallback {

    private static final String TAG = SceneAdapter.class.getSimpleName();
    /**
     * Entries added by addNotification for non-group requests; they answer every matching message
     * until removeHandler takes them out.
     */
    final List<Value> elementNotificationCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    final List<Value> groupNotificationCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    /**
     * Waiting responses to group requests; a match does not remove the entry, so one request can
     * be answered by several group members.
     */
    final List<Value> multicastCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    /**
     * Waiting responses to single-element requests; processResponseForUnicast removes each entry
     * after its first matching response.
     */
    final List<Value> unicastCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    private static SceneAdapter instance = new SceneAdapter();
    /**
     * Static, so it is shared by every SceneAdapter instance; created by initSceneClient, which
     * getClient calls on first use.
     */
    private static SceneClient client = null;

    /**
     * Matches by reference to the request object, not by content, so only the exact request object
     * that was registered is found; returns null if none matches.
     */
    Value findUnicastValue(List<Value> collection, SceneClientRequest request) {
        for (Value value : collection) {
            if (Value.requestOf(value) == request)
                return value;
        }
        return null;
    }

    /**
     * Cancels the first element notification whose request holds this handler: its callback gets
     * TASK_CANCELED and the entry is removed. The model's stack subscription is then dropped if no
     * remaining notification uses that model. Returning straight after the removal keeps the
     * for-each loop from going on over a list it has just changed.
     */
    public synchronized void removeHandler(SceneElementPublicationHandler handler){
        for(Value value : elementNotificationCallbacks){
            if(Value.requestOf(value).getElementPublicationHandler() == handler){
                value.getCallback().result(value.getRequest(),null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                elementNotificationCallbacks.remove(value);

                if(shouldUnsubscribeModel(value.getRequest().getModel())){
                    unsubscribe(value.getRequest().getModel(), value.getRequest().getServerAddress(),null);
                }

                return;
            }
        }
    }

    /**
     * Iterates over a copy, so removals during dispatch cannot disturb the loop. A response
     * matches when model id, source address and app key index all agree and the request's own
     * matchesResponse accepts it. For example, a request to server 0x0005 with key index 0 matches
     * only a response from source 0x0005 with key index 0.
     */
    private Value findUnicastValue(List<Value> collection, SceneClientResponse response) {
        for (Value value : new ArrayList<>(collection)) {
            boolean ei = Value.requestOf(value).getModel().getModelId() == response.getModel().getModelId();
            boolean isSrcEqual = Value.requestOf(value).getServerAddress() == response.getSrc();
            boolean hasEqualKey = Value.requestOf(value).getAppKeyIndex() == response.getAppKeyIndex();
            boolean ri = Value.requestOf(value).getRequest().matchesResponse(response);
            if (ei && isSrcEqual && hasEqualKey && ri)
                return value;
        }
        return null;
    }

    /**
     * Group requests never subscribe, so cancelling one only fires TASK_CANCELED and removes the
     * entry, with no unsubscribe step.
     */
    public synchronized void removeHandler(SceneGroupHandler handler){
        for(Value value : multicastCallbacks){
            if(Value.requestOf(value).getHandler() == handler){
                value.getCallback().result(value.getRequest(),null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                multicastCallbacks.remove(value);
                return;
            }
        }
    }

    /**
     * Works like the element-handler overload but over group notifications. The subscription check
     * runs after the removal, so the cancelled entry itself does not keep the model subscribed.
     */
    public synchronized void removeHandler(SceneGroupPublicationHandler handler){
        for(Value value : groupNotificationCallbacks){
            if(Value.requestOf(value).getGroupPublicationHandler() == handler){
                value.getCallback().result(value.getRequest(),null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                groupNotificationCallbacks.remove(value);

                if(shouldUnsubscribeModel(value.getRequest().getModel())){
                    unsubscribe(value.getRequest().getModel(), value.getRequest().getServerAddress(),null);
                }

                return;
            }
        }
    }

    /**
     * Pairs one request with the callback that receives its responses; both are fixed at
     * construction, and the static accessors read the same fields as the getters.
     */
    class Value {
        private final SceneClientRequest request;

        static SceneClientCallback callbackOf(Value value) {
            return value.callback;
        }

        static SceneClientRequest requestOf(Value value) {
            return value.request;
        }

        private final SceneClientCallback callback;

        Value(SceneClientRequest request, SceneClientCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        public SceneClientCallback getCallback() {
            return callback;
        }

        public SceneClientRequest getRequest() {
            return request;
        }
    }

    public interface SceneClientCallback {
        void result(SceneClientRequest request, SceneClientResponse response, ErrorType error);
    }

    private SceneAdapter() {
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Group requests go to the multicast list and all others to the unicast list, which decides
     * whether the first response consumes the entry.
     */
    private void addCallback(SceneClientRequest request, SceneClientCallback callback) {
        Value value = new Value(request, callback);

        if(request.isGroupRequest()){
            multicastCallbacks.add(value);
        } else {
            unicastCallbacks.add(value);
        }
    }

    /**
     * Collects every matching entry instead of stopping at the first. The source check also
     * accepts any of the request's source addresses. For example, a group request to 0xC000 whose
     * group lists sources {0x0002, 0x0003} matches a response from 0x0003. A null source set
     * leaves only the server-address comparison.
     */
    private List<Value> findMulticastValue(List<Value> collection, SceneClientResponse response) {
        List<Value> responseList = new ArrayList<Value>();
        for (Value value : new ArrayList<>(collection)) {
            boolean ei = Value.requestOf(value).getModel().getModelId() == response.getModel().getModelId();
            boolean isSrcEqual = Value.requestOf(value).getServerAddress() == response.getSrc() || (Value.requestOf(value).getSourceAddresses() != null && Value.requestOf(value).getSourceAddresses().contains(response.getSrc()));
            boolean hasEqualKey = Value.requestOf(value).getAppKeyIndex() == response.getAppKeyIndex();
            boolean ri = Value.requestOf(value).getRequest().matchesResponse(response);
            if (ei && isSrcEqual && hasEqualKey && ri)
                responseList.add(value);
        }
        return responseList;
    }

    public static SceneAdapter getInstance() {
        return instance;
    }

    /**
     * Only the acknowledged flag is mapped: an acknowledged request yields 2, an unacknowledged
     * one 0.
     */
    private int parseFlags(SceneMessageFlags flags) {
        int ret = 0;
        if (flags.getAcknowledged()) {
            // acknowledged message flag bit
            ret |= 2;
        }
        return ret;
    }

    /**
     * Encodes an absent optional value as -1 for the low-level call; a null delay becomes -1,
     * while a delay of 5 stays 5.
     */
    private int parseOptional(Integer number) {
        return number == null ? -1 : number.intValue();
    }

    private void processResponseForElementNotifications(SceneClientResponse response){
        List<Value> responseCallbacks = findMulticastValue(elementNotificationCallbacks, response);

        for(Value callback : responseCallbacks){
            Value.callbackOf(callback).result(Value.requestOf(callback), response, null);
        }
    }

    private void processResponseForGroupNotifications(SceneClientResponse response){
        List<Value> responseCallbacks = findMulticastValue(groupNotificationCallbacks, response);

        for(Value callback : responseCallbacks){
            Value.callbackOf(callback).result(Value.requestOf(callback), response, null);
        }
    }

    private void processResponseForMulticast(SceneClientResponse response){
        List<Value> responseCallbacks = findMulticastValue(multicastCallbacks, response);

        for(Value callback : responseCallbacks){
            Value.callbackOf(callback).result(Value.requestOf(callback), response, null);
        }
    }

    /**
     * Loops until nothing matches, so if several unicast requests match the same response, each
     * gets it once and is removed; every round rescans a fresh copy of the list.
     */
    private void processResponseForUnicast(SceneClientResponse response){
        Value value;
        while((value = findUnicastValue(this.unicastCallbacks, response)) != null){
            Value.callbackOf(value).result(Value.requestOf(value), response, null);
            unicastCallbacks.remove(value);
        }
    }

    /**
     * Undoes addCallback after a failed send. Both branches find the entry by request identity,
     * and if nothing was registered, as with an unacknowledged send, it does nothing.
     */
    private void removeCallback(SceneClientRequest request) {
        Value value;
        List<Value> callbacks;
        if(request.isGroupRequest()){
            callbacks = multicastCallbacks;
            value = findUnicastValue(callbacks, request);
        } else {
            callbacks = unicastCallbacks;
            value = findUnicastValue(callbacks, request);
        }

        if (value == null)
            return;
        callbacks.remove(value);
    }

    /**
     * Replaces the object getInstance returns; code that already holds the old reference keeps
     * using it.
     */
    public static void setInstance(SceneAdapter instance) {
        SceneAdapter.instance = instance;
    }

    /**
     * Returns true only when no element or group notification entry references this exact model
     * object. Unicast and multicast entries are not checked because they never subscribe.
     */
    private boolean shouldUnsubscribeModel(Model model){

        for(Value value : elementNotificationCallbacks){
            if(Value.requestOf(value).getModel() == model)
                return false;
        }

        for(Value value : groupNotificationCallbacks){
            if(Value.requestOf(value).getModel() == model)
                return false;
        }

        return true;
    }

    /**
     * Subscribes the model to the request's server address before registering; if that throws
     * ApiException, the callback gets the error and nothing is registered. Group requests go to
     * the group notification list, others to the element list.
     */
    public void addNotification(SceneClientRequest request, SceneClientCallback callback) {
        Value value = new Value(request, callback);
        try {
            subscribe(request.getModel(), request.getServerAddress(), null);
        } catch (ApiException e) {
            callback.result(request,null, new ErrorType(e));
            return;
        }

        if(request.isGroupRequest()){
            groupNotificationCallbacks.add(value);
        } else {
            elementNotificationCallbacks.add(value);
        }

    }

    /**
     * With acknowledgement, the callback is registered before sending, so a response that arrives
     * quickly can find it. If the send throws, the entry is removed again and the callback gets
     * the error once.
     */
    public void delete(SceneClientRequest<SceneDelete> request, SceneClientCallback callback) {
        SceneDelete sceneDelete = request.getRequest();

        boolean isAck = request.getFlags().getAcknowledged();
        if (isAck) {
            addCallback(request, callback);
        }

        try {
            getClient().mesh_scene_client_delete(request.getModel(), request.getServerAddress(),
                    request.getAppKeyIndex(), parseFlags(request.getFlags()),
                    sceneDelete.getScene().getNumber());
        } catch (ApiException e) {
            Logger.e(TAG, "delete error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
            return;
        }

        // When an unacknowledged send succeeds, the callback receives a single call with no
        // error.
        if (!isAck) {
            callback.result(request, null, null);
        }
    }

    /**
     * Always registers the callback, because a get waits for a status reply whatever the flags.
     */
    public void get(SceneClientRequest request, SceneClientCallback callback) {
        addCallback(request, callback);

        try {
            getClient().mesh_scene_client_get(request.getModel(), request.getServerAddress(),
                    request.getAppKeyIndex());
        } catch (ApiException e) {
            Logger.e(TAG, "get error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Synchronized so that two concurrent first calls cannot both create a client.
     */
    synchronized SceneClient getClient() throws ApiException {
        if (client == null) {
            initSceneClient();
        }
        return client;
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    /**
     * Follows the same flow as get, but sends the register-get call.
     */
    public void getRegister(SceneClientRequest request, SceneClientCallback callback) {
        addCallback(request, callback);

        try {
            getClient().mesh_scene_client_register_get(request.getModel(),
                    request.getServerAddress(), request.getAppKeyIndex());
        } catch (ApiException e) {
            Logger.e(TAG, "getRegister error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    StackModelFinder getStackModelFinder() {
        return new StackModelFinder();
    }

    /**
     * Passing this to createSceneClient makes the adapter the receiver of message events; the
     * client is then initialised with the scene model found by StackModelFinder. Calling it again
     * replaces the shared client.
     */
    public synchronized void initSceneClient() throws ApiException {
        client = BluetoothMeshImpl.getInstance().getMesh().createSceneClient(this);

        Model model = getStackModelFinder().getSceneModel();
        client.mesh_scene_client_init(model);
    }

    /**
     * Only the unicast step consumes entries, and the other three lists keep theirs. One response
     * can therefore reach a unicast request, group requests and notifications alike.
     */
    @Override
    public void message(Model model, int source, int destination, int appkeyIndex,
            EVENT_TYPE eventType, byte[] data) {

        SceneClientResponse response = new SceneClientResponse();
        response.setModel(model);
        response.setAppKeyIndex(appkeyIndex);
        response.setSrc(source);
        response.setDst(destination);
        response.setEventType(eventType);
        response.setData(data);

        processResponseForUnicast(response);
        processResponseForMulticast(response);
        processResponseForElementNotifications(response);
        processResponseForGroupNotifications(response);
    }

    /**
     * Registration and failure handling match delete; an absent transition time or delay is sent
     * as -1 through parseOptional.
     */
    public void recall(SceneClientRequest<SceneRecall> request, SceneClientCallback callback) {
        SceneRecall sceneRecall = request.getRequest();

        boolean isAck = request.getFlags().getAcknowledged();
        if (isAck) {
            addCallback(request, callback);
        }

        try {
            getClient().mesh_scene_client_recall(request.getModel(), request.getServerAddress(),
                    request.getAppKeyIndex(), parseFlags(request.getFlags()),
                    sceneRecall.getScene().getNumber(),
                    sceneRecall.getTransactionId(),
                    parseOptional(sceneRecall.getTransitionTime()),
                    parseOptional(sceneRecall.getDelay()));
        } catch (ApiException e) {
            Logger.e(TAG, "recall error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
            return;
        }

        if (!isAck) {
            callback.result(request, null, null);
        }
    }

    /**
     * Same flow as delete, sending the store call with the scene number.
     */
    public void store(SceneClientRequest<SceneStore> request, SceneClientCallback callback) {
        SceneStore sceneStore = request.getRequest();

        boolean isAck = request.getFlags().getAcknowledged();
        if (isAck) {
            addCallback(request, callback);
        }

        try {
            getClient().mesh_scene_client_store(request.getModel(), request.getServerAddress(),
                    request.getAppKeyIndex(), parseFlags(request.getFlags()),
                    sceneStore.getScene().getNumber());
        } catch (ApiException e) {
            Logger.e(TAG, "store error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
            return;
        }

        if (!isAck) {
            callback.result(request, null, null);
        }
    }

    /**
     * Unlike unsubscribe, this method catches no ApiException itself.
     */
    void subscribe(final Model model, final int address, final byte[] virtualAddress) {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getStack().mesh_stack_model_subscription_add(model, address, virtualAddress);
            }
        });
    }

    /**
     * Failures are logged at debug level and swallowed, so removeHandler finishes its cancellation
     * even if the stack refuses the removal.
     */
    void unsubscribe(final Model model, final int address, final byte[] virtualAddress) {
        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                try {
                    getStack().mesh_stack_model_subscription_del(model, address, virtualAddress);
                } catch (ApiException e) {
                    Logger.d(SceneAdapter.getTag(), e.toString());
                }
            }
        });
    }
}

/*
 * Turns SIG model publication and subscription requests into configuration-client calls and
 * reports each outcome through one RequestCallback. Every public method follows the same path: it
 * wraps the caller's callback in a stack PublishCallback or SubscriptionCallback, reads the
 * prepared indexes, addresses and ids from the SigNotificationRequest, and passes them to the
 * configuration client taken from the BluetoothMeshImpl singleton. Replies arrive later through
 * the wrapped callback, while an ApiException thrown by the call itself is reported at once on the
 * calling thread. The adapter has no fields, so its methods share no state and need no call order.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request.SigNotificationRequest;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.SigNotificationResponse;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.ConfigurationClient;
import com.belrinor.bluetoothmesh.adk_low.PublishParameters;
import com.belrinor.bluetoothmesh.adk_low.callback.PublishCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.SubscriptionCallback;

public class SigNotificationControlAdapter {

    /**
     * Receives the outcome of one operation together with the request that started it; in the
     * paths shown, success passes a response and a null error, and failure passes a null response
     * and an error.
     */
    public interface RequestCallback {
        void result(SigNotificationRequest request, SigNotificationResponse response, ErrorType errorType);
    }

    /**
     * Adapts a stack PublishCallback to RequestCallback: a failure code becomes an ErrorType with
     * no response, and the received PublishParameters are wrapped in a SigNotificationResponse.
     * The request is captured so the receiver can tell which operation finished.
     */
    private PublishCallback mapToPublishCallback(SigNotificationRequest request, RequestCallback callback) {
        return new PublishCallback() {
            @Override
            public void failure(int i) {
                callback.result(request, null, new ErrorType(i));
            }

            @Override
            public void success(PublishParameters publishParameters) {
                SigNotificationResponse response = new SigNotificationResponse(publishParameters);
                callback.result(request, response, null);
            }
        };
    }

    /**
     * Same mapping as mapToPublishCallback, but for subscription replies, whose success payload is
     * a byte array passed straight to the SigNotificationResponse constructor.
     */
    private SubscriptionCallback mapToSubscriptionCallback(SigNotificationRequest request, RequestCallback callback) {
        return new SubscriptionCallback() {
            @Override
            public void failure(int i) {
                callback.result(request, null, new ErrorType(i));
            }

            @Override
            public void success(byte[] bytes) {
                SigNotificationResponse response = new SigNotificationResponse(bytes);
                callback.result(request, response, null);
            }
        };
    }

    /**
     * Sends the model location plus one subscription target: the request's address, or, for a
     * VIRTUAL_ADDRESS request, address 0 with the virtual address bytes. The stack callback is
     * built before the call so it is ready for the reply.
     */
    public void addSubscriptionSettings(SigNotificationRequest request, RequestCallback callback)  {
        SubscriptionCallback subscriptionCallback = mapToSubscriptionCallback(request, callback);
        try {
            configurationClient().mesh_configuration_client_model_subscription_add(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDestination(),
                    request.getElementAddress(),
                    request.getVendorId(),
                    request.getModelId(),
                    request.getAddress(),
                    request.getVirtualAddress(),
                    subscriptionCallback);
        } catch (ApiException e) {
            // A synchronous failure goes to the same callback with a null response, so callers
            // handle both failure paths in one place; the exception is not rethrown.
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Sends only the model location (key indexes, destination, element address, vendor and model
     * ids); unlike add, remove and set it passes no address or virtual address.
     */
    public void clearSubscriptionSettings(SigNotificationRequest request, RequestCallback callback) {
        SubscriptionCallback subscriptionCallback = mapToSubscriptionCallback(request, callback);
        try {
            configurationClient().mesh_configuration_client_model_subscription_clear(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDestination(),
                    request.getElementAddress(),
                    request.getVendorId(),
                    request.getModelId(),
                    subscriptionCallback);
        } catch (ApiException e) {
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Looked up on every call rather than cached, so the client of the mesh current at call time
     * is used.
     */
    ConfigurationClient configurationClient() {
        return BluetoothMeshImpl.getInstance().getMesh().getConfigurationClient();
    }

    /**
     * Uses only the model location fields; the reply comes back as PublishParameters through the
     * publish mapping, not as subscription bytes.
     */
    public void getPublicationSettings(SigNotificationRequest request, RequestCallback callback) {
        PublishCallback publishCallback = mapToPublishCallback(request, callback);
        try {
            configurationClient().mesh_configuration_client_model_publish(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDestination(),
                    request.getElementAddress(),
                    request.getVendorId(),
                    request.getModelId(),
                    publishCallback);
        } catch (ApiException e) {
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Queries with only the model location fields; the reply bytes go to the subscription mapping.
     */
    public void getSubscriptionSettings(SigNotificationRequest request, RequestCallback callback) {
        SubscriptionCallback subscriptionCallback = mapToSubscriptionCallback(request, callback);
        try {
            configurationClient().mesh_configuration_client_model_subscription(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDestination(),
                    request.getElementAddress(),
                    request.getVendorId(),
                    request.getModelId(),
                    subscriptionCallback);
        } catch (ApiException e) {
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Passes the same address fields as add and set; for a virtual-address request address is 0
     * and virtualAddress carries the target.
     */
    public void removeSubscriptionSettings(SigNotificationRequest request, RequestCallback callback) {
        SubscriptionCallback subscriptionCallback = mapToSubscriptionCallback(request, callback);
        try {
            configurationClient().mesh_configuration_client_model_subscription_del(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDestination(),
                    request.getElementAddress(),
                    request.getVendorId(),
                    request.getModelId(),
                    request.getAddress(),
                    request.getVirtualAddress(),
                    subscriptionCallback);
        } catch (ApiException e) {
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * getPublishParameters() is filled only when the request was built from a
     * PublicationSettingsSetJob; for any other request it is null here.
     */
    public void setPublicationSettings(SigNotificationRequest request, RequestCallback callback) {
        PublishCallback publishCallback = mapToPublishCallback(request, callback);
        try {
            configurationClient().mesh_configuration_client_model_publish_set(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDestination(),
                    request.getElementAddress(),
                    request.getVendorId(),
                    request.getModelId(),
                    request.getPublishParameters(),
                    publishCallback);
        } catch (ApiException e) {
            callback.result(request, null, new ErrorType(e));
        }
    }

    /**
     * Sends the request's address or virtual address with the subscription set call; errors follow
     * the same two paths as the other methods.
     */
    public void setSubscriptionSettings(SigNotificationRequest request, RequestCallback callback) {
        SubscriptionCallback subscriptionCallback = mapToSubscriptionCallback(request, callback);
        try {
            configurationClient().mesh_configuration_client_model_subscription_set(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDestination(),
                    request.getElementAddress(),
                    request.getVendorId(),
                    request.getModelId(),
                    request.getAddress(),
                    request.getVirtualAddress(),
                    subscriptionCallback);
        } catch (ApiException e) {
            callback.result(request, null, new ErrorType(e));
        }
    }
}

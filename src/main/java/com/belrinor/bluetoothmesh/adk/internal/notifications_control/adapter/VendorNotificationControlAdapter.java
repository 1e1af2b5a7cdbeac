/*
 * Registers local vendor models with the stack, queries their registration and publication state,
 * and routes incoming vendor messages to the handler supplied when each model was registered.
 * registerSettings installs this object as the vendor client's callback and stores the request in
 * a map under a key built from the company and model identifiers. Stack calls go through a
 * MainThreadRunner, which returns the call's result and can throw ApiException; the map changes in
 * registerSettings and unregisterSettings happen outside the runner, on the caller's thread.
 * Incoming messages for a model with no map entry are dropped.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request.VendorNotificationRequest;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.VendorNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.LocalVendorSettingsMessageHandler;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.PublishParameters;
import com.belrinor.bluetoothmesh.adk_low.VendorCallback;
import com.belrinor.bluetoothmesh.adk_low.VendorClient;

import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobResult;

import java.util.HashMap;
import java.util.Map;

// Difference between SIG and Vendor is in registering to which even app wants to listen
public class VendorNotificationControlAdapter implements VendorCallback {

    /**
     * Eagerly created shared instance returned by getInstance.
     */
    private static final VendorNotificationControlAdapter instance = new VendorNotificationControlAdapter();
    public static VendorNotificationControlAdapter getInstance() {
        return instance;
    }

    // Keyed by vendor (company) id and model id
    private final Map<JobResult, VendorNotificationRequest> registeredCallbacks = new HashMap<>();

    /**
     * Builds the key from the local model's company and assigned model identifiers; a request
     * without a model fails with ApiException before any key exists, so no map entry is stored or
     * removed for it.
     */
    private JobResult getKey(VendorNotificationRequest request) throws ApiException {
        if(request.getLocalVendorModel() == null)
            throw new ApiException("Missing vendor model");

        return new JobResult(request.getLocalVendorModel().getCompanyIdentifier(), request.getLocalVendorModel().getAssignedModelIdentifier());
    }

    /**
     * Resolves the stack Model for the local vendor model through StackModelFinder, with the same
     * null-model check as getKey.
     */
    private Model getModel(VendorNotificationRequest request) throws ApiException {
        if(request.getLocalVendorModel() == null)
            throw new ApiException("Missing vendor model");

        return stackModelFinder().getVendorModel(request.getLocalVendorModel());
    }

    /**
     * A new runner is created for every stack call.
     */
    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    /**
     * Reads the stack's publish setting for the model inside the runner; the returned response
     * carries only publishParameters.
     */
    public VendorNotificationResponse getPublicationSettings(VendorNotificationRequest request) throws ApiException {
        PublishParameters parameters = getMainThreadRunner().run(new ApiExceptionThrowingCallable<PublishParameters>() {
            @Override
            public PublishParameters call() throws ApiException {
                Model model = getModel(request);
                return vendorClient().mesh_vendor_model_publish_setting(model);
            }
        });

        VendorNotificationResponse response = new VendorNotificationResponse();
        response.setPublishParameters(parameters);
        return response;
    }

    public VendorNotificationResponse isRegistered(VendorNotificationRequest request) throws ApiException {
        Integer registered = getMainThreadRunner().run(new ApiExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() throws ApiException {
                Model model = getModel(request);
                return vendorClient().mesh_vendor_model_registered(model);
            }
        });
        VendorNotificationResponse response = new VendorNotificationResponse();
        // A stack result of 0 maps to false and any other value, for example 1, maps to true.
        response.setAreHandlersRegistered(registered==0?false:true);
        return response;
    }

    /**
     * Called by the vendor client once setVendorCallback has run: finds the request stored for the
     * model's vendor and model ids and forwards the message to its handler, passing the
     * LocalVendorModel rather than the stack Model.
     */
    @Override
    public void message(Model model, int source, int destination, int opCode, byte[] opCodeBytes, byte[] data, int appKeyIndex) {
        JobResult key = new JobResult(model.getVendorId(), model.getModelId());
        VendorNotificationRequest request = registeredCallbacks.get(key);
        // No registration for this model, so the message is ignored.
        if(request == null) return;

        LocalVendorSettingsMessageHandler localVendorSettingsMessageHandler = request.getLocalVendorSettingsMessageHandler();
        // Requests built with the single-argument constructor carry no handler, so their messages
        // are dropped here too.
        if(localVendorSettingsMessageHandler != null) {
            localVendorSettingsMessageHandler.message(request.getLocalVendorModel(), source, destination, opCode, opCodeBytes, data, appKeyIndex);
        }
    }

    /**
     * Installs the callback and stores the request before asking the stack to register the
     * opcodes, so the map already holds the entry when messages start arriving.
     */
    public void registerSettings(VendorNotificationRequest request) throws ApiException {
        vendorClient().setVendorCallback(this);
        registeredCallbacks.put(getKey(request), request);

        try {
            getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
                @Override
                public void run() throws ApiException {
                    Model model = getModel(request);
                    vendorClient().mesh_vendor_model_register(model, request.getOpCodes());
                }
            });
        } catch (ApiException e) {
            // Removes the entry again when the stack rejects the registration, so no handler stays
            // reachable for an unregistered model, then rethrows to the caller.
            registeredCallbacks.remove(getKey(request));
            throw e;
        }

    }

    /**
     * A new finder is created for each lookup.
     */
    StackModelFinder stackModelFinder() {
        return new StackModelFinder();
    }

    /**
     * Unregisters in the stack first and drops the map entry only after that succeeds; if the
     * stack call throws, the entry and its handler stay in place.
     */
    public void unregisterSettings(VendorNotificationRequest request) throws ApiException {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                Model model = getModel(request);
                vendorClient().mesh_vendor_model_unregister(model);
            }
        });
        registeredCallbacks.remove(getKey(request));
    }

    /**
     * Taken from the BluetoothMeshImpl singleton on each call; registerSettings installs the
     * callback on whichever client this returns.
     */
    VendorClient vendorClient() {
        return BluetoothMeshImpl.getInstance().getMesh().getVendorClient();
    }
}

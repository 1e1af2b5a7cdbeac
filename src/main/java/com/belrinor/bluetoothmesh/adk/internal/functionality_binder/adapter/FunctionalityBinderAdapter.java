/*
 * Turns functionality binder requests into configuration client calls that read, bind or unbind
 * application keys on a model, and turns the low-level results back into request and response
 * pairs. Each public method first wraps the caller's callback with one of the private map
 * overloads. It then calls the configuration client, which it gets from the BluetoothMeshImpl
 * singleton. Low-level success and failure come back through that wrapper. An ApiException thrown
 * while issuing the call goes to the same callback directly, with a null response. Every result
 * carries the original request back.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.request.FunctionalityBinderGenericRequestGet;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.request.FunctionalityBinderGenericRequestSet;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.response.FunctionalityBinderGenericResponseGet;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.response.FunctionalityBinderGenericResponseSet;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.ConfigurationClient;
import com.belrinor.bluetoothmesh.adk_low.callback.ModelBoundCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ModelCallback;

public class FunctionalityBinderAdapter {

    /**
     * The response is non-null only on success, and the error is non-null only on failure.
     */
    public interface GetModelApplicationKeyBindingsCallback {
        void result(FunctionalityBinderGenericRequestGet request, FunctionalityBinderGenericResponseGet response, ErrorType error);
    }

    /**
     * The error is null on success. On a reported failure the response is an empty object, but
     * when the call throws, the response is null.
     */
    public interface SetModelApplicationKeyBindingsCallback {
        void result(FunctionalityBinderGenericRequestSet request, FunctionalityBinderGenericResponseSet response, ErrorType error);
    }

    /**
     * The int array from the low-level layer is stored in a fresh response through
     * setIndexesOfBoundAppKeys. A failure code becomes an ErrorType, with no response.
     */
    private ModelBoundCallback map(final FunctionalityBinderGenericRequestGet request, final GetModelApplicationKeyBindingsCallback callback) {
        return new ModelBoundCallback() {
            @Override
            public void success(int[] bounds) {
                FunctionalityBinderGenericResponseGet res = new FunctionalityBinderGenericResponseGet();
                res.setIndexesOfBoundAppKeys(bounds);
                callback.result(request, res, null);
            }

            @Override
            public void failure(int error) {
                callback.result(request, null, new ErrorType(error));
            }
        };
    }

    /**
     * Both outcomes hand back a new, empty response object. On failure the integer code is wrapped
     * in an ErrorType.
     */
    private ModelCallback map(final FunctionalityBinderGenericRequestSet request, final SetModelApplicationKeyBindingsCallback callback) {
        return new ModelCallback() {
            @Override
            public void success() {
                callback.result(request, new FunctionalityBinderGenericResponseSet(), null);
            }

            @Override
            public void failure(int error) {
                callback.result(request, new FunctionalityBinderGenericResponseSet(), new ErrorType(error));
            }
        };
    }

    /**
     * It is looked up through the singleton on every call rather than kept, so each request uses
     * the mesh the singleton holds at that moment.
     */
    public ConfigurationClient configurationClient() {
        return BluetoothMeshImpl.getInstance().getMesh().getConfigurationClient();
    }

    public void getModelBindings(FunctionalityBinderGenericRequestGet request, GetModelApplicationKeyBindingsCallback callback) {
        ModelBoundCallback mcb = map(request, callback);
        try {
            configurationClient().mesh_configuration_client_model_app_get(request.getDeviceKeyIndex(),
                    request.getCryptoSubnetKeyIndex(),
                    request.getDevicePrimaryElementIndex(),
                    request.getElementIndexForModel(),
                    request.getVendorId(),
                    request.getModelId(),
                    mcb);
        } catch (ApiException ex) {
            // The call failed synchronously, so the callback runs here, on the caller's thread,
            // before this method returns.
            callback.result(request, null, new ErrorType(ex));
        }
    }

    public void setModelBinding(FunctionalityBinderGenericRequestSet request, SetModelApplicationKeyBindingsCallback callback) {
        ModelCallback mcb = map(request, callback);
        try {
            // Bind and unbind pass the element address and the application key index, where the
            // read passes an element index.
            configurationClient().mesh_configuration_client_model_app_bind(request.getDeviceKeyIndex(),
                    request.getCryptoSubnetKeyIndex(),
                    request.getDevicePrimaryElementIndex(),
                    request.getElementAddressForModel(),
                    request.getApplicationKeyIndexToBind(),
                    request.getVendorId(),
                    request.getModelId(),
                    mcb);
        } catch (ApiException ex) {
            callback.result(request, null, new ErrorType(ex));
        }
    }

    public void setModelUnbinding(FunctionalityBinderGenericRequestSet request, SetModelApplicationKeyBindingsCallback callback) {
        ModelCallback mcb = map(request, callback);
        try {
            configurationClient().mesh_configuration_client_model_app_unbind(request.getDeviceKeyIndex(),
                    request.getCryptoSubnetKeyIndex(),
                    request.getDevicePrimaryElementIndex(),
                    request.getElementAddressForModel(),
                    request.getApplicationKeyIndexToBind(),
                    request.getVendorId(),
                    request.getModelId(),
                    mcb);
        } catch (ApiException ex) {
            callback.result(request, null, new ErrorType(ex));
        }
    }

}

/*
 * Subscribes a handler to notifications for one SIG model value, addressed by an element address
 * and a group address. A generic control request is built, registered with the generic adapter,
 * and unregistered when the returned task is cancelled. ApiExceptions from both registration and
 * unregistration go to the handler's error method.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.GenericAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.GenericControlGetRequest;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.ModelNotificationHandler;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

public class ControlModelNotifications {
    /**
     * Fetched once per instance, so subscribe and its cancel use the same adapter.
     */
    GenericAdapter genericAdapter = GenericAdapter.getInstance();

    private MeshTask subscribe(final ControlValueGetSigModel model, final int elementAddress, final int address, final byte[] virtualAddress, final ModelNotificationHandler handler) {
        final GenericControlGetRequest request = new GenericControlGetRequest();
        request.setControlValueGetSigModel(model);
        request.setElementAddress(elementAddress);
        request.setAddress(address);
        request.setVirtualAddress(virtualAddress);
        request.setNotificationHandler(handler);

        try {
            // On failure the handler gets the error, and a task is still returned.
            genericAdapter.subscribeToRequest(request);
        } catch (ApiException e) {
            handler.error(e);
        }

        return new MeshTask() {
            @Override
            public void cancel() {
                try {
                    // Cancel unsubscribes the same request object that was registered.
                    genericAdapter.unsubscribeFromRequest(request);
                } catch (ApiException e) {
                    handler.error(e);
                }
            }
        };
    }

    public MeshTask subscribe(ControlValueGetSigModel model, Element element, Group group, ModelNotificationHandler handler) {
        // The public overload always passes a null virtual address, so only the element and group
        // addresses identify the subscription.
        return subscribe(model, element.getAddress(), group.getAddress(), null, handler);
    }


}

/*
 * Looks up stack Model objects, either SIG models by identifier or vendor models by company and
 * model identifier. SIG lookups by ModelIdentifier, by GenericProperty, or by the fixed LC, Scene
 * and Scheduler client identifiers all go through getModel. getModel runs the stack call through a
 * new MainThreadRunner and passes 0 as the first argument. The vendor lookups and getTimeModel
 * call the stack directly.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.Stack;

public class StackModelFinder {
    public Model getSigModel(ModelIdentifier modelIdentifier) throws ApiException {
        return getModel(modelIdentifier.getId());
    }

    public Model getVendorModel(LocalVendorModel model) {
        return getStack().mesh_stack_vendor_model(model.getIndexOfElement(), model.getCompanyIdentifier(), model.getAssignedModelIdentifier());
    }

    /**
     * Uses the property's model identifier, so it returns the same Model as getSigModel called
     * with that identifier.
     */
    public Model getSigModel(GenericProperty property) throws ApiException {
        return getModel(property.getModelIdentifier().getId());
    }

    /**
     * Passes 0 where the LocalVendorModel overload passes the model's element index, and calls the
     * stack without the runner.
     */
    public Model getVendorModel(VendorModel model) {
        return getStack().mesh_stack_vendor_model(0, model.vendorCompanyIdentifier(), model.vendorAssignedModelIdentifier());
    }

    private Model getModel(final int modelId) throws ApiException {

        return getMainThreadRunner().run(new ApiExceptionThrowingCallable<Model>() {
            @Override
            public Model call() {
                return getStack().mesh_stack_bt_sig_model(0, modelId);
            }
        });
    }

    public Model getLCModel() throws ApiException {
        return getModel(ModelIdentifier.LightLCClient.getId());
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    public Model getSceneModel() throws ApiException {
        return getModel(ModelIdentifier.SceneClient.getId());
    }

    public Model getSchedulerModel() throws ApiException {
        return getModel(ModelIdentifier.SchedulerClient.getId());
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    /**
     * Makes the same stack call with the same arguments that getModel would make for the Time
     * Client. Here the call is made directly rather than through the runner, and no ApiException
     * is declared.
     */
    public Model getTimeModel() {
        return getStack().mesh_stack_bt_sig_model(0, ModelIdentifier.TimeClient.getId());
    }
}

/*
 * Asks for and reads the client property list for one property ID. The caller first stores an ID
 * with setPropertyId. createGenericState then builds a PROPERTY_LIST_CLIENT state whose payload
 * comes from that ID, and it returns null until the ID is set. A reply goes through updateModel,
 * which checks the state kind, passes the bytes to the inherited updateModel(byte[]), and returns
 * this object on success or null on failure. The parsed IDs are read back through getPropertyIds.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A group of GenericPropertyListClient methods
 */
public class GenericPropertyListClient extends GenericPropertyList implements
        ControlValueGetWithParamsSigModel<GenericPropertyListClient> {

    private static final String TAG = GenericPropertyListClient.class.getSimpleName();

    /**
     * Null until setPropertyId is called; because the setter takes a primitive int, the field
     * can't be cleared back to null afterwards.
     */
    private Integer propertyId;

    /**
     *
     * Use this method if you want to create GenericState Message for supported model.
     * Returns null if the property id has not been set.
     *
     * @return - created generic state
     */
    @Override
    public GenericState createGenericState(){
        Logger.d(TAG, "createGenericState" + "propertyId=" + propertyId);

        if (propertyId == null)
            return null;

        byte[] getPayload = Utils.convertIntToUint16(propertyId);

        return new GenericState(getGenericStateType(), getPayload);
    }

    @Override
    public GenericPropertyListClient updateModel(GenericState genericState, GenericState targetGenericState, Integer transitionTime) {
        Logger.v(TAG, "updateModel: with " + "generic state " + genericState);

        // Rejects a null state or a state of another kind without passing anything to the
        // inherited parser, so propertyIds is left as it was.
        if (genericState == null || genericState.getKind() != getGenericStateType()){
            return null;
        }

        if (updateModel(genericState.getData())){
            return this;
        }
        else{
            return null;
        }
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.PROPERTY_LIST_CLIENT;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> supportedModels = new HashSet<>();
        supportedModels.add(ModelIdentifier.GenericPropertyClient);
        supportedModels.add(ModelIdentifier.GenericClientPropertyServer);
        return supportedModels;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPropertyClient;
    }

    public List<Integer> getPropertyIds() {
        // Returns a read-only view over the inherited list rather than a copy, so later updates to
        // propertyIds show through it.
        return Collections.unmodifiableList(propertyIds);
    }

    /**
     * It should be set before creating request.
     *
     * @param propertyId - property id to get
     */
    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

}

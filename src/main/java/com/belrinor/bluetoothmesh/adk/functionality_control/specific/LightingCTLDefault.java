package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.GenericRequest;
import com.belrinor.bluetoothmesh.adk_low.GenericRequestType;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.HashSet;
import java.util.Set;

/**
 * A group Light CTL Temperature Default Methods
 */

public class LightingCTLDefault implements ControlValueGetSigModel<LightingCTLDefault>, ControlValueSetSigModel<LightingCTLDefault> {

    private static final String TAG = LightingCTLDefault.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.CTL_DEFAULT;

    private Integer lightness;
    private Integer temperature;
    private Integer deltaUv;

    /**
     * @return lightness - 16-bit value representing the target Lightness state of an element
     */
    public Integer getLightness() {
        return lightness;
    }

    /**
     * @return temperature - 16-bit value representing the target Temperature state of an element.
     */
    public Integer getTemperature() {
        return temperature;
    }

    /**
     * @return deltaUv - 16-bit value representing the target Delta UV state of an element
     */
    public Integer getDeltaUv() {
        return deltaUv;
    }

    /**
     * It should be set before creating request.
     *
     * @param lightness - 16-bit value representing the target Lightness state of an element
     */
    public void setLightness(Integer lightness) {
        this.lightness = lightness;
    }

    /**
     * It should be set before creating request.
     *
     * @param temperature - 16-bit value representing the target Temperature state of an element.
     */
    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }

    /**
     * It should be set before creating request.
     *
     * @param deltaUv - 16-bit value representing the target Delta UV state of an element
     */
    public void setDeltaUv(Integer deltaUv) {
        this.deltaUv = deltaUv;
    }

    @Override
    public LightingCTLDefault updateModel(GenericState genericState, GenericState targetGenericState, Integer transitionTime) {
        Logger.v(TAG, "updateModel: with " + "generic state " + genericState);

        if (genericState == null || genericState.getKind() != getGenericStateType()) {
            return null;
        }

        return updateModel(genericState.getData());
    }

    /**
     * Expects 6 bytes in fixed order: lightness, temperature, deltaUv, 2 bytes each. Shorter data
     * changes nothing and returns null.
     */
    private LightingCTLDefault updateModel(byte[] data) {
        if (data == null || data.length < 6) return null;

        lightness = Utils.convertUint16ToInt(data,0);
        temperature = Utils.convertUint16ToInt(data,2);
        // deltaUv is read as signed, so it can be negative, while the other two are read as
        // unsigned 0 to 65535.
        deltaUv = Utils.convertInt16ToInt(data,4);

        return this;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with lightness " + lightness+ " temperature " + temperature + " deltaUv " + deltaUv);

        // All three values fill fixed slots of a 6-byte payload, so any missing one means no
        // request at all.
        if (lightness == null || temperature == null || deltaUv == null) {
            return null;
        }

        byte[] data = new byte[6];

        System.arraycopy(Utils.convertIntToUint16(lightness), 0, data, 0, 2);
        System.arraycopy(Utils.convertIntToUint16(temperature), 0, data, 2, 2);
        // deltaUv is written with the unsigned converter but read back as signed, so a round trip
        // relies on both sharing the same two bytes.
        System.arraycopy(Utils.convertIntToUint16(deltaUv), 0, data, 4, 2);

        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.CTL_DEFAULT;
    }

    /**
     * Server, setup server and client are all listed, so this control applies to either end of the
     * exchange.
     */
    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> supportedModels = new HashSet<>();
        supportedModels.add(ModelIdentifier.LightCTLServer);
        supportedModels.add(ModelIdentifier.LightCTLSetupServer);
        supportedModels.add(ModelIdentifier.LightCTLClient);
        return supportedModels;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightCTLClient;
    }

}

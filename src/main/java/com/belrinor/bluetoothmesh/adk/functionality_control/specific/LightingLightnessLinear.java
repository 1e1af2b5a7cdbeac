/*
 * Holds a linear lightness value in both directions. updateModel fills the lightness, target and
 * remaining time from received generic states. createGenericRequest encodes the lightness field as
 * a two-byte request. setLightness and updateModel write the same lightness field, so a request
 * built after an update resends the last reported value unless setLightness is called in between.
 */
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

public class LightingLightnessLinear implements ControlValueGetSigModel<LightingLightnessLinear>,
													ControlValueSetSigModel<LightingLightnessLinear>{

	private static final String TAG = LightingLightnessLinear.class.getSimpleName();

	/**
	 * Every request built by createGenericRequest is tagged with this fixed type.
	 */
	private final GenericRequestType genericRequestType = GenericRequestType.LIGHTNESS_LINEAR;
	private Integer lightness;
	private Integer targetLightness;
	private Integer remainingTime;

	@Override
	public Set<ModelIdentifier> getSupportedModelIdentifiers() {
		// A new set is built on each call, so a caller changing the returned set does not affect
		// later calls.
		Set<ModelIdentifier> mi = new HashSet<>();
		mi.add(ModelIdentifier.LightLightnessServer);
		mi.add(ModelIdentifier.LightLightnessSetupServer);
		mi.add(ModelIdentifier.LightLightnessClient);
		return mi;
	}

	@Override
	public ModelIdentifier getModelIdentifier() {
		return ModelIdentifier.LightLightnessClient;
	}

	@Override
	public GenericStateType getGenericStateType() {
		return GenericStateType.LIGHTNESS_LINEAR;
	}

	@Override
	public LightingLightnessLinear updateModel(GenericState presentState, GenericState targetState, Integer remainingTimeInMs) {

		Logger.v(TAG, "updateModel: with generic state " + presentState);

		// The present state must be of the LIGHTNESS_LINEAR kind and carry at least two bytes.
		// Otherwise null is returned and no field changes; for example, one-byte data yields null.
		if (presentState == null || presentState.getKind() != getGenericStateType() ||
				presentState.getData() == null || presentState.getData().length < 2) {
			return null;
		}

		// The first two bytes are read as an unsigned 16-bit value, giving 0 to 65535.
		lightness = Utils.convertUint16ToInt(presentState.getData(), 0);

		// A missing or short target state leaves targetLightness and remainingTime as any earlier
		// update set them, while lightness is still refreshed.
		if (targetState == null || targetState.getKind() != getGenericStateType() ||
				targetState.getData() == null || targetState.getData().length < 2) {
			return this;
		} else {
			targetLightness = Utils.convertUint16ToInt(targetState.getData(), 0);
			// The remaining time is stored only together with a valid target, so the two always
			// change as a pair.
			remainingTime = remainingTimeInMs;
		}

		return this;
	}

	@Override
	public GenericRequest createGenericRequest() {

		Logger.v(TAG, "createGenericRequest: with lightness " + lightness);

		// Lightness stays null until setLightness or a successful updateModel provides it; until
		// then no request can be built.
		if (this.lightness == null) {
			return null;
		}

		byte[] data = Utils.convertIntToUint16(this.lightness);
		return new GenericRequest(genericRequestType, data);
	}

	/**
	 * Get linear lightness represented on levels from 0 to 65535
	 * @return linear lightness
	 */
	public Integer getLightness() {
		return lightness;
	}

	/**
	 * Get target lightness represented on levels from 0 to 65535
	 * @return target lightness
	 */
	public Integer getTargetLightness() {
		return targetLightness;
	}

	/**
	 * Get remaining time in ms to achieve present value (0 if no).
	 * @return time in ms
	 */
	public Integer getRemainingTime() {
		return remainingTime;
	}

	/**
	 * Sets the value of Lightness Linear of the Generic Request that will be send.
	 * @param value: Integer value of Lightness. Valid range: 0x0000 to 0xFFFF
	 */
	public void setLightness(Integer value){
		this.lightness = value;
	}
}

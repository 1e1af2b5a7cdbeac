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
 * Holds the Light Lightness Range state: a status code plus the min and max bounds, each 16 bits.
 */
public class LightingLightnessRange implements ControlValueGetSigModel<LightingLightnessRange>,
		ControlValueSetSigModel<LightingLightnessRange> {

	private static final String TAG = LightingLightnessRange.class.getSimpleName();

	private final GenericRequestType genericRequestType = GenericRequestType.LIGHTNESS_RANGE;
	private STATUS status;
	private Integer min;
	private Integer max;

	@Override
	public Set<ModelIdentifier> getSupportedModelIdentifiers() {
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
		return GenericStateType.LIGHTNESS_RANGE;
	}

	@Override
	public LightingLightnessRange updateModel(GenericState presentState, GenericState targetState, Integer remainingTimeInMs) {

		Logger.v(TAG, "updateModel: with generic state " + presentState);

		// The status payload needs at least 5 bytes: 1 status byte, then min at offset 1 and max
		// at offset 3.
		if (presentState == null || presentState.getKind() != getGenericStateType() ||
				presentState.getData() == null || presentState.getData().length < 5) {
			return null;
		}

		// A status byte that matches no known code leaves status null while min and max are still
		// parsed.
		status = STATUS.fromCode(presentState.getData()[0]);
		// Example: bytes 00 01 00 FF FF give status SUCCESS, then min and max are read as unsigned
		// 16-bit values from offsets 1 and 3.
		min = Utils.convertUint16ToInt(presentState.getData(), 1);
		max = Utils.convertUint16ToInt(presentState.getData(), 3);

		return this;
	}

	@Override
	public GenericRequest createGenericRequest() {

		Logger.v(TAG, "createGenericRequest: with min " + this.min + " max " + max);

		// Both bounds are needed for a set request; if either is missing, null is returned and
		// nothing is sent.
		if (this.min == null || max == null) {
			return null;
		}

		// The set payload has no status byte, only min in bytes 0-1 followed by max in bytes 2-3.
		byte[] data = new byte[4];
		System.arraycopy(Utils.convertIntToUint16(min), 0, data, 0, 2);
		System.arraycopy(Utils.convertIntToUint16(max), 0, data, 2, 2);

		return new GenericRequest(genericRequestType, data);
	}

	/**
	 * Enum with possible statuses of the range lightness of the Generic State.
	 */
	public enum STATUS{
		SUCCESS(0x00),
		CAN_NOT_SET_RANGE_MIN(0x01),
		CAN_NOT_SET_RANGE_MAX(0x02);

		private final int code;

		STATUS(int code) { this.code = code; }
		public int getCode() { return code; }

		/**
		 * Returns null for any code outside 0x00 to 0x02, so callers must handle an unknown
		 * status.
		 */
		public static STATUS fromCode(int code) {
			for (STATUS status : STATUS.values()) {
				if (status.getCode() == code) {
					return status;
				}
			}
			return null;
		}
	}

	/**
	 * Get status of range lightness
	 * @return status represented by {@link STATUS}
	 */
	public STATUS getStatus() {
		return status;
	}

	/**
	 * Get minimum range of lightness represented on levels from 0 to 65535
	 * @return minimum range of lightness
	 */
	public Integer getMin() {
		return min;
	}

	/**
	 * Get maximum range of lightness represented on levels from 0 to 65535
	 * @return maximum range of lightness
	 */
	public Integer getMax() {
		return max;
	}

	/**
	 * Sets the value of Lightness Range Min of the Generic Request that will be send.
	 * @param value: Integer value of Lightness Range Min. Valid range: 0x0000 to 0xFFFF
	 */
	public void setMin(Integer value){
		this.min = value;
	}

	/**
	 * Sets the value of Lightness Range Max of the Generic Request that will be send.
	 * @param value: Integer value of Lightness Range Max. Valid range: 0x0000 to 0xFFFF
	 */
	public void setMax(Integer value){
		this.max = value;
	}
}

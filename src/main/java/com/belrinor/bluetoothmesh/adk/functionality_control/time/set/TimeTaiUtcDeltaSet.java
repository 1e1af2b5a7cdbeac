package com.belrinor.bluetoothmesh.adk.functionality_control.time.set;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.set.TimeTaiUtcDeltaSetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Class used to create a request for setting new Time Tai Utc Delta.
 */
public class TimeTaiUtcDeltaSet extends TimeTaiUtcDeltaSetPrivate implements TimeSetRequest {

	/**
	 * Both values are final and fixed at construction, so the new delta and when it takes effect
	 * always stay together in one request.
	 */
	private final int taiUtcDeltaNew;
	/**
	 * Held as a long because it is a TAI Seconds time, as used for the Time TAI seconds field.
	 */
	private final long taiOfDeltaChange;

	/**
	 * Creates request for setting Time Tai Utc Delta.
	 * @param taiUtcDeltaNew the value of the new TAI-UTC delta.
	 * @param taiOfDeltaChange TAI Seconds time when TAI-UTC delta changes.
	 */
	public TimeTaiUtcDeltaSet(int taiUtcDeltaNew, long taiOfDeltaChange) {
		this.taiUtcDeltaNew = taiUtcDeltaNew;
		this.taiOfDeltaChange = taiOfDeltaChange;
	}

	/**
	 * Returns TAI of Delta Change which is to be set.
	 * @return TAI of Delta Change which is to be set.
	 */
	public long getTaiOfDeltaChange() {
		return taiOfDeltaChange;
	}

	/**
	 * Returns TAI UTC Delta New which is to be set.
	 * @return TAI UTC Delta New which is to be set.
	 */
	public int getTaiUtcDeltaNew() {
		return taiUtcDeltaNew;
	}

	/**
	 * Changing TAI-UTC Delta needs a Time Setup Server, and the request is sent through the Time
	 * Client model.
	 */
	@Override
	public Set<ModelIdentifier> getSupportedModelIdentifiers() {
		Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
		modelIdentifiers.add(ModelIdentifier.TimeClient);
		modelIdentifiers.add(ModelIdentifier.TimeSetupServer);
		return modelIdentifiers;
	}

	@Override
	public ModelIdentifier getModelIdentifier() {
		return ModelIdentifier.TimeClient;
	}
}

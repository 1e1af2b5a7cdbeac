package com.belrinor.bluetoothmesh.adk.functionality_control.time.set;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.set.TimeZoneSetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Class used to create a request for setting new Time Zone.
 */
public class TimeZoneSet extends TimeZoneSetPrivate implements TimeSetRequest {

	/**
	 * Both values are final and fixed at construction, so the new offset and when it takes effect
	 * always stay together in one request.
	 */
	private final int timeZoneOffsetNew;
	/**
	 * Held as a long because it is a TAI Seconds time marking when the new zone offset applies.
	 */
	private final long taiOfZoneChange;

	/**
	 * Creates request for setting Time zone offset.
	 * @param timeZoneOffsetNew the value of the new Time Zone Offset.
	 * @param taiOfZoneChange TAI Seconds time when the time zone change.
	 */
	public TimeZoneSet(int timeZoneOffsetNew, long taiOfZoneChange) {
		this.timeZoneOffsetNew = timeZoneOffsetNew;
		this.taiOfZoneChange = taiOfZoneChange;
	}

	/**
	 * Returns TAI of Zone Change which is to be set.
	 * @return TAI of Zone Change which is to be set.
	 */
	public long getTaiOfZoneChange() {
		return taiOfZoneChange;
	}

	/**
	 * Returns Time Zone Offset New which is to be set.
	 * @return Time Zone Offset New which is to be set.
	 */
	public int getTimeZoneOffsetNew() {
		return timeZoneOffsetNew;
	}

	/**
	 * Changing the Time Zone needs a Time Setup Server, and the request is sent through the Time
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

package com.belrinor.bluetoothmesh.adk.functionality_control.time.set;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.set.TimeSetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Class used to create a request for setting new Time.
 */
public class TimeSet extends TimeSetPrivate implements TimeSetRequest {

	/**
	 * All fields are final, so a request is immutable once built and a new instance is needed for
	 * each change.
	 */
	private final long taiSeconds;
	/**
	 * Fractions of a second count in 1/256 units, so 128 means half a second.
	 */
	private final int subseconds;
	/**
	 * Counts 10 ms steps, so 5 means about 50 ms.
	 */
	private final int uncertainty;
	private final boolean timeAuthority;
	private final int taiUtcDelta;
	private final int timeZoneOffset;

	/**
	 * Creates request for setting Time.
	 * @param taiSeconds The value of the TAI Seconds step counter. Note: (the most significant bit is RFU)
	 * @param subseconds Arbitrary increment of the seconds field in 1/256th of a second units
	 * @param uncertainty Estimated uncertainty in 10 millisecond steps
	 * @param timeAuthority Represents if the TimeServer is synchronized to a Time Authority
	 * @param taiUtcDelta TAI-UTC Delta (signed integer)
	 * @param timeZoneOffset Local Time Zone Offset (unsigned integer)
	 */
	public TimeSet(long taiSeconds, int subseconds, int uncertainty, boolean timeAuthority, int taiUtcDelta, int timeZoneOffset) {
		this.taiSeconds = taiSeconds;
		this.subseconds = subseconds;
		this.uncertainty = uncertainty;
		this.timeAuthority = timeAuthority;
		this.taiUtcDelta = taiUtcDelta;
		this.timeZoneOffset = timeZoneOffset;
	}

	/**
	 * Returns subseconds which is to be set.
	 * @return subseconds which is to be set
	 */
	public int getSubseconds() {
		return subseconds;
	}

	/**
	 * Returns TAI seconds which is to be set.
	 * @return tai seconds which is to be set
	 */
	public long getTaiSeconds() {
		return taiSeconds;
	}

	/**
	 * Returns TAI UTC Delta which is to be set.
	 * @return Returns TAI UTC Delta which is to be set.
	 */
	public int getTaiUtcDelta() {
		return taiUtcDelta;
	}

	/**
	 * Returns TimeZone Offset which is to be set.
	 * @return TimeZone Offset which is to be set.
	 */
	public int getTimeZoneOffset() {
		return timeZoneOffset;
	}

	/**
	 * Returns uncertainty which is to be set.
	 * @return uncertainty which is to be set.
	 */
	public int getUncertainty() {
		return uncertainty;
	}

	/**
	 * Returns time authority which is to be set.
	 * Represents if the TimeServer is synchronized to a TimeAuthority. TimeAuthority = true represents
	 * that the TimeServer is synchronized to a TimeAuthority.
	 * @return timeAuthority which is to be set.
	 */
	public boolean getTimeAuthority() {
		return timeAuthority;
	}

	/**
	 * Setting the time needs a Time Setup Server; a plain Time Server is not a valid target for
	 * this request.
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

package com.belrinor.bluetoothmesh.adk.functionality_control.time.set;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeRole;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.set.TimeRoleSetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Class used to create a request for setting new Time Role.
 */
public class TimeRoleSet extends TimeRoleSetPrivate implements TimeSetRequest {

	/**
	 * Fixed at construction, so each request always carries the one role it was created with.
	 */
	private final TimeRole timeRole;

	/**
	 * Creates request for setting Time Role.
	 * @param role essential Time Role
	 */
	public TimeRoleSet(TimeRole role) {
		this.timeRole = role;
	}

	/**
	 * Returns Time Role which is to be set.
	 * @return time role used for setting
	 */
	public TimeRole getTimeRole() {
		return timeRole;
	}

	/**
	 * Setting the role needs a Time Setup Server; a plain Time Server is not listed as a target.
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

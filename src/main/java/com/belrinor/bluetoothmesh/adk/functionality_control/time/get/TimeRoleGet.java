/*
 * Describes a request for the current Time Role, built on TimeRoleGetPrivate. It implements only
 * the element interface, so unlike the other time get requests it is not offered for groups.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.time.get;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetElementRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.get.TimeRoleGetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Class used to create a request for receiving current Time Role.
 */
public class TimeRoleGet extends TimeRoleGetPrivate implements TimeGetElementRequest {

	/**
	 * The Time Setup Server is listed instead of the Time Server, matching TimeRoleSet.
	 */
	@Override
	public Set<ModelIdentifier> getSupportedModelIdentifiers() {
		Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
		modelIdentifiers.add(ModelIdentifier.TimeClient);
		modelIdentifiers.add(ModelIdentifier.TimeSetupServer);
		return modelIdentifiers;
	}

	/**
	 * Time Client is always reported as this request's own model.
	 */
	@Override
	public ModelIdentifier getModelIdentifier() {
		return ModelIdentifier.TimeClient;
	}
}

/*
 * Describes a request for the current Time state that can be sent to a single element or to a
 * group. The request behaviour comes from TimeGetPrivate, and this class adds only the model
 * identifiers.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.time.get;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetElementRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetGroupRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.get.TimeGetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Class used to create a request for receiving current Time state.
 */
public class TimeGet extends TimeGetPrivate implements
		TimeGetElementRequest,
		TimeGetGroupRequest{

	/**
	 * The Time Client and Time Server identifiers are accepted here, unlike the set requests,
	 * which use the Time Setup Server.
	 */
	@Override
	public Set<ModelIdentifier> getSupportedModelIdentifiers() {
		Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
		modelIdentifiers.add(ModelIdentifier.TimeClient);
		modelIdentifiers.add(ModelIdentifier.TimeServer);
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

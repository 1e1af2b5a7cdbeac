/*
 * Describes a request for the current time zone offset that can be sent to an element or a group.
 * The request behaviour comes from TimeZoneGetPrivate, and this class only supplies the model
 * identifiers.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.time.get;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetElementRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetGroupRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.get.TimeZoneGetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Class used to create a request for receiving current Time Zone.
 */
public class TimeZoneGet extends TimeZoneGetPrivate implements
		TimeGetElementRequest,
		TimeGetGroupRequest{

	/**
	 * The Time Server is accepted for reading the zone, whereas TimeZoneSet lists the Time Setup
	 * Server.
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

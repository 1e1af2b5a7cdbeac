package com.belrinor.bluetoothmesh.adk.functionality_control.base.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;

/**
 * A sensor setup state that can be changed on a sensor setup server.
 */
public interface ControlValueSetSensorSetupModel extends GenericProperty {
}

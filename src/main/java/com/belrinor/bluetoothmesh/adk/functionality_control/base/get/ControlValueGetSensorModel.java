package com.belrinor.bluetoothmesh.adk.functionality_control.base.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;

/**
 * A sensor status that can be read from a sensor server.
 */
public interface ControlValueGetSensorModel extends GenericProperty {
}

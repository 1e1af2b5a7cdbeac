package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;

/**
 * A message of the light lightness controller (LC) client.
 */
public interface LightControlRequest extends GenericProperty {
}

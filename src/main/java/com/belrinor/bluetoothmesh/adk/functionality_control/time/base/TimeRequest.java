package com.belrinor.bluetoothmesh.adk.functionality_control.time.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;

/**
 * A message of the time client.
 */
public interface TimeRequest extends GenericProperty {
}

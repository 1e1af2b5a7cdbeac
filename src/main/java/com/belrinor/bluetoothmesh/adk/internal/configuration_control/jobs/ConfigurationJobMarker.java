/*
 * Abstract class with no members; it adds no state or behaviour.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

public abstract class ConfigurationJobMarker {

}

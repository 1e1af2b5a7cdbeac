/*
 * Declares an empty abstract base type with no members or behaviour of its own.
 */
package com.belrinor.bluetoothmesh.adk.internal.provisioning;

public abstract class ProvisioningBase {
}

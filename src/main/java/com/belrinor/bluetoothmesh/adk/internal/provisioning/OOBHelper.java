/*
 * Rates the security of a provisioning configuration from its out-of-band options, returning HIGH
 * or LOW.
 */
package com.belrinor.bluetoothmesh.adk.internal.provisioning;

import com.belrinor.bluetoothmesh.adk.data_model.Security;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerOOB;

import java.util.Set;

class OOBHelper {

    static Security calculateSecurity(ProvisionerOOB oob) {
        // No OOB options at all counts as low security.
        if (oob==null) {
            return Security.LOW;
        }

        boolean isPublicKeyAllowed = oob.isPublicKeyAllowed() == ProvisionerOOB.PUBLIC_KEY_ALLOWED.YES;
        boolean isStaticOOBAllowed = oob.getAllowedAuthMethods().contains(ProvisionerOOB.AUTH_METHODS_ALLOWED.STATIC_OBB);

        // Public key plus static OOB is enough for HIGH, without looking at input or output
        // actions.
        if (isPublicKeyAllowed && isStaticOOBAllowed) {
            return Security.HIGH;
        }

        Set<ProvisionerOOB.INPUT_ACTIONS_ALLOWED> inputActions = oob.getAllowedInputActions();
        Set<ProvisionerOOB.OUTPUT_ACTIONS_ALLOWED> outputActions = oob.getAllowedOutputActions();

        boolean isAlphaNumericAllowed =
                inputActions.contains(ProvisionerOOB.INPUT_ACTIONS_ALLOWED.ALPHA) ||
                        inputActions.contains(ProvisionerOOB.INPUT_ACTIONS_ALLOWED.NUMERIC) ||
                        outputActions.contains(ProvisionerOOB.OUTPUT_ACTIONS_ALLOWED.ALPHA) ||
                        outputActions.contains(ProvisionerOOB.OUTPUT_ACTIONS_ALLOWED.NUMERIC);
        boolean isOOBDataLengthAtLeast6 = oob.minLengthOfOOBData() >= 6;

        // Otherwise HIGH also needs an alphanumeric input or output action and OOB data of at
        // least 6; e.g. public key allowed, NUMERIC output and minimum length 4 give LOW.
        if (isPublicKeyAllowed && isAlphaNumericAllowed && isOOBDataLengthAtLeast6) {
            return Security.HIGH;
        }

        return Security.LOW;
    }

}

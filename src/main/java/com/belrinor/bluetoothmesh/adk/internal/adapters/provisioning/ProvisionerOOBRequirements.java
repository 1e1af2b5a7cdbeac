/*
 * Turns a ProvisionerOOB description into plain integers for the provisioner: a public-key value,
 * bitfields of the allowed auth methods, output actions and input actions, and the minimum and
 * maximum OOB data length. parse chooses between two paths. A null description yields fixed
 * defaults; otherwise each bitfield is built by adding up the values of the allowed enum entries.
 * Instances are immutable, and their getters are package-private.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.provisioning;

import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerOOB;

public class ProvisionerOOBRequirements {

    private final int authMethods;
    private final int inputActions;
    private final int maxSize;
    private final int minSize;
    private final int outputActions;
    private final int publicKey;

    /**
     * Used only by parse for a null description. Following the parameter order of the public
     * constructor, it sets public key 0, auth methods 15, output actions 31, input actions 15, min
     * size 1 and max size 8.
     */
    private ProvisionerOOBRequirements() {
        this(0,
                // default bitfields of allowed auth methods, output actions and input actions
                15,
                31,
                15,
                1,
                8);
    }

    public ProvisionerOOBRequirements(int publicKey, int authMethods, int outputActions, int inputActions, int minSize, int maxSize) {
        this.publicKey = publicKey;
        this.authMethods = authMethods;
        this.outputActions = outputActions;
        this.inputActions = inputActions;
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    private ProvisionerOOBRequirements(ProvisionerOOB provisionerOOB) {

        publicKey = provisionerOOB.isPublicKeyAllowed().getValue();
        authMethods = createAuthMethodsBitfield(provisionerOOB);
        outputActions = createOutputActionsBitfield(provisionerOOB);
        inputActions = createInputActionsBitfield(provisionerOOB);
        minSize = provisionerOOB.minLengthOfOOBData();
        maxSize = provisionerOOB.maxLengthOfOOBData();
    }

    /**
     * Adds up getValue of each allowed method. An empty collection gives 0; values 1 and 4 give 5.
     * The input and output helpers below follow the same pattern.
     */
    private int createAuthMethodsBitfield(ProvisionerOOB provisionerOOB) {
        int result = 0;
        for(ProvisionerOOB.AUTH_METHODS_ALLOWED am : provisionerOOB.getAllowedAuthMethods()) {
            result += am.getValue();
        }
        return result;
    }

    private int createInputActionsBitfield(ProvisionerOOB provisionerOOB) {
        int result = 0;
        for(ProvisionerOOB.INPUT_ACTIONS_ALLOWED ia : provisionerOOB.getAllowedInputActions()) {
            result += ia.getValue();
        }
        return result;
    }

    private int createOutputActionsBitfield(ProvisionerOOB provisionerOOB) {
        int result = 0;
        for(ProvisionerOOB.OUTPUT_ACTIONS_ALLOWED oa : provisionerOOB.getAllowedOutputActions()) {
            result += oa.getValue();
        }
        return result;
    }

    /**
     * A null argument yields the defaults rather than an error, so callers need not check for
     * null.
     */
    public static ProvisionerOOBRequirements parse(ProvisionerOOB provisionerOOB) {
        if (provisionerOOB == null) {
            return new ProvisionerOOBRequirements();
        }
        return new ProvisionerOOBRequirements(provisionerOOB);
    }



    int getAuthMethods() {
        return authMethods;
    }

    int getInputActions() {
        return inputActions;
    }

    int getMaxSize() {
        return maxSize;
    }

    int getMinSize() {
        return minSize;
    }

    int getOutputActions() {
        return outputActions;
    }

    int getPublicKey() {
        return publicKey;
    }


}

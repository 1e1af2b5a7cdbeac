package com.belrinor.bluetoothmesh.adk.provisioning;

import java.util.Set;

/**
 * Out-of-band (OOB) authentication settings of the provisioner and the handlers of the OOB
 * requests raised during provisioning.
 */
public interface ProvisionerOOB {

    /**
     * Whether the device public key may be read out of band.
     */
    enum PUBLIC_KEY_ALLOWED {
        /**
         * getValue gives the number passed on: 0 for NO and 1 for YES.
         */
        NO(0),
        YES(1);

        private final int value;

        PUBLIC_KEY_ALLOWED(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Authentication methods, as bits of the provisioner's allowed methods bitfield.
     */
    enum AUTH_METHODS_ALLOWED {
        /**
         * One bit per method, combined with OR. For example, NO_OOB with OUTPUT_OOB gives 1 | 4 =
         * 5.
         */
        NO_OOB(1),
        STATIC_OBB(1 << 1),
        OUTPUT_OOB(1 << 2),
        INPUT_OOB(1 << 3);

        private final int value;

        AUTH_METHODS_ALLOWED(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Output OOB actions, as bits of the allowed output actions bitfield.
     */
    enum OUTPUT_ACTIONS_ALLOWED {
        /**
         * Bit n matches position n in OUTPUT_ACTIONS, so the two lists must keep the same order.
         */
        BLINK(1),
        BEEP(1 << 1),
        VIBRATE(1 << 2),
        NUMERIC(1 << 3),
        ALPHA(1 << 4);

        private final int value;

        OUTPUT_ACTIONS_ALLOWED(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Input OOB actions, as bits of the allowed input actions bitfield.
     */
    enum INPUT_ACTIONS_ALLOWED {
        /**
         * Bit n matches position n in INPUT_ACTIONS, so the two lists must keep the same order.
         */
        PUSH(1),
        TWIST(1 << 1),
        NUMERIC(1 << 2),
        ALPHA(1 << 3);

        private final int value;

        INPUT_ACTIONS_ALLOWED(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Output OOB action chosen for a device; the stack reports it by its index in the provisioning start message.
     */
    enum OUTPUT_ACTIONS {
        /**
         * fromInt maps the reported index to a position in this list, so reordering or inserting
         * constants changes which action an index means.
         */
        BLINK,
        BEEP,
        VIBRATE,
        NUMERIC,
        ALPHA;

        /**
         * @return the action with the given index, or null for an unknown index
         */
        public static OUTPUT_ACTIONS fromInt(int action) {
            // An index outside 0..4 gives null, which outputRequest then receives as its action.
            return action >= 0 && action < values().length ? values()[action] : null;
        }
    }

    /**
     * Input OOB action chosen for a device; the stack reports it by its index in the provisioning start message.
     */
    enum INPUT_ACTIONS {
        /**
         * fromInt maps the reported index to a position in this list, so the order must not
         * change.
         */
        PUSH,
        TWIST,
        NUMERIC,
        ALPHA;

        /**
         * @return the action with the given index, or null for an unknown index
         */
        public static INPUT_ACTIONS fromInt(int action) {
            // An index outside 0..3 gives null, which inputOobDisplay then receives as its action.
            return action >= 0 && action < values().length ? values()[action] : null;
        }
    }

    PUBLIC_KEY_ALLOWED isPublicKeyAllowed();

    Set<AUTH_METHODS_ALLOWED> getAllowedAuthMethods();

    Set<OUTPUT_ACTIONS_ALLOWED> getAllowedOutputActions();

    Set<INPUT_ACTIONS_ALLOWED> getAllowedInputActions();

    /**
     * Together with maxLengthOfOOBData, this gives the range of OOB data lengths the provisioner
     * accepts.
     */
    int minLengthOfOOBData();

    int maxLengthOfOOBData();

    /**
     * The device needs the public key, which was read out of band.
     */
    void oobPublicKeyRequest(byte[] uuid, int algorithm, int publicKeyType);

    /**
     * The device displays (outputs) a value that the user has to give back as auth data.
     */
    void outputRequest(byte[] uuid, OUTPUT_ACTIONS outputAction, int outputSize);

    /**
     * The provisioner has to show the given auth data, which the user inputs on the device.
     */
    void inputOobDisplay(byte[] uuid, INPUT_ACTIONS inputAction, int inputSize, byte[] data);

    /**
     * Static OOB auth data is requested.
     */
    void authRequest(byte[] uuid);
}

package com.belrinor.bluetoothmesh.adk.functionality_control.base.set;

import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;

/**
 * A vendor model message to send from a local vendor model.
 */
public interface ControlValueSetVendorModel {

    /**
     * Send flags of a vendor message; the value is handed to the stack as the message flags.
     */
    enum FLAGS {
        /**
         * The receiver is expected to answer the message.
         */
        REPLY(1);

        /**
         * Raw value handed to the stack as the message flags; REPLY contributes 1.
         */
        private final int value;

        FLAGS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * @return the local vendor model the message is sent from
     */
    LocalVendorModel getLocalVendorModel();

    /**
     * @return the message: opcode followed by the payload
     */
    byte[] getData();

    /**
     * REPLY marks the message as one the receiver is expected to answer.
     */
    FLAGS getFlags();
}

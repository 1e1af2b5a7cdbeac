package com.belrinor.bluetoothmesh.adk.configuration_control.iv_index;

/**
 * IV update state, as given by the IV Update flag of the secure network beacon.
 */
public enum IvUpdateState {
    NORMAL_OPERATION,
    UPDATE_IN_PROGRESS;

    /**
     * @param flag IV Update flag reported by the stack: 0 normal operation, otherwise update in progress
     */
    public static IvUpdateState fromFlag(int flag) {
        // Any nonzero flag counts as update in progress, so 1 and 2 give the same state.
        return flag == 0 ? NORMAL_OPERATION : UPDATE_IN_PROGRESS;
    }
}

package com.belrinor.bluetoothmesh.adk_low;

/**
 * Status codes the stack reports in callbacks and in ApiException messages.
 */
public class ErrorCode {
    private static final int SUCCESS = 0;
    /**
     * Status codes from the stack are compared against this value, so it has to match the native
     * code.
     */
    private static final int WRONG_STATE = 0x0181;

    public static int bg_err_bt_error_success() {
        return SUCCESS;
    }

    public static int bg_err_wrong_state() {
        return WRONG_STATE;
    }
}

package com.belrinor.bluetoothmesh.adk_low;

/**
 * A generic API error exception
 */
public class ApiException extends RuntimeException {
    /**
     * Stays null when the message is null-free but has no digits, when its digits overflow an int,
     * and whenever the Throwable-only or no-argument constructor is used.
     */
    private Integer errorCode;

    /**
     * Costructor
     * @param s Message to pass, that should contain and end with the error code
     */
    public ApiException(String s) {
        super(s);
        // Runs after super so the message is stored even when no code can be parsed from it.
        parseErrorCode(s);
    }

    /**
     * Constructor
     * @param s Message to pass, that should contain and end with the error code
     * @param throwable Pass a custom throwable
     */
    public ApiException(String s, Throwable throwable) {
        super(s, throwable);
        // Same parsing as the single-argument constructor. The cause does not affect the error
        // code.
        parseErrorCode(s);
    }

    /**
     * Leaves errorCode null, because no message is parsed here, not even the cause's message.
     */
    public ApiException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Leaves both the message and errorCode null.
     */
    public ApiException() {}

    /**
     * Sets errorCode from the message's digits, or leaves it null if there are none.
     */
    private void parseErrorCode(String s) {
        try {
            // Every digit is joined, wherever it sits in the message, and signs are stripped, so
            // the result is never negative. For example, "err -12 at 3" gives 123. With no digits,
            // parseInt gets "" and throws, as it does for more than ten digits or a value above
            // 2147483647. That exception is swallowed, so errorCode keeps its previous value,
            // which is null.
            errorCode = Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {

        }
    }

    /**
     * Get the specific error code
     * @return the digits of the message as a number, or null if none could be parsed
     */
    public Integer getErrorCode() {
        // Callers must handle null, because the value is boxed and is not set by every
        // constructor.
        return errorCode;
    }
}
